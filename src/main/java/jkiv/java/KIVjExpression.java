/*
 * Base for expression models; the tree constructor records the expression's result type, while the
 * Boolean constructor leaves it null.
 */
package jkiv.java;

import com.sun.source.tree.ExpressionTree;

//
//  Model of a syntactic expression
//


public abstract class KIVjExpression extends KIVExpression {

    protected KIVjType jtype;

    public KIVjExpression(Boolean b) {
    }
    public KIVjExpression(ExpressionTree t, JavaKIVConverter jkc) {
        this.jtype = jkc.extractResultType(t);
    }
}
