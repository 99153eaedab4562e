package kiv.command

import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.rule.{Oktestres, RuleargConstrs}
import kiv.rule.Rewritelemma.test_context_lemmas
import kiv.simplifier.Rewritehashelem
import kiv.util.Ctxgoalstate
import kiv.util.basicfuns.orl

import contextfct._

/**
 * The context menu entries a goal state offers for the subexpression the user points at:
 * rewriting it with the rewrite lemmas of the unit and the used specifications, showing the info
 * of its symbol, and abbreviating it.
 */
trait ContextCtxgoalstate { self: Ctxgoalstate =>

  /**
   * The lemmas the current proof may not use: the lemma being proved, the lemmas using it, and
   * (with the option "allow only proved local lemmas") the unproved ones.
   */
  private def ctxt_bad_lemmas: List[String] = {
    val cur_lem = gs_sysinfo.proofname
    val unpros = if (gs_sysinfo.sysoptions.allowonlyprovedlemmasp) gs_sysinfo.all_trans_unproved(gs_base) else Nil
    cur_lem :: gs_sysinfo.trans_users_of(cur_lem) ::: unpros
  }

  /** The rewrite lemmas indexed under the symbol of one of the expressions (each once). */
  private def ctxt_rewrite_lemmas(xprs: List[(Expr, List[Int])]): List[Rewritehashelem] = {
    val table = gs_sysinfo.sysdatas.rewritelemmas
    xprs.flatMap(xp => orl(table.getOrElse(xp._1.rw_hash_symbol, Nil), Nil)).distinct
  }

  /**
   * The rewrite entries for the subexpressions the argument points at: lemmas rewriting from left
   * to right (or, with use_reverted_rulesp, from right to left), either the ones rewriting to
   * true/false (use_boring_rulesp) or the others.
   */
  def ctxt_rewrite_select_f(use_reverted_rulesp: Boolean, use_boring_rulesp: Boolean): Ctxtarg => List[(String, () => Devinfo)] =
    (arg: Ctxtarg) => {
      val xprs = carg_xprs(gs_seq, arg)
      val antp = carg_fpos(arg).theloc.leftlocp
      val entries = test_context_lemmas(ctxt_rewrite_lemmas(xprs), xprs, antp, ctxt_bad_lemmas, use_reverted_rulesp,
                                        true, use_boring_rulesp, carg_shiftp(arg), gs_sysinfo)
      entries.map { case (label, _, rname, rarg) => (label, () => ckivrule_app(gs_devinfo, rname, rarg, Oktestres)) }
    }

  /** Rewriting is offered when a rewrite lemma is indexed under a selected subexpression, or one is a tuple equation. */
  def crule_rewrite_test(arg: Ctxtarg): Boolean =
    orl({ val xprs = carg_xprs(gs_seq, arg)
          ctxt_rewrite_lemmas(xprs).nonEmpty || xprs.exists(_._1.is_tupleeq) }, false)

  /** The entry showing the info of the symbol of the selected expression (unless the option turns it off). */
  def crule_showinfo_xpr(arg: Ctxtarg): List[(String, () => Devinfo)] =
    if (gs_sysinfo.sysoptions.contextdontaddshowinfocommandp) Nil
    else {
      val xpr = carg_xpr(gs_seq, arg)._1
      if (xpr.app || xpr.opp)
        List(("show info for symbol",
              () => ckivrule_app(gs_devinfo, "show info for symbol", RuleargConstrs.mkfmaarg(xpr), Oktestres)))
      else Nil
    }

  /** The entry abbreviating the selected expression (with the option "add abbrev command"). */
  def crule_abbreviate_xpr(arg: Ctxtarg): List[(String, () => Devinfo)] =
    if (!gs_sysinfo.sysoptions.contextaddabbrevcommandp) Nil
    else {
      val xpr = carg_xpr(gs_seq, arg)._1
      List(("abbreviate expression",
            () => ckivrule_app(gs_devinfo, "abbreviate expression", RuleargConstrs.mkfmaarg(xpr), Oktestres)))
    }
}
