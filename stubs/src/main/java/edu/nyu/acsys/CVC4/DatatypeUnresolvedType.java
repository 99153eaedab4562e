/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

/** A reference by name to a datatype declared in the same block. */
public class DatatypeUnresolvedType {
  final String name;

  public DatatypeUnresolvedType(String name) { this.name = name; }

  @Override public String toString() { return Smt2.symbol(name); }
}
