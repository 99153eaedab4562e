package kiv.mvmatch

import kiv.proof._

trait FindAndApplyMatchTree
{
  // Restricts mixing to PatTree, which provides apply_patmatch_tree.
  self: PatTree =>

  //Fuehrt ein Pattern auf Seq aus und wendet die erhaltene
  //Substitution auf den Baum an.
  def findAndApplyMatch(conclPattern : PatSeq, conclSeq: Seq, predefMatchers:PatMatch*) : Tree = {
    val subst = conclPattern.patmatch(conclSeq, predefMatchers.toList)
    apply_patmatch_tree(subst)
  }

}
