/*
 * Converts a switch statement into its selector expression and a single block that holds the
 * statements of all cases.
 */
package jkiv.java;

import com.sun.source.tree.CaseTree;
import com.sun.source.tree.SwitchTree;

public class KIVjSwitch extends KIVjStatement {
  private KIVjExpression jexpr;
  private KIVjStatement jstm;

  public KIVjSwitch(SwitchTree t, JavaKIVConverter jkc) {
    jexpr = jkc.convert2expr(t.getExpression());
    KIVList<KIVjStatement> res = new KIVList<KIVjStatement>();
    // Each case is converted and its jstms appended in source order, so the block holds every case
    // one after another rather than nested per case.
    for (CaseTree c : t.getCases()) {
      KIVjCase kc = new KIVjCase(c, jkc);
      res.append(kc.jstms);
    }
    jstm = new KIVjBlock(res);
  }

  @Override public String toString() {
    return "(mkjswitch " + jexpr + " " + jstm + ")";
  }

}
