/*
 * Generic tree holding a node value, subtrees and a validation, with fixed PTTree answers.
 */
package kiv.proof

import kiv.util._
import kiv.gui.PTTree

case class Ntree[T](ntreenode: T, ntreesubs: List[Ntree[T]], ntreeval: Validation[T]) extends KivType with PTTree {
  /**
   * True only when there are no subtrees.
   */
  def seqp = ntreesubs == List()
  def subtr = ntreesubs
  def comment: Comment = Text("")
  def concl = this
  def premno = 0
  def valtree: Tree = null
}

object Ntree {
  def null_ntree: Ntree[Comment] = Ntree(Text(""), List(), Novalidation)
}
