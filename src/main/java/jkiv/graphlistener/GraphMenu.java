/*
 * Turns clicks on the drawn graph into commands sent through KIVSystem. A left click on a node
 * sends a selection of that node. A right click builds a popup menu whose items depend on the
 * node's fill color, looked up first as a color name and then as an item list. Choosing an item
 * maps its text to an action word: hide and unhide go to ContainerInstance and relay out the
 * graph, add and import send fixed commands, and every other action is sent back as a unit command
 * naming the last clicked node.
 */
package jkiv.graphlistener;

import com.mxgraph.util.mxConstants;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jkiv.KIVSystem;
import jkiv.gui.util.JKivMenuItem;

import kiv.communication.OldCommand;
import kiv.communication.SelectNodeCommand;

public class GraphMenu implements ActionListener, MouseListener {
	
	private GraphComponent graphComponent;
	/**
	 * Runs initializePopupMenu once when the class loads. It must stay declared before the three
	 * tables below, and those must keep no initializers; an initializer written there would run
	 * after it and overwrite what it filled in.
	 */
	private static final boolean popupMenuInitialized = initializePopupMenu();
	/**
	 * Maps a fill color code from a cell style to a color name; codes not listed give null and so
	 * no menu.
	 */
	private static HashMap<String, String> colorsByCodes;
	/**
	 * Maps a color name to the item texts shown, in order; the empty name holds the menu for the
	 * default fill.
	 */
	private static HashMap<String, ArrayList<String>> itemSetsByColors;
	/**
	 * Maps item text to the action word used by actionPerformed. Every text placed in an item set
	 * has an entry here, and any new item needs one, since a missing entry leaves the action null.
	 */
	private static HashMap<String, String> actionsByMenuItems;
	
	/**
	 * Label and suffix of the node under the most recent click of any button; the menu actions act
	 * on these.
	 */
	private String lastNodeName = "";
	private String lastNodeSuffix = "-spec";
	
	/**
	 * Fixed pixel offset added to the popup position so the menu opens below and to the right of
	 * the pointer.
	 */
	private static final int xShift = 6;
	/**
	 * Example: a right click at (200, 150) with the view scrolled 50 to the right is corrected to
	 * (150, 150), and the menu opens at (156, 167).
	 */
	private static final int yShift = 17;
	
	
	/**
	 * Fills the static tables of the popup menu: color names by color codes,
	 * menu item sets by color names, and the messages sent back to the system
	 * by menu item names.
	 * @return {@code true}
	 */
	private static boolean initializePopupMenu() {
		
		// colors are used as keys
		colorsByCodes = new HashMap<String, String>();
		
// 		red
		colorsByCodes.put("#FF0000", "Red");

//		green
		colorsByCodes.put("#00FF00", "Green");
		
//		blue
		colorsByCodes.put("#0000FF", "Blue");
//		yellow
		colorsByCodes.put("#FFFF00", "Yellow");
//		cyan
		colorsByCodes.put("#00FFFF", "Cyan");
//		magenta
		colorsByCodes.put("#FF00FF", "Magenta");
//		orange
		colorsByCodes.put("#FFC800", "Orange");
//		violet
		colorsByCodes.put("#800080", "Violet");
//		black
		colorsByCodes.put("#000000", "Black");
//		gray
		colorsByCodes.put("#808080", "Gray");
//		lightred
		colorsByCodes.put("#FF7F7F", "Lightred");
//		lightgreen
		colorsByCodes.put("#7FFF7F", "Lightgreen");
//		lightblue
		colorsByCodes.put("#ADD8E6", "Lightblue");
//		lightgray
		colorsByCodes.put("#C0C0C0", "Lightgray");
//		darkgray
		colorsByCodes.put("#404040", "Darkgray");
//		white
		colorsByCodes.put("#FFFFFF", "White");
//		kivdefaultblue
		colorsByCodes.put("#C3D9FF", "");


//		menu items get their names
		String viewunit = "View";
		String workon = "Work on ...";
		String reload = "Reload";
		String reloadonlythis = "Reload Only This";
		String install = "Install";
		String edit = "Edit";
		String enterprovedstate = "Enter Proved State";
		String enterlockedstate = "Enter Locked State";
		String leaveprovedstate = "Leave Proved State";
		String rename = "Rename";
		String copy = "Copy";
		String uninstall = "Uninstall";
		String delete = "Delete";
		String deleteedges = "Delete edges";
		String print = "Print";
		String createhtml = "Create html";
		String createhtmlincludingproofs = "Create html (including proofs)";
		String viewsignature = "View Signature";
		String enrich = "Enrich";
		String insertspeclemma = "Insert Speclemma";
		String addtheorem = "Add Theorem";
		String toggleellipse = "Toggle ellipse";
		String checksignature = "Check Signature";
		String createspec = "Create specification";
		String createmodule = "Create module";
		String addModSpec = "Add";
		String importModSpec = "Import";
		String hide = "Hide";
		String unhide = "Unhide";
		
//		colors get their item sets
//		red
		ArrayList<String> redSet = new ArrayList<String>();
		// Each list keeps insertion order, which is the order the items appear in the popup.
		redSet.add(viewunit);
		redSet.add(reload);
		redSet.add(reloadonlythis);
		redSet.add(edit);
		redSet.add(enrich);
		redSet.add(hide);
//		green
		ArrayList<String> greenSet = new ArrayList<String>();
		greenSet.add(viewunit);
		greenSet.add(workon);
		greenSet.add(edit);
		greenSet.add(leaveprovedstate);
		greenSet.add(print);
		greenSet.add(createhtml);
		greenSet.add(createhtmlincludingproofs);
		greenSet.add(viewsignature);
		greenSet.add(enrich);
		greenSet.add(insertspeclemma);
		greenSet.add(checksignature);
		greenSet.add(hide);
//		blue
		ArrayList<String> blueSet = new ArrayList<String>();
		blueSet.add(workon);
		blueSet.add(reload);
		blueSet.add(reloadonlythis);
		blueSet.add(edit);
		blueSet.add(enterprovedstate);
		blueSet.add(enterlockedstate);
		blueSet.add(rename);
		blueSet.add(copy);
		blueSet.add(uninstall);
		blueSet.add(print);
		blueSet.add(createhtml);
		blueSet.add(createhtmlincludingproofs);
		blueSet.add(viewsignature);
		blueSet.add(enrich);
		blueSet.add(insertspeclemma);
		blueSet.add(addtheorem);
		blueSet.add(toggleellipse);
		blueSet.add(checksignature);
		blueSet.add(hide);
// 		yellow
		ArrayList<String> yellowSet = new ArrayList<String>();
		yellowSet.add(viewunit);
		yellowSet.add(workon);
		yellowSet.add(edit);
		yellowSet.add(leaveprovedstate);
		yellowSet.add(print);
		yellowSet.add(createhtml);
		yellowSet.add(createhtmlincludingproofs);
		yellowSet.add(viewsignature);
		yellowSet.add(enrich);
		yellowSet.add(insertspeclemma);
		yellowSet.add(checksignature);
		yellowSet.add(hide);
// 		cyan
		ArrayList<String> cyanSet = new ArrayList<String>();
		cyanSet.add(workon);
		cyanSet.add(reload);
		cyanSet.add(reloadonlythis);
		cyanSet.add(edit);
		cyanSet.add(print);
		cyanSet.add(createhtml);
		cyanSet.add(createhtmlincludingproofs);
		cyanSet.add(viewsignature);
		cyanSet.add(enrich);
		cyanSet.add(insertspeclemma);
		cyanSet.add(checksignature);
		cyanSet.add(hide);
// 		magenta
		ArrayList<String> magentaSet = new ArrayList<String>();
		magentaSet.add(workon);
		magentaSet.add(reload);
		magentaSet.add(reloadonlythis);
		magentaSet.add(edit);
		magentaSet.add(print);
		magentaSet.add(createhtml);
		magentaSet.add(createhtmlincludingproofs);
		magentaSet.add(viewsignature);
		magentaSet.add(enrich);
		magentaSet.add(insertspeclemma);
		magentaSet.add(checksignature);
		magentaSet.add(hide);
//		orange
		ArrayList<String> orangeSet = new ArrayList<String>();
		orangeSet.add(viewunit);
		orangeSet.add(workon);
		orangeSet.add(reload);
		orangeSet.add(reloadonlythis);
		orangeSet.add(edit);
		orangeSet.add(copy);
		orangeSet.add(delete);
		orangeSet.add(print);
		orangeSet.add(createhtml);
		orangeSet.add(createhtmlincludingproofs);
		orangeSet.add(viewsignature);
		orangeSet.add(enrich);
		orangeSet.add(insertspeclemma);
		orangeSet.add(checksignature);
		orangeSet.add(hide);
// 		violet
		ArrayList<String> violetSet = new ArrayList<String>();
		violetSet.add(workon);
		violetSet.add(reload);
		violetSet.add(reloadonlythis);
		violetSet.add(edit);
		violetSet.add(print);
		violetSet.add(createhtml);
		violetSet.add(createhtmlincludingproofs);
		violetSet.add(viewsignature);
		violetSet.add(enrich);
		violetSet.add(insertspeclemma);
		violetSet.add(checksignature);
		// Violet nodes get Unhide in place of Hide, so this is the only color whose menu can take
		// a node off the hidden list.
		violetSet.add(unhide);
//		black
		ArrayList<String> blackSet = new ArrayList<String>();
		blackSet.add(workon);
		blackSet.add(reload);
		blackSet.add(reloadonlythis);
		blackSet.add(edit);
		blackSet.add(print);
		blackSet.add(createhtml);
		blackSet.add(createhtmlincludingproofs);
		blackSet.add(viewsignature);
		blackSet.add(enrich);
		blackSet.add(insertspeclemma);
		blackSet.add(checksignature);
		blackSet.add(hide);
//		gray
		ArrayList<String> graySet = new ArrayList<String>();
		graySet.add(viewunit);
		graySet.add(reload);
		graySet.add(reloadonlythis);
		graySet.add(edit);
		graySet.add(enrich);
		graySet.add(hide);
//		lightred
		ArrayList<String> lightredSet = new ArrayList<String>();
		lightredSet.add(viewunit);
		lightredSet.add(reload);
		lightredSet.add(reloadonlythis);
		lightredSet.add(edit);
		lightredSet.add(enrich);
		lightredSet.add(hide);
//		lightgreen
		ArrayList<String> lightgreenSet = new ArrayList<String>();
		lightgreenSet.add(workon);
		lightgreenSet.add(reload);
		lightgreenSet.add(reloadonlythis);
		lightgreenSet.add(edit);
		lightgreenSet.add(print);
		lightgreenSet.add(createhtml);
		lightgreenSet.add(createhtmlincludingproofs);
		lightgreenSet.add(viewsignature);
		lightgreenSet.add(enrich);
		lightgreenSet.add(insertspeclemma);
		lightgreenSet.add(checksignature);
		lightgreenSet.add(hide);
//		lightblue
		ArrayList<String> lightblueSet = new ArrayList<String>();
		lightblueSet.add(viewunit);
		lightblueSet.add(workon);
		lightblueSet.add(reload);
		lightblueSet.add(reloadonlythis);
		lightblueSet.add(edit);
		lightblueSet.add(enterprovedstate);
		lightblueSet.add(enterlockedstate);
		lightblueSet.add(rename);
		lightblueSet.add(copy);
		lightblueSet.add(uninstall);
		lightblueSet.add(print);
		lightblueSet.add(createhtml);
		lightblueSet.add(createhtmlincludingproofs);
		lightblueSet.add(viewsignature);
		lightblueSet.add(enrich);
		lightblueSet.add(insertspeclemma);
		lightblueSet.add(addtheorem);
		lightblueSet.add(toggleellipse);
		lightblueSet.add(checksignature);
		lightblueSet.add(hide);
//		lightgray
		ArrayList<String> lightgraySet = new ArrayList<String>();
		lightgraySet.add(workon);
		lightgraySet.add(reload);
		lightgraySet.add(reloadonlythis);
		lightgraySet.add(edit);
		lightgraySet.add(print);
		lightgraySet.add(createhtml);
		lightgraySet.add(createhtmlincludingproofs);
		lightgraySet.add(viewsignature);
		lightgraySet.add(enrich);
		lightgraySet.add(insertspeclemma);
		lightgraySet.add(checksignature);
		lightgraySet.add(hide);
//		darkgray
		ArrayList<String> darkgraySet = new ArrayList<String>();
		darkgraySet.add(workon);
		darkgraySet.add(reload);
		darkgraySet.add(reloadonlythis);
		darkgraySet.add(edit);
		darkgraySet.add(print);
		darkgraySet.add(createhtml);
		darkgraySet.add(createhtmlincludingproofs);
		darkgraySet.add(viewsignature);
		darkgraySet.add(enrich);
		darkgraySet.add(insertspeclemma);
		darkgraySet.add(checksignature);
		darkgraySet.add(hide);
//		white
		ArrayList<String> whiteSet = new ArrayList<String>();
		// White nodes alone offer Install and Delete edges.
		whiteSet.add(install);
		whiteSet.add(edit);
		whiteSet.add(rename);
		whiteSet.add(delete);
		whiteSet.add(deleteedges);
		whiteSet.add(enrich);
		whiteSet.add(hide);
// 		default color
		ArrayList<String> defaultSet = new ArrayList<String>();
		defaultSet.add(createspec);
		defaultSet.add(createmodule);
		defaultSet.add(importModSpec);
		defaultSet.add(addModSpec);
		
		
//		itemSets are assigned to colors
		itemSetsByColors = new HashMap<String, ArrayList<String>>();
		itemSetsByColors.put("Red", redSet);
		itemSetsByColors.put("Green", greenSet);
		itemSetsByColors.put("Blue", blueSet);
		itemSetsByColors.put("Yellow", yellowSet);
		itemSetsByColors.put("Cyan", cyanSet);
		itemSetsByColors.put("Magenta", magentaSet);
		itemSetsByColors.put("Orange", orangeSet);
		itemSetsByColors.put("Violet", violetSet);
		itemSetsByColors.put("Black", blackSet);
		itemSetsByColors.put("Gray", graySet);
		itemSetsByColors.put("Lightred", lightredSet);
		itemSetsByColors.put("Lightgreen", lightgreenSet);
		itemSetsByColors.put("Lightblue", lightblueSet);
		itemSetsByColors.put("Lightgray", lightgraySet);
		itemSetsByColors.put("Darkgray", darkgraySet);
		itemSetsByColors.put("White", whiteSet);
		// The empty name is what "#C3D9FF" maps to, so nodes with that fill show only the create,
		// import and add items.
		itemSetsByColors.put("", defaultSet);

		
		
		
		
//		entering of actions that are assigned to the menu items
		actionsByMenuItems = new HashMap<String, String>();
		actionsByMenuItems.put("View", "view");
		actionsByMenuItems.put("Work on ...", "workon");
		actionsByMenuItems.put("Reload", "reload");
		actionsByMenuItems.put("Reload Only This", "reloadonlythis");
		actionsByMenuItems.put("Install", "install");
		actionsByMenuItems.put("Edit", "edit");
		actionsByMenuItems.put("Enter Proved State", "enterprovedstate");
		actionsByMenuItems.put("Enter Locked State", "enterlockedstate");
		actionsByMenuItems.put("Leave Proved State", "leaveprovedstate");
		actionsByMenuItems.put("Rename", "rename");
		actionsByMenuItems.put("Copy", "copy");
		actionsByMenuItems.put("Uninstall", "uninstall");
		actionsByMenuItems.put("Delete", "delete");
		actionsByMenuItems.put("Delete edges", "deleteedges");
		actionsByMenuItems.put("Print", "print");
		actionsByMenuItems.put("Create html", "createhtml");
		actionsByMenuItems.put("Create html (including proofs)", "createhtmlincludingproofs");
		actionsByMenuItems.put("View Signature", "viewsignature");
		actionsByMenuItems.put("Enrich", "enrich");
		actionsByMenuItems.put("Insert Speclemma", "insertspeclemma");
		actionsByMenuItems.put("Add Theorem", "addtheorem");
		actionsByMenuItems.put("Toggle ellipse", "toggleellipse");
		actionsByMenuItems.put("Check Signature", "checksignature");
		// These two action words contain a space, so the message reads e.g. "Unit create spec",
		// with no node part when the last node name is empty.
		actionsByMenuItems.put("Create specification", "create spec");
		actionsByMenuItems.put("Create module", "create module");
		// Hide and Unhide keep their capital letters because actionPerformed compares against
		// these exact words.
		actionsByMenuItems.put("Hide", "Hide");
		actionsByMenuItems.put("Unhide", "Unhide");
		actionsByMenuItems.put("Import", "import");
		actionsByMenuItems.put("Add", "add");

		
		return true;
	}

	public GraphMenu(GraphComponent graphComponent) {
		this.graphComponent= graphComponent;
		// Registers through GraphComponent's override, so the listener sits on the graph control
		// and gets its coordinates.
		graphComponent.addMouseListener(this);
	}
	
	
	public void mouseClicked(MouseEvent me) {
		// Null when the click hits empty space.
		Object node = graphComponent.getCellAt(me.getX(), me.getY());
		GraphWrapper graphWrapper = graphComponent.getGraphWrapper();
		String nodeName = graphWrapper.getGraph().getLabel(node);
		
		// remember the node for the menu actions; a module is drawn as a rhombus and named "-module"
		setLastNodeName(nodeName);
		// A cell styled with the rhombus shape gets "-module"; any other cell, or no cell, gets
		// "-spec". The suffix is added to the label to form the node name sent in commands.
		lastNodeSuffix = node != null && mxConstants.SHAPE_RHOMBUS.equals(
			graphWrapper.getGraph().getCellStyle(node).get(mxConstants.STYLE_SHAPE)) ? "-module" : "-spec";
		
		// A left click on empty space does nothing; a right click goes on even without a cell.
		if (node != null && me.getButton() == MouseEvent.BUTTON1) {
			KIVSystem.sendKIV(
			new SelectNodeCommand(nodeName + lastNodeSuffix));
		} else if (me.getButton() == MouseEvent.BUTTON3) {
			
			// the fill color of the clicked cell selects the menu
			final String color = (String)graphWrapper.getGraph().getCellStyle(node).get(mxConstants.STYLE_FILLCOLOR);
			
			// Example: fill "#FF0000" gives "Red" and the six-item red menu. A fill missing from
			// colorsByCodes gives null, the lookup below then also gives null, and no menu opens.
			final String colorName = colorsByCodes.get(color);
		
			// context-specific item set according to given color
			ArrayList<String> itemSet = itemSetsByColors.get(colorName);
			if (itemSet == null)
				return;
			
			// new PopUpMenu
			JPopupMenu pm = new JPopupMenu();
			
			// each item from itemSet is transformed to JMenuItem and placed in the popup menu pm
			for (String mi : itemSet) {
				// With JKivMenuItem the font is the same like in the rest of
				// the gui
				final JMenuItem m = new JKivMenuItem(mi);
				pm.add(m);
				// The item's action command defaults to its text, which actionPerformed uses as
				// the key into actionsByMenuItems.
				m.addActionListener(this);
			}
			
			// shift if necessary
			Point click = graphComponent.correctCoordinates(me.getX(), me.getY());
			
//			showing the popup menu
			pm.show(graphComponent, click.x + xShift, click.y + yShift);
		}
	}

	/**
	 * The other mouse events are not used; each click is handled whole in mouseClicked.
	 */
	public void mouseEntered(MouseEvent me) {
		
	}
	public void mouseExited(MouseEvent me) {
		
	}
	public void mousePressed(MouseEvent me) {
		
	}
	public void mouseReleased(MouseEvent me) {
		
	}

	
	// ActionListener implementation
	
	public void actionPerformed(ActionEvent ae) {
		// Maps the chosen item's text back to its action word.
		String action = actionsByMenuItems.get(ae.getActionCommand());
		// Shadows the field with the label from the click that opened this menu.
		String lastNodeName = getLastNodeName();
		
		String message = null;
		
		// Hide and unhide change the hidden set, which listeners receive at once, and then relay
		// out the graph.
		if (action.equals("Hide")) {
			ContainerInstance.requestHide(lastNodeName+lastNodeSuffix);
			graphComponent.update();
			
			return;
		}
		
		if (action.equals("Unhide")) {
			ContainerInstance.requestUnhide(lastNodeName+lastNodeSuffix);
			graphComponent.update();
			
			return;
		}
		
		// Add and import send fixed project commands and ignore the clicked node.
		if (action.equals("add")) {
			KIVSystem.sendKIV(new OldCommand("Project Add"));
			return;
		}

		if (action.equals("import")) {
			System.out.println("Import triggered");
			KIVSystem.sendKIV(new OldCommand("Project Project Import"));
			return;
		}
		
		// all other actions are sent back as unit commands
		if (!lastNodeName.equals(""))
			message = "Unit " + action + " " + getLastNodeName() + lastNodeSuffix;
		else
			message = "Unit " + action;
		
		// Example: Edit on a node labelled "foo" drawn as a rhombus sends "Unit edit foo-module";
		// with an empty last name, Create specification sends "Unit create spec".
		System.out.println(message);
		KIVSystem.sendBack(message);
		
	}
	
	
	
	// private setters & getters
	
	private void setLastNodeName(String lastNodeName) {
		// Called on every click before the button is checked, so any click replaces the node the
		// next action targets.
		this.lastNodeName = lastNodeName;
	}
	
	private String getLastNodeName() {
		return lastNodeName;
	}
}
