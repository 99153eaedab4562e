/*
 * Converts a parenthesized expression by converting its inner expression, then prints that
 * expression with a fixed -1 field and the type set by the superclass.
 */
package jkiv.java;

import com.sun.source.tree.ParenthesizedTree;

public class KIVjParenthesizedExpr extends KIVjExpression {
  private KIVjExpression jexpr;

  public KIVjParenthesizedExpr(ParenthesizedTree t, JavaKIVConverter jkc) {
    super(t, jkc);
    jexpr = jkc.convert2expr(t.getExpression());
  }

  public String toString() {
    return "(mkjParenthesizedExpr " + jexpr + " -1 " + jtype + ")";
  }
}
