/*
 * Gives each declaration its operation kind for a data ASM: the initial procedure becomes
 * initialization, procedures named by the crash specification become recovery with their
 * restriction, listed internal procedures become internal, and other operation declarations become
 * interface.
 */
package kiv.spec

import kiv.prog.{AuxiliaryOperation2, InitializationOperation, InterfaceOperation, InternalOperation, Opdeclaration, Proc, RecoveryOperation, Anydeclaration}

object DataASMSpecConverter {

  def convertDecls(initialProc : ProcRestricted, crashSpec: CrashSpecification3, internalProcs : List[Proc], decllist: List[Anydeclaration]): List[Opdeclaration] = {

    val recoveryProcs = crashSpec.recoveryproc.map(rec => (rec.proc, rec.restriction))

    decllist.map {
      case opdecl: Opdeclaration =>
        // Tested first, so a procedure that is both initial and recovery is marked as
        // initialization.
        if (initialProc.proc == opdecl.declprocdecl.proc) {
          opdecl.copy(decltype = InitializationOperation(initialProc.restriction))
        } else {
          val recoveryProc = recoveryProcs.find { case (proc, _) => opdecl.declprocdecl.proc == proc }

          recoveryProc match {
            case Some((_, restriction)) =>
              opdecl.copy(decltype = RecoveryOperation(restriction))
            case None => if (internalProcs.contains(opdecl.declprocdecl.proc)) {
              opdecl.copy(decltype = InternalOperation)
            } else {
              opdecl.copy(decltype = InterfaceOperation)
            }
          }
        }
      // Declarations that are not operation declarations are wrapped as auxiliary operations,
      // keeping name, procedure and comment.
      case decl => Opdeclaration(decl.declname, decl.declprocdecl, AuxiliaryOperation2(false, Nil), None, None, decl.declcomment)
    }
  }
}
