package jkiv.gui.tree

import java.awt.Point

class ProofTreePanel (canvas:TreeCanvas, id:Int) extends TreePanel(canvas, id){
  @scala.beans.BeanProperty var prune		/* true, if tree can be pruned 				*/: Boolean = false
  @scala.beans.BeanProperty var swtch		/* true, if tree can be switched				*/: Boolean = false
  @scala.beans.BeanProperty var replay		/* true, if tree can be replayed				*/: Boolean = false
  @scala.beans.BeanProperty var histo		/* true, if tree history can be reestablished	 	*/: Boolean = false
  @scala.beans.BeanProperty var ginfo  		/* true, if tree ginfo digest exists				*/: Boolean = false
  @scala.beans.BeanProperty var valid		/* true, if not any decision in sequentex-process		*/: Boolean = false
  @scala.beans.BeanProperty var collapsed	/* true, if the tree is collapsed				*/: Boolean = false
  @scala.beans.BeanProperty var collapseable/* true, if "Collapse Subtree" has been called			*/: Boolean = false
  @scala.beans.BeanProperty var kept               /* true, if tree is kept					*/: Boolean = false
  var hasComment		/* true, if current node has a comment				*/: Boolean = false
  var isEditableComment	/* true, if current Comment is editable			*/: Boolean = false

  /**
   * Stays at the origin until setDimension runs, so readjustViewRect alone scrolls to the top
   * left.
   */
  private val newPos = new Point(0, 0)

  def setEnabledTreeMenus(prune: Boolean, swtch: Boolean, replay: Boolean,
                          histo: Boolean, ginfo: Boolean, valid: Boolean, collapsed: Boolean, collapseable: Boolean, hasComment: Boolean, isEditableComment: Boolean) {
    this.prune = prune
    this.swtch = swtch
    this.replay = replay
    this.histo = histo
    this.ginfo = ginfo
    this.valid = valid
    this.collapsed = collapsed
    this.collapseable = collapseable
    this.hasComment = hasComment
    this.isEditableComment = isEditableComment
  }

  /**
   * Determines dimension of canvas and sets according variables.
   *
   * Saves the current view position of the scroll pane and sets
   * new view rectangle for panel after changing size of canvas.
   */
  override def setDimension(width: Int, height: Int) {
    // The height is read before super.setDimension resizes the canvas; afterwards the change would
    // be zero. Both heights are unscaled, like the view position kept below.
    val heightChange = height - scanvas.unscale(scanvas.getHeight)
    val viewRect = scanvas.unscale(scrollCanvas.getViewport.getViewRect)
    // Shifting by the height change keeps the view's distance to the bottom edge, e.g. height 400
    // to 500 moves y from 120 to 220.
    val y = viewRect.y + heightChange
    newPos.x = viewRect.x
    newPos.y = y
    super.setDimension(width, height)
  }

  /**
   * Adjusts viewing rectangle of panel according to new dimension changed by [[setDimension]].
   */
  override def readjustViewRect() {
    super.readjustViewRect
    // Applied after the superclass adjustment so the position saved in setDimension wins; it is
    // scaled with the zoom that adjustment leaves.
    setViewPosition(newPos)
  }

}
