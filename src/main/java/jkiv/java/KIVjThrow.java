/*
 * Converts a throw statement into an mkjthrow term holding the converted thrown expression.
 */
package jkiv.java;

import com.sun.source.tree.ThrowTree;

public class KIVjThrow extends KIVjStatement {
  private KIVjExpression jexpr;

  public KIVjThrow(ThrowTree t, JavaKIVConverter jkc) {
    jexpr = jkc.convert2expr(t.getExpression());
  }

  @Override public String toString() {
    return "(mkjthrow " + jexpr + ")";
  }
}
