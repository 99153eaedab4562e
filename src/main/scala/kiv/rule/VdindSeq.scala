package kiv.rule

import kiv.expr._
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint._
import kiv.proof._
import kiv.lemmabase.SpeclemmabasesList
import kiv.util.{basicfuns, listfct, primitive}

/**
 * Additional methods for proof objects of class seq.
 */

trait VdindSeq { this: Seq =>

  /** Returns the conjuncts of the induction hypothesis if it is a VD induction hypothesis,
    * Nil otherwise. */
  def get_vdindhyps(goalinfo: Goalinfo) : List[Expr] = {
    // Sequents without an induction hypothesis have no VD hypotheses.
    if (!goalinfo.indhypp) return Nil

    val ih = get_indhyp(goalinfo)

    val ihs= ih.split_conjunction

    // Only the first conjunct is tested. If it passes, all conjuncts are returned, so callers must
    // check the rest themselves.
    if (ihs.head.vdindhypp) ihs
    else Nil
  }

  /**
   * Delete induction hypothesis from current node.
   */
  def remove_indhyp(ginfo: Goalinfo): Seq = {
    // Without an induction hypothesis the sequent is returned unchanged.
    if (!ginfo.indhypp) return this

    val antfmas= ant.fmalist1
    val ih_pos= get_indhyppos(ginfo)
    // The hypothesis is removed by position from the antecedent only. The succedent is kept as is.
    val antfmas_noindhyp= listfct.remove_element(ih_pos, antfmas)

    treeconstrs.mkseq(treeconstrs.mkfl1(antfmas_noindhyp), suc)
  }

  /**
    Get list of relevant formulas for VD induction.
   */
  def get_relevant_vd_fmas[A](goalinfo: A) : List[Expr] =
    ant.fmalist1.filter(x=> x.is_relevant_vd_fma)

  /*
  Result: Predicate hypothesis for the application of VD induction at the node
  selected by <<ins_tpath>>.
 */
  def get_vdindhypfma(goalinfo: Goalinfo, devinfo: Devinfo, ins_tpath: List[Int], failsilent: Boolean = false): Expr = {
    // failsilent (for rule tests): an unsuitable hypothesis or node fails without a message
    def print_error_fail(msg: String): Nothing = if (failsilent) basicfuns.fail() else basicfuns.print_error_anyfail(msg)
    //In case of success, returned expression has the form:
    // Forall(vars, Imp(reduct (indpreds),
    //                  Imp(conj(reduced indhyp pres),
    //                      disj(reduced indhyp succs))))
    val it = this
    val hypos= it.get_vdindhyps(goalinfo)
    // Every conjunct is checked here, because get_vdindhyps tests only the first.
    if (!hypos.forall(_.vdindhypp))
      throw print_error_fail(
        lformat("Internal error: Induction Hypothesis ~A not suitable for VD induction.", hypos))

    // Move to the selected node and collect data to create vd hyp
    val hypoxovs = hypos.map(x=>x.fct) // must yield indhyp on selected node as prefix

    val ctree= devinfo.devinfoctree
    val ginfos= devinfo.devinfoseqinfo

    // Selects the node at ins_tpath together with its goal infos.
    val applytree_ginfos= ctree.tree_select_plus(new Treepath(ins_tpath), ginfos)
    val applyseq= applytree_ginfos._1.concl

    val applygoalinfo =
      // A leaf uses its first goal info. An inner node must carry a cosicomment.
      if (applytree_ginfos._1.seqp)
        applytree_ginfos._2.head
      else if (applytree_ginfos._1.comment.cosicommentp)
        applytree_ginfos._1.comment.cominfo
      else
        throw print_error_fail("Internal Error: Selected inner node of proof tree did not have a cosicomment.")

    if (!applygoalinfo.indhypp) { //Selected node doesn't contain an indhyp.
      if (!failsilent) println(lformat("Selected node without indhyp has path ~A~%", ins_tpath))
      throw print_error_fail(lformat("Selected node does not contain an induction hypothesis.~%~\n" +
        "                                             Cannot apply VD induction."))
    }
    val applyhypos= applyseq.get_vdindhyps(applygoalinfo)
    if (!applyhypos.forall(_.vdindhypp))
      throw print_error_fail(
        lformat("Induction hypothesis ~A of selected node is not suitable for applying VD induction.",
          applyhypos))
    val applyhypoxovs= applyhypos.map(_.fct)

    // The selected node's hypothesis functions must be a prefix of those here. This keeps pred_lhs
    // and pred_rhs aligned position by position.
    if (!listfct.is_prefix(applyhypoxovs, hypoxovs))
      throw print_error_fail(
        lformat("Cannot apply VD induction. Induction hypotheses ~A of selected "+
          "node should be a prefix of the following ~A.", applyhypoxovs, hypoxovs))

    val sysinfo= devinfo.devinfosysinfo
    val spbases= sysinfo.sysdatas.speclemmabases
    var less_preds= devinfo.devinfobase.get_lprds_from_base :::
      SpeclemmabasesList.toSpeclemmabasesList(spbases).lprds_of_specbases

    val pred_lhs= applyhypos.map(_.termlist.head)
    // Only as many current hypotheses as the selected node has are compared.
    val pred_rhs= hypos.take(applyhypos.length).map(_.termlist.head)
    val seqvars= variables
    var free_rhs= kiv.expr.free.free_exprlist(pred_rhs)
    val hypovars= applyseq.variables

    val applyseq_noindhyp= applyseq.remove_indhyp(applygoalinfo)
    // The trivial equations t = t add the variables of pred_lhs to the free variables checked for
    // clashes.
    val applyseq_noindhyp1= treeconstrs.mkseq(treeconstrs.mkfl1(
        primitive.mapcar2((a, b)=> exprfuns.mkeq(a, b), pred_lhs, pred_lhs) :::
          applyseq_noindhyp.ant.fmalist1),
      applyseq_noindhyp.suc)

    // See if some variables that are free in the antecedent of applyseq_noindhyp1 clash with free_rhs
    val to_ren_vars= primitive.detintersection(applyseq_noindhyp1.free, free_rhs).
      filterNot(_.flexiblep)
    val new_vars= kiv.expr.variables.get_new_vars_if_needed(to_ren_vars, hypovars)

    val ren_pred_lhs= pred_lhs.map(_.replace(to_ren_vars, new_vars, true))
    val ind_preds= pred_lhs.map(vdind.get_ind_predicate(_,less_preds))

    //Build range restriction using eqs
    val pred_less= vdind.make_lexical_ih_preds(ind_preds, ren_pred_lhs, pred_rhs, Nil)

    // Built from the sequent without the trivial equations, and renamed the same way as
    // ren_pred_lhs.
    val basichypfma= exprfuns.mkimp(formulafct.mk_conjunction(applyseq_noindhyp.ant.fmalist1),
      formulafct.mk_disjunction(applyseq_noindhyp.suc.fmalist1)).
      replace(to_ren_vars, new_vars, true)

    // Free non-flexible variables of the selected node (renamed ones replaced by the new ones)
    // are universally quantified in the vd induction hypothesis
    val qvars= primitive.detunion( primitive.detdifference(applyseq_noindhyp1.free.filterNot(_.flexiblep), to_ren_vars)
      , new_vars)
    // No quantifier is added when there are no variables to bind.
    if (0== qvars.length) exprfuns.mkimp(pred_less, basichypfma)
    else
      exprconstrs.mkall(vlconstrs.mkvl1(qvars), exprfuns.mkimp(pred_less, basichypfma))
  }

}
