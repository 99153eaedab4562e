/*
 * Converts a method parameter declaration into an mkjParameter term from its name and its declared
 * type, which is converted through the converter.
 */
package jkiv.java;

import com.sun.source.tree.VariableTree;

public class KIVjParameter extends KIVExpression {
  KIVjType type;
  KIVString name;

  public KIVjParameter(VariableTree t, JavaKIVConverter jkc) {
    name = new KIVString(t.getName().toString());
    type = jkc.convert2type(t.getType());
  }

  public String toString() {
    return "(mkjParameter " + type + " " + name + ")";
  }
}
