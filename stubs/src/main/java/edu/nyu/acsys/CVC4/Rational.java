/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

import java.math.BigInteger;

/** An integer constant (the only rationals the prover builds). */
public class Rational {
  final BigInteger value;

  public Rational(int value) { this.value = BigInteger.valueOf(value); }

  public Rational(String value) { this.value = new BigInteger(value.trim()); }

  /** SMT-LIB2 has no negative numerals: -5 is (- 5) */
  String smt() { return value.signum() < 0 ? "(- " + value.negate() + ")" : value.toString(); }

  @Override public String toString() { return value.toString(); }
}
