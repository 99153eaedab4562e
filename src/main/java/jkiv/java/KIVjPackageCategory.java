/*
 * Prints a fixed term for a name resolving to a package, taking nothing from the symbol.
 */
package jkiv.java;

import com.sun.tools.javac.code.Symbol;

public class KIVjPackageCategory extends KIVjCategory {
  private KIVString name;

  public KIVjPackageCategory(Symbol.PackageSymbol sy, JavaKIVConverter jkc) {
  }

  public String toString() {
    return "(mkjpackagecategory)";
  }
}
