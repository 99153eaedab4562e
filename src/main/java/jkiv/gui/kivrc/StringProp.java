/*
 * Holds a kivrc property whose value is plain text, stored in KivProp's Object fields and written
 * to the kivrc file unchanged.
 */
package jkiv.gui.kivrc;

import java.awt.Component;

public class StringProp extends KivProp {

    public int compareTo( KivProp sp ) {
        // Orders by current text; the argument must be a StringProp.
        return getString().compareTo( ((StringProp)sp).getString() );
    }

    public StringProp( String name, String defaultVal ) {
        this( name, defaultVal, null );
    }

    public StringProp( String name, String defaultVal, String comment ) {
        super( name, comment );
        this.defaultVal = defaultVal;
        // Starts at the default, so isDefault holds until a value is set.
        value = this.defaultVal;
    }

    public String getDefaultString() {
        return (String)defaultVal;
    }

    public String getString() {
        return (String)value;
    }

    /** Null restores the default; any other text is taken as it is. */
    public void setFromString( String stringRep ) {
        if( stringRep == null )
            resetToDefault();
        else
            setProperty( stringRep );
    }

    public String valueAsString() {
        return getString();
    }

    public void setString( String s ) {
        // Via setFromString, so null restores the default.
        setFromString( s );
    }

    private Component displayLabel = null;

    public Component getComponentForDisplayInTable() {
        // Created on first use and then reused.
        if( displayLabel == null )
            displayLabel = new EditableStringLabel( this );
        return displayLabel;
    }
}
