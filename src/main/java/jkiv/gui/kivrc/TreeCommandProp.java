package jkiv.gui.kivrc;

/**
 * What a mouse click in the tree window does: one of the command phrases "noop", "mark node",
 * "main sequent", "extra sequent", "node popup", "prune tree" and "(un)collapse".
 */
public class TreeCommandProp extends StringProp {
    public TreeCommandProp( String name, String defaultVal, String comment ) {
        super( name, defaultVal, comment );
    }

    public TreeCommandProp( String name, String defaultVal ) {
        super( name, defaultVal );
    }
}
