/*
 * Models a module as either a DL module, built from an export spec, a refinement and an
 * implementation, or a HOL module wrapping one module spec. Module's accessors throw Typeerror
 * unless a case overrides them, so callers check dlmodulep or holmodulep before reading them.
 * module_declarations picks its source by that flag.
 */
package kiv.module

import kiv.basic.Typeerror
import kiv.signature.SignatureFctModule
import kiv.spec.Spec
import kiv.util.{KivType, StatisticModule}
import kiv.latex.LatexSpecificationModule
import kiv.project.DevreloadModule


sealed abstract class Module()
        extends KivType with DevreloadModule with LatexSpecificationModule with GenerateConditionsModule with StatisticModule with SignatureFctModule with ModuleConstrsModule {
    def dlmodulep: Boolean = false
    def holmodulep: Boolean = false
    def exportspec: Spec = throw new Typeerror(List(simpleClassName + ".exportspec undefined"))
    def refinement: Refinement = throw new Typeerror(List(simpleClassName + ".refinement undefined"))
    def implementation: Implementation = throw new Typeerror(List(simpleClassName + ".implementation undefined"))
    def modulespec: Spec = throw new Typeerror(List(simpleClassName + ".modulespec undefined"))
    /** the procedure declarations: of the implementation of a dl module, else of the module spec */
    def module_declarations: List[kiv.prog.Anydeclaration] = if (dlmodulep) implementation.impldecllist else modulespec.specdecls
}

case class Dlmodule(override val exportspec: Spec,
                    override val refinement: Refinement, override val implementation: Implementation) extends Module {
    override def dlmodulep = true
    /**
     * The imported spec is found through the implementation's own spec, not through the export
     * spec.
     */
    override def importspec: Spec = implementation.implspec.importedspec
}

/* In a Holmodule, exportspec is the "parameterizedspec" of modulespec. */
case class Holmodule(override val modulespec: Spec) extends Module {
    override def holmodulep = true
    override def exportspec = modulespec.parameterizedspec
    /**
     * Takes the first actual spec; on an empty actualspeclist, head throws NoSuchElementException
     * instead of Typeerror.
     */
    override def implemspec: Spec = modulespec.actualspeclist.head
    override def importspec: Spec = implemspec.speclist.head
}
