/*
 * Builds the recursive normal-form calculators for temporal sequents. Each operator gets a dnf
 * function and a cnf function, and these are gathered into hash-keyed tables that hrfun_or turns
 * into the two dispatchers behind tl_calc_dnf_fun and tl_calc_cnf_fun. Control goes from a
 * dispatcher to an operator's function, which rewrites the top of the formula and calls a
 * dispatcher again on the parts or on the result. Every calculator is a function value whose body
 * reads the others only when it is called, so it may refer to ones declared later. Each table val
 * must follow the functions it lists, while the combined tables and dispatchers are lazy and are
 * built on first use.
 */
package kiv.tl

import kiv.expr.Expr
import kiv.util.Hashval
import kiv.util.Hashval._
import kiv.util.primitive.mk_append
import kiv.tl.operatorfct._
import kiv.tl.strategyfct._
import kiv.tl.genrule.{r_update_dnf_fun, r_set_name}
import kiv.tl.step.{step_calc_all_fun, step_calc_ex_fun}
import kiv.tl.propbasic._
import kiv.tl.prop._
import kiv.tl.folbasic.{fol_all_con_fun, fol_all_lem_fun, fol_ex_dis_fun, fol_ex_lem_fun}
import kiv.tl.folsimp.{fol_all_all_fun, fol_all_true_fun, fol_ex_ex_fun, fol_ex_false_fun}
import kiv.tl.ltl._
import kiv.tl.itl._
import kiv.tl.ctl._
import kiv.tl.seqprogs._
import kiv.tl.parprogs._
import kiv.tl.wfpar._
import kiv.tl.nfpar._
import kiv.tl.rgboxdiawfpar._

/**
 * Computes the disjunctive (tl-dnf) and conjunctive (tl-cnf) normal form of a temporal formula.
 * tl_calc_dnf_fun and tl_calc_cnf_fun set the dnf flag of the state and dispatch on the hash
 * value of the top operator; the entries under hashval_none (the atoms) are tried for every
 * formula after the entries of its own operator. Every *_calc_*nf_fun below computes the normal
 * form of a formula with the given top operator, calling the two dispatchers for its parts.
 */
object calcdnfcnf {

  /**
   * Applies the rule's first alternative via Tlrule.rule_to_fun. It is used for the nfpar rules
   * below, which are Tlrule values where the combinators want functions.
   */
  private def rf(rule : Tlrule[Tlseq, Tlseq]) : Tlrulefuntype[Tlseq] = Tlrule.rule_to_fun(rule)
  /**
   * Passes the alternatives to rfun_or1 as a list, in the order in which they are written at the
   * call.
   */
  private def or_funs(rufs : Tlrulefuntype[Tlseq]*) : Tlrulefuntype[Tlseq] = rfun_or1(rufs.toList)
  /**
   * Like or_funs, but the list goes to rfun_or_testexpr together with tst_f, a test on the
   * formula. For example, in itl_comp_calc_dnf_auxfun the alternatives are guarded by a check for
   * a program formula whose program is a composition.
   */
  private def or_test(tst_f : Expr => Boolean, rufs : Tlrulefuntype[Tlseq]*) : Tlrulefuntype[Tlseq] =
    rfun_or_testexpr[Tlstate[Tlseq]](tst_f, rufs.toList)

  /**
   * The disjunctive normal form of the formula of the state (computed with the dnf flag set). The
   * calculators are function values (callers pass them unapplied), declared first so that the
   * tables below can capture them.
   */
  val tl_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => r_update_dnf_fun((_ : Boolean) => true, tl_calc_dnf_table)(state)
  /** The conjunctive normal form of the formula of the state (computed with the dnf flag cleared). */
  val tl_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => r_update_dnf_fun((_ : Boolean) => false, tl_calc_cnf_table)(state)

  /* ************************* propositional operators ************************* */

  /* not tl-cnf(...) and ... becomes not tl-cnf(...) or ..., each negated clause a tl-dnf */
  val prop_not_cnf_to_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Written as (state) => ... (state), like every calculator here. The combinators and the vals
    // they name are evaluated on each call rather than while the object is initialised, so this
    // body can name itself without reading a val before it is set. The constant true and false
    // cases are tried first. Then come negated conjunctions and negated universals, each followed
    // by the same function on the pieces.
    or_funs(prop_not_true_fun, prop_not_false_fun,
            rfun_seq2(prop_not_con_fun, prop_dis_traverse_fun(prop_not_cnf_to_dnf_fun)),
            rfun_seq2(prop_not_all_fun, fol_ex_lem_fun(prop_not_cnf_to_dnf_fun)),
            prop_neg_last_cnf_fun, prop_neg_step_cnf_fun, prop_neg_wstep_cnf_fun)(state)

  /**
   * Mirror image of prop_not_cnf_to_dnf_fun: negated disjunctions and existentials are pushed
   * inward, and the pieces are walked as conjunctions, each again by prop_not_dnf_to_cnf_fun.
   */
  val prop_not_dnf_to_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    or_funs(prop_not_true_fun, prop_not_false_fun,
            rfun_seq2(prop_not_dis_fun, prop_con_traverse_fun(prop_not_dnf_to_cnf_fun)),
            rfun_seq2(prop_not_ex_fun, fol_all_lem_fun(prop_not_dnf_to_cnf_fun)),
            prop_neg_last_dnf_fun, prop_neg_step_dnf_fun, prop_neg_wstep_dnf_fun)(state)

  /* the dnf of not phi is the negated cnf of phi, and vice versa */
  val prop_not_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Two routes. A double negation is dropped and the inner formula gets its dnf. Otherwise the
    // formula under the negation is first brought into cnf, and the negation is then pushed
    // through it: ¬(A ∧ B), with clauses A and B, becomes ¬A ∨ ¬B, and each disjunct is handled
    // further by prop_not_cnf_to_dnf_fun.
    rfun_or2(rfun_seq2(prop_not_not_fun, tl_calc_dnf_fun),
             rfun_seq2(prop_not_lem_fun(tl_calc_cnf_fun), prop_not_cnf_to_dnf_fun))(state)
  /**
   * Dual of prop_not_calc_dnf_fun: after a double negation the cnf is taken; otherwise the inner
   * dnf is computed and its negation is turned into a cnf.
   */
  val prop_not_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    rfun_or2(rfun_seq2(prop_not_not_fun, tl_calc_cnf_fun),
             rfun_seq2(prop_not_lem_fun(tl_calc_dnf_fun), prop_not_dnf_to_cnf_fun))(state)

  /* dnf of a conjunction: both conjuncts in dnf, distributed over the disjunctions */
  val prop_con_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Both conjuncts are normalised first, the second after the first. The remaining arguments
    // give the false case, distribution over a disjunction on either side, an existential on
    // either side, and last the conjunction of two dnfs.
    step_calc_ex_fun(rfun_seq2(prop_con_lem_1_fun(tl_calc_dnf_fun), prop_con_lem_2_fun(tl_calc_dnf_fun)),
                     prop_con_false_fun,
                     rfun_or2(prop_con_dis_1_fun, prop_con_dis_2_fun),
                     rfun_or2(prop_con_ex_1_fun, prop_con_ex_2_fun),
                     prop_conjunction_dnf_fun)(state)
  /**
   * A conjunction of two cnfs is already a cnf, so after both conjuncts are normalised only the
   * true case is left, passed through rfun_opt.
   */
  val prop_con_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    rfun_post2(rfun_seq2(prop_con_lem_1_fun(tl_calc_cnf_fun), prop_con_lem_2_fun(tl_calc_cnf_fun)),
               rfun_opt(prop_con_true_fun))(state)

  /* cnf of a disjunction: both disjuncts in cnf, distributed over the conjunctions */
  val prop_dis_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Dual: a disjunction of two dnfs is already a dnf, so after the lemmas only the false case
    // remains.
    rfun_post2(rfun_seq2(prop_dis_lem_1_fun(tl_calc_dnf_fun), prop_dis_lem_2_fun(tl_calc_dnf_fun)),
               rfun_opt(prop_dis_false_fun))(state)
  /**
   * The cnf of a disjunction uses step_calc_all_fun. Conjunctions and universals on either side
   * take the places that disjunctions and existentials have in the dnf of a conjunction.
   */
  val prop_dis_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_all_fun(rfun_seq2(prop_dis_lem_1_fun(tl_calc_cnf_fun), prop_dis_lem_2_fun(tl_calc_cnf_fun)),
                      prop_dis_true_fun,
                      rfun_or2(prop_dis_con_1_fun, prop_dis_con_2_fun),
                      rfun_or2(prop_dis_all_1_fun, prop_dis_all_2_fun),
                      prop_disjunction_cnf_fun)(state)

  /* cnf of an implication: the antecedent in dnf, the succedent in cnf */
  val prop_imp_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // The antecedent is brought into dnf and the succedent into cnf, as A → B reads ¬A ∨ B. The
    // last argument lists nine combinations of the two sides, in the order in which they are
    // tried.
    step_calc_all_fun(rfun_seq2(prop_imp_lem_1_fun(tl_calc_dnf_fun), prop_imp_lem_2_fun(tl_calc_cnf_fun)),
                      rfun_or2(prop_imp_true_fun, prop_imp_false_fun),
                      rfun_or2(prop_imp_dis_1_fun, prop_imp_con_2_fun),
                      rfun_or2(prop_imp_ex_1_fun, prop_imp_all_2_fun),
                      or_funs(prop_implication_ll_fun, prop_implication_ls_fun, prop_implication_sl_fun,
                              prop_implication_ss_fun, prop_implication_tt_fun, prop_implication_tl_fun,
                              prop_implication_lt_fun, prop_implication_ts_fun, prop_implication_st_fun))(state)
  /* an implication with a negated antecedent is a disjunction */
  val prop_imp_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // An implication on which prop_imp_true_fun applies gets the dnf of its result. Otherwise
    // prop_imp_not_1_fun is applied and the result is normalised as a disjunction by
    // prop_dis_calc_dnf_fun.
    rfun_or2(rfun_seq2(prop_imp_true_fun, tl_calc_dnf_fun),
             rfun_seq2(prop_imp_not_1_fun, prop_dis_calc_dnf_fun))(state)

  /**
   * An equivalence reaches its dnf through prop_equiv_to_dis_fun and the disjunction calculator,
   * and its cnf through prop_equiv_to_con_fun and the conjunction calculator.
   */
  val prop_equiv_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_seq2(prop_equiv_to_dis_fun, prop_dis_calc_dnf_fun)(state)
  val prop_equiv_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_seq2(prop_equiv_to_con_fun, prop_con_calc_cnf_fun)(state)

  /**
   * If-then-else takes the same two routes as the equivalence, with its own rewrite rules.
   */
  val prop_ite_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_seq2(prop_ite_to_dis_fun, prop_dis_calc_dnf_fun)(state)
  val prop_ite_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_seq2(prop_ite_to_con_fun, prop_con_calc_cnf_fun)(state)

  /* quantifiers: ex distributes over the disjunctions of a dnf, all over the conjunctions of a cnf */
  val fol_ex_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // The body is normalised first. The optional pass then handles a false body, distributes the
    // existential over a disjunction, or handles nested existentials.
    rfun_post2(fol_ex_lem_fun(tl_calc_dnf_fun),
               rfun_opt(or_funs(fol_ex_false_fun, fol_ex_dis_fun, fol_ex_ex_fun)))(state)
  /**
   * Dual for the universal quantifier: true body, conjunction and nested universals.
   */
  val fol_all_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    rfun_post2(fol_all_lem_fun(tl_calc_cnf_fun),
               rfun_opt(or_funs(fol_all_true_fun, fol_all_con_fun, fol_all_all_fun)))(state)

  /**
   * The dnf table has an entry for ex and none for all, and the cnf table has the reverse.
   */
  val prop_calc_dnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    List((hashval_not, prop_not_calc_dnf_fun), (hashval_con, prop_con_calc_dnf_fun), (hashval_dis, prop_dis_calc_dnf_fun),
         (hashval_imp, prop_imp_calc_dnf_fun), (hashval_equiv, prop_equiv_calc_dnf_fun), (hashval_ite, prop_ite_calc_dnf_fun),
         (hashval_ex, fol_ex_calc_dnf_fun))
  val prop_calc_cnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    List((hashval_not, prop_not_calc_cnf_fun), (hashval_con, prop_con_calc_cnf_fun), (hashval_dis, prop_dis_calc_cnf_fun),
         (hashval_imp, prop_imp_calc_cnf_fun), (hashval_equiv, prop_equiv_calc_cnf_fun), (hashval_ite, prop_ite_calc_cnf_fun),
         (hashval_all, fol_all_calc_cnf_fun))

  /* ************************* ltl ************************* */

  /* the next operators give the normal form directly, the others are unwound first */
  val ltl_calc_dnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    // The weak next and strong next methods are eta-expanded into function values. Every other
    // operator is unwound by its ltl rule, and the whole result goes back through the dispatcher.
    List((hashval_wnx, ltl_wnx_dnf_new_fun _), (hashval_snx, ltl_snx_dnf_new_fun _),
         (hashval_alw, rfun_seq2(ltl_alw_fun, tl_calc_dnf_fun)), (hashval_ev, rfun_seq2(ltl_ev_fun, tl_calc_dnf_fun)),
         (hashval_until, rfun_seq2(ltl_untl_fun, tl_calc_dnf_fun)), (hashval_unless, rfun_seq2(ltl_unls_fun, tl_calc_dnf_fun)),
         (hashval_sustains, rfun_seq2(ltl_sus_fun, tl_calc_dnf_fun)))
  /**
   * The same table for the cnf, with each unwinding followed by tl_calc_cnf_fun.
   */
  val ltl_calc_cnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    List((hashval_wnx, ltl_wnx_cnf_new_fun _), (hashval_snx, ltl_snx_cnf_new_fun _),
         (hashval_alw, rfun_seq2(ltl_alw_fun, tl_calc_cnf_fun)), (hashval_ev, rfun_seq2(ltl_ev_fun, tl_calc_cnf_fun)),
         (hashval_until, rfun_seq2(ltl_untl_fun, tl_calc_cnf_fun)), (hashval_unless, rfun_seq2(ltl_unls_fun, tl_calc_cnf_fun)),
         (hashval_sustains, rfun_seq2(ltl_sus_fun, tl_calc_cnf_fun)))

  /* ************************* itl ************************* */

  /* [: vl | alpha ; beta]: the first program in dnf, then last, step or weak step */
  val itl_comp_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // itl_comp_calc_dnf_auxfun is declared further down; its name is read only when this body
    // runs, after the object has been set up.
    step_calc_ex_fun(itl_comp_lem_fun(tl_calc_dnf_fun), itl_comp_false_fun, itl_comp_dis_fun, itl_comp_ex_fun,
                     itl_comp_calc_dnf_auxfun)(state)
  val itl_comp_calc_dnf_auxfun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Only program formulas with a composed program reach the alternatives. The last case and the
    // weak step are followed by further normalisation, the weak step only on the first disjunct of
    // its result, while the two step cases end there.
    or_test(fma => fma.varprogexprp && fma.prog.compp,
            rfun_post2(itl_comp_last_h_fun, tl_calc_dnf_fun),
            itl_comp_step_last_h_fun, itl_comp_step_h_fun,
            rfun_post2(itl_comp_wstep_h_fun, prop_dis_lem_1_fun(tl_calc_dnf_fun)))(state)

  /* prefix: last, step and weak step version */
  val itl_prfx_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Each of the three alternatives for a prefix formula is followed by the full dnf of its
    // result.
    step_calc_ex_fun(itl_prfx_lem_fun(tl_calc_dnf_fun), itl_prfx_false_fun, itl_prfx_dis_fun, itl_prfx_ex_fun,
                     or_test(_.tlprefixp, rfun_post2(itl_prfx_last_h_fun, tl_calc_dnf_fun),
                             rfun_post2(itl_prfx_step_h_fun, tl_calc_dnf_fun),
                             rfun_post2(itl_prfx_wstep_h_fun, tl_calc_dnf_fun)))(state)
  /**
   * The same scheme, using the notpsi helpers for last, step and weak step.
   */
  val itl_prfx_calc_dnf_notpsi_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_ex_fun(itl_prfx_lem_fun(tl_calc_dnf_fun), itl_prfx_false_fun, itl_prfx_dis_fun, itl_prfx_ex_fun,
                     or_test(_.tlprefixp, rfun_post2(itl_prfx_last_h_notpsi_fun, tl_calc_dnf_fun),
                             rfun_post2(itl_prfx_step_h_notpsi_fun, tl_calc_dnf_fun),
                             rfun_post2(itl_prfx_wstep_h_notpsi_fun, tl_calc_dnf_fun)))(state)
  /**
   * Only the last and weak step helpers change; the step case reuses itl_prfx_step_h_notpsi_fun.
   */
  val itl_prfx_calc_dnf_notpsinotlast_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_ex_fun(itl_prfx_lem_fun(tl_calc_dnf_fun), itl_prfx_false_fun, itl_prfx_dis_fun, itl_prfx_ex_fun,
                     or_test(_.tlprefixp, rfun_post2(itl_prfx_last_h_notpsinotlast_fun, tl_calc_dnf_fun),
                             rfun_post2(itl_prfx_step_h_notpsi_fun, tl_calc_dnf_fun),
                             rfun_post2(itl_prfx_wstep_h_notpsinotlast_fun, tl_calc_dnf_fun)))(state)

  /**
   * The dual rules for program formulas rewrite first, and the result is normalised again in the
   * required form.
   */
  val itl_progexpr_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(itl_progexpr_dual_fun, tl_calc_dnf_fun)(state)
  val itl_progexpr_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(itl_progexpr_dual_fun, tl_calc_cnf_fun)(state)
  val itl_exprprog_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(itl_exprprog_dual_fun, tl_calc_dnf_fun)(state)
  val itl_exprprog_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(itl_exprprog_dual_fun, tl_calc_cnf_fun)(state)

  /**
   * The two star calculators differ in the unfolding rule, prg_star_dnf_new_fun for the dnf and
   * prg_star_fun for the cnf. Both then walk the resulting disjunction and normalise each
   * disjunct.
   */
  val prg_star_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(prg_star_dnf_new_fun, prop_dis_traverse_fun(tl_calc_dnf_fun))(state)
  val prg_star_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(prg_star_fun, prop_dis_traverse_fun(tl_calc_cnf_fun))(state)
  val prg_pstar_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(prg_pstar_dnf_new_fun, prop_dis_traverse_fun(tl_calc_dnf_fun))(state)
  val prg_pstar_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(prg_pstar_fun, prop_dis_traverse_fun(tl_calc_cnf_fun))(state)

  val itl_calc_dnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    // hashval_vl_exprprog keys two entries, the progexpr calculator listed before the exprprog
    // one.
    List((hashval_last, itl_lst_dnf_new_fun _), (hashval_vl_comp, itl_comp_calc_dnf_fun), (hashval_tlprefix, itl_prfx_calc_dnf_fun),
         (hashval_vl_exprprog, itl_progexpr_calc_dnf_fun), (hashval_vl_exprprog, itl_exprprog_calc_dnf_fun),
         (hashval_star, prg_star_calc_dnf_fun), (hashval_vl_pstar, prg_pstar_calc_dnf_fun))
  val itl_calc_cnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    // This table has no entry for composition or prefix.
    List((hashval_last, itl_lst_cnf_new_fun _),
         (hashval_vl_exprprog, itl_progexpr_calc_cnf_fun), (hashval_vl_exprprog, itl_exprprog_calc_cnf_fun),
         (hashval_star, prg_star_calc_cnf_fun), (hashval_vl_pstar, prg_pstar_calc_cnf_fun))

  /* ************************* ctl ************************* */

  /* \E phi: phi in dnf, the path quantifier distributed, then last, step or weak step */
  val ctl_pex_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Only the last case of an existential path formula is normalised further; the step and weak
    // step results are kept as they are.
    step_calc_ex_fun(ctl_pex_lem_fun(tl_calc_dnf_fun), ctl_pex_false_fun, ctl_pex_dis_fun, ctl_pex_ex_fun,
                     or_funs(rfun_post2(ctl_pex_lst_h_fun, tl_calc_dnf_fun), ctl_pex_stp_h_fun, ctl_pex_wstp_h_fun))(state)
  /* \A phi: phi in cnf, the path quantifier distributed over the conjunctions */
  val ctl_pall_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // The body is brought into cnf. Each conjunct of the result is then tried against true, a
    // conjunction, and the last case, which in turn gets a dnf. So a universal path formula
    // reaches its dnf by way of a cnf of its body.
    rfun_post2(ctl_pall_lem_fun(tl_calc_cnf_fun),
               rfun_opt(sfun_traverse(prop_con_traverse_fun, or_funs(ctl_pall_true_fun, ctl_pall_con_fun,
                                                                     rfun_post2(ctl_pall_lst_fun, tl_calc_dnf_fun)))))(state)

  /**
   * Only a dnf table exists for the path quantifiers.
   */
  val ctl_calc_dnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    List((hashval_pex, ctl_pex_calc_dnf_fun), (hashval_pall, ctl_pall_calc_dnf_fun))

  /**
   * The complex ctl rules: the quantifier shift and the steps after pre_rule, and the normal form
   * computation of both path quantifiers.
   */
  def ctl_complex(pre_rule : Tlrule[Tlseq, Tlseq]) : List[Tlrule[Tlseq, Tlseq]] =
    // pre_rule goes only to the step and weak step rules. The two calculators become rules keyed
    // by their quantifier's hash, named "pex dnf" and "pall dnf".
    List(ctl_pex_shift, ctl_pex_stp(pre_rule), ctl_pex_wstp(pre_rule),
         rulefun_to_rule(hashval_pex, "pex dnf", ctl_pex_calc_dnf_fun),
         rulefun_to_rule(hashval_pall, "pall dnf", ctl_pall_calc_dnf_fun))

  /* ************************* sequential programs ************************* */

  val prg_if_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(prg_if_simp_fun, tl_calc_dnf_fun)(state)
  /**
   * prg_if_posneg_fun is tried first, followed by the cnf of its result. Otherwise
   * prg_if_cnf_new_fun unfolds the if, and each conjunct of the result gets its cnf.
   */
  val prg_if_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    rfun_or2(rfun_post2(prg_if_posneg_fun, tl_calc_cnf_fun), rfun_post2(prg_if_cnf_new_fun, prop_con_traverse_fun(tl_calc_cnf_fun)))(state)
  val prg_itlif_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(prg_itlif_simp_fun, tl_calc_dnf_fun)(state)
  /**
   * The itlif cnf mirrors the if cnf, with its own posneg and unfolding rules.
   */
  val prg_itlif_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    rfun_or2(rfun_post2(prg_itlif_posneg_fun, tl_calc_cnf_fun), rfun_post2(prg_itlif_cnf_new_fun, prop_con_traverse_fun(tl_calc_cnf_fun)))(state)
  /**
   * The posneg rule followed by the full dnf comes first. Otherwise the unfolding rule yields a
   * disjunction whose disjuncts are each normalised.
   */
  val prg_while_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    rfun_or2(rfun_post2(prg_while_posneg_fun, tl_calc_dnf_fun), rfun_post2(prg_while_dnf_new_fun, prop_dis_traverse_fun(tl_calc_dnf_fun)))(state)
  val prg_itlwhile_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    rfun_or2(rfun_post2(prg_itlwhile_posneg_fun, tl_calc_dnf_fun), rfun_post2(prg_itlwhile_dnf_new_fun, prop_dis_traverse_fun(tl_calc_dnf_fun)))(state)
  /* the value parameters are simplified before the call is unfolded (dnf only) */
  val prg_call_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // prg_call_simp_val_fun runs in rfun_pre2 before prg_call_fun(true) unfolds the call and the
    // result is normalised. The cnf version below unfolds with prg_call_fun(false) and has no such
    // step.
    rfun_pre2(prg_call_simp_val_fun, rfun_seq2(prg_call_fun(true), tl_calc_dnf_fun))(state)
  val prg_call_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_post2(prg_call_fun(false), tl_calc_cnf_fun)(state)
  /**
   * A choice is unfolded by prg_chs_fun and handed to a disjunction calculator for both normal
   * forms; the dnf and cnf versions differ only in which calculator that is.
   */
  val prg_chs_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_seq2(prg_chs_fun, prop_dis_calc_dnf_fun)(state)
  val prg_chs_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_seq2(prg_chs_fun, prop_dis_calc_cnf_fun)(state)
  val prg_fullchs_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_seq2(prg_fullchs_fun, prop_dis_calc_dnf_fun)(state)
  val prg_fullchs_calc_cnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_seq2(prg_fullchs_fun, prop_dis_calc_cnf_fun)(state)

  val prg_calc_dnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    // Assignment, abort and skip use methods eta-expanded with _; the other entries are the
    // calculators above.
    List((hashval_vl_parasg, prg_assign_dnf_new_fun _), (hashval_vl_abort, prg_abort_dnf_new_fun _), (hashval_vl_skip, prg_skip_dnf_new_fun _),
         (hashval_vl_if, prg_if_calc_dnf_fun), (hashval_vl_itlif, prg_itlif_calc_dnf_fun),
         (hashval_vl_while, prg_while_calc_dnf_fun), (hashval_vl_itlwhile, prg_itlwhile_calc_dnf_fun),
         (hashval_vl_call, prg_call_calc_dnf_fun),
         (hashval_vl_choose, prg_chs_calc_dnf_fun), (hashval_vl_fullchoose, prg_fullchs_calc_dnf_fun))
  val prg_calc_cnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    // This table has no while or itlwhile entry.
    List((hashval_vl_parasg, prg_assign_cnf_new_fun _), (hashval_vl_abort, prg_abort_cnf_new_fun _), (hashval_vl_skip, prg_skip_cnf_new_fun _),
         (hashval_vl_if, prg_if_calc_cnf_fun), (hashval_vl_itlif, prg_itlif_calc_cnf_fun),
         (hashval_vl_call, prg_call_calc_cnf_fun),
         (hashval_vl_choose, prg_chs_calc_cnf_fun), (hashval_vl_fullchoose, prg_fullchs_calc_cnf_fun))

  /* ************************* interleaving ************************* */

  val par_awt_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) => rfun_or2(par_await_posneg_fun, par_await_dnf_new_fun)(state)

  /* a blocked side lets the other one run, otherwise the left or the right one steps */
  val par_ilv_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // When par_ilv_blck_1_fun applies, the right calculator continues, and when par_ilv_blck_2_fun
    // applies, the left one does. If neither applies, par_ilv_fun splits the formula into two
    // disjuncts: the first is normalised by the left calculator and the second by the right one.
    rfun_or2(rfun_or2(rfun_seq2(par_ilv_blck_1_fun, par_ilvr_calc_dnf_fun), rfun_seq2(par_ilv_blck_2_fun, par_ilvl_calc_dnf_fun)),
             rfun_seq(List(par_ilv_fun _, prop_dis_lem_1_fun(par_ilvl_calc_dnf_fun), prop_dis_lem_2_fun(par_ilvr_calc_dnf_fun))))(state)

  val par_ilvl_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // After the lemma, the last case and the blocked step get a full dnf. The weak step and the
    // blocked case are followed by a walk over the result's disjunction that applies this same
    // calculator again. That walk is built inside a thunk, so it is constructed only when
    // rfun_post_lazy calls for it. The plain step ends there.
    step_calc_ex_fun(par_ilvl_lem_fun(tl_calc_dnf_fun), par_ilvl_false_fun, par_ilvl_dis_fun, par_ilvl_ex_fun,
                     or_funs(rfun_post2(par_ilvl_lst_h_fun, tl_calc_dnf_fun),
                             rfun_post_lazy(par_ilvl_wstp_h_fun, () => sfun_traverse(prop_dis_traverse_fun, par_ilvl_calc_dnf_fun)),
                             rfun_post_lazy(par_ilvl_blck_h_fun, () => sfun_traverse(prop_dis_traverse_fun, par_ilvl_calc_dnf_fun)),
                             par_ilvl_stp_h_fun,
                             rfun_post2(par_ilvl_bstp_h_fun, tl_calc_dnf_fun)))(state)

  val par_ilvr_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // The right step has two blocked cases, each followed by the same recursive walk as the weak
    // step.
    step_calc_ex_fun(par_ilvr_lem_fun(tl_calc_dnf_fun), par_ilvr_false_fun, par_ilvr_dis_fun, par_ilvr_ex_fun,
                     or_funs(rfun_post2(par_ilvr_lst_h_fun, tl_calc_dnf_fun),
                             rfun_post_lazy(par_ilvr_wstp_h_fun, () => sfun_traverse(prop_dis_traverse_fun, par_ilvr_calc_dnf_fun)),
                             rfun_post_lazy(par_ilvr_blck_h_1_fun, () => sfun_traverse(prop_dis_traverse_fun, par_ilvr_calc_dnf_fun)),
                             rfun_post_lazy(par_ilvr_blck_h_2_fun, () => sfun_traverse(prop_dis_traverse_fun, par_ilvr_calc_dnf_fun)),
                             par_ilvr_stp_h_fun,
                             rfun_post2(par_ilvr_bstp_h_fun, tl_calc_dnf_fun)))(state)

  val par_ilvlb_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // The b variants take only last, step and weak step, and none of these is followed by further
    // normalisation.
    step_calc_ex_fun(par_ilvlb_lem_fun(tl_calc_dnf_fun), par_ilvlb_false_fun, par_ilvlb_dis_fun, par_ilvlb_ex_fun,
                     or_funs(par_ilvlb_lst_h_fun, par_ilvlb_stp_h_fun, par_ilvlb_wstp_h_fun))(state)

  val par_ilvrb_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_ex_fun(par_ilvrb_lem_fun(tl_calc_dnf_fun), par_ilvrb_false_fun, par_ilvrb_dis_fun, par_ilvrb_ex_fun,
                     or_funs(par_ilvrb_lst_h_fun, par_ilvrb_stp_h_fun, par_ilvrb_wstp_h_fun))(state)

  /* synchronous parallel: both sides in dnf, distributed, then combined */
  val par_spar_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Both sides are normalised, one after the other. False, disjunction and existential are then
    // tried on each side, followed by the combinations: last on either side, both sides stepping,
    // and a weak step on either side. The first three of these take tl_calc_dnf_fun as an
    // argument.
    step_calc_ex_fun(rfun_seq2(par_spar_lem_1_fun(tl_calc_dnf_fun), par_spar_lem_2_fun(tl_calc_dnf_fun)),
                     rfun_or2(par_spar_false_1_fun, par_spar_false_2_fun),
                     rfun_or2(par_spar_dis_1_fun, par_spar_dis_2_fun),
                     rfun_or2(par_spar_ex_1_fun, par_spar_ex_2_fun),
                     or_funs(par_spar_lst_1_fun(tl_calc_dnf_fun), par_spar_lst_2_fun(tl_calc_dnf_fun),
                             par_spar_ss_fun(tl_calc_dnf_fun), par_spar_wstp_1_h_fun, par_spar_wstp_2_h_fun))(state)

  val nfpar_nfilv_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Same shape as par_ilv_calc_dnf_fun, for the nfpar operators. Their rules are Tlrule values
    // and go through rf, which applies their first alternative.
    rfun_or2(rfun_or2(rfun_seq2(rf(nfpar_nfilv_blck_1), nfpar_nfilvr_calc_dnf_fun), rfun_seq2(rf(nfpar_nfilv_blck_2), nfpar_nfilvl_calc_dnf_fun)),
             rfun_seq(List(rf(nfpar_nfilv), prop_dis_lem_1_fun(nfpar_nfilvl_calc_dnf_fun), prop_dis_lem_2_fun(nfpar_nfilvr_calc_dnf_fun))))(state)

  val nfpar_nfilvl_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // The lemma and disjunction cases are functions here, while the false and existential cases
    // are rules passed through rf.
    step_calc_ex_fun(nfpar_nfilvl_lem_fun(tl_calc_dnf_fun), rf(nfpar_nfilvl_false), nfpar_nfilvl_dis_fun, rf(nfpar_nfilvl_ex),
                     or_funs(rfun_post2(rf(nfpar_nfilvl_lst_h), tl_calc_dnf_fun),
                             rfun_post_lazy(rf(nfpar_nfilvl_wstp_h), () => sfun_traverse(prop_dis_traverse_fun, nfpar_nfilvl_calc_dnf_fun)),
                             rfun_post_lazy(rf(nfpar_nfilvl_blck_h), () => sfun_traverse(prop_dis_traverse_fun, nfpar_nfilvl_calc_dnf_fun)),
                             rf(nfpar_nfilvl_stp_h),
                             rfun_post2(rf(nfpar_nfilvl_bstp_h), tl_calc_dnf_fun)))(state)

  val nfpar_nfilvr_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_ex_fun(nfpar_nfilvr_lem_fun(tl_calc_dnf_fun), rf(nfpar_nfilvr_false), nfpar_nfilvr_dis_fun, rf(nfpar_nfilvr_ex),
                     or_funs(rfun_post2(rf(nfpar_nfilvr_lst_h), tl_calc_dnf_fun),
                             rfun_post_lazy(rf(nfpar_nfilvr_wstp_h), () => sfun_traverse(prop_dis_traverse_fun, nfpar_nfilvr_calc_dnf_fun)),
                             rfun_post_lazy(rf(nfpar_nfilvr_blck_h_1), () => sfun_traverse(prop_dis_traverse_fun, nfpar_nfilvr_calc_dnf_fun)),
                             rfun_post_lazy(rf(nfpar_nfilvr_blck_h_2), () => sfun_traverse(prop_dis_traverse_fun, nfpar_nfilvr_calc_dnf_fun)),
                             rf(nfpar_nfilvr_stp_h),
                             rfun_post2(rf(nfpar_nfilvr_bstp_h), tl_calc_dnf_fun)))(state)

  val nfpar_nfilvlb_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // As for par, the b variants take last, step and weak step, none normalised further.
    step_calc_ex_fun(nfpar_nfilvlb_lem_fun(tl_calc_dnf_fun), rf(nfpar_nfilvlb_false), nfpar_nfilvlb_dis_fun, rf(nfpar_nfilvlb_ex),
                     or_funs(rf(nfpar_nfilvlb_lst_h), rf(nfpar_nfilvlb_stp_h), rf(nfpar_nfilvlb_wstp_h)))(state)

  val nfpar_nfilvrb_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_ex_fun(nfpar_nfilvrb_lem_fun(tl_calc_dnf_fun), rf(nfpar_nfilvrb_false), nfpar_nfilvrb_dis_fun, rf(nfpar_nfilvrb_ex),
                     or_funs(rf(nfpar_nfilvrb_lst_h), rf(nfpar_nfilvrb_stp_h), rf(nfpar_nfilvrb_wstp_h)))(state)

  /* rely-guarantee box and diamond of interleaved programs */
  val rg_box_ilv_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // The rely-guarantee box of an interleaving is split as in par_ilv_calc_dnf_fun, using its own
    // block and split rules.
    rfun_or2(rfun_or2(rfun_seq2(rg_box_ilv_blck_1_fun, rg_box_ilvr_calc_dnf_fun), rfun_seq2(rg_box_ilv_blck_2_fun, rg_box_ilvl_calc_dnf_fun)),
             rfun_seq(List(rg_box_ilv_fun _, prop_dis_lem_1_fun(rg_box_ilvl_calc_dnf_fun), prop_dis_lem_2_fun(rg_box_ilvr_calc_dnf_fun))))(state)

  val rg_box_ilvl_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // Unlike the par calculators, this one uses step_calc_all_fun, and its recursive walks go over
    // conjunctions rather than disjunctions. The or_test lets the alternatives run only on rg box
    // formulas whose program passes iparlp.
    step_calc_all_fun(rg_box_ilvl_lem_fun(tl_calc_dnf_fun), rg_box_ilvl_false_fun, rg_box_ilvl_dis_fun, rg_box_ilvl_ex_fun,
                      or_test(e => e.rgboxp && e.prog.iparlp,
                              rfun_post2(rg_box_ilvl_lst_h_fun, tl_calc_dnf_fun),
                              rfun_post_lazy(rg_box_ilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, rg_box_ilvl_calc_dnf_fun)),
                              rfun_post_lazy(rg_box_ilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, rg_box_ilvl_calc_dnf_fun)),
                              rg_box_ilvl_stp_h_fun,
                              rfun_post2(rg_box_ilvl_bstp_h_fun, tl_calc_dnf_fun)))(state)

  val rg_box_ilvr_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // The right variant is tested with iparrp and has a single blocked case.
    step_calc_all_fun(rg_box_ilvr_lem_fun(tl_calc_dnf_fun), rg_box_ilvr_false_fun, rg_box_ilvr_dis_fun, rg_box_ilvr_ex_fun,
                      or_test(e => e.rgboxp && e.prog.iparrp,
                              rfun_post2(rg_box_ilvr_lst_h_fun, tl_calc_dnf_fun),
                              rfun_post_lazy(rg_box_ilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, rg_box_ilvr_calc_dnf_fun)),
                              rfun_post_lazy(rg_box_ilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, rg_box_ilvr_calc_dnf_fun)),
                              rg_box_ilvr_stp_h_fun,
                              rfun_post2(rg_box_ilvr_bstp_h_fun, tl_calc_dnf_fun)))(state)

  val rg_box_ilvlb_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // In these b variants every alternative is followed by the full dnf, whereas in
    // par_ilvlb_calc_dnf_fun none is.
    step_calc_all_fun(rg_box_ilvlb_lem_fun(tl_calc_dnf_fun), rg_box_ilvlb_false_fun, rg_box_ilvlb_dis_fun, rg_box_ilvlb_ex_fun,
                      or_test(e => e.rgboxp && e.prog.iparlbp,
                              rfun_post2(rg_box_ilvlb_lst_h_fun, tl_calc_dnf_fun),
                              rfun_post2(rg_box_ilvlb_stp_h_fun, tl_calc_dnf_fun),
                              rfun_post2(rg_box_ilvlb_wstp_h_fun, tl_calc_dnf_fun)))(state)

  val rg_box_ilvrb_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_all_fun(rg_box_ilvrb_lem_fun(tl_calc_dnf_fun), rg_box_ilvrb_false_fun, rg_box_ilvrb_dis_fun, rg_box_ilvrb_ex_fun,
                      or_test(e => e.rgboxp && e.prog.iparrbp,
                              rfun_post2(rg_box_ilvrb_lst_h_fun, tl_calc_dnf_fun),
                              rfun_post2(rg_box_ilvrb_stp_h_fun, tl_calc_dnf_fun),
                              rfun_post2(rg_box_ilvrb_wstp_h_fun, tl_calc_dnf_fun)))(state)

  val rg_dia_ilv_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    // The diamond versions repeat the box ones, with rgdiap in the tests and the rg_dia rules.
    rfun_or2(rfun_or2(rfun_seq2(rg_dia_ilv_blck_1_fun, rg_dia_ilvr_calc_dnf_fun), rfun_seq2(rg_dia_ilv_blck_2_fun, rg_dia_ilvl_calc_dnf_fun)),
             rfun_seq(List(rg_dia_ilv_fun _, prop_dis_lem_1_fun(rg_dia_ilvl_calc_dnf_fun), prop_dis_lem_2_fun(rg_dia_ilvr_calc_dnf_fun))))(state)

  val rg_dia_ilvl_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_all_fun(rg_dia_ilvl_lem_fun(tl_calc_dnf_fun), rg_dia_ilvl_false_fun, rg_dia_ilvl_dis_fun, rg_dia_ilvl_ex_fun,
                      or_test(e => e.rgdiap && e.prog.iparlp,
                              rfun_post2(rg_dia_ilvl_lst_h_fun, tl_calc_dnf_fun),
                              rfun_post_lazy(rg_dia_ilvl_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, rg_dia_ilvl_calc_dnf_fun)),
                              rfun_post_lazy(rg_dia_ilvl_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, rg_dia_ilvl_calc_dnf_fun)),
                              rg_dia_ilvl_stp_h_fun,
                              rfun_post2(rg_dia_ilvl_bstp_h_fun, tl_calc_dnf_fun)))(state)

  val rg_dia_ilvr_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_all_fun(rg_dia_ilvr_lem_fun(tl_calc_dnf_fun), rg_dia_ilvr_false_fun, rg_dia_ilvr_dis_fun, rg_dia_ilvr_ex_fun,
                      or_test(e => e.rgdiap && e.prog.iparrp,
                              rfun_post2(rg_dia_ilvr_lst_h_fun, tl_calc_dnf_fun),
                              rfun_post_lazy(rg_dia_ilvr_wstp_h_fun, () => sfun_traverse(prop_con_traverse_fun, rg_dia_ilvr_calc_dnf_fun)),
                              rfun_post_lazy(rg_dia_ilvr_blck_h_fun, () => sfun_traverse(prop_con_traverse_fun, rg_dia_ilvr_calc_dnf_fun)),
                              rg_dia_ilvr_stp_h_fun,
                              rfun_post2(rg_dia_ilvr_bstp_h_fun, tl_calc_dnf_fun)))(state)

  val rg_dia_ilvlb_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_all_fun(rg_dia_ilvlb_lem_fun(tl_calc_dnf_fun), rg_dia_ilvlb_false_fun, rg_dia_ilvlb_dis_fun, rg_dia_ilvlb_ex_fun,
                      or_test(e => e.rgdiap && e.prog.iparlbp,
                              rfun_post2(rg_dia_ilvlb_lst_h_fun, tl_calc_dnf_fun),
                              rfun_post2(rg_dia_ilvlb_stp_h_fun, tl_calc_dnf_fun),
                              rfun_post2(rg_dia_ilvlb_wstp_h_fun, tl_calc_dnf_fun)))(state)

  val rg_dia_ilvrb_calc_dnf_fun : Tlrulefuntype[Tlseq] = (state : Tlstate[Tlseq]) =>
    step_calc_all_fun(rg_dia_ilvrb_lem_fun(tl_calc_dnf_fun), rg_dia_ilvrb_false_fun, rg_dia_ilvrb_dis_fun, rg_dia_ilvrb_ex_fun,
                      or_test(e => e.rgdiap && e.prog.iparrbp,
                              rfun_post2(rg_dia_ilvrb_lst_h_fun, tl_calc_dnf_fun),
                              rfun_post2(rg_dia_ilvrb_stp_h_fun, tl_calc_dnf_fun),
                              rfun_post2(rg_dia_ilvrb_wstp_h_fun, tl_calc_dnf_fun)))(state)

  val par_calc_dnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    // After await, the ipar, nfipar, rg box and rg dia groups each list the split operator, then
    // left, right and the two b variants; spar closes the list.
    List((hashval_vl_await, par_awt_calc_dnf_fun),
         (hashval_vl_ipar, par_ilv_calc_dnf_fun), (hashval_vl_iparl, par_ilvl_calc_dnf_fun), (hashval_vl_iparr, par_ilvr_calc_dnf_fun),
         (hashval_vl_iparlb, par_ilvlb_calc_dnf_fun), (hashval_vl_iparrb, par_ilvrb_calc_dnf_fun),
         (hashval_vl_nfipar, nfpar_nfilv_calc_dnf_fun), (hashval_vl_nfiparl, nfpar_nfilvl_calc_dnf_fun),
         (hashval_vl_nfiparr, nfpar_nfilvr_calc_dnf_fun), (hashval_vl_nfiparlb, nfpar_nfilvlb_calc_dnf_fun),
         (hashval_vl_nfiparrb, nfpar_nfilvrb_calc_dnf_fun),
         (hashval_rgb_ipar, rg_box_ilv_calc_dnf_fun), (hashval_rgb_iparl, rg_box_ilvl_calc_dnf_fun), (hashval_rgb_iparr, rg_box_ilvr_calc_dnf_fun),
         (hashval_rgb_iparlb, rg_box_ilvlb_calc_dnf_fun), (hashval_rgb_iparrb, rg_box_ilvrb_calc_dnf_fun),
         (hashval_rgd_ipar, rg_dia_ilv_calc_dnf_fun), (hashval_rgd_iparl, rg_dia_ilvl_calc_dnf_fun), (hashval_rgd_iparr, rg_dia_ilvr_calc_dnf_fun),
         (hashval_rgd_iparlb, rg_dia_ilvlb_calc_dnf_fun), (hashval_rgd_iparrb, rg_dia_ilvrb_calc_dnf_fun),
         (hashval_vl_spar, par_spar_calc_dnf_fun))
  val par_calc_cnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    // Of the parallel operators only await has a cnf entry, a method eta-expanded with _.
    List((hashval_vl_await, par_await_cnf_fun _))

  /* ************************* dispatch ************************* */

  /**
   * All tables in one list each, the operator tables first and the exception calculus last; the
   * atoms are filed under hashval_none (see step.atom_calc_dnf_funs).
   */
  lazy val tl_calc_dnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    // Lazy, so the step and exccalcdnfcnf tables are first read when this list is first used,
    // which through tl_calc_dnf_table is the first dnf dispatch. The order of the inner lists is
    // the order in which entries under one hash appear.
    mk_append(List(prop_calc_dnf_funs, step.norm_calc_dnf_funs, step.atom_calc_dnf_funs, ltl_calc_dnf_funs, itl_calc_dnf_funs,
                   ctl_calc_dnf_funs, prg_calc_dnf_funs, par_calc_dnf_funs,
                   exccalcdnfcnf.excitl_calc_dnf_funs, exccalcdnfcnf.excprg_calc_dnf_funs, exccalcdnfcnf.excpar_calc_dnf_funs))
  lazy val tl_calc_cnf_funs : List[(Hashval, Tlrulefuntype[Tlseq])] =
    // The cnf list has no ctl table.
    mk_append(List(prop_calc_cnf_funs, step.norm_calc_cnf_funs, step.atom_calc_cnf_funs, ltl_calc_cnf_funs, itl_calc_cnf_funs,
                   prg_calc_cnf_funs, par_calc_cnf_funs,
                   exccalcdnfcnf.excitl_calc_cnf_funs, exccalcdnfcnf.excprg_calc_cnf_funs, exccalcdnfcnf.excpar_calc_cnf_funs))

  /**
   * Built once, on the first call of tl_calc_dnf_fun, and reused for every later call.
   */
  private lazy val tl_calc_dnf_table : Tlrulefuntype[Tlseq] = hrfun_or(tl_calc_dnf_funs)
  private lazy val tl_calc_cnf_table : Tlrulefuntype[Tlseq] = hrfun_or(tl_calc_cnf_funs)


  /**
   * The two calculators as rules under hashval_none, named "calc dnf" and "calc cnf", for callers
   * that take a Tlrule rather than a function.
   */
  val tl_calc_dnf : Tlrule[Tlseq, Tlseq] = rulefun_to_rule(Hashval.hashval_none, "calc dnf", tl_calc_dnf_fun)
  val tl_calc_cnf : Tlrule[Tlseq, Tlseq] = rulefun_to_rule(Hashval.hashval_none, "calc cnf", tl_calc_cnf_fun)

  /**
   * Runs prepare_f on the state and computes the normal form of its result, the dnf or the cnf
   * as the dnf flag of the state says.
   */
  def calc_dnf_handle_fun_tlseq(prepare_f : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state : Tlstate[Tlseq]) => {
      val prepstate = prepare_f(state)
      // The choice reads the dnf flag of the incoming state, not of prepstate, so a flag changed
      // by prepare_f does not affect which normal form is computed. The chosen calculator then
      // sets the flag itself.
      if (state.st_dnfp) tl_calc_dnf_fun(prepstate) else tl_calc_cnf_fun(prepstate)
    }
}
