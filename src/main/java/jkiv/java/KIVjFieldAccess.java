/*
 * Models a member select such as a.f as an mkjFieldAccess term of the converted qualifier, an
 * identifier for the resolved symbol, and the result type.
 */
package jkiv.java;

import com.sun.source.tree.MemberSelectTree;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.tree.JCTree;

//
//  model of a field access
//
public class KIVjFieldAccess extends KIVjExpression {

    private KIVjExpression jexpr;
    private KIVjIdentifier jid;
    private KIVString name;
    private KIVString classname;

    public KIVjFieldAccess(MemberSelectTree t, JavaKIVConverter jkc) {
        super(t, jkc);
        this.jexpr = jkc.convert2expr(t.getExpression());
        JCTree.JCFieldAccess fa = (JCTree.JCFieldAccess) t;

        Symbol sym = fa.sym;
        // The identifier is built from the symbol javac attached to the tree, not from the member
        // name text, and false is passed as its single flag.
        this.jid = new KIVjIdentifier(sym, false, jkc);
    }
    public String toString() {
            return "(mkjFieldAccess "
                    + this.jexpr + " "
                    + jid + " "
                    + this.jtype + ")";
    }
}
