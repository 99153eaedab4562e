/*
 * Builds the Swing panel that shows a proof tree with its own toolbar: an "Operations" label that
 * opens a popup of proof commands, an optional "Close Tab" label, and a zoom slider. It puts
 * itself either into the unit window's tabbed pane or into a separate FDialog. Menu items, key
 * shortcuts and the right-click node popup mostly forward the chosen action to TreeCallback or
 * MenuAction under this panel's id. Two shared pieces of state link the listeners. The hover timer
 * together with mPoint opens a node's comment after the mouse rests on it. The triggered flag
 * keeps the slider and the canvas zoom from feeding each other. The enabled state of the
 * Operations items is recomputed by enableTreeMenus and enableTreeMenusForNode, and showTreePopup
 * copies that state into each freshly built node popup.
 */
package jkiv.gui.tree

import javax.swing._
import event.{ChangeEvent, ChangeListener}
import java.awt._
import event._

import jkiv.{KIVSystem, GlobalProperties}
import jkiv.gui.SeqWindow
import jkiv.gui.tree.treeobjects.Node
import jkiv.gui.unitwindow.UnitWindow
import jkiv.gui.util._
import TreePanPanel.MenuAction

/**
 * The class ProofTreePanPanel implements the extended tree panel for proof trees.
 * It can be used as a tab.
 * @param title The title of the tree.
 * @param initialId The id assigned to the window.
 * @param closed Set if the tree is already closed.
 */
class ProofTreePanPanel(var title:String,
    initialId:Int,
    var current:Boolean,
    closed:Boolean,
    width:Int, height:Int, sw:Int) extends TreePanPanel(title,initialId,width,height,sw) with ActionListener
    with ZoomListener {
  /**
   * A plain label used as a button: the mouse listener added in the constructor body opens
   * treemenu when it is clicked.
   */
  private val operationsbutton = new JKivLabel("Operations")
  /**
   * Number of scrollbar units moved per mouse-wheel event when Ctrl is not held; the wheel
   * listener uses it as a fixed step regardless of how far the wheel turned.
   */
  private val mouseWheelSpeed = GlobalProperties.getSpecialProp("TreeWindow.MouseWheelSpeed")
  /* Timer used to follow the mouse. */
  val timer = new Timer(ProofTreePanPanel.TIMER_DELAY,this)
  /**
   * Holds the zoom label and slider at the east side of the menu bar; showZoomStuff hides it when
   * the slider is moved into treemenu.
   */
  private var sliderPanel = new JKivPanel

  //Close button if we're in a tab
  private var closetab : JKivLabel = _
  //The unit this tree stems from.
  var unit = KIVSystem.database.getCurrentUnit

  /* indicates whether the window is part of the proof tab */
  val isTab = GlobalProperties.getBoolProp("ProofTreeWindow.asTab")

  /**
   * Set only when the panel is not shown as a tab; it stays null in tab mode.
   */
  var ndlg:FDialog = null

  /* the mouse point (where it was at the last time) */
  private var mPoint:Point = null

  /* the comment dialog */
  private var commentDialog:CommentWindow = null

  /* the listener currently attached to menu_comment */
  private var commentListener:ActionListener = null

  /**
   * Starts selected. Its listener both switches comment marking on the canvas and starts or stops
   * the hover timer, so hover popups only occur while comments are marked.
   */
  private val markComments = new JKivCheckBoxMenuItem("Mark Comments",true)

  // ----------------------------------
  // Operations Popupmenu
  // ----------------------------------
  /* Operations */
  private val treemenu = new JPopupMenu("Operations")

  /**
   * Each of these items is public so other code can enable, disable or query them; the keyTyped
   * shortcuts also check their enabled state before acting.
   */
  val menu_prune:JMenuItem = new JKivMenuItem("Prune Tree")
  val menu_sprunev:JMenuItem = new JKivMenuItem("Save-Prune-ViewOld")
  val menu_export:JMenuItem = new JKivMenuItem("Export Tree")
  val menu_switch:JMenuItem = new JKivMenuItem("Switch Goal")
  val menu_replay:JMenuItem = new JKivMenuItem("Replay")
  val menu_insert:JMenuItem = new JKivMenuItem("Insert as Proof Lemma")
  val menu_applyVD:JMenuItem = new JKivMenuItem("Apply VD Induction");
  val menu_show_cross:JMenuItem = new JKivCheckBoxMenuItem("Show cross lemma lines",true);
  val menu_history:JMenuItem = new JKivMenuItem("Show History");
  val menu_ginfo:JMenuItem = new JKivMenuItem("Show Goalinfo");
  val menu_save_seq:JMenuItem = new JKivMenuItem("Save Sequent (as kiv-object)");
  val menu_tracking:JMenuItem = new JKivCheckBoxMenuItem("Track Current Goal",
      GlobalProperties.getBoolProp("TreeWindow.WindowTracking"));
  val menu_autozoom:JMenuItem = new JKivCheckBoxMenuItem("Auto Zoom",
      GlobalProperties.getBoolProp("TreeWindow.AutoZoom"));
  val menu_make_lemma:JMenuItem = new JKivMenuItem("Make Lemma");
  val menu_validation:JMenuItem = new JKivMenuItem("Show Validation");
  val menu_print_seq:JMenuItem = new JKivMenuItem("Save Sequent (pretty printed)");
  val menu_save_tree:JMenuItem = new JKivMenuItem("Save Tree (as kiv-object)");
  val menu_continue:JMenuItem = new JKivMenuItem("Continue")
  /**
   * Starts checked when the tree title begins with "(kept", so a reopened kept tree shows its
   * state.
   */
  val menu_keep:JMenuItem = new JKivCheckBoxMenuItem("Keep Tree",title.startsWith("(kept"))
  val menu_collapse:JMenuItem = new JKivMenuItem("Collapse subtree")
  val menu_comment:JMenuItem = new JKivMenuItem("Create/Show Comment")
  val menu_zoomIn:JMenuItem = new JKivMenuItem("Zoom In (+10%)")
  val menu_zoomOut:JMenuItem = new JKivMenuItem("Zoom Out (-10%)")
  /**
   * Zoom slider. It lives either in sliderPanel or in treemenu, never both, and sliderInMenu
   * records which.
   */
  private val slider = new JKivSliderMenuItem
  private var triggered = false // if triggered don't fire change events
  private val sliderLabel = new JKivLabel("Zoom (%): ")

  /**
   * Creates an standard treepanel for the canvas.
   * @param canvas The canvas for the panel.
   * @param id The id of the panel.
   * @return The treepanel.
   */
  def makeTreePanel(canvas:TreeCanvas,id:Int):TreePanel = new ProofTreePanel(canvas,id)

  /**
   * Moves the zoom slider between the menubar and the operations menu.
   * This looks in the current properties, so they should be set properly.
   * @param width The width of the component on that the tree is drawn.
   */
  private def showZoomStuff(width:Int){
    // An invisible panel keeps its current layout; the resize listener calls this again once the
    // panel has a real width.
    if(!this.isVisible())return
    var showZoomStuff = false

    // In tab mode the slider always stays in the menu bar. Otherwise it needs a width of at least
    // 350: for example, a 300 pixel wide dialog moves it into the Operations popup, and 350 or
    // more brings it back.
    showZoomStuff = if(GlobalProperties.getBoolProp("ProofTreeWindow.asTab")) true else (width >= 350)

    if(showZoomStuff){
      // Only acts on an actual change of place, so repeated resize events do not re-add the
      // slider.
      if(sliderInMenu){
        sliderLabel.setBackground("TreeWindow.MenuBar.BG")
        slider.setBackground("TreeWindow.MenuBar.BG")
        treemenu.remove(slider)
        sliderPanel.add(slider)
        sliderInMenu=false
        sliderPanel.setVisible(true)
      }
    } else {
      if(!sliderInMenu){
        sliderPanel.setVisible(false)
        sliderPanel.remove(slider)
        // Clears the menu bar colour so the slider takes the popup menu's default background.
        slider.setBackground(null:String)
        // Inserts before the last three popup entries. With the menu built in this constructor
        // those are Zoom Out, the separator and Quit, so the slider lands between Zoom In and Zoom
        // Out. If there are two components, max(-1, 2-3) gives -1, which appends.
        treemenu.add(slider,Math.max(-1,treemenu.getComponentCount-3))
        sliderInMenu=true
      }
    }
  }
  /**
   * Indicates whether the slider is currently in the operations menu.
   */
  private var sliderInMenu = false
  /**
   * Left half of the menu bar: the Operations label, separators and, in tab mode, the Close Tab
   * label.
   */
  val toolbar = new JKivToolBar

  toolbar.setFloatable(false)
  toolbar.setBackground("TreeWindow.MenuBar.BG")
  toolbar.add(operationsbutton)
  operationsbutton.setToolTipText("Operations Popupmenu")
  operationsbutton.setFont("Menu")
  operationsbutton.addMouseListener(new MouseAdapter(){ override def mouseClicked(me:MouseEvent){showOperationsPopMenu()} } )
  toolbar.addSeparator();
  // Close Tab is created only in tab mode, so closetab stays null otherwise; the later key and
  // wheel wiring for closetab is guarded by isTab, which reads the same property.
  if(GlobalProperties.getBoolProp("ProofTreeWindow.asTab")) {
    closetab = new JKivLabel("Close Tab")
    toolbar.add(closetab)
    closetab.setToolTipText("Close this Tab/Window")
    closetab.setFont("Menu")
    closetab.addMouseListener(new MouseAdapter(){ override def mouseClicked(me:MouseEvent){TreeCallback.answerQuitId(id)} } )
    toolbar.addSeparator();
  }
  val menupanel = new JKivPanel
  menupanel.setLayout(new BorderLayout())
  menupanel.add(toolbar,java.awt.BorderLayout.WEST)
  menupanel.setBackground("TreeWindow.MenuBar.BG")

  // Passes the constructor flags to the tree panel, which enableTreeMenus and
  // enableTreeMenusForNode read later.
  treePanel.current = current
  treePanel.closed = closed

  treemenu.setFont(null)
  treemenu.setBackground(null)
  // One-shot timer: each restart schedules a single actionPerformed call TIMER_DELAY ms after the
  // last mouse move, i.e. a hover check rather than polling.
  timer.setRepeats(false)
  timer.stop()

  //slider menu
  slider.setMinimum(0)
  // The slider value is the zoom in percent, 0 to 100, matching scanvas.getPercentZoom used in
  // zoomChanged.
  slider.setMaximum(100)
  slider.setBackground("TreeWindow.MenuBar.BG")
  slider.setPaintTrack(true)
  slider.setMaximumSize(ProofTreePanPanel.sliderDim)
  slider.addChangeListener(new ChangeListener(){
    override def stateChanged(e : ChangeEvent){
      // Skips the canvas update while zoomChanged itself is setting the slider. Otherwise the
      // canvas would change the slider, and the slider would write the same zoom back to the
      // canvas.
      if(!triggered){
        scanvas.setZoomPercent(slider.getValue)
      }
    }
  })

  sliderLabel.setFont("Menu")
  sliderLabel.setBackground("TreeWindow.MenuBar.BG")
  sliderPanel.setBackground("TreeWindow.MenuBar.BG")

  // Registers this panel so zoomChanged keeps the slider and the Zoom In/Out items in sync with
  // any zoom done on the canvas.
  scanvas.addZoomListener(this)
  sliderPanel.add(sliderLabel)
  sliderPanel.add(slider)
  menupanel.add(sliderPanel,java.awt.BorderLayout.EAST)

  /**
   * Scratch variable reused for the menu items that need no field of their own (Mark Rules, Mark
   * Simprules, Print Tree, Quit).
   */
  var mi:JMenuItem = null

  /**
   * Gives the anonymous listener classes below a reference to the panel itself.
   */
  def self:ProofTreePanPanel = this

  menu_continue.setToolTipText("The System is waiting for... tell "
      + "the system to continue with its calculations.")
  menu_continue.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C,ActionEvent.CTRL_MASK))
  menu_continue.addActionListener(new ActionListener(){
    def actionPerformed(e : ActionEvent){
     // Disables itself before forwarding, so the same Continue request cannot be sent twice from
     // this item while it waits.
     menu_continue.setEnabled(false)
      TreeCallback.answerContinueId(id)
    }
  })
  treemenu.add(menu_continue)

  menu_prune.setToolTipText("Prunes the proof tree at the marked node.")
  menu_sprunev.setToolTipText("Saves the proof, prunes it, and displays "
      + "the saved proof in an extra window.")
  menu_prune.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P,ActionEvent.CTRL_MASK))
  menu_sprunev.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O,ActionEvent.CTRL_MASK))
  // MenuAction receives the item's text, so changing the label text also changes the command that
  // is dispatched.
  menu_prune.addActionListener(new MenuAction(menu_prune.getText()))
  menu_sprunev.addActionListener(new MenuAction(menu_sprunev.getText()))
  treemenu.add(menu_prune)

  menu_switch.setToolTipText("Switch current goal to selected goal.")
  menu_switch.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_G,ActionEvent.CTRL_MASK))
  menu_switch.addActionListener(new MenuAction(menu_switch.getText()))
  treemenu.add(menu_switch)

  menu_replay.setToolTipText("Replay subproof from marked node.")
  menu_replay.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R,ActionEvent.CTRL_MASK))
  menu_replay.addActionListener(new MenuAction(menu_replay.getText()))
  treemenu.add(menu_replay)

  // Save-Prune-ViewOld is configured together with Prune above but is placed after Replay in the
  // menu.
  treemenu.add(menu_sprunev)
  treemenu.addSeparator()

  menu_insert.setToolTipText("Insert the conclusio of the marked node as a lemma.")
  menu_insert.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_L,ActionEvent.CTRL_MASK))
  menu_insert.addActionListener(new MenuAction(menu_insert.getText()))
  treemenu.add(menu_insert);

  menu_applyVD.setToolTipText("Apply the marked node's VD Induction hypothesis.")
  menu_applyVD.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V,ActionEvent.CTRL_MASK))
  menu_applyVD.addActionListener(new MenuAction(menu_applyVD.getText()))
  treemenu.add(menu_applyVD)
  menu_make_lemma.setToolTipText("Make lemma based on the marked node (and apply it).")
  menu_make_lemma.addActionListener(new MenuAction(menu_make_lemma.getText()))
  treemenu.add(menu_make_lemma);
  treemenu.addSeparator();
  menu_history.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_H,ActionEvent.CTRL_MASK))
  menu_history.addActionListener(new MenuAction(menu_history.getText()))
  treemenu.add(menu_history)
  menu_ginfo.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I,ActionEvent.CTRL_MASK))
  menu_ginfo.addActionListener(new MenuAction(menu_ginfo.getText()))
  treemenu.add(menu_ginfo)
  mi  = new JKivMenuItem("Mark Rules")
  mi.addActionListener(new MenuAction(mi.getText()))
  mi.setToolTipText("Marks rule applications in the tree with '*'.")
  treemenu.add(mi)
  mi  = new JKivMenuItem("Mark Simprules")
  mi.addActionListener(new MenuAction(mi.getText()))
  mi.setToolTipText("Marks simplifier rule applications in the tree with '!!'.")
  treemenu.add(mi)
  markComments.addActionListener(new ActionListener(){
    def actionPerformed(e:ActionEvent){
      val isSel = markComments.isSelected()
      scanvas.setCommentsMarked(isSel)
      if(isSel){
        // Restarting the timer here lets a hover check fire without waiting for the next mouse
        // move.
        timer.start()
      } else
        timer.stop()
      repaint()
    }
  })
  markComments.setToolTipText("Marks nodes that have a comment attached to them with an '!'.")
  treemenu.add(markComments)
  // Here the command string passed to MenuAction differs from the item text, unlike the items
  // above.
  menu_validation.addActionListener(new MenuAction("Validation"))
  menu_validation.setToolTipText("Shows a validation tree (if one exists).")
  treemenu.add(menu_validation);
  treemenu.addSeparator()
  menu_collapse.addActionListener(new MenuAction("Collapse"))
  menu_collapse.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X,ActionEvent.CTRL_MASK))
  menu_collapse.setToolTipText("Collapse/expand a subtree to a single node.")
  treemenu.add(menu_collapse)
  treemenu.addSeparator()
  menu_print_seq.addActionListener(new MenuAction("Print Sequent"))
  treemenu.add(menu_print_seq);
  menu_save_seq.addActionListener(new MenuAction("Save Sequent"))
  treemenu.add(menu_save_seq);
  menu_save_tree.addActionListener(new MenuAction("Save"))
  treemenu.add(menu_save_tree)
  mi = new JKivMenuItem("Print Tree")
  mi.addActionListener(new ActionListener(){
    // Prints the canvas directly through PrintUtilities instead of going through TreeCallback.
    def actionPerformed(e:ActionEvent){jkiv.gui.util.PrintUtilities.printComponent(scanvas)}
  })
  treemenu.add(mi)
  menu_export.setToolTipText("Exports the tree as .png and generates an xml-representation");
  menu_export.addActionListener(new MenuAction(menu_export.getText()));
  treemenu.add(menu_export)
  treemenu.addSeparator()
  menu_keep.addActionListener(new ActionListener(){
    def actionPerformed(e:ActionEvent){
      // Sends the new checkbox state and the tree id to TreeCallback; setKeep is the method that
      // applies a keep state to this panel's menus.
      TreeCallback.answerTreeSelId(menu_keep.isSelected,id)
    }
  })
  menu_keep.setToolTipText("If checked the tree will not be closed when the proof is closed.")
  treemenu.add(menu_keep)
  menu_show_cross.setToolTipText("If checked crossing lines (insert proof lemma, apply VD induction) are drawn completely.")
  menu_show_cross.addActionListener(new ActionListener(){
    def actionPerformed(e:ActionEvent){
      scanvas.setShowCrossing(menu_show_cross.isSelected)
    }
  })
  treemenu.add(menu_show_cross)
  menu_tracking.setToolTipText("If checked the tree will be focused on the current goal when redrawn.")
  menu_tracking.addActionListener(new ActionListener(){
    def actionPerformed(e:ActionEvent){
      // Tracking and autozoom are settings of the tree panel; their initial checkbox values come
      // from the TreeWindow properties.
      treePanel.setTracking(menu_tracking.isSelected)
    }
  })
  treemenu.add(menu_tracking)
  menu_autozoom.setToolTipText("If checked the tree will be zoomed (out) if it grows too large.")
  menu_autozoom.addActionListener(new ActionListener(){
    def actionPerformed(e:ActionEvent){
      treePanel.setAutozoom(menu_autozoom.isSelected)
    }
  })
  treemenu.add(menu_autozoom)
  // Plain '+' and '-' keystrokes, with no modifier; keyTyped handles the same characters on the
  // canvas.
  menu_zoomIn.setAccelerator(KeyStroke.getKeyStroke('+'))
  menu_zoomIn.addActionListener(new ActionListener(){
    def actionPerformed(e:ActionEvent){
      scanvas.zoomIn()
    }
  })
  treemenu.add(menu_zoomIn)
  menu_zoomOut.setAccelerator(KeyStroke.getKeyStroke('-'))
  menu_zoomOut.addActionListener(new ActionListener(){
    def actionPerformed(e:ActionEvent){
      scanvas.zoomOut()
    }
  })
  treemenu.add(menu_zoomOut);
  treemenu.addSeparator();
  mi = new JKivMenuItem("Quit")
  mi.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q,ActionEvent.CTRL_MASK))
  mi.addActionListener(new MenuAction(mi.getText()))
  treemenu.add(mi)

  //Put together
  this.add(menupanel,java.awt.BorderLayout.NORTH)

  //the treepanel's mouse listener
  val tmc = new MouseAdapter () {
    // Handles every mouse press on the canvas. A press first closes an open node popup, then is
    // offered to the canvas as a selection, and finally closes a comment dialog the click missed.
    override def mousePressed(e:java.awt.event.MouseEvent) : Unit = {
      var ex:Int = e.getX()
      var ey:Int = e.getY()
      // Keeps only the mouse-button bits of the modifiers; a press without any of the three
      // buttons is ignored.
      val mouseButton = e.getModifiers() & (InputEvent.BUTTON1_MASK
              | InputEvent.BUTTON2_MASK | InputEvent.BUTTON3_MASK)
      if(mouseButton == 0)return
      // A press while the node popup is open only dismisses that popup and does nothing else.
      if(TreePanPanel.treePopup != null && TreePanPanel.treePopup.isVisible()){
        TreePanPanel.treePopup.setVisible(false)
        return
      }
      // A left click is first offered to scanvas.mouseClickAt, with Ctrl as a flag. Only if that
      // returns false, or for a middle or right button, does handleMouseClick get the press with
      // its button mask, Shift state and coordinates.
      if(mouseButton != InputEvent.BUTTON1_MASK || !scanvas.mouseClickAt(e.getPoint(),e.isControlDown(),self)) //self = this
        scanvas.handleMouseClick(id,mouseButton,e.isShiftDown(),ex,ey)
      // Closes the comment dialog when the click, converted to a screen point by
      // mousePointToAbsolutePoint, is not inside it.
      if(commentDialog != null && !commentDialog.contains(mousePointToAbsolutePoint(e.getPoint()))){
        commentDialog.close()
      }
    }
  }
  scanvas.addMouseListener(tmc)
  //the treepanel's mousemotion listener
  val mml = new MouseMotionAdapter(){
    override def mouseMoved(event: MouseEvent) : Unit = {
      // Moving the mouse closes a read-only comment dialog. A dialog in edit mode stays open so
      // typing is not lost.
      if(commentDialog != null && !commentDialog.edit){
        commentDialog.close()
      }
      // While a dialog is open no hover point is recorded. Otherwise the last position is stored
      // and the one-shot timer restarts, so actionPerformed only runs after the mouse rests for
      // TIMER_DELAY ms.
      if(commentDialog == null){
        mPoint = event.getPoint()
        timer.restart()
      }
    }
  }
  scanvas.addMouseMotionListener(mml)
  scanvas.addFocusListener(new FocusListener(){
    // Stopping the timer on focus loss keeps a hover comment from popping up over another window.
    override def focusGained(e : FocusEvent){if(timer != null) timer.restart()}
    override def focusLost(e : FocusEvent){if(timer != null) timer.stop()}
  })
  //the treepanel's and others mousewheel listener
  val mwl = new MouseWheelListener(){
    override def mouseWheelMoved(e : MouseWheelEvent){
      if(e.isControlDown()){
        // Ctrl plus wheel zooms: rotating up (negative rotation) zooms in, any other value zooms
        // out.
        if(e.getWheelRotation()< 0) scanvas.zoomIn() else scanvas.zoomOut()
      } else {
        val oldValue = self.treePanel.scrollCanvas.getVerticalScrollBar.getValue()
        var amount = mouseWheelSpeed
        if(e.getWheelRotation()< 0) amount = -amount
        // Example: with mouseWheelSpeed 20 and the scrollbar at 100, one upward notch sets it to
        // 80 and one downward notch to 120. JScrollBar keeps the value inside its range.
        self.treePanel.scrollCanvas.getVerticalScrollBar.setValue(oldValue+amount)
      }
    }
  }
  //the treepanel's key listener
  val kl = new KeyAdapter(){
    override def keyPressed(e : KeyEvent){
      // Key handling needs a marked node rectangle on the canvas; without one, both the arrow keys
      // and the comment-edit key are ignored.
      if(!scanvas.hasRect()) return
      // showSeq is true only when a main info window exists and is visible; the move callbacks
      // receive it so they know whether the sequent view is open.
      val showSeq = existsMainInfoWindow() && existsMainInfoWindowsc() && getMainInfoWindow().isVisible()
      val show = if(showSeq) "\"yes\"" else "\"no\""
      var c = e.getKeyCode()
      c match {
      case KeyEvent.VK_LEFT =>
        // Arrow keys move the marked rectangle through TreeCallback and are consumed so the
        // enclosing scroll pane does not also scroll.
        TreeCallback.answerMoverectleft(id,showSeq)
        e.consume()
      case KeyEvent.VK_RIGHT =>
        TreeCallback.answerMoverectright(id,showSeq)
        e.consume()
      case KeyEvent.VK_UP =>
        TreeCallback.answerMoverectup(id,showSeq)
        e.consume()
      case KeyEvent.VK_DOWN =>
        TreeCallback.answerMoverectdown(id,showSeq)
        e.consume()
      case other =>
      }

      // Maps the key's text through the configured key bindings. The bound function
      // "key.CommentWindow.EnableEdit" switches an open comment dialog into edit mode and gives it
      // focus.
      var keyText = KeyEvent.getKeyText(e.getKeyCode())
      var keyFunction = jkiv.GlobalProperties.getKeyFunction(keyText)
      if(keyFunction == "key.CommentWindow.EnableEdit" && commentDialog != null){
        commentDialog.enableEdit()
        commentDialog.requestFocusInWindow()
      }
    }
    override def keyReleased(e : KeyEvent){
      e.consume()
    }
    override def keyTyped(e : KeyEvent){
      var c:Char = e.getKeyChar()
      // Upper-casing makes 'p' and 'P' equivalent. '+' and '-' are not letters and pass through
      // unchanged.
      c = Character.toUpperCase(c)
      c match {
      case '+' => scanvas.zoomIn()
      case '-' => scanvas.zoomOut()
      // Each letter shortcut acts only when the matching Operations item is enabled, so the
      // keyboard obeys the same rules as enableTreeMenus and setKeep. Quit ('Q') has no such
      // check.
      case 'I' => if(menu_ginfo.isEnabled()) TreeCallback.answerGoalinfoId(id)
      case 'G' => if(menu_switch.isEnabled()) TreeCallback.answerSwitchgoalId(id)
      case 'H' => if(menu_history.isEnabled()) TreeCallback.answerHistoryId(id)
      case 'L' => if(menu_insert.isEnabled()) TreeCallback.answerProoflemmaId(id)
      case 'O' => if(menu_sprunev.isEnabled()) TreeCallback.answerSPruneVtreeId(id)
      case 'P' => if(menu_prune.isEnabled()) TreeCallback.answerPrunetreeId(id)
      case 'Q' => TreeCallback.answerQuitId(id)
      case 'R' => if(menu_replay.isEnabled()) TreeCallback.answerReplayId(id)
      case 'X' => if(menu_collapse.isEnabled()) TreeCallback.answerCollapseId(id)
      case _ =>
      }
    }
  }
  scanvas.addKeyListener(kl)
  
  // add mousewheel- Listener for zooming and scrolling
  scanvas.addMouseWheelListener(mwl)

  // The same wheel and key listeners are attached to several components, so zooming, scrolling and
  // shortcuts work wherever the focus or pointer is in the panel.
  treePanel.addMouseWheelListener(mwl)
  operationsbutton.addMouseWheelListener(mwl)
  operationsbutton.addKeyListener(kl)
  if(isTab){
    // In tab mode keys typed while the tabbed pane has focus also reach this tree's shortcuts.
    UnitWindow.currentUnitWindow.theUnitPanel.getJKivTabbedPane.addKeyListener(kl)
    closetab.addKeyListener(kl)
    closetab.addMouseWheelListener(mwl)
  }
  slider.addMouseWheelListener(mwl)
  slider.addKeyListener(kl)
  
  this.addComponentListener(new ComponentAdapter(){
    override def componentResized(e : ComponentEvent){
      // Every resize re-decides where the zoom slider belongs.
      showZoomStuff(getWidth())
    }
  })

  //The tabbedpane holding the panel.
  val tabbedpane = UnitWindow.currentUnitWindow.theUnitPanel.getJKivTabbedPane
  // In tab mode the panel becomes a proof tab and is registered with ProofTreeManager. Otherwise
  // it is placed in an 800x600 FDialog owned by the current unit window.
  if(isTab) {
    tabbedpane.addProofTab(title,self,title)
    //Now add to proofTreeManager
    ProofTreeManager.addProofTree(self)
  } else {
    ndlg = new FDialog(UnitWindow.currentUnitWindow,title)
    ndlg.setSize(new Dimension(800,600))
    ndlg.addComponent(title,null,self,title,tabbedpane.getTabCount)
    ndlg.addWindowListener(new WindowAdapter(){
      override def windowClosing(e:WindowEvent) {
        // Closing the dialog either moves its component into a proof tab when isTab holds, or asks
        // TreeCallback to quit this tree's id.
        if(isTab) {
          val dlg = e.getSource.asInstanceOf[FDialog]
          UnitWindow.currentUnitWindow.theUnitPanel.getJKivTabbedPane.addProofTab(dlg.getCompTitle,dlg.getComponent,dlg.getCompTip)
        } else {
          TreeCallback.answerQuitId(id)
        }
      }
    })
    ndlg.setSize(new Dimension(800,600))
  }

  // Initial slider placement; it has no effect while the panel is not yet visible.
  showZoomStuff(getWidth())

  //functions for access to the popupmenu.
  /**
   * Shows the operationspopupmenu at the point.
   */
  private def showOperationsPopMenu(){
    // Opens the popup anchored 23 pixels below the Operations label's top edge, just under the
    // toolbar text.
    treemenu.show(operationsbutton,0,23)
  }

  /**
   * Sets the Operations items from three facts: a node is marked (on), the tree is current, and
   * the tree is closed. Example: current and closed with a marked node enables Prune and Make
   * Lemma, but disables Insert, Apply VD and Switch. Replay is disabled too, because (current &&
   * !closed) || !current is false.
   */
  def enableTreeMenus() {
    var on = scanvas.hasRect()
    val current = treePanel.current
    val closed = treePanel.closed
    menu_ginfo.setEnabled(on)
    menu_history.setEnabled(on)
    // prune allowed only if current
    menu_prune.setEnabled(current && on)
    menu_sprunev.setEnabled(current && on)
    menu_print_seq.setEnabled(on)
    menu_save_seq.setEnabled(on)
    // Validation is always disabled here; only enableTreeMenusForNode can enable it.
    menu_validation.setEnabled(false)
    menu_make_lemma.setEnabled(current && on)
    menu_collapse.setEnabled(on)
    menu_applyVD.setEnabled(current && !closed && on);
    menu_insert.setEnabled(current && !closed && on);
    // replay allowed, if current or not(currently current and closed)
    menu_replay.setEnabled(on && ((current && !closed) || !current))
    menu_switch.setEnabled(current && !closed && on)
    // Also refreshes the zoom items and slider so their state is consistent after every menu
    // update.
    zoomChanged()
  }
  /**
   * Enables/Disables the menu items of the popup menu of the tree.
   */
  def enableTreeMenusForNode() {
    val current = treePanel.current
    val closed = treePanel.closed
    val ptp = treePanel.asInstanceOf[ProofTreePanel]
    menu_ginfo.setEnabled(ptp.ginfo)
    menu_history.setEnabled(ptp.histo)
    // replay allowed, if current or not(currently current and closed)
    menu_replay.setEnabled(ptp.replay && ((!closed) || !current))
    menu_validation.setEnabled(ptp.valid)
    menu_prune.setEnabled(current && ptp.prune)
    menu_sprunev.setEnabled(current && ptp.prune)
    menu_switch.setEnabled(current && ptp.swtch)
    menu_collapse.setEnabled(current && ptp.collapseable)
    // The collapse item toggles, so its label tells whether the next use collapses or expands;
    // showTreePopup copies this text into the node popup.
    menu_collapse.setText(if(ptp.collapsed) "Expand collapsed subtree" else "Collapse subtree")
  }

  /**
   * Sets the tree kept. The parameter determines whether the tree will be set kept or not kept.
   * Setting a tree kept disables all menu items that would start a proof action. It also disables
   * menu items that would modify the tree.
   * @param isKept If true, the tree will be switched to kept, otherwise it will be kept not kept.
   */
  def setKeep(isKept : Boolean){
    // Keeping makes the tree non-current, so later enableTreeMenus calls also keep the proof
    // actions disabled. Clearing the keep state changes only the flag and checkbox here.
    treePanel.asInstanceOf[ProofTreePanel].kept=(isKept)
    menu_keep.setSelected(isKept)
    if(isKept){
      treePanel.current = false
      // Replay takes Prune's enabled state before Prune is disabled on the next lines; reversing
      // this order would always disable Replay.
      menu_replay.setEnabled(menu_prune.isEnabled())
      menu_switch.setEnabled(false)
      menu_prune.setEnabled(false)
      menu_sprunev.setEnabled(false)    
      menu_insert.setEnabled(false)
      menu_applyVD.setEnabled(false)    
      menu_make_lemma.setEnabled(false)
    }
  }
 
  /**
   * Creates the sequent window for this panel, coloured with the "SequentWindow" colour settings.
   */
  protected def constructInfoWindow():SeqWindow = {
    val win = new SeqWindow(this);
    win.setColors("SequentWindow");
    win
  }

  /**
   * Builds a new node popup on every call and stores it in the shared TreePanPanel.treePopup,
   * which the mouse listener uses to detect and dismiss an open popup. The popup_ items live in
   * the companion object, so each call replaces those of the previous popup.
   */
  protected def showTreePopup(){
    import ProofTreePanPanel._
    TreePanPanel.treePopup = new ExtJPopupMenu(null)
    val view = new JKivMenuItem("View Sequent")
    view.addActionListener(new MenuAction("View Sequent \"Main\""))
    TreePanPanel.treePopup.add(view)
    
    val viewext = new JKivMenuItem("View Sequent in new window")
    viewext.addActionListener(new MenuAction("View Sequent \"Extra\""));
    TreePanPanel.treePopup.add(viewext);

    val ptp = treePanel.asInstanceOf[ProofTreePanel]
    // menu_comment is a single item reused by every popup. Its label and enabled state are
    // recomputed here from whether the node has a comment and whether that comment is editable.
    menu_comment.setEnabled(ptp.isEditableComment || ptp.hasComment)
    menu_comment.setText(if(ptp.hasComment)
                              if(ptp.isEditableComment) "Edit Comment" else "Show Comment"
                            else "Create Comment")
    // A new comment may always be written; an existing one opens for editing only when ptp marks
    // it as editable.
    val editable:Boolean = (!ptp.hasComment) || (ptp.isEditableComment)
    // Removes the listener from the previous popup first, so one click opens one dialog with the
    // editable value captured for the current node.
    if(commentListener != null) menu_comment.removeActionListener(commentListener)
    commentListener = new ActionListener(){
      def actionPerformed(e : ActionEvent){
        // The node is looked up at lx, ly when the item is chosen, and that position is also where
        // the popup is shown.
        val aNode = scanvas.getNodeAtPosition(new Point(lx, ly))
        showNodesComment(aNode,editable)
      }
    }
    menu_comment.addActionListener(commentListener)
    TreePanPanel.treePopup.add(menu_comment)

    TreePanPanel.treePopup.addSeparator()
    popup_prune = new JKivMenuItem("Prune Tree")
    popup_prune.setToolTipText("Prunes the proof tree at this node.")
    popup_prune.addActionListener(new TreePanPanel.MenuAction(popup_prune.getText()))
    TreePanPanel.treePopup.add(popup_prune)
    
    popup_switch = new JKivMenuItem("Switch Goal")
    popup_switch.setToolTipText("Make this goal the current goal.")
    popup_switch.addActionListener(new TreePanPanel.MenuAction(popup_switch.getText()))
    TreePanPanel.treePopup.add(popup_switch)
    
    popup_replay = new JKivMenuItem("Replay")
    popup_replay.setToolTipText("Replay this nodes' subproof.")
    popup_replay.addActionListener(new TreePanPanel.MenuAction(popup_replay.getText()))
    TreePanPanel.treePopup.add(popup_replay)
   
    popup_sprunev = new JKivMenuItem("Save-Prune-ViewOld")
    popup_sprunev.setToolTipText("Saves the proof, prunes it and " +
        "shows the saved proof in an extra window.")
    popup_sprunev.addActionListener(new TreePanPanel.MenuAction(popup_sprunev.getText()))
    TreePanPanel.treePopup.add(popup_sprunev)
    TreePanPanel.treePopup.addSeparator()
    
    popup_insert = new JKivMenuItem("Insert as Proof Lemma")
    popup_insert.setToolTipText("Insert the conclusio of this node as a lemma.")
    popup_insert.addActionListener(new TreePanPanel.MenuAction(popup_insert.getText()))
    TreePanPanel.treePopup.add(popup_insert)

    popup_applyVD = new JKivMenuItem("Apply VD Induction")
    popup_applyVD.setToolTipText("Apply the marked node's VD Induction hypothesis.")
    popup_applyVD.addActionListener(new TreePanPanel.MenuAction(popup_applyVD.getText()))
    TreePanPanel.treePopup.add(popup_applyVD)
    popup_make_lemma = new JKivMenuItem("Make Lemma");
    popup_make_lemma.setToolTipText("Make lemma based on this node (and apply it).")
    popup_make_lemma.addActionListener(new TreePanPanel.MenuAction(popup_make_lemma.getText()))
    TreePanPanel.treePopup.add(popup_make_lemma);
    TreePanPanel.treePopup.addSeparator();
    popup_history = new JKivMenuItem("Show History")
    popup_history.addActionListener(new TreePanPanel.MenuAction(popup_history.getText()))
    TreePanPanel.treePopup.add(popup_history);
    popup_ginfo = new JKivMenuItem("Show Goalinfo")
    popup_ginfo.addActionListener(new TreePanPanel.MenuAction(popup_ginfo.getText()))
    TreePanPanel.treePopup.add(popup_ginfo);
    TreePanPanel.treePopup.addSeparator()
    popup_collapse = new JKivMenuItem("Collapse subtree")
    popup_collapse.addActionListener(new TreePanPanel.MenuAction("Collapse"))
    popup_collapse.setToolTipText("Collapse/expand the subtree above this node.")
    TreePanPanel.treePopup.add(popup_collapse)
    
    // Now: check for enabled properties
    enableTreeMenusForNode()
    
    // Copies the states just computed into the Operations items to the matching popup items, so
    // both menus agree for this node.
    popup_ginfo.setEnabled(menu_ginfo.isEnabled())
    popup_history.setEnabled(menu_history.isEnabled());
    popup_replay.setEnabled(menu_replay.isEnabled())
    popup_prune.setEnabled(menu_prune.isEnabled())
    popup_sprunev.setEnabled(menu_sprunev.isEnabled())
    popup_switch.setEnabled(menu_switch.isEnabled())
    popup_applyVD.setEnabled(menu_applyVD.isEnabled())
    popup_make_lemma.setEnabled(menu_make_lemma.isEnabled());
    popup_insert.setEnabled(menu_insert.isEnabled())
    popup_collapse.setEnabled(menu_collapse.isEnabled())
    popup_collapse.setText(menu_collapse.getText())
    TreePanPanel.treePopup.show(scanvas,lx,ly)
  }

  /**
   * Converts a canvas point to a screen point and shifts it 10 pixels right and down. Example:
   * canvas at screen (200,150) and point (30,40) give (240,200). getLocationOnScreen requires the
   * canvas to be showing on screen.
   */
  def mousePointToAbsolutePoint(p:Point):Point = {
    val pos = scanvas.getLocationOnScreen()
    new Point(p.x+pos.x+10,p.y+pos.y+10)
  }

  def showNodesComment(node : Node,editable:Boolean) {
    // Returns at once while a comment dialog is open, or without a node (the popup's Create/Show
    // Comment on empty space); otherwise opens one on the node.
    if(commentDialog != null || node == null) return
    // The dialog is stored in commentDialog, which the mouse, key and timer handlers all check to
    // decide whether a comment is open.
    commentDialog = new CommentWindow(this, node)
    if(editable) commentDialog.enableEdit()
    commentDialog.addWindowListener(new WindowAdapter () {
      // Resetting the field on close lets hover checks and new comment dialogs start again, and
      // the repaint refreshes the comment marks.
      override def windowClosed(event:WindowEvent) {
        repaint()
        commentDialog = null
      }
    })
    // set location
    commentDialog.setLocation(mousePointToAbsolutePoint(mPoint))
    commentDialog.setSize(600,100)
    commentDialog.setVisible(true)
  }

  /* Checks whether the popup menu is visible. */
  private def treePopupVisible():Boolean = (TreePanPanel.treePopup != null && TreePanPanel.treePopup.isVisible());

  /**
   * Called by the hover timer. It shows a read-only comment only for a recorded point, with
   * comment marking on, no node popup open, and the panel visible. The node must also carry a
   * comment and the CommentWindow.EnablePopup property must be set.
   */
  def actionPerformed(event:ActionEvent) {
    if(mPoint != null && markComments.isSelected() && !treePopupVisible() && isVisible()){
      val node = scanvas.getNodeAtPosition(mPoint)
      if(node != null && node.hasComment && GlobalProperties.getBoolProp("CommentWindow.EnablePopup"))
        showNodesComment(node,false)
    }
  }

  /**
   * Adds a sequent window to the inherited infoWindows collection, which getInfoWindows hands out.
   */
  def addInfoWindow(win:SeqWindow){
    infoWindows.add(win)
  }

  def getInfoWindows = infoWindows

  /**
   * Raises triggered while setting the slider, so its ChangeListener does not call setZoomPercent
   * again. Example: zooming in to the canvas maximum disables Zoom In and moves the slider to the
   * new percentage without a second zoom.
   */
  override def zoomChanged() {
    triggered = true
    menu_zoomIn.setEnabled(!scanvas.isMaxZoom())
    menu_zoomOut.setEnabled(!scanvas.isMinZoom())
    slider.setValue(scanvas.getPercentZoom())
    triggered = false
  }

}

/**
 * Constants and popup items shared by all ProofTreePanPanel instances.
 */
object ProofTreePanPanel{
  /**
   * Hover delay in milliseconds before a comment is shown under a resting mouse.
   */
  private val TIMER_DELAY = 1000
  /**
   * Largest size of the zoom slider, so it does not stretch across the menu bar.
   */
  private val sliderDim = new Dimension(200,30)

  /* Popupmenu items of the tree popup */
  var popup_prune,popup_sprunev,popup_switch,
      popup_replay,popup_insert,popup_applyVD,popup_make_lemma,
      popup_history,popup_ginfo : JKivMenuItem = null
  
  /**
   * Like the items above, it holds the entry of the most recently built node popup, across all
   * panels.
   */
  var popup_collapse : JKivMenuItem = null

}
