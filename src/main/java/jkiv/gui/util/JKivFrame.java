package jkiv.gui.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jkiv.gui.kivrc.KivrcChangedTraverser;
import jkiv.util.KivrcListener;

/**
 * Base of the prover's windows. All open frames are told when the kivrc properties change, and the
 * kivrc editor can pick the properties that a window (or one component of it) uses.
 */
public class JKivFrame extends JFrame implements KivrcListener {

	/** The frames created and not yet disposed. */
	private static List<JKivFrame> frames = new ArrayList<JKivFrame>();

	public JKivFrame() {
		this("");
	}

	public JKivFrame(String title) {
		super(title);
		synchronized (frames) {
			frames.add(this);
		}
	}

	public void dispose() {
		synchronized (frames) {
			frames.remove(this);
		}
		super.dispose();
	}

	/** Tells every component of this frame that the kivrc properties changed, and repaints. */
	public void kivrcChanged() {
		new KivrcChangedTraverser().traverse(getRootPane());
		repaint();
	}

	/** The frame itself uses no properties; subclasses add theirs. */
	public void getUsedKivProps(Set<String> s) {
	}

	public static void notifyAllFramesOnKivrcChanged() {
		List<JKivFrame> copy;
		synchronized (frames) {
			copy = new ArrayList<JKivFrame>(frames);
		}
		for (JKivFrame f : copy)
			f.kivrcChanged();
	}

	// /////////////////////////////////////////////////////////////
	// Picking the properties of a window for the kivrc editor

	private static Set<String> selectedProperties = new HashSet<String>();

	private static AWTEventListener clickInterceptor = null;

	/** The properties of the last pick. */
	public static Set<String> getSelectedProperties() {
		return selectedProperties;
	}

	/**
	 * The next mouse click into a prover frame other than the listener's own window picks the
	 * properties of the clicked component (or of the whole frame, if wholeWindow), after which
	 * listener.actionPerformed is called.
	 */
	public static void enableClickInterceptor(final ActionListener listener, final boolean wholeWindow) {
		disableClickInterceptor();
		final Window own = (listener instanceof Component) ? SwingUtilities.getWindowAncestor((Component) listener) : null;
		final Window ownWindow = (listener instanceof Window) ? (Window) listener : own;
		clickInterceptor = new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				if (event.getID() != MouseEvent.MOUSE_PRESSED)
					return;
				MouseEvent me = (MouseEvent) event;
				Component c = me.getComponent();
				Window w = (c instanceof Window) ? (Window) c : SwingUtilities.getWindowAncestor(c);
				if (!(w instanceof JKivFrame) || w == ownWindow)
					return;
				Set<String> s = new HashSet<String>();
				if (wholeWindow)
					collectUsedKivProps((JKivFrame) w, s);
				else
					collectUsedKivProps(SwingUtilities.getDeepestComponentAt(c, me.getX(), me.getY()), s);
				selectedProperties = s;
				disableClickInterceptor();
				listener.actionPerformed(new ActionEvent(w, ActionEvent.ACTION_PERFORMED, "picked"));
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(clickInterceptor, AWTEvent.MOUSE_EVENT_MASK);
	}

	private static void disableClickInterceptor() {
		if (clickInterceptor != null) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(clickInterceptor);
			clickInterceptor = null;
		}
	}

	/** The properties of the whole frame: its own and those of all its components. */
	private static void collectUsedKivProps(JKivFrame f, final Set<String> s) {
		f.getUsedKivProps(s);
		new SwingTraverser() {
			public boolean processable(Component c) {
				return c instanceof KivrcListener;
			}

			public void process(Component c) {
				((KivrcListener) c).getUsedKivProps(s);
			}
		}.traverse(f.getRootPane());
	}

	/** The properties of the component and, if it uses none, of the nearest container that does. */
	private static void collectUsedKivProps(Component c, Set<String> s) {
		for (; c != null && s.isEmpty(); c = c.getParent()) {
			if (c instanceof KivrcListener)
				((KivrcListener) c).getUsedKivProps(s);
		}
	}
}
