/*
 * Converts an array creation into a KIV expression with element type, dimension expressions and
 * initializers, plus a flag for a written initializer list.
 */
package jkiv.java;

import com.sun.source.tree.NewArrayTree;

public class KIVjNewArray extends KIVjExpression {
  
  private KIVjType elemtype;
  private KIVList<KIVjExpression> dims;
  private KIVList<KIVjExpression> inits;
  private boolean has_inits;

  public KIVjNewArray(NewArrayTree t, JavaKIVConverter jkc) {
    super(t,jkc);
    elemtype = jkc.convert2type(t.getType());
    dims = jkc.convert2exprs(t.getDimensions());
    inits = jkc.convert2exprs(t.getInitializers());
    // javac gives null initializers for new int[n], printing F; new int[]{1,2} prints T.
    has_inits = t.getInitializers() != null;
  }
  
  public String toString() {
    return "(mkjNewArray " + elemtype + 
                      " " + dims + 
                      (has_inits ? " T " : " F ") + 
                      inits +
                      " " + jtype + ")";
  }

}
