package jkiv.gui.tree

import java.awt._
import java.awt.event._
import java.awt.image.BufferedImage
import java.io.File
import java.util
import javax.imageio.ImageIO
import javax.swing._

import jkiv.GlobalProperties
import jkiv.database.Sequent
import jkiv.gui.SeqWindow
import jkiv.gui.strategywindow.StrategyPanel
import jkiv.gui.tree.treeobjects.Text
import jkiv.gui.unitwindow.UnitWindow
import jkiv.gui.util.{JKivPanel, JKivTabbedPane, ProofTreeManager}

object TreePanPanel {

  /**
    * a popup for all nodes
    */
  var treePopup: JPopupMenu = null

  var sequentnod: Boolean = false

  var shiftstatus: Boolean = _

  // the outside surrounding ScrollPane
  // and one without shiftKey
  var jScrollPanewithoutshift: JScrollPane = _

  //and one with ShiftKey
  var jScrollPanewithshift: JScrollPane = _

  private val TreeWindows = new util.Hashtable[Integer, TreePanPanel]()
  /**
    * This window is the topmost (ie current) one.
    */
  private var currentWindow = -1

  /**
    * Sets the current selected proof tree
    * @param nr Theorem number
    */
  def setCurrentWindowNr(nr: Int) {
    // Window number 0 is rejected; -1 means no current tree, and only positive numbers count as
    // proof trees for the strategy panel.
    assert(nr != 0) // 0 is a non-existent tree frame/window ID
    currentWindow = nr
    // inform strat panel about current tree, too
    val sp: StrategyPanel = StrategyPanel.getCurrentPanel()
    if (sp != null) {
      sp.setCurrentTree(nr > 0) // >0 means proof tree (may be opened, or not)
    }
  }

  /**
    * Returns reference to the ith proof frame (may be set invisible, etc.).
    * @param windowID Theorem number
    * @return Theorem frame for the theorem (may be closed)
    */
  def getTreeWindow(windowID: Int): TreePanPanel =
    // The Int key is boxed to Integer; an unknown number yields null, which every caller here must
    // handle.
    TreeWindows.get(windowID)

  /**
    * Returns reference to current proof
    * @return frame of current tree.
    */
  def getCurrentTreeWindow: TreePanPanel =
    getTreeWindow(currentWindow)

  def setTreeWindow(windowID: Int, tree: TreePanPanel) {
    if (tree == null) {
      // if current frame, remove active frame
      if (windowID == currentWindow) {
        // If the closed window was current, the current number is reset to -1 before the entry
        // goes, so the strategy panel is told there is no proof tree.
        setCurrentWindowNr(-1) // current tree now undefined
      }
      TreeWindows.remove(windowID)
    }
    else {
      TreeWindows.put(windowID, tree)
    }
  }

  /**
    * Closes <code>i</code>th proof tree (actually disposes of resources).
    *
    * @param nr Theorem number
    */
  def TreeClose(nr: Int) {
    val tree: TreePanPanel = getTreeWindow(nr)
    if (tree == null) {
      println("TreeClose with nonexisting " + nr)
    }
    else {
      // The panel is unregistered first, so later lookups of this number no longer find it while
      // its dialog and tab are torn down.
      setTreeWindow(nr, null)
      tree match {
        case ptpp: ProofTreePanPanel =>
          ptpp.ndlg.dispose()
          val tabbedpane: JKivTabbedPane = UnitWindow.currentUnitWindow().theUnitPanel.getJKivTabbedPane
          tabbedpane.remove(tree)
          ProofTreeManager.removeProofTree(tree)
        case _ => System.err.println("Closed a non  ProofTreePanPanel??")
      }
    }
  }

  /**
    * Hides <code>nr</code>th proof tree (set invisible, but keep reference).
    * @param nr Theorem number
    */
  def TreeHide(nr: Int) {
    if (getTreeWindow(nr) == null) {
      println("TreeHide with nonexistent" + nr)
    }
    else
      // The exact class is compared, so subclasses of ProofTreePanPanel are left untouched here,
      // unlike the type match in TreeClose.
      if (getTreeWindow(nr).getClass == classOf[ProofTreePanPanel]) {
        if (getTreeWindow(nr).asInstanceOf[ProofTreePanPanel].isTab) {
          UnitWindow.currentUnitWindow().theUnitPanel.getJKivTabbedPane.remove(getTreeWindow(nr))
        }
        else {
          getTreeWindow(nr).asInstanceOf[ProofTreePanPanel].ndlg.setVisible(false)
        }
      }
  }

  /**
    * Opens (re-displays) <code>nr</code>th proof tree.
    * @param nr Theorem number
    */
  def TreeOpen(nr: Int) {
    // asInstanceOf on null gives null, so this is the absence check; a registered panel of another
    // type would throw here.
    if (getTreeWindow(nr).asInstanceOf[ProofTreePanPanel] == null) {
      println("TreeOpen with nonexistent " + nr)
    }
    else {
      if (getTreeWindow(nr).asInstanceOf[ProofTreePanPanel].current) {
        setCurrentWindowNr(nr)
      }
      if (getTreeWindow(nr).getClass == classOf[ProofTreePanPanel]) {
        val ptpPanel = getTreeWindow(nr).asInstanceOf[ProofTreePanPanel]
        if (ptpPanel.isTab) {
          UnitWindow.currentUnitWindow().theUnitPanel.getJKivTabbedPane.addProofTab(ptpPanel.title, getTreeWindow(nr), ptpPanel.title)
        }
        else {
          ptpPanel.ndlg.setVisible(true)
        }
      }
    }
  }

  /**
    * Draws a "flag" (rectangle around node) at (x1,y1), of dimensions w and h.
    * @param nr Theorem number
    * @param x1 absolute x coordinate
    * @param y1 absolute y coordinate
    * @param w width
    * @param h height
    */
  def DrawRectangle(nr: Int, x1: Int, y1: Int, w: Int, h: Int) {
    val tree: TreePanPanel = getTreeWindow(nr)
    tree.setRect(x1, y1, w, h)
    // The view refocuses on the rectangle's centre, e.g. x1=100, w=40 gives x=120.
    tree.treePanel.refocusIfRectOutside(x1 + w / 2, y1 + h / 2)
  }

  /**
    * Removes "flag" (rectangle around node).
    * @param nr Theorem number
    */
  def RemoveRectangle(nr: Int) {
    val tree: TreePanPanel = getTreeWindow(nr)
    tree.removeRect(nr)
  }

  /**
    * Draws str at (x1,y1) with color textColorName.
    * @param id Theorem number
    * @param x1 absolute x coordinate
    * @param y1 absolute y coordinate
    */
  def DrawString(id: Int, x1: Int, y1: Int, textColorName: String, str: String) {
    var tree: TreePanPanel = getTreeWindow(id)
    if (tree == null)
      // An unknown id falls back to the current tree instead of failing.
      tree = getCurrentTreeWindow
    tree.scanvas.addFreeText(x1, y1, str, textColorName)
    tree.scanvas.repaint()
  }

  /**
    * Shows external sequent.
    * @param name Name of window
    * @param treeID number of tree panel
    * @param comment comment (also to be shown)
    * @param seq sequent
    */
  def ShowExtSequent(name: String, treeID: Int, comment: String, seq: Sequent) {
    // getMainInfoWindow only returns a window while this flag is true, so it must be set before
    // the lookup and cleared afterwards.
    sequentnod = true
    val tree: TreePanPanel = getTreeWindow(treeID)
    val seqWindow = tree.getMainInfoWindow
    seqWindow.setTitle(name)
    seqWindow.setComment(comment)
    seqWindow.setSequent(seq)
    seqWindow.pack
    seqWindow.setCenteredLocation
    // An already visible window is hidden and shown again rather than left as it is.
    if (seqWindow.isVisible) {
      seqWindow.setVisible(false)
      seqWindow.setVisible(true)
    }
    else {
      seqWindow.setVisible(true)
    }
    sequentnod = false
  }

  /**
    * Opens new sequent window.
    * @param label label of the window
    * @param treeID number of tree panel
    * @param goalIDx corresponding x-coordinate in tree panel
    * @param goalIDy corresponding y-coordinate in tree panel
    * @param textColorName (named) colour of the goal number drawn in the tree panel
    * @param seq sequent being shown
    */
  def ShowNewSequent(label: String, treeID: Int, goalID: Int, goalIDx: Int, goalIDy: Int, textColorName: String, seq: Sequent) {
    sequentnod = true
    var title = "Info"
    // Only a positive goal number gives a "Goal" title and a number drawn on the canvas; otherwise
    // te stays null.
    if (goalID > 0) {
      title = "Goal " + goalID
    }

    var tree: TreePanPanel = getTreeWindow(treeID)
    if (tree == null)
      tree = getCurrentTreeWindow

    var te: Text = null
    if (goalID > 0) {
      te = tree.scanvas.addFreeText(goalIDx, goalIDy, String.valueOf(goalID), textColorName)
    }
    val seqWindow: SeqWindow = new SeqWindow(tree, title, label, seq, goalIDx, goalIDy, if (goalID > 0) String.valueOf(goalID) else null, te)
    seqWindow.pack
    seqWindow.setCenteredLocation
    seqWindow.setVisible(true)
    tree.addInfoWindow(seqWindow)
    sequentnod = false
  }

  /**
    * Updates status of possible tree node menu entries.
    */
  def setTreeNodeInfo(id: Int, prune: Boolean, swtch: Boolean, replay: Boolean, histo: Boolean,
                      ginfo: Boolean, valid: Boolean, collapsed: Boolean, collapseable: Boolean, hasComment: Boolean, isEditableComment: Boolean) {
    val ptw = getTreeWindow(id).asInstanceOf[ProofTreePanPanel]
    if (ptw != null) {
      val ptp = ptw.treePanel.asInstanceOf[ProofTreePanel]
      ptp.setEnabledTreeMenus(prune, swtch, replay, histo, ginfo, valid, collapsed, collapseable, hasComment, isEditableComment)
      ptw.enableTreeMenusForNode
    }
  }

  def RenameWindow(id: Int, newTitle: String) {
    val ptw = getTreeWindow(id)
    ptw match {
      // Keep status follows the title prefix, e.g. "(kept) lemma" gives true and "lemma" gives
      // false.
      case p: ProofTreePanPanel => p.setKeep(newTitle.startsWith("(kept)"))
      case _ =>
    }
  }

  /**
    * Export tree in PNG format.
    * @param id instance id
    * @param path filesystem path of exported PNG
    */
  def ExportTree(id: Int, path: String) {
    val writers = ImageIO.getImageWritersByFormatName("png")
    val writer = writers.next
    val f = new File(path)
    var ios: javax.imageio.stream.ImageOutputStream = null

    try {
      ios = ImageIO.createImageOutputStream(f)
      writer.setOutput(ios)

      val window = getTreeWindow(id)
      val tree = window.getTreePanel.scanvas

      // The image matches the canvas size in pixels and has no alpha channel.
      val bi = new BufferedImage(tree.getWidth, tree.getHeight, BufferedImage.TYPE_INT_RGB)
      val g = bi.getGraphics
      // The clip covers the whole canvas, so all of the tree is painted, not just the visible
      // part.
      g.setClip(0, 0, tree.getWidth, tree.getHeight)
      tree.paintComponent(g)
      writer.write(bi)
    }
    catch {
      case e: java.io.IOException => e.printStackTrace()
      case e: Exception => e.printStackTrace()
    }
    finally {
      if (ios != null) {
        try ios.close()
        catch {
          case e: java.io.IOException => e.printStackTrace()
        }
      }
      writer.dispose()
    }
  }
}

/**
  * A container class for a whole tree panel, including a TreePanel.
  */
abstract class TreePanPanel(title: String, var id: Int, width: Int, height: Int, sw: Int) extends JKivPanel {

  /**
   * scanvas must be built first because makeTreePanel receives it; overrides of makeTreePanel run
   * before subclass fields are initialised and must not rely on them.
   */
  val scanvas: TreeCanvas = new TreeCanvas(width, height, sw, this)
  val treePanel: TreePanel = makeTreePanel(scanvas, id)
  private var twin: TreeOutlookWindow = null

  var lx: Int = _ // last coordinate in tree where cursor was
  var ly: Int = _

  private var mainInfoWindow: SeqWindow = _
  private var mainInfoWindowsc: SeqWindow = _
  val infoWindows: util.List[SeqWindow] = new util.ArrayList[SeqWindow]

  val ob = new JButton(new ImageIcon(GlobalProperties.zoomimg))

  setLayout(new BorderLayout(0, 0))
  add(treePanel, "Center")
  treePanel.setCornerButton(ob)

  def setViewPosition(p: Point) {
    treePanel.setViewPosition(p)
  }

  def setView(r: Rectangle) {
    treePanel.setView(r)
  }

  def getTreeCanvas: TreeCanvas =
    scanvas

  def getTreePanel: TreePanel =
    treePanel

  def existsMainInfoWindow: Boolean =
    mainInfoWindow != null

  def existsMainInfoWindowsc: Boolean =
    mainInfoWindowsc != null

  // only yields a window while a sequent is being shown
  def getMainInfoWindow: SeqWindow = {
    var mainwindow: SeqWindow = null
    if (TreePanPanel.sequentnod) {
      // The main info window is created lazily, once per panel, and marked as main.
      if (mainInfoWindow == null) {
        mainInfoWindow = constructInfoWindow
        mainInfoWindow.setIsMain(true)
      }
      mainwindow = mainInfoWindow
    }
    mainwindow
  }

  def constructInfoWindow: SeqWindow

  def addInfoWindow(win: SeqWindow) {
    infoWindows.add(win)
  }

  def getInfoWindows: util.List[SeqWindow] = {
    infoWindows
  }

  def removeInfoWindow(win: SeqWindow) {
    // The main window only drops its reference; other windows are taken out of the list.
    if (mainInfoWindow == win) mainInfoWindow = null else infoWindows.remove(win)
  }

  def removeInfoWindowsc(win: SeqWindow) {
    if (mainInfoWindowsc == win) mainInfoWindowsc = null else infoWindows.remove(win)
  }

  def removeFreeText(toRemove: Text) {
    scanvas.removeFreeText(toRemove)
  }

  def enableTreeMenus()

  def setRect(x: Int, y: Int, w: Int, h: Int) {
    scanvas.setRect(x, y, w, h)
    // Menu states depend on the marked rectangle, so they are refreshed after each change.
    enableTreeMenus()
  }

  private def removeRect(nr: Int) {
    scanvas.removeRect(nr)
    enableTreeMenus()
  }

  def treePanelRefocusIfRectOutside(x: Int, y: Int) {
    treePanel.refocusIfRectOutside(x, y)
  }

  def makeTreePanel(canvas: TreeCanvas, panelId: Int): TreePanel

  // initialise the tree panel

  /**
    * "zoom" button on treePanel: opens the tree outlook window (birds eye view)
    */
  ob.addActionListener(new AbstractAction {
    def actionPerformed(e: ActionEvent) {

      val butt: JButton = e.getSource.asInstanceOf[JButton]

      // get position of zoom button
      val p: Point = butt.getLocationOnScreen

      // create tree outlook window if non existing
      if (twin == null) {
        twin = new TreeOutlookWindow(TreePanPanel.this)
        TreePanPanel.this.addComponentListener(twin)
        twin.setCanvasSize(scanvas.getTreeSize)
      }

      // The visible area is converted back to unscaled canvas coordinates before being shown.
      twin.show(p, TreePanPanel.this.scanvas.unscale(TreePanPanel.this.treePanel.getVisibleArea))
    }
  })

  class MenuAction(private var prefix: String) extends ActionListener {

    def actionPerformed(e: ActionEvent) {
      // id is a var, so the value current at click time is sent, not the one at construction.
      TreeCallback.answerTreePrefixId(prefix, id)
    }
  }

}
