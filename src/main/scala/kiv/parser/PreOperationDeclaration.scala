/*
 * Holds a parsed operation declaration with an operation type, formal parameters, an optional
 * contract and a program body.
 */
package kiv.parser

//Declaration classes
case class PreOperationDeclaration(override val declname : StringAndLocation,
                              procsym : SymbolAndLocation,
                              fpl : PreFpl,
                              typ : PreOperationType,
                              contract : Option[PreContract],
                              preprog : PreProg) extends PreDeclaration {
  /**
   * Gathers parameters, body, then contract; the operation type adds none, and an absent contract
   * adds an empty list.
   */
  def getAllPreExprs = fpl.getAllPreExprs ++ preprog.getAllPreExprs ++ contract.map(_.getAllPreExprs).getOrElse(List())
}
