package kiv.expr

import kiv.basic.Sym
import kiv.util._
import kiv.basic.Typeerror
import kiv.mvmatch._
import kiv.signature._
import kiv.tl._
import kiv.instantiation._
import kiv.simplifier._
import kiv.printer.{Prepenv, Prepobj}

/**
 * Variable lists as they occur in patterns: a plain list (Vl1), a metavariable for a list (Vlmv),
 * or a list with a metavariable in the middle (Vl3).
 */
abstract class Vl extends KivType with VlorPatVl with MvmatchingVl with CompApplySubstVl with CompMvmatchingVl
  with TlFctVl with SigopsymsVl with CurrentsigVl with CurrentsigFctVl {
  def vlmvp: Boolean = false
  def vl3p: Boolean = false
  def xvarlist1: List[Expr] = throw Typeerror(List(simpleClassName + ".xvarlist1 undefined"))
  def xvarlist2: List[Expr] = throw Typeerror(List(simpleClassName + ".xvarlist2 undefined"))
  def vlmv: Vlmv = throw Typeerror(List(simpleClassName + ".vlmv undefined"))
  def vlmvsym: Sym = throw Typeerror(List(simpleClassName + ".vlmvsym undefined"))
  /** the variables of a plain list */
  def varlist1: List[Xov] = xvarlist1.asInstanceOf[List[Xov]]
  /** true if the list holds neither list nor variable metavariables */
  def concrete_vlp: Boolean = vl1p && xvarlist1.forall(_.xovp)
}

object Vl {
  /** A variable list is used as the list of its variables; a list metavariable stays in it as an element. */
  implicit def vl_to_xovlist(vl: Vl): List[Xov] =
    (if (vl.vlmvp) List(vl) else if (vl.vl3p) vl.xvarlist1 ::: vl.vlmv :: vl.xvarlist2 else vl.varlist1).asInstanceOf[List[Xov]]
  /** the variable list of a binder's list: a list metavariable in it becomes the middle of a Vl3 (or the list itself) */
  def fromlist(l: List[Any]): Vl = l.indexWhere(_.isInstanceOf[Vlmv]) match {
    case -1 => Vl1(l.asInstanceOf[List[Expr]])
    case i => if (l.length == 1) l.head.asInstanceOf[Vlmv]
              else Vl3(l.take(i).asInstanceOf[List[Expr]], l(i).asInstanceOf[Vlmv], l.drop(i + 1).asInstanceOf[List[Expr]])
  }
}

case class Vl1(override val xvarlist1: List[Expr]) extends Vl {
  override def vl1p = true
}

case class Vl3(override val xvarlist1: List[Expr], override val vlmv: Vlmv, override val xvarlist2: List[Expr]) extends Vl {
  override def vl3p = true
}

case class Vlmv(override val vlmvsym: Sym) extends Vl with PatVl {
  override def vlmvp = true
  override def vlmv: Vlmv = this
}

/**
 * Formula lists (antecedents and succedents of sequents): a plain list (Fl1), a metavariable for
 * a list (Flmv), or a list with a metavariable in the middle (Fl3).
 */
abstract class Fl extends KivType with FindSubstitutionsFl with CompApplySubstFl with CompMvmatchingFl with MvmatchingFl
  with SigopsymsFl with CurrentsigFl with CurrentsigFctFl with MtermbasicFl {
  def fl1p: Boolean = false
  def fl3p: Boolean = false
  def flmvp: Boolean = false
  def fmalist1: List[Expr] = throw Typeerror(List(simpleClassName + ".fmalist1 undefined"))
  def fmalist2: List[Expr] = throw Typeerror(List(simpleClassName + ".fmalist2 undefined"))
  def flmv: Flmv = throw Typeerror(List(simpleClassName + ".flmv undefined"))
  def flmvsym: Sym = throw Typeerror(List(simpleClassName + ".flmvsym undefined"))
  /** true if the list holds no list metavariable */
  def concrete_flp: Boolean = fl1p
  /** the free variables of the formulas of a plain list */
  def free: List[Xov] = kiv.expr.free.free_exprlist(fmalist1)
}

/**
 * A sequent side is read as its formulas and built from a list of formulas by callers of both kinds.
 */
object Fl {
  implicit def fl_to_fmalist(fl: Fl): List[Expr] = fl.fmalist1
  implicit def fmalist_to_fl(fmas: List[Expr]): Fl = Fl1(fmas)
}

case class Fl1(override val fmalist1: List[Expr]) extends Fl {
  override def fl1p = true
}

case class Fl3(override val fmalist1: List[Expr], override val flmv: Flmv, override val fmalist2: List[Expr]) extends Fl {
  override def fl3p = true
}

case class Flmv(override val flmvsym: Sym) extends Fl with PatFl {
  override def flmvp = true
  override def flmv: Flmv = this
}

/**
 * What must hold when a program ends with an exception: one entry per exception operation, the
 * last entry (the default) for all other exceptions.
 */
abstract class ExceptionSpecification extends KivType with ACImatchExceptionSpecification with AcmatchExceptionSpecification
  with BoundExceptionSpecification with RemnumexprExceptionSpecification with kiv.prog.CallstoChooseExceptionSpecification
  with kiv.prog.PrecalltocallExceptionSpecification with kiv.dataasm.refinement.DeterminizeExceptionSpecification
  with kiv.dataasm.refinement.LinearizeExceptionSpecification {
  def fma: Expr
  def opexceptionp: Boolean = false
  def defaultexceptionp: Boolean = false
  /** the specification with the variables of varlist renamed to those of repllist in its formula */
  def repl_exc(varlist: List[Xov], repllist: List[Xov], trp: Boolean): ExceptionSpecification = {
    val nfma = fma.repl(varlist, repllist, trp)
    if (nfma eq fma) this
    else this match {
      case OpExceptionSpecification(op, _) => OpExceptionSpecification(op, nfma)
      case _ => DefaultExceptionSpecification(nfma)
    }
  }
}

case class OpExceptionSpecification(op: Op, fma: Expr) extends ExceptionSpecification with kiv.dataasm.rmghostOpExceptionSpecification {
  override def opexceptionp = true
}

case class DefaultExceptionSpecification(fma: Expr) extends ExceptionSpecification {
  override def defaultexceptionp = true
}

object ExceptionSpecification {
  /** diamonds: no exception may occur */
  def default_dia: List[ExceptionSpecification] = List(DefaultExceptionSpecification(globalsig.false_op))
  /** boxes: nothing is required after an exception */
  def default_box: List[ExceptionSpecification] = List(DefaultExceptionSpecification(globalsig.true_op))
}
