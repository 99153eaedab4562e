/*
 * Supplies a four-field loader that builds the same LabelAssertions1 shape as the three-field
 * loader, reading the label and assertions from fields 2 and 3.
 */
package kiv.spec

import kiv.prog

object LabelAssertions0 {
  // field 1 of the stored record is not used
  def convertLoad() : (Int,(Array[Any]=>Any)) = 
    ( 4, (fields:Array[Any]) => { val specname = fields(0).asInstanceOf[String]
                                  val label = fields(2).asInstanceOf[String]
                                  val assertionlist = fields(3).asInstanceOf[List[prog.Assertion]]
                                  LabelAssertions1(specname, None, label, assertionlist)} )

}
