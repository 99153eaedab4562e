/*
 * Keeps a registry of labelled summary lists and merged pair lists, each with visible and empty
 * flags, and lays out the visible ones in the given panel below a toolbar. The public setters and
 * show methods change these flags and then call updateGUI, which clears the panel and rebuilds it.
 * One visible list fills the centre, and two or three sit in nested horizontal split panes. With
 * more than three, some label pairs are replaced by their merged list, so at most three columns
 * appear. The lists and toolbar live in the companion object, so every manager instance shares
 * them, and a label must be registered with add or addD before any lookup by that label.
 */
package jkiv.gui.util

import java.awt._

import java.util._
import javax.swing._

import jkiv.gui.unitwindow.UnitWindow;

/**
 * theoremBasePanel is emptied and refilled on every rebuild, so components that other code places
 * in it do not survive a call to updateGUI.
 */
class SummaryGUIManager(private val theoremBasePanel : JPanel) {
  import SummaryGUIManager._

  /**
   * Linear scan that returns the first entry with an equal label, or null when none matches;
   * callers use the result directly, so the label must already be registered.
   */
  private def getSummaryGUI(label:String) : SummaryGUI = {
    var tg : SummaryGUI = null
    for (i <- 0 until theoremList.size()){
      tg = theoremList.elementAt(i)
      if (tg.label == label) return tg
    }
    return null
  }

  def add(elem:Object, label:String) : Unit = {
    // Appends without checking the label, so adding an existing label creates a second entry that
    // lookups never reach. The new list is laid out only at the next rebuild.
    theoremList.add(new SummaryGUI(elem, label))
  }

  def isVisible(label:String) : Boolean = 
    getSummaryGUI(label).isVisible

  /**
   * Sets the flag and always rebuilds the panel; repaintUnitWindow only decides whether the unit
   * window is repainted as well.
   */
  def setVisible(label:String, isVisible:Boolean, repaintUnitWindow:Boolean) = {
    var theoremgui = getSummaryGUI(label)
    theoremgui.isVisible = isVisible
    updateGUI(repaintUnitWindow)
  }

  def setVisible(label:String, isVisible:Boolean) : Unit = 
    setVisible(label, isVisible, true)

  /**
   * Only clears the visible flag and does not rebuild, so the change shows after the next
   * updateGUI.
   */
  def setVisible(label:String) = {
    var theoremgui = getSummaryGUI(label)
    theoremgui.isVisible = false
  }

  /**
   * An empty list is hidden and a non-empty one shown, e.g. setEmpty("Proved", false) makes Proved
   * visible, and then the panel is rebuilt.
   */
  def setEmpty(label:String, isEmpty:Boolean) = {
    var theoremgui = getSummaryGUI(label)
    theoremgui.isEmpty = isEmpty
    theoremgui.isVisible = !isEmpty
    updateGUI(true)
  }

  def isEmpty(label:String) : Boolean = 
    getSummaryGUI(label).isEmpty

  /**
   * Same first-match scan as getSummaryGUI, but over the merged lists; returns null for an unknown
   * label.
   */
  private def getDoubleSummaryGUI(label:String) : DoubleSummaryGUI = {
    var tg: DoubleSummaryGUI = null
    for (i <- 0 until doubleTheoremList.size()){
      tg = doubleTheoremList.elementAt(i)
      if (tg.label == label) return tg
    }
    return null
  }

  def addD(elem:Object, label:String) : Unit = {
    doubleTheoremList.add(new DoubleSummaryGUI(elem, label))
  }

  def isVisibleD(label:String) : Boolean = 
    getDoubleSummaryGUI(label).isVisible

  def setVisibleD(label:String, isVisible:Boolean, repaintUnitWindow:Boolean) = {
    var doublesummarygui = getDoubleSummaryGUI(label)
    doublesummarygui.isVisible = isVisible
    updateGUI(repaintUnitWindow)
  }

  /**
   * Marks the merged list visible without rebuilding; updateGUI calls this while it builds, where
   * a rebuild would enter updateGUI again.
   */
  def setVisibleD(label:String) = {
    var doublesummarygui = getDoubleSummaryGUI(label)
    doublesummarygui.isVisible = true
  }

  def setVisibleD(label:String, isVisible:Boolean) : Unit = 
    setVisibleD(label, isVisible, true)

  /**
   * Records the empty flag and rebuilds; the rebuild then recomputes which merged lists are
   * visible from the flags of the single lists.
   */
  def setEmptyD(label:String, isEmpty:Boolean) = {
    var doublesummarygui = getDoubleSummaryGUI(label)
    doublesummarygui.isEmpty = isEmpty
    doublesummarygui.isVisible = !isEmpty
    updateGUI(true)
  }

  def showAll() : Unit = {
    var current : SummaryGUI = null
    for (i <- 0 until theoremList.size()){
      current = theoremList.elementAt(i)
      current.isVisible = true
    }
    updateGUI(true)
  }

  /**
   * Each entry becomes visible exactly when it is not marked empty, and one rebuild follows.
   */
  def showNonEmptyOnly() : Unit ={
    var current : SummaryGUI = null
    for (i <- 0 until theoremList.size()){
      current = theoremList.elementAt(i)
      current.isVisible = !current.isEmpty
    }
    updateGUI(true)
  }

  /**
   * Replaces the shared toolbar, which is put at the top of the panel on each rebuild, so the new
   * one appears after the next updateGUI.
   */
  def addToolbar(toolbarIn:JToolBar) : Unit =
    toolbar = toolbarIn

  private def updateGUI() : Unit = {
    var current : SummaryGUI = null

    theoremBasePanel.removeAll()
    theoremBasePanel.add(toolbar, BorderLayout.NORTH)

    //Hide all double lists
    var current2 : DoubleSummaryGUI = null
    // Merged lists start out hidden on each rebuild; the branch for more than three lists turns
    // back on only those whose two members are both visible.
    for(i <- 0 until doubleTheoremList.size()){
      current2 = doubleTheoremList.elementAt(i)
      current2.isVisible = false
    }

    var visibleTheoremLists = new Vector[SummaryGUI]
    for (i <- 0 until theoremList.size()){
      current = theoremList.elementAt(i)
      if (current.isVisible) visibleTheoremLists.add(current)
    }

    var firstComp : Component = null
    var secondComp : Component = null
    // Counted before any pair is merged and never updated, so the cases below depend on the
    // original number of visible single lists, e.g. still 4 after two of them were replaced by one
    // merged list.
    var visiblelistsnum = visibleTheoremLists.size()
    
    // With nothing visible, the panel keeps only the toolbar; the caller still revalidates and
    // repaints it.
    if (visiblelistsnum == 0){
     return
    }

    // The single list fills the centre, and the method returns before any split logic.
    if (visiblelistsnum == 1) {
      val comp = visibleTheoremLists.elementAt(0).theoremList.asInstanceOf[Component]
      theoremBasePanel.add(comp, BorderLayout.CENTER)
      theoremBasePanel.repaint()
      return
    }

    // For two lists the divider sits midway, e.g. width 900 gives 450. For three or more the first
    // divider is at a third, 300, and with exactly three the outer split wraps this pane with the
    // third list at 2*(900/3)=600, giving three equal columns. This split is what gets added at
    // the end unless a later case replaces it.
    firstComp = visibleTheoremLists.elementAt(0).theoremList.asInstanceOf[Component]
    secondComp = visibleTheoremLists.elementAt(1).theoremList.asInstanceOf[Component]
    var split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, firstComp, secondComp)
    if (visiblelistsnum == 2){
      split.setDividerLocation(theoremBasePanel.getWidth() / 2)
    } else {
      split.setDividerLocation(theoremBasePanel.getWidth() / 3)
    }
    if (visiblelistsnum == 3){
      secondComp = visibleTheoremLists.elementAt(2).theoremList.asInstanceOf[Component]
      split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, split, secondComp)
      split.setDividerLocation(2 * (theoremBasePanel.getWidth() / 3))
    }

    if (visiblelistsnum > 3){
      // A pair merges only when both members are visible. The removal loop steps i back after each
      // removal, so the element that slides into slot i is still checked.
      if (isVisible("Axioms") && isVisible("Proved")){
        var i = 0
        while ( i < visibleTheoremLists.size()){
          current = visibleTheoremLists.elementAt(i)
          if (current.label == "Axioms") {
            visibleTheoremLists.removeElementAt(i)
            i = i - 1
          }
          if (current.label == "Proved") {
            visibleTheoremLists.removeElementAt(i)
            i = i - 1
          }
          i = i + 1
        }
        setVisibleD("Axioms&Proved")
      }
      
      // Same merge for the Unproved and Partial pair.
      if (isVisible("Unproved") && isVisible("Partial")){
        var i = 0
        while (i < visibleTheoremLists.size()){
          current = visibleTheoremLists.elementAt(i)
          if (current.label == "Unproved") {
            visibleTheoremLists.removeElementAt(i)
            i = i - 1
          }
          if (current.label == "Partial") {
            visibleTheoremLists.removeElementAt(i)
            i = i - 1
          }
          i = i + 1
        }
        setVisibleD("Unproved&Partial")
      }

      // Same merge; the merged list's label puts the names in the order Siginvalid&Invalid.
      if (isVisible("Invalid") && isVisible("Siginvalid")){
        var i = 0
        while(i < visibleTheoremLists.size()){
          current = visibleTheoremLists.elementAt(i)
          if (current.label == "Invalid") {
            visibleTheoremLists.removeElementAt(i)
            i = i - 1
          }
          if (current.label == "Siginvalid") {
            visibleTheoremLists.removeElementAt(i)
            i = i - 1
          }
          i = i + 1
        }
       setVisibleD("Siginvalid&Invalid")
      }
    }
    // Collected in registration order, which decides which merged list is element 0 in the label
    // checks below.
    var currentD : DoubleSummaryGUI = null
    var visibleDoubleTheoremLists = new Vector[DoubleSummaryGUI]
    for (i <- 0 until doubleTheoremList.size()){
      currentD = doubleTheoremList.elementAt(i)
      if (currentD.isVisible) visibleDoubleTheoremLists.add(currentD)
    }

    //Now, build new panel with SummaryGUIs and DoubleSummaryGUIs
    val visibledoublelistsnum = visibleDoubleTheoremLists.size()
    // Cleared a second time so that the final layout is added exactly once at the end, below the
    // toolbar.
    theoremBasePanel.removeAll()
    theoremBasePanel.add(toolbar, BorderLayout.NORTH)

    var isLast = false

    // With four visible lists and one merged pair, two single lists remain, and the pair's label
    // decides its column: Axioms&Proved goes first, Unproved&Partial in the middle, and
    // Siginvalid&Invalid last (isLast). With two pairs merged, only the two merged lists remain,
    // split midway.
    if (visiblelistsnum == 4){

      if (visibledoublelistsnum == 1){
        if (visibleDoubleTheoremLists.elementAt(0).label == "Axioms&Proved"){
          firstComp = visibleDoubleTheoremLists.elementAt(0).doubleTheoremList.asInstanceOf[Component]
          secondComp = visibleTheoremLists.elementAt(0).theoremList.asInstanceOf[Component]
        }
        if (visibleDoubleTheoremLists.elementAt(0).label == "Unproved&Partial"){
          firstComp = visibleTheoremLists.elementAt(0).theoremList.asInstanceOf[Component]
          secondComp = visibleDoubleTheoremLists.elementAt(0).doubleTheoremList.asInstanceOf[Component]
        }
        if (visibleDoubleTheoremLists.elementAt(0).label == "Siginvalid&Invalid"){
          firstComp = visibleTheoremLists.elementAt(0).theoremList.asInstanceOf[Component]
          secondComp = visibleTheoremLists.elementAt(1).theoremList.asInstanceOf[Component]
          isLast = true
        }
        //Components already set above.
        split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, firstComp, secondComp)
        split.setDividerLocation(theoremBasePanel.getWidth() / 3)
        if (!isLast){
          secondComp = visibleTheoremLists.elementAt(1).theoremList.asInstanceOf[Component]
        } else {
          secondComp = visibleDoubleTheoremLists.elementAt(0).doubleTheoremList.asInstanceOf[Component]
        }
        split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, split, secondComp)
        split.setDividerLocation(2 * (theoremBasePanel.getWidth() / 3))
      }

      if (visibledoublelistsnum == 2){
        firstComp = visibleDoubleTheoremLists.elementAt(0).doubleTheoremList.asInstanceOf[Component]
        secondComp = visibleDoubleTheoremLists.elementAt(1).doubleTheoremList.asInstanceOf[Component]
        split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, firstComp, secondComp)
        split.setDividerLocation(theoremBasePanel.getWidth() / 2)
      }
    }

    // With five visible lists and two pairs, one single list remains. It takes the column of the
    // unmerged pair: last when Axioms&Proved and Unproved&Partial merge (isLast), between them for
    // Axioms&Proved plus Siginvalid&Invalid, and first for Unproved&Partial plus
    // Siginvalid&Invalid.
    if (visiblelistsnum == 5 && visibledoublelistsnum == 2){
      if (visibleDoubleTheoremLists.elementAt(0).label == "Axioms&Proved"){
        if (visibleDoubleTheoremLists.elementAt(1).label == "Unproved&Partial"){
          firstComp = visibleDoubleTheoremLists.elementAt(0).doubleTheoremList.asInstanceOf[Component]
          secondComp = visibleDoubleTheoremLists.elementAt(1).doubleTheoremList.asInstanceOf[Component]
          isLast = true
        }
      }
      if (visibleDoubleTheoremLists.elementAt(0).label == "Axioms&Proved"){
        if (visibleDoubleTheoremLists.elementAt(1).label == "Siginvalid&Invalid"){
          firstComp = visibleDoubleTheoremLists.elementAt(0).doubleTheoremList.asInstanceOf[Component]
          secondComp = visibleTheoremLists.elementAt(0).theoremList.asInstanceOf[Component]
        }
      }
      if (visibleDoubleTheoremLists.elementAt(0).label == "Unproved&Partial"){
        if (visibleDoubleTheoremLists.elementAt(1).label == "Siginvalid&Invalid"){
          firstComp = visibleTheoremLists.elementAt(0).theoremList.asInstanceOf[Component]
          secondComp = visibleDoubleTheoremLists.elementAt(0).doubleTheoremList.asInstanceOf[Component]
        }
      }
      //firstComp should be set above
      split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, firstComp, secondComp)
      split.setDividerLocation(theoremBasePanel.getWidth() / 3)
      if (isLast){
        secondComp = visibleTheoremLists.elementAt(0).theoremList.asInstanceOf[Component]
      } else {
        secondComp = visibleDoubleTheoremLists.elementAt(1).doubleTheoremList.asInstanceOf[Component]
      }
      split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, split, secondComp)
      split.setDividerLocation(2 * (theoremBasePanel.getWidth() / 3))
    }

    // With all six visible, the three merged lists form columns split at one third and two thirds
    // of the width.
    if (visiblelistsnum == 6 && visibledoublelistsnum == 3){
      firstComp = visibleDoubleTheoremLists.elementAt(0).doubleTheoremList.asInstanceOf[Component]
      secondComp = visibleDoubleTheoremLists.elementAt(1).doubleTheoremList.asInstanceOf[Component]
      split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, firstComp, secondComp)
      split.setDividerLocation(theoremBasePanel.getWidth() / 3)
      secondComp = visibleDoubleTheoremLists.elementAt(2).doubleTheoremList.asInstanceOf[Component]
      split = new JKivSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, split, secondComp)
      split.setDividerLocation(2 * (theoremBasePanel.getWidth() / 3))
    }
    // Adds whichever split the cases above left in split.
    theoremBasePanel.add(split, BorderLayout.CENTER)
  }

  /**
   * Rebuilds the layout, then revalidate makes Swing lay out the new children before repaint draws
   * them; the unit window is repainted only on request.
   */
  private def updateGUI(repaint:Boolean) : Unit = {
    updateGUI()
    theoremBasePanel.revalidate()
    theoremBasePanel.repaint()
    if (repaint){
      UnitWindow.theUnitWindow.repaint()
    }
  }
}

/**
 * Holds the state that every SummaryGUIManager shares, through the import at the top of the class.
 */
object SummaryGUIManager {
  /**
   * Registration order in this vector and in doubleTheoremList sets the column order in the
   * layout.
   */
  private var theoremList: Vector[SummaryGUI] = new Vector[SummaryGUI]
  private var toolbar: JToolBar = new JToolBar
  private var tablePanel: JPanel = new JPanel
  private var doubleTheoremList: Vector[DoubleSummaryGUI] = new Vector[DoubleSummaryGUI]
  private var currentView: String = "list"
}
