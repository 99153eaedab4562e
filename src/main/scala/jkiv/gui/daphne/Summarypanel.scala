/*
 * Builds a Swing frame summarising a unit and its theorem base. The left side is a four-row grid:
 * a read-only directory field, an image button, and lists of parent and child units. The right
 * side splits two panels, each a row of toggle buttons above a scrolling theorem list. Assigning
 * the theorems property is what fills those lists after construction.
 */
package jkiv.gui.daphne
import javax.swing._
import java.awt.{Color, Dimension, Font}
import kiv.communication.{GUITheorem}
import scala.swing.ListView._
import scala.swing.{BorderPanel, MainFrame, ScrollPane, Button, Label, ListView, ToggleButton, SplitPane, Orientation, FlowPanel, TextField, GridPanel}
import scala.swing.Swing._

class Summarypanel extends MainFrame{

  title = "KIV summary panel"
  preferredSize = new Dimension(500, 500)
  
  val list = new DefaultListModel()
  
  val directory = new TextField { 
    columns = 20; editable = false 
    border = LineBorder(Color.cyan)
  }

  val kivlogobutton = new Button {
    icon =  new ImageIcon("C:\\Users\\user\\Desktop\\kivlogo.jpg")
    enabled = true
    // When the image loads, the button is sized to the icon's own dimensions, so its size depends
    // on the image that loads.
    if (icon.getIconWidth >= 0 && icon.getIconHeight >= 0)
      preferredSize = new Dimension(icon.getIconWidth, icon.getIconHeight)
  } 
  val axiombutton = new ToggleButton{
    text = "Axioms"
    enabled = true
  }
  
   val provedbutton = new ToggleButton{
    text = "proved"
    enabled = true
  }
  val unprovedbutton = new ToggleButton{
    text = "unproved"
    enabled = true
  }
  val invalidbutton = new ToggleButton{
    text = "invalid"
    enabled = true
  }
  val partialprovedbutton = new ToggleButton{
    text = "partially proved"
    enabled = true
  }
  
  val label = new Label("UnitDirectory:") {
    font = new Font("Ariel", java.awt.Font.BOLD, 15)
  }
  
  /**
   * Typed as ListView[Nothing], and single-interval mode limits selection to one contiguous range.
   */
  val childUnits = new ListView[Nothing] {
    selection.intervalMode = IntervalMode.SingleInterval
    enabled = true
    border = TitledBorder(LineBorder(Color.black), "ChildUnits") 
   }
  
  val parentUnits = new ListView[Nothing] {
    selection.intervalMode = IntervalMode.SingleInterval
    enabled = true
    border = TitledBorder(LineBorder(Color.black), "ParentUnits") 
   }
  
  var _theorems: List[GUITheorem] = Nil
  def theorems = _theorems
  /**
   * Replaces the backing list and gives the same list to both axioms and invalid, so each shows
   * every theorem, listed by name; partialinvalid is not updated here.
   */
  def theorems_= (theorems: List[GUITheorem]) {
    _theorems = theorems 
    axioms.listData = _theorems
    invalid.listData = _theorems 
    
  }
  
  
  /**
   * Built from _theorems while it is still Nil, so it starts empty until the theorems setter runs.
   * The renderer displays each GUITheorem by its name, and the border reads "Proved".
   */
  val axioms = new ListView(_theorems) {
    selection.intervalMode = IntervalMode.MultiInterval
    enabled = true
    border = TitledBorder(LineBorder(Color.magenta), "Proved") 
    renderer = ListView.Renderer(x => x.name)
    enabled = true
    tooltip = " "
  }
  
  /**
   * Starts empty like axioms, with multi-interval selection, and is titled "Not Proved".
   */
  val invalid = new ListView(_theorems) {
    selection.intervalMode = IntervalMode.MultiInterval
    enabled = true
    border = TitledBorder(LineBorder(Color.red), "Not Proved")
    renderer = ListView.Renderer(x => x.name)
    enabled = true
    tooltip = "the caret is at this invalid ax"
  }

      

  /**
   * Starts empty, and neither the theorems setter nor any panel below refers to it.
   */
  val partialinvalid = new ListView(_theorems) {
    selection.intervalMode = IntervalMode.MultiInterval
    enabled = true
    border = TitledBorder(LineBorder(Color.orange), "Partial Invalid") 
    renderer = ListView.Renderer(x => x.name)
    enabled = true
    tooltip = "the caret is at this  partially invalid ax"
  }
  
      

 // Subscribes the frame to events from these buttons and lists; partialinvalid is not among them.
 listenTo(unprovedbutton, invalidbutton, partialprovedbutton,  axiombutton,
                 provedbutton, axioms, invalid, kivlogobutton, childUnits, parentUnits)
  
  // Status toggles sit in the top row, with the invalid list scrolling beneath.
  val butpan = new BorderPanel {
    import BorderPanel.Position._
    layout += new FlowPanel{
          contents += unprovedbutton 
          contents += invalidbutton
          contents += partialprovedbutton
        } -> North
    layout += new ScrollPane(invalid) -> Center
  }
  val theaxpan = new BorderPanel {
    import BorderPanel.Position._
    layout += new FlowPanel{
          contents += axiombutton 
          contents += provedbutton
        } -> North
    layout += new ScrollPane(axioms) -> Center
  }
  // resetToPreferredSizes places the divider according to the preferred sizes of the two panels.
  val theorembasesummarypanel = new SplitPane(Orientation.Vertical, theaxpan, butpan) {
    border = TitledBorder(LineBorder(Color.black), "Theorem Base Summary") 
    resetToPreferredSizes
  }  
  val directorypanel = new FlowPanel() {
    contents +=  label
    contents += directory
  }
 
 /**
  * One column of four equal rows, filled top to bottom in the order added.
  */
 val unitpanel = new GridPanel(4,1) {
   contents += directorypanel
   contents += kivlogobutton
   contents += parentUnits
   contents += childUnits
 }
 
  // The unit column goes on the left and the theorem summary on the right.
  contents = new SplitPane(Orientation.Vertical, unitpanel, theorembasesummarypanel) {
    resetToPreferredSizes
  }
  
 
}
