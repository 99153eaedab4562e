/*
 * Classifies a renaming by what it renames and converts it into a morphism entry. Operation
 * renamings split by target: an integer or string target makes a numeral renaming, other targets
 * of constants and numerals make constant renamings, and functions and predicates are told apart
 * by the operation's kind. The ext predicates test only total functions and predicates, and ext
 * renamings cannot be converted here.
 */
package kiv.signature

import kiv.parser._
import kiv.spec._
import kiv.expr._
import kiv.prog.procpdlconstrs
import kiv.util._

trait InstallsigPresymren {
    self : Presymren =>
    def preconstrenp : Boolean = 
      // Integer and string targets are excluded here because prenumrenp claims them.
      preoprenp && ((op.numeralp || op.constp) && !renopsym.anintp && !renopsym.astringp)

    def prenumrenp : Boolean =
      preoprenp && ((renopsym anintp) || (renopsym astringp))

    def prefctrenp : Boolean = 
      // Both total and partial functions count as function renamings.
      preoprenp && (op.fctp | op.pfctp)

    def preprdrenp : Boolean = 
      preoprenp && (op.prdp || op.pprdp)

    def preextprdrenp : Boolean =
      preextoprenp && op.prdp

    def preextconstrenp : Boolean = 
      preextoprenp && ((op.numeralp || op.constp) && !renopsym.anintp && !renopsym.astringp) // generic constants
    
    def preextfctrenp : Boolean =
      preextoprenp && op.fctp

    def preprocrentoprocren[A] (mo : A) : Symren = 
      morphismconstrs.mkprocren(proc, procpdlconstrs.mkproc(renprocsym), rencomment)

    def presymrentosymren(mo: Morphism) : Symren =
        this match {
            case presortren : Presortren => 
                morphismconstrs.mksortren(presortren sort, 
                           presortren.rensortsym.pretypetotype.asInstanceOf [Sort],
                           presortren rencomment)
            case preopren : Preopren => 
                morphismconstrs.mkopren(preopren.op, 
                      preopren.renopsym match { 
                        case z if z anintp => {
                          val rennum = z theint
                          val rentype = op.typ.ap_morphism(mo)
                          // eq compares by reference, so the mapped type must be the very nat or
                          // int sort object; for example, renaming to 3 with a type mapped to nat
                          // gives mknumint(3, nat_sort), while a type mapped to any other sort
                          // throws a type error.
                          if (rentype eq globalsig.nat_sort)
                            exprconstrs.mknumint(rennum, rentype)
                          else if (rentype eq globalsig.int_sort)
                            exprconstrs.mknumint(rennum, rentype)
                          else throw basicfuns.mktypeerror(List("Unexpected type for number in preoprentoopren",
                                         "dynamic type error in preoprentoopren"))
                        }
                        case z if z astringp =>
                          val renstr = z thestring
                          val rentype = op.typ.ap_morphism(mo)
                          if (rentype eq globalsig.char_sort)
                            exprconstrs.mknumstring(renstr, rentype)
                          else if (rentype eq globalsig.string_sort)
                            exprconstrs.mknumstring(renstr, rentype)
                          else throw basicfuns.mktypeerror(List("Unexpected type for string in preoprentoopren",
                                         "dynamic type error in preoprentoopren"))
                        case z => opxovconstrs.makeop(z thesym, op.typ.ap_morphism(mo))}, 
                      preopren.rencomment)
            case preprocren : Preprocren => preprocrentoprocren(mo)
            case prevarren : Prevarren => 
              morphismconstrs.mkvarren(prevarren.vari, opxovconstrs.mkxov(prevarren.renvarsym), prevarren.rencomment)
            case _: Preextopren => throw basicfuns.mksignatureerror(List("illegal call of preextoprentoextopren"))
            case _: Preextvarren => throw basicfuns.mksignatureerror(List("illegal call of preextvarrentoextvarren"))

        }
}
