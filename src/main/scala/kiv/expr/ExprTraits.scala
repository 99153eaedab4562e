package kiv.expr

import kiv.signature.globalsig
import kiv.util.primitive

/** Members shared by expressions and expression patterns. */
trait ExprorPatExpr {
}

trait AcmatchExpr { self: Expr =>
}

trait EqualmodACExpr { self: Expr =>
}

/** Parts of applications. */
trait ExprConstrsExpr { self: Expr =>
  /** first and second argument of an application */
  def term1: Expr = termlist.head
  def term2: Expr = termlist.tail.head
  def term3: Expr = termlist.tail.tail.head
  /** the three arguments of an if-then-else */
  def fma3: Expr = termlist.tail.tail.head
}

/** Recognising and splitting propositional formulas. */
trait FormulaFctExpr { self: Expr =>
  private def apof(op: Expr, n: Int): Boolean =
    app && termlist.length == n && (fct == op || (fct.instopp && fct.rawop == op))

  def negp: Boolean = apof(globalsig.bool_not, 1)
  def conp: Boolean = apof(globalsig.bool_and, 2)
  def disp: Boolean = apof(globalsig.bool_or, 2)
  def impp: Boolean = apof(globalsig.bool_imp, 2)
  def equivp: Boolean = apof(globalsig.bool_equiv, 2)
  /** an equation (of any type) */
  def eqp: Boolean = app && fct.eqopp && termlist.length == 2
  /** an equation or an equivalence */
  def equp: Boolean = eqp || equivp
  def itep: Boolean = app && fct.iteopp && termlist.length == 3
  def modfunp: Boolean = app && fct.modfunopp
  /** the constants true and false */
  def truep: Boolean = this == globalsig.bool_true
  def falsep: Boolean = this == globalsig.bool_false
  /** a predicate application: of boolean type and no connective, equation or if-then-else */
  def predp: Boolean = app && typ == globalsig.bool_sort && !negp && !conp && !disp && !impp && !equivp && !eqp && !itep

  /** the conjuncts of a (nested) conjunction */
  def split_conjunction: List[Expr] = if (conp) term1.split_conjunction ::: term2.split_conjunction else List(this)
  /** the disjuncts of a (nested) disjunction */
  def split_disjunction: List[Expr] = if (disp) term1.split_disjunction ::: term2.split_disjunction else List(this)
}

/** Free variables. */
trait FreeExpr extends PExpr { self: Expr =>
  /** the free variables, each once, in order of occurrence */
  override def free: List[Xov] = fre(Nil)

  /** vars extended by the free variables of the expression (not yet in vars) */
  def fre(vars: List[Xov]): List[Xov] = this match {
    case x: Xov => primitive.adjoin(x, vars)
    case OldXov(v) => primitive.adjoin(v, vars)
    case Prime(v) => primitive.adjoin(v, vars)
    case Dprime(v) => primitive.adjoin(v, vars)
    case Ap(f, tl) => tl.foldLeft(f.fre(vars))((vs, t) => t.fre(vs))
    case Typedap(f, _, tl) => tl.foldLeft(f.fre(vars))((vs, t) => t.fre(vs))
    case b: Binder => primitive.detunion(vars, primitive.detdifference(b.body.free, b.vl))
    case wp: WPFma =>
      val (co, tr) = wp.prog.cotr_prog
      val fr = wp.fma.free
      // variables computed by the program are bound in the postcondition
      val bound = if (fr.exists(_.flexiblep) && !wp.fma.DLexprp) co.filterNot(_.flexiblep) else co
      val exfree = wp.exceptions.foldLeft(List[Xov]())((vs, ex) => ex.fma.fre(vs))
      primitive.detunion(primitive.detunion(primitive.detunion(vars, tr), primitive.detdifference(fr, bound)), exfree)
    case rg: RGFma =>
      val exfree = rg.exceptions.foldLeft(List[Xov]())((vs, ex) => ex.fma.fre(vs))
      val vs0 = primitive.detunion(primitive.detunion(vars, rg.prog.vars), rg.vl)
      val vs1 = (rg.optrun.toList ::: List(rg.rely, rg.guar, rg.inv, rg.fma)).foldLeft(vs0)((vs, e) => e.fre(vs))
      primitive.detunion(vs1, exfree)
    case u: UnaryTLFma => u.fma.fre(vars)
    case b: BinaryTLFma => b.fma2.fre(b.fma1.fre(vars))
    case Numexpr(e) => e.fre(vars)
    case Varprogexpr(vl, prog) => primitive.detunion(primitive.detunion(vars, prog.vars), vl)
    case Progexpr(prog) => primitive.detunion(vars, prog.vars)
    case NamedExpr(_, e) => e.fre(vars)
    case _ => vars
  }

  /** an expression as a program part: it computes nothing and reads its free variables */
  def cotr_prog: (List[Xov], List[Xov]) = (Nil, free)
  def trans_prog: List[Xov] = free
}

trait SubstReplExpr { self: Expr =>
}

trait VarsExpr { self: Expr =>
  /** all variables of the expression (free and bound) */
  def vars_expr: List[Xov] = vrs(Nil)

  /** vars extended by all variables of the expression, free or bound */
  def vrs(vars: List[Xov]): List[Xov] = this match {
    case x: Xov => primitive.adjoin(x, vars)
    case OldXov(v) => primitive.adjoin(v, vars)
    case Prime(v) => primitive.adjoin(v, vars)
    case Dprime(v) => primitive.adjoin(v, vars)
    case Ap(f, tl) => tl.foldLeft(f.vrs(vars))((vs, t) => t.vrs(vs))
    case Typedap(f, _, tl) => tl.foldLeft(f.vrs(vars))((vs, t) => t.vrs(vs))
    case b: Binder => b.body.vrs(primitive.detunion(vars, b.vl))
    case wp: WPFma => wp.exceptions.foldLeft(wp.fma.vrs(wp.prog.progvrs(vars)))((vs, ex) => ex.fma.vrs(vs))
    case rg: RGFma =>
      val vs0 = rg.prog.progvrs(primitive.detunion(vars, rg.vl))
      val vs1 = (rg.optrun.toList ::: List(rg.rely, rg.guar, rg.inv, rg.fma)).foldLeft(vs0)((vs, e) => e.vrs(vs))
      rg.exceptions.foldLeft(vs1)((vs, ex) => ex.fma.vrs(vs))
    case u: UnaryTLFma => u.fma.vrs(vars)
    case b: BinaryTLFma => b.fma2.vrs(b.fma1.vrs(vars))
    case Numexpr(e) => e.vrs(vars)
    case Varprogexpr(vl, prog) => prog.progvrs(primitive.detunion(vars, vl))
    case Progexpr(prog) => prog.progvrs(vars)
    case NamedExpr(_, e) => e.vrs(vars)
    case _ => vars
  }
}
