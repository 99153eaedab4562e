/*
 * Helper functions behind proof tree traversal, selection and goal-info bookkeeping, plus generic
 * path operations on Ntree values. Traversals keep an explicit worklist and put a visited node's
 * subtrees in front of the rest, which gives pre-order; most of them skip Seq leaves. Paths are
 * lists of 1-based child indices. Goal infos arrive as one flat list and are split among subtrees
 * by each subtree's open premise count. Failures use basicfuns.fail, and the Ntree path wrappers
 * catch them with basicfuns.orl and print an error instead.
 */
package kiv.proof

import kiv.printer.prettyprint
import kiv.simplifier.Csimprule
import kiv.util.basicfuns
import kiv.util.listfct
import kiv.util.primitive
import scala.annotation.tailrec

object treefct {

  /**
   * Fails for any arguments.
   */
  def val_rotate_fmas_tree[A, B](con : A, hyps : B) : Nothing = basicfuns.fail

  /* walks the inner nodes in pre-order, Seq leaves are skipped */
  @tailrec
  def reducetree_h[A](afun : (A, Tree) => A, tree_list : List[Tree], res : A) : A =
    // The head is folded in before its subtrees; e.g. root R with inner children A and B, which
    // have only Seq children, gives afun(afun(afun(init,R),A),B).
    if (tree_list.isEmpty) res
    else if (tree_list.head.seqp) reducetree_h(afun, tree_list.tail, res)
    else reducetree_h(afun, tree_list.head.subtr ::: tree_list.tail, afun(res, tree_list.head))

  def collecttree_h[A](afun : (Tree, List[Int]) => List[A], tree_list : List[(Tree, List[Int])]) : List[A] =
    if (tree_list.isEmpty) List()
    else if (tree_list.head._1.seqp) collecttree_h(afun, tree_list.tail)
    else {
      // Results are concatenated in pre-order; unlike reducetree_h this recursion is not tail
      // recursive.
      val res = afun(tree_list.head._1, tree_list.head._2)
      val subs = listfct.add_counts(tree_list.head._1.subtr, tree_list.head._2)
      res ::: collecttree_h(afun, subs ::: tree_list.tail)
    }

  @tailrec
  def findtree_h(afun : Tree => Boolean, tree_list : List[Tree]) : Tree =
    // The first inner node in pre-order that satisfies afun is returned; the call fails when none
    // does.
    if (tree_list.isEmpty) basicfuns.fail
    else if (tree_list.head.seqp) findtree_h(afun, tree_list.tail)
    else if (afun(tree_list.head)) tree_list.head
    else findtree_h(afun, tree_list.head.subtr ::: tree_list.tail)

  def findtree_plus_h[A](afun : (Tree, List[Int]) => A, tree_list : List[(Tree, List[Int])]) : A =
    if (tree_list.isEmpty) basicfuns.fail
    else if (tree_list.head._1.seqp) findtree_plus_h(afun, tree_list.tail)
    else {
      val tree = tree_list.head._1
      val path = tree_list.head._2
      val sus = tree.subtr
      // Child paths extend the node's path by the child index; e.g. path [2] with three children
      // gives [2,1], [2,2], [2,3].
      val nos = List.range(1, sus.length + 1)
      val sups = nos.map(x => path ::: List(x))
      val ntrs = primitive.mapcar2((sub : Tree, sub_path : List[Int]) => (sub, sub_path), sus, sups)
      // afun on this node; if it fails, continue with the subtrees and the rest
      basicfuns.orl(() => afun(tree, path),
                    () => findtree_plus_h(afun, ntrs ::: tree_list.tail))
    }

  /**
   * Yields max paths from path.inc_treepath with arguments no, no+1, and so on; e.g. no=1, max=3
   * gives the results for 1, 2, 3, and max=0 gives the empty list.
   */
  def inc_paths(no : Int, path : Treepath, max : Int) : List[Treepath] =
    if (max == 0) List()
    else path.inc_treepath(no) :: inc_paths(no + 1, path, max - 1)

  @tailrec
  def check_treepath_h(tree_list : List[Tree], pathlist : List[Treepath]) : Boolean =
    // Walks tree_list and pathlist in step, so a skipped Seq leaf also drops its path. Mismatches
    // are only printed, and it never returns false.
    if (tree_list.isEmpty) true
    else if (tree_list.head.seqp) check_treepath_h(tree_list.tail, pathlist.tail)
    else {
      val tree = tree_list.head
      val path = pathlist.head
      val comm = tree.comment
      if (comm.cosicommentp) {
        // Compares the path stored in the goal info with the path computed during the walk.
        if (comm.cominfo.goaltreepath != path)
          println(prettyprint.lformat("Bad treepath ~A at ~A", comm.cominfo.goaltreepath, path))
      }
      else
        println(prettyprint.lformat("Bad tree comment ~%~A~%at ~A", comm, path))
      val newtrees = tree.subtr
      val newpaths = inc_paths(1, path, newtrees.length)
      check_treepath_h(newtrees ::: tree_list.tail, newpaths ::: pathlist.tail)
    }

  /**
   * Splits ginfos into consecutive chunks, one per tree, each as long as that tree's premno; e.g.
   * premnos 2 and 1 with infos [a,b,c] give [[a,b],[c]].
   */
  def divide_goalinfos(tree_list : List[Tree], ginfos : List[Goalinfo]) : List[List[Goalinfo]] =
    if (tree_list.isEmpty) {
      if (!ginfos.isEmpty)
        // Infos left over after the last tree trigger basicfuns.breakany.
        basicfuns.breakany("Warning: In divide-goalinfos empty tree-list but not empty goalinfos!")
      else
        List()
    }
    else {
      val len1 = tree_list.head.premno
      // With too few infos basicfuns.break is called; if it returns, take and drop give the
      // shorter remainder.
      if (len1 > ginfos.length)
        basicfuns.break("Warning: In divide-goalinfos more open goals than goalinfos!")
      val infos1 = ginfos.take(len1)
      val restinfos = ginfos.drop(len1)
      infos1 :: divide_goalinfos(tree_list.tail, restinfos)
    }

  /**
   * Does the same split as divide_goalinfos but pairs each tree with its chunk.
   */
  def divide_subtreesandgoalinfos[A](tree_list : List[Tree], ginfos : List[A]) : List[(Tree, List[A])] =
    if (tree_list.isEmpty) {
      if (!ginfos.isEmpty)
        basicfuns.breakany("Warning: In divide-goalinfos empty tree-list but not empty goalinfos!")
      else
        List()
    }
    else {
      val len1 = tree_list.head.premno
      if (len1 > ginfos.length)
        basicfuns.break("Warning: In divide-goalinfos more open goals than goalinfos!")
      val infos1 = ginfos.take(len1)
      val restinfos = ginfos.drop(len1)
      (tree_list.head, infos1) :: divide_subtreesandgoalinfos(tree_list.tail, restinfos)
    }

  /* pos is the node number of the head of tree_list */
  @tailrec
  def tree_select_h2(tree_list : List[Tree], pos : Int, no : Int) : Tree =
    // Node numbers count every node, Seq leaves included, in pre-order, and pos is the number of
    // the list's head. A number past the end ends in basicfuns.breakany.
    if (tree_list.isEmpty)
      basicfuns.breakany(prettyprint.lformat("Illegal number ~A in tree-select.", no))
    else if (pos == no) tree_list.head
    else if (tree_list.head.seqp) tree_select_h2(tree_list.tail, pos + 1, no)
    else {
      val tree = tree_list.head
      // co is the number of the node after this subtree; e.g. a root with two Seq leaves has
      // nodecountand 3, so for no=2 co is 4, the search descends, and the first leaf is found at
      // pos 2.
      val co = pos + tree.nodecountand
      if (no > co) tree_select_h2(tree_list.tail, co, no)
      else tree_select_h2(tree.subtr ::: tree_list.tail, pos + 1, no)
    }

  /* returns (premise number within the subtree, number of the subtree) */
  def next_subtr_to_prem(prem_no : Int, tree_list : List[Tree]) : (Int, Int) =
    // Subtracts each subtree's premno until the rest fits; e.g. premnos 2 and 3 with prem_no 4
    // give (2,2), premise 2 of subtree 2. The call fails when prem_no exceeds the total.
    if (tree_list.isEmpty) basicfuns.fail
    else if (tree_list.head.premno < prem_no) {
      val res = next_subtr_to_prem(prem_no - tree_list.head.premno, tree_list.tail)
      (res._1, 1 + res._2)
    }
    else (prem_no, 1)

  /**
   * Puts csimprus in front of the rules of the first Concretesimprules entry and keeps the others
   * in order; if there is no such entry, a new one is appended at the end.
   */
  def add_localsimprules(csimprus : List[Csimprule], pextras : List[Proofextra]) : List[Proofextra] =
    if (pextras.isEmpty) List(new Concretesimprules(csimprus))
    else if (pextras.head.concretesimprulesp)
      new Concretesimprules(csimprus ::: pextras.head.theconcretesimprules) :: pextras.tail
    else
      pextras.head :: add_localsimprules(csimprus, pextras.tail)

  @tailrec
  def reducentree_h[A, B](afun : (A, Ntree[B]) => A, ntreelist : List[Ntree[B]], res : A) : A =
    // Unlike reducetree_h, it visits every node, leaves included.
    if (ntreelist.isEmpty) res
    else reducentree_h(afun, ntreelist.head.ntreesubs ::: ntreelist.tail, afun(res, ntreelist.head))

  def reducentree[A, B](afun : (A, Ntree[B]) => A, initial : A, tree : Ntree[B]) : A =
    reducentree_h(afun, List(tree), initial)

  def ntreecount[A](n_tree : Ntree[A]) : Int =
    // Counts all nodes; e.g. a root with two leaf children gives 3.
    reducentree((x : Int, y : Ntree[A]) => x + 1, 0, n_tree)

  /**
   * Cuts out the subtree at posli and returns it, the remaining tree with Ntree.null_ntree set in
   * its place, and the last path index (po, which is 0 for an empty path). E.g. path [2] gives
   * child 2, the rebuilt root with null_ntree set at position 2, and 2.
   */
  def divide_ntree_h(ntr : Ntree[Comment], posli : List[Int], po : Int) : (Ntree[Comment], Ntree[Comment], Int) =
    if (posli.isEmpty) (ntr, Ntree.null_ntree, po)
    else {
      val sutrs = ntr.ntreesubs
      // A path that goes on below a leaf fails here, and the failure reaches the orl in
      // divide_ntree.
      if (sutrs.isEmpty) basicfuns.fail
      val po1 = posli.head
      val res = divide_ntree_h(sutrs(po1 - 1), posli.tail, po1)
      val rtr = res._2
      val nsutrs = basicfuns.set(po1, rtr, sutrs)
      (res._1, new Ntree(ntr.ntreenode, nsutrs, ntr.ntreeval), res._3)
    }

  def divide_ntree(ntr : Ntree[Comment], trpth : Treepath) : (Ntree[Comment], Ntree[Comment], Int) =
    basicfuns.orl(() => divide_ntree_h(ntr, trpth.thetreepath, 0),
                  () => basicfuns.print_error_anyfail(prettyprint.lformat("treepath ~A doesn't match tree ~A", trpth, ntr)))

  @tailrec
  def subtree_ntree_h[A](ntr : Ntree[A], posli : List[Int]) : Ntree[A] =
    // Follows the 1-based path and fails when the path goes on below a leaf.
    if (posli.isEmpty) ntr
    else {
      val sutrs = ntr.ntreesubs
      if (sutrs.isEmpty) basicfuns.fail
      val po = posli.head
      subtree_ntree_h(sutrs(po - 1), posli.tail)
    }

  def subtree_ntree[A](ntr : Ntree[A], trpth : Treepath) : Ntree[A] =
    basicfuns.orl(() => subtree_ntree_h(ntr, trpth.thetreepath),
                  () => basicfuns.print_error_anyfail(prettyprint.lformat("treepath ~A doesn't match tree ~A", trpth, ntr)))

  def substandordelete_subtree_ntree_h[A](ntr : Ntree[A], sutr : Ntree[A], posli : List[Int], delp : Boolean) : Ntree[A] =
    // An empty path returns sutr itself. At the last step child po is removed when delp is set and
    // replaced by sutr otherwise; the nodes above it are rebuilt with their node and value.
    if (posli.isEmpty) sutr
    else {
      val sutrs = ntr.ntreesubs
      if (sutrs.isEmpty) basicfuns.fail
      val po = posli.head
      val rposli = posli.tail
      val nsutrs =
        if (rposli.isEmpty) {
          if (delp) listfct.remove_element(po, sutrs) else basicfuns.set(po, sutr, sutrs)
        }
        else
          basicfuns.set(po, substandordelete_subtree_ntree_h(sutrs(po - 1), sutr, rposli, delp), sutrs)
      new Ntree(ntr.ntreenode, nsutrs, ntr.ntreeval)
    }

  def subst_subtree_ntree[A](ntr : Ntree[A], sutr : Ntree[A], trpth : Treepath) : Ntree[A] =
    basicfuns.orl(() => substandordelete_subtree_ntree_h(ntr, sutr, trpth.thetreepath, false),
                  () => basicfuns.print_error_anyfail(prettyprint.lformat("treepath ~A doesn't match tree ~A", trpth, ntr)))

  def delete_subtree_ntree(ntr : Ntree[Comment], trpth : Treepath) : Ntree[Comment] =
    // Here sutr is Ntree.null_ntree, which is also the result for an empty path.
    basicfuns.orl(() => substandordelete_subtree_ntree_h(ntr, Ntree.null_ntree, trpth.thetreepath, true),
                  () => basicfuns.print_error_anyfail(prettyprint.lformat("treepath ~A doesn't match tree ~A", trpth, ntr)))
}
