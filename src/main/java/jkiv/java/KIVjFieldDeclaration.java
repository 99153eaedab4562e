/*
 * Models a field declaration as an mkjFieldDeclaration term of modifiers, type, name and
 * initializer, each converted from the variable tree at construction.
 */
package jkiv.java;

import com.sun.source.tree.AnnotationTree;
import com.sun.source.tree.ModifiersTree;
import com.sun.source.tree.VariableTree;

import java.util.List;

//
//  Model of the declaration of a field other than a method
//
public class KIVjFieldDeclaration extends KIVExpression {
    private KIVString name;
    private KIVList<KIVjModifier> mos;
    private KIVjType ty;
    private KIVjVarInitializer init;

    /**
     * The printed order is modifiers, type, name, initializer, which differs from the order in
     * which the constructor fills the fields.
     */
    public String toString() {

        return "(mkjFieldDeclaration " + this.mos + " "
                + this.ty + " "
                + this.name + " "
                + this.init + ")";
    }
    public KIVjFieldDeclaration(VariableTree t, JavaKIVConverter jkc) {
        ModifiersTree mt = t.getModifiers();
        List<? extends AnnotationTree> annotations = mt.getAnnotations();

        this.mos = jkc.modifiers2KIV(mt);
        this.name = new KIVString(t.getName().toString());
        this.ty = jkc.convert2type(t.getType());
        this.init = jkc.convert2VarInitializer(t.getInitializer());
    }

}
