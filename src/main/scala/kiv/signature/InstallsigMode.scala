/*
 * Maps the parameter types of a procedure mode into a premode, either through a list of sort
 * mappings or through a premorphism; procedure parameters are handled by recursing on their own
 * modes.
 */
package kiv.signature

import kiv.parser._
import kiv.prog._
import kiv.expr.Type
import kiv.spec.Symmap
import kiv.util.primitive.mapcan
import sigdefconstrs.typetopretype

trait InstallsigMode {
    self : Mode =>
    def ap_mapping_mode_premode(sortmaplist : List[Symmap]) : Premode = 
        // mapcan flattens the mapped lists, so a parameter whose type maps to two types becomes
        // two parameters; the premorphism variant below keeps counts unchanged.
        procpdlconstrs.mkpremode(mapcan[Type, Type]({case x => x.ap_mapping(sortmaplist)}, mvalueparams) 
                          map {case x => typetopretype(x)},
                      mapcan[Type, Type]({case x => x.ap_mapping(sortmaplist)}, mvarparams) 
                          map {case x => typetopretype(x)},
                      mprocparams map {case x => x.ap_mapping_mode_premode(sortmaplist)})

    def apply_premorph_mode_premode (premorphism: Premorphism) : Premode =
        procpdlconstrs.mkpremode(mvalueparams map {case typ => 
                         typetopretype(typ) apply_premorphism_pretype premorphism},
                          mvarparams map {case typ => 
                         typetopretype(typ) apply_premorphism_pretype premorphism},
                          mprocparams map {case x => 
                           x.apply_premorph_mode_premode(premorphism)})
}
