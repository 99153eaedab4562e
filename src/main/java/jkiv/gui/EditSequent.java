/*
 * Shows a read-only message above an editable text area and sends the result back to KIV as a text
 * command. OK sends "Edit OK" followed by the edited text, escaped for Lisp and quoted. Closing
 * the window sends "Edit Cancel". error() later adds an error message below the editor, or
 * replaces it, and then repacks, recenters and shows the same window again.
 */
package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JPanel;

import jkiv.KIVSystem;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.MultiLineLabel;
import jkiv.util.StringUtilities;

public class EditSequent extends KivDialog {

  private MultiLineLabel editArea = null;
  /**
   * Kept as a field because error() adds its error box to it after construction.
   */
  private Box mainBox = null;

  public EditSequent(String title, String message, String editableText) {
    super(title);
    mainBox = Box.createVerticalBox();
    MultiLineLabel msgArea = new MultiLineLabel(message);
    msgArea.setEditable(false);
    msgArea.setBackground("ConfirmWindow.BG");
    msgArea.setForeground("ConfirmWindow.FG");
    mainBox.add(new JKivScrollPane(msgArea));
    // The 300-pixel horizontal strut gives the vertical box a minimum width.
    mainBox.add(Box.createHorizontalStrut(300));

    editArea = new MultiLineLabel(editableText);
    editArea.setEditable(true);
    JKivScrollPane jsp = new JKivScrollPane(editArea);
    JPanel contentBox = new JPanel();
    contentBox.setLayout(new BorderLayout());
    // A 40-pixel vertical strut on the west side keeps the editor row at least 40 pixels tall.
    contentBox.add(Box.createVerticalStrut(40), BorderLayout.WEST);
    contentBox.add(jsp, BorderLayout.CENTER);
    mainBox.add(contentBox);

    getContentPane().add(mainBox);
    addOkayCancel();
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        cancel();
      }
    });
    pack();
    setCenteredLocation();
    setVisible(true);
    editArea.requestFocus();
  }

  protected void okay() {
    String editedText = editArea.getText();
    // The edited text is escaped by formatStringForLisp and then wrapped in double quote
    // characters, so the message has the form Edit OK "<escaped text>".
    String textForLisp = '"'+StringUtilities.formatStringForLisp(editedText, false)+'"';
    KIVSystem.sendBack("Edit OK " + textForLisp);
  }

  protected void cancel() {
    KIVSystem.sendBack("Edit Cancel");
  }


  /**
   * Created on the first error only. Later errors just replace its document, so at most one error
   * box is ever added to mainBox.
   */
  private MultiLineLabel errlbl = null;

  public void error(String errmsg) {
    if (errlbl == null) {
      errlbl = new MultiLineLabel(errmsg);
      errlbl.setEditable(false);
      JKivScrollPane scroll = new JKivScrollPane(errlbl);
      Box box = Box.createVerticalBox();
      box.add(Box.createVerticalStrut(3));
      box.add(scroll);
      mainBox.add(box);
    } else {
      errlbl.setDocument(errmsg);
    }
    // Repacking lets the window grow or shrink to fit the new or changed error text.
    pack();
    setCenteredLocation();
    setVisible(true);
  }

  public static EditSequent lastEditWin = null;
}
