package kiv.instantiation

import kiv.expr.{Expr, Xov}
import kiv.heuristic.Heutype
import kiv.kivstate.Options
import kiv.proof.Seq
import kiv.simplifier.Datasimpstuff
import kiv.util.basicfuns.orl

/**
 * Substitutions for the variables of a quantified formula, a lemma or an induction hypothesis
 * found by matching against the formulas of the goal.
 *
 * The goal is taken as the facts it offers: its antecedent formulas and the negations of its
 * succedent formulas, split into their parts. What the instance has to achieve is given as
 * clauses (each a conjunction, the list a disjunction, see Substitutions.clausify_antsuc): the
 * instance closes the goal if all formulas of one clause are among the facts. The formulas of
 * each clause are matched one by one (FindSubstitutions.add_fma_to_clause_match), formulas that do
 * not match are kept with their weights as long as the sum stays below a border, and the results
 * of all clauses are merged. A substitution is complete if it binds all variables (completed by
 * reflexivity and the easy rules if possible) and perfect if all formulas of its clause matched;
 * the first perfect one closes the goal.
 */
trait FindSubstitutionsSeq { this: Seq =>

  /** the facts of the sequent without the formulas at the 1-based antecedent positions antpos and succedent positions sucpos */
  private def subst_facts(antpos: List[Int], sucpos: List[Int]): List[(Expr, Boolean)] =
    ant.fmalist1.zipWithIndex.collect { case (fma, i) if !antpos.contains(i + 1) => Substitutions.negfma_to_clfmas(fma, 0) }.flatten :::
      suc.fmalist1.zipWithIndex.collect { case (fma, i) if !sucpos.contains(i + 1) => Substitutions.fma_to_clfmas(fma, 0) }.flatten

  /**
   * The substitutions for vars found for the clauses with the facts, the used term lists left out;
   * true with only the closing substitution if there is one.
   */
  private def find_substitutions(vars: List[Xov], clauses: List[List[Expr]], facts: List[(Expr, Boolean)],
                                 simpstuff: Datasimpstuff, options: Options, easyrules: (List[Expr], List[(Expr, Boolean)]),
                                 heuristictyp: Heutype, used: Substres => Boolean): (List[Substres], Boolean) =
    if (vars.isEmpty || clauses.isEmpty) (Nil, false)
    else {
      val sorted = FindSubstsBasic.distinct_fmalists(facts)
      val complexeqs = facts.collect { case (fma, true) if fma.eqp && !fma.term1.xovp => (fma.term1, fma.term2) }
      val valuedclauses = FindSubstsBasic.make_valued_clauses(clauses, heuristictyp)
      val border = FindSubstsBasic.calc_border(valuedclauses, false, heuristictyp, this, sorted, 0)
      val start = List(Substres(Nil, Substlist(Nil, Nil), true, false))
      val results = valuedclauses.foldLeft(List[Substres]())((oldresults, clause) => {
        val clresults = clause.foldLeft(start)((prevresults, valuedfma) =>
          FindSubstitutions.add_fma_to_clause_match(vars, valuedfma, prevresults, sorted, simpstuff, options, easyrules,
                                                    border, heuristictyp, 20, complexeqs))
        FindSubstsBasic.merge_results(clresults, oldresults, border, heuristictyp, vars)
      })
      val complete = FindSubstitutions.select_complete_substitutions(vars, results, easyrules, simpstuff, options).filterNot(used)
      // a formula left unmatched closes nothing unless, instantiated, reflexivity or an easy rule proves it
      val closes = (r: Substres) => r.notmatchedfmas.forall { case (fma, _) =>
        FindSubstitutions.unify_by_refl_and_easyrules_all(fma.subst(r.substreslist.suvarlist, r.substreslist.sutermlist, true, false),
                                                          Nil, easyrules).exists(_._2) }
      val closing = FindSubstitutions.get_closing_result(complete.reverse.filter(closes))
      if (closing.nonEmpty) (closing, true) else (complete.reverse, false)
    }

  private def used_for(fma: Expr, vars: List[Xov], substinfo: List[(Expr, List[List[Expr]])]): Substres => Boolean = {
    val used_substs = QuantInst.get_used_substs(fma, substinfo)
    (res: Substres) => used_substs.contains(SubstitutionFct.get_ordered_terms(vars, res.substreslist))
  }

  /** substitutions for the quantified formulas fmas (with their positions) of one side */
  private def get_quant_substitutions(fmas: List[(Int, Expr)], antp: Boolean, simpstuff: Datasimpstuff, options: Options,
                                      easyrules: (List[Expr], List[(Expr, Boolean)]), substinfo: List[(Expr, List[List[Expr]])],
                                      heuristictyp: Heutype): (List[((Int, Expr), List[Substres])], Boolean) = {
    def h(fmas: List[(Int, Expr)]): (List[((Int, Expr), List[Substres])], Boolean) = fmas match {
      case Nil => (Nil, false)
      case (pos, fma) :: rest =>
        val vars = fma.vl
        // all left: the instance closes the goal if the facts refute it; exists right: if they prove it
        val clauses = if (antp) Substitutions.clausify_antsuc(Nil, List(fma.fma), 0, 0)
                      else Substitutions.clausify_antsuc(List(fma.fma), Nil, 0, 0)
        val facts = if (antp) subst_facts(List(pos), Nil) else subst_facts(Nil, List(pos))
        val (substs, closingp) = find_substitutions(vars, clauses, facts, simpstuff, options, easyrules, heuristictyp,
                                                    used_for(fma, vars, substinfo))
        if (closingp) (List(((pos, fma), substs)), true)
        else {
          val (restres, restclosingp) = h(rest)
          if (restclosingp) (restres, true)
          else if (substs.isEmpty) (restres, false)
          else (((pos, fma), substs) :: restres, false)
        }
    }
    h(fmas)
  }

  def get_ex_right_substitutions(fmas: List[(Int, Expr)], simpstuff: Datasimpstuff, options: Options,
                                 easyrules: (List[Expr], List[(Expr, Boolean)]), substinfo: List[(Expr, List[List[Expr]])],
                                 heuristictyp: Heutype): (List[((Int, Expr), List[Substres])], Boolean) =
    get_quant_substitutions(fmas, false, simpstuff, options, easyrules, substinfo, heuristictyp)

  def get_all_left_substitutions(fmas: List[(Int, Expr)], simpstuff: Datasimpstuff, options: Options,
                                 easyrules: (List[Expr], List[(Expr, Boolean)]), substinfo: List[(Expr, List[List[Expr]])],
                                 heuristictyp: Heutype): (List[((Int, Expr), List[Substres])], Boolean) =
    get_quant_substitutions(fmas, true, simpstuff, options, easyrules, substinfo, heuristictyp)

  /** as without _plus, each result with the least number of formulas one of its substitutions leaves unmatched */
  private def plus(res: (List[((Int, Expr), List[Substres])], Boolean)): (List[(((Int, Expr), List[Substres]), Int)], Boolean) =
    (res._1.map(r => (r, if (r._2.isEmpty) 0 else r._2.map(_.notmatchedfmas.length).min)), res._2)

  def get_ex_right_substitutions_plus(fmas: List[(Int, Expr)], simpstuff: Datasimpstuff, options: Options,
                                      easyrules: (List[Expr], List[(Expr, Boolean)]), substinfo: List[(Expr, List[List[Expr]])],
                                      heuristictyp: Heutype): (List[(((Int, Expr), List[Substres]), Int)], Boolean) =
    plus(get_ex_right_substitutions(fmas, simpstuff, options, easyrules, substinfo, heuristictyp))

  def get_all_left_substitutions_plus(fmas: List[(Int, Expr)], simpstuff: Datasimpstuff, options: Options,
                                      easyrules: (List[Expr], List[(Expr, Boolean)]), substinfo: List[(Expr, List[List[Expr]])],
                                      heuristictyp: Heutype): (List[(((Int, Expr), List[Substres]), Int)], Boolean) =
    plus(get_all_left_substitutions(fmas, simpstuff, options, easyrules, substinfo, heuristictyp))

  /** substitutions for the induction hypothesis (all x. phi) at antecedent position indhyp_pos: those with which it closes the goal */
  def get_apply_induction_substitutions_old(indhyp_pos: Int, simpstuff: Datasimpstuff, options: Options,
                                            easyrules: (List[Expr], List[(Expr, Boolean)]), substinfo: List[(Expr, List[List[Expr]])],
                                            heuristictyp: Heutype): (List[Substres], Boolean) = {
    val indhyp = ant.fmalist1(indhyp_pos - 1)
    val vars = if (indhyp.allp) indhyp.vl else Nil
    val body = if (indhyp.allp) indhyp.fma else indhyp
    find_substitutions(vars, Substitutions.clausify_antsuc(Nil, List(body), 0, 0), subst_facts(List(indhyp_pos), Nil),
                       simpstuff, options, easyrules, heuristictyp, used_for(indhyp, vars, substinfo))
  }

  /**
   * as get_apply_induction_substitutions_old for the induction hypothesis hypfma of a VD induction
   * at antecedent position pos; substitutions (or term lists) tried before are left out
   */
  def get_apply_vd_induction_substitutions_old[A](pos: Int, simpstuff: Datasimpstuff, options: Options,
                                                  easyrules: (List[Expr], List[(Expr, Boolean)]), tried: List[A],
                                                  heuristictyp: Heutype, hypfma: Expr): (List[Substres], Boolean) = {
    val vars = if (hypfma.allp) hypfma.vl else Nil
    val body = if (hypfma.allp) hypfma.fma else hypfma
    val usedp = (res: Substres) => tried.exists {
      case (_, sl: Substlist) => sl.equal_substlp(res.substreslist)
      case sl: Substlist => sl.equal_substlp(res.substreslist)
      case (_, terms: List[_]) => terms.contains(SubstitutionFct.get_ordered_terms(vars, res.substreslist))
      case terms => terms == SubstitutionFct.get_ordered_terms(vars, res.substreslist)
    }
    find_substitutions(vars, Substitutions.clausify_antsuc(Nil, List(body), 0, 0), subst_facts(List(pos), Nil),
                       simpstuff, options, easyrules, heuristictyp, usedp)
  }

  /**
   * substitutions for the free variables of the lemmas (named sequents) with which applying the
   * lemma closes the goal (its antecedent holds and its succedent is refuted by the goal)
   */
  def get_lemmas_substitutions(lemmas: List[(String, Seq)], simpstuff: Datasimpstuff, options: Options,
                               easyrules: (List[Expr], List[(Expr, Boolean)]), substinfo: List[(Expr, List[List[Expr]])],
                               heuristictyp: Heutype): (List[((String, Seq), List[Substres])], Boolean) = lemmas match {
    case Nil => (Nil, false)
    case (name, lem) :: rest =>
      val vars = lem.free
      val (substs, closingp) = find_substitutions(vars, Substitutions.clausify_antsuc(lem.ant.fmalist1, lem.suc.fmalist1, 0, 0),
                                                  subst_facts(Nil, Nil), simpstuff, options, easyrules, heuristictyp,
                                                  used_for(lem.seq_to_fma, vars, substinfo))
      if (closingp) (List(((name, lem), substs)), true)
      else {
        val (restres, restclosingp) = get_lemmas_substitutions(rest, simpstuff, options, easyrules, substinfo, heuristictyp)
        if (restclosingp || substs.isEmpty) (restres, restclosingp)
        else (((name, lem), substs) :: restres, false)
      }
  }

  /** as get_lemmas_substitutions, with substitutions whose terms hold no flexible variables only */
  def get_static_lemmas_substitutions(lemmas: List[(String, Seq)], simpstuff: Datasimpstuff, options: Options,
                                      easyrules: (List[Expr], List[(Expr, Boolean)]), substinfo: List[(Expr, List[List[Expr]])],
                                      heuristictyp: Heutype): (List[((String, Seq), List[Substres])], Boolean) = {
    val staticp = (res: Substres) => res.substreslist.sutermlist.forall(_.free.forall(!_.flexiblep))
    val (res, closingp) = get_lemmas_substitutions(lemmas, simpstuff, options, easyrules, substinfo, heuristictyp)
    val static_res = res.map(r => (r._1, r._2.filter(staticp))).filter(_._2.nonEmpty)
    if (closingp && static_res.isEmpty)
      get_static_lemmas_substitutions(lemmas.filterNot(_ == res.head._1), simpstuff, options, easyrules, substinfo, heuristictyp)
    else (static_res, closingp && static_res.nonEmpty)
  }

  /** substitutions for f_vars with which the goal is an instance of pre_cond |- post_cond */
  def get_induction_substitutions(f_vars: List[Xov], pre_cond: Expr, post_cond: Expr, simpstuff: Datasimpstuff,
                                  options: Options, easyrules: (List[Expr], List[(Expr, Boolean)]),
                                  heuristictyp: Heutype): List[Substres] =
    orl(find_substitutions(f_vars, Substitutions.clausify_antsuc(List(pre_cond), List(post_cond), 0, 0), subst_facts(Nil, Nil),
                           simpstuff, options, easyrules, heuristictyp, (_: Substres) => false)._1, Nil)
}
