/*
 * Stores an int or long literal as a long, together with its KIV type, and prints both as an
 * mkjnumliteral term.
 */
package jkiv.java;

import com.sun.source.tree.LiteralTree;

public class KIVjNumLiteral extends KIVjLiteral {
  private long value;

  public KIVjNumLiteral(LiteralTree t) {
    switch(t.getKind()) {
      case INT_LITERAL:
        // The Integer unboxes and widens, so 42 is stored as 42L with type int.
        value = (Integer) t.getValue();
        type = new KIVjType("int");
        break;
      case LONG_LITERAL:
        value = (Long) t.getValue();
        type = new KIVjType("long");
        break;
      default: break; // Other literal kinds are left unset.
    }
  }

  public String toString() {
    return "(mkjnumliteral " + value + " " + type + ")";
  }
} // end of KIVjNumLiteral
