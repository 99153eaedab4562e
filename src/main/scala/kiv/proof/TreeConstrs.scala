package kiv.proof

import kiv.expr.{Expr, Fl, Fl1}

/**
 * Constructors of sequents and trees for callers that hold the formulas of a sequent as plain
 * lists; the tree constructors are those of treeconstrs.
 */
object TreeConstrs {
  def mkseq(ant: List[Expr], suc: List[Expr]): Seq = Seq(Fl1(ant), Fl1(suc))
  def mkfl1(fmas: List[Expr]): Fl = treeconstrs.mkfl1(fmas)
  def mkvtree(concl: Seq, subtr: List[Tree], comment: Comment): Tree = treeconstrs.mkvtree(concl, subtr, comment)
  def mkbtree(concl: Seq, subtr: List[Tree], valbtree: (Seq, List[Seq]) => Boolean, comment: Comment): Tree =
    treeconstrs.mkbtree(concl, subtr, valbtree, comment)
  def mkttree(concl: Seq, subtr: List[Tree], valttree: Tree, comment: Comment): Tree =
    treeconstrs.mkttree(concl, subtr, valttree, comment)
}
