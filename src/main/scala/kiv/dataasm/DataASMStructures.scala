package kiv.dataasm

import kiv.basic.{Parsererror, Usererror}
import scala.language.reflectiveCalls
import kiv.expr.{Ap, Expr, InstOp, Op, Type, Xov}
import kiv.printer.{Prepenv, Prepobj, prettyprint}
import kiv.prog.{Atomic, NoMover, Proc}
import kiv.util.KivType
import kiv.util.primitive.detdifference

/*
 * The ownership, invariant expression and reduction structures of data ASMs (shared by the
 * parser actions and the proof obligation generators).
 */
case class ExprOwnedBy(ownee : Expr, owner : Expr, guardedstate : Xov, predicate : Option[Op]) {
  /**
   * The depth is that of the ownee; the owner plays no part in it.
   */
  def depth : Int = OwnedBy.depth(ownee)

  /** Does the ownee (a pattern whose only fixed variable is the guarded state) match expr? */
  def matches(expr : Expr) : Boolean = expr.opt_acmatch_expr(ownee, Map[Xov, Expr](guardedstate -> guardedstate)).isDefined

  /**
   * Is the ownee a proper substructure of (an instance of) the pattern container, i.e. does container
   * match one of the expressions below the top of the ownee along the first arguments (f(g(x), y)
   * has the substructures g(x) and x)?
   */
  def ownsSubstructureOf(container : Expr) : Boolean = ownee match {
    case Ap(_ : InstOp, first :: _) =>
      first.opt_acmatch_expr(container, Map[Xov, Expr](guardedstate -> guardedstate)).isDefined ||
        copy(ownee = first).ownsSubstructureOf(container)
    case _ => false
  }

  /** Is the ownee a proper substructure of the ownee of other (over the same guarded state)? */
  def ownsSubstructureOf(other : ExprOwnedBy) : Boolean =
    guardedstate == other.guardedstate && ownsSubstructureOf(other.ownee)
}

case class ASMOwnedBy(ownee : Symbol, owner : Expr)

object OwnedBy {
  /** Number of nested applications of instantiated operations above the variable of the expression. */
  def depth(e : Expr) : Int = e match {
    case _ : Xov => 0
    // Only applications of instantiated operations with at least one argument are descended, and
    // always through the first argument. For f(g(x), y) with f and g instantiated the depth is 2.
    // A constant or any other form is rejected with an error.
    case ap : Ap if ap.fct.isInstanceOf[InstOp] && !ap.termlist.isEmpty => 1 + depth(ap.termlist.head)
    case _ => throw Usererror(prettyprint.xformat("unknown expr ~A in depth", e))
  }

  /** Arity and constructor of ExprOwnedBy from its fields. */
  def convertLoad() : (Int, Array[Any] => Any) =
    (4, (fields : Array[Any]) => new ExprOwnedBy(fields(0).asInstanceOf[Expr], fields(1).asInstanceOf[Expr],
      fields(2).asInstanceOf[Xov], fields(3).asInstanceOf[Option[Op]]))
}

case class OwnerSort(owner : Type, readp : Op, writep : Op, rely : Op)

case class OwnershipField(field : Expr, predicate : Option[Op])

case class InvariantExpression(expr : Expr, quantified : List[Xov]) {
  /**
   * Each free variable that is not quantified is paired with itself, giving an identity binding.
   * For an expression over a and i with quantified = [i], bound is [(a, a)].
   */
  def bound : List[(Xov, Xov)] = detdifference(expr.free, quantified).map(variable => (variable, variable))
}

trait Reduction extends KivType

case class ProcedureReduction(movertype : kiv.prog.AtomicMoverType, proc : Proc) extends KivType with Reduction {
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_procedure_reduction(container, pos, this)
}

case class AtomicReduction(movertype : kiv.prog.AtomicMoverType, atomic : Atomic) extends KivType with Reduction {
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_atomic_reduction(container, pos, this)
}

sealed abstract class CrashReductionType

case object CrashNeutral extends CrashReductionType
case object CrashIntroducible extends CrashReductionType
case object CrashRetractable extends CrashReductionType
case object CrashAtomic extends CrashReductionType

case class CrashReduction(reductiontype : CrashReductionType, proc : Proc) extends KivType with Reduction {
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_crash_reduction(container, pos, this)
}

/** The atomic reduction of a parsed atomic block (whose location the error names). */
object AtomicReduction {
  def apply(movertype : kiv.prog.AtomicMoverType, preprog : { def location : kiv.parser.Location }, prog : Atomic) : AtomicReduction = {
    // The atomic block must not carry a mover type of its own; only the mover type given to the
    // reduction is kept.
    if (prog.movertype != NoMover)
      throw Parsererror(prettyprint.xformat("reduction must include a mover type"), preprog.location)
    new AtomicReduction(movertype, prog)
  }
}
