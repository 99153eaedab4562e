/*
 * Rules and strategies that act on a Tlstate whose object is a list of premise sequents, kept in
 * step with a list of Goalinfo values. Most operations come in two forms. A Tlrule or Strategy has
 * a test phase that returns named options, each holding a deferred application. A *_fun form
 * computes the new state directly and throws fail where it does not apply. Index folds pick one
 * premise, or one antecedent or succedent position, and join the per-index rules with or/try
 * combinators. Lemma strategies cut one formula out into a Tlseq, let a subrule rewrite it, and
 * write the result back at the same position.
 */
package kiv.tl

import kiv.expr._
import kiv.expr.formulafct.{mk_conjunction, mk_disjunction, mk_t_f_conjunction}
import kiv.expr.variables.get_new_vars_if_needed
import kiv.gui.dialog_fct
import kiv.kivstate.Devinfo
import kiv.parser.scalaparser
import kiv.proof._
import kiv.printer.prettyprint.lformat
import kiv.util._
import kiv.heuristic.LheuinfoConstrs.{mklcutinfo, mklweaksimpinfo}
import kiv.signature.globalsig.{bool_false, bool_true}
import kiv.simplifier.Forwardsimpinfo
import kiv.rule.Testresult
import kiv.rule.Leftloc
import kiv.rule.Rightloc
import kiv.rule.Fmapos

//kiv.tl.seq enthaelt Strategien/Regeln auf Sequenzen

object seq {

  import strategyfct._
  import genrule._
  import operatorfct._
  import param._
  import listfct._
  import treeconstrs._
  import primitive._
  import basicfuns._
  import Hashval._
  /* ---------------------------------------------------------------------------------------------------------------
   *  Strategien
   * ---------------------------------------------------------------------------------------------------------------
   */

  val tree_lem : Strategy[List[Seq],List[Seq]] =
    // Premise indices run from last to first. tree_lem_app splices the subrule's premises in at
    // position i, which shifts only the positions after i, so the lower indices still to be
    // visited stay valid. Three premises give the order 3, 2, 1. The per-index strategies are
    // joined with s_or2, and the fold ends in s_seqabort.
    Strategy_fold (hashval_none, (x:Tlstate[List[Seq]]) => List.range(1, x.st_obj.length + 1).reverse, tree_lem_i, s_or2 _, s_seqabort)

  val tree_traverse : Strategy[List[Seq],List[Seq]] =
    // Same index order and per-premise strategy as tree_lem, but joined with s_try2 and ending in
    // s_seqskip instead of s_or2 and s_seqabort.
    Strategy_fold (hashval_none, (x:Tlstate[List[Seq]]) => List.range(1, x.st_obj.length + 1).reverse, tree_lem_i, s_try2 _, s_seqskip)

  val seq_ant_lem : Strategy[Tlseq,List[Seq]] =
    // Folds seq_ant_lem_i over antecedent positions 1..n in ascending order. Only the head of
    // st_obj is inspected.
    Strategy_fold (hashval_none, (x:Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.ant.fmalist1.length + 1), seq_ant_lem_i, s_or2 _, s_sqabort)

  val seq_suc_lem : Strategy[Tlseq,List[Seq]] =
    // Succedent counterpart of seq_ant_lem, indexing the formulas of the head sequent's succedent.
    Strategy_fold (hashval_none, (x:Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.suc.fmalist1.length + 1), seq_suc_lem_i, s_or2 _, s_sqabort)

  val seq_lem : Strategy[Tlseq,List[Seq]] =
    // Joins the antecedent and succedent strategies with s_or2, with the antecedent strategy
    // first.
    s_or2(seq_ant_lem, seq_suc_lem)

  val seq_ant_traverse : Strategy[Tlseq,List[Seq]] =
    // Like seq_ant_lem but joined with s_try2; the base case stays s_sqabort.
    Strategy_fold (hashval_none, (x:Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.ant.fmalist1.length + 1), seq_ant_lem_i, s_try2 _, s_sqabort)

  //easy does not mean decidable. a \/ b is decidable but not easy
  val seq_ant_traverse_easy_first : Strategy[Tlseq,List[Seq]] =
    // The index list reorders positions but keeps each formula's original position. Positions are
    // zipped with formulas, split by seq_ant_is_easy through divide, and the first group is placed
    // before the second. For the antecedent [a, b, c], if divide puts (2, b) in the first group,
    // the order starts with 2, followed by 1 and 3.
    Strategy_fold (hashval_none, (x:Tlstate[List[Seq]]) => {val ants0 =  x.st_obj.head.ant.fmalist1
    val ants = zip(List.range(1, ants0.length + 1), ants0)
    val res = divide((p:(Int, Expr)) => seq_ant_is_easy(p._2), ants)
    fsts(res._1 ::: res._2)
    },
      seq_ant_lem_i, s_try2 _, s_sqabort)

  //easy does not mean decidable. a \/ b is decidable but not easy
  def seq_ant_is_easy(phi : Expr) : Boolean = phi.alwp && phi.fma.tl_condp

  val seq_suc_traverse : Strategy[Tlseq,List[Seq]] =
    // Succedent version of seq_ant_traverse, joined with s_try2.
    Strategy_fold (hashval_none, (x:Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.suc.fmalist1.length + 1), seq_suc_lem_i, s_try2 _, s_sqabort)

  val seq_traverse : Strategy[Tlseq,List[Seq]] =
    // Runs both traversals through s_try2, with the antecedent traversal first.
    s_try2(seq_ant_traverse, seq_suc_traverse)

  val seq_ant_ctxtlem : Strategy[Tlseq,List[Seq]] =
    // Each antecedent position uses seq_ant_ctxtlem_i, which puts a context path in front of the
    // lemma strategy; the positions are joined with s_or2.
    Strategy_fold (hashval_none, (x:Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.ant.fmalist1.length + 1), seq_ant_ctxtlem_i, s_or2 _, s_sqabort)

  val seq_suc_ctxtlem : Strategy[Tlseq,List[Seq]] =
    Strategy_fold (hashval_none, (x:Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.suc.fmalist1.length + 1), seq_suc_ctxtlem_i, s_or2 _, s_sqabort)

  val seq_ctxtlem : Strategy[Tlseq,List[Seq]] =
    s_or2(seq_ant_ctxtlem, seq_suc_ctxtlem)

  /* ---------------------------------------------------------------------------------------------------------------
   *  Regeln
   *  - propositional calculus
   * ---------------------------------------------------------------------------------------------------------------
   */

  val seq_ant_dis : Tlrule[List[Seq],List[Seq]] =
    // Splits a disjunction at some antecedent position. mkrule_fold tries seq_ant_dis_i for
    // positions 1..n through r_or2, and each success yields one premise per disjunct.
    seq_ant_rule("seq ant dis", seq_ant_dis_i)

  val seq_suc_con : Tlrule[List[Seq],List[Seq]] =
    // Splits a conjunction in the succedent into the premises built by seq_suc_con_i_app.
    seq_suc_rule("seq suc con", seq_suc_con_i)

  val seq_con : Tlrule[List[Seq],List[Seq]] =
    r_or2(seq_ant_dis, seq_suc_con)

  val seq_ant_ctxtsplit : Tlrule[List[Seq],List[Seq]] =
    // Same split as seq_ant_dis, with each per-position rule wrapped by r_path_prefix (see
    // seq_ant_ctxtsplit_i).
    seq_ant_rule("seq ant ctxtsplit", seq_ant_ctxtsplit_i)

  val seq_suc_ctxtsplit : Tlrule[List[Seq],List[Seq]] =
    seq_suc_rule("seq suc ctxtsplit", seq_suc_ctxtsplit_i)

  val seq_ctxtsplit : Tlrule[List[Seq],List[Seq]] =
    r_set_name("seq ctxtsplit", r_or2(seq_ant_ctxtsplit, seq_suc_ctxtsplit))

  /**
   * Closes the goal when false occurs in the antecedent; see seq_ant_false_tst.
   */
  val seq_ant_false : Tlrule[List[Seq],List[Seq]] =  r_make ("ant false", seq_ant_false_tst _, hashval_none)

  val seq_suc_true : Tlrule[List[Seq],List[Seq]] = r_make ("suc true", seq_suc_true_tst _, hashval_none)

  val seq_true : Tlrule[List[Seq],List[Seq]] = r_or2(seq_ant_false, seq_suc_true)

  val seq_ant_ex : Tlrule[List[Seq],List[Seq]] =
    // Removes the quantifier from an antecedent formula for which exp holds, using seq_exall_app
    // to rename the bound variables.
    seq_ant_rule("seq ant ex", seq_ant_ex_i)

  val seq_suc_all : Tlrule[List[Seq],List[Seq]] =
    // Removes the quantifier from a succedent formula for which allp holds, in the same way as
    // seq_ant_ex.
    seq_suc_rule("seq suc all", seq_suc_all_i)

  val seq_all : Tlrule[List[Seq],List[Seq]] =
    r_or2(seq_ant_ex, seq_suc_all)

  /**
   * The sequent false |- with an empty succedent. seq_simplifier_tst returns it when the
   * simplifier closes the goal outright, so the pattern rule still produces one premise, and
   * seq_ant_false can close that premise.
   */
  val simp_closedseq = mkseq(mkfl1(List(bool_false)), mkfl1(List()))
  /**
   * Goalinfo paired with simp_closedseq, marked as Sidegoaltype and carrying an empty tree path.
   */
  val simp_closedinfo = new Goalinfo(Sidegoaltype, 1, 0, 0, List(), 1, List(), List(), 0, 0, false, Treepath.empty_treepath, false, List(), Nogoaltypeinfo, false)

  val seq_simplifier : Tlrule[List[Seq],List[Seq]] =
    // Pattern rule: the conclusion Gamma |- Delta is handed to seq_simplifier_tst as the pair
    // (Gamma, Delta). The pair it returns becomes the single premise Gamma0 |- Delta0.
    prule("seq simplifier", List(scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]),
      List(scalaparser.parse("$Gamma0 |- $Delta0").asInstanceOf[Seq]),
      mkparam_state((scalaparser.parse("$Gamma").asInstanceOf[Fl], scalaparser.parse("$Delta").asInstanceOf[Fl]),
        (scalaparser.parse("$Gamma0").asInstanceOf[Fl], scalaparser.parse("$Delta0").asInstanceOf[Fl]),
        seq_simplifier_tst _))

  val seq_generalise : Tlrule[List[Seq],List[Seq]] =
    // One conclusion, two premises. seq_generalise_app receives the whole sequent and returns
    // (phi, Gamma0 |- Delta0). phi is put in front of the original antecedent for the first
    // premise, and the edited sequent becomes the second premise.
    prule("generalise", List(scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]),
      List(scalaparser.parse("$phi, $Gamma |- $Delta").asInstanceOf[Seq], scalaparser.parse("$Gamma0 |- $Delta0").asInstanceOf[Seq]),
      mkparam_state_app(scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq],
        (scalaparser.parse("$phi").asInstanceOf[Expr], scalaparser.parse("$Gamma0 |- $Delta0").asInstanceOf[Seq]),
        seq_generalise_app _))

  val seq_ind_weaken0 : Primtlrule[List[Seq],List[Seq],() => Tlstate[Seq]] =
    // Primitive form of induction-hypothesis weakening: seq_ind_weaken_tst maps the whole sequent
    // to its weakened form as one premise.
    pprimrule("ind weaken", List(scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]),
      List(scalaparser.parse("$Gamma0 |- $Delta0").asInstanceOf[Seq]),
      mksparam_state(scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq],
        scalaparser.parse("$Gamma0 |- $Delta0").asInstanceOf[Seq],
        seq_ind_weaken_tst _))

  val seq_ind_weaken : Tlrule[List[Seq],List[Seq]] =
    // Adapts seq_ind_weaken0 to a Tlrule. Its test function runs as soon as options are requested,
    // so a rule that does not apply fails at once. The application is deferred in a thunk under
    // the rule's own name.
    new Tlrule(seq_ind_weaken0.primr_hash, seq_ind_weaken0.primr_name,
      (state : Tlstate[List[Seq]]) => {
        val rulearg = seq_ind_weaken0.primr_testfunc(state)
        List((seq_ind_weaken0.primr_name, () => seq_ind_weaken0.primr_appfunc(state, rulearg)))
      })

  def tree_lem_rule(i : Int, subrule_f: Tlrule[List[Seq],List[Seq]]) : Tlrule[List[Seq],List[Seq]]  =
    // Builds a nameless rule that applies subrule_f to premise i alone; see tree_lem_tst.
    r_make ("", ((x:Tlstate[List[Seq]]) => tree_lem_tst(i, subrule_f, x)), hashval_none)

  /**
   * Function form of tree_lem_rule, used by the *_fun folds.
   */
  def tree_lem_rule_fun(i : Int, sub_f: (Tlstate[List[Seq]]) => Tlstate[List[Seq]]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]]  =
    ((x:Tlstate[List[Seq]]) => tree_lem_tst_fun(i, sub_f, x))

  def tree_lem_i(i : Int) : Strategy[List[Seq],List[Seq]] =
    // Strategy for premise i: for a given subrule it yields tree_lem_rule(i, subrule).
    new Strategy(hashval_none, ((subrule_f: Tlrule[List[Seq],List[Seq]]) => tree_lem_rule(i, subrule_f)))

  def tree_lem_i_fun(i : Int) = (sub_f: (Tlstate[List[Seq]]) => Tlstate[List[Seq]]) => tree_lem_rule_fun(i, sub_f)

  /**
   * Functional counterpart of tree_lem. Premise indices run from last to first, the per-index
   * functions come from tree_lem_i_fun, they are joined by sfun_or2, and the fold ends in
   * sfun_abort.
   */
  def tree_lem_fun(sub_f : (Tlstate[List[Seq]]) => Tlstate[List[Seq]]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    (mkstratfun_fold[Tlstate[List[Seq]], Int, Tlrulefuntype[List[Seq]] => Tlrulefuntype[List[Seq]], Tlrulefuntype[List[Seq]], Tlstate[List[Seq]]]((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.length + 1).reverse,
      tree_lem_i_fun, sfun_or2 _, sfun_abort _))(sub_f)

  /**
   * Functional counterpart of tree_traverse, using sfun_try2 and sfun_seqskip.
   */
  def tree_traverse_fun(sub_f : (Tlstate[List[Seq]]) => Tlstate[List[Seq]]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    (mkstratfun_fold[Tlstate[List[Seq]], Int, Tlrulefuntype[List[Seq]] => Tlrulefuntype[List[Seq]], Tlrulefuntype[List[Seq]], Tlstate[List[Seq]]]((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.length + 1).reverse,
      tree_lem_i_fun, sfun_try2 _, sfun_seqskip _))(sub_f)

  /**
   * Indices are 1-based, so premise i and its Goalinfo are read at i-1, and both lists need at
   * least i elements or the List lookup throws. The subrule is tested on a state that holds only
   * that premise and info; with premises [A, B, C] and i = 2 it sees [B]. Each option keeps its
   * name, and its thunk is wrapped so tree_lem_app splices the result back into the full list.
   */
  def tree_lem_tst(i : Int, subrule_f: Tlrule[List[Seq],List[Seq]], state : Tlstate[List[Seq]]) : List[(String, () => Tlstate[List[Seq]])] =
  {val prms = state.st_obj
    val infos = state.st_infos
    val prm = prms(i-1)
    val info = infos(i-1)
    val substate = state.setSt_obj(List(prm)).setSt_infos(List(info))
    val opts = r_test(subrule_f, substate)

    opts.map(opt => (opt._1, (() => tree_lem_app(prms, infos, i, opt._2)) ))
  }

  /**
   * Eager version of tree_lem_tst: runs sub_f on the single-premise state at once and splices its
   * result back.
   */
  def tree_lem_tst_fun(i : Int, sub_f : (Tlstate[List[Seq]]) => Tlstate[List[Seq]], state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] =
  {val prms = state.st_obj
    val infos = state.st_infos
    val prm = prms(i-1)
    val info = infos(i-1)
    val substate = state.setSt_obj(List(prm)).setSt_infos(List(info))
    val state2 = sub_f(substate)

    tree_lem_app_fun(prms, infos, i, state2)
  }

  /**
   * Runs the deferred subrule and, with subst_element_list, replaces the i-th premise and the i-th
   * info by the subrule's lists. The other state fields are taken from the substate. With premises
   * [A, B, C], i = 2 and B turned into [B1, B2], the result is [A, B1, B2, C]; if B closes with no
   * premises, the result is [A, C].
   */
  def tree_lem_app(prms0: List[Seq], infos0: List[Goalinfo], i : Int, opt: () => Tlstate[List[Seq]]) : Tlstate[List[Seq]] =
  {val substate = opt()
    val subprms = substate.st_obj
    val subinfos = substate.st_infos
    val prms = subst_element_list(i, subprms, prms0)
    val infos = subst_element_list(i, subinfos, infos0)
    val state = substate.setSt_obj(prms).setSt_infos(infos)

    state}

  /**
   * Same splice as tree_lem_app, for a substate that has already been computed.
   */
  def tree_lem_app_fun(prms0: List[Seq], infos0: List[Goalinfo], i : Int, substate: Tlstate[List[Seq]]) : Tlstate[List[Seq]] =
  {val subprms = substate.st_obj
    val subinfos = substate.st_infos
    val prms = subst_element_list(i, subprms, prms0)
    val infos = subst_element_list(i, subinfos, infos0)
    val state = substate.setSt_obj(prms).setSt_infos(infos)

    state}

  // Hilfsfunktionen

  def mk_dis_and_factor_out(tau1 : Expr, tau2 : Expr) : Expr = {
    // Builds the disjunction of tau1 and tau2 with their shared conjuncts pulled out. Both are
    // split into conjunct lists, and the second component of divide_listsandcommons is conjoined
    // with the disjunction of the first and third components. With a as the shared part, a ∧ b and
    // a ∧ c give a ∧ (b ∨ c).
    val tau1s = tau1.split_conjunction
    val tau2s = tau2.split_conjunction
    val split = divide_listsandcommons(tau1s, tau2s)
    val phi = mk_t_f_conjunction(split._2)
    val phi0 = mk_t_f_conjunction(split._1)
    val psi0 = mk_t_f_conjunction(split._3)
    phi.mk_t_f_con(formulafct.mk_t_f_dis(phi0, psi0))
  }

  // splits into the non-propositional and the propositional formulas
  def tl_divide_fmas(phis : List[Expr]) : (List[Expr], List[Expr]) =
    divide((phi : Expr) => ! phi.plfmap, phis)

  /**
   * Checks containment after flattening. Antecedents are split into conjuncts and succedents into
   * disjuncts, and the formulas for which plfmap holds are dropped. Both remaining lists of seq1
   * must then be subsets of those of seq2. The method never returns false: a failed check throws
   * fail.
   */
  def seqnc_is_subset_for_ipl(seq1 : Seq, seq2 : Seq) : Boolean = {
    val tstf = (phis : List[Expr]) => tl_divide_fmas(phis)
    val suc1 = tstf(mapcan((expr: Expr) => expr.split_disjunction, seq1.suc.fmalist1))._1
    val suc2 = tstf(mapcan((expr: Expr) => expr.split_disjunction, seq2.suc.fmalist1))._1
    val ant1 = tstf(mapcan((expr: Expr) => expr.split_conjunction, seq1.ant.fmalist1))._1
    val ant2 = tstf(mapcan((expr: Expr) => expr.split_conjunction, seq2.ant.fmalist1))._1
    val flagant = subsetp(ant1, ant2) && subsetp(suc1, suc2)
    if (flagant) true else throw(fail)
  }

  // Regeln auf einer Formel im Antezedent/Sukzedent

  def seq_ant_app[A, B](state : Tlstate[A], name : B, prm : Seq, info : Goalinfo, appf : () => List[Expr], i : Int) : Tlstate[List[Seq]] =
  {val phis = appf()
    val subprms = phis.map(phi => mkseq(mkfl1(set(i, phi, prm.ant.fmalist1)), prm.suc))
    val subinfos = mk_list(phis.length, info)
    val state1 = state.setSt_obj(subprms).setSt_infos(subinfos)
    state1}

  /**
   * Eager twin of seq_ant_app that takes the formulas directly.
   */
  def seq_ant_app_fun[A](state : Tlstate[A], prm : Seq, info : Goalinfo, phis : List[Expr], i : Int) : Tlstate[List[Seq]] =
  {val subprms = phis.map(phi => mkseq(mkfl1(set(i, phi, prm.ant.fmalist1)), prm.suc))
    val subinfos = mk_list(phis.length, info)
    val state1 = state.setSt_obj(subprms).setSt_infos(subinfos)
    state1}

  def seq_ant_tst[A](name : A, tstf : (Tlstate[List[Seq]], Expr) => () => List[Expr], i : Int, state : Tlstate[List[Seq]]) : List[(A, () => Tlstate[List[Seq]])] =
  {val prm = state.st_obj.head
    val info = state.st_infos.head
    val phi = prm.select_fpos(new Fmapos(Leftloc, i))
    val appf = tstf(state, phi)
    List((name, () => seq_ant_app(state, name, prm, info, appf, i)))}

  def seq_ant_tst_fun(tstf : (Tlstate[List[Seq]], Expr) => List[Expr], i : Int, state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] =
  {val prm = state.st_obj.head
    val info = state.st_infos.head
    val phi = prm.select_fpos(new Fmapos(Leftloc, i))
    val phis = tstf(state, phi)
    seq_ant_app_fun(state, prm, info, phis, i)}

  def seq_ant_rule_i[A](name : A, func : (Tlstate[List[Seq]], Expr) => () => List[Expr]) : Int => Tlrule[List[Seq],List[Seq]] =
    (i : Int) => {
      // The rule name carries the kind and the position: name "dis" with i = 3 gives "seq ant dis
      // 3".
      val truename = lformat("seq ant ~A ~A", name, i)
      r_make(truename, ((state : Tlstate[List[Seq]]) => seq_ant_tst(truename, func, i, state)), hashval_none)
    }

  def seq_ant_rule_i_fun(func : (Tlstate[List[Seq]], Expr) => List[Expr]) : Int => ((Tlstate[List[Seq]]) => Tlstate[List[Seq]]) =
    (i : Int) => ((state : Tlstate[List[Seq]]) => seq_ant_tst_fun(func, i, state))

  def seq_ant_rule[A](name : String, rule_i : Int => Tlrule[List[Seq],A]) : Tlrule[List[Seq],A] =
    // Tries the per-position rules for positions 1..n of the head antecedent in ascending order,
    // joined pairwise with r_or2. An empty antecedent yields no positions.
    mkrule_fold(name, (x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.ant.fmalist1.length + 1), rule_i,
      (rule1 : Tlrule[List[Seq],A], rule2 : Tlrule[List[Seq],A]) => r_or2(rule1, rule2))

  def seq_ant_rule_fun[A](rule_i_fun : Int => ((Tlstate[List[Seq]]) => A)) : (Tlstate[List[Seq]]) => A =
    // Function form of seq_ant_rule, joining the per-position functions with rfun_or2.
    mkrulefun_fold((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.ant.fmalist1.length + 1), rule_i_fun,
      (ruf1 : (Tlstate[List[Seq]]) => A, ruf2 : (Tlstate[List[Seq]]) => A) => rfun_or2(ruf1, ruf2))

  def seq_suc_app[A, B](state : Tlstate[A], name : B, prm : Seq, info : Goalinfo, appf : () => List[Expr], i : Int) : Tlstate[List[Seq]] =
  {val phis = appf()
    val subprms = phis.map(phi => mkseq(prm.ant, mkfl1(set(i, phi, prm.suc.fmalist1))))
    val subinfos = mk_list(phis.length, info)
    val state1 = state.setSt_obj(subprms).setSt_infos(subinfos)
    state1}

  def seq_suc_app_fun[A](state : Tlstate[A], prm : Seq, info : Goalinfo, phis : List[Expr], i : Int) : Tlstate[List[Seq]] =
  {val subprms = phis.map(phi => mkseq(prm.ant, mkfl1(set(i, phi, prm.suc.fmalist1))))
    val subinfos = mk_list(phis.length, info)
    val state1 = state.setSt_obj(subprms).setSt_infos(subinfos)
    state1}

  def seq_suc_tst[A](name : A, tstf : (Tlstate[List[Seq]], Expr) => () => List[Expr], i : Int, state : Tlstate[List[Seq]]) : List[(A, () => Tlstate[List[Seq]])] =
  {val prm = state.st_obj.head
    val info = state.st_infos.head
    val phi = prm.select_fpos(new Fmapos(Rightloc, i))
    val appf = tstf(state, phi)
    List((name, () => seq_suc_app(state, name, prm, info, appf, i)))}

  def seq_suc_tst_fun(tstf : (Tlstate[List[Seq]], Expr) => List[Expr], i : Int, state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] =
  {val prm = state.st_obj.head
    val info = state.st_infos.head
    val phi = prm.select_fpos(new Fmapos(Rightloc, i))
    val phis = tstf(state, phi)
    seq_suc_app_fun(state, prm, info, phis, i)}

  def seq_suc_rule_i[A](name : A, func : (Tlstate[List[Seq]], Expr) => () => List[Expr]) : Int => Tlrule[List[Seq],List[Seq]] =
    (i : Int) => {
      // Name pattern "seq suc ~A ~A", for example "seq suc con 1".
      val truename = lformat("seq suc ~A ~A", name, i)
      r_make(truename, ((state : Tlstate[List[Seq]]) => seq_suc_tst(truename, func, i, state)), hashval_none)
    }

  def seq_suc_rule_i_fun(func : (Tlstate[List[Seq]], Expr) => List[Expr]) : Int => ((Tlstate[List[Seq]]) => Tlstate[List[Seq]]) =
    (i : Int) => ((state : Tlstate[List[Seq]]) => seq_suc_tst_fun(func, i, state))

  def seq_suc_rule[A](name : String, rule_i : Int => Tlrule[List[Seq],A]) : Tlrule[List[Seq],A] =
    // Succedent version of seq_ant_rule, over positions 1..n of the head succedent.
    mkrule_fold(name, (x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.suc.fmalist1.length + 1), rule_i,
      (rule1 : Tlrule[List[Seq],A], rule2 : Tlrule[List[Seq],A]) => r_or2(rule1, rule2))

  def seq_suc_rule_fun[A](rule_i_fun : Int => ((Tlstate[List[Seq]]) => A)) : (Tlstate[List[Seq]]) => A =
    mkrulefun_fold((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.suc.fmalist1.length + 1), rule_i_fun,
      (ruf1 : (Tlstate[List[Seq]]) => A, ruf2 : (Tlstate[List[Seq]]) => A) => rfun_or2(ruf1, ruf2))

  // SequentLemma

  def seq_lem_app(appf : () => Tlstate[Tlseq], seq : Seq, fpos : Fmapos) : Tlstate[List[Seq]] =
  {val pstate = appf()
    val ptlseq = pstate.st_obj
    val pseq = seq.set_fpos(fpos, ptlseq.tlseq_expr)
    pstate.setSt_obj(List(pseq))}

  def seq_lem_app_fun(pstate : Tlstate[Tlseq], seq : Seq, fpos : Fmapos) : Tlstate[List[Seq]] =
  {val ptlseq = pstate.st_obj
    val pseq = seq.set_fpos(fpos, ptlseq.tlseq_expr)
    pstate.setSt_obj(List(pseq))}

  def seq_ant_lem_tst(name : String, i : Int, subrule_f : Tlrule[Tlseq,Tlseq])(state : Tlstate[List[Seq]]) : List[(String, () => Tlstate[List[Seq]])] =
  {val seq = state.st_obj.head
    val info = state.st_infos.head

    // When an induction hypothesis is present it sits at antecedent position antmainfmano + 1, and
    // that position is refused as a lemma target; for example, antmainfmano = 2 blocks i = 3.
    if (info.indhypp && i==1+info.antmainfmano) throw fail
    val fpos = new Fmapos(Leftloc, i)
    val phi = seq.select_fpos(fpos)
    val env = seq.remove_fpos(fpos);
    val subconc = new Tlseq(strategyfct.env_norm_seq(env), phi)
    val opts = r_test(subrule_f, state.setSt_obj(subconc))

    // Subrule options with an empty name take this rule's name. Each thunk puts the rewritten
    // formula back at the same position.
    opts.map(opt => (if (opt._1 == "") name else opt._1, (() => seq_lem_app(opt._2, seq, fpos))))}

  def seq_suc_lem_tst(name : String, i : Int, subrule_f : Tlrule[Tlseq,Tlseq])(state : Tlstate[List[Seq]]) : List[(String, () => Tlstate[List[Seq]])] =
  {val seq = state.st_obj.head

    val fpos = new Fmapos(Rightloc, i)
    val phi = seq.select_fpos(fpos)
    val env = seq.remove_fpos(fpos);
    val subconc = new Tlseq(strategyfct.env_norm_seq(env), phi)
    val opts = r_test(subrule_f, state.setSt_obj(subconc))

    opts.map(opt => (if (opt._1 == "") name else opt._1, (() => seq_lem_app(opt._2, seq, fpos))))}

  def primstrat_seq_ant_lem_i(i : Int) =
  {
    // Primitive form of seq_ant_lem_i. The first function builds the Tlseq for position i, with
    // the same induction-hypothesis check. The second writes the result back at position i of the
    // old state's head sequent. Both pass their state through state_invert, just as seq_ant_lem_i
    // wraps its rule in r_invert.
    new Primstrategy(hashval_none,
      ((state : Tlstate[List[Seq]]) =>
      {val seq = state.st_obj.head
        val info = state.st_infos.head

        if (info.indhypp && i==1+info.antmainfmano) throw fail
        val fpos = new Fmapos(Leftloc, i)
        val phi = seq.select_fpos(fpos)
        val env = seq.remove_fpos(fpos);
        val subconc = new Tlseq(strategyfct.env_norm_seq(env), phi)

        strategyfct.state_invert(state.setSt_obj(subconc))}),
      ((oldstate: Tlstate[List[Seq]],  nwstate : Tlstate[Tlseq]) =>
      {val ptlseq1 = nwstate
        val seq = oldstate.st_obj.head
        val fpos = new Fmapos(Leftloc, i)

        strategyfct.state_invert(seq_lem_app_fun(ptlseq1, seq, fpos)) }))
  }

  def seq_ant_lem_i(i : Int) : Strategy[Tlseq,List[Seq]] =
  {
    // Produces names such as "seq ant lem 2". The rule built for each subrule is wrapped in
    // r_invert, which seq_suc_lem_i does not do.
    val name = lformat("seq ant lem ~A", i)
    new Strategy(hashval_none, ((subrule_f: Tlrule[Tlseq,Tlseq]) =>
      r_invert(r_make(name, seq_ant_lem_tst(name, i, subrule_f), hashval_none))))
  }

  /**
   * Function form obtained from the primitive strategy with prims_to_sfun.
   */
  def seq_ant_lem_i_fun(i : Int) = prims_to_sfun(primstrat_seq_ant_lem_i(i))


  def seq_ant_ctxtlem_i(i : Int) =
    // Context variant: puts the path List(0, 0, dec(i)) in front of the strategy. The succedent
    // variants use 1 as the first element instead.
    s_path_prefix(List(0, 0, dec(i)), seq_ant_lem_i(i))

  def seq_ant_ctxtlem_i_fun(i : Int) =
    prims_to_sfun(prims_path_prefix(List(0, 0, dec(i)), primstrat_seq_ant_lem_i(i)))

  def seq_suc_lem_i(i : Int) : Strategy[Tlseq,List[Seq]] =
  {
    val name = lformat("seq suc lem ~A", i)
    new Strategy(hashval_none, ((subrule_f: Tlrule[Tlseq,Tlseq]) =>
      r_make(name, seq_suc_lem_tst(name, i, subrule_f), hashval_none)))
  }

  def seq_suc_lem_i_fun(i : Int) = prims_to_sfun(primstrat_seq_suc_lem_i(i))

  def primstrat_seq_suc_lem_i(i : Int) =
  {
    // Like primstrat_seq_ant_lem_i for a succedent position, but without the induction-hypothesis
    // check and without state_invert.
    new Primstrategy(hashval_none,
      ((state : Tlstate[List[Seq]]) =>
      {val seq = state.st_obj.head

        val fpos = new Fmapos(Rightloc, i)
        val phi = seq.select_fpos(fpos)
        val env = seq.remove_fpos(fpos);
        val subconc = new Tlseq(strategyfct.env_norm_seq(env), phi)

        state.setSt_obj(subconc)}),
      ((oldstate: Tlstate[List[Seq]],  nwstate : Tlstate[Tlseq]) =>
      {val ptlseq1 = nwstate
        val seq = oldstate.st_obj.head

        val fpos = new Fmapos(Rightloc, i)
        seq_lem_app_fun(ptlseq1, seq, fpos)
      }))
  }

  def seq_suc_ctxtlem_i(i : Int) =
    s_path_prefix(List(1, 0, dec(i)), seq_suc_lem_i(i))

  def seq_suc_ctxtlem_i_fun(i : Int) =
    prims_to_sfun(prims_path_prefix(List(1, 0, dec(i)), primstrat_seq_suc_lem_i(i)))

  /**
   * Functional seq_ant_lem: antecedent positions in ascending order, per-position functions joined
   * by sfun_or2, ending in sfun_abort.
   */
  def seq_ant_lem_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    (mkstratfun_fold[Tlstate[List[Seq]], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[List[Seq]], Tlrulefuntype[Tlseq], Tlstate[List[Seq]]]((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.ant.fmalist1.length + 1),
      seq_ant_lem_i_fun, sfun_or2 _, sfun_abort _))(sub_f)

  def seq_suc_lem_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    (mkstratfun_fold[Tlstate[List[Seq]], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[List[Seq]], Tlrulefuntype[Tlseq], Tlstate[List[Seq]]]((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.suc.fmalist1.length + 1),
      seq_suc_lem_i_fun, sfun_or2 _, sfun_abort _))(sub_f)

  def seq_lem_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    // Tries the antecedent lemma function first, then the succedent one, through sfun_or2.
    sfun_or2(seq_ant_lem_fun _, seq_suc_lem_fun _)(sub_f)

  /**
   * Like seq_ant_lem_fun but joined with sfun_try2. The base stays sfun_abort, unlike the
   * sfun_seqskip of tree_traverse_fun.
   */
  def seq_ant_traverse_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    (mkstratfun_fold[Tlstate[List[Seq]], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[List[Seq]], Tlrulefuntype[Tlseq], Tlstate[List[Seq]]]((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.ant.fmalist1.length + 1),
      seq_ant_lem_i_fun, sfun_try2 _, sfun_abort _))(sub_f)

  /**
   * Functional version of seq_ant_traverse_easy_first, with the same reordering of indices.
   */
  def seq_ant_traverse_easy_first_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    (mkstratfun_fold[Tlstate[List[Seq]], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[List[Seq]], Tlrulefuntype[Tlseq], Tlstate[List[Seq]]]((x : Tlstate[List[Seq]]) => {
      val ants0 =  x.st_obj.head.ant.fmalist1
      val ants = zip(List.range(1, ants0.length + 1), ants0)
      val res = divide((p:(Int, Expr)) => seq_ant_is_easy(p._2), ants)
      fsts(res._1 ::: res._2)
    },
      seq_ant_lem_i_fun, sfun_try2 _, sfun_abort _))(sub_f)

  def seq_suc_traverse_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    (mkstratfun_fold[Tlstate[List[Seq]], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[List[Seq]], Tlrulefuntype[Tlseq], Tlstate[List[Seq]]]((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.suc.fmalist1.length + 1),
      seq_suc_lem_i_fun, sfun_try2 _, sfun_abort _))(sub_f)

  /**
   * Builds the succedent traversal from rule0 with s_apply once, and returns a function that
   * applies it with r_apply on each call.
   */
  def seq_suc_traverse_f(rule0: Tlrule[Tlseq,Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
  { val rule : Tlrule[List[Seq], List[Seq]] = s_apply(seq_suc_traverse, rule0);
  ((state:Tlstate[List[Seq]]) =>
    r_apply(rule, state))}

  def seq_traverse_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    sfun_try2(seq_ant_traverse_fun _, seq_suc_traverse_fun _)(sub_f)

  /**
   * Context-path version of seq_ant_lem_fun, folded with sfun_or2 and sfun_abort in the same way.
   */
  def seq_ant_ctxtlem_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    (mkstratfun_fold[Tlstate[List[Seq]], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[List[Seq]], Tlrulefuntype[Tlseq], Tlstate[List[Seq]]]((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.ant.fmalist1.length + 1),
      seq_ant_ctxtlem_i_fun, sfun_or2 _, sfun_abort _))(sub_f)

  def seq_suc_ctxtlem_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    (mkstratfun_fold[Tlstate[List[Seq]], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[List[Seq]], Tlrulefuntype[Tlseq], Tlstate[List[Seq]]]((x : Tlstate[List[Seq]]) => List.range(1, x.st_obj.head.suc.fmalist1.length + 1),
      seq_suc_ctxtlem_i_fun, sfun_or2 _, sfun_abort _))(sub_f)

  def seq_ctxtlem_fun(sub_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    sfun_or2(seq_ant_ctxtlem_fun _, seq_suc_ctxtlem_fun _)(sub_f)

  // SequentKalkuel

  def seq_ant_dis_i_tst[A](state : A, phi : Expr) : () => List[Expr] =
    // Applies to a disjunction whose own tl_taup is false. The two premises take phi.fma1 and
    // phi.fma2, so a nested disjunction needs further applications.
    if (phi.disp && ! phi.tl_taup) () => List(phi.fma1, phi.fma2) else throw(fail)

  def seq_ant_dis_i_tst_fun[A](state : A, phi : Expr) : List[Expr] =
    if (phi.disp && ! phi.tl_taup) List(phi.fma1, phi.fma2) else throw(fail)

  def seq_ant_dis_i(i : Int) : Tlrule[List[Seq],List[Seq]] = seq_ant_rule_i("dis", seq_ant_dis_i_tst _)(i)
  def seq_ant_dis_i_fun(i : Int) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] = seq_ant_rule_i_fun(seq_ant_dis_i_tst_fun _)(i)
  def seq_ant_dis_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = seq_ant_rule_fun(seq_ant_dis_i_fun _)(state)

  /**
   * Splits phi into all its conjuncts. Those satisfying tl_taup are gathered into one conjunction
   * placed first, and the rest follow in the reverse of the order divide returns. a ∧ t ∧ b with
   * only t satisfying tl_taup gives mk_conjunction of [t], followed by the other two conjuncts in
   * reversed order.
   */
  def seq_suc_con_i_app(phi: Expr) : List[Expr] = {
    var phis = phi.split_conjunction
    val res = divide((x: Expr) => x.tl_taup, phis)
    val taus = res._1
    phis = res._2.reverse
    // mk_conjunction is called only on a non-empty list; without any tl_taup conjunct, no extra
    // entry is added.
    phis = if(taus.isEmpty) phis else mk_conjunction(taus) :: phis
    phis
  }
  def seq_suc_con_i_tst[A](state : A, phi : Expr) : () => List[Expr] =
    // A conjunction whose own tl_taup holds is refused as a whole.
    if (phi.conp &&  ! phi.tl_taup) () => seq_suc_con_i_app(phi)  else throw(fail)

  def seq_suc_con_i_tst_fun[A](state : A, phi : Expr) : List[Expr] =
    if (phi.conp &&  ! phi.tl_taup) seq_suc_con_i_app(phi)  else throw(fail)

  def seq_suc_con_i(i : Int) : Tlrule[List[Seq],List[Seq]] = seq_suc_rule_i("con", seq_suc_con_i_tst _)(i)
  def seq_suc_con_i_fun(i : Int) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] = seq_suc_rule_i_fun(seq_suc_con_i_tst_fun _)(i)
  def seq_suc_con_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = seq_suc_rule_fun(seq_suc_con_i_fun _)(state)

  def seq_con_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = rfun_or2(seq_ant_dis_fun _, seq_suc_con_fun _)(state)

  /**
   * The path prefix List(0, 0, dec(i)) marks antecedent position i for the disjunction split;
   * seq_suc_ctxtsplit_i uses 1 as the first element.
   */
  def seq_ant_ctxtsplit_i(i : Int) =
    r_path_prefix(List(0, 0, dec(i)), seq_ant_dis_i(i))

  def seq_suc_ctxtsplit_i(i : Int) =
    r_path_prefix(List(1, 0, dec(i)), seq_suc_con_i(i))

  // |- true       |- phi, true, psi       phi, false, psi |-
  def tree_ax_app(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = {
    // Closes the goal by leaving no premises and no infos.
    state.setSt_obj(List()).setSt_infos(List())
  }

  /**
   * Applies when false occurs anywhere in the head sequent's antecedent and throws fail otherwise.
   * Only the head premise is checked.
   */
  def seq_ant_false_tst(state : Tlstate[List[Seq]]) : List[(String, () => Tlstate[List[Seq]])] =
  {val seq = state.st_obj.head

    if (seq.ant.fmalist1.exists(_ == bool_false))
      List(("seq ant false", (() => tree_ax_app(state))))
    else throw(fail)}

  def seq_ant_false_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] =
  {val seq = state.st_obj.head
    if (seq.ant.fmalist1.exists(_ == bool_false))
      tree_ax_app(state)
    else throw(fail)}

  /**
   * Reads the premise through st_prem and closes the goal when true occurs in its succedent.
   */
  def seq_suc_true_tst(state : Tlstate[List[Seq]]) : List[(String, () => Tlstate[List[Seq]])] =
  {val seq = st_prem(state)

    if (seq.suc.fmalist1.exists(_ == bool_true))
      List(("seq suc false", (() => tree_ax_app(state))))
    else throw(fail)}

  def seq_suc_true_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] =
  {val seq = st_prem(state);
    if (seq.suc.fmalist1.exists(_ == bool_true))
      tree_ax_app(state)
    else throw(fail)}

  def seq_true_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = rfun_or2(seq_ant_false_fun _, seq_suc_true_fun _)(state)

  // QuantifierRegeln

  def seq_exall_app(state : Tlstate[List[Seq]], phi : Expr) : Expr =
  {val vs = phi.vl.varlist1
    // Drops the quantifier of phi and returns its body with the bound variables vs replaced by vs0
    // from get_new_vars_if_needed. The same step serves seq_ant_ex and seq_suc_all.
    val subphi = phi.fma
    // Fresh names must avoid the body's free variables other than the bound ones, and the free
    // variables of the sequent.
    val forbs = detunion(detdifference(subphi.variables_expr, vs), state.st_obj.head.free)
    val vs0 = get_new_vars_if_needed(vs, forbs)
    val subphi0 = subphi.replace(vs, vs0, true)
    subphi0}

  /**
   * Applies only when phi.exp holds. The single new premise has the body, with renamed variables,
   * at position i.
   */
  def seq_ant_ex_i(i : Int) : Tlrule[List[Seq],List[Seq]] = seq_ant_rule_i("ex", ((state : Tlstate[List[Seq]], phi : Expr) =>
    if (phi.exp) (() => List(seq_exall_app(state, phi)))
    else throw(fail)))(i)

  def seq_ant_ex_i_fun(i : Int) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] = seq_ant_rule_i_fun(((state : Tlstate[List[Seq]], phi : Expr) =>
    if (phi.exp) List(seq_exall_app(state, phi))
    else throw(fail)))(i)

  def seq_ant_ex_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = seq_ant_rule_fun(seq_ant_ex_i_fun _)(state)

  /**
   * Applies only when phi.allp holds, and otherwise works like seq_ant_ex_i on the succedent.
   */
  def seq_suc_all_i(i : Int) : Tlrule[List[Seq],List[Seq]] = seq_suc_rule_i("all", ((state : Tlstate[List[Seq]], phi : Expr) =>
    if (phi.allp) (() => List(seq_exall_app(state, phi)))
    else throw(fail)))(i)

  def seq_suc_all_i_fun(i : Int) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] = seq_suc_rule_i_fun(((state : Tlstate[List[Seq]], phi : Expr) =>
    if (phi.allp) List(seq_exall_app(state, phi))
    else throw(fail)))(i)

  def seq_suc_all_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = seq_suc_rule_fun(seq_suc_all_i_fun _)(state)

  def seq_all_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = rfun_or2(seq_ant_ex_fun _, seq_suc_all_fun _)(state)

  // LivenessReduction

  def seq_extract_liveness(live_f : Tlrule[Tlseq,Tlseq], safe_f : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] =
    // Two alternatives joined by r_or2. The first cuts an antecedent formula out, rewrites it with
    // live_f, and then applies seq_ant_ex to the resulting premises through tree_lem. The second
    // does the same in the succedent with safe_f and seq_suc_all. r_post2 chains each pair, and
    // the second step is applied with s_apply_strict.
    r_set_name("seq extract liveness",
      r_or2( r_post2(s_apply(seq_ant_lem, live_f), s_apply_strict(tree_lem, seq_ant_ex)),
        r_post2(s_apply(seq_suc_lem, safe_f), s_apply_strict(tree_lem, seq_suc_all))))

  def seq_extract_liveness_fun(live_f : (Tlstate[Tlseq]) => Tlstate[Tlseq], safe_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    // Function form of seq_extract_liveness, built from the matching *_fun pieces.
    rfun_or2( rfun_post2(seq_ant_lem_fun(live_f), tree_lem_fun(seq_ant_ex_fun _)),
      rfun_post2(seq_suc_lem_fun(safe_f), tree_lem_fun(seq_suc_all_fun _)))

  def seq_extract_liveness_ctxt(live_f : Tlrule[Tlseq,Tlseq], safe_f : Tlrule[Tlseq,Tlseq]) : Tlrule[List[Seq],List[Seq]] =
    // Variant of seq_extract_liveness that uses the context-path lemma strategies.
    r_set_name("seq extract liveness",
      r_or2( r_post2(s_apply(seq_ant_ctxtlem, live_f), s_apply_strict(tree_lem, seq_ant_ex)),
        r_post2(s_apply(seq_suc_ctxtlem, safe_f), s_apply_strict(tree_lem, seq_suc_all))))

  def seq_extract_liveness_ctxt_fun(live_f : (Tlstate[Tlseq]) => Tlstate[Tlseq], safe_f : (Tlstate[Tlseq]) => Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    rfun_or2( rfun_post2(seq_ant_ctxtlem_fun(live_f), tree_lem_fun(seq_ant_ex_fun _)),
      rfun_post2(seq_suc_ctxtlem_fun(safe_f), tree_lem_fun(seq_suc_all_fun _)))

  def seq_extract_strong_liveness_fun(live_f : (Tlstate[Tlseq])=>Tlstate[Tlseq], safe_f : (Tlstate[Tlseq])=>Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    rfun_or2( rfun_post2(seq_ant_lem_fun(live_f), tree_lem_fun(seq_ant_ex_fun _)),
      rfun_post2(seq_suc_lem_fun(safe_f), tree_lem_fun(seq_suc_all_fun _)))

  def seq_extract_strong_liveness_ctxt_fun(live_f : (Tlstate[Tlseq])=>Tlstate[Tlseq], safe_f : (Tlstate[Tlseq])=>Tlstate[Tlseq]) : (Tlstate[List[Seq]]) => Tlstate[List[Seq]] =
    rfun_or2( rfun_post2(seq_ant_ctxtlem_fun(live_f), tree_lem_fun(seq_ant_ex_fun _)),
      rfun_post2(seq_suc_ctxtlem_fun(safe_f), tree_lem_fun(seq_suc_all_fun _)))

  // SequentSimplifier

  def simp_initialforwardinfo(devinfo : Devinfo, info : Goalinfo) : Forwardsimpinfo
  // Forward rules come from the simplifier data. Cut formulas come from the goal's "forward"
  // heuristic info, with Nil as the alternative passed to orl.
  ={val simpstuff = devinfo.devinfosysinfo.sysdatas.datasimp
    val frules= simpstuff.forwardrules
    new Forwardsimpinfo(frules, orl(() => info.get_goal_heuristic_info("forward").cutfmalist, () => Nil))}

  def simp_seq(devinfo : Devinfo, seq : Seq, info : Goalinfo) : (Testresult, Goalinfo, List[Expr], List[Expr]) = {
    // Flattens the sequent before simplifying: antecedent formulas are split into conjuncts and
    // succedent formulas into disjuncts, so a ∧ b |- c ∨ d is simplified as a, b |- c, d. The
    // cntexp flag of the system state is passed on as strongp.
    val sysinfo = devinfo.devinfosysinfo
    val simpstuff = sysinfo.sysdatas.datasimp
    val options = sysinfo.sysoptions
    val ifwdinfo = simp_initialforwardinfo(devinfo, info)
    val strongp = sysinfo.sysstate.cntexp

    val seq0 = mkseq(mkfl1(mapcan((expr: Expr) => expr.split_conjunction, seq.ant.fmalist1)),
      mkfl1(mapcan((expr: Expr) => expr.split_disjunction, seq.suc.fmalist1)))
    seq0.pl_simplify_sequent(info, simpstuff, options, ifwdinfo, strongp)
  }

  def update_sidefmano(seq: Seq, info: Goalinfo) : Goalinfo = {
    // Side formulas are the antecedent formulas that are neither main formulas nor the induction
    // hypothesis. Five antecedent formulas with antmainfmano = 2 and indhypp give 5 - (2 + 1) = 2.
    info.setSidefmano(seq.ant.fmalist1.length - (info.antmainfmano + (if (info.indhypp) 1 else 0)))
  }

  def seq_simplifier_tst(state : Tlstate[(Fl, Fl)]) : () => Tlstate[(Fl, Fl)] =
  {val in = state.st_obj
    val gamma = in._1
    val delta = in._2
    val seq = mkseq(gamma, delta)
    val devinfo = state.st_devinfo
    val info = state.st_infos.head

    val res0  : (Testresult, Goalinfo, List[Expr], List[Expr]) = simp_seq(devinfo, seq, info)

    val simpres = res0._1
    val simptree = simpres.simprestree
    val used = simpres.simpresused
    val simpphi = simpres.simpresanalogy
    var new_info = res0._2
    val fwdfmas = res0._3
    val dropeqs = res0._4

    // A result tree with no premise means the goal is closed and is represented by simp_closedseq.
    // One premise is the simplified goal. More premises raise an error.
    val res = simptree.premno match {
      case 0 => (simp_closedseq, simp_closedinfo)
      case 1 => (simptree.prem(1), new_info)
      case _ =>	throw(print_error_anyfail("seq-simplifier-tst: Too many premises!"))
    }

    val new_seq = res._1
    val new_ants = new_seq.ant.fmalist1
    new_info = res._2

    // An unchanged sequent counts as not applicable, so the rule is never offered without an
    // effect.
    if (seq==new_seq) throw(fail)
    // Heuristic infos are refreshed from the result: the antecedent formulas satisfying allp and
    // exp for "weak simplifier", the forward-derived formulas, and the dropeqs list.
    new_info = new_info.set_goal_heuristic_info("weak simplifier",
      mklweaksimpinfo(new_ants.filter((expr: Expr) => expr.allp),
        new_ants.filter((expr: Expr) => expr.exp)))
    new_info = new_info.set_goal_heuristic_info("forward", mklcutinfo(fwdfmas))
    new_info = new_info.set_goal_heuristic_info("dropeqs", mklcutinfo(dropeqs))

    // Recomputed because simplification can change the number of antecedent formulas.
    new_info = update_sidefmano(new_seq, new_info)

    () => st_add_useds(used, state.setSt_obj((new_seq.ant, new_seq.suc)).
      setSt_infos(List(new_info)))}

  def seq_generalise_app(state: Tlstate[Seq]) : Tlstate[(Expr, Seq)] = {
    // The induction hypothesis is set aside before editing, so the dialog or the argument deals
    // only with the sequent without it. With no rule argument a dialog asks for the edited
    // sequent. A formula-list pair argument supplies it directly, and any other argument raises an
    // error.
    val seq = state.st_obj
    val info = state.st_infos.head
    val isindhypp = info.indhypp
    val editseq = seq.maingoal_get_seq_without_indhyp(info)
    val indhyp = seq.maingoal_get_indhyp(info)
    val arg = state.st_thearg
    val edittedseq =
      if(arg.emptyargp) dialog_fct.edit_seq ("Generalise sequent", "Edit the sequent and click Okay.",
        editseq, state.st_devinfo.get_unitinfo.unitinfocursig)
      else
        if(arg.flssubstargp) mkseq(arg.theflarg1, arg.theflarg2)
        else throw(print_error_anyfail(lformat("Unknown rulearg ~A in generalise", arg)))

    val ants = editseq.ant.fmalist1
    val new_ants = edittedseq.ant.fmalist1
    val sucs = editseq.suc.fmalist1
    val new_sucs = edittedseq.suc.fmalist1

    // phi states what the edit added: the conjunction of the new antecedent formulas implies the
    // disjunction of the new succedent formulas. Editing a |- b to a, c |- b, d gives phi = c -> d
    // and psi = (a ∧ c) -> (b ∨ d).
    val phi = formulafct.mk_t_f_imp(mk_conjunction(detdifference(new_ants, ants)), mk_disjunction(detdifference(new_sucs, sucs)))
    // phi becomes a new antecedent main formula of the first premise, so its info is built with
    // add_antfmainfo from a default Fmainfo and then inc_antmainfmano.
    val info1new = Fmainfo.default_fmainfo.add_antfmainfo(info).inc_antmainfmano
    val psi = formulafct.mk_t_f_imp(mk_conjunction(new_ants), mk_disjunction(new_sucs))
    // Second premise: only the induction hypothesis, if any, on the left, and psi as the single
    // succedent formula.
    val new_seq = mkseq(mkfl1(if(isindhypp) List(indhyp) else List()), mkfl1(List(psi)))

    // Info for the second premise: no antecedent main or side formulas and one succedent main
    // formula with a default info. A kept hypothesis therefore sits at position antmainfmano + 1 =
    // 1.
    var info2 = info
    info2 = info2.setAntmainfmano(0)
    info2 = info2.setSucmainfmano(1)
    info2 = info2.setSidefmano(0)
    info2 = info2.setAntfmainfos(List())
    info2 = info2.setSucfmainfos(List(Fmainfo.default_fmainfo))

    state.setSt_obj((phi, new_seq)).
      setSt_infos(List(info1new, info2))}

  // --------------------------------------------------------------------------------------------------------------
  // Regel: Entfernen von Induktionshypothesen
  // Zweck: Entferne aus der Induktionshypothese die Konjunkte, die keine gemeinsamen freien Variablen mit der
  // Sequenz haben und entferne die Induktionshypothese, falls kein Konjunkt uebrig bleibt.
  // --------------------------------------------------------------------------------------------------------------

  def seq_ind_weaken_tst(state : Tlstate[Seq]) : () => Tlstate[Seq] = {
    // Fails unless the goal has an induction hypothesis. Free variables are collected from the
    // sequent without the hypothesis.
    val seq = state.st_obj
    val goalinfo = state.st_infos.head

    if(!goalinfo.indhypp) throw(fail)
    val antfmas = seq.ant.fmalist1
    val ihnr = goalinfo.antmainfmano
    // The antecedent is split after the main formulas: antmainfmano = 2 and [m1, m2, ih, s1] give
    // ([m1, m2], [ih, s1]), so the head of the second part is the hypothesis and its tail holds
    // the side formulas.
    val res = divide_list(ihnr, antfmas)
    val antmain = res._1
    val ih = res._2.head
    val antsides = res._2.tail
    val ihs = ih.split_conjunction
    val seqvs = (mkseq(mkfl1(antmain:::antsides), seq.suc)).free

    // For each conjunct with its 1-based position, the function returns the position if the
    // conjunct shares no free variable with the rest of the sequent, and throws fail otherwise.
    // nrs collects the returned positions, which are the conjuncts to remove.
    val nrs = mapremove2 ((ih: Expr, pos: Int) =>
      if(detintersection(ih.free, seqvs).isEmpty) pos else throw(fail),
      ihs, List.range(1, ihs.length+1))

    // Nothing to remove means the rule does not apply.
    if(nrs.isEmpty) throw(fail)

    () => {
      val new_ihs = remove_elements(nrs, ihs)
      val new_ih = mk_conjunction(new_ihs)
      // If every conjunct is removed, the hypothesis disappears. Otherwise the remaining
      // conjunction takes the hypothesis's old place between the main and side formulas.
      val new_antfmas = if(new_ihs.length == 0) antmain:::antsides  else antmain:::(new_ih::antsides)
      val new_seq = mkseq(mkfl1(new_antfmas), seq.suc)

      var state0 = state.setSt_obj(new_seq)

      val ihinfos = goalinfo.indhypinfos
      // Hypothesis infos are cleared only when the hypothesis itself is gone. Only the first info
      // of the state is replaced.
      val new_ihinfos = if(new_ihs.length == 0) List.empty else ihinfos
      val new_goalinfo = goalinfo.setIndhypinfos(new_ihinfos)
      state0 = state0.setSt_infos(new_goalinfo :: state0.st_infos.tail)
      state0}}

  def seq_ind_weaken_fun(state : Tlstate[List[Seq]]) : Tlstate[List[Seq]] = {
    // Runs the primitive rule's test and application back to back, so a failed test propagates as
    // an exception.
    val rulearg = seq_ind_weaken0.primr_testfunc(state)
    seq_ind_weaken0.primr_appfunc(state, rulearg)
  }

  def seq_ind_weaken_tstfun(state : Tlstate[List[Seq]]) : () => Tlstate[Seq] =
    seq_ind_weaken0.primr_testfunc(state)

  def seq_ind_weaken_appfun(state : Tlstate[List[Seq]], rulearg : () => Tlstate[Seq]) : Tlstate[List[Seq]] =
    seq_ind_weaken0.primr_appfunc(state, rulearg)

}
