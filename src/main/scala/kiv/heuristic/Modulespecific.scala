package kiv.heuristic

import kiv.command.PatternsModulespecific
import kiv.signature.CurrentsigModulespecific
import kiv.util.KivType

/** the module specific entries of a unit, in the order they are tried */
case class Modulespecific(modulespecificentries: List[Modulespecificentries]) extends KivType
  with PatternsModulespecific with CurrentsigModulespecific

object Modulespecific {
  val null_modulespecific: Modulespecific = Modulespecific(Nil)
}
