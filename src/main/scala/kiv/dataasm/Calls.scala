package kiv.dataasm

import kiv.expr.Xov
import kiv.prog.{Apl, Call, Opdeclaration, Proc, Procdecl}
import kiv.spec.DataASMSpec
import kiv.util.primitive.detdifference
import kiv.util.ScalaExtensions.ListExtensions

class Calls(private val decls:List[Procdecl], private val machineprocs:List[Proc], private val machine_threadid:Option[Xov],
            private val machinestate:List[Xov], private val submachines:List[DataASMSpec]) {

  /**
   * Splits the parameters of a call into caller references and callee references
   * This is necessary because when synthesizing code for a call, the procedure itself has only
   * references to its own local state, and no references to the calling machines state
   * @param call the call that should be split
   * @return a tuple with the Apl that can be called
   *               from the procedure and a list of references for the procedure declaration
   */
  def splitParameters(call:Call):(Apl, List[Xov]) = {
    val fpl = decls.find(_.proc == call.proc) match {
      case Some(value) => value.fpl
      // A procedure without a declaration keeps its full argument list and gets no callee
      // references.
      case None => return (call.apl, List())
    }
    // State variables of the machine declaring the called procedure; these become callee references
    val state = if(machineprocs.contains(call.proc)) {
      // The thread id is excluded from state, so a parameter bound to it always stays a caller
      // reference.
      detdifference(machinestate, machine_threadid.toList)
    } else {
      val submachine = submachines.find(_.procedures.contains(call.proc))
      submachine match {
        case None => List()
        case Some(machine) => detdifference(machine.globalFullStateWithoutTid, machine.threadid.toList)
      }
    }
    // zip stops at the shorter list, and partition keeps argument order in both results.
    val (callerrefs0, calleerefs0) = call.apl.avarparams.zip(fpl.fvarparams).partition{ case (actual, formal) =>
      // A formal naming a state variable must be passed that same variable.
      assert(!state.contains(formal) || formal == actual)
      !state.contains(formal)
    }
    val callerrefs = callerrefs0.map(_._1)
    val calleerefs = calleerefs0.map(_._2)
    (Apl(call.apl.avalueparams, callerrefs, call.apl.aoutparams), calleerefs)
  }

  def isCallInsideMachine(prog:Proc) : Boolean = machineprocs.contains(prog)
  def isCallOutsideMachines(prog:Proc) : Boolean =
    !machineprocs.contains(prog) && !submachines.flatMap(_.procedures).contains(prog)
}

object Calls {
  def apply(machine:DataASMSpec):Calls = {
    // Only submachine Opdeclarations are added, so splitParameters can find their formal
    // parameters.
    val decls = (machine.decllist ++ machine.submachines.flatMap(_.decllist.filterType[Opdeclaration])).
      map(_.declprocdecl)
    new Calls(decls,
      machine.decllist.map(_.declprocdecl.proc),
      machine.threadid,
      machine.globalFullStateWithoutTid,
      machine.submachines)
  }
}
