package kiv.prog

import kiv.basic.{Sym, Typeerror}
import kiv.expr._
import kiv.signature.Currentsig

/**
 * The predicates and accessors of programs, asked on the parts of programs (PExprs): the
 * predicates are false and the accessors throw a Typeerror unless a program case overrides them.
 */
trait ProgPExpr { this: PExpr =>
  def vblockp = false
  def pmarkerp = false
  def atomp = false
  def assertp = false
  def fullchoosep = false
  def javaunitp = false
  def qvtunitp = false
  def labelledp = false
  def annotationp = false
  def labprogp = false
  def labreturnp = false
  def pblockp = false
  def matchprogp = false
  def iparp = intparp(true, PrecSame)
  def iparlp = intparp(true, PrecLeft)
  def iparrp = intparp(true, PrecRight)
  def iparlbp = intparp(true, PrecLeftBlocked)
  def iparrbp = intparp(true, PrecRightBlocked)
  def nfiparp = intparp(false, PrecSame)
  def nfiparlp = intparp(false, PrecLeft)
  def nfiparrp = intparp(false, PrecRight)
  def nfiparlbp = intparp(false, PrecLeftBlocked)
  def nfiparrbp = intparp(false, PrecRightBlocked)
  def parasg3p = false
  def parasg1p = parasgp

  def label: String = throw Typeerror(List(simpleClassName + ".label undefined"))
  def optaction: Option[Expr] = throw Typeerror(List(simpleClassName + ".optaction undefined"))
  def assertionlist: List[Assertion] = throw Typeerror(List(simpleClassName + ".assertionlist undefined"))
  def pdl: Pdl = throw Typeerror(List(simpleClassName + ".pdl undefined"))
  def labelexpr: Expr = throw Typeerror(List(simpleClassName + ".labelexpr undefined"))
  def jkxov: Xov = throw Typeerror(List(simpleClassName + ".jkxov undefined"))
  def jktypedeclarations: kiv.java.Jktypedeclarations = throw Typeerror(List(simpleClassName + ".jktypedeclarations undefined"))
  def qvtmodels: List[Xov] = throw Typeerror(List(simpleClassName + ".qvtmodels undefined"))
  def qvtcontext: Xov = throw Typeerror(List(simpleClassName + ".qvtcontext undefined"))
  def qvtstring: String = throw Typeerror(List(simpleClassName + ".qvtstring undefined"))
  def qvtexpr: kiv.qvt.Qvtexpression = throw Typeerror(List(simpleClassName + ".qvtexpr undefined"))
}

/**
 * The implicit views of PExpr (its companion extends this). A member that only programs have,
 * asked on a part of static type PExpr, is that of the part as program (toProg: an expression
 * there is a Typeerror). Expressions are not converted. It extends the conversions of the
 * matching functions, so that this view takes precedence over them (no ambiguity).
 */
trait PExprProgView extends kiv.mvmatch.PExprParts {
  implicit def pexpr_as_prog[P <: PExpr](p: P)(implicit isPExpr: P =:= PExpr): Prog = p.toProg
}

trait PExprViews extends PExprProgView {
  /** Members both expressions and programs have, on a PExpr: that of the expression or of the program. */
  implicit class PExprSig(p: PExpr) {
    def sigsyms: List[Sym] = p match {
      case e: Expr => e.sigsyms
      case _ => p.toProg.sigsyms
    }
    def opsyms: List[Sym] = p match {
      case e: Expr => e.opsyms
      case _ => p.toProg.opsyms
    }
    def cursig: Currentsig = p match {
      case e: Expr => e.cursig
      case _ => p.toProg.cursig
    }
    /** The renaming of an expression part (a program there is a Typeerror). */
    def apply_renaming_on_expr(mo: List[(Sym, Sym)]): Expr = p.toExpr.apply_renaming_on_expr(mo)
  }
}
