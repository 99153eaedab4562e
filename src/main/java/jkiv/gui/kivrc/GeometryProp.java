/*
 * Holds a window geometry parsed from text of the form WIDTHxHEIGHT+X+Y-MAXX-MAXY, where X or Y
 * may be negative or '*'. The nested Geometry class parses and prints that form. The getters turn
 * it into a screen Rectangle through ExtProperties.getRectangleFromGeometryData. Ordering compares
 * the printed strings, and the table shows an editable text field that is built once.
 */
package jkiv.gui.kivrc;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import jkiv.util.ExtProperties;

public class GeometryProp extends KivProp {


    private static class Geometry {
        public int x, y, w, h, maxX, maxY;
        public Geometry( String stringRep ) {
            // For example, "800x600+-5+*-1280-1024" becomes "800x600+~5+*-1280-1024", giving the
            // tokens 800, 600, ~5, *, 1280 and 1024; any tokens after the sixth are ignored.
            StringTokenizer st = new StringTokenizer( stringRep.replace( "+-", "+~" ) );
            // Each 'x', '+' and '-' is a separator, except a '-' right after '+', which is kept as
            // the sign of x or y. Fewer than six fields throws NoSuchElementException.
            String widthStr  = st.nextToken( "x+-" );
            String heightStr = st.nextToken( "x+-" );
            String xStr      = st.nextToken( "x+-" );
            String yStr      = st.nextToken( "x+-" );
            String maxXStr   = st.nextToken( "x+-" );
            String maxYStr   = st.nextToken( "x+-" );
            // The '~' placeholders turn back into minus signs and '*' becomes -1, so the example
            // yields x = -5 and y = -1; a non-integer field throws NumberFormatException.
            xStr = xStr.replace( '~', '-' );
            yStr = yStr.replace( '~', '-' );
            if( xStr.equals( "*" ) )
                xStr = "-1";
            if( yStr.equals( "*" ) )
                yStr = "-1";
            x = Integer.parseInt( xStr );
            y = Integer.parseInt( yStr );
            w = Integer.parseInt( widthStr );
            h = Integer.parseInt( heightStr );
            maxX = Integer.parseInt( maxXStr );
            maxY = Integer.parseInt( maxYStr );
        }
        public Rectangle getRectangleForScreen() {
            return ExtProperties.getRectangleFromGeometryData( x, y, w, h, maxX, maxY );
        }

        public String toString() {
            String xStr = (x==-1)?"*":String.valueOf(x);
            String yStr = (y==-1)?"*":String.valueOf(y);
            // Reverses the parse, with -1 printed as '*': x = -5 and y = -1 give
            // "800x600+-5+*-1280-1024", which parses back to the same values.
            return ""+w+'x'+h+'+'+xStr+'+'+yStr+'-'+maxX+'-'+maxY;
        }

        public boolean equals( Object o ) {
            if( !(o instanceof Geometry) )
                return false;
            Geometry g = (Geometry)o;
            if( this == g )
                return true;

            // Two geometries are equal only when all six fields match.
            if( x != g.x || y != g.y || w != g.w || h != g.h || maxX != g.maxX || maxY != g.maxY )
                return false;
            else
                return true;
        }
    }

    public GeometryProp( String name, String defaultVal, String comment ) {
        super( name, comment );
        this.defaultVal = new Geometry( defaultVal );
        value = this.defaultVal;
    }

    public GeometryProp( String name, String defaultVal ) {
        this( name, defaultVal, null );
    }

    public int compareTo( KivProp o ) {
        GeometryProp gp = (GeometryProp)o;
        // Compares the printed strings character by character, so "1024x768..." sorts before
        // "800x600..." because '1' precedes '8'.
        return valueAsString().compareTo( gp.valueAsString() );
    }


    /**
     * Returns the full name for this property.
     *
     * @return a <code>String</code> containing the full name for the property.
     */
    public String getFullName() {
        return name;
    }

    public Rectangle getDefaultGeometry() {
        return ((Geometry)defaultVal).getRectangleForScreen();
    }

    public Rectangle getGeometry() {
        return ((Geometry)value).getRectangleForScreen();
    }

    public void setFromString( String stringRep ) {
        // Null restores the default; any other text is parsed into a new Geometry and stored.
        if( stringRep == null )
            resetToDefault();
        else
            setProperty( new Geometry( stringRep ) );
    }

    public String valueAsString() {
        return value.toString();
    }

    private EditableGeometryLabel displayLabel = null;

    public Component getComponentForDisplayInTable() {
        if( displayLabel == null )
            displayLabel = new EditableGeometryLabel( this );
        return displayLabel;
    }
}
