/*
 * Converts a three-field LabelVars record stored in old proofs into a LabelVars1, passing None as
 * its second argument.
 */
package kiv.spec

import kiv.expr.Xov

// converter for old proofs

object LabelVars {

  def convertLoad() : (Int, Array[Any] => Any) = (
    3,
    (objects : Array[Any]) =>
      {
        val specname = objects(0).asInstanceOf[String]
        val label = objects(1).asInstanceOf[String]
        val xovlist = objects(2).asInstanceOf[List[Xov]]

        LabelVars1(specname, None, label, xovlist)
      }
  )

}
