/*
 * Shows a boolean property as a checkbox titled with its name; when the property reports a change,
 * update resets the text and the checked state from it.
 */
package jkiv.gui.kivrc;

import jkiv.gui.util.JKivCheckBox;

public class EditableBoolLabel extends JKivCheckBox implements KivPropChangeListener {
    private BoolProp bp;

    public EditableBoolLabel( BoolProp bp ) {
        super( bp.getName(), bp.getBool().booleanValue() );
        this.bp = bp;
        bp.addChangeListener( this );
    }

    private void update() {
        setText( bp.getName() );
        setSelected(bp.getBool());
    }

    public void kivPropChanged( KivProp kp ) {
        update();
    }
}
