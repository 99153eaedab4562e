/*
 * Builds the summary view of one unit: a left column with type, name and directory, child and
 * parent unit lists, the unit comment and a statistics frame, and a right column with the unit
 * status, a status logo and six filtered theorem lists. Header, comment and status widgets are
 * registered as observers on the unit, so they follow its changes. switchUnit moves these
 * registrations and the lock to another unit, then rewrites every widget through updateGUI and
 * updateThmLists. Each theorem list wraps a filter over the unit's theorem base and reports to the
 * TheoremGUIManager in tgm whether it is empty. The right-click menus use tgm to show or hide
 * lists by label, and they are built anew on each click.
 */
package jkiv.gui.unitwindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jkiv.GlobalProperties;
import jkiv.KIVSystem;
import jkiv.database.Theorem;
import jkiv.database.TheoremBase;
import jkiv.database.Unit;
import jkiv.gui.LogoPanel;
import jkiv.gui.menu.JKivMenu;
import jkiv.gui.util.AbstractTableFilter;
import jkiv.gui.util.ExtJPopupMenu;
import jkiv.gui.util.ExtListModel;
import jkiv.gui.util.ExtTableModel;
import jkiv.gui.util.JKivCheckBoxMenuItem;
import jkiv.gui.util.JKivLabel;
import jkiv.gui.util.JKivList;
import jkiv.gui.util.JKivMenuItem;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.LabelGUI;
import jkiv.gui.util.PopupListener;
import jkiv.gui.util.StringGUI;
import jkiv.gui.util.TableList;
import jkiv.gui.util.TheoremGUIManager;

public class UnitSummaryPanel extends JKivPanel {

	/**
	 * The unit being displayed. Every observer registration and lock in switchUnit refers to this
	 * field, and the popup listeners read it when clicked, so after a switch they act on the new
	 * unit.
	 */
	private Unit unit;

	private LabelGUI typelabel; //Name of unit type - e.g. 'specification'
	private LabelGUI namelabel; //Name of the unit
	private StringGUI directory;

	private TextGUI comment;
	private StringGUI statusString;
	private TextGUI statusDescription;
	private LogoPanel logo;

	private ListGUI usedUnits; //Units this unit depends upon (it uses them itself)
	private ListGUI usersOfUnit; //Units that depend upon (use) this unit

	private TheoremListGUI axioms;
	private TheoremListGUI siginvalid;
	private TheoremListGUI invalid;
	private TheoremListGUI unproved;
	private TheoremListGUI partial;
	private TheoremListGUI proved;

	/**
	 * Visibility and emptiness manager for the six theorem lists. It is assigned only after all
	 * lists exist, which is why setTheoremBase checks it for null; GUIListsMenuItemListener acts
	 * on it.
	 */
	private TheoremGUIManager tgm;

	public UnitSummaryPanel() {

		// The first unit comes from the database; later units arrive only through switchUnit.
		unit = KIVSystem.database.getCurrentUnit();
		setLayout(new BorderLayout());

		JPanel header = createHeaderGUI();

		JPanel description = createDescriptionGUI();
		JPanel status = createStatusGUI();

		// The field receives the panel only when this call returns, so while it runs the theorem
		// lists see a null thmbasePanel; they read it only later, when a popup opens.
		thmbasePanel = createTheoremBaseSummaryGUI();

		JPanel statistics = createStatisticsGUI(); // empty placeholder panel

		// A preferred width of zero leaves the right column's width to the weightx share below;
		// the heights 150 and 850 set the rough split between the status box and the theorem
		// summary.
		status.setPreferredSize(new Dimension(0,150));
		thmbasePanel.setPreferredSize(new Dimension(0,850));

		JKivPanel leftPanel = new JKivPanel();
		leftPanel.setBackground("UnitSummaryPanel.BG");

		leftPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		//Header
		c.weighty = 0.05;
		// REMAINDER puts header, description and statistics each on its own row; spare height is
		// split by the weights 0.05, 1.0 and 0.3, so the description gets 1.0/1.35, about 74
		// percent.
		c.gridwidth = GridBagConstraints.REMAINDER;
		leftPanel.add(header, c);
		//Children/Comment/Parents
		c.weighty = 1.0;
		leftPanel.add(description, c);
		//Statistics
		c.weighty = 0.3;
		leftPanel.add(statistics, c);

		Box right = Box.createVerticalBox();
		right.add(status);
		right.add(Box.createVerticalStrut(5));
		right.add(thmbasePanel);

		JKivPanel mainPanel = new JKivPanel();
		mainPanel.setBackground("UnitSummaryPanel.BG");

		mainPanel.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		// No gridwidth is set here, so left and right sit side by side; spare width splits 0.3 to
		// 1.0, e.g. 130 spare pixels give 30 to the left column and 100 to the right.
		c.weightx = 0.3;
		c.weighty = 1.0;
		mainPanel.add(leftPanel,c);
		c.weightx = 1.0;
		mainPanel.add(right,c);

		setBorder(new CompoundBorder(
				BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(3,3,3,3)));

		add(mainPanel,BorderLayout.CENTER);

		// Right-clicks on the panel itself offer the update action of whichever unit is shown at
		// that moment.
		addMouseListener(new UnitPopupListener());

		setBackground("UnitSummaryPanel.BG");

	}

	/** Enable user who pressed right mouse button to update unit */
	class UnitPopupListener extends PopupListener {
		protected JPopupMenu createPopupMenu(MouseEvent e) {
			ExtJPopupMenu popup = new ExtJPopupMenu();
			// unit is read at click time, so after switchUnit this menu updates the newly shown
			// unit.
			popup.add(unit.getActionUpdate());
			return popup;
		}
	}

	private JPanel createHeaderGUI() {

		//Unit type (e.g. Specifcation) and name (e.g. lift-spec)
		typelabel = new LabelGUI(unit.getType());
		typelabel.setFont("Header");
		typelabel.setForeground("UnitSummaryPanel.FG");
		typelabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// As type observer the label follows changes of this unit; switchUnit moves this
		// registration together with the others.
		unit.addObserverType(typelabel);

		// The name is shown between single quotes; updateGUI rebuilds the same quoting by
		// concatenation, so both places must change together.
		namelabel = new LabelGUI("'", unit.getName(), "'", 450);
		namelabel.setFont("Header");
		namelabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		namelabel.setForeground("UnitSummaryPanel.FG");
		unit.addObserverName(namelabel);

		JKivPanel typename = new JKivPanel();
		typename.setLayout(new GridLayout(2,1));
		typename.add(typelabel);
		typename.add(namelabel);
		typename.setBackground("UnitSummaryPanel.BG");

		//e.g. Unit directory: <path>
		directory = new StringGUI("Unit directory:", unit.getDirectory());
		directory.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

		directory.setBackground("UnitSummaryPanel.Dir.Label.BG");
		// Label and field of the StringGUI are coloured separately, each from its own property
		// key.
		directory.labelGUI.setForeground("UnitSummaryPanel.Dir.Label.FG");
		directory.field.setBackground("UnitSummaryPanel.Dir.BG");
		directory.field.setForeground("UnitSummaryPanel.Dir.FG");
		unit.addObserverDirectory(directory);

		JKivPanel header = new JKivPanel();
		header.setLayout(new BorderLayout());
		header.add(typename,BorderLayout.CENTER);
		header.add(directory,BorderLayout.SOUTH);
		header.setBackground("UnitSummaryPanel.BG");

		return header;

	}

	private JPanel createDescriptionGUI() {

		//List on child units for this unit
		usedUnits = new ListGUI("Child units", unit.getUsedUnits());
		usedUnits.changeColor("UnitSummaryPanel.Child.FG","UnitSummaryPanel.Child.BG");
		// The first changeColor colours the cells; this three-argument form replaces the plain
		// titled border with a coloured line border and remembers the key so kivrcChanged can
		// reapply it.
		usedUnits.changeColor("UnitSummaryPanel.Child.Frame.BG", "UnitSummaryPanel.Child.Frame.FG", "Child units");
		// Right-clicks on a cell open the view, work-on and edit actions for the unit in that
		// cell.
		usedUnits.addListMouseListener(new UnitListPopupListener());

		//List of parents of this unit that are known by KIV
		usersOfUnit = new ListGUI("Known parent units", unit.getUsersOfUnit());
		usersOfUnit.changeColor("UnitSummaryPanel.Parent.FG","UnitSummaryPanel.Parent.BG");
		usersOfUnit.changeColor("UnitSummaryPanel.Parent.Frame.BG", "UnitSummaryPanel.Parent.Frame.FG", "Known parent units");
		usersOfUnit.addListMouseListener(new UnitListPopupListener());

		//Comment for this unit
		comment = new TextGUI("Comment", unit.getComment());
		unit.addObserverComment(comment);
		comment.changeColor("UnitSummaryPanel.Comment.FG","UnitSummaryPanel.Comment.BG");
		comment.changeColor("UnitSummaryPanel.Comment.Frame.BG", "UnitSummaryPanel.Comment.Frame.FG", "Comment");

		//Allocate size for components
		usedUnits.setPreferredSize(new Dimension(500,300));
		usersOfUnit.setPreferredSize(new Dimension(500,300));
		comment.setPreferredSize(new Dimension(1000,700));

		//======== Assemble these components ======
		/*           | usedUnits  usersOfUnit |    */
		/* description --------------------  |    */
		/*             | comment             |    */
		/*             ---------------------       */
		Box unitsBox = Box.createHorizontalBox();
		unitsBox.add(usedUnits);
		unitsBox.add(Box.createHorizontalStrut(5));
		unitsBox.add(usersOfUnit);

		Box descriptionBox = Box.createVerticalBox();
		descriptionBox.add(unitsBox);
		descriptionBox.add(Box.createHorizontalStrut(5));
		descriptionBox.add(comment);

		JKivPanel description = new JKivPanel();
		description.setLayout(new GridLayout(1,1));
		description.add(descriptionBox);
		description.setBackground("UnitSummaryPanel.BG");

		return description;

	}

	private JPanel createStatusGUI() {

		// statusString and the logo both observe the unit status, so a status change updates text
		// and image together.
		statusString = new StringGUI("Status:", unit.getStatus());
		unit.addObserverStatus(statusString);

		statusString.setBackground("UnitSummaryPanel.Status.Label.BG");
		statusString.labelGUI.setForeground("UnitSummaryPanel.Status.Label.FG");
		statusString.field.setBackground("UnitSummaryPanel.Status.BG");
		statusString.field.setForeground("UnitSummaryPanel.Status.FG");

		// The null title gives the status text no caption of its own; the surrounding Status
		// border names it.
		statusDescription = new TextGUI(null, unit.getStatusDescription());
		unit.addObserverStatusDescription(statusDescription);
		statusDescription.changeColor("UnitSummaryPanel.Status.Text.FG","UnitSummaryPanel.Status.Text.BG");

		//Assemble status description layout
		JKivPanel statusPanel = new JKivPanel();
		statusPanel.setLayout(new BoxLayout(statusPanel,BoxLayout.Y_AXIS));
		statusString.setPreferredSize(statusString.getMinimumSize());
		statusDescription.setPreferredSize(statusString.getMaximumSize());
		statusPanel.add(statusString);
		statusPanel.add(Box.createRigidArea(new Dimension(10,3)));
		statusPanel.add(statusDescription);
		statusPanel.setBackground("UnitSummaryPanel.Status.Logo");

		logo = new LogoPanel();
		logo.setBackground("UnitSummaryPanel.Status.Logo");
		logo.setPreferredSize(new Dimension(100, 100));
		unit.addObserverStatus(logo);

		JKivPanel status = new JKivPanel();
		TitledBorder stb = BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(GlobalProperties.getColor("UnitSummaryPanel.Status.Frame.FG")),"Status");
		stb.setTitleColor(GlobalProperties.getColor("UnitSummaryPanel.Status.Frame.FG"));
		status.setBorder(stb);
		status.setLayout(new BorderLayout());
		status.add(logo, BorderLayout.WEST);  // West = left
		status.add(statusPanel, BorderLayout.CENTER);

		//only show popup when mouse/context was in one of the status cells
		MouseListener popupListener = new ProvedStatePopupListener();
		// One listener instance serves the frame and both status widgets, so right-clicking the
		// border, the status line or the description opens the same proved-state menu.
		status.addMouseListener(popupListener);
		statusString.addGlobalMouseListener(popupListener);
		statusDescription.addGlobalMouseListener(popupListener);
		status.setBackground("UnitSummaryPanel.Status.Frame.BG");

		return status;

	}

	/** Ensures the data in the GUI is in sync */
	private void updateGUI() {

		// Each widget is overwritten with the unit's current value, so after a switch nothing from
		// the previous unit stays visible.
		typelabel.setText(unit.getType());
		namelabel.setText("'"+unit.getName()+"'");
		directory.setText(unit.getDirectory());
		comment.area.setText(unit.getComment());
		// Moving the caret to 0 scrolls the text area back to the top after its text is replaced.
		comment.area.setCaretPosition(0);
		statusString.setText(unit.getStatus());
		logo.setImage(unit.getStatus());
		statusDescription.area.setText(unit.getStatusDescription());
		statusDescription.area.setCaretPosition(0);

		// New models make both lists show the relations of the current unit.
		usersOfUnit.setListModel(unit.getUsersOfUnit());
		usedUnits.setListModel(unit.getUsedUnits());

		updateThmLists();

	}

	/** Points all theorem lists to the theorem base of the current unit */
	private void updateThmLists() {
			// Each list's setTheoremBase ignores a base it already holds, so calling this twice
			// for the same unit leaves the filters as they are.
			TheoremBase thmbase = unit.getTheoremBase();
			axioms.setTheoremBase(thmbase);
			siginvalid.setTheoremBase(thmbase);
			invalid.setTheoremBase(thmbase);
			unproved.setTheoremBase(thmbase);
			partial.setTheoremBase(thmbase);
			proved.setTheoremBase(thmbase);
	}

	/** This method is called when the displayed unit is changed */
	public void switchUnit(Unit u) {

		//Remove all observer from current unit *and* unlock it
		unit.deleteObserverType(typelabel);
		// Observers are removed while unit still names the old unit; after the assignment below
		// the old reference is lost, and its observers would keep writing into these widgets.
		unit.deleteObserverName(namelabel);
		unit.deleteObserverDirectory(directory);
		unit.deleteObserverComment(comment);
		unit.deleteObserverStatus(statusString);
		unit.deleteObserverStatusDescription(statusDescription);
		unit.deleteObserverStatus(logo);
		unit.unlock();

		//Add observer to new unit and lock it
		unit = u;
		// The new unit is locked before observers are attached; the same widget instances are
		// reused, only their subscriptions move.
		unit.lock();

		unit.addObserverType(typelabel);
		unit.addObserverName(namelabel);
		unit.addObserverDirectory(directory);
		unit.addObserverComment(comment);
		unit.addObserverStatus(statusString);
		unit.addObserverStatusDescription(statusDescription);
		unit.addObserverStatus(logo);


		// This runs last, so the widgets are rewritten only after they already observe the new
		// unit.
		updateGUI(); //Updates theorem lists

	}

	/*
	 *  Popup if user right clicks into Proved State table cell
	 */
	class ProvedStatePopupListener extends PopupListener {
		/**
		 * Right clicking into a status state -> popup with menu
		 * to allow the user to specify filter for proved state
		 */
		protected JPopupMenu createPopupMenu(MouseEvent e) {

			JKivMenu showTheoremsMenu = new JKivMenu("Show Theorems");
			// This fresh manager over the same panel only supplies the check states; clicks are
			// handled by GUIListsMenuItemListener through the tgm field.
			TheoremGUIManager tgm = new TheoremGUIManager(thmbasePanel);

			JKivCheckBoxMenuItem axiomsmi
			= new JKivCheckBoxMenuItem("Axioms",false);
			// Item texts double as keys: GUIListsMenuItemListener passes them to tgm, so they must
			// equal the labels the theorem lists were created with.
			axiomsmi.setSelected(tgm.isVisible("Axioms"));
			axiomsmi.addActionListener(new GUIListsMenuItemListener());
			JKivCheckBoxMenuItem provedmi
			= new JKivCheckBoxMenuItem("Proved",false);
			provedmi.setSelected(tgm.isVisible("Proved"));
			provedmi.addActionListener(new GUIListsMenuItemListener());
			JKivCheckBoxMenuItem unprovedmi
			= new JKivCheckBoxMenuItem("Unproved",false);
			unprovedmi.setSelected(tgm.isVisible("Unproved"));
			unprovedmi.addActionListener(new GUIListsMenuItemListener());
			JKivCheckBoxMenuItem siginvalidmi
			= new JKivCheckBoxMenuItem("Siginvalid",false);
			siginvalidmi.setSelected(tgm.isVisible("Siginvalid"));
			siginvalidmi.addActionListener(new GUIListsMenuItemListener());
			JKivCheckBoxMenuItem invalidmi
			= new JKivCheckBoxMenuItem("Invalid",false);
			invalidmi.setSelected(tgm.isVisible("Invalid"));
			invalidmi.addActionListener(new GUIListsMenuItemListener());
			JKivCheckBoxMenuItem partialmi
			= new JKivCheckBoxMenuItem("Partial",false);
			partialmi.setSelected(tgm.isVisible("Partial"));
			partialmi.addActionListener(new GUIListsMenuItemListener());
			// All and non-empty lists are plain items; the listener recognises them by action
			// command before treating the source as a check box.
			JKivMenuItem allmi = new JKivMenuItem("All");
			allmi.addActionListener(new GUIListsMenuItemListener());
			JKivMenuItem nonEmptymi = new JKivMenuItem("non-empty lists");
			nonEmptymi.addActionListener(new GUIListsMenuItemListener());

			showTheoremsMenu.add(axiomsmi);
			showTheoremsMenu.add(provedmi);
			showTheoremsMenu.add(unprovedmi);
			showTheoremsMenu.add(siginvalidmi);
			showTheoremsMenu.add(invalidmi);
			showTheoremsMenu.add(partialmi);
			showTheoremsMenu.addSeparator();
			showTheoremsMenu.add(allmi);
			showTheoremsMenu.add(nonEmptymi);

			ExtJPopupMenu popup = new ExtJPopupMenu();

			// The menu is built on every right-click, so these entries always belong to the unit
			// shown at that moment.
			popup.add(unit.getActionEnterProvedState());
			popup.add(unit.getActionLeaveProvedState());
			popup.addSeparator();
			popup.add(unit.getActionViewProvedStateInfo());

			popup.add(unit.getTheoremBase().getActionUpdate());
			popup.add(showTheoremsMenu);

			return popup;
		}
	}

	/**
	 * Set once by lockTheoremBase during construction and never reassigned here; the lists move on
	 * through updateThmLists instead.
	 */
	TheoremBase theoremBase = null;
	/**
	 * Assigned in the constructor from createTheoremBaseSummaryGUI's return value; that method's
	 * local variable of the same name shadows this field while it builds.
	 */
	JPanel thmbasePanel;
	private JPanel createTheoremBaseSummaryGUI() {

		// The theorem base is locked once here. The status popup's update action is taken from the
		// current unit's base instead, as switchUnit moves the panel on.
		theoremBase = unit.lockTheoremBase();
		// The configured row count applies to Axioms, Unproved and Proved; the other three lists
		// use the two-argument constructor's default of 7 rows.
		int rowcnt = GlobalProperties.getThmbaseSmryUpperVisibleRowCount();

		// Each list overrides filterTheorem with one predicate on the theorem or its proof; the
		// predicates are independent, so nothing here stops a theorem from passing more than one.
		axioms = new TheoremListGUI(theoremBase,"Axioms",rowcnt) {
			protected boolean filterTheorem(Theorem theorem) {
				return theorem.isAxiom();
			};
		};
		axioms.changeColor("UnitSummaryPanel.Axioms.FG","UnitSummaryPanel.Axioms.BG","UnitSummaryPanel.Axioms.Slct.FG","UnitSummaryPanel.Axioms.Slct.BG");
		axioms.changeColor("UnitSummaryPanel.Axioms.Frame.BG","UnitSummaryPanel.Axioms.Frame.FG","Axioms");

		siginvalid = new TheoremListGUI(theoremBase,"Siginvalid") {
			protected boolean filterTheorem(Theorem theorem) {
				return theorem.getProof().isSigInvalid();
			};
		};
		siginvalid.changeColor("UnitSummaryPanel.Siginvalid.FG","UnitSummaryPanel.Siginvalid.BG","UnitSummaryPanel.Siginvalid.Slct.FG","UnitSummaryPanel.Siginvalid.Slct.BG");
		siginvalid.changeColor("UnitSummaryPanel.Siginvalid.Frame.BG","UnitSummaryPanel.Siginvalid.Frame.FG","Siginvalid");

		invalid = new TheoremListGUI(theoremBase,"Invalid") {
			protected boolean filterTheorem(Theorem theorem) {
				return theorem.getProof().isInvalid();
			};
		};
		invalid.changeColor("UnitSummaryPanel.Invalid.FG","UnitSummaryPanel.Invalid.BG","UnitSummaryPanel.Invalid.Slct.FG","UnitSummaryPanel.Invalid.Slct.BG");
		invalid.changeColor("UnitSummaryPanel.Invalid.Frame.BG","UnitSummaryPanel.Invalid.Frame.FG","Invalid");

		unproved = new TheoremListGUI(theoremBase,"Unproved",rowcnt) {
			protected boolean filterTheorem(Theorem theorem) {
				return !theorem.getProof().proofExists();
			};
		};
		unproved.changeColor("UnitSummaryPanel.Unproved.FG","UnitSummaryPanel.Unproved.BG","UnitSummaryPanel.Unproved.Slct.FG","UnitSummaryPanel.Unproved.Slct.BG");
		unproved.changeColor("UnitSummaryPanel.Unproved.Frame.BG","UnitSummaryPanel.Unproved.Frame.FG","Unproved");

		partial = new TheoremListGUI(theoremBase,"Partial") {
			protected boolean filterTheorem(Theorem theorem) {
				return theorem.getProof().isPartial();
			};
		};
		partial.changeColor("UnitSummaryPanel.Partial.FG","UnitSummaryPanel.Partial.BG","UnitSummaryPanel.Partial.Slct.FG","UnitSummaryPanel.Partial.Slct.BG");
		partial.changeColor("UnitSummaryPanel.Partial.Frame.BG","UnitSummaryPanel.Partial.Frame.FG","Partial");

		proved = new TheoremListGUI(theoremBase,"Proved",rowcnt) {
			protected boolean filterTheorem(Theorem theorem) {
				//complete proof
				return theorem.getProof().isComplete();
			};
		};
		proved.changeColor("UnitSummaryPanel.Proved.FG","UnitSummaryPanel.Proved.BG","UnitSummaryPanel.Proved.Slct.FG","UnitSummaryPanel.Proved.Slct.BG");
		proved.changeColor("UnitSummaryPanel.Proved.Frame.BG","UnitSummaryPanel.Proved.Frame.FG","Proved");

		JKivPanel thmbasePanel = new JKivPanel();
		thmbasePanel.setLayout(new BorderLayout());
		TitledBorder bor = BorderFactory.createTitledBorder(
			BorderFactory.createLineBorder(GlobalProperties.getColor("UnitSummaryPanel.TheoremBase.FG")),"Theorem base summary");
		bor.setTitleColor(GlobalProperties.getColor("UnitSummaryPanel.TheoremBase.FG"));
		thmbasePanel.setBorder(bor);


		// Each list is registered under its label, which becomes the key for setEmpty, setVisible
		// and isVisible. Since tgm was still null while the lists were built, their setTheoremBase
		// calls set no empty flag; later flags come from tableChanged and base switches.
		tgm = new TheoremGUIManager(thmbasePanel);
		tgm.add(axioms,axioms.label);
		tgm.add(proved,proved.label);
		tgm.add(unproved,unproved.label);
		tgm.add(siginvalid,siginvalid.label);
		tgm.add(invalid,invalid.label);
		tgm.add(partial,partial.label);

		// Right-clicks on the summary frame itself open the same proved-state menu as the status
		// area.
		thmbasePanel.addMouseListener(new ProvedStatePopupListener());
		thmbasePanel.setBackground("UnitSummaryPanel.TheoremBase.BG");
		return thmbasePanel;

	}


	/**
	 * List-gui showing the theorems of a theorem base that pass
	 * {@link #filterTheorem(Theorem)}.
	 * Every TheoremListGUI adds a mouselistener on the whole panel and
	 * on the list itself, so that popups appear at both (in the empty
	 * panel and inside the list where the user clicked the right button).
	 */
	abstract class TheoremListGUI extends ListGUI
	implements TableModelListener {

		/**
		 * Title of the list and the key under which tgm knows it; the popup check box texts must
		 * equal it.
		 */
		public String label;
		private TheoremBase thmbase;
		/**
		 * Filtered view of the current theorem base; it feeds tab, and its row count drives the
		 * empty flag.
		 */
		private AbstractTableFilter tableModel;
		private TableList tab;
		private JPanel parent;
		private boolean isVisible=true;

		protected abstract boolean filterTheorem(Theorem t);

		/**
		 * Ignores src and applies the stored base to the filter again.
		 */
		public void notify(TheoremBase src) {
			tableModel.setModel(thmbase);
		}


		public  TheoremListGUI(TheoremBase theoremBase, String label, final int prefRows) {

			super(label);
			this.label=label;
			// filterRow looks up the theorem by base row and asks the subclass predicate; the
			// filter is created before setTheoremBase runs, which the null check there relies on.
			tableModel = new AbstractTableFilter(theoremBase) {
				public boolean filterRow(ExtTableModel model, int row) {
					TheoremBase base = (TheoremBase) model.getDataBase();
					Theorem theorem = base.getTheorem(row);
					// A predicate that throws, for example when a proof lookup fails, is logged
					// with the theorem name, and the row is left out instead of breaking the whole
					// list.
					try {
						return filterTheorem(theorem);
					} catch (Exception e) {
						System.err.println(
								"exception when filtering theorem '"
								+theorem.getName()+".");
						e.printStackTrace(System.err);
						return false;
					}
				}
			};
			// this.thmbase is still null here, so the full branch runs and the list subscribes to
			// the filter's events; tgm is normally still null, so no empty flag is set yet.
			setTheoremBase(theoremBase);
			tab = new TableList(tableModel,0);
			setListModel(tab);
			setVisibleRowCount(prefRows);
			// Clicks on a cell get the theorem popup; clicks on the surrounding panel get the list
			// visibility menu.
			addListMouseListener(new TheoremListPopupListener());
			addMouseListener(new PopupListener() {
				protected JPopupMenu createPopupMenu(MouseEvent me) {
					// Same visibility items as the proved-state menu but without unit actions;
					// thmbasePanel is read at click time, when the field is already set.
					TheoremGUIManager tgm = new TheoremGUIManager(thmbasePanel);

					JKivCheckBoxMenuItem axiomsmi
					= new JKivCheckBoxMenuItem("Axioms",false);
					axiomsmi.setSelected(tgm.isVisible("Axioms"));
					axiomsmi.addActionListener(new GUIListsMenuItemListener());
					JKivCheckBoxMenuItem provedmi
					= new JKivCheckBoxMenuItem("Proved",false);
					provedmi.setSelected(tgm.isVisible("Proved"));
					provedmi.addActionListener(new GUIListsMenuItemListener());
					JKivCheckBoxMenuItem unprovedmi
					= new JKivCheckBoxMenuItem("Unproved",false);
					unprovedmi.setSelected(tgm.isVisible("Unproved"));
					unprovedmi.addActionListener(new GUIListsMenuItemListener());
					JKivCheckBoxMenuItem siginvalidmi
					= new JKivCheckBoxMenuItem("Siginvalid",false);
					siginvalidmi.setSelected(tgm.isVisible("Siginvalid"));
					siginvalidmi.addActionListener(new GUIListsMenuItemListener());
					JKivCheckBoxMenuItem invalidmi
					= new JKivCheckBoxMenuItem("Invalid",false);
					invalidmi.setSelected(tgm.isVisible("Invalid"));
					invalidmi.addActionListener(new GUIListsMenuItemListener());
					JKivCheckBoxMenuItem partialmi
					= new JKivCheckBoxMenuItem("Partial",false);
					partialmi.setSelected(tgm.isVisible("Partial"));
					partialmi.addActionListener(new GUIListsMenuItemListener());
					JKivMenuItem allmi = new JKivMenuItem("All");
					allmi.addActionListener(new GUIListsMenuItemListener());
					JKivMenuItem nonEmptymi = new JKivMenuItem("non-empty lists");
					nonEmptymi.addActionListener(new GUIListsMenuItemListener());

					JPopupMenu popup= new JPopupMenu();
					popup.add(axiomsmi);
					popup.add(provedmi);
					popup.add(unprovedmi);
					popup.add(siginvalidmi);
					popup.add(invalidmi);
					popup.add(partialmi);
					popup.addSeparator();
					popup.add(allmi);
					popup.add(nonEmptymi);

					return popup;
				}
			});
		}

		public  TheoremListGUI(TheoremBase theoremBase, String label) {
			// Lists created without a row count show 7 rows.
			this(theoremBase,label,7);
		} 

		public void setTheoremBase(TheoremBase thmbase) {
			// Identity comparison: passing the base already held does nothing, so repeated
			// updateThmLists calls leave the filter alone.
			if (this.thmbase != thmbase) {
				this.thmbase = thmbase;
				if (tableModel != null) {
					// The listener is detached while the model changes, so tableChanged does not
					// react to the switch itself, and adding it back afterwards keeps a single
					// registration however often the base changes.
					tableModel.removeTableModelListener(this);
					tableModel.setModel(thmbase);
					tableModel.addTableModelListener(this);
					if (tgm != null) {
						// The empty flag is computed here directly because the listener missed any
						// events from the switch.
						if (tableModel.getRowCount() != 0) {
							tgm.setEmpty(label, false);
						} else {
							tgm.setEmpty(label, true);
						}
					}
				}
			}
		}

		public void tableChanged(TableModelEvent e) {
			// Every change, deletes included, recomputes the empty flag; when the last proved
			// theorem leaves, for example, Proved is flagged empty.
			if (tableModel.getRowCount() != 0) {
				tgm.setEmpty(label, false);
			} else {
				tgm.setEmpty(label, true);
			}
			// For inserts, the new rows join the selection and the list scrolls to the first; with
			// rows 3 to 5 inserted, those three are added to whatever was selected and row 3 is
			// brought into view.
			if (e.getType() == TableModelEvent.INSERT) {
				int first = e.getFirstRow();
				int last  = e.getLastRow();
				addSelectionInterval(first,last);
				// paintImmediately repaints synchronously, so the new selection is drawn before
				// scrolling.
				Rectangle bounds =liste.getBounds();
				liste.paintImmediately(bounds);
				//Scroll to inserted row
				ensureSelectionIsVisible(first);
			}
		}

	}

	/**
	 * Titled panel showing a list inside a scroll pane
	 */
	class ListGUI extends JKivPanel {
		/**
		 * The wrapped list; TheoremListGUI and its listeners work on it directly.
		 */
		public JKivList liste;

		public ListGUI(String label) {
			liste = new JKivList();
			liste.setFont("KIV");
			JKivScrollPane listScrollPane = new JKivScrollPane(liste);
			// A 1x1 grid lets the scroll pane fill the whole panel.
			setLayout(new GridLayout(1,1));
			setBorder(BorderFactory.createTitledBorder(label));
			// Unit lists and theorem lists alike use the renderer below, which adds theorem
			// tooltips.
			liste.setCellRenderer(new ExtListCellRenderer());
			add(listScrollPane);
		}

		public ListGUI(String label, ListModel listmodel) {
			this(label);
			liste.setModel(listmodel);
		}

		public void setListModel(ListModel listmodel) {
			liste.setModel(listmodel);
		}

		public void setVisibleRowCount(int prefRows) {
			liste.setVisibleRowCount(prefRows);
		}

		public void ensureSelectionIsVisible(int row) {
			liste.ensureIndexIsVisible(row);
		}

		public void addSelectionInterval(int anchor, int lead) {
			liste.addSelectionInterval(anchor,lead);
		}

		/**
		 * Registers on both panel and list, because clicks inside the list reach the list and not
		 * the panel.
		 */
		public void addGlobalMouseListener(MouseListener l) {
			addMouseListener(l);
			liste.addMouseListener(l);
		}

		public void addListMouseListener(MouseListener l) {
			liste.addMouseListener(l);
		}

		public void kivrcChanged() {
			super.kivrcChanged();
			// Only lists given a coloured frame by the three-argument changeColor have a key to
			// reapply; the cast relies on the border still being a TitledBorder.
			if (borderC != null) {
				TitledBorder bord = (TitledBorder)getBorder(); 
				bord.setTitleColor(GlobalProperties.getColor(borderC));
			}
		}

		public void changeColor(String colorFG, String colorBG) {
			liste.setForeground(colorFG);
			liste.setBackground(colorBG);
		}

		public void changeColor(String colorFG, String colorBG, String colorSlcFG, String colorSlcBG) {
			liste.setForeground(colorFG);
			liste.setBackground(colorBG);
			liste.setSelectionForeground(colorSlcFG);
			liste.setSelectionBackground(colorSlcBG);
		}

		private String borderC=null;
		/**
		 * frameC colours the panel background and borderC the line and title; both are property
		 * keys resolved through GlobalProperties.
		 */
		public void changeColor(String frameC, String borderC, String label) {
			this.borderC=borderC;
			Color borderCol = GlobalProperties.getColor(borderC);
			TitledBorder bord = BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(
							borderCol),label);
			bord.setTitleColor(borderCol);
			setBorder(bord);
			setBackground(frameC);
		}

		class ExtListCellRenderer extends JKivLabel implements ListCellRenderer {

			public Component getListCellRendererComponent(
					JList list, Object value,
					int index, boolean isSelected,
					boolean cellHasFocus) {

				// The text is used both for display and as the theorem name in the tooltip lookup.
				String text = value.toString();
				setText(text);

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

				String tip = null;
				// When no theorem has this name, tip stays null, which also clears a tooltip left
				// from an earlier cell, since this one label renders every cell.
				if(unit != null && value != null) {
					Theorem thm = unit.getTheoremBase().getTheorem(text);
					if(thm != null) {
						tip = thm.getMultiLineSequent();
					}
				}
				setToolTipText(tip);

				return this;
				
			}

		}

	}

	static class UnitListPopupListener extends PopupListener {
		//Gets unit under right-mouse-click position
		protected Unit getSelectedUnit(MouseEvent e) {

			// The source is the list because this listener is only added with
			// addListMouseListener.
			JList list = (JList)e.getSource();
			ListModel model = list.getModel();

			//Find out row which was clicked on
			int row = list.locationToIndex(e.getPoint());
			// Selecting the cell shows which unit the popup acts on; a selection of -1 is read
			// back as no unit.
			list.setSelectedIndex(row); //set it into selection layer

			int viewRow = list.getSelectedIndex();
			if (viewRow == -1) return null;

			//convert to unit
			return (Unit) model.getElementAt(viewRow);

		}

		/**
		 * Right clicking into a single list cell -> popup with menu
		 * including actions for the unit inside that cell
		 */
		protected JPopupMenu createPopupMenu(MouseEvent e) {
			Unit unit = getSelectedUnit(e);
			if (unit == null) return null; //no popup if no unit selected

			ExtJPopupMenu popup = new ExtJPopupMenu();

			popup.add(unit.getActionView());
			popup.add(unit.getActionWorkOn());
			popup.add(unit.getActionEdit());

			return popup;
		}
	}

	/**
	 * Extended PopupListener which creates a theorem popup if user has
	 * right clicked inside a list (of theorems) cell.
	 *
	 */
	static class TheoremListPopupListener extends TheoremPopupListener {
		public Theorem getSelectedTheorem(MouseEvent e) {
			JList list = (JList)e.getSource();
			// The model is the TableList installed by TheoremListGUI, which exposes the underlying
			// theorem base.
			ExtListModel model = (ExtListModel) list.getModel();
			TheoremBase theorembase = (TheoremBase)model.getDataBase();
			int row = list.locationToIndex(e.getPoint());	//Find out row which was clicked on
			list.setSelectedIndex(row); //set it into selection layer
			int viewRow = list.getSelectedIndex();
			if (viewRow == -1) return null;

			//Convert into theorem database index
			int selrow = model.convertRowIndexToBaseModel(viewRow);
			return theorembase.getTheorem(selrow);
		}
	}

	/** Listener for the menu items of the theorem list popups */
	class GUIListsMenuItemListener implements ActionListener {
		/** Show or hide theorem lists depending on the menu item clicked */
		public void actionPerformed(ActionEvent e) {

			// The two plain items are matched first; all other sources are check boxes, and the
			// cast below holds only for them.
			if (e.getActionCommand().equals("All")) {
				tgm.showAll();
				return;
			} else if (e.getActionCommand().equals("non-empty lists")) {
				tgm.showNonEmptyOnly();
				return;
			}

			JCheckBoxMenuItem mi = (JCheckBoxMenuItem)e.getSource();
			String label = mi.getText();
			// Swing toggles the check box before firing, so isSelected already gives the new
			// state: unticked hides the list, ticked shows it.
			if (!mi.isSelected()) { //hide theorem list
				tgm.setVisible(label,false);
			} else { //view theorem list
				tgm.setVisible(label,true);
			}
		}
	}


	private JPanel createStatisticsGUI() {

		JKivPanel statistics = new JKivPanel();
		// The frame and title take their colour from the Stat.Frame.FG key, while the body uses
		// the Statistics keys.
		TitledBorder bor = BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(GlobalProperties.getColor("UnitSummaryPanel.Stat.Frame.FG")),"Statistics");
		bor.setTitleColor(GlobalProperties.getColor("UnitSummaryPanel.Stat.Frame.FG"));
		statistics.setBorder(bor);

		statistics.setBackground("UnitSummaryPanel.Statistics.BG");
		statistics.setForeground("UnitSummaryPanel.Statistics.FG");
		return statistics;

	}

}
