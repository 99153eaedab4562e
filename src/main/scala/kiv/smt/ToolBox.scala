package kiv.smt

import kiv.expr._
import kiv.proof.Seq
import kiv.signature.globalsig

/** Thrown for an expression or type an SMT solver cannot be given (not first-order). */
class NotFirstOrderLogicException(msg: String = "not a formula of first-order logic") extends Exception(msg)

/**
 * Helpers to give sequents of the prover to SMT solvers.
 */
object ToolBox {

  /** the formula the sequent stands for: the antecedent implies the succedent */
  def sequentToExpr(seq: Seq): Expr = seq.seq_to_fma

  /** a first-order type: a sort, or a function type from sorts to a sort */
  def isFOL(typ: Type): Boolean = typ match {
    case _: Sort => true
    case Funtype(tl, t) => tl.forall(_.sortp) && t.sortp
    case _ => false
  }

  /**
   * The expression with every instantiated operation (or literal) replaced by the operation (or
   * literal) at the type of the instance.
   */
  def normalize(e: Expr): Expr = e match {
    case All(vl, fma) => All(vl, normalize(fma))
    case Ex(vl, fma) => Ex(vl, normalize(fma))
    case Ap(fct, tl) => Ap(normalize(fct), tl.map(normalize))
    // equality and if-then-else stay the (built-in) raw operations
    case InstOp(op: Op, typ) => if (op.typ == typ || op.eqopp || op.iteopp) op else Op(op.opsym, typ, op.prioint, op.rwsyms)
    case InstOp(Numint(n, _), typ) => Numint(n, typ)
    case InstOp(Numstring(s, _), typ) => Numstring(s, typ)
    case Numexpr(ex) => normalize(ex)
    case _ => e
  }

  def normalize(seq: Seq): Seq = Seq(seq.ant.fmalist1.map(normalize), seq.suc.fmalist1.map(normalize))

  /**
   * The sorts and operations of a (normalized) first-order expression; throws
   * NotFirstOrderLogicException for anything else.
   */
  def symbols(e: Expr): (Set[Sort], Set[Op]) = e match {
    case All(vl, fma) => add_vars(vl, symbols(fma))
    case Ap(op: Op, tl) if logicalOps.contains(op) =>
      tl.map(symbols).foldLeft((Set[Sort](), Set[Op]()))((res, st) => (res._1 ++ st._1, res._2 ++ st._2))
    case op: Op if logicalOps.contains(op) => (Set(), Set())
    case Ex(vl, fma) => add_vars(vl, symbols(fma))
    case Ap(op: Op, tl) if isFOL(op.typ) && tl.nonEmpty =>
      tl.map(symbols).foldLeft(sorts_of_type(op.typ), Set(op))((res, st) => (res._1 ++ st._1, res._2 ++ st._2))
    case op: Op if op.typ.sortp => (Set(op.typ.toSort), Set(op))
    case xov: Xov if xov.typ.sortp => (Set(xov.typ.toSort), Set())
    case Numint(_, typ) if typ == globalsig.int_sort => (Set(globalsig.int_sort), Set())
    case _ => throw new NotFirstOrderLogicException("not first-order: " + e)
  }

  def symbols(seq: Seq): (Set[Sort], Set[Op]) =
    seq.fmas.map(symbols).foldLeft((Set[Sort](), Set[Op]()))((res, st) => (res._1 ++ st._1, res._2 ++ st._2))

  /** the universal closure of the formula of the sequent */
  def closedFormula(seq: Seq): Expr = {
    val fma = sequentToExpr(seq)
    if (fma.free.isEmpty) fma else All(fma.free, fma)
  }

  /**
   * The instantiation patterns of the quantifier of a lemma: for a rewrite rule (a single
   * succedent formula t = u, perhaps with a condition) the term t if it has all free variables of
   * the lemma, else none.
   */
  def patterns(seq: Seq): List[Expr] = seq.suc.fmalist1 match {
    case List(fma) =>
      val concl = fma match { case FormulaPattern.Imp(_, phi) => phi case phi => phi }
      concl match {
        case FormulaPattern.Eq(lhs, _) if !lhs.xovp && lhs.free.toSet == seq.free.toSet => List(lhs)
        case _ => Nil
      }
    case _ => Nil
  }

  /** whether the sequent can be given to an SMT solver */
  def isFOL(seq: Seq): Boolean =
    try { symbols(seq); true } catch { case _: NotFirstOrderLogicException => false }

  /** the operations every solver has built in: they are not declared */
  val logicalOps: Set[Op] = Set(globalsig.eq_op, globalsig.ite_op, globalsig.bool_not, globalsig.bool_and, globalsig.bool_or,
    globalsig.bool_imp, globalsig.bool_equiv, globalsig.bool_true, globalsig.bool_false)

  private def sorts_of_type(typ: Type): Set[Sort] = typ match {
    case Funtype(tl, t) => (t :: tl).map(_.toSort).toSet
    case _ => Set(typ.toSort)
  }

  private def add_vars(vl: List[Xov], st: (Set[Sort], Set[Op])): (Set[Sort], Set[Op]) = {
    if (!vl.forall(_.typ.sortp)) throw new NotFirstOrderLogicException("quantifier over a variable of higher type")
    (st._1 ++ vl.map(_.typ.toSort), st._2)
  }
}
