/*
 * Turns a click whose count is exactly two into a call to the subclass's mouseDoubleClicked; all
 * other clicks are ignored.
 */
package jkiv.gui.util.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles mouse double click events.
 */
public abstract class MouseDoubleClickAdapter extends MouseAdapter
{
    public void mouseClicked(MouseEvent e)
    {
        // A triple click fires the callback once, on its second click, because counts of three and
        // more fail this test.
        if( e.getClickCount() == 2 )
            mouseDoubleClicked();
    }

    public abstract void mouseDoubleClicked();
}
