/*
 * Shared setup for KIV text components. init replaces the caret, drag setting and input verifier,
 * and attaches listeners and keymap actions that call back into the static helpers here. Keys
 * bound to the special-character dialog or to S-expression movement are intercepted, a typed
 * backslash opens the symbol inputer, and each key release or click asks the component to re-match
 * brackets. Ctrl-C and a left-button release copy the selection to the system clipboard converted
 * to ASCII, while Ctrl-V pastes clipboard text converted to Unicode.
 */
package jkiv.gui.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Set;

import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

import jkiv.GlobalProperties;
import jkiv.gui.inputer.SpeedKIVSymbolInputer;
import jkiv.util.BracketMatcher;
import jkiv.util.StringUtilities;

import kiv.converter.KivFont;

/**
 * Static methods which provide behaviour common to all defined JTextComponents. Includes:
 * 1) Correct cut and paste - to/from Unicode font/Ascii Font
 * 2) "KIV" Font
 * 3) Alternative Caret
 * 4) Inputer - Keyboard mapping for KIV Shorthands, and S-Expression Shortcuts
 * 5) Matching Parens - uses BracketMatcher to match parenthesis
 */ 
//NOTE: This class must be used by a JTextComponent which implements jkiv.gui.util.ParenMatcher!!!
public class JKivTextBase {
	
	/**
	 * @param jtc The JTextComponent to be initialised
	 * @require jtc implements ParenMatcher. Else, nothing happens.
	 */
	public static void init(final JTextComponent jtc){
		// Checked first because the listeners below cast jtc to ParenMatcher; any other component
		// is reported and left unchanged.
		if (!(jtc instanceof ParenMatcher)){
			System.err.println("Argument to JKivTextBase.init MUST implement the interface ParenMatcher!");
			return;
		}
		jtc.setCaret(new ExtCaret());
		jtc.setDragEnabled(GlobalProperties.getDnDsupportEnabled());
		jtc.setInputVerifier(JKivPassVerifier.theVerifier());

//-------------------------------Listeners-----------------------------------------

        jtc.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
            	if (!jtc.isEditable()){
            		return;
            	}
                // Bindings are looked up by the key's display name, as given by
                // KeyEvent.getKeyText, such as "F5" for VK_F5.
                String keyText = KeyEvent.getKeyText(e.getKeyCode());
                if (GlobalProperties.getKeyFunction(keyText).equals("ShowSpecialCharacterDialog")){
                	SpeedKIVSymbolInputer s = SpeedKIVSymbolInputer.theSpeed();
                	// Consumed so the key does not also reach the component's own handling.
                	e.consume();
                	s.openSpeedInputer(jtc);
                }
                else if (GlobalProperties.getKeyFunction(keyText).equals("SExprForward")){
                	e.consume();
                	// With Shift, moveDot keeps the mark and extends the selection; otherwise
                	// setDot moves the caret and drops the selection.
                	sexpForward(jtc, e.isShiftDown());
                }
                else if (GlobalProperties.getKeyFunction(keyText).equals("SExprBackward")){
                	e.consume();
                	sexpBackward(jtc, e.isShiftDown());
                }
            }
            
            public void keyTyped(KeyEvent e) {
            	if (!jtc.isEditable()){
            		return;
            	}
            	// A backslash is consumed in keyTyped, so it opens the inputer instead of being
            	// inserted.
            	if(e.getKeyChar()=='\\'){
            		SpeedKIVSymbolInputer s = SpeedKIVSymbolInputer.theSpeed();
            		e.consume();
                	s.openSpeedInputer(jtc);
            	}
            }
            
            // Matching runs on release, so the caret has already moved by the time the key's
            // effect is checked.
            public void keyReleased(KeyEvent e){
            	((ParenMatcher)jtc).match();
            }
        });			
			
        jtc.addMouseListener(new MouseAdapter(){
        	public void mouseClicked(MouseEvent e){
        		((ParenMatcher)jtc).match();
        	}
        	public void mouseReleased(MouseEvent e){
        		// Selecting with the left mouse button is enough to copy; with no selection, copy
        		// returns at once.
        		if (e.getButton() == MouseEvent.BUTTON1)
        			copy(jtc);
        	}
        });
        
//--------------------------------Actions-----------------------------------------
        
        //Enables conversion between Unicode and ASCII font on copy.
        Keymap km = jtc.getKeymap();
        KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
        // The existing Ctrl-C binding is removed so the converting action below takes its place.
        km.removeKeyStrokeBinding(ctrlc);
        TextAction act = new TextAction("Ctrl-C") {
            public void actionPerformed(ActionEvent e) {
                // Copies from the component that fired the action, falling back to jtc when the
                // source is not a text component.
                JTextComponent target = (e.getSource() instanceof JTextComponent)
                                ? (JTextComponent)e.getSource()
                                : jtc;
                copy(target);
            }
        };
        km.addActionForKeyStroke(ctrlc, act);
        
        //Enables conversion between Unicode and ASCII font on paste.
        KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
        km.removeKeyStrokeBinding(ctrlv);
        act = new TextAction("Ctrl-V") {
            public void actionPerformed(ActionEvent e) {
                JTextComponent target = (e.getSource() instanceof JTextComponent)
                                ? (JTextComponent)e.getSource()
                                : jtc;
                paste(target);
            }
        };
        km.addActionForKeyStroke(ctrlv, act);
	}
	
//////////// Customizable Component ////////////

	public static void getUsedKivProps(Set<String> s){
		s.add("key.ShowSpecialCharacterDialog");
		s.add("key.SExprBackward");
		s.add("key.SExprForward");
		s.add("DragAndDrop");
		BracketMatcher.theMatcher().getUsedKivProps(s);		
	}

//////////// Fonts & Cut and Paste ////////////
	
	private static void copy(JTextComponent jtc){		
		String selection = jtc.getSelectedText();
		if (selection == null)
			return;
		// The clipboard always receives the ASCII form of the selection.
		selection = KivFont.convertToAscii(selection);
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection trans = new StringSelection(selection);
        // The same StringSelection serves as contents and owner; its lostOwnership does nothing.
        clip.setContents(trans, trans);
	}
	
	//Pastes the clipboard text, converted to the Unicode font
	private static void paste(JTextComponent jtc){
		// Read-only components ignore paste.
		if (!jtc.isEditable())
			return;
		Clipboard clip;
		Transferable trans;
		String selection;
		try {
			clip = Toolkit.getDefaultToolkit().getSystemClipboard();
			trans = clip.getContents(null);
			// Clipboard content with no string flavor throws UnsupportedFlavorException, which the
			// catch below turns into a silent return that leaves the document unchanged.
			selection = (String) trans.getTransferData(DataFlavor.stringFlavor);
			if (selection== null)
				return;
			// Whitespace is normalised before the text is converted to the Unicode font.
			selection = StringUtilities.normalizeWhiteSpaces(selection);			
			selection = KivFont.convertToUnicode(selection);
		} catch (UnsupportedFlavorException | IOException e) {
			return;
		}
		// Replaces the current selection, or inserts at the caret when nothing is selected.
		jtc.replaceSelection(selection);		
	}
	
//////////// S-Expression Movement ////////////

	private static void sexpForward(JTextComponent jtc, boolean move){
		Caret caret = jtc.getCaret();
		int dot = caret.getDot();
		String text = "";
		try {
			int len = jtc.getDocument().getLength();
			// The whole document is passed, since a forward move may land anywhere after the
			// caret. On a BadLocationException, text stays empty.
			text = jtc.getDocument().getText(0, len);
		} catch (BadLocationException e) {}
		BracketMatcher bm = BracketMatcher.theMatcher();
		int newDot = bm.sexpForward(text,dot);
		// A result of -1 means there is no S-expression to move over, so the caret stays where it
		// is.
		if (newDot > -1)
			if (move)
				caret.moveDot(newDot);
			else
				caret.setDot(newDot);
	}
	
	private static void sexpBackward(JTextComponent jtc, boolean move){
		Caret caret = jtc.getCaret();
		int dot = caret.getDot();
		String text = "";
		try {
			// Only the text before the caret is needed to move backwards.
			text = jtc.getDocument().getText(0, dot);
		} catch (BadLocationException e) {}
		BracketMatcher bm = BracketMatcher.theMatcher();
		int newDot = bm.sexpBackward(text,dot);
		if (newDot > -1)
			if (move)
				caret.moveDot(newDot);
			else
				caret.setDot(newDot);
	}
	
}
