/*
 * Labelled return with an assertion; only the assertion supplies locations, and neither label
 * does.
 */
package kiv.parser

case class PreLabreturn(label: String, assertion: PreExpr, returnlabel: String) extends PreProg {
  override def locations = assertion.locations 	 
}
