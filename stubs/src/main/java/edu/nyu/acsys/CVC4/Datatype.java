/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

import java.util.ArrayList;
import java.util.List;

/** A datatype: its name and constructors. */
public class Datatype {
  private final String name;
  final List<DatatypeConstructor> constructors = new ArrayList<>();

  public Datatype(String name) { this.name = name; }

  public String getName() { return name; }

  public void addConstructor(DatatypeConstructor constructor) { constructors.add(constructor); }

  /** the constructor of the given name */
  public DatatypeConstructor get(String constructorName) {
    for (DatatypeConstructor c : constructors)
      if (c.getName().equals(constructorName)) return c;
    throw new Exception("datatype " + name + " has no constructor " + constructorName);
  }

  /** the constructor of the given name as term */
  public Expr getConstructor(String constructorName) { return get(constructorName).getConstructor(); }

  /** the SMT-LIB2 declaration of the constructors: ((c1 ...) (c2 ...)) */
  String declaration() {
    StringBuilder sb = new StringBuilder("(");
    for (int i = 0; i < constructors.size(); i++) sb.append(i == 0 ? "" : " ").append(constructors.get(i).declaration());
    return sb.append(")").toString();
  }
}
