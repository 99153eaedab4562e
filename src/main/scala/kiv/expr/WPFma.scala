package kiv.expr

/**
 * WPFma rebuilders take program, formula and exception list in one fixed order.
 */
abstract class WPFma() extends Expr {
  def WPFma(rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : WPFma
  def WPFma_noeqcheck(rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : WPFma
  def WPFma_nullifeq(rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : WPFma
}
