/*
 * Text field showing a geometry property in its WIDTHxHEIGHT+X+Y-MAXX-MAXY form. The text is first
 * set from the value's toString and is refreshed through valueAsString on each change.
 */
package jkiv.gui.kivrc;

import jkiv.gui.util.JKivTextField;

public class EditableGeometryLabel extends JKivTextField implements KivPropChangeListener {
    private GeometryProp gp;

    public EditableGeometryLabel( GeometryProp gp ) {
        super( gp.getValue().toString() );
        this.gp = gp;
        gp.addChangeListener( this );
    }

    private void update() {
        setText( gp.valueAsString() );
    }

    public void kivPropChanged( KivProp kp ) {
        update();
    }

}
