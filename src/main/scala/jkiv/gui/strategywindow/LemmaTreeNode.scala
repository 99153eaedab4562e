package jkiv.gui.strategywindow

import javax.swing.tree.TreeNode

/**
 * A node of the tree of theorem bases in the strategy window (a lemma base or a spec lemma base
 * with the nodes below it). A node is the parent of the nodes in its childs; it sets itself as
 * their parent when it is built.
 */
trait LemmaTreeNode extends TreeNode {
  def childs: List[LemmaTreeNode]

  private var parentnode: TreeNode = null
  childs.foreach(_.parentnode = this)

  /** the node whose childs hold this node; null for a root */
  override def getParent(): TreeNode = parentnode
}
