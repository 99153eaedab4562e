/*
 * Describes a field by its name, owning class, static flag and type, all read from the javac
 * symbol, and prints them as one term.
 */
package jkiv.java;

import com.sun.tools.javac.code.Symbol;

public class KIVjSimpleFieldCategory extends KIVjCategory {
  private KIVjType classname;
  private KIVString fieldname;
  private boolean is_static;
  private KIVjType type;
  private KIVjType enclosingClass;

  public KIVjSimpleFieldCategory(Symbol sy, boolean single, JavaKIVConverter jkc) {
    fieldname = new KIVString(sy.name.toString());
    classname = jkc.codetype2type(sy.owner.type);
    is_static = sy.isStatic();
    type = jkc.codetype2type(sy.type);
    // Only a non-static field with single set looks up its enclosing class. Static fields, or a
    // false single, get the void type instead.
    if (single && !is_static)
      { enclosingClass = jkc.findEnclosingClass(sy); }
    else
      { enclosingClass = new KIVjVoidType(); }
  }

  public String toString() {
    return "(mkjsimplefieldcategory " + 
      fieldname + " " + classname + " " + 
      enclosingClass + " " + 
      (is_static? "T":"F") + type + ")";
  }
}
