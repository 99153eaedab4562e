/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

/** The answer of a check (assertions are answered with an unknown validity). */
public class Result {
  public enum Sat { UNSAT, SAT, SAT_UNKNOWN }

  private final Sat sat;
  private final String text;

  Result(Sat sat, String text) {
    this.sat = sat;
    this.text = text;
  }

  public Sat isSat() { return sat; }

  @Override public String toString() { return text; }
}
