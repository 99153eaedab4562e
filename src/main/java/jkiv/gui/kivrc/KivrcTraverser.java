package jkiv.gui.kivrc;

import java.awt.Component;

import jkiv.gui.util.SwingTraverser;
import jkiv.util.KivrcListener;

/**
 * <p>Title: KivrcTraverser</p>
 *
 * <p>Description: This class traverses trees looking for 'KivrcListener's.  When it
 * finds them, it invokes process() on them.</p>
 *
 * @see jkiv.util.KivrcListener
 */
public abstract class KivrcTraverser extends SwingTraverser {
    /**
     * Accepts only KivrcListener components, which is what the cast in subclasses' process depends
     * on.
     */
    public boolean processable( Component c ) {
        return (c instanceof KivrcListener);
    }
}
