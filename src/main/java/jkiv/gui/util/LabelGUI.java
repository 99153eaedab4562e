package jkiv.gui.util;

import java.awt.FontMetrics;
import java.util.Observable;
import java.util.Observer;

import jkiv.database.ObservableObject;

/**
 * Label for a String attribute that follows its ObservableObject. The text may be framed by a
 * prefix and a suffix; with a maximum width, a text too wide for it is cut and ends in "...".
 */
public class LabelGUI extends JKivLabel implements Observer {

	private String prefix = "";

	private String suffix = "";

	/** Maximum width in pixels, 0 for none. */
	private int maxWidth = 0;

	private String text = "";

	public LabelGUI(String text) {
		this("", text, "", 0);
	}

	public LabelGUI(String prefix, String text, String suffix, int maxWidth) {
		super();
		this.prefix = prefix;
		this.suffix = suffix;
		this.maxWidth = maxWidth;
		setLabelText(text);
	}

	/** Sets the framed text; the full text becomes the tool tip when it had to be cut. */
	public void setLabelText(String text) {
		this.text = (text == null) ? "" : text;
		String shown = this.text;
		if (maxWidth > 0 && getFont() != null) {
			FontMetrics fm = getFontMetrics(getFont());
			if (fm.stringWidth(prefix + shown + suffix) > maxWidth) {
				while (shown.length() > 0 && fm.stringWidth(prefix + shown + "..." + suffix) > maxWidth)
					shown = shown.substring(0, shown.length() - 1);
				shown = shown + "...";
			}
		}
		super.setText(prefix + shown + suffix);
		setToolTipText(shown.equals(this.text) ? null : this.text);
	}

	public String getLabelText() {
		return text == null ? getText() : text;
	}

	/** Text set as it is (JLabel.setText) is shown as it is, also after a font change. */
	@Override
	public void setText(String text) {
		super.setText(text);
		setToolTipText(null);
		this.text = null;
	}

	/** The font decides the width, so the text last given to setLabelText is cut again. */
	public void setFont(String fontName) {
		super.setFont(fontName);
		if (text != null && prefix != null)
			setLabelText(text);
	}

	/** Expects an ObservableObject holding a String. */
	public void update(Observable o, Object arg) {
		setLabelText((String) ((ObservableObject<?>) o).get());
	}
}
