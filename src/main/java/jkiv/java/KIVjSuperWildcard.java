/*
 * Represents a wildcard by its bound type alone, either converted from the tree or passed in
 * already built.
 */
package jkiv.java;

import com.sun.source.tree.WildcardTree;

public class KIVjSuperWildcard extends KIVjType {
  KIVjType boundtype;

  public KIVjSuperWildcard(WildcardTree t, JavaKIVConverter jkc) {
    boundtype = jkc.convert2type(t.getBound());
  }

  public KIVjSuperWildcard(KIVjType bu) {boundtype = bu;}

  public String toString() {
    return "(mkjSuperWildcard " + boundtype + ")";
  }
}
