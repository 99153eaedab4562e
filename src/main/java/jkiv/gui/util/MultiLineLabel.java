/*
 * Text pane used as a label for plain or HTML text. setDocument(String) picks the editor kit from
 * the text's opening tag and reads the text into a fresh document. If reading fails, it shows an
 * error document holding a stack trace instead. For plain text the preferred size comes from the
 * line count and the longest line, and the maximum size equals the preferred size. Like the text
 * field, it records font and colour property names for reload. Every constructor calls init, which
 * runs the shared text setup, stores the caret, makes the pane editable and sets a KIV font and a
 * 3-pixel empty border.
 */
package jkiv.gui.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import jkiv.GlobalProperties;
import jkiv.util.BracketMatcher;
import jkiv.util.KivrcListener;
import jkiv.util.StringUtilities;

/**
 * Text pane showing plain or HTML text, sized to fit its content.
 */
public class MultiLineLabel extends JTextPane implements KivrcListener,
		ParenMatcher {

	/**
	 * The caret installed by JKivTextBase.init, kept so setEditable can switch pasting; null until
	 * init runs.
	 */
	private ExtCaret caret;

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

	public void kivrcChanged() {
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (fontName != null)
			setFont(fontName);
		setDragEnabled(GlobalProperties.getDnDsupportEnabled());
	}

	public void getUsedKivProps(Set<String> s) {
		if (bgName != null) { 
			s.add("color." + bgName);
		}
		if (fgName != null) {
			s.add("color." + fgName);
		}
		if (fontName != null) {
			s.add("font." + fontName);
		}
		JKivTextBase.getUsedKivProps(s);
	}

	//
	// option to flash matching parens
	//
	private boolean showMatchingParents = true;

	public void setShowMatching(boolean show) {
		showMatchingParents = show;
		if (showMatchingParents)
			match();
	}

	//
	// creation
	//
	void init() {
		JKivTextBase.init(this);
		// The cast relies on JKivTextBase.init having installed an ExtCaret; any other caret would
		// throw ClassCastException here.
		caret = (ExtCaret) this.getCaret();
		// This comes after the caret is stored, so pasting is enabled on it as well.
		setEditable(true);
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		setFont("KIV");
	}

	/**
	 * fire off a flash match, if requested and conditions are correct.
	 */
	public void match() {
		if (showMatchingParents && isEditable()) {
			int dot = getCaret().getDot();
			if (dot > 0) {
				BracketMatcher.theMatcher().match(this, dot);
			}
		}
	}

	public MultiLineLabel() {
		super();
		init();
	}

	public MultiLineLabel(String text) {
		setDocument(text);
		init();
	}

	public MultiLineLabel(Document doc) {
		setDocument(doc);
		init();
	}

	public Dimension getMaximumSize() {
		// Making the maximum equal to the preferred size keeps layouts that honour maximum sizes
		// from stretching the label beyond its content.
		return getPreferredSize();
	}

	public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, GlobalProperties.getTextAA());
		super.paintComponent(g);
	}

	public void setEditable(boolean editable) {
		super.setEditable(editable);
		// caret is null until init has stored it, so earlier calls change only the editable flag.
		if (caret != null)
			caret.setAllowPaste(editable);
	}

	public int getMaxLineLength() {
		String s = this.getText();
		return StringUtilities.getMaxLineLength(s);
	}

	public int getLineCount() {
		String s = this.getText();
		return StringUtilities.getLineCount(s);
	}

	public int getRowHeight() {
		FontMetrics metrics = getFontMetrics(getFont());
		return metrics.getHeight();
	}

	public int getColumnWidth() {
		FontMetrics metrics = getFontMetrics(getFont());
		// The width of 'm' serves as the column width; with a proportional font this is a wide
		// character, so size estimates err on the wide side.
		return metrics.charWidth('m');
	}

	public void setDocument(Document doc) {
		try {
			// Styled documents are installed as they are; any other document has its text copied
			// into the pane's current document, so its attributes are lost.
			if (doc instanceof StyledDocument)
				super.setDocument(doc);
			else
				setText(doc.getText(0, doc.getLength()));
		} catch (BadLocationException ble) {
			// fall back to an empty text
			setText("");
		}
	}

	/**
	 * Replaces the content with plain text that names the error, followed by the full stack trace;
	 * if reading that text fails, the pane keeps what it showed before.
	 */
	public void setErrorDocument(Throwable ine) {
		StringWriter sw = new StringWriter();
		ine.printStackTrace(new PrintWriter(sw));

		String text = "Internal error, probably malformed html text. See .jkiv-output for more information\n"
				+ sw.toString();
		StyledEditorKit kit = new StyledEditorKit();
		this.setEditorKit(kit);
		Document doc = new DefaultStyledDocument();
		this.setContentType("text/plain");
		try {
			kit.read(new StringReader(text), doc, 0);
			setDocument(doc);
		} catch (BadLocationException ble) {
			// the error text cannot be shown, leave the pane as it is
		} catch (IOException ioe) {
			// the error text cannot be shown, leave the pane as it is
		}

	}

	public void setDocument(String text) {
		Document doc;
		StyledEditorKit kit;

		// Only an exact "<HTML>" or "<html>" prefix selects HTML; "<Html>" or leading whitespace
		// goes down the plain-text branch.
		if (text.startsWith("<HTML>") || text.startsWith("<html>")) {
			doc = new HTMLDocument();
			// setContentType switches the pane to its HTML kit; the local kit here is used only to
			// parse the text.
			this.setContentType("text/html");
			kit = new HTMLEditorKit();
		} else {
			doc = new DefaultStyledDocument();
			this.setContentType("text/plain");
			kit = new StyledEditorKit();
			this.setEditorKit(kit);
		}
		try {
			kit.read(new StringReader(text), doc, 0);
		} catch (BadLocationException ble) {
			setErrorDocument(ble);
			return;
		} catch (IOException ioe) {
			setErrorDocument(ioe);
			return;
		} catch (RuntimeException rte) {
			setErrorDocument(rte);
			return;
		}
		// Only a fully read document is installed; it is styled, so setDocument(Document) installs
		// it directly.
		setDocument(doc);
	}

	/**
	 * Plain text is sized by its longest line and its number of lines; HTML
	 * uses the default size with some extra height.
	 */
	public Dimension getPreferredSize() {
		// Example: 3 lines, longest 20 characters, column width 7 and row height 15 give 20*7+8 =
		// 148 by 3*15+10 = 55.
		if (!this.getContentType().startsWith("text/html"))
			return new Dimension(getMaxLineLength() * getColumnWidth() + 8,
					getLineCount() * getRowHeight() + 10);
		Dimension res = super.getPreferredSize();
		// HTML keeps the UI's computed size plus 12 pixels of height.
		res.height += 12;
		return res;
	}

	public boolean getScrollableTracksViewportWidth() {
		// Tracks the viewport width only while that width lies between the UI's preferred and
		// maximum widths; otherwise the pane keeps its own width and the scroll pane scrolls. The
		// UI's sizes are used here, not the overridden getPreferredSize.
		if (getParent() instanceof JViewport) {
			JViewport port = (JViewport) getParent();
			int w = port.getWidth();
			Dimension min = getUI().getPreferredSize(this);
			Dimension max = getUI().getMaximumSize(this);
			if ((w >= min.width) && (w <= max.width))
				return true;
			return false;
		}
		return false;
	}

	public boolean getScrollableTracksViewportHeight() {
		// The same rule as for width, applied to the viewport height.
		if (getParent() instanceof JViewport) {
			JViewport port = (JViewport) getParent();
			int h = port.getHeight();
			Dimension min = getUI().getPreferredSize(this);
			Dimension max = getUI().getMaximumSize(this);
			if ((h >= min.height) && (h <= max.height))
				return true;
			return false;
		}
		return false;
	}

	// shifts the point 5 pixels to the left before mapping it to the model
	public int viewToModel(final Point pt) {
		// Example: a click at x = 12 is mapped as x = 7, and y is unchanged.
		return super.viewToModel(new Point(pt.x - 5, pt.y));
	}

}
