package kiv.expr

/**
 * WPFma rebuilders take program, formula and exception list in one fixed order.
 */
abstract class WPFma() extends Expr {
  def WPFma(rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : WPFma
  def WPFma_noeqcheck(rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : WPFma
  def WPFma_nullifeq(rprog : PExpr, rfma : Expr, rex : List[ExceptionSpecification]) : WPFma
  /** the formula with the leading statement of its program replaced by bagnew (dropped for None) */
  def repl_leading_stm_wpfma(bagnew : Option[PExpr]) : Expr =
    WPFma(prog.toProg.repl_lead(bagnew).getOrElse(kiv.prog.Skip), fma, exceptions)
  /** the formula with p run before its program */
  def add_leading_prog(p : PExpr) : Expr = WPFma(new kiv.prog.Comp(p, prog), fma, exceptions)
}
