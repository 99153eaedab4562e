/*
 * Swing action that, when fired, sends its stored KIV command; the string constructor wraps the
 * text in an OldCommand.
 */
package jkiv.scalacommunication;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jkiv.KIVSystem;
import jkiv.gui.strategywindow.StrategyPanel;

import kiv.communication.Command;
import kiv.communication.OldCommand;

public class KivAction extends AbstractAction
{
  private String title;
  private Command command;

  public KivAction(String title, Command cmd)
  {
    super(title);
    this.title = title;
    command = cmd;
  }

  public KivAction(String title, String command)
  {
    super(title);
    this.title = title;
    this.command = new OldCommand(command);
  }

  public void actionPerformed(ActionEvent e)
  {
    // The title is compared exactly, so only an action titled "Work on" first shows the current
    // strategy panel's tree before the command is sent.
    if (title.equals("Work on"))
    {
      StrategyPanel sp = StrategyPanel.getCurrentPanel();
      sp.showCurrentTree();
    }
    KIVSystem.sendKIV(command);
  }

  public String getText()
  {
    return title;
  }

}
