/*
 * Converts a javac unary expression into a mkjunaryexpr term by mapping the tree kind to an
 * operator string, then pairing it with the converted operand and the inherited jtype.
 */
package jkiv.java;

import com.sun.source.tree.UnaryTree;

public class KIVjUnaryExpr extends KIVjExpression
{
    private KIVjExpression jexpr;
    private KIVString op;

    public KIVjUnaryExpr(UnaryTree t, JavaKIVConverter jkc)
    {
        super(t,jkc);
        jexpr = jkc.convert2expr(t.getExpression());
        String s = null;
        switch (t.getKind())
        {
            case POSTFIX_INCREMENT: s="++"; break;
            case POSTFIX_DECREMENT: s="--"; break;
            // Prefix forms get tripled signs so they stay distinct from postfix ones: ++x gives
            // "+++" while x++ gives "++".
            case PREFIX_INCREMENT: s="+++"; break;
            case PREFIX_DECREMENT: s="---"; break;
            case UNARY_PLUS: s="+"; break;
            case UNARY_MINUS: s="-"; break;
            case BITWISE_COMPLEMENT: s="~"; break;
            case LOGICAL_COMPLEMENT: s="!"; break;
            /* Unknown kind: report it, use "<other>" as operator and
               a null literal if there is no converted expression. */
            default:
              jkc.out.println("KIVjUnaryExpr: unexpected kind "+t.getKind()
                +" with expression class "+t.getExpression().getClass()
                +" in expression "+t
                +". Returning <other>.");
              s = "<other>";
              // Putting the null literal here keeps an operand term in the output when conversion
              // gave none.
              if (jexpr==null) jexpr=JavaKIVConverter.KIVjNull();
        }
        // s is assigned on every path, the default branch included.
        op = new KIVString(s);
    }

    public String toString()
    {
        return "(mkjunaryexpr (mkjunaryop "+op+") "+jexpr+" "+jtype+")";
    }
}
