/*
 * Holds a color setting, stored as a Color, written out as six hex digits and edited through a
 * modal color chooser. Defaults given as text are resolved with getColorFromAliasedHexString,
 * while later text input in setFromString goes through ExtProperties.getColorFromHexString
 * instead. One chooser is shared by all instances and carries an extra panel of predefined colors.
 * actionPerformed is the dialog's OK handler and sets the flag that interactiveEdit checks after
 * the dialog closes.
 */
package jkiv.gui.kivrc;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

import jkiv.GlobalProperties;
import jkiv.util.ExtProperties;

public class ColProp extends KivProp implements ActionListener, InteractiveEdit {

// START Abstract methods

    public int compareTo( KivProp cp ) {
        Color c1 = getColor();
        Color c2 = ((ColProp)cp).getColor();
        // Orders by the sum of red, green and blue, ignoring alpha: red (255,0,0) against navy
        // (0,0,128) gives 255 - 128 = 127, so red sorts after navy.
        return (c1.getRed()+c1.getGreen()+c1.getBlue())
                    - (c2.getRed()+c2.getGreen()+c2.getBlue());
    }

// END Abstract methods

    public ColProp( String name, Color defaultVal ) {
        this( name, defaultVal, null );
    }
    public ColProp( String name, String hexRep ) {
        this( name, hexRep, null );
    }
    public ColProp( String name, String hexRep, String comment ) {
        super( name, comment );
        defaultVal = GlobalProperties.getProperties().getColorFromAliasedHexString( hexRep );
        value = defaultVal;
    }

    public ColProp( String name, Color defaultVal, String comment ) {
        super( name, comment );
        this.defaultVal = defaultVal;
        value = this.defaultVal;
    }

    public Color getDefaultColor() {
        return (Color)defaultVal;
    }

    public Color getColor() {
        return (Color)value;
    }

    private String pad(String s) {
        if(s.length() == 1)
            return '0' + s;
        else
            return s;
    }

    public void setFromString( String stringRep ) {
        if( stringRep == null )
            resetToDefault();
        else
            setProperty( ExtProperties.getColorFromHexString( stringRep ) );
    }

    public String valueAsString() {
        // Each channel becomes two lowercase hex digits with no prefix, so (10,255,0) gives "0a" +
        // "ff" + "00" = "0aff00".
        return pad( Integer.toHexString( getColor().getRed() ) ) +
               pad( Integer.toHexString( getColor().getGreen() ) ) +
               pad( Integer.toHexString( getColor().getBlue() ) );
    }

    public void setColor( Color c ) {
        setProperty( c );
    }

    public void actionPerformed( ActionEvent e ) {
        acc = true;
    }

    private boolean acc = false;
    private static JColorChooser jcc = null;

    /**
     * Created on first use and then shared by every ColProp, so the predefined-colors panel is
     * built only once.
     */
    private static JColorChooser theChooser() {
        if( jcc == null ) {
            jcc = new JColorChooser();
            jcc.addChooserPanel( new DefaultColorSelector() );
        }
        return jcc;
    }

    public void interactiveEdit() {
        JColorChooser jcc = theChooser();
        jcc.setColor( getColor() );

        acc = false;

        // The dialog is modal, so setVisible blocks until it closes. This object is its OK
        // listener and no cancel listener is given, so acc is true only after OK.
        JDialog jd = JColorChooser.createDialog( null, "Modify color '" + name + "'", true, jcc, this, null );
        jd.setVisible( true );

        if( acc )
            setColor( jcc.getSelectionModel().getSelectedColor() );
    }

    public String getDisplayName() {
        if( name.startsWith( "color." ) )
            return name.substring( 6 );
        else
            return name;
    }

    private EditableColorLabel displayLabel = null;

    public Component getComponentForDisplayInTable() {
        if( displayLabel == null )
            displayLabel = new EditableColorLabel( this, false, true );
        return displayLabel;
    }
}
