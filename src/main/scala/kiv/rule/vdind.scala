package kiv.rule

import kiv.printer.prettyprint._
import kiv.expr._
import kiv.proof._
import kiv.kivstate._
import kiv.util._

object vdind {
  // Lists of names of rules that influence VD induction table

  // for all rules in this list, remove node path if no new induction table entries
  val store_if = List("simplifier", "insert elim lemma", "weakening", "weaken VD induction", "insert equation",
    "generalise", "cut formula", "simplify", "extract vars", "weaken", "case distinction")

  // for all rules in this list (rules of KIVs TL calculus), remember node path
  val store_only = List("step", "VD induction", "tl assign left", "tl assign right",
    "tl if right", "tl if left", "tl if positive right", "tl if positive left",
    "tl if negative right", "tl if negative left", "tl while right", "tl while left",
    "tl while unwind right", "tl while unwind left", "tl while exit right", "tl while exit left",
    "tl await left", "tl await right", "tl skip left", "tl skip right",
    "tl abort left", "tl abort right")

  //Subset of context rules that influence context table.
  val store_context_rule = List("generalise")


  /*
    All possible instantiations of sc for KIVs simplifier.
    Instantiates all variables in <<vs>> with all possible combinations of <<pos>>, <<neg>>,
    and negation of <<neg>>. Returns list of results.
  */
  def sc_calc_keys_h(vs: List[Xov], pos: List[Xov], neg: List[Xov], init_keys: List[Expr]): List[Expr]= {
    // Base case: with no variables left, the initial keys come back unchanged, so an empty
    // init_keys always yields an empty result.
    if (vs.isEmpty)
      init_keys
    else {
      val res = sc_calc_keys_h(vs.tail, pos, neg, init_keys)
      // pos is checked before neg, so a variable in both lists is only used positively.
      if (pos.contains(vs.head)) res.map(e => exprfuns.mkcon(vs.head, e))
      else if (neg.contains(vs.head)) res.map(e => exprfuns.mkcon(exprfuns.mkneg(vs.head), e))
      else
        // A variable in neither list doubles the result. Example: vs = [a, b], init_keys = [k]
        // gives [a∧b∧k, a∧¬b∧k, ¬a∧b∧k, ¬a∧¬b∧k]. In general the length is |init_keys| times 2 to
        // the number of such variables.
        res.map(e => exprfuns.mkcon(vs.head, e)) ::: res.map(e => exprfuns.mkcon(exprfuns.mkneg(vs.head), e))
    }
  }

/* Recursively constructs the lexicographic order of the induction predicates for VD induction.
   <<ind_preds>>: Well-founded predicates.
   <<ren_pred_lhs>>, <<pred_rhs>>: Terms compared by the predicates.
   <<eqs>>: Equations used to build range condition.

   Leading term pairs with equal sides are skipped; fails if no other pair remains.
*/
  def make_lexical_ih_preds(ind_preds: List[Expr], ren_pred_lhs: List[Expr], pred_rhs: List[Expr], eqs: List[Expr]): Expr = {
    //Skip term pair if both sides are equal.
    var lhs = ren_pred_lhs.head
    // Precondition: the three lists are non-empty and equally long, because head and tail are
    // taken in step.
    var rhs = pred_rhs.head
    // A pair with equal sides can never decrease, so it gets no disjunct and adds no equation.
    if (lhs == rhs) {
      // Failing here means every pair had equal sides, so no decreasing condition can be built.
      if (ind_preds.tail.isEmpty)
        basicfuns.fail
      val restPreds = ind_preds.tail
      val restLhs = ren_pred_lhs.tail
      val restRhs = pred_rhs.tail
      return make_lexical_ih_preds(restPreds, restLhs, restRhs, eqs)
    }

    // Disjunct for this position: the predicate holds on this pair and all earlier pairs are
    // equal.
    val first_pred = formulafct.mk_conjunction(exprconstrs.mkap(ind_preds.head, List(lhs, rhs))::eqs)
    if (ind_preds.tail.isEmpty) first_pred
    else
      // Later positions also require this pair to be equal. Example: preds [p, q], lhs [a1, a2],
      // rhs [b1, b2] give p(a1,b1) ∨ (q(a2,b2) ∧ a1=b1).
      exprfuns.mkdis(first_pred, make_lexical_ih_preds(ind_preds.tail, ren_pred_lhs.tail,
        pred_rhs.tail, eqs :+ exprfuns.mkeq(ren_pred_lhs.head, pred_rhs.head)))
  }


  /*
    Get well-founded predicate for <<ind_var>> from <<less_preds>>.
    Success if on var <<ind_var>> and sort(ind_var) = src(pred)

      get_ind_predicate[Expr]: Expr * List[Expr] -> Expr
  */
  def get_ind_predicate(ind_var: Expr, less_preds: List[Expr]): Expr = {
    // Only the first sort of each predicate's sortlist is compared with the term's sort.
    val prds= less_preds.filter(a_pr=> (ind_var.sort == a_pr.sortlist.head))
    if (prds.isEmpty)
      throw basicfuns.print_error_anyfail(
          xformat("Internal error: Cannot find wellfounded predicate ~\n" +
                  "                                      for term ~A with sort ~A of induction hypothesis.",
                  ind_var, ind_var.sort))
    else
      // Exactly one matching predicate is accepted. Zero or several matches raise an error.
      if (1 == prds.length) prds.head
      else
        throw basicfuns.print_error_anyfail(
          xformat("Internal (known) error: Several wellfounded predicates ~A ~\n" +
                          "                                      for term ~A with sort ~A of induction hypothesis. ~\n" +
                          "                                      Please contact the KIV support for correcting the bug :-).",
                  prds, ind_var, ind_var.sort))
  }

  /*
    Removes the first element that satisfies <<fun>> and all following ones that satisfy it.
    Fails if there is no such element.
    remove_if_fail: (A -> Bool) * List[A] -> List[A]
  */
  def remove_if_fail[A] (fun: A => Boolean, li:List[A]): List[A] = {
    // An empty list, or one with no matching element, fails. Otherwise every matching element is
    // removed. Example: (_ == 2) on [1,2,3,2] gives [1,3].
    if (li.isEmpty) basicfuns.fail
    else if (fun(li.head)) li.tail.filterNot(fun)
    else li.head :: remove_if_fail(fun, li.tail)
  }

  def enumerate_pair2triple_h[A, B] (no: Int, li: List[Tuple2[A, B]]): List[Tuple3[Int, A, B]] = {
    if (li.isEmpty) List[Tuple3[Int, A, B]]()
    else (no, li.head._1, li.head._2) :: enumerate_pair2triple_h(no+1, li.tail)
  }
  /**
   * Numbering starts at 1, the same numbering the tree paths use for subtrees.
   */
  def enumerate_pair2triple[A, B] (li: List[Tuple2[A, B]]): List[Tuple3[Int, A, B]] =
    enumerate_pair2triple_h[A, B](1, li)

  /*
    get_nextnodes([(no1, node1, goalinfos1),...,(noN, nodeN, goalinfosN)]):
    For each node, pairs its conclusion with its goal info.
    If nodeI is a leaf sequent, it is paired with the first of its goal infos.

    get_nextnodes: List[(Int, Tree, List[Goalinfo])] -> List[Tuple[Seq, Goalinfo]]
  */
  def get_nextnodes_h(subtrees: List[Tree],
                      goalinfos: List[List[Goalinfo]]):
  List[Tuple2[Seq, Goalinfo]] =
  {
    // Both lists are walked in step, so goalinfos must be at least as long as subtrees.
    if (subtrees.isEmpty) List[Tuple2[Seq, Goalinfo]]()
    else {
     val fstsubtree: Tree = subtrees.head
      // A leaf takes the head of its own goal info list, so that list must be non-empty.
      val conclandconclinfo: Tuple2[Seq, Goalinfo] = if (fstsubtree.seqp) {
        (fstsubtree.asInstanceOf[Seq], goalinfos.head.head)
      }
      else {
        // An inner node reports its own conclusion and the goal info from its comment.
        val (concl, conclinfo) = (fstsubtree.concl, fstsubtree.comment.cominfo)
        (concl, conclinfo)
      }
      conclandconclinfo :: get_nextnodes_h(subtrees.tail, goalinfos.tail)
    }
  }

  def get_nextnodes(triples: List[Tuple3[Int, Tree, List[Goalinfo]]]): List[Tuple2[Seq, Goalinfo]] = {
    // The subtree numbers in the triples are dropped here.
    val subtrees = listfct.triple2s(triples)
    val goalinfos = listfct.triple3s(triples)
    vdind.get_nextnodes_h(subtrees, goalinfos)
  }
/*
      Update VD induction heuristics info for a tree.
      The first inner node with a cosicomment gets an entry and updates its subtrees.

      update_vdind_heuinfo_tree_h: Tree * List[Goalinfo] * Systeminfo * List[Int] -> Systeminfo
*/
def update_vdind_heuinfo_tree_h(tree: Tree, goalinfos: List[Goalinfo],
                                sysinfo: Systeminfo, path: List[Int]): Systeminfo =
{
  // Once a node with a cosicomment is found, its whole subtree is handled by
  // update_vdindtable_subtree and the descent stops.
  if (!tree.seqp && tree.comment.cosicommentp){
    // Update VD induction table entry
    val sysinfo1 = sysinfo.add_entry_vdindtable(path, tree.concl, tree.comment.cominfo);

    // Recurse on subtree
    sysinfo1.update_vdindtable_subtree(path, tree, goalinfos)
  }
  else //If is a sequent, end of subtree/tree.
    if (tree.seqp) sysinfo
    else //recurse to patch holes in tree
      // Only the first subtree is followed, and the path is extended with 1 to match.
      vdind.update_vdind_heuinfo_tree_h(tree.subtr.head, goalinfos, sysinfo, path :+ 1)
  }

  /*
  Calls <<update_vdind_heuinfo_tree_h>> on <<tree>> with the empty path.

  update_vdind_heuinfo_tree: Tree * List[Goalinfo] * Systeminfo -> Systeminfo*/
  def update_vdind_heuinfo_tree(tree: Tree, goalinfos: List[Goalinfo],
                          sysinfo: Systeminfo): Systeminfo = {
    update_vdind_heuinfo_tree_h(tree, goalinfos, sysinfo, List[Int]())
  }

}
