package kiv.tl

import kiv.expr.{Expr, Varprogexpr, Xov}
import kiv.kivstate.ExampleProject
import kiv.parser.scalaparser
import org.junit.Assert._
import org.junit.Test

/* The TL simplifier's "ex inst" turns ex n, m. φ into an instance for each equation of a bound variable with a term; an
 * equation whose term holds that variable (n = n +1) is none, as ex n. n = n +1 is false while all n. n = n +1 → φ holds. */
class FolSimpTest {
  @Test def exInstTakesNoEquationWhoseTermHoldsItsVariable(): Unit = {
    ExampleProject.natAddTheorems()
    val List(loop, inst) = List("n = n +1", "m = n +1").map(scalaparser.parse(_).asInstanceOf[Expr])
    val xs = List(loop.term1, inst.term1).map(_.asInstanceOf[Xov])
    assertEquals((List(inst), List(loop)), folsimp.fol_ex_inst_split(List(loop, inst), xs))
  }

  /* "call simp val" simplifies a value parameter of a call [: n | p(n, m)] in context by its path (1 the actual
   * parameters, 0 the value ones, then the index): 1, 0, 1 leads the rule's function variant to the second one. */
  @Test def callValueParameterIsReachedByItsPath(): Unit = {
    import kiv.prog._
    val List(n, m, k) = List("n", "m", "k").map(s => Xov(kiv.basic.Sym(s), kiv.signature.globalsig.nat_type, false))
    val p = Proc(kiv.basic.Sym("p"), Mode(List(n.typ, m.typ), Nil, Nil), false)
    val call = (a: List[Expr]) => Varprogexpr(List(n), Call(p, Apl(a, Nil, Nil)))
    val state = Tlstate(Tlseq(kiv.signature.globalsig.bool_true, call(List(n, m))), 0, false, List(1, 0, 1),
      kiv.rule.Emptyarg, Nil, Nil, Nil, null)
    val res = seqprogs.prg_call_ctxtlem_val_fun((s: Tlstate[Tlseq]) => s.setSt_obj(Tlseq(s.st_obj.tlseq_env, k)))(state)
    assertEquals(call(List(n, k)), res.st_obj.tlseq_expr)
  }

  /* A strategy's parameter adds the match of its output pattern to the table: the steps' parameter of the parallel
   * atom rule gives the list of fresh variables that joins two steps, which $vl0 binds. */
  @Test def parameterOutputBindsItsVariableList(): Unit = {
    val d = ExampleProject.natAddTheorems()
    val List(t1, t2, t0, t3) = List("$tau1", "$tau2", "$tau0", "$tau3").map(scalaparser.parse(_).asInstanceOf[kiv.mvmatch.PatExpr])
    val vl0 = scalaparser.parse("$vl0").asInstanceOf[kiv.mvmatch.PatVl]
    val List(b, c) = List("b", "c").map(s => Xov(kiv.basic.Sym(s), kiv.signature.globalsig.bool_type, true))
    val mt = Tlstate[MT](t1.patmatch(b, t2.patmatch(c, Nil)), 0, false, Nil, kiv.rule.Emptyarg, Nil, Nil, Nil, d)
    val res = parprogs.par_atom_sparam_ss(t1, t2, vl0, t0, t3)(mt)().st_obj
    assertTrue(res.exists(m => m.vlmatchp && m.vlmatchmv == vl0))
  }
}
