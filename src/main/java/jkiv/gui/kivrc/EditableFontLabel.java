/*
 * Shows a font property as a single label whose text is the family-style-size string and whose
 * font is the property's own font. A mouse click opens the font chooser through interactiveEdit,
 * and a change reported by the property refreshes both the text and the font.
 */
package jkiv.gui.kivrc;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jkiv.gui.util.JKivLabel;
import jkiv.gui.util.JKivPanel;

public class EditableFontLabel extends JKivPanel implements KivPropChangeListener {
    private FontProp fp;
    private JKivLabel fontLabel;

    public EditableFontLabel( FontProp _fp ) {
        fp = _fp;
        setLayout( new GridLayout( 1, 1 ) );
        fontLabel = new JKivLabel();
        add( fontLabel );
        update();

        fp.addChangeListener( this );

        addMouseListener( new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                fp.interactiveEdit();
            }
        } );
    }

    private void update() {
        fontLabel.setText( fp.valueAsString() );
        fontLabel.setFont( fp.getFont() );
    }

    public void kivPropChanged( KivProp kp ) {
        update();
    }

}
