package jkiv.java;

import com.sun.source.tree.ForLoopTree;

//
//  for statement model
//
public class KIVjFor extends KIVjStatement {

    private KIVList<KIVjExpression> testjexpr;
    private KIVList<KIVjStatement> updates;
    private KIVjStatement body;
    private KIVList<KIVjStatement> inits;


    // Construct a model of a for statement; a missing condition gives an empty test list
    public KIVjFor(ForLoopTree t, JavaKIVConverter jkc) {
        this.inits = jkc.convert2stms(t.getInitializer());
        KIVjExpression ke = jkc.convert2expr(t.getCondition());
        this.testjexpr = new KIVList<KIVjExpression>();
        if (ke != null) this.testjexpr.attach(ke);
        this.body = jkc.convert2stm(t.getStatement());
        this.updates = jkc.convert2stms(t.getUpdate());
    }
    /**
     * Printed order is inits, test, updates, body, although the body is converted before the
     * updates.
     */
    public String toString() {
        return "(mkjfor " + this.inits + " " + this.testjexpr + " "
                + this.updates + " " + this.body + ")";
    }
}
