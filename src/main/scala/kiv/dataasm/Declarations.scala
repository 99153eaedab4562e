/*
 * Turns the parsed operation declarations of a data ASM into typed operation declarations whose
 * state variables become implicit parameters. makeOperationDeclarations drives it. It prefixes
 * every procedure name with the ASM name and builds a call graph, which also runs type inference
 * and fills the inferredDecls cache. It then prepares every declaration: checks, deriving value,
 * reference and output state parameters from what reachable procedures read and write, and
 * registering a fixed call in fixedAsmCalls. Only after that does it build the declarations,
 * rewriting precalls into those fixed calls. The public check methods validate finished
 * declarations.
 */
package kiv.dataasm

import kiv.basic.{Brancherror, Parsererror, Typeerror, Usererror}
import kiv.expr._
import kiv.parser._
import kiv.printer.prettyprint
import kiv.prog._
import kiv.spec.DataASMOptions.{CompleteState, GhostFreeDecls}
import kiv.spec.DataASMOption
import kiv.util._
import kiv.util.ScalaExtensions._
import Ownership._

import scala.collection.mutable.ListBuffer

/**
 * Result of type inference for one declaration, cached per prefixed procedure symbol; body still
 * contains precalls, fpl holds only the written parameters, and cachingSpec carries the
 * state-inferred syncing and caching lists.
 */
protected case class InferredPreOperationDeclaration(body: Prog, fpl: Fpl, contract: Option[Contract], cachingSpec: Option[CachingSpecification])
/**
 * Derived per declaration: the parameter list extended with implicit state, the call that replaces
 * precalls to this operation, and an extra guarantee conjunct.
 */
protected case class PreparedPreOperationDeclaration(fplWithState: Fpl, fixAsmCall: Call, additionalGuar: Expr)

/**
 * Both caches below live as long as the instance, so its declarations, fixed calls and inferred
 * bodies all refer to one ASM and one parse context.
 */
class Declarations(private val asmname: Symbol,
                   private val state: List[Xov],
                   private val ghoststate: List[Xov],
                   private val threadid: Option[Xov],
                   private val options: List[DataASMOption],
                   private val concurrentp: Boolean,
                   private val submachinesStateWithoutTid: List[Xov],
                   private val submachineProcPls: Map[Proc, (Apl, Fpl)],
                   private val invNames: List[String],
                   private val stateenv: Map[Symbol, PreType],
                   private val stateSubstlist: List[Parse.Substitution],
                   private val parse: Parse) {
  /* State, ghost state and submachine state without duplicates */
  private val completestate: List[Xov] = (state ++ ghoststate ++ submachinesStateWithoutTid).distinct
  /* List of procedures declared in interfaces of all submachines */
  private val submachinesInterfaceSyms: List[Symbol] = submachineProcPls.keys.toList.map(proc => Symbol(proc.procsym.symstring))
  /* Fixed interface procedure calls to the submachines */
  private val submachineFixedCalls: List[Call] = makeSubmachineFixedCalls

  /**
   * Maps each submachine interface procedure name to its mode, handed to type inference so that
   * precalls to submachine operations can be typed.
   */
  private val submachineProcModes: Map[Symbol, Mode] = for ((proc, (_, fpl)) <- submachineProcPls) yield (Symbol(proc.procsym.symstring), fpl.mode)

  /**
   * Filled lazily by getInferredPreOpDecl(predecl); the Symbol overload only reads it and throws
   * Brancherror when absent, so buildCallgraph, which infers every declaration, must run before
   * any state usage is calculated.
   */
  private val inferredDecls: collection.mutable.HashMap[Symbol, InferredPreOperationDeclaration] = collection.mutable.HashMap.empty

  /**
   * One entry per prepared declaration, appended in prepareOperationDeclaration;
   * makeOperationDeclaration rewrites bodies with the whole list, so every declaration must be
   * prepared before the first one is built.
   */
  private val fixedAsmCalls: ListBuffer[Call] = new ListBuffer

  /**
   * With CompleteState, operations with a contract receive every state and ghost variable as a
   * parameter, and precalls to own contracted operations count as reading them.
   */
  val addCompleteStatep = options.contains(CompleteState)
  val generateGhostFreeDeclsp = options.contains(GhostFreeDecls)

  /**
   * Both passes run over strict Lists, so the second starts only after fixedAsmCalls holds the
   * calls of all declarations; the result keeps the order of predecls.
   */
  def makeOperationDeclarations(predecls: List[PreOperationDeclaration], submachineProcdecls: List[Procdecl]): List[Opdeclaration] = {
    // Add asm name prefix to all declarations
    val asmpredecls = addAsmNamePrefix(predecls)
    // Build call graph of the declarations
    val callgraph = buildCallgraph(asmpredecls)
    // All computations which do not need the complete set of declarations
    val prepareddecls = for (predecl <- asmpredecls)
      yield (predecl, prepareOperationDeclaration(predecl, callgraph))
    // Build operation declarations
    val opdecls = for ((predecl, prepareddecl) <- prepareddecls)
      yield makeOperationDeclaration(predecl, prepareddecl)

    opdecls
  }

  def checkPrePostVariableUsages(decls: List[Opdeclaration]): Unit = {
    for (decl <- decls) checkPrePostVariableUsage(decl)
  }

  /**
   * The allowed set is the state-extended parameter list plus complete state and thread id; e.g. a
   * postcondition mentioning a local y that is no parameter raises a Typeerror listing y.
   */
  def checkPrePostVariableUsage(decl: Opdeclaration): Unit = {
    val fpl = decl.declprocdecl.fpl
    val params = fpl.fvalueparams ++ fpl.fvarparams ++ fpl.foutparams ++ completestate ++ threadid.toList
    if (!primitive.subsetp(decl.pre.free, params))
      throw Typeerror(prettyprint.xformat("Only state variables and parameters are allowed in a precondition for declaration " +
        decl.declname + ", but ~A used.", decl.pre.free.diff(params)), decl.location)
    if (!primitive.subsetp(decl.post.free, params))
      throw Typeerror(prettyprint.xformat("Only state variables and parameters are allowed in a postcondition for declaration " +
        decl.declname + ", but ~A used.", decl.post.free.diff(params)), decl.location)
  }

  def checkClashesDecls(decls: List[Opdeclaration]): Unit = {
    for (decl <- decls) checkClashesDecl(decl)
  }

  /**
   * checkClash gathers variables bound by let or choose that coincide with state variables; any
   * such binding would hide the state variable inside the body.
   */
  def checkClashesDecl(decl: Opdeclaration): Unit = {
    val prog = decl.declprocdecl.prog
    val clashes = checkClash(prog)
    if (!clashes.isEmpty)
      throw Parsererror(prettyprint.xformat("The procedure ~A hides the state variables ~A, which is not allowed.",
        decl.declprocdecl.procsym, clashes), decl.location)
  }

  def checkAplsDecls(decls: List[Anydeclaration]): Unit = {
    // Collects every call in every body; calls whose symbol matches no declaration are treated as
    // submachine calls in checkAplCall.
    val calls = decls.flatMap(x => x.declprocdecl.prog.get_calls)
    calls.foreach(x => checkAplCall(x, decls))
  }

  /**
   * The four checks run in order (value count, reference count, output count, mode) and the first
   * mismatch throws.
   */
  def checkAplCall(call: Prog, decls: List[Anydeclaration]): Unit = {
    val x = decls.find(decl => decl.declprocdecl.proc.procsym == call.proc.procsym)
    if(x.isDefined) {
      val decl = x.get
      val fpl = decl.declprocdecl.fpl
      val apl = call.apl
      checkAplValueparams(apl, fpl, decl)
      checkAplReferenceparams(apl, fpl, decl)
      checkAplOutputparams(apl, fpl, decl)
      checkAplMode(apl, fpl, decl)
    }
    // else call to submachine
    else parse.mkparsedproc(call.proc.procsym)
  }

  /**
   * Runs the checks that need only this declaration and the call graph, then computes its state
   * parameters and registers its fixed call as a side effect.
   */
  private def prepareOperationDeclaration(predecl: PreOperationDeclaration,
                                          callgraph: MultiGraph[Symbol, Callgraph.CallEdge[Symbol]]): PreparedPreOperationDeclaration = {
    val PreOperationDeclaration(declName1, procSym1, preFpl1, preType1, preContract1, _) = predecl
    val InferredPreOperationDeclaration(body1, fpl1, contract1, _) = getInferredPreOpDecl(predecl)

    // State is added to the parameters later, so the inferred parameter list must not already name
    // a state variable.
    val explicitStateParams = primitive.detintersection(fpl1.allparams, completestate)
    if(!explicitStateParams.isEmpty) throw Typeerror(prettyprint.xformat(
      "State variables and/or thread id ~A are implicit in procedure declaration ~A", explicitStateParams, procSym1), preFpl1.location)

    (contract1, preContract1) match {
      case (Some(c), Some(pc)) => checkContract(c, declName1, pc)
      case (None, None) => ()
      case _ => throw new Brancherror
    }

    checkVarsFpl(fpl1, body1, procSym1, declName1)
    checkInvariantNames(preType1, declName1)
    // Appending here is what makes the call visible to every body rewritten later in
    // makeOperationDeclaration.
    val (fplWithState, fixedAsmCall, additionalGuar) = calculateStateUsage(predecl, callgraph)
    fixedAsmCalls += fixedAsmCall
    new PreparedPreOperationDeclaration(fplWithState, fixedAsmCall, additionalGuar)
  }

  private def makeOperationDeclaration(predecl: PreOperationDeclaration, preparedDecl: PreparedPreOperationDeclaration): Opdeclaration = {
    val PreOperationDeclaration(StringAndLocation(_, nameloc1), SymbolAndLocation(procsym1, procloc1),
      _, predecltype1, _, preprog1) = predecl
    val InferredPreOperationDeclaration(bodyWithPrecalls1, _, contract1, cachingSpec1) = getInferredPreOpDecl(predecl)
    val PreparedPreOperationDeclaration(fplWithState1, fixAsmCall1, additionalGuar1) = preparedDecl

    // Checked on the body before precalls are rewritten, using its assigned variables.
    if(threadid.isDefined && bodyWithPrecalls1.asgvars.contains(threadid.get))
      throw Typeerror(prettyprint.xformat("Procedure ~A assigns the thread id, which is not allowed.", procsym1), nameloc1)

    // Every precall, to a submachine or to an own operation, becomes a Call carrying the state
    // arguments computed for its callee.
    val body = bodyWithPrecalls1.precall_to_call(submachineFixedCalls ++ fixedAsmCalls.toList, Some(asmname.name))
    val procdecl = procpdlconstrs.mkprocdeclc(parse.mkparsedproc(procsym1, Some(procloc1)), fplWithState1, body)

    // The extra conjunct states that state passed by reference or output but never written stays
    // unchanged.
    val contractWithAdditionalGuar = contract1.map(c => c.copy(guar = formulafct.mk_t_f_con(c.guar, additionalGuar1)))

    // The declared type is resolved against all parameters of the state-extended list, so recovery
    // and initialization restrictions may mention state variables.
    val decl = new Opdeclaration(predecl.declname.str, procdecl,
      extract_decl_type(predecltype1, fplWithState1.allparams, stateenv, stateSubstlist), contractWithAdditionalGuar, cachingSpec1, "")
    decl.location = nameloc1
    decl.preprog = preprog1

    decl
  }

  private def addAsmNamePrefix(predecls: List[PreOperationDeclaration]): List[PreOperationDeclaration] = {
    predecls.map(predecl =>
      predecl.copy(procsym = asmProcedureName(predecl.procsym)))
  }

  /**
   * Edges run from each declaration to the procedures it calls; a called name is switched to its
   * prefixed form when such a declaration exists, then submachine interface names are dropped.
   * E.g. Counter_inc calling get and push (a submachine operation) yields only the edge
   * Counter_inc to Counter_get.
   */
  private def buildCallgraph(predecls: List[PreOperationDeclaration]): MultiGraph[Symbol, Callgraph.CallEdge[Symbol]] = {
    val procsyms = predecls.map(_.procsym.sym)
    val callEdges = predecls.flatMap(predecl => {
      val InferredPreOperationDeclaration(body1, _, _, _) = getInferredPreOpDecl(predecl)
      val predeclcalls = PreDeclaration.calledprocsyms_only_preprocdeclc(body1)
      /* Beware: Here we assume that a procedure either calls an operation from the submachines' interfaces,
       * or this machine's operation, but not both */
      val predeclasmcalls = predeclcalls.map(callsym =>
        if (procsyms.contains(asmProcedureName(callsym))) asmProcedureName(callsym) else callsym)
      val internalcalls = primitive.detdifference(predeclasmcalls, submachinesInterfaceSyms)
      for (x <- internalcalls) yield (predecl.procsym.sym, x)
    })
    Callgraph(procsyms, callEdges)
  }

  /**
   * Memoized per prefixed symbol: the first call runs type inference of body, parameters and
   * contract plus state inference of the caching specification; later calls return the cached
   * result.
   */
  private def getInferredPreOpDecl(predecl: PreOperationDeclaration): InferredPreOperationDeclaration = {
    val procsym = predecl.procsym.sym
    if (! inferredDecls.contains(procsym)) {
      // Infer vartypes and bound variables in contract and operation body
      val (body, fpl, contract) = parse.tinfer_procdecl(predecl.preprog, predecl.fpl, stateenv, stateSubstlist,
        submachineProcModes, predecl.contract)

      // Infer state args in contract such as syncing and caching specifications
      val cachingSpec = inferCachingSpec(predecl.contract)

      val inferredDecl = InferredPreOperationDeclaration(body, fpl, contract, cachingSpec)
      inferredDecls.+=((procsym, inferredDecl))
      inferredDecl
    } else inferredDecls(procsym)
  }

  /**
   * Yields None when there is no contract or when its syncing list, syncing condition and caching
   * list are all empty; otherwise each entry is state-inferred.
   */
  private def inferCachingSpec(contract: Option[PreContract]): Option[CachingSpecification] = contract match {
    case None => None
    case Some(PreContract(_, _, _, synclist, synccond, caching, _)) if synclist.isEmpty && synccond.isEmpty && caching.isEmpty => None
    case Some(PreContract(_, _, _, synclist, synccond, caching, _)) =>
      val inferredSyncing = synclist.map(x => parse.infer_state(x, stateenv, stateSubstlist))
      val inferredSyncingCond = synccond.map(x => parse.infer_state(x, stateenv, stateSubstlist))
      val inferredCaching = caching.map(x => parse.infer_state(x, stateenv, stateSubstlist))
      Some(CachingSpecification(inferredSyncing, inferredSyncingCond, inferredCaching))
  }

  private def getInferredPreOpDecl(procsym: Symbol): InferredPreOperationDeclaration =
    inferredDecls.getOrElse(procsym, throw new Brancherror)

  /**
   * Checks the inferred formulas, but error locations come from the matching parsed formulas in
   * the pre-contract, because only those carry source positions.
   */
  private def checkContract(contract: Contract, declName: StringAndLocation, preContract: PreContract): Unit = {
    val Contract(pre1, guar1, post1, exceptions1) = contract
    val PreContract(_pre1, _guar1, _post1, _, _, _, _exceptions1) = preContract
    if (!pre1.unprimedplfmap)
      throw Typeerror(prettyprint.xformat("Precondition ~A of declaration ~A is not a predicate logic formula.",
        pre1, declName.str), _pre1.location)
    if (!guar1.tl_systemstepp)
      throw Typeerror(prettyprint.xformat("Guarantee ~A of declaration ~A is not an assertion.",
        guar1, declName.str), _guar1.location)
    if (!post1.assertionp)
      throw Typeerror(prettyprint.xformat("Postcondition ~A of declaration ~A is not a predicate logic formula.",
        post1, declName.str), _post1.location)
    // Exception specifications are paired by position with their parsed counterparts for the error
    // location.
    for ((excSpec, preExcSpec) <- exceptions1.zip(_exceptions1)) {
      val exceptionPost = excSpec.fma
      if(!exceptionPost.assertionp) {
        throw Typeerror(prettyprint.xformat("ExceptionSpecification formula ~A of declaration ~A is not a predicate logic formula.",
          exceptionPost, declName.str), preExcSpec._expr.location)
      }
    }
  }

  private def checkVarsFpl(fpl: Fpl, body: Prog, procSym: SymbolAndLocation, declName: StringAndLocation): Unit = {
    val Fpl(vals1, vars1, _) = fpl
    // The value and reference parameters are passed as others, which substatevar_intersec unions
    // in before intersecting, so a parameter named like a submachine state variable is reported
    // too.
    val usedSubstateVars = substatevar_intersec(body, submachinesStateWithoutTid, primitive.detunion(vals1, vars1))
    if (!usedSubstateVars.isEmpty)
      throw Typeerror(prettyprint.xformat("Operation ~A uses forbidden state variables of submachines: ~{~A~^,~}",
        procSym.sym, usedSubstateVars), declName.loc)
  }

  /**
   * Only auxiliary operations flagged as preserving invariants are checked; each listed name must
   * be a known invariant name.
   */
  private def checkInvariantNames(opType: PreOperationType, declName: StringAndLocation): Unit = opType match {
    case PreAuxiliaryOperation(true, invs) => for (inv <- invs) {
      if (! invNames.contains(inv.str))
        throw Typeerror(prettyprint.xformat("Contract of declaration ~A is marked as preserving invariant '~A', but an invariant with this name does not exist.",
          declName.str, inv.str), inv.loc)
    }
    case _ => ()
  }

  /**
   * Derives the state parameters from every procedure the call graph reaches from this one, then
   * runs the checks that need the extended parameter list before building the fixed call and extra
   * guarantee.
   */
  private def calculateStateUsage(predecl: PreOperationDeclaration,
                                  callgraph: MultiGraph[Symbol, Callgraph.CallEdge[Symbol]]): (Fpl, Call, Expr) = {
    val PreOperationDeclaration(_, procsymloc1 @ SymbolAndLocation(procsym1, _), _, _, _, _) = predecl
    val InferredPreOperationDeclaration(body1, fpl1, optContract1, _) = getInferredPreOpDecl(predecl)
    val reachable = callgraph.reachableNodes(Set(procsym1))
    val (read1, written1, all1, determp1) = calculateStateUsageReachableCalls(reachable.toList, optContract1)
    val (newFpl1, newApl1) = makeParamLists(read1, written1, all1, body1, optContract1.isDefined, fpl1)

    // Perform a few semantic checks which can only be done after we calculate the necessary parameter lists.
    checkStateVarUsage(newFpl1, procsymloc1, body1)
    checkFunctionalParams(newFpl1, procsymloc1, body1, fpl1.foutparams)

    val fixcall = makeFixASMCall(procsymloc1, newFpl1, newApl1, determp1)
    val additionalGuar = calculateAdditionalGuar(read1, written1, newApl1.avarparams, newApl1.aoutparams)
    (newFpl1, fixcall, additionalGuar)
  }

  /**
   * Filtering completestate both drops non-state variables (locals, parameters) and fixes the
   * order; e.g. completestate [x, y, z], reads [z, tmp, x], writes [y] give read [x, z], written
   * [y], all [x, y, z].
   */
  private def calculateStateUsageReachableCalls(procsyms: List[Symbol], callerContract: Option[Contract]):
                                          (List[Xov], List[Xov], List[Xov], Boolean) = {
    val (read0: List[List[Xov]], written0: List[List[Xov]], determp0: List[Boolean]) = procsyms.map(
      calculateStateUsageReachableCall(_, callerContract)).unzip3
    val (read1, written1) = (read0.flatten, written0.flatten)
    val read = completestate.filter(x => read1.contains(x))
    val written = completestate.filter(x => written1.contains(x))
    val all = completestate.filter(x => read1.contains(x) || written1.contains(x))
    // reduce needs at least one reachable procedure; the operation is deterministic only if every
    // reachable one is.
    val determp = determp0.reduce(_ && _)
    (read, written, all, determp)
  }

  /**
   * Returns the raw reads and writes of one reachable procedure, combining its own body, its
   * submachine precalls and the pre conditions of its own and the caller's contract.
   */
  private def calculateStateUsageReachableCall(procsym: Symbol, caller_contract: Option[Contract]):
      (List[Xov], List[Xov], Boolean) = {
    val InferredPreOperationDeclaration(calleeProg1, _, calleeContract1, _) = getInferredPreOpDecl(procsym)
    val (subprecalls, thisprecalls) = calleeProg1
      .get_calls.filterType[Precall].partition(call => submachinesInterfaceSyms.contains(call.procsym))
    val (subRead : List[List[Xov]], subWritten: List[List[Xov]], subDeterminp: List[Boolean]) = subprecalls.map(precall => {
      // Reads come from the arguments of both the fixed submachine call and the precall; writes
      // are the top variables of their reference and output arguments.
      val fixedcall = submachineFixedCalls.find(_.proc.procsym == precall.procsym).get
      val read = readvars(fixedcall.apl) ++ readvars(precall.apl)
      val written = (fixedcall.apl.avarparams ++ fixedcall.apl.aoutparams
        ++ precall.apl.avarparams ++ precall.apl.aoutparams).map(_.top_fctvar)
      (read, written, fixedcall.proc.determp)
    }).unzip3

    // With a complete state, calls to own operations with a contract read the whole state
    val thisAdditionalRead =
      if (addCompleteStatep) {
        val interfaceprecalls = {
          for (precall <- thisprecalls)
            yield getInferredPreOpDecl(asmProcedureName(precall.procsym)).contract
        }.filter(_.isDefined)
        if (! interfaceprecalls.isEmpty) state ++ ghoststate else List()
      }
      else Nil

    // Take into account contract variables
    val calleePreRead = calleeContract1.toList.flatMap{_.pre.free}
    val callerPreRead = caller_contract.toList.flatMap{_.pre.free}

    val read = thisAdditionalRead ++ subRead.flatten ++ readvars(calleeProg1) ++ calleePreRead ++ callerPreRead
    val written = subWritten.flatten ++ calleeProg1.asgvars
    // Deterministic only if the body and every submachine call it precalls are.
    val determp = subDeterminp.foldLeft(calleeProg1.determp){_ && _}
    (read, written, determp)
  }

  /**
   * Base split: value is all minus written, reference is written and read, output is written but
   * not read; e.g. read [x, y], written [y, z] give value [x], reference [y], output [z].
   */
  private def makeParamLists(read: List[Xov], written: List[Xov], all: List[Xov], body: Prog, contractp: Boolean, original_fpl: Fpl): (Fpl, Apl) = {
    val Fpl(input, ref, output) = original_fpl
    val (value1, ref1a, out1a) = (primitive.detdifference(all, written),
      primitive.detintersection(written, read),
      primitive.detdifference(written, read))
    val (value1a, ref1b, out1b) =
      // Under CompleteState with a contract, submachine state keeps its value role and every
      // unwritten state or ghost variable is added as a value parameter.
      if (addCompleteStatep && contractp) {
        /* All variables of state and ghost state are passed; those that are not written as value parameters. */
        (primitive.detdifference(value1, state ++ ghoststate) ++ primitive.detdifference(state ++ ghoststate, ref1a ++ out1a),
          ref1a, out1a)
      } else (value1, ref1a, out1a)

    val (valueState, refState0, outState0) =
      // In a concurrent machine no state is passed by value or as output; all of it goes by
      // reference.
      if(concurrentp) {
        /* All implicit state variables become reference parameters. */
        (List.empty, value1a ++ ref1b ++ out1b, List.empty)
      }
      else {
        (value1a, ref1b, out1b)
      }

    // Written state variables that are not functional become reference parameters
    val functionalvars = body.functp(Some(input ++ valueState ++ ref ++ refState0))._3.getOrElse(outState0)
    // An output state variable that is not always assigned moves to the reference parameters, so
    // its old value is kept on paths that skip it.
    val refState = primitive.detunion(refState0, primitive.detdifference(outState0, functionalvars))
    val outState = primitive.detintersection(outState0, functionalvars)

    // Original inputs precede value state, original references precede reference state, but output
    // state precedes the original outputs; the Apl holds only the state parts.
    val fpl = procpdlconstrs.mkfpl(input ++ valueState, ref ++ refState, outState ++ output)
    val apl = Apl(valueState, refState, outState)
    (fpl, apl)
  }

  /**
   * The mode is built from the types of the full extended parameter list; a parser registration
   * failure becomes a Typeerror with both messages at the procedure location.
   */
  private def makeFixASMCall(procsym: SymbolAndLocation, fpl: Fpl, apl: Apl, determp: Boolean): Call = {
    val mode = Mode(fpl.fvalueparams.map(_.typ), fpl.fvarparams.map(_.typ), fpl.foutparams.map(_.typ))
    val proc0 = parse.create_proc_entry(Procdef(procsym.sym, mode, determp, ""))
    parse.add_parser_entry(proc0, false) match {
      case Left(errmsg) =>
        throw Typeerror(List(errmsg, prettyprint.xformat("Type error in makeOperationDeclaration for procsym ~A.", procsym.sym)), procsym.loc)
      case Right(p) => Call(p, apl)
    }
  }

  private def calculateAdditionalGuar(read: List[Xov], written: List[Xov], ref_state: List[Expr], out_state: List[Expr]): Expr = {
    // Variables that are read but not written and passed by reference or as output stay unchanged
    val unchanged = primitive.detdifference(read, written).filter((ref_state ++ out_state).contains(_))
    formulafct.mk_t_f_conjunction(unchanged.map(x => FormulaPattern.Eq(Prime(x), x)))
  }

  private def checkStateVarUsage(fpl: Fpl, procsym: SymbolAndLocation, body: Prog): Unit = {
    // State variables are parameters by now, so anything else scope-relevant in the body is an
    // undeclared non-state variable.
    val additionalNonstateVars = body.vrs_scoperelevant.toSet.diff(fpl.allparams.toSet)
    if (!additionalNonstateVars.isEmpty)
      throw Typeerror(prettyprint.xformat("Procedure symbol ~A uses additional non-state variables ~A.",
        procsym.sym, additionalNonstateVars.toList) :: Nil, procsym.loc)
  }

  private def checkFunctionalParams(fpl: Fpl, procsym: SymbolAndLocation, body: Prog, original_output: List[Xov]): Unit = {
    // functp is asked with value and reference parameters as known inputs; it returns whether the
    // body is functional and which variables it always assigns.
    val (_, functFlag, writtenVars) = body.functp(Some(fpl.fvalueparams ++ fpl.fvarparams))
    val expectedfunctional = fpl.foutparams
    // Outputs count as always assigned when no written-variable list exists or when each output is
    // assigned or is also a value parameter.
    val functp = functFlag &&
      (writtenVars.isEmpty ||
        primitive.subsetp(expectedfunctional, primitive.detunion(writtenVars.get, fpl.fvalueparams)))

    // Only declarations that had outputs of their own are rejected.
    if (!functp && !original_output.isEmpty) {
      throw Parsererror(prettyprint.xformat("Srocedure symbol ~A does not always assign the output parameters ~A.",
        procsym.sym, primitive.detdifference(expectedfunctional, writtenVars.getOrElse(List()))), procsym.loc)
    }
  }

  private def asmProcedureName(proc: Symbol): Symbol = Symbol(asmname.name + "_" + proc.name)
  private def asmProcedureName(proc: SymbolAndLocation): SymbolAndLocation =
    SymbolAndLocation(asmProcedureName(proc.sym), proc.loc)

  /**
   * One call per submachine interface procedure, using the actual parameter list given for it.
   */
  private def makeSubmachineFixedCalls: List[Call] = submachineProcPls.toList.map(x => x match {
    case (proc, (apl, _)) => Call(proc, apl)
  })

  /**
   * Recovery and initialization restrictions are state-inferred and may use only the passed
   * variables; the other cases map one to one.
   */
  private def extract_decl_type(predecltype: PreOperationType, vars: List[Xov], stateenv: Map[Symbol, PreType],
                                stateSubstlist: List[Parse.Substitution]): OperationType = predecltype match {
    case PreInterfaceOperation => InterfaceOperation
    case PreRecoveryOperation(preexpr) =>
      val expr = parse.infer_state_formula(preexpr, stateenv, stateSubstlist)
      val addvars = primitive.detdifference(expr.free, vars)
      if (! addvars.isEmpty)
        throw Parsererror(prettyprint.xformat("Additional variables ~A in recovery restriction.", addvars), preexpr.location)
      RecoveryOperation(expr)
    case PreInitializationOperation(preexpr) =>
      val expr = parse.infer_state_formula(preexpr, stateenv, stateSubstlist)
      val addvars = primitive.detdifference(expr.free, vars)
      if (! addvars.isEmpty)
        throw Parsererror(prettyprint.xformat("Additional variables ~A in initialization restriction.", addvars), preexpr.location)
      InitializationOperation(expr)
    case PreInternalOperation => InternalOperation
    case PreAuxiliaryOperation(withInvs, invNames) =>
      AuxiliaryOperation2(withInvs, invNames.map(_.str))
  }

  /**
   * Collects let-bound and choose-bound variables that coincide with complete state, recursing
   * into subprograms; any program form not listed raises a Usererror.
   */
  private def checkClash(prog: Prog): List[Xov] = prog match {
    case Skip | Abort | Parasg1(_) | LabeledAnnotation(_, _) | Call(_, _) | Assert(_) | Throw(_) => List.empty
    case Let(vdl, p) => primitive.detintersection(vdl.map(x => x.vari), completestate) ++ checkClash(p)
    case Choose(changevl, _, p1, p2) => primitive.detintersection(changevl, completestate) ++ checkClash(p1) ++ checkClash(p2)
    case If(_, p1, p2) => checkClash(p1) ++ checkClash(p2)
    case Itlif(_, p1, p2) => checkClash(p1) ++ checkClash(p2)
    case While(_, p) => checkClash(p)
    case Atomic(_, _, p) => checkClash(p)
    case Comp(p1, p2) => checkClash(p1) ++ checkClash(p2)
    case Por(p1, p2) => checkClash(p1) ++ checkClash(p2)
    case _ => throw Usererror(prettyprint.xformat("Invalid program ~A in checkClash", prog) :: Nil)
  }

  /**
   * Only parameter counts are compared here; types are compared in checkAplMode.
   */
  private def checkAplValueparams(apl: Apl, fpl: Fpl, decl: Anydeclaration): Unit = {
    if(fpl.fvalueparams.length != apl.avalueparams.length) {
      throw Typeerror(
        prettyprint.xformat("Type error: Procedure ~A should be called with ~A value parameters, but gets ~{~A~^,~}.",
          decl.declprocdecl.proc, fpl.fvalueparams.length, apl.avalueparams) :: Nil, decl.location)
    }
  }

  private def checkAplReferenceparams(apl: Apl, fpl: Fpl, decl: Anydeclaration): Unit = {
    if(fpl.fvarparams.length != apl.avarparams.length) {
      throw Typeerror(
        prettyprint.xformat("Type error: Procedure ~A should be called with ~A reference parameters, but gets ~{~A~^,~}.",
          decl.declprocdecl.proc, fpl.fvarparams.length, apl.avarparams) :: Nil, decl.location)
    }
  }

  private def checkAplOutputparams(apl: Apl, fpl: Fpl, decl: Anydeclaration): Unit = {
    if(fpl.foutparams.length != apl.aoutparams.length) {
      throw Typeerror(
        prettyprint.xformat("Type error: Procedure ~A should be called with ~A output parameters, but gets ~{~A~^,~}.",
          decl.declprocdecl.proc, fpl.foutparams.length, apl.aoutparams) :: Nil, decl.location)
    }
  }

  /**
   * The mode covers the parameter types; unlike the count checks, this error carries no location.
   */
  private def checkAplMode(apl: Apl, fpl: Fpl, decl: Anydeclaration): Unit = {
    if(fpl.mode != apl.mode) {
      throw Typeerror(
        prettyprint.xformat("Type error: Mode of procedure ~A~%" +
          "~A~%" +
          "~ is not equal to mode of actual parameter list ~%" +
          "~A.", decl.declprocdecl.proc, fpl.mode, apl.mode) :: Nil)
    }
  }

  /**
   * Gathers variables node by node: condition variables, top variables of reference and output
   * arguments, let and choose declarations, interleaving labels, and all variables of any other
   * form; it recurses into subprograms. The union with others is then intersected with
   * substatevars.
   */
  private def substatevar_intersec(prog: Prog, substatevars: List[Xov], others: List[Xov] = List()): List[Xov] = {
    val vartoplevel: (List[List[Xov]], List[Prog]) = prog match {
      case Skip | Abort | Pblocked => (List(), List())
      case _: Assert => (List(), List())
      case _: LabeledAnnotation => (List(), List()) // falls Annotationen Programme enthalten, muessen diese auch
      // durchsucht werden
      case Comp(p1, p2) => (List(), List(p1, p2))
      case If(bxp, p1, p2) => (List(bxp.free), List(p1, p2))
      case Itlif(bxp, p1, p2) => (List(bxp.free), List(p1, p2))
      case TryCatch(p, handlers) => (List(), p.toProg :: handlers.map(x => x.prog.toProg))
      case While(bxp, p) => (List(bxp.free), List(p))
      case Itlwhile(bxp, p) => (List(bxp.free), List(p))
      case Loop(p, cxp) => (List(cxp.free), List(p))
      case Call(_, apl: Apl) =>
        val avars = apl.avarparams.map(x => x.top_fctvar)
        val aouts = apl.aoutparams.map(x => x.top_fctvar)
        (List(avars, aouts), List())
      case Bcall(_, apl: Apl, cxp) =>
        val avars = apl.avarparams.map(x => x.top_fctvar)
        val aouts = apl.aoutparams.map(x => x.top_fctvar)
        (List(cxp.free, avars, aouts), List())
      case Precall(_, apl: Apl) =>
        val avars = apl.avarparams.map(x => x.top_fctvar)
        val aouts = apl.aoutparams.map(x => x.top_fctvar)
        (List(avars, aouts), List())
      case Let(_, _) | Itllet(_, _) =>
        (prog.vdl.map {
          case Vardecl(vr, expr) => primitive.detunion(List(vr), expr.free)
          case Rvardecl(vr) => List(vr)
        }, List(prog.prog))
      // Choose yields its chosen variables and condition and recurses into both branches.
      case _: Choose | _: Itlchoose => (List(prog.choosevl, prog.bxp.free), List(prog.prog, prog.prog2))
      case Forall(_, fxp, p, _) => (List(prog.forallvl, fxp.free), List(p))
      case Pstar(prog1) => (List(), List(prog1))
      case When(prog1) => (List(), List(prog1))
      case Ipar(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Iparl(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Iparr(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Iparlb(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Iparrb(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Nfipar(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Nfiparl(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Nfiparr(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Nfiparlb(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Nfiparrb(_, _, prog1, prog2) => (List(prog.lbl1.free, prog.lbl2.free), List(prog1, prog2))
      case Rpar(prog1, prog2) => (List(), List(prog1, prog2))
      case Spar(prog1, prog2) => (List(), List(prog1, prog2))
      case Apar(prog1, prog2) => (List(), List(prog1, prog2))
      case Por(prog1, prog2) => (List(), List(prog1, prog2))
      case Itlpor(prog1, prog2) => (List(), List(prog1, prog2))
      case Atomic(_, bxp, p) => (List(bxp.free), List(p))
      // Forms not matched above, such as assignments, contribute all their variables and are not
      // descended into.
      case _ => (List(prog.allvars), List())
    }
    val recprogvars = vartoplevel._2.map(prog2 => substatevar_intersec(prog2, substatevars, others))
    val distinctVars = (vartoplevel._1 ++ recprogvars).foldLeft(others)(primitive.detunion)
    // The result follows the order of the collected variables, restricted to submachine state.
    primitive.detintersection(distinctVars, substatevars)
  }
}
