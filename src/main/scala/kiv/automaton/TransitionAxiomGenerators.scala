package kiv.automaton

import kiv.basic.Typeerror
import kiv.expr._
import kiv.printer.prettyprint
import kiv.prog._
import kiv.spec.Theorem
import kiv.util.primitive._
import kiv.automaton.automatonSpecConstr._
import kiv.expr.FormulaPattern._
import kiv.proof.treeconstrs.mkseq

import scala.collection.mutable
import kiv.expr.exprconstrs.{mkall, mkap, mkex, mkopap}
import kiv.expr.opxovconstrs.{makeop, mkxov}
import kiv.expr.exprfuns.{mkcon, mkeq, mkneg}
import kiv.expr.formulafct.{mk_conjunction, mk_disjunction, mk_t_f_conjunction, mk_t_f_con, mk_t_f_imp}
import kiv.signature.globalsig.{bool_type, false_op, true_op}

/**
  * A transition axiom for a single label: the precondition, the local and global step for each action
  * and the next program counter.
  *
  * @param label The label corresponding to this axiom
  * @param nextLabels The labels following this label in the control flow
  * @param pre The resulting precondition
  * @param lstepfExprs For each action, the resulting local state (lstepf)
  * @param gstepfExprs For each action, the resulting global state (gstepf)
  * @param pc The next label (pcstepf). Type pcType
  *
  */
case class TransitionAxiom(label : String, nextLabels : List[String], pre : Expr, lstepfExprs  : Map[Expr, Expr], gstepfExprs : Map[Expr, Expr],
                           pc : Expr, preOp : Op, lstepfOp : Op, gstepfOp : Op, pcstepfOp : Op, gs : Xov, ls : Xov, a : Xov, pcType : Type)  {

  /**
    * Returns whether the global state is left unchanged.
    * @return True iff every gstepf expression is simply gs.
    */
  def globalStateUnchanged : Boolean = gstepfExprs.forall({case (action, gstepexpr) => gstepexpr == gs})

  /**
   * Each label is a constant of the enumeration pcType with the label's name.
   */
  private def mkpc(label : String) : Expr = makeop(Symbol(label), pcType).toInstOp

  /**
    * @param label Label of a component, i.e. local state.
    * @param action The action of the transition axiom.
    * @return The Expr lstepf(gs, ls, pc, action) where pc is the constant for label.
    */
  def lstepfAp(label : String, action : Expr) = mkopap(lstepfOp, List(gs, ls, mkpc(label), action))
  def gstepfAp(label : String, action : Expr) = mkopap(gstepfOp, List(gs, ls, mkpc(label), action))
  def pcstepfAp(label : String, action : Expr) = mkopap(pcstepfOp, List(gs, ls, mkpc(label), action))

  private def preTheorem : Theorem = mkPreTheorem(label, pre)
  def mkPreTheorem(label : String, expr : Expr) : Theorem = {
    // Throws Typeerror unless the expression's type is bool_type.
    if(expr.typ ne bool_type) throw new Typeerror(List("Expression for precondition must be of type boolean!"))
    Theorem("pre-" + label, mkseq(Nil, List(mkeq(mkopap(preOp, List(gs, ls, mkpc(label), a)), expr))), List("s", "ls"), "")
  }
  /**
   * A suffix is added only when several actions exist, e.g. "lstepf-L-0", "lstepf-L-1" in map
   * order; a single action gives "lstepf-L".
   */
  private def lstepfTheorems : Map[Expr, Theorem] = lstepfExprs.zipWithIndex.map({case ((action, lstepf), index) =>
    val ind = if(lstepfExprs.size > 1) "-" + index else ""
    (action, Theorem("lstepf-" + label + ind, mkseq(Nil, List(mkeq(lstepfAp(label, action), lstepf))), List("s", "ls"), ""))
  })
  private def gstepfTheorems : Map[Expr, Theorem] = gstepfExprs.zipWithIndex.map({case ((action, gstepf), index) =>
    val ind = if(gstepfExprs.size > 1) "-" + index else ""
    (action, Theorem("gstepf-" + label + ind, mkseq(Nil, List(mkeq(gstepfAp(label, action), gstepf))), List("s", "ls"), ""))
  })
  private def pcTheorem : Theorem = Theorem("pcstepf-" + label, mkseq(Nil, List(mkeq(pcstepfAp(label, a), pc))), List("s", "ls"), "")

  /**
   * Order: pre, then all lstepf, then all gstepf, then pcstepf.
   */
  def toTheoremList : List[Theorem] = preTheorem :: lstepfTheorems.values.toList ::: gstepfTheorems.values.toList ::: List(pcTheorem)

}


/**
  * The class allowing to generate the actual transition axioms.
  * A lot of the state for the generation is always the same: The available action types, the local and global state space, which actions, types
  * and flexible variables were used.
  * @param actionType The type of actions. Ordinary type
  * @param lstateType The type of localstates. Ordinary type
  * @param gstateType The type of globalstates. Ordinary type
  * @param pcstepfOp The operator pcstepf (gs : gstateType, ls : lstateType, pc : pcType, a : actionType) : pcType.
  * @param pcType The type of program counters (labels) used in this specification. Enumeration type
  * @param lstepfOp The operator lstepf (gs : gstateType, ls : lstateType, pc : pcType, a : actionType) : lstateType.
  * @param gstepfOp The operator gstepf (gs : gstateType, ls : lstateType, pc : pcType, a : actionType) : gstateType.
  * @param lstepOp The operator lstep (gs : gstateType, ls : lstateType, pc : pcType, a : actionType, gs' : gstateType, ls' : lstateType, pc' : pcType) : bool.
  * @param tau The operator tau : actionType
  * @param statevars All global variables in the parallel composition
  * @param threadid A flexible variable used for indicating the thread currently under inspection
  * @param a A flexible variable used for indicating the action of a transition axiom
  * @param preOp The operator pre (gs : gstateType, ls : lstateType, pc : pcType, a : actionType) : bool
  * @param gs A flexible variable used for indicating the current global state (type gstateType)
  * @param ls A flexible variable used for indicating the current local state (type lstateType)
  */
class transitionAxiomGenerators(actionType : Type, lstateType : Type, gstateType : Type, pcstepfOp : Op, pcType : Type, lstepfOp : Op, gstepfOp : Op, lstepOp : Op, tau : InstOp, statevars : List[Xov], threadid : Xov, pcVar : Xov, a : Xov, preOp : Op, mkstateOp : Op, gs : Xov, ls : Xov,
                                stepOp : Op, invOp : Op, linvOp : Op, optrely : Option[Expr], initpred : Expr) {

  /**
   * Rigid 0-copies of the state variables, e.g. x -> x0, are built only when a rely is given.
   * substRely reads them as values in the second state.
   */
  val statevars0 : List[Xov] = if (optrely.isEmpty)
    Nil
  else
    for(ex <- statevars) yield Xov(Symbol(ex.xovsym.name + "0"), ex.typ, flexiblep = false)

  /**
   * Selector for the thread id stored in a local state.
   */
  val tidSel : Op = makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ))
  val threadid0 : Xov = mkxov(Symbol(threadid.xovsym.name + "0"))
  val gs0 : Xov = mkxov(Symbol(gstateVarSym.name + "0"))
  val ls0 : Xov = mkxov(Symbol(lstateVarSym.name + "0"))
  val pc0Var : Xov = mkxov(Symbol(pcVarSym.name + "0"))
  val lsf : Xov = mkxov(lstatefVarSym)
  val lsf0 : Xov = mkxov(Symbol(lstatefVarSym.name + "0"))
  val pcf : Xov = mkxov(pcfVarSym)
  val pcf0 : Xov = mkxov(Symbol(pcfVarSym.name + "0"))

  /**
    * Generates all required proof obligations (initial, stable, global stable, (optional rely)) for the control state automaton.
    * @param labinvariants The local invariants an the list of labels where we can assume/must prove them.
    * @param assertionByLabel A map: from a label, which assertion is valid?
    * @param axiomsByLabel All transition axiom, one for each label.
    * @return A list of proof obligations.
    */
  def generateProofObligations(labinvariants: List[(List[String], Expr)],
                               assertionByLabel: Map[String, Expr],
                               axiomsByLabel: Map[String, TransitionAxiom] ): List[Theorem] = {
    //Collect all transitions and labels
    val labels = axiomsByLabel.keySet.toList
    // One triple per (label, next label). A label with empty nextLabels, such as a return to a
    // label, contributes no step obligations.
    val transitions : List[(String, String, Boolean)] = axiomsByLabel.toList.flatMap({case (label, axiom) =>
      val gsunchanged = axiom.globalStateUnchanged
      axiom.nextLabels.map(nextLabel => (label, nextLabel, gsunchanged))
    })
    //Make the correct full assertion for each label (including the local invariants)
    val fullAssertionsByLabel = assertionByLabel.map({case (s, expr) =>
      // Invariants with an empty label list are global and join every label's full assertion.
      val invariants = labinvariants.filter({ case (labels, inv) => labels.contains(s) || labels.isEmpty }).map(x => x._2)
      (s, mk_t_f_conjunction(expr::invariants))
    })
    //Full assertion for each label but without the local invariants
    val noInvAssertionsByLabel = assertionByLabel.map({case (s, expr) =>
      // Global invariants are left out here, because the stability obligations add globalInv
      // separately.
      val invariants = labinvariants.filter({ case (labels, inv) => labels.contains(s)}).map(x => x._2)
      (s, mk_t_f_conjunction(expr::invariants))
    })
    //Combine all global invariants into one formula
    val globalInv = mk_t_f_conjunction(labinvariants.filter({ case (labels, inv) => labels.isEmpty }).map(x => x._2))

    //The first proof obligation:
    //      assertion[ls/threadid][gs, ls, mkpc(s, threadid) / statevars] & pre(gs, ls, s, a) & pcstepf(gs, ls, pc, a) = pc' ->
    //        assertion[gstepf(gs, ls, threadid, a), lstepf(gs, ls, threadid, a) / gs, ls, mkpc(s, threadid)]
    //if: - the next assertion is not true (optimization)
    //    - the resulting formula is not true
    // if a rely exists and the transition may change the global state, also generate the rely condition:
    //      (tid(ls) != threadid0) & assertion & ... -> rely
    val po1theorems = transitions.flatMap({case (s, s1, gsunchanged) =>
      // Map apply throws NoSuchElementException, so assertionByLabel must hold every label and
      // every next label.
      val assertion = fullAssertionsByLabel(s)
      val nextAssertion = fullAssertionsByLabel(s1)

      // Syntactic check only: an assertion that is merely equivalent to true still produces an
      // obligation.
      if(nextAssertion == true_op) {
        //All conditions satisfied trivially
        Nil
      }
      else {
        val expr = mk_t_f_imp(mk_t_f_conjunction(List(substSimpleSel(assertion, statevars, Nil),
          mkopap(preOp, List(gs, ls, mkpc(s), a)),
          mkeq(pcstepfAp(s, a), mkpc(s1)))),
          substSel(nextAssertion, statevars, Nil, lstepfAp(s, a), gstepfAp(s, a)))
        // The mk_t_f builders can reduce the implication to true_op, and such obligations are
        // dropped.
        val stepconds : List[Theorem] =
          if(expr == true_op) Nil
          else Theorem("step-" + s + "-" + s1, mkseq(Nil, List(expr)), Nil, "")::Nil

        val relyconds : List[Theorem] =
        // Only for transitions whose gstepf is not syntactically gs. A step that only touches ls
        // cannot violate another thread's rely.
        if(optrely.nonEmpty && !gsunchanged) {
          // Unprimed state variables are read in gs (before the step), 0-copies in gstepf (after
          // it). threadid becomes threadid0, which the premise below makes different from this
          // thread's id.
          val po1rely = substRely(optrely.get, statevars, statevars0, threadid, threadid0, gs, gstepfAp(s, a))
          val expr = mk_t_f_imp(mk_t_f_conjunction(List(
            mkneg(mkeq(mkopap(tidSel, List(ls)), threadid0)),
            substSimpleSel(assertion, statevars, Nil),
            mkopap(preOp, List(gs, ls, mkpc(s), a)),
            mkeq(pcstepfAp(s, a), mkpc(s1)))), po1rely)
          Theorem("rely-" + s + "-" + s1, mkseq(Nil, List(expr)), Nil, "")::Nil
        } else Nil
        stepconds ::: relyconds
      }})

    //Proof obligation #2: I -> I[s/statevars0, threadid=threadid0]
    // Without rely: for all labels l, l0: I[mkpc(l), ls, s/statevars][lstepf(gs, ls, threadid, a), lstepf(gs, ls, threadid, a)/gs, ls] ->
    //                    I[mkpc(l0)/threadid, ls0, s0/statevars][mkpc(l0), a/gps, ls0]
    val po2theorems = if(optrely.nonEmpty) {

      val rely = optrely.get
      //Proof obligation for proving that the rely/guar spec is reflexive
      val refl = rely.subst(statevars0, statevars, true, false)
      val reflcond = Theorem("rely-reflexive", mkseq(List(globalInv), List(refl)), List("s", "ls"), "")
      //Proof obligation #2: I -> I[s/statevars0, threadid=threadid0]
      val po2rely = substRely(rely, statevars, statevars0, threadid, mkopap(tidSel, List(ls)), gs, gs0)

      // Seeded with true_op so trivially true assertions are skipped. Labels with identical
      // assertions share one obligation, named after the first label in sorted order.
      var seenassertions = mutable.HashSet[Expr](true_op)
      // Sorting by label makes the chosen obligation names independent of map iteration order.
      val sortednoInvAssertionsByLabel = noInvAssertionsByLabel.toList.sortBy(x => x._1)

      val labelconds = sortednoInvAssertionsByLabel.flatMap({case (label, expr) =>
        if(seenassertions.contains(expr)) Nil
        else {
          seenassertions.add(expr)
          // Stability under rely: globalInv and the assertion hold in gs, globalInv holds in gs0,
          // and rely(gs, gs0) holds; then the assertion must hold in gs0 with the same ls.
          val stableExpr = mk_t_f_imp(mk_t_f_con(mk_t_f_con(
            substSimpleSel(mk_t_f_con(globalInv, expr), statevars, Nil),
            substSel(globalInv, statevars, Nil, ls, gs0)), po2rely),
            substSel(expr, statevars, Nil, ls, gs0))
          Theorem("stable-" + label, mkseq(Nil, List(stableExpr)), Nil, "")::Nil
        }
      })

      reflcond::labelconds.toList
    } else {
      //Proof obligation #2: For all labels l, l0: I[l, ls, s/statevars][lstepf(gs, ls, threadid, a), lstepf(gs, ls, threadid, a)/gs, ls] ->
      //                     I[mkpc(threadid, l0), ls0, s0/statevars][mkpc(l0), a/gps, ls0]
      //if: - the assertion of l is not true
      //    - the resulting formula is not true
      // Need to be generated for each pair of labels, this is quadratic in the number of labels!
      labels.flatMap(label => labels.flatMap(label0 => {
        val assertion = noInvAssertionsByLabel(label)
        val assertion0 = noInvAssertionsByLabel(label0)

        // Only a true assertion for label skips the pair. A true assertion0 still produces an
        // obligation.
        if(assertion == true_op) {
          //All conditions satisfied trivially
          Nil
        }
        else {
          // The premise needs distinct thread ids for ls and ls0. The other thread's step is given
          // by its pre and gstepf at label0, and label's assertion must survive the new gs.
          val expr = mk_t_f_imp(mk_t_f_conjunction(List(
            mkneg(mkeq(mkopap(tidSel, List(ls)), mkopap(tidSel, List(ls0)))),
            substSel(globalInv, statevars, Nil, ls, gs),
            substSel(assertion, statevars, Nil, ls, gs),
            substSel(assertion0, statevars, Nil, ls0, gs),
            mkopap(preOp, List(gs, ls0, mkpc(label0), a)))),
            substSel(assertion, statevars, Nil, ls, mkopap(gstepfOp, List(gs, ls0, mkpc(label0), a))))

          if(expr == true_op) Nil
          else Theorem("stable-" + label + "-" + label0, mkseq(Nil, List(expr)), Nil, "")::Nil
        }})
      )}

    //Proof obligation: initial pred -> I
    val inittheorems = if((initpred == true_op)) Nil else Theorem("init", mkseq(List(initpred), List(globalInv)), Nil, "")::Nil

    // Order: init first, then step/rely per transition, then reflexivity and stability.
    inittheorems ::: po1theorems ::: po2theorems
  }

  /**
    * Generate the transition axioms for a single procedure declaration (including the auxiliary procedures called by this declaration).
    * @param decl The procedure declaration currently considered
    * @param auxiliaryProcs All auxiliary calls and corresponding procedure declarations.
    * @return The list of all transition axioms for the control flow automaton.
    */
  def generateTransitionAxioms(decl : LabOpdeclaration, auxiliaryProcs : List[(Call, Procdecl)]) : List[TransitionAxiom] = {
    val prog = decl.declprocdecl.prog
    prog.generateLabelAxioms(this, "", "", Nil, decl.declprocdecl, auxiliaryProcs)
  }

  /**
    * Generates the transition axioms for all procdures in procdecls.
    * @param procdecls The procedures declared in the source file.
    * @return The translation of the skeletons of the procedures into axioms/theorems.
    */
  def generateInvokeAxioms(procdecls : List[LabOpdeclaration]) : List[Theorem] = {
    // Declarations without a label, or with an empty one, get no invoke axioms. Procedures sharing
    // a label are grouped together.
    val procLabels : List[String] = procdecls.map(_.optlabel.getOrElse("")).filter(_.nonEmpty).distinct
    procLabels.flatMap(procLbl => {
      val decls : List[Procdecl] = procdecls.filter(declproc => declproc.optlabel.getOrElse("") == procLbl).map(_.declprocdecl)
      // Any invocation action of a procedure with this label enables the step.
      val preExpr = mk_disjunction(decls.map(decl => invActionForProc(decl)))

      val preAxiom = mkPreTheorem(procLbl, preExpr)
      // '#' is removed from the procedure name in theorem names.
      val lstepfAxioms = decls.map(decl => Theorem("lstepf-" + procLbl + "-" + decl.procsym.name.replace("#", ""),
        mkseq(Nil, List(invLstepfAxiomForProc(decl, procLbl))), List("s", "ls"), ""))
      // Invocations never change gs; one axiom over the generic a covers all of them.
      val gstepfAxiom = Theorem("gstepf-" + procLbl, mkseq(Nil, List(mkeq(gstepfAp(procLbl, a), gs))), List("s", "ls"), "")
      val pcstepfAxioms = decls.map(decl => Theorem("pcstepf-" + procLbl + "-" + decl.procsym.name.replace("#", ""),
        mkseq(Nil, List(invPcstepfAxiomForProc(decl, procLbl))), List("s", "ls"), ""))

      preAxiom::gstepfAxiom::(lstepfAxioms ::: pcstepfAxioms)
    })
  }

  /**
    * Make a transition axiom for a single action.
    * @param label The label for the transition axiom
    * @param nextLabels The next labels for the transition axiom
    * @param action The action a
    * @param pre The precondition
    * @param lstepf The local step for action
    * @param gstepf The global step for action
    * @param pc The next program counter
    * @return A transition axiom, with the appropriate Expr's as arguments.
    */
  def mkSingleActionTransitionAxiom(label : String, nextLabels : List[String], action : Expr, pre : Expr, lstepf : Expr, gstepf : Expr, pc : Expr) : TransitionAxiom = {
    TransitionAxiom(label, nextLabels, pre, Map(action -> lstepf), Map(action -> gstepf), pc, preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType)
  }
  /**
    * Generate the transition axiom for a single program.
    * @param thisProg The program for which we generate the axiom
    * @param label The label of thisProg
    * @param nextCompLabel For all l in label, there exists a l' in label that follows. Now consider the entire program #l0; P1; #l1; P2...#ln; Pn; #l'_0.
    *                  Then for label = l', nextCompLabel denotes the last label in the "chain of labels".
    *                  For example: For l'2 in #l2:(P2;#l3:P3;#l4:P4;#l'_0), then nextCompLabel = l'_0. This label is used as a label for procedure returns.
    * @param procdecl The procedure declaration for which we generate the transition axiom for one component (= thisProg)
    * @param auxCalls All auxiliary calls and their corresponding procedure declarations
    * @return The transition axiom for thisProg, if one is generated.
    */
  def generateAxiomForSingleProg(thisProg : Prog, label : String, nextCompLabel : String, procdecl : Procdecl, auxCalls : List[(Call, Procdecl)]) : Option[TransitionAxiom] = (thisProg, label) match {
    // An empty label gives None. Callers using get throw NoSuchElementException; those using
    // getOrElse throw Typeerror.
    case (_, label : String) if label.isEmpty => None
    case (Parasg1(assignlist), label) => {
      val asgExprs = assignAxioms(label, assignlist)
      Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), tau, mkeq(a, tau), asgExprs._1, asgExprs._2, mkpc(nextCompLabel)))
    }
    case (Skip, label) =>
      Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), tau, mkeq(a, tau), ls, gs, mkpc(nextCompLabel)))
    // Abort loops on its own label forever with tau and changes nothing.
    case (Abort, label) => Some(mkSingleActionTransitionAxiom(label, List(label), tau, mkeq(a, tau), ls, gs, mkpc(label)))
    // Await gives None here; generateAwaitAxiom builds its axiom instead.
    case (Await(bxp), label) => None
    // The axiom is stored under the return's own label lbl, not the label passed in.
    case (Labreturn(lbl, _, returnlabel), _) => {
      if(returnlabel == "toCaller"){
        // The call is found by reference equality with procdecl. get throws NoSuchElementException
        // if no auxiliary call uses it.
        val call : Call = auxCalls.find(_._2 eq procdecl).get._1
        // Pairs (actual out param, formal out param); the caller's out params are set in ls from
        // the callee's values.
        val callAsgs = call.apl.aoutparams.map(_.asInstanceOf[Xov]).zip(procdecl.fpl.foutparams)
        val lsUpdate = stateXovUpdate(callAsgs, ls, statevars, true)

        Some(mkSingleActionTransitionAxiom(lbl, List(nextCompLabel), tau, mkeq(a, tau), lsUpdate, gs, mkpc(nextCompLabel)))
      }
      else {
        // A return to a label emits ret<proc>(tid(ls), outparams) and has no nextLabels, so no
        // step obligations start here.
        val retAction = preReturnAction(threadid, statevars, procdecl)

        Some(mkSingleActionTransitionAxiom(lbl, Nil, retAction, mkeq(a, retAction), ls, gs, mkpc(returnlabel)))
      }
    }
    case (Let(vdecls, prog), label) => {
      // nextLabels.head throws on an empty list, so the body must have a first label.
      val nextLbl = prog.nextLabels.head._1
      Some(mkSingleActionTransitionAxiom(label, List(nextLbl), tau, mkeq(a, tau),
        stateXovUpdate(vdecls.map(decl => (decl.vari, decl.term.toExpr)), ls, statevars, true), gs, mkpc(nextLbl)))
    }
    case (Itllet(vdecls, prog), label) => {
      //In this case, we simply generate the axioms for prog and replace ls in its lstepf expressions by the updated local state
      val progAx = generateAxiomForSingleProg(prog, label, nextCompLabel, procdecl, auxCalls).getOrElse(throw Typeerror(List("Illegal program " + prettyprint.xpp(prog) + " in generateAxiomForSingleProg")))
      val updatedLs = stateXovUpdate(vdecls.map(decl => (decl.vari, decl.term.toExpr)), ls, statevars, true)
      // Only lstepf sees the updated ls. pre, gstepf and pc of the body still refer to the
      // original ls.
      Some(TransitionAxiom(label, progAx.nextLabels, progAx.pre,
        progAx.lstepfExprs.mapValues(x => x.subst_trm(ls, updatedLs)), progAx.gstepfExprs, progAx.pc, preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
    }
    case (If(bxp, prog1, prog2), label) => {
      val nextLbl1 = prog1.nextLabels.head._1
      val nextLbl2 = prog2.nextLabels.head._1

      Some(mkSingleActionTransitionAxiom(label, List(nextLbl1, nextLbl2), tau, mkeq(a, tau), ls, gs,
        pcBranchExpr(label, substSimpleSel(bxp, statevars, Nil), nextLbl1, nextLbl2)))
    }
    case (Itlif(bxp, prog1, prog2), label) => {
      val prog1Ax = generateAxiomForSingleProg(prog1, label, nextCompLabel, procdecl, auxCalls).getOrElse(throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))
      val prog2Ax = generateAxiomForSingleProg(prog2, label, nextCompLabel, procdecl, auxCalls).getOrElse(throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg")))
      val sbxp = substSimpleSel(bxp, statevars, Nil)
      // Both branches are generated under the same label and merged by ite on the condition; next
      // labels are the union of both.
      Some(TransitionAxiom(label, detunion(prog1Ax.nextLabels, prog2Ax.nextLabels),
        mkIteIfRequired(sbxp, prog1Ax.pre, prog2Ax.pre), mkIteIfRequired(sbxp, prog1Ax.lstepfExprs, prog2Ax.lstepfExprs, ls),
        mkIteIfRequired(sbxp, prog1Ax.gstepfExprs, prog2Ax.gstepfExprs, gs), mkIteIfRequired(sbxp, prog1Ax.pc, prog2Ax.pc), preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
    }
    case (Choose(choosevl, bxp, prog, prog2), label) => {
      val nextLbl1 = prog.nextLabels.head._1
      val nextLbl2 = prog2.nextLabels.head._1

      // Every action keeps gs, since the single key a covers them all.
      Some(TransitionAxiom(label, List(nextLbl1, nextLbl2),
        preChooseActionExpr(label, choosevl, bxp), lsChooseExprs(label, choosevl), Map(a -> gs), pcChooseExpr(label, nextLbl1, nextLbl2, choosevl), preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
    }
      //Actually similar as If
    case (Itlchoose(choosevl, bxp, prog1, prog2), label) => {
      // prog2's entries keyed by the generic a are re-keyed to tau, so they no longer also cover
      // the new choose action. Only the first entry of prog1's maps is taken (toList.head), so
      // prog1 must yield at least one action, and extra actions are dropped.
      val progAx = generateAxiomForSingleProg(prog1, label, nextCompLabel, procdecl, auxCalls).getOrElse(throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))
      val prog2Ax = generateAxiomForSingleProg(prog2, label, nextCompLabel, procdecl, auxCalls).getOrElse(throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg")))

      //Idea: the new action is called choose<id>(choosevl). lstepf and gstepf for it are taken from prog1
      // The precondition asserts that either the program chooses an action AND sth holds or that the precondition of prog2 holds
      // The nextLs is a bit more complicated: Take the update in progAx and replace the updated values by a fresh variable. When this action
      // is executed, then we assert that the appropriate conditions hold.
      val chooseActionType = Type.mkfuntype(choosevl.map(x => x.typ), actionType)
      val chooseAction = makeop(Symbol("choose" + label), chooseActionType)
      val chooseEx = mkChooseExVars(choosevl)
      val chooseAssigns = choosevl.zip(chooseEx)

      // substVars = false keeps the chosen values as the fresh existential variables instead of
      // selector terms.
      val updatedLs = stateXovUpdate(chooseAssigns, ls, Nil, substVars = false)

      Some(TransitionAxiom(label, detunion(progAx.nextLabels, prog2Ax.nextLabels), preItlChooseActionExpr(label, choosevl, bxp, prog2Ax),
                         prog2Ax.lstepfExprs.toList.map({case (expr, expr1) => if(expr.eql_mod_ac(a)) (tau, expr1) else (expr, expr1)}).toMap +
                           (mkopap(chooseAction, chooseEx) -> progAx.lstepfExprs.mapValues(x => x.subst_trm(ls, updatedLs)).toList.head._2),
                         prog2Ax.gstepfExprs.toList.map({case (expr, expr1) => if(expr.eql_mod_ac(a)) (tau, expr1) else (expr, expr1)}).toMap +
                           (mkopap(chooseAction, chooseEx) -> progAx.gstepfExprs.mapValues(x => x.subst_trm(ls, updatedLs)).toList.head._2),
                         mkIteIfRequired(mkex(chooseEx, mkeq(a, mkopap(chooseAction, chooseEx))), progAx.pc, prog2Ax.pc),
                         preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
    }
    case (Por(prog1, prog2), label) => {
      val nextLbl1 = prog1.nextLabels.head._1
      val nextLbl2 = prog2.nextLabels.head._1

      // The action is a itself. pre allows only or<label>(true) or or<label>(false), and true
      // selects the first branch.
      Some(mkSingleActionTransitionAxiom(label, List(nextLbl1, nextLbl2), a, preOrActionExpr(label), ls, gs, pcOrExpr(label, nextLbl1, nextLbl2)))
    }
      //As If and Itlchoose
    case (Itlpor(prog1, prog2), label) => {
      val prog1Ax = generateAxiomForSingleProg(prog1, label, nextCompLabel, procdecl, auxCalls).getOrElse(throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))
      val prog2Ax = generateAxiomForSingleProg(prog2, label, nextCompLabel, procdecl, auxCalls).getOrElse(throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg")))

      val orActionType = Type.mkfuntype(List(bool_type), actionType)
      val orOp = makeop(Symbol("or" + label), orActionType)
      // Must build the same or<label> operator as preOrActionExpr so that pre and the ite test
      // agree.
      val bxp = mkeq(a, mkopap(orOp, List(true_op)))

      Some(TransitionAxiom(label, detunion(prog1Ax.nextLabels, prog2Ax.nextLabels), preOrActionExpr(label),
        mkIteIfRequired(bxp, prog1Ax.lstepfExprs, prog2Ax.lstepfExprs, ls), mkIteIfRequired(bxp, prog1Ax.gstepfExprs, prog2Ax.gstepfExprs, gs),
        mkIteIfRequired(bxp, prog1Ax.pc, prog2Ax.pc), preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
    }
    case (While(bxp, prog), label) => {
      val nextLbl = prog.nextLabels.head._1

      Some(mkSingleActionTransitionAxiom(label, List(nextLbl, nextCompLabel), tau, mkeq(a, tau), ls, gs,
        pcBranchExpr(label, substSimpleSel(bxp, statevars, Nil), nextLbl, nextCompLabel)))
    }
      //As if
    case (Itlwhile(bxp, prog), label) => {
      // nextCompLabel = label makes the body loop back to the while label. get throws
      // NoSuchElementException if the body yields None.
      val progAx = generateAxiomForSingleProg(prog, label, label, procdecl, auxCalls).get
      val sbxp = substSimpleSel(bxp, statevars, Nil)
      // The false branch is a tau step to nextCompLabel with ls and gs unchanged.
      Some(TransitionAxiom(label, nextCompLabel::progAx.nextLabels,
        mkIteIfRequired(sbxp, progAx.pre, mkeq(a, tau)), mkIteIfRequired(sbxp, progAx.lstepfExprs, Map(a -> ls), ls),
        mkIteIfRequired(sbxp, progAx.gstepfExprs, Map(a -> gs), gs),
         mkIteIfRequired(sbxp, progAx.pc, mkpc(nextCompLabel)), preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
    }
    case (Call(befparams, apl), label) => {
      // The callee is found by reference equality on the Call. The formal value params are set in
      // ls from the actual ones before jumping to the callee's first label.
      val procdcl = auxCalls.find(_._1 eq thisProg).get._2
      val callAsgs = procdcl.fpl.fvalueparams.zip(apl.avalueparams.map(_.toExpr))
      val lsUpdate = stateXovUpdate(callAsgs, ls, statevars, true)

      val nextLbl = procdcl.prog.nextLabels.head._1

      Some(mkSingleActionTransitionAxiom(label, List(nextLbl), tau, mkeq(a, tau), lsUpdate, gs, mkpc(nextLbl)))
    }
    case (Comp(prog1, prog2), label) => {
      //Idea: Simply generate the axiom for label ?; prog2, return this axiom with prog1 instead of label
      generateAxiomForSingleProg(prog1, label, prog2.nextLabels.head._1, procdecl, auxCalls)
    }
    // Any other program form throws NotImplementedError.
    case _ => ???
  }

  /**
    *
    * @param label The label of the await statement
    * @param bxp the condition of the await statement
    * @param nextProg The next program (program expression after the await statement)
    * @param nextLabel The label right after the control flow passes the await statement/evaluates to true
    * @param procdecl The procedure declaration currently considered
    * @param auxCalls All additional (auxiliary) calls and their corresponding procedure declarations, for return
    * @return The transition axiom for the await statement
    */
  def generateAwaitAxiom(label : String, bxp : Expr, nextProg : Prog, nextLabel : String,
                        procdecl : Procdecl, auxCalls : List[(Call, Procdecl)]) : TransitionAxiom = {
    //Simply lift the action of the next operation, but conjunct its precondition with bxp
    val progAx = generateAxiomForSingleProg(nextProg, label, nextLabel, procdecl, auxCalls).getOrElse(throw Typeerror(List("Illegal program " + prettyprint.xpp(nextProg) + " in generateAxiomForSingleProg")))

    // nextLabels is forced to nextLabel regardless of progAx's labels. The await condition is read
    // via selectors on gs/ls.
    TransitionAxiom(label, List(nextLabel), mkcon(substSimpleSel(bxp, statevars, Nil), progAx.pre),
      progAx.lstepfExprs, progAx.gstepfExprs, progAx.pc, preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType)
  }
  //Auxiliary functions for generating transition axioms
  @inline private def mkpc (label : String) : Expr = makeop(Symbol(label), pcType).toInstOp

  def lstepfAp(label : String, action : Expr) : Expr = mkopap(lstepfOp, List(gs, ls, mkpc(label), action))
  def gstepfAp(label : String, action : Expr) : Expr = mkopap(gstepfOp, List(gs, ls, mkpc(label), action))
  def pcstepfAp(label : String, action : Expr) : Expr = mkopap(pcstepfOp, List(gs, ls, mkpc(label), action))

  /**
   * No ite is built when both sides are equal modulo AC.
   */
  @inline private def mkIteIfRequired(bxp : Expr, e1 : Expr, e2 : Expr) : Expr = if (e1 eql_mod_ac e2) e1 else exprfuns.mkite(bxp, e1, e2)

  //Combines the two action maps per action by an ite on bxp; an action missing in one of the maps uses defaultExpr there
  private def mkIteIfRequired(bxp : Expr, e1 : Map[Expr, Expr], e2 : Map[Expr, Expr], defaultExpr : Expr) : Map[Expr, Expr] = {
    val e1Actions = e1.keySet
    val e2Actions = e2.keySet
    val actions = detunion[Expr](e1Actions.toList, e2Actions.toList)

    val exprs = actions.map(action => (action, mkIteIfRequired(bxp, e1.getOrElse(action, defaultExpr), e2.getOrElse(action, default = defaultExpr)))).toMap
    // Example: e1 = {tau -> ls1}, e2 = {a -> ls} with default ls gives tau -> ite(b, ls1, ls) and
    // a -> ls. The two values differ, so both keys are kept.
    if(exprs.values.toList.distinct.size == 1) Map(a -> exprs.values.toList.head) else exprs
    //If all resulting expressions are the same, a single entry for the action a suffices
  }

  def mkPreTheorem(label : String, expr : Expr) : Theorem = {
    if(expr.typ ne bool_type) throw new Typeerror(List("Expression for precondition must be of type boolean!"))
    Theorem("pre-" + label, mkseq(Nil, List(mkeq(mkopap(preOp, List(gs, ls, mkpc(label), a)), expr))), List("s", "ls"), "")
  }

  //Action ret<proc>(tid, outparams) for returning from procdecl
  private def preReturnAction(threadid : Xov, statevars : List[Xov], procdecl : Procdecl) : Expr = {
    val procName = procdecl.procsym.name
    val retActionType = Type.mkfuntype(threadid.typ::procdecl.mode.moutparams, actionType)

    val retOp = makeop(Symbol("ret" + procName), retActionType)
    val tidSel = mkopap(makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))

    // Out params are read through selectors on gs/ls.
    mkopap(retOp, tidSel::procdecl.fpl.foutparams.map(substSimpleSel(_, statevars, Nil)))
  }

  /**
   * or<label> is rebuilt by name in pcOrExpr and for Itlpor, and all these places must build the
   * same symbol.
   */
  private def preOrActionExpr(label : String) : Expr = {
    val orActionType = Type.mkfuntype(List(bool_type), actionType)
    val orOp = makeop(Symbol("or" + label), orActionType)
    exprfuns.mkdis(mkeq(a, mkopap(orOp, List(true_op))), mkeq(a, mkopap(orOp, List(false_op))))
  }

  private def mkChooseExVars(choosevl: List[Xov]): List[Xov] = {
    // Fresh copies x -> x0 keep each variable's flexibility flag.
    for (ex <- choosevl) yield Xov(Symbol(ex.xovsym.name + "0"), ex.typ, ex.flexiblep)
  }

  private def chooseActionExpr(label : String, choosevl : List[Xov]) : Expr = {
    val chooseActionType = Type.mkfuntype(choosevl.map(x => x.typ), actionType)
    val chooseOp = makeop(Symbol("choose" + label), chooseActionType)
    mkopap(chooseOp, mkChooseExVars(choosevl))
  }

  /**
   * Either some values satisfy bxp and a is choose<label> of them, or a is tau and no values
   * exist. The fresh variables are passed as nosubst so they stay variables.
   */
  private def preChooseActionExpr(label : String, choosevl : List[Xov], bxp : Expr) : Expr = {
    //Need to replace choosevl by the new vars in both bxp and the statevars
    val sbxp = substSimpleSel(bxp.subst(choosevl, mkChooseExVars(choosevl), false, false), statevars, mkChooseExVars(choosevl))
    exprfuns.mkdis(mkex(mkChooseExVars(choosevl), exprfuns.mkcon(sbxp, mkeq(a, chooseActionExpr(label, choosevl)))),
              exprfuns.mkcon(mkeq(a, tau), mkneg(mkex(mkChooseExVars(choosevl), sbxp))))
  }

  /**
   * Same as preChooseActionExpr, but when no values exist prog2's precondition applies instead of
   * a tau step.
   */
  private def preItlChooseActionExpr(label : String, choosevl : List[Xov], bxp : Expr, prog2Ax : TransitionAxiom) : Expr = {
    //Need to replace choosevl by the new vars in both bxp and the statevars
    val sbxp = substSimpleSel(bxp.subst(choosevl, mkChooseExVars(choosevl), false, false), statevars, mkChooseExVars(choosevl))
    exprfuns.mkdis(mkex(mkChooseExVars(choosevl), exprfuns.mkcon(sbxp, mkeq(a, chooseActionExpr(label, choosevl)))),
      exprfuns.mkcon(prog2Ax.pre, mkneg(mkex(mkChooseExVars(choosevl), sbxp))))
  }

  def substSimpleSel(term : Expr, statevs : List[Xov], nosubst : List[Xov]) : Expr =
    substSel(term, statevs, nosubst, ls, gs)
  /**
   * Each free state variable x becomes x's selector applied to gsExpr. Any other free variable not
   * in nosubst becomes its selector on lsExpr, and nosubst variables stay as they are. Example: x
   * + y with x global and y local becomes sel_x(gsExpr) + sel_y(lsExpr).
   */
  def substSel(term : Expr, statevs : List[Xov], nosubst : List[Xov], lsExpr : Expr, gsExpr : Expr) : Expr = {
    val xovli = term.free
    val termli = for(xov <- xovli) yield {
      if(statevs.contains(xov) && !nosubst.contains(xov)) {
        mkopap(makeop(mkSelSym(xov.xovsym), Type.mkfuntype(List(gstateType), xov.typ)), List(gsExpr))
      } else if(!nosubst.contains(xov)) {
        mkopap(makeop(mkSelSym(xov.xovsym), Type.mkfuntype(List(lstateType), xov.typ)), List(lsExpr))
      } else xov
    }
    term.subst(xovli, termli, true, false)
  }
  /**
   * Rely may only mention state variables, their 0-copies and threadid; any other free variable
   * throws Typeerror. A 0-copy loses its last character to find its selector, matching how
   * statevars0 appends "0".
   */
  def substRely(rely : Expr, statevs : List[Xov], statevs0 : List[Xov], threadid : Xov, lsthreadid : Expr, gsExpr: Expr, gs0Expr : Expr) : Expr = {
    val xovli = rely.free
    val termli = for(xov <- xovli) yield {
      if(statevs.contains(xov)) {
        mkopap(makeop(mkSelSym(xov.xovsym), Type.mkfuntype(List(gstateType), xov.typ)), List(gsExpr))
      } else if(statevs0.contains(xov)) {
        mkopap(makeop(mkSelSym(Symbol(xov.xovsym.name.init)), Type.mkfuntype(List(gstateType), xov.typ)), List(gs0Expr))
      } else if(xov == threadid) {
        lsthreadid
      } else {
        throw Typeerror("Unexpected variable " + xov.xovsym.name + " in rely condition.")
      }
    }
    rely.subst(xovli, termli, true, false)
  }

  //Computes the effect on the state base of the assignments in assignlist, applied from left to right.
  private def stateXovUpdate(assignlist : List[(Xov, Expr)], base : Xov, statevs : List[Xov], substVars : Boolean) : Expr = {
    // Folds left to right, so [(x, e1), (y, e2)] becomes set_y(set_x(base, e1), e2), using the
    // setters from mkSetSym. With substVars each right-hand side reads the original ls/gs, not the
    // partly updated state, which gives parallel assignment. An empty list returns base itself.
    assignlist.foldLeft[Expr](base)((state, asg) => {
      val updateFct = makeop(mkSetSym(asg._1.xovsym), Type.mkfuntype(List(base.typ, asg._1.typ), base.typ))
      val term = if(substVars) substSimpleSel(asg._2, statevs, Nil) else asg._2
      mkopap(updateFct, List(state, term))
    })
  }

  /**
   * Assignments to state variables go into gs and all others into ls. An assignment without global
   * targets therefore yields exactly gs, which makes globalStateUnchanged true and suppresses rely
   * obligations.
   */
  private def assignAxioms(label : String, assignlist : List[Assign]) : (Expr, Expr) = {
    val lsUpdateExpr = stateXovUpdate(assignlist.filterNot(x => statevars.contains(x.vari)).map(x => (x.vari, x.term.toExpr)), ls, statevars, true)
    val gsUpdateExpr = stateXovUpdate(assignlist.filter(x => statevars.contains(x.vari)).map(x => (x.vari, x.term.toExpr)), gs, statevars, true)
    (lsUpdateExpr, gsUpdateExpr)
  }

  private def lsChooseExprs(label : String, choosevl : List[Xov]) : Map[Expr, Expr] = {
    val chooseEx = mkChooseExVars(choosevl)
    val chooseAssigns = choosevl.zip(chooseEx)

    Map(chooseActionExpr(label, choosevl) -> stateXovUpdate(chooseAssigns, ls, Nil, substVars = false), tau -> ls)
  }

  private def pcBranchExpr(label : String, bxp : Expr, ifTrue : String, ifFalse : String) : Expr =
    exprfuns.mkite(bxp, mkpc(ifTrue), mkpc(ifFalse))

  private def pcOrExpr(label : String, first : String, second : String) : Expr = {
    val orActionType = Type.mkfuntype(List(bool_type), actionType)
    val orOp = makeop(Symbol("or" + label), orActionType)
    val bxp = mkeq(a, mkopap(orOp, List(true_op)))

    pcBranchExpr(label, bxp, first, second)
  }

  private def pcChooseExpr(label : String, first : String, second : String, choosevl : List[Xov]) : Expr = {
    val chooseActionType = Type.mkfuntype(choosevl.map(x => x.typ), actionType)
    val chooseOp = makeop(Symbol("choose" + label), chooseActionType)

    val chooseExVars = choosevl.map(x => Xov(Symbol(x.xovsym.name + "0"), x.typ, flexiblep = false))
    val bxp = mkex(chooseExVars, mkeq(a, mkopap(chooseOp, chooseExVars)))

    pcBranchExpr(label, bxp, first, second)
  }

  /**
   * inv<proc>(tid(ls), x0, ...) with the fresh copies existentially bound. Without value params
   * the action is inv<proc>(tid(ls)) with no quantifier.
   */
  private def invActionForProc(decl : Procdecl) : Expr = {
    val inputVars = decl.fpl.fvalueparams
    val exVars = inputVars.map(x => mkxov(Symbol(x.xovsym.name + "0")))
    val invActionType = Type.mkfuntype(threadid.typ::decl.fpl.fvalueparams.map(_.typ), actionType)
    val invOp = makeop(Symbol("inv" + decl.procsym.name), invActionType)
    val tidSel = mkopap(makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    if(exVars.isEmpty)
      mkeq(a, mkopap(invOp, List(tidSel)))
    else
      mkex(exVars, mkeq(a, mkopap(invOp, tidSel::exVars)))
  }

  /**
   * The invocation stores its argument copies into the local value params. The x0 variables stay
   * free in the theorem.
   */
  private def invLstepfAxiomForProc(decl : Procdecl, procLabel : String) : Expr = {
    val inputVars = decl.fpl.fvalueparams
    val exVars = inputVars.map(x => mkxov(Symbol(x.xovsym.name + "0")))
    val invActionType = Type.mkfuntype(threadid.typ::decl.fpl.fvalueparams.map(_.typ), actionType)
    val invOp = makeop(Symbol("inv" + decl.procsym.name), invActionType)
    val tidSel = mkopap(makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))

    mkeq(mkopap(lstepfOp, List(gs, ls, mkpc(procLabel), mkopap(invOp, tidSel::exVars))), inputVars.foldLeft[Expr](ls)((lstate, xov) => {
      val lsUpdateFct = makeop(mkSetSym(xov.xovsym), Type.mkfuntype(List(lstateType, xov.typ), lstateType))
      mkopap(lsUpdateFct, List(lstate, mkxov(Symbol(xov.xovsym.name + "0"))))
    }))
  }

  private def invPcstepfAxiomForProc(decl : Procdecl, procLabel : String) : Expr = {
    val inputVars = decl.fpl.fvalueparams
    val exVars = inputVars.map(x => mkxov(Symbol(x.xovsym.name + "0")))
    val invActionType = Type.mkfuntype(threadid.typ::decl.fpl.fvalueparams.map(_.typ), actionType)
    val invOp = makeop(Symbol("inv" + decl.procsym.name), invActionType)
    val tidSel = mkopap(makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    // Jumps to the procedure's first label; head throws on an empty list.
    mkeq(mkopap(pcstepfOp, List(gs, ls, mkpc(procLabel), mkopap(invOp, tidSel::exVars))), mkpc(decl.prog.nextLabels.head._1))
  }

  def mkLStepAxiom : Theorem = {
    // lstep holds exactly when pre holds and the successor ls0, gs0 and pc0 are the functional
    // step results.
    val lstepEq = mkeq(mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pc0Var)),
      mk_conjunction(List(
        mkopap(preOp, List(gs, ls, pcVar, a)),
        mkeq(ls0, mkopap(lstepfOp, List(gs, ls, pcVar, a))),
        mkeq(gs0, mkopap(gstepfOp, List(gs, ls, pcVar, a))),
        mkeq(pc0Var, mkopap(pcstepfOp, List(gs, ls, pcVar, a))))))
    Theorem(lstepOp.opsym.name, mkseq(Nil, List(lstepEq)), Nil, "")
  }

  def mkStepAxiom : Theorem = {
    //step(mkstate(gs, lsf, pcf), a, mkstate(gs0, lsf0, pcf0)) <->
    // ex(tid, ls, pc: lstep(gs, lsf(tid), pcf(tid), a, gs0, ls, pc) & lsf0 = lsf[tid := ls] & pcf0 = pcf[tid := pc])
    val stepEq = mkeq(mkopap(stepOp, List(mkopap(mkstateOp, List(gs, lsf, pcf)), a, mkopap(mkstateOp, List(gs0, lsf0, pcf0)))),
                      mkex(List(threadid, ls, pcVar), mk_conjunction(List(
                        mkopap(lstepOp, List(gs, mkap(lsf, List(threadid)), mkap(pcf, List(threadid)),
                          a, gs0, ls, pcVar)),
                        mkeq(lsf0, FunctionModification(lsf, List(threadid), ls)),
                        mkeq(pcf0, FunctionModification(pcf, List(threadid), pcVar))
                      ))))
    Theorem(stepOp.opsym.name, mkseq(Nil, List(stepEq)), Nil, "")
  }

  def mkLInvAxiom(localinvariants : List[(List[String], Expr)], labinvariants : Map[String, Expr]) : Theorem = {
    //All local invariants are added as a conjunction, each for the labels it belongs to
    val pc = mkxov(pcVarSym)
    val localinvimps = localinvariants.map({case (lbls, inv) =>
      val lbleqs = lbls.map(lbl => exprfuns.mkeq(pc, mkpc(lbl)))
      exprfuns.mkimp(formulafct.mk_disjunction(lbleqs), substSimpleSel(inv, statevars, Nil))
    })
    val labinvimps : List[Expr] = labinvariants.map({case (lbl, inv) =>
      exprfuns.mkimp(exprfuns.mkeq(pc, mkpc(lbl)), substSimpleSel(inv, statevars, Nil))
    })(scala.collection.breakOut)
    // For each invariant, pc at one of its labels implies it; per-label invariants apply at their
    // own label only.
    val linvEquiv = exprfuns.mkequiv(mkopap(linvOp, List(gs, ls, pc)), mk_t_f_conjunction(localinvimps:::labinvimps))
    Theorem(linvOp.opsym.name, mkseq(Nil, List(linvEquiv)), Nil, "")
  }

  def mkInvAxiom(globalinvariants : List[Expr]) : Theorem = {
    val lsf = mkxov(lstatefVarSym)
    val pcf = mkxov(pcfVarSym)
    // Global invariants in gs together with linv for every thread's local state and pc.
    val invEquiv = exprfuns.mkequiv(mkopap(invOp, List(gs, lsf, pcf)),
      mk_t_f_con(mk_t_f_conjunction(globalinvariants.map(substSimpleSel(_, statevars, Nil))),
        mkall(List(threadid), mkopap(linvOp, List(gs, mkap(lsf, List(threadid)),
          mkap(pcf, List(threadid)))))))
    Theorem(invOp.opsym.name, mkseq(Nil, List(invEquiv)), Nil, "")
  }

  def mkLInvTheorem : Theorem = {
    val pcVar = mkxov(pcVarSym)
    // linv of a thread is preserved by that thread's own enabled steps.
    val linvImp = exprfuns.mkimp(exprfuns.mkcon(mkopap(linvOp, List(gs, ls, pcVar)),
      mkopap(preOp, List(gs, ls, pcVar, a))), mkopap(linvOp, List(mkopap(gstepfOp, List(gs, ls, pcVar, a)), mkopap(lstepfOp, List(gs, ls, pcVar, a)),
      mkopap(pcstepfOp, List(gs, ls, pcVar, a)))))
    Theorem(linvOp.opsym.name + "-thm", mkseq(Nil, List(linvImp)), Nil, "")
  }
  def mkInvTheorem : Theorem = {
    val invImp = exprfuns.mkimp(exprfuns.mkcon(mkopap(invOp, List(gs, lsf, pcf)), mkopap(stepOp, List(mkopap(mkstateOp, List(gs, lsf, pcf)), a, mkopap(mkstateOp, List(gs0, lsf0, pcf0))))),
      mkopap(invOp, List(gs0, lsf0, pcf0)))
    Theorem(invOp.opsym.name + "-thm", mkseq(Nil, List(invImp)), Nil, "")
  }
  def mkRelyTheorem : List[Theorem] = {
    if(optrely.isEmpty) return Nil

    // Rely for the stepping thread's id tid(ls), from gs to gstepf of its step.
    val substrely = substRely(optrely.get, statevars, statevars0, threadid, mkopap(tidSel, List(ls)), gs, mkopap(gstepfOp, List(gs, ls, pcVar, a)))
    val relyImp = exprfuns.mkimp(exprfuns.mkcon(mkopap(invOp, List(gs, lsf, pcf)), mkopap(stepOp, List(mkopap(mkstateOp, List(gs, lsf, pcf)), a, mkopap(mkstateOp, List(gs0, lsf0, pcf0))))),
      substrely)
    Theorem(invOp.opsym.name + "-rely-thm", mkseq(Nil, List(relyImp)), Nil, "")::Nil
  }

}
