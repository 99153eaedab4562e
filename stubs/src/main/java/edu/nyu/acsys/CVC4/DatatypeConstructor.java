/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

import java.util.ArrayList;
import java.util.List;

/** A constructor of a datatype with its selectors (name and sort, or a datatype of the same block). */
public class DatatypeConstructor {
  private final String name;
  final List<String> selectorNames = new ArrayList<>();
  final List<Object> selectorTypes = new ArrayList<>();

  public DatatypeConstructor(String name) { this.name = name; }

  public String getName() { return name; }

  public void addArg(String selectorName, Type type) {
    selectorNames.add(selectorName);
    selectorTypes.add(type);
  }

  public void addArg(String selectorName, DatatypeUnresolvedType type) {
    selectorNames.add(selectorName);
    selectorTypes.add(type);
  }

  /** the constructor as term, applied with Kind.APPLY_CONSTRUCTOR */
  public Expr getConstructor() { return new Expr(Smt2.symbol(name), null); }

  /** the selector of the given name, applied with Kind.APPLY_SELECTOR */
  public Expr getSelector(String selectorName) {
    if (!selectorNames.contains(selectorName))
      throw new Exception("constructor " + name + " has no selector " + selectorName);
    return new Expr(Smt2.symbol(selectorName), null);
  }

  /** the SMT-LIB2 declaration: (name (sel sort) ...) */
  String declaration() {
    StringBuilder sb = new StringBuilder("(").append(Smt2.symbol(name));
    for (int i = 0; i < selectorNames.size(); i++)
      sb.append(" (").append(Smt2.symbol(selectorNames.get(i))).append(" ").append(selectorTypes.get(i)).append(")");
    return sb.append(")").toString();
  }
}
