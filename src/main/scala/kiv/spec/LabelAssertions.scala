/*
 * Supplies a loader pairing field count 3 with a function that turns a stored record of spec name,
 * label and assertion list into a LabelAssertions1.
 */
package kiv.spec

import kiv.prog

object LabelAssertions {
   def convertLoad() : (Int,(Array[Any]=>Any)) =
      ( 3, (fields:Array[Any]) => { val specname = fields(0).asInstanceOf[String]
                                    val label = fields(1).asInstanceOf[String]
                                    val assertionlist = fields(2).asInstanceOf[List[prog.Assertion]]
                                    LabelAssertions1(specname, None, label, assertionlist)} )
}
