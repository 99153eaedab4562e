/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

/** The value of an option. */
public class SExpr {
  final String smt;

  public SExpr(int value) { this.smt = Integer.toString(value); }

  public SExpr(boolean value) { this.smt = Boolean.toString(value); }

  @Override public String toString() { return smt; }
}
