package kiv.mvmatch

import kiv.proof.{Comment, Seq, Tree, treeconstrs}
import kiv.util.KivType

/**
 * Proof tree patterns, the patterns of rules: a sequent pattern is a leaf, the others have a
 * conclusion and subtrees like the trees of kiv.proof. Applying a match gives the proof tree.
 */
trait PatTree extends KivType with ApplyPPMatchPatTree with FindAndApplyMatchTree {
  def patseqp: Boolean = false
  def patvtreep: Boolean = false
  def patbtreep: Boolean = false
  def patttreep: Boolean = false
  def patconcl: PatSeq
  def patsubtr: List[PatTree]
  /** the premises: the sequents at the leaves, from left to right */
  def patprems: List[PatSeq] = this match {
    case s: PatSeq => List(s)
    case _ => patsubtr.flatMap(_.patprems)
  }

  /** the proof tree the pattern stands for under the substitution */
  def apply_patmatch_tree(subst: List[PatMatch]): Tree
}

case class PatVtree(concl: PatSeq, subtr: List[PatTree], comment: Comment) extends PatTree {
  override def patvtreep = true
  def patconcl: PatSeq = concl
  def patsubtr: List[PatTree] = subtr
  def apply_patmatch_tree(subst: List[PatMatch]): Tree =
    treeconstrs.mkvtree(concl.apply_patmatch(subst), subtr.map(_.apply_patmatch_tree(subst)), comment)
}

case class PatBtree(concl: PatSeq, subtr: List[PatTree], valbtree: (Seq, List[Seq]) => Boolean, comment: Comment) extends PatTree {
  override def patbtreep = true
  def patconcl: PatSeq = concl
  def patsubtr: List[PatTree] = subtr
  def apply_patmatch_tree(subst: List[PatMatch]): Tree =
    treeconstrs.mkbtree(concl.apply_patmatch(subst), subtr.map(_.apply_patmatch_tree(subst)), valbtree, comment)
}

case class PatTtree(concl: PatSeq, subtr: List[PatTree], valttree: PatTree, comment: Comment) extends PatTree {
  override def patttreep = true
  def patconcl: PatSeq = concl
  def patsubtr: List[PatTree] = subtr
  def apply_patmatch_tree(subst: List[PatMatch]): Tree =
    treeconstrs.mkttree(concl.apply_patmatch(subst), subtr.map(_.apply_patmatch_tree(subst)),
      valttree.apply_patmatch_tree(subst), comment)
}

object PatTree {
  /** a rule pattern with conclusion and premises (subtrees) */
  def mkpatvtree(concl: PatSeq, subtr: List[PatTree], comment: Comment): PatTree = PatVtree(concl, subtr, comment)
  /** a basic rule pattern whose side condition valbtree is checked on the instance */
  def mkpatbtree(concl: PatSeq, subtr: List[PatTree], valbtree: (Seq, List[Seq]) => Boolean, comment: Comment): PatTree =
    PatBtree(concl, subtr, valbtree, comment)
  /** a rule pattern validated by the tree pattern valttree, whose conclusion must be concl */
  def mkpatttree(concl: PatSeq, subtr: List[PatTree], valttree: PatTree, comment: Comment): PatTree =
    PatTtree(concl, subtr, valttree, comment)
}
