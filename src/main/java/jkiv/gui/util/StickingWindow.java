package jkiv.gui.util;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Set;

import jkiv.GlobalProperties;

/**
 * StickingWindow is intended to be the parent class of windows that use a
 * default preferred size, but allow the user to resize them, in which case the
 * new size becomes the window's preferred size.
 * 
 *         Preferred size is always bounded above by that width/height.
 */
public class StickingWindow extends JKivFrame {

	/**
	 * 1 while the next resize comes from pack(), 0 afterwards, so later resizes count as the
	 * user's.
	 */
	private int packing;
	private boolean moved;
	/**
	 * Bit 1 means getPreferredSize clipped the width, bit 2 the height. It is recomputed on every
	 * call.
	 */
	protected int clipped;

	protected int preferredWidth = GlobalProperties.getTreeWindowGeometry().width;
	protected int preferredHeight = GlobalProperties.getTreeWindowGeometry().height;
	
	public StickingWindow(String title) 
	{
		super(title);
		moved = false;
		clipped = 0; // which dimensions clipped (&1 -> width),(&2 -> height)
		packing = 1;
		preferredWidth = GlobalProperties.getTreeWindowGeometry().width;
		preferredHeight = GlobalProperties.getTreeWindowGeometry().height;
		addComponentListener(new SizeAndLocationAdapter(this));
	}

	public StickingWindow()
	{
		this("");
	}
	
	public void getUsedKivProps(Set<String> s) 
	{
		super.getUsedKivProps(s);
		s.add("geometry.TreeWindow");
	}

	protected boolean wasMoved() 
	{
		return moved;
	}

	public Dimension getPreferredSize() 
	{
		// Adds 5 pixels to each side, then caps at the preferred size. For example, content of
		// 400x900 with preferred 600x700 gives 405x700 and clipped = 2.
		Dimension d = super.getPreferredSize();
		d.width += 5;
		d.height += 5;
		clipped = 0;
		if (d.width > preferredWidth) {
			d.width = preferredWidth;
			clipped |= 1;
		}
		if (d.height > preferredHeight) {
			d.height = preferredHeight;
			clipped |= 2;
		}
		return d;
	}
	
	public void pack() 
	{
		Dimension before = getSize();
		super.pack();
		if (!getSize().equals(before)) {
			packing = 1;
		}
	}

	void handleResizeEvent(ComponentEvent e) 
	{
		// if =0 allows update of preferred width/height
		// if =1 ignores update of preferred width/height (just packed it to
		// size)
		if (packing != 0) {
			packing = 0;
		} else {
			// A user resize becomes the new preferred size only above 160x200, so shrinking a
			// window very small does not stick.
			if (getWidth() > 160 && getHeight() > 200) {
				preferredWidth = getWidth();
				preferredHeight = getHeight();
			}
		}
	}

	void handleMoveEvent(ComponentEvent e) 
	{
		moved = true;
	}

	private static class SizeAndLocationAdapter extends ComponentAdapter 
	{
		private StickingWindow adaptee;

		SizeAndLocationAdapter(StickingWindow adaptee) 
		{
			this.adaptee = adaptee;
		}

		public void componentResized(ComponentEvent e) 
		{
			adaptee.handleResizeEvent(e);
		}

		public void componentMoved(ComponentEvent e) 
		{
			adaptee.handleMoveEvent(e);
		}
	}
}
