package jkiv.gui.tree.treeobjects

import java.awt.{Color, Graphics2D, Image, Rectangle}

import jkiv.GlobalProperties

object Node {
  /** Size of the comment marker next to a node. */
  val commentImageSize = 12

  /** The marker for nodes with a comment, scaled once; null while no image is loaded. */
  private var commentImage: Image = null

  /** Prepares the images nodes are drawn with; called once when the properties are set up. */
  def loadImages(): Unit = {
    val img = GlobalProperties.getLightBulgImg
    commentImage =
      if (img == null) null
      else img.getScaledInstance(commentImageSize, commentImageSize, Image.SCALE_SMOOTH)
  }
}

/**
 * A proof tree node drawn as a circle in the box (x, y, w, h): filled, unless its type is 'c',
 * which is drawn as a ring. A node with a comment gets the comment marker at its upper right.
 */
class Node(var typ: Char, var x: Int, var y: Int, var w: Int, var h: Int, c: Color, ci: Int,
           var comment: String, var nodeNo: Int) extends PaintObject(c, ci) {
  bounds = new Rectangle()
  calculateBounds()

  def initNode(typ: Char, x: Int, y: Int, w: Int, h: Int, color: Color, colorIndex: Int,
               comment: String, nodeNo: Int): Unit = {
    this.typ = typ
    this.x = x
    this.y = y
    this.w = w
    this.h = h
    this.color = color
    this.colorIndex = colorIndex
    this.comment = comment
    this.nodeNo = nodeNo
    calculateBounds()
  }

  def getNodeNo = nodeNo

  def shiftNodeNo(shift: Int): Unit = {
    nodeNo += shift
  }

  def shiftY(yshift: Int): Unit = {
    y += yshift
    bounds.y += yshift
  }

  def hasComment: Boolean = comment != null && comment.trim != ""

  def setComment(comment: String): Unit = {
    this.comment = comment
  }

  def paintComponent(g2d: Graphics2D, showComments: Boolean): Unit = {
    g2d.setColor(color)
    if (typ == 'c') g2d.drawOval(x, y, w, h)
    else g2d.fillOval(x, y, w, h)
    if (showComments && hasComment && Node.commentImage != null)
      g2d.drawImage(Node.commentImage, x + w, y - Node.commentImageSize / 2, null)
  }

  /** to be used in print preview */
  def paintComponent2(g2d: Graphics2D, ratio: Int): Unit = {
    g2d.setColor(color)
    g2d.fillOval(x / ratio, y / ratio, Math.max(1, w / ratio), Math.max(1, h / ratio))
  }

  /** The node's box with room for the comment marker. */
  def calculateBounds(): Unit = {
    bounds.x = x
    bounds.y = y - Node.commentImageSize / 2
    bounds.width = w + Node.commentImageSize
    bounds.height = h + Node.commentImageSize / 2
  }
}
