/*
 * Adds a chooser tab that lists color properties as clickable swatches; a click sets the chooser's
 * selected color through setSelectedColor. The swatch list is static, and it is cleared and
 * refilled from GlobalProperties each time a selector is constructed.
 */
package jkiv.gui.kivrc;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;

import jkiv.GlobalProperties;

public class DefaultColorSelector extends AbstractColorChooserPanel implements ColorSetter {
    private static ArrayList<ColProp> defaultColors = new ArrayList<ColProp>( 32 );

    public DefaultColorSelector() {
        defaultColors.clear();
        List<?> kivProps = GlobalProperties.getKivProperties();
        for( Iterator<?> it = kivProps.iterator(); it.hasNext(); ) {
            KivProp kp = (KivProp) it.next();
            if( kp instanceof ColProp ) {
                ColProp cp = (ColProp)kp;
                String colorName = cp.getName();
                // Properties whose names start with "color." are skipped, so only the remaining
                // color properties appear as swatches.
                if( colorName.startsWith( "color." ) )
                    continue;
                defaultColors.add( cp );
            }
        }
        // Sorted with ColProp.compareTo, so colors with a lower red + green + blue sum come first.
        Collections.sort( defaultColors );

        // cols holds the row count of a three-column grid, rounded up: 7 colors give (7 + 2) / 3 =
        // 3 rows.
        int cols = (defaultColors.size() + 2)/3;
        setLayout( new GridLayout( cols, 3 ) );

        for( Iterator<ColProp> it = defaultColors.iterator(); it.hasNext();) {
            ColProp p = it.next();
            add( new ColorLabel( p, this ) );
        }
    }

    public String getDisplayName() {
        return "KIV default colors";
    }
    public Icon getSmallDisplayIcon() { return null; }
    public Icon getLargeDisplayIcon() { return null; }
    public void updateChooser() { }
    public void buildChooser() { }

    public void setSelectedColor( Color c ) {
        ColorSelectionModel csm = getColorSelectionModel();
        csm.setSelectedColor( c );
    }
}
