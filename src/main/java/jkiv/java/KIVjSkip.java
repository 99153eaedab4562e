/*
 * An empty statement, printed as the constant term mkjskip.
 */
package jkiv.java;

public class KIVjSkip extends KIVjStatement {

  public String toString() {
    return "(mkjskip)";
  }
}
