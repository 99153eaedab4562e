/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

import java.util.regex.Pattern;

/** SMT-LIB2 helpers of this stand-in. */
final class Smt2 {
  private Smt2() {}

  private static final Pattern SIMPLE = Pattern.compile("[a-zA-Z~!@$%^&*_+=<>.?/\\-][a-zA-Z0-9~!@$%^&*_+=<>.?/\\-]*");

  /** the name as SMT-LIB2 symbol: quoted with |...| unless it is a simple symbol */
  static String symbol(String name) {
    if (SIMPLE.matcher(name).matches() && !Character.isDigit(name.charAt(0))) return name;
    return "|" + name.replace("|", "\u2223").replace("\\", "\u2216") + "|";
  }
}
