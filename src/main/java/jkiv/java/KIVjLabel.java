/*
 * Models a labeled statement as an mkjlabel term pairing the label text with the converted
 * statement.
 */
package jkiv.java;

import com.sun.source.tree.LabeledStatementTree;

//
//  model of a labeled statement
//
public class KIVjLabel extends KIVjStatement {

    private KIVString label;
    private KIVjStatement jstm;


    public KIVjLabel(LabeledStatementTree t, JavaKIVConverter jkc) {
        // Unlike continue, a labeled statement always has a label, so there is no empty-label case
        // here.
        this.label = new KIVString(t.getLabel().toString());
        this.jstm = jkc.convert2stm(t.getStatement());
    }
    public String toString() {
        return "(mkjlabel "
                + this.label + " "
                + this.jstm + ")";
    }
}
