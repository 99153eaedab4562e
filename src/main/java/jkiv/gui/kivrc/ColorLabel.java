/*
 * Shows a color property as a small swatch, optionally followed by its name and by a swatch of its
 * default color in parentheses. The label registers as a change listener on the property, and
 * update repaints the swatches whenever the property reports a change. A mouse click hands the
 * property's current color to the given ColorSetter, which lets the predefined-colors panel push
 * it into the chooser; with a null setter the click does nothing here.
 */
package jkiv.gui.kivrc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jkiv.gui.util.JKivLabel;
import jkiv.gui.util.JKivPanel;

public class ColorLabel extends JKivPanel implements KivPropChangeListener {
    private static Dimension defaultDim = new Dimension( 10, 10 );

    private final ColProp cp;
    private final ColorSetter cs;

    private JPanel previewBox, defaultPreviewBox;

    private JLabel previewL, previewR;

    public ColorLabel( ColProp _cp, ColorSetter _cs ) { this( _cp, _cs, true, false ); }
    public ColorLabel( ColProp _cp, ColorSetter _cs, boolean _labeled ) { this( _cp, _cs, _labeled, false ); }
    public ColorLabel( ColProp _cp, ColorSetter _cs, boolean _labeled, boolean showDefault ) {
        cp = _cp;
        cs = _cs;

        previewBox = new JPanel();
        previewBox.setBorder( BorderFactory.createLineBorder( Color.black ) );

        // Setting the maximum, minimum and preferred size to the shared 10x10 dimension keeps the
        // swatch at that size in layouts that honour these hints.
        previewBox.setMaximumSize( defaultDim );
        previewBox.setMinimumSize( defaultDim );
        previewBox.setPreferredSize( defaultDim );
        add( previewBox );

        if( _labeled ) {
            add( Box.createHorizontalStrut( 5 ) );
            JKivLabel jkl = new JKivLabel( cp.name );
            jkl.setFont( "SmallKiv" );
            jkl.setForeground( Color.black );
            add( jkl );
        }

        if( showDefault ) {
            defaultPreviewBox = new JPanel();
            defaultPreviewBox.setBorder( BorderFactory.createLineBorder( Color.black ) );

            defaultPreviewBox.setMaximumSize( defaultDim );
            defaultPreviewBox.setMinimumSize( defaultDim );
            defaultPreviewBox.setPreferredSize( defaultDim );

            add( previewL = new JLabel( "(" ) );
            add( defaultPreviewBox );
            add( previewR = new JLabel( ")" ) );
        }

        // Runs only after the parentheses labels exist, because update touches previewL and
        // previewR whenever the default swatch was created.
        update();

        add( Box.createHorizontalGlue() );

        cp.addChangeListener( this );

        addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                if( cs != null )
                    cs.setSelectedColor( cp.getColor() );
            }
        } );
    }

    private void update() {
        previewBox.setBackground( cp.getColor() );

        if( defaultPreviewBox != null ) {
            defaultPreviewBox.setBackground( cp.getDefaultColor() );

            // The default swatch and its parentheses are hidden while the value equals the
            // default, so both appear only for a changed color.
            boolean notDefault = !cp.isDefault();

            defaultPreviewBox.setVisible( notDefault );
            previewL.setVisible( notDefault );
            previewR.setVisible( notDefault );
        }
    }

    public void kivPropChanged( KivProp kp ) {
        update();
    }
}
