/*
 * Presents a specification lemma base as a Swing tree node that is never a leaf, answering child
 * queries from childs and labelling itself with the base's speclemmabasespec.
 */
package jkiv.gui.strategywindow

import kiv.lemmabase._
import javax.swing.tree.TreeNode
import java.util
import java.util.{Collections, ArrayList}

import scala.collection.JavaConversions._

case class SpecLemmabasenode(spb : Speclemmabase,libp : Boolean,override val childs : List[LemmaTreeNode]) extends LemmaTreeNode {

  /**
   * Copies childs into a fresh ArrayList on every call because Collections.enumeration needs a
   * Java collection, so each enumeration keeps list order.
   */
  override def children() : util.Enumeration[_ <: TreeNode] = {  val templist: ArrayList[LemmaTreeNode] = new ArrayList()
    for (x <- childs) templist.add(x)
    return Collections.enumeration(templist) }

  override def getAllowsChildren() : Boolean = true

  override def getChildAt(childIndex : Int) : TreeNode = childs(childIndex)

  override def getChildCount() : Int = childs.length

  override def getIndex(node : TreeNode) : Int = childs.indexOf(node)

  override def isLeaf() = false
  override def toString() = spb.speclemmabasespec
}
