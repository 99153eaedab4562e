package kiv.mvmatch

import kiv.basic.{Brancherror, Typeerror}
import kiv.command.PatternsPatExpr
import kiv.expr._
import kiv.printer.{Prepenv, Prepobj}
import kiv.signature.{CurrentsigPatExpr, globalsig}
import kiv.util.KivType

/**
 * Expression and program patterns: like PExpr, but metavariables may stand anywhere. The leaves
 * that patterns share with expressions and programs (variables, operations, metavariables, skip,
 * ...) are both.
 */
trait PatPExpr extends KivType with PExprorPatPExpr {
  def patexprp: Boolean = false
  def patprogp: Boolean = false
  def patpapp: Boolean = false
  def patpfct: PatPExpr = throw Typeerror(List(simpleClassName + ".patpfct undefined"))
  def patptermlist: List[PatPExpr] = throw Typeerror(List(simpleClassName + ".patptermlist undefined"))
}

/** The application of a procedure pattern to arguments (the pattern of a PAp). */
case class PatPAp(override val patpfct: PatPExpr, override val patptermlist: List[PatPExpr]) extends PatPExpr {
  override def patpapp = true
  def typ: Type = patpfct.typ.typ
}

/**
 * An expression pattern. The accessors throw a Typeerror naming the runtime class unless the case
 * class has the field, so test the predicate (patapp, patallp, ...) first.
 */
trait PatExpr extends PatPExpr with ExprorPatExpr with PatConstrsExpr with CompApplyPatMatchPatExpr
  with CompPatMatchingPatExpr with PPMatchingPatExpr with ApplyPPMatchPatExpr with CurrentsigPatExpr
  with PatternsPatExpr with RewriteFctPatExpr {

  override def patexprp = true
  override def xmvp: Boolean = false
  override def exprmvp: Boolean = false
  override def termmvp: Boolean = false
  override def mvp: Boolean = false
  override def popp: Boolean = false
  override def laststepp: Boolean = false
  override def sort: Type = typ

  def patapp = false
  def pattypedapp = false
  def patallp = false
  def patexp = false
  def patlambdap = false
  def patnumexprp = false
  def patboxp = false
  def patdiap = false
  def patsdiap = false
  def patrgboxp = false
  def patrgdiap = false
  def patprimep = false
  def patdprimep = false
  def patalwp = false
  def patevp = false
  def patstarp = false
  def patsnxp = false
  def patwnxp = false
  def patpallp = false
  def patpexp = false
  def patuntilp = false
  def patunlessp = false
  def patsustainsp = false
  def pattlprefixp = false
  def patprogexprp = false
  def patvarprogexprp = false
  def patcep = false

  def patfct: PatExpr = throw Typeerror(List(simpleClassName + ".patfct undefined"))
  def pattermlist: List[PatExpr] = throw Typeerror(List(simpleClassName + ".pattermlist undefined"))
  def pataptypelist: List[Type] = throw Typeerror(List(simpleClassName + ".pataptypelist undefined"))
  def patvl: PatVl = throw Typeerror(List(simpleClassName + ".patvl undefined"))
  def patfma: PatExpr = throw Typeerror(List(simpleClassName + ".patfma undefined"))
  def patlambdaexpr: PatExpr = throw Typeerror(List(simpleClassName + ".patlambdaexpr undefined"))
  def patnumexpr: PatExpr = throw Typeerror(List(simpleClassName + ".patnumexpr undefined"))
  def patprog: PatProg = throw Typeerror(List(simpleClassName + ".patprog undefined"))
  def patexceptions: List[ExceptionSpecification] = throw Typeerror(List(simpleClassName + ".patexceptions undefined"))
  def patrely: PatExpr = throw Typeerror(List(simpleClassName + ".patrely undefined"))
  def patguar: PatExpr = throw Typeerror(List(simpleClassName + ".patguar undefined"))
  def patinv: PatExpr = throw Typeerror(List(simpleClassName + ".patinv undefined"))
  def patfma1: PatExpr = throw Typeerror(List(simpleClassName + ".patfma1 undefined"))
  def patfma2: PatExpr = throw Typeerror(List(simpleClassName + ".patfma2 undefined"))
  def patce: Expr = throw Typeerror(List(simpleClassName + ".patce undefined"))

  /** an application of the operation op to n arguments */
  private def patapof(op: Expr, n: Int): Boolean =
    patapp && pattermlist.length == n && (patfct match {
      case PatCE(i: InstOp) => i.rawop == op
      case f => f == op
    })
  def patnegp: Boolean = patapof(globalsig.bool_not, 1)
  def patimpp: Boolean = patapof(globalsig.bool_imp, 2)
  def patequivp: Boolean = patapof(globalsig.bool_equiv, 2)
  def patconp: Boolean = patapof(globalsig.bool_and, 2)
  def patdisp: Boolean = patapof(globalsig.bool_or, 2)
  def pateqp: Boolean = patapof(globalsig.eq_op, 2)

  /** a variable metavariable */
  def patvarp: Boolean = xmvp
  /** a variable or a variable metavariable */
  def varp: Boolean = xovp || xmvp
  /** a flexible variable, or a variable metavariable that matches flexible variables */
  def dynvarp: Boolean = this match {
    case x: Xmv => x.matchflexiblep
    case _ => dynxovp
  }

  /** the variable (or variable metavariable) at the root of a function application f(t)(u)... */
  def top_fctpatvar: PatExpr =
    if (varp) this
    else if (patapp) patfct.top_fctpatvar
    else throw Typeerror(List(simpleClassName + ".top_fctpatvar: no variable in " + this))
  /** like top_fctpatvar; also looks through selector and outfix applications to their first argument */
  def xtop_fctpatvar: PatExpr =
    if (varp) this
    else if (patapp && (patfct.opp || patfct.popp) && pattermlist.nonEmpty) pattermlist.head.xtop_fctpatvar
    else if (patapp) patfct.xtop_fctpatvar
    else throw Typeerror(List(simpleClassName + ".xtop_fctpatvar: no variable in " + this))

  /** the instance of the pattern under the substitution */
  def apply_patmatch(subst: List[PatMatch]): Expr = comp_apply_patmatch(subst)
  /** the variable a variable pattern (variable or variable metavariable) stands for */
  def apply_patmatch_var(subst: List[PatMatch]): Xov = comp_apply_patmatch_var(subst) match {
    case x: Xov => x
    case e => throw Typeerror(List("apply_patmatch_var: " + e + " is no variable"))
  }
  /** matches the pattern against an expression, extending matcher; fails if it does not match */
  def patmatch(cobj: Expr, matcher: List[PatMatch]): List[PatMatch] = comp_patmatch()(cobj, matcher)
}

object PatExpr {
  /** A concrete expression used as a pattern: a leaf that is a pattern is itself, others are wrapped in PatCE. */
  implicit def expr_to_patexpr(e: Expr): PatExpr = e match {
    case p: PatExpr => p
    // a parsed pattern text (the rule lemmas of kiv.tl): its metavariables become pattern leaves
    case _ if e.toString.contains("(Sym($") => kiv.parser.scalaparser.parse_patexpr(kiv.printer.prettyprint.pp(e))
    case _ => PatCE(e)
  }
}

/** A concrete expression inside a pattern: matches only itself and is instantiated to itself. */
case class PatCE(override val patce: Expr) extends PatExpr {
  override def patcep = true
  def typ: Type = patce.typ
  override def comp_apply_patmatch: List[PatMatch] => Expr = (_: List[PatMatch]) => patce
  override def comp_patmatch(): (Expr, List[PatMatch]) => List[PatMatch] =
    (cobj: Expr, matcher: List[PatMatch]) => if (cobj == patce) matcher else kiv.util.basicfuns.fail
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = patce.prep(container, pos, pe)
}

case class PatAp(override val patfct: PatExpr, override val pattermlist: List[PatExpr]) extends PatExpr {
  override def patapp = true
  def typ: Type = if (patfct.iteopp) pattermlist(1).typ else if (patfct.modfunopp) pattermlist.head.typ else patfct.typ.typ
  /** the parts of a conjunction, disjunction, implication or equivalence pattern (as fma1/fma2 of Ap) */
  override def patfma1: PatExpr = if (patconp || patdisp || patimpp || patequivp) pattermlist.head else super.patfma1
  override def patfma2: PatExpr = if (patconp || patdisp || patimpp || patequivp) pattermlist(1) else super.patfma2
}

case class PatAll(override val patvl: PatVl, override val patfma: PatExpr) extends PatExpr {
  override def patallp = true
  def typ: Type = globalsig.bool_sort
}

case class PatEx(override val patvl: PatVl, override val patfma: PatExpr) extends PatExpr {
  override def patexp = true
  def typ: Type = globalsig.bool_sort
}

case class PatLambda(override val patvl: PatVl, override val patlambdaexpr: PatExpr) extends PatExpr {
  override def patlambdap = true
  /** the argument types are those of the explicit variables; a list metavariable leaves them unknown */
  def typ: Type =
    if (patvl.patvl1p) Type.mkfuntype(patvl.patvarlist1.map(_.typ), patlambdaexpr.typ)
    else throw Typeerror(List("the type of the lambda pattern " + this + " depends on a list metavariable"))
}

case class PatNumexpr(override val patnumexpr: PatExpr) extends PatExpr {
  override def patnumexprp = true
  def typ: Type = patnumexpr.typ
}

/** Box, diamond and strong diamond with an exception specification. */
case class PatBoxe(override val patprog: PatProg, override val patfma: PatExpr,
                   override val patexceptions: List[ExceptionSpecification]) extends PatExpr {
  override def patboxp = true
  def typ: Type = globalsig.bool_sort
}

case class PatDiae(override val patprog: PatProg, override val patfma: PatExpr,
                   override val patexceptions: List[ExceptionSpecification]) extends PatExpr {
  override def patdiap = true
  def typ: Type = globalsig.bool_sort
}

case class PatPrime(override val patfma: PatExpr) extends PatExpr {
  override def patprimep = true
  def typ: Type = patfma.typ
}

case class PatDprime(override val patfma: PatExpr) extends PatExpr {
  override def patdprimep = true
  def typ: Type = patfma.typ
}

case class PatAlw(override val patfma: PatExpr) extends PatExpr {
  override def patalwp = true
  def typ: Type = globalsig.bool_sort
}

case class PatEv(override val patfma: PatExpr) extends PatExpr {
  override def patevp = true
  def typ: Type = globalsig.bool_sort
}

case class PatStar(override val patfma: PatExpr) extends PatExpr {
  override def patstarp = true
  def typ: Type = globalsig.bool_sort
}

case class PatSnx(override val patfma: PatExpr) extends PatExpr {
  override def patsnxp = true
  def typ: Type = globalsig.bool_sort
}

case class PatWnx(override val patfma: PatExpr) extends PatExpr {
  override def patwnxp = true
  def typ: Type = globalsig.bool_sort
}

case class PatPall(override val patfma: PatExpr) extends PatExpr {
  override def patpallp = true
  def typ: Type = globalsig.bool_sort
}

case class PatPex(override val patfma: PatExpr) extends PatExpr {
  override def patpexp = true
  def typ: Type = globalsig.bool_sort
}

case class PatUntil(override val patfma1: PatExpr, override val patfma2: PatExpr) extends PatExpr {
  override def patuntilp = true
  def typ: Type = globalsig.bool_sort
}

case class PatUnless(override val patfma1: PatExpr, override val patfma2: PatExpr) extends PatExpr {
  override def patunlessp = true
  def typ: Type = globalsig.bool_sort
}

case class PatSustains(override val patfma1: PatExpr, override val patfma2: PatExpr) extends PatExpr {
  override def patsustainsp = true
  def typ: Type = globalsig.bool_sort
}

case class PatTlprefix(override val patfma1: PatExpr, override val patfma2: PatExpr) extends PatExpr {
  override def pattlprefixp = true
  def typ: Type = globalsig.bool_sort
}

case class PatVarprogexpr(override val patvl: PatVl, override val patprog: PatProg) extends PatExpr {
  override def patvarprogexprp = true
  def typ: Type = globalsig.bool_sort
}

/** an equation pattern: sugar for the application of equality (or equivalence on formulas) */
object PatEq {
  def apply(lhs: PatExpr, rhs: PatExpr): PatExpr = patconstrs.mkrawpateq(lhs, rhs)
}
