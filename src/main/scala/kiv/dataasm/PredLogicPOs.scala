/*
 * Builds proof obligations (Theorems wrapping sequents) about predicate-logic properties of a data
 * ASM. These cover reflexivity and transitivity of two-state predicates, crash-predicate
 * compatibility of submachines, deadlock freedom, idle stability, ownership guarantees,
 * injectivity of access expressions, and invariant expressions kept under the rely. The companion
 * object supplies priming and unpriming plus generic reflexivity and transitivity sequents. The
 * class reads its constructor fields, and genProofObligations concatenates what each generator
 * returns, turning optional results into lists. Every generator except genSyncedPOs and
 * genInvariantExpressionPOs first checks for a thread id and returns nothing for sequential
 * machines.
 */
package kiv.dataasm

import kiv.expr._
import kiv.printer.prettyprint._
import kiv.proof.Seq
import kiv.spec.{CrashSpecification, DataASMSpec5, DataASMType, Theorem}
import kiv.signature.{defnewsig, globalsig}
import kiv.util._
import kiv.basic.{Brancherror, Typeerror}
import kiv.util.primitive.{detintersection_eq, detunion_eq, disjoint_eq, remove}

/**
 * Methods related to the generation of proof obligations about predicate logic properties.
 */
object PredLogicPOs {
  /**
   * Creates a sequent that asserts the reflexivity of a two-state predicate:
   * primed and double-primed variables are replaced by their unprimed versions.
   */
  def predicateReflexivePO(pred: Expr, specvars: List[Xov]) : Seq = {
    val allvars = pred.allvars
    // Blocked becomes false, and each x' and x'' becomes x, so a predicate like x' <= x'' turns
    // into x <= x.
    val mapping = (Blocked, globalsig.false_op) :: allvars.flatMap(variable => {
      List((Prime(variable), variable), (Dprime(variable), variable))
    })
    val refl = pred.mapping_apply_expr(mapping)
    // The reflexive instance goes into the succedent with an empty antecedent, and specvars is
    // passed on to the static-sequent construction.
    MakeStaticSeq.static_seq_specvars(Seq(List(), List(refl)), specvars)
  }

  /**
   * Creates a sequent that asserts the transitivity of a two-state predicate:
   * P(s0, s1) & P(s1, s2) -> P(s0, s2), using fresh static variables for the three states.
   */
  def predicateTransitivePO(pred: Expr, specvars: List[Xov], ant: List[Expr] = List()): Seq = {
    // Only flexible variables get renamed; the static ones are kept as they are and listed as
    // forbidden names for the fresh copies.
    val (vars, staticvars) = pred.allvars.partition(_.flexiblep)
    // Each later fresh list also forbids the lists made before it, so the three state copies s0,
    // s1 and s2 never share a variable.
    val vars0 = defnewsig.new_static_xov_list(vars, specvars, staticvars)
    val vars11 = defnewsig.new_static_xov_list(vars, specvars, staticvars ++ vars0)
    val vars2 = defnewsig.new_static_xov_list(vars, specvars, staticvars ++ vars0 ++ vars11)
    // x' maps to its s0 copy and x'' to its s1 copy; for x' <= x'' this gives x0 <= x1, then x1 <=
    // x2 and x0 <= x2 below.
    val mapping01 = make_prime_mapping(vars, vars0) ++ make_dprime_mapping(vars, vars11)
    val rely01 = pred.mapping_apply_expr(mapping01)
    val mapping12 = make_prime_mapping(vars, vars11) ++ make_dprime_mapping(vars, vars2)
    val rely12 = pred.mapping_apply_expr(mapping12)
    val mapping02 = make_prime_mapping(vars, vars0) ++ make_dprime_mapping(vars, vars2)
    val rely02 = pred.mapping_apply_expr(mapping02)
    // The sequent is ant ⊢ (rely01 ∧ rely12) → rely02. Unlike the reflexive PO, it is returned
    // without the specvars static-sequent wrapping.
    Seq(ant, List(formulafct.mk_t_f_imp(formulafct.mk_t_f_con(rely01, rely12), rely02)))
  }

  /**
   * zip pairs variables by position and stops at the shorter list.
   */
  private def make_prime_mapping(flex: List[Xov], static: List[Xov]): List[(Prime,Xov)] =
    flex.map(Prime(_)) zip static

  private def make_dprime_mapping(flex: List[Xov], static: List[Xov]): List[(Dprime,Xov)] =
    flex.map(Dprime(_)) zip static

  /**
   * Adds primes to an expression: flexible variables become primed, primed variables become double-primed.
   * Static variables, the given exceptions and quantified variables are not primed.
   */
  def primeExpr(e: Expr, exceptions : Set[Xov] = Set()) : Expr = e match {
    // Instantiated operators carry no state and are returned unchanged.
    case eop : InstOp => eop
    case xov: Xov => if (xov.flexiblep && !exceptions.contains(xov)) Prime(xov) else xov
    // A primed variable moves one state on, to double-primed. A double-primed input has no case
    // and reaches the error below.
    case Prime(xov) => if (!exceptions.contains(xov)) Dprime(xov) else Prime(xov)
    case Ap(fct, tl) => Ap(primeExpr(fct,exceptions), tl.map(t => primeExpr(t,exceptions)))
    // Bound variables join the exceptions, so occurrences bound by the quantifier stay unprimed in
    // the body.
    case All(vl, fma) => All(vl, primeExpr(fma, exceptions ++ vl.toSet))
    case Ex(vl, fma) => Ex(vl, primeExpr(fma, exceptions ++ vl.toSet))
    case _ => throw Typeerror(List(xformat("Unkown Expr in ConcurrentPOs.unprimeExpr: ~A".replace("unprimeExpr", "primeExpr"), e)))
  }

  /**
   * Removes primes from an expression. This is the reverse operation of primeExpr;
   * unprimed flexible variables that are not exceptions are rejected.
   */
  def unprimeExpr(e : Expr, exceptions : Set[Xov] = Set()) : Expr = e match {
    case eop : InstOp => eop
    // Static variables and exceptions pass through. An unprimed flexible variable matches no case
    // and raises the Typeerror.
    case xov : Xov if !xov.flexiblep || exceptions.contains(xov) => xov
    case Prime(xov) => if (!exceptions.contains(xov)) xov else Prime(xov)
    // Double-primed becomes primed, which undoes the second step of primeExpr.
    case Dprime(xov) => if (!exceptions.contains(xov)) Prime(xov) else Dprime(xov)
    case Ap(fct, tl) => Ap(unprimeExpr(fct,exceptions), tl.map(unprimeExpr(_, exceptions)))
    case All(vl, fma) => All(vl, unprimeExpr(fma, exceptions ++ vl.toSet))
    case Ex(vl, fma) => Ex(vl, unprimeExpr(fma, exceptions ++ vl.toSet))
    case _ => throw Typeerror(List(xformat("Unkown Expr in ConcurrentPOs.unprimeExpr: ~A", e)))
  }
}

/**
 * Holds a machine's configuration. Its generators read these fields only and keep no other state.
 */
class PredLogicPOs(val threadid: Option[Xov], val state: List[Xov], val dataasmtype: DataASMType,
                   val submachines: List[DataASMSpec5], val crashSpec: CrashSpecification, val specvars: List[Xov], val rgiDefs: RGIDefinitions) {
  import PredLogicPOs._
  import OwnershipTree.createOwnershipTrees

  /**
   * A machine counts as sequential exactly when no thread id is given.
   */
  val isSequentialASM = threadid.isEmpty
  val isConcurrentASM = !isSequentialASM

  /** Generates all POs related to predicate logic properties (not to be confused with temporal properties) */
  def genProofObligations: List[Theorem] = {
    // The result list keeps this order: synced, rely, ownership, idle, deadlock and
    // invariant-expression POs.
    genSyncedPOs ::: genRelyPOs ::: genOwnershipPOs ::: genIdleStablePO.toList ::: genDeadlockfreePO.toList ::: genInvariantExpressionPOs
  }

  /** Generates POs for the reexecution restriction and for the crash predicates of submachines when a submachine defines synced predicates. */
  def genSyncedPOs : List[Theorem] = {
    val crashpredWithDomain = crashSpec.getCrashWithDomain
    // Conjoins the machine's own reexecution restriction with every submachine's restriction.
    val fullReexecRestr = formulafct.mk_t_f_conjunction(crashSpec.reexecrestriction :: submachines.map(_.crash.reexecrestriction))

    // Submachines whose synced predicate is true count as crash-only, and the others as synced.
    val (crashOnlySubmachines, syncedSubmachines) = submachines.partition(_.crash.syncedpred.truep)
    // At most one submachine may define a synced predicate; with two or more, no POs are built.
    if (syncedSubmachines.size > 1) {
      throw Typeerror("Error in PredLogicPOs.genSyncedPOs: More than one submachine defines synced predicates!")
    }

    // The restriction POs are built only when both the machine's crash predicate with domain and
    // its own restriction are non-trivial. They still cover the full conjunction.
    val syncedRestrPOs = if (crashpredWithDomain != globalsig.true_op && crashSpec.reexecrestriction != globalsig.true_op) {
      // The restriction is turned into a step formula without a thread id and then primed before
      // the two-state sequents are built.
      val restrStepFma = primeExpr(DataASMType.toStepFormula(fullReexecRestr, None))
      val restrReflPO = predicateReflexivePO(restrStepFma, specvars)
      val restrTransPO = predicateTransitivePO(restrStepFma, specvars)
      List(Theorem("synced-restriction-refl", restrReflPO, List(), ""),
           Theorem("synced-restriction-trans", restrTransPO, List(), ""))
    } else {
      List()
    }

    val crashSubmachinePOs = if (syncedSubmachines.isEmpty) List()
    // Without synced submachines no compatibility POs are generated
    else crashOnlySubmachines.flatMap(submachine => {
      // A submachine without a crash predicate is treated as true and contributes no PO.
      val subCrashpred = submachine.crash.crashpred.getOrElse(globalsig.true_op)
      if (subCrashpred == globalsig.true_op) {
        List()
      } else {
        val substate = submachine.state
        // Two fresh copies of the substate stand for two states; the second copy also avoids the
        // first.
        val beforestate0 = defnewsig.new_xov_list(substate, substate, substate, true)
        val beforestate1 = defnewsig.new_xov_list(substate, substate ++ beforestate0, substate ++ beforestate0, true)

        // replold moves the crash predicate and the invariant onto each copy.
        val crash0 = subCrashpred.replold(substate, beforestate0)
        val crash1 = subCrashpred.replold(substate, beforestate1)

        val inv0 = submachine.invariant.replold(substate, beforestate0)
        val inv1 = submachine.invariant.replold(substate, beforestate1)

        // States that the crash predicate on state 0, with the invariant holding in both states,
        // implies the crash predicate on state 1.
        List(Theorem("synced-compatible-" + submachine.name, MakeStaticSeq.static_seq_specvars(Seq(List(crash0, inv0, inv1), List(crash1)), specvars), List(), ""))
      }
    })

    crashSubmachinePOs ++ syncedRestrPOs
  }

  /**
   * Generates POs ensuring:
   * - the reflexivity of the rely relation
   * - the transitivity of the rely relation
   */
  def genRelyPOs: List[Theorem] = {
    // The rely POs are only generated for concurrent machines whose type strengthens.
    if (isConcurrentASM && dataasmtype.strengthens) {
      val fullrely = rgiDefs.genRelyfma(AllFormulas)
      // The string lists are passed as the Theorem's third argument only when rgiPrds is
      // non-empty.
      val reflIfsQ = if (rgiDefs.rgiPrds.nonEmpty) List("s", "ls") else List()
      val transIfsQ = if (rgiDefs.rgiPrds.nonEmpty) List("ss", "lss") else List()
      val relyReflPO = Theorem("rely-refl", predicateReflexivePO(fullrely, specvars), reflIfsQ, "")
      val relyTransPO = Theorem("rely-trans", predicateTransitivePO(fullrely, specvars), transIfsQ, "")
      List(relyReflPO, relyTransPO)
    } else {
      List()
    }
  }

  /** Generates the PO that some thread can run (deadlock freedom), although this is a liveness property. */
  def genDeadlockfreePO: Option[Theorem] = {
    // A runs predicate that is false switches this PO off.
    val runsPred = dataasmtype.deadlockfreedom
    if (isConcurrentASM && !runsPred.falsep) {
      val theThreadid = threadid.get
      val (flexvars, staticvars) = runsPred.free.partition(_.flexiblep)
      // The thread id goes first, with any duplicate removed from the flexible variables, so
      // svars.head is its static copy.
      val vars = theThreadid :: remove(theThreadid, flexvars)
      val svars = defnewsig.new_static_xov_list(vars, specvars, staticvars)
      val invmapping = vars.zip(svars)
      // Every flexible variable, the thread id included, is replaced by its fresh static
      // counterpart.
      val srunspred = runsPred.mapping_apply_expr(invmapping)
      val sthreadid = svars.head
      // Only the thread-id copy is bound existentially; the other static copies stay free in the
      // sequent.
      val srunspred0 = Ex(List(sthreadid), srunspred)
      Some(Theorem("deadlock-free", Seq(List(),List(srunspred0)), List(), ""))
    } else {
      None
    }
  }

  /**
   * If the user has specified an idle predicate, generates a PO ensuring that it is stable
   * under the rely and the invariants.
   */
  def genIdleStablePO: Option[Theorem] = {
    val idlePred = dataasmtype.idle
    if (isConcurrentASM && !idlePred.truep) {
      // Unpriming the rely turns x' and x'' into x and x', giving a relation between the current
      // state and the primed one.
      val fullRely = unprimeExpr(rgiDefs.rely(AllFormulas))
      val allInvs = rgiDefs.genInvfmas(AllFormulas)
      // The antecedent holds idle, the invariants, one rely step and the primed invariants. The
      // succedent is idle in the primed state.
      Some(Theorem("idle-stable", MakeStaticSeq.static_seq_specvars_step(Seq(idlePred :: allInvs ++ List(fullRely) ++ allInvs.map(primeExpr(_)), List(primeExpr(idlePred))), specvars), List(), ""))
    } else {
      None
    }
  }

  /** Generates all POs related to the declared ownership fields and with where statements. */
  def genOwnershipPOs: List[Theorem] = {
    if (!isConcurrentASM) {
      List()
    } else {
      val theThreadid = threadid.get
      val ownerPO = genOwnershipPO(theThreadid)
      val accessformPOs = genAccessformPOs
      ownerPO.toList ::: accessformPOs
    }
  }

  /** Generate ownership POs, which has two functions:
   *  - ensure guarantee relations enforce predicates specified in where-statements
   *  - ensure that the ownee hierarchy is not violated. */
  private def genOwnershipPO(theThreadid: Xov) : Option[Theorem] = {
    // Only fields with a predicate count. Each gives a pre, the predicate on thread id, top
    // variable and its primed form, and a post, the raw owner guarantee.
    val (ownerPres, ownerPosts) = dataasmtype.ownershipfields.filter(_.predicate.nonEmpty).map(field => {
      val field1 = field.field
      field.predicate match {
        case Some(predicate) =>
          val topvar = field1.top_fctvar

          val predguarantee = ExprConstrs.OpAp(predicate, List(theThreadid, topvar, Prime(topvar)))
          val ownerguarantee = RGIDefinitions.ownerRawGuarantee(field, theThreadid, state, dataasmtype.owner.get)

          (predguarantee, ownerguarantee)
        // After the filter above, every field here has a predicate.
        case _ => throw new Brancherror()
      }
    }).unzip

    // Hierarchy entries with predicates are grouped into trees. Each tree gives one conjoined pre
    // of predicate applications and one ownee guarantee as post.
    val (ohierarchyPres, ohierarchyPosts) = createOwnershipTrees(dataasmtype.exprownershiphierarchy.filter(_.predicate.nonEmpty)).map(oTree => {
      val allOwnedExprs = oTree.allOwnerships
      val predGuarantees = allOwnedExprs map { ownedby =>
        ownedby.predicate match {
          case Some(predicate) =>
            val guardedState = ownedby.guardedstate
            val ownerParams = Ownership.ownerPredicateParams(ownedby.owner)
            // The arguments are: thread id, owner parameters, primed owner parameters, then the
            // guarded state and its primed form.
            ExprConstrs.OpAp(predicate, List(theThreadid) ++ ownerParams ++ ownerParams.map(Prime(_)) ++ List(guardedState, Prime(guardedState)))
          case _ => ???
        }
      }
      val hierarchyGuarantee = RGIDefinitions.owneeRawGuarantee(oTree, theThreadid, state, dataasmtype.owner.get)
      (formulafct.mk_t_f_conjunction(predGuarantees), hierarchyGuarantee)
    }).unzip

    // Only invariants sharing a free variable with some ownership field are kept as assumptions.
    val invs = RGIDefinitions.invariants(dataasmtype, submachines, AllFormulas) filterNot (inv => disjoint_eq(inv.free, dataasmtype.ownershipfields flatMap { _.field.free}))
    // The primed invariants describe the state after the step.
    val invsStep = invs map { _.prime_plfma }
    val postFma = formulafct.mk_t_f_conjunction(ownerPosts ++ ohierarchyPosts)

    // No ownership theorem is produced when the combined post is the constant true.
    if (postFma.truep)
      None
    else
      Some(Theorem(s"ownership", MakeStaticSeq.static_seq_specvars_step(Seq(invs ::: invsStep ::: ownerPres ::: ohierarchyPres, List(postFma)), specvars), List(), ""))
  }

  /**
   * Generates injectivity POs for the ownership expressions that are not variables: for each such expression
   * and for each pair of them with the same guarded state and depth.
   */
  private def genAccessformPOs : List[Theorem] = {
    // Ownees that are plain variables are left out; only compound access expressions get
    // injectivity POs.
    val accessformOwnedBys = dataasmtype.exprownershiphierarchy.filterNot(_.ownee.xovp)

    // Each same-owner entry yields two theorems, numbered by its position.
    val sameOwnedByPOs = accessformOwnedBys.zipWithIndex flatMap { case (ownedby,idx) => genSameOwnerAccessformPOs(ownedby, idx) }

    // Pairs are formed only within a group sharing guarded state and depth. combinations 2 gives
    // unordered pairs without self-pairs, so three entries in one group give three pairs.
    val depthGuardedStateMap = accessformOwnedBys.groupBy(exprOwnedBy => (exprOwnedBy.guardedstate, exprOwnedBy.depth))
    val ownedByPairs = depthGuardedStateMap.values.toList flatMap { _ combinations 2 }
    // Pair numbering starts at twice the entry count. With two entries, the same-owner names use 0
    // and 1 and the pair names start at 4, so no names clash.
    val startIdx = sameOwnedByPOs.length
    val differentOwnedByPOs = ownedByPairs.zipWithIndex flatMap { case (ownedbys,idx) => genDifferentOwnerAccessformPOs(ownedbys(0), ownedbys(1), startIdx+idx) }

    sameOwnedByPOs ::: differentOwnedByPOs
  }

  private def genSameOwnerAccessformPOs(ownedby: ExprOwnedBy, index: Int) : List[Theorem] = {
    val ownee1 = ownedby.ownee
    val guardedstate1 = ownedby.guardedstate

    val datasort = ownee1.typ
    val forbs = ownee1.free
    // The fresh data variable has the ownee's type and avoids the ownee's free variables.
    val data1 = variables.get_new_var_for_type(datasort, false, specvars, forbs, false)
    val (_, write1) = ownee1.shift_var_term(data1)
    // The static variables of the write get fresh copies so that write2 is an independent second
    // instance.
    val vars1 = write1.vars.filter(_.statxovp)
    val forbs1 = write1.allvars.filter(_.statxovp)
    val vars2 = defnewsig.new_xov_list(vars1, vars1, forbs1, false)
    val write2 = write1.repl(vars1, vars2, false)

    // formulas for injectivity on exprs
    val write12 = write2.subst(List(guardedstate1), List(write1), false, false)
    val write21 = write1.subst(List(guardedstate1), List(write2), false, false)
    val read = ownee1.repl(vars1, vars2, false)
    val writeread = read.subst(List(guardedstate1), List(write1), false, false)
    // The data-variable pair is left out, so only the remaining variables must differ for the
    // instances to count as distinct.
    val neqs = (vars1 zip vars2).filterNot(_._1 == data1).map({ case (var1,var2) => FormulaPattern.Neg(FormulaPattern.Eq(var1, var2)) })

    // If some variable differs and both writes are defined, both orders must give equal results.
    val seqWrite = Seq((formulafct.mk_t_f_disjunction(neqs) :: write1.delta :: write2.delta :: Nil), (FormulaPattern.Eq(write12, write21) :: Nil))
    // A read of the second instance must be unaffected by the first write.
    val seqRead = Seq((formulafct.mk_t_f_disjunction(neqs) :: read.delta :: write1.delta :: Nil), (FormulaPattern.Eq(writeread, read) :: Nil))

    return Theorem(s"accessform-write-$index", MakeStaticSeq.static_seq_specvars_step(seqWrite, specvars), List(), "") ::
           Theorem(s"accessform-read-$index", MakeStaticSeq.static_seq_specvars_step(seqRead, specvars), List(), "") :: Nil
  }

  private def genDifferentOwnerAccessformPOs(ownedby1: ExprOwnedBy, ownedby2: ExprOwnedBy, index: Int) : List[Theorem] = {
    val ownee11 = ownedby1.ownee
    val guardedstate11 = ownedby1.guardedstate
    val ownee21 = ownedby2.ownee
    val guardedstate21 = ownedby2.guardedstate

    val datasort1 = ownee11.typ
    val datasort2 = ownee21.typ
    // data2 also avoids data1, so the two written values stay distinct variables.
    val forbs = detunion_eq(ownee11.free, ownee21.free)
    val data1 = variables.get_new_var_for_type(datasort1, false, specvars, forbs, false)
    val data2 = variables.get_new_var_for_type(datasort2, false, specvars, data1::forbs, false)

    val read1 = ownee11
    val (_, write11) = ownee11.shift_var_term(data1)
    val vars1   = write11.free.filter(_.statxovp)

    // Only variables of the second ownee that clash with the first write's static variables are
    // renamed.
    val conflictVars = detintersection_eq(ownee21.free, vars1)
    val pats1   = detunion_eq(data2::vars1, ownee21.vars)
    val forbs1  = detunion_eq(data2::vars1, ownee21.allvars)
    val vars2   = defnewsig.new_xov_list(conflictVars, pats1, forbs1, false)
    val read2   = ownee21.repl(conflictVars, vars2, false)
    val (_, write21) = read2.shift_var_term(data2)

    // formulas for injectivity on different exprs
    val write12 = write21.subst(List(guardedstate21), List(write11), false, false)
    val write211 = write11.subst(List(guardedstate11), List(write21), false, false)
    val write1read2 = read2.subst(List(guardedstate21), List(write11), false, false)
    val write2read1 = read1.subst(List(guardedstate11), List(write21), false, false)

    // One write theorem and two read theorems, suffixed a and b, share one index.
    val seqWrite = Seq((write11.delta :: write21.delta :: Nil), (FormulaPattern.Eq(write12, write211) :: Nil))
    val seqRead1 = Seq((write11.delta :: read2.delta :: Nil), (FormulaPattern.Eq(write1read2, read2) :: Nil))
    val seqRead2 = Seq((write21.delta :: read1.delta :: Nil), (FormulaPattern.Eq(write2read1, read1) :: Nil))

    return Theorem(s"accessform-write-$index", MakeStaticSeq.static_seq_specvars_step(seqWrite, specvars), List(), "") ::
           Theorem(s"accessform-read-${index}a", MakeStaticSeq.static_seq_specvars_step(seqRead1, specvars), List(), "") ::
           Theorem(s"accessform-read-${index}b", MakeStaticSeq.static_seq_specvars_step(seqRead2, specvars), List(), "") :: Nil
  }

  /** Generates POs that quantified invariant expressions keep their value under the rely. */
  def genInvariantExpressionPOs : List[Theorem] = {
    // Only invariant expressions with quantified variables get a PO, numbered by position among
    // those kept.
    val quantifiedInvExprs = dataasmtype.invariantexpressions.filter(_.quantified.nonEmpty)
    quantifiedInvExprs.zipWithIndex map { case (invariantexpr,index) => {
      // Under one unprimed rely step, the expression must equal its primed form, i.e. keep its
      // value.
      Theorem(s"invariant-expression-$index",
        MakeStaticSeq.static_seq_specvars_step(Seq(List(unprimeExpr(rgiDefs.rely(AllFormulas))), List(FormulaPattern.Eq(invariantexpr.expr, primeExpr(invariantexpr.expr)))), specvars),
        List(), "")
    }}
  }
}
