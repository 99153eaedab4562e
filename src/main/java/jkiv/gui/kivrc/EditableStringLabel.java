/*
 * Text field showing any property's value string; it keeps no reference and rereads the text from
 * the property passed with each change.
 */
package jkiv.gui.kivrc;

import jkiv.gui.util.JKivTextField;

public class EditableStringLabel extends JKivTextField implements KivPropChangeListener {
    public EditableStringLabel( KivProp kp ) {
        super( kp.valueAsString() );
        kp.addChangeListener( this );
    }

    private void update( KivProp kp ) {
        setText( kp.valueAsString() );
    }

    public void kivPropChanged( KivProp kp ) {
        update( kp );
    }

}
