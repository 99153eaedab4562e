/*
 * Converts a javac while loop into a mkjwhile term holding its converted condition and its body
 * statement, in that order.
 */
package jkiv.java;

import com.sun.source.tree.WhileLoopTree;

public class KIVjWhile extends KIVjStatement
{
    private KIVjExpression jexpr;
    private KIVjStatement jstm;

    public KIVjWhile(WhileLoopTree t,JavaKIVConverter jkc)
    {
        jexpr = jkc.convert2expr(t.getCondition());
        jstm = jkc.convert2stm(t.getStatement());
    }

    public String toString()
    {
        return "(mkjwhile "+jexpr+" "+jstm+")";
    }
}
