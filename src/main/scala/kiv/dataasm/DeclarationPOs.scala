/*
 * Sorts a data ASM's operation declarations into sequential, atomic and concurrent ones and builds
 * the proof obligations (theorems and derived theorems) that each kind needs.
 * categorizeDeclarations decides the kind from a call graph and the shape of each program body. A
 * DeclarationPOs instance computes that categorization once, at construction, and shares lazily
 * built invariant, synced and idle formulas among its generators. genProofObligations gathers
 * invariant and rely-guarantee obligations from genDeclPOs, then adds the crash-neutrality,
 * synced, pre-stability, guarantee-transitivity and ownership-call obligations; only genDeclPOs
 * yields derived theorems.
 */
package kiv.dataasm

import kiv.expr._
import kiv.expr.FormulaPattern.{Eq, Equiv, Neg}
import kiv.printer.prettyprint.xformat
import Ownership._
import kiv.prog._
import kiv.proof.Seq
import kiv.signature.globalsig.{false_op, true_op}
import kiv.spec._
import kiv.util.primitive
import kiv.basic.{Typeerror, Usererror}
import formulafct._
import DataASMOptions._
import ExprConstrs._
import PredLogicPOs.{primeExpr, predicateTransitivePO}
import MakeStaticSeq.{static_seq_specvars, static_seq_specvars_step}

// ---- Categorized declarations
// A categorized declaration can be:
// - Sequential if it is called only from sequential declarations and there is no
//   non-sequential method calling it.
// - Atomic if it is not sequential, and the program body is either an atomic program
//   step or guarded atomic program step.
// - Concurrent if it is not sequential and not atomic.
sealed abstract class CategorizedDeclaration (val decl: Opdeclaration)
{
  /**
   * Each subclass overrides exactly one of these three flags, so exactly one of them is true for
   * any instance.
   */
  def sequentialp: Boolean = false
  def atomicp:     Boolean = false
  def concurrentp: Boolean = false

  /**
   * Only AtomicDeclaration overrides this, so sequential and concurrent declarations always report
   * false.
   */
  def isGuarded: Boolean = false
  def isInterface = decl.isInterface
  def isInternal = decl.isInternal
  def isAuxiliary = decl.isAuxiliary
  /**
   * The cast is evaluated only after isAuxiliary holds, because && short-circuits; an auxiliary
   * declaration must carry an AuxiliaryOperation0 decltype, or the cast throws ClassCastException.
   */
  def isAuxiliaryWithInvs = decl.isAuxiliary && decl.decltype.asInstanceOf[AuxiliaryOperation0].withInvariants
  def isInitialization = decl.isInitialization
  def isRecovery = decl.isRecovery

  def proc = decl.declproc
  def prog = decl.declprocdecl.prog
  def fpl  = decl.declprocdecl.fpl

  def declares(proc: Proc) = this.proc == proc

  /**
   * True as soon as either the postcondition or the guarantee is not the literal true formula; the
   * reduced-ASM branch of genConcDeclPOs uses it to decide on the rely-guarantee axiom.
   */
  def hasPostContract: Boolean = !decl.post.truep || !decl.guar.truep

  def strengthensGuar: Boolean = !decl.strengthenedGuar.truep

  def strengthensPost: Boolean = !decl.strengthenedPost.truep

  /**
   * Used by genInvPO and genRelyGuaranteePO to decide whether an auxiliary operation needs its own
   * obligation.
   */
  def strengthensPostContract: Boolean = strengthensGuar || strengthensPost

  def establishesAtomicGuards: Boolean = decl.atomicGuards.nonEmpty
}

case class SequentialDeclaration(_decl: Opdeclaration) extends CategorizedDeclaration(_decl)
{
  override def sequentialp = true
}

case class AtomicDeclaration(_decl: Opdeclaration,
                             override val isGuarded: Boolean) extends CategorizedDeclaration(_decl)
{
  override def atomicp = true
}

case class ConcurrentDeclaration(_decl: Opdeclaration) extends CategorizedDeclaration(_decl)
{
  override def concurrentp = true
}

object DeclarationPOs {
  /**
   * In a sequential ASM every declaration is sequential. Otherwise initialization and recovery
   * declarations are sequential; any other declaration is sequential only if reachable from them
   * and not reachable from interface or internal procedures. For example, an auxiliary procedure
   * called only from the initialization is sequential, but one also called from an interface
   * procedure is not. A declaration reachable from neither side is also non-sequential. The result
   * lists sequential, then atomic, then concurrent declarations, so the input order is kept only
   * within each group.
   */
  def categorizeDeclarations(decllist: List[Opdeclaration],
                             isSequentialASM: Boolean,
                             callgraphOpt: Option[Callgraph.Callgraph] = None):
                             List[CategorizedDeclaration] =
    if (isSequentialASM) decllist.map(SequentialDeclaration)
    else {
      // The class passes its own graph here so it is not built twice; other callers get a fresh
      // one from the declaration list.
      val callgraph = callgraphOpt getOrElse Callgraph(decllist)
      val (initRecover, otherdecls) = decllist partition (d => d.isInitialization || d.isRecovery)
      val (interfaceInternal, auxiliary) = otherdecls partition (d => d.isInterface || d.isInternal)
      val reachableFromInitial = callgraph.reachableNodes((initRecover map (_.declprocdecl.proc)).toSet)
      val reachableFromConcurrent = callgraph.reachableNodes((interfaceInternal map (_.declprocdecl.proc)).toSet)
      val (seqs, nonseqs) =
        otherdecls partition (decl =>
          (reachableFromInitial contains decl.declprocdecl.proc) &&
          ! (reachableFromConcurrent contains decl.declprocdecl.proc))
      // Non-sequential declarations become atomic when their body, after annotation or label
      // wrappers, is an Atomic program, and concurrent otherwise.
      val (atomics, concurrents) = nonseqs partition (d => isAtomicDecl(d.declprocdecl.prog))
      val seqDecls = (initRecover ++ seqs) map SequentialDeclaration
      val atomicDecls = atomics map (d => AtomicDeclaration(d, isGuardedAtomic(d.declprocdecl.prog)))
      val concDecls = concurrents map ConcurrentDeclaration
      seqDecls ++ atomicDecls ++ concDecls
   }

  /**
   * Folds the submachines' synced predicates into a right-nested conjunction that ends in true_op,
   * so an empty submachine list yields true_op.
   */
  def subsynced(submachines: List[DataASMSpec5]): Expr =
    (submachines map (_.crash.syncedpred)).foldRight[Expr](true_op)(mk_t_f_con)

  def synced(crashspec: CrashSpecification,
             submachines: List[DataASMSpec5]): Expr =
    mk_t_f_con(subsynced(submachines), crashspec.syncedpred)

  @scala.annotation.tailrec
  private def isAtomicDecl(prog: PExpr): Boolean =
    prog match {
      case _: Atomic => true
      case Annotated(_, _, _, Some(prg)) => isAtomicDecl(prg)
      case Comp(Annotated(_, _, _, None), prg2) => isAtomicDecl(prg2)
      case Labeled2(_, _, _, _, _, Some(prg)) => isAtomicDecl(prg)
      case Comp(Labeled2(_, _, _, _, _, None), prg2) => isAtomicDecl(prg2)
      case _ => false
    }

  @scala.annotation.tailrec
  private def isGuardedAtomic(prog: PExpr): Boolean =
    prog match {
      case a: Atomic => a.simplebxp != true_op
      case Annotated(_, _, _, Some(prg)) => isGuardedAtomic(prg)
      case Comp(Annotated(_, _, _, None), prg2) => isGuardedAtomic(prg2)
      case Labeled2(_, _, _, _, _, Some(prg)) => isGuardedAtomic(prg)
      case Comp(Labeled2(_, _, _, _, _, None), prg2) => isGuardedAtomic(prg2)
      case _ => false
    }
}

import DeclarationPOs._

/**
  * Proof Obligation generation for data ASM declarations.
  *
  * @param nothingEstablished When this is set to 'true', it is assumed that nothing is established
  *                           about implementation declarations using conditionally established
  *                           predicates, formulas, invariants and guarantees, which allows to skip
  *                           the generation of certain proof obligations.
  * @param isReducedASM       Generates reduced proof obligations, e.g. box formulas instead of
  *                           diamond formulas for the invariant proof obligations.
  */
class DeclarationPOs(val threadid: Option[Xov], val state: List[Xov], val dataasmtype: DataASMType,
                     val submachines: List[DataASMSpec5],
                     val initProcRestr: ProcRestricted, val crashSpec: CrashSpecification,
                     val options: List[DataASMOption], val specvars: List[Xov],
                     val rgiDefs: RGIDefinitions, val nothingEstablished: Boolean, isReducedASM: Boolean,
                     val decllist: List[Opdeclaration]) {

  // --- General definitions
  val isSequentialASM = !dataasmtype.isConcurrent
  /**
   * The threadid.get calls further down are reached behind this flag, so a concurrent ASM must
   * define a thread id variable.
   */
  val isConcurrentASM = !isSequentialASM && threadid.isDefined
  val isFinalASM = dataasmtype.isFinal
  val callgraph = Callgraph(decllist)
  val categorizedDecls = categorizeDeclarations(decllist, isSequentialASM, Some(callgraph))
  /**
   * Also true for sequential ASMs and for an empty declaration list, because no declaration is
   * then concurrent.
   */
  val isAtomicASM = categorizedDecls forall (!_.concurrentp)

  // --- Options
  val simpleGuarantee = options contains SimpleGuarantee
  val strongInvariants = options contains StrongInvTheorems
  val guaranteedTermination = options contains GuaranteedTermination

  // --- Invariants and guarantees
  private lazy val allInvs = rgiDefs genInvfmas AllFormulas
  private lazy val establishedInvs = rgiDefs genInvfmas EstablishedFormulas
  private lazy val strengthenedInvs = rgiDefs genInvfmas StrengthenedFormulas
  private lazy val prePostGuar = rgiDefs.genPrePostGuarantee

  // --- synced and idle predicates
  private lazy val allSynced = synced(crashSpec, submachines)
  private lazy val idle = dataasmtype.idle
  private lazy val establishedIdle = dataasmtype.establishedIdle
  /**
   * The full idle condition conjoins the idle predicate with its established part; allIdle then
   * quantifies it over the thread id variable.
   */
  private lazy val fullIdle = mk_t_f_con(idle, establishedIdle)
  private lazy val allIdle = mk_t_f_all(threadid.toList, fullIdle)

  // --- Set of reexec restrictions
  private lazy val fullReexecRestriction = mk_t_f_conjunction(crashSpec.reexecrestriction :: (submachines map (_.crash.reexecrestriction)))

  // --- Customized names
  def invTheoremName(decl: Anydeclaration)       = "inv-"+decl.declname
  def invStrongTheoremName(decl: Anydeclaration) = "inv-strong-"+decl.declname
  def invAxiomName(decl: Anydeclaration)         = "inv-axiom-"+decl.declname
  def rgTheoremName(decl: Anydeclaration)        = "rg-"+decl.declname
  def rgAxiomName(decl: Anydeclaration)          = "rg-axiom-"+decl.declname

  private def static_seq(seq: Seq): Seq = static_seq_specvars(seq, specvars)

  /**
   * Picks the invariant list for the requested scope from the lazily built vals above.
   */
  private def scopeInvs(rgioption: POFormulasOptions): List[Expr] = rgioption match {
    case EstablishedFormulas => establishedInvs
    case StrengthenedFormulas => strengthenedInvs
    case AllFormulas => allInvs
  }

  /**
   * Interface, internal, initialization and recovery operations get every invariant of the scope.
   * An auxiliary operation with invariants and no invariant names also gets all of them; with
   * names it gets only the named invariants; without invariants it gets none, as do generated
   * operations.
   */
  private def relevantInvs(optype: OperationType, rgioption: POFormulasOptions): List[Expr] = optype match {
    case InterfaceOperation | _: InternalOperation1 | _: InitializationOperation | _: RecoveryOperation =>
      scopeInvs(rgioption)
    case op: AuxiliaryOperation0 =>
      if (op.withInvariants && op.invariantNames == Nil) scopeInvs(rgioption)
      else if (op.withInvariants) RGIDefinitions.invariants(dataasmtype, submachines, rgioption, op.invariantNames)
      else Nil
    case _: GeneratedOperation => Nil
  }

  /**
   * Computes a closure: an invariant is kept once it shares a free variable with the interesting
   * variables, and its variables then become interesting too. Example: with I1 over {x,y}, I2 over
   * {y,z}, I3 over {w} and start {x}, round one keeps I1 (vars {x,y}), round two keeps I2 (vars
   * {x,y,z}), round three keeps nothing, so I3 is dropped. Each recursion shrinks the remaining
   * list, so it terminates.
   */
  private def filterInvariants(invs: List[Expr], interestingVars: List[Xov]): (List[Expr], List[Xov]) = {
    val (relevantInvs, remainingInvs) = invs partition (inv => !primitive.disjoint_eq(inv.free, interestingVars))
    if (relevantInvs.isEmpty) (relevantInvs, interestingVars)
    else {
      val newInterestingVars = primitive.detunion_eq[Xov](interestingVars, relevantInvs flatMap (_.free))
      val (furtherRelevantInvs, allInterestingVars) = filterInvariants(remainingInvs, newInterestingVars)
      (relevantInvs++furtherRelevantInvs, allInterestingVars)
    }
  }

  /**
   * Checks whether all expressions that are read in this data ASM are also allowed to be read according
   * to the ownership hierarchy. If this is not the case, a [[Usererror]] is thrown.
   */
  def checkOwnershipHierarchyAccesses() {
    // Nothing is checked without an expression ownership hierarchy; only hierarchy entries with a
    // nonempty predicate produce ownership trees.
    if (dataasmtype.exprownershiphierarchy.nonEmpty) {
      val ownershipTrees = OwnershipTree createOwnershipTrees (dataasmtype.exprownershiphierarchy filter (_.predicate.nonEmpty))
      categorizedDecls foreach (checkOwnershipHierarchyAccesses(_, ownershipTrees))
    }
  }

  private def checkOwnershipHierarchyAccesses(decl: CategorizedDeclaration, ownershipTrees: List[OwnershipTree]) {
    // Sequential declarations are exempt; every other declaration's program is split into groups
    // of read and written expressions.
    if (!decl.sequentialp) {
      Ownership.readWriteExprs(decl.prog) foreach {
        case (readExprs, writeExprs) =>
          // Each read expression is checked against the writes of its own group only.
          readExprs foreach (checkOwnershipHierarchyAccesses(_, writeExprs, ownershipTrees, decl.proc.procsym))
      }
    }
  }

  /**
   * If no ownership tree matches, variables and instantiated operations pass, and an application
   * is checked recursively through its function and each argument; any other expression form
   * raises a Typeerror. If trees match, a weakly owned read is legal only when the same expression
   * is also written in the same group.
   */
  private def checkOwnershipHierarchyAccesses(readExpr: Expr, writeExprs: List[Expr],
                                              ownershipTrees: List[OwnershipTree], procSym: Symbol) {
    val ownershipMatches = ownershipTrees flatMap (_ matchOwnershipTree readExpr)
    if (ownershipMatches.isEmpty) readExpr match {
      case _: Xov | _: InstOp =>
        ()

      case Ap(fct, params) =>
        checkOwnershipHierarchyAccesses(fct, writeExprs, ownershipTrees, procSym)
        params foreach (checkOwnershipHierarchyAccesses(_, writeExprs, ownershipTrees, procSym))

      // Expressions of other forms than Xov, InstOp and Ap are not supported.
      case _ =>
        throw Typeerror(xformat("Unexpected expression ~A in DeclarationPOs.checkOwnershipHierarchyAccesses.", readExpr))
    }
    else {
      ownershipMatches foreach {
        otree =>
          if (   otree.isWeakOwnership
              && !(writeExprs contains readExpr))
          {
            throw Usererror(xformat(
              "Checking ownership hierarchy accesses failed: Illegal read access to weakly owned expression ~A in declaration of procedure ~A.",
              readExpr, procSym))
          }
      }
    }
  }

  /**
   * The declaration obligations come first; the derived theorems returned alongside come only from
   * genDeclPOs.
   */
  def genProofObligations: (List[Theorem], List[DerivedTheorem]) = {
    val (invRgPOs, invRgAxs) = genDeclPOs
    (invRgPOs ::: genCrashNeutralPOs ::: genSyncedPOs ::: genPreStablePOs ::: genGuaranteeTransPOs ::: genOwnershipCallPOs,
     invRgAxs)
  }

  // --- Invariant and rely-guarantee proof obligations
  def genDeclPOs: (List[Theorem], List[DerivedTheorem]) = {
    // The initialization and recovery obligations precede the per-declaration ones in the result;
    // each declaration contributes at most one theorem plus its derived theorems.
    val initPO = genInitPO
    val recoveryPO = genRecoveryPO
    val (thms, derivedThms) =
      (categorizedDecls map (decl => genDeclPOs(decl) match {
        case Some((thm, deriveds)) => (List(thm), deriveds)
        case None => (Nil, Nil)
      })).unzip
    val allPOs = initPO.toList ::: recoveryPO.toList ::: thms.flatten
    (allPOs, derivedThms.flatten)
  }

  private def genDeclPOs(decl: CategorizedDeclaration): Option[(Theorem, List[DerivedTheorem])] =
    decl match {
      case sdecl: SequentialDeclaration => genSeqDeclPOs(sdecl)
      case adecl: AtomicDeclaration =>
        // An atomic declaration that is non-guarded generates the same PO as a sequential decl
        if (isAtomicASM || !adecl.isGuarded) genSeqDeclPOs(adecl)
        else genAtomicDeclPOs(adecl)
      case cdecl: ConcurrentDeclaration => genConcDeclPOs(cdecl)
    }

  /**
   * The strong variant is generated with isAxiom = true, so it uses the full postcondition and
   * invariants, and is recorded as a derived theorem of the base one. If the base obligation is
   * not generated, the strong one is skipped too.
   */
  private def genSeqDeclPOs(sdecl: CategorizedDeclaration): Option[(Theorem, List[DerivedTheorem])] = {
    val optThm = genInvPO(sdecl, isAxiom = false, invTheoremName)
    optThm map (thm => {
      val shouldGenStrongThm =
        (strongInvariants && !nothingEstablished) || isReducedASM
      val strongThm =
        if (shouldGenStrongThm) genInvPO(sdecl, isAxiom = true, invStrongTheoremName)
        else None
      val derivedThm = strongThm map (sthm => DerivedTheorem(sthm, List(thm.theoremname)))
      (thm, derivedThm.toList)
    })
  }

  /**
   * A guarded atomic declaration gets a rely-guarantee theorem; its invariant axiom is attached as
   * a derived theorem of that theorem.
   */
  private def genAtomicDeclPOs(adecl: CategorizedDeclaration): Option[(Theorem, List[DerivedTheorem])] = {
    val optRGThm = genRelyGuaranteePO(adecl, isAxiom = false, rgTheoremName)
    optRGThm map (thm => {
      val invAxiom = genInvPO(adecl, isAxiom = true, invAxiomName)
      val derivedThm = invAxiom map (sthm => DerivedTheorem(sthm, List(thm.theoremname)))
      (thm, derivedThm.toList)
    })
  }

  private def genConcDeclPOs(cdecl: CategorizedDeclaration): Option[(Theorem, List[DerivedTheorem])] = {
    val optRGThm = genRelyGuaranteePO(cdecl, isAxiom = false, rgTheoremName)
    optRGThm map (thm => {
      val rgAxiom =
        // In a reduced ASM where nothing is established, the axiom is still produced for
        // declarations that have a nontrivial postcondition or guarantee.
        if (!nothingEstablished || (isReducedASM && cdecl.hasPostContract))
          genRelyGuaranteePO(cdecl, isAxiom = true, rgAxiomName)
        else None
      val derivedThm = rgAxiom map (sthm => DerivedTheorem(sthm, List(thm.theoremname)))
      (thm, derivedThm.toList)
    })
  }

  /**
   * Generates axioms from interface, initialization and recovery declarations.
   * Only generated for concurrent final DataASMs that are not a strengthening.
  **/
  def genDeclAxioms: List[Theorem] =
    if (isConcurrentASM && isFinalASM && !dataasmtype.strengthens) {
      val interfaceDecls = categorizedDecls filter (d => d.isInterface || d.isInitialization || d.isRecovery)
      // genDeclAxiom uses the invariant form for sequential and atomic declarations and the
      // rely-guarantee form for concurrent ones, always as axioms.
      interfaceDecls flatMap genDeclAxiom
    }
    else Nil

  private def genDeclAxiom(decl: CategorizedDeclaration): Option[Theorem] =
    decl match {
      case sdecl: SequentialDeclaration => genInvPO(sdecl, isAxiom = true, invAxiomName)
      case adecl: AtomicDeclaration => genInvPO(adecl, isAxiom = true, invAxiomName)
      case cdecl: ConcurrentDeclaration => genRelyGuaranteePO(cdecl, isAxiom = true, rgAxiomName)
    }

  /**
   * Builds pre |- diamond(call, (restriction -> synced, idle and all invariants) and post) for the
   * initialization procedure of a final ASM. The precondition must not mention state variables,
   * otherwise a Typeerror is thrown. The obligation is dropped when the postcondition is trivially
   * true and termination is not required.
   */
  private def genInitPO: Option[Theorem] = {
    val initProc = initProcRestr.proc
    val initDeclOpt = categorizedDecls find (d => d.declares(initProc) && d.isInitialization)

    if (!isFinalASM || !initDeclOpt.isDefined) return None

    val initDecl = initDeclOpt.get.decl
    // This is the same procedure as initProc, read again from the restriction.
    val initProc1 = initProcRestr.proc

    val usedinpre = initDecl.pre.free intersect state
    if (usedinpre.nonEmpty)
      throw Typeerror(List(xformat("Precondition of initialization procedure ~A may only constrain non-state input/reference parameters, but constrains ~A", initProc1, usedinpre)))
    val fpl = initDecl.declprocdecl.fpl
    val initCall = Call(initProc1, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams))

    /* Under the restriction, the system becomes synced and idle and establishes the invariants. */
    val initPost = mk_t_f_conjunction(List(mk_t_f_imp(initProcRestr.restriction, mk_t_f_conjunction(allSynced :: allIdle :: allInvs)), initDecl.post))
    if (initPost.truep && !guaranteedTermination) return None
    val initinv_flex_old = Seq(List(initDecl.pre), List(Sdiae(initCall, initPost, ExceptionSpecification.default_dia)))

    /* Replace the old-vars with fresh, flexible variables. */
    val oldVars = initinv_flex_old.oldvars
    val patsForbs = initinv_flex_old.vars
    val replVars = kiv.signature.defnewsig.new_xov_list(oldVars, patsForbs, patsForbs, true)
    val replEqs = mk_equation(oldVars, replVars)
    val initinv_flex0 = initinv_flex_old.replold(oldVars, replVars)

    val initinv_flex = Seq(initinv_flex0.ant ++ replEqs, initinv_flex0.suc)
    Some(Theorem(invTheoremName(initDecl), static_seq(initinv_flex), Nil, ""))
  }

  /**
   * Without a recovery procedure but with a nontrivial crash predicate, the obligation is named
   * crash and uses Skip with a true restriction and postcondition, so only crash plus invariants
   * must lead to synced, idle and invariant-satisfying states. Without both, nothing is generated.
   */
  private def genRecoveryPO: Option[Theorem] = {
    val recoveryOpt = crashSpec.recoveryproc
    val crashpred = crashSpec.getCrashWithDomain
    if (!isFinalASM || (recoveryOpt.isEmpty && crashpred == true_op)) return None

    val (thmName, prog, restr, post) =
      if (recoveryOpt.isDefined) {
        val recoveryProc = recoveryOpt.get.proc
        // The recovery procedure must be among the declarations; otherwise the following .get
        // throws.
        val recoveryDeclOpt = categorizedDecls find (d => d.declares(recoveryProc))
        val recoveryDecl = recoveryDeclOpt.get.decl

        val fpl = recoveryDecl.declprocdecl.fpl
        val call = Call(recoveryProc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams))
        (invTheoremName(recoveryDecl), call, recoveryOpt.get.restriction, recoveryDecl.post)
      } else  ("crash", Skip, true_op, true_op)

    /* Under the restriction, the system becomes synced and idle and establishes the invariants. */
    val recoveryPost = mk_t_f_conjunction(List(mk_t_f_imp(restr, mk_t_f_conjunction(allSynced :: allIdle :: allInvs)), post))
    if (recoveryPost.truep && !guaranteedTermination) return None
    val recoveryCallPost = Sdiae(prog, recoveryPost, ExceptionSpecification.default_dia)

    // the crash uses a fresh copy of the state variables
    val crash = mk_t_f_conjunction(crashpred :: (submachines map (_.crash.getCrashWithDomain)))
    val patsForbs = recoveryCallPost.vars
    // Fresh copies of the state stand for the values before the crash: the crash predicate's old
    // references and the invariants are moved onto these copies, and so are the old references in
    // the recovery formula.
    val beforecrashvars = kiv.signature.defnewsig.new_xov_list(state, patsForbs, patsForbs, true)
    val crashprecond = crash.replold(state, beforecrashvars)
    val invbeforecrash = allInvs map (_.subst(state, beforecrashvars, false, false))
    val recoverinv_flex = Seq(crashprecond :: invbeforecrash,
              List(recoveryCallPost.replold(state, beforecrashvars)))
    Some(Theorem(thmName, static_seq(recoverinv_flex), Nil, ""))
  }

  /**
   * Builds pre-invariants and precondition |- call-formula(post). For non-axioms the post is an
   * implication from established old invariants and established postcondition to the new
   * invariants and strengthened post and guarantee; axioms conjoin the old invariants with the
   * full contract. Reduced non-axioms use a box formula with the default box exceptions, the rest
   * a diamond formula with the user throws clause plus the default exceptions. With isAxiom set,
   * the obligation is always built.
   */
  private def genInvPO(decl: CategorizedDeclaration, isAxiom: Boolean, name: Anydeclaration => String): Option[Theorem] = {
    val optype = decl.decl.decltype
    val generateInvPO = optype match {
      case _: InitializationOperation | _: RecoveryOperation => false
      case InterfaceOperation | _: InternalOperation1 => (isSequentialASM && guaranteedTermination) || dataasmtype.strengthens
      case op: AuxiliaryOperation0 => (isSequentialASM || dataasmtype.strengthens) && (op.withInvariants || decl.strengthensPostContract)
      case _: GeneratedOperation => false
    }

    // isAxiom forces generation even when the operation type alone would not need an obligation.
    if (!generateInvPO && !isAxiom) return None

    val proc = decl.proc
    val fpl  = decl.fpl
    val apl = Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)
    val call = Call(proc, apl)

    val contract = decl.decl.contract
    val exceptions = {
      if (isReducedASM && !isAxiom)
        ExceptionSpecification.default_box
      else {
        val userThrowsClause = (contract map (_.throws)).toList.flatten
        userThrowsClause ::: ExceptionSpecification.default_dia
      }
    }

    val oldInvs = relevantInvs(optype, EstablishedFormulas)
    val newInvs = relevantInvs(optype, StrengthenedFormulas)
    val allInvs = relevantInvs(optype, AllFormulas)

    val postconds = {
      if (isAxiom) {
        // Var parameters that the program never assigns, plus the thread id, must keep their
        // values. Example: var parameters x and y, a program assigning only x and thread id t give
        // the equations t = old t and y = old y.
        val nonasgvars = primitive.detunion_eq(threadid.toList, fpl.fvarparams diff decl.prog.asgvars)
        val nonasgeqs = mk_equation(nonasgvars, nonasgvars map OldXov)
        (decl.decl.post :: DataASMType.toPrePostFormula(decl.decl.guar) :: nonasgeqs) flatMap (_.split_conjunction)
      }
      else
        List(decl.decl.strengthenedPost, DataASMType.toPrePostFormula(decl.decl.strengthenedGuar)) flatMap (_.split_conjunction)
    }

    /* Keep only the invariants that share variables with the assigned variables
       (post) resp. the referenced variables (pre) of the declaration. */
    val assignedVars = fpl.fvarparams ++ fpl.foutparams
    // A strengthened invariant enters the post only when it mentions a var or out parameter, since
    // other invariants are not touched by the call's outputs.
    val relevantPostInvs = newInvs filterNot (inv => primitive.disjoint_eq(inv.free, assignedVars))
    // Everything the obligation mentions defines the referenced variables, and only invariants
    // sharing one of them are assumed in the antecedent.
    val referencedVars = (decl.decl.pre :: prePostGuar :: postconds ::: fpl.allparams ::: relevantPostInvs) flatMap (_.free)
    val relevantPreInvs = allInvs filterNot (inv => primitive.disjoint_eq(inv.free, referencedVars))

    val pre = relevantPreInvs :+ decl.decl.pre
    val sguar = {
      // A non-axiom omits the pre/post guarantee when the ASM's explicit guarantee is literally
      // true.
      if (isAxiom || !dataasmtype.explicitGuarantee.truep) prePostGuar.split_conjunction
      else Nil
    }
    val relevantOldInvs = oldInvs filterNot (inv => primitive.disjoint_eq(inv.free, assignedVars))
    // distinct removes formulas that occur both in the postcondition conjuncts and in the
    // guarantee conjuncts.
    val newPosts = relevantPostInvs ::: (postconds ::: sguar).distinct
    val post = if (isAxiom) {
      mk_t_f_conjunction(relevantOldInvs ::: newPosts)
    } else {
      mk_t_f_imp(mk_t_f_conjunction(relevantOldInvs :+ decl.decl.establishedPost),
                 mk_t_f_conjunction(newPosts))
    }
    val callFma =
      if (isReducedASM && !isAxiom) Boxe (call, post, exceptions)
      else Sdiae(call, post, exceptions)

    val seq = Seq(pre, List(callFma))
    // Old-value references in the post are renamed to fresh variables avoiding every sequent
    // variable; equations between them are added to the antecedent before replold runs over the
    // whole sequent.
    val oldvars = post.oldvars
    val newoldvars = kiv.signature.defnewsig.new_xov_list(oldvars, seq.vars, seq.vars, false)
    val oldvareqs = mk_equation(newoldvars, oldvars)
    val new_seq_old = Seq(seq.ant++oldvareqs, seq.suc).replold(oldvars, newoldvars)
    Some(Theorem(name(decl.decl), static_seq(new_seq_old), Nil, ""))
  }

  // --- Crash-neutrality proof obligations
  def genCrashNeutralPOs: List[Theorem] = {
    // Only final ASMs with crash neutrality switched on and a crash predicate are checked; in a
    // non-atomic ASM only sequential and unguarded atomic declarations are.
    if (!isFinalASM || !crashSpec.withcrashneutrality || crashSpec.crashpred.isEmpty) Nil
    else {
      val crashNeutralDecls = {
        if (isAtomicASM) categorizedDecls
        else categorizedDecls filter (decl =>
             decl.sequentialp ||
             (decl.atomicp && !decl.isGuarded))
      }
      crashNeutralDecls flatMap genCrashNeutralPO
    }
  }

  /*  Generates a diamond formula that tells that the program can express the prime formula which
      occurs in the notion of crash-neutrality.
  */
  private def genCrashNeutralPO(decl: CategorizedDeclaration): Option[Theorem] = {
    if (!crashSpec.withcrashneutrality || crashSpec.crashpred.isEmpty) {
      return None
    }

    if (!decl.isRecovery && !decl.isInterface && !decl.isInternal) return None

    val crashPred = crashSpec.getCrashWithDomain
    val crashFree = crashPred.free
    val fpl = decl.fpl
    // flatMap binds more loosely than :::, so it collects the free variables of the whole
    // concatenated list, and the fresh variables avoid all of them.
    val forbidden = fpl.allparams ::: crashFree ::: (decl.decl.pre :: allInvs) flatMap (_.free)
    val afterCrashVars = kiv.signature.defnewsig.new_xov_list(crashFree, forbidden, forbidden, true)
    val crashAfterCall = crashPred.repl(crashFree, afterCrashVars, false)
    val guard =
      decl.prog match {
        case aprog: Atomic if !aprog.simplebxp.truep => List(aprog.simplebxp)
        case _ => Nil
      }
    val call = Diae(Call(decl.proc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)),
      crashAfterCall, ExceptionSpecification.default_dia)
    val seq = Seq(decl.decl.pre :: (allInvs :+ crashAfterCall) ::: guard, List(call))
    val newSeq = seq.replold(crashAfterCall.oldvars, crashFree)

    Some(Theorem("crash-neutral-"+decl.decl.declname, static_seq_specvars(newSeq, specvars), Nil, ""))
  }

  // --- Synced invariant proof obligations
  // During the execution of any program, there are possible crashes, and
  // the remaining machine needs to be in a synced state.
  // Furthermore, the re-execution restriction needs to be ensured as a box-property.
  def genSyncedPOs: List[Theorem] = {
    // A trivially true crash predicate with domain means no crashes occur, so no synced
    // obligations are produced.
    if (crashSpec.getCrashWithDomain.truep) return Nil

    val syncedPOs =
      if (crashSpec.introducingsynced) categorizedDecls flatMap genSyncedPO
      else Nil

    val syncedRestrPOs =
      if (!crashSpec.reexecrestriction.truep) categorizedDecls flatMap genSyncedRestrPO
      else Nil

    syncedPOs ++ syncedRestrPOs
  }

  /**
   * Two fresh state copies are made: one for the state after a crash and a temporary one. Each
   * crash predicate gets its old references mapped to the temporary copy, its state variables
   * mapped to the after-crash copy, and the temporary copy mapped back to the state. The
   * antecedent assumes the call can end in such a crash, and the succedent requires a diamond to
   * the crash predicate with domain plus the re-execution restriction, or the crash without domain
   * itself.
   */
  private def genSyncedPO(decl: CategorizedDeclaration): Option[Theorem] = {
    val crashpred = crashSpec.getCrashWithDomain
    if (crashpred.truep || !crashSpec.introducingsynced ||
        (!decl.isInterface && !decl.isInternal)) return None

    val forbs = decl.fpl.allparams ++ state
    val fullstateAfter = kiv.signature.defnewsig.new_xov_list(state, forbs, forbs, true)
    val forbs1 = fullstateAfter ++ forbs
    val fullstate_before_tmp = kiv.signature.defnewsig.new_xov_list(state, forbs1, forbs1, true)

    val crashpred1 = crashSpec.getCrashWithoutDomain.replold(state, fullstate_before_tmp).repl(state, fullstateAfter, false).repl(fullstate_before_tmp, state, false)
    val crashpred2 = crashpred.replold(state, fullstate_before_tmp).repl(state, fullstateAfter, false).repl(fullstate_before_tmp, state, false)

    val fullstate_before_after_diff = fullstate_before_tmp

    val stateeqs = mk_equation(fullstate_before_after_diff,state)  //state_after = state
    val restr_olds = fullReexecRestriction.oldvars
    // Each variable with an old reference in the restriction must be in state; its position
    // selects the matching temporary copy, e.g. state [a,b] with copy [a1,b1] turns old b into b1.
    val restr_repls = (restr_olds map (x => fullstate_before_after_diff(primitive.indexOf_eq[Xov](state, x))))
    val restriction = fullReexecRestriction.replold(restr_olds, restr_repls)
    val call = Call(decl.proc, Apl(decl.fpl.fvalueparams, decl.fpl.fvarparams, decl.fpl.foutparams))

    val seq = Seq(decl.decl.pre :: Diae(call, mk_t_f_conjunction(crashpred1 :: stateeqs), ExceptionSpecification.default_dia) :: allInvs,
      List(Diae(call, mk_t_f_con(crashpred2,restriction), ExceptionSpecification.default_dia), crashpred1))
    Some(Theorem("synced-"+decl.decl.declname, static_seq_specvars(seq, specvars), Nil, ""))
  }

  /**
   * The call runs on a fresh copy state0 of the state, fixed to the current state by equations,
   * and must satisfy in every final state: if the system is not synced over state0, the full
   * re-execution restriction holds, with old references again chosen by state position.
   */
  private def genSyncedRestrPO(decl: CategorizedDeclaration): Option[Theorem] = {
    val crashPredWithDomain = crashSpec.getCrashWithDomain
    if (crashPredWithDomain.truep || crashSpec.reexecrestriction.truep) return None
    if (!decl.isInterface && !decl.isInternal) return None

    val forbs = decl.fpl.allparams ++ state
    val state0 = kiv.signature.defnewsig.new_xov_list(state, forbs, forbs, true)

    /* The call uses fresh copies of the state variables. */
    val subst: Map[Xov, Xov] = (state zip state0).toMap.withDefault(identity)
    val apl = Apl(decl.fpl.fvalueparams map subst, decl.fpl.fvarparams map subst, decl.fpl.foutparams map subst)
    val call = Call(decl.proc, apl)

    val fixstateEqs = mk_equation(state0, state)
    val fullReexecRestr = mk_t_f_conjunction(crashSpec.reexecrestriction :: (submachines map (_.crash.reexecrestriction)))
    val restrolds = fullReexecRestr.oldvars
    val restrepls = (restrolds map (x => state0(primitive.indexOf_eq[Xov](state, x))))
    val restriction = fullReexecRestr.replold(restrolds, restrepls)
    val postFma = mk_t_f_imp(mk_t_f_neg(allSynced.repl(state,state0,false)), restriction)
    val diaFma = Boxe (call, postFma, ExceptionSpecification.default_dia)
    val seq1 = Seq(decl.decl.pre :: fixstateEqs ::: allInvs, List(diaFma))
    Some(Theorem("synced-restriction-"+decl.decl.declname, static_seq_specvars(seq1, specvars), Nil, ""))
  }

  // --- Rely/guarantee proof obligations
  private def genRelyGuaranteePO(decl: CategorizedDeclaration, isAxiom: Boolean,
                                 name: Anydeclaration => String): Option[Theorem] = {
    // Interface and internal declarations, auxiliary ones with invariants, and auxiliary ones that
    // strengthen the post or establish atomic guards qualify, in a concurrent ASM only. In a
    // reduced ASM the declaration or the ASM must also strengthen something.
    val generateRgPO = (decl.isInterface ||
                        decl.isInternal ||
                        decl.isAuxiliaryWithInvs ||
                        (decl.isAuxiliary && (decl.strengthensPost || decl.establishesAtomicGuards))) &&
                       isConcurrentASM &&
                       (!isReducedASM || dataasmtype.strengthens || decl.strengthensPost || decl.establishesAtomicGuards)
    if (!generateRgPO && !isAxiom) return None

    // Reached only for concurrent ASMs or axiom calls from genDeclAxioms and genConcDeclPOs, which
    // check isConcurrentASM first.
    val theThreadId = threadid.get
    val isAux = decl.isAuxiliary
    val fpl = decl.fpl
    val call = Call(decl.proc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams))
    val callPre = decl.decl.pre
    val callGuar = decl.decl.guar
    val callPost = if (isAxiom) decl.decl.post else decl.decl.strengthenedPost
    val estCallPost = if (isAxiom) true_op else decl.decl.establishedPost
    val optype = decl.decl.decltype
    // For an internal operation with a nontrivial runsWhen condition, deadlock freedom is
    // strengthened: if this is the only thread, or some other thread satisfies deadlock freedom,
    // then the operation must not be blocked.
    val deadlockFreedom = optype match {
      case optype: InternalOperation1 if !optype.runsWhen.truep =>
        val nonBlocked = optype.runsWhen
        val tid0 = rgiDefs.staticThreadId
        val noOtherThread = mk_t_f_all(List(tid0), Eq(tid0, theThreadId))
        val otherThreadRuns =
          mk_t_f_ex(List(tid0), mk_t_f_con(Neg(Eq(tid0, theThreadId)),
                                           dataasmtype.deadlockfreedom.repl(List(theThreadId), List(tid0), false)))
        mk_t_f_con(dataasmtype.deadlockfreedom,
                   mk_t_f_imp(mk_t_f_dis(noOtherThread, otherThreadRuns), nonBlocked))
      case _ =>
        dataasmtype.deadlockfreedom
    }
    // A declaration bound to a fixed thread id adds the equation between the thread variable and
    // that id as an extra invariant.
    val tidInv = decl.decl.decltype.threadId match {
      case None => true_op
      case Some(optid) => Eq(theThreadId, optid)
    }

    val rgThm = genRelyGuaranteePO(theThreadId, call, callPre, callGuar, deadlockFreedom, estCallPost, callPost,
                                   name(decl.decl), isAxiom, isAux, tidInv)
    Some(rgThm)
  }

  /**
   * Builds the rely-guarantee diamond theorem. The post (established post implies post) is fixed
   * to call-time values: its input variables and old references get fresh static copies with
   * equations in the antecedent. Rely, guarantee and invariants come from the full scope for
   * axioms and the strengthened scope otherwise, with invariants cut down by filterInvariants.
   * Non-axioms also assume always-formulas of the established rely, guarantee and invariants. The
   * theorem carries the tl tag.
   */
  private def genRelyGuaranteePO(theThreadId: Xov, call: Call, callPre: Expr, callGuar: Expr,
                                 deadlockfreedom: Expr, estCallPost: Expr, callPost: Expr,
                                 name: String, isAxiom: Boolean, isAux: Boolean,
                                 additionalInv: Expr = true_op): Theorem = {
    // Input variables are the free variables of value parameters other than the thread id and the
    // state; output variables are the var and out parameters' top variables outside the state.
    val inputVars = primitive.detdifference[PExpr](call.apl.avalueparams, threadid.toList ++ state) flatMap (_.toExpr.free)
    val outputVars = primitive.detdifference_eq((call.apl.avarparams ++ call.apl.aoutparams) map (_.top_fctvar), state)

    val combPost = mk_t_f_imp(estCallPost, callPost)
    val oldvars = combPost.oldvars
    val postInput1 = primitive.detintersection_eq(combPost.free, inputVars)
    val staticPostInput = kiv.signature.defnewsig.new_static_xov_list(postInput1 ++ oldvars, specvars, Nil)
    val (staticPostInput1, staticPostInput2) =
      // The fresh static list is split back by length: the first part replaces the input
      // variables, the rest replaces the old-value references.
      staticPostInput.splitAt(postInput1.length)
    val postInputEqs = mk_equation(postInput1 ++ oldvars, staticPostInput1 ++ staticPostInput2)
    val newPost =
      combPost.replold(oldvars, staticPostInput2).repl(postInput1, staticPostInput1, false)
    val newPostIdle =
      if (isAux) newPost
      else {
        // Axioms require the full idle condition afterwards; theorems only require that
        // established idleness implies idleness. Auxiliary operations get no idle conjunct at all.
        val postIdle = if (isAxiom) fullIdle else mk_t_f_imp(establishedIdle, idle)
        mk_t_f_con(newPost, postIdle)
      }

    val rgiOption =
      if (isAxiom) AllFormulas
      else StrengthenedFormulas
    val relyFma = rgiDefs.genRelyfma(rgiOption, outputVars)
    val guarFma = rgiDefs.genGuarfma(callGuar, rgiOption, isAxiom, simpleGuarantee, isReducedASM)
    val invariantsRG = rgiDefs.genInvfmas(rgiOption)
    val invariantsPre = rgiDefs.genInvfmas(AllFormulas)

    // An invariant is included in the RG PO if it shares variables with the interesting variables
    val initialInterestingVars = primitive.detunion_eq(List(theThreadId),
                                   primitive.detunion_eq(primitive.detunion_eq(call.apl.allparams flatMap (_.toExpr.free),
                                                                               relyFma.free),
                                                         guarFma.free))
    val (reducedInvariantsRG, interestingVars) = filterInvariants(additionalInv :: invariantsRG, initialInterestingVars)
    val (reducedInvariantsPre, _) = filterInvariants(additionalInv :: invariantsPre, initialInterestingVars)
    // Variables pulled in only through invariants, not through the thread id, the parameters or
    // the state, count as uninteresting and are removed from the rely-guarantee variable list.
    val uninterestingVars = primitive.detdifference_eq(interestingVars, primitive.detunion_eq(List(theThreadId), primitive.detunion_eq(
      call.apl.allparams flatMap (_.toExpr.free), state)))

    val rgVl = primitive.detdifference_eq((theThreadId :: state ::: outputVars).distinct, uninterestingVars)

    // Non-auxiliary calls also assume full idleness beforehand; literal true conjuncts are
    // dropped.
    val pres = if (isAux) callPre.split_conjunction filter (!_.truep) else (fullIdle :: callPre.split_conjunction) filter (!_.truep)

    val invFma = mk_t_f_conjunction(reducedInvariantsRG)
    val rgFma =
      mkrgdia(rgVl, relyFma, guarFma, invFma, deadlockfreedom,
              call, newPostIdle, ExceptionSpecification.default_dia)

    val established =
      if (isAxiom) Nil
      else {
        val estRelyFma = rgiDefs.genRelyfma(EstablishedFormulas, outputVars)
        val estGuarFma = rgiDefs.genGuarfma(callGuar, EstablishedFormulas, isAxiom, simpleGuarantee, isReducedASM)
        val estInvFmas = rgiDefs.genInvfmas(EstablishedFormulas)
        val primeFmas = estInvFmas map (_.prime_plfma)
        val dprimeFmas = estInvFmas map (_.dprime_plfma)
        val estFma = mk_t_f_conjunction(estRelyFma :: estGuarFma :: estInvFmas ::: primeFmas ::: dprimeFmas)
        // The always-formula is added only when the established part is not trivially true.
        if (estFma.truep) Nil else List(Alw(estFma))
      }

    val staticThreadId = kiv.signature.defnewsig.new_static_xov_list(List(theThreadId), specvars, Nil).head
    // With the simple guarantee, the antecedent states that a fresh static thread id differs from
    // the current one.
    val ant = if (simpleGuarantee) List(Neg(Eq(staticThreadId, theThreadId))) else Nil
    Theorem(name,
      Seq(ant ++ pres ++ established ++ reducedInvariantsPre ++ postInputEqs, List(rgFma)), List("tl"), "")
  }

  // -- Program proof obligations for ownership calls
  def genOwnershipCallPOs: List[Theorem] = {
    // Only concurrent ASMs with at least one concurrent declaration get ownership-call
    // obligations.
    if (!isConcurrentASM || isAtomicASM) return Nil

    val theThreadId = threadid.get

    // The procedures are gathered from the current data ASM and all of its submachines.
    val allDecls = decllist ::: (submachines flatMap (_.decllist))
    val calls = new Calls(allDecls map (_.declprocdecl), decllist map (_.declprocdecl.proc),
                          threadid, state, submachines)

    val callPOs =
      // Without an owner sort no obligations arise; with one, the programs of concurrent and
      // guarded atomic declarations are scanned for call obligations.
      dataasmtype.owner map {
        ownersort =>
          val ownership = new Ownership(dataasmtype.exprownershiphierarchy, dataasmtype.asmownershiphierarchy,
            dataasmtype.invariantexpressions, calls, threadid.get, ownersort, submachines, specvars)
          categorizedDecls flatMap {
            decl =>
              if (!decl.concurrentp && !decl.isGuarded) Nil
              else ownership.callPOs(decl.prog)
          }
      } getOrElse Nil

    // Duplicate call obligations are removed before numbering, so each distinct obligation yields
    // one theorem.
    genOwnershipCallPOs(callPOs.distinct)
  }

  private def genOwnershipCallPOs(callPOs: List[CallProofObligation]): List[Theorem] = {
    if (!isConcurrentASM) return Nil

    val theThreadId = threadid.get

    val thys =
      callPOs.zipWithIndex map {
        case (CallProofObligation(pre, call, inv), index) =>
          // Each obligation's pre and inv are passed as the call's precondition and guarantee,
          // with false deadlock freedom and a true post; names count up from owner-call-0 in list
          // order.
          genRelyGuaranteePO(theThreadId, call, pre, inv, false_op, true_op, true_op,
                             s"owner-call-$index", false, false, true_op)
      }

    thys
  }

  // --- Pre stable proof obligations
  def genPreStablePOs: List[Theorem] = {
    // Atomic and reduced ASMs have no pre-stability obligations.
    if (isAtomicASM || isReducedASM) return Nil

    // The full rely over all formulas is unprimed before use, matching the primed invariants and
    // precondition in the sequent.
    val fullRely = PredLogicPOs.unprimeExpr(rgiDefs.rely(AllFormulas))

    val preconds = {
      // Interface declarations sharing one nontrivial precondition share one obligation; every
      // precondition in the list is a key of the grouping below.
      val precondInterface = categorizedDecls filter (_.isInterface) filterNot (_.decl.pre.truep)
      val preconds = (precondInterface map (_.decl.pre)).distinct
      val groupedPreconds = precondInterface groupBy (_.decl.pre)

      val stablePOs =
        for (pre <- preconds) yield {
          // Free variables of the precondition outside the state are exempt from priming, so only
          // state parts must stay stable under the rely.
          val exceptions = (primitive.detdifference_eq(pre.free, state)).toSet
          val idleFmas = if (fullIdle.truep) Nil else List(fullIdle)
          val seq = Seq(pre :: idleFmas ++ allInvs ++ (fullRely :: (allInvs map (primeExpr(_)))), List(primeExpr(pre, exceptions)))
          val name =
            (for (decl <- groupedPreconds(pre)) yield decl.decl.declname).sorted.mkString("-")
          Theorem(s"pre-stable-$name", static_seq_specvars_step(seq, specvars), Nil, "")
        }

      stablePOs
    }

    preconds
  }

  // --- Guarantee transitive proof obligations
  def genGuaranteeTransPOs: List[Theorem] = {
    // Produced only for concurrent ASMs that strengthen the guarantee; theorems are numbered
    // guar-trans-0, guar-trans-1 and so on across all qualifying declarations.
    if (!isConcurrentASM || !dataasmtype.strengthensGuarantee) return Nil

    val theThreadId = threadid.get
    val staticThreadId = kiv.signature.defnewsig.new_static_xov_list(List(theThreadId), specvars, Nil).head
    val guarTransPOs = categorizedDecls flatMap (d => genGuaranteeTransPO(d, theThreadId, staticThreadId))
    guarTransPOs.zipWithIndex map {
      case (seq, index) => Theorem(s"guar-trans-$index", seq, Nil, "")
    }
  }

  private def genGuaranteeTransPO(decl: CategorizedDeclaration,
                                  theThreadId: Xov,
                                  staticThreadId: Xov): Option[Seq] =
    // Only interface and internal declarations with a nontrivial guarantee over all formulas yield
    // a sequent.
    if (!decl.isInterface && !decl.isInternal) None
    else {
      // The guarantee formula over all formulas.
      val guarFma =
        rgiDefs.declGuarantee(decl.decl.guar, AllFormulas, simpleGuarantee, isReducedASM)

      if (guarFma.truep) None
      else {
        val ant =
          if (simpleGuarantee) List(Neg(Eq(staticThreadId, theThreadId)))
          else Nil

        // Conjuncts of the form x' = x or x' <-> x (in either order) are removed from the guarantee.
        val guarConjs = guarFma.split_conjunction
        // Conjuncts stating that a variable keeps its value are dropped before the transitivity
        // check, e.g. x' = x and y' >= y keeps only y' >= y.
        val filteredGuarConjs = guarConjs filterNot {
          case Eq(Prime(l), r: Xov) => l == r
          case Eq(l: Xov, Prime(r)) => l == r
          case Equiv(Prime(l), r: Xov) => l == r
          case Equiv(l: Xov, Prime(r)) => l == r
          case _ => false
        }
        val reducedGuarfma = mk_t_f_conjunction(filteredGuarConjs)
        // The thread id is excluded from priming, and with the simple guarantee the antecedent
        // assumes a differing static thread id.
        Some(predicateTransitivePO (primeExpr(reducedGuarfma, Set(theThreadId)), specvars, ant))
      }
    }
}
