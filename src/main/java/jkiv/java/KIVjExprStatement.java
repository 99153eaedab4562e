/*
 * Wraps an expression statement, such as a call or assignment used for its effect, as an
 * mkjExprstatement term holding the converted inner expression.
 */
package jkiv.java;

import com.sun.source.tree.ExpressionStatementTree;

//
//  Model of an expression statement
//
public class KIVjExprStatement extends KIVjStatement {

    private KIVjExpression expr;


    public KIVjExprStatement(ExpressionStatementTree t, JavaKIVConverter jkc) {

        this.expr = jkc.convert2expr(t.getExpression());
    }
    public String toString() {
        return "(mkjExprstatement " + this.expr + ")";
    }
}
