/*
 * Adds shape tests to Qvtexpression for simple assignments and basic expressions.
 */
package kiv.java

import kiv.qvt.Qvtexpression

trait RewriteJavaQvtexpression { self : Qvtexpression => 

  /**
   * True only for an assignment whose qvtexp is a variable expression, with exactly one entry in
   * qvtexps and no defaults.
   */
  def is_qvtsimpleassignexp(): Boolean = {
    if (qvtassignexpp && 
      qvtexp.qvtvariableexpp && 1 == qvtexps.length && qvtdefaults.isEmpty) true else false
  }

  def is_basic_qvtexpr(): Boolean = {
    // && binds tighter than ||, so a collection literal is basic only when every element is itself
    // basic.
    if (qvtvariableexpp && 
      qvtvariable.qvtlocvarp ||
      qvtliteralexpp ||
      qvtcollectionliteralexpp && 
      (qvtexps forall (_.is_basic_qvtexpr())) ||
      qvttypeexpp) true
    else 
      false
  } 

}
