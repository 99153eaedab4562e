/*
 * Converts a javac method tree into a KIV method declaration: modifiers, type parameters, return
 * type, parameters, thrown types and body are each converted by the converter, and printed with
 * the name after the return type.
 */
package jkiv.java;

import com.sun.source.tree.MethodTree;

public class KIVjMethodDeclaration extends KIVExpression {

  private KIVList<KIVjModifier> mos;
  private KIVString name;
  private KIVList<KIVjType> typeparameters;
  private KIVjType returnType;
  private KIVList<KIVjParameter> params;
  private KIVList<KIVjType> thrs;
  /**
   * Package-private rather than private, so other classes in jkiv.java can read or replace the
   * converted body.
   */
  KIVjStatement body;

  public KIVjMethodDeclaration(MethodTree t, JavaKIVConverter jkc) {
    mos = jkc.modifiers2KIV(t.getModifiers());
    t.getModifiers().getAnnotations();
    //not doing annotations for now
    name = new KIVString(t.getName().toString());
    typeparameters = jkc.convert2types(t.getTypeParameters());
    returnType = jkc.convert2type(t.getReturnType());
    params = jkc.convert2params(t.getParameters());
    thrs = jkc.convert2types(t.getThrows());
    body = jkc.convert2stm(t.getBody());
  }

  public String toString() {
    return "(mkjMethodDeclaration " + mos + 
                              " " + typeparameters + 
                              " " + returnType + 
                              " " + name + 
                              " " + params + 
                              " " + thrs +
                              " " + body + ")";
  }

}
