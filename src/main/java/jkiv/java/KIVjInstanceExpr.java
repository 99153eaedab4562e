/*
 * Models an instanceof test as an mkjInstanceExpr term of the tested expression, the type tested
 * against, and the result type of the whole test.
 */
package jkiv.java;

import com.sun.source.tree.InstanceOfTree;

//
//  model of an expression with an instanceof
//
public class KIVjInstanceExpr extends KIVjExpression {

    private KIVjExpression jexpr;
    private KIVjType insttype;


    public KIVjInstanceExpr(InstanceOfTree t, JavaKIVConverter jkc) {
        // The superclass call records the result type of the test itself, which is printed last.
        super(t, jkc);
        this.jexpr = jkc.convert2expr(t.getExpression());
        this.insttype = jkc.convert2type(t.getType());
    }

    public String toString() {
        return "(mkjInstanceExpr "
                + this.jexpr + " "
                + this.insttype + " "
                + this.jtype + ")";
    }
}
