/*
 * Text field showing an integer property's decimal value; it registers on the property and
 * rewrites the text whenever the property reports a change.
 */
package jkiv.gui.kivrc;

import jkiv.gui.util.JKivTextField;

public class EditableIntLabel extends JKivTextField implements KivPropChangeListener {
    private IntProp ip;

    public EditableIntLabel( IntProp ip ) {
        super( ip.getInt().toString() );
        this.ip = ip;
        ip.addChangeListener( this );
    }

    private void update() {
        setText( ip.getInt().toString() );
    }

    public void kivPropChanged( KivProp kp ) {
        update();
    }

}
