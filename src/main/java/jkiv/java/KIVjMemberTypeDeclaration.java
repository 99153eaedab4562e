/*
 * Wraps a nested class tree as a member type declaration; the constructor always converts it as a
 * class declaration.
 */
package jkiv.java;

import com.sun.source.tree.ClassTree;

public class KIVjMemberTypeDeclaration extends KIVExpression {

  private KIVExpression the_type; /* jclass or jinterface */

  public KIVjMemberTypeDeclaration(ClassTree t, JavaKIVConverter jkc) {
    the_type = new KIVjClassDeclaration(t, jkc);
  }

  public String toString() {
    return "(mkjMemberTypeDeclaration " + the_type + ")";
  }

}
