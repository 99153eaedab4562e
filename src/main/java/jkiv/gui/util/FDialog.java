package jkiv.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Window that holds one component taken out of a tabbed pane, with what is needed to put it back:
 * the tab's title, icon, tool tip and index. The window listeners of the owner do that on closing.
 */
public class FDialog extends JDialog {

	private String compTitle;

	private Icon compIcon;

	private Component comp;

	private String compTip;

	private int compIndex;

	public FDialog(JFrame owner, String title) {
		super(owner, title, false);
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public void addComponent(String title, Icon icon, Component comp, String tip, int index) {
		this.compTitle = title;
		this.compIcon = icon;
		this.comp = comp;
		this.compTip = tip;
		this.compIndex = index;
		getContentPane().add(comp, BorderLayout.CENTER);
	}

	public String getCompTitle() {
		return compTitle;
	}

	public Icon getCompIcon() {
		return compIcon;
	}

	public Component getComponent() {
		return comp;
	}

	public String getCompTip() {
		return compTip;
	}

	public int getCompIndex() {
		return compIndex;
	}
}
