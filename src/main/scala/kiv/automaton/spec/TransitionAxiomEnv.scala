/*
 * Turns labelled procedure programs into transition axioms for a thread automaton, and builds the
 * KIV theorems around them: invoke axioms, step and local-step definitions, invariant definitions,
 * a rely definition and proof obligations. generateTransitionAxioms walks a program and, for each
 * labelled component, calls generateSingleProgStepAxiom, which yields a TransitionAxiom whose pre,
 * lstepf, gstepf and pc parts are expressions over the fixed variables gs, ls and a.
 * generateProofObligations then takes those axioms keyed by label, together with assertions and
 * invariants, and emits init, step, rely and stability obligations. Program variables enter
 * formulas only after substSel rewrites them into selector applications on gs (for statevars) or
 * ls (for the rest), and state updates are chains of setter applications built by stateXovUpdate.
 * When optrely is present, rely-based stability obligations replace the pairwise interference
 * checks between labels.
 */
package kiv.automaton.spec

import kiv.automaton.{LabprogProg, TransitionAxiom}
import kiv.expr._
import kiv.prog._
import kiv.automaton.spec.automatonSpecConsts._
import kiv.proof.treeconstrs
import kiv.basic.Typeerror
import kiv.signature.globalsig
import kiv.printer.prettyprint
import kiv.util.primitive
import kiv.spec.Theorem

/**
 * The constructor values are shared by every method. gs, ls, a and the step and pre operators are
 * the fixed variables and symbols that every generated formula is stated over. statevars decides
 * which program variables live in the global state; every other variable is read from the local
 * state.
 */
class TransitionAxiomEnv(actionType: Type,
                         lstateType: Type,
                         gstateType: Type,
                         pcstepfOp: Op,
                         pcType: Type,
                         lstepfOp: Op,
                         gstepfOp: Op,
                         lstepOp: Op,
                         tau: InstOp,
                         statevars: List[Xov],
                         threadid: Xov,
                         pcVar: Xov,
                         a: Xov,
                         preOp: Op,
                         mkstateOp: Op,
                         gs: Xov,
                         ls: Xov,
                         stepOp: Op,
                         invOp: Op,
                         ginvOp: Op,
                         linvOp: Op,
                         optrely: Option[(Expr, Op)],
                         initpred: Expr) {

  /**
   * Copies of the state variables with a trailing "0", standing for the global state after a rely
   * step. substRely recognises them by membership in this list and drops the last character of the
   * name to find the selector, so x0 is read as the selector of x applied to the post-state. The
   * list is empty when there is no rely condition, so then no variable counts as a post-state
   * copy.
   */
  val statevars0 : List[Xov] =
    if (optrely.isEmpty) Nil
    else statevars.map(xov => Xov(Symbol(xov.xovsym.name + "0"), xov.typ, false))

  /**
   * Selector that returns a thread's id from its local state. Formulas use tidSel(ls) to tell the
   * current thread apart from another one, as in tidSel(ls) ≠ threadid0.
   */
  val tidSel : Op = opxovconstrs.makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ))

  /**
   * Id of the other thread in the rely obligations and in the rely theorem built by
   * mkLInvRelyTheorem.
   */
  val threadid0 : Xov = opxovconstrs.mkxov(Symbol(threadid.xovsym.name + "0"))

  /**
   * Post-state variables (suffix 0), plus a second post-state (suffix 1). The second one is needed
   * where two threads' states must be kept apart, as in mkLInvOtherStepTheorem.
   */
  val gs0 : Xov = opxovconstrs.mkxov(Symbol(gstateVarSym.name + "0"))
  val gs1 : Xov = opxovconstrs.mkxov(Symbol(gstateVarSym.name + "1"))
  val ls0 : Xov = opxovconstrs.mkxov(Symbol(lstateVarSym.name + "0"))
  val ls1 : Xov = opxovconstrs.mkxov(Symbol(lstateVarSym.name + "1"))
  val pcVar0 : Xov = opxovconstrs.mkxov(Symbol(pcVarSym.name + "0"))
  val pcVar1 : Xov = opxovconstrs.mkxov(Symbol(pcVarSym.name + "1"))
  /**
   * Function-valued variables that map a thread id to its local state and to its program counter;
   * the 0 variants are their values after a step of the whole system.
   */
  val lsf : Xov = opxovconstrs.mkxov(lstatefVarSym)
  val lsf0 : Xov = opxovconstrs.mkxov(Symbol(lstatefVarSym.name + "0"))
  val pcf : Xov = opxovconstrs.mkxov(pcfVarSym)
  val pcf0 : Xov = opxovconstrs.mkxov(Symbol(pcfVarSym.name + "0"))

  /**
   * Precondition: every label and every next label in axiomsByLabel needs an entry in
   * assertionByLabel, because both derived maps are read with apply and throw
   * NoSuchElementException otherwise. An invariant with an empty label list is global; one with
   * labels holds only at those labels. The result lists init first, then the per-transition step
   * and rely obligations, then the stability obligations.
   */
  def generateProofObligations(labinvariants : List[(List[String], Expr)], 
      assertionByLabel : Map[String, Expr], axiomsByLabel : Map[String, TransitionAxiom]) : List[Theorem] = {
    val labels: List[String] = axiomsByLabel.keySet.toList

    // One triple per edge of the control graph. The Boolean records whether the source axiom
    // leaves the global state unchanged, which lets the rely obligation for that edge be skipped.
    val transitions: List[(String, String, Boolean)] =
      axiomsByLabel.toList.flatMap({
        case (label, axiom) =>
          val gsunchanged : Boolean = axiom.globalStateUnchanged
          axiom.nextLabels.map((label, _, gsunchanged))
      })
    // Add invariants to assertions
    val fullAssertionsByLabel : Map[String, Expr] = assertionByLabel.map({
      case (label, assertion) => 
        // Keeps the invariants that name this label plus the global ones. For example, invariants
        // (List("L1"), p) and (Nil, q) give assertion ∧ p ∧ q at L1 but only assertion ∧ q at L2.
        val invariants : List[Expr] = 
          labinvariants.filter(x => x._1.contains(label) || x._1.isEmpty).map(_._2)
        (label, formulafct.mk_t_f_conjunction(assertion +: invariants))
    })

    // Same as above but without the global invariants, because the stability checks add globalInv
    // themselves.
    val noInvAssertionsByLabel : Map[String,Expr] = assertionByLabel.map({
      case (label, assertion) => 
        val invariants : List[Expr] = 
          labinvariants.filter(_._1.contains(label)).map(_._2)
        (label, formulafct.mk_t_f_conjunction(assertion +: invariants))
    })

    // Conjunction of all global invariants. It is the premise of rely-reflexive and of each
    // stability check, and the goal of the init obligation.
    val globalInv : Expr = formulafct.mk_t_f_conjunction(labinvariants.filter(_._1.isEmpty).map(_._2))

    // For an edge L1→L2: if the assertion at L1 and the precondition hold, and the step function
    // moves the pc to L2, then the assertion at L2 must hold on the stepped local and global
    // states.
    val po1theorems: List[Theorem] =
      transitions.flatMap({
        case (label, nextLabel, gsunchanged) =>
          val assertion: Expr = fullAssertionsByLabel(label)
          val nextAssertion: Expr = fullAssertionsByLabel(nextLabel)
          // No obligation at all is produced when the target assertion is trivially true and no
          // rely check is needed, that is, when there is no rely or the step does not touch the
          // global state.
          if (nextAssertion == globalsig.true_op && (optrely.isEmpty || gsunchanged)) Nil
          else {
            // The premise reads state variables on gs and locals on ls. The conclusion reads them
            // on gstepf(...) and lstepf(...) for this label and action, so it describes the
            // post-state.
            val expr2 = formulafct.mk_t_f_imp(formulafct.mk_t_f_conjunction(List(
              substSimpleSel(assertion, statevars, Nil),
              exprconstrs.mkopap(preOp, List(gs, ls, mkpc(label), a)),
              exprfuns.mkeq(pcstepfAp(label, a), mkpc(nextLabel)))),
              substSel(nextAssertion, statevars, Nil, lstepfAp(label, a), gstepfAp(label, a)))

            // An edge can reach this point with a true target when only the rely obligation is
            // needed; in that case only rely-L1-L2 is produced.
            val stepconds: List[Theorem] =
              if (expr2 == globalsig.true_op || nextAssertion == globalsig.true_op) Nil
              else List(Theorem("step-" + label + "-" + nextLabel, treeconstrs.mkseq(Nil, List(expr2)), Nil, ""))

            // Every global-state change made by this thread must be a rely step for each other
            // thread threadid0. The rely is instantiated with gs as the pre-state, gstepf(...) as
            // the post-state and threadid0 as the thread that relies on it.
            val relyconds: List[Theorem] =
              if (optrely.nonEmpty && !gsunchanged) {
                val po1rely : Expr = substRely(optrely.get._1, statevars, statevars0, threadid,
                  threadid0, gs, gstepfAp(label, a))

                val expr1 = formulafct.mk_t_f_imp(formulafct.mk_t_f_conjunction(List(
                  exprfuns.mkneg(exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(ls)), threadid0)),
                  substSimpleSel(assertion, statevars, Nil),
                  exprconstrs.mkopap(preOp, List(gs, ls, mkpc(label), a)),
                  exprfuns.mkeq(pcstepfAp(label, a), mkpc(nextLabel)))),
                  po1rely)

                List(Theorem("rely-" + label + "-" + nextLabel, treeconstrs.mkseq(Nil, List(expr1)), Nil, ""))
              } else Nil

            stepconds ::: relyconds
          }
      })

    // With a rely, stability is checked once per distinct assertion against a single rely step.
    // Without a rely, each pair of labels is checked directly against the other thread's global
    // step function.
    val po2theorems: List[Theorem] =
      if (optrely.nonEmpty) {
        val rely: Expr = optrely.get._1

        // Replacing each x0 by x turns the rely into rely(s, s), so the rely must be reflexive
        // under the global invariant.
        val refl: Expr = rely.subst(statevars0, statevars, true, false)
        val reflcond: Theorem = Theorem("rely-reflexive",
          treeconstrs.mkseq(List(globalInv), List(refl)), Nil, "")

        // A rely step from gs to gs0, as seen by the thread that owns ls, whose id is tidSel(ls).
        val po2rely: Expr = substRely(rely, statevars, statevars0, threadid,
          exprconstrs.mkopap(tidSel, List(ls)), gs, gs0)

        // The set starts with true_op, so a trivially true assertion never gets a stability
        // obligation.
        var seenassertions : collection.mutable.HashSet[Expr] =
          collection.mutable.HashSet[Expr](globalsig.true_op)

        // Sorting by label makes the output order deterministic. When several labels share an
        // assertion, only the alphabetically first one gives its name to the stable theorem.
        val sortednoInvAssertionsByLabel : List[(String, Expr)] = noInvAssertionsByLabel.toList.sortBy(_._1)

        val labelconds: Iterable[Theorem] = sortednoInvAssertionsByLabel.flatMap({
          case (label, assertion) =>
            // Identical assertions (by Expr equality) need only one check. For example, if L1 and
            // L3 both carry x > 0, only stable-L1 is produced.
            if (seenassertions.contains(assertion)) Nil
            else {
              seenassertions += assertion

              // The premise holds the global invariant and the assertion on (ls, gs), the global
              // invariant again on (ls, gs0), and the rely step. The conclusion requires the
              // assertion to still hold with gs replaced by gs0, while ls stays the same.
              val expr1 = formulafct.mk_t_f_imp(
                formulafct.mk_t_f_con(formulafct.mk_t_f_con(
                  substSimpleSel(formulafct.mk_t_f_con(globalInv, assertion), statevars, Nil),
                  substSel(globalInv, statevars, Nil, ls, gs0)), po2rely),
                substSel(assertion, statevars, Nil, ls, gs0))

              List(Theorem("stable-" + label, treeconstrs.mkseq(Nil, List(expr1)), Nil, ""))
            }
        })
        reflcond :: labelconds.toList
      } else {
        // All ordered pairs of labels are checked, including each label with itself, so n labels
        // give up to n·n obligations. Pairs whose first assertion is true are dropped.
        labels.flatMap(label =>
          labels.flatMap(label0 => {
            val assertion = noInvAssertionsByLabel(label)
            val assertion0 = noInvAssertionsByLabel(label0)
            if (assertion == globalsig.true_op) Nil
            else {
              // Two different threads are involved: ls is at label and ls0 is at label0. If the
              // step of ls0 at label0 is enabled, the global state it produces via gstepf must
              // keep the assertion of ls true.
              val expr2 = formulafct.mk_t_f_imp(formulafct.mk_t_f_conjunction(List(
                exprfuns.mkneg(exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(ls)),
                  exprconstrs.mkopap(tidSel, List(ls0)))),
                substSel(globalInv, statevars, Nil, ls, gs),
                substSel(assertion, statevars, Nil, ls, gs),
                substSel(assertion0, statevars, Nil, ls0, gs),
                exprconstrs.mkopap(preOp, List(gs, ls0, mkpc(label0), a)))),
                substSel(assertion, statevars, Nil, ls, exprconstrs.mkopap(gstepfOp, List(gs, ls0, mkpc(label0), a))))

              if (expr2 == globalsig.true_op) Nil
              else List(Theorem("stable-" + label + "-" + label0, treeconstrs.mkseq(Nil, List(expr2)), Nil, ""))
            }
          }))
      }
    // Init must establish the global invariant. The obligation is omitted when the initial
    // predicate is trivially true.
    val inittheorems : List[Theorem] =
      if (initpred == globalsig.true_op) Nil
      else List(Theorem("init",
        treeconstrs.mkseq(List(initpred), List(globalInv)), Nil, ""))
    inittheorems ::: po1theorems ::: po2theorems
  }

  /**
   * Declarations that share a non-empty label form one invoke point. pre says the action is an
   * invocation of one of them, gstepf leaves gs unchanged, lstepf copies the argument values into
   * ls, and pcstepf jumps to the first label of the procedure body. Declarations without a label
   * give no axioms. For each label the result is pre, gstepf, then all lstepf axioms, then all
   * pcstepf axioms.
   */
  def generateInvokeAxioms(procdecls: List[LabOpdeclaration]) : List[Theorem] = {

    // distinct keeps each label once even when several declarations share it; an empty label is
    // treated the same as no label.
    val procLabels : List[String] = procdecls.map(_.optlabel.getOrElse("")).filter(_.nonEmpty).distinct

    procLabels.flatMap(procLbl => {
      val decls : List[Procdecl] =
        procdecls.filter(_.optlabel.getOrElse("") == procLbl).map(_.declprocdecl)

      val preExpr : Expr = formulafct.mk_disjunction(decls.map(decl => invActionForProc(decl)))
      val preAxiom : Theorem = mkPreTheorem(procLbl, preExpr)

      val lstepfAxioms : List[Theorem] = decls.map(decl => {
        Theorem("lstepf-" + procLbl + "-" + decl.procsym.name.replace("#", ""),
          treeconstrs.mkseq(Nil, List(invLstepfAxiomForProc(decl, procLbl))), List("s", "ls"), "")
      })

      val gstepfAxiom : Theorem = Theorem("gstepf-" + procLbl,
        treeconstrs.mkseq(Nil, List(exprfuns.mkeq(gstepfAp(procLbl, a), gs))), List("s", "ls"), "")

      val pcstepfAxioms : List[Theorem] = decls.map(decl => {
        Theorem("pcstepf-" + procLbl + "-" + decl.procsym.name.replace("#", ""),
          treeconstrs.mkseq(Nil, List(invPcstepfAxiomForProc(decl, procLbl))), List("s", "ls"), "")
      })

      preAxiom :: gstepfAxiom :: (lstepfAxioms ::: pcstepfAxioms)
    })
  }

  /**
   * Builds an axiom with a single action: both step maps hold just the one entry action → update.
   */
  def mkSingleActionTransitionAxiom(label : String, nextLabels : List[String], action : Expr, pre : Expr,
                                    lstepf : Expr, gstepf : Expr, pc : Expr) : TransitionAxiom = {
    TransitionAxiom(label, nextLabels, pre, Map(action -> lstepf), Map(action -> gstepf), pc,
      preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType)
  }

  /**
   * Top-level entry point. It starts with no current label, no next label and an empty return
   * stack, so the last component of the body has no successor label.
   */
  def generateTransitionAxioms(procdecl : Procdecl, auxiliaryProcs : List[(Call,Procdecl)]) : List[TransitionAxiom] ={
    generateTransitionAxioms_h(procdecl.prog, "", "", Nil, procdecl, auxiliaryProcs, None)
  }

  /**
   * retLabels works as a stack of continuation labels. A nested body (a branch, loop body, let
   * body or called procedure) is walked with its successor pushed, and the last component of that
   * body pops it. label is non-empty only after a LabelledProg wrapper has been unwrapped;
   * customAction is that wrapper's optional action.
   */
  def generateTransitionAxioms_h(this_prog : Prog, label : String, nextCompLabel : String, retLabels : List[String],
                                 procdecl : Procdecl, auxiliaryCalls : List[(Call,Procdecl)], customAction : Option[Expr]) : List[TransitionAxiom] ={
    // The successor of this component is the explicit one if given, otherwise the top of the
    // return stack, otherwise "". The next line pops the stack exactly when its top was used here.
    val nextLabel : String = if (nextCompLabel.nonEmpty) nextCompLabel else if (retLabels.nonEmpty) retLabels.head else ""
    val updatedRetLabels : List[String] = if (nextCompLabel.nonEmpty) retLabels else if (retLabels.nonEmpty) retLabels.tail else Nil
    this_prog match{
      case p : Comp =>
        // Each component is paired with its next two by padding with two Nones and sliding a
        // window of 3. For example, [p1,p2,p3] gives (p1,p2,p3), (p2,p3,None) and (p3,None,None).
        val complist = p.comp_to_list
        val list1: List[Option[Prog]] = (complist map (x => Some(x.toProg)))
        val comps: List[(Prog, Option[Prog], Option[Prog])] = (list1 ::: List(None, None)).sliding(3).map(cmp => 
          (cmp(0).get, cmp(1), cmp(2))).toList
        comps.map({
          case (prog, optprog2, optprog3) => 
            // A labelled await is fused with the component after it into one atomic step, so its
            // successor is the label of the component two places on. The component right after the
            // await must exist, since optprog2.get is called on it.
            if(prog.labelledprogp && prog.prog.awaitp) { 
              val nextLbl = if(optprog3.isDefined) optprog3.get.label  
                            else if(retLabels.nonEmpty) retLabels.head else ""
              List(generateAwaitAxiom(prog.label, prog.prog.bxp, optprog2.get, nextLbl, procdecl, auxiliaryCalls,
                prog.optaction))
            } else {
              // Otherwise the successor is the first label reached in the following component, or,
              // for the last component, the popped top of the return stack.
              val nextLbl =  if(optprog2.isDefined) kiv.automaton.automatonSpecUtils.progNextLabels(optprog2.get.toProg).head
                            else if(retLabels.nonEmpty) retLabels.head else ""
              val updatedRets = if(optprog2.isDefined) retLabels else if (retLabels.nonEmpty) retLabels.tail else retLabels
              generateTransitionAxioms_h(prog, "", nextLbl, updatedRets, procdecl, auxiliaryCalls, None)
            }
        }).flatten
      // Atomic statements give only their own step axiom, and only when labelled.
      case _ : Parasg1 | Skip | Abort =>
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList
      // Let and Itllet give their own step plus the axioms of their body; the body finishes at
      // this statement's successor.
      case prog : Let =>
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList ::: 
          generateTransitionAxioms_h(prog.prog, "","", nextLabel :: updatedRetLabels, procdecl, auxiliaryCalls,None)
      case prog : Itllet =>
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList :::
          generateTransitionAxioms_h(prog.prog, "","", nextLabel :: updatedRetLabels, procdecl, auxiliaryCalls,None)
      // Both branches continue at the successor of the whole statement.
      case _ : If | _ : Itlif | _ : Por | _ :Itlpor => 
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList :::
          generateTransitionAxioms_h(this_prog.prog1,"","", nextLabel :: updatedRetLabels, procdecl, auxiliaryCalls,None) :::
          generateTransitionAxioms_h(this_prog.prog2,"","", nextLabel :: updatedRetLabels, procdecl, auxiliaryCalls,None) 
      case _ : Choose | _ : Itlchoose =>
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList :::
          generateTransitionAxioms_h(this_prog.prog,"","", nextLabel :: updatedRetLabels, procdecl, auxiliaryCalls,None) :::
          generateTransitionAxioms_h(this_prog.prog2,"","", nextLabel :: updatedRetLabels, procdecl, auxiliaryCalls,None) 
      // The loop's own label is pushed, so the end of the body jumps back to the loop head.
      case _ : While | _ : Itlwhile => 
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList :::
          generateTransitionAxioms_h(this_prog.prog,"","", label :: updatedRetLabels, procdecl, auxiliaryCalls,None)
      // Labels are attached by LabelledProg. A labelled return ends either in the caller or at a
      // named target.
      case p : LabelledProg => p.prog match{
        case ret : ReturnProg =>
          val retlabel = ret.returnlabel.get
          // Return into an auxiliary call: the formal out parameters are copied into the caller's
          // actual out parameters, which must be variables because of the cast, and control goes
          // to the explicit successor. The call must be listed in auxiliaryCalls for this very
          // declaration object, since the lookup uses reference equality.
          if(retlabel == "toCaller"){
            val call = auxiliaryCalls.find(_._2 eq procdecl).get._1
            val callAsgs : List[(Xov, Expr)] =
              call.apl.aoutparams.map(_.asInstanceOf[Xov]).zip(procdecl.fpl.foutparams)
            val lsUpdate : Expr = stateXovUpdate(callAsgs, ls, statevars, true)
            val axiom : TransitionAxiom = mkSingleActionTransitionAxiom(
              p.label, List(nextCompLabel), tau, exprfuns.mkeq(a, tau), lsUpdate, gs, mkpc(nextCompLabel))
            List(axiom)
          }else{
            // Return from the main procedure: a ret action carrying the thread id and the out
            // values, no successor label, and the pc set to the return's label.
            val retAction = preReturnAction(threadid, statevars, procdecl)
            val axiom : TransitionAxiom = mkSingleActionTransitionAxiom(
              p.label, List(), retAction, exprfuns.mkeq(a, retAction), ls, gs, mkpc(retlabel))
            List(axiom)
          }
        // Any other labelled statement is handled with this label and the wrapper's action.
        case _ =>
          generateTransitionAxioms_h(this_prog.prog, p.label, nextLabel, retLabels, procdecl, auxiliaryCalls, p.optaction)
      }
      // An auxiliary call becomes a tau step that stores the actual value arguments into the
      // formal value parameters in ls and jumps to the first label of the callee's body. The
      // callee's axioms are generated in place, with this call's successor as their return target.
      case call : Call =>
        val apl : Apl = call.apl
        // The call node itself, compared by reference, must be a key in auxiliaryCalls; otherwise
        // find gives None and get throws.
        val procdcl : Procdecl = auxiliaryCalls.find(_._1 eq this_prog).get._2

        // Make update to local state
        val callAsgs : List[(Xov, Expr)] =
          procdcl.fpl.fvalueparams.zip(apl.avalueparams.map(_.toExpr))
        val lsUpdate : Expr = stateXovUpdate(callAsgs, ls, statevars, true)

        // Generate axioms for procedure called
        val nextLbl: String = kiv.automaton.automatonSpecUtils.progNextLabels(procdcl.prog.toProg).head
        val auxProcTheorems : List[TransitionAxiom] =
          generateTransitionAxioms_h(procdcl.prog, "", "", List(nextLabel), procdcl, auxiliaryCalls, None)
        
        // Setup TransitionAxiom
        mkSingleActionTransitionAxiom(label, List(nextLbl), tau, exprfuns.mkeq(a, tau), lsUpdate, gs, mkpc(nextLbl)) :: auxProcTheorems
      // Unlabelled awaits and returns give no axiom; the labelled ones are handled above.
      case _ : Await | _: ReturnProg => Nil 
      // Statements that have no meaning as a single labelled step are rejected.
      case _ : Bcall | _ : Precall | _ : Forall  | Pblocked | _ :Pstar | _ : When 
        | _ : Rpar | _ : Ipar | _ : Iparr | _ : Iparl | _ : Iparrb | _ : Iparlb
        | _ : Nfipar | _ : Nfiparr | _ : Nfiparl | _ : Nfiparlb | _ : Nfiparrb 
        | _ : Spar | _ : Apar | _ : Assert | _ : Atomic | _ : Exprprog | _ : Javaunit
        | _ : LabeledAnnotation => throw Typeerror(List(this_prog.toString + " is no valid program component for labelling."))
      case _ : Loop | _: Throw | _ : TryCatch => ???
    }
  }

  /**
   * Returns None for an unlabelled statement or an await, and otherwise one axiom for the step
   * taken at label. The Itl variants build the axioms of their inner statements at the same label
   * and merge them, so both parts run inside one step. Their plain counterparts only decide the
   * next pc.
   */
  def generateSingleProgStepAxiom(this_prog : Prog, label : String, nextCompLabel : String,
                                  procdecl : Procdecl, auxCalls : List[(Call,Procdecl)],
                                  customAction : Option[Expr]) : Option[TransitionAxiom] = {
    if(label.isEmpty) return None
    this_prog match{
      // The assignment's updates are split by assignAxioms into a local part and a global part.
      case asg_prog : Parasg1 =>
        val assignlist : List[Assign] = asg_prog.assignlist1
        val asgExprs : (Expr, Expr) = assignAxioms(label, assignlist)
        Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), tau, exprfuns.mkeq(a, tau),
          asgExprs._1, asgExprs._2, mkpc(nextCompLabel)))
      case Skip => Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), tau,
        exprfuns.mkeq(a, tau), ls, gs, mkpc(nextCompLabel)))
      // Abort is a tau step that stays at its own label forever.
      case Abort => Some(mkSingleActionTransitionAxiom(label, List(label), tau,
        exprfuns.mkeq(a, tau), ls, gs, mkpc(label)))
      case prog : Await => None
      // Let binds its variables in ls in one tau step and moves to the first label of its body.
      case prog : Let =>
        val (vdecls, prog1, nextLbl) = (prog.vdl, prog.prog, kiv.automaton.automatonSpecUtils.progNextLabels(prog.prog.toProg).head)
        Some(mkSingleActionTransitionAxiom(label, List(nextLbl), tau, exprfuns.mkeq(a, tau),
          stateXovUpdate(vdecls.map(d => (d.vari, d.term.toExpr)), ls, statevars, true), gs, mkpc(nextLbl)))
      // The body runs in the same step. Its local updates are rewritten to start from the state
      // with the let variables already set, while its pre and gstepf parts are kept unchanged.
      case prog : Itllet =>
        val (vdecls, prog1) = (prog.vdl, prog.prog)
        val progAx = generateSingleProgStepAxiom(
          prog1, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg"))
        )
        val updatedLs = stateXovUpdate(vdecls.map(d => (d.vari, d.term.toExpr)), ls, statevars, true)
        Some(TransitionAxiom(label, progAx.nextLabels, progAx.pre,
          progAx.lstepfExprs.mapValues(x => x.subst_trm(ls, updatedLs)),
          progAx.gstepfExprs, progAx.pc, preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // A tau step whose pc is ite(cond, first label of the then-branch, first label of the
      // else-branch), with the condition read on the current state.
      case prog : If =>
        val (bxp, prog1, prog2) = (prog.bxp, prog.prog1, prog.prog2)
        val nextLbl1 = kiv.automaton.automatonSpecUtils.progNextLabels(prog1.toProg).head
        val nextLbl2 = kiv.automaton.automatonSpecUtils.progNextLabels(prog2.toProg).head
        Some(mkSingleActionTransitionAxiom(label, List(nextLbl1, nextLbl2), tau,
          exprfuns.mkeq(a, tau), ls, gs, pcBranchExpr(label,substSimpleSel(bxp, statevars, Nil),nextLbl1, nextLbl2)))
      // The axioms of both branches are merged part by part with an ite on the condition; the next
      // labels are the union of both branches' labels.
      case prog : Itlif =>
        val (bxp, prog1, prog2) = (prog.bxp, prog.prog1, prog.prog2)

        def ax(p : Prog) =
          generateSingleProgStepAxiom(
            p, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
            throw Typeerror(List("Illegal program " + prettyprint.xpp(p) + " in generateAxiomForSingleProg"))
        )
        val (prog1Ax, prog2Ax) = (ax(prog1), ax(prog2))
        val sbxp = substSimpleSel(bxp, statevars, Nil)

        Some(TransitionAxiom(label, primitive.detunion(prog1Ax.nextLabels, prog2Ax.nextLabels),
          mkIteIfRequired(sbxp, prog1Ax.pre, prog2Ax.pre),
          mkIteIfRequired(sbxp, prog1Ax.lstepfExprs, prog2Ax.lstepfExprs, ls),
          mkIteIfRequired(sbxp, prog1Ax.gstepfExprs, prog2Ax.gstepfExprs, gs),
          mkIteIfRequired(sbxp, prog1Ax.pc, prog2Ax.pc),
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // A choose step either picks values that satisfy the condition (action choose<label> with
      // those values, which are stored into ls) or, if no such values exist, takes tau. The pc
      // follows whichever action was taken.
      case prog : Choose =>
        val (choosevl, bxp, prog1, prog2) = (prog.choosevl, prog.bxp, prog.prog, prog.prog2)
        val (nextLbl1, nextLbl2) = (kiv.automaton.automatonSpecUtils.progNextLabels(prog1.toProg).head, kiv.automaton.automatonSpecUtils.progNextLabels(prog2.toProg).head)

        Some(TransitionAxiom(label, List(nextLbl1, nextLbl2), 
          preChooseActionExpr(label, choosevl, bxp),
          lsChooseExprs(label, choosevl), Map(a -> gs), 
          pcChooseExpr(label, nextLbl1, nextLbl2, choosevl), preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // Like Choose, but the chosen branch and the else branch both run within the same step. In
      // the else branch, prog2's generic action a is renamed to tau. The choose action gets
      // prog1's first update, rewritten to start from ls with the chosen values set.
      case prog : Itlchoose => 
        val (choosevl, bxp, prog1, prog2) = (prog.choosevl, prog.bxp, prog.prog, prog.prog2)
        
        val progAx = generateSingleProgStepAxiom(prog1, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg"))
        )
        val prog2Ax = generateSingleProgStepAxiom(prog2, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg"))
        )

        // The op choose<label> takes the chosen values and yields an action; chooseActionExpr and
        // pcChooseExpr build the same symbol.
        val chooseActionType: Type = Type.mkfuntype(choosevl.map(_.typ), actionType)
        val chooseAction: Op = opxovconstrs.makeop(Symbol("choose" + label), chooseActionType)
        val chooseEx = mkChooseExVars(choosevl)
        val chooseAssigns = choosevl.zip(chooseEx)
        val updatedLs = stateXovUpdate(chooseAssigns, ls, Nil, false)
        
        Some(TransitionAxiom(label, primitive.detunion(progAx.nextLabels, prog2Ax.nextLabels),
          preItlChooseActionExpr(label, choosevl, bxp, prog2Ax),
          prog2Ax.lstepfExprs.toList.map({ case (action, lstepf) =>
            if (action.eql_mod_ac(a)) (tau, lstepf)
            else (action, lstepf)
          }).toMap + (exprconstrs.mkopap(chooseAction, chooseEx) ->
            progAx.lstepfExprs.mapValues(_.subst_trm(ls, updatedLs)).toList.head._2),
          prog2Ax.gstepfExprs.toList.map({ case (action, gstepf) =>
            if (action.eql_mod_ac(a)) (tau, gstepf)
            else (action, gstepf)
          }).toMap + (exprconstrs.mkopap(chooseAction, chooseEx) ->
            progAx.gstepfExprs.mapValues(_.subst_trm(ls, updatedLs)).toList.head._2),
          mkIteIfRequired(exprconstrs.mkex(chooseEx, 
            exprfuns.mkeq(a, exprconstrs.mkopap(chooseAction, chooseEx))), progAx.pc,prog2Ax.pc),
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // The action decides the branch: or<label>(true) goes to the first branch and
      // or<label>(false) to the second, while the state stays unchanged.
      case prog : Por =>
        val (prog1, prog2) = (prog.prog1, prog.prog2)
        val (nextLbl1, nextLbl2) = (kiv.automaton.automatonSpecUtils.progNextLabels(prog1.toProg).head, kiv.automaton.automatonSpecUtils.progNextLabels(prog2.toProg).head)
        
        Some(mkSingleActionTransitionAxiom(label,List(nextLbl1, nextLbl2), a, 
          preOrActionExpr(label), ls, gs, pcOrExpr(label, nextLbl1, nextLbl2)))
      // Both branches run within the step; which one applies is decided by whether a equals
      // or<label>(true).
      case prog : Itlpor => 
        val (prog1, prog2) = (prog.prog1, prog.prog2)
        def ax(p : Prog) =
          generateSingleProgStepAxiom(p, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(p) + " in generateAxiomForSingleProg"))
        )
        val (prog1Ax, prog2Ax) = (ax(prog1), ax(prog2))

        val orActionType: Type = Type.mkfuntype(List(globalsig.bool_type), actionType)
        val orOp: Op = opxovconstrs.makeop(Symbol("or" + label), orActionType)
        
        val bxp = exprfuns.mkeq(a, exprconstrs.mkopap(orOp, List(globalsig.true_op)))
        Some(TransitionAxiom(label, primitive.detunion(prog1Ax.nextLabels, prog2Ax.nextLabels),
          preOrActionExpr(label),
          mkIteIfRequired(bxp, prog1Ax.lstepfExprs, prog2Ax.lstepfExprs, ls),
          mkIteIfRequired(bxp, prog1Ax.gstepfExprs, prog2Ax.gstepfExprs, gs),
          mkIteIfRequired(bxp, prog1Ax.pc, prog2Ax.pc),
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // A tau step. The pc goes to the first label of the body while the condition holds, and to
      // the successor otherwise.
      case prog : While =>
        val (bxp, prog1) = (prog.bxp, prog.prog)
        val nextLbl = kiv.automaton.automatonSpecUtils.progNextLabels(prog1.toProg).head

        Some(mkSingleActionTransitionAxiom(label, List(nextLbl, nextCompLabel), tau,
          exprfuns.mkeq(a, tau), ls, gs, pcBranchExpr(label,substSimpleSel(bxp, statevars, Nil), nextLbl, nextCompLabel)))
      // The body is built with the loop's own label as its successor, so after one body step
      // control returns to the loop. When the condition fails, the step is tau with an unchanged
      // state and goes to nextCompLabel. The body must give an axiom, because get is called on it.
      case prog : Itlwhile =>
        val (bxp, prog1) = (prog.bxp, prog.prog)
        val progAx = generateSingleProgStepAxiom(prog1, label, label, procdecl, auxCalls, customAction).get
        val sbxp = substSimpleSel(bxp, statevars, Nil)

        Some(TransitionAxiom(label,nextCompLabel :: progAx.nextLabels,
          mkIteIfRequired(sbxp, progAx.pre, exprfuns.mkeq(a, tau)),
          mkIteIfRequired(sbxp, progAx.lstepfExprs, Map(a -> ls), ls),
          mkIteIfRequired(sbxp, progAx.gstepfExprs, Map(a -> gs), gs),
          mkIteIfRequired(sbxp, progAx.pc, mkpc(nextCompLabel)),
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // A sequence inside one step is reduced to its first part, with the first label of the
      // second part as the successor.
      case prog : Comp =>
        generateSingleProgStepAxiom(prog.prog1, label, kiv.automaton.automatonSpecUtils.progNextLabels(prog.prog2.toProg).head, procdecl, auxCalls, customAction)

      case _ => ???
    }
  }

  /**
   * The await condition is added as a conjunct to the precondition of the following statement's
   * step, so that step is enabled only when the condition holds. The following statement must
   * yield an axiom, or a Typeerror is thrown.
   */
  def generateAwaitAxiom(label : String, bxp : Expr, nextProg : Prog, nextLabel : String, procdecl : Procdecl,
                         auxCalls : List[(Call,Procdecl)], customAction : Option[Expr]) : TransitionAxiom = {
    val progAx = generateSingleProgStepAxiom(nextProg, label, nextLabel, procdecl, auxCalls, customAction).getOrElse(
      throw Typeerror(List("Illegal program " + prettyprint.xpp(nextProg) + " in generateAxiomForSingleProg"))
    )
    TransitionAxiom(label, List(nextLabel), exprfuns.mkcon(substSimpleSel(bxp, statevars, Nil), progAx.pre),
      progAx.lstepfExprs, progAx.gstepfExprs, progAx.pc, preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType)
  }

  /**
   * A pc value is a constant of pcType named by the label itself.
   */
  private def mkpc(label: String): Expr = opxovconstrs.makeop(Symbol(label), pcType).toInstOp

  /**
   * Step-function applications at a fixed label. Proof obligations use them to talk about the
   * post-state.
   */
  def lstepfAp(label: String, action: Expr): Expr =
    exprconstrs.mkopap(lstepfOp, List(gs, ls, mkpc(label), action))

  def gstepfAp(label: String, action: Expr): Expr =
    exprconstrs.mkopap(gstepfOp, List(gs, ls, mkpc(label), action))

  def pcstepfAp(label: String, action: Expr): Expr =
    exprconstrs.mkopap(pcstepfOp, List(gs, ls, mkpc(label), action))

  /**
   * Skips the ite when both sides are equal modulo AC.
   */
  private def mkIteIfRequired(bxp: Expr, e1: Expr, e2: Expr) : Expr =
    if(e1.eql_mod_ac(e2)) e1
    else exprfuns.mkite(bxp, e1, e2)

  /**
   * Merges two action-keyed maps. Each action found in either map gets ite(bxp, e1 value, e2
   * value), where a missing action counts as defaultExpr (ls or gs, i.e. unchanged). If every
   * result is the same, a single entry keyed by a stands for all actions; for example, {a→ls}
   * merged with {a→ls} gives {a→ls}.
   */
  private def mkIteIfRequired(bxp: Expr, e1: Map[Expr, Expr],
                      e2: Map[Expr, Expr], defaultExpr : Expr): Map[Expr, Expr] = {
    val e1Actions : Iterable[Expr] = e1.keySet
    val e2Actions : Iterable[Expr] = e2.keySet
    val actions: List[Expr] = primitive.detunion(e1Actions.toList, e2Actions.toList)
    val exprs: Map[Expr, Expr] = actions.map(
      action =>
        (action, mkIteIfRequired(bxp, e1.getOrElse(action, defaultExpr),
      e2.getOrElse(action, defaultExpr)))
    ).toMap
    if(exprs.values.toList.distinct.size == 1) Map(a -> exprs.values.toList.head)
    else exprs
  }

  /**
   * Throws Typeerror unless the expression's type is the bool type, checked by reference.
   * Otherwise it builds pre-<label>: pre(gs, ls, pc label, a) = expr.
   */
  def mkPreTheorem(label : String, expr : Expr) : Theorem = {
    if(expr.typ ne globalsig.bool_type)
      throw Typeerror(List("Expression for precondition must be of type boolean!"))
    Theorem("pre-" + label, treeconstrs.mkseq(Nil, List(exprfuns.mkeq(exprconstrs.mkopap(preOp, List(gs, ls, mkpc(label), a)),
      expr))), List("s", "ls"), "")
  }

  /**
   * Builds the action ret<procname>(tid, outs), with the thread id read from ls and each formal
   * out parameter read through its selector. Its type uses the out-parameter types from the
   * declaration's mode.
   */
  private def preReturnAction(threadid : Xov, statevars : List[Xov], procdecl: Procdecl): Expr = {

    val procName = procdecl.procsym.name
    val tidType : Type = threadid.typ
    val retActionType: Type = Type.mkfuntype(tidType :: procdecl.mode.moutparams , actionType)
    val retOp : Op = opxovconstrs.makeop(Symbol("ret" + procName), retActionType)

    val tidSel: Expr = exprconstrs.mkopap(opxovconstrs.makeop(
      mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))

    exprconstrs.mkopap(retOp, tidSel ::
      procdecl.fpl.foutparams.map(x => substSimpleSel(x, statevars, Nil)))
  }

  /**
   * or<label>(true) and or<label>(false) are the only allowed actions.
   */
  private def preOrActionExpr(label : String) : Expr = {
    val orActionType: Type = Type.mkfuntype(List(globalsig.bool_type), actionType)
    val orOp: Op = opxovconstrs.makeop(Symbol("or" + label), orActionType)
    
    exprfuns.mkdis(exprfuns.mkeq(a, exprconstrs.mkopap(orOp, List(globalsig.true_op))),
      exprfuns.mkeq(a, exprconstrs.mkopap(orOp, List(globalsig.false_op))))
  }

  /**
   * Bound variables for choose: each name gets "0" appended, and the type and flexibility are
   * kept.
   */
  private def mkChooseExVars(choosevl : List[Xov]): List[Xov] = choosevl.map(xov => Xov(Symbol(xov.xovsym.name + "0"),xov.typ, xov.flexiblep))

  private def chooseActionExpr(label : String, choosevl : List[Xov]): Expr =
  {
    val chooseActionType: Type = Type.mkfuntype(choosevl.map(_.typ), actionType)
    val chooseOp: Op = opxovconstrs.makeop(Symbol("choose" + label), chooseActionType)
    exprconstrs.mkopap(chooseOp, mkChooseExVars(choosevl))
  }

  /**
   * The chosen variables are renamed to their 0 copies and kept out of the selector substitution,
   * so they stay bound by the exists. Either some values satisfy the condition and a is the choose
   * action with them, or no such values exist and a is tau.
   */
  private def preChooseActionExpr(label : String, choosevl : List[Xov], bxp : Expr) : Expr = {
    val sbxp = substSimpleSel(
      bxp.subst(choosevl,mkChooseExVars(choosevl), false, false), statevars, mkChooseExVars(choosevl))

    exprfuns.mkdis(exprconstrs.mkex(mkChooseExVars(choosevl), exprfuns.mkcon(
      sbxp, exprfuns.mkeq(a, chooseActionExpr(label, choosevl)))),
      exprfuns.mkcon(exprfuns.mkeq(a, tau),
        exprfuns.mkneg(exprconstrs.mkex(mkChooseExVars(choosevl),sbxp))))
  }

  /**
   * Same as preChooseActionExpr, except that when no values exist the step is the else branch's
   * step, so its precondition takes the place of a = tau.
   */
  private def preItlChooseActionExpr(label : String, choosevl : List[Xov], bxp : Expr,
                             prog2Ax : TransitionAxiom) : Expr = {
    val sbxp = substSimpleSel(
      bxp.subst(choosevl,mkChooseExVars(choosevl), false, false), statevars, mkChooseExVars(choosevl))

    exprfuns.mkdis(exprconstrs.mkex(mkChooseExVars(choosevl), exprfuns.mkcon(
      sbxp, exprfuns.mkeq(a, chooseActionExpr(label, choosevl)))),
      exprfuns.mkcon(prog2Ax.pre,
        exprfuns.mkneg(exprconstrs.mkex(mkChooseExVars(choosevl),sbxp))))
  }

  /**
   * Reads a term in the current state: state variables via gs, all other variables via ls.
   */
  def substSimpleSel(term : Expr, statevs : List[Xov], nosubst : List[Xov]) : Expr = {
    substSel(term, statevs, nosubst, ls, gs)
  }

  /**
   * Every free variable not in nosubst becomes a selector application: state variables are applied
   * to gsExpr, the rest to lsExpr. For example, with x in statevs and y not, x + y becomes the
   * selector of x applied to gsExpr plus the selector of y applied to lsExpr. Variables in nosubst
   * stay as they are.
   */
  def substSel(term: Expr, statevs: List[Xov],
       nosubst: List[Xov], lsExpr: Expr, gsExpr: Expr): Expr = {
    val xovli = term.free
    val termli = xovli.map(xov =>
      if (statevs.contains(xov) && !nosubst.contains(xov))
        exprconstrs.mkopap(opxovconstrs.makeop(mkSelSym(xov.xovsym),
          Type.mkfuntype(List(gstateType), xov.typ)), List(gsExpr))
      else if (!nosubst.contains(xov))
        exprconstrs.mkopap(opxovconstrs.makeop(mkSelSym(xov.xovsym),
          Type.mkfuntype(List(lstateType), xov.typ)), List(lsExpr))
      else xov)
    term.subst(xovli, termli, true, false)
  }

  /**
   * Every free variable of the rely must be one of three kinds. A state variable is read on
   * gsExpr. A 0-suffixed copy from statevs0 is read on gs0Expr, through the selector of its name
   * without the last character. The thread id is replaced by lsthreadid. Any other variable makes
   * the method throw Typeerror.
   */
  def substRely(rely : Expr, statevs : List[Xov], statevs0 : List[Xov], 
                threadid : Xov, lsthreadid : Expr, gsExpr : Expr, gs0Expr : Expr) : Expr = {
    val xovli = rely.free
    val termli = xovli.map(xov =>
      if (statevs.contains(xov))
        exprconstrs.mkopap(opxovconstrs.makeop(mkSelSym(xov.xovsym), 
          Type.mkfuntype(List(gstateType), xov.typ)), List(gsExpr))
      else if(statevs0.contains(xov))
        exprconstrs.mkopap(opxovconstrs.makeop(mkSelSym(Symbol(xov.xovsym.name.init)),
          Type.mkfuntype(List(gstateType), xov.typ)), List(gs0Expr))
      else if(xov == threadid) lsthreadid
      else throw Typeerror("Unexpected variable " + xov.xovsym.name + " in rely condition."))
    rely.subst(xovli, termli, true, false)
  }

  /**
   * Folds the assignments into nested setter applications, left to right; for example,
   * [(x,e1),(y,e2)] on ls gives setter-of-y(setter-of-x(ls, e1'), e2'). With substVars, each
   * right-hand side is read on ls and gs before any update, so later assignments do not see
   * earlier ones.
   */
  private def stateXovUpdate(assignlist : List[(Xov, Expr)], base : Xov, 
                             statevs : List[Xov], substVars : Boolean): Expr = {
    assignlist.foldLeft[Expr](base)((state : Expr, asg : (Xov, Expr)) => {
      val updateFct: Op = opxovconstrs.makeop(mkSetSym(asg._1.xovsym),
        Type.mkfuntype(List(base.typ, asg._1.typ), base.typ))
      val term = if(substVars) substSimpleSel(asg._2, statevs, Nil) else asg._2
      exprconstrs.mkopap(updateFct, List(state, term))
    })
  }

  // Takes an assignment list, partitions it into assignments to local and global 
  // variables and creates corresponding update expression.
  private def assignAxioms(label : String, assignlist : List[Assign]) : (Expr, Expr) = {
    // The right-hand sides of both parts are read on the pre-state, so a local assignment that
    // uses a global variable sees that variable's old value.
    var lsUpdateExpr : Expr = stateXovUpdate(
      assignlist.filterNot(x => statevars.contains(x.vari)).map(asg => (asg.vari, asg.term.toExpr)), ls, statevars, true)
    var gsUpdateExpr : Expr = stateXovUpdate(
      assignlist.filter(x => statevars.contains(x.vari)).map(asg => (asg.vari, asg.term.toExpr)), gs, statevars, true)
    (lsUpdateExpr, gsUpdateExpr)    
  }

  /**
   * The choose action sets each chosen variable in ls to its bound 0 copy; tau leaves ls
   * unchanged.
   */
  private def lsChooseExprs(label : String, choosevl : List[Xov]) : Map[Expr, Expr] = {
    val chooseEx = mkChooseExVars(choosevl)
    val chooseAssigns = choosevl.zip(chooseEx)
    Map(chooseActionExpr(label, choosevl) -> stateXovUpdate(chooseAssigns, ls, Nil, false), tau -> ls)
  }

  private def pcBranchExpr(label: String, bxp : Expr, ifTrue : String, ifFalse : String) : Expr = {
    exprfuns.mkite(bxp, mkpc(ifTrue), mkpc(ifFalse))
  }

  /**
   * Branches on whether a is or<label>(true).
   */
  private def pcOrExpr(label: String, first: String, second: String): Expr = {
    val orActionType: Type = Type.mkfuntype(List(globalsig.bool_type), actionType)
    val orOp: Op = opxovconstrs.makeop(Symbol("or" + label), orActionType)

    val bxp = exprfuns.mkeq(a, exprconstrs.mkopap(orOp, List(globalsig.true_op)))
    pcBranchExpr(label, bxp, first, second)
  }

  /**
   * Goes to the first target if some values make a equal to the choose<label> action, and to the
   * second target otherwise.
   */
  private def pcChooseExpr(label: String, first: String, second: String, choosevl: List[Xov]): Expr = {
    val chooseActionType: Type = Type.mkfuntype(choosevl.map(_.typ), actionType)

    val chooseOp: Op = opxovconstrs.makeop(Symbol("choose" + label), chooseActionType)

    val chooseExVars = choosevl.map(xov => 
      Xov(Symbol(xov.xovsym.name + "0"),xov.typ, false))
    val bxp = exprconstrs.mkex(chooseExVars, 
      exprfuns.mkeq(a, exprconstrs.mkopap(chooseOp, chooseExVars)))

    pcBranchExpr(label, bxp, first, second)
  }

  /**
   * Builds the invocation action inv<procname>(tid, args), with the thread id taken from ls. The
   * value arguments are existentially bound 0 copies of the formal value parameters; no quantifier
   * is built when there are none.
   */
  private def invActionForProc(decl : Procdecl) : Expr = {
    val inputVars : List[Xov] = decl.fpl.fvalueparams
    val exVars : List[Xov] = inputVars.map(
      xov => opxovconstrs.mkxov(Symbol(xov.xovsym.name + "0")))
    val tidType : Type = threadid.typ
    val invActionType : Type =
      Type.mkfuntype(tidType :: decl.fpl.fvalueparams.map(_.typ), actionType)

    val invOp: Op = opxovconstrs.makeop(Symbol("inv" + decl.procsym.name), invActionType)
    val tidSel: Expr = exprconstrs.mkopap(opxovconstrs.makeop(
      mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    if(exVars.isEmpty) exprfuns.mkeq(a, exprconstrs.mkopap(invOp, List(tidSel)))
    else exprconstrs.mkex(exVars, exprfuns.mkeq(
      a, exprconstrs.mkopap(invOp, tidSel :: exVars)))
  }

  /**
   * Invoking the procedure at procLabel stores each argument x0 into parameter x of ls, left to
   * right over the value parameters.
   */
  private def invLstepfAxiomForProc(decl : Procdecl, procLabel : String) : Expr ={

    val inputVars : List[Xov] = decl.fpl.fvalueparams
    val exVars : List[Xov] = inputVars.map(
      xov => opxovconstrs.mkxov(Symbol(xov.xovsym.name + "0")))
    val tidType : Type = threadid.typ
    val invActionType : Type =
      Type.mkfuntype(tidType :: decl.fpl.fvalueparams.map(_.typ), actionType)

    val invOp: Op = opxovconstrs.makeop(Symbol("inv" + decl.procsym.name), invActionType)

    val tidSel: Expr = exprconstrs.mkopap(opxovconstrs.makeop(
      mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
      
    exprfuns.mkeq(
      exprconstrs.mkopap(lstepfOp, List(gs, ls, mkpc(procLabel),
        exprconstrs.mkopap(invOp, tidSel :: exVars))),
      inputVars.foldLeft[Expr](ls)((lstate, xov) => {
        val lsUpdateFct: Op = opxovconstrs.makeop(mkSetSym(xov.xovsym),
          Type.mkfuntype(List(lstateType, xov.typ), lstateType))
        exprconstrs.mkopap(lsUpdateFct, List(lstate, opxovconstrs.mkxov(Symbol(xov.xovsym.name + "0"))))
      }))
  }

  /**
   * Invoking the procedure jumps the pc to the first label of its body.
   */
  private def invPcstepfAxiomForProc(decl : Procdecl, procLabel : String) : Expr ={
    val inputVars : List[Xov] = decl.fpl.fvalueparams
    val exVars : List[Xov] = inputVars.map(
      xov => opxovconstrs.mkxov(Symbol(xov.xovsym.name + "0")))
    val tidType : Type = threadid.typ
    val invActionType : Type =
      Type.mkfuntype(tidType :: decl.fpl.fvalueparams.map(_.typ), actionType)

    val invOp: Op = opxovconstrs.makeop(Symbol("inv" + decl.procsym.name), invActionType)

    val tidSel: Expr = exprconstrs.mkopap(opxovconstrs.makeop(
      mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
      
    exprfuns.mkeq(
      exprconstrs.mkopap(pcstepfOp, List(gs, ls, mkpc(procLabel),
        exprconstrs.mkopap(invOp, tidSel :: exVars))), mkpc(kiv.automaton.automatonSpecUtils.progNextLabels(decl.prog.toProg).head))
  }

  // Generate axiom for step function from pre, lstepf, gstepf and pcstepf
  def mkLStepAxiom : Theorem = {
    // lstep(gs, ls, pc, a, gs0, ls0, pc0) holds exactly when the step is enabled and gs0, ls0 and
    // pc0 are the results of the three step functions.
    val lstepEq  = exprfuns.mkeq(exprconstrs.mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pcVar0)),
      formulafct.mk_conjunction(List(exprconstrs.mkopap(preOp, List(gs, ls, pcVar, a)),
        exprfuns.mkeq(ls0, exprconstrs.mkopap(lstepfOp, List(gs, ls, pcVar, a))),
        exprfuns.mkeq(gs0, exprconstrs.mkopap(gstepfOp, List(gs, ls, pcVar, a))),
        exprfuns.mkeq(pcVar0, exprconstrs.mkopap(pcstepfOp, List(gs, ls, pcVar, a))))))
    Theorem(lstepOp.opsym.name, treeconstrs.mkseq(Nil, List(lstepEq)), Nil, "")
  }

  /**
   * A system step is a local step of some thread tid. Only the entries for tid in the local-state
   * and pc functions change, and the global state changes as that thread's step says.
   */
  def mkStepAxiom : Theorem = {
    import FormulaPattern._
    val stepExpr = exprconstrs.mkopap(stepOp, List(exprconstrs.mkopap(mkstateOp, List(gs, lsf, pcf)),
      a, exprconstrs.mkopap(mkstateOp, List(gs0, lsf0, pcf0))))
    
    // threadid, ls and pcVar are bound here, so inside the quantifier ls and pcVar stand for the
    // thread's new local state and pc.
    val lstepExpr = 
      exprconstrs.mkex(List(threadid, ls, pcVar),
        formulafct.mk_conjunction(List(
          exprconstrs.mkopap(lstepOp, List(gs, exprconstrs.mkap(lsf, List(threadid)),
            exprconstrs.mkap(pcf, List(threadid)), a, gs0, ls, pcVar)),
          exprfuns.mkeq(lsf0, FunctionModification(lsf, List(threadid), ls)),
          exprfuns.mkeq(pcf0, FunctionModification(pcf, List(threadid), pcVar)))))

    val stepEq = exprfuns.mkeq(stepExpr, lstepExpr)
    Theorem(stepOp.opsym.name, treeconstrs.mkseq(Nil, List(stepEq)), Nil, "")
  }

  /**
   * The local invariant at pc is a conjunction of implications. For each local invariant, pc being
   * at one of its labels implies the invariant. For each assertion, pc being at its label implies
   * the assertion. Variables in both are read on gs and ls.
   */
  def mkLInvAxiom(localinvariants: List[(List[String], Expr)],
                  assertionByLabel : Map[String,Expr], internalLabels : List[String]) : Theorem = {
    val pc: Xov = opxovconstrs.mkxov(pcVarSym)
    val localinvimps = localinvariants.map(x =>
      exprfuns.mkimp(formulafct.mk_disjunction(x._1.map(lbl => exprfuns.mkeq(pc, mkpc(lbl)))),
        substSimpleSel(x._2, statevars, Nil)))
    val assertionimps = assertionByLabel.map(x => exprfuns.mkimp(exprfuns.mkeq(pc, mkpc(x._1)),
      substSimpleSel(x._2, statevars, Nil))).toList
    
    // |- _linv(s, ls, pc) <-> bigAnd(localinvimps ++ assertionimps)
    val linvEquiv =
      exprfuns.mkequiv(exprconstrs.mkopap(linvOp, List(gs, ls, pc)),
        formulafct.mk_t_f_conjunction(localinvimps ::: assertionimps))
    Theorem(linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvEquiv)), Nil, "")
  }

  /**
   * These lsf and pcf are built from the same symbols as the fields of the same names.
   */
  def mkInvAxiom : Theorem = {
    val lsf: Xov = opxovconstrs.mkxov(lstatefVarSym)
    val pcf: Xov = opxovconstrs.mkxov(pcfVarSym)
    // |- _inv(s, lsf, pcf) <-> (_ginv(s) && 
    //                    all tid. tidSel(lsf(tid)) = tid && _linv(s, lsf(tid), pcf(tid)))
    val invEquiv = 
      exprfuns.mkequiv(
        exprconstrs.mkopap(invOp, List(gs, lsf, pcf)),
        exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs)),
          exprconstrs.mkall(List(threadid),
            exprfuns.mkcon(exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(exprconstrs.mkap(lsf, List(threadid)))),
              threadid), exprconstrs.mkopap(linvOp, List(gs, exprconstrs.mkap(lsf, List(threadid)),
              exprconstrs.mkap(pcf, List(threadid))))))))
    Theorem(invOp.opsym.name, treeconstrs.mkseq(Nil, List(invEquiv)), Nil, "")
  }

  /**
   * Global invariants are read through selectors, with state variables read on gs.
   */
  def mkGInvAxiom(globalinvariants: List[Expr]): Theorem = {
    val pcf: Xov = opxovconstrs.mkxov(pcfVarSym)
    // |- _ginv(s) <-> bigAnd(globalinvariants)
    val ginvEquiv =
      exprfuns.mkequiv(exprconstrs.mkopap(ginvOp, List(gs)),
        formulafct.mk_t_f_conjunction(globalinvariants.map(x => substSimpleSel(x, statevars, Nil))))
    Theorem(ginvOp.opsym.name, treeconstrs.mkseq(Nil, List(ginvEquiv)), Nil, "")
  }

  /**
   * A local step of a thread preserves the global and local invariants and keeps the thread id
   * stored in ls.
   */
  def mkLInvStepTheorem : Theorem = {
    val linvImp = exprfuns.mkimp(
      exprfuns.mkcon(
        exprconstrs.mkopap(ginvOp, List(gs)),
        exprfuns.mkcon(
          exprconstrs.mkopap(linvOp, List(gs, ls, pcVar)),
          exprconstrs.mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pcVar0)))),
      exprfuns.mkcon(
        exprconstrs.mkopap(ginvOp, List(gs0)),
        exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs0, ls0, pcVar0)),
          exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(ls)), 
            exprconstrs.mkopap(tidSel, List(ls0))))))

    Theorem("step-" + linvOp.opsym.name,
      treeconstrs.mkseq(Nil, List(linvImp)), Nil, "follows from step-VCs for each label")
  }

  /**
   * A step of the thread that owns ls, leading to gs1, keeps the local invariant of another local
   * state ls0 at pc0. The comment text names the per-label obligations this rests on.
   */
  def mkLInvOtherStepTheorem : Theorem ={
    val linvImp = exprfuns.mkimp(
      exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs)),
      exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs, ls, pcVar)),
      exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs, ls0, pcVar0)),
      exprconstrs.mkopap(lstepOp, List(gs, ls, pcVar, a, gs1, ls1, pcVar1))))),
    exprconstrs.mkopap(linvOp, List(gs1, ls0, pcVar0)))
    val com = if(optrely.isEmpty) "follows from other other-VCs for each label"
      else "follows from rely-LInv and stable-LInv"
    Theorem("other-" + linvOp.opsym.name,
      treeconstrs.mkseq(Nil, List(linvImp)), Nil, com)
  }

  /**
   * Only with a rely: a step of a thread other than threadid0, taken under the invariants, is a
   * rely step for threadid0.
   */
  def mkLInvRelyTheorem : List[Theorem] ={
    if(optrely.isEmpty) Nil
    else{
      val linvImp = exprfuns.mkimp(
        exprfuns.mkcon(exprfuns.mkneg(exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(ls)), threadid0)),
          exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs)),
          exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs, ls, pcVar)),
          exprconstrs.mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pcVar0))))),
          exprconstrs.mkopap(optrely.get._2, List(gs, threadid0, gs0)))
      List(Theorem("rely-" + linvOp.opsym.name,
        treeconstrs.mkseq(Nil, List(linvImp)), Nil, "follows from rely-VCs for each label"))
    }
  }

  /**
   * Only with a rely: a rely step for the thread that owns ls keeps that thread's local invariant,
   * with ls and the pc left unchanged.
   */
  def mkLInvStableTheorem : List[Theorem] = {
    if (optrely.isEmpty) Nil
    else{
      val linvImp = exprfuns.mkimp(exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs)),
        exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs, ls, pcVar)),
        exprconstrs.mkopap(optrely.get._2, List(gs, exprconstrs.mkopap(tidSel, List(ls)), gs0)))),
      exprconstrs.mkopap(linvOp,List(gs0, ls, pcVar)))

      List(Theorem("stable-" + linvOp.opsym.name,
        treeconstrs.mkseq(Nil, List(linvImp)), Nil, "follows from stable-VCs for each label"))
    }
  }

  /**
   * The invariant together with a system step gives the invariant in the post-state.
   */
  def mkInvTheorem : Theorem = {
    val invImp = exprfuns.mkimp(
      exprfuns.mkcon(exprconstrs.mkopap(invOp, List(gs, lsf, pcf)),
        exprconstrs.mkopap(stepOp, List(exprconstrs.mkopap(mkstateOp, List(gs, lsf, pcf)),
          a, exprconstrs.mkopap(mkstateOp, List(gs0, lsf0, pcf0))))),
      exprconstrs.mkopap(invOp, List(gs0, lsf0, pcf0)))

    Theorem(invOp.opsym.name + "-thm",
      treeconstrs.mkseq(Nil, List(invImp)), Nil, "follows from step-LInv and otherstep-Linv")
  }

  /**
   * Defines the rely op: rely(gs, threadid, gs0) holds exactly when the rely formula holds with x
   * read on gs, x0 read on gs0, and the thread id kept as threadid.
   */
  def mkRelyAxiom : List[Theorem] = {
    if(optrely.isEmpty) Nil
    else{
      val substrely = substRely(optrely.get._1, statevars, statevars0, threadid, threadid, gs, gs0)
      val relyEquiv = exprfuns.mkequiv(exprconstrs.mkopap(optrely.get._2,List(gs, threadid, gs0)), substrely)
      List(Theorem(optrely.get._2.opsym.name, treeconstrs.mkseq(Nil, List(relyEquiv)), Nil, ""))
    }
  }
}
