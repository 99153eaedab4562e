/*
 * Shows an error message beside a scaled error icon, with a single Okay button. On Okay or on
 * window closing, it sends an ErrorOkCommand to KIV and closes. The constructor packs, centers and
 * shows the window, makes Okay the default button and gives it focus.
 */
package jkiv.gui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import jkiv.GlobalProperties;
import jkiv.KIVSystem;
import jkiv.gui.util.JKivButton;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.MultiLineLabel;

import kiv.communication.ErrorOkCommand;

@SuppressWarnings("serial")
public class ErrorWindow extends KivDialog {

  /**
   * Static, so the icon is scaled on first use and the same scaled image is reused by every later
   * error window.
   */
  private static Image img = null;

  private Image getImage() {
    // Scales the global error image to 100 by 65 pixels with smooth scaling.
    if (img == null) img = GlobalProperties.getErrorImg().getScaledInstance(100,65,Image.SCALE_SMOOTH);
    return img;
  }

  public ErrorWindow(String text) {
    super("Error");
    MultiLineLabel msgArea = new MultiLineLabel(text);
    msgArea.setBackground("ErrorWindow.BG");
    msgArea.setForeground("ErrorWindow.FG");
    
    JKivScrollPane message = new JKivScrollPane(msgArea);

    JLabel icon = new JLabel(new ImageIcon(getImage()));
    JButton ok = new JKivButton("Okay");
    ok.setDefaultCapable(true);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { ok(); }
    });
    JKivPanel options = new JKivPanel();
    options.setBackground("ErrorWindow.Button.Frame");
    options.add(ok);

    getContentPane().setBackground(GlobalProperties.getColor("ErrorWindow.Button.Frame"));
    // A 5-pixel horizontal gap separates the icon in the west region from the message in the
    // centre.
    getContentPane().setLayout(new BorderLayout(5,0));
    getContentPane().add(icon, BorderLayout.WEST);
    getContentPane().add(message, BorderLayout.CENTER);
    getContentPane().add(options, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(ok);

    // Closing through the window frame acknowledges the error exactly as Okay does.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        ok();
      }
    });

    pack();
    setCenteredLocation();
    setVisible(true);
    ok.requestFocus();
  }

 public void ok() {
    KIVSystem.sendKIV(new ErrorOkCommand());
    close();
  }

}
