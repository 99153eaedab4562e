package jkiv.gui.menu;

import java.util.Set;

import javax.swing.JMenuBar;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Menu bar whose background is kept as a color name and looked up again in GlobalProperties
 * whenever kivrcChanged fires.
 */
public class JKivMenuBar extends JMenuBar implements KivrcListener {

	private String bgName = null;

	public void setBackground(String bgName) {
		this.bgName = bgName;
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
