/*
 * Holds a parsed operation declaration with an optional label, formal parameters, an optional
 * contract and a program body.
 */
package kiv.parser

case class PreLabOperationDeclaration(override val declname : StringAndLocation, optlabel : Option[StringAndLocation],
                                 procsym : SymbolAndLocation,
                                 fpl : PreFpl,
                                 contract : Option[PreContract],
                                 preprog : PreProg) extends PreDeclaration {
  /**
   * Collects parameters, then body, then contract; a missing contract adds nothing.
   */
  def getAllPreExprs = fpl.getAllPreExprs ++ preprog.getAllPreExprs ++ contract.map(_.getAllPreExprs).getOrElse(List())
}
