/*
 * Shows a read-only message with a single Close button. On Close or on window closing, it passes
 * itself to KIVSystem.removeInfoWin and then closes. The content-pane background follows the
 * "DisplayWindow.Button.Frame" property, which is reapplied when kivrc settings change and is
 * reported among the properties the window uses. The constructor also packs, centers and shows the
 * window.
 */
package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;

import jkiv.GlobalProperties;
import jkiv.KIVSystem;
import jkiv.gui.util.JKivButton;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.MultiLineLabel;

public class DisplayWindow extends KivDialog {

  /**
   * The frame colour is applied again after the superclass refresh, so the area around the button
   * panel matches the new setting.
   */
  public void kivrcChanged() {
    super.kivrcChanged();
    getContentPane().setBackground(GlobalProperties.getColor("DisplayWindow.Button.Frame"));
  }

  /**
   * Adds the one extra property this window reads to those the superclass reports.
   */
  public void getUsedKivProps(Set<String> props){
    super.getUsedKivProps(props);
    props.add("DisplayWindow.Button.Frame");
  }

  public DisplayWindow(String title, String text) {
    // Delegates with a null owner.
    this(null, title, text);
  }

  public DisplayWindow(JFrame owner, String title, String text) {
    super(owner, title);
    MultiLineLabel msgArea = new MultiLineLabel(text);
    msgArea.setEditable(false);
    msgArea.setBackground("DisplayWindow.BG");
    msgArea.setForeground("DisplayWindow.FG");
    
    JKivScrollPane message = new JKivScrollPane(msgArea);

    JButton close = new JKivButton("Close");
    close.setDefaultCapable(true);
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { ok(); }
    });
    JKivPanel options = new JKivPanel();
    options.setBackground("DisplayWindow.Button.Frame");
    options.add(close);

    getContentPane().setLayout(new BorderLayout(0,0));
    getContentPane().add(message, BorderLayout.CENTER);
    getContentPane().add(options, BorderLayout.SOUTH);
    getContentPane().setBackground(GlobalProperties.getColor("DisplayWindow.Button.Frame"));
    
    // As the default button, Close is triggered by Enter. Focus is moved to it only after the
    // window is visible.
    getRootPane().setDefaultButton(close);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        ok();
      }
    });

    pack();
    setCenteredLocation();
    setVisible(true);
    close.requestFocus();
  }


  /**
   * Both the Close button and the closing handler end here, so the window is always passed to
   * KIVSystem.removeInfoWin before it closes.
   */
  public void ok() {
    KIVSystem.removeInfoWin(this);
    close();
  }

}
