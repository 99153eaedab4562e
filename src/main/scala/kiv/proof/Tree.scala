package kiv.proof

import kiv.basic.Typeerror
import kiv.command.{PrunetreeTree, ShowseqTree, TreecommentTree}
import kiv.mvmatch.CompApplySubstTree
import kiv.proofreuse.TreestructFctTree
import kiv.simplifier.PlsimplifierTree
import kiv.util.{KivType, RenamingFctTree}

/**
 * A proof tree: a sequent (a leaf, an open premise) or an inner node with a conclusion, subtrees
 * and a comment. The premises of a tree are the sequent leaves from left to right; premno is
 * their number. Vtree nodes are plain rule steps, Btree nodes carry a validation function and
 * Ttree nodes a validation tree (a macro step).
 */
abstract class Tree extends KivType with CompApplySubstTree with TreeFctTree with TreecommentTree with ShowseqTree with kiv.latex.LatexHistoryTree
  with PrunetreeTree with RenamingFctTree with TreestructFctTree with PlsimplifierTree with TreeDisplayTree {
  def seqp: Boolean = false
  def vtreep: Boolean = false
  def btreep: Boolean = false
  def ttreep: Boolean = false

  def concl: Seq
  def subtr: List[Tree]
  def comment: Comment
  def premno: Int

  def valttree: Tree = throw Typeerror(List(simpleClassName + ".valttree undefined"))
  def valbtree: (Seq, List[Seq]) => Boolean = throw Typeerror(List(simpleClassName + ".valbtree undefined"))
  def valtree: Tree = valttree

  /** the open premises, left to right */
  def prems: List[Seq] = subtr.flatMap(_.prems)

  /** the no-th premise (1-based) */
  def prem(no: Int): Seq = {
    if (no < 1 || no > premno)
      throw Typeerror(List(s"premise $no of a tree with $premno premises"))
    prem_h(no, subtr)
  }
  private def prem_h(no: Int, subs: List[Tree]): Seq = {
    val n = subs.head.premno
    if (no <= n) subs.head.prem(no) else prem_h(no - n, subs.tail)
  }

  /** this node with new subtrees (conclusion, comment and validation kept) */
  def with_subtr(newsubtr: List[Tree]): Tree

  /** replaces the no-th premise (1-based) by the tree ref, whose conclusion must be that premise */
  def refine(no: Int, ref: Tree): Tree = {
    if (no < 1 || no > premno)
      throw Typeerror(List(s"refine: premise $no of a tree with $premno premises"))
    with_subtr(refine_h(no, ref, subtr))
  }
  private def refine_h(no: Int, ref: Tree, subs: List[Tree]): List[Tree] = {
    val n = subs.head.premno
    if (no <= n) subs.head.refine(no, ref) :: subs.tail
    else subs.head :: refine_h(no - n, ref, subs.tail)
  }

  /** refines the no-th premise by ref; fails unless the conclusion of ref is that premise */
  def combine(no: Int, ref: Tree): Tree =
    if (no < 1 || no > premno || prem(no) != ref.concl) kiv.util.basicfuns.fail()
    else refine(no, ref)

  /**
   * Refines the premises nos by the trees refs. The premises may hold meta variables: they are
   * matched against the conclusions of the trees, the whole tree is instantiated with the
   * match, and then the premises are refined (the last first, so the numbers stay valid).
   */
  def infer(nos: List[Int], refs: List[Tree]): Tree = {
    val pairs = nos.zip(refs)
    val subst = pairs.foldLeft(List[kiv.mvmatch.Mvmatch]())((m, p) => prem(p._1).matchmv(p._2.concl, m))
    val inst = if (subst.isEmpty) this else apply_mvsubst(subst)
    pairs.sortBy(-_._1).foldLeft(inst)((t, p) => t.refine(p._1, p._2))
  }
}

object Tree {
  def sum_premno(subtr: List[Tree]): Int = (subtr.map(_.premno) foldLeft 0)(_ + _)
}

/** a rule step */
case class Vtree(concl: Seq, subtr: List[Tree], comment: Comment)(var premno: Int) extends Tree {
  override def vtreep: Boolean = true
  def with_subtr(newsubtr: List[Tree]): Tree = Vtree(concl, newsubtr, comment, Tree.sum_premno(newsubtr))
}
/** The premise count is a fourth argument here; the implicit keeps this apply apart from the case class's own after erasure. */
object Vtree {
  def apply(concl: Seq, subtr: List[Tree], comment: Comment, premno: Int)(implicit d: DummyImplicit): Vtree = new Vtree(concl, subtr, comment)(premno)
}

/** a step validated by a function from conclusion and premises */
case class Btree(concl: Seq, subtr: List[Tree], override val valbtree: (Seq, List[Seq]) => Boolean, comment: Comment)(var premno: Int) extends Tree {
  override def btreep: Boolean = true
  def with_subtr(newsubtr: List[Tree]): Tree = Btree(concl, newsubtr, valbtree, comment, Tree.sum_premno(newsubtr))
}
object Btree {
  def apply(concl: Seq, subtr: List[Tree], valbtree: (Seq, List[Seq]) => Boolean, comment: Comment, premno: Int)(implicit d: DummyImplicit): Btree =
    new Btree(concl, subtr, valbtree, comment)(premno)
}

/** a step validated by a proof tree (a macro) */
case class Ttree(concl: Seq, subtr: List[Tree], override val valttree: Tree, comment: Comment)(var premno: Int) extends Tree {
  override def ttreep: Boolean = true
  def with_subtr(newsubtr: List[Tree]): Tree = Ttree(concl, newsubtr, valttree, comment, Tree.sum_premno(newsubtr))
}
object Ttree {
  def apply(concl: Seq, subtr: List[Tree], valttree: Tree, comment: Comment, premno: Int)(implicit d: DummyImplicit): Ttree =
    new Ttree(concl, subtr, valttree, comment)(premno)
}
