package jkiv.gui.strategywindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.event.MouseInputAdapter;

import jkiv.GlobalProperties;
import jkiv.JKIVHelp;
import jkiv.KIVSystem;
import jkiv.database.KivDatabase;
import jkiv.database.Sequent;
import jkiv.database.Unit;
import jkiv.gui.util.ExtJMenu;
import jkiv.gui.util.ExtJPopupMenu;
import jkiv.gui.util.JKivButton;
import jkiv.gui.util.JKivCheckBoxMenuItem;
import jkiv.gui.util.JKivList;
import jkiv.gui.util.JKivMenuItem;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivRadioButtonMenuItem;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.JKivToggleButton;
import jkiv.gui.util.JKivToolBar;
import jkiv.gui.util.PopupListener;
import jkiv.gui.util.SequentArea;
import jkiv.gui.util.StringGUI;
import jkiv.scalacommunication.KivAction;

import kiv.communication.SystemState;

/**
 * This is the window for controlling (stepping, pruning) a proof.
 */
@SuppressWarnings("serial")
public class StrategyPanel extends JKivPanel {

    private JSplitPane rulesLemmas;
    private JComponent goalArea;
    private JComponent heuristics;

    private JButton saveButton;
    private JButton editButton;
    private JButton loadNewButton;
    private JButton loadChangedButton;

    private JButton closeButton;
    private JButton backtrackButton;
    private JButton treeButton;
    private JButton previousButton;
    private JButton nextButton;

    /**
     * The theory of the proof, for which this strategy window
     * was opened.
     */
    private Unit unit;
    
    /**
     * Use <code>getCurrentPanel</code> to get this object!
     * @param u The theory of the proof.
     */
    private StrategyPanel(Unit u) {
	// The unit must be set before createRulesLemmasGUI, because the hot and recent lists take
	// their models from it.
	unit = u;

	JComponent toolbar = createToolBar();
	rulesLemmas = createRulesLemmasGUI();
	goalArea = createGoalArea();

	setLayout(new BorderLayout(4, 4));
	setBorder
	    (new CompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(3, 3, 3, 3)));

	add(toolbar, BorderLayout.NORTH);
	add(rulesLemmas, BorderLayout.WEST);
        add(goalArea, BorderLayout.CENTER);
	setBackground("StrategyFrame.BG");
    }

    /**
     * Returns the sequent area that shows the current goal.
     */ 
    public SequentArea getGoalArea() {
	return goalarea;
    }

    /**
     * Create this on the first call of <code>getCurrentPanel</code>.
     */
    public static StrategyPanel currentPanel = null;
    
    /**
     * Returns the current panel or creates a new one.
     * @return The current panel.
     */
    public static StrategyPanel getCurrentPanel() {
	// The panel is built lazily and shared. A new one is made only after dispose has reset this
	// field.
	if(currentPanel == null){
	    currentPanel = new StrategyPanel(KIVSystem.database.getCurrentUnit());
	}
	return currentPanel;
    }

    /**
     * Returns the current panel or null if no panel has been created.
     */
    public static StrategyPanel getCurrentPanelNull() {
    	return currentPanel;
    }

    /**
     * Also updates the background of the goal viewport.
     */
    @Override
    public void kivrcChanged() {
	super.kivrcChanged();
	// The viewport color is set from a plain Color rather than a property name, so it has to be
	// refreshed here when the properties change.
	goalpane.getViewport()
	    .setBackground(GlobalProperties.getColor("StrategyFrame.Goal.BG"));
    }

    /**
     * Also registers the goal background property.
     */
    @Override
    public void getUsedKivProps(Set<String> s) {
	super.getUsedKivProps(s);
	// Reports the goal background alongside the superclass properties, so the kivrc change
	// handling covers it too.
	s.add("StrategyFrame.Goal.BG");
    }

    /**
     * Get rid of this panel to make room for a new one.
     */
    public void dispose() {
	// Removes the observers added in createHeuristicsGUI and createGoalArea, so the database no
	// longer calls into this panel after it is dropped. Resetting currentPanel makes the next
	// getCurrentPanel build a fresh panel for the database's current unit.
	goalarea.dispose();
	KIVSystem.database.deleteObserverUseHeuristics(heuristicsOnObserver);
	KIVSystem.database.deleteObserverCurrentHeuristics(currentHeuristicsObserver);
	KIVSystem.database.deleteObserverSystemState(goalCursorObserver);
	currentPanel = null;
    }


    /**
     * Switches from the current theory of proof to a new one:
     * If theory has changed, remove all theory-specific entries, like hot list.
     * Otherwise: do nothing.
     *
     * @param u Theory to switch to. If u is the dummy unit, just remove all
     * unit-specific entries.
     */
    public void switchUnit(Unit u) {
	// Units are compared by reference. Switching to the same unit keeps the rule list, the goal
	// and the lemma models as they are.
	if (unit != u) {
	    // Leaving the dummy unit needs no cleanup. Any other unit has its rules and goal cleared
	    // so they do not show under the new unit.
	    if (unit != KivDatabase.dummyUnit) {
		// remove old entries (rules,hot lemmas):
		clearCommandList();

		// remove goal:
		setGoal(new Sequent());
	    }
	    unit = u;
	    // The lists are switched to the new unit's own models, so hot and recent lemmas are kept
	    // per unit rather than copied between units.
	    hotListModel = unit.getHotList();
	    hotList.setModel(hotListModel); // hot entries: replace
	    recListModel = unit.getRecList();
	    recList.setModel(recListModel); // recent entries: replace model
	}
	// else do nothing
    }

    /**
     * Call this to update the tree after proof changed.
     */
    public void showCurrentTree() {
	// After doClick the tree counts as current, and setCurrentTree disables the button. A nested
	// call then finds it disabled and does not send "Goal Show Tree" a second time.
	if (treeButton.isEnabled()) { // nested call: don't click 2x, only once
	    treeButton.doClick();   // on it
	}
    }

    //***************************************Heuristics***************************************************
    
    private Observer heuristicsOnObserver;
    private Observer currentHeuristicsObserver;
    private JKivToolBar toolbar;
    private JComponent createHeuristicsGUI(){
	final JKivToggleButton heuristics = createToolBarToggleButton(new ImageIcon(GlobalProperties.getHeuristicsOffImg()), null);
	heuristicsOnObserver = new Observer(){
	    public void update(Observable o, Object arg){
		// Icon and selection are taken from the database value, so the button follows heuristics
		// changes that come from elsewhere as well.
		boolean on = KIVSystem.database.getUseHeuristics();
		heuristics.setSelected(on);
		heuristics.setIcon(on ? new ImageIcon(GlobalProperties.getHeuristicsOnImg()) : new ImageIcon(GlobalProperties.getHeuristicsOffImg()));
	    }
	};
	KIVSystem.database.addObserverUseHeuristics(heuristicsOnObserver);
	
	currentHeuristicsObserver = new Observer(){
	    public void update(Observable o, Object arg){
		String sel = KIVSystem.database.getCurrentHeuristics();
		heuristics.setToolTipText("Current Selection:\n  " + sel);
	    }
	};
	KIVSystem.database.addObserverCurrentHeuristics(currentHeuristicsObserver);
	
	ActionListener toggleAction = new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		// The icon is switched at once for quick feedback. The observer above sets it again from
		// the database once the backend reports the change.
		if (heuristics.isSelected()){
		    KIVSystem.sendBack("Enable Heuristics");
		    heuristics.setIcon(new ImageIcon(GlobalProperties.getHeuristicsOnImg()));
		}
		else {
		    KIVSystem.sendBack("Disable Heuristics");	    
		    heuristics.setIcon(new ImageIcon(GlobalProperties.getHeuristicsOffImg()));
		}
	    }
	};
	heuristics.addActionListener(toggleAction);
	heuristics.addMouseListener(new HeuristicsPopupListener());
    	KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK);
	// Ctrl+H runs the same listener from anywhere in the focused window, not only when the button
	// has focus.
	heuristics.registerKeyboardAction(toggleAction,ks,JComponent.WHEN_IN_FOCUSED_WINDOW);
	return heuristics;
    }
    
    static class HeuristicsPopupListener extends PopupListener{
	protected JPopupMenu createPopupMenu(MouseEvent e) {

	    ExtJPopupMenu popup = new ExtJPopupMenu();

	    popup.add(new KivAction("Configure Heuristics", "Control Heuristics"));
	    return popup;
	}
	
    }
    
    //***************************************Heuristics***************************************************
    
    protected JCheckBoxMenuItem jcbmi_replace = new JKivCheckBoxMenuItem("Replace", true);
    protected JRadioButtonMenuItem jrbmi_dont = new JKivRadioButtonMenuItem("Don't match", false);
    protected JRadioButtonMenuItem jrbmi_locally = new JKivRadioButtonMenuItem("Match Locally", true);
    protected JRadioButtonMenuItem jrbmi_globally = new JKivRadioButtonMenuItem("Match Globally", false);
    protected ButtonGroup jrb_group = new ButtonGroup();
    protected JButton highlightmarked;
    
    private JButton createToolBarButton(ImageIcon icon, String toolTipLbl) {
	JKivButton button = 
	    new JKivButton(icon);
	button.setToolTipText(toolTipLbl);
	button.setForeground("StrategyFrame.ToolBar.Button.FG");
	button.setBackground("StrategyFrame.ToolBar.Button.BG");
	return button;
    }
    
    private JButton createToolBarButton(String lbl, String toolTipLbl) {
	JKivButton button = new JKivButton(lbl);
	button.setToolTipText(toolTipLbl);
	button.setForeground("StrategyFrame.ToolBar.Button.FG");
	button.setBackground("StrategyFrame.ToolBar.Button.BG");
	return button;
    }
    
    private JKivToggleButton createToolBarToggleButton
    (ImageIcon icon, String toolTipLbl) {
	JKivToggleButton button = 
	    new JKivToggleButton(icon);
	button.setToolTipText(toolTipLbl);
	button.setForeground("StrategyFrame.ToolBar.Button.FG");
	button.setBackground("StrategyFrame.ToolBar.Button.BG");
	return button;
    }
    
    private JButton createToolBarButton(ImageIcon icon) {
	return createToolBarButton(icon, null);
    }
    
    private JComponent createToolBar() {
	// Save Button
	saveButton = createToolBarButton
	    (new ImageIcon(GlobalProperties.getSaveImg()),
		"Saves the theorembase.");
	saveButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		KIVSystem.sendBack("File Save");
	    }
	});
	// Edit Button
	editButton = createToolBarButton
	    (new ImageIcon(GlobalProperties.getEditImg()),
		"Opens the sequent file in xemacs.");
	editButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		KIVSystem.sendBack("Edit Sequents");
	    }
	});
	// Load Button
	loadNewButton = createToolBarButton
	    (new ImageIcon(GlobalProperties.getLoadNewImg()),
		"Adds new theorems from the sequent file to the theorembase."); 
	loadNewButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		KIVSystem.sendBack("Theorems Load New");
	    }
	});
	// Load Changed Button
	loadChangedButton = createToolBarButton
	    (new ImageIcon(GlobalProperties.getLoadChangedImg()),
		"Propagates your changes to theorems in the sequent file to the" +
		" theorembase.");
	loadChangedButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		KIVSystem.sendBack("Theorems Load Changed");
	    }
	});

	// Close Button
	closeButton = createToolBarButton
	    (new ImageIcon(GlobalProperties.getCloseImg()),
		"Close Proof");
	closeButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		KIVSystem.sendBack("File Close Proof");
	    }
	});
	// Backtrack Button
	backtrackButton = createToolBarButton
	    (new ImageIcon(GlobalProperties.getUndoImg()),
		"Undo last command. " +
		"(You can take back a 'Prune' as well!)");
	JKIVHelp.setHelpIDString(backtrackButton,
	    "Strategy.Backtrack");
	backtrackButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		KIVSystem.sendBack("Control Backtrack");
	    }
	});
	// Previous Button
	previousButton = createToolBarButton
	    (new ImageIcon(GlobalProperties.getPreviousImg()),
		"Switches to the previous goal.");
	previousButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		KIVSystem.sendBack("Goal Switch to Previous Goal");
	    }
	});
	// Next Button
	nextButton = createToolBarButton
	    (new ImageIcon(GlobalProperties.getNextImg()),
		"Switches to the next goal.");
	nextButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		KIVSystem.sendBack("Goal Switch to Next Goal");
	    }
	});
	    
	heuristics = createHeuristicsGUI();
	// Current Proof Tree Button
	treeButton = createToolBarButton
	    (new ImageIcon(GlobalProperties.getProofTreeImg()),
		"Shows the current proof tree.");
	treeButton.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		KIVSystem.sendBack("Goal Show Tree");
	    }
	});
	// Highlighting Button
	highlightmarked = createToolBarButton
	    (new ImageIcon(GlobalProperties.getHighlightMarkedImg()),
		"Highlights all occurrences of the selected text in this sequent.\n" +
			"Right-click for more options.");
	// Stays disabled until text is selected in the goal area; the goal area's mouseReleased
	// enables it.
	highlightmarked.setEnabled(false);
	JPopupMenu highlightPopup = new ExtJPopupMenu();
	JMenuItem jmi_clear = new JKivMenuItem("Clear markings");
	jmi_clear.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		goalarea.removeAllHighlighting();
	    }
	});
	highlightPopup.add(jmi_clear);
	highlightPopup.add(jcbmi_replace);
	jrb_group.add(jrbmi_dont);
	jrb_group.add(jrbmi_locally);
	jrb_group.add(jrbmi_globally);
	highlightPopup.add(jrbmi_dont);
	highlightPopup.add(jrbmi_locally);
	highlightPopup.add(jrbmi_globally);
	JMenuItem colorpick = new JKivMenuItem("Choose Marking Color...");
	colorpick.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		GlobalProperties.setMarkingColor(
		    JColorChooser.showDialog((JComponent) e.getSource(), "Select marking color",
			GlobalProperties.getMarkingColor()));
		((JComponent) e.getSource()).setBackground(GlobalProperties.getMarkingColor());
	    }
	});
	highlightPopup.add(colorpick);
	highlightmarked.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		if(goalarea != null){
		// Disabled again after use, so it waits for a new selection. The flags are: replace
		// existing markings, match at all unless "Don't match" is chosen, and match globally.
		highlightmarked.setEnabled(false);
		goalarea.highlightAllSelected(jcbmi_replace.isSelected(),
					!jrbmi_dont.isSelected(),
					jrbmi_globally.isSelected()
					,GlobalProperties.getMarkingColor());
		}
	    }
	});
	highlightmarked.addMouseListener(new PopupListener(){
	    protected JPopupMenu createPopupMenu(MouseEvent e) {
		return highlightPopup;
	    }
	});

	toolbar = new JKivToolBar();
	// Uses the panel background so the toolbar blends into the frame.
	toolbar.setBackground("StrategyFrame.BG"); // hides border, no border at windows
	// A fixed toolbar cannot be dragged out of the panel.
	toolbar.setFloatable(false);
	toolbar.add(saveButton);
	toolbar.addSeparator();
	toolbar.add(editButton);
	toolbar.add(loadNewButton);
	toolbar.add(loadChangedButton);
	toolbar.add(closeButton);
	toolbar.addSeparator();
	toolbar.add(backtrackButton);
	toolbar.addSeparator();
	toolbar.add(previousButton);
	toolbar.add(nextButton);
	toolbar.addSeparator();
	toolbar.add(heuristics);
	toolbar.addSeparator();
	toolbar.add(treeButton);
	toolbar.addSeparator();
	toolbar.add(highlightmarked);
	// The help button is added only when help is available. The glue pushes it to the right end.
	if(JKIVHelp.helpAvailable()){
		toolbar.add(Box.createHorizontalGlue());
		JKivButton help = new JKivButton(new ImageIcon(GlobalProperties.getContextHelpImg()));
		help.addActionListener(JKIVHelp.getDisplayHelpAfterTracking());
		help.setMargin(new Insets(1,1,1,1));
		help.setToolTipText("Display context-sensitive help.");
		help.setForeground("StrategyFrame.ToolBar.Button.FG");
		help.setBackground("StrategyFrame.ToolBar.Button.BG");
		toolbar.add(help);
		JKIVHelp.setHelpIDString(toolbar, "Windows.StrategyToolbar");
	}
	return toolbar;
    }

    /**
     * Enables or disables toolbar buttons.
     * @param save Enable or disable save button.
     * @param close Enable or disable close button.
     * @param backtrack Enable or disable backtrack button.
     * @param prevnext Enable or disable previous and next buttons.
     */
    public void enableButtons(boolean save, boolean close, boolean backtrack,
			      boolean prevnext) {
	saveButton.setEnabled(save);
	closeButton.setEnabled(close);
	// A disabled close also disables the tree button. Enabling close does not re-enable it; only
	// setCurrentTree does that.
	if (!close) treeButton.setEnabled(false);
	backtrackButton.setEnabled(backtrack);
	previousButton.setEnabled(prevnext);
	nextButton.setEnabled(prevnext);
    }

    /**
     * Enables/disables current tree button.
     * @param curTree Button disabled if <code>curTree</code> is true.
     */
    public void setCurrentTree(boolean curTree) {
	// The button is enabled only while the shown tree is out of date.
	treeButton.setEnabled(!curTree);
    }

    //***************************************Rules/Lemmas***************************************************
    /**
     * Creates the split pane that contains the rules and lemmas GUI.
     * @return Split pane, that contains the rules and lemmas.
     */
    private JSplitPane createRulesLemmasGUI() {
	createRulesGUI();
	createXtraLemmasGUI();
	splitRulesLemmas = new JSplitPane(JSplitPane.VERTICAL_SPLIT, rules, xtraLemmas);
	splitRulesLemmas.setOneTouchExpandable(true);
	// The rules list takes 70% of any extra height and the lemma lists take 30%.
	splitRulesLemmas.setResizeWeight(0.7);
	return splitRulesLemmas;

    }

    private String helpID = null;

    /**
     * Is permanently shown.
     * For List commands. Elements: Strings of the available commands.
     */
    public DefaultListModel ruleListModel;

    /**
     * Rules that can be applied to current sequent.
     */
    public JKivList ruleList;
    private JKivScrollPane rules;
    private JPopupMenu rulesPopup;
    private JMenuItem applyMenu, helpMenu;

    void createRulesGUI() {
	ruleListModel = new DefaultListModel();
	ruleList = new JKivList(ruleListModel);
	ruleList.setFont("Rule");
	ruleList.setBackground("StrategyFrame.Rules.BG");
	ruleList.setForeground("StrategyFrame.Rules.FG");
	ruleList.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
	// The prototype value fixes the cell size, so the list width does not depend on the longest
	// rule.
	ruleList.setPrototypeCellValue("insert rewrite lemma ++");
	ruleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	ruleList.setSelectionForeground("StrategyFrame.Rules.Slct.FG");
	ruleList.setSelectionBackground("StrategyFrame.Rules.Slct.BG");
	ruleList.addMouseListener(new RuleAction());
	Action applyAction = new AbstractAction(){
	    public void actionPerformed(ActionEvent e){
		// Enter in the window applies the selected rule only while the backend is Idle, the same
		// rule as for a double click.
		if(KIVSystem.database.getSystemState() == SystemState.Idle)
		    applyRule();
	    }
	};
	Action helpAction = new AbstractAction(){
	    public void actionPerformed(ActionEvent e){
		JKIVHelp.displayHelpForHelpID(helpID);
	    }
	};
	KeyStroke ksx = KeyStroke.getKeyStroke('\n');
	ruleList.registerKeyboardAction(applyAction, ksx, JComponent.WHEN_IN_FOCUSED_WINDOW);
	rules = new JKivScrollPane(ruleList);
	rulesPopup = new ExtJPopupMenu();
	applyMenu = new JKivMenuItem("Apply  ");
	applyMenu.addActionListener(applyAction);
	rulesPopup.add(applyMenu);
	helpMenu = new JKivMenuItem("Help  ");
	helpMenu.addActionListener(helpAction);
	rulesPopup.add(helpMenu);

	JKIVHelp.setHelpIDString(rules, "Strategy.rules");

    }
    class RuleAction extends MouseAdapter {
	public void mouseClicked(MouseEvent e) {
	    // A double click applies the rule only while the backend is Idle, so no command is sent
	    // while another is still running.
	    if(e.getClickCount() >= 2 && KIVSystem.database.getSystemState() == SystemState.Idle)
		applyRule();
	}

	public void mousePressed(MouseEvent e) {
	    // selection and popup only while the system is idle or waiting for input
	    if(!(KIVSystem.database.getSystemState() == SystemState.Idle || KIVSystem.database.getSystemState() == SystemState.Input)){
		return;
	    }
	    ruleList.setSelectedIndex(ruleList.locationToIndex(e.getPoint()));
	    if (e.isPopupTrigger() && ruleList.getSelectedIndex() != -1) {
		String rulename = (String) ruleList.getSelectedValue();
		helpMenu.setEnabled(false);
		rulesPopup.show(ruleList, e.getX(), e.getY());
	    }
	}
    }

    /**
     * Executes the selected command in the ruleList.
     */
    public void applyRule() {
	// The list entry itself is the command sent to the backend. With no selection nothing is sent.
	int i = ruleList.getSelectedIndex();
	if(i < 0) return;
	KIVSystem.sendBack((String) ruleListModel.get(i));
    }

    /**
     * Clears the command list.
     */
    public void clearCommandList() {
	ruleListModel.clear();
    }

    /**
     * Adds one message to the ruleListModel.
     * Elements (Strings) of this list are shown in the applicable rule list.
     * @param s The command to add.
     */
    public void addCommand(String s) {
	ruleListModel.addElement(s);
    }

    //***************************************Lemmas***************************************************

    /**
     * Permanently shown. Contains panel that contains the hot and recent-lemmas list.
     */
    private JKivScrollPane xtraLemmas;
    private JSplitPane splitRulesLemmas;


    /**
     * Permanently shown. Contains this list.
     */
    public DefaultListModel hotListModel;
    private JKivList hotList;
    private JPopupMenu hotPopup;
    /**
     * Permanently shown. Contains this list.
     */
    public DefaultListModel recListModel;
    private JKivList recList;
    private JPopupMenu recPopup;
    private JPopupMenu voidPopup;
    private JKivMenuItem hotApply;
    private JKivMenuItem recApply;
    private JKivPanel lemmaList;

    /**
     * Creates the window where all hot and recent lemmas are shown.
     */
    private void createXtraLemmasGUI() {

	hotListModel = unit.getHotList();
	hotList = new JKivList(hotListModel);
	hotList.setFont("Rule");
	hotList.setBackground("StrategyFrame.Hot.BG");
	hotList.setForeground("StrategyFrame.Hot.FG");
	hotList.setSelectionForeground("StrategyFrame.Hot.Slct.FG");
	hotList.setSelectionBackground("StrategyFrame.Hot.Slct.BG");
	hotList.setBorder
	    (BorderFactory.createTitledBorder
	     (BorderFactory.createMatteBorder(0, 1, 1, 1, Color.black),"Hot Lemmas"));
	// The same prototype value as the rule list keeps both columns the same width.
	hotList.setPrototypeCellValue("insert rewrite lemma ++");
	hotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	hotList.addMouseListener(new HotAction());

	PopAction popListen_hot = new PopAction(hotList);

	hotPopup = new ExtJPopupMenu();
	hotApply = new JKivMenuItem("Apply");
	hotApply.addActionListener(popListen_hot);
	hotPopup.add(hotApply);
	JKivMenuItem hotMenu = new JKivMenuItem("View");
	hotMenu.addActionListener(popListen_hot);
	hotPopup.add(hotMenu);
	hotPopup.addSeparator();
	hotMenu = new JKivMenuItem("Delete");
	hotPopup.add(hotMenu);
	hotMenu.addActionListener(popListen_hot);
	hotPopup.addSeparator();
	hotMenu = new JKivMenuItem("Load");
	hotPopup.add(hotMenu);
	hotMenu.addActionListener(popListen_hot);
	hotMenu = new JKivMenuItem("Save");
	hotPopup.add(hotMenu);
	hotMenu.addActionListener(popListen_hot);


	recListModel = unit.getRecList();
	recList = new JKivList(recListModel);
	recList.setFont("Rule");
	recList.setBackground("StrategyFrame.Recent.BG");
	recList.setForeground("StrategyFrame.Recent.FG");
	recList.setSelectionForeground("StrategyFrame.Recent.Slct.FG");
	recList.setSelectionBackground("StrategyFrame.Recent.Slct.BG");
	recList.setBorder
	    (BorderFactory.createTitledBorder
	     (BorderFactory.createMatteBorder(0, 1, 1, 1, Color.black),"Recent Lemmas"));
	recList.setPrototypeCellValue("insert rewrite lemma ++");
	recList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	recList.addMouseListener(new RecAction());

	recPopup = new ExtJPopupMenu();
	PopAction popListen_rec = new PopAction(recList);
	recApply = new JKivMenuItem("Apply");
	recApply.addActionListener(popListen_rec);
	recPopup.add(recApply);
	hotMenu = new JKivMenuItem("View");
	hotMenu.addActionListener(popListen_rec);
	recPopup.add(hotMenu);
	recPopup.addSeparator();
	hotMenu = new JKivMenuItem("Make permanent");
	recPopup.add(hotMenu);
	hotMenu.addActionListener(popListen_rec);
	hotMenu = new JKivMenuItem("Delete");
	recPopup.add(hotMenu);
	hotMenu.addActionListener(popListen_rec);

	voidPopup = new ExtJPopupMenu();
	hotMenu = new JKivMenuItem("Load  ");
	voidPopup.add(hotMenu);
	hotMenu.addActionListener(popListen_rec);

	lemmaList = new JKivPanel();
	lemmaList.setLayout(new BoxLayout(lemmaList, BoxLayout.Y_AXIS));
	lemmaList.setOpaque(true); // otherwise: one color of superclass
	lemmaList.setBackground("StrategyFrame.HotRec.BG");
	lemmaList.add(hotList);
	lemmaList.add(recList);

	// A right click on empty space below the lists offers only loading.
	lemmaList.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
		    voidPopup.show(lemmaList, e.getX(), e.getY());
	    }
	});


	xtraLemmas = new JKivScrollPane(lemmaList);
	// The viewport takes the panel color, so the area below short lists matches the lists'
	// background.
	xtraLemmas.getViewport().setBackground(lemmaList.getBackground());
	JKIVHelp.setHelpIDString(xtraLemmas, "Strategy.hotrecent");
    }

    /**
     * Turns a lemma string thm(spec/inst) into the quoted
     * argument form "thm" "spec" "inst".
     */
    private static String parseLemmaString(String str) {
	// Turns a lemma string into three quoted arguments for the backend. "thm(spec/inst)" becomes
	// "thm" "spec" "inst", "thm(spec)" becomes "thm" "spec" "", and "thm" becomes "thm" "" "". The
	// quote is prepended first so the later splits only need to close one argument and open the
	// next.
	str = "\"" + str; // quote thmName	
    	
    	int i = str.indexOf('(');
    	if (i != -1){
		str = str.substring(0,i)
			+"\" \""+
			str.substring(i + 1);
    		i = str.indexOf('/');
    		if (i != -1) {
    			str = str.substring(0,i)
    			+"\" \""+
   				str.substring(i + 1);
    		}else
    			str += " \"\"";

		// Every ')' becomes a closing quote, so the spec or inst part is closed here. The empty ""
		// added above for a missing inst comes after the ')', so it still ends up as its own
		// argument.
		str = str.replace(')','\"');

    	}else{
    		str += "\" \"\" \"\"";
    	}
    	return str.trim();
    }

    /**
     * Get theorem name from lemma string. A lemma string is a string of
     * the form thm(spec/inst),
     * which indicates that it is lemma thm from spec with unit parameter inst.
     * The string contains the theorem name thm.
     * @param str A "lemma string".
     @return thm as described above. */
    public static String getThmNameFromLemmaString(String str) {
    	int i;
    	// Without a parameter part the whole string is taken as the theorem name.
    	// "lemma(spec/inst)" gives "lemma".
    	if ((i = str.indexOf('(')) == -1) return str;// no parameter part
    	return str.substring(0,i);
    }

    /**
     * Get spec name from lemma string. A lemma string is a string of
     * the form thm(spec/inst), which indicates that it is lemma thm
     * from spec with unit parameter inst.
     * @param str A "lemma string".
     * @return spec as described above or null if str doesn't have the
     * specified form.
     */
    public static String getSpecNameFromLemmaString(String str) {
	int i, i2;
	if ((i = str.indexOf('(')) == -1) return null;
	i++; // after '('
	// The search for '/' starts after '(', so only the parameter part is split. "thm(spec/inst)"
	// gives "spec", "thm(spec)" gives "spec", and "thm(spec" with no closing part gives null.
	if ((i2 = str.indexOf('/', i)) == -1)
	    i2 = str.indexOf(')', i);
	if (i2 == -1) return null;
	return str.substring(i, i2);
    }

    /**
     * Returns true if there is an open proof shown in the strategy window.
     */
    public boolean isOpenProof() {
	// A proof counts as open while the applicable rule list is non-empty. clearCommandList
	// therefore also marks the proof as closed.
	if (ruleListModel != null && ruleListModel.size() > 0){
		return true;
	}
	return false;
    }

    class HotAction extends MouseAdapter {
	public void mouseClicked(MouseEvent e) {
	    hotList.requestFocus();
	    // A double click applies a lemma only while a proof is open. Without a selection nothing
	    // is sent.
	    if(e.getClickCount() >= 2 && isOpenProof()) {
		int i = hotList.getSelectedIndex();
		if(i < 0) return;
		String str = (String) hotListModel.get(i); // lemma string
		str = parseLemmaString(str);
		hotList.clearSelection(); // of previous
		KIVSystem.sendBack("Names \"apply hot lemma\" " + str);
	    }
	}
	public void mousePressed(MouseEvent e) {
	    // The row under the pointer is selected before the popup check, so the popup's actions
	    // apply to that row. An empty list yields -1 and no popup is shown.
	    hotList.setSelectedIndex(hotList.locationToIndex(e.getPoint()));
	    if(e.isPopupTrigger() && hotList.getSelectedIndex() != -1) {
	    	hotList.requestFocus();
		hotApply.setEnabled(isOpenProof());
		hotPopup.show(hotList, e.getX(), e.getY());
	    }
	}
    }
    /**
     * Permanently connected to the recent-lemma list elements.
     */
    class RecAction extends MouseAdapter {
	public void mouseClicked(MouseEvent e) {
	    recList.requestFocus();
	    if(e.getClickCount() >= 2 && isOpenProof()) {
		int i = recList.getSelectedIndex();
		if(i < 0) return;
		String str = (String) recListModel.get(i); // lemma string
		str = parseLemmaString(str);
		hotList.clearSelection(); // de-select hot lemma
		KIVSystem.sendBack("Names \"apply hot lemma\" " + str);
	    }
	}
	public void mousePressed(MouseEvent e) {
	    recList.setSelectedIndex(recList.locationToIndex(e.getPoint()));
	    if(e.isPopupTrigger() && recList.getSelectedIndex() != -1) {
	    	recList.requestFocus();
		recApply.setEnabled(isOpenProof());
		recPopup.show(recList, e.getX(), e.getY());
	    }
	}
    }

    class PopAction implements ActionListener {
	private JKivList jkl;
	public PopAction(JKivList jkl) {
	    this.jkl = jkl;
	}
	public void actionPerformed(ActionEvent e) {
	    String cmdString = e.getActionCommand();
	    // Branches are chosen by the menu item's action command, which is its label. A label must
	    // match one of these strings exactly, or its item only clears the selection below.
	    if(cmdString.equals("Apply")) {
	    	String str = (String) jkl.getSelectedValue(); // lemma string
	    	str = parseLemmaString(str);
	    	jkl.clearSelection(); // de-select lemma
		KIVSystem.sendBack("Names \"apply hot lemma\" " + str);
	    }else if(cmdString.equals("View")) {
		String str = (String) jkl.getSelectedValue();
		if (str == null) return;
		String thmName = getThmNameFromLemmaString(str);
		if (thmName == null) return;
		String specName = getSpecNameFromLemmaString(str);
		if (specName == null)
		    KIVSystem.sendBack("Name \"" + thmName + "\" Theorems View");
		else
		   KIVSystem.sendBack("Names \"show spec lemma\" \"" + specName + "\" \"" +
			       thmName + '"');
	    }else if(cmdString.equals("Delete")) {
		((DefaultListModel) jkl.getModel()).removeElement(jkl.getSelectedValue());
	    }else if(cmdString.equals("Make permanent")) {
		// The recent lemma moves to the hot list only when it is not already there. A duplicate
		// stays in the recent list unchanged.
		if(!hotListModel.contains(recList.getSelectedValue())) {
		    hotListModel.addElement(recList.getSelectedValue());
		    recListModel.removeElement(recList.getSelectedValue());
		}
	    }
	    // After any popup action the selection of the focused list is dropped, so a later action
	    // cannot reuse an old selection.
	    if(recList.hasFocus()){
		recList.clearSelection();
	    } else if(hotList.hasFocus()){
		hotList.clearSelection();
	    }
	}
    }

    private StringGUI linkGUI = new StringGUI("Link", "");

    //****************************************Goal Area*****************************************************
    private SequentArea goalarea;
    private JKivScrollPane goalpane;
    private Observer goalCursorObserver;

    /**
     * The goal area, which displays goals.
     * Permanently visible.
     */
    
    private JComponent createGoalArea() {
    	goalarea = new SequentArea();
    	goalpane =	new JKivScrollPane(goalarea);
	    
    	goalpane.getViewport().setBackground
    	    (GlobalProperties.getColor("StrategyFrame.Goal.BG"));

    	JPanel goalPanel = new JKivPanel();
    	goalPanel.setLayout(new BorderLayout());
    	goalPanel.add(goalpane, BorderLayout.CENTER);
    	// The link field is added only when expert mode is on at creation. setGoal connects
    	// sequents to it under the same condition.
    	if(GlobalProperties.getExpertMode())
    		goalPanel.add(linkGUI, BorderLayout.SOUTH);

    	goalCursorObserver = new Observer(){
    	    public void update(Observable o, Object arg){
    		SystemState state = KIVSystem.database.getSystemState();
    		// Any state other than Idle shows the wait cursor over the goal.
    		if(state == SystemState.Idle)
    		    goalarea.setCursor(GlobalProperties.DefaultCursor);
    		else
    		    goalarea.setCursor(GlobalProperties.WaitCursor);
    	    }
    	};
    	KIVSystem.database.addObserverSystemState(goalCursorObserver);
    	MouseInputAdapter goalAction = new MouseInputAdapter(){
    		// the popup trigger comes on press or on release, depending on the platform
    		public void mousePressed(MouseEvent e) {
    			if(e.isPopupTrigger())
    			    maybeShowPopup(e);
    		}
    	    public void mouseReleased(MouseEvent e) {
    			if (e.isPopupTrigger()) {
    			    maybeShowPopup(e);
    			}else{
	    			// Enabled only when the selection is non-empty, that is when its end lies
	    			// after its start.
	    			highlightmarked.setEnabled(goalarea.getSelectionEnd() > goalarea.getSelectionStart());
	    		}
    			}
    	    private void maybeShowPopup(MouseEvent e){
    			// The backend is asked for a goal selection only when it is Idle and a proof is
    			// open, which is shown by a non-empty rule list.
    			if(KIVSystem.database.getSystemState() != SystemState.Idle || ruleListModel.size() == 0){
    						/* no case selected yet */
    					return;
    			}
    	
    			lcx = e.getX(); // save before window might be closed by other function call
    			lcy = e.getY();
    	
    			boolean shiftdown = (e.isShiftDown())? true:false;
    			
    			// Shift is sent as the digit 1, otherwise 0. A shift-click on character 42 outside
    			// any marking sends "Goal Select Single 1 42".
    			int modifier = shiftdown ? 1 : 0;
    			int charIndex = goalarea.viewToModel(e.getPoint());
    			
    			// A click inside an existing marking selects all marked ranges together; any other
    			// click selects the single character under the pointer.
    			if (goalarea.isIndexAmongMarked(charIndex)){
    			String multiselected = goalarea.getSelectedIndeces();
    					KIVSystem.sendBack("Goal Select Multiple " + modifier + multiselected);
    			} else
    			KIVSystem.sendBack("Goal Select Single " + modifier + " " + charIndex);
    		}
    	};
	    goalarea.addMouseListener(goalAction);
	    return goalPanel;
    }

    /**
     * Shows the given sequent in the goal area.
     */
    public void setGoal(Sequent sequent) {
	goalarea.setSequent(sequent);
	// A null sequent is passed to the goal area but never linked.
	if(GlobalProperties.getExpertMode() && sequent != null)
	    sequent.setObserverLink(linkGUI);
    }

    /**
     * The same as <code>setGoal(sequent)</code>.
     * @param sequent
     */
    public void WriteGoal(Sequent sequent) {
	setGoal(sequent);
    }

    /**
     * View coordinates of the most recent popup trigger in the goal area.
     */
    private int lcx = 0;
    private int lcy = 0;

    public int getLcx(){
	return this.lcx;
    }
    public int getLcy(){
	return this.lcy;
    }
    
    private ExtJMenu curSubMenu = null;
    private String curReply="";

    /**
     * Shows the popup menu at the specified location.
     * @param p JPopupMenu to be shown.
     * @param x X-view coordinate where the p to be shown.
     * @param y Y-view coordinate where the p to be shown.
     */
    public void showPopupMenu(ExtJPopupMenu p, int x, int y) {
		// The popup is added to the goal area before it is shown there.
		goalarea.add(p);
    	// Shown 10 pixels below the given point, so the menu opens just under the pointer instead
    	// of on top of it.
    	p.show(goalarea, x, y + 10);
    }

    /**
     * Action listener for the popup menu.<br>
     * Sends "goal apply" with the reply of the chosen entry.
     */
    public static class PopupMenuActionListener implements ActionListener{

	private String reply;
	private ExtJPopupMenu popupmenu;

	/**
	 * Entries built from a number reply with that number, so entry 3 sends "goal apply 3", and
	 * they mark their popup as answered.
	 */
	public PopupMenuActionListener(ExtJPopupMenu popupMenu, int number) {
	    reply = String.valueOf(number);
	    popupmenu = popupMenu;
	}

	/**
	 * Entries built from a reply string have no popup, so nothing is marked as answered.
	 */
	public PopupMenuActionListener(String reply){
	    this.reply = reply;
	}
			
	public void actionPerformed(ActionEvent e) {
	    if (popupmenu != null)
		popupmenu.setAnswered();
	    KIVSystem.sendBack("goal apply " + reply);
	    System.err.println("replying: goal apply " + reply);
	}
    }
}
