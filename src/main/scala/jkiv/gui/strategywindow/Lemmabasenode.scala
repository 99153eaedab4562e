/*
 * Presents a lemma base as a Swing tree node that is never a leaf, answering every child query
 * from the fixed childs list and labelling itself with specname.
 */
package jkiv.gui.strategywindow

import kiv.lemmabase._
import javax.swing.tree.TreeNode
import java.util
import java.util.{Collections, ArrayList}

import scala.collection.JavaConversions._

case class Lemmabasenode(lb : Lemmabase,libp : Boolean,override val childs : List[LemmaTreeNode], specname : String) extends LemmaTreeNode {

  override def children() : util.Enumeration[_ <: TreeNode] = {  val templist: ArrayList[LemmaTreeNode] = new ArrayList()
    for (x <- childs) templist.add(x)
    return Collections.enumeration(templist) }

  override def getAllowsChildren() : Boolean = true

  override def getChildAt(childIndex : Int) : TreeNode = childs(childIndex)

  override def getChildCount() : Int = childs.length

  /**
   * indexOf compares with equals, so an equal but distinct child also matches, and a node not in
   * the list yields -1.
   */
  override def getIndex(node : TreeNode) : Int = childs.indexOf(node)

  override def isLeaf() = false
  override def toString() = specname
}
