/*
 * Holds a parsed labelled-operation declaration and gathers the pre-expressions found in its
 * parts.
 */
package kiv.parser

case class PreLabOpDecl(override val declname: StringAndLocation, optlabel: Option[StringAndLocation],
                        procsym: SymbolAndLocation, fpl: PreFpl,
                        optype: LabOperationType, optaction: Option[PreExpr], contract: Option[PreContract],
                        preprog: PreProg) extends PreDeclaration {

  /**
   * Takes the parameter list's expressions, then the body program's, then the contract's; a
   * missing contract adds nothing.
   */
  def getAllPreExprs: List[PreExpr] =
    fpl.getAllPreExprs ++ preprog.getAllPreExprs ++
      contract.map(c => c.getAllPreExprs).getOrElse(Nil)
}
