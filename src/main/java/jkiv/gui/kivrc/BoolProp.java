/*
 * Holds a boolean setting with a default, parsed from text and shown in the settings table as a
 * checkbox. Text input goes through setFromString, where null restores the default and any other
 * string is read by fromString. The table component is built on first request and then reused.
 */
package jkiv.gui.kivrc;

import java.awt.Component;

public class BoolProp extends KivProp {


    public int compareTo( KivProp bp ) {
        Boolean b1 = getBool();
        Boolean b2 = ((BoolProp)bp).getBool();

        // Orders true before false: (true, false) gives -1, equal values give 0, and (false, true)
        // gives 1.
        if( b1 && !b2 )
            return -1;
        else if( b1.booleanValue() == b2.booleanValue() )
            return 0;
        else
            return 1;
    }

    private static Boolean fromString( String stringRep ) {
        if( stringRep == null )
            return Boolean.FALSE;
        // Only "true" in any letter case or exactly "1" counts as true, so "TRUE" gives true while
        // "yes" or " 1" gives false.
        if( stringRep.equalsIgnoreCase( "True" ) ||
            stringRep.equals( "1" )                 )
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }


    public BoolProp( String name, boolean defaultVal ) {
        this( name, defaultVal, null );
    }
    public BoolProp( String name, boolean defaultVal, String comment ) {
        super( name, comment );
        this.defaultVal = Boolean.valueOf( defaultVal );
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

    public Boolean getDefaultBool() {
        return (Boolean)defaultVal;
    }

    public Boolean getBool() {
        return (Boolean)value;
    }

    public void setFromString( String stringRep ) {
        if( stringRep == null )
            resetToDefault();
        else
            setProperty( fromString( stringRep ) );
    }

    public String valueAsString() {
        return getBool().toString();
    }

    public void setString( String s ) {
        setFromString( s );
    }

    private Component displayLabel = null;

    public Component getComponentForDisplayInTable() {
        if( displayLabel == null )
            displayLabel = new EditableBoolLabel( this );
        return displayLabel;
    }
}
