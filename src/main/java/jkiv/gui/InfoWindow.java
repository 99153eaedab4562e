/*
 * A dialog showing a comment line above a read-only, scrollable text area, tied to the
 * TreePanPanel passed in. Typing q or Q in the window, the text area, the scroll pane or either
 * scroll bar disposes the window. Disposing asks the parent to remove this window unless
 * disposeNoRemove is used. The text can be replaced as a whole Document, and setColors switches
 * the colours to another property prefix.
 */
package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.Document;

import jkiv.GlobalProperties;
import jkiv.gui.tree.ProofTreePanPanel;
import jkiv.gui.tree.TreePanPanel;
import jkiv.gui.util.JKivLabel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.MultiLineLabel;

public class InfoWindow extends KivDialog {

  /**
   * May be null, in which case dispose skips the parent notification.
   */
  protected TreePanPanel parent;
  protected JKivScrollPane infoPane;
  protected MultiLineLabel infoArea;
  private JKivLabel commentLbl;

  public void getUsedKivProps(Set<String> props) {
    super.getUsedKivProps(props);
    props.add("InfoWindow.BG");
  }

  public InfoWindow(TreePanPanel parent,
                    String title, String comment, String info)
  {
    super(title);
    this.parent = parent;
    // createCommentLabel stores the label in the commentLbl field. This local only holds the same
    // label so it can be added to the content pane.
    JComponent commentLbl = createCommentLabel(comment);
    // Must run before the key listeners are attached, because it creates infoArea and infoPane.
    createInfoArea(info);

    getContentPane().setBackground(GlobalProperties.getColor("InfoWindow.BG"));
    getContentPane().setLayout(new BorderLayout(0,0));
    getContentPane().add(commentLbl, BorderLayout.NORTH);
    getContentPane().add(infoPane, BorderLayout.CENTER);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    // makes this info window react on key 'q'
    addFocusListener(new FocusAdapter() {
      // Passes window focus on to the text area, where the q key listener is attached.
      public void focusGained(FocusEvent e) { infoArea.grabFocus(); }
    });

    KeyListener kl = new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        // Comparing the uppercased character handles both q and Q.
        if (Character.toUpperCase(e.getKeyChar()) == 'Q') { dispose(); }
      }
    };
    addKeyListener(kl);
    infoArea.addKeyListener(kl);
    infoPane.addKeyListener(kl);
    infoPane.getVerticalScrollBar().addKeyListener(kl);
    infoPane.getHorizontalScrollBar().addKeyListener(kl);
  }

  public InfoWindow(ProofTreePanPanel parent) {
    // Starts with an empty title, comment and text, which can be filled in later through
    // setComment and setInfoDocument.
    this(parent, "", "", "");
  }

  public void requestFocus() { infoArea.grabFocus(); }

  /**
   * Removal from the parent happens before the superclass dispose.
   */
  public void dispose() {
    if (parent != null) {
      parent.removeInfoWindow(this);
    }
    super.dispose();
  }

  /**
   * Unlike dispose, this skips parent.removeInfoWindow.
   */
  public void disposeNoRemove() { super.dispose(); }

  protected JComponent createCommentLabel(String comment) {
    commentLbl = new JKivLabel(comment);
    commentLbl.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    commentLbl.setForeground(GlobalProperties.getColor("InfoWindow.Comment.FG"));
    return commentLbl;
  }

  public void setComment(String comment) { commentLbl.setText(comment); }

  protected void createInfoArea(String info) {
    infoArea = new MultiLineLabel(info);
    infoArea.setEditable(false);
    infoPane = new JKivScrollPane(infoArea);
  }

  public void setInfoDocument(Document doc) { infoArea.setDocument(doc); }

  public JTextPane getTextPane() { return infoArea; }

  /**
   * Every key is derived from the prefix. For example, setColors("InfoWindow") reads
   * InfoWindow.BG, InfoWindow.Comment.FG, InfoWindow.Info.FG and InfoWindow.Info.BG.
   */
  public void setColors(String prefix){
    getContentPane().setBackground(GlobalProperties.getColor(prefix + ".BG"));
    commentLbl.setForeground(prefix + ".Comment.FG");
    infoArea.setForeground(prefix + ".Info.FG");
    infoArea.setBackground(prefix + ".Info.BG");
  }
}
