/*
 * Holds the expressions of one switch label. A null expression leaves the list empty, otherwise it
 * holds that one expression.
 */
package jkiv.java;

public class KIVjSwitchLabel extends KIVjStatement {
  private KIVList<KIVjExpression> jexprs;

  public KIVjSwitchLabel(KIVjExpression e) {
    jexprs = new KIVList<KIVjExpression>();
    if (e != null) {
      jexprs.attach(e);
    }
  }

  public String toString() {
    return "(mkjswitchlabel " + jexprs + ")";
  }
}
