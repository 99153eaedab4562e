/*
 * Converts an object-creation expression into a KIV term. The constructor reads both the tree and
 * the resolved constructor symbol through the converter, and toString prints the mkjNewClass term
 * from the stored fields. The tree must already be attributed, since the symbol's owner and
 * parameter types are read.
 */
package jkiv.java;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.NewClassTree;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.tree.JCTree;

public class KIVjNewClass extends KIVjExpression {
  private KIVjExpression invoker;
  private KIVjType name;
  private boolean inner;
  private KIVList<KIVjType> typeargs;
  private KIVList<KIVjExpression> args;
  private KIVList<KIVjType> argtypes;
  private boolean hasBody;
  private KIVjClassDeclaration body;

  public KIVjNewClass(NewClassTree t, JavaKIVConverter jkc) {
    super(t, jkc);
    JCTree.JCNewClass nc = (JCTree.JCNewClass) t;
    typeargs = jkc.convert2types(t.getTypeArguments());

    this.invoker = jkc.convert2expr(t.getEnclosingExpression());
    // A creation with no enclosing instance gets an any-literal as invoker, so toString prints
    // that literal rather than null.
    if (invoker == null) {invoker = new KIVjLiteralExpr(new KIVjAnyLiteral());}

    this.args = jkc.convert2exprs(t.getArguments());
    name = jkc.convert2type(t.getIdentifier());
    Symbol sy = nc.constructor;
    inner = sy.owner.hasOuterInstance();
    // Parameter types come from the resolved constructor symbol, not from the argument
    // expressions, so the overload javac chose is recorded.
    argtypes = jkc.codetypes2types(((Type.MethodType)sy.type).getParameterTypes());
    ClassTree bo = t.getClassBody();
    // An anonymous class body is converted as a class declaration. Without one, body stays null
    // and toString prints an empty list instead.
    if (bo != null) {hasBody = true; body = new KIVjClassDeclaration(bo, jkc);}
  }

  public String toString() {
    return "(mkjNewClass " +
      invoker + " " +
      name + " " +
      ((inner? "T ": "F ") + typeargs + " " +
      args + " " +
      argtypes + " " +
      (hasBody? "T": "F") +
      (!hasBody? "(list)":"(list " + body + ")") +
      jtype + ")"
      );
  }
}
