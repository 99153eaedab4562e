/*
 * Converts a javac method invocation into a KIV method invocation from the converted method-select
 * expression and argument list, printed with the inherited expression type.
 */
package jkiv.java;

import com.sun.source.tree.MethodInvocationTree;

public class KIVjMethodCall extends KIVjExpression {
  
  private KIVjExpression invoker;
  private KIVList<KIVjExpression> args;
  private KIVList<KIVjType> argtypes;

  public KIVjMethodCall(MethodInvocationTree t, JavaKIVConverter jkc) {
    super(t, jkc);
    invoker = jkc.convert2expr(t.getMethodSelect());
    args = jkc.convert2exprs(t.getArguments());
  }
  
  public String toString() {
    return "(mkjsimplemethodinvocation " + invoker + 
                                   " " + args + 
                                   " " + jtype + ")";
  }


}
