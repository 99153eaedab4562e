/*
 * Converts a string literal into its text and the java.lang.String class type.
 */
package jkiv.java;

import com.sun.source.tree.LiteralTree;

public class KIVjStringLiteral extends KIVjLiteral {
  private KIVString value;

  public KIVjStringLiteral(LiteralTree t) {
    // The cast requires a string literal tree, because any other literal kind would throw
    // ClassCastException.
    value = new KIVString((String) t.getValue());
    type = new KIVjClassType("java.lang.String");
  }

  public String toString() {
    return "(mkjstringliteral " + value + " " + type + ")";
  }
} // end of KIVjStringLiteral
