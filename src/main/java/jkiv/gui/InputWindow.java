/*
 * Shows a KIV choice dialog with a list of choices (single or multiple selection), an editable
 * text field with a shared input history, or both, and sends the user's answer to KIV through
 * KIVSystem.sendBack as one string prefixed by the sendBackPrefix given to the constructor. The
 * takeText flag decides where the answer comes from: pressing the list sets it false and typing
 * into the field sets it true. okay() and apply() then send either the edit text or the 1-based
 * numbers of the selected rows. Replies are dropped until setKivWaits(true) is called, and every
 * reply sent through answer(String) sets it false again.
 */
package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.TextAction;

import jkiv.GlobalProperties;
import jkiv.KIVSystem;
import jkiv.gui.util.ExtCaret;
import jkiv.gui.util.JKivComboBox;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.JKivTextField;
import jkiv.gui.util.MultiLineLabel;
import jkiv.gui.util.MultiLineList;
import jkiv.gui.util.event.MouseDoubleClickAdapter;
import jkiv.util.StringUtilities;

import kiv.converter.KivFont;

public class InputWindow extends KivDialog {
    /**
     * Vertical box holding the choice list and, once error() has been called, the error area below
     * it.
     */
    private Box mainBox;
    private MultiLineList choicesList;
    /**
     * Set by createButtonListGUI; stays false when the dialog has no list.
     */
    private boolean multChoice;

    public InputWindow(String labelString, ListModel buttons, boolean _multChoice,
		       boolean _editFlag, boolean _threeButtons, String _sendBackPrefix)
    {
	this(labelString, buttons, _multChoice, _editFlag, _threeButtons, _sendBackPrefix, null);
    }

    /**
     * Builds the list, the edit field and the buttons, then shows the dialog at once; errmsg, if
     * given, is shown only after the dialog is visible.
     */
    public InputWindow(String labelString, ListModel buttons, boolean _multChoice,
		       boolean _editFlag, boolean _threeButtons, String _sendBackPrefix, String errmsg) {
	super("Choice", labelString);
	initCommunication(_sendBackPrefix);

	mainBox = Box.createVerticalBox();
	
	// Without a button model choicesList stays null, so list answers reduce to an empty string.
	if (buttons != null)
	    mainBox.add(createButtonListGUI(_editFlag, buttons, _multChoice, _threeButtons));

	JKivPanel editPanel = new JKivPanel();
	editPanel.setBackground("InputWindow.Descrpt.Frame");
	editPanel.setLayout(new BorderLayout(0, 3));
	editPanel.add(mainBox, BorderLayout.CENTER);
	if (_editFlag)
	    editPanel.add(createEditGUI(), BorderLayout.SOUTH);
	getContentPane().add(editPanel);
	
	// In the three-button variant the middle button "Okay (Discard)" is the Apply button and
	// therefore calls apply().
	if(_threeButtons) {
	    addOkayApplyCancel("Okay (Keep)", "Okay (Discard)", "Cancel", "InputWindow.Button.Frame");
	    isKeepDiscard = true;
	}
	else {
	    addOkayCancel("InputWindow.Button.Frame");
	    isKeepDiscard = false;
	}

	// Closing the window sends "Cancel" to KIV instead of disposing the dialog, because the
	// default close operation is disabled below.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    cancel();
		}
	    });

	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

	// The window is packed and shown before any focus request, since focus can only go to a
	// visible component.
	pack();
	setCenteredLocation();
	setVisible(true);

	// With an edit field the text is the default answer. Otherwise the list takes focus when it
	// has at least one entry, and single choice preselects the first row, so Okay sends "OK 1".
	if (_editFlag) {
	    takeText = true;
	    cbedit.requestFocus();
	}else if (choicesList != null && choicesList.getModel().getSize() > 0) {
	    takeText = false;
	    choicesList.requestFocus();
	    if(!_multChoice)
		choicesList.addSelectionInterval(0, 0);
	}

	if (errmsg != null)
	    error(errmsg);
    }

    /**
     * Clears the static lastInputWin and disposes the dialog.
     */
    public void ok() {
      lastInputWin = null;
	close();
    }

    /**
     * Has the side effect of setting multChoice, which the constructor reads later to decide on
     * the preselection.
     */
    private JComponent createButtonListGUI(boolean _editFlag, ListModel buttons, boolean theMultChoice, boolean _threeButtons) {
	multChoice = theMultChoice;
	choicesList = new MultiLineList(buttons);
	choicesList.setFont("KIV");
	choicesList.setBackground("InputWindow.List.BG");
	choicesList.setForeground("InputWindow.List.FG");
	choicesList.setSelectionBackground("InputWindow.List.Slct.BG");
	choicesList.setSelectionForeground("InputWindow.List.Slct.FG");
	choicesList.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
	choicesList.setVisibleRowCount(-1);
	if (!multChoice)
	    choicesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	// Any press on the list makes the list, not the text field, the source of the next Okay or
	// Apply.
	choicesList.addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
		    takeText = false;
		    choicesList.requestFocus();
		}
	    });

	// With an edit field, report each completed single selection to KIV right away
	if (_editFlag && !multChoice)
	    choicesList.addListSelectionListener(new ListSelectionListener() {
		    public void valueChanged(ListSelectionEvent e) {
			// Skips events during a drag and events with no selection; the field's document
			// listener clears the selection on typing, and that must not send "Selected " to KIV.
			// The false flag keeps kivWaits set, so Okay can still send the final answer.
			if (!e.getValueIsAdjusting() &&
			    choicesList.getSelectedIndex() != -1)
			    answer(answerButtonList("Selected"), false);
		    }
		});
	
	// Double-click answers only for single choice, using the same reply okay() would send in each
	// button mode.
	if (! multChoice) {
	    if(_threeButtons)
		choicesList.addMouseListener(new MouseDoubleClickAdapter(){
			public void mouseDoubleClicked() {
			    takeText = false;
			    answer(answerButtonList("OK (keep)"));
			}
		    });	
	    else
		choicesList.addMouseListener(new MouseDoubleClickAdapter(){
			public void mouseDoubleClicked() {
			    takeText = false;
			    answer(answerButtonList("OK"));
			}
		    });
	}


	return new JKivScrollPane(choicesList);
    }

    /**
     * Joins the selected rows 1-based with spaces, e.g. selected indices {0, 2} give "1 3"; no
     * selection gives "".
     */
    private String answerTextButtonList() {
	if (choicesList == null)
	    return "";
	StringBuffer answer = new StringBuffer();
	int[] si = choicesList.getSelectedIndices();
	for (int i = 0; i < si.length; i++) {
	    if (i != 0)
		answer.append(' ');
	    answer.append(si[i] + 1);
	}
	return answer.toString();
    }

    /**
     * E.g. prefix "OK" with rows {0, 2} selected gives "OK 1 3"; with nothing selected the result
     * is "OK " with a trailing space.
     */
    private String answerButtonList(String answer) {
	return answer + " " + answerTextButtonList();
    }
    
    private MultiLineLabel error = null;
    /**
     * The 50-pixel vertical strut in the WEST slot keeps the error row at least 50 pixels high,
     * since BorderLayout uses the tallest of its side and center parts.
     */
    private void addError(String errmsg) {
      error = new MultiLineLabel(errmsg);
      error.setEditable(false);
      JKivScrollPane scroll = new JKivScrollPane(error);
      Box box = Box.createVerticalBox();
      box.add(Box.createVerticalStrut(3));
      JPanel jp = new JPanel(); jp.setLayout(new BorderLayout());
      jp.add(Box.createVerticalStrut(50), BorderLayout.WEST);
      jp.add(scroll, BorderLayout.CENTER);
      box.add(jp);
      mainBox.add(box);
      pack();
    }

    /**
     * The first call builds the error area and later calls only replace its text; repacking and
     * recentering follow because the text can change the dialog's size.
     */
    public void error(String errmsg) {
	if (error == null) addError(errmsg);
	else error.setDocument(errmsg);
	pack();
	setCenteredLocation();
	setVisible (true);
	if (edit != null) edit.requestFocus();
    }

    /* Editable combo box backed by a shared input history.
     * The editor's caret is replaced by an ExtCaret.
     */
    private JComboBox edit = null;
    /**
     * The combo box's editor component, kept only when it is a text component; the cast assumes
     * the editor is a JKivTextField.
     */
    private JKivTextField cbedit = null;
    private boolean takeText;
    private boolean passive = false;  //Tells the document listener not to take
		                      //programmatically set text as input
    private static String[] emptyHistory = {""};
    /**
     * Static, so every InputWindow shares one history; it starts with a single empty entry.
     */
    private static DefaultComboBoxModel history = new DefaultComboBoxModel(emptyHistory);

    /**
     * Moves the trimmed text to the front and drops its older duplicate, e.g. [a, b, c] plus "b"
     * gives [b, a, c]; the eleventh entry is cut. Selecting index 0 afterwards is what makes
     * answerTextEdit return the trimmed text, so this must run before answerEdit.
     */
    private void updateHistory() {
	if (cbedit == null) return;
	String str = cbedit.getText().trim();
	for (int i = 0; i < history.getSize(); i++)
	    if (((String)history.getElementAt(i)).equals(str)) {
		history.removeElementAt(i);
		break;
	    }
	history.insertElementAt(str, 0);
	if (history.getSize() > 10) {
	    // remove last
	    history.removeElementAt(10);
	}
	edit.setSelectedIndex(0);
    }

    private JComponent createEditGUI() {
	edit = new JKivComboBox(history);
	// No selection and an empty editor item make the field start blank instead of showing the
	// newest history entry.
	edit.setSelectedIndex(-1);
	edit.setEditable(true);
	edit.getEditor().setItem("");

	Component tedit = edit.getEditor().getEditorComponent();

	if (tedit instanceof JTextComponent) {
	    cbedit = (JKivTextField) tedit;
	    tedit.addKeyListener(new KeyAdapter() {
		    public void keyTyped (KeyEvent e) {
			// Enter runs the field's input verifier first; on failure an error is shown and
			// nothing is sent.
			if(e.getKeyChar() == '\n'){
			    JTextComponent jtc = (JTextComponent)e.getSource();
			    InputVerifier iv = jtc.getInputVerifier();
			    if(iv != null && !iv.verify(jtc))
				error("Your input contains invalid characters (like \", \ufffd \ufffd ...).\n" +
				      "Please correct it.");
			    else
				okay();
			}
		    }
		});
	}

	if (cbedit != null) {
	    ExtCaret caret = new ExtCaret();
	    cbedit.setCaret(caret);
	    cbedit.setBackground("InputWindow.Edit.BG");
	    cbedit.setForeground("InputWindow.Edit.FG");
	    cbedit.setSelectionColor("InputWindow.Edit.Slct.BG");
	    cbedit.setBorder(BorderFactory.createCompoundBorder(cbedit.getBorder(),
								BorderFactory.createEmptyBorder(0,3,0,3)));
	    cbedit.getDocument().addDocumentListener(new DocumentListener () {
		    public void changedUpdate(DocumentEvent e) { requestFocus(e); }
		    public void insertUpdate(DocumentEvent e)  { requestFocus(e); }
		    public void removeUpdate(DocumentEvent e)  { requestFocus(e); }
		    private void requestFocus(DocumentEvent e) {
			// Any non-empty edit typed by the user clears the list selection and switches to text
			// answers; passive suppresses this while updateEditText sets the text.
			if (!passive && e.getDocument().getLength() != 0) {
			    if (choicesList != null)
				choicesList.clearSelection();
			    takeText = true;
			}
		    }
		});
	    // set keyactions for Ctrl-X,Ctrl-C and Ctrl-V
            Keymap km = cbedit.getKeymap();
            KeyStroke ksx = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
            Action actx = new TextAction("Ctrl-X") { public void actionPerformed (ActionEvent e) { cut();} };
            km.addActionForKeyStroke(ksx, actx);
            KeyStroke ksc = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
            Action actc = new TextAction("Ctrl-C") { public void actionPerformed (ActionEvent e) { copy();} };
            km.addActionForKeyStroke(ksc, actc);
            KeyStroke ksv = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
            Action actv = new TextAction("Ctrl-V") { public void actionPerformed (ActionEvent e) { paste();} };
            km.addActionForKeyStroke(ksv, actv);
	}

	JPanel editPanel = new JKivPanel();
	editPanel.setLayout(new GridLayout(1, 1));
	editPanel.add(edit);
	return editPanel;
    }

    /**
     * passive must be true exactly around setItem, or the document listener would treat the new
     * text as typed input and switch to text answers.
     */
    public void updateEditText(String s) {
	passive = true;  //Keeps the document listener from taking the
	                 //programmatically set text as input.

	if (edit != null)
	    edit.getEditor().setItem(s);
	
	passive = false;
    }

    private String answerTextEdit() {
	if (edit == null)
	    return "";
	// The selected item is the entry updateHistory put at index 0.
	return (String)edit.getSelectedItem();
    }

    /**
     * With prefix "Input" and text "foo", "OK (keep)Text" becomes "OK (keep) foo"; other prefixes
     * keep the suffix, e.g. "OK (keep)Text foo".
     */
    private String answerEdit(String answer) {
	if(sendBackPrefix.equals("Input") || sendBackPrefix.equals("InputOpt"))
	    // drop the trailing "Text": "OK (keep)Text" -> "OK (keep)"
	    answer = answer.substring(0, answer.length() - 4);
	return answer + " " + answerTextEdit();
    }

    /**
     * Clipboard operations on the edit field go directly through the system
     * clipboard, converting between KIV's font and ASCII.
     */
    public void cut() {
	if (cbedit == null) return;
	String selection = cbedit.getSelectedText();
	if (selection == null) return;
	selection = KivFont.convertToAscii(selection);
	Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
	StringSelection trans = new StringSelection(selection);
	clip.setContents(trans, trans);
	cbedit.replaceSelection("");
    }
	
    public void copy() {
	if (cbedit == null) return;
	String selection = cbedit.getSelectedText();
	if (selection == null) return;
	selection = KivFont.convertToAscii(selection);
	Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
	StringSelection trans = new StringSelection(selection);
	clip.setContents(trans, trans);
    }
	
    /**
     * Whitespace in the clipboard text is normalized and the text converted to KIV's font before
     * it replaces the selection. Non-text contents or I/O failures leave the field unchanged.
     */
    public void paste() {
	if (cbedit == null) return;
	try {
	    Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
	    Transferable trans = clip.getContents(null);
	    String selection = (String)trans.getTransferData(DataFlavor.stringFlavor);
	    if (selection == null) return;
	    selection = StringUtilities.normalizeWhiteSpaces(selection);
	    selection = KivFont.convertToUnicode(selection);
	    cbedit.replaceSelection(selection);	
	} catch (UnsupportedFlavorException e) {}
	catch (IOException e) {}
    }

    /**
     * True for the three-button layout; chooses "OK (keep)" over "OK" in okay().
     */
    private boolean isKeepDiscard = false;
    
    /**
     * E.g. in two-button mode with row 2 selected this sends "OK 2"; in text mode it sends
     * answerEdit("OKText") after updating the history.
     */
    public void okay() {
	String prefix = isKeepDiscard?"OK (keep)":"OK";

	if (takeText) updateHistory();
	if (takeText) answer(answerEdit(prefix + "Text"));
	else answer(answerButtonList(prefix));
    }

    /**
     * Only the "Okay (Discard)" button of the three-button layout reaches this method.
     */
    public void apply() {
	if (takeText) updateHistory();
	if (takeText) answer(answerEdit("OK (discard)Text"));
	else answer(answerButtonList("OK (discard)"));
    }

    public void cancel() {
	answer("Cancel");
    }


    /**
     * False until the caller signals that KIV waits for input; answer() sends nothing while it is
     * false.
     */
    private boolean kivWaits = false;
    private String sendBackPrefix;

    public void setKivWaits(boolean _kivWaits)
    {
	kivWaits = _kivWaits;
	// The normal cursor shows while KIV waits for an answer, the wait cursor otherwise.
	setCursor(kivWaits ? GlobalProperties.DefaultCursor : GlobalProperties.WaitCursor);
    }

    private void initCommunication(String _sendBackPrefix) {
	sendBackPrefix = _sendBackPrefix;
    }

    private void answer(String reply)
    {
	answer(reply, true);
    }

    /**
     * waitsCorrect false is used only for intermediate selections, which leave kivWaits set.
     * Dialogs without an edit field hide on each answer, while dialogs with one stay visible. The
     * message is e.g. "Input OK 1".
     */
    private void answer(String reply, boolean waitsCorrect)
    {
	if(!kivWaits)
	    return;
	if(waitsCorrect)
	    setKivWaits(false);
	if(edit == null)
	    setVisible(false);
	KIVSystem.sendBack(sendBackPrefix + " " + reply);
    }

    /**
     * Cleared by ok().
     */
    public static InputWindow lastInputWin = null;
}
