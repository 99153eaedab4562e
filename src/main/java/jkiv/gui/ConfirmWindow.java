/*
 * Shows a text message in a read-only scroll pane with yes/no or yes/no/cancel buttons. It reports
 * the answer to KIV as one of three confirm commands and then closes. The constructor builds,
 * packs, centers and shows the window, so creating an instance is enough to display it.
 */
package jkiv.gui;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jkiv.KIVSystem;
import jkiv.gui.util.JKivScrollPane;
import jkiv.gui.util.MultiLineLabel;

import kiv.communication.ConfirmCancelCommand;
import kiv.communication.ConfirmNoCommand;
import kiv.communication.ConfirmYesCommand;

/**
 * This class brings up a window for displaying a message which the user has to confirm with 'yes', 'no' or
 * 'cancel'.
 */
@SuppressWarnings("serial")
public class ConfirmWindow extends KivDialog {

  /**
   * Set once in the constructor, it decides both which button row is added and what closing the
   * window answers.
   */
  private final boolean cancelable;

  public ConfirmWindow(Frame owner, boolean cancel, String text) {
    super("Confirm");
    this.cancelable = cancel;
    MultiLineLabel msgArea = new MultiLineLabel(text);
    msgArea.setEditable(false);
    msgArea.setBackground("ConfirmWindow.BG");
    msgArea.setForeground("ConfirmWindow.FG");

    JKivScrollPane message = new JKivScrollPane(msgArea);

    getContentPane().add(message);
    if (cancelable)
      addYesNoCancel("ConfirmWindow.Button.Frame");
    else
      addYesNo("ConfirmWindow.Button.Frame");

    // Closing through the window frame still sends an answer: cancel when cancel is offered,
    // otherwise no.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        if (cancelable)
          cancel();
        else
          no();
      }
    });

    pack();
    setCenteredLocation();
    setVisible(true);
  }


  protected void yes() {
    KIVSystem.sendKIV(new ConfirmYesCommand());
    close();
  }

  protected void no() {
    KIVSystem.sendKIV(new ConfirmNoCommand());
    close();
  }

  protected void cancel() {
    KIVSystem.sendKIV(new ConfirmCancelCommand());
    close();
  }
}
