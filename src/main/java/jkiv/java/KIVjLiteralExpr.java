/*
 * Converts a Java literal into a KIV literal expression, choosing the literal class by the javac
 * tree kind, and prints it with its type.
 */
package jkiv.java;

import com.sun.source.tree.LiteralTree;

public class KIVjLiteralExpr extends KIVjExpression {

  private KIVjLiteral lit;

  public KIVjLiteralExpr(KIVjLiteral l) {
    super(true);
    lit = l;
    jtype = lit.type;
  }

  public KIVjLiteralExpr(LiteralTree t, JavaKIVConverter jkc) {
    super(t,jkc);
    // Int and long become numeric literals; float, double, char and null share the generic form.
    switch (t.getKind()) {
    case INT_LITERAL:
    case LONG_LITERAL:
      lit = new KIVjNumLiteral(t);
      break;
    case FLOAT_LITERAL:
    case DOUBLE_LITERAL:
    case CHAR_LITERAL:
    case NULL_LITERAL:
      lit = new KIVjAnyLiteral(t);
      break;
    case BOOLEAN_LITERAL:
      lit = new KIVjBoolLiteral(t);
      break;
    case STRING_LITERAL:
      lit = new KIVjStringLiteral(t);
      break;
    }
  }

  public String toString() {
    return "(mkjLiteralExpr " + lit + " " + jtype + ")";
  }

}
