package kiv.smt

import kiv.basic.Sym
import kiv.expr.{Ap, Funtype, InstOp, Numint, Op, Xov}
import kiv.expr.exprfuns.{mkcon, mkeq, mkneg}
import kiv.lemmabase.{Lemmainfo, Seqgoal}
import kiv.proof.Seq
import kiv.signature.globalsig
import org.junit.Assert._
import org.junit.Assume.assumeTrue
import org.junit.Test

/* The goals the SMT rule gives to the solver executables (z3 and cvc4, Debian packages): a goal
 * is proved if its negation is unsatisfiable; the unsat core names the lemmas used. */
class SMTRuleTest {
  private val int = globalsig.int_sort
  private val x = Xov(Sym("x"), int, false)
  private val y = Xov(Sym("y"), int, false)
  private val n = Xov(Sym("n"), int, false)
  private val f = Op(Sym("f"), Funtype(List(int), int), 0, List(Sym("f")))
  private def less(a: kiv.expr.Expr, b: kiv.expr.Expr) = Ap(globalsig.int_less, List(a, b))
  private def lesseq(a: kiv.expr.Expr, b: kiv.expr.Expr) = Ap(globalsig.int_lesseq, List(a, b))
  private def plus1(a: kiv.expr.Expr) = Ap(globalsig.int_succ, List(a))

  private def check(solver: smtlib2.ExternalSolver, goal: Seq, lemmas: List[Lemma]): Solver.Output = {
    assumeTrue(solver.name + " is not installed", solver.checkAvailability())
    SMTFcts.check_goal(solver, goal, lemmas, Set(), 20000)._2
  }

  @Test def provesArithmeticGoal(): Unit =
    for (solver <- SMTFcts.smt_solvers) {
      val out = check(solver, Seq(List(less(x, y)), List(lesseq(plus1(x), y))), Nil)
      assertEquals(solver.name, Solver.ReturnStatus.Proved, out.status)
    }

  @Test def namesTheLemmasUsed(): Unit =
    for (solver <- SMTFcts.smt_solvers) {
      val lemma = Lemma(KIVLemmaName("spec", "inst", "f-def"), Seq(Nil, List(mkeq(Ap(f, List(n)), plus1(n)))))
      val out = check(solver, Seq(Nil, List(less(x, Ap(f, List(x))))), List(lemma))
      assertEquals(solver.name, Solver.ReturnStatus.Proved, out.status)
      assertEquals(solver.name, Set(lemma.name), out.usedLemmas)
    }

  @Test def doesNotProveFalseGoal(): Unit =
    for (solver <- SMTFcts.smt_solvers) {
      val out = check(solver, Seq(Nil, List(less(x, x))), Nil)
      assertEquals(solver.name, Solver.ReturnStatus.Counterexample, out.status)
    }

  /* The CVC4 Java interface (where SMT_LIBCVC4JAVA_PATH names its library) takes the formulas as they stand: a
   * variable is one constant wherever it occurs, a quantifier binds its variables, / and % divide integers rounding
   * toward zero; a stop while it checks is reported as a stop. */
  @Test def cvc4JavaTranslatesFormulas(): Unit = {
    assumeTrue("the CVC4 Java interface is not set up", solver.CVC4Java.checkAvailability())
    def status(goal: kiv.expr.Expr, axioms: List[(KIVLemmaName, Lemmainfo)] = Nil) =
      solver.CVC4Java.checkSatisfiability(mkneg(goal), "goal", Set(int), Set(f), axioms, Nil, Nil, Nil, Set(), 20000)._2.status
    assertEquals(Solver.ReturnStatus.ProvedWithoutProof, status(less(x, plus1(x))))
    val fdef = Lemmainfo.null_lemmainfo.copy(lemmagoal = Seqgoal(Seq(Nil, List(mkeq(Ap(f.toInstOp, List(n)), plus1(n))))))
    assertEquals(Solver.ReturnStatus.ProvedWithoutProof,
      status(less(x, Ap(f.toInstOp, List(x))), List(KIVLemmaName("spec", "inst", "f-def") -> fdef)))
    def num(i: Int) = InstOp(Numint(i, int), int)
    assertEquals(Solver.ReturnStatus.ProvedWithoutProof, status(mkcon(mkeq(Ap(globalsig.int_div, List(num(-7), num(2))), num(-3)),
      mkeq(Ap(globalsig.int_mod, List(num(-7), num(2))), num(-1)))))
    Thread.currentThread.interrupt() // a stop of the prover while the check runs ends it with Stoperror
    try { status(less(x, plus1(x))); fail("the stop was lost") } catch { case kiv.basic.Stoperror => }
  }

  @Test def joinsAnswersOverSeveralLines(): Unit =
    assertEquals(List("unsat", "( |a b c| __GOAL__ )"),
      smtlib2.ExternalSolver.joinSExpressions(List("unsat", "(", "|a b c|", "__GOAL__", ")")))
}
