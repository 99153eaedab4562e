/*
 * Supplies a three-field loader that turns a stored record of spec name, label-range list and
 * assertions into a LabelRangedAssertions0 whose instname is empty.
 */
package kiv.spec

import kiv.prog

object LabelRangedAssertions {
  def convertLoad() : (Int,(Array[Any]=>Any)) = 
    ( 3, (fields:Array[Any]) => { val specname = fields(0).asInstanceOf[String]
                                  val labelrangelist = fields(1).asInstanceOf[List[LabelRange]]
                                  val assertionlist = fields(2).asInstanceOf[List[prog.Assertion]]
                                  LabelRangedAssertions0(specname, "", labelrangelist, assertionlist) } )
}
