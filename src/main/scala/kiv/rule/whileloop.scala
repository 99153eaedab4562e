package kiv.rule

import kiv.expr.{Expr, Type, Xov}
import kiv.expr.exprconstrs.mkfctterm
import kiv.gui.{edit, outputfunctions}
import kiv.kivstate.{Devinfo, Systeminfo}
import kiv.prog.progfct.mkprogfma
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.signature.defnewsig
import kiv.util.basicfuns.print_error_anyfail
import kiv.printer.prettyprint.lformat

/**
 * The rules for while loops of dynamic logic (total and partial correctness): invariant right,
 * while unwind and while exit on both sides; and the input of an invariant and of a bound for the
 * invariant rules. The temporal while rules are those of kiv.tl.whileloop.
 */
object whileloop {

  /* ---------------- input of invariant and bound ---------------- */

  /** the invariant the user enters; the variables of the sequent seqvars may occur in it */
  def read_invariant[A, B](seqvars: List[Xov], sysinfo: Systeminfo, base: A, dvg: B): Expr =
    edit.read_fma_plus("Invariant", "Enter the invariant.", sysinfo, defnewsig.readcurrentsig(), seqvars, true)

  /**
   * The candidates for a bound: the variables of vars of a sort with a less predicate (prd_sorts),
   * and the size functions applied to a variable of their argument sort.
   */
  def get_good_bounds(vars: List[Xov], prd_sorts: List[Type], size_fcts: List[Expr]): List[Expr] = {
    val good_vars = vars.filter(v => prd_sorts.contains(v.sort))
    val good_terms = for (v <- vars; f <- size_fcts if List(v.sort) == f.sortlist) yield mkfctterm(f, List(v))
    good_vars ::: good_terms
  }

  /** the bound of the loop: one of the candidates goodbounds, or a term the user enters whose sort has a less predicate */
  def get_invariant_bound(vars: List[Xov], goodbounds: List[Expr], prd_sorts: List[Type], sysinfo: Systeminfo): Expr = {
    val res = outputfunctions.print_buttonlist("Bound", "Choose the bound that decreases in the loop.",
                                               outputfunctions.format_fmas(goodbounds) ::: List("other term"))._1
    if (res <= goodbounds.length) goodbounds(res - 1)
    else {
      val bound = edit.read_term_plus("Bound", "Enter the bound that decreases in the loop.", sysinfo, vars, defnewsig.readcurrentsig())
      if (prd_sorts.contains(bound.typ)) bound
      else print_error_anyfail(lformat("There is no less predicate for the sort ~A of the bound ~A.", bound.typ, bound))
    }
  }

  /* ---------------- invariant right ---------------- */

  def inv_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right((phi: Expr, d: Devinfo) => phi.while_r_test_phi)(seq, goalinfo, devinfo)
  def inv_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = {
    // the invariant arguments the rule takes carry the loop's position (a bare formula: the first)
    val posargs = if (args.fmafmaposargp || args.invariantargp) RuleargConstrs.mkfmaposarg(args.thefmapos)
                  else if (args.fmaargp) Emptyarg else args
    RuleGenerator.gen_test_arg_right((phi: Expr, d: Devinfo) => phi.while_r_test_phi)(seq, goalinfo, devinfo, posargs)
  }
  /** the invariant rule (with a decreasing bound for diamonds) as DLRules builds it */
  def inv_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    DLRules.dl_inv_r_rule_arg(seq, goalinfo, testres, devinfo, args)
  def inv_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    DLRules.dl_inv_r_rule(seq, goalinfo, testres, devinfo)

  /* ---------------- while unwind and while exit ---------------- */

  /* Unwinding needs the loop test proved defined and true, exiting defined and false (the test
     result of the simplifier carries that proof). */
  private def unwind_pred(phi: Expr, seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (phi.is_while) DLRules.dl_while_unw_pred(phi, seq, goalinfo, devinfo) else Notestres
  private def exit_pred(phi: Expr, seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (phi.is_while) DLRules.dl_while_exit_pred(phi, seq, goalinfo, devinfo) else Notestres
  private def while_pred(phi: Expr, devinfo: Devinfo): Boolean = phi.is_while

  /** [while psi do alpha] phi becomes [alpha][while psi do alpha] phi (the same for the diamonds) */
  private def unwind_fun(phi: Expr, restseq: Seq, devinfo: Devinfo): List[Expr] = List(mkprogfma(phi, phi.prog.prog, phi))
  /** [while psi do alpha] phi becomes phi */
  private def exit_fun(phi: Expr, restseq: Seq, devinfo: Devinfo): List[Expr] = List(phi.fma)

  def while_unwind_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right_testres(unwind_pred)(seq, goalinfo, devinfo)
  def while_unwind_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_right_testres(unwind_pred)(seq, goalinfo, devinfo, args)
  def while_unwind_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    RuleGenerator.gen_rule_arg(Rightloc, "while unwind right", unwind_fun)(seq, goalinfo, testres, devinfo, args)
  def while_unwind_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    RuleGenerator.gen_rule_right("while unwind right", while_pred, while_unwind_r_rule_arg)(seq, goalinfo, testres, devinfo)

  def while_unwind_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_left_testres(unwind_pred)(seq, goalinfo, devinfo)
  def while_unwind_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_left_testres(unwind_pred)(seq, goalinfo, devinfo, args)
  def while_unwind_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    RuleGenerator.gen_rule_arg(Leftloc, "while unwind left", unwind_fun)(seq, goalinfo, testres, devinfo, args)
  def while_unwind_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    RuleGenerator.gen_rule_left("while unwind left", while_pred, while_unwind_l_rule_arg)(seq, goalinfo, testres, devinfo)

  def while_exit_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right_testres(exit_pred)(seq, goalinfo, devinfo)
  def while_exit_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_right_testres(exit_pred)(seq, goalinfo, devinfo, args)
  def while_exit_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    RuleGenerator.gen_rule_arg(Rightloc, "while exit right", exit_fun)(seq, goalinfo, testres, devinfo, args)
  def while_exit_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    RuleGenerator.gen_rule_right("while exit right", while_pred, while_exit_r_rule_arg)(seq, goalinfo, testres, devinfo)

  def while_exit_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_left_testres(exit_pred)(seq, goalinfo, devinfo)
  def while_exit_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_left_testres(exit_pred)(seq, goalinfo, devinfo, args)
  def while_exit_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    RuleGenerator.gen_rule_arg(Leftloc, "while exit left", exit_fun)(seq, goalinfo, testres, devinfo, args)
  def while_exit_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    RuleGenerator.gen_rule_left("while exit left", while_pred, while_exit_l_rule_arg)(seq, goalinfo, testres, devinfo)

  /* ---------------- omega and loop ---------------- */

  /*
   * Rules given by schemas (whilelooprules): the formula at the position of the argument (the
   * first formula of the side without one) is rotated to the front and the first schema that
   * matches refines the goal.
   */
  private def schema_rule_arg(name: String, loc: Fmaloc, schemas: Seq => List[Tree])(seq: Seq, testres: Testresult,
                                                                                   args: Ruleargs): Ruleresult = {
    val the_pos = if (args.emptyargp) Fmapos(loc, 1) else args.thefmapos
    val tree = kiv.util.listfct.rotate_rule(List(the_pos), seq)
    def first_refine(ts: List[Tree]): Tree = ts match {
      case List(t) => tree.refine(1, t)
      case t :: rest => kiv.util.basicfuns.orl(tree.refine(1, t), first_refine(rest))
      case Nil => kiv.util.basicfuns.fail()
    }
    Ruleresult(name, first_refine(schemas(seq)), Refineredtype, RuleargConstrs.mkfmaposarg(the_pos),
               RulerestargConstrs.mkfmaposanarestarg(the_pos, kiv.proofreuse.analogyfct.angy_default), testres, Nil)
  }
  private def schema_rule(name: String, loc: Fmaloc, test: Expr => Boolean, rulearg: (Seq, Goalinfo, Testresult, Devinfo, Ruleargs) => Ruleresult)
                         (seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = {
    val pos = ruleio.get_position(if (loc.leftlocp) seq.ant.fmalist1 else seq.suc.fmalist1, name, test)
    rulearg(seq, goalinfo, testres, devinfo, RuleargConstrs.mkfmaposarg(Fmapos(loc, pos)))
  }

  /* omega: a while diamond becomes a diamond of a loop counted by a new variable kappa (existential on the right) */
  private def omega_r_fma(phi: Expr): Boolean = phi.omega_r_test_phi
  private def omega_l_fma(phi: Expr): Boolean = phi.omega_l_test_phi

  def omega_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right((phi: Expr, d: Devinfo) => omega_r_fma(phi))(seq, goalinfo, devinfo)
  def omega_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_right((phi: Expr, d: Devinfo) => omega_r_fma(phi))(seq, goalinfo, devinfo, args)
  def omega_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    schema_rule_arg("omega right", Rightloc,
                    (s: Seq) => List(whilelooprules.omega_rf(s.variables), whilelooprules.omega_srf(s.variables)))(seq, testres, args)
  def omega_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    schema_rule("omega right", Rightloc, omega_r_fma, omega_r_rule_arg)(seq, goalinfo, testres, devinfo)

  def omega_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_left((phi: Expr, d: Devinfo) => omega_l_fma(phi))(seq, goalinfo, devinfo)
  def omega_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_left((phi: Expr, d: Devinfo) => omega_l_fma(phi))(seq, goalinfo, devinfo, args)
  def omega_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    schema_rule_arg("omega left", Leftloc, (s: Seq) => List(whilelooprules.omega_lf(s.variables)))(seq, testres, args)
  def omega_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    schema_rule("omega left", Leftloc, omega_l_fma, omega_l_rule_arg)(seq, goalinfo, testres, devinfo)

  /* loop: a diamond of a counted loop (on the right also under an existential over the count) is
     split into the cases of running the body once more or not */
  private def loop_r_fma(phi: Expr): Boolean = phi.loop_l_test_phi || (phi.exp && phi.fma.loop_l_test_phi)
  private def loop_l_fma(phi: Expr): Boolean = phi.loop_l_test_phi

  def loop_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right((phi: Expr, d: Devinfo) => loop_r_fma(phi))(seq, goalinfo, devinfo)
  def loop_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_right((phi: Expr, d: Devinfo) => loop_r_fma(phi))(seq, goalinfo, devinfo, args)
  def loop_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    schema_rule_arg("loop right", Rightloc, (s: Seq) => List(whilelooprules.loop_rf, whilelooprules.loop_srf,
                                                            whilelooprules.loop_anyrf, whilelooprules.loop_anysrf))(seq, testres, args)
  def loop_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    schema_rule("loop right", Rightloc, loop_r_fma, loop_r_rule_arg)(seq, goalinfo, testres, devinfo)

  def loop_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_left((phi: Expr, d: Devinfo) => loop_l_fma(phi))(seq, goalinfo, devinfo)
  def loop_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_left((phi: Expr, d: Devinfo) => loop_l_fma(phi))(seq, goalinfo, devinfo, args)
  def loop_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    schema_rule_arg("loop left", Leftloc, (s: Seq) => List(whilelooprules.loop_lf, whilelooprules.loop_slf,
                                                          whilelooprules.loop_anylf, whilelooprules.loop_anyslf))(seq, testres, args)
  def loop_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    schema_rule("loop left", Leftloc, loop_l_fma, loop_l_rule_arg)(seq, goalinfo, testres, devinfo)

  /* loop unwind: one run of the body of a loop with count c + 1 (or 1, or an existential count on
     the right) is taken out in front. If the body assigns variables of the count, the count is
     first stored in a new variable (the x schemas). */
  private def loop_fma(phi: Expr): Boolean = (phi.diap || phi.sdiap || phi.boxp) && phi.prog.loopp
  private def loop_r_any_fma(phi: Expr): Boolean = loop_fma(phi) || (phi.exp && loop_fma(phi.fma))
  private def count_assigned(phi: Expr): Boolean =
    loop_fma(phi) && phi.prog.prog.asgvars.exists(v => phi.prog.cxp.free.contains(v))
  private def new_count_var(seq: Seq): Xov = defnewsig.newxov("n", kiv.signature.globalsig.nat_sort, false, seq.variables)

  def loop_unwind_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right((phi: Expr, d: Devinfo) => loop_r_any_fma(phi))(seq, goalinfo, devinfo)
  def loop_unwind_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_right((phi: Expr, d: Devinfo) => loop_r_any_fma(phi))(seq, goalinfo, devinfo, args)
  def loop_unwind_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    import whilelooprules._
    val phi = seq.select_fpos(if (args.emptyargp) Fmapos(Rightloc, 1) else args.thefmapos)
    schema_rule_arg("loop unwind right", Rightloc, (s: Seq) =>
      if (count_assigned(phi)) { val v = new_count_var(s)
        List(xloop_unwind_drf(v), xloop_unwind_sdrf(v), xloop_unwind_brf(v), xaloop_unwind_drf(v), xaloop_unwind_sdrf(v), xaloop_unwind_brf(v)) }
      else List(oneloop_unwind_drf, oneloop_unwind_sdrf, oneloop_unwind_brf, loop_unwind_drf, loop_unwind_sdrf, loop_unwind_brf,
                aloop_unwind_drf, aloop_unwind_sdrf, aloop_unwind_brf, exloop_unwind_drf, exloop_unwind_sdrf, exloop_unwind_brf,
                exaloop_unwind_drf, exaloop_unwind_sdrf, exaloop_unwind_brf, loop_unwind_drf1, loop_unwind_sdrf1, loop_unwind_brf1)
    )(seq, testres, args)
  }
  def loop_unwind_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    schema_rule("loop unwind right", Rightloc, loop_r_any_fma, loop_unwind_r_rule_arg)(seq, goalinfo, testres, devinfo)

  def loop_unwind_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_left((phi: Expr, d: Devinfo) => loop_fma(phi))(seq, goalinfo, devinfo)
  def loop_unwind_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_left((phi: Expr, d: Devinfo) => loop_fma(phi))(seq, goalinfo, devinfo, args)
  def loop_unwind_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    import whilelooprules._
    val phi = seq.select_fpos(if (args.emptyargp) Fmapos(Leftloc, 1) else args.thefmapos)
    schema_rule_arg("loop unwind left", Leftloc, (s: Seq) =>
      if (count_assigned(phi)) { val v = new_count_var(s)
        List(xloop_unwind_dlf(v), xloop_unwind_sdlf(v), xloop_unwind_blf(v), xaloop_unwind_dlf(v), xaloop_unwind_sdlf(v), xaloop_unwind_blf(v)) }
      else List(oneloop_unwind_dlf, oneloop_unwind_sdlf, oneloop_unwind_blf, loop_unwind_dlf, loop_unwind_sdlf, loop_unwind_blf,
                aloop_unwind_dlf, aloop_unwind_sdlf, aloop_unwind_blf)
    )(seq, testres, args)
  }
  def loop_unwind_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    schema_rule("loop unwind left", Leftloc, loop_fma, loop_unwind_l_rule_arg)(seq, goalinfo, testres, devinfo)

  /* loop exit: a loop with count 0 (or an existential count on the right, which is taken as 0) is
     left out; a loop whose body is guarded by a test (loop if psi then alpha times k) is left out
     if the test is proved false */
  private def loop_exit_pred(phi0: Expr, seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = {
    val phi = if (phi0.exp) phi0.fma else phi0
    if (!loop_fma(phi)) Notestres
    else if (phi0.exp || phi.prog.cxp == kiv.signature.globalsig.nat_zero) Oktestres
    else if (phi.prog.prog.progp && phi.prog.prog.ifp && phi.prog.prog.optprog2.isEmpty)
      RuleGenerator.logic_test_uniform(kiv.expr.exprfuns.mkneg(phi.prog.prog.bxp.toExpr), seq, goalinfo, devinfo)
    else Notestres
  }

  def loop_exit_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_right_testres(loop_exit_pred)(seq, goalinfo, devinfo)
  def loop_exit_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_right_testres(loop_exit_pred)(seq, goalinfo, devinfo, args)
  def loop_exit_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    import whilelooprules._
    schema_rule_arg("loop exit right", Rightloc, (s: Seq) =>
      List(loop_exit_drf, loop_exit_sdrf, loop_exit_brf, loop_exit_drf1, loop_exit_sdrf1, loop_exit_brf1,
           loop_exit_drf_pos, loop_exit_sdrf_pos, loop_exit_brf_pos))(seq, testres, args)
  }
  def loop_exit_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    schema_rule("loop exit right", Rightloc, loop_r_any_fma, loop_exit_r_rule_arg)(seq, goalinfo, testres, devinfo)

  def loop_exit_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    RuleGenerator.gen_test_left_testres((phi: Expr, s: Seq, g: Goalinfo, d: Devinfo) =>
      if (phi.exp) Notestres else loop_exit_pred(phi, s, g, d))(seq, goalinfo, devinfo)
  def loop_exit_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    RuleGenerator.gen_test_arg_left_testres((phi: Expr, s: Seq, g: Goalinfo, d: Devinfo) =>
      if (phi.exp) Notestres else loop_exit_pred(phi, s, g, d))(seq, goalinfo, devinfo, args)
  def loop_exit_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    import whilelooprules._
    schema_rule_arg("loop exit left", Leftloc, (s: Seq) =>
      List(loop_exit_dlf, loop_exit_sdlf, loop_exit_blf, loop_exit_dlf1, loop_exit_sdlf1, loop_exit_blf1))(seq, testres, args)
  }
  def loop_exit_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    schema_rule("loop exit left", Leftloc, loop_fma, loop_exit_l_rule_arg)(seq, goalinfo, testres, devinfo)
}
