/*
 * Builds and immediately shows a status frame with the "MainMenu" menu bar and, in the centre, a
 * LogoCanvas drawing the image from GlobalProperties.getProvedImg().
 */
package jkiv;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

import jkiv.gui.menu.JKivMenuBar;

import kiv.communication.ExitKIVCommand;

public class MainMenu extends StatusFrame
{
    private LogoCanvas canvas;
    public MainMenu()
    {
		setTitle("KIV");
		JKivMenuBar mainMenu = GlobalProperties.getMenuBar("MainMenu");

        mainMenu.setBackground("MainMenu.MenuBar.BG");

		setJMenuBar(mainMenu);
                JKIVHelp.enableHelpOnWindow(this.getRootPane(),"Windows.ProjectSel");
                canvas = new LogoCanvas(GlobalProperties.getProvedImg());

				canvas.setBackground("MainMenu.BG");
                getContentPane().add(canvas,BorderLayout.CENTER);

		// Set default close operation
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Because the default close operation does nothing, clicking the close box neither hides
		// nor disposes this frame; the only reaction is sending an ExitKIVCommand through
		// KIVSystem.
		addWindowListener( new WindowAdapter(){
		    public void windowClosing(WindowEvent e) {
				ExitKIVCommand exitkiv;
				exitkiv = new ExitKIVCommand();
				KIVSystem.sendKIV(exitkiv);
		    }
		});

		pack();
                setVisible(true);
    }
}
