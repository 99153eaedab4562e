/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

import java.util.ArrayList;
import java.util.List;

/** A list of Types. */
public class vectorType {
  final List<Type> elems = new ArrayList<>();

  public vectorType() {}

  public void add(Type elem) { elems.add(elem); }

  public Type get(int i) { return elems.get(i); }

  public long size() { return elems.size(); }

  /** the elements separated by blanks, in parentheses */
  @Override public String toString() {
    StringBuilder sb = new StringBuilder("(");
    for (int i = 0; i < elems.size(); i++) sb.append(i == 0 ? "" : " ").append(elems.get(i));
    return sb.append(")").toString();
  }
}
