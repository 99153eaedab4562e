package kiv.command

import kiv.kivstate.ExampleProject
import org.junit.Assert._
import org.junit.Test

/* The rewrite heuristic rewrites lt-succ (⊦ m < m +1) with nat's axiom less (n0 < n +1 ↔ n0 = n ∨ n0 < n) by its rule
 * "apply rewrite lemma"; the step closes the proof (the axiom is a spec lemma goal, not an open goal). */
class RewriteHeuristicTest {
  @Test(timeout = 300000) def rewriteHeuristicAppliesItsRule(): Unit = {
    ExampleProject.answerDialogs
    val d = ExampleProject.natAddTheorems("lt-succ : m < m +1 ;\n").devinput_begin_proof_arg(Beginproofcmdparam("lt-succ", false, false, false))
      .devinput_select_heuristics_arg(Namescmdparam(List("rewrite"))).apply_heuristics_once.get
    assertEquals("apply rewrite lemma", d.get_unitinfo.unitinfoctree.comment.comhist.histrulename)
    assertEquals(0, d.devinfosysinfo.sysopengoals)
  }

  /* A conditional axiom is a rewrite rule of the heuristic only if its left side is no subterm of its right side:
   * rewriting m < n with m < n ∧ 0 < n would not end, m < n with m +1 < n +1 does. */
  @Test def conditionalRewriteRuleMustNotLoop(): Unit = {
    ExampleProject.natAddTheorems()
    def axiom(seq: String) = kiv.lemmabase.Lemmainfo.null_lemmainfo.copy(lemmaname = "rw",
      lemmagoal = kiv.lemmabase.Seqgoal(kiv.parser.scalaparser.parse_seq(seq)), lemmatype = kiv.lemmabase.Axiomlemma)
    assertFalse(kiv.heuristic.Rewrite.is_strong_rewrite_seq(axiom("⊦ n ≠ 0 → (m < n ↔ m < n ∧ 0 < n)"), true))
    assertTrue(kiv.heuristic.Rewrite.is_strong_rewrite_seq(axiom("⊦ n ≠ 0 → (m < n ↔ m +1 < n +1)"), true))
  }

  /* Matching modulo AC (as apply rewrite lemma matches) instantiates the type variable of a pattern variable:
   * x : 'a against n gives 'a := nat. A weak match (as for boxed programs) takes x bound to g[n := n] as matched by g
   * again, not exactly. */
  @Test def aciMatchBindsTypesAndMatchesFunctionUpdatesWeakly(): Unit = {
    import kiv.expr._
    import kiv.signature.globalsig.nat_type
    val acil = kiv.rewrite.ACIList(Nil, Nil, Nil)
    val (a, n) = (TyOv(kiv.basic.Sym("a")), Xov(kiv.basic.Sym("n"), nat_type, false))
    assertEquals(Map(a -> nat_type), Xov(kiv.basic.Sym("x"), a, false).acimatch_expr(n, acil).head.tymatcher)
    val List(x, g) = List("x", "g").map(s => Xov(kiv.basic.Sym(s), Funtype(List(nat_type), nat_type), false))
    val upd = exprfuns.mkrawmodfun(g, List(n), n)
    val (inst, exact) = exprfuns.mkeq(x, x).weak_acimatch_expr(exprfuns.mkeq(upd, g), acil).head
    assertEquals((Map(x -> upd), false), (inst.subst, exact))
  }
}
