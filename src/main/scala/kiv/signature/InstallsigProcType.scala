package kiv.signature

import kiv.basic.Sym
import kiv.prog.ProcType

/**
 * The sort symbols of a procedure type, each once (as sortsyms_of_preproctype gives them for the
 * parsed procedure type); the unit result type adds none.
 */
trait InstallsigProcType { self: ProcType =>
  def sortsyms_of_proctype: List[Sym] = sorts_of_proctype.map(_.tycosym).distinct
}
