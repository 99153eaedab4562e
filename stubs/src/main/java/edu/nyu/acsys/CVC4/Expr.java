/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

/** A term, as its SMT-LIB2 text, with its type where it is known (else null). */
public class Expr {
  final String smt;
  private final Type type;

  Expr(String smt, Type type) {
    this.smt = smt;
    this.type = type;
  }

  public Type getType() { return type; }

  @Override public String toString() { return smt; }
}
