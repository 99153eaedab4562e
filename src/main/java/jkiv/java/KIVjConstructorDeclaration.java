/*
 * Converts a javac constructor tree into a KIV term. Each part is handed to the shared converter
 * at construction, and toString prints the parts in a fixed order inside one
 * mkjConstructorDeclaration form.
 */
package jkiv.java;

import com.sun.source.tree.MethodTree;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.tree.JCTree;

//
//  Model of a constructor declaration
//
public class KIVjConstructorDeclaration extends KIVExpression {

    private KIVList<KIVjModifier> mos;
    private KIVList<KIVjType> typeparameters;
    private KIVjType name;

    private KIVList<KIVjParameter> params;
    private KIVList<KIVjType> thrs; // thrown exceptions
    KIVjStatement body;


    //  The constructor's name is the type of the owning class
    public KIVjConstructorDeclaration(MethodTree t, JavaKIVConverter jkc) {
        // The resolved symbol is needed only for its owner, whose type serves as the constructor's
        // name below instead of a name taken from the tree.
        Symbol.MethodSymbol sym = ((JCTree.JCMethodDecl) t).sym;

        this.mos = jkc.modifiers2KIV(t.getModifiers());
        this.typeparameters = jkc.convert2types(t.getTypeParameters());
        this.name = jkc.codetype2type(sym.owner.type);
        this.params = jkc.convert2params(t.getParameters());
        this.thrs = jkc.convert2types(t.getThrows());
        this.body = jkc.convert2stm(t.getBody());
    }
    public String toString() {
        return "(mkjConstructorDeclaration "
                + mos + " " + typeparameters + " " + name
                + " " + params + " " + thrs + " " + body + ")";
    }

}
