/*
 * Converts a javac cast expression into a mkjtypecast term made of the target type, the converted
 * operand and the expression's own type.
 */
package jkiv.java;

import com.sun.source.tree.TypeCastTree;

public class KIVjTypeCast extends KIVjExpression
{
    private KIVjType jcasttype;
    private KIVjExpression jexpr;

    public KIVjTypeCast(TypeCastTree t, JavaKIVConverter jkc)
    {
        super(t,jkc);
        jcasttype = jkc.convert2type(t.getType());
        jexpr = jkc.convert2expr(t.getExpression());
    }

    public String toString()
    {
        // jtype is not declared here but inherited from KIVjExpression.
        return "(mkjtypecast "
            +jcasttype+" "
            +jexpr+" "
            +jtype+")";
    }
}
