package kiv.expr

import kiv.basic.{Sym, Typeerror}
import kiv.prog._
import kiv.spec.{AnyDefOp, Morphism}
import kiv.tl.Boolbot
import kiv.tl.threevalues._
import kiv.mvmatch.PatProg
import kiv.signature.globalsig
import kiv.util.primitive

/**
 * The structural operations of expressions, like ProgCoreProg for programs: rebuilding an
 * expression with functions applied to its parts (subexpressions, programs, bound and primed
 * variables) and collecting over the parts. The generic traversals of PExpr (type substitution,
 * renaming, substitution, ...) are defined with them for expressions. Unchanged parts keep the
 * node (compared with eq).
 */
trait ExprCoreExpr extends PExpr { self: Expr =>

  /** The immediate parts (subexpressions and programs), from left to right; bound variables are no parts. */
  def pexpr_parts: List[PExpr] = this match {
    case Ap(f, tl) => f :: tl
    case Typedap(f, _, tl) => f :: tl
    case b: Binder => List(b.body)
    case wp: WPFma => wp.prog :: wp.fma :: wp.exceptions.map(_.fma)
    case rg: RGFma => List(rg.rely, rg.guar, rg.inv) ::: rg.optrun.toList ::: (rg.prog :: rg.fma :: rg.exceptions.map(_.fma))
    case u: UnaryTLFma => List(u.fma)
    case b: BinaryTLFma => List(b.fma1, b.fma2)
    case Numexpr(e) => List(e)
    case Varprogexpr(_, p) => List(p)
    case Progexpr(p) => List(p)
    case NamedExpr(_, e) => List(e)
    case _ => Nil
  }

  /**
   * The expression with fe applied to the subexpressions, fp to the programs and fx to the bound
   * variables and the variables under a prime, old marker or program expression.
   */
  def map_parts(fe: Expr => Expr, fp: PExpr => PExpr, fx: Xov => Xov): Expr = {
    def lst[A <: AnyRef](l: List[A], f: A => A): List[A] = { val n = l.map(f); if (n.corresponds(l)(_ eq _)) l else n }
    def exc(l: List[ExceptionSpecification]): List[ExceptionSpecification] = lst(l, (es: ExceptionSpecification) => es match {
      case OpExceptionSpecification(op, f) => val nf = fe(f); if (nf eq f) es else OpExceptionSpecification(op, nf)
      case DefaultExceptionSpecification(f) => val nf = fe(f); if (nf eq f) es else DefaultExceptionSpecification(nf)
    })
    this match {
      case Ap(f, tl) => val (nf, ntl) = (fe(f), lst(tl, fe)); if ((nf eq f) && (ntl eq tl)) this else Ap(nf, ntl)
      case Typedap(f, tys, tl) => val (nf, ntl) = (fe(f), lst(tl, fe)); if ((nf eq f) && (ntl eq tl)) this else Typedap(nf, tys, ntl)
      case b: Binder => b.Binder(lst(b.vl, fx), fe(b.body))
      case wp: WPFma => wp.WPFma(fp(wp.prog), fe(wp.fma), exc(wp.exceptions))
      case rg: RGFma =>
        rg.RGFma(lst(rg.vl, fx), fe(rg.rely), fe(rg.guar), fe(rg.inv), rg.optrun.map(fe), fp(rg.prog), fe(rg.fma), exc(rg.exceptions))
      case u: UnaryTLFma => u.UnaryTLFma(fe(u.fma))
      case b: BinaryTLFma => b.BinaryTLFma(fe(b.fma1), fe(b.fma2))
      case Numexpr(e) => val ne = fe(e); if (ne eq e) this else Numexpr(ne)
      case Prime(v) => val nv = fx(v); if (nv eq v) this else Prime(nv)
      case Dprime(v) => val nv = fx(v); if (nv eq v) this else Dprime(nv)
      case OldXov(v) => val nv = fx(v); if (nv eq v) this else OldXov(nv)
      case Varprogexpr(vl, p) => val (nvl, np) = (lst(vl, fx), fp(p)); if ((nvl eq vl) && (np eq p)) this else Varprogexpr(nvl, np)
      case Progexpr(p) => val np = fp(p); if (np eq p) this else Progexpr(np)
      case NamedExpr(n, e) => val ne = fe(e); if (ne eq e) this else NamedExpr(n, ne)
      case _ => this
    }
  }

  /** f applied to all parts, programs included. */
  def map_pexprs(f: PExpr => PExpr, fx: Xov => Xov): Expr = map_parts(e => f(e).toExpr, f, fx)

  /* ---------- generic traversals of PExpr ---------- */

  /** Removes the Numexpr markers: Numexpr(e) becomes e. */
  def remnumexpr: Expr = this match {
    case Numexpr(e) => e.remnumexpr
    case _ => map_pexprs(_.remnumexpr, x => x)
  }

  def typesubst(tysub: Map[TyOv, Type]): Expr = if (tysub.isEmpty) this else tysubst(tysub)

  def tysubst(tyvs: List[TyOv], tyts: List[Type]): Expr = if (tyvs.isEmpty) this else tysubst(tyvs.zip(tyts).toMap)

  /** The expression with the type variables replaced in all types (of variables and operations). */
  def tysubst(tysub: Map[TyOv, Type]): Expr = {
    def ty(t: Type): Type = t.typesubst(tysub)
    this match {
      case x: Xov => x.tysubst_xov(tysub)
      case InstOp(op, t) => val nt = ty(t); if (nt eq t) this else InstOp(op, nt)
      case Exprmv(s, t) => val nt = ty(t); if (nt eq t) this else Exprmv(s, nt)
      case Termmv(s, t, f, r) => val nt = ty(t); if (nt eq t) this else Termmv(s, nt, f, r)
      case Xmv(s, t, f, r) => val nt = ty(t); if (nt eq t) this else Xmv(s, nt, f, r)
      case Typedap(f, tys, tl) =>
        val (nf, ntys, ntl) = (f.tysubst(tysub).toExpr, primitive.smapcar[Type](ty, tys), primitive.smapcar[Expr](_.tysubst(tysub).toExpr, tl))
        if ((nf eq f) && (ntys eq tys) && (ntl eq tl)) this else Typedap(nf, ntys, ntl)
      case _ => map_pexprs(_.tysubst(tysub), _.tysubst_xov(tysub))
    }
  }

  def apply_morphism(morphism: Morphism): Expr = ap_morphism(morphism)
  /** the symbols of the operations occurring in the formula */
  def ops_of_fma: List[Sym] = opsyms

  /** The expression with sorts, variables and operations renamed by the morphism. */
  def ap_morphism(morphism: Morphism): Expr = this match {
    case x: Xov => val nt = x.typ.ap_morphism(morphism); if (nt eq x.typ) this else Xov(x.xovsym, nt, x.flexiblep)
    case _: NumOp => ap_morphism_op(morphism)
    case InstOp(op, t) =>
      val (nop, nt) = (op.ap_morphism_op(morphism), t.ap_morphism(morphism))
      if ((nop eq op) && (nt eq t)) this
      else nop match {
        case nop1: NumOp => InstOp(nop1, nt)
        case InstOp(nop1, _) => InstOp(nop1, nt)
        case _ => nop
      }
    case _ => map_pexprs(_.ap_morphism(morphism), x => x.ap_morphism(morphism).asInstanceOf[Xov])
  }

  /** The operation as renamed by the morphism (itself if it is not renamed). */
  def ap_morphism_op(morphism: Morphism): Expr =
    morphism.symrenlist.find(sr => sr.oprenp && (sr.op eq this)) match {
      case Some(sr) => sr.renop
      case None => this
    }

  def remprogops: Expr = map_pexprs(_.remprogops, x => x)
  def precall_to_call(call_li: List[Prog], dataasmname: Option[String]): Expr =
    map_pexprs(_.precall_to_call(call_li, dataasmname), x => x)
  def calls_to_choose(ps: List[(Proc, Xov)]): Expr = map_pexprs(_.calls_to_choose(ps), x => x)
  /** Bounds the calls of the programs in the expression by the counter cx. */
  def bound_expr(cx: Expr): Expr = map_pexprs(_.bound_pexpr(cx), x => x)
  def dfops(dops: List[AnyDefOp]): List[AnyDefOp] = pexpr_parts.foldLeft(dops)((acc, p) => p.dfops(acc))

  /** All variables (free, bound and of programs), in order of occurrence. */
  def allvars: List[Xov] = kiv.util.destrfuns.nreverse(allvrs(Nil))

  /* ---------- classification as a part of a program ---------- */

  /** An expression in a program of dynamic logic must not contain temporal formulas. */
  def DLp: Boolean = DLexprp
  /** An expression may occur in every temporal program. */
  def TLp: Boolean = true
  /** An expression contains no parallel program. */
  def seqprogp: Boolean = true

  /* ---------- program functions: an expression as a part of a program ---------- */

  /** An expression calls no procedure. */
  def calledprocs_without_step: List[Proc] = Nil
  def nonblockingp(pdecls: List[Procdecl], okprocs: List[Proc]): Boolean = true
  private def noprog(what: String): Typeerror = Typeerror(List("Internal error: " + what + " called with the expression " + this))
  def leading_seq_stm: Prog = throw noprog("leading_seq_stm")
  def leading_stm: Prog = throw noprog("leading_stm")
  def repl_leading_stm_step(bagnew: Option[PExpr]): (Expr, PExpr) = throw noprog("repl_leading_stm_step")
  def repl_leading_stm_nostep(bagnew: Option[PExpr]): PExpr = throw noprog("repl_leading_stm_nostep")
  def repl_leading_blawait: (Prog, Boolean) = throw noprog("repl_leading_blawait")
  /** An expression evaluated as a program behaves like the test Exprprog(this). */
  def prog_blocksp: Boolbot = fma_blocks_antp
  def prog_stepsp: Boolbot = fma_steps_antp
  def prog_non_step_lastexc_exprs: List[Expr] = Nil
  /** An expression is evaluated in one step. */
  def isAtomic: Boolean = true
  def subprograms: List[Prog] = Nil
  def get_calls: List[Prog] = Nil
  def get_procnames: List[Proc] = Nil
  def LabprogToProg: Option[PExpr] = Some(this)
  def progToLabProg(label: String, retlab: String): PExpr = throw noprog("progToLabProg")
  def split_leading_asgs(vl: List[Xov]): (Option[Prog], Option[PExpr]) = (None, Some(this))
  def rec_called(doneprocs: List[Proc], apdl: List[Procdecl], failonloop: Boolean): List[Proc] = doneprocs
  def is_flat_stm(alreadycalled: List[Proc], apdl: List[Procdecl]): Boolean = true
  def mvtize_tlprog_h(ali: List[(Xov, Termmv)]): PatProg = throw noprog("mvtize_tlprog_h")

  /* ---------- terms ---------- */

  /**
   * The terms of a formula (for the heuristics): the arguments of equations and predicates with their subterms, the
   * terms of the programs, and the terms below quantifiers and modalities that do not mention the
   * bound or assigned variables. With elimrulep the branches of if-then-else are left out.
   */
  def terms_of_expr(elimrulep: Boolean, elimheup: Boolean): List[Expr] = {
    def t(e: Expr): List[Expr] = e.terms_of_expr(elimrulep, elimheup)
    def without(ts: List[Expr], vs: List[Xov]): List[Expr] = ts.filter(ter => primitive.disjoint(ter.free, vs))
    if (negp || conp || disp || impp || equivp) termlist.flatMap(t)
    else if (itep && typ == globalsig.bool_sort) t(termlist.head) ::: (if (elimrulep) Nil else termlist.tail.flatMap(t))
    else if (eqp || predp) termlist.flatMap(t)
    else this match {
      case b: Quantifier => without(t(b.fma), b.vl)
      case wp: WPFma => wp.prog.terms_of_pexpr(elimrulep, elimheup) ::: without(t(wp.fma), wp.prog.asgvars)
      case u: UnaryTLFma => t(u.fma)
      case b: BinaryTLFma => t(b.fma1) ::: t(b.fma2)
      case NamedExpr(_, e) => t(e)
      case Progexpr(p) => p.terms_of_pexpr(elimrulep, elimheup)
      case Varprogexpr(_, p) => p.terms_of_pexpr(elimrulep, elimheup)
      case Ap(_, args) if typ != globalsig.bool_sort => this :: args.flatMap(t)
      case _ => if (typ != globalsig.bool_sort) List(this) else Nil
    }
  }
  def terms_of_tlpexpr(prg: Prog, elimrulep: Boolean, elimheup: Boolean): List[Expr] = terms_of_expr(elimrulep, elimheup)

  /* ---------- substitution and renaming ---------- */

  /** the pairs of the substitution whose variable occurs free in the expression */
  private def relevant(varlist: List[Xov], terlist: List[Expr]): (List[Xov], List[Expr]) = {
    val fr = free
    val pairs = varlist.zip(terlist).filter(p => fr.contains(p._1))
    (pairs.map(_._1), pairs.map(_._2))
  }

  /**
   * Simultaneous substitution of the terms terlist for the free occurrences of the variables
   * varlist; bound variables are renamed where they would capture a variable of the terms or one
   * of forbs. A flexible variable under a prime is replaced by the primed term. A variable that a
   * program assigns gets the term through a fresh variable assigned before the program.
   */
  def subst_h(varlist: List[Xov], terlist: List[Expr], forbs: List[Xov]): Expr = {
    val (vl, tl) = relevant(varlist, terlist)
    if (vl.isEmpty) this
    else this match {
      case x: Xov => tl(vl.indexOf(x))
      case Prime(x) => val i = vl.indexOf(x); if (i < 0) this else tl(i) match { case y: Xov => Prime(y); case t => t.prime_plfma }
      case Dprime(x) => val i = vl.indexOf(x); if (i < 0) this else tl(i) match { case y: Xov => Dprime(y); case t => t.dprime_plfma }
      case b: Binder =>
        val tfree = kiv.expr.free.free_exprlist(tl)
        val clash = b.vl.filter(v => tfree.contains(v) || forbs.contains(v))
        if (clash.isEmpty) b.Binder(b.vl, b.body.subst_h(vl, tl, forbs))
        else {
          val forb = primitive.detunion(primitive.detunion(b.body.vars_expr, tfree), primitive.detunion(forbs, vl))
          val newvs = kiv.expr.variables.get_new_vars_if_needed(clash, forb)
          val nvl = b.vl.map(v => { val i = clash.indexOf(v); if (i < 0) v else newvs(i) })
          b.Binder(nvl, b.body.replace_h(clash, newvs).subst_h(vl, tl, forbs))
        }
      case wp: WPFma =>
        val asg = wp.prog.asgvars
        val (assigned, others) = vl.zip(tl).partition(p => asg.contains(p._1) || !primitive.disjoint(p._2.free, asg))
        val (ovl, otl) = (others.map(_._1), others.map(_._2))
        def subst_others(w: Expr): Expr = w.map_parts(e => e.subst_h(ovl, otl, forbs), p => p.tlsubs(forbs, ovl, otl, true), x => x)
        if (assigned.isEmpty) subst_others(wp)
        else {
          // [x := t; p[x0/x]] phi[x0/x] with x0 new is the formula with t substituted for x
          val avl = assigned.map(_._1)
          val forb = primitive.detunion(primitive.detunion(vars_expr, kiv.expr.free.free_exprlist(tl)), forbs)
          val x0s = kiv.expr.variables.get_new_vars_if_needed(avl, forb ::: avl)
          val ren = subst_others(wp.replace_h(avl, x0s)).asInstanceOf[WPFma]
          val init = Parasg1(x0s.zip(assigned.map(_._2)).map { case (x0, t) => Asg(x0, t) })
          ren.WPFma(Comp(init, ren.prog), ren.fma, ren.exceptions)
        }
      case _ =>
        if (pexpr_parts.exists(p => p.progp && primitive.detintersection(p.asgvars, vl).nonEmpty))
          throw Typeerror(List("subst: cannot substitute for the variables " + primitive.detintersection(asgvars_of_parts, vl) +
            " assigned by a program in " + this))
        map_parts(e => e.subst_h(vl, tl, forbs), p => p.tlsubs(forbs, vl, tl, true), x => x)
    }
  }
  private def asgvars_of_parts: List[Xov] = pexpr_parts.flatMap(_.asgvars)
  /** the variables that the programs in the expression assign */
  def prog_asgvars: List[Xov] = pexpr_parts.flatMap(p => if (p.exprp) p.toExpr.prog_asgvars else p.asgvars)

  /**
   * Substitutes the terms terlist for the variables varlist (simultaneously). With trp the lists
   * are checked first (equal length, equal types); with substeqp pairs of a variable with itself
   * are kept (otherwise they are dropped before substituting).
   */
  def subst(varlist: List[Xov], terlist: List[Expr], trp: Boolean, substeqp: Boolean): Expr = {
    if (trp) check_subst("subst", varlist, terlist)
    if (substeqp) subst_h(varlist, terlist, Nil)
    else { val ps = varlist.zip(terlist).filter(p => p._1 ne p._2); subst_h(ps.map(_._1), ps.map(_._2), Nil) }
  }
  def subst_expr(varlist: List[Xov], terlist: List[Expr], trp: Boolean, substeqp: Boolean): Expr =
    subst(varlist, terlist, trp, substeqp)
  /** as subst, where bound variables are also renamed away from forbs */
  def subst_expr_reduce(varlist: List[Xov], terlist: List[Expr], forbs: List[Xov], trp: Boolean, substeqp: Boolean): Expr = {
    if (trp) check_subst("subst_expr_reduce", varlist, terlist)
    val ps = varlist.zip(terlist).filter(p => substeqp || (p._1 ne p._2))
    subst_h(ps.map(_._1), ps.map(_._2), forbs)
  }
  private def check_subst(name: String, varlist: List[Xov], terlist: List[Expr]): Unit =
    if (varlist.length != terlist.length || !varlist.zip(terlist).forall(p => p._1.typ == p._2.typ))
      throw Typeerror(List(name + " called with " + varlist + " and " + terlist + " (different lengths or types)"))

  /** Substitution in a temporal context: bound variables are also renamed away from vs. */
  def tlsubs(vs: List[Xov], varlist: List[Xov], terlist: List[Expr], selp: Boolean): Expr = subst_h(varlist, terlist, vs)
  /** Substitution of flexible variables (the terms are unprimed formulas or access forms). */
  def substflex(varlist: List[Xov], termlist: List[Expr]): Expr = subst_h(varlist, termlist, Nil)
  def subst_trm(cterm: Expr, sterm: Expr): Expr = replace_term_expr(cterm, sterm)

  /** Replaces every occurrence of the term cterm that binds none of its variables by sterm. */
  def replace_term_expr(cterm: Expr, sterm: Expr): Expr =
    if (this == cterm) sterm
    else this match {
      case b: Binder if !primitive.disjoint(b.vl, cterm.free) => this
      case _ => map_parts(e => e.replace_term_expr(cterm, sterm), p => p.subst_trm(cterm, sterm), x => x)
    }

  /**
   * The paths of the occurrences of sterm in the expression (equal modulo the AC operations afcts
   * and cfcts): a path lists the positions, counted from 1, in pexpr_parts from the root; programs
   * are not entered. An occurrence is left out if a variable bound on the way to it occurs free in
   * it (bvars collects them) or if a binder on the way binds a variable of ntermvars (the free
   * variables of the term that is to replace it).
   */
  def find_expr_paths(sterm: Expr, bvars: List[Xov], ntermvars: List[Xov], afcts: List[(Expr, kiv.simplifier.Csimprule)],
                      cfcts: List[(Expr, kiv.simplifier.Csimprule)]): List[List[Int]] =
    if (kiv.util.basicfuns.orl(() => { equalmod_ac(sterm, afcts, cfcts); primitive.disjoint(free, bvars) }, () => false)) List(Nil)
    else {
      val (nbvars, blocked) = this match {
        case b: Binder => (b.vl ::: bvars, !primitive.disjoint(b.vl, ntermvars))
        case _ => (bvars, false)
      }
      if (blocked) Nil
      else pexpr_parts.zipWithIndex.flatMap { case (p, i) =>
        if (p.exprp) p.toExpr.find_expr_paths(sterm, nbvars, ntermvars, afcts, cfcts).map((i + 1) :: _) else Nil }
    }

  /**
   * The expression with the occurrence of oldterm at path (see find_expr_paths) replaced by
   * newterm, and the AC rules used to equate it with oldterm; fails if the path leads to no
   * occurrence.
   */
  def replace_term_expr(newterm: Expr, path: List[Int], oldterm: Expr, afcts: List[(Expr, kiv.simplifier.Csimprule)],
                        cfcts: List[(Expr, kiv.simplifier.Csimprule)]): (Expr, List[kiv.simplifier.Csimprule]) =
    if (path.isEmpty) (newterm, equalmod_ac(oldterm, afcts, cfcts))
    else {
      val parts = pexpr_parts
      if (path.head < 1 || path.head > parts.length || !parts(path.head - 1).exprp) kiv.util.basicfuns.fail()
      val target = parts(path.head - 1)
      val (nsub, used) = target.toExpr.replace_term_expr(newterm, path.tail, oldterm, afcts, cfcts)
      // map_parts visits the parts in the order of pexpr_parts, so the k-th visit is part k
      var k = 0
      (map_parts(e => { k += 1; if (k == path.head) nsub else e }, p => { k += 1; p }, x => x), used)
    }

  /** renaming of the free occurrences of varlist by the (new) variables repllist */
  def replace_h(varlist: List[Xov], repllist: List[Xov]): Expr = {
    val (vl, rl) = relevant(varlist, repllist)
    if (vl.isEmpty) this
    else this match {
      case x: Xov => rl(vl.indexOf(x)).asInstanceOf[Xov]
      case b: Binder =>
        val ps = vl.zip(rl).filterNot(p => b.vl.contains(p._1))
        // a bound variable that would capture a replacing variable is renamed first, as subst does
        if (ps.exists(p => b.vl.contains(p._2))) subst_h(ps.map(_._1), ps.map(_._2), Nil)
        else b.Binder(b.vl, b.body.replace_h(ps.map(_._1), ps.map(_._2).asInstanceOf[List[Xov]]))
      case _ =>
        def rx(x: Xov): Xov = { val i = vl.indexOf(x); if (i < 0) x else rl(i).asInstanceOf[Xov] }
        map_parts(e => e.replace_h(vl, rl.asInstanceOf[List[Xov]]), p => p.repl(vl, rl.asInstanceOf[List[Xov]], false), rx)
    }
  }

  /**
   * Replaces the variables varlist by the variables repllist. The free occurrences are replaced;
   * with trp also the bound ones (the variables of repllist must then be new). Without trp, a
   * variable replaced by one that is already free in the expression fails (Failure) where a
   * program of the expression assigns either of them: that is no renaming but a substitution.
   */
  def replace(varlist: List[Xov], repllist: List[Xov], trp: Boolean): Expr =
    if (varlist.isEmpty) this
    else if (!trp) {
      val (fr, asg) = (free, prog_asgvars)
      if (varlist.zip(repllist).exists { case (x, y) => x != y && !varlist.contains(y) && fr.contains(x) && fr.contains(y) &&
                                                       (asg.contains(x) || asg.contains(y)) })
        kiv.util.basicfuns.fail()
      replace_h(varlist, repllist)
    }
    else {
      def rx(x: Xov): Xov = { val i = varlist.indexOf(x); if (i < 0) x else repllist(i) }
      this match {
        case x: Xov => rx(x)
        case _ => map_parts(e => e.replace(varlist, repllist, true), p => p.repl(varlist, repllist, true), rx)
      }
    }
  def repl(varlist: List[Xov], repllist: List[Xov], trp: Boolean): Expr = replace(varlist, repllist, trp)
  /**
   * Replaces the variables varlist by the variables repllist (as replace); without trp the bound
   * variables that would capture a replacing variable are renamed, also away from forbs.
   */
  def repl(varlist: List[Xov], repllist: List[Xov], forbs: List[Xov], trp: Boolean): Expr =
    if (trp) replace(varlist, repllist, true) else subst_h(varlist, repllist, forbs)

  /** Replaces the old values OldXov(x) of the variables vs by the variables nvs. */
  def replold(vs: List[Xov], nvs: List[Xov]): Expr = this match {
    case OldXov(x) => val i = vs.indexOf(x); if (i < 0) this else nvs(i)
    case _ => map_parts(_.replold(vs, nvs), p => if (p.exprp) p.toExpr.replold(vs, nvs) else p, x => x)
  }
  /** the variables whose old value occurs in the expression */
  def oldvars: List[Xov] = this match {
    case OldXov(x) => List(x)
    case _ => pexpr_parts.foldLeft(List[Xov]())((acc, p) => if (p.exprp) primitive.detunion(acc, p.toExpr.oldvars) else acc)
  }

  /** The formula with its free flexible variables primed. */
  def prime_plfma: Expr = this match {
    case x: Xov => if (x.flexiblep) Prime(x) else this
    case b: Binder => b.Binder(b.vl, b.body.prime_plfma_bound(b.vl))
    case _ => map_parts(_.prime_plfma, p => p, x => x)
  }
  def prime_plfma_bound(bound: List[Xov]): Expr = this match {
    case x: Xov => if (x.flexiblep && !bound.contains(x)) Prime(x) else this
    case b: Binder => b.Binder(b.vl, b.body.prime_plfma_bound(bound ::: b.vl))
    case _ => map_parts(_.prime_plfma_bound(bound), p => p, x => x)
  }
  /** The formula with its free flexible variables double primed. */
  def dprime_plfma: Expr = dprime_plfma_bound(Nil)
  def dprime_plfma_bound(bound: List[Xov]): Expr = this match {
    case x: Xov => if (x.flexiblep && !bound.contains(x)) Dprime(x) else this
    case b: Binder => b.Binder(b.vl, b.body.dprime_plfma_bound(bound ::: b.vl))
    case _ => map_parts(_.dprime_plfma_bound(bound), p => p, x => x)
  }

  /* ---------- kinds of expressions ---------- */

  /** a formula of predicate logic: no program, modality or temporal operator (primes allowed) */
  def plfmap(): Boolean = this match {
    case _: WPFma | _: RGFma | _: UnaryTLFma | _: BinaryTLFma | _: Varprogexpr | _: Progexpr => false
    case Laststep | Blocked => false
    case _ => pexpr_parts.forall(p => p.exprp && p.toExpr.plfmap())
  }
  /** a formula of dynamic logic: predicate logic with boxes and diamonds, no temporal operator or primed variable */
  def dlfmap: Boolean = this match {
    case wp: WPFma => wp.fma.dlfmap && wp.exceptions.forall(_.fma.dlfmap)
    case _: RGFma | _: UnaryTLFma | _: BinaryTLFma | _: Varprogexpr | _: Progexpr => false
    case Laststep | Blocked => false
    case _: Prime | _: Dprime => false
    case _ => pexpr_parts.forall(p => p.exprp && p.toExpr.dlfmap)
  }
  /** an atom of propositional logic: a formula that is no negation, conjunction, disjunction, implication, equivalence or if-then-else */
  def atfmap: Boolean = fmap && !(negp || conp || disp || impp || equivp || itep)
  /** a variable, or a variable accessed by application, field selectors (.f) or outfix operations (see shift_var_term) */
  def accessformp: Boolean =
    xovp || (app && (if (fct.opp || fct.popp)
                       (Outfixsym.outfixsymp(fct.opsym) || (fct.prioint == 1 && fct.opsym.symstring.startsWith("."))) && termlist.head.accessformp
                     else fct.accessformp))
  /** the free static (not flexible) variables */
  def freestatvars: List[Xov] = free.filterNot(_.flexiblep)
  /** an equation between tuples */
  def is_tupleeq: Boolean = eqp && term1.typ.tupletypep
  /** a selection .k of a component of a tuple */
  def is_tuplesel: Boolean =
    app && termlist.length == 1 && termlist.head.typ.tupletypep && fct.instopp && fct.rawop.opp &&
      fct.rawop.opsym.symstring.matches("\\.[0-9]+")

  /** a formula of predicate logic without primed variables */
  override def unprimedplfmap: Boolean = this match {
    case _: Prime | _: Dprime => false
    case _ => plfmap() && pexpr_parts.forall(p => p.toExpr.unprimedplfmap)
  }
  /** a predicate logic formula relating a state and its successor: unprimed, primed and double primed variables only */
  def tl_wtau_strongp: Boolean = plfmap()

  /** a term: built from variables, operations and literals by application (no binder or modality) */
  def termp: Boolean = this match {
    case _: Xov | _: NumOp | _: InstOp | _: Termmv | _: Xmv | _: Exprmv => true
    case Prime(_) | Dprime(_) | OldXov(_) => true
    case Ap(f, tl) => f.termp && tl.forall(_.termp)
    case Typedap(f, _, tl) => f.termp && tl.forall(_.termp)
    case Numexpr(e) => e.termp
    case _ => false
  }
  /** a literal number or string (possibly instantiated) */
  def numeralp: Boolean = numintp || numstringp || (instopp && (rawop.numintp || rawop.numstringp))
  /** an operation (total or partial, possibly instantiated) */
  def anyopp: Boolean = opp || popp || (instopp && (rawop.opp || rawop.popp))
  /** a constant: an operation that is no function */
  def constp: Boolean = anyopp && !typ.funtypep
  /** an operation of function type */
  def fctp: Boolean = anyopp && typ.funtypep
  /** an application of an operation */
  def fcttermp: Boolean = app && fct.anyopp
  /** no metavariable occurs */
  def concretep: Boolean = !mvp && pexpr_parts.forall(p => !p.exprp || p.toExpr.concretep)

  /** the argument types of a function (none for a constant) */
  def sortlist(): List[Type] = if (typ.funtypep) typ.typelist else Nil
  def argtypes: List[Type] = typ.argtypes
  def varp: Boolean = xovp
  def WPFmap: Boolean = wpfmap
  def is_pl_fma: Boolean = plfmap()
  def xmvsym: Sym = mvsym
  def termmvsym: Sym = mvsym
  def exprmvsym: Sym = mvsym
  /** the result type of an operation (its type if it is a constant) */
  def targettype: Type = typ.restype
  /** the operation instantiated at its type (an instantiated operation is itself); a literal stays as the parser gives it */
  def toInstOp: Expr = this match {
    case _: Numint | _: Numstring => this
    case op: NumOp => InstOp(op, typ)
    case iop: InstOp => iop
    case _ => throw Typeerror(List("toInstOp: " + this + " is no operation"))
  }
  /** a predicate: an operation with boolean result */
  def prdp: Boolean = anyopp && typ.funtypep && typ.typ == globalsig.bool_sort
  /** a partial function or partial predicate (possibly instantiated) */
  def pfctp: Boolean = fctp && (popp || (instopp && rawop.popp))
  def pprdp: Boolean = prdp && (popp || (instopp && rawop.popp))
  /** the predicate of an atomic formula */
  def prd: Expr = fct
  /** the symbols of predicates, functions and constants */
  def prdsym: Sym = opsym
  def fctsym: Sym = opsym
  def constsym: Sym = opsym
  /** a formula of dynamic logic with a program: box or diamond */
  def progfmap: Boolean = wpfmap
  /** a boolean expression usable as a test of a program: an unprimed quantifier free formula */
  def bxpp: Boolean = typ == globalsig.bool_sort && unprimedplfmap && quantfreep
  /** no quantifier occurs */
  def quantfreep: Boolean = !quantp && pexpr_parts.forall(p => p.exprp && p.toExpr.quantfreep)
  /** a formula that may serve as an assertion: a formula of predicate logic */
  def assertionp: Boolean = typ == globalsig.bool_sort && plfmap()

  /** The instance of the expression: types by tysubst, then the variables by subst. */
  def inst(subst: Map[Xov, Expr], tysubst: Map[TyOv, Type], trp: Boolean, substeqp: Boolean): Expr = {
    val e = typesubst(tysubst).toExpr
    val (vs, ts) = subst.toList.map { case (x, t) => (x.typesubst_xov(tysubst), t) }.unzip
    e.subst(vs, ts, trp, substeqp)
  }
  def inst_expr(subst: Map[Xov, Expr], tysubst: Map[TyOv, Type], trp: Boolean, substeqp: Boolean): Expr =
    inst(subst, tysubst, trp, substeqp)

  /** the connectives of temporal formulas, with the formula as first argument */
  def mk_t_f_imp(psi: Expr): Expr = formulafct.mk_t_f_imp(this, psi)
  def mk_t_f_con(psi: Expr): Expr = formulafct.mk_t_f_con(this, psi)
  def mk_t_f_negation: Expr = formulafct.mk_t_f_neg(this)
  def neg_fma: Expr = formulafct.mk_t_f_neg(this)

  /** The symbol under which the rewriter files the operation. */
  def rwsym: Sym = this match {
    case op: Op => op.rwsyms.head
    case op: POp => op.rwsyms.head
    case InstOp(op, _) => op.rwsym
    case _ => throw Typeerror(List(simpleClassName + ".rwsym undefined"))
  }

  /** The variable at the top of an access form (a variable or an application of one). */
  def top_fctvar: Xov = this match {
    case x: Xov => x
    case Ap(f, _) => f.top_fctvar
    case _ => throw Typeerror(List("top_fctvar: " + this + " is no access form"))
  }

  /** For an associative operation: the arguments nested to the right, one argument is itself. */
  def mkassocterm(args: List[Expr]): Expr =
    if (args.isEmpty) throw Typeerror(List("mkassocterm: no arguments for " + this))
    else args.init.foldRight(args.last)((a, res) => Ap(this, List(a, res)))
  /** For an associative operation: the arguments nested to the left. */
  def mkrevassocterm(args: List[Expr]): Expr =
    if (args.isEmpty) throw Typeerror(List("mkrevassocterm: no arguments for " + this))
    else args.tail.foldLeft(args.head)((res, a) => Ap(this, List(res, a)))

  /** an equation with its sides swapped (any other expression is itself) */
  def rotatedEq: Expr = if (eqp) Ap(fct, List(term2, term1)) else this
  /** a box [p]phi as the diamond <p>phi with the same exception specification (any other expression is itself) */
  def box_to_dia: Expr = this match {
    case Boxe(p, f, ex) => Diae(p, f, ex)
    case _ => this
  }
  /** the number of symbols (nodes) of the expression */
  def term_symno: Int = 1 + pexpr_parts.foldLeft(0)((n, p) => if (p.exprp) n + p.toExpr.term_symno else n + 1)
  /** the conjuncts of the formula without the conjuncts true */
  def split_con_remtrue: List[Expr] = split_conjunction.filterNot(_.truep)

  /** the negation of the formula; a negation loses its negation sign */
  def negate: Expr = if (negp) termlist.head else exprfuns.mkneg(this)

  /**
   * Equality modulo a consistent renaming of variables (recorded in equalmodren) and modulo the
   * associative and commutative operations (the rules used are recorded in Acmatch); with
   * equalmodren.swapeqsp the sides of equations may be swapped.
   */
  def eql_mod_ren(cobj: Expr): Boolean = this match {
    case x: Xov => cobj match {
      case y: Xov => x.typ == y.typ && x.flexiblep == y.flexiblep && equalmodren.add_renaming(x, y)
      case _ => false
    }
    case Prime(x) => cobj.primep && x.eql_mod_ren(cobj.vari)
    case Dprime(x) => cobj.dprimep && x.eql_mod_ren(cobj.vari)
    case OldXov(x) => cobj.oldxovp && x.eql_mod_ren(cobj.vari)
    case b: Binder =>
      b.getClass == cobj.getClass && b.vl.length == cobj.vl.length &&
        equalmodren.eql_mod_ren_quant(b.vl, b.body, cobj.vl, cobj.asInstanceOf[Binder].body)
    case Ap(f, tl) if cobj.app && tl.length == cobj.termlist.length =>
      val ctl = cobj.termlist
      val (assoc, comm) = if (f.instopp && f == cobj.fct) (f.is_assocp, f.is_commp) else (None, None)
      if (assoc.isDefined && comm.isDefined) {
        val op = f.asInstanceOf[InstOp]
        val (ps, cs) = (flatten_rawfct(op, Nil), cobj.flatten_rawfct(op, Nil))
        ps.length == cs.length && equalmodren.eql_mod_ren_acap(ps, cs, assoc.get, comm.get)
      }
      else if (tl.length == 2 && (comm.isDefined || (eqp && cobj.eqp && equalmodren.swapeqsp)))
        f.eql_mod_ren(cobj.fct) && equalmodren.eql_mod_ren_cap(tl.head, tl(1), ctl.head, ctl(1), comm)
      else f.eql_mod_ren(cobj.fct) && tl.zip(ctl).forall(p => p._1.eql_mod_ren(p._2))
    case _ =>
      val (ps, cs) = (pexpr_parts, cobj.pexpr_parts)
      getClass == cobj.getClass && ps.length == cs.length &&
        ps.zip(cs).forall(pc => pc._1.eql_mod_ren_pexpr(pc._2)) && {
          // the vl of rely-guarantee formulas and program expressions are renamed as a set
          val vlok = this match {
            case _: RGFma | _: Varprogexpr => equalmodren.check_renamedset(vl, cobj.vl)
            case _ => true
          }
          val it = cs.iterator
          vlok && {
            val ren1 = equalmodren.get_ren()
            def rx1(x: Xov): Xov = ren1.find(_._1 == x).map(_._2).getOrElse(x)
            map_parts(_ => it.next().toExpr, _ => it.next(), rx1) == cobj
          }
        }
  }

  /** vars extended by the critical variables (free and bound) of the expression */
  def cvrs(vars: List[Xov]): List[Xov] = vrs(vars)
  def cvars_expr: List[Xov] = kiv.util.destrfuns.nreverse(cvrs(Nil))

  /** all variables of the expression: free, bound and those of programs */
  def variables_expr: List[Xov] = vars_expr
  def vars_term: List[Xov] = vars_expr
  def vars_fma: List[Xov] = vars_expr

  /** true if t occurs in the expression */
  def subtermp(t: Expr): Boolean = this == t || pexpr_parts.exists(p => p.exprp && p.toExpr.subtermp(t))
  /**
   * The atomic expressions of the formula (terms and atomic formulas, neither connectives nor
   * quantifiers), each with its path below p as find_expr_to_path_h reads it: argument i of an
   * application at 1, i; the body of a quantifier or lambda one entry further (leaving out what
   * has a bound variable free); with indiasp also the value parameters of a call in a box or
   * diamond, at 0, 1, 0, k.
   */
  def atexprs_of_exprandpath(indiasp: Boolean, p: List[Int]): List[(Expr, List[Int])] = this match {
    case b: Binder =>
      b.body.atexprs_of_exprandpath(indiasp, p :+ 1).filter(res => primitive.detintersection(res._1.free, b.vl).isEmpty)
    case _ if app =>
      val args = termlist.zipWithIndex.flatMap { case (t, i) => t.atexprs_of_exprandpath(indiasp, p ::: List(1, i)) }
      if (conp || disp || impp || itep || equivp || negp) args else (this, p) :: args
    case _ if wpfmap => if (indiasp && prog.progp) prog.toProg.atexprs_of_progandpath(p :+ 0) else Nil
    case _ if pexpr_parts.isEmpty => List((this, p))
    case _ => Nil
  }
  def atexprs_of_expr(indiasp: Boolean): List[Expr] = atexprs_of_exprandpath(indiasp, Nil).map(_._1).distinct
  /** the same for temporal formulas: the program prg they belong to adds no positions */
  def atexprs_of_tlexprandpath(prg: PExpr, p: List[Int]): List[(Expr, List[Int])] = atexprs_of_exprandpath(true, p)
  def atexprs_of_tlexpr(prg: PExpr): List[Expr] = atexprs_of_expr(true)

  /** equal, or equal up to a renaming of the variables */
  def almost_equal_fma(fma2: Expr): Boolean = this == fma2 || equal_mod_renaming_test(fma2)

  /**
   * An assignment of finexpr to this access form (an outfix operation, a field selector .f or a
   * function application) as an assignment to the variable at its core: the variable and its new
   * value, e.g. for f(t) and v the pair (f, modfun(f, t, v)); fails for other forms. The same as
   * PatExpr.shift_var_term for expressions.
   */
  def shift_var_term(finexpr: Expr): (Expr, Expr) =
    if (xovp) (this, finexpr)
    else if (!app) kiv.util.basicfuns.fail()
    else if (fct.opp || fct.popp) {
      val seltype = fct.typ
      if (Outfixsym.outfixsymp(fct.opsym)) {
        val updtype = Type.mkfuntype(seltype.typelist :+ seltype.typ, seltype.typelist.head)
        val updop = if (fct.popp) opxovconstrs.makepop(fct.opsym, updtype) else opxovconstrs.makeop(fct.opsym, updtype)
        termlist.head.shift_var_term(Ap(updop, termlist :+ finexpr))
      } else if (fct.prioint != 1 || !fct.opsym.symstring.startsWith(".")) kiv.util.basicfuns.fail()
      else {
        val updtype = Type.mkfuntype(List(seltype.typelist.head, seltype.typ), seltype.typelist.head)
        val modsym = Sym(fct.opsym.symstring + ":=")
        val updop = if (fct.popp) opxovconstrs.makepop(modsym, updtype) else opxovconstrs.makeop(modsym, updtype)
        termlist.head.shift_var_term(Ap(updop, List(termlist.head, finexpr)))
      }
    } else fct.shift_var_term(Ap(globalsig.modfun_op, fct :: termlist ::: List(finexpr)))

  /**
   * The inverse of shift_var_term for the assignment of term to this: as long as term updates the
   * left side (modfun(lhs, t, v), lhs.f:=(lhs, v) or an outfix update lhs[t, v]), the left side
   * becomes the accessed part (lhs(t), lhs.f or lhs[t]) and term the new value v; with deepp
   * through all such updates, else through at most one. E.g. f and modfun(f, t, v) give (f(t), v).
   */
  def shift_var_term_back(term: Expr, deepp: Boolean): (Expr, Expr) = {
    val step: Option[(Expr, Expr)] =
      if (!term.app || term.termlist.length < 2 || term.termlist.head != this) None
      else if (term.fct == globalsig.modfun_op) Some((Ap(this, term.termlist.init.tail), term.termlist.last))
      else if (!(term.fct.opp || term.fct.popp)) None
      else {
        val sym = term.fct.opsym
        val value = term.termlist.last
        kiv.util.basicfuns.orl(() =>
          if (Outfixsym.outfixsymp(sym)) {
            val args = term.termlist.init
            val seltype = Type.mkfuntype(args.map(_.typ), value.typ)
            Some((Ap(if (term.fct.popp) opxovconstrs.makepop(sym, seltype) else opxovconstrs.makeop(sym, seltype), args), value))
          } else if (term.termlist.length == 2 && sym.symstring.startsWith(".") && sym.symstring.endsWith(":=")) {
            val selsym = Sym(sym.symstring.dropRight(2))
            val seltype = Type.mkfuntype(List(typ), value.typ)
            Some((Ap(if (term.fct.popp) opxovconstrs.makepop(selsym, seltype) else opxovconstrs.makeop(selsym, seltype), List(this)), value))
          } else None,
          () => None)
      }
    step match {
      case Some((lhs, value)) => if (deepp) lhs.shift_var_term_back(value, deepp) else (lhs, value)
      case None => (this, term)
    }
  }

  /** the split rules apply: a box or diamond of a deterministic program that assigns variables */
  def split_possible_test: Boolean = wpfmap && prog.determp && prog.asgvars.nonEmpty
  /** on the right, only diamonds (weak or strong) are split */
  def strong_split_possible_test: Boolean = (diap || sdiap) && split_possible_test

  /** the leading statement of the program of a box or diamond */
  def leading_stm_dlphi(): Prog = if (wpfmap) prog.leading_stm else kiv.util.basicfuns.fail()
  /** the leading statement of the program of a temporal program formula */
  def leading_stm_tlphi: Prog = leading_stm_phi
  /** a step of the system: a predicate logic formula over unprimed and primed variables (no double primes) */
  def tl_systemstepp: Boolean = this match {
    case _: Dprime => false
    case _ => plfmap() && pexpr_parts.forall(p => p.toExpr.tl_systemstepp)
  }

  /** a predicate that can order an induction: two arguments of the same sort */
  def is_less_pred: Boolean =
    anyopp && typ.funtypep && typ.typelist.length == 2 && typ.typelist.head == typ.typelist(1) && typ.typ == globalsig.bool_type

  /** a box or diamond with the annotations at the start of its program left out (Prog.rm_leading_annotations) */
  def remove_leadingannotations: Expr = this match {
    case wp: WPFma if wp.prog.progp =>
      val np = wp.prog.toProg.rm_leading_annotations
      if (np eq wp.prog) this else wp.WPFma(np, wp.fma, wp.exceptions)
    case _ => this
  }

  /**
   * The clauses of the formula in conjunctive normal form over its connectives (negation,
   * conjunction, disjunction, implication, equivalence): lists of literals, which are the other
   * subformulas or their negations. true gives no clause, false the empty clause.
   */
  def fma_to_clauses: List[List[Expr]] = {
    def prod(c1: List[List[Expr]], c2: List[List[Expr]]): List[List[Expr]] = for (x <- c1; y <- c2) yield x ::: y
    def cls(phi: Expr, pos: Boolean): List[List[Expr]] =
      if (phi.negp) cls(phi.fma, !pos)
      else if (phi.conp) { if (pos) cls(phi.fma1, true) ::: cls(phi.fma2, true) else prod(cls(phi.fma1, false), cls(phi.fma2, false)) }
      else if (phi.disp) { if (pos) prod(cls(phi.fma1, true), cls(phi.fma2, true)) else cls(phi.fma1, false) ::: cls(phi.fma2, false) }
      else if (phi.impp) { if (pos) prod(cls(phi.fma1, false), cls(phi.fma2, true)) else cls(phi.fma1, true) ::: cls(phi.fma2, false) }
      else if (phi.equivp) {
        if (pos) prod(cls(phi.fma1, false), cls(phi.fma2, true)) ::: prod(cls(phi.fma2, false), cls(phi.fma1, true))
        else prod(cls(phi.fma1, true), cls(phi.fma2, true)) ::: prod(cls(phi.fma1, false), cls(phi.fma2, false))
      }
      else if (phi.truep) { if (pos) Nil else List(Nil) }
      else if (phi.falsep) { if (pos) List(Nil) else Nil }
      else List(List(if (pos) phi else exprfuns.mkneg(phi)))
    cls(this, true)
  }

  /** true if the expression occurs in t (or is t) */
  def weak_subtermp(t: Expr): Boolean = t.subtermp(this)

  /** a box or diamond whose program is a while loop, an if, or a call */
  def is_while: Boolean = wpfmap && prog.whilep
  def is_if: Boolean = wpfmap && prog.ifp
  /** a program formula whose (leading) statement is a call: [call] phi, or a temporal one like [: call; p] */
  def is_call: Boolean =
    (wpfmap && prog.callp) ||
      (tlprogfmap && kiv.util.basicfuns.orl(() => this.leading_seq_stm_phi.callp, () => false))
  /** a box or diamond whose program is a bounded call whose bound is not a variable (e.g. n + 1 or 0) */
  def is_call_bounded_by_nonvar_counter: Boolean = wpfmap && prog.bcallp && !prog.cxp.xovp
  /** a temporal program formula: one with a leading statement (var-program, rely-guarantee box or diamond) */
  def tlprogfmap: Boolean = varprogexprp || rgboxp || rgdiap
  /** a program formula (progexpr) whose program is an interleaving */
  def isipar: Boolean = progexprp && prog.iparp
  /** no quantifier occurs below the leading quantifiers of the formula */
  def is_no_inner_quantifier_fma: Boolean = if (quantp) fma.is_no_inner_quantifier_fma else quantfreep

  /** the height of the term tree (1 for a leaf) */
  def term_height: Int = 1 + pexpr_parts.foldLeft(0)((m, p) => if (p.exprp) m.max(p.toExpr.term_height) else m)
  /**
   * The free variables, once for every occurrence; None if a program occurs (whose free
   * variables are not counted by occurrence).
   */
  def free_expr_bag: Option[List[Xov]] = this match {
    case x: Xov => Some(List(x))
    case Prime(x) => Some(List(x))
    case Dprime(x) => Some(List(x))
    case OldXov(x) => Some(List(x))
    case b: Binder => b.body.free_expr_bag.map(_.filterNot(b.vl.contains))
    case _ =>
      val bags = pexpr_parts.map(p => if (p.exprp) p.toExpr.free_expr_bag else None)
      if (bags.forall(_.isDefined)) Some(bags.flatMap(_.get)) else None
  }
}

/** Operations on variables. */
trait ExprCoreXov { self: Xov =>
  def tysubst_xov(tysub: Map[TyOv, Type]): Xov = { val nt = typ.typesubst(tysub); if (nt eq typ) this else Xov(xovsym, nt, flexiblep) }
  def typesubst_xov(tysub: Map[TyOv, Type]): Xov = if (tysub.isEmpty) this else tysubst_xov(tysub)
  def tysubst_xov(tyvs: List[TyOv], tyts: List[Type]): Xov = if (tyvs.isEmpty) this else tysubst_xov(tyvs.zip(tyts).toMap)
  /** the variable of repllist at the position of this variable in varlist (itself if absent) */
  def repl_xov(varlist: List[Xov], repllist: List[Xov]): Xov = { val i = varlist.indexOf(this); if (i < 0) this else repllist(i) }
  def repl_xov(varlist: List[Xov], repllist: List[Xov], forbs: List[Xov], trp: Boolean): Xov = repl_xov(varlist, repllist)
  /** the variable named without its numeric suffix (x for x1) */
  def prefixvar: Xov = {
    val psym = Sym(kiv.util.stringfuns.string_right_trim("1234567890", xovsym.symstring))
    if (psym == xovsym || psym.symstring.isEmpty) this else Xov(psym, typ, flexiblep)
  }
}
