package jkiv.gui

import java.awt.event._
import java.awt.{BorderLayout, Dimension, GraphicsEnvironment, GridLayout, Insets}
import javax.swing._
import javax.swing.event._
import collection.mutable.Map
import scala.reflect.ClassTag

import kiv.communication._
import jkiv.{GlobalProperties, KIVSystem}
import jkiv.gui.util.JKivButton
import jkiv.gui.util.JKivPanel
import jkiv.gui.util.JKivComboBox
import jkiv.gui.util.JKivScrollPane
import jkiv.gui.util.MultiLineList
import jkiv.gui.inputer.SpeedKIVSymbolInputer;
import kiv.parser.WithLocation
import jkiv.gui.kivrc.JComponentKivRC
import kiv.basic.KIVError
import kiv.basic.WithErrorPos

/**
 * This class creates the dialog for the remote inputs from the server.
 * @param labelString    label text shown in the dialog
 * @param multChoice     flag for selection of multiple items
 * @param editFlag       flag for own text input window
 * @param thetitle       window title, also the history key
 * @param datalist       possible choices
 * @param validateInput  checks an own input, gives the result and a warning ("" if none)
 * @param stringify      converts a choice to its text
 * @param okaybuts       labels of the okay buttons
 */
class InputWindowNew[T: ClassTag](private val labelString: String,
                                  private val multChoice: Boolean,
                                  private val editFlag: Boolean,
                                  private val thetitle : String,
                                  private val datalist : List[(String, T)],
                                  private val validateInput : String => (T, String),
                                  private val stringify : T => String,
                                  private val okaybuts : List[String])
  extends KivDialog("Choice") {

  /*
   We need to be able to ignore the warning if the user hits okay
   twice. Also, if the user enters another string, we get a new
   warning and want to ignore that after a single okay.
   */
  private var warningIgnored = false
  setTitle(thetitle);
  val buttons : javax.swing.DefaultListModel[String] = new javax.swing.DefaultListModel[String]();
  datalist.foreach(data => buttons.addElement(data._1));

  // Copies the text of the selected choice into the input field
  def stringoutput(): Unit = {
    // The index is -1 with no selection; the field is then left as is but still gets the caret and
    // focus.
    val index: Int = choicesList.getSelectedIndex();
    if (index != -1) {
      val text = stringify(datalist(pos + index)._2);
      input.setText(text)
    }
    input.setCaretPosition(input.getText.length());
    input.requestFocus();
  }

  /**
   * Read once when the window is built, so history added later shows only in windows opened
   * afterwards.
   */
  val histlist: List[String] = InputWindowNew.history.getOrElse(thetitle, Nil)

  val listSel: ListSelectionListener = new ListSelectionListener { def valueChanged(e: ListSelectionEvent) = stringoutput()}
  
  /**
   *  Choice of strings from list of remembered input strings
   */
  private def createChoiceGUI(): javax.swing.JComponent = {
    val histcombo: JKivComboBox[String] = new JKivComboBox[String](histlist.toArray)
    // An empty history has nothing to select, so -1 is used.
    histcombo.setSelectedIndex(if (histlist.isEmpty) -1 else 0)
    histcombo.setEditable(false);
    histcombo.setPreferredSize(new Dimension(100, 25));
    histcombo.addActionListener(new ActionListener() {
      def actionPerformed(event: ActionEvent): Unit = {
        val item: AnyRef = histcombo.getSelectedItem()
        // The item is null when nothing is selected, and then the input is left unchanged.
        if (item != null) input.setText(item.toString())
      }
    })
    val choicePanel: JKivPanel = new JKivPanel()
    choicePanel.setLayout(new GridLayout(1, 1))
    if (histlist.isEmpty) {
      histcombo.setVisible(false)
    } else {
      histcombo.setVisible(true)
      choicePanel.add(histcombo)
    }
    choicePanel
  }

  private def createButtonListGUI(editFlag: Boolean, buttons: javax.swing.ListModel[String]): javax.swing.JComponent = {
    if (!multChoice) {
      choicesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    new JKivScrollPane(choicesList)
  }
  private def createEditGUI(): javax.swing.JComponent = {
    val editPanel: JKivPanel = new JKivPanel()
    editPanel.setLayout(new GridLayout(1, 1));
    return editPanel;
  }

  // Button to see previous page
  val previousbutton = new JKivButton("Previous page") {
    setEnabled(true);
    setForeground(java.awt.Color.black);
    setVisible(datalist.length > kiv.util.globaloptions.max_items_per_window)
    addActionListener(new KivButtonActionListener() {
      protected def doSomething: Unit = {
        InputWindowNew.this.pos = math.max(0, InputWindowNew.this.pos - kiv.util.globaloptions.max_items_per_window)
        datalist_elems
      }
    });
  }

  // Button to see next page
  val nextbutton = new JKivButton("Next page") {
    setEnabled(true);
    setForeground(java.awt.Color.black);
    setVisible(datalist.length > kiv.util.globaloptions.max_items_per_window)
    addActionListener(new KivButtonActionListener() {
      protected def doSomething: Unit = {
        InputWindowNew.this.pos = InputWindowNew.this.pos + kiv.util.globaloptions.max_items_per_window
        datalist_elems
      }
    });
  }

  val input : JTextArea with JComponentKivRC = new JTextArea with JComponentKivRC {
    setEditable(true);
    setText("");
    setLineWrap(true);
    setWrapStyleWord(true);
    setCaretPosition(0);
    requestFocus();
    setBorder(new javax.swing.border.EmptyBorder(3, 3, 3, 3));
    setFont("KIV");
  }

  // In case a syntax error occurs, the output is recorded in this textbox
  // does not have a caret, but is selectable via the mouse
  val errortext : JTextArea = new JTextArea {
    setEditable(false);
    setColumns(40);
    setLineWrap(true);
    setWrapStyleWord(true);
    setMargin(new Insets(2, 2, 2, 2));
    override def setText(s: String) = {
      super.setText(s)
      // A non-empty message turns the area red; null returns the background to the look-and-feel
      // default.
      setBackground(if (s == "") null else java.awt.Color.RED)
    }
  }

  // Holds the list of choices
  private val mainBox = Box.createVerticalBox();

  // Create a list where the number of visible rows is adapted to the size of the screen
  private var choicesList : JList[String] = new MultiLineList[String](buttons) {
    setFont(GlobalProperties.getFont("KIV"));
    setBackground(GlobalProperties.getColor("InputWindow.List.BG"));
    setForeground(GlobalProperties.getColor("InputWindow.List.FG"));
    setSelectionBackground(GlobalProperties.getColor("InputWindow.List.Slct.BG"));
    setSelectionForeground(GlobalProperties.getColor("InputWindow.List.Slct.FG"));
    setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    private val screenDimension = GraphicsEnvironment.getLocalGraphicsEnvironment ().getMaximumWindowBounds().getSize()
    // If the screen height is 1400, the cut-off is 446 items: up to that many rows are shown,
    // otherwise 36.
    if (buttons.getSize < screenDimension.height - 954) {
      setVisibleRowCount(buttons.getSize)
    }
    else setVisibleRowCount(36)
    if (!multChoice) {
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    addListSelectionListener(listSel)
    addMouseListener(new MouseListener {
      def mouseClicked(e: MouseEvent): Unit = {
        // A double click acts like pressing the first okay button. Consuming the event stops a
        // second listener from handling it again.
        if (!okaybuts.isEmpty && (e.getClickCount == 2) && !e.isConsumed()) {
          clicked(okaybuts.head);
          e.consume();
        }
      }

      def mousePressed(e: MouseEvent): Unit = {}

      def mouseReleased(e: MouseEvent): Unit = {}

      def mouseEntered(e: MouseEvent): Unit = {}

      def mouseExited(e: MouseEvent): Unit = {}
    });
  }
  
  val maxhistlen = 10
  
  // Vals are set in declaration order, so this must come after choicesList is assigned, or a null
  // list would be wrapped.
  mainBox.add(createButtonListGUI(editFlag, buttons))

  private val txtScroll: javax.swing.JScrollPane = new javax.swing.JScrollPane(input)

  input.addKeyListener(new KeyAdapter {
    override def keyTyped(e: KeyEvent): Unit = {
      // Newline and backspace can change the line count, so the layout is redone.
      if ((e.getKeyChar == '\n') || (e.getKeyChar == '\b')) revalidate();
      // A backslash opens the symbol inputer and is consumed, so it is not typed into the field.
      if (e.getKeyChar == '\\') { val s = SpeedKIVSymbolInputer.speed
        s.openSpeedInputer(input)
        e.consume();
      }
    }
  })

  val doclistener = new DocumentListener {
    // Any edit clears the ignored flag, so a new warning after changed text needs two okays again.
    def removeUpdate(e : DocumentEvent) : Unit = { warningIgnored = false; incrementalvalidation(input.getText)}
    def insertUpdate(e : DocumentEvent) : Unit = { warningIgnored = false; incrementalvalidation(input.getText)}
    def changedUpdate(e : DocumentEvent) : Unit = { warningIgnored = false; incrementalvalidation(input.getText)}
  }
  
  input.getDocument.addDocumentListener(doclistener)

  val errorScroll = new JScrollPane(errortext)

  // This goes through the overridden setText, so the area starts with the default background.
  errortext.setText("")

  val editPanel: JKivPanel = new JKivPanel()
  editPanel.setBackground("InputWindow.Button.Frame")
  editPanel.setLayout(new BorderLayout(0, 3));
  editPanel.add(mainBox, "Center");
  if (editFlag) editPanel.add(errorScroll, "South");
  
  val panel2: JPanel = new JPanel

  panel2.setLayout(new BorderLayout)
  if (editFlag) {
   panel2.add(txtScroll, "Center")
   panel2.add(createChoiceGUI(), "South")
  }

  getContentPane.add(editPanel, "Center")
  getContentPane.add(panel2, "South")

  // Cancel is appended only when the caller did not already supply it, so it never appears twice.
  addGenericButtons(if (okaybuts.contains("Cancel")) okaybuts else okaybuts ::: List("Cancel"), "InputWindow.Button.Frame");
  
  this.buttonPanel.add(previousbutton, BorderLayout.NORTH);
  this.buttonPanel.add(nextbutton, BorderLayout.NORTH)

  addWindowListener(new WindowAdapter() {
    override def windowClosing(e: WindowEvent) = {
      cancel()
    }
  })
  var pos: Int = 0
  addLabel(labelString);
  // The window system does not close the dialog itself. Closing goes through windowClosing, so
  // cancel() always sends a None reply to KIV.
  setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE)
  pack()

  setCenteredLocation();

  setVisible(true)

  /**
   * Remembers the current input in the history for this title
   */
  def updatehist(): Unit = {
    val str = input.getText
    val oldhist = InputWindowNew.history.getOrElse(thetitle, Nil)
    if (!oldhist.contains(str))
      // The newest input goes to the front and the list is cut to maxhistlen entries. Text already
      // present is not added again and keeps its old position.
      InputWindowNew.history(thetitle) = ((str :: oldhist)
        take maxhistlen)
  }

  /**
   * Responds to left-clicking an okay button
   * @param buttonname    the text label for the pressed button.
   */
  override def clicked(buttonname: String): Unit = {
    if (multChoice) {
      val indices =  choicesList.getSelectedIndices()
      // Each selected entry is paired with its index into datalist; the list shows the page from pos.
      val items = for (index <- indices) yield (stringify(datalist(pos + index)._2), pos + index)
      KIVSystem.sendKIV(new MoreChoicesDialogCommand(Some(items.toList, buttonname)));
      close();
      dispose();
    } else if (editFlag) {
      val okayText = input.getText
      incrementalvalidation(okayText) match {
        case Empty => errortext.setText("The input is empty: enter one, or Cancel.")
        case Error(_) => ()
        // The first okay on a warning only marks it as ignored and keeps the dialog open, so a
        // second okay sends the result. This guarded case must stay before the unguarded Warning
        // case below.
        case Warning(_, _) if !warningIgnored => { warningIgnored = true }
        case Result(response) => {
          KIVSystem.sendKIV(new OwnchoiceDialogCommand(Some(response, buttonname)))
          close()
          dispose()
          // The history is updated after dispose, which still reads the text left in the input
          // field.
          updatehist()
        }
        case Warning(response, _) => {
          KIVSystem.sendKIV(new OwnchoiceDialogCommand(Some(response, buttonname)))
          close()
          dispose()
          updatehist()
        }
      }
    } else { // list of buttons + Cancel
      var index0 = choicesList.getSelectedIndex
      // With no selection the first entry of the page shown is sent.
      val index = pos + (if (index0 == -1) 0 else index0)
      KIVSystem.sendKIV(new OnechoiceDialogCommand(Some((stringify(datalist(index)._2), index), buttonname)));
      close();
      dispose();
    }
  }

  // Responds to the cancel button and to closing the window
  override def cancel() {
    if (multChoice) KIVSystem.sendKIV(new MoreChoicesDialogCommand(None))
    else if (editFlag) KIVSystem.sendKIV(new OwnchoiceDialogCommand[T](None))
    else KIVSystem.sendKIV(new OnechoiceDialogCommand(None));
    this.close(); this.dispose()
  }

  // Preselects the choices at the given positions (from 0)
  def selectIndices(indices: List[Int]): Unit = choicesList.setSelectedIndices(indices.toArray)

  // Key events are ignored
  def keyPressed(e: KeyEvent) : Unit =  {}
  def keyReleased(e: KeyEvent) : Unit =  {}

  abstract class IncrementalValidationResult
  case object Empty extends IncrementalValidationResult
  case class Result(result : T) extends IncrementalValidationResult
  case class Error(error : String) extends IncrementalValidationResult
  case class Warning(result : T, warning : String) extends IncrementalValidationResult

  def incrementalvalidation(ownchoice: String) : IncrementalValidationResult = {
    // Empty input clears the message and yields Empty, which clicked ignores.
    val result : IncrementalValidationResult = if (ownchoice == "") {
      errortext.setText("")
      Empty
    } else {
      try {
        val (response, warningstring) = validateInput(ownchoice)
        errortext.setText(warningstring)
        if (warningstring == "") Result(response)
        else Warning(response, warningstring)
      } catch {
        case e : KIVError with WithErrorPos => {
          val locationstr = e.asInstanceOf[WithLocation].location match {
            case null => ""
            case location => " (line: " + location.line + ", column: " + location.column + ")"
          }
          val str = e.errorstringlist.mkString("\n")+locationstr
          errortext.setText(str)
          Error(str)
        }
        case e : KIVError => {
          val str = e.toString
          errortext.setText(str)
          Error(str)
        }
        case e : Throwable => {
          val str = e.getMessage
          errortext.setText(str)
          Error(str)
        }
      }
    }
    revalidate()
    result
  }
  
  def datalist_elems(): Unit = {
    // With pos 0, a page size of 50 and 120 items, entries 0 to 49 are shown.
    val subll0 = datalist.slice(pos, math.min(pos + kiv.util.globaloptions.max_items_per_window, datalist.length))
    // Next is disabled when the page end reaches or goes past the last item.
    val nonextp = pos + kiv.util.globaloptions.max_items_per_window >= datalist.length
    val noprevp = pos == 0

    buttons.removeAllElements()
    for (data <- subll0) buttons.addElement(data._1)

    previousbutton.setEnabled(!noprevp);
    nextbutton.setEnabled(!nonextp)
  }
}

object InputWindowNew extends Serializable {
  /**
   * Shared by every window in the process and keyed by title, so windows with the same title share
   * one history.
   */
  private val history: Map[String, List[String]] = Map()
}
