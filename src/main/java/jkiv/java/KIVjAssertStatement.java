/*
 * Converts an assert statement into a KIV term and picks the simple form when the assert has no
 * detail message.
 */
package jkiv.java;

import com.sun.source.tree.AssertTree;

public class KIVjAssertStatement extends KIVjStatement
{
    private KIVjExpression expr1;
    private KIVjExpression expr2;

    public KIVjAssertStatement(final AssertTree t, JavaKIVConverter jkc)
    {
	expr1 = jkc.convert2expr(t.getCondition());
        expr2 = jkc.convert2expr(t.getDetail());
    }
     
    public String toString()
    {
	// assert x > 0 prints mkjSimpleAssertStatement, while assert x > 0 : msg prints
	// mkjassertstatement with both expressions.
	if (expr2 == null) {
	    return "(mkjSimpleAssertStatement " + expr1 + ")";
	}
	return "(mkjassertstatement " + expr1 + " " + expr2 + ")";
    }
}
