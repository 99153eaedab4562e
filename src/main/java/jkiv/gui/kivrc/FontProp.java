/*
 * Holds a font setting, turned into a Font from text through GlobalProperties and written back as
 * family-style-size. interactiveEdit opens a FontChooser on the current font and stores its result
 * only when getNewFont is non-null. The table component is an EditableFontLabel built once and
 * reused.
 */
package jkiv.gui.kivrc;

import java.awt.Component;
import java.awt.Font;

import jkiv.GlobalProperties;

public class FontProp extends KivProp implements InteractiveEdit {

    public FontProp( String name, String fontRep, String comment ) {
        super( name, comment );
        defaultVal = GlobalProperties.getProperties().getFontFromString( fontRep );
        value = defaultVal;
    }

    public FontProp( String name, String fontRep ) {
        this( name, fontRep, null );
    }

    public FontProp( String name, Font defaultVal, String comment ) {
        super( name, comment );
        this.defaultVal = defaultVal;
        value = this.defaultVal;
    }

    public FontProp( String name, Font defaultVal ) {
        this( name, defaultVal, null );
    }

    public Font getDefaultFont() {
        return (Font)defaultVal;
    }

    public Font getFont() {
        return (Font)value;
    }

    public int compareTo( KivProp o ) {
        // Compares the other property's toString against this property's Font toString, with the
        // argument on the left.
        return o.toString().compareTo( value.toString() );
    }

    public static String getStyleFromFont( Font f ) {
        String style;
        // Style bits map to names: PLAIN 0, BOLD 1, ITALIC 2, and BOLD|ITALIC 3 gives
        // "bold-italic". Any other value is reported on standard error and treated as plain.
        switch( f.getStyle() ) {
            case Font.PLAIN:  style = "plain";       break;
            case Font.BOLD:  style = "bold";        break;
            case Font.ITALIC:  style = "italic";      break;
            case Font.BOLD | Font.ITALIC:  style = "bold-italic"; break;
            default:
                style = "plain";
                System.err.println( "Unexpected font style: " + f.getStyle() );
        }
        return style;
    }

    public void setFromString( String stringRep ) {
        if( stringRep == null )
            resetToDefault();
        else
            setProperty( GlobalProperties.getProperties().getFontFromString( stringRep ) );
    }

    public String valueAsString() {
        Font f = getFont();
        String style = getStyleFromFont( f );
        // For example, a bold 12-point Dialog font gives "Dialog-bold-12".
        return f.getFamily() + '-' + style + '-' + f.getSize();
    }

    public void interactiveEdit() {
        // Create new dialog to let the user change the font
        FontChooser fontChooser =
            new FontChooser(null, getName(), getFont());
        fontChooser.setVisible( true );

        if( fontChooser.getNewFont() != null )
            setProperty( fontChooser.getNewFont() );
    }

    public String getDisplayName() {
        // Drops the five-character "font." prefix, so "font.editor" displays as "editor"; other
        // names stay unchanged.
        if( name.startsWith( "font." ) )
            return name.substring( 5 );
        else
            return name;
    }

    private EditableFontLabel displayLabel = null;

    public Component getComponentForDisplayInTable() {
        if( displayLabel == null )
            displayLabel = new EditableFontLabel( this );
        return displayLabel;
    }

}
