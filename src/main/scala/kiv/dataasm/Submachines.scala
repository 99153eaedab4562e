package kiv.dataasm

import kiv.basic.{Brancherror, Typeerror}
import kiv.expr.Xov
import kiv.parser.{SpecAndLocation, StringAndLocation}
import kiv.prog.{Anydeclaration, Apl, Fpl, Proc, progconstrs}
import kiv.signature.globalsig
import kiv.spec.DataASMOptions.{CompleteState, GhostFreeDecls}
import kiv.spec.{DataASMOption, DataASMSpec, ReducedDataASMSpec, Spec}
import kiv.util.primitive._
import kiv.util.ScalaExtensions.ListExtensions
import kiv.printer.prettyprint.xformat

import scala.collection.mutable

/**
  * Handles the submachines of DataASMs, i.e., the spec list.
  */
class Submachines(asmname: Symbol,
                  speclist: List[SpecAndLocation],
                  asmstate: List[Xov],
                  asmghoststate: List[Xov],
                  asmthreadid: Option[Xov]) {

  /**
    * A map from specs to their location in the spec list for later reference.
    */
  private val specLocs = new mutable.HashMap[Spec, StringAndLocation]()

  /**
    * Datastructure containing all the submachines.
    */
  val submachines: List[DataASMSpec] = extractSubmachines()

  /**
    * List of all declarations of the submachines.
    */
  val specdecls: List[Anydeclaration] = detunionmap((x: SpecAndLocation) => x.spec.specdecls, speclist)

  /**
    * A map for submachine procedures and function that returns the partitioning into symbols referring to state and nonstate symbols of that procedure.
    */
  private val interfaceProcModes = new mutable.HashMap[Proc, (Apl, Fpl)]

  // Must run after interfaceProcModes and submachines are initialized. Scala initializes vals in
  // declaration order, so moving this call above them would use an uninitialized map.
  calculateProcModes()

  // --- Init checks ---
  /**
    * Checks that the variables occurring in the different ASMs are disjoint.
    * To be exact, it checks that
    * 1.) the supermachine and the submachine state are disjoint,
    * 2.) the supermachine ghost state and all submachine ghost variables except for thread ids are disjoint,
    * 3.) the supermachine state and the submachine ghost state are disjoint,
    * 4.) the supermachine ghost state and the submachine state are disjoint.
    * The same checks are done pairwise between the submachines.
    **/
  def checkDisjointnessOfState: Unit = {
    submachines.foreach(checkDisjointnessOfStateSubmachine)

    // Check disjointness of the submachines also pairwise to get better error position
    val pairs = submachines.toSet.subsets(2).map(_.toList)
    pairs.foreach {
      case List(sub1, sub2) => checkDisjointnessOfStateBetweenSubmachines(sub1, sub2)
      // subsets(2) only yields two-element sets, so this case is unreachable.
      case _                => throw new Brancherror()
    }
  }

  /**
    * Checks
    * 1.) All submachines must use the COMPLETE_STATE option.
    * 2.) If the GHOST_FREE_DECLS option is used in the DataASM, it must be used in all submachines.
    **/
  def checkSupermachineOptions(options: List[DataASMOption]): Unit = {
    checkCompletestateOption
    checkGhostremovalOption(options)
  }

  /**
    * Checks that all submachines are final.
    */
  def checkFinal: Unit =
    submachines.foreach(checkFinalSubmachine)

  /**
    * Check that only one submachine is synchronizable
    */
  def checkSynchronized: Unit = {
    // A submachine is synchronizable if its synchronized predicate is not true.
    val realSyncedSubmachines = submachines.filterNot(_.crash.syncedpred == globalsig.true_op)

    // Zero or one synchronizable submachine is allowed.
    if (realSyncedSubmachines.size > 1) {
      val submachinesStr = realSyncedSubmachines.map(_.name.name).mkString(", ")
      val errMsg = xformat(
        "ASMs may only have one synchronizable submachine, i.e., one where the synchronized predicate is not true. " +
        "However, the submachines " + submachinesStr + " of ASM '~A' have a synchronized predicate.", asmname)
      // All offending submachines are named in the message, but the error location is that of the
      // first one.
      submachineError(realSyncedSubmachines.head, errMsg)
    }
  }

  /**
    * Checks that the supermachine has a thread id if a submachine has one.
    * Also checks that the supermachine and submachine thread ids are equal.
    */
  def checkThreadIds: Unit =
    submachines.foreach(checkThreadIdSubmachine)

  // --- Common parts for DataASMSpec ---
  /**
    * Returns the combined state of the submachines without thread id.
    */
  def getCombinedStateWithoutTid: List[Xov] =
    // With no submachines this is the empty list.
    submachines.foldLeft(List[Xov]())((state, asm) => detunion(state, asm.globalFullStateWithoutTid))

  /**
    * Returns the combined ghost state of the submachines.
    */
  def getCombinedGhostState: List[Xov] =
    submachines.foldLeft(List[Xov]())((ghoststate, asm) => detunion(ghoststate, asm.globalGhostState))

  /**
    * Returns a map for submachines procedures and functions that returns the partitioning into symbols referring to state and
    * nonstate symbols of that procedure.
    */
  def getInterfaceProcPls: Map[Proc, (Apl, Fpl)] =
    interfaceProcModes.toMap

  // --- Helpers ---
  /**
    * Fills the map for procedures and functions that hold the partitioning into symbols referring to state and nonstate parameters.
    */
  private def calculateProcModes(): Unit =
    submachines.foreach(calculateProcModesSubmachine)

  /**
    * See calculateProcModes.
    */
  private def calculateProcModesSubmachine(submachine: DataASMSpec): Unit =
    // Only the side effect of filling interfaceProcModes matters here.
    submachine.interface.map(calculateProcModesSubmachineProc(submachine, _))

  /**
    * See calculateProcModes.
    */
  private def calculateProcModesSubmachineProc(submachine: DataASMSpec, proc: Proc): Unit = {
    val submachineState = submachine.globalFullState
    val decl = submachine.declarationOf(proc)
    val fpl = decl.declprocdecl.fpl
    val vals = fpl.fvalueparams
    val vars = fpl.fvarparams
    val outs = fpl.foutparams
    // Free variables of the precondition that are not parameters are treated as extra value
    // inputs. Example: if pre mentions state variable x and x is no parameter, x ends up among the
    // apl value parameters.
    val extraPreVals = detdifference(decl.pre.free, vals ++ vars ++ outs)
    // the parameters referring to state are stored as apl
    val stateApl = progconstrs.mkapl(detintersection(vals ++ extraPreVals, submachineState),
                                     detintersection(vars, submachineState),
                                     detintersection(outs, submachineState))
    // the parameters not referring to state are stored as fpl
    val nonstateFpl = Fpl(detdifference(vals, submachineState),
                          detdifference(vars, submachineState),
                          detdifference(outs, submachineState))
    // A proc that occurs in more than one interface keeps the modes computed last.
    interfaceProcModes += (proc -> (stateApl, nonstateFpl))
  }

  /**
    * See checkThreadIds.
    */
  private def checkThreadIdSubmachine(submachine: DataASMSpec): Unit =
    (asmthreadid, submachine.threadid) match {
      // A supermachine without thread id may not use a submachine with one. The reverse case is
      // accepted.
      case (None, Some(subthreadid)) =>
        submachineError(
          submachine,
          xformat("Submachine '~A' of ASM '~A' requires thread id ~A.", submachine.name, asmname, subthreadid))
      case (Some(threadid), Some(subthreadid)) if threadid != subthreadid =>
        submachineError(
          submachine,
          xformat("Thread id ~A of ASM '~A' and thread id ~A of the submachine '~A' do not match.",
                  threadid,
                  asmname,
                  subthreadid,
                  submachine.name))
      case _ => /* nothing to do */
    }

  /**
    * See checkFinal.
    */
  private def checkFinalSubmachine(submachine: DataASMSpec): Unit =
    if (!submachine.dataasmtype.isFinal)
      submachineError(submachine, xformat("Submachine '~A' of ASM '~A' is not final.", submachine.name, asmname))

  /**
    * See checkDisjointnessOfState.
    */
  private def checkDisjointnessOfStateSubmachine(submachine: DataASMSpec): Unit =
    checkDisjointnessOfStateBetweenMachines(asmname, asmstate, asmghoststate, asmthreadid, submachine)

  /**
    * See checkDisjointnessOfState.
    */
  private def checkDisjointnessOfStateBetweenSubmachines(submachine1: DataASMSpec, submachine2: DataASMSpec): Unit =
    // The first submachine of the pair plays the role of the supermachine in the checks.
    checkDisjointnessOfStateBetweenMachines(submachine1.name,
                                            submachine1.state,
                                            submachine1.ghoststate,
                                            submachine1.threadid,
                                            submachine2)

  /**
    * See checkDisjointnessOfState.
    */
  private def checkDisjointnessOfStateBetweenMachines(thisName: Symbol,
                                                      thisState: List[Xov],
                                                      thisGhoststate: List[Xov],
                                                      thisThreadId: Option[Xov],
                                                      that: DataASMSpec): Unit = {
    val stateIntersection = detintersection(thisState, that.state)
    if (!stateIntersection.isEmpty) {
      submachineError(that,
                      xformat("ASM '~A' and ASM '~A' have duplicate state variables: ~{~A~^,~}.",
                              thisName,
                              that.name,
                              stateIntersection))
    }

    // The thread id of this machine is removed from both ghost states, so a shared thread id is
    // not reported as a duplicate. Equality of thread ids is checked by checkThreadIds instead.
    val thisGhoststateWithoutTid    = thisGhoststate.diff(thisThreadId.toList)
    val otherGhoststateWithoutTid   = that.ghoststate.diff(thisThreadId.toList)
    val ghoststateIntersection      = detintersection(thisGhoststateWithoutTid, otherGhoststateWithoutTid)
    if (!ghoststateIntersection.isEmpty) {
      submachineError(that,
                      xformat("ASM '~A' and ASM '~A' have duplicate ghost state variables: ~{~A~^,~}.",
                              thisName,
                              that.name,
                              ghoststateIntersection))
    }

    val stateAndGhostIntersection = detintersection(thisState, otherGhoststateWithoutTid)
    if (!stateAndGhostIntersection.isEmpty)
      submachineError(
        that,
        xformat("State variables of ASM '~A' and ghoststate variables of ASM '~A' are not disjoint: ~{~A~^,~}.",
                thisName,
                that.name,
                stateAndGhostIntersection))

    // The full ghost state is used here, so a thread id of this machine that is a state variable
    // of that machine is reported.
    val ghostAndStateIntersection = detintersection(thisGhoststate, that.state)
    if (!ghostAndStateIntersection.isEmpty)
      submachineError(
        that,
        xformat("State variables of ASM '~A' and ghoststate variables of ASM '~A' are not disjoint: ~{~A~^,~}.",
                that.name,
                thisName,
                ghostAndStateIntersection))
  }

  /**
    * See checkSupermachineOptions.
    */
  private def checkGhostremovalOption(options: List[DataASMOption]): Unit =
    // Submachines are only required to set the option when the supermachine sets it.
    if (options.contains(GhostFreeDecls))
      submachines.foreach(checkGhostremovalOptionSubmachine)

  /**
    * See checkGhostremovalOption.
    */
  private def checkGhostremovalOptionSubmachine(submachine: DataASMSpec): Unit =
    if (!submachine.options.contains(GhostFreeDecls))
      submachineError(
        submachine,
        xformat("Option for generation of ghost-free declarations is set in DataASM '~A', but not in submachine '~A'.",
                asmname,
                submachine.name))

  /**
    * See checkSupermachineOptions.
    */
  private def checkCompletestateOption: Unit =
    submachines.foreach(checkCompletestateOptionSubmachine)

  /**
    * See checkCompletestateOption.
    */
  private def checkCompletestateOptionSubmachine(submachine: DataASMSpec): Unit =
    if (!submachine.options.contains(CompleteState))
      submachineError(
        submachine,
        xformat(
          "DataASM '~A' uses DataASM '~A' as submachine, but in the submachine the option for adding complete state to procedures is not set.",
          asmname,
          submachine.name))

  /**
    * Returns a datastructure of [[kiv.spec.DataASMSpec DataASMSpec]] that contains all the submachines.
    * It also fills specLocs with the spec to location map.
    */
  private def extractSubmachines(): List[DataASMSpec] = {
    val specs = speclist.map({
      case SpecAndLocation(spec, strloc) =>
        specLocs += (spec -> strloc)
        spec
    })
    // DataASMSpecs come first and the unwrapped reduced specs follow, so submachines need not keep
    // the order of speclist. specLocs is keyed by the specs as listed, so a location lookup only
    // finds specs that appear there unchanged.
    specs.filterType[DataASMSpec] ++ specs.filterType[ReducedDataASMSpec].map(_.reduceddataasm)
  }

  /**
    * Aborts with an error message.
    */
  private def submachineError(submachine: DataASMSpec, errormsg: String): Unit = {
    // If the spec has no recorded location, the error is raised without a position.
    val submachineLoc = specLocs.get(submachine).map(_.loc)
    // Every check stops at the first error, so later violations are not reported.
    throw submachineLoc.map(Typeerror(errormsg, _)).getOrElse(Typeerror(errormsg))
  }
}
