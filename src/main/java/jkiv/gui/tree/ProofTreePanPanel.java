/*
 * Builds the proof tree view: a menubar with an Operations popup, a zoom slider and an optional
 * Close Tab label above the inherited tree canvas, hosted either as a tab of the unit window or in
 * its own dialog. The static BeginProofTree/EndProofTree and UpdateProofTree/EndUpdateProofTree
 * are called in pairs to refill or partly refresh the panel registered under a number; the End
 * calls repaint, refocus and recompute which menu items are enabled. Mouse, wheel and key
 * listeners forward most user actions to TreeCallback, keyed by the panel id. A one-shot timer,
 * restarted on mouse movement, pops up the comment of the node under a resting mouse.
 */
package jkiv.gui.tree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jkiv.GlobalProperties;
import jkiv.JKIVHelp;
import jkiv.KIVSystem;
import jkiv.database.Unit;
import jkiv.gui.InfoWindow;
import jkiv.gui.SeqWindow;
import jkiv.gui.tree.treeobjects.Node;
import jkiv.gui.unitwindow.UnitWindow;
import jkiv.gui.util.ExtJPopupMenu;
import jkiv.gui.util.FDialog;
import jkiv.gui.util.JKivCheckBoxMenuItem;
import jkiv.gui.util.JKivLabel;
import jkiv.gui.util.JKivMenuItem;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivSliderMenuItem;
import jkiv.gui.util.JKivTabbedPane;
import jkiv.gui.util.JKivToolBar;
import jkiv.gui.util.PrintUtilities;
import jkiv.gui.util.ProofTreeManager;

import kiv.communication.SystemState;

/**
 * The overall proof-panel, with menubar and popup-menu.
 *
 */
public class ProofTreePanPanel extends TreePanPanel implements ActionListener,ZoomListener,Observer {
	
	/**
	 * Button for the operationspopmenu
	 */
	private JKivLabel operationsbutton;

	/**
	 * Whether this is the current proof tree
	 */
	private boolean current;
	
	/**
	 * Indicates whether the ctrl-key was pressed for zooming
	 */
	private boolean ctrlPressed = false;

	/**
	 * The speed the tree will be scrolled with the mouse wheel
	 */
	private int mouseWheelSpeed = GlobalProperties.getSpecialProp("TreeWindow.MouseWheelSpeed");
	
	/**
	 * Timer for automatic display of popup-comment
	 */
	private Timer timer;
	
	/**
	 * JPanel for holding the slider.
	 */
	private JKivPanel sliderPanel;

	/**
	 * Label for the close tab button.
	 */
	private JKivLabel closetab;
	
	/**
	 * The Unit to which this tree belongs.
	 */
	private Unit unit;
	
	/**
	 * Tree as independent tab of the main kiv window or standalone window?
	 */
	public boolean isTab=GlobalProperties.getBoolProp("ProofTreeWindow.asTab");
	
	/**
	 * Dialog for standalone window (null if part of GUI)
	 */
	public FDialog ndlg = null;
	
	/**
	 * Last recognized position of the mouse over the tree
	 */
	private Point mPoint;
	
	/**
	 * Time the mouse needs to stay at one point until comment is displayed.
	 */
	private static final int TIMER_DELAY = 1000;
	
	/**
	 * Comment-window which is displayed to show existing comments
	 */
	private CommentWindow commentDialog;
	
	/**
	 * Checkbox for controlling highlighting of comments in tree
	 */
	private JKivCheckBoxMenuItem markComments;

	/**
	 * The Operations popup menu; the menu_ fields below are its items, and their enabled state is
	 * also copied into the right-click popup built by showTreePopup and checked by the
	 * single-letter shortcuts in keyTyped.
	 */
	private JPopupMenu treemenu;
	private JMenuItem menu_prune;
	private JMenuItem menu_export;
	private JMenuItem menu_switch;
	private JMenuItem menu_replay;
	private JMenuItem menu_insert;
	private JMenuItem menu_applyVD;
	private JMenuItem menu_show_cross;
	private JMenuItem menu_history;
	private JMenuItem menu_ginfo;
	private JMenuItem menu_save_seq;
	private JMenuItem menu_tracking;
	private JMenuItem menu_autozoom;
	private JMenuItem menu_make_lemma;
	private JMenuItem menu_validation;
	private JMenuItem menu_print_seq;
	private JMenuItem menu_save_tree;
	private JMenuItem menu_continue;
	private JMenuItem menu_keep;
	private JMenuItem menu_collapse;
	private JMenuItem menu_comment;
	private JMenuItem menu_zoomIn;
	private JMenuItem menu_zoomOut;
	private JKivSliderMenuItem slider;
	
	/**
	 * Supplies the inherited panel with a ProofTreePanel, which later code casts treePanel back to
	 * for comment and per-node operation flags.
	 */
	@Override
	protected TreePanel makeTreePanel(TreeCanvas canvas,int id) {
		return new ProofTreePanel(canvas,id);
	}
    
	/**
	 * Selects currently used properties, to be able to notice changes
	 */
	@Override
	public void getUsedKivProps(Set<String> s) {
		// Adds the property names this panel reads to the inherited set, so a change to any of
		// them can be noticed; the wheel speed itself is read only once into mouseWheelSpeed when
		// the panel is created.
		super.getUsedKivProps(s);
		s.add("TreeWindow.WindowTracking");
		s.add("key.CommentWindow.EnableEdit");
		s.add("CommentWindow.EnablePopup");
		s.add("TreeWindow.MouseWheelSpeed");

	}
		
    /**
     * Is the slider currently placed in the operations menu?
     */
	private boolean sliderInMenu=false;
    
    /**
     * The title of the current tree, as it should be displayed
     */
    public String title;

	/**
	 * Upper bound on the slider's size, 200 by 30 pixels, so it does not stretch across the
	 * menubar.
	 */
	private static final Dimension sliderDim = new Dimension(200,30);
	
	/**
	 * Moves the zoom slider between the menubar and the operations menu, depending on the available width
	 * @param width Current panel width
	 */
    private void showZoomStuff(int width) {
		// Only a visible panel rearranges; calls made while it is hidden, such as the one at the
		// end of the constructor before the panel is shown, change nothing.
		if (isVisible()) {
			boolean showZoomStuff;
			// In tab mode the slider always stays in the menubar; in a dialog it moves into the
			// Operations menu below 350 pixels of width, so a width of 300 moves it into the menu
			// and a width of 400 moves it back.
			if (GlobalProperties.getBoolProp("ProofTreeWindow.asTab")) {
				showZoomStuff = true;
			} else {
				showZoomStuff = width >= 350;
			}
			
			// sliderInMenu records where the slider currently lives, so each branch runs only on a
			// transition, and repeated resizes on the same side of the limit do nothing.
			if (showZoomStuff && sliderInMenu) {
				// Restores the menubar colours that the other branch cleared before it moved the
				// slider into the popup.
				sliderLabel.setBackground("TreeWindow.MenuBar.BG");
				slider.setBackground("TreeWindow.MenuBar.BG");
				treemenu.remove(slider);
				sliderPanel.add(slider);
				sliderInMenu = false;
				sliderPanel.setVisible(true);
			} else if (!showZoomStuff && !sliderInMenu) {
				sliderPanel.setVisible(false);
				sliderPanel.remove(slider);
				// The cast picks the String overload; a null name drops the menubar colour so the
				// slider takes on the popup's look.
				slider.setBackground((String)null);
				// Inserts before the last three popup components (Zoom Out, the separator and
				// Quit, as the constructor adds them), which places the slider right after Zoom
				// In; with fewer than three components the index becomes -1, which appends at the
				// end.
				treemenu.add(slider,Math.max(-1,treemenu.getComponentCount() - 3));
				sliderInMenu = true;
			}
		}
	}

    /**
     * Updates the zoom menu items and the slider after the zoom changed
     */
	public void zoomChanged() {
		// triggered stops the slider's change listener from feeding the value set here back into
		// setZoomPercent, which would otherwise run back through the canvas zoom listeners.
		triggered=true;
		// Zoom In and Zoom Out are disabled at the canvas's zoom limits.
		menu_zoomIn.setEnabled(!scanvas.isMaxZoom());
		menu_zoomOut.setEnabled(!scanvas.isMinZoom());
		slider.setValue(scanvas.getPercentZoom());
		triggered=false;
	}

	private boolean triggered=false;


	private JKivLabel sliderLabel;

    /**
     * Exposes the Continue item, whose enabled state EndUpdateProofTree sets from its wait flag.
     */
    public JMenuItem getMenu_continue(){
    	return menu_continue;
    }
	/**
	 * Builds the toolbar, the Operations menu and the listeners, then hosts the panel as a tab or
	 * in a dialog. The ProofTreeWindow.asTab property decides both whether the Close Tab label
	 * exists and where the panel goes; cur and closed seed the tree panel's flags.
	 */
	public ProofTreePanPanel(String title, int id_, boolean cur, boolean closed, int width, int height, int sw){
		super(title,id_,width,height,sw);

		current = cur;
		this.title = title;

		treePanel.setCurrent(current);
		treePanel.setClosed(closed);
		
		JKivToolBar toolbar = new JKivToolBar();
		toolbar.setFloatable(false);
		toolbar.setBackground("TreeWindow.MenuBar.BG");
		operationsbutton = new JKivLabel("Operations");
		toolbar.add(operationsbutton);
		operationsbutton.setToolTipText("Operations Popupmenu");
		operationsbutton.setFont("Menu");
		// A click anywhere on the Operations label opens the popup just beneath it.
		operationsbutton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				showOperationsPopMenu();
			}
		});

		toolbar.addSeparator();
		if (GlobalProperties.getBoolProp("ProofTreeWindow.asTab")) {
			closetab = new JKivLabel("Close Tab");
			toolbar.add(closetab);
			closetab.setToolTipText("Close this Tab/Window");
			closetab.setFont("Menu");
			closetab.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent me){
					// Closing the tab is handed to TreeCallback as a quit request for this tree
					// id, rather than the tab being removed here.
					TreeCallback.answerQuitId(id);
				}
			});
			toolbar.addSeparator();
		}
		final JKivPanel menupanel = new JKivPanel();
		menupanel.setLayout(new BorderLayout());
		menupanel.add(toolbar, BorderLayout.WEST);
		menupanel.setBackground("TreeWindow.MenuBar.BG");
		
		treePanel.setCurrent(current);
		treePanel.setClosed(closed);

		treemenu  = new JPopupMenu("Operations");
		treemenu.setFont(null); // forget about default font
		treemenu.setBackground(null); // forget about default color
		
		// Set up timer for displaying the comment
		timer = new Timer(TIMER_DELAY, this);
		// The timer fires only once per start or restart. Because the panel itself is the
		// listener, each expiry calls actionPerformed. It stays stopped until mouse movement or
		// focus restarts it.
		timer.setRepeats(false);
		timer.stop();

		sliderPanel = new JKivPanel();
		slider = new JKivSliderMenuItem();		
		// The slider works in percent from 0 to 100, matching getPercentZoom and setZoomPercent on
		// the canvas.
		slider.setMinimum(0);
		slider.setMaximum(100);
		slider.setBackground("TreeWindow.MenuBar.BG");
		slider.setPaintTrack(true);
		slider.setMaximumSize(sliderDim);
		slider.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				// Skips changes made by zoomChanged, so only the user's dragging sets the canvas
				// zoom.
				if (!triggered){
					scanvas.setZoomPercent(slider.getValue());
				}
			}});
		sliderLabel = new JKivLabel("Zoom (%): ");
		sliderLabel.setFont("Menu");
		sliderLabel.setBackground("TreeWindow.MenuBar.BG");
		sliderPanel.setBackground("TreeWindow.MenuBar.BG");
		// Registers for zoom notifications, so zoomChanged keeps the slider and zoom items in step
		// when zooming comes from keys, the wheel or the menu.
		scanvas.addZoomListener(this);
		sliderPanel.add(sliderLabel);
		sliderPanel.add(slider);
		menupanel.add(sliderPanel,BorderLayout.EAST);

		menu_continue= new JKivMenuItem("Continue");
		menu_continue.setToolTipText("The System is waiting for... tell the system to continue with its calculations.");
		menu_continue.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK));
		menu_continue.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Disabling the item before answering keeps a second click from sending another
				// continue; EndUpdateProofTree enables it again when the system is waiting.
				menu_continue.setEnabled(false);
				TreeCallback.answerContinueId(id);
			}
		});
		treemenu.add(menu_continue);

		menu_prune= new JKivMenuItem("Prune Tree");
		menu_prune.setToolTipText("Prunes the proof tree at the marked node.");
		menu_prune.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_MASK));
		// MenuAction is given the item's label, so the text doubles as the command; items whose
		// label differs from their command, such as Show Validation, pass the command string
		// explicitly.
		menu_prune.addActionListener(new MenuAction(menu_prune.getText()));
		treemenu.add(menu_prune);

		menu_switch= new JKivMenuItem("Switch Goal");
		menu_switch.setToolTipText("Switch current goal to selected goal.");
		menu_switch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,InputEvent.CTRL_MASK));
		menu_switch.addActionListener(new MenuAction(menu_switch.getText()));
		treemenu.add(menu_switch);

		menu_replay= new JKivMenuItem("Replay");
		menu_replay.setToolTipText("Replay subproof from marked node.");
		menu_replay.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,InputEvent.CTRL_MASK));
		menu_replay.addActionListener(new MenuAction(menu_replay.getText()));
		treemenu.add(menu_replay);
		treemenu.addSeparator();
		menu_insert= new JKivMenuItem("Insert as Proof Lemma");
		menu_insert.setToolTipText("Insert the conclusio of the marked node as a lemma.");
		menu_insert.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,InputEvent.CTRL_MASK));
		menu_insert.addActionListener(new MenuAction(menu_insert.getText()));
		treemenu.add(menu_insert);
		
		menu_applyVD = new JKivMenuItem("Apply VD Induction");
		menu_applyVD.setToolTipText("Apply the marked node's VD Induction hypothesis.");
		menu_applyVD.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,InputEvent.CTRL_MASK));
		menu_applyVD.addActionListener(new MenuAction(menu_applyVD.getText()));
		treemenu.add(menu_applyVD);

		menu_make_lemma = new JKivMenuItem("Make Lemma");
		menu_make_lemma.setToolTipText("Make lemma based on the marked node (and apply it).");
		menu_make_lemma.addActionListener(new MenuAction(menu_make_lemma.getText()));
		treemenu.add(menu_make_lemma);
		
		treemenu.addSeparator();
		menu_history= new JKivMenuItem("Show History");
		menu_history.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H,InputEvent.CTRL_MASK));
		menu_history.addActionListener(new MenuAction(menu_history.getText()));
		treemenu.add(menu_history);

		menu_ginfo= new JKivMenuItem("Show Goalinfo");
		menu_ginfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,InputEvent.CTRL_MASK));
		menu_ginfo.addActionListener(new MenuAction(menu_ginfo.getText()));
		treemenu.add(menu_ginfo);

		JMenuItem mi=new JKivMenuItem("Mark Rules");
		mi.addActionListener(new MenuAction(mi.getText()));
		mi.setToolTipText("Marks rule applications in the tree with '*'.");
		treemenu.add(mi);

		mi=new JKivMenuItem("Mark Simprules");
		mi.addActionListener(new MenuAction(mi.getText()));
		mi.setToolTipText("Marks simplifier rule applications in the tree with '!!'.");
		treemenu.add(mi);

		// Comment marks start on. Turning them off also stops the hover timer, and actionPerformed
		// checks this item before popping up a comment.
		markComments = new JKivCheckBoxMenuItem("Mark Comments", true);
		markComments.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean isSel = markComments.isSelected();
				scanvas.setCommentsMarked(isSel);
				if (isSel) {
					timer.start();
				} else {
					timer.stop();
				}
				repaint();
			}
		});
		markComments.setToolTipText("Marks nodes that have a comment attached to them with an '!'.");
		treemenu.add(markComments);
				
		menu_validation = new JKivMenuItem("Show Validation");
		menu_validation.addActionListener(new MenuAction("Validation"));
		menu_validation.setToolTipText("Shows a validation tree (if one exists).");
		treemenu.add(menu_validation);
		
		treemenu.addSeparator();
		menu_collapse = new JKivMenuItem("Collapse subtree");
		menu_collapse.addActionListener(new MenuAction("Collapse"));
		menu_collapse.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,InputEvent.CTRL_MASK));
		menu_collapse.setToolTipText("Collapse/expand a subtree to a single node.");
		treemenu.add(menu_collapse);

		treemenu.addSeparator();

		menu_print_seq= new JKivMenuItem("Save Sequent (pretty printed)");
		menu_print_seq.addActionListener(new MenuAction("Print Sequent"));
		treemenu.add(menu_print_seq);

		menu_save_seq= new JKivMenuItem("Save Sequent (as .ppl-object)");
		menu_save_seq.addActionListener(new MenuAction("Save Sequent"));
		treemenu.add(menu_save_seq);

		menu_save_tree= new JKivMenuItem("Save Tree (as .ppl-object)");
		menu_save_tree.addActionListener(new MenuAction("Save"));
		treemenu.add(menu_save_tree);

		//Make tree printable
		mi=new JKivMenuItem("Print Tree");
		mi.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Sends the canvas itself to printing, not the whole panel, so the menubar is left
				// out.
				PrintUtilities.printComponent(scanvas);
			}
		});
		treemenu.add(mi);

		menu_export = new JKivMenuItem("Export Tree");
		menu_export.setToolTipText("Exports the tree as .png and generates an xml-representation");
		menu_export.addActionListener(new MenuAction(menu_export.getText()));
		treemenu.add(menu_export);
		
		treemenu.addSeparator();
		
		// Starts checked when the title begins with "(kept". Toggling sends the new state to
		// TreeCallback instead of changing the tree here.
		menu_keep = new JKivCheckBoxMenuItem("Keep Tree",title.startsWith("(kept"));
		menu_keep.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				TreeCallback.answerTreeSelId(menu_keep.isSelected(),id);
			}
		});
		menu_keep.setToolTipText("If checked the tree will not be closed when the proof is closed.");
		treemenu.add(menu_keep);

		menu_show_cross = new JKivCheckBoxMenuItem("Show cross lemma lines",true);
		menu_show_cross.setToolTipText("If checked crossing lines (insert proof lemma, apply VD induction) are drawn completely.");
		menu_show_cross.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Only changes how the canvas draws lemma and induction lines; nothing is sent to
				// TreeCallback.
				scanvas.setShowCrossing(menu_show_cross.isSelected());
			}
		});
		treemenu.add(menu_show_cross);

		menu_tracking = new JKivCheckBoxMenuItem("Track Current Goal", GlobalProperties.getBoolProp("TreeWindow.WindowTracking"));
		menu_tracking.setToolTipText("If checked the tree will be focused on the current goal when redrawn.");
		menu_tracking.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				treePanel.setTracking(menu_tracking.isSelected());
			}
		});
		treemenu.add(menu_tracking);

		menu_autozoom = new JKivCheckBoxMenuItem("Auto Zoom", GlobalProperties.getBoolProp("TreeWindow.AutoZoom"));
		menu_autozoom.setToolTipText("If checked the tree will be zoomed (out) if it grows too large.");
		menu_autozoom.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				treePanel.setAutozoom(menu_autozoom.isSelected());
			}
		});
		treemenu.add(menu_autozoom);

		menu_zoomIn = new JKivMenuItem("Zoom In (+10%)");
		// The '+' and '-' accelerators duplicate the shortcuts handled in keyTyped; both paths
		// call the same canvas zoom methods.
		menu_zoomIn.setAccelerator(KeyStroke.getKeyStroke('+'));
		menu_zoomIn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				scanvas.zoomIn();
			}
		});
		treemenu.add(menu_zoomIn);
		menu_zoomOut = new JKivMenuItem("Zoom Out (-10%)");
		menu_zoomOut.setAccelerator(KeyStroke.getKeyStroke('-'));
		menu_zoomOut.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				scanvas.zoomOut();
			}
		});
		treemenu.add(menu_zoomOut);
		
		treemenu.addSeparator();
		mi= new JKivMenuItem("Quit");
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,InputEvent.CTRL_MASK));
		mi.addActionListener(new MenuAction(mi.getText()));
		treemenu.add(mi);

		// Attaches the help id used for context help on this menu.
		JKIVHelp.setHelpIDString(treemenu,"ProofTree.proof-tree-menu");

		add(menupanel,java.awt.BorderLayout.NORTH);
		// Named reference for use inside the anonymous listeners, where this would denote the
		// listener.
		final ProofTreePanPanel self = this;
		MouseListener tmc=new MouseAdapter(){

			public void mousePressed(MouseEvent e){
				int ex = e.getX(), ey = e.getY();
				// Keeps only the three mouse-button bits of the modifiers; a press that reports
				// none of them is ignored.
				int mouseButton = e.getModifiers()&(MouseEvent.BUTTON1_MASK|MouseEvent.BUTTON2_MASK|MouseEvent.BUTTON3_MASK);
				if (mouseButton == 0) {
					return;
				}
				// While the right-click popup is open, a press only closes it and is not passed on
				// to the canvas.
				if(treePopup != null && treePopup.isVisible()) {
					treePopup.setVisible(false);
					return;
				}

				// A left press goes first to mouseClickAt, together with the Ctrl state. Only if
				// that returns false, or for any other button, does handleMouseClick receive the
				// id, the button, the Shift state and the coordinates.
				if(mouseButton != MouseEvent.BUTTON1_MASK || !scanvas.mouseClickAt(e.getPoint(), e.isControlDown(), self)) {
					scanvas.handleMouseClick(id, mouseButton, e.isShiftDown(), ex, ey);
				}
				
				// A press outside the comment window closes it; the point is mapped to the screen
				// the same way the window was positioned.
				if(commentDialog != null && !commentDialog.contains(mousePointToAbsolutePoint(e.getPoint()))) {
					commentDialog.close();
				}
			}
		};
		scanvas.addMouseListener(tmc);
		
		MouseMotionListener mml = new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent event) {
				// Moving the mouse dismisses a read-only comment window, while one in edit mode
				// stays open.
				if(commentDialog != null && !commentDialog.getEdit()) {
					commentDialog.close();
				}
				// The hover point and the timer are renewed only while no comment window is
				// referenced; the windowClosed listener added in showNodesComment clears that
				// field.
				if(commentDialog == null) {
					mPoint = event.getPoint();
					timer.restart();
				}
			}
		};
		scanvas.addMouseMotionListener(mml);
		scanvas.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				// Hover popups run only while the canvas has focus.
				if (timer != null){timer.restart();}
				
			}

			public void focusLost(FocusEvent e) {
				if (timer != null){timer.stop();}
			}});
		MouseWheelListener mwl= new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// ctrlPressed is kept up to date by the key listener below. With Ctrl held the
				// wheel zooms, and rolling up (negative rotation) zooms in.
				if(ctrlPressed) {
					if(e.getWheelRotation() < 0) {
						scanvas.zoomIn();
					} else {
						scanvas.zoomOut();
					}
				} else {
					// Without Ctrl the wheel moves the vertical scrollbar by mouseWheelSpeed per
					// event, whatever the rotation size. For example, a value of 100 and a speed
					// of 30 give 70 when rolling up and 130 when rolling down.
					int oldValue = self.treePanel.scrollCanvas().getVerticalScrollBar().getValue();
					int amount = mouseWheelSpeed;
					if(e.getWheelRotation() < 0) {
						amount = -amount;
					}
					self.treePanel.scrollCanvas().getVerticalScrollBar().setValue(oldValue + amount);
				}

			}
		};
		KeyListener kl = new KeyAdapter(){
			public void keyPressed(java.awt.event.KeyEvent e) {
				// Ctrl is tracked on every key press, before the marked-node check, so wheel
				// zooming works even when no node is marked.
				if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
					ctrlPressed = true;					
				}
				
				// Arrow navigation and the comment edit key need a marked node; without one,
				// nothing else is done.
				if(!scanvas.hasRect()) {
					return;
				}
				// Each move request tells the callback whether the main sequent window currently
				// exists and is visible.
				boolean showSeq = existsMainInfoWindow()&& existsMainInfoWindowsc()&& getMainInfoWindow().isVisible();
				String show = showSeq ? "\"yes\"" : "\"no\"";
				switch(e.getKeyCode()) {
				// Arrow keys are consumed so the scroll pane does not scroll as well.
				case KeyEvent.VK_DOWN:
					TreeCallback.answerMoverectdown(id, showSeq);
					e.consume();
					break;
				case KeyEvent.VK_UP:
					TreeCallback.answerMoverectup(id, showSeq);
					e.consume();
					break;
				case KeyEvent.VK_RIGHT:
					TreeCallback.answerMoverectright(id, showSeq);
					e.consume();
					break;
				case KeyEvent.VK_LEFT:
					TreeCallback.answerMoverectleft(id, showSeq);
					e.consume();
					break;
				}

				// The key's name is looked up in the key bindings. If it is bound to comment
				// editing and a comment window is open, that window switches to editing and takes
				// the focus.
				String keyText = KeyEvent.getKeyText(e.getKeyCode());
				if(GlobalProperties.getKeyFunction(keyText).equals("key.CommentWindow.EnableEdit") && commentDialog != null) {
					commentDialog.enableEdit();
					commentDialog.requestFocusInWindow();
				}
			}
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
					ctrlPressed = false;					
				}
				// Every release is consumed, not only Ctrl.
				e.consume();
			}
			public void keyTyped(KeyEvent e) {
				// Letters are upper-cased so the shortcuts work with or without Shift. Each one is
				// sent only when the matching Operations item is enabled, so keyboard and menu
				// obey the same rules; Q and the zoom keys always act.
				switch(Character.toUpperCase(e.getKeyChar())) {
				case 'C':
					if(menu_continue.isEnabled()) {
						// As with the Continue item, disabling it first keeps repeated presses
						// from sending more continue requests.
						menu_continue.setEnabled(false);
						TreeCallback.answerContinueId(id);
					}
					break;
				case 'L':
					if(menu_insert.isEnabled())
						TreeCallback.answerProoflemmaId(id);
					break;
				case 'I':
					if(menu_ginfo.isEnabled())
						TreeCallback.answerGoalinfoId(id);
					break;
				case 'R':
					if(menu_replay.isEnabled())
						TreeCallback.answerReplayId(id);
					break;
				case 'G':
					if(menu_switch.isEnabled())
						TreeCallback.answerSwitchgoalId(id);
					break;
				case 'Q':
					TreeCallback.answerQuitId(id);
					break;
				case 'H':
					if(menu_history.isEnabled())
						TreeCallback.answerHistoryId(id);
					break;
				case 'P':
					if(menu_prune.isEnabled())
						TreeCallback.answerPrunetreeId(id);
					break;
				case 'X':
					if(menu_collapse.isEnabled())
						TreeCallback.answerCollapseId(id);
					break;
				case '+':
					scanvas.zoomIn();
					break;
				case '-':
					scanvas.zoomOut();
					break;
				}
			}
		};		
		// The same key and wheel listeners go on the canvas, the toolbar widgets and the slider,
		// so shortcuts and scrolling keep working whichever of them has the focus.
		scanvas.addKeyListener(kl);
		scanvas.addMouseWheelListener(mwl);
		treePanel.addMouseWheelListener(mwl);
		operationsbutton.addMouseWheelListener(mwl);
		operationsbutton.addKeyListener(kl);
		// Only in tab mode are the tabbed pane and the Close Tab label given these listeners.
		if (isTab){
			UnitWindow.theUnitWindow().theUnitPanel().getJKivTabbedPane().addKeyListener(kl);
			closetab.addKeyListener(kl);
			closetab.addMouseWheelListener(mwl);
		}
		slider.addMouseWheelListener(mwl);
		slider.addKeyListener(kl);
		// Each resize decides again, through showZoomStuff, where the zoom slider lives.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				showZoomStuff(getWidth());					
		}});
		
		// Registers as an observer of the system state, so update toggles the save and print items
		// as the system becomes idle or busy.
		KIVSystem.database.addObserverSystemState(this);
		JKivTabbedPane tabbedpane = UnitWindow.theUnitWindow().theUnitPanel().getJKivTabbedPane();
		if (isTab){
			// In tab mode the panel becomes a proof tab of the unit window and is recorded with
			// ProofTreeManager.
			tabbedpane.addProofTab(title,self,title);
			ProofTreeManager.addProofTree(self);
		}
		else {
			ndlg = new FDialog(UnitWindow.theUnitWindow(),title);
			ndlg.setSize(new Dimension(800,600));
			ndlg.addComponent(title,null,self,title,tabbedpane.getTabCount());
			// On closing, isTab is read again. If it is true by then, the dialog's component goes
			// back into the tabbed pane as a proof tab; otherwise the close becomes a quit request
			// for this tree id.
			ndlg.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					if(isTab) {
						FDialog dlg = (FDialog)e.getSource();
						UnitWindow.theUnitWindow().theUnitPanel().getJKivTabbedPane().addProofTab(dlg.getCompTitle(),dlg.getComponent(),dlg.getCompTip());
					} else {
						TreeCallback.answerQuitId(id);
					}
				}
			});
			ndlg.setSize(new Dimension(800,600));
		}
		// Remembers the unit that is current at creation; getUnit returns it.
		unit = KIVSystem.database.getCurrentUnit();
		// Sets the initial slider placement. It has no effect until the panel is visible, after
		// which resize events take over.
		showZoomStuff(getWidth());
	}
	
	/**
	 * Updates proof relevant menus if KIV's SystemState changes
	 */
	public void update(Observable obs, Object obj) {
		// Saving and printing the sequent or the tree are offered only while the system is Idle.
		boolean idle = KIVSystem.database.getSystemState() == SystemState.Idle;
		menu_print_seq.setEnabled(idle);
		menu_save_seq.setEnabled(idle);
		menu_save_tree.setEnabled(idle);
	}
	/**
	 * Sets the Operations items from three tree-wide flags: whether a node is marked, whether this
	 * is the current proof and whether it is closed. Items that change the proof need the current
	 * tree. Replay, for a marked node, is allowed on a non-current tree or a current open one, but
	 * not on a current closed one. Show Validation is turned off here; only enableTreeMenusForNode
	 * turns it on.
	 */
	public void enableTreeMenus() {
		boolean on = scanvas.hasRect();
		boolean current = treePanel.getCurrent();
		boolean closed = treePanel.getClosed();
		
		menu_ginfo.setEnabled(on);
		menu_history.setEnabled(on);
		menu_prune.setEnabled(current && on); // if prune cursor on open or current branch
		menu_print_seq.setEnabled(on);
		menu_save_seq.setEnabled(on);
		menu_validation.setEnabled(false);

		menu_make_lemma.setEnabled(current && on);
		
		menu_collapse.setEnabled(on);
		menu_applyVD.setEnabled(current && !closed && on);
		menu_insert.setEnabled(current && !closed && on);
		
		// on and
		// marked goal is closed (hist will search for proof) or
	    // marked goal is open and current (hist will produce user request)
		menu_replay.setEnabled(on && ((current && !closed) || !current));
		// if on and goal is current, and open 
		menu_switch.setEnabled(current && !closed && on);		
		// Also brings the zoom items and the slider in line with the canvas zoom after a rebuild.
		zoomChanged();
	}
	
	/**
	 * Items of the right-click popup. They are static, so each showTreePopup call replaces them
	 * for every panel.
	 */
	protected static JKivMenuItem 
			popup_prune,
			popup_switch,
			popup_replay,
			popup_insert,
			popup_applyVD,
			popup_make_lemma,
			popup_history,
			popup_ginfo,
			popup_collapse;
	
	
	/**
	 * Displays right-click-menu upon request
	 */
	public void showTreePopup() {
		// A new popup is built on every request, so item texts and enabled states reflect the node
		// at the time of the click. The Cancel item has no listener; choosing it just closes the
		// popup.
		treePopup = new ExtJPopupMenu();
		treePopup.add(new JKivMenuItem("Cancel"));
		treePopup.addSeparator();
		JKivMenuItem view = new JKivMenuItem("View Sequent");
		view.addActionListener(new MenuAction("View Sequent \"Main\""));
		treePopup.add(view);
		JKivMenuItem viewext = new JKivMenuItem("View Sequent in new window");
		viewext.addActionListener(new MenuAction("View Sequent \"Extra\""));
		treePopup.add(viewext);
		
		menu_comment = new JKivMenuItem("Create/Show Comment");
		ProofTreePanel ptp = (ProofTreePanel)treePanel;
		// With a comment, the item reads Edit or Show depending on whether the comment is
		// editable. Without one it reads Create Comment and is enabled only when editing is
		// allowed.
		menu_comment.setEnabled(ptp.isEditableComment() || ptp.hasComment());
		menu_comment.setText(ptp.hasComment() ? ((ptp.isEditableComment() ? "Edit Comment" : "Show Comment")) : "Create Comment");
		// Editability is fixed when the popup is built: true for a new comment or for an editable
		// one.
		final boolean editable = !ptp.hasComment() || ptp.isEditableComment();
		menu_comment.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Finds the node at lx, ly, the point the popup is shown at below.
				Node aNode = scanvas.getNodeAtPosition(new Point(lx,ly));
				showNodesComment(aNode,editable);
			}
		});
		treePopup.add(menu_comment);

		// duplicate menus for tree menu items
		treePopup.addSeparator();

		popup_prune = new JKivMenuItem("Prune Tree");
		popup_prune.setToolTipText("Prunes the proof tree at this node.");
		popup_prune.addActionListener(new MenuAction(popup_prune.getText()));
		treePopup.add(popup_prune);

		popup_switch = new JKivMenuItem("Switch Goal");
		popup_switch.setToolTipText("Make this goal the current goal.");
		popup_switch.addActionListener(new MenuAction(popup_switch.getText()));
		treePopup.add(popup_switch);
		
		popup_replay= new JKivMenuItem("Replay");
		popup_replay.setToolTipText("Replay this nodes' subproof.");
		popup_replay.addActionListener(new MenuAction(popup_replay.getText()));
		treePopup.add(popup_replay);

		treePopup.addSeparator();

		popup_insert = new JKivMenuItem("Insert as Proof Lemma");
		popup_insert.setToolTipText("Insert the conclusio of this node as a lemma.");
		popup_insert.addActionListener(new MenuAction(popup_insert.getText()));
		treePopup.add(popup_insert);
		
		popup_applyVD = new JKivMenuItem("Apply VD Induction");
		popup_applyVD.setToolTipText("Apply the marked node's VD Induction hypothesis.");
		popup_applyVD.addActionListener(new MenuAction(popup_applyVD.getText()));
		treePopup.add(popup_applyVD);

		popup_make_lemma = new JKivMenuItem("Make Lemma");
		popup_make_lemma.setToolTipText("Make lemma based on this node (and apply it).");
		popup_make_lemma.addActionListener(new MenuAction(popup_make_lemma.getText()));
		treePopup.add(popup_make_lemma);
		treePopup.addSeparator();

		popup_history= new JKivMenuItem("Show History");
		popup_history.addActionListener(new MenuAction(popup_history.getText()));
		treePopup.add(popup_history);

		popup_ginfo= new JKivMenuItem("Show Goalinfo");
		popup_ginfo.addActionListener(new MenuAction(popup_ginfo.getText()));

		treePopup.add(popup_ginfo);


		treePopup.addSeparator();
		popup_collapse = new JKivMenuItem("Collapse subtree");
		popup_collapse.addActionListener(new MenuAction("Collapse"));
		popup_collapse.setToolTipText("Collapse/expand the subtree above this node.");
		treePopup.add(popup_collapse);
		
		JKIVHelp.setHelpIDString(treePopup,"ProofTree.proof-tree-menu");
		// enable/disable the menu items depending on this node
		enableTreeMenusForNode();

		// After enableTreeMenusForNode recomputes the Operations items for this node, each popup
		// item copies its item's enabled state, and Collapse copies its text as well, so both
		// menus agree.
		popup_ginfo.setEnabled(menu_ginfo.isEnabled());
		popup_history.setEnabled(menu_history.isEnabled());
		popup_replay.setEnabled(menu_replay.isEnabled());
		
		popup_prune.setEnabled(menu_prune.isEnabled());
		popup_switch.setEnabled(menu_switch.isEnabled());
		
		popup_applyVD.setEnabled(menu_applyVD.isEnabled());
		popup_make_lemma.setEnabled(menu_make_lemma.isEnabled());
		popup_insert.setEnabled(menu_insert.isEnabled());
		popup_collapse.setEnabled(menu_collapse.isEnabled());
		popup_collapse.setText(menu_collapse.getText());
		// Shows the popup on the canvas at lx, ly.
		treePopup.show(scanvas, lx, ly);
	}

    /**
     * Narrows the items to what the ProofTreePanel reports for the node. Operations that change
     * the proof still need the current tree, and Replay on the current tree needs an open goal.
     * Collapse is relabelled to Expand when the node's subtree is already collapsed.
     */
    protected void enableTreeMenusForNode() {
        boolean current = treePanel.getCurrent();
		boolean closed = treePanel.getClosed();
		ProofTreePanel ptp = (ProofTreePanel)treePanel;
		menu_ginfo.setEnabled(ptp.getGinfo());
    	menu_history.setEnabled(ptp.getHisto());
		menu_replay.setEnabled(ptp.getReplay() &&(!closed || !current));
		menu_validation.setEnabled(ptp.getValid());
		menu_prune.setEnabled(current && ptp.getPrune());
		menu_switch.setEnabled(current && ptp.getSwtch());
		menu_collapse.setEnabled(ptp.getCollapseable());
		menu_collapse.setText(ptp.getCollapsed() ? "Expand collapsed subtree" : "Collapse subtree");
    }

	/**
	 * Marks the tree as kept and ticks Keep Tree. A kept tree stops being current, and the items
	 * that change the proof are switched off. Replay takes the enabled state Prune had before
	 * Prune is disabled on the next line.
	 */
	protected void setKeep(boolean isKept){
		((ProofTreePanel)treePanel).setKept(isKept);
		menu_keep.setSelected(isKept);
		if(isKept){
			treePanel.setCurrent(false);
			menu_replay.setEnabled(menu_prune.isEnabled());
			menu_switch.setEnabled(false);
			menu_prune.setEnabled(false);
			menu_insert.setEnabled(false);
			menu_applyVD.setEnabled(false);
			menu_make_lemma.setEnabled(false);
		}
	}

    /**
     * Creates a new sequent-information-window
     */
	@Override
	protected InfoWindow constructInfoWindow(){
		// Sequent windows opened from this tree use the SequentWindow colours.
		SeqWindow win = new SeqWindow(this);
		win.setColors("SequentWindow");
		return win;
	}

	/**
	 * Returns the hover timer that the mouse, focus and comment-mark listeners start and stop.
	 */
	public Timer getTimer() {
		return timer;
	}
	
    // These prepare the data structures, when possible
    /** New a tree; reset and show it */
    public final static
    ProofTreePanPanel BeginProofTree(boolean current, boolean closed, int nr, int width, int height, int maxy, int curX, int curY, int linewidth,boolean exportTree,String name)
        throws IOException
    {
    	
        // A current tree also becomes the current window number.
        if(current)
            setCurrentWindowNr(nr);
    	// An existing panel for nr is reused: its canvas objects are cleared and its line width,
    	// size and flags reset, while its tab or dialog is kept. Otherwise a new panel is built
    	// and registered under nr.
    	ProofTreePanPanel tree = (ProofTreePanPanel)getTreeWindow(nr);
        if(tree==null) {
            tree = new ProofTreePanPanel(name, nr, current, closed, width, height, linewidth);
            setTreeWindow(nr, tree);
        } 
        else {
            tree.scanvas.removeAllObjects();
            tree.scanvas.setLineWidth(linewidth);
            tree.treePanel.setDimension(width,height);
            tree.treePanel.setClosed(closed);
            tree.treePanel.setCurrent(current);
        }        
        return tree;
    }
    
    /**
     * Finishes a BeginProofTree fill. It schedules a repaint within 150 ms, sets the maximum y,
     * fits the view (without zooming when exporting), refocuses and updates the menus. newWindow
     * shows the dialog and the panel.
     */
    public final static void 
    EndProofTree(ProofTreePanPanel tree, boolean wait, int curX, int curY,boolean closed, int maxy,boolean exportTree, boolean newWindow) {

    	tree.scanvas.repaint(150);
    	tree.scanvas.setMaxy(maxy);
    	if (exportTree){
    		tree.treePanel.readjustViewRectWithoutZoom();
    	} else {
    		tree.treePanel.readjustViewRect();
    	}
    	// Refocusing is skipped only for a closed tree with curX and curY both zero; an open tree
    	// is always refocused.
    	if (!closed || curX != 0 || curY != 0) 
    		tree.treePanel.refocus(curX,curY);
    	
    	tree.enableTreeMenus();
    	if (!tree.isTab){
    		// pack sizes a standalone dialog to its content; tabs need no packing.
    		tree.ndlg.pack();
    	}
    	if (newWindow){
    		tree.ndlg.setVisible(true);
    		tree.setVisible(true);
    	}
    }

    /**
     * Prepares a partial update of the panel registered under nr, returning null when there is
     * none. The canvas is told to reuse objects from updateFromNode, with the upper bound reduced
     * by nodeShift; for example, 5, 12 and 3 give prepareReuse(5, 9, 3).
     */
    public static ProofTreePanPanel 
    UpdateProofTree(boolean current, boolean closed, int nr, int width, int height, int maxy, int curX, int curY,
                    int updateFromNode, int updateUpToNode, int nodeShift, int linewidth,String name)
    throws IOException {
        if(current)
            setCurrentWindowNr(nr);
    	
    	ProofTreePanPanel treepanel = (ProofTreePanPanel)getTreeWindow(nr);
    	if(treepanel==null)
            return null;
    	treepanel.treePanel.scanvas().getTreeSize();
    	treepanel.treePanel.setCurrent(current);
    	treepanel.treePanel.setClosed(closed);
    	treepanel.scanvas.setMaxy(maxy);
    	treepanel.treePanel.setDimension(width,height);

    	treepanel.scanvas.prepareReuse(updateFromNode, updateUpToNode - nodeShift, nodeShift);
    	treepanel.scanvas.setLineWidth(linewidth);
    	return treepanel;
    }
    
    /**
     * Completes an UpdateProofTree with the same repaint, packing, view refit and refocus as
     * EndProofTree. In addition, Continue is enabled exactly when wait is true, which reopens it
     * after it was disabled on use.
     */
    public static void EndUpdateProofTree(ProofTreePanPanel treepanel, boolean wait, int curX, int curY, boolean closed){
    	treepanel.scanvas.repaint(150);
    	treepanel.menu_continue.setEnabled(wait);
    	if (!treepanel.isTab){
    		treepanel.ndlg.pack();
    	}
    	treepanel.treePanel.readjustViewRect();
    	if(!closed || curX != 0 || curY != 0) 
    		treepanel.treePanel.refocus(curX,curY);
    	treepanel.enableTreeMenus();
    }
	
	/**
	 * Computes absolute position on screen for the comment-window from a point relative to the proof tree area
	 * @return the absolute screen position
	 */
	public Point mousePointToAbsolutePoint(Point p) {
		// Converts canvas coordinates to screen coordinates, offset 10 pixels right and down; a
		// canvas at screen (300, 200) maps (40, 50) to (350, 260). getLocationOnScreen requires
		// the canvas to be showing.
		Point pos = scanvas.getLocationOnScreen();
		return new Point(p.x + pos.x + 10, p.y + pos.y + 10);
	}
	
	protected void showNodesComment(Node node, boolean editable) {
		// Does nothing while a comment window is open, or without a node (the popup's Create/Show
		// Comment on empty space); otherwise opens one on the node.
		if (commentDialog != null || node == null) {
			return;
		}
		// The field is set before the window is displayed. This blocks further windows and stops
		// mouse movement from restarting the hover timer.
		commentDialog = new CommentWindow(this, node);
		if (editable) {
			commentDialog.enableEdit();
		}
		// On close the panel repaints, so comment marks reflect any edit, and the field is cleared
		// so that a new window can open.
		commentDialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent event) {
				ProofTreePanPanel.this.repaint();
				commentDialog = null;
			}
		});
		// The window opens at the last hover point, offset like every comment window, with a fixed
		// size of 600 by 100.
		commentDialog.setLocation(mousePointToAbsolutePoint(mPoint));
		commentDialog.setSize(600, 100);
		commentDialog.setVisible(true);
	}
	
	/**
	 * True while the right-click popup exists and is showing.
	 */
	private boolean treePopupVisible() {
		if (treePopup != null && treePopup.isVisible()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Runs when the timer expires, a second after the mouse comes to rest, and shows the comment
	 * of the node under it read-only. Nothing happens without a hover point, with comment marks
	 * off, while the right-click popup is open or while the panel is hidden.
	 */
	public void actionPerformed(ActionEvent event) {
		if (mPoint == null || !markComments.isSelected() || treePopupVisible() || !isVisible()) {
			return;
		}
		Node node = scanvas.getNodeAtPosition(mPoint);
		// A popup also needs a commented node and the CommentWindow.EnablePopup property.
		if (node != null && node.hasComment()
				&& GlobalProperties.getBoolProp("CommentWindow.EnablePopup")) {
			showNodesComment(node, false);
		}
	}
	
	/**
	 * Sequent windows handed to addInfoWindow. getInfoWindows returns this list itself, so callers
	 * see later additions.
	 */
	List<InfoWindow> infoWindows = new ArrayList<InfoWindow>();
	@Override
	public void addInfoWindow(InfoWindow win) {
		infoWindows.add(win);	
	}
	@Override
	public List<InfoWindow> getInfoWindows() {
		return infoWindows;
	}

	private void showOperationsPopMenu() {
		// Opens the Operations menu 23 pixels below the top of the label, just under it.
		treemenu.show(operationsbutton,0,23);
	}


	public Unit getUnit() {
		return unit;
	}
	/**
	 * Returns the cur flag passed at construction. The tree panel's own current flag, which
	 * updates and setKeep change, is kept separately.
	 */
	public boolean isCurrent() {
		return current;
	}
}
