/*
 * Gives a JScrollPane colours and a font remembered by name and reloaded from GlobalProperties on
 * kivrcChanged. Each constructor calls init, which sets both scroll bars' unit increment from the
 * TreeWindow.MouseWheelSpeed property. That increment is read once, at construction: kivrcChanged
 * does not re-read it, and getUsedKivProps does not list it.
 */
package jkiv.gui.util;

import java.awt.Component;

import javax.swing.JScrollPane;
import java.util.Set;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Scroll pane whose colors are kept as property names and looked up again whenever kivrcChanged
 * fires.
 */
public class JKivScrollPane extends JScrollPane implements KivrcListener {

	private String fontName = null;

	private String bgName = null;

	private String fgName = null;

	public void setFont(String fontName) {
		this.fontName = fontName;
		super.setFont(GlobalProperties.getFont(fontName));
	}

	public void setBackground(String bgName) {
		this.bgName = bgName;
		super.setBackground(GlobalProperties.getColor(bgName));
	}

	public void setForeground(String fgName) {
		this.fgName = fgName;
		super.setForeground(GlobalProperties.getColor(fgName));
	}

	/**
	 * Only colours and font are reloaded; the unit increment set in init keeps its
	 * construction-time value.
	 */
	public void kivrcChanged() {
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (fontName != null)
			setFont(fontName);
	}

	/**
	 * The mouse-wheel property used in init is not reported here.
	 */
	public void getUsedKivProps(Set<String> s) {
		if (bgName != null)
			s.add("color." + bgName);
		if (fgName != null)
			s.add("color." + fgName);
		if (fontName != null)
			s.add("font." + fontName);
	}

	/**
	 * init runs after super so the scroll bars created by JScrollPane exist when their increments
	 * are set.
	 */
	public JKivScrollPane() {
		super();
		init();
	}

	public JKivScrollPane(Component view) {
		super(view);
		init();
	}

	public JKivScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		init();
	}

	/**
	 * The mouse wheel scrolls by the TreeWindow.MouseWheelSpeed property.
	 */
	private void init() {
		// The unit increment is how far one wheel notch or arrow click moves. The property is
		// looked up separately for each bar.
		getVerticalScrollBar().setUnitIncrement(GlobalProperties.getSpecialProp("TreeWindow.MouseWheelSpeed"));
		getHorizontalScrollBar().setUnitIncrement(GlobalProperties.getSpecialProp("TreeWindow.MouseWheelSpeed"));
	}
}
