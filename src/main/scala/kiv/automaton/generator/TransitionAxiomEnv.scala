/*
 * Turns labelled procedure programs into the transition axioms of an automaton over a global state
 * gs, a per-thread local state ls and a program counter, and derives the KIV theorems that define
 * step, lstep, inv, ginv, linv, pre and the optional rely predicate, plus the verification
 * conditions for them. generateTransitionAxioms walks a procedure body through
 * generateTransitionAxioms_h and generateSingleProgStepAxiom and yields one TransitionAxiom per
 * label. generateProofObligations takes those axioms keyed by label, together with assertions and
 * invariants, and emits the step, rely, stability, atomic/global-step, definedness and init
 * theorems. Program variables become selector applications on gs or ls (substSel), and assignments
 * become nested setter applications (stateXovUpdate). All methods share the constructor parameters
 * and the suffixed variables built once in the constructor.
 */
package kiv.automaton.generator

import kiv.automaton.{AutomatonOption, NoDefinednessAutomatonOption, NoProgressionAutomatonOption, TransitionAxiom}
import kiv.automaton.generator.automatonGeneratorConsts._
import kiv.basic.Typeerror
import kiv.expr.{ExceptionSpecification, Expr, FormulaPattern, InstOp, Op, Type, Xov, exprconstrs, exprfuns, formulafct, opxovconstrs}
import kiv.expr.exprconstrs.{mkap, mkdia, mkex, mkopap, mksdia}
import kiv.expr.exprfuns.{mkcon, mkdis, mkeq, mkequiv, mkimp, mkite, mkneg}
import kiv.printer.prettyprint
import kiv.prog.{Abort, Apar, Apl, Asg, Assert, Assign, Atomic, Await, Bcall, Call, Choose, Comp, Exprprog, Forall, Fpl, If, Ipar, Iparl, Iparlb, Iparr, Iparrb, Itlchoose, Itlif, Itllet, Itlpor, Itlwhile, Javaunit, LabOpdecl, LabeledAnnotation, LabelledProg, Let, Loop, Nfipar, Nfiparl, Nfiparlb, Nfiparr, Nfiparrb, Parasg1, Pblocked, Por, Precall, Procdecl, Prog, Pstar, ReturnProg, Rpar, Skip, Spar, Throw, TryCatch, Vardecl, When, While}
import kiv.proof.treeconstrs
import kiv.signature.globalsig.{bool_type, false_op, true_op}
import kiv.spec.Theorem
import kiv.util.primitive

/**
 * gstatevars are the program variables stored in the global state; substSel reads every other free
 * variable from the local state. optrely pairs a rely formula over gstatevars, their "0"-suffixed
 * copies and threadid with the operation that names it. The Op parameters are the automaton's
 * operations that the generated equations define or use, and s, gs, ls, a and pcVar are the
 * variables those equations quantify over.
 */
class TransitionAxiomEnv(gstatevars : List[Xov], lstatevars : List[Xov],
                      optrely : Option[(Expr, Op)],
                      initpred : Expr,
                      options : List[AutomatonOption],
                      actionType : Type, gstateType : Type,
                      lstateType : Type, pcType : Type,
                      stateOp : Op, stepOp : Op, lstepOp : Op,
                      ginvOp : Op, linvOp : Op, invOp : Op,
                      preOp : Op, gstepfOp : Op, lstepfOp : Op, pcstepfOp : Op,
                      threadid : Xov, s : Xov, tau : InstOp,
                      a : Xov, gs : Xov, ls : Xov, pcVar : Xov) {
  import primitive.{detdifference, detunion}
  import formulafct.{mk_conjunction, mk_t_f_imp, mk_t_f_conjunction, mk_t_f_disjunction, mk_t_f_con}
  import treeconstrs.mkseq
  import FormulaPattern.FunctionModification

  // Primed copies of the global state variables (only needed for the rely condition)
  val gstatevars0 : List[Xov] = if (optrely.isEmpty) Nil
                                else gstatevars.map(xov => Xov(Symbol(xov.xovsym.name + "0"), xov.typ, false))
  /**
   * Selector from the local state to the owning thread's id. It is built with mkSelSym from
   * threadid's symbol, so it matches the selectors that substSel makes for the same variable.
   */
  val tidSel : Op = opxovconstrs.makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ))
  /**
   * Suffixed copies serve as the second or third state in the generated formulas, and their role
   * depends on the formula: gs0/ls0/pcVar0 are the post-state of a step in mkLStepAxiom, but
   * ls0/pcVar0 are another thread's local state in mkLInvOtherStepTheorem, where gs1/ls1/pcVar1
   * are the post-state.
   */
  val threadid0 : Xov = opxovconstrs.mkxov(Symbol(threadid.xovsym.name + "0"))
  val gs0 : Xov = opxovconstrs.mkxov(Symbol(gstateVarSym.name + "0"))
  val gs1 : Xov = opxovconstrs.mkxov(Symbol(gstateVarSym.name + "1"))
  val ls0 : Xov = opxovconstrs.mkxov(Symbol(lstateVarSym.name + "0"))
  val ls1 : Xov = opxovconstrs.mkxov(Symbol(lstateVarSym.name + "1"))
  val pcVar0 : Xov = opxovconstrs.mkxov(Symbol(pcVarSym.name + "0"))
  val pcVar1 : Xov = opxovconstrs.mkxov(Symbol(pcVarSym.name + "1"))
  /**
   * lsf and pcf map thread ids to local states and program counters. mkStepAxiom and mkInvAxiom
   * apply them to threadid with mkap, and lsf0/pcf0 are their post-step versions.
   */
  val lsf : Xov = opxovconstrs.mkxov(lstatefVarSym)
  val lsf0 : Xov = opxovconstrs.mkxov(Symbol(lstatefVarSym.name + "0"))
  val pcf : Xov = opxovconstrs.mkxov(pcfVarSym)
  val pcf0 : Xov = opxovconstrs.mkxov(Symbol(pcfVarSym.name + "0"))
  val s0 : Xov = opxovconstrs.mkxov(Symbol(stateVarSym.name + "0"))

  /**
   * Builds every verification condition from the transition axioms keyed by label. Step and rely
   * conditions come per transition edge, and stability conditions per label. Atomic blocks and
   * global blocks get their own step, rely or stability conditions, and definedness and init
   * conditions are added when they apply. Invariants with an empty label list are global; the
   * others apply only to the labels they list. Every label's last "_" segment must be a key of the
   * assertion map, because the lookups use Map.apply.
   */
  def generateProofObligations(labinvariants : List[(List[String], Expr)],
                               assertionByLabel :Map[String, Expr],
                               axiomsByLabel : Map[String, TransitionAxiom],
                               definednessByLabel : Map[String, List[Expr]],
                               atomicStepDecls : List[LabOpdecl],
                               globalStepDecls : List[LabOpdecl]) : List[Theorem] = {
    // The labels come in the key order of the map, so the per-label stable theorems of the no-rely
    // case are not produced in sorted order.
    val labels = axiomsByLabel.keySet.toList
    // Flattens the axioms into one edge per successor label and carries over whether the axiom
    // leaves gs unchanged. For example, an axiom for L1 with nextLabels [L2, L3] gives (L1, L2, g)
    // and (L1, L3, g).
    val transitions = axiomsByLabel.toList.flatMap({
      case (label, axiom) =>
        val gsunchanged = axiom.globalStateUnchanged
        for(nextLabel <- axiom.nextLabels) yield {
          (label, nextLabel, gsunchanged)
        }
    })

    // Each atomic step's entry label and return label get the assertion true_op. Because ++ lets
    // the right-hand map win, this replaces any assertion that assertionByLabel held for those
    // labels.
    val assertionByLabelWithAtomic = assertionByLabel ++ atomicStepDecls.flatMap(decl => {
      List((decl.optlabel.get, true_op),
           (kiv.automaton.automatonSpecUtils.atomicStepReturnLabel(decl), true_op))
    }).distinct.toMap

    // Add the invariants to the assertions by label map (i.e. take the invariant into account for
    // the induction step VCs)
    val fullAssertionsByLabel = assertionByLabelWithAtomic.map({case (label, assertion) =>
      // Step conditions use the label's own assertion, the invariants listing that label and the
      // invariants with an empty label list, which count as global.
      val invariants = labinvariants.filter(elem => elem._1.contains(label) || elem._1.isEmpty).map(x => x._2)
      (label, mk_t_f_conjunction(assertion :: invariants))
    })
    // Same as above but without the global invariants. The stability conditions add globalInv
    // explicitly where they need it.
    val noInvAssertionsByLabel = assertionByLabelWithAtomic.map({case (label, assertion) =>
      val invariants = labinvariants.filter(elem => elem._1.contains(label)).map(x => x._2)
      (label, mk_t_f_conjunction(assertion :: invariants))
    })
    // Conjunction of all invariants whose label list is empty.
    val globalInv = mk_t_f_conjunction(labinvariants.filter(elem => elem._1.isEmpty).map(x => x._2))

    // For each edge the step condition reads: if the source assertion holds, pre holds and pcstepf
    // goes to the target label, then the target assertion holds on lstepf/gstepf. The rely
    // condition is added only when a rely exists and the axiom may change gs.
    val po1theorems = transitions.flatMap({case (label, nextLabel, gsunchanged) =>
      // Labels of inlined auxiliary procedures have the form caller_label, and assertions are
      // looked up by the last segment: "L3_L7" uses the assertion of "L7".
      val assertion = fullAssertionsByLabel(label.split("_").last)
      val nextAssertion = fullAssertionsByLabel(nextLabel.split("_").last)

      // The comparison is structural. Only a literal true_op target skips the step VC; a formula
      // that is merely equivalent to true still produces theorems.
      {
        // Induction step VC
        val expr = mk_t_f_imp(mk_t_f_conjunction(List(substSimpleSel(assertion, gstatevars, Nil),
                                                      mkopap(preOp, List(gs, ls, mkpc(label), a)),
                                                      mkeq(pcstepfAp(label, a), mkpc(nextLabel)))),
                                                      substSel(nextAssertion, gstatevars, Nil, lstepfAp(label, a), gstepfAp(label, a)))
        // Named step-<label>-<nextLabel>, as a sequent with no antecedent and the implication as
        // its only succedent.
        val stepconds = if (expr == true_op || nextAssertion == true_op) Nil
                        else List(Theorem("step-"+label+"-"+nextLabel, mkseq(Nil, List(expr)), Nil, ""))

        // Rely condition VC (if necessary)
        val relyconds = if (optrely.isEmpty || gsunchanged) Nil
                        else {
                          // The rely is instantiated for another thread threadid0. Unprimed state
                          // variables are read from gs and primed ones from the gstepf result, so
                          // the step's global change must satisfy R for every thread whose id
                          // differs from tid(ls).
                          val po1rely = substRely(optrely.get._1, gstatevars, gstatevars0, threadid, threadid0, gs, gstepfAp(label, a))
                          val expr = mk_t_f_imp(mk_t_f_conjunction(List(mkneg(mkeq(mkopap(tidSel, List(ls)), threadid0)),
                                                                        substSimpleSel(assertion, gstatevars, Nil),
                                                                        mkopap(preOp, List(gs, ls, mkpc(label), a)),
                                                                        mkeq(pcstepfAp(label, a), mkpc(nextLabel)))),
                                                po1rely)
                          List(Theorem("rely-"+label+"-"+nextLabel, mkseq(Nil, List(expr)), Nil, ""))
                        }
        // The step condition comes before the rely condition for each edge.
        stepconds ::: relyconds
      }
    })

    // With a rely, this checks that R is reflexive and that each distinct assertion is stable
    // under R. Without a rely, it checks each non-true assertion of label against every step of
    // another thread at label0: the two threads' ids differ, both assertions and pre hold, and the
    // gstepf result must preserve the assertion. Each such theorem is named
    // stable-<label>-<label0>, and a literal true_op implication is dropped.
    val po2theorems =
      // When there is a rely condition we have to check that the global invariant and the assertions that
      // have to be proven for the VCs are stable under the rely condition
      if (optrely.nonEmpty) {
        val rely = optrely.get._1
        // Reflexivity of the rely condition
        val refl = rely.subst(gstatevars0, gstatevars, true, false)
        val reflcond = Theorem("rely-reflexive", mkseq(List(globalInv), List(refl)), Nil, "")
        // R for the thread owning ls, from gs to gs0, describes what other threads may do to this
        // thread's view of the global state.
        val po2rely = substRely(rely, gstatevars, gstatevars0,
                                threadid, mkopap(tidSel, List(ls)), gs, gs0)

        // Each distinct assertion only needs to be checked once
        var seenassertions = collection.mutable.HashSet[Expr](true_op)
        // Sorting by label makes the alphabetically first label among those sharing an assertion
        // the one that names its stable theorem.
        val sortednoInvAssertionsByLabel = noInvAssertionsByLabel.toList.sortBy(_._1)
        val labelconds = sortednoInvAssertionsByLabel.flatMap({case (label, assertion) =>
          if (seenassertions.contains(assertion)) Nil
          else {
            seenassertions += assertion
            // If globalInv and the assertion hold at gs, globalInv holds at gs0 and R relates gs
            // to gs0, then the assertion holds at gs0 with the same ls.
            val expr = mk_t_f_imp(
              mk_t_f_con(mk_t_f_con(substSimpleSel(mk_t_f_con(globalInv, assertion), gstatevars, Nil),
                substSel(globalInv, gstatevars, Nil, ls, gs0)),
                po2rely),
              substSel(assertion, gstatevars, Nil, ls, gs0))
            List(Theorem("stable-"+label, mkseq(Nil, List(expr)), Nil, ""))
          }})
        // The reflexivity theorem comes first, followed by one stable-<label> theorem per distinct
        // assertion.
        reflcond :: labelconds.toList
      } else {
        // Without a rely condition, each assertion must be stable under the steps of other threads

    for(label <- labels; label0 <- labels;
            assertion = noInvAssertionsByLabel(label.split("_").last);
            assertion0 = noInvAssertionsByLabel(label0.split("_").last);
            if (assertion != true_op);
       expr = mk_t_f_imp(
          mk_t_f_conjunction(List(mkneg(mkeq(mkopap(tidSel, List(ls)), mkopap(tidSel, List(ls0)))),
            substSel(globalInv, gstatevars, Nil, ls, gs),
            substSel(assertion, gstatevars, Nil, ls, gs),
            substSel(assertion0, gstatevars, Nil, ls0, gs),
            mkopap(preOp, List(gs, ls0, mkpc(label0), a)))),
          substSel(assertion, gstatevars, Nil, ls, mkopap(gstepfOp, List(gs, ls0, mkpc(label0), a))))

          if expr != true_op)
       yield Theorem("stable-"+label+"-"+label0, mkseq(Nil, List(expr)), Nil, "")
      }

    // For each atomic block, the entry-label assertion must imply that the generated call
    // (generateAtomicStepCall) ends in a state where the return-label assertion holds. The goal is
    // written with the strong diamond that mksdia builds.
    val atomicsteptheorems = atomicStepDecls.flatMap(decl => {
      // Atomic declarations must carry a label here, because optlabel.get is applied without a
      // check.
      val assertion = fullAssertionsByLabel(decl.optlabel.get)
      val nextassertion = fullAssertionsByLabel(kiv.automaton.automatonSpecUtils.atomicStepReturnLabel(decl))

      val stepexpr = mk_t_f_imp(substSel(assertion, gstatevars, Nil, ls, gs),
                                mksdia(generateAtomicStepCall(decl, ls, gs, gstatevars),
                                       substSel(nextassertion, gstatevars, Nil, ls, gs),
                                       ExceptionSpecification.default_dia))
      // Theorem names strip "#" from procedure symbols. The same is done for arely-, gstep-,
      // grely-, stable- and definedness- names.
      val steptheorem = Theorem("astep-"+decl.declprocdecl.procsym.name.replace("#", ""),
                                mkseq(Nil, List(stepexpr)), Nil, "")

      // With a rely, the global change gs to gs0 that the atomic call can produce, starting from
      // the entry assertion and pre, must satisfy R. threadid is passed through as itself, so R is
      // stated for the free variable threadid.
      val relytheorems = if (optrely.nonEmpty) {
        val relyexpr = mk_t_f_imp(mk_t_f_conjunction(List(substSel(assertion, gstatevars, Nil, ls, gs),
          mkopap(preOp, List(gs, ls, mkpc(decl.optlabel.get), a)),
          mkdia(generateAtomicStepCall(decl, ls, gs, gstatevars),
            mkeq(gs0, gs), ExceptionSpecification.default_dia))),
          substRely(optrely.get._1, gstatevars, gstatevars0,
            threadid, threadid, gs, gs0))
        List(Theorem("arely-"+decl.declprocdecl.procsym.name.replace("#", ""), mkseq(Nil, List(relyexpr)), Nil, ""))
      } else Nil

      // Without a rely, every non-true label assertion that holds together with globalInv and the
      // block's entry assertion at gs must still hold at the gs0 the atomic call can reach.
      val stabletheorems = if (optrely.nonEmpty) Nil else {
        for (label <- labels;
          labassertion = noInvAssertionsByLabel(label.split("_").last);
          if labassertion != true_op;

          expr = mk_t_f_imp(mk_t_f_conjunction(List(substSel(globalInv, gstatevars, Nil, ls, gs),
            substSel(assertion, gstatevars, Nil, ls, gs),
            substSel(labassertion, gstatevars, Nil, ls, gs),
            mkdia(generateAtomicStepCall(decl, ls, gs, gstatevars),
              mkeq(gs0, gs), ExceptionSpecification.default_dia))),
            substSel(labassertion, gstatevars, Nil, ls, gs0));

          if expr != true_op)
        yield Theorem("stable-"+label+"-"+decl.declprocdecl.procsym.name.replace("#", ""), mkseq(Nil, List(expr)), Nil, "")
      }

      // The atomic step theorem comes first, then the stability theorems, then the rely theorem.
      steptheorem :: stabletheorems ::: relytheorems
    })
   // Global blocks carry no label. Their step theorem only requires that globalInv survives the
   // call generated by generateGlobalStepCall.
   val globalsteptheorems = globalStepDecls.flatMap(decl => {
      val stepexpr = mk_t_f_imp(substSel(globalInv, gstatevars, Nil, ls, gs),
        mksdia(generateGlobalStepCall(decl, gs, gstatevars),
          substSel(globalInv, gstatevars, Nil, ls, gs),
          ExceptionSpecification.default_dia))
      val steptheorem = Theorem("gstep-"+decl.declprocdecl.procsym.name.replace("#", ""),
        mkseq(Nil, List(stepexpr)), Nil, "")


      // With a rely, any gs0 reachable by the global block from a state satisfying globalInv must
      // be related to gs by R for the free threadid.
      val relytheorems = if (optrely.nonEmpty) {
        val relyexpr = mk_t_f_imp(mkcon(
          substSel(globalInv, gstatevars, Nil, ls, gs),
          mkdia(generateGlobalStepCall(decl, gs, gstatevars), mkeq(gs0, gs), ExceptionSpecification.default_dia)),
          substRely(optrely.get._1, gstatevars, gstatevars0,
            threadid, threadid, gs, gs0))
        List(Theorem("grely-"+decl.declprocdecl.procsym.name.replace("#", ""), mkseq(Nil, List(relyexpr)), Nil, ""))
      } else Nil

      // Without a rely, each non-true label assertion must survive the global block. Unlike the
      // atomic case, globalInv at gs0 is also assumed.
      val stabletheorems = if (optrely.nonEmpty) Nil else {
        for (label <- labels;
             assertion = noInvAssertionsByLabel(label.split("_").last);
             if assertion != true_op;

             expr = mk_t_f_imp(
               mk_t_f_conjunction(List(substSel(globalInv, gstatevars, Nil, ls, gs),
                 substSel(globalInv, gstatevars, Nil, ls, gs0),
                 substSel(assertion, gstatevars, Nil, ls, gs),
                 mkdia(generateGlobalStepCall(decl, gs, gstatevars),
                   mkeq(gs0, gs), ExceptionSpecification.default_dia))),
               substSel(assertion, gstatevars, Nil, ls, gs0));

             if expr != true_op)
        yield Theorem("stable-"+label+"-"+decl.declprocdecl.procsym.name.replace("#", ""), mkseq(Nil, List(expr)), Nil, "")
      }

      // The global step theorem comes first, then the stability theorems, then the rely theorem.
      steptheorem :: stabletheorems ::: relytheorems
    })


    // Unless NoDefinednessAutomatonOption is set, each transition label and each atomic entry
    // label (duplicates among the atomic labels removed) gets a check: assertion and pre imply the
    // definedness conditions stored under the label's last segment. A label without an entry
    // defaults to true, and the truep filter then drops the theorem.
    val deltatheorems = if(options.contains(NoDefinednessAutomatonOption)) Nil
      else {
    for(label <- labels ::: atomicStepDecls.map(_.optlabel.get).distinct;
      postfix = label.split("_").last;
        expr = mk_t_f_imp(mk_t_f_conjunction(List(substSimpleSel(fullAssertionsByLabel(postfix), gstatevars, Nil),
          mkopap(preOp, List(gs, ls, mkpc(label), a)))),
          substSimpleSel(mk_t_f_conjunction(definednessByLabel.getOrElse(postfix, List(true_op))), gstatevars, Nil));
      if !expr.truep)
    yield Theorem("definedness-"+label, mkseq(Nil, List(expr)), Nil, "")
      }

    // For global blocks the definedness conditions come from the procedure's
    // definedness_assertions_atomic, assumed under globalInv only.
    val globaldeltatheorems = if(options.contains(NoDefinednessAutomatonOption)) Nil
    else {
      for(decl <- globalStepDecls;
          expr = mk_t_f_imp(
            substSel(globalInv, gstatevars, Nil, ls, gs),
            substSel(mk_t_f_conjunction(decl.declprocdecl.prog.definedness_assertions_atomic), gstatevars, Nil, ls, gs));
          if !expr.truep)
      yield Theorem("definedness-"+decl.declprocdecl.procsym.name.replace("#", ""), mkseq(Nil, List(expr)), Nil, "")
    }

    // Generate theorems for the initialization
    val inittheorems = if (initpred == true_op) Nil else
      // With NoProgressionAutomatonOption the init theorem is the raw init predicate implying
      // globalInv. Otherwise the predicate is mapped onto gs and lsf and must imply inv(gs, lsf,
      // pcf).
      if (options.contains(NoProgressionAutomatonOption)) {
        List(Theorem("init", mkseq(List(initpred), List(globalInv)), Nil, ""))
      } else {
        val expr = substInitpred(gstatevars, gs)
        List(Theorem("init-state-inv", mkseq(List(expr), List(mkopap(invOp, List(gs, lsf, pcf)))), Nil, ""))
      }

    // Init theorems come first, then per-edge step/rely, stability, atomic, global and definedness
    // theorems.
    inittheorems ::: po1theorems ::: po2theorems ::: atomicsteptheorems ::: globalsteptheorems ::: deltatheorems ::: globaldeltatheorems
  }

  /**
    * Generate the call to the KIV procedure that encodes the code of an atomic program block
    */
  def generateAtomicStepCall(decl : LabOpdecl, ls : Xov, gs : Xov, gstatevs : List[Xov]) : Prog = {
    // The call uses the procedure's own formal parameters as arguments (fplToApl), so every
    // variable it names must first be loaded from the state and written back afterwards.
    val procdecl = decl.declprocdecl
    // Var parameters are assigned from their selectors before the call. A global one reads
    // sel_x(gs) and any other reads sel_x(ls).
    val initAssignVars = procdecl.fpl.fvarparams.distinct
    val initAssign = Parasg1(initAssignVars.map(v => Asg(v, substSel(v, gstatevs, Nil, ls, gs))))
    // Constructor that rebuilds a whole global state from one value per global variable, in
    // gstatevars order.
    val mkgsOp = opxovconstrs.mkcachedop(gstateConstrSym,
                                         Type.mkfuntype(gstatevs.map(_.typ), gs.typ), 0, None)

    // After the call, each var parameter that is not global is written back into ls as set_x(ls,
    // x), using the variable itself as the term.
    val lsupdateExpr = stateXovUpdate(detdifference(procdecl.fpl.fvarparams, gstatevs).map(x => (x, x)), ls, gstatevs, substVars = false)
    // Globals that were var parameters take their new value, and every other global is re-read
    // from the old gs, so gs is rebuilt in full.
    val statevsSubst = gstatevs.map(v => if (procdecl.fpl.fvarparams.contains(v)) v else substSel(v, gstatevs, Nil, ls, gs))

    val asg = Asg(ls, lsupdateExpr)
    val asg1 = Asg(gs, mkopap(mkgsOp, statevsSubst))
    // Both final updates form one parallel assignment, so the gs rebuild reads the ls that existed
    // before the ls update and does not see the new ls.
    val endAssign = Parasg1(List(asg, asg1))

    // The initial assignment is left out when there are no var parameters.
    if (initAssign.assignlist1.nonEmpty)
      Comp(initAssign, Comp(Call(procdecl.proc, fplToApl(procdecl.fpl)), endAssign))
    else Comp(Call(procdecl.proc, fplToApl(procdecl.fpl)), endAssign)
  }

  /**
    * Generate the call to the KIV procedure that encodes the code of a global block
    */
  def generateGlobalStepCall(decl : LabOpdecl, gs : Xov, gstatevs : List[Xov]) : Prog = {
    // Only gs is rebuilt after a global block, so ls and the program counter are untouched. Here
    // ls is the class field.
    val procdecl = decl.declprocdecl
    // pcf and lsf are excluded by reference identity with this class's fields, so they are never
    // loaded from the state.
    val initAssignVars = procdecl.fpl.fvarparams.filter(x => !(x eq pcf) && !(x eq lsf)).distinct
    val initAssign = Parasg1(initAssignVars.map(v => Asg(v, substSel(v, gstatevs, Nil, ls, gs))))
    val mkgsOp = opxovconstrs.mkcachedop(gstateConstrSym,
      Type.mkfuntype(gstatevs.map(_.typ), gs.typ), 0, None)

    val statevsSubst = gstatevs.map(v => if (procdecl.fpl.fvarparams.contains(v)) v else substSel(v, gstatevs, Nil, ls, gs))

    val asg = Asg(gs, mkopap(mkgsOp, statevsSubst))
    val endAssign = Parasg1(List(asg))

    if (initAssign.assignlist1.nonEmpty)
      Comp(initAssign, Comp(Call(procdecl.proc, fplToApl(procdecl.fpl)), endAssign))
    else Comp(Call(procdecl.proc, fplToApl(procdecl.fpl)), endAssign)
  }

  /**
   * Formal parameters passed as actual parameters let the call read and write the very variables
   * that the surrounding assignments manage.
   */
  private def fplToApl(fpl : Fpl) : Apl = {
    Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)
  }

  /**
    * Generate the local invariant theorem
    */
  def mkLInvStepTheorem : Theorem = {
    // A thread step from states satisfying ginv and linv reaches states satisfying both again, and
    // the step keeps the thread's id. The comment string records that this follows from the
    // per-label step VCs.
    val linvImp = mkimp(
      mkcon(mkopap(ginvOp, List(gs)),
        mkcon(mkopap(linvOp, List(gs, ls, pcVar)),
          mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pcVar0)))),
      mkcon(mkopap(ginvOp, List(gs0)),
        mkcon(mkopap(linvOp, List(gs0, ls0, pcVar0)),
          mkeq(mkopap(tidSel, List(ls)),  mkopap(tidSel, List(ls0))))))

    Theorem("step-" + linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvImp)), Nil, "follows from step-VCs for each label")
  }

  /**
    * Generate the local invariant theorem for steps of other threads
    */
  def mkLInvOtherStepTheorem : Theorem = {
    // A step of one thread (ls, pcVar) from gs to gs1 must keep the local invariant of any other
    // thread (ls0, pcVar0) at gs1.
    val linvImp = mkimp(
      mkcon(mkopap(ginvOp, List(gs)),
        mkcon(mkopap(linvOp, List(gs, ls, pcVar)),
              mkcon(mkopap(linvOp, List(gs, ls0, pcVar0)),
                    mkopap(lstepOp, List(gs, ls, pcVar, a, gs1, ls1, pcVar1))))),
            mkopap(linvOp, List(gs1, ls0, pcVar0)))
    val com = if (optrely.isEmpty) "follows from other other-VCs for each label"
              else "follows from rely-LInv and stable-LInv"
    Theorem("other-" + linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvImp)), Nil, com)
  }

  /**
    * Generate the local invariant theorem for rely-conditions
    */
  def mkLInvRelyTheorem : List[Theorem] = {
    // Only with a rely: a step by the owner of ls must satisfy R for every other thread threadid0.
    if (optrely.isEmpty) Nil else {
    val linvImp = mkimp(
      mkcon(mkneg(mkeq(mkopap(tidSel, List(ls)), threadid0)),
            mkcon(mkopap(ginvOp, List(gs)),
                  mkcon(mkopap(linvOp, List(gs, ls, pcVar)),
                        mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pcVar0))))),
            mkopap(optrely.get._2, List(gs, threadid0, gs0)))
    List(Theorem("rely-" + linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvImp)), Nil, "follows from rely-VCs for each label"))
    }
  }

  /**
    * Generate the local invariant theorem for the stable-part
    */
  def mkLInvStableTheorem : List[Theorem] = {
    // Only with a rely: linv of a thread survives any global change gs to gs0 that R allows for
    // that thread.
    if (optrely.isEmpty) Nil else {
    val linvImp = mkimp(
      mkcon(mkopap(ginvOp, List(gs)),
         mkcon(mkopap(linvOp, List(gs, ls, pcVar)),
           mkopap(optrely.get._2, List(gs, mkopap(tidSel, List(ls)), gs0)))),
           mkopap(linvOp, List(gs0, ls, pcVar)))
    List(Theorem("stable-" + linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvImp)), Nil, "follows from stable-VCs for each label"))
    }
  }

  /**
    * Generate the global invariant theorem
    */
  def mkInvTheorem : Theorem = {
    // inv, stated over the whole state built by stateOp, is preserved by step.
    val invImp = mkimp(mkcon(mkopap(invOp, List(gs, lsf, pcf)),
                    mkopap(stepOp, List(mkopap(stateOp, List(gs, lsf, pcf)),
                                     a,
                                     mkopap(stateOp, List(gs0, lsf0, pcf0))))),
          mkopap(invOp, List(gs0, lsf0, pcf0)))
    Theorem(invOp.opsym.name + "-thm", treeconstrs.mkseq(Nil, List(invImp)), Nil, "follows from step-LInv and otherstep-Linv")
  }

  /**
    * Generate the global step axiom (i.e. the definition of step)
    */
  def mkStepAxiom(globalDecllist : List[LabOpdecl]) : Theorem = {
    // step on whole states is defined as a disjunction. Either some thread takes a local step on
    // its own slots of lsf and pcf, or a global block runs with action a.
    val stepExpr = mkopap(stepOp, List(mkopap(stateOp, List(gs, lsf, pcf)),
      a,
      mkopap(stateOp, List(gs0, lsf0, pcf0))))

    // lstep case
    val lstepExpr = mkex(List(threadid, ls, pcVar),
      mk_conjunction(List(mkopap(lstepOp, List(gs, mkap(lsf, List(threadid)), mkap(pcf, List(threadid)), a, gs0, ls, pcVar)),
                          mkeq(lsf0, FunctionModification(lsf, List(threadid), ls)),
                          mkeq(pcf0, FunctionModification(pcf, List(threadid), pcVar)))))
    // gstep case
    // For each label, we check:
    // - if we got an action, and if so it should equal a
    // - the global step call implements gs -> gs0
    // lsf and pcf are left unchanged
    val gStepExprs = for (decl <- globalDecllist) yield {
      // A global block either uses its declared action or a constant action named after its
      // procedure via mkglobalActionOpSym.
      val actPre = if (decl.optaction.nonEmpty)
        mkeq(a, decl.optaction.get)
      else
        mkeq(a, opxovconstrs.makeop(mkglobalActionOpSym(decl.declprocdecl.procsym), actionType).toInstOp)

      // The global case requires the call to reach gs0 and leaves lsf and pcf unchanged.
      mk_t_f_con(actPre,
        mkdia(generateGlobalStepCall(decl, gs, gstatevars),
          mk_t_f_conjunction(List(mkeq(gs0, gs),
          mkeq(lsf0, lsf),
          mkeq(pcf0, pcf))),
          ExceptionSpecification.default_dia))
    }

    // Without global blocks the definition is the local step case alone, with no one-element
    // disjunction.
    val stepEq = mkeq(stepExpr,
      if (gStepExprs.nonEmpty) mk_t_f_disjunction(lstepExpr :: gStepExprs)
      else lstepExpr)
    Theorem(stepOp.opsym.name, mkseq(Nil, List(stepEq)), Nil, "")
  }

  /**
   * inv holds when ginv holds and, for every thread id, the local state stored for that id carries
   * that id and satisfies linv. lsf and pcf are rebuilt here from the same symbols as the fields.
   */
  def mkInvAxiom : Theorem = {
    val lsf = opxovconstrs.mkxov(lstatefVarSym)
    val pcf = opxovconstrs.mkxov(pcfVarSym)
    val invAp = mkopap(invOp, List(gs, lsf, pcf))
    val ginvAp = mkopap(ginvOp, List(gs))
    val quantVars = List(threadid)
    val tidEq = mkeq(mkopap(tidSel, List(mkap(lsf, List(threadid)))), threadid)
    val linvAp = mkopap(linvOp, List(gs, mkap(lsf, List(threadid)), mkap(pcf, List(threadid))))
    val invEquiv = mkequiv(invAp, mkcon(ginvAp, exprconstrs.mkall(quantVars, mkcon(tidEq, linvAp))))
    Theorem(invOp.opsym.name, mkseq(Nil, List(invEquiv)), Nil, "")
  }

  def mkGInvAxiom(globalinvariants : List[Expr]) : Theorem = {
    val pcf = opxovconstrs.mkxov(pcfVarSym)
    // ginv(gs) is defined as the conjunction of the global invariants, with their variables
    // replaced by selectors.
    val ginvEquiv = mkequiv(mkopap(ginvOp, List(gs)),
      mk_t_f_conjunction(globalinvariants.map(x => substSimpleSel(x, gstatevars, Nil))))
    Theorem(ginvOp.opsym.name, mkseq(Nil, List(ginvEquiv)), Nil, "")
  }

  /**
    * Generate the (global) rely axiom (i.e. the definition of R)
    */
  def mkRelyAxiom : List[Theorem] = {
    // With no rely, no axiom is produced.
    if (optrely.isEmpty) return Nil
    val substrely = substRely(optrely.get._1, gstatevars, gstatevars0, threadid, threadid, gs, gs0)
    // R(gs, threadid, gs0) is defined by the rely formula: unprimed globals read from gs, primed
    // ones from gs0, and threadid kept.
    val relyEquiv = mkequiv(mkopap(optrely.get._2, List(gs, threadid, gs0)), substrely)
    List(Theorem(optrely.get._2.opsym.name, mkseq(Nil, List(relyEquiv)), Nil, ""))
  }

  /**
    * Generate the local step axiom (i.e. the definition of lstep)
    */
  def mkLStepAxiom : Theorem = {
    // lstep holds exactly when pre holds and the post-state equals what lstepf, gstepf and pcstepf
    // compute from the pre-state and action.
    val lstepEq = mkeq(mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pcVar0)),
      mk_conjunction(List(
        mkopap(preOp, List(gs, ls, pcVar, a)),
        mkeq(ls0, mkopap(lstepfOp, List(gs, ls, pcVar, a))),
        mkeq(gs0, mkopap(gstepfOp, List(gs, ls, pcVar, a))),
        mkeq(pcVar0, mkopap(pcstepfOp, List(gs, ls, pcVar, a))))))

    Theorem(lstepOp.opsym.name, mkseq(Nil, List(lstepEq)), Nil, "")
  }

  /**
    * Generates the local invariant axiom (i.e. the definition of linv)
    */
  def mkLInvAxiom(localinvariants : List[(List[String], Expr)],
                  assertionByLabel : Map[String, Expr], internalLabels : List[String]) : Theorem = {
    // Local program-counter variable built from the same symbol as pcVar.
    val pc = opxovconstrs.mkxov(pcVarSym)

    // Create labelEq -> inv imps for local invariants
    val localinvimps = localinvariants.map(x => {
        // Each local invariant applies when pc equals one of its labels.
        val lbleqs = x._1.map(lbl => mkeq(pc, mkpc(lbl)))
        mkimp(formulafct.mk_disjunction(lbleqs),
          substSimpleSel(x._2, gstatevars, Nil))
      })

    // An assertion stored under a plain label is copied to every internal label whose last "_"
    // segment matches. For example, an assertion for L7 with internal labels [L3_L7, L5_L7] yields
    // entries for both. If L7 is itself internal it is kept once under L7, and if no internal
    // label matches it is dropped.
    val assertonByLabelAuxInlined = assertionByLabel.flatMap({case (label, expr) =>
      if (internalLabels.contains(label)) List((label, expr))
      else internalLabels.filter(x => x.split("_").last == label).map(x => (x, expr))}).toMap

    // Create labelEq -> assertion imps for local assertions
    val assertionimps : List[Expr] = assertonByLabelAuxInlined.map(x =>
      mkimp(mkeq(pc, mkpc(x._1)),
        substSimpleSel(x._2, gstatevars, Nil)))(collection.breakOut)

    // linv(gs, ls, pc) is the conjunction of all these pc-guarded implications.
    val linvEquiv = mkequiv(mkopap(linvOp, List(gs, ls, pc)),
      mk_t_f_conjunction(localinvimps ::: assertionimps))

    Theorem(linvOp.opsym.name, mkseq(Nil, List(linvEquiv)), Nil, "")
  }

  /**
    * Generates the local theorems for all procedure declarations that can be invoked
    */
  def generateInvokeAxioms(procdecls : List[LabOpdecl]) : List[Theorem] = {
    // Declarations without a label are skipped. Declarations sharing a label are handled together,
    // so the label gets one pre axiom that is the disjunction of their invoke actions.
    val procLabels = procdecls.map(decl => decl.optlabel.getOrElse("")).filter(x => x.nonEmpty).distinct
    procLabels.flatMap(procLbl => {
      val decls = procdecls.filter(decl => decl.optlabel.getOrElse("") == procLbl)
      val preExpr = formulafct.mk_disjunction(decls.map(decl => invActionForProc(decl)))
      val preAxiom = mkPreTheorem(procLbl, preExpr)
      val lstepfAxioms = for(decl <- decls)
        yield Theorem("lstepf-"+procLbl+"-"+decl.declprocdecl.procsym.name.replace("#", ""),
          treeconstrs.mkseq(Nil, List(invLstepfAxiomForProc(decl, procLbl))),
          List("s", "ls"), "")
      // An invoke step never changes the global state.
      val gstepfAxiom = Theorem("gstepf-"+procLbl,
                                treeconstrs.mkseq(Nil, List(mkeq(gstepfAp(procLbl, a), gs))),
                                List("s", "ls"), "")
      val pcstepfAxioms = for(decl <- decls)
        yield Theorem("pcstepf-"+procLbl+"-"+decl.declprocdecl.procsym.name.replace("#", ""),
          treeconstrs.mkseq(Nil, List(invPcstepfAxiomForProc(decl, procLbl))),
          List("s", "ls"), "")

      preAxiom :: gstepfAxiom :: lstepfAxioms ::: pcstepfAxioms
    })
  }

  /**
    * Generates the pre axiom (i.e. the definition of pre) for one label
    */
  def mkPreTheorem(label : String, expr : Expr) : Theorem = {
    // The type is compared by reference with bool_type, and any other type raises a Typeerror.
    if (expr.typ ne bool_type) throw Typeerror(List("Expression for precondition must be of type boolean!"))
    val seq = treeconstrs.mkseq(Nil, List(mkeq(mkopap(preOp, List(gs, ls, mkpc(label), a)), expr)))
    Theorem("pre-" + label, seq, List("s", "ls"), "")
  }

  /**
   * Builds the invoke-action condition for one declaration. Input parameters are renamed with a
   * "0" suffix and quantified existentially. Without a declared action the condition reads a =
   * inv<proc>(tid(ls), x0, ...). Otherwise the declared action is used, with its inputs renamed
   * and its local variables read from ls. The quantifier is omitted when there are no inputs.
   */
  private def invActionForProc(decl : LabOpdecl) : Expr = {
    val inputVars = decl.declprocdecl.fpl.fvalueparams
    val exVars = for(x <- inputVars) yield opxovconstrs.mkxov(Symbol(x.xovsym.name + "0"))
    val lstateSels = lstatevars.map(v => mkopap(opxovconstrs.makeop(mkSelSym(v.xovsym), Type.mkfuntype(List(lstateType), v.typ)), List(ls)))
    val tidSel = mkopap(opxovconstrs.makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    val expr = if (decl.optaction.isEmpty) {
      val invActionType = Type.mkfuntype(threadid.typ :: inputVars.map(v => v.typ), actionType)
      val invOp = opxovconstrs.makeop(Symbol("inv" + decl.declprocdecl.procsym.name), invActionType)
      mkeq(a, mkopap(invOp, tidSel :: exVars))
    } else mkeq(a, decl.optaction.get.subst(inputVars ::: lstatevars, exVars ::: lstateSels, true, false))
    if (exVars.nonEmpty) mkex(exVars, expr) else expr
  }

  /**
   * lstepf under the invoke action stores each input's "0" copy into ls. For inputs x, y the
   * result is set_y(set_x(ls, x0), y0), and the copies stay free in the theorem.
   */
  private def invLstepfAxiomForProc(decl : LabOpdecl, procLabel : String) : Expr = {
    val inputVars = decl.declprocdecl.fpl.fvalueparams
    val exVars = for(x <- inputVars) yield opxovconstrs.mkxov(Symbol(x.xovsym.name + "0"))
    val lstateSels = lstatevars.map(v => mkopap(opxovconstrs.makeop(mkSelSym(v.xovsym), Type.mkfuntype(List(lstateType), v.typ)), List(ls)))
    val tidSel = mkopap(opxovconstrs.makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))

    val invActionAp = if (decl.optaction.isEmpty) {
      val invActionType = Type.mkfuntype(threadid.typ :: inputVars.map(v => v.typ), actionType)
      val invOp = opxovconstrs.makeop(Symbol("inv" + decl.declprocdecl.procsym.name), invActionType)
      mkopap(invOp, tidSel :: exVars)
    } else decl.optaction.get.subst(inputVars ::: lstatevars, exVars ::: lstateSels, true, false)

    mkeq(mkopap(lstepfOp, List(gs, ls, mkpc(procLabel), invActionAp)),
      inputVars.foldLeft[Expr](ls)({case (lstate, v) =>
        val lsUpdateFct = opxovconstrs.makeop(mkSetSym(v.xovsym), Type.mkfuntype(List(lstateType, v.typ), lstateType))
        mkopap(lsUpdateFct, List(lstate, opxovconstrs.mkxov(Symbol(v.xovsym.name + "0"))))
      }))
  }

  /**
   * The program counter after invoking moves to the first label of the procedure body.
   */
  private def invPcstepfAxiomForProc(decl : LabOpdecl, procLabel : String) : Expr = {
    val inputVars = decl.declprocdecl.fpl.fvalueparams
    val exVars = for(x <- inputVars) yield opxovconstrs.mkxov(Symbol(x.xovsym.name + "0"))
    val lstateSels = lstatevars.map(v => mkopap(opxovconstrs.makeop(mkSelSym(v.xovsym), Type.mkfuntype(List(lstateType), v.typ)), List(ls)))
    val tidSel = mkopap(opxovconstrs.makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))

    val invActionAp = if (decl.optaction.isEmpty) {
      val invActionType = Type.mkfuntype(threadid.typ :: inputVars.map(v => v.typ), actionType)
      val invOp = opxovconstrs.makeop(Symbol("inv" + decl.declprocdecl.procsym.name), invActionType)
      mkopap(invOp, tidSel :: exVars)
    } else decl.optaction.get.subst(inputVars ::: lstatevars, exVars ::: lstateSels, true, false)

    mkeq(mkopap(pcstepfOp, List(gs, ls, mkpc(procLabel), invActionAp)),
        mkpc(kiv.automaton.automatonSpecUtils.progNextLabels(decl.declprocdecl.prog.toProg).head))
  }

  /**
    * Generates the local theorems for all procedure declarations that can be invoked atomically
    */
  def generateAtomicAxioms(procdecls : List[LabOpdecl]) : List[Theorem] = {
    // Unlabelled declarations get no pre axiom here, but the pcstepf and lstep axioms below apply
    // optlabel.get to every declaration.
    val procLabels = procdecls.map(decl => decl.optlabel.getOrElse("")).filter(x => x.nonEmpty).distinct
    val preAxioms = for(procLbl <- procLabels) yield {
      val decls = procdecls.filter(decl => decl.optlabel.getOrElse("") == procLbl)
      val preExpr = formulafct.mk_disjunction(decls.map(decl => atomicPreAxiomForProc(decl)))
      val seq = treeconstrs.mkseq(Nil, List(mkeq(mkopap(preOp, List(gs, ls, mkpc(procLbl), a)), preExpr)))
      Theorem("pre-" + procLbl, seq, List("s", "ls"), "")
    }

    // The program counter of an atomic block jumps straight to its return label.
    val pcaxioms = for(decl <- procdecls) yield {
      val procLabel = decl.optlabel.get
      Theorem("pcstepf-"+procLabel+"-"+decl.declprocdecl.procsym.name.replace("#", ""),
        treeconstrs.mkseq(Nil, List(atomicPcstepfAxiomForProc(decl, procLabel))),
        List("s", "ls"), "")
    }

    // lstep for an atomic label requires pre, the call reaching exactly ls0 and gs0, and pc0 from
    // pcstepf. The input parameters are quantified existentially under their own names.
    val lstepaxioms = for(decl <- procdecls) yield {
      val inputVars = decl.declprocdecl.fpl.fvalueparams
      val equivExpr = mk_conjunction(List(mkopap(preOp, List(gs, ls, mkpc(decl.optlabel.get), a)),
        mkdia(generateAtomicStepCall(decl, ls, gs, gstatevars), mkcon(mkeq(ls0, ls), mkeq(gs0, gs)), ExceptionSpecification.default_dia),
        mkeq(pcVar0, mkopap(pcstepfOp, List(gs, ls, mkpc(decl.optlabel.get), a)))))
      val expr = mkeq(mkopap(lstepOp, List(gs, ls, mkpc(decl.optlabel.get), a, gs0, ls0, pcVar0)),
                      if (inputVars.isEmpty) equivExpr else mkex(inputVars, equivExpr))
      Theorem("lstep-atomic-"+decl.optlabel.get+"-"+decl.declprocdecl.procsym.name.replace("#", ""),
        treeconstrs.mkseq(Nil, List(expr)), Nil, "")
    }

    preAxioms ::: pcaxioms ::: lstepaxioms
  }

  /**
   * Same pattern as invActionForProc, but without a declared action the condition uses the action
   * op from mkatomicActionOpSym.
   */
  private def atomicPreAxiomForProc(decl : LabOpdecl) : Expr = {
    val inputVars = decl.declprocdecl.fpl.fvalueparams
    val exVars = for(x <- inputVars) yield opxovconstrs.mkxov(Symbol(x.xovsym.name + "0"))
    val lstateSels = lstatevars.map(v => mkopap(opxovconstrs.makeop(mkSelSym(v.xovsym), Type.mkfuntype(List(lstateType), v.typ)), List(ls)))
    val tidSel = mkopap(opxovconstrs.makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    val expr = if (decl.optaction.isEmpty) {
      val atomicActionType = Type.mkfuntype(threadid.typ :: inputVars.map(v => v.typ), actionType)
      val atomicOp = opxovconstrs.makeop(mkatomicActionOpSym(decl.declprocdecl.procsym), atomicActionType)
      mkeq(a, mkopap(atomicOp, tidSel :: exVars))
    } else mkeq(a, decl.optaction.get.subst(inputVars ::: lstatevars, exVars ::: lstateSels, true, false))
    if (exVars.nonEmpty) mkex(exVars, expr) else expr
  }

  /**
   * pcstepf under the atomic action is the block's return label.
   */
  private def atomicPcstepfAxiomForProc(decl : LabOpdecl, procLabel : String) : Expr = {
    val inputVars = decl.declprocdecl.fpl.fvalueparams
    val exVars = for(x <- inputVars) yield opxovconstrs.mkxov(Symbol(x.xovsym.name + "0"))
    val lstateSels = lstatevars.map(v => mkopap(opxovconstrs.makeop(mkSelSym(v.xovsym), Type.mkfuntype(List(lstateType), v.typ)), List(ls)))
    val tidSel = mkopap(opxovconstrs.makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))

    val atomicActionAp = if (decl.optaction.isEmpty) {
      val atomicActionType = Type.mkfuntype(threadid.typ :: inputVars.map(v => v.typ), actionType)
      val atomicOp = opxovconstrs.makeop(mkatomicActionOpSym(decl.declprocdecl.procsym), atomicActionType)
      mkopap(atomicOp, tidSel :: exVars)
    } else decl.optaction.get.subst(inputVars ::: lstatevars, exVars ::: lstateSels, true, false)

    mkeq(mkopap(pcstepfOp, List(gs, ls, mkpc(procLabel), atomicActionAp)),
      mkpc(kiv.automaton.automatonSpecUtils.atomicStepReturnLabel(decl)))
  }

  /**
    * Constructs a transition axiom with a single action
    *
    * @param label the label that the transition axiom gets
    * @param nextLabels the labels of the transition axioms following this one
    * @param action the action that occured
    * @param pre the precondition
    * @param lstepf the modification to the local state
    * @param gstepf the modification to the global state
    * @param pc the new program counter
    */
  def mkSingleActionTransitionAxiom(label : String, nextLabels : List[String],
                                    action : Expr, pre : Expr, lstepf : Expr, gstepf : Expr, pc : Expr) : TransitionAxiom = {
    // The given action is the only key of both the lstepf map and the gstepf map.
    new TransitionAxiom(label, nextLabels, pre,
      Map(action -> lstepf), Map(action -> gstepf), pc,
      preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType)
  }

  /**
    * Generates the program counter axiom and the axiom for lstepf and gstepf for a single procedure
    * declaration.
    *
    * @param procdecl the procedure declaration
    * @param auxiliaryProcs the calls of auxiliary procedures together with their declarations
    */
  def generateTransitionAxioms(procdecl : Procdecl, auxiliaryProcs : List[(Call, Procdecl)]) : List[TransitionAxiom] = {
    // At the top level there is no label, no successor, no return label, no caller and no custom
    // action.
    generateTransitionAxioms_h(procdecl.prog, "", "", Nil, None, procdecl, auxiliaryProcs, None)
  }

  def generateTransitionAxioms_h(this_prog : Prog, label : String,
                                 nextCompLabel : String, retLabels : List[String], callerLabel : Option[String],
                                 procdecl : Procdecl, auxiliaryCalls : List[(Call, Procdecl)], customAction : Option[Expr]) : List[TransitionAxiom] = {
    // nextLabel takes precedence over retlabel if both are present
    val nextLabel = if (nextCompLabel.nonEmpty) nextCompLabel else if (retLabels.nonEmpty) retLabels.head else ""
    // If we don't have a nextCompLabel, we "use up" one of the retLabels (if present)
    val updatedRetLabels = if (nextCompLabel.nonEmpty) retLabels else if (retLabels.nonEmpty) retLabels.tail else Nil

    // Labels come only from LabelledProg, which passes its label down. Inlined auxiliary
    // procedures pass the caller's label so that their labels become caller_label.
    this_prog match {
      case _: Comp =>
        // - Collect a list of comp operands
        // - Pad it with two Nones and slide over it, so each component knows its successor and the successor's successor
        // - Recursively generate the one-step axioms for all components
        val complist = this_prog.comp_to_list
        // For [p1, p2, p3] the windows are (p1, Some p2, Some p3), (p2, Some p3, None) and (p3,
        // None, None). The two trailing Nones give exactly one window per component.
        val comps = (complist.map(p => Some(p)) ::: List(None, None)).sliding(3).map(cmp => (cmp(0).get, cmp(1), cmp(2))).toList
        comps.map({ case (prog1, optprog2, optprog3) =>
          // A labelled await gets no transition axiom of its own; it is combined with the following program
          if (prog1.labelledprogp && prog1.prog.awaitp) {
            // The await and the program after it form one step, so that step's successor is the
            // label of the component after that, or the first return label.
            val nextLbl = if (optprog3.isDefined) optprog3.get.label else if (retLabels.nonEmpty) retLabels.head else ""
            List(generateAwaitAxiom(prog1.label, prog1.prog.bxp, optprog2.get, nextLbl, procdecl, auxiliaryCalls, prog1.optaction))
          } else {
            // The successor is the first label of the next component. Only the last component uses
            // up a return label.
            val nextLbl = if (optprog2.isDefined) kiv.automaton.automatonSpecUtils.progNextLabels(optprog2.get.toProg).head else if (!retLabels.isEmpty) retLabels.head else ""
            val updatedRets = if (optprog2.isDefined) retLabels else if (!retLabels.isEmpty) retLabels.tail else retLabels
            generateTransitionAxioms_h(prog1, "", nextLbl, updatedRets, callerLabel, procdecl,
              auxiliaryCalls, None)
          }
        }).flatten
      // Atomic leaf programs get a single axiom, provided they carry a label.
      case _: Parasg1 | Skip | Abort =>
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList
      // The body of a let ends by continuing at the let's own successor, which is pushed onto the
      // return labels.
      case _: Let | _: Itllet =>
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList :::
          generateTransitionAxioms_h(this_prog.prog, "", "", nextLabel :: updatedRetLabels, callerLabel, procdecl, auxiliaryCalls, None)
      // Both branches end at the construct's successor.
      case _: If | _: Itlif | _: Por | _: Itlpor =>
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList :::
          generateTransitionAxioms_h(this_prog.prog1, "", "", nextLabel :: updatedRetLabels, callerLabel, procdecl, auxiliaryCalls, None) :::
          generateTransitionAxioms_h(this_prog.prog2, "", "", nextLabel :: updatedRetLabels, callerLabel, procdecl, auxiliaryCalls, None)
      case _: Choose | _: Itlchoose =>
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList :::
          generateTransitionAxioms_h(this_prog.prog, "", "", nextLabel :: updatedRetLabels, callerLabel, procdecl, auxiliaryCalls, None) :::
          generateTransitionAxioms_h(this_prog.prog2, "", "", nextLabel :: updatedRetLabels, callerLabel, procdecl, auxiliaryCalls, None)
      // Only a while body returns to the loop's own label, which makes the loop repeat.
      case _: While | _: Itlwhile =>
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, auxiliaryCalls, customAction).toList :::
          // When we get to the end of the body of a while loop, we also return to the while loop (then, when the condition is true, the body is started)
          generateTransitionAxioms_h(this_prog.prog, "", "", label :: updatedRetLabels, callerLabel, procdecl, auxiliaryCalls, None)

      // A labelled return either goes back into an inlined caller ("toCaller") or ends the
      // procedure by jumping to a named label.
      case LabelledProg(lbl, _, _, retprog : ReturnProg) =>
        val optretlabel = retprog.returnlabel
        val retlabel = optretlabel.get
        if (retlabel == "toCaller") {
          // Return from an auxiliary procedure: the out parameters are copied back to the caller's arguments
          val call = auxiliaryCalls.find(_._2 eq procdecl).get._1
          // Each caller out argument is set in ls to the callee's matching formal out parameter,
          // which the update reads through its selector.
          val callAsgs = call.apl.aoutparams.map(_.asInstanceOf[Xov]).zip(procdecl.fpl.foutparams)
          val lsUpdate = stateXovUpdate(callAsgs, ls, gstatevars, substVars = true)
          val realLabel = if (callerLabel.isDefined) callerLabel.get + "_" + lbl else lbl
          // The return is a tau step that leaves gs unchanged and moves to nextCompLabel.
          List(mkSingleActionTransitionAxiom(realLabel, List(nextCompLabel), tau,
            mkeq(a, tau), lsUpdate, gs, mkpc(nextCompLabel)))
        } else {
          // The return action is ret<proc>(tid(ls), outs). The states are unchanged and there are
          // no successors within the procedure.
          val retAction = preReturnAction(threadid, gstatevars, procdecl)
          List(mkSingleActionTransitionAxiom(lbl, Nil, retAction,
            mkeq(a, retAction), ls, gs, mkpc(retlabel)))
        }

      // The label gets the caller prefix, and the label's optional action becomes the custom
      // action of the wrapped program.
      case LabelledProg(lbl, _, optaction, _) =>
        val realLabel = if (callerLabel.isDefined) callerLabel.get + "_" + lbl else lbl
        generateTransitionAxioms_h(this_prog.prog, realLabel, nextLabel, retLabels, callerLabel, procdecl, auxiliaryCalls, optaction)

      // Calls to auxiliary procedures are inlined. The call step loads the value arguments into
      // the callee's formal parameters in ls and jumps to label_<callee's first label>. The
      // callee's own axioms are generated with this label as prefix and return to this call's
      // successor.
      case Call(_, apl) =>
        val procdcl = auxiliaryCalls.find(_._1 eq this_prog).get._2
        val callAsgs = procdcl.fpl.fvalueparams.zip(apl.avalueparams.map(_.toExpr))
        val lsUpdate = stateXovUpdate(callAsgs, ls, gstatevars, substVars = true)

        val nextLbl = label + "_" + kiv.automaton.automatonSpecUtils.progNextLabels(procdcl.prog.toProg).head
        val newCallerLabel = Some(label)

        val auxProcTheorems = generateTransitionAxioms_h(procdcl.prog, "", "", List(nextLabel), newCallerLabel, procdcl, auxiliaryCalls, None)
        mkSingleActionTransitionAxiom(label, List(nextLbl), substAction(customAction),
          mkeq(a, substAction(customAction)), lsUpdate, gs, mkpc(nextLbl)) :: auxProcTheorems

      // These produce no axioms of their own.
      case _: Await | _: ReturnProg =>
        // await conditions are not considered here, but in the Comp case (see above)
        // a labelled return is covered in the LabelledProg case
        Nil
      case _: Loop | _: Throw | _: TryCatch =>
        ???
      case _: Bcall | _: Precall | _: Forall | Pblocked | _: Pstar | _: When | _: Rpar | _: Ipar | _: Iparr | _: Iparl | _: Iparrb | _: Iparlb | _: Nfipar | _: Nfiparr | _: Nfiparl | _: Nfiparlb | _: Nfiparrb | _: Spar | _: Apar | _: Assert | _: Atomic | _: Exprprog | _: Javaunit | _: LabeledAnnotation =>
        // Any other program construct cannot be labelled and raises a Typeerror.
        throw Typeerror(List(this_prog.toString + " is no valid program component for labelling."))
    }
  }

  def generateSingleProgStepAxiom(this_prog : Prog, label : String, nextCompLabel : String,
                                  procdecl : Procdecl, auxCalls : List[(Call, Procdecl)], customAction : Option[Expr]) : Option[TransitionAxiom] = {
    // An unlabelled program produces no axiom.
    if (label.isEmpty) return None
    this_prog match {
      // Assignments to globals update gs, and all other assignments update ls.
      case Parasg1(assignlist) =>
        val asgExprs = assignAxioms(label, assignlist)
        Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), substAction(customAction),
          mkeq(a, substAction(customAction)), asgExprs._1, asgExprs._2, mkpc(nextCompLabel)))
      case Skip =>
        Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), substAction(customAction),
          mkeq(a, substAction(customAction)), ls, gs, mkpc(nextCompLabel)))
      // An aborting program stays at its own label forever.
      case Abort =>
        Some(mkSingleActionTransitionAxiom(label, List(label), substAction(customAction),
          mkeq(a, substAction(customAction)), ls, gs, mkpc(label)))
      case _: Await =>
        // Await is not considered as an own step (see generateAwaitAxiom)
        None
      // The let step stores the initial values of its variables in ls and moves into the body.
      case Let(vdecls, prog1) =>
        val nextLbl = kiv.automaton.automatonSpecUtils.progNextLabels(prog1.toProg).head
        Some(mkSingleActionTransitionAxiom(label, List(nextLbl), substAction(customAction),
          mkeq(a, substAction(customAction)), stateXovUpdate(vdecls.map(d => (d.vari, d.term.toExpr)), ls, gstatevars, substVars = true), gs, mkpc(nextLbl)))
      // The body's first step supplies the axiom. Only its lstepf expressions see ls extended by
      // the let bindings; pre, gstepf and pc are taken as they are.
      case Itllet(vdecls, prog1) =>
        val progAx = generateSingleProgStepAxiom(prog1, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))
        val updatedLs = stateXovUpdate(vdecls.map(d => (d.vari, d.term.toExpr)), ls, gstatevars, substVars = true)
        Some(TransitionAxiom(label, progAx.nextLabels, progAx.pre,
          progAx.lstepfExprs.mapValues(x => x.subst_trm(ls, updatedLs)), progAx.gstepfExprs, progAx.pc,
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // The branch step changes no state, and the program counter picks a branch's first label by
      // the condition read through selectors.
      case If(bxp, prog1, prog2) =>
        val nextLbl1 = kiv.automaton.automatonSpecUtils.progNextLabels(prog1.toProg).head
        val nextLbl2 = kiv.automaton.automatonSpecUtils.progNextLabels(prog2.toProg).head
        Some(mkSingleActionTransitionAxiom(label, List(nextLbl1, nextLbl2), substAction(customAction),
          mkeq(a, substAction(customAction)), ls, gs,
          pcBranchExpr(label, substSimpleSel(bxp, gstatevars, Nil), nextLbl1, nextLbl2)))
      // Both branches' first steps are merged under the condition, and an ite is built only where
      // the branches differ.
      case Itlif(bxp, prog1, prog2) =>
        val prog1Ax = generateSingleProgStepAxiom(prog1, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))
        val prog2Ax = generateSingleProgStepAxiom(prog2, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg")))

        val sbxp = substSimpleSel(bxp, gstatevars, Nil)
        Some(TransitionAxiom(label, detunion(prog1Ax.nextLabels, prog2Ax.nextLabels),
          mkIteIfRequired(sbxp, prog1Ax.pre, prog2Ax.pre),
          mkIteIfRequired(sbxp, prog1Ax.lstepfExprs, prog2Ax.lstepfExprs, ls),
          mkIteIfRequired(sbxp, prog1Ax.gstepfExprs, prog2Ax.gstepfExprs, gs),
          mkIteIfRequired(sbxp, prog1Ax.pc, prog2Ax.pc),
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // The choose step changes only ls, by storing the chosen values. gs is keyed by the variable
      // action a, so it is unchanged for every action.
      case Choose(choosevl, bxp, prog1, prog2) =>
        val nextLbl1 = kiv.automaton.automatonSpecUtils.progNextLabels(prog1.toProg).head
        val nextLbl2 = kiv.automaton.automatonSpecUtils.progNextLabels(prog2.toProg).head
        Some(TransitionAxiom(label, List(nextLbl1, nextLbl2),
          preChooseActionExpr(label, choosevl, bxp), lsChooseExprs(label, choosevl),
          Map(a -> gs), pcChooseExpr(label, nextLbl1, nextLbl2, choosevl),
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // The choose action chooseL(x0, ...) runs prog1's first step with ls first extended by the
      // chosen values. Any other action follows prog2's axiom. Only the first entry of prog1's
      // lstepf and gstepf maps is used.
      case Itlchoose(choosevl, bxp, prog1, prog2) =>
        val progAx = generateSingleProgStepAxiom(prog1, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))

        val prog2Ax = generateSingleProgStepAxiom(prog2, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg")))

        val chooseActionType = Type.mkfuntype(choosevl.map(x => x.typ), actionType)
        val chooseAction = opxovconstrs.makeop(Symbol("choose" + label), chooseActionType)
        val chooseEx = mkChooseExVars(choosevl)
        val chooseAssigns = choosevl.zip(chooseEx)
        val updatedLs = stateXovUpdate(chooseAssigns, ls, Nil, substVars = false)

        // subst_trm replaces ls by the updated local state, so prog1's effect is applied after the
        // choice.
        val lstepfTail = progAx.lstepfExprs.mapValues(x => x.subst_trm(ls, updatedLs)).toList.head._2
        val gstepfTail = progAx.gstepfExprs.mapValues(x => x.subst_trm(ls, updatedLs)).toList.head._2

        // Case 2: the action is not the choose action; an action a of prog2's axiom becomes tau
        // Case 1: the choose action, with the changed ls taken from progAx
        Some(TransitionAxiom(label, detunion(progAx.nextLabels, prog2Ax.nextLabels),
          preItlChooseActionExpr(label, choosevl, bxp, prog2Ax),
          prog2Ax.lstepfExprs.toList.map({case (action, lstepf) => if (action.eql_mod_ac(a)) (tau : Expr, lstepf) else (action, lstepf)}).toMap + (mkopap(chooseAction, chooseEx) -> lstepfTail),
          prog2Ax.gstepfExprs.toList.map({case (action, gstepf) => if (action.eql_mod_ac(a)) (tau : Expr, gstepf) else (action, gstepf)}).toMap + (mkopap(chooseAction, chooseEx) -> gstepfTail),
          mkIteIfRequired(mkex(chooseEx, mkeq(a, mkopap(chooseAction, chooseEx))), progAx.pc, prog2Ax.pc),
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // The action is left open (a), and pre restricts it to or<label>(true) or or<label>(false),
      // which picks the branch.
      case Por(prog1, prog2) =>
        val nextLbl1 = kiv.automaton.automatonSpecUtils.progNextLabels(prog1.toProg).head
        val nextLbl2 = kiv.automaton.automatonSpecUtils.progNextLabels(prog2.toProg).head
        Some(mkSingleActionTransitionAxiom(label, List(nextLbl1, nextLbl2), a,
          preOrActionExpr(label), ls, gs, pcOrExpr(label, nextLbl1, nextLbl2)))
      // The two branches' first steps are merged under a = or<label>(true).
      case Itlpor(prog1, prog2) =>
        val prog1Ax = generateSingleProgStepAxiom(prog1, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))
        val prog2Ax = generateSingleProgStepAxiom(prog2, label, nextCompLabel, procdecl, auxCalls, customAction).getOrElse(
          throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg")))

        val orActionType = Type.mkfuntype(List(bool_type), actionType)
        val orOp = opxovconstrs.makeop(Symbol("or" + label), orActionType)
        val bxp = mkeq(a, mkopap(orOp, List(true_op)))

        Some(TransitionAxiom(label, detunion(prog1Ax.nextLabels, prog2Ax.nextLabels),
          preOrActionExpr(label),
          mkIteIfRequired(bxp, prog1Ax.lstepfExprs, prog2Ax.lstepfExprs, ls),
          mkIteIfRequired(bxp, prog1Ax.gstepfExprs, prog2Ax.gstepfExprs, gs),
          mkIteIfRequired(bxp, prog1Ax.pc, prog2Ax.pc),
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // The loop test is a step of its own that moves either to the body's first label or to the
      // loop's successor.
      case While(bxp, prog1) =>
        val nextLbl = kiv.automaton.automatonSpecUtils.progNextLabels(prog1.toProg).head
        Some(mkSingleActionTransitionAxiom(label, List(nextLbl, nextCompLabel), substAction(customAction), mkeq(a, substAction(customAction)), ls, gs,
          pcBranchExpr(label, substSimpleSel(bxp, gstatevars, Nil), nextLbl, nextCompLabel)))
      // When the condition holds, the body's first step is taken with the loop label as its
      // successor. Otherwise an exit step with the custom action or tau leaves the states
      // unchanged and jumps to nextCompLabel.
      case Itlwhile(bxp, prog1) =>
        val progAx = generateSingleProgStepAxiom(prog1, label, label, procdecl, auxCalls, customAction).get
        val sbxp = substSimpleSel(bxp, gstatevars, Nil)

        Some(TransitionAxiom(label, nextCompLabel :: progAx.nextLabels,
          mkIteIfRequired(sbxp, progAx.pre, mkeq(a, substAction(customAction))),
          mkIteIfRequired(sbxp, progAx.lstepfExprs, Map(a -> ls), ls),
          mkIteIfRequired(sbxp, progAx.gstepfExprs, Map(a -> gs), gs),
          mkIteIfRequired(sbxp, progAx.pc, mkpc(nextCompLabel)),
          preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))
      // Only the first component's step is produced here, and its successor is the first label of
      // prog2.
      case Comp(prog1, prog2) =>
        // Comp is considered in generateTransitionAxioms_h
        generateSingleProgStepAxiom(prog1, label, kiv.automaton.automatonSpecUtils.progNextLabels(prog2.toProg).head, procdecl, auxCalls, customAction)
      case _ =>
        ???
    }
  }

  /**
    * Generate the transition axiom of an await program
    */
  def generateAwaitAxiom(label : String, bxp : Expr, nextProg : Prog, nextLabel : String,
                         procdecl : Procdecl, auxCalls : List[(Call, Procdecl)], customAction : Option[Expr]) : TransitionAxiom = {
    // The following program's step becomes the await's step, guarded by the await condition
    // conjoined to its pre. The successor list is replaced by nextLabel alone.
    val progAx = generateSingleProgStepAxiom(nextProg, label, nextLabel, procdecl, auxCalls, customAction).getOrElse(
      throw Typeerror(List("Illegal program " + prettyprint.xpp(nextProg) + " in generateAxiomForSingleProg")))

    TransitionAxiom(label, List(nextLabel), mkcon(substSimpleSel(bxp, gstatevars, Nil), progAx.pre), progAx.lstepfExprs,
      progAx.gstepfExprs, progAx.pc, preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType)
  }

  /**
   * A custom action is read through selectors; without one the step is a tau step.
   */
  private def substAction(optaction : Option[Expr]) : Expr = {
    if (optaction.nonEmpty) substSimpleSel(optaction.get, gstatevars, Nil) else tau
  }

  /**
   * A program-counter value is a constant op of pcType named exactly like the label.
   */
  private def mkpc(label : String) : Expr = opxovconstrs.makeop(Symbol(label), pcType).toInstOp

  def lstepfAp(label : String, action : Expr) = mkopap(lstepfOp, List(gs, ls, mkpc(label), action))
  def gstepfAp(label : String, action : Expr) = mkopap(gstepfOp, List(gs, ls, mkpc(label), action))
  def pcstepfAp(label : String, action : Expr) = mkopap(pcstepfOp, List(gs, ls, mkpc(label), action))

  /**
   * Equal branches modulo AC need no ite.
   */
  private def mkIteIfRequired(bxp : Expr, e1 : Expr, e2 : Expr) : Expr = {
    if (e1.eql_mod_ac(e2)) e1 else mkite(bxp, e1, e2)
  }

  /**
   * The two action maps are merged key by key, with a missing action defaulting to defaultExpr
   * (the unchanged ls or gs). For example, {c -> E1} and {tau -> E2} give {c -> ite(b, E1, ls),
   * tau -> ite(b, ls, E2)}. If all results coincide, the map collapses to a single entry under the
   * variable action a.
   */
  private def mkIteIfRequired(bxp : Expr, e1 : Map[Expr, Expr], e2 : Map[Expr, Expr], defaultExpr : Expr) : Map[Expr, Expr] = {
    val e1Actions = e1.keySet
    val e2Actions = e2.keySet
    val actions = detunion(e1Actions.toList, e2Actions.toList)

    val exprs = actions.map({action => (action, mkIteIfRequired(bxp,
      e1.getOrElse(action, defaultExpr),
      e2.getOrElse(action, defaultExpr)))}).toMap

    if (exprs.values.toList.distinct.size == 1) Map(a -> exprs.values.toList.head)
    else exprs
  }

  /**
    * For a procedure "foo" with output parameters i,j, this expression has the form
    * "retfoo(tid(ls),i,j)"
    */
  private def preReturnAction(threadid : Xov, statevars : List[Xov], procdecl : Procdecl) : Expr = {
    val procName = procdecl.procsym.name
    // The action type takes the thread id type followed by the out parameter types of the
    // procedure's mode.
    val retActionType = Type.mkfuntype(threadid.typ :: procdecl.mode.moutparams, actionType)
    val retOp = opxovconstrs.makeop(Symbol("ret" + procName), retActionType)
    val tidSel = mkopap(opxovconstrs.makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    mkopap(retOp, tidSel :: procdecl.fpl.foutparams.map(x => substSimpleSel(x, statevars, Nil)))
  }

  private def preOrActionExpr(label : String) : Expr = {
    val orActionType = Type.mkfuntype(List(bool_type), actionType)
    val orOp = opxovconstrs.makeop(Symbol("or" + label), orActionType)
    // The branch choice is encoded in the action, as or<label> applied to true or to false.
    exprfuns.mkdis(mkeq(a, mkopap(orOp, List(true_op))), mkeq(a, mkopap(orOp, List(false_op))))
  }

  /**
   * The copies keep each variable's flexibility flag.
   */
  private def mkChooseExVars(choosevl : List[Xov]) =
    choosevl.map(xov => Xov(Symbol(xov.xovsym.name + "0"), xov.typ, xov.flexiblep))

  private def chooseActionExpr(label : String, choosevl : List[Xov]) : Expr = {
    val chooseActionType = Type.mkfuntype(choosevl.map(x => x.typ), actionType)
    val chooseOp = opxovconstrs.makeop(Symbol("choose" + label), chooseActionType)
    mkopap(chooseOp, mkChooseExVars(choosevl))
  }

  private def preChooseActionExpr(label : String, choosevl : List[Xov], bxp : Expr) : Expr = {
    // The bound variables are renamed to their "0" copies and excluded from the selector
    // substitution, so they stay quantified while the other variables are read from the states.
    // For example, choose x with x > y becomes ∃x0. x0 > sel_y(ls).
    val sbxp = substSimpleSel(bxp.subst(choosevl, mkChooseExVars(choosevl), false, false), gstatevars, mkChooseExVars(choosevl))

    mkdis(
      mkex(mkChooseExVars(choosevl),
        mkcon(
          sbxp,
          // Case 1: actual choose action
          mkeq(a, chooseActionExpr(label, choosevl)))),
      mkcon(
        // Case 2: no suitable value can be chosen, the action is tau
        mkeq(a, tau),
        mkneg(
          mkex(mkChooseExVars(choosevl),
            sbxp))))
  }

  /**
   * Same as preChooseActionExpr, except that when no value fits, the alternative program's pre is
   * used instead of a = tau.
   */
  private def preItlChooseActionExpr(label : String, choosevl : List[Xov], bxp : Expr, prog2Ax : TransitionAxiom) : Expr = {
    val sbxp = substSimpleSel(bxp.subst(choosevl, mkChooseExVars(choosevl), false, false), gstatevars, mkChooseExVars(choosevl))

    mkdis(
      mkex(mkChooseExVars(choosevl),
        mkcon(
          sbxp,
          // Case 1: actual choose action
          mkeq(a, chooseActionExpr(label, choosevl)))),
      mkcon(
        prog2Ax.pre,
        // Case 2: no suitable value can be chosen, the precondition of the alternative program applies
        mkneg(
          mkex(mkChooseExVars(choosevl),
            sbxp))))
  }

  /**
    * Substitutes state variables with the corresponding sel expressions in an expression.
    */
  def substSimpleSel(term : Expr, statevs : List[Xov], nosubst : List[Xov]) : Expr = {
    // Reads state variables from the class fields ls and gs.
    substSel(term, statevs, nosubst, ls, gs)
  }

  /**
    * Substitutes state variables with the corresponding sel expressions in an expression.
    * This is a generalized version where state variables are substituted by arbitrary lstate
    * and gstate Exprs.
    *
    * Remark: No flatten_all here!
    */
  def substSel(term : Expr, statevs : List[Xov], nosubst : List[Xov], lsExpr : Expr, gsExpr : Expr) : Expr = {
    // Each free variable of the term is replaced. A variable in statevs becomes its selector on
    // gsExpr, a variable in nosubst stays as it is, and any other becomes its selector on lsExpr.
    // For example, with x global, x + y becomes sel_x(gs) + sel_y(ls).
    val xovli = term.free
    val termli = xovli.map(xov => {
      if (statevs.contains(xov) && !nosubst.contains(xov))
        mkopap(opxovconstrs.makeop(mkSelSym(xov.xovsym), Type.mkfuntype(List(gstateType), xov.typ)), List(gsExpr))
      else if (!nosubst.contains(xov))
        mkopap(opxovconstrs.makeop(mkSelSym(xov.xovsym), Type.mkfuntype(List(lstateType), xov.typ)), List(lsExpr))
      else xov
      })
    term.subst(xovli, termli, true, false)
  }

  /**
   * A rely may mention only the state variables, their primed copies and threadid; any other free
   * variable raises a Typeerror. For a primed copy, dropping its last character gives the base
   * name whose selector is applied to gs0Expr. For example, x0 becomes sel_x(gs0).
   */
  def substRely(rely : Expr, statevs : List[Xov], statevs0 : List[Xov],
                threadid : Xov, lsthreadid : Expr,
                gsExpr : Expr, gs0Expr : Expr) : Expr = {
    val xovli = rely.free
    val termli = xovli.map(xov => {
      if (statevs.contains(xov))
        mkopap(opxovconstrs.makeop(mkSelSym(xov.xovsym), Type.mkfuntype(List(gstateType), xov.typ)), List(gsExpr))
      else if (statevs0.contains(xov))
        mkopap(opxovconstrs.makeop(mkSelSym(Symbol(xov.xovsym.name.init)), Type.mkfuntype(List(gstateType), xov.typ)), List(gs0Expr))
      else if (xov == threadid)
        lsthreadid
      else
        throw Typeerror("Unexpected variable " + xov.xovsym.name + " in rely condition.")
      })
    rely.subst(xovli, termli, true, false)
  }

  /**
   * pcf is left untouched. The init predicate's variables are read from ls and gsExpr, and
   * threadid is tied to the id stored in lsf(threadid).
   */
  def substInitpred(gstatevs : List[Xov], gsExpr : Expr) : Expr =
    mk_t_f_con(substSel(initpred, gstatevs, List(pcf), ls, gsExpr),
      mkeq(threadid, mkopap(opxovconstrs.makeop(mkSelSym(threadid.xovsym), Type.mkfuntype(List(lstateType), threadid.typ)), List(mkap(lsf, List(threadid))))))

  /**
   * Rewrites a program so that state variables become reads and writes of lsExpr and gsExpr.
   * Variables bound by choose or let are added to nosubst, so they stay ordinary variables.
   */
  def substProg(prg : Prog, statevs : List[Xov], nosubst : List[Xov], lsExpr : Xov, gsExpr : Xov) : Prog = {
    prg match {
      case _: ReturnProg => prg
      case Comp(prog1, prog2) =>
        val newProg1 = substProg(prog1, statevs, nosubst, lsExpr, gsExpr)
        val newProg2 = substProg(prog2, statevs, nosubst, lsExpr, gsExpr)
        Comp(newProg1, newProg2)
      case Skip => prg
      case Parasg1(asglist) =>
        // Every term is read from the original lsExpr and gsExpr, which keeps the parallel
        // semantics of the assignment. An update that would change nothing is left out.
        // Assignments to nosubst variables are kept unchanged.
        val lsUpdateExpr = asglist
          .filterNot(asg => statevs.contains(asg.vari) || nosubst.contains(asg.vari))
          .foldLeft[Expr](lsExpr)({case (state, asg) =>
            val updateFct = opxovconstrs.makeop(mkSetSym(asg.vari.xovsym), Type.mkfuntype(List(lsExpr.typ, asg.vari.typ), lsExpr.typ))
            val term = substSel(asg.term, statevs, nosubst, lsExpr, gsExpr)
            mkopap(updateFct, List(state, term))})
        val lAsgs : List[Assign] = if (lsExpr.eql_mod_ac(lsUpdateExpr)) Nil else List(Asg(lsExpr, lsUpdateExpr))

        val gsUpdateExpr = asglist
          .filter(asg => statevs.contains(asg.vari) && !nosubst.contains(asg.vari))
          .foldLeft[Expr](gsExpr)({case (state, asg) =>
            val updateFct = opxovconstrs.makeop(mkSetSym(asg.vari.xovsym), Type.mkfuntype(List(gsExpr.typ, asg.vari.typ), gsExpr.typ))
            val term = substSel(asg.term, statevs, nosubst, lsExpr, gsExpr)
            mkopap(updateFct, List(state, term))})
        val gAsgs : List[Assign] = if (gsExpr.eql_mod_ac(gsUpdateExpr)) Nil else List(Asg(gsExpr, gsUpdateExpr))

        Parasg1(lAsgs ::: gAsgs ::: asglist.filter(asg => nosubst.contains(asg.vari)))
      case If(bxp, prog1, prog2) =>
        val newProg1 = substProg(prog1, statevs, nosubst, lsExpr, gsExpr)
        val newProg2 = substProg(prog2, statevs, nosubst, lsExpr, gsExpr)
        If(substSel(bxp, statevs, nosubst, lsExpr, gsExpr), newProg1, newProg2)
      case While(bxp, prog) =>
        val newProg = substProg(prog, statevs, nosubst, lsExpr, gsExpr)
        While(substSel(bxp, statevs, nosubst, lsExpr, gsExpr), newProg)
      case Choose(vl, term, prog1, prog2) =>
        val newnosubst = vl ::: nosubst
        val newProg1 = substProg(prog1, statevs, newnosubst, lsExpr, gsExpr)
        val newProg2 = substProg(prog2, statevs, newnosubst, lsExpr, gsExpr)
        Choose(vl, substSel(term, statevs, newnosubst, lsExpr, gsExpr), newProg1, newProg2)
      case Let(vl, prog) =>
        val newnosubst = vl.map(_.vari) ::: nosubst
        val newProg = substProg(prog, statevs, newnosubst, lsExpr, gsExpr)
        Let(vl.map(v => Vardecl(v.vari, substSel(v.term, statevs, newnosubst, lsExpr, gsExpr))), newProg)
      case Por(prog1, prog2) =>
        val newProg1 = substProg(prog1, statevs, nosubst, lsExpr, gsExpr)
        val newProg2 = substProg(prog2, statevs, nosubst, lsExpr, gsExpr)
        Por(newProg1, newProg2)
      case _ =>
        ???
    }
  }

  /**
   * The parameter assignments are prepended as one parallel assignment.
   */
  def assignParamsForProg(prog : Prog, asgs : List[(Xov, Xov)]) : Prog = {
    Comp(Parasg1(asgs.map(asg => Asg(asg._1, asg._2))), prog)
  }

  /**
   * Builds nested setter applications from left to right. For example, [(x, e1), (y, e2)] gives
   * set_y(set_x(base, e1), e2), so a later entry for the same variable wins. An empty list returns
   * base. With substVars the terms are first read through selectors.
   */
  private def stateXovUpdate(assignlist : List[(Xov, Expr)], base : Xov, statevs : List[Xov], substVars : Boolean) = {
    assignlist.foldLeft[Expr](base)({ case (state, asg) =>
      val updateFct = opxovconstrs.makeop(mkSetSym(asg._1.xovsym), Type.mkfuntype(List(base.typ, asg._1.typ), base.typ))
      val term = if (substVars) substSimpleSel(asg._2, statevs, Nil) else asg._2
      mkopap(updateFct, List(state, term))})
  }

  // Updates of the local state (ls) and global state (gs) for an assignment
  private def assignAxioms(label : String, assignlist : List[Assign]) = {
    // Assignments to globals fold onto gs and all others onto ls. Both read the pre-state.
    val lsUpdateExpr = stateXovUpdate(assignlist.filterNot(x => gstatevars.contains(x.vari)).map(asg => (asg.vari, asg.term.toExpr)),
      ls, gstatevars, substVars = true)
    val gsUpdateExpr = stateXovUpdate(assignlist.filter(x => gstatevars.contains(x.vari)).map(asg => (asg.vari, asg.term.toExpr)),
      gs, gstatevars, substVars = true)

    (lsUpdateExpr, gsUpdateExpr)
  }

  /**
   * The choose action stores the chosen "0" copies in ls, and tau leaves ls unchanged.
   */
  private def lsChooseExprs(label : String, choosevl : List[Xov]) = {
    // See "Case 1" in preChooseActionExpr
    val chooseEx = mkChooseExVars(choosevl)
    val chooseAssigns = choosevl.zip(chooseEx)
    Map(chooseActionExpr(label, choosevl) -> stateXovUpdate(chooseAssigns, ls, Nil, substVars = false),
        tau -> ls)
  }

  private def pcBranchExpr(label : String, bxp : Expr, ifTrue : String, ifFalse : String) : Expr = {
    mkite(bxp, mkpc(ifTrue), mkpc(ifFalse))
  }

  private def pcOrExpr(label : String, first : String, second : String) : Expr = {
    val orActionType = Type.mkfuntype(List(bool_type), actionType)
    val orOp = opxovconstrs.makeop(Symbol("or" + label), orActionType)
    val bxp = mkeq(a, mkopap(orOp, List(true_op)))
    pcBranchExpr(label, bxp, first, second)
  }

  private def pcChooseExpr(label : String, first : String, second : String, choosevl : List[Xov]) : Expr = {
    val chooseActionType = Type.mkfuntype(choosevl.map(x => x.typ), actionType)
    val chooseOp = opxovconstrs.makeop(Symbol("choose" + label), chooseActionType)
    val chooseExVars = choosevl.map(xov => Xov(Symbol(xov.xovsym.name + "0"), xov.typ, flexiblep = false))
    // The first branch is taken exactly when a is some choose<label> action.
    val bxp = mkex(chooseExVars, mkeq(a, mkopap(chooseOp, chooseExVars)))
    pcBranchExpr(label, bxp, first, second)
  }
}
