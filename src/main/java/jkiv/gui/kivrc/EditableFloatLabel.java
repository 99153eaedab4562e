/*
 * Text field showing a float property's value string; it registers on the property and rewrites
 * its text whenever the property reports a change.
 */
package jkiv.gui.kivrc;

import jkiv.gui.util.JKivTextField;

public class EditableFloatLabel extends JKivTextField implements KivPropChangeListener {
    private FloatProp fp;

    public EditableFloatLabel( FloatProp fp ) {
        super( fp.valueAsString() );
        this.fp = fp;
        fp.addChangeListener( this );
    }

    private void update() {
        setText( fp.valueAsString() );
    }

    public void kivPropChanged( KivProp kp ) {
        update();
    }

}
