/*
 * Tool bar whose background colour is given by a property name and reapplied when the settings
 * change. For each Action added, it builds a JKivButton in place of the default JButton. The
 * button copies the action's name, small icon, enabled state and short description, and it follows
 * later action changes through the tool bar's listener.
 */
package jkiv.gui.util;

import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

/**
 * Tool bar whose action buttons are JKivButtons.
 */
public class JKivToolBar extends JToolBar implements KivrcListener {
	private String bgName = null;
	
	public void setBackground(String bgName) {
		this.bgName = bgName;
		super.setBackground(GlobalProperties.getColor(bgName));
	}
	
	@Override
	public void kivrcChanged() {
		if (bgName != null)
			setBackground(bgName);
	}

	@Override
	public void getUsedKivProps(Set<String> s) {
		if (bgName != null)
			s.add("color." + bgName);
	}

	@Override
    protected JButton createActionComponent(Action a) {
		// Each value has a fallback when a is null: no text, no icon, enabled, and no tool tip.
		String text = (a != null) ? (String)a.getValue(Action.NAME) : null;
		Icon icon = (a != null) ? (Icon)a.getValue(Action.SMALL_ICON) : null;
		boolean enabled = (a != null) ? a.isEnabled() : true;
		String tooltip = (a != null) ? (String)a.getValue(Action.SHORT_DESCRIPTION) : null;
		
		// The anonymous subclass routes action property changes to the tool bar's own listener;
		// the button's default listener is used only when the tool bar supplies none.
		JButton b = new JKivButton(text, icon) {
            @Override
            protected PropertyChangeListener createActionPropertyChangeListener(Action a) {
                PropertyChangeListener pcl = JKivToolBar.this.createActionChangeListener(this);
                if (pcl==null) {
                    pcl = super.createActionPropertyChangeListener(a);
                }
                return pcl;
            }};
		// With an icon present, this client property makes Swing hide the action name, so only the
		// icon shows.
		if (icon != null)
			b.putClientProperty("hideActionText", Boolean.TRUE);
		// Any text that is shown sits centred under the icon.
		b.setHorizontalTextPosition(JButton.CENTER);
		b.setVerticalTextPosition(JButton.BOTTOM);
		b.setEnabled(enabled);
		b.setToolTipText(tooltip);
		return b;
    }
}
