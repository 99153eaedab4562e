package jkiv.gui.util;

/** A subclass of JKivPanel which allows to specify the default initial target of the user input.
 *  @see jkiv.gui.util.JKivTabbedPane
 *  @see jkiv.gui.util.JKivPanel
 */
public abstract class JKivTabbedPanel extends JKivPanel
{
	/** Sets the initial target of the user's input.
	 */
	public abstract void setInitialFocus();
}
