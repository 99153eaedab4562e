package kiv.tl

import kiv.expr.Expr
import kiv.gui.dialog_fct
import kiv.printer.prettyprint.lformat
import kiv.util.Hashval
import kiv.util.primitive.mk_append
import kiv.tl.propbasic._
import kiv.tl.operatorfct._
import kiv.tl.strategyfct._
import kiv.tl.genrule.{r_make, r_set_name, r_to_nhr}

/**
 * The propositional simplifier: the simplification rules of propbasic for not, and, or and ->,
 * applied everywhere in a formula after the axiom test (a formula of the environment is true).
 * prop_primmlem_pre and prop_primpmlem_pre build lemmas with a precondition that this simplifier
 * must reduce to true.
 */
object propsimp {

  val prop_not_simps : List[Tlrule[Tlseq, Tlseq]] =
    List(prop_not_true, prop_not_false, prop_not_not, prop_not_connot)
  val prop_not_simp_funs : List[Tlrulefuntype[Tlseq]] =
    List(prop_not_true_fun _, prop_not_false_fun _, prop_not_not_fun _, prop_not_connot_fun _)

  val prop_con_norms : List[Tlrule[Tlseq, Tlseq]] =
    List(prop_con_true_1, prop_con_true_2, prop_con_false_1, prop_con_false_2, prop_con_not_1, prop_con_connot_1, prop_con_connot_2)
  val prop_con_norm_funs : List[Tlrulefuntype[Tlseq]] =
    List(prop_con_true_1_fun _, prop_con_true_2_fun _, prop_con_false_1_fun _, prop_con_false_2_fun _, prop_con_not_1_fun _,
         prop_con_connot_1_fun _, prop_con_connot_2_fun _)

  val prop_dis_simps : List[Tlrule[Tlseq, Tlseq]] =
    List(prop_dis_true_1, prop_dis_true_2, prop_dis_false_1, prop_dis_false_2, prop_dis_not_1, prop_dis_not_2, prop_dis_imp_1, prop_dis_imp_2)
  val prop_dis_simp_funs : List[Tlrulefuntype[Tlseq]] =
    List(prop_dis_true_1_fun _, prop_dis_true_2_fun _, prop_dis_false_1_fun _, prop_dis_false_2_fun _, prop_dis_not_1_fun _,
         prop_dis_not_2_fun _, prop_dis_imp_1_fun _, prop_dis_imp_2_fun _)

  val prop_imp_simps : List[Tlrule[Tlseq, Tlseq]] =
    List(prop_imp_true_1, prop_imp_true_2, prop_imp_false_1, prop_imp_false_2, prop_imp_not_1, prop_imp_not_2, prop_imp_connot_1, prop_imp_imp_2)
  val prop_imp_simp_funs : List[Tlrulefuntype[Tlseq]] =
    List(prop_imp_true_1_fun _, prop_imp_true_2_fun _, prop_imp_false_1_fun _, prop_imp_false_2_fun _, prop_imp_not_1_fun _,
         prop_imp_not_2_fun _, prop_imp_connot_1_fun _, prop_imp_imp_2_fun _)

  /** The simplification rules, each filed under the connective at the top of its left side. */
  val prop_simps : List[Tlrule[Tlseq, Tlseq]] =
    mk_append(List(prop_not_simps.map(r => r_to_nhr(Hashval.hashval_not, r.r_name, r)), prop_con_norms.map(r => r_to_nhr(Hashval.hashval_con, r.r_name, r)),
                   prop_dis_simps.map(r => r_to_nhr(Hashval.hashval_dis, r.r_name, r)), prop_imp_simps.map(r => r_to_nhr(Hashval.hashval_imp, r.r_name, r))))
  /** The same rules in the same order as function values. */
  val prop_simp_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    mk_append(List(prop_not_simp_funs.map((Hashval.hashval_not, _)), prop_con_norm_funs.map((Hashval.hashval_con, _)),
                   prop_dis_simp_funs.map((Hashval.hashval_dis, _)), prop_imp_simp_funs.map((Hashval.hashval_imp, _))))

  val prop_simp : Tlrule[Tlseq, Tlseq] = r_or(prop_simps)
  def prop_simp_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = hrfun_or(prop_simp_funs)(state)

  /** Descends into the propositional connectives and quantifiers. */
  val prop_simp_traverse : Strategy[Tlseq, Tlseq] = s_try(prop_lems ::: folbasic.fol_lems)
  def prop_simp_traverse_fun(ruf : Tlrulefuntype[Tlseq]) : Tlrulefuntype[Tlseq] =
    hsfun_try(prop_lem_funs ::: folbasic.fol_lem_funs)(ruf)

  /** Simplifies every subformula; fails when nothing changes. */
  val prop_simplify : Tlrule[Tlseq, Tlseq] =
    r_set_name("prop simplify", s_traverse_prepost(prop_simp_traverse, ax.prop_ax, r_plus(prop_simp)))
  def prop_simplify_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    sfun_traverse_prepost(prop_simp_traverse_fun _, ax.prop_ax_fun _, rfun_plus(prop_simp_fun _))(state)

  /** prop_simplify that also leaves an already simplified formula unchanged. */
  val prop_simplifier : Tlrule[Tlseq, Tlseq] = r_opt(prop_simplify)
  def prop_simplifier_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_opt(prop_simplify_fun _)(state)

  /** The simplifier extended by the first-order simplification rules. */
  val prop_simplifier_ext : Tlrule[Tlseq, Tlseq] =
    r_opt(s_traverse_prepost(prop_simp_traverse, ax.prop_ax, r_plus(r_or(prop_simps ::: folsimp.fol_simps))))
  def prop_simplifier_ext_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_opt(sfun_traverse_prepost(prop_simp_traverse_fun _, ax.prop_ax_fun _,
                                   rfun_plus(hrfun_or(prop_simp_funs ::: folsimp.fol_simp_funs))))(state)

  /** Pushes the negations of a state formula inwards. */
  val prop_neg_simps : List[Tlrule[Tlseq, Tlseq]] =
    List(prop_not_true, prop_not_false, prop_not_not, prop_not_dis, prop_not_con, prop_not_ex, prop_not_all)
  val simpn_not : Tlrule[Tlseq, Tlseq] =
    r_set_name("simplify not", r_opt(s_traverse_pre(prop_simp_traverse, r_or1(prop_neg_simps))))
  def simpn_not_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] =
    rfun_opt(sfun_traverse_pre(prop_simp_traverse_fun _,
                               rfun_or1(List[Tlrulefuntype[Tlseq]](prop_not_true_fun _, prop_not_false_fun _, prop_not_not_fun _,
                                                                  prop_not_dis_fun _, prop_not_con_fun _, prop_not_ex_fun _, prop_not_all_fun _))))(state)

  /** Normalises a disjunction with the simplification rules of or and not. */
  val prop_dis_norm : Tlrule[Tlseq, Tlseq] = r_plus(r_or1(prop_dis_simps ::: prop_not_simps))
  def prop_dis_norm_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_plus(rfun_or1(prop_dis_simp_funs ::: prop_not_simp_funs))(state)

  /** rule followed (if possible) by simp_f, under the name and hash of rule. */
  def simp_post(rule : Tlrule[Tlseq, Tlseq], simp_f : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_to_nhr(rule.r_hash, rule.r_name, r_post2(rule, simp_f))

  /** The conjuncts of env that satisfy tst_f. */
  def remove_if_not_con(tst_f : Expr => Boolean, env : Expr) : List[Expr] = env.split_conjunction.filter(tst_f)

  /** A lemma pre -> (left <-> right) whose precondition the simplifier must prove. */
  def prop_primmlem_pre(name : String, lem : Expr) : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] =
    primr_mlem_pre(name, lem, prop_simplifier_fun _)
  def prop_primpmlem_pre[A, B](name : String, lem : Expr, param1 : Param_simple[A, B]) : Primtlrule[Tlseq, Tlseq, () => Tlstate[(B, Tlseq)]] =
    primr_pmlem_pre(name, lem, param1, prop_simplifier_fun _)

  /** Shows the environment of the formula and leaves the state unchanged. */
  val prop_show_environment : Tlrule[Tlseq, Tlseq] =
    r_make("show environment",
           (state : Tlstate[Tlseq]) => List(("show environment", () => {
             dialog_fct.warn(lformat("The environment of~%~A~%is~%~A", state.st_obj.tlseq_expr, state.st_obj.tlseq_env))
             state })),
           Hashval.hashval_none)
}
