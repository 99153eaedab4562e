/*
 * Holds an integer setting with a default, parsed from decimal text and shown in the settings
 * table as a text field that is created once and reused.
 */
package jkiv.gui.kivrc;

import java.awt.Component;

public class IntProp extends KivProp {


// START Abstract methods

    public int compareTo( KivProp ip ) {
        Integer s1 = getInt();
        Integer s2 = ((IntProp)ip).getInt();

        // Integer.compareTo orders numerically, so 9 sorts before 10.
        return s1.compareTo( s2 );
    }

// END Abstract methods


    public IntProp( String name, int defaultVal ) {
        this( name, defaultVal, null );
    }
    public IntProp( String name, int defaultVal, String comment ) {
        super( name, comment );
        this.defaultVal = new Integer( defaultVal );
        value = this.defaultVal;
    }

    /**
     * Returns the full name for this property.
     *
     * @return a <code>String</code> containing the full name for the property.
     */
    public String getFullName() {
        return name;
    }

    public Integer getDefaultInt() {
        return (Integer)defaultVal;
    }

    public Integer getInt() {
        return (Integer)value;
    }

    public void setFromString( String stringRep ) {
        // Null restores the default. Other text goes to new Integer, which accepts only an
        // optional sign and decimal digits, so "-3" works while "0x10" or " 5" throws
        // NumberFormatException.
        if( stringRep == null )
            resetToDefault();
        else
            setProperty( new Integer( stringRep ) );
    }

    public String valueAsString() {
        return getInt().toString();
    }

    public void setString( String s ) {
        setFromString( s );
    }

    private Component displayLabel = null;

    public Component getComponentForDisplayInTable() {
        if( displayLabel == null )
            displayLabel = new EditableIntLabel( this );
        return displayLabel;
    }
}
