package kiv.dataasm

import kiv.expr.{Expr, PExpr}
import kiv.prog._
import kiv.basic.Typeerror
import kiv.dataasm.AssertionUtils._

/**
 * Finds the auxiliary procedures among the declarations: a procedure whose body takes a lock that it
 * does not release again is an auxiliary lock call, one that releases a lock it has not taken is an
 * auxiliary unlock call. DataAnalysis treats calls of such procedures like the lock and unlock calls
 * themselves; the variable mapping tells which parameters of the auxiliary procedure hold the lock
 * (and key).
 */
class AuxiliaryCallAnalysis(mutexAssertion: MutexAssertion, ownerAssertion: OwnerAssertion, rWLockAssertion: RWLockAssertion) {

  /** the calls of the program in the order they occur */
  private def callsInOrder(pe: PExpr): List[Prog] = pe match {
    case c: Call => List(c)
    case b: Bcall => List(b)
    case p: Prog => p.pexpr_parts.flatMap(callsInOrder)
    case _ => Nil
  }

  /** index of the lock/unlock pair the procedure name belongs to */
  private def pairIndex(proc: Proc, names: Array[String]): Int = names.indexWhere(name => proc.procsym.name.contains(name))

  private def analyseVariables(proc: Proc, apl: Apl, decl: Procdecl, state: List[Expr]): Option[VariableMapping] = {
    val name = proc.procsym.name
    if (name.contains("mutex_lock#") || name.contains("mutex_unlock#"))
      mutexAssertion.analyseAuxiliaryVariables(proc, apl, decl, state)
    else if (name.contains("acquire") || name.contains("release"))
      ownerAssertion.analyseAuxiliaryVariables(proc, apl, decl, state)
    else if (name.contains("rwlock_"))
      rWLockAssertion.analyseAuxiliaryVariables(proc, apl, decl, state)
    else throw Typeerror("Unknown proc for analysing Auxiliary Variables")
  }

  /**
   * The auxiliary calls of the declarations: the lock calls of a body that remain open at its end and
   * its unlock calls without a preceding lock call (of the same pair on the same lock).
   */
  def analyseAuxiliaryDeclarations(declarations: List[Anydeclaration], state: List[Expr]): List[AuxiliaryCall] =
    declarations.flatMap {
      case op: Opdeclaration =>
        val decl = op.declprocdecl
        val name = decl.proc.procsym.name
        val (open, unmatched) = callsInOrder(decl.prog).foldLeft((List[(Int, Proc, Apl)](), List[(Proc, Apl)]())) {
          case ((opened, unlocks), call) =>
            val proc = call.proc
            val apl = call.apl
            if (isOpenlockCall(proc)) ((pairIndex(proc, lockingCalls), proc, apl) :: opened, unlocks)
            else if (isUnlockCall(proc)) {
              val index = pairIndex(proc, unlockingCalls)
              opened.find { case (i, _, lapl) => i == index && getLockTyp(lapl) == getLockTyp(apl) } match {
                case Some(lock) => (opened.filterNot(_ eq lock), unlocks)
                case None => (opened, (proc, apl) :: unlocks)
              }
            } else (opened, unlocks)
        }
        open.reverse.map { case (_, proc, apl) =>
          new AuxiliaryCall(name, true, new Openrange(proc, apl, ""), analyseVariables(proc, apl, decl, state))
        } ++ unmatched.reverse.map { case (proc, apl) =>
          new AuxiliaryCall(name, false, new Openrange(proc, apl, ""), analyseVariables(proc, apl, decl, state))
        }
      case _ => Nil
    }
}
