/*
 * Converts a four-field LabelVars0 record stored in old proofs into a LabelVars1, passing None as
 * its second argument.
 */
package kiv.spec

import kiv.expr.Xov

// converter for old proofs

object LabelVars0 {

  def convertLoad() : (Int, Array[Any] => Any) = (
    4,
    (objects : Array[Any]) =>
      {
        val specname = objects(0).asInstanceOf[String]        
        // Slot 1 is not read; the label comes from slot 2.
        val label = objects(2).asInstanceOf[String]
        val xovlist = objects(3).asInstanceOf[List[Xov]]

        LabelVars1(specname, None, label, xovlist)
      }
  )
}
