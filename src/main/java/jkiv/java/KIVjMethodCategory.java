/*
 * Describes a method for KIV from its resolved javac symbol: type variables, name, parameter and
 * result types, defining class, calling class, and static and private flags, all printed as one
 * s-expression.
 */
package jkiv.java;

import com.sun.tools.javac.code.Flags;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.code.TypeTag;

public class KIVjMethodCategory extends KIVjCategory {
  
  public KIVString name;
  private KIVList<KIVjType> argtypes;
  private KIVjType resulttype;
  private KIVjType defclass; // class where the method is actually defined
  private KIVList<KIVjType> typevars;  
  private KIVjType enclosingClass; // enclosing class that calls the method 
  private boolean is_static;
  private boolean is_private;

  public KIVjMethodCategory(Symbol.MethodSymbol symbol, 
                            boolean single, 
                            JavaKIVConverter jkc) {
    name = new KIVString(symbol.name.toString());
    Type.ForAll codeforall = null;
    Type.MethodType codemt = null;
    // generic method (forall) or plain method type
    if (symbol.type.hasTag(TypeTag.FORALL)) {
      codeforall = (Type.ForAll)symbol.type;
      typevars = jkc.codetypes2types(codeforall.tvars);
      codemt = (Type.MethodType)codeforall.qtype;
    }
    else if(symbol.type.hasTag(TypeTag.METHOD)) {
      typevars = new KIVList<KIVjType>();
      codemt = (Type.MethodType)symbol.type;
    }
    argtypes = jkc.codetypes2types(codemt.getParameterTypes());
    resulttype = jkc.codetype2type(symbol.getReturnType());
    // owner returns the underlying class too
    defclass = jkc.codetype2type(symbol.owner.type);
    is_static = symbol.isStatic();
    is_private = (symbol.flags() & Flags.PRIVATE) != 0;
    // The calling class is looked up only for a single non-static method; static or non-single
    // methods get a void type in its place.
    if (single && !is_static) {
      /* this assumption only really works if there is 1 invocation! */
      enclosingClass = jkc.findEnclosingClass(symbol); 
    }
    else {
      enclosingClass = new KIVjVoidType();
    }
  }

  public String toString() {
    // Flags print as T or F, so a static private method ends in "  T  T )".
    return "(mkjmethodcategory " + typevars +
                           " " + name + 
                           " " + argtypes + 
                           " " + resulttype + 
                           " " + defclass + 
                           " " + enclosingClass  + 
                           " " + (is_static ? " T " : " F ")  + 
                           (is_private ? " T " : " F ")  + ")";
  }

}
