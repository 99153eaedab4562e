package jkiv.gui.util;

import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Box whose background is kept as a color name; setting one makes the box opaque so it shows.
 */
public class JKivBox extends Box implements KivrcListener {

	private String bgName = null;

	public JKivBox(int axis) {
		super(axis);
	}

	public static JKivBox createHorizontalJKivBox() {
		return new JKivBox(BoxLayout.X_AXIS);
	}

	public static JKivBox createVerticalJKivBox() {
		return new JKivBox(BoxLayout.Y_AXIS);
	}

	public void setBackground(String bgName) {
		this.bgName = bgName;
		setOpaque(true);
		super.setBackground(GlobalProperties.getColor(bgName));
	}

	public void kivrcChanged() {
		if (bgName != null)
			setBackground(bgName);
	}

	public void getUsedKivProps(Set<String> s) {
		if (bgName != null)
			s.add("color." + bgName);
	}
}
