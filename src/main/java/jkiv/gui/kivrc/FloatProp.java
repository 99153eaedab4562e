/*
 * Holds a float setting with a default, parsed from text and shown in the settings table as a text
 * field that is created once and reused.
 */
package jkiv.gui.kivrc;

import java.awt.Component;

public class FloatProp extends KivProp {


// START Abstract methods

    public int compareTo( KivProp fp ) {
        Float s1 = getFloat();
        Float s2 = ((FloatProp)fp).getFloat();

        // Float.compareTo orders numerically, with -0.0 before 0.0 and NaN after every other
        // value.
        return s1.compareTo( s2 );
    }

// END Abstract methods


    public FloatProp( String name, float defaultVal ) {
        this( name, defaultVal, null );
    }
    public FloatProp( String name, float defaultVal, String comment ) {
        super( name, comment );
        this.defaultVal = new Float( defaultVal );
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

    public Float getDefaultFloat() {
        return (Float)defaultVal;
    }

    public Float getFloat() {
        return (Float)value;
    }

    public void setFromString( String stringRep ) {
        // Null restores the default; other text is parsed by new Float, so "1.5" gives 1.5 and
        // "abc" throws NumberFormatException.
        if( stringRep == null )
            resetToDefault();
        else
            setProperty( new Float( stringRep ) );
    }

    public String valueAsString() {
        // Float.toString always shows a fraction, so a value of 2 is written as "2.0".
        return getFloat().toString();
    }

    public void setString( String s ) {
        setFromString( s );
    }

    private Component displayLabel = null;

    public Component getComponentForDisplayInTable() {
        if( displayLabel == null )
            displayLabel = new EditableFloatLabel( this );
        return displayLabel;
    }
}
