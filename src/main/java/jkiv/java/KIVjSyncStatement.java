/*
 * Converts a synchronized statement into its lock expression and its body. The block is converted
 * as an ordinary statement through the converter and printed as mkjsyncstatement.
 */
package jkiv.java;

import com.sun.source.tree.SynchronizedTree;

public class KIVjSyncStatement extends KIVjStatement {
  private KIVjExpression jexpr;
  private KIVjStatement jstm;

  public KIVjSyncStatement(SynchronizedTree t, JavaKIVConverter jkc) {
    jexpr = jkc.convert2expr(t.getExpression());
    jstm = jkc.convert2stm(t.getBlock());
  }

  @Override public String toString() {
    return "(mkjsyncstatement " + jexpr + " " + jstm + ")";
  }

}
