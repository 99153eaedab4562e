/*
 * Converts a javac try statement into a mkjtry term holding the converted try block, one KIVjCatch
 * per catch clause, and the finally block.
 */
package jkiv.java;

import com.sun.source.tree.CatchTree;
import com.sun.source.tree.TryTree;

public class KIVjTry extends KIVjStatement
{
    KIVjStatement jstm1;
    KIVList<KIVjStatement> catches;
    KIVjStatement jstm2;

    public KIVjTry(TryTree t, JavaKIVConverter jkc)
    {
        jstm1 = jkc.convert2stm(t.getBlock());
        catches = new KIVList<KIVjStatement>();
        for (CatchTree c : t.getCatches()) catches.attach(new KIVjCatch(c,jkc));
        // getFinallyBlock returns null when the try statement has no finally clause.
        jstm2 = jkc.convert2stm(t.getFinallyBlock());
    }

    public String toString()
    {
        return "(mkjtry "
            +jstm1+" "
            +catches+" "
            +jstm2+")";
    }
}
