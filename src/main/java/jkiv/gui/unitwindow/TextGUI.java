package jkiv.gui.unitwindow;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

import jkiv.GlobalProperties;
import jkiv.database.ObservableObject;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.JKivTextArea;

/**
 * GUI for multi-line String attributes: a read-only, wrapping text area in a scroll pane,
 * optionally under a titled border. It follows its ObservableObject.
 */
public class TextGUI extends JKivPanel implements Observer {

	public JKivTextArea area;

	public JKivScrollPane areaScrollPane;

	public TextGUI(String label, String def) {
		area = new JKivTextArea(def);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		areaScrollPane = new JKivScrollPane(area);
		setLayout(new GridLayout(1, 1));
		if (label != null)
			setBorder(BorderFactory.createTitledBorder(label));
		add(areaScrollPane);
	}

	/**
	 * Expects an ObservableObject holding a String. The caret is reset so the view starts at the
	 * top of the new text.
	 */
	public void update(Observable o, Object arg) {
		area.setText((String) ((ObservableObject<?>) o).get());
		area.setCaretPosition(0);
	}

	public void addGlobalMouseListener(MouseListener l) {
		addMouseListener(l);
		area.addMouseListener(l);
	}

	public void changeColor(String colorFG, String colorBG) {
		area.setForeground(colorFG);
		area.setBackground(colorBG);
	}

	/**
	 * Recolors the frame and gives the panel a titled line border in the border color.
	 */
	public void changeColor(String frameC, String borderC, String label) {
		Color color = GlobalProperties.getColor(borderC);
		TitledBorder bord = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), label);
		bord.setTitleColor(color);
		setBorder(bord);
		setBackground(frameC);
	}
}
