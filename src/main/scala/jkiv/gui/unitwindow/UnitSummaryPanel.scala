package jkiv.gui.unitwindow

import java.awt._
import java.awt.event._
import java.util._
import javax.swing._
import javax.swing.event._
import javax.swing.border._
import scala.reflect.ClassTag

import jkiv.KIVSystem
import jkiv.GlobalProperties
import kiv.communication.WorkOnUnitCommand
import jkiv.database._
import jkiv.gui._
import jkiv.gui.menu._
import jkiv.gui.util._

object UnitSummaryPanel {

  /**
   * Context-menu and double-click handler for the child and parent unit lists. It always acts on
   * the row under the mouse pointer, not on any earlier selection.
   */
  class UnitListPopupListener extends PopupListener {
    /**
     * Selects the row under the pointer first, so the popup and the highlighted row refer to the
     * same unit. Returns the unit shown in that row, or null when no row is selected afterwards.
     */
    protected def getSelectedUnit(e:MouseEvent):Unit = {
      val list = e.getSource.asInstanceOf[JList[Unit]]
      val model = list.getModel
      list.setSelectedIndex(list.locationToIndex(e.getPoint))

      // The selected index is -1 when nothing ends up selected, for example when the list is
      // empty, and no unit is returned then.
      val viewRow = list.getSelectedIndex
      if (viewRow == -1) null
      else model.getElementAt(viewRow).asInstanceOf[Unit]
    }
    
    /**
     * Builds a menu with the unit's view, work-on and edit actions, taken from that unit. When no
     * row is under the pointer, it returns null instead of a menu.
     */
    override protected def createPopupMenu(e:MouseEvent): JPopupMenu = {
      val unit = getSelectedUnit(e)
      if (unit != null) {
	val popup = new ExtJPopupMenu
	popup.add(unit.getActionView())
	popup.add(unit.getActionWorkOn())
	popup.add(unit.getActionEdit())
	popup
      } else null
    }

    // A double click sends a work-on command, keyed by the unit's uname, to the KIV side. Nothing
    // is sent when no row was hit.
    override protected def doubleClickAction(e:MouseEvent):scala.Unit = {
      val unit = getSelectedUnit(e)
      if (unit != null) {
	KIVSystem.sendKIV(new WorkOnUnitCommand(unit.uname))
      }
    }
  }

  // Resolves the theorem under the pointer in one of the filtered theorem lists.
  class TheoremListPopupListener extends TheoremPopupListener {
    override def getSelectedTheorem(e:MouseEvent):TheoremView = {
      val list = e.getSource.asInstanceOf[JList[AnyRef]]
      val model = list.getModel.asInstanceOf[ExtListModel[TheoremView]]
      val theorembase = model.getDataBase.asInstanceOf[TheoremBase]
      list.setSelectedIndex(list.locationToIndex(e.getPoint))

      val viewRow = list.getSelectedIndex
      if (viewRow == -1) null
      else {
	/**
	 * The list shows a filtered view, so a view row must be mapped back to a row of the whole
	 * theorem base. For example, view row 0 may be base row 4 when rows 0 to 3 are filtered out.
	 * The theorem is then read from the base at that index.
	 */
	val selrow = model.convertRowIndexToBaseModel(viewRow)
	theorembase.getTheorem(selrow)
      }
    }
  }    

}

/**
 * Summary view of one unit: header, child and parent units, comment, status and six filtered
 * theorem lists. The widgets observe the current unit, and switchUnit moves them to another unit.
 */
class UnitSummaryPanel extends JKivPanel {
  import UnitSummaryPanel._

  /**
   * The unit shown, taken from the database when the panel is built. The create* methods below
   * read it during construction, and switchUnit replaces it later.
   */
  private var unit:Unit = KIVSystem.database.getCurrentUnit()

  private var typelabel:LabelGUI = _
  private var namelabel:LabelGUI = _
  private var directory:StringGUI = _
  private var comment:TextGUI = _
  private var statusString:StringGUI = _
  private var statusDescription:TextGUI = _
  private var logo:LogoPanel = _
  /**
   * The create* methods called in the constructor body assign these widget fields. updateGUI and
   * switchUnit rely on them being set.
   */
  private var usedUnits:ListGUI[Unit] = _
  private var usersOfUnit:ListGUI[Unit] = _
  private var axioms:TheoremListGUI = _
  private var siginvalid:TheoremListGUI = _
  private var invalid:TheoremListGUI = _
  private var unproved:TheoremListGUI = _
  private var partial:TheoremListGUI = _
  private var proved:TheoremListGUI = _
  private var tgm:TheoremGUIManager = _

  /**
   * The theorem base of the current unit. The proved-state popup reads it each time it opens, so
   * after updateThmLists its update action belongs to the new unit.
   */
  private var theoremBase:TheoremBase = _

  // Set layout
  setLayout(new BorderLayout)

  // create all components
  val header = createHeaderGUI
  /**
   * createTheoremBaseSummaryGUI must have run before any popup or theorem-list menu is opened,
   * because those read thmbasePanel and tgm.
   */
  val description = createDescriptionGUI
  val status = createStatusGUI
  val thmbasePanel = createTheoremBaseSummaryGUI
  val statistics = createStatisticsGUI

  // set preferred sizes
  status.setPreferredSize(new Dimension(0, 150))
  // In the vertical box on the right, status and theorem base get preferred heights 150 and 850.
  // The theorem lists therefore get most of the height. A width of 0 leaves the width to the
  // layout.
  thmbasePanel.setPreferredSize(new Dimension(0, 850))

  // build left panel
  val leftPanel = new JKivPanel
  leftPanel.setBackground("UnitSummaryPanel.BG")
  leftPanel.setLayout(new GridBagLayout)
  /**
   * One constraints object is reused, and only weighty changes between adds. GridBagLayout copies
   * the constraints on each add, so later changes do not affect components already added.
   * REMAINDER stacks each component on its own row.
   */
  private val c0 = new GridBagConstraints
  c0.fill = GridBagConstraints.BOTH
  c0.weightx = 1.0
  // Extra vertical space is shared by weight 0.05 : 1.0 : 0.3 among header, description and
  // statistics. Of 135 spare pixels, the description gets 100, statistics 30 and the header 5.
  c0.weighty = 0.05
  c0.gridwidth = GridBagConstraints.REMAINDER
  leftPanel.add(header, c0)
  c0.weighty = 1.0
  leftPanel.add(description, c0)
  c0.weighty = 0.3
  leftPanel.add(statistics, c0)

  // build right panel
  val right = Box.createVerticalBox()
  right.add(status)
  right.add(Box.createVerticalStrut(5))
  right.add(thmbasePanel)

  // build main panel
  val mainPanel = new JKivPanel
  mainPanel.setBackground("UnitSummaryPanel.BG")
  mainPanel.setLayout(new GridBagLayout)
  /**
   * Left and right share the extra width 0.3 : 1.0, so the left panel gets about 23 percent of it
   * (0.3 / 1.3).
   */
  private val c1 = new GridBagConstraints
  c1.fill = GridBagConstraints.BOTH
  c1.weightx = 0.3
  c1.weighty = 1.0
  mainPanel.add(leftPanel, c1)
  c1.weightx = 1.0
  mainPanel.add(right, c1)

  // border
  setBorder(new CompoundBorder(BorderFactory.createRaisedBevelBorder, BorderFactory.createEmptyBorder(3, 3, 3, 3)))

  // add components
  add(mainPanel, BorderLayout.CENTER)
  
  // register popup menu
  addMouseListener(new UnitPopupListener)

  setBackground("UnitSummaryPanel.BG")

  /**
   * Builds the type and name labels and the directory field. Each is registered as an observer on
   * the unit, so later changes to the unit update it.
   */
  private def createHeaderGUI(): JPanel = {
    typelabel = new LabelGUI(unit.getType())
    typelabel.setFont("Header")
    typelabel.setForeground("UnitSummaryPanel.FG")
    typelabel.setAlignmentX(Component.LEFT_ALIGNMENT)
    unit.addObserverType(typelabel)
    // The name is shown in single quotes. updateGUI must use the same quoting when it sets the
    // text directly.
    namelabel = new LabelGUI("'", unit.getName(), "'", 450)
    namelabel.setFont("Header")
    namelabel.setAlignmentX(Component.LEFT_ALIGNMENT)
    namelabel.setForeground("UnitSummaryPanel.FG")
    unit.addObserverName(namelabel)

    val typename = new JKivPanel
    typename.setLayout(new GridLayout(2,1))
    typename.add(typelabel)
    typename.add(namelabel)
    typename.setBackground("UnitSummaryPanel.BG")

    directory = new StringGUI("Unit directory:", unit.getDirectory())
    directory.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2))
    directory.setBackground("UnitSummaryPanel.Dir.Label.BG")
    directory.labelGUI.setForeground("UnitSummaryPanel.Dir.Label.FG")
    directory.field.setBackground("UnitSummaryPanel.Dir.BG")
    directory.field.setForeground("UnitSummaryPanel.Dir.FG")
    unit.addObserverDirectory(directory)

    val header = new JKivPanel
    header.setLayout(new BorderLayout)
    header.add(typename, BorderLayout.CENTER)
    header.add(directory, BorderLayout.SOUTH)
    header.setBackground("UnitSummaryPanel.BG")

    header
  }

  private def createDescriptionGUI(): JPanel = {
    // The child and parent lists show the unit's list models directly. switchUnit replaces these
    // models through setListModel.
    usedUnits = new ListGUI("Child units", unit.getUsedUnits())
    usedUnits.changeColor("UnitSummaryPanel.Child.FG",
			  "UnitSummaryPanel.Child.BG")
    usedUnits.changeColor("UnitSummaryPanel.Child.Frame.BG",
			  "UnitSummaryPanel.Child.Frame.FG",
			  "Child units")
    // Each list gets its own listener, which reads the clicked list from the event source.
    usedUnits.addListMouseListener(new UnitListPopupListener)

    usersOfUnit = new ListGUI("Known parent units", unit.getUsersOfUnit())
    usersOfUnit.changeColor("UnitSummaryPanel.Parent.FG",
			    "UnitSummaryPanel.Parent.BG")
    usersOfUnit.changeColor("UnitSummaryPanel.Parent.Frame.BG",
			    "UnitSummaryPanel.Parent.Frame.FG",
			    "Known parent units")
    usersOfUnit.addListMouseListener(new UnitListPopupListener)

    // The comment area observes the unit's comment. Its text is replaced and scrolled to the top
    // on each change.
    comment = new TextGUI("Comment", unit.getComment())
    unit.addObserverComment(comment)
    comment.changeColor("UnitSummaryPanel.Comment.FG",
			"UnitSummaryPanel.Comment.BG")
    comment.changeColor("UnitSummaryPanel.Comment.Frame.BG",
			"UnitSummaryPanel.Comment.Frame.FG",
			"Comment")

    // do layout
    usedUnits.setPreferredSize(new Dimension(500, 300))
    // The two unit lists sit side by side with a 5-pixel strut between them, above the larger
    // comment area.
    usersOfUnit.setPreferredSize(new Dimension(500, 300))
    comment.setPreferredSize(new Dimension(1000, 700))
    val unitsBox = Box.createHorizontalBox
    unitsBox.add(usedUnits)
    unitsBox.add(Box.createHorizontalStrut(5))
    unitsBox.add(usersOfUnit)
    val descriptionBox = Box.createVerticalBox
    descriptionBox.add(unitsBox)
    descriptionBox.add(Box.createHorizontalStrut(5))
    descriptionBox.add(comment)
    val description = new JKivPanel
    description.setLayout(new GridLayout(1,1))
    description.add(descriptionBox)
    description.setBackground("UnitSummaryPanel.BG")

    description
  }

  /**
   * One shared listener serves the status frame, the status text widgets and the theorem-base
   * panel. Its menu offers the proved-state actions, a theorem-base update and a submenu that
   * shows or hides the theorem lists.
   */
  object ProvedStatePopupListener extends PopupListener {
    protected def createPopupMenu(e:MouseEvent):JPopupMenu = {
      val showTheoremsMenu = new JKivMenu("Show Theorems")
      // This separate manager over the same panel is used only to read which lists are visible
      // now, so the check boxes open with the right state. Choosing an item goes through
      // GUIListsMenuItemListener, which uses the panel's tgm field.
      val tgm = new TheoremGUIManager(thmbasePanel)

      // initialize menu items
      var axiomsmi:JKivCheckBoxMenuItem = null
      var unprovedmi:JKivCheckBoxMenuItem = null
      var provedmi:JKivCheckBoxMenuItem = null
      var siginvalidmi:JKivCheckBoxMenuItem = null
      var invalidmi:JKivCheckBoxMenuItem = null
      var partialmi:JKivCheckBoxMenuItem = null
      var allmi:JKivMenuItem = null
      var nonEmptymi:JKivMenuItem = null

      // Each check box's text must equal the label its list was added under in tgm. The item
      // listener passes that text back as the list's key.
      axiomsmi = new JKivCheckBoxMenuItem("Axioms", false)
      axiomsmi.setSelected(tgm.isVisible("Axioms"))
      axiomsmi.addActionListener(new GUIListsMenuItemListener)
      provedmi = new JKivCheckBoxMenuItem("Proved", false)
      provedmi.setSelected(tgm.isVisible("Proved"))
      provedmi.addActionListener(new GUIListsMenuItemListener)
      unprovedmi = new JKivCheckBoxMenuItem("Unproved", false)
      unprovedmi.setSelected(tgm.isVisible("Unproved"))
      unprovedmi.addActionListener(new GUIListsMenuItemListener)
      siginvalidmi = new JKivCheckBoxMenuItem("Siginvalid", false)
      siginvalidmi.setSelected(tgm.isVisible("Siginvalid"))
      siginvalidmi.addActionListener(new GUIListsMenuItemListener)
      invalidmi = new JKivCheckBoxMenuItem("Invalid", false)
      invalidmi.setSelected(tgm.isVisible("Invalid"))
      invalidmi.addActionListener(new GUIListsMenuItemListener)
      partialmi = new JKivCheckBoxMenuItem("Partial", false)
      partialmi.setSelected(tgm.isVisible("Partial"))
      partialmi.addActionListener(new GUIListsMenuItemListener)
      allmi = new JKivMenuItem("All")
      allmi.addActionListener(new GUIListsMenuItemListener)
      nonEmptymi = new JKivMenuItem("non-empty lists")
      nonEmptymi.addActionListener(new GUIListsMenuItemListener)

      // building the menu tree
      // 1st level
      showTheoremsMenu.add(axiomsmi)
      showTheoremsMenu.add(provedmi)
      showTheoremsMenu.add(unprovedmi)
      showTheoremsMenu.add(siginvalidmi)
      showTheoremsMenu.add(invalidmi)
      showTheoremsMenu.add(partialmi)
      showTheoremsMenu.addSeparator()
      showTheoremsMenu.add(allmi)
      showTheoremsMenu.add(nonEmptymi)

      val popup = new ExtJPopupMenu
      popup.add(unit.getActionEnterProvedState)
      popup.add(unit.getActionLeaveProvedState)
      popup.addSeparator
      popup.add(unit.getActionViewProvedStateInfo)
      
      // The update action comes from the theoremBase field as it is when the menu opens.
      popup.add(theoremBase.getActionUpdate)
      popup.add(showTheoremsMenu)
      popup
    }
  }

  /**
   * Builds the status frame: the status line, the wrapped status description and a logo. All three
   * observe the unit's status.
   */
  private def createStatusGUI(): JPanel = {
    statusString = new StringGUI("Status:", unit.getStatus())
    unit.addObserverStatus(statusString)
    statusString.setBackground("UnitSummaryPanel.Status.Label.BG")
    statusString.labelGUI.setForeground("UnitSummaryPanel.Status.Label.FG")
    statusString.field.setBackground("UnitSummaryPanel.Status.BG")
    statusString.field.setForeground("UnitSummaryPanel.Status.FG")

    // A null label leaves the description area without its own titled border, since it sits inside
    // the Status frame.
    statusDescription = new TextGUI(null, unit.getStatusDescription())
    unit.addObserverStatusDescription(statusDescription)
    statusDescription.changeColor("UnitSummaryPanel.Status.Text.FG",
				  "UnitSummaryPanel.Status.Text.BG")

    val statusPanel = new JKivPanel
    statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS))
    statusString.setPreferredSize(statusString.getMinimumSize())
    statusDescription.setPreferredSize(statusString.getMaximumSize())
    statusPanel.add(statusString)
    statusPanel.add(Box.createRigidArea(new Dimension(10,3)))
    statusPanel.add(statusDescription)
    statusPanel.setBackground("UnitSummaryPanel.Status.Logo")

    // The logo is a second observer of the status, so its image changes together with the status
    // text.
    logo = new LogoPanel
    logo.setBackground("UnitSummaryPanel.Status.Logo")
    logo.setPreferredSize(new Dimension(100,100))
    unit.addObserverStatus(logo)

    val status = new JKivPanel
    val stb = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(GlobalProperties.getColor("UnitSummaryPanel.Status.Frame.FG")), "Status")
    stb.setTitleColor(GlobalProperties.getColor("UnitSummaryPanel.Status.Frame.FG"))
    status.setBorder(stb)
    status.setLayout(new BorderLayout)
    status.add(logo, BorderLayout.WEST)
    status.add(statusPanel, BorderLayout.CENTER)

    // The popup listener is added to the frame and to both inner widgets. addGlobalMouseListener
    // also covers the text area and the field, so a right click anywhere in the status frame opens
    // the menu.
    status.addMouseListener(ProvedStatePopupListener)
    statusString.addGlobalMouseListener(ProvedStatePopupListener)
    statusDescription.addGlobalMouseListener(ProvedStatePopupListener)

    status.setBackground("UnitSummaryPanel.Status.Frame.BG")
    status
  }

  /**
   * Builds the six filtered lists over the current theorem base and registers them with tgm under
   * their labels. All six lists share one base and filter it differently.
   */
  private def createTheoremBaseSummaryGUI(): JPanel = {
    theoremBase = unit.getTheoremBase()
    // Axioms, Unproved and Proved use the configured row count. The other three use the
    // two-argument constructor, which defaults to 7.
    val rowcnt = GlobalProperties.thmbaseSmryUpperVisibleRowCount

    axioms = new TheoremListGUI(theoremBase, "Axioms", rowcnt) { 
      def filterTheorem(theorem:TheoremView) = theorem.isAxiom 
    }
    axioms.changeColor("UnitSummaryPanel.Axioms.FG",
		       "UnitSummaryPanel.Axioms.BG",
		       "UnitSummaryPanel.Axioms.Slct.FG",
		       "UnitSummaryPanel.Axioms.Slct.BG")
    axioms.changeColor("UnitSummaryPanel.Axioms.Frame.BG",
		       "UnitSummaryPanel.Axioms.Frame.FG",
		       "Axioms")

    siginvalid = new TheoremListGUI(theoremBase, "Siginvalid") { 
      def filterTheorem(theorem:TheoremView) = theorem.isSigInvalid 
    }
    siginvalid.changeColor("UnitSummaryPanel.Siginvalid.FG",
			   "UnitSummaryPanel.Siginvalid.BG",
			   "UnitSummaryPanel.Siginvalid.Slct.FG",
			   "UnitSummaryPanel.Siginvalid.Slct.BG")
    siginvalid.changeColor("UnitSummaryPanel.Siginvalid.Frame.BG",
			   "UnitSummaryPanel.Siginvalid.Frame.FG",
			   "Siginvalid")

    invalid = new TheoremListGUI(theoremBase, "Invalid") { 
      def filterTheorem(theorem:TheoremView) = theorem.isInvalid 
    }
    invalid.changeColor("UnitSummaryPanel.Invalid.FG",
			"UnitSummaryPanel.Invalid.BG",
			"UnitSummaryPanel.Invalid.Slct.FG",
			"UnitSummaryPanel.Invalid.Slct.BG")
    invalid.changeColor("UnitSummaryPanel.Invalid.Frame.BG",
			"UnitSummaryPanel.Invalid.Frame.FG",
			"Invalid")

    unproved = new TheoremListGUI(theoremBase, "Unproved", rowcnt) { 
      // Unproved means neither an axiom nor having a proof. A partially proved theorem can
      // therefore appear both here and under Partial, depending on proofExists.
      def filterTheorem(theorem:TheoremView) = !theorem.isAxiom && !theorem.proofExists 
    }
    unproved.changeColor("UnitSummaryPanel.Unproved.FG",
			 "UnitSummaryPanel.Unproved.BG",
			 "UnitSummaryPanel.Unproved.Slct.FG",
			 "UnitSummaryPanel.Unproved.Slct.BG")
    unproved.changeColor("UnitSummaryPanel.Unproved.Frame.BG",
			 "UnitSummaryPanel.Unproved.Frame.FG",
			 "Unproved")

    partial = new TheoremListGUI(theoremBase, "Partial") { 
      def filterTheorem(theorem:TheoremView) = theorem.isPartiallyProved 
    }
    partial.changeColor("UnitSummaryPanel.Partial.FG",
			"UnitSummaryPanel.Partial.BG",
			"UnitSummaryPanel.Partial.Slct.FG",
			"UnitSummaryPanel.Partial.Slct.BG")
    partial.changeColor("UnitSummaryPanel.Partial.Frame.BG",
			"UnitSummaryPanel.Partial.Frame.FG",
			"Partial")

    proved = new TheoremListGUI(theoremBase, "Proved", rowcnt) { 
      def filterTheorem(theorem:TheoremView) = theorem.isProved
    }
    proved.changeColor("UnitSummaryPanel.Proved.FG",
		       "UnitSummaryPanel.Proved.BG",
		       "UnitSummaryPanel.Proved.Slct.FG",
		       "UnitSummaryPanel.Proved.Slct.BG")
    proved.changeColor("UnitSummaryPanel.Proved.Frame.BG",
		       "UnitSummaryPanel.Proved.Frame.FG",
		       "Proved")

    val thmbasePanel = new JKivPanel
    thmbasePanel.setLayout(new BorderLayout)
    val bor = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(GlobalProperties.getColor("UnitSummaryPanel.TheoremBase.FG")), "Theorem base summary")
    bor.setTitleColor(GlobalProperties.getColor("UnitSummaryPanel.TheoremBase.FG"))
    thmbasePanel.setBorder(bor)
    // tgm is created only after all six lists exist. The lists' setTheoremBase calls during
    // construction saw tgm as null and skipped the empty-flag update.
    tgm = new TheoremGUIManager(thmbasePanel)
    tgm.add(axioms, axioms.label)
    tgm.add(proved, proved.label)
    tgm.add(unproved, unproved.label)
    tgm.add(siginvalid, siginvalid.label)
    tgm.add(invalid, invalid.label)
    tgm.add(partial, partial.label)

    // A right click on the panel outside the lists opens the proved-state menu.
    thmbasePanel.addMouseListener(ProvedStatePopupListener)

    thmbasePanel.setBackground("UnitSummaryPanel.TheoremBase.BG")
    thmbasePanel
  }

  /**
   * Only an empty, titled and coloured frame; nothing in this class fills it.
   */
  private def createStatisticsGUI(): JPanel = {
    val statistics = new JKivPanel
    val bor = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(GlobalProperties.getColor("UnitSummaryPanel.Stat.Frame.FG")), "Statistics")
    bor.setTitleColor(GlobalProperties.getColor("UnitSummaryPanel.Stat.Frame.FG"))
    statistics.setBorder(bor)
    statistics.setBackground("UnitSummaryPanel.Statistics.BG")
    statistics.setForeground("UnitSummaryPanel.Statistics.FG")
    statistics
  }

  /**
   * Writes every widget from the current unit directly. The observers react only to later changes,
   * so switchUnit needs this call to show the new unit's present values.
   */
  private def updateGUI() = {
    typelabel.setText(unit.getType())
    namelabel.setText("\'" + unit.getName() + "\'")
    directory.setText(unit.getDirectory())
    comment.area.setText(unit.getComment())
    // Moves the caret to 0 so the text is shown from its first line rather than scrolled to the
    // end.
    comment.area.setCaretPosition(0)
    statusString.setText(unit.getStatus())
    logo.setImage(unit.getStatus())
    statusDescription.area.setText(unit.getStatusDescription())
    statusDescription.area.setCaretPosition(0)
    usersOfUnit.setListModel(unit.getUsersOfUnit())
    usedUnits.setListModel(unit.getUsedUnits())
    updateThmLists()
  }

  /**
   * Re-points the stored base and each list at the current unit's theorem base. setTheoremBase
   * does nothing for a list that already holds that base.
   */
  private def updateThmLists() = {
    val thmbase = unit.getTheoremBase
    theoremBase = thmbase
    axioms.setTheoremBase(thmbase)
    siginvalid.setTheoremBase(thmbase)
    invalid.setTheoremBase(thmbase)
    unproved.setTheoremBase(thmbase)
    partial.setTheoremBase(thmbase)
    proved.setTheoremBase(thmbase)
  }

  /**
   * Observers are removed from the old unit before the reference changes. Otherwise changes to the
   * old unit would still overwrite the widgets. The same seven registrations are then added on the
   * new unit.
   */
  def switchUnit(u:Unit) = {
    unit.deleteObserverType(typelabel)
    unit.deleteObserverName(namelabel)
    unit.deleteObserverDirectory(directory)
    unit.deleteObserverComment(comment)
    unit.deleteObserverStatus(statusString)
    unit.deleteObserverStatusDescription(statusDescription)
    unit.deleteObserverStatus(logo)
    // From here on, every popup, the tooltip renderer and updateGUI read the new unit.
    unit = u
    unit.addObserverType(typelabel)
    unit.addObserverName(namelabel)
    unit.addObserverDirectory(directory)
    unit.addObserverComment(comment)
    unit.addObserverStatus(statusString)
    unit.addObserverStatusDescription(statusDescription)
    unit.addObserverStatus(logo)
    // A full refresh follows, because the newly added observers have not been notified of the
    // unit's current values.
    updateGUI()
  }

  /**
   * A titled, scrollable list. The model can be given at construction or swapped later with
   * setListModel.
   */
  class ListGUI[T <: AnyRef : ClassTag](label:String) extends JKivPanel {
    var liste = new JKivList[T]
    liste.setFont("KIV")
    val listScrollPane = new JKivScrollPane(liste)
    // frame
    setLayout(new GridLayout(1,1))
    setBorder(BorderFactory.createTitledBorder(label))
    // list
    liste.setCellRenderer(new ExtListCellRenderer[T])
    // add sub components
    add(listScrollPane)

    /**
     * Remembers the border colour key set by the three-argument changeColor.
     */
    private var borderC:String = null

    def this(label:String, listmodel:ListModel[T]) = {
      this(label)
      liste.setModel(listmodel)
    }

    def setListModel(listmodel:ListModel[T]) = {
      liste.setModel(listmodel)
    }

    def setVisibleRowCount(prefRows:Int) = {
      liste.setVisibleRowCount(prefRows)
    }

    def ensureSelectionIsVisible(row:Int) = {
      liste.ensureIndexIsVisible(row)
    }

    def addSelectionInterval(anchor:Int, lead:Int) = {
      liste.addSelectionInterval(anchor, lead)
    }

    /**
     * Adds the listener to both the panel and the inner list, so clicks on the frame and on the
     * rows reach it.
     */
    def addGlobalMouseListener(l:MouseListener) = {
      this.addMouseListener(l)
      liste.addMouseListener(l)
    }

    /**
     * Adds the listener to the rows only. The theorem lists use this so their row popup differs
     * from their frame popup.
     */
    def addListMouseListener(l:MouseListener) = {
      liste.addMouseListener(l)
    }

    def changeColor(colorFG:String, colorBG:String) = {
      liste.setForeground(colorFG)
      liste.setBackground(colorBG)
    }

    /**
     * The selection colours are used by ExtListCellRenderer for selected rows.
     */
    def changeColor(colorFG:String, colorBG:String, colorSlcFG:String, colorSlcBG:String) = {
      liste.setForeground(colorFG)
      liste.setBackground(colorBG)
      liste.setSelectionForeground(colorSlcFG)
      liste.setSelectionBackground(colorSlcBG)
    }

    def changeColor(frameC:String, borderC:String, label:String) = {
      // This method should be called before or after any call to
      // changeColor(...). In the latter case it will always
      // recolor the border and frame.
      this.borderC = borderC // set for change of Border

      // recolor this
      val borderCol = GlobalProperties.getColor(borderC);
      val bord = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(borderCol), label);
      bord.setTitleColor(borderCol)
      this.setBorder(bord)
      this.setBackground(frameC)
    }

    /**
     * One label is reused for every cell, so each property is set on every call. Otherwise a cell
     * would keep the colours or tooltip of the cell drawn before it.
     */
    class ExtListCellRenderer[T] extends JKivLabel with ListCellRenderer[T] {
      def getListCellRendererComponent(list:JList[_ <: T], 
				       value:T,
				       index:Int,
				       isSelected:Boolean,
				       cellHasFocus:Boolean): Component = {
	/**
	 * The cell text is the value's toString. The same string is used below as a theorem name.
	 */
	val text = value.toString
	setText(text)
	// Selected rows take the list's selection colours, and all other rows take its normal colours.
	if (isSelected) {
	  setBackground(list.getSelectionBackground());
	  setForeground(list.getSelectionForeground());
	} else {
	  setBackground(list.getBackground());
	  setForeground(list.getForeground());
	}
	setEnabled(list.isEnabled());
	setOpaque(list.isOpaque());
	setFont(list.getFont());
	// set tooltip
	var tip:String = null
	// The tooltip looks up a theorem by the cell text in the current unit's base. When no theorem
	// has that name, tip stays null, and Swing then shows no tooltip for the cell.
	if (unit != null && value != null) {
	  val thm = unit.getTheoremBase.getTheorem(text)
	  if (thm != null) tip =  thm.multiLineSequent
	}
	setToolTipText(tip);
	this
      }
    }
  }

  // A list filtered from a theorem base. Subclasses decide which theorems it shows through
  // filterTheorem. It listens to its filter model and reports to tgm whether it is empty.
  abstract class TheoremListGUI(theoremBase:TheoremBase, var label:String, prefRows:Int) extends ListGUI[Nothing](label) with TableModelListener {
    protected def filterTheorem(theorem:TheoremView):Boolean
    /**
     * The default row count for lists built without one is 7.
     */
    def this(theoremBase:TheoremBase, label:String) = this(theoremBase, label, 7)

    /**
     * The base this list currently shows. setTheoremBase compares against it to skip rebinding to
     * the same base.
     */
    private var thmbase:TheoremBase = _

    /**
     * The filter decides row by row against the base that backs the model. Each row becomes a
     * TheoremView before filterTheorem is called.
     */
    private var tableModel = new AbstractTableFilter(theoremBase) {
      override def filterRow(model:ExtTableModel, row:Int):Boolean = {
	val base = model.getDataBase.asInstanceOf[TheoremBase]
	val theorem = base.getTheorem(row)
	// An exception from one theorem is printed and that row is left out, so one bad entry does not
	// stop the rest of the list from being filtered.
	try {
	  filterTheorem(theorem)
	} catch {
	  case e:Exception => 
	    System.err.println("exception when filtering theorem '"+theorem.name+".")
	    e.printStackTrace(System.err)
	    false
	}
      }
    }

    // The filter model is wrapped as a list model so the inherited JList can display it.
    private var tab = new TableList[Nothing](tableModel, 0)

    // Binds the filter to the initial base while tgm is still null, so the empty flag is not set
    // yet.
    setTheoremBase(theoremBase)
    setListModel(tab)
    // Rows get the theorem popup. The frame gets the show/hide menu built below.
    addListMouseListener(new TheoremListPopupListener)
    // The frame popup offers the same show/hide items as the proved-state submenu, without the
    // unit actions.
    addMouseListener(new PopupListener {
      protected def createPopupMenu(me:MouseEvent):JPopupMenu = {
	// initialize menu items
	var axiomsmi:JKivCheckBoxMenuItem = null
	var unprovedmi:JKivCheckBoxMenuItem = null
	var provedmi:JKivCheckBoxMenuItem = null
	var siginvalidmi:JKivCheckBoxMenuItem = null
	var invalidmi:JKivCheckBoxMenuItem = null
	var partialmi:JKivCheckBoxMenuItem = null
	var allmi:JKivMenuItem = null
	var nonEmptymi:JKivMenuItem = null

	/**
	 * This manager only supplies the current visibility of each list for the check boxes.
	 */
	val tgm = new TheoremGUIManager(thmbasePanel)
	axiomsmi = new JKivCheckBoxMenuItem("Axioms", false)
	axiomsmi.setSelected(tgm.isVisible("Axioms"))
	axiomsmi.addActionListener(new GUIListsMenuItemListener)
	provedmi = new JKivCheckBoxMenuItem("Proved", false)
	provedmi.setSelected(tgm.isVisible("Proved"))
	provedmi.addActionListener(new GUIListsMenuItemListener)
	unprovedmi = new JKivCheckBoxMenuItem("Unproved", false)
	unprovedmi.setSelected(tgm.isVisible("Unproved"))
	unprovedmi.addActionListener(new GUIListsMenuItemListener)
	siginvalidmi = new JKivCheckBoxMenuItem("Siginvalid", false)
	siginvalidmi.setSelected(tgm.isVisible("Siginvalid"))
	siginvalidmi.addActionListener(new GUIListsMenuItemListener)
	invalidmi = new JKivCheckBoxMenuItem("Invalid", false)
	invalidmi.setSelected(tgm.isVisible("Invalid"))
	invalidmi.addActionListener(new GUIListsMenuItemListener)
	partialmi = new JKivCheckBoxMenuItem("Partial", false)
	partialmi.setSelected(tgm.isVisible("Partial"))
	partialmi.addActionListener(new GUIListsMenuItemListener)
	allmi = new JKivMenuItem("All")
	allmi.addActionListener(new GUIListsMenuItemListener)
	nonEmptymi = new JKivMenuItem("non-empty lists")
	nonEmptymi.addActionListener(new GUIListsMenuItemListener)

	// building the menu tree
	// 1st level
	val popup = new JPopupMenu
	// The items go directly into the popup here, not into a submenu.
	popup.add(axiomsmi)
	popup.add(provedmi)
	popup.add(unprovedmi)
	popup.add(siginvalidmi)
	popup.add(invalidmi)
	popup.add(partialmi)
	popup.addSeparator
	popup.add(allmi)
	popup.add(nonEmptymi)
	popup
      }
    })

    // Rebinds the filter to another base, or does nothing when it is the same one. When the base
    // changes, the empty flag is updated here, because no table event reaches this list during the
    // swap.
    def setTheoremBase(thmbase:TheoremBase) = {
      if (this.thmbase != thmbase) {
	this.thmbase = thmbase
	if (tableModel != null) {
	  // Detaching first keeps tableChanged from running while the filter is being rebound. The
	  // listener is added again right afterwards.
	  tableModel.removeTableModelListener(this)
	  tableModel.setModel(thmbase)
	  tableModel.addTableModelListener(this)
	  // tgm is null while the panel is still building its lists.
	  if (tgm != null) {
	    if (tableModel.getRowCount != 0) tgm.setEmpty(label, false)
	    else tgm.setEmpty(label, true)
	  }
	}
      }
    }

    // Runs on every change of the filter model. It first updates the empty flag: zero rows hides
    // the list under the non-empty-only mode, assuming tgm's usual meaning.
    def tableChanged(e:TableModelEvent) = {
      if (tableModel.getRowCount != 0) tgm.setEmpty(label, false)
      else tgm.setEmpty(label, true)
      // Only inserts are highlighted. For rows 3 to 5 inserted, rows 3 to 5 are added to the
      // selection, the list is repainted and row 3 is scrolled into view.
      if (e.getType == TableModelEvent.INSERT) {
	// select all inserted entries
	val first = e.getFirstRow
	val last = e.getLastRow
	addSelectionInterval(first, last)
	// ensure repaintment
	val bounds = liste.getBounds
	// Paints at once rather than waiting for a queued repaint, so the new selection shows
	// immediately.
	liste.paintImmediately(bounds)
	// ensure first entry is visible
	ensureSelectionIsVisible(first)
      }
    }

    // Rebinds the filter to the stored base, which makes it re-evaluate its rows against the
    // base's current contents.
    def notify(src:TheoremBase):scala.Unit = {
      tableModel.setModel(thmbase)
    }
  }

  // Popup on the panel background with the current unit's update action. The unit is read when the
  // menu opens.
  class UnitPopupListener extends PopupListener {

    // override methods from PopupListener
    protected def createPopupMenu(e:MouseEvent): JPopupMenu = {
      val popup = new ExtJPopupMenu
      popup.add(unit.getActionUpdate())
      popup
    }

  }
    
  // Shared handler for the show/hide menus. It acts through the panel's tgm field.
  class GUIListsMenuItemListener extends ActionListener {

    def actionPerformed(e:ActionEvent):scala.Unit = {
      val actionCommand = e.getActionCommand
      // The two plain items are recognised by their action command, which defaults to the item
      // text.
      if (actionCommand == "All") tgm.showAll()
      else if (actionCommand == "non-empty lists") tgm.showNonEmptyOnly()
      else {
	// in this case the action command is 
	// the label of the respective theorem list
	val mi = e.getSource.asInstanceOf[JCheckBoxMenuItem]
	/**
	 * Any other item is a check box whose text is a list label. For example, unticking "Proved"
	 * calls setVisible("Proved", false).
	 */
	val label = mi.getText
	if (mi.isSelected) tgm.setVisible(label, true)
	else tgm.setVisible(label, false)
      }
    }
  }
    
}

/**
 * A read-only, word-wrapped text area in a scroll pane. The parameter is named with backticks
 * because def is a keyword, and it supplies the initial text.
 */
class TextGUI(label:String, `def`:String) extends JKivPanel with Observer {

  val area = new JKivTextArea(`def`)
  area.setLineWrap(true)
  area.setWrapStyleWord(true)
  area.setEditable(false)
  val areaScrollPane = new JKivScrollPane(area)
  setLayout(new GridLayout(1,1))
  // With a null label the panel gets no titled border.
  if (label != null) {
    setBorder(BorderFactory.createTitledBorder(label))
  }
  add(areaScrollPane)

  /**
   * Observer callback: it reads the new text from the observable, which must be an
   * ObservableObject of String or the cast fails. It then scrolls back to the top.
   */
  def update(o:Observable, arg:AnyRef):scala.Unit = {
    area.setText(o.asInstanceOf[ObservableObject[String]].get)
    area.setCaretPosition(0)
  }

  /**
   * Covers both the panel and the area, because the area fills the panel and would otherwise
   * receive most clicks.
   */
  def addGlobalMouseListener(l:MouseListener) = {
    this.addMouseListener(l)
    area.addMouseListener(l)
  }

  def changeColor(colorFG:String, colorBG:String) = {
    area.setForeground(colorFG)
    area.setBackground(colorBG)
  }

  /**
   * Same frame recolouring as in ListGUI, but without storing the border colour key.
   */
  def changeColor(frameC:String, borderC:String, label:String) = {
    // This method should be called before or after any call to
    // changeColor(...). In the latter case it will always
    // recolor the border and frame.
    val color = GlobalProperties.getColor(borderC);
    val bord = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), label);
    bord.setTitleColor(color)
    this.setBorder(bord)
    this.setBackground(frameC)
  }

}
