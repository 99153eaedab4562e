package kiv.dataasm

import kiv.expr.Expr
import kiv.spec.LabelRange

// assertions together with the label range in which they should be checked
// an establish condition is expressed by setting fromlabel and tolabel to be equal
class LabelRangedAssertion(val typ: LockTyp.Value, val assertion: Expr, val labelRange: LabelRange) {

  // prints this assertion in a user-understandable form
  def printAssertion(): Unit = {
    // Equal labels encode an establish condition, so one label is printed; otherwise the assert
    // spans fromlabel to tolabel.
    if(labelRange.fromlabel == labelRange.tolabel) {
      println(labelRange.fromlabel + ": establish " + assertion + ";")
    }
    else {
      println(labelRange.fromlabel + " → " + labelRange.tolabel + ": assert " + assertion + ";")
    }
  }
}
