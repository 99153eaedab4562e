/*
 * Text field whose font and colours are given by property names, which are resolved through
 * GlobalProperties and stored. kivrcChanged resolves the stored names again when the settings
 * change, and getUsedKivProps reports them as "color." and "font." keys. Each constructor runs the
 * shared JKivTextBase setup after the superclass constructor. While editable, the field returns
 * its text normalised by StringUtilities, and match asks the shared BracketMatcher to flash the
 * partner of the bracket before the caret.
 */
package jkiv.gui.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.text.Document;

import jkiv.GlobalProperties;
import jkiv.util.BracketMatcher;
import jkiv.util.KivrcListener;
import jkiv.util.StringUtilities;

/**
 * JTextField with custom text mechanisms.
 */
public class JKivTextField extends JTextField implements KivrcListener, ParenMatcher {
	/**
	 * Property names last passed to the string setters; null means that setter was never called,
	 * so a reload leaves that Swing value untouched.
	 */
	private String fgName = null;

	private String bgName = null;

	private String fontName = null;

	private String selName = null; // Color of selection background

	/**
	 * Overloads the Component setter by taking a name; the name is kept so a reload can resolve it
	 * again.
	 */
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

	public void setSelectionColor(String selName) {
		this.selName = selName;
		super.setSelectionColor(GlobalProperties.getColor(selName));
	}

	public void kivrcChanged() {
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (fontName != null)
			setFont(fontName);
		if (selName != null)
			setSelectionColor(selName);
		// Drag support is read again on every reload, whatever names are stored.
		setDragEnabled(GlobalProperties.getDnDsupportEnabled());
	}

	public void getUsedKivProps(Set<String> s) {
		if (bgName != null)
			s.add("color." + bgName);
		if (fgName != null)
			s.add("color." + fgName);
		if (fontName != null)
			s.add("font." + fontName);
		if (selName != null)
			s.add("color." + selName);
		// The shared text base adds the keys it depends on to the same set.
		JKivTextBase.getUsedKivProps(s);
	}

	//
	// option to flash matching parens
	//
	private boolean showMatchingParents = true;

	public void setShowMatching(boolean show) {
		showMatchingParents = show;
		// Turning matching on flashes at once for the current caret position.
		if (showMatchingParents)
			match();
	}

	//
	// creation
	//
	private void init() {
		JKivTextBase.init(this);
	}

	/**
	 * fire off a flash match, if requested and conditions are correct.
	 */
	public void match() {
		if (showMatchingParents
				&& isEditable()) {
			// A dot of 0 means there is no character before the caret, so there is nothing to
			// match.
			int dot = getCaret().getDot();
			if (dot > 0) {
				BracketMatcher.theMatcher().match(this, dot);
			}
		}
	}

	public JKivTextField() {
		super();
		init();
	}

	public JKivTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		init();
	}

	public JKivTextField(int columns) {
		super(columns);
		init();
	}

	public JKivTextField(String text) {
		super(text);
		init();
	}

	public JKivTextField(String text, int columns) {
		super(text, columns);
		init();
	}

	public String getText() {
		// Only editable fields pass through trimAndCompactify, so the returned string can differ
		// from the text on screen; read-only fields return it unchanged.
		if (isEditable())
			return StringUtilities.trimAndCompactify(super.getText());
		return super.getText();
	}

	protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        // The hint is set on every paint before delegating, so a change to the anti-aliasing
        // setting shows on the next repaint.
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, GlobalProperties.getTextAA());
		super.paintComponent(g);
	}
}
