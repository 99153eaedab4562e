package kiv.rule

import kiv.command.CommandparamConstrs._
import kiv.command.Beginproofcmdparam
import kiv.expr.Expr
import kiv.kivstate.ExampleProject
import kiv.kivstate.ExampleProject.applyRule
import kiv.parser.scalaparser
import org.junit.Assert._
import org.junit.Test

/* The example's zero-add as the strategy window proves it: induction on n, the simplifier, a case split on n, an instance of the hypothesis. */
class ProveTest {
  @Test def inductionAndSimplifierProveZeroAdd(): Unit = {
    val (d2, n) = ExampleProject.zeroAddAfterInduction()
    val hyp = d2.devinfoseq.ant.fmalist1.last
    assertTrue(hyp.toString, hyp.allp && hyp.vl.length == 1 && hyp.vl.head != n && hyp.free.contains(n))
    // the case split on n after the simplifier used the hypothesis: n = 0 closes (its numeral 0 is the parser's), n = n1 +1 stays
    val d3 = applyRule(applyRule(d2, "simplifier"), "constructor cut")
    assertEquals(1, d3.devinfosysinfo.sysopengoals)
    // the simplifier rewrites with the axiom add-succ (used for : s) and the data type's injectivity of +1:
    // 0 + (n1 +1) = n1 +1 becomes (0 + n1) +1 = n1 +1, then 0 + n1 = n1, which the hypothesis for n1 closes
    val d4 = applyRule(d3, "simplifier")
    val eq = d4.devinfoseq.suc.fmalist1.head
    assertEquals(("+", true), (eq.term1.fct.opsym.symstring, eq.term2.xovp))
    val ih = Fmapos(Leftloc, d4.devinfoseq.ant.fmalist1.indexWhere(_.allp) + 1)
    assertEquals(0, applyRule(d4, "all left", Exrarg(ih, Quanttermlist(List(eq.term2)))).devinfosysinfo.sysopengoals)
  }

  /* insert spec-lemma with nat's case (⊦ n = 0 or n = n -1 +1) on pred-succ asks for the instance of n: no instance closes the
   * goal; a suggestion chosen in the dialog is put into its input as text that the dialog reads back */
  @Test def insertSpecLemmaAsksForTheInstance(): Unit = {
    val dialog = kiv.kivstate.RecordingDialog.install()
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("pred-succ", false, false, false))
    val eq = d1.devinfoseq.ant.fmalist1.head.fma // n = 0: the instance n := n is given
    dialog.answers = List(kiv.communication.OnechoiceDialogCommand(Some((("case", 3), "OK"))),
      kiv.communication.OwnchoiceDialogCommand(Some((kiv.instantiation.Substlist(List(eq.term1.asInstanceOf[kiv.expr.Xov]), List(eq.term1)), "OK"))))
    assertEquals(1, applyRule(d1, "insert spec-lemma").devinfosysinfo.sysproofsteps)
    assertTrue(dialog.events.toString, dialog.events.exists {
      case c: kiv.communication.ChoiceDialogEvent[_] => c.lbl.contains("case from nat") && c.argli.forall { case (_, su) =>
        c.validator.asInstanceOf[kiv.communication.InputValidator[Any]].validate(c.validator.asInstanceOf[kiv.communication.InputValidator[Any]].stringify(su))._1 == su }
      case _ => false })
  }

  /* add-loop by the DL rules of the rule list (assignments, while with an invariant); closing the proof
   * ("File Close Proof", answered Yes) counts the theorem as proved; add-if by the if rule, switching to its next goal. */
  @Test def dlRulesProveAddLoopCountedAsProved(): Unit = {
    val dialog = kiv.kivstate.RecordingDialog.install()
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("add-loop", false, false, false))
    val d2 = applyRule(applyRule(d1, "assign right"), "assign right")
    // the simplifier keeps m0 = k ⊦ [while … m0 := m0 +1 …] m0 = k + n true: k is not put for the m0 the loop assigns
    assertEquals(d2.devinfoseq.suc, applyRule(d2, "simplifier").devinfoseq.suc)
    val inv = Fmafmaposarg(scalaparser.parse("m0 = k + n1").asInstanceOf[Expr], Fmapos(Rightloc, 1))
    val d3 = applyRule(applyRule(applyRule(d2, "invariant right", inv), "assign right"), "assign right")
    assertEquals(0, d3.devinfosysinfo.sysopengoals)
    val d4 = d3.devinput_drop_proof_ask
    assertTrue(d4.devinfobase.thelemmas.get_lemma("add-loop").provedp)
    // add-if: "if right" splits on the test, an assignment closes each case
    val d5 = applyRule(d4.devinput_begin_proof_arg(Beginproofcmdparam("add-if", false, false, false)), "if right")
    assertEquals(2, d5.devinfosysinfo.sysopengoals)
    // Goal > Next Goal: goal 2 is current, and the tree window's current-goal box is drawn around it
    val n0 = dialog.events.length
    val d6 = kiv.command.goals.devinput_switch_to_next_goal(d5)
    assertEquals(2, d6.devinfosysinfo.currentgoal)
    assertTrue(dialog.events.drop(n0).toString, dialog.events.drop(n0).exists(_.isInstanceOf[kiv.gui.TreeRectangleEvent]))
    assertEquals(0, applyRule(applyRule(d6, "assign right"), "assign right").devinfosysinfo.sysopengoals)
  }

  /* The example's module nat-add-impl: its procedure's declaration is a theorem of its base, so "call right"
   * unfolds the call of add-zero-call (sequents file, the literal 0 as an argument) into the procedure's body;
   * the simplifier takes the branch 0 = 0 and two assignments close the proof. The export obligations name the
   * procedure's result variable so that the instance dialog can read the goal's variables. */
  @Test def callRightUnfoldsAProcedureOfTheModule(): Unit = {
    ExampleProject.open()
    val dialog = kiv.kivstate.RecordingDialog.install()
    val u = mkunitnamecmdparam(kiv.project.Modulename("nat-add-impl"))
    val d0 = kiv.kivstate.RecordingDialog.run(("install unit", mkunitnamecmdparam(kiv.project.Specname("nat"))),
      ("install unit", mkunitnamecmdparam(kiv.project.Specname("nat-add"))), ("install unit", u))
    assertEquals(Nil, dialog.errors)
    val d1 = d0.devinput_work_on_unit_arg(u).devinput_load_new_lemmas.devinput_begin_proof_arg(Beginproofcmdparam("add-zero-call", false, false, false))
    assertEquals("List(m, 0)", d1.devinfoseq.suc.fmalist1.head.prog.apl.avalueparams.toString)
    val d2 = applyRule(d1, "call right")
    assertTrue(d2.devinfoseq.suc.fmalist1.head.prog.parasgp)
    assertEquals(0, applyRule(applyRule(applyRule(d2, "simplifier"), "assign right"), "assign right").devinfosysinfo.sysopengoals)
    // export-1 (⊦ ⟨add#(n, 0; x)⟩ x = n): insert spec-lemma with nat's sel takes the instance n typed into the dialog
    val typing = new kiv.kivstate.TypingDialog(List("n"))
    typing.answers = List(kiv.communication.OnechoiceDialogCommand(Some((("sel", 1), "OK"))))
    kiv.gui.DialogFactory.setDialog(typing)
    val d4 = applyRule(d2.devinput_begin_proof_arg(Beginproofcmdparam("export-1", false, false, false)), "insert spec-lemma")
    assertEquals((Nil, List(scalaparser.parse("n +1 -1 = n"))), (typing.refused, d4.devinfoseq.ant.fmalist1))
    assertEquals(1, d4.devinfosysinfo.sysproofsteps)
  }

  /* 0 +1 stays the data type's constructor term for the simplifier, so the data type's rules match it:
   * fwd-use's m +1 = 0 +1 becomes m = 0 by the injectivity of +1 (not m +1 = 1, which no rule matches). */
  @Test def simplifierKeepsZeroPlusOneAConstructorTerm(): Unit = {
    val d1 = ExampleProject.natAddTheorems().devinput_begin_proof_arg(Beginproofcmdparam("fwd-use", false, false, false))
    assertEquals(List(scalaparser.parse("m = 0")), applyRule(d1, "simplifier").devinfoseq.suc.fmalist1)
  }

  /* exists right on ⊦ ∃ k. [m := 0] k = m with the instance m: the instance's m is m before the program, so it is kept
   * in a new variable assigned first, not put under the assignment of m (which would give the true [m := 0] m = m) */
  @Test def existsRightInstanceIsNotCapturedByTheProgram(): Unit = {
    val d1 = ExampleProject.natAddTheorems("ex-box : ⊦ ∃ k. [m := 0] k = m ;\n").devinput_begin_proof_arg(Beginproofcmdparam("ex-box", false, false, false))
    val d2 = applyRule(d1, "exists right", Exrarg(Fmapos(Rightloc, 1), Extquanttermlist(List(scalaparser.parse("m").asInstanceOf[Expr]), false, true, false)))
    assertEquals(List(scalaparser.parse("[k0 := m] [m := 0] k0 = m")), d2.devinfoseq.suc.fmalist1)
  }

  /* loop unwind right on a strong diamond whose body assigns the count: the count is kept in a new variable n and the
   * rest of the loop stays under a strong diamond (a weak one would not give the termination of every run) */
  @Test def loopUnwindRightKeepsTheStrongDiamond(): Unit = {
    val d1 = ExampleProject.natAddTheorems("loop-sd : ⊦ \\<| loop m := m +1 times m +1 \\|> true ;\n").devinput_begin_proof_arg(Beginproofcmdparam("loop-sd", false, false, false))
    val f = applyRule(d1, "loop unwind right").devinfoseq.suc.fmalist1.head
    assertTrue(f.toString, f.sdiap && f.fma.sdiap)
  }
}
