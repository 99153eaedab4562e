/*
 * Calls kivrcChanged on each component the traversal processes, casting it to KivrcListener.
 */
package jkiv.gui.kivrc;

import java.awt.Component;

import jkiv.util.KivrcListener;

public class KivrcChangedTraverser extends KivrcTraverser {
    public void process( Component c ) {
        ((KivrcListener)c).kivrcChanged();
    }
}
