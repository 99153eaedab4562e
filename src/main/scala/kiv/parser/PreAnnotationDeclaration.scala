/*
 * Holds a parsed annotation declaration made of a name, a procedure and a list of annotations, and
 * combines their source locations and pre-expressions.
 */
package kiv.parser

case class PreAnnotationDeclaration(override val declname : StringAndLocation,
                             preproc : PreProc,
                             declannotationlist : List[PreAnnotation],
                             override val declcomment: String,
                             override val keywordtokens: List[StringAndLocation]) extends PreAnydeclaration {
  /**
   * The order is name, then procedure, then each annotation's locations in list order, then
   * keyword tokens.
   */
  override def locations = List(declname.loc, preproc._loc) ++ declannotationlist.flatMap(_.locations) ++ keywordtokens.map(_.loc)
  def getAllPreExprs = declannotationlist.flatMap(_.getAllPreExprs)
}
