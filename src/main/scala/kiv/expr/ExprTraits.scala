package kiv.expr

import kiv.signature.globalsig
import kiv.util.primitive

/** Members shared by expressions and expression patterns. */
trait ExprorPatExpr extends PExprorPatPExpr {
  def xmvp: Boolean
  def exprmvp: Boolean
  def termmvp: Boolean
  def mvp: Boolean
  def popp: Boolean
  def laststepp: Boolean
  def sort: Type
}

/** Matching modulo AC; the receiver of acmtch_expr is the pattern, of acmatch_expr the object. */
trait AcmatchExpr { self: Expr =>
  /** the first match of this pattern against cobj extending the given matchers (rules used are recorded in Acmatch) */
  def acmtch_expr(cobj: Expr, matcher: Map[Xov, Expr], tymatcher: Map[TyOv, Type], functposp: Boolean = true): Option[(Map[Xov, Expr], Map[TyOv, Type])] =
    acimtch_expr(cobj, functposp, ACImatch(matcher, tymatcher, Nil), ACImatch.initcont).headOption.map(m => {
      m.acirules.foreach(Acmatch.adjoinusedrule)
      (m.matcher, m.tymatcher)
    })
  /** the first match of this pattern against cobj as a list of pairs, extending matcher */
  def acmtch_expr(cobj: Expr, matcher: List[(Xov, Expr)]): Option[List[(Xov, Expr)]] =
    acmtch_expr(cobj, matcher.toMap, Map[TyOv, Type](), true).map(_._1.toList)

  /** Matches the pattern pat against this expression with the AC operations of acilist; fails if there is no match. */
  def acmatch_expr(pat: Expr, acilist: kiv.rewrite.ACIList, tysubst: Map[TyOv, Type] = Map.empty): (kiv.instantiation.Instlist, List[kiv.simplifier.Csimprule]) = {
    kiv.rewrite.installcode.maybe_install_ac(acilist)
    acmatch_installed(pat, tysubst)
  }
  /** as acmatch_expr, with the associative and commutative operations given with their rules */
  def acmatch_expr(pat: Expr, afcts: List[(Expr, kiv.simplifier.Csimprule)], cfcts: List[(Expr, kiv.simplifier.Csimprule)]): (kiv.instantiation.Instlist, List[kiv.simplifier.Csimprule]) = {
    kiv.simplifier.globalsimpopts.maybe_install_ac(afcts, cfcts)
    acmatch_installed(pat, Map.empty)
  }
  private def acmatch_installed(pat: Expr, tysubst: Map[TyOv, Type]): (kiv.instantiation.Instlist, List[kiv.simplifier.Csimprule]) = {
    Acmatch.init_acmatch(Nil, 0)
    ACImatch.resetACargs()
    pat.acmtch_expr(this, Map[Xov, Expr](), tysubst, true) match {
      case None => kiv.util.basicfuns.fail()
      case Some((mt, tymt)) => (kiv.instantiation.Instlist(mt, tymt), Acmatch.get_acmatch_usedrules()._1)
    }
  }
  /** Matches this pattern against phi: the instantiation as variables and terms, and the rules used; fails if there is no match. */
  def acmatch_fma(phi: Expr, afcts: List[(Expr, kiv.simplifier.Csimprule)], cfcts: List[(Expr, kiv.simplifier.Csimprule)]): ((List[Xov], List[Expr]), List[kiv.simplifier.Csimprule]) = {
    val (instl, used) = phi.acmatch_expr(this, afcts, cfcts)
    (instl.subst.toList.unzip, used)
  }
  /** the match of the pattern pat against this expression extending initmatcher, if any */
  def opt_acmatch_expr(pat: Expr, initmatcher: Map[Xov, Expr]): Option[((List[Xov], List[Expr]), Map[TyOv, Type])] =
    opt_acmatch_pexpr(pat, initmatcher)
  /**
   * The matches of this pattern against cobj where weak matches are allowed: each instantiation
   * with true if the match is exact (no weak step taken).
   */
  def weak_acimatch_expr(cobj: Expr, acilist: kiv.rewrite.ACIList): List[(kiv.instantiation.Instlist, Boolean)] =
    ACImatch.weak_acimatch_allowed.withValue(true) {
      acimatch_expr(cobj, acilist).map(m => (kiv.instantiation.Instlist(m.matcher, m.tymatcher), m.weakAllowed && m.flag))
    }
}

/** Equality modulo associativity and commutativity of the operations declared so (globalsimpopts). */
trait EqualmodACExpr { self: Expr =>
  /** the associativity rule of the operation (if it is associative) */
  def is_assocp: Option[kiv.simplifier.Csimprule] = if (anyopp) kiv.simplifier.globalsimpopts.is_assocp(rwsym) else None
  /** the commutativity rule of the operation (if it is commutative) */
  def is_commp: Option[kiv.simplifier.Csimprule] = if (anyopp) kiv.simplifier.globalsimpopts.is_commp(rwsym) else None
  /** the left identity e of the operation with the rule e op x = x (if it has one) */
  def has_lidp: Option[(Op, kiv.simplifier.Csimprule)] = if (anyopp) kiv.simplifier.globalsimpopts.has_lidp(rwsym) else None
  /** the right identity e of the operation with the rule x op e = x (if it has one) */
  def has_ridp: Option[(Op, kiv.simplifier.Csimprule)] = if (anyopp) kiv.simplifier.globalsimpopts.has_ridp(rwsym) else None
  /** the identity element of the operation: a left and right identity (one side suffices if it is commutative) */
  def has_idp: Option[(Op, kiv.simplifier.Csimprule)] = has_lidp match {
    case Some(lid) if is_commp.isDefined || has_ridp.exists(_._1 == lid._1) => Some(lid)
    case _ => if (is_commp.isDefined) has_ridp else None
  }

  /** the arguments of the nested binary applications of the operation op, left to right, followed by acc */
  def flatten_rawfct(op: InstOp, acc: List[Expr]): List[Expr] =
    if (app && termlist.length == 2 && fct.instopp && (fct.rawop eq op.rawop))
      termlist.head.flatten_rawfct(op, termlist(1).flatten_rawfct(op, acc))
    else this :: acc

  /**
   * Equality modulo AC: applications of an associative operation are compared with their nested
   * arguments flattened (as multisets if it is also commutative), applications of a commutative
   * operation also with their arguments swapped. The rules used are recorded (Acmatch).
   */
  def eqlmod_ac(cobj: Expr): Boolean =
    if (this == cobj) true
    else if (app && cobj.app && fct.instopp && fct == cobj.fct && (is_assoc_or_comm(fct))) {
      val op = fct.asInstanceOf[InstOp]
      val comm = fct.is_commp
      fct.is_assocp match {
        case Some(assoc) =>
          val (ps, cs) = (flatten_rawfct(op, Nil), cobj.flatten_rawfct(op, Nil))
          val res = ps.length == cs.length &&
            (if (comm.isEmpty) ps.zip(cs).forall(pc => pc._1.eqlmod_ac(pc._2)) else EqualmodAC.eql_multisets(ps, cs))
          if (res) { Acmatch.adjoinusedrule(assoc); if (comm.isDefined) Acmatch.adjoinusedrule(comm.get) }
          res
        case None =>
          if (termlist.length == cobj.termlist.length && termlist.zip(cobj.termlist).forall(pc => pc._1.eqlmod_ac(pc._2))) true
          else if (termlist.length == 2 && termlist.head.eqlmod_ac(cobj.termlist(1)) && termlist(1).eqlmod_ac(cobj.termlist.head)) {
            Acmatch.adjoinusedrule(comm.get); true
          } else false
      }
    }
    else if (getClass != cobj.getClass) false
    else {
      val (ps, cs) = (pexpr_parts, cobj.pexpr_parts)
      ps.nonEmpty && ps.length == cs.length && ps.zip(cs).forall(pc => pc._1.eql_mod_ac(pc._2)) && {
        // the same node with the parts of cobj must be cobj
        val it = cs.iterator
        map_parts(_ => it.next().toExpr, _ => it.next(), x => x) == cobj
      }
    }
  private def is_assoc_or_comm(f: Expr): Boolean = f.is_assocp.isDefined || f.is_commp.isDefined
  def equal_mod_ac(cobj: Expr): Boolean = eql_mod_ac(cobj)
}

object EqualmodAC {
  /** equality modulo AC of two lists as multisets */
  def eql_multisets(ps: List[Expr], cs: List[Expr]): Boolean = ps match {
    case Nil => cs.isEmpty
    case p :: prest =>
      val i = cs.indexWhere(c => p.eqlmod_ac(c))
      i >= 0 && eql_multisets(prest, cs.take(i) ::: cs.drop(i + 1))
  }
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
  /** renaming of the free occurrences of varlist by repllist (defined in ExprCoreExpr) */
  def replace(varlist: List[Xov], repllist: List[Xov], trp: Boolean): Expr
}

trait VarsExpr { self: Expr =>
  /** all variables of the expression (free and bound) */
  def vars_expr: List[Xov] = vrs(Nil)

  /** vars extended by all variables of the expression, free or bound */
  // bound variables are adjoined one by one: the result is reversed in place (nreverse) by
  // callers, so it must not share the cells of a variable list of the expression
  private def adjoin_vl(vars: List[Xov], vl: List[Xov]): List[Xov] = vl.foldLeft(vars)((vs, x) => primitive.adjoin(x, vs))
  def vrs(vars: List[Xov]): List[Xov] = this match {
    case x: Xov => primitive.adjoin(x, vars)
    case OldXov(v) => primitive.adjoin(v, vars)
    case Prime(v) => primitive.adjoin(v, vars)
    case Dprime(v) => primitive.adjoin(v, vars)
    case Ap(f, tl) => tl.foldLeft(f.vrs(vars))((vs, t) => t.vrs(vs))
    case Typedap(f, _, tl) => tl.foldLeft(f.vrs(vars))((vs, t) => t.vrs(vs))
    case b: Binder => b.body.vrs(adjoin_vl(vars, b.vl))
    case wp: WPFma => wp.exceptions.foldLeft(wp.fma.vrs(wp.prog.progvrs(vars)))((vs, ex) => ex.fma.vrs(vs))
    case rg: RGFma =>
      val vs0 = rg.prog.progvrs(adjoin_vl(vars, rg.vl))
      val vs1 = (rg.optrun.toList ::: List(rg.rely, rg.guar, rg.inv, rg.fma)).foldLeft(vs0)((vs, e) => e.vrs(vs))
      rg.exceptions.foldLeft(vs1)((vs, ex) => ex.fma.vrs(vs))
    case u: UnaryTLFma => u.fma.vrs(vars)
    case b: BinaryTLFma => b.fma2.vrs(b.fma1.vrs(vars))
    case Numexpr(e) => e.vrs(vars)
    case Varprogexpr(vl, prog) => prog.progvrs(adjoin_vl(vars, vl))
    case Progexpr(prog) => prog.progvrs(vars)
    case NamedExpr(_, e) => e.vrs(vars)
    case _ => vars
  }
}
