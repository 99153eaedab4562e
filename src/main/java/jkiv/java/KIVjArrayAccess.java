/*
 * Converts an array access such as a[i] into mkjarrayaccess over the array expression, the index
 * expression and the inherited jtype.
 */
package jkiv.java;

import com.sun.source.tree.ArrayAccessTree;

public class KIVjArrayAccess extends KIVjExpression
{
    private KIVjExpression jexpr1;
    private KIVjExpression jexpr2;

    public KIVjArrayAccess(ArrayAccessTree t, JavaKIVConverter jkc)
    {
	super(t, jkc);
        jexpr1 = jkc.convert2expr(t.getExpression());
        jexpr2 = jkc.convert2expr(t.getIndex());
    }

    public String toString()
    {
	return "(mkjarrayaccess " + jexpr1 + " " + jexpr2 + " " + jtype + ")";
    }

}
