package jkiv.gui.kivrc;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * One configurable kivrc property: its name, a comment for the editor, the default value and the
 * current value. Subclasses fix the value's type and its string form in the kivrc file.
 */
public abstract class KivProp implements Comparable<KivProp> {

    protected String name;

    protected String comment;

    protected Object defaultVal;

    protected Object value;

    /** Set by the kivrc editor's picker for the properties a picked window uses. */
    private boolean marked = false;

    private List<KivPropChangeListener> listeners = new ArrayList<KivPropChangeListener>();

    public KivProp( String name, String comment ) {
        this.name = name;
        this.comment = comment;
    }

    public abstract int compareTo( KivProp kp );

    /** Parses the kivrc text form; null restores the default. */
    public abstract void setFromString( String stringRep );

    /** The kivrc text form of the current value. */
    public abstract String valueAsString();

    public abstract Component getComponentForDisplayInTable();

    public String getName() {
        return name;
    }

    /** The name shown in the editor's table. */
    public String getDisplayName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public Object getValue() {
        return value;
    }

    public Object getDefaultValue() {
        return defaultVal;
    }

    /** The kivrc text form of the default value. */
    public String defaultValueAsString() {
        Object current = value;
        value = defaultVal;
        try {
            return valueAsString();
        } finally {
            value = current;
        }
    }

    public boolean isDefault() {
        if( value == null )
            return defaultVal == null;
        return value.equals( defaultVal );
    }

    public void resetToDefault() {
        setProperty( defaultVal );
    }

    /** Sets the value and tells the listeners, also when the value stays the same. */
    public void setProperty( Object newValue ) {
        value = newValue;
        for( KivPropChangeListener l : new ArrayList<KivPropChangeListener>( listeners ) )
            l.kivPropChanged( this );
    }

    public void addChangeListener( KivPropChangeListener l ) {
        if( !listeners.contains( l ) )
            listeners.add( l );
    }

    public void removeChangeListener( KivPropChangeListener l ) {
        listeners.remove( l );
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked( boolean marked ) {
        this.marked = marked;
    }

    public String toString() {
        return name + "=" + valueAsString();
    }
}
