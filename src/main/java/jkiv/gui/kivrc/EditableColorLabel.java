/*
 * A ColorLabel with no ColorSetter whose mouse click opens the property's color chooser through
 * interactiveEdit. The one-argument constructor shows the name but not the default swatch.
 */
package jkiv.gui.kivrc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class EditableColorLabel extends ColorLabel {
    private final ColProp cp;

    public EditableColorLabel( ColProp cp ) { this( cp, true, false ); }
    public EditableColorLabel( ColProp _cp, boolean labeled, boolean showDefault ) {
        super( _cp, null, labeled, showDefault );
        cp = _cp;
        addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                cp.interactiveEdit();
            }
        } );
    }
}
