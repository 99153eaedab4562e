/*
 * A StringProp that adds no behavior of its own; both constructors pass straight through.
 */
package jkiv.gui.kivrc;

public class KeyProp extends StringProp {
    public KeyProp( String name, String defaultVal, String comment ) {
        super( name, defaultVal, comment );
    }

    public KeyProp( String name, String defaultVal ) {
        super( name, defaultVal );
    }
}
