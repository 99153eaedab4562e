/*
 * Models a continue statement as an mkjcontinue term carrying its label.
 */
package jkiv.java;

import com.sun.source.tree.ContinueTree;

import javax.lang.model.element.Name;

//
//  model of a continue statement
//
public class KIVjContinue extends KIVjStatement {

    private KIVString label;

    public KIVjContinue(ContinueTree t, JavaKIVConverter jkc) {
        Name ln;

        ln = t.getLabel();
        // An unlabeled continue gets an empty KIVString, so the printed term always has exactly
        // one label argument.
        if (ln != null) {
            this.label = new KIVString(ln.toString());
        } else {
            this.label = new KIVString("");
        }
    }
    public String toString() {
        return "(mkjcontinue " + this.label + ")";
    }
}
