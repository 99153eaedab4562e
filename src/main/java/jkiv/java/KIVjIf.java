/*
 * Models an if statement as an mkjif term of the condition, the then branch and the else branch,
 * all converted through the shared converter.
 */
package jkiv.java;

import com.sun.source.tree.IfTree;

//
//  Conditional
//
public class KIVjIf extends KIVjStatement {

    private KIVjExpression jexpr;
    private KIVjStatement jstm1;
    private KIVjStatement jstm2;

    //  Construct a  simple conditional
    public KIVjIf(IfTree t, JavaKIVConverter jkc) {
        this.jexpr = jkc.convert2expr(t.getCondition());
        this.jstm1 = jkc.convert2stm(t.getThenStatement());
        // getElseStatement gives null when there is no else part, and that null is passed to
        // convert2stm unchanged.
        this.jstm2 = jkc.convert2stm(t.getElseStatement());
    }

    public String toString() {
        return "(mkjif "
                        + this.jexpr + " "
                        + this.jstm1 + " "
                        + this.jstm2
                        + ")";
    }
}
