/*
 * Parser actions that turn the parser's untyped data-ASM input into a typed specification. The
 * infer_state helpers type expressions against a state environment. make_dataasmspec drives the
 * build. It infers the state and thread id, has Submachines check the imported machines, and
 * checks the ASM type through check_predataasmtype. It then builds operation declarations with
 * Declarations and Ghostcode, converts the crash specification, and, for concurrent machines with
 * an owner sort, rewrites concurrent procedures by ownership analysis. Those steps run inside
 * globalsig.withCurrentSig over the signature from getParserSig. The companion object holds the
 * untyped input forms, each of which can list the PreExprs it carries.
 */
package kiv.dataasm

import kiv.basic.{Parsererror, Typeerror, Usererror}
import kiv.expr.{Ap, Expr, FormulaPattern, InstOp, Lambda, NamedExpr, OldXov, Op, TyCo, Type, Xov, exprconstrs, formulafct, variables}
import kiv.parser.{NamedPreExpr, Parse, PreAnyXov, PreAtomic, PreContractTheorem, PreExpr, PreOp, PreOperationDeclaration, PreTheorem, SourceLocation, SpecAndLocation, SymbolAndLocation}
import kiv.printer.{Prepenv, Prepobj, prettyprint}
import kiv.prog.{Anydeclaration, Atomic, CachingSpecification, InitializationOperation, NoMover, Opdeclaration, Proc, Prog, RecoveryOperation}
import kiv.signature.{Csignature, Currentsig, Sigentry, globalsig}
import kiv.spec.{ConcurrentDataASM, CrashAbstractionSpecification, CrashSpecification, DataASMOption, DataASMReductionSpec, DataASMSpec, DataASMType, ProcRestricted, SequentialDataASM, Spec, Theorem}
import kiv.util.{KivType, primitive}
import kiv.util.primitive.{detdifference, detintersection}
import kiv.util.ScalaExtensions.ListExtensions

/**
 * Untyped forms of data-ASM declarations as the parser delivers them; toplevelExprs on each lists
 * the PreExpr components it carries, and the typed counterparts are built in check_predataasmtype
 * and buildCrashAbstractionSpec.
 */
object DataASMParserActions {
  /**
   * A procedure name with its source location, paired with an untyped restriction expression.
   */
  case class PreProcRestricted(proc : SymbolAndLocation, restriction : PreExpr)

  /**
   * How an ownership entry names its predicate. NoOwnershipPredicate leaves it absent.
   * GivenOwnershipPredicate is looked up by symbol and computed type. GeneratedOwnershipPredicate
   * makes check_predataasmtype create a new operation and a defining axiom.
   */
  sealed abstract class OwnershipPredicate {
    def toplevelExprs : List[PreExpr]
  }
  case object NoOwnershipPredicate extends OwnershipPredicate {
    def toplevelExprs : List[PreExpr] = Nil
  }
  /**
   * The given PreOp is reported as an expression; only its symbol is used later, to find an
   * operation of the exact computed predicate type.
   */
  case class GivenOwnershipPredicate(predicate : PreOp) extends OwnershipPredicate {
    def toplevelExprs : List[PreExpr] = List(predicate)
  }
  /**
   * Contributes no expressions because the symbol only names the operation that will be created.
   */
  case class GeneratedOwnershipPredicate(sym : Symbol) extends OwnershipPredicate {
    def toplevelExprs : List[PreExpr] = Nil
  }

  /**
   * An ownee expression owned by an owner expression; toplevelExprs yields ownee, then owner, then
   * any given predicate.
   */
  case class PreExprOwnedBy(ownee : PreExpr, owner : PreExpr, predicate : OwnershipPredicate) {
    def toplevelExprs : List[PreExpr] = ownee :: owner :: predicate.toplevelExprs
  }

  /**
   * A submachine, named by symbol, owned by an owner expression; only the owner is an expression,
   * since the ownee is matched against imported DataASMSpec names.
   */
  case class PreASMOwnedBy(ownee : SymbolAndLocation, owner : PreExpr) {
    def toplevelExprs : List[PreExpr] = List(owner)
  }

  /**
   * An ownership field expression of the owner sort, with its optional predicate.
   */
  case class PreOwnershipField(field : PreExpr, predicate : OwnershipPredicate) {
    def toplevelExprs : List[PreExpr] = field :: predicate.toplevelExprs
  }

  /**
   * Shared shape of both ASM types: named invariants and a guarantee; the lookups compare the
   * name's string form.
   */
  abstract class PreDataASMType {
    val namedinvariants : List[NamedPreExpr]
    val guarantee : PreExpr
    def invariants : List[PreExpr] = namedinvariants.map(_.expr)
    /**
     * When several invariants share a name, find returns the first in declaration order.
     */
    def invariant(name : String) : Option[PreExpr] = namedinvariants.find(_.name.str == name).map(_.expr)
    def invariantExists(name : String) : Boolean = namedinvariants.exists(_.name.str == name)
    /**
     * Holds for an empty name list, since forall over no elements is true.
     */
    def invariantsExist(names : List[String]) : Boolean = names.forall(invariantExists)
    def toplevelExprs : List[PreExpr]
  }

  /**
   * Yields the guarantee followed by the invariants in declaration order.
   */
  case class PreSequentialDataASM(override val namedinvariants : List[NamedPreExpr], override val guarantee : PreExpr) extends PreDataASMType {
    override def toplevelExprs : List[PreExpr] = guarantee :: invariants
  }

  /**
   * Concurrent ASM input: a final flag, invariants and guarantee, optional idle predicate, atomic
   * guards, ownership fields, the expression and submachine ownership hierarchies, and invariant
   * expressions.
   */
  case class PreConcurrentDataASM(isFinal : Boolean, override val namedinvariants : List[NamedPreExpr], override val guarantee : PreExpr,
                                  idle : Option[PreExpr], atomicguards : List[PreExpr],
                                  ownershipfields : List[PreOwnershipField], ownershiphierarchy : List[PreExprOwnedBy],
                                  asmownershiphierarchy : List[PreASMOwnedBy], invariantexpressions : List[PreExpr]) extends PreDataASMType {
    /**
     * Order is guarantee, invariants, idle if present, fields, expression hierarchy, submachine
     * hierarchy, invariant expressions; atomic guards are not part of the list.
     */
    override def toplevelExprs : List[PreExpr] =
      guarantee :: (invariants ++ idle.toList ++ ownershipfields.flatMap(_.toplevelExprs) ++
        ownershiphierarchy.flatMap(_.toplevelExprs) ++ asmownershiphierarchy.flatMap(_.toplevelExprs) ++ invariantexpressions)
  }

  /**
   * Untyped crash specification; in make_dataasmspec an absent synced predicate or re-execution
   * restriction becomes the true operation, while crashpred and crashdomain stay optional.
   */
  case class PreCrashSpecification(crashpred : Option[PreExpr], crashdomain : Option[PreExpr], withcrashneutrality : Boolean,
                                   syncedpred : Option[PreExpr], reexecrestriction : Option[PreExpr], introducingsynced : Boolean,
                                   crashAbstraction : Option[PreCrashAbstractionSpecification])

  /**
   * Untyped crash abstraction; buildCrashAbstractionSpec accepts it only with introduced set and
   * both local and global effects given.
   */
  case class PreCrashAbstractionSpecification(introduced : Boolean, syncedClassifier : PreExpr, initClassifier : PreExpr,
                                              syncedWhen : Option[PreExpr], localEffects : Option[PreExpr], globalEffects : Option[PreExpr])
}

/**
 * Additional parser actions for data asms. Some of them are actually helper functions.
 */
trait DataASMParserActions {
  // Self-type: this trait can only be mixed into a Parse instance.
  this: Parse =>

  import DataASMParserActions._

  /**
   * Given the name of the data asm and the name of a procedure declared in this data asm create the name of the procedure.
   * Note: This transformation is not invertible in all cases, e.g. asmProcedure('a,'b_c)==asmProcedure('a_b,'c).
   * @param asmname name of asm specification
   * @param proc name of asm procedure
   * @return procedure name to be used in Main or decllist
   */
  def asmProcedureName(asmname : Symbol, proc : Symbol) : Symbol = Symbol(asmname.name+"_"+proc.name)
  /**
   * Same naming as above, keeping the procedure's location; e.g. 'a with 'b at some location gives
   * 'a_b at that location.
   */
  def asmProcedureName(asmname : Symbol, proc : SymbolAndLocation) : SymbolAndLocation = SymbolAndLocation(asmProcedureName(asmname, proc.sym), proc.loc)

  /** Infer the types of a preexpression over a given state and build the corresponding expression. */
  def infer_state(expr : PreExpr, stateenv : Environment, stateSubstlist : List[Substitution]) : Expr = {
    // Inference refines the given environment and substitution list; the third result is dropped,
    // and makePolyExpr then builds the typed Expr from the refined pair.
    val (reenv, resubstlist, _) = inferPolyExpr(stateenv, stateSubstlist, expr)
    makePolyExpr(reenv, resubstlist, expr)
  }

  /** Helper to type infer a formula over a given state. */
  def infer_state_formula(fma : PreExpr, stateenv : Environment, stateSubstlist : List[Substitution]) : Expr = {
    // Uses the formula variant of inference, then builds the expression from the refined
    // environment and substitutions as infer_state does.
    val (reenv, resubstlist) = inferPolyFormula(stateenv, stateSubstlist, fma)
    makePolyExpr(reenv, resubstlist, fma)
  }

  /** Helper to type infer an expression of the given type over a given state. */
  def infer_state_type(fma : PreExpr, typ : Type, stateenv : Environment, stateSubstlist : List[Substitution]) : Expr = {
    // Passes the expected type into inference, so the result is typed against typ rather than
    // inferred freely.
    val (reenv, resubstlist) = inferPolyExprExp(stateenv, stateSubstlist, fma, typ)
    makePolyExpr(reenv, resubstlist, fma)
  }

  /**
   * Create a data asm spec from preprocessed input: infers the types of the state, checks the submachines
   * and the data asm type, builds the operation declarations and the crash specification.
   * @param specname name of new data asm spec
   * @param asmname name of this asm
   * @param specloclist imported specifications with their locations
   * @param speccomment comment for this spec (informational only)
   * @param csignature signature (asm procedures are added to this)
   * @param preaxiomlist list of axioms
   * @param pretheoremlist list of theorems
   * @param options data asm options
   * @param prestatevars list of state variables
   * @param preghoststatevars list of ghost state variables
   * @param prethreadid optional thread identifier
   * @param predataasmtype sequential or concurrent data asm type
   * @param precrashspec crash specification
   * @param apreopprocdecls declarations of the new data asm procedures
   * @param contractConversionFct conversion of contract theorems
   * @return the new data asm spec
   */
  def make_dataasmspec(specname : String, asmname : Symbol, specloclist : List[SpecAndLocation], speccomment : String, csignature : Csignature,
                       preaxiomlist : List[PreTheorem], pretheoremlist : List[PreTheorem], options : List[DataASMOption],
                       prestatevars : List[PreAnyXov], preghoststatevars : List[PreAnyXov], prethreadid : Option[PreAnyXov],
                       predataasmtype : PreDataASMType, precrashspec : PreCrashSpecification,
                       apreopprocdecls : List[PreOperationDeclaration], contractConversionFct:List[Theorem]=>PreContractTheorem => Theorem) : Spec =
  {
    // The thread id and state variables are typed one by one; the thread id is then merged into
    // the ghost state, and detunion keeps it once if it was also listed as ghost.
    val threadid : Option[Xov] = prethreadid map infer_xov
    val statevars = prestatevars map infer_xov
    val ghoststatevars = primitive.detunion(preghoststatevars map infer_xov, threadid.toList)
    // Concurrency is decided only by the runtime class of the pre-type.
    val concurrentp = predataasmtype.isInstanceOf[PreConcurrentDataASM]

    // check disjointness of state, final, synchronized and thread ids of the submachines
    val speclist = specloclist.map(_.spec)
    // Submachines works on the imported specs and this machine's state; its checks below run in a
    // fixed order and each throws on the first violation.
    val submachines = new Submachines(asmname, specloclist, statevars, ghoststatevars, threadid)

    submachines.checkSupermachineOptions(options)
    submachines.checkDisjointnessOfState
    submachines.checkFinal
    submachines.checkSynchronized
    // The thread id is already ghost state, so it is also rejected as a regular state variable;
    // the error location comes from casting the untyped thread id to SourceLocation.
    if(threadid.isDefined && statevars.contains(threadid.get))
      throw Typeerror(prettyprint.xformat("State variables of ASM '~A' contain the thread id, which is not allowed.", asmname),
        prethreadid.get.asInstanceOf[SourceLocation].location)
    submachines.checkThreadIds

    // The submachine specs, interface procedures and combined state without thread ids are read
    // only after all submachine checks have passed.
    val submachineSpecs = submachines.submachines
    val submachineInterfacePls = submachines.getInterfaceProcPls
    val submachineState = submachines.getCombinedStateWithoutTid

    // infer the types of the state variables
    val (stateenv0, stateSubstlist1, _) = inferPolyExprs(Map(), List(Map()), prethreadid.toList ++ prestatevars ++ preghoststatevars)
    // Adds each distinct submachine state variable with its type turned into a pretype, so
    // expressions here may mention submachine state.
    val stateenv = stateenv0 ++ submachineSpecs.flatMap(_.globalFullState).distinct.map(xov => (xov.xovsym, xov.typ.typetopretype))
    // distinct keeps the first occurrence in order statevars, ghost, submachine; the Set form
    // serves the membership checks of the crash abstraction.
    val allstatevarlist = (statevars ++ ghoststatevars ++ submachineState).distinct
    val allstatevars = allstatevarlist.toSet

    // check disjointness
    val ghostintersection = detintersection(statevars, ghoststatevars)
    if (!ghostintersection.isEmpty) throw Typeerror(prettyprint.xformat("The variables ~A are both ghost and non-ghost state variables", ghostintersection))
    // A concurrent ASM requires all its own state variables to be flexible; any static one is
    // reported.
    if (predataasmtype.isInstanceOf[PreConcurrentDataASM]) {
      val staticstate = statevars.filter(!_.flexiblep)
      if (!staticstate.isEmpty) throw Typeerror(prettyprint.xformat("Static state variables ~A are not allowed in a concurrent data ASM", staticstate))
    }

    // Operation declarations of the submachines, needed later when building the call graph for
    // ownership analysis.
    val subdecls = submachineSpecs.flatMap(_.decllist.filterType[Opdeclaration])
    // Variables of the signature and of imported specs; generated predicate parameters must avoid
    // these.
    val specvars : List[Xov] = (csignature.varcommentlist.map(_._1) ++ speclist.flatMap(_.specsignature.varlist)).distinct

    // check the data asm type; this may generate new ownership predicates, variables and axioms
    val (dataasmtype1, newops1, newvars1, newaxioms1) =
      // The state passed here includes submachine state, so invariants and guarantee may refer to
      // it; the call also returns generated ownership predicates, variables and axioms.
      check_predataasmtype(predataasmtype, threadid, statevars ++ ghoststatevars ++ submachineState, stateenv, stateSubstlist1, specvars, speclist)
    val subspecsProcdecls = speclist.flatMap(_.specdecls.map(_.declprocdecl))

    // Invariant names of both this machine and its submachines are handed to Declarations.
    val submachineInvariantNames = submachineSpecs.flatMap(_.dataasmtype.invariants).map(_.name)
    val toplevelInvariantNames = predataasmtype.namedinvariants map (_.name.str)
    val declarations = new Declarations(asmname, statevars, ghoststatevars, threadid, options, concurrentp,
      submachineState, submachineInterfacePls, toplevelInvariantNames ++ submachineInvariantNames, stateenv, stateSubstlist1, this)

    // Builds this ASM's operation declarations, with the procedure declarations of imported specs
    // as context.
    val decllist0 = declarations.makeOperationDeclarations(apreopprocdecls, subspecsProcdecls)

    // Ghost code is checked against own and combined submachine ghost state; ghost-free copies are
    // added only when Declarations asks for them.
    val ghostcode = new Ghostcode(ghoststatevars, submachines.getCombinedGhostState, decllist0, submachines.specdecls)
    ghostcode.checkGhostcodeOpdeclarations(decllist0)
    val ghostfreeDecllist = if (declarations.generateGhostFreeDeclsp) ghostcode.makeGhostfreeOperationDeclarations(decllist0) else Nil
    val decllist1 = decllist0 ++ ghostfreeDecllist

    // Pre/post variable usage is checked on the full list, ghost-free copies included.
    declarations.checkPrePostVariableUsages(decllist1)

    // Every new procedure is prepended with an empty comment; generated operations and variables
    // are appended to the existing comment lists.
    val newproccomments = decllist1.map(decl => (decl.declprocdecl.proc, "")) ::: csignature.proccommentlist
    val newopcomments = csignature.opcommentlist ++ newops1.map((_, ""))
    val newvarcomments = csignature.varcommentlist ++ newvars1.map((_, ""))
    val newcsignature = csignature.copy(opcommentlist = newopcomments, proccommentlist = newproccomments, varcommentlist = newvarcomments)

    // Convert crash specification
    if (!submachineSpecs.isEmpty && !precrashspec.syncedpred.isEmpty && precrashspec.syncedpred.get != globalsig.true_op)
      // With submachines, an explicitly given synced predicate must be the true operation.
      throw Typeerror(List("Synced predicate of machine with submachines must be true"))
    // A machine with submachines may not introduce synchronized predicates.
    if (!submachineSpecs.isEmpty && precrashspec.introducingsynced)
      throw Typeerror(List("The ASM that introduces synchronized predicates may not have submachines"))
    // With submachines, an explicitly given re-execution restriction must be the true operation.
    if (!submachineSpecs.isEmpty && !precrashspec.reexecrestriction.isEmpty && precrashspec.reexecrestriction.get != globalsig.true_op)
      throw Typeerror(List("Re-execution restriction of machine with submachines must be true"))

    // The crash abstraction is built and checked only when one was declared.
    val preCrashAbsSpec = precrashspec.crashAbstraction
    val crashAbsSpecOpt = if (preCrashAbsSpec.isDefined) Some(buildCrashAbstractionSpec(preCrashAbsSpec.get,
      asmname, allstatevars, stateenv, stateSubstlist1, submachineSpecs)) else None

    // check declaration of absorbable and synced methods
    checkCrashAbstractionDecls(decllist1, crashAbsSpecOpt, allstatevars)

    // At most one recovery operation is allowed; the error lists all names and points at the
    // first.
    val recoveryprocs = decllist1.filter(_.decltype.isInstanceOf[RecoveryOperation])
    if (recoveryprocs.size > 1)
      throw Typeerror("Only one recovery procedure supported: " + recoveryprocs.map(_.declname), recoveryprocs.head.location)
    // The single recovery operation, if any, becomes a restricted procedure with its declared
    // condition.
    val recovery = recoveryprocs.headOption.map(d => ProcRestricted(d.declprocdecl.proc,
      d.decltype.asInstanceOf[RecoveryOperation].condition))

    // Crash predicate and domain stay optional; absent synced predicate and re-execution
    // restriction default to the true operation.
    val crashpred = precrashspec.crashpred.map(infer_state_formula(_, stateenv, stateSubstlist1))
    val crashdomain = precrashspec.crashdomain.map(infer_state_formula(_, stateenv, stateSubstlist1))
    val syncedpred = precrashspec.syncedpred.map(infer_state_formula(_, stateenv, stateSubstlist1)).getOrElse(globalsig.true_op)
    val reexecrestriction = precrashspec.reexecrestriction.map(infer_state_formula(_, stateenv, stateSubstlist1)).getOrElse(globalsig.true_op)

    // With a crash abstraction, its classifiers, flag and effects fill the specification;
    // otherwise those slots are None or false.
    val crashspec = if (crashAbsSpecOpt.isDefined) {
      val CrashAbstractionSpecification(classifierIntroduced, syncedClassifier, initClassifier,
          syncedWhenOpt, localCrashOpt, globalCrashOpt) = crashAbsSpecOpt.get
      CrashSpecification(
        crashpred,
        crashdomain,
        precrashspec.withcrashneutrality,
        syncedpred,
        reexecrestriction,
        precrashspec.introducingsynced,
        Some(syncedClassifier), Some(initClassifier), classifierIntroduced,
        syncedWhenOpt,
        localCrashOpt,
        globalCrashOpt,
        recovery)
    } else {
      CrashSpecification(
        crashpred,
        crashdomain,
        precrashspec.withcrashneutrality,
        syncedpred,
        reexecrestriction,
        precrashspec.introducingsynced,
        None, None, false, None, None, None,
        recovery)
    }

    // The first initialization operation found is the initial procedure; none at all is an error.
    val initproc =
      decllist1.filterType[Opdeclaration].find(_.decltype.isInstanceOf[InitializationOperation]) match {
        case Some(initDecl) => {
          ProcRestricted(initDecl.declprocdecl.proc, initDecl.decltype.asInstanceOf[InitializationOperation].condition)
        }
        case _ => throw Typeerror(List("Initialization procedure does not exist"))
      }

    // The current signature is taken from the parser after check_predataasmtype, so generated
    // ownership predicates are visible.
    val (cursig, _) = getParserSig

    // apply the ownership analysis to the concurrent procedures
    val decllist = globalsig.withCurrentSig(cursig.toSig, () => {
      dataasmtype1 match {
        case dataasmtype : ConcurrentDataASM if dataasmtype.owner.isDefined =>
          val ownersort = dataasmtype.owner.get
          // Recomputed from newcsignature, so variables generated for ownership predicates also
          // count as spec variables here.
          val specvars = (newcsignature.varcommentlist.map(_._1) ++ speclist.flatMap(_.specsignature.varlist))

          // The call graph covers this ASM's and the submachines' procedures, while only this
          // ASM's own procedures are listed as roots.
          val calls = new Calls((decllist1 ++ subdecls).map(_.declprocdecl),
            decllist1.map(_.declprocdecl.proc), threadid, allstatevarlist, submachineSpecs)
          // Declared and established hierarchies and invariant expressions are merged;
          // threadid.get is defined because check_predataasmtype rejects a concurrent ASM without
          // thread id.
          val ownership = new Ownership(dataasmtype.exprownershiphierarchy ++ dataasmtype.establishedexprownershiphierarchy,
            dataasmtype.asmownershiphierarchy, dataasmtype.invariantexpressions ++ dataasmtype.establishedInvariantExpressions,
            calls, threadid.get, ownersort, submachineSpecs, specvars)

          // Only the concurrent part is rewritten; the result lists sequential declarations first,
          // then the rewritten concurrent ones.
          val (sequential, concurrent) = ProofObligations.split_sequential_concurrent(decllist1, dataasmtype1, initproc, recovery)

          // Each concurrent body first has sequential submachine calls wrapped atomically, then is
          // passed through the ownership analysis.
          val newconcurrent = concurrent.map(decl => {
            Reduced.rewriteDeclarationProg(decl, (procsym, prog) =>
              try {
                val atomicProg = inferAtomicSubmachineCalls(prog, submachineSpecs)
                ownership.apply(atomicProg)
              } catch {
                // Any failure is rethrown as a Usererror naming the procedure, with the original
                // exception attached.
                case e : Exception =>
                  throw Usererror(List(prettyprint.xformat("Ownership analysis failed for procedure ~A, see exception below for details",
                    procsym)), e)
              })
          })
          sequential ++ newconcurrent
        case _ => decllist1
      }
    })
    // Clash and parameter checks run on the final list, after the ownership rewriting.
    declarations.checkClashesDecls(decllist)
    declarations.checkAplsDecls(decllist)
    // Assembles the spec from the checked parts; the generated axioms go in alongside the user
    // axioms and theorems.
    ProofObligations.mkdataasmspec(specname, asmname, speclist, newcsignature, newaxioms1, Nil,
      preaxiomlist, pretheoremlist, options,
      threadid, statevars, ghoststatevars, initproc, dataasmtype1, crashspec, decllist, Nil,
      speccomment, contractConversionFct)
  }

  /** Current signature built from the parser signature, together with all entries of the parser signature. */
  def getParserSig : (Currentsig, List[Sigentry]) = {
    // Each parser signature entry pairs a signature entry with further data; only the first
    // components are kept.
    val parsersig = parser_sig
    // All entries of all symbols in one flat list, used to search for sorts and operations by name
    // and type.
    val parsersigentries = parsersig.values.toList.flatten.map(_._1)
    // The current signature maps each symbol to its entries in the parser's order.
    val cursig = new Currentsig ++= parsersig.map{
      case (sym, entries) => (sym, entries.map(_._1))
    }
    (cursig, parsersigentries)
  }

  /**
   * Check the data asm type of a new spec. This includes checking invariants, guarantee
   * and special operations for the concurrent case. This can also generate additional ops/theorems.
   * @param predataasmtype datatypeasm description for unchecked input
   * @param threadidOpt typed thread Id
   * @param state list of typed state variables
   * @param stateenv preprocessing environment of state
   * @param stateSubstlist substitutions of the state
   * @param specvars list of spec variables
   * @param speclist list of specifications
   * @return data asm type with the new operations, variables and axioms
   */
  def check_predataasmtype(predataasmtype : PreDataASMType, threadidOpt : Option[Xov], state : List[Xov], stateenv : Environment, stateSubstlist : List[Substitution],
                           specvars : List[Xov], speclist : List[Spec]) : (DataASMType, List[Op], List[Xov], List[Theorem]) =
  {
    // Signature view of the parser, used for operation lookup and as current signature during
    // inference.
    val (cursig, parsersigentries) = getParserSig
    // Finds the first operation with the given symbol whose type equals typ exactly; None if no
    // overload matches.
    def inferOp(symbol : Symbol, typ : Type): Option[Op] = {
      val ownerOptions = cursig(symbol).filterType[Op]
      ownerOptions.find(_.typ == typ)
    }

    // All inference below runs with the parser signature as the current signature.
    globalsig.withCurrentSig(cursig.toSig, () => {
      // This first pass only checks each invariant; the named typed list is built separately
      // below.
      predataasmtype.invariants.foreach(preinvariant => {
        val invariant = infer_state_formula(preinvariant, stateenv, stateSubstlist)
        // An invariant must be an unprimed predicate-logic formula.
        if (!invariant.unprimedplfmap) throw Parsererror("Invariants must be predicate logic sequents", preinvariant.location)
        // Free variables outside thread id and state are rejected; e.g. an invariant over state x
        // and an unlisted n reports n.
        val nonstatevars = detdifference(invariant.free, threadidOpt.toList ++ state)
        if (!nonstatevars.isEmpty) throw Parsererror(prettyprint.xformat("invariant contains non-state variables ~A", nonstatevars), preinvariant.location)
      })
      val iinvariants = predataasmtype.namedinvariants.map(inv => NamedExpr(inv.name.str, infer_state_formula(inv.expr, stateenv, stateSubstlist)))
      val preguarantee = predataasmtype.guarantee
      val guarantee = infer_state_formula(preguarantee, stateenv, stateSubstlist)
      // Guarantee checks run in order: boolean type, no double-primed variables, only pre and post
      // variables, only state variables.
      if (guarantee.typ != globalsig.bool_type) throw Parsererror("Guarantee is not a formula, but of type " + prettyprint.xpp(guarantee.typ), preguarantee.location)
      val dprimed = guarantee.dprimedvars
      if (!dprimed.isEmpty) throw Parsererror("Guarantee contains double primed variables " + prettyprint.xpp(dprimed), preguarantee.location)
      if (!guarantee.assertionp) throw Parsererror("Guarantee may only contain pre and post variables, i.e., X and X`", preguarantee.location)
      val nonstatevars = detdifference(guarantee.free, threadidOpt.toList ++ state)
      if (!nonstatevars.isEmpty) throw Parsererror(prettyprint.xformat("guarantee contains non-state variables ~A", nonstatevars), preguarantee.location)

      predataasmtype match {
        case PreConcurrentDataASM(isFinal, _, _, idle, atomicguards,
            ownershipfields, ownershiphierarchy, asmownershiphierarchy, invariantexpressions) => {
          // A concurrent ASM must have a thread id; every threadid use below relies on this.
          if (threadidOpt == None) throw Typeerror("concurrent data asms must have a thread id")
          val threadid = threadidOpt.get

          // The idle predicate may only use thread id and state; when absent it is the true
          // operation.
          val iidle = idle.map(preIdle => {
            val iidle = infer_state_formula(preIdle, stateenv, stateSubstlist)
            val nonstatevars = detdifference(iidle.free, threadid :: state)
            if (!nonstatevars.isEmpty) throw Parsererror(prettyprint.xformat("idle predicate contains non-state variables ~A", nonstatevars), preIdle.location)
            iidle
          }).getOrElse(globalsig.true_op)

          // The thread id's type fixes the argument types required of the ownership predicates.
          val threadidsort = threadid.typ
          val sortentries = parsersigentries.filterType[TyCo]
          val opentries = parsersigentries.filterType[Op]

          // An owner sort exists only if a sort named owner is declared and .r?, .w? and
          // owner-rely exist with exactly the expected types; otherwise None.
          val ownersort = sortentries.find(_.tycosym.name == "owner") match {
            case None => None
            case Some(owner) => {
              val readp = opentries.find(op => op.typ == Type.mkfuntype(List(owner.toType, threadidsort), globalsig.bool_type) && op.opsym.name == ".r?")
              val writep = opentries.find(op => op.typ == Type.mkfuntype(List(owner.toType, threadidsort), globalsig.bool_type) && op.opsym.name == ".w?")
              val relyp = opentries.find(op => op.typ == Type.mkfuntype(List(threadidsort, owner.toType, owner.toType), globalsig.bool_type) && op.opsym.name == "owner-rely")
              if (readp.isDefined && writep.isDefined && relyp.isDefined)
                Some(OwnerSort(owner.toType, readp.get, writep.get, relyp.get))
              else None
            }
          }
          // Any ownership field or hierarchy needs the owner sort, so the ownersort.get calls
          // below are defined whenever they run.
          if (ownersort.isEmpty && (!ownershipfields.isEmpty || !ownershiphierarchy.isEmpty || !asmownershiphierarchy.isEmpty))
            throw Parsererror("Could not find sort owner or predicates .r?, .w? or owner-rely")

          // Each field yields its typed OwnershipField and its generated predicates, axioms and
          // variables; unzip separates the two.
          val (iownershipfields, additionalOwnership0) = ownershipfields.map(preownershipfield => {
            // The field is inferred against the owner type and then checked to really have that
            // type.
            val ifield = infer_state_type(preownershipfield.field, ownersort.get.owner, stateenv, stateSubstlist)
            if (ifield.typ != ownersort.get.owner) throw Parsererror("owner field is not of the type owner, but of the type " +
              prettyprint.xpp(ifield.typ), preownershipfield.field.location)
            // A field may not depend on the thread id and may only use flexible variables that are
            // state variables.
            if (ifield.free.contains(threadid)) throw Parsererror("owner field may not depend on the thread id", preownershipfield.field.location)
            val flexvars = ifield.allvars.filter(_.flexiblep)
            val nonstatevars = detdifference(flexvars, state)
            if (!nonstatevars.isEmpty) throw Parsererror(prettyprint.xformat("owner field may only use flexible state variables, but contains ~A", nonstatevars))

            val (predicate, newpredicates, axioms, newvars) = preownershipfield.predicate match {
              case NoOwnershipPredicate => (None, Nil, Nil, Nil)
              case GivenOwnershipPredicate(predicate) =>
                // The required predicate type is derived from the thread id and the typed field.
                val typ = Ownership.ownerPredicateType(threadid, ifield)
                // A given predicate must exist with exactly this type; an overload of another type
                // is reported as not found.
                inferOp(predicate.opsym, typ) match {
                  case None => throw Parsererror(prettyprint.xformat("ownership predicate ~A with type ~A not found",
                    predicate, typ), predicate.location)
                  case Some(predicate) =>
                  (Some(predicate), Nil, Nil, Nil)
                }
              case GeneratedOwnershipPredicate(symbol) =>
                val typ = Ownership.ownerPredicateType(threadid, ifield)
                val params = Ownership.ownerPredicateParams(ifield)
                // A new operation with the given symbol and computed type.
                val op = Op(symbol, typ, 0, None)
                // create a new variable for each position to avoid problems with double usage
                val predparams = variables.get_new_static_vars_if_needed_spvars(threadid :: (params ++ params), specvars, Nil)
                val rhs = ConcurrentPOs.ownerRawGuarantee(OwnershipField(ifield, None), threadid, state, ownersort.get)
                // The raw ownership guarantee has thread id, parameters and primed parameters
                // replaced positionally by the fresh variables.
                val ownership = rhs.mapping_apply_expr(List(threadid) ++ params ++ params.map(_.prime_plfma) zip predparams)
                // The defining axiom states the new operation applied to the fresh variables is
                // equivalent to that guarantee, as a sequent with empty antecedent named after the
                // symbol.
                val definition = formulafct.mk_t_f_equiv(exprconstrs.OpAp(op,predparams), ownership)
                val axiom = Theorem(symbol.name, kiv.proof.Seq(Nil, List(definition)), Nil, "")
                (Some(op), List(op), List(axiom), predparams.diff(specvars))
            }
            (OwnershipField(ifield, predicate), (newpredicates, axioms, newvars))
          }).unzip
          // Per-field lists of predicates, axioms and variables, flattened below.
          val (newpredicates0, newaxioms0, newvars0) = additionalOwnership0.unzip3

          // Each ownee-owner entry is typed and checked; the owner must have the owner sort.
          val (iownershiphierarchy, additionalOwnership1) = ownershiphierarchy.map(ownedby => {
            val iownee = infer_state(ownedby.ownee, stateenv, stateSubstlist)
            val iowner = infer_state_type(ownedby.owner, ownersort.get.owner, stateenv, stateSubstlist)
            // Owner variables must be bound by state or by the ownee; any others are reported.
            val othervars = iowner.free.toSet -- (state.toSet ++ iownee.free.toSet)
            if (iownee.free.contains(threadid)) throw Parsererror("ownee field may not depend on the thread id", ownedby.ownee.location)
            if (iowner.free.contains(threadid)) throw Parsererror("owner field may not depend on the thread id", ownedby.owner.location)
            // The ownee must be an access form guarding exactly one state variable; e.g. a(i) with
            // state a and static i guards a.
            if (!Ownership.checkOwnee(iownee)) throw Parsererror("ownee is not a valid accessform", ownedby.ownee.location)
            val guardedstates = iownee.free.intersect(state)
            if (guardedstates.size != 1) throw Parsererror("ownee does not guard exactly one state variable", ownedby.ownee.location)
            val guardedstate = guardedstates.head
            // Extra ownee variables beyond state must be static.
            val additionalvars = iownee.free.diff(state)
            val flexiblevars = additionalvars.filter(_.flexiblep)
            if (!flexiblevars.isEmpty)
              throw Parsererror("ownee contains non-state flexible variables " +
                flexiblevars.map(prettyprint.xpp).mkString("{", ", ", "}"), ownedby.ownee.location)
            if (!othervars.isEmpty)
              throw Parsererror(List("owner expression contains free variables " + othervars.map(prettyprint.xpp).mkString("{", ", ", "}")
                + " which are not bound by the ownee expression or the state variables"), ownedby.owner.location)
            if (iowner.typ != ownersort.get.owner)
              throw Parsererror(List("owner is not of the type owner, but of the type " + prettyprint.xpp(iowner.typ)),
                ownedby.owner.location)

            val (predicate, newpredicates, axioms, newvars) = ownedby.predicate match {
              case NoOwnershipPredicate => (None, Nil, Nil, Nil)
              case GivenOwnershipPredicate(predicate) =>
                // The predicate type depends on thread id, owner and the guarded state variable.
                val typ = Ownership.owneePredicateType(threadid, iowner, guardedstate)
                inferOp(predicate.opsym, typ) match {
                  case None => throw Parsererror(prettyprint.xformat("ownership predicate ~A with type ~A not found",
                    predicate, typ), predicate.location)
                  case Some(predicate) =>
                    (Some(predicate), Nil, Nil, Nil)
                }
              case GeneratedOwnershipPredicate(symbol) =>
                val typ = Ownership.owneePredicateType(threadid, iowner, guardedstate)
                val op = Op(symbol, typ, 0, None)
                // Fresh parameters are thread id, owner parameters twice, and guarded state twice,
                // so k owner parameters give 2k+3 variables.
                val ownerparams = Ownership.ownerPredicateParams(iowner)
                // create a new variable for each position to avoid problems with double usage
                val params = variables.get_new_static_vars_if_needed_spvars(threadid :: (ownerparams
                  ++ ownerparams ++ List(guardedstate, guardedstate)), specvars, Nil)
                // The raw ownee guarantee is instantiated positionally: thread id, owner
                // parameters, primed owner parameters, guarded state and its primed form.
                val rhs = ConcurrentPOs.owneeRawGuarantee(ExprOwnedBy(iownee, iowner, guardedstate, None),
                  threadid, state, ownersort.get)
                val ownership = rhs.mapping_apply_expr(List(threadid) ++ ownerparams ++
                  ownerparams.map(_.prime_plfma) ++ List(guardedstate, guardedstate.prime_plfma) zip params)
                // The axiom defines the new predicate by equivalence, as for ownership fields.
                val definition = formulafct.mk_t_f_equiv(exprconstrs.OpAp(op, params), ownership)
                val axiom = Theorem(symbol.name, kiv.proof.Seq(Nil, List(definition)), Nil, "")
                (Some(op), List(op), List(axiom), params.diff(specvars))
            }
            (new ExprOwnedBy(iownee, iowner, guardedstate, predicate), (newpredicates, axioms, newvars))
          }).unzip
          val (newpredicates1, newaxioms1, newvars1) = additionalOwnership1.unzip3

          // Generated predicates and axioms of fields come before those of the hierarchy.
          val newpredicates = newpredicates0.flatten ++ newpredicates1.flatten
          val newaxioms = newaxioms0.flatten ++ newaxioms1.flatten
          // Variables generated by several entries are reported once.
          val newvars = (newvars0.flatten ++ newvars1.flatten).distinct

          // Each submachine ownership entry must name an imported data ASM; the fold is true if
          // any imported spec matches.
          val iasmownershiphierarchy = asmownershiphierarchy.map(ownedby => {
            val iownee = ownedby.ownee.sym
            val iowner = infer_state_type(ownedby.owner, ownersort.get.owner, stateenv, stateSubstlist)
            val subasm_exists = speclist.map {
              case spec : DataASMSpec => spec.name == iownee
              case _ => false
            }.foldLeft(false)(_ || _)
            if (!subasm_exists) throw Parsererror(prettyprint.xformat("submachine ~A not found - try to import appropriate specification", iownee), ownedby.ownee.loc)
            // The owner may not depend on the thread id and must have the owner sort.
            if (iowner.free.contains(threadid)) throw Parsererror("owner field may not depend on the thread id", ownedby.owner.location)
            if (iowner.typ != ownersort.get.owner) throw Parsererror(List("owner is not of the type owner, but of the type " +
              prettyprint.xpp(iowner.typ)), ownedby.owner.location)
            ASMOwnedBy(iownee, iowner)
          })

          // Invariant expressions record their non-state free variables, which must all be static.
          val invexprs = invariantexpressions.map(preexpr => {
            val expr = infer_state(preexpr, stateenv, stateSubstlist)
            val free = detdifference(expr.free, state)
            val freeflex = free.filter(_.flexiblep)
            if (!freeflex.isEmpty) throw Parsererror(prettyprint.xformat("Flexible non-state variables ~A not allowed", freeflex), preexpr.location)
            InvariantExpression(expr, free)
          })

          // Atomic guards are only inferred as formulas, without further checks.
          val iatomicguards = atomicguards.map(preatomicguard => {
            infer_state_formula(preatomicguard, stateenv, stateSubstlist)
          })

          (ConcurrentDataASM(isFinal, iinvariants, Nil, guarantee, globalsig.true_op, iidle, iatomicguards,
            ownersort, iownershipfields, iownershiphierarchy, Nil, iasmownershiphierarchy, invexprs, Nil),
            newpredicates, newvars, newaxioms)
        }
        // A sequential ASM generates no operations, variables or axioms.
        case _ : PreSequentialDataASM =>
          (SequentialDataASM(iinvariants, Nil, guarantee, globalsig.true_op), Nil, Nil, Nil)
      }
    })
  }

  /**
    * Construct the reduced data asm spec from the given reduction specs.
    * Does NOT add any new operations!
    */
  def make_reduceddataasmspec(specname : String, asmname : Symbol, reductionspecs : List[Spec], predataasmtype : PreDataASMType) : Spec = {
    // Only the first reduction spec supplies thread id and state; it must be a
    // DataASMReductionSpec.
    val reductionspec = reductionspecs.head.asInstanceOf[DataASMReductionSpec]
    val threadid = reductionspec.dataasm.threadid
    val state = reductionspec.dataasm.globalFullStateWithoutTid
    // The environment is built directly from the typed state, with one empty substitution.
    val stateenv = state.map(xov => (xov.xovsym, xov.typ.typetopretype)).toMap
    // The pattern requires all three generated lists to be empty; a type that generates ownership
    // predicates fails with a MatchError.
    val (dataasmtype, Nil, Nil, Nil) =
      check_predataasmtype(predataasmtype, threadid, state, stateenv, List(Map()), reductionspec.specsignature.varlist, reductionspecs)
    Reduced.mkreduceddataasmspec(specname, asmname, reductionspecs, dataasmtype)
  }

  /**
   * Wrap calls of procedures of sequential submachines into atomic blocks.
   * @param prog program whose calls are checked
   * @param submachines list of specs that contain the submachines
   * @return program with atomic or unatomic calls
   */
  def inferAtomicSubmachineCalls(prog : Prog, submachines : List[DataASMSpec]) : Prog = {
    // Recursion keeps the same submachine list.
    def rec(prog : Prog) : Prog = inferAtomicSubmachineCalls(prog, submachines)
    prog match {
      // Compound programs are rebuilt with their subprograms processed and their conditions kept.
      case comp : kiv.prog.Comp => kiv.prog.Comp(rec(comp.prog1), rec(comp.prog2))
      case kiv.prog.Itlif(bxp, prog1, prog2) => kiv.prog.Itlif(bxp, rec(prog1), rec(prog2))
      case kiv.prog.If(bxp, prog1, prog2) => kiv.prog.If(bxp, rec(prog1), rec(prog2))
      case kiv.prog.Let(vdl, prog) => kiv.prog.Let(vdl, rec(prog))
      case kiv.prog.Choose(choosevl, bxp, prog1, prog2) => kiv.prog.Choose(choosevl, bxp, rec(prog1), rec(prog2))
      case kiv.prog.Por(prog1, prog2) => kiv.prog.Por(rec(prog1), rec(prog2))
      case kiv.prog.While(bxp, prog) => kiv.prog.While(bxp, rec(prog))
      // Leaf statements and existing atomic blocks are returned unchanged, so no atomic block is
      // wrapped again.
      case kiv.prog.Skip | kiv.prog.Abort | _ : kiv.prog.Parasg1 | _ : kiv.prog.LabeledAnnotation | _ : Atomic | _ : kiv.prog.Assert => prog
      // A call to an interface procedure of the first submachine offering it is wrapped in an
      // atomic block with NoMover and true guard only if that submachine is sequential; other
      // calls stay as they are.
      case call : kiv.prog.Call => {
        submachines.find(_.interface.contains(call.proc)) match {
          case Some(submachine) if submachine.dataasmtype.isInstanceOf[SequentialDataASM] =>
            Atomic(NoMover, globalsig.true_op, prog)
          case _ => prog
        }
      }
      // Any other program form is rejected.
      case _ => throw Usererror(List(prettyprint.xformat("Invalid program ~A in inferAtomicSubmachineCalls", prog)))
    }
  }

  /**
   * Creates crash abstraction specification based on preCrashAbsSpec. State classifiers and
   * local/global crash effects are type-inferenced and checked.
   * @param preCrashAbsSpec crash abstraction specification, not type-inferenced.
   * @param asmName name of machine for error output
   * @param allstatevars all state variables of machine (with type information)
   * @param stateenv state environment
   * @param stateSubstlist state substlist
   * @param submachines list of submachine specs (must be empty for machines with direct crash abstraction specs)
   * @return crash abstraction specification object
   */
  def buildCrashAbstractionSpec(preCrashAbsSpec: PreCrashAbstractionSpecification, asmName: Symbol,
                                allstatevars: Set[Xov], stateenv: Environment, stateSubstlist: List[Substitution],
                                submachines: List[DataASMSpec]): CrashAbstractionSpecification = {
    // A crash abstraction may only be introduced by a machine without submachines.
    if (!submachines.isEmpty)
      throw Typeerror(prettyprint.xformat("Introduction of synchronization classifiers only allowed for ASMs without submachines, but ~A uses ~A.",
        asmName, submachines.map(_.name)))
    val PreCrashAbstractionSpecification(classifierIntroduced, preSyncedClassifier, preInitClassifier,
      preSyncedWhenOpt, preLocalCrashOpt, preGlobalCrashOpt) = preCrashAbsSpec
    // Only the full form is accepted: introduced, with both local and global crash effects.
    if(!classifierIntroduced || preLocalCrashOpt.isEmpty || preGlobalCrashOpt.isEmpty)
      throw Typeerror("Currently only full introduction of synchronized identifiers is supported (incl. " +
        "specification of local and global crash effects).")
    val preLocalCrash = preLocalCrashOpt.get
    val preGlobalCrash = preGlobalCrashOpt.get

    // Type-inference of expressions
    val syncedClassifier = infer_xov(preSyncedClassifier)
    // The synchronization classifier is a variable; its initial value is inferred against the
    // classifier's type.
    val initClassifier = infer_state_type(preInitClassifier, syncedClassifier.typ, stateenv, stateSubstlist)
    // State variables only in init classifier
    val initClassifierNonStateVars = primitive.detdifference(initClassifier.vars,allstatevars.toList)
    if (!initClassifierNonStateVars.isEmpty)
      throw Typeerror(prettyprint.xformat(
        "Only state variables are allowed in init value of synchronization classifier, but ~A used.",
        initClassifierNonStateVars), preInitClassifier.location.getOrElse(null))
    // Synced When optional
    if (preSyncedWhenOpt.isEmpty && syncedClassifier.typ != globalsig.bool_type)
      // Without a synced-when expression the classifier must be boolean.
      throw Typeerror(prettyprint.xformat(
        "'Synchronized when' expression is only optional if synchronized identifier is of type 'bool', but ~A is of type ~A.",
        syncedClassifier, syncedClassifier.typ), preInitClassifier.location.getOrElse(null))
    // Synced-when must be a lambda with exactly one variable whose body is an unprimed boolean
    // formula over state and classifier.
    val syncedWhenOpt = preSyncedWhenOpt.map(preSyncedWhen => infer_state(preSyncedWhen, stateenv, stateSubstlist) match {
      case l : Lambda if l.vl.lengthCompare(1) == 0 =>
        val nonStateVars = primitive.detdifference(l.vars, List(syncedClassifier) ++ allstatevars)
        if (!l.lambdaexpr.unprimedplfmap || l.lambdaexpr.typ != globalsig.bool_type)
          throw Typeerror("Definition of synchronized objects must be an unprimed PL formula.", preSyncedWhen.location.getOrElse(null))
        if (!nonStateVars.isEmpty)
          throw Typeerror(prettyprint.xformat(
            "Definition of synchronized objects must only use state variables and synchronization classifiers, but uses ~A .",
            nonStateVars), preSyncedWhen.location.getOrElse(null))
        l
      // A lambda with zero or several variables is rejected with its variable list.
      case l : Lambda =>
        throw Typeerror(prettyprint.xformat(
          "Definition of synchronized objects must be expressed as lambda expression with 1 lambda-variable, but has ~A as lambda variables.",
          l.vl), preSyncedWhen.location.getOrElse(null))
      // Any non-lambda expression is rejected.
      case e => throw Typeerror(List("Definition of synchronized objects must be expressed as lambda expression, but is: " + e),
        preSyncedWhen.location.getOrElse(null))
    })
    // local crash effect
    val localCrash = infer_state_formula(preLocalCrash, stateenv, stateSubstlist)
    // The local crash effect may only use state variables and must be an assertion.
    val localCrashNonStateVars = primitive.detdifference(localCrash.vars,allstatevars.toList)
    if (!localCrashNonStateVars.isEmpty)
      throw Typeerror(prettyprint.xformat(
        "Only state variables are allowed in a local crash definition, but ~A used.",
        localCrashNonStateVars), preLocalCrash.location.getOrElse(null))
    if(!localCrash.assertionp)
      throw Typeerror("Local crash effect must be an assertion.", preLocalCrash.location.getOrElse(null))
    // global crash effect
    val globalCrash = infer_state_formula(preGlobalCrash, stateenv, stateSubstlist)
    // The global crash effect may also use the classifier, but not in its old form.
    val globalCrashNonStateVars = primitive.detdifference(globalCrash.vars,List(syncedClassifier) ++ allstatevars)
    if (!globalCrashNonStateVars.isEmpty)
      throw Typeerror(prettyprint.xformat(
        "Only state variables and synchronization classifiers are allowed in a global crash definition, but ~A used.",
        globalCrashNonStateVars), preGlobalCrash.location.getOrElse(null))
    if(globalCrash.oldvars.contains(syncedClassifier))
      throw Typeerror(prettyprint.xformat(
        "Synchronization classifier ~A must not appear as old xov in global crash definition.",
        syncedClassifier), preGlobalCrash.location.getOrElse(null))
    // The global crash effect must be an assertion.
    if(!globalCrash.assertionp)
      throw Typeerror("Global crash effect must be an assertion.", preGlobalCrash.location.getOrElse(null))
    // Both effects are stored as present, since their absence was rejected above.
    CrashAbstractionSpecification(classifierIntroduced, syncedClassifier, initClassifier,
      syncedWhenOpt, Some(localCrash), Some(globalCrash))
  }

  /**
   * Checks synchronizing and caching annotations of the declarations.
   * @param decllist declaration list
   * @param crashAbsSpec crash abstraction specification
   * @param allstatevars all state variables of the machine
   */
  def checkCrashAbstractionDecls(decllist: List[Anydeclaration], crashAbsSpec: Option[CrashAbstractionSpecification],
                                 allstatevars: Set[Xov]): Unit = {
    // Synchronizing
    decllist.foreach({
      // Only operation declarations with a caching specification are checked; the others pass.
      case opdeclaration : Opdeclaration =>
        val opname = opdeclaration.declname
        val procdecl = opdeclaration.declprocdecl
        // check syncing
        opdeclaration.caching_spec match {
          case Some(cachingSpec : CachingSpecification) => {
            val syncingOpt = cachingSpec.syncing
            val syncingCondOpt = cachingSpec.syncingcond
            val cachingOpt = cachingSpec.caching
            val params = procdecl.fpl.fvalueparams ++ procdecl.fpl.fvarparams ++ procdecl.fpl.foutparams ++ allstatevars // value parameters in order of declaration, followed by variable parameters, followed by output parameters
            val syncClassifierOpt = crashAbsSpec.map(_.crashClassifier) // option since classifier needs not to be defined in a spec.
            // Check, whether syncing specification makes sense (classifier?, free variables?)
            if (syncingOpt.isDefined && syncClassifierOpt.isEmpty)
              // A syncing expression requires a synchronization classifier.
              throw Typeerror(prettyprint.xformat("Procedure " + opname +
                " is declared synchronizing, but this is only allowed if a synchronization classifier is specified."), opdeclaration.location)
            // Its free variables must lie among classifier, parameters and state.
            if (syncingOpt.isDefined && !syncClassifierOpt.isEmpty && !primitive.subsetp(syncingOpt.get.free, syncClassifierOpt.get :: params))
              throw Typeerror(prettyprint.xformat("Only state variables, parameters and synchronization classifiers are " +
                "allowed in a synchronizing expression for declaration " + opname + ", but ~A used",
                syncingOpt.get.free.diff(syncClassifierOpt.get :: params)), opdeclaration.location)
            // A syncing condition obeys the same variable rule.
            if (syncingCondOpt.isDefined && !syncClassifierOpt.isEmpty && !primitive.subsetp(syncingCondOpt.get.free, syncClassifierOpt.get :: params))
              throw Typeerror(prettyprint.xformat("Only state variables, parameters and synchronization classifiers are " +
                "allowed in a synchronizing condition for declaration " + opname + ", but ~A used",
                syncingCondOpt.get.free.diff(syncClassifierOpt.get :: params)), opdeclaration.location)
            // Check, whether caching specification makes sense (classifier?, free variables?)
            if (cachingOpt.isDefined && syncClassifierOpt.isEmpty)
              // A caching expression also requires a classifier, but may only use parameters and
              // state, not the classifier.
              throw Typeerror(prettyprint.xformat("Procedure " + opname +
                " is declared caching, but this is only allowed if a synchronization classifier is specified."), opdeclaration.location)
            if (cachingOpt.isDefined && !syncClassifierOpt.isEmpty && !primitive.subsetp(cachingOpt.get.free, params))
              throw Typeerror(prettyprint.xformat("Only state variables and parameters are allowed in a caching expression for declaration " +
                opname + ", but ~A used", cachingOpt.get.free.diff(params)), opdeclaration.location)
          }
          case _ =>
        }
      case _ =>
    })

    // Unconditional synchronizing and absorbable mutually exclusive
    val syncDecls = decllist.flatMap{
      // Declarations whose caching specification has a syncing expression.
      case opdecl : Opdeclaration => opdecl.caching_spec match {
        case Some(cachingSpec : CachingSpecification) if cachingSpec.syncing.isDefined => List(opdecl)
        case _ => Nil
      }
      case _ => Nil
    }
    // Syncing declarations split by whether a syncing condition is given.
    val (condSyncDecls, nocondSyncDecls) = syncDecls.partition(decl => decl.caching_spec.get.syncingcond.isDefined)
    val absorbableDecls = decllist.flatMap{
      case opdecl : Opdeclaration => opdecl.caching_spec match {
        case Some(cachingSpec : CachingSpecification) if cachingSpec.caching.isDefined => List(opdecl)
        case _ => Nil
      }
      case _ => Nil
    }
    // A declaration may not be unconditionally syncing and caching at once; the first such is
    // reported.
    val absorbableSyncDecls = detintersection(nocondSyncDecls, absorbableDecls)
    if(!absorbableSyncDecls.isEmpty)
      throw Typeerror(prettyprint.xformat("Procedures can't be (unconditional) synchronizing and absorbable" +
        " at the same time, but " + absorbableSyncDecls.head.declname +
        " is."), absorbableSyncDecls.head.location)

    // Shape of syncing expressions
    syncDecls.foreach(sdecl => {
      // Defined here: every syncing declaration already needed a classifier in the loop above.
      val sXov = crashAbsSpec.get.crashClassifier
      val expr = sdecl.caching_spec.get.syncing.get
      // Matches the old form of the classifier only.
      def oldXovIs(e : Expr) = e match {
        case oldxov : OldXov if sXov == oldxov.vari => true
        case _ => false
      }
      // sXov` = f(sXov)?
      val ok = expr match {
        // Accepted: equation or equivalence with the classifier's old form on one side and no old
        // variables on the other, or exactly the true operation.
        case FormulaPattern.Eq(e1, e2) if oldXovIs(e1) && e2.oldvars.isEmpty => true
        case FormulaPattern.Eq(e1, e2) if oldXovIs(e2) && e1.oldvars.isEmpty => true
        case FormulaPattern.Equiv(e1, e2) if oldXovIs(e1) && e2.oldvars.isEmpty => true
        case FormulaPattern.Equiv(e1, e2) if oldXovIs(e2) && e1.oldvars.isEmpty => true
        case _ => globalsig.true_op == expr
      }
      if (!ok)
        throw Typeerror(prettyprint.xformat("Synchronization expressions of declarations must have the form: ~A` = f(~A).", sXov, sXov), sdecl.location)
    })

    // Absorbable expression typ
    absorbableDecls.foreach(sdecl => {
      // Defined here for the same reason: caching declarations already needed a classifier.
      val syncedWhenOpt = crashAbsSpec.get.syncedWhen
      val syncId = sdecl.caching_spec.get.caching.get

      if (syncedWhenOpt.isDefined) {
        // vl(0) exists because synced-when was checked to have exactly one lambda variable; the
        // caching expression must share that variable's type.
        val lType = syncedWhenOpt.get.vl(0).asInstanceOf[Xov].typ
        if(syncId.typ != lType)
          throw Typeerror(prettyprint.xformat("Synchronization identifiers of declarations must be expressions of type ~A" +
            " but is ~A for procedure ~A.",lType,syncId.typ,sdecl.declname), sdecl.location)
      } else {     // No synchronizedWhen defined
        // Without synced-when, the caching expression must be exactly the true operation.
        if (syncId != globalsig.true_op)
          throw Typeerror(prettyprint.xformat("Specification of 'cached identifiers' of declarations is only allowed when a 'synced when' " +
            "expression was defined (~A).",sdecl.declname), sdecl.location)
      }
    })
  }

}
