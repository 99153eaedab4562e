/*
 * Converts float, double, char and null literal trees into an mkjanyliteral term that carries the
 * value's text and its KIV type.
 */
package jkiv.java;

import com.sun.source.tree.LiteralTree;

public class KIVjAnyLiteral extends KIVjLiteral
{
    private KIVString value;

    public KIVjAnyLiteral(LiteralTree t)
    {
        // Other literal kinds match no case and assign nothing here.
        switch (t.getKind()) {
            case FLOAT_LITERAL:
                value = new KIVString(((Float)t.getValue()).toString());
                type = new KIVjType("float"); break;
            case DOUBLE_LITERAL:
                value = new KIVString(((Double)t.getValue()).toString());
                type = new KIVjType("double"); break;
            case CHAR_LITERAL:
                Character c = (Character)t.getValue();
                String s = c.toString();
                // A char literal x is sent as 'x', with the quotes added here.
                value = new KIVString("'" + s + "'");
                type = new KIVjType("char"); break;
            case NULL_LITERAL:
                value = new KIVString("null");
                // The null literal is typed with KIVjVoidType.
                type = new KIVjVoidType(); break;
        }
    }

    /**
     * Builds the same term as a null literal.
     */
    public KIVjAnyLiteral()
    {
        value = new KIVString("null");
        type = new KIVjVoidType();
    }

    public String toString()
    {
         return "(mkjanyliteral " + value + " " + type + ")";
    }
}
