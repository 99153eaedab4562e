package kiv.expr

import kiv.signature.globalsig

/**
 * Extractors (and constructors) for formulas and terms built from the predefined operations:
 * `case Con(phi, psi) =>`, `Neg(phi)`, `Int.Plus(t1, t2)` ... Each one names its operation as `op`.
 */
object FormulaPattern {
  /** applications of one fixed operation to n arguments */
  abstract class OpPattern(opf: => Expr) {
    def op: Expr = opf
    def matches(e: Expr, n: Int): Boolean =
      e.app && e.termlist.length == n && (e.fct == op || (e.fct.instopp && e.fct.rawop == op))
  }
  abstract class Pattern0(opf: => Expr) extends OpPattern(opf) {
    def apply(): Expr = op
    def unapply(e: Expr): Boolean = e == op
  }
  abstract class Pattern1(opf: => Expr) extends OpPattern(opf) {
    def apply(a: Expr): Expr = Ap(op, List(a))
    def unapply(e: Expr): Option[Expr] = if (matches(e, 1)) Some(e.termlist.head) else None
  }
  abstract class Pattern2(opf: => Expr) extends OpPattern(opf) {
    def apply(a: Expr, b: Expr): Expr = Ap(op, List(a, b))
    def unapply(e: Expr): Option[(Expr, Expr)] = if (matches(e, 2)) Some((e.termlist.head, e.termlist(1))) else None
  }
  abstract class Pattern3(opf: => Expr) extends OpPattern(opf) {
    def apply(a: Expr, b: Expr, c: Expr): Expr = Ap(op, List(a, b, c))
    def unapply(e: Expr): Option[(Expr, Expr, Expr)] =
      if (matches(e, 3)) Some((e.termlist.head, e.termlist(1), e.termlist(2))) else None
  }

  object True extends Pattern0(globalsig.bool_true)
  object False extends Pattern0(globalsig.bool_false)
  object Neg extends Pattern1(globalsig.bool_not)
  object Con extends Pattern2(globalsig.bool_and)
  object Dis extends Pattern2(globalsig.bool_or)
  object Imp extends Pattern2(globalsig.bool_imp)
  object Equiv extends Pattern2(globalsig.bool_equiv)
  object Ite extends Pattern3(globalsig.ite_op)
  object Tl_Dnf extends Pattern3(globalsig.tl_dnf_op)
  object Tl_Cnf extends Pattern3(globalsig.tl_cnf_op)

  /** equations of any type (the equality operation instantiated or not) */
  object Eq extends OpPattern(globalsig.eq_op) {
    def apply(a: Expr, b: Expr): Expr = exprfuns.mkeq(a, b)
    def unapply(e: Expr): Option[(Expr, Expr)] =
      if (e.app && e.fct.eqopp && e.termlist.length == 2) Some((e.termlist.head, e.termlist(1))) else None
  }
  val Equal: Eq.type = Eq

  /** f modified at the arguments args to the value v: f[args ↦ v] */
  object FunctionModification extends OpPattern(globalsig.modfun_op) {
    def apply(f: Expr, args: List[Expr], v: Expr): Expr = ExprConstrs.mkap(op, f :: args ::: List(v))
    def unapply(e: Expr): Option[(Expr, List[Expr], Expr)] =
      if (e.app && e.fct.modfunopp && e.termlist.length >= 3) Some((e.termlist.head, e.termlist.tail.init, e.termlist.last)) else None
  }

  /** a predicate applied to arguments: an application of boolean type that is no connective or equation */
  object Pred {
    def apply(p: Expr, args: List[Expr]): Expr = ExprConstrs.mkpred(p, args)
    def unapply(e: Expr): Option[(Expr, List[Expr])] =
      if (e.app && (e.typ == globalsig.bool_sort) && !e.fct.eqopp && !e.fct.iteopp &&
        !List[Expr](globalsig.bool_not, globalsig.bool_and, globalsig.bool_or, globalsig.bool_imp, globalsig.bool_equiv).contains(e.fct))
        Some((e.fct, e.termlist)) else None
  }

  /** a box or (strong) diamond: program, formula and exception specification */
  object Progfma {
    def unapply(e: Expr): Option[(PExpr, Expr, List[ExceptionSpecification])] = e match {
      case Boxe(p, f, ex) => Some((p, f, ex))
      case Diae(p, f, ex) => Some((p, f, ex))
      case Sdiae(p, f, ex) => Some((p, f, ex))
      case _ => None
    }
  }

  /** a box or (strong) diamond whose program is a procedure call: the procedure and its arguments */
  object DLCall {
    def unapply(e: Expr): Option[(kiv.prog.Proc, kiv.prog.Apl)] = e match {
      case Progfma(kiv.prog.Call(proc, apl), _, _) => Some((proc, apl))
      case _ => None
    }
  }

  /** the formula "blocked" */
  object Blocked {
    def apply(): Expr = kiv.expr.Blocked
    def unapply(e: Expr): Boolean = e eq kiv.expr.Blocked
  }

  /** the formula "strongly blocked": the marked blocked program as a formula */
  object Sblocked {
    def apply(): Expr = Progexpr(kiv.prog.Pmarker(kiv.prog.Pblocked))
    def unapply(e: Expr): Boolean = e match {
      case Progexpr(kiv.prog.Pmarker(kiv.prog.Pblocked)) => true
      case _ => false
    }
  }

  object Nat {
    object PlusOne extends Pattern1(globalsig.nat_succ)
    object MinusOne extends Pattern1(globalsig.nat_pred)
    object Plus extends Pattern2(globalsig.nat_add)
    object Minus extends Pattern2(globalsig.nat_sub)
    object Mult extends Pattern2(globalsig.nat_mult)
    object Div extends Pattern2(globalsig.nat_div)
    object Mod extends Pattern2(globalsig.nat_mod)
    object Less extends Pattern2(globalsig.nat_less)
    object LessEq extends Pattern2(globalsig.nat_lesseq)
    object Greater extends Pattern2(globalsig.nat_greater)
    object GreaterEq extends Pattern2(globalsig.nat_greatereq)
  }

  object Int {
    object PlusOne extends Pattern1(globalsig.int_succ)
    object MinusOne extends Pattern1(globalsig.int_pred)
    object UnaryMinus extends Pattern1(globalsig.int_unary_sub)
    object Plus extends Pattern2(globalsig.int_add)
    object Minus extends Pattern2(globalsig.int_sub)
    object Mult extends Pattern2(globalsig.int_mult)
    object Div extends Pattern2(globalsig.int_div)
    object Mod extends Pattern2(globalsig.int_mod)
    object Less extends Pattern2(globalsig.int_less)
    object LessEq extends Pattern2(globalsig.int_lesseq)
    object Greater extends Pattern2(globalsig.int_greater)
    object GreaterEq extends Pattern2(globalsig.int_greatereq)
  }

  object String {
    object Append extends Pattern2(globalsig.string_append)
  }
}
