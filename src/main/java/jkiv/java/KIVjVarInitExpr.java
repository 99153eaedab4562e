/*
 * Wraps an expression used as a variable initializer as (mkjvarinitexpr expr).
 */
package jkiv.java;

public class KIVjVarInitExpr extends KIVjVarInitializer
{
    private KIVjExpression expr;

    public KIVjVarInitExpr(KIVjExpression e){expr=e;}

    public String toString()
    {
        return "(mkjvarinitexpr "+expr+")";
    }
}
