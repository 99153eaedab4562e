/*
 * Walks a Swing component tree depth-first, calling process on each component that processable
 * accepts, with each container handled before its children. A JMenu's items are reached through
 * getMenuComponents, because they are not ordinary children of the menu.
 */
package jkiv.gui.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenu;

public abstract class SwingTraverser
{
    public abstract void process(Component c);

    public abstract boolean processable(Component c);

    public void traverse(Container c)
    {
	if (processable(c))
	    process(c);

	Component[] allComps = c.getComponents();
	for (int i = 0; i < allComps.length; i++)
	    if (allComps[i] instanceof Container)
		traverse((Container) allComps[i]);
	    else
		if (processable(allComps[i]))
		    process(allComps[i]);

	if (c instanceof JMenu) {
		allComps = ((JMenu) c).getMenuComponents();
		for (int i = 0; i < allComps.length; i++)
			if (allComps[i] instanceof Container)
			traverse((Container) allComps[i]);
		else
			if (processable(allComps[i]))
			process(allComps[i]);
	}
    }
}
