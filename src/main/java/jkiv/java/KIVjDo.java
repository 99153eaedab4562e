/*
 * Models a do-while loop as an mkjDo term. The body and then the condition go through the shared
 * converter, and they are printed in that same order.
 */
package jkiv.java;

import com.sun.source.tree.DoWhileLoopTree;

//
//  Do statement
//
public class KIVjDo extends KIVjStatement {

    private KIVjStatement jstm;
    private KIVjExpression jexpr;

    // Construct a do statement
    public KIVjDo(DoWhileLoopTree t, JavaKIVConverter jkc) {
        this.jstm = jkc.convert2stm(t.getStatement());
        this.jexpr = jkc.convert2expr(t.getCondition());
    }
    public String toString() {
        return "(mkjDo " + this.jstm + " " + this.jexpr + ")";
    }
}
