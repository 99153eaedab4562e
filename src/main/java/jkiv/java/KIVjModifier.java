/*
 * Prints a Java modifier as mkj followed by its source keyword, so public gives (mkjpublic).
 */
package jkiv.java;

import javax.lang.model.element.Modifier;

public class KIVjModifier extends KIVExpression {
  
  private String name;
  
  public KIVjModifier(Modifier modifier) {
    super();
    name = modifier.toString();
  }

  public String toString() {
    return "(mkj" + name + ")";
  }

}
