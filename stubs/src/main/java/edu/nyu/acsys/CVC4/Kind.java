/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

/** The kinds of terms the prover builds. */
public enum Kind {
  BOUND_VAR_LIST, INST_PATTERN, INST_PATTERN_LIST, FORALL, EXISTS,
  AND, OR, IMPLIES, EQUAL, NOT, ITE,
  LT, LEQ, GT, GEQ, PLUS, UMINUS, MINUS, MULT, INTS_DIVISION, INTS_MODULUS,
  SELECT, STORE, APPLY_CONSTRUCTOR, APPLY_SELECTOR, APPLY_UF;

  /** the SMT-LIB2 operator of an operator kind */
  String operator() {
    switch (this) {
      case AND: return "and";
      case OR: return "or";
      case IMPLIES: return "=>";
      case EQUAL: return "=";
      case NOT: return "not";
      case ITE: return "ite";
      case LT: return "<";
      case LEQ: return "<=";
      case GT: return ">";
      case GEQ: return ">=";
      case PLUS: return "+";
      case UMINUS: case MINUS: return "-";
      case MULT: return "*";
      case INTS_DIVISION: return "div";
      case INTS_MODULUS: return "mod";
      case SELECT: return "select";
      case STORE: return "store";
      default: return null;
    }
  }
}
