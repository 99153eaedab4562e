/*
 * Holds a parsed declaration pairing two procedures with auxiliary variables and properties, and
 * reports its source locations and expressions.
 */
package kiv.parser

import kiv.spec.Property

case class PreRedDeclaration(override val declname : StringAndLocation,
                             preproc : PreProc,
                             redpreproc : PreProc,
                             auxvars : List[PreXov],
                             properties : List[Property],
                             override val declcomment: String,
                             override val keywordtokens: List[StringAndLocation]) extends PreAnydeclaration {
  /**
   * Only the name, both procedures and the keywords are listed, so auxiliary variables and
   * properties give no locations.
   */
  override def locations = List(declname.loc, preproc._loc, redpreproc._loc) ++ keywordtokens.map(_.loc)
  /**
   * The auxiliary variables themselves are returned, and they typecheck as PreExpr values here.
   */
  def getAllPreExprs: List[PreExpr] = auxvars   //not all PreExprs are returned by this
}
