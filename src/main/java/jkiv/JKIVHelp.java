package jkiv;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * the prover's online help: HTML pages under the help directory (property HelpDir, else
 * KIVHOME/system/java/help). A help ID "A.B" names the page A/B.html; "index" names index.html.
 * F1 in a window shows its page; components carry their own help ID for context-sensitive help.
 */
public class JKIVHelp {

	private static final String HELP_ID = "jkiv.HelpID";

	private static JFrame helpFrame = null;

	private static JEditorPane helpPane = null;

	/** The help directory, or null when there is none. */
	private static File helpDir() {
		String[] dirs = { GlobalProperties.getPropInString("HelpDir"),
				GlobalProperties.getKIVHOME() + "system" + File.separator + "java" + File.separator + "help" };
		for (String d : dirs) {
			if (d != null && new File(d).isDirectory())
				return new File(d);
		}
		return null;
	}

	public static boolean helpAvailable() {
		return helpDir() != null;
	}

	/** Gives the component a help ID for context-sensitive help. */
	public static void setHelpIDString(JComponent c, String helpID) {
		c.putClientProperty(HELP_ID, helpID);
	}

	/** F1 in the window shows the page of helpID. */
	public static void enableHelpOnWindow(JRootPane root, final String helpID) {
		setHelpIDString(root, helpID);
		root.registerKeyboardAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				displayHelpForHelpID(helpID);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** The help ID of the component or of its nearest ancestor that has one. */
	private static String helpIDOf(Component c) {
		for (; c != null; c = c.getParent()) {
			if (c instanceof JComponent) {
				Object id = ((JComponent) c).getClientProperty(HELP_ID);
				if (id != null)
					return (String) id;
			}
		}
		return null;
	}

	/**
	 * A listener for a help button: after it fires, the next mouse click shows the help of the
	 * clicked component.
	 */
	public static ActionListener getDisplayHelpAfterTracking() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final Component source = (e.getSource() instanceof Component) ? (Component) e.getSource() : null;
				if (source != null)
					SwingUtilities.getRoot(source).setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
					public void eventDispatched(AWTEvent event) {
						if (event.getID() != MouseEvent.MOUSE_PRESSED)
							return;
						Toolkit.getDefaultToolkit().removeAWTEventListener(this);
						if (source != null)
							SwingUtilities.getRoot(source).setCursor(null);
						MouseEvent me = (MouseEvent) event;
						Component c = SwingUtilities.getDeepestComponentAt(me.getComponent(), me.getX(), me.getY());
						String id = helpIDOf(c != null ? c : me.getComponent());
						displayHelpForHelpID(id != null ? id : "index");
					}
				}, AWTEvent.MOUSE_EVENT_MASK);
			}
		};
	}

	/** Shows the page of the help ID in the help window. */
	public static void displayHelpForHelpID(String helpID) {
		File dir = helpDir();
		File page = (dir == null) ? null : new File(dir, helpID.replace('.', File.separatorChar) + ".html");
		if (page == null || !page.isFile()) {
			JOptionPane.showMessageDialog(null, "No help page for '" + helpID + "' was found.", "KIV Help",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (helpFrame == null) {
			helpPane = new JEditorPane();
			helpPane.setEditable(false);
			helpPane.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						try {
							helpPane.setPage(e.getURL());
						} catch (IOException ex) {
							System.err.println("KIV help: cannot show " + e.getURL());
						}
					}
				}
			});
			helpFrame = new JFrame("KIV Help");
			helpFrame.getContentPane().add(new JScrollPane(helpPane));
			Rectangle r = GlobalProperties.getHelpGeometry();
			if (r != null)
				helpFrame.setBounds(r);
			else
				helpFrame.setSize(800, 600);
		}
		try {
			helpPane.setPage(page.toURI().toURL());
		} catch (IOException ex) {
			System.err.println("KIV help: cannot show " + page);
		}
		helpFrame.setVisible(true);
		helpFrame.toFront();
	}
}
