/*
 * A text area set up with the shared KIV text behaviour. Every constructor calls init, which
 * selects the "KIV" font and has JKivTextBase install its caret, key and mouse handling, clipboard
 * actions and bracket matching. Colors and font are held by name and looked up again on
 * kivrcChanged, which also re-reads the drag-and-drop setting. As a ParenMatcher, it asks the
 * shared BracketMatcher to match at the caret when matching is on and the text is editable.
 */
package jkiv.gui.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Set;

import javax.swing.JTextArea;
import javax.swing.text.Document;

import jkiv.GlobalProperties;
import jkiv.util.BracketMatcher;
import jkiv.util.KivrcListener;

public class JKivTextArea extends JTextArea implements KivrcListener, ParenMatcher{

//// Customizable Component ////

	private String fgName = null;
	private String bgName = null;
	private String fontName = null;
	
	public void setFont(String fontName){
		this.fontName = fontName;
		super.setFont(GlobalProperties.getFont(fontName));
	}

	public void setBackground(String bgName){
		this.bgName = bgName;
		super.setBackground(GlobalProperties.getColor(bgName));
	}
	
	public void setForeground(String fgName){
		this.fgName = fgName;
		super.setForeground(GlobalProperties.getColor(fgName));
	}
	
	public void kivrcChanged(){
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (fontName != null)
			setFont(fontName);
		// Drag support follows the current setting, just as JKivTextBase.init applied it at
		// construction.
		setDragEnabled(GlobalProperties.getDnDsupportEnabled());
	}
	
	public void getUsedKivProps(Set<String> s){
		if (bgName != null)
			s.add("color."+bgName);
		if (fgName != null)
			s.add("color."+fgName);
		if (fontName != null)
			s.add("font."+fontName);		
		// Adds the key, drag-and-drop and bracket-matcher properties that the shared text
		// behaviour depends on.
		JKivTextBase.getUsedKivProps(s);
	}
	
	/**
	 * ParenMatcher get/set
	 */
	private boolean showMatchingParents = true;

	public void setShowMatching(boolean show){
		showMatchingParents = show;
		// Turning matching on matches at once rather than waiting for the next key or click.
		if (showMatchingParents)
			match();
	}
	
	public void match(){
		if (!showMatchingParents || !this.isEditable())
			return;
		int dot = getCaret().getDot();
		// At dot 0 there is no text before the caret, so no match is attempted.
		if (dot > 0)
			BracketMatcher.theMatcher().match(this, dot);
	}
	
//// Constructors ////

	private void init(){
		setFont("KIV");
		// This class implements ParenMatcher, so JKivTextBase.init accepts it instead of returning
		// early.
		JKivTextBase.init(this);
	}
	
	public JKivTextArea(){
		super();
		init();
	}

	public JKivTextArea(Document doc){
		super(doc);
		init();
	}
	
	public JKivTextArea(Document doc, String text, int rows, int columns){
		super(doc, text, rows, columns);
		init();
	}

	public JKivTextArea(int rows, int columns){
		super(rows, columns);
		init();
	}

	public JKivTextArea(String text){
		super(text);
		init();
	}

	public JKivTextArea(String text, int rows, int columns){
		super(text, rows, columns);			
		init();
	}

//// Painting ////
	
	//Applies the configured text antialiasing.
	protected void paintComponent(Graphics g){
		Graphics2D g2d = (Graphics2D)g;
		// The hint is set before the superclass paints, so the text is drawn with the configured
		// antialiasing.
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, GlobalProperties.getTextAA());
		super.paintComponent(g);
	}


}
