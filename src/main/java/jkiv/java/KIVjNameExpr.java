/*
 * Turns a simple identifier into a KIV name expression using the symbol javac resolved for it,
 * printed as a one-element name with its type.
 */
package jkiv.java;

import com.sun.source.tree.IdentifierTree;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.tree.JCTree;

public class KIVjNameExpr extends KIVjExpression {

  private KIVjIdentifier jid;

  
  public KIVjNameExpr(IdentifierTree t, JavaKIVConverter jkc) {
    super(t, jkc);
    JCTree.JCIdent jcid = (JCTree.JCIdent)t;
    Symbol symbol = jcid.sym;
    jid = new KIVjIdentifier(symbol, true, jkc);
  }
  
  public String toString() {
    return "(mkjnameexpr (mkjname (list " + jid + "))" + jtype + ")";
  }

}
