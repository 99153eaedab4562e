/*
 * Models an enhanced for loop as an mkjEnhancedForLoop term of the loop variable, the iterated
 * expression and the body.
 */
package jkiv.java;

import com.sun.source.tree.EnhancedForLoopTree;

//
//  Enhanced for statement
//
public class KIVjEnhancedForLoop extends KIVjStatement {

    private KIVjLocVarDecl locdecl;
    private KIVjExpression jexpr;
    private KIVjStatement jstm;

    public KIVjEnhancedForLoop(EnhancedForLoopTree t, JavaKIVConverter jkc) {
        // The loop variable is a VariableTree, so it goes through the converter's local
        // declaration path rather than the expression path.
        this.locdecl = jkc.variable2locvardecl(t.getVariable());
        this.jexpr = jkc.convert2expr(t.getExpression());
        this.jstm = jkc.convert2stm(t.getStatement());
    }
    public String toString() {
        return "(mkjEnhancedForLoop "
                + this.locdecl + " "
                + this.jexpr + " "
                + this.jstm + ")";
    }
}
