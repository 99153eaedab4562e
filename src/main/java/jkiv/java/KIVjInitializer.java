/*
 * Models an initializer block as its converted statements. They are printed under
 * mkjStaticInitializer when the block is static and under mkjInstanceInitializer otherwise.
 */
package jkiv.java;

import com.sun.source.tree.BlockTree;

//
//  An initializer block--static or not
//
public class KIVjInitializer extends KIVExpression{

    private KIVList<KIVjStatement> jstms;
    private boolean is_static;

    //  Model a block of Java code
    public KIVjInitializer(BlockTree t, JavaKIVConverter jkc) {
        this.jstms = jkc.convert2stms(t.getStatements());
        // Only this flag decides which of the two wrappers toString emits; the statements are
        // printed the same way in both.
        this.is_static = t.isStatic();
    }
    public String toString() {
        if (this.is_static)
            return "(mkjStaticInitializer "
            + "(mkjblock " + this.jstms + "))";
        else
            return "(mkjInstanceInitializer "
            + "(mkjblock " + this.jstms + "))";
    }
}
