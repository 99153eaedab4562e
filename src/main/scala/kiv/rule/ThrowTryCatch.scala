package kiv.rule

import kiv.expr.{DefaultExceptionSpecification, ExceptionSpecification, Expr, Op, OpExceptionSpecification, WPFma}
import kiv.prog.{Comp, DefaultHandler, ExceptionHandler, OpHandler, Throw, TryCatch}
import kiv.expr.PExpr
import kiv.signature.globalsig

/**
 * The rules for a program formula whose program starts with throw or try-catch. A formula
 * [throw op; alpha] phi [specs] (and the diamonds) becomes the formula that the exception
 * specifications give for op: that of op, else the default one, else true for a box and false
 * for a diamond. A formula [try alpha catch handlers; beta] phi [specs] becomes
 * [alpha] ([beta] phi [specs]) [specs'], where specs' gives each handled exception the formula
 * [handler; beta] phi [specs] and keeps the specifications of the exceptions not handled.
 */
object ThrowTryCatch {

  /** the leading statement of the program of the formula and the rest of the program */
  def leading(fma: Expr): Option[(PExpr, Option[PExpr])] = fma match {
    case wp: WPFma if wp.prog.progp => wp.prog.toProg.split_leadingstm match {
      case Comp(a, b) => Some((a, Some(b)))
      case a => Some((a, None))
    }
    case _ => None
  }

  def throw_fmap(fma: Expr): Boolean = leading(fma).exists(l => Throw.unapply(l._1).isDefined)
  def trycatch_fmap(fma: Expr): Boolean = leading(fma).exists(_._1.isInstanceOf[TryCatch])

  /** the formula the specifications give for the exception op */
  def exception_fma(op: Op, exs: List[ExceptionSpecification], boxp: Boolean): Expr =
    exs.collectFirst { case OpExceptionSpecification(o, f) if o == op => f }
      .orElse(exs.collectFirst { case DefaultExceptionSpecification(f) => f })
      .getOrElse(if (boxp) globalsig.true_op else globalsig.false_op)

  def throw_fma(fma: Expr): Expr = {
    val wp = fma.asInstanceOf[WPFma]
    val Throw(op) = leading(fma).get._1
    exception_fma(op, wp.exceptions, wp.boxp)
  }

  def trycatch_fma(fma: Expr): Expr = {
    val wp = fma.asInstanceOf[WPFma]
    val (stm, rest) = leading(fma).get
    val TryCatch(body, handlers0) = stm
    // a handler after the default handler is never reached
    val handlers: List[ExceptionHandler] = handlers0.span(!_.defaulthandlerp) match { case (ops, d) => ops ::: d.take(1) }
    def after(p: PExpr): Expr = wp.WPFma_noeqcheck(rest.map(r => Comp(p, r)).getOrElse(p), wp.fma, wp.exceptions)
    val post = rest.map(r => wp.WPFma_noeqcheck(r, wp.fma, wp.exceptions)).getOrElse(wp.fma)
    // the first handler of an exception catches it
    val handledops = handlers.filter(_.ophandlerp).map(_.op).distinct
    val opspecs = handledops.map(op => OpExceptionSpecification(op, after(handlers.find(h => h.ophandlerp && h.op == op).get.prog)))
    val restspecs = handlers.find(_.defaulthandlerp) match {
      case Some(DefaultHandler(hp)) => List(DefaultExceptionSpecification(after(hp)))
      case _ => wp.exceptions.filter {
        case OpExceptionSpecification(op, _) => !handledops.contains(op)
        case _ => true
      }
    }
    wp.WPFma_noeqcheck(body, post, opspecs ::: restspecs)
  }
}

abstract class ThrowRule(name: String, loc: Fmaloc) extends SkipAbortRule(name, loc) {
  def applicable(fma: Expr): Boolean = ThrowTryCatch.throw_fmap(fma)
  def replacement(fma: Expr): Option[Expr] = Some(ThrowTryCatch.throw_fma(fma))
  def closes(fma: Expr): Boolean = false
}

abstract class TryCatchRule(name: String, loc: Fmaloc) extends SkipAbortRule(name, loc) {
  def applicable(fma: Expr): Boolean = ThrowTryCatch.trycatch_fmap(fma)
  def replacement(fma: Expr): Option[Expr] = Some(ThrowTryCatch.trycatch_fma(fma))
  def closes(fma: Expr): Boolean = false
}

object ThrowLeft extends ThrowRule("throw left", Leftloc)
object ThrowRight extends ThrowRule("throw right", Rightloc)
object TryCatchLeft extends TryCatchRule("try catch left", Leftloc)
object TryCatchRight extends TryCatchRule("try catch right", Rightloc)
