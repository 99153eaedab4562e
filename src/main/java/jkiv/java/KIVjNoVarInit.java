/*
 * A variable declaration without an initializer, printed as a constant term.
 */
package jkiv.java;

public class KIVjNoVarInit extends KIVjVarInitializer {

  public String toString() {
    return "(mkjnovarinit)";
  }

}
