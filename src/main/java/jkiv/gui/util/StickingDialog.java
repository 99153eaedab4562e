package jkiv.gui.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Set;

import jkiv.GlobalProperties;

/**
 * StickingDialog is intended to be the parent class of dialogs (i.e., not
 * windows) whose location is kept once the user has moved them; later
 * calls to setLocation are then ignored.
 *
 * Preferred size is always bounded above by the frame geometry.
 */ 

public class StickingDialog extends JKivFrame {
	/**
	 * Set just before a programmatic move so the resulting componentMoved event is not taken as
	 * the user's.
	 */
	private boolean locating = false;
	/**
	 * Once true, every later setLocation call is ignored.
	 */
	private boolean moved = false;

	public StickingDialog(String title) {
		super(title);

		addComponentListener(new SizeAndLocationAdapter(this));
	}

	public StickingDialog() {
		this("");
    }

    public void getUsedKivProps(Set<String> s) {
		super.getUsedKivProps(s);
		s.add("geometry.Frame");
    }

	public boolean wasMoved() {
		return moved;
	}

	/**
	 * Clips each side to the frame geometry, e.g. 900x700 within an 800x600 frame gives 800x600.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();

		d.width = Math.min(GlobalProperties.getFrameGeometry().width, d.width);
		d.height = Math.min(GlobalProperties.getFrameGeometry().height, d.height);

		return d;		
	}

	public void setLocation(int x, int y) {
		if (wasMoved()) return;
		
		if (getX() != x || getY() != y)
			locating = true;
		super.setLocation(x,y);
	}

	public void setLocation(Point p) {
		if (wasMoved()) return;

		if (!getLocation().equals(p))
			locating = true;
		super.setLocation(p);
	}

	/**
	 * Centres on the frame geometry, not on the screen. For example, a frame at x=100 with width
	 * 800 and a dialog of width 300 gives x = 100 + 250 = 350.
	 */
	public void setCenteredLocation() {
		Dimension windowSize = getSize();
		setLocation(GlobalProperties.getFrameGeometry().x + 
					(GlobalProperties.getFrameGeometry().width - windowSize.width)/2,
					GlobalProperties.getFrameGeometry().y + 
					(GlobalProperties.getFrameGeometry().height - windowSize.height)/2);
	}

	public void pack() 
	{
		super.pack();

		/* packed a second time on purpose */		
		super.pack(); 
	}

	/**
	 * The first move after setLocation only clears the flag. Any other move counts as the user's
	 * and pins the dialog.
	 */
	void handleMoveEvent(ComponentEvent e) {
		if (locating)
			locating = false;
		else
			moved = true;
	}

	private static class SizeAndLocationAdapter extends ComponentAdapter {
		private StickingDialog adaptee;

		SizeAndLocationAdapter(StickingDialog adaptee) {
			this.adaptee = adaptee;
		}

		public void componentMoved(ComponentEvent e) {
			adaptee.handleMoveEvent(e);
		}
	}
}
