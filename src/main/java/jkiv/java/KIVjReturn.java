/*
 * Converts a return statement, with or without a value.
 */
package jkiv.java;

import com.sun.source.tree.ReturnTree;

public class KIVjReturn extends KIVjStatement {
  private KIVjExpression jexpr;

  public KIVjReturn(ReturnTree t, JavaKIVConverter jkc) {
    jexpr = jkc.convert2expr(t.getExpression());
  }

  @Override public String toString() {
    // A bare return leaves jexpr null, so the shorter mkjreturn term is printed.
    if (jexpr == null) {return "(mkjreturn)";}
    else {return "(mkjreturnexpr " + jexpr + ")";}
  }

}
