package kiv.prog

import kiv.expr._
import kiv.util._
import kiv.basic.Typeerror
import kiv.spec.{Morphism, AnyDefOp}

/**
 * The structural operations of programs: rebuilding a program with a function applied to its
 * parts (tests, terms, subprograms, declared variables) and collecting over the parts. The
 * generic traversals of PExpr (substitution, renaming, type substitution, ...) are defined with
 * them.
 */
trait ProgCoreProg { self: Prog =>

  /** the definedness of a program used as a test: that of the expression it evaluates */
  def delta(known: List[Expr]): Expr = this match {
    case Exprprog(f) => f.delta(known)
    case _ => toExpr.delta(known)
  }

  /** The immediate parts of the program (expressions and subprograms), from left to right. */
  def pexpr_parts: List[PExpr] = this match {
    case Parasg1(asl) => asl.flatMap {
      case Asg(v, t) => List(v, t)
      case Rasg(v) => List(v)
      case Casg(v, t) => List(v, t)
    }
    case ai: AnyIf => ai.bxp :: ai.prog1 :: ai.optprog2.toList
    case aw: AnyWhile => List(aw.bxp, aw.prog)
    case Loop(p, c) => List(p, c)
    case Call(_, apl) => apl.allparams
    case Bcall(_, apl, c) => apl.allparams :+ c
    case Precall(_, apl) => apl.allparams
    case al: AnyLet => (al.vdl: List[Any]).flatMap {
      case Vardecl(v, t) => List(v, t)
      case Rvardecl(v) => List(v)
      case _ => Nil  // a list metavariable is no part
    } :+ al.prog
    case ac: AnyChoose => (ac.choosevl: List[Any]).collect { case e: Expr => e } ::: List(ac.simplebxp, ac.prog, ac.prog2)
    case Forall(vl, b, p, _) => vl ::: List(b, p)
    case IntPar(l1, p1, l2, p2, _, _) => List(l1, p1, l2, p2)
    case bp: BinaryProg => List(bp.prog1, bp.prog2)
    case up: UnaryProg => List(up.prog)
    case Await(b) => List(b)
    case Atomic(_, b, p) => List(b, p)
    case Exprprog(f) => List(f)
    case Assert(f) => List(f)
    case TryCatch(p, hl) => p :: hl.map(_.prog)
    case ReturnProg(_, oe) => oe.toList
    case ReturnAsg(ox, b) => ox.toList :+ b
    case Annotated(_, oa, _, op) => oa.toList ::: op.toList
    case l: Labeled2 => l.optaction.toList ::: l.optProg.toList
    case l: Labeled3 => l.optaction.toList ::: l.optprog.toList
    case Vblock(vdl, p) => (vdl: List[Any]).flatMap {
      case Vardecl(v, t) => List(v, t)
      case Rvardecl(v) => List(v)
      case _ => Nil  // a list metavariable is no part
    } :+ p
    case Break(p, b) => List(p, b)
    case Pmarker(p) => List(p)
    case MatchProg(mv, mcs) => mv :: mcs.flatMap(mc => List(mc.matchPat, mc.prog))
    case Labprog(_, a, p) => List(a, p)
    case Labreturn(_, a, _) => List(a)
    case LabelledProg(_, a, oa, p) => a :: oa.toList ::: List(p)
    case Pblock(_, p) => List(p)
    case _ => Nil
  }

  /** The subprograms among the parts. */
  def subprogs: List[PExpr] = this match {
    case Parasg1(_) | Await(_) | Exprprog(_) | Assert(_) | Labreturn(_, _, _) | ReturnProg(_, _) => Nil
    case Call(_, apl) => apl.avalueparams.filter(_.progp)
    case Bcall(_, apl, _) => apl.avalueparams.filter(_.progp)
    case Precall(_, apl) => apl.avalueparams.filter(_.progp)
    case _ => pexpr_parts.filter(_.progp)
  }

  /**
   * The program with f applied to every part; unchanged parts keep the node (compared with eq).
   * Expressions go through fe, declared variables through fx, subprograms through fp.
   */
  def map_parts(fe: Expr => PExpr, fp: PExpr => PExpr, fx: Xov => Xov): Prog = {
    def e(x: PExpr): PExpr = if (x.progp) fp(x) else fe(x.toExpr)
    def ee(x: Expr): Expr = fe(x).toExpr
    def xs(vl: List[Xov]): List[Xov] = { val n = vl.map(fx); if (n.corresponds(vl)(_ eq _)) vl else n }
    def asg(a: Assign): Assign = a match {
      case Asg(v, t) => val (nv, nt) = (v match { case x: Xov => fx(x) case _ => v }, e(t)); if ((nv eq v) && (nt eq t)) a else Asg(nv, nt)
      case Rasg(v) => val nv = fx(v); if (nv eq v) a else Rasg(nv)
      case Casg(v, t) => val (nv, nt) = (fx(v), ee(t)); if ((nv eq v) && (nt eq t)) a else Casg(nv, nt)
    }
    def vd(d: Vdecl): Vdecl = d match {
      case Vardecl(v, t) => val (nv, nt) = (fx(v), e(t)); if ((nv eq v) && (nt eq t)) d else Vardecl(nv, nt)
      case Rvardecl(v) => val nv = fx(v); if (nv eq v) d else Rvardecl(nv)
    }
    def lst[A <: AnyRef](l: List[A], f: A => A): List[A] = { val n = l.map(f); if (n.corresponds(l)(_ eq _)) l else n }
    def apl(a: Apl): Apl = {
      val (nv, nr, no) = (lst(a.avalueparams, e), lst(a.avarparams, ee), lst(a.aoutparams, ee))
      if ((nv eq a.avalueparams) && (nr eq a.avarparams) && (no eq a.aoutparams)) a else Apl(nv, nr, no)
    }
    def hdl(h: ExceptionHandler): ExceptionHandler = h match {
      case OpHandler(op, p) => val np = fp(p); if (np eq p) h else OpHandler(op, np)
      case DefaultHandler(p) => val np = fp(p); if (np eq p) h else DefaultHandler(np)
    }
    def same(ps: List[AnyRef], qs: List[AnyRef]): Boolean = ps.corresponds(qs)(_ eq _)
    this match {
      case Parasg1(asl) => val n = lst(asl, asg); if (n eq asl) this else Parasg1(n)
      case ai: AnyIf => ai.AnyIf(e(ai.bxp), fp(ai.prog1), ai.optprog2.map(fp))
      case aw: AnyWhile => aw.AnyWhile(e(aw.bxp), fp(aw.prog))
      case Loop(p, c) => val (np, nc) = (fp(p), ee(c)); if ((np eq p) && (nc eq c)) this else Loop(np, nc)
      case Call(proc, a) => val na = apl(a); if (na eq a) this else Call(proc, na)
      case Bcall(proc, a, c) => val (na, nc) = (apl(a), ee(c)); if ((na eq a) && (nc eq c)) this else Bcall(proc, na, nc)
      case Precall(sym, a) => val na = apl(a); if (na eq a) this else Precall(sym, na)
      case al: AnyLet => al.AnyLet(lst(al.vdl, vd), fp(al.prog))
      case ac: AnyChoose => ac.AnyChoose(xs(ac.choosevl), ee(ac.simplebxp), fp(ac.prog), fp(ac.prog2))
      case Forall(vl, b, p, f) =>
        val (nvl, nb, np) = (xs(vl), ee(b), fp(p))
        if ((nvl eq vl) && (nb eq b) && (np eq p)) this else Forall(nvl, nb, np, f)
      case IntPar(l1, p1, l2, p2, f, pr) =>
        val (n1, q1, n2, q2) = (ee(l1), fp(p1), ee(l2), fp(p2))
        if (same(List(n1, q1, n2, q2), List(l1, p1, l2, p2))) this else IntPar(n1, q1, n2, q2, f, pr)
      case bp: BinaryProg => bp.BinaryProg(fp(bp.prog1), fp(bp.prog2))
      case up: UnaryProg => up.UnaryProg(fp(up.prog))
      case Await(b) => val nb = ee(b); if (nb eq b) this else Await(nb)
      case Atomic(m, b, p) => val (nb, np) = (ee(b), fp(p)); if ((nb eq b) && (np eq p)) this else Atomic(m, nb, np)
      case Exprprog(f) => val nf = ee(f); if (nf eq f) this else Exprprog(nf)
      case Assert(f) => val nf = ee(f); if (nf eq f) this else Assert(nf)
      case TryCatch(p, hl) => val (np, nh) = (fp(p), lst(hl, hdl)); if ((np eq p) && (nh eq hl)) this else TryCatch(np, nh)
      case ReturnProg(l, oe) => val ne = oe.map(ee); if (same(ne.toList, oe.toList)) this else ReturnProg(l, ne)
      case ReturnAsg(ox, b) => val (nx, nb) = (ox.map(fx), e(b)); if (same(nx.toList, ox.toList) && (nb eq b)) this else ReturnAsg(nx, nb)
      case Annotated(ol, oa, asl, op) =>
        val (na, np) = (oa.map(ee), op.map(fp))
        if (same(na.toList, oa.toList) && same(np.toList, op.toList)) this else Annotated(ol, na, asl, np)
      case Labeled2(l, sn, opr, oa, sl, op) =>
        val (na, np) = (oa.map(ee), op.map(fp))
        if (same(na.toList, oa.toList) && same(np.toList, op.toList)) this else Labeled2(l, sn, opr, na, sl, np)
      case Labeled3(l, opr, oa, sl, op) =>
        val (na, np) = (oa.map(ee), op.map(fp))
        if (same(na.toList, oa.toList) && same(np.toList, op.toList)) this else Labeled3(l, opr, na, sl, np)
      case Vblock(vdl, p) => val (nv, np) = (lst(vdl, vd), fp(p)); if ((nv eq vdl) && (np eq p)) this else Vblock(nv, np)
      case Break(p, b) => val (np, nb) = (fp(p), ee(b)); if ((np eq p) && (nb eq b)) this else Break(np, nb)
      case Pmarker(p) => val np = fp(p); if (np eq p) this else Pmarker(np)
      case MatchProg(mv, mcs) =>
        val nmv = ee(mv)
        val nmcs = lst(mcs, (mc: MatchCase) => { val (a, b) = (ee(mc.matchPat), fp(mc.prog)); if ((a eq mc.matchPat) && (b eq mc.prog)) mc else MatchCase(a, b) })
        if ((nmv eq mv) && (nmcs eq mcs)) this else MatchProg(nmv, nmcs)
      case _ => this
    }
  }

  /** f applied to all parts: expressions and subprograms alike. */
  def map_pexprs(f: PExpr => PExpr): Prog = map_parts(e => f(e), f, x => f(x).asInstanceOf[Xov])

  /* ---------- generic traversals of PExpr ---------- */

  def remnumexpr: PExpr = map_pexprs(_.remnumexpr)
  def typesubst(tysub: Map[TyOv, Type]): PExpr = map_pexprs(_.typesubst(tysub))
  def tysubst(tysub: Map[TyOv, Type]): PExpr = map_pexprs(_.tysubst(tysub))
  def ap_morphism(morphism: Morphism): PExpr = map_pexprs(_.ap_morphism(morphism)) match {
    case Call(proc, apl) => Call(proc.ap_morphism(morphism), apl)
    case Bcall(proc, apl, c) => Bcall(proc.ap_morphism(morphism), apl, c)
    case p => p
  }
  def remprogops: PExpr = map_pexprs(_.remprogops)
  def precall_to_call(call_li: List[Prog], dataasmname: Option[String]): PExpr = this match {
    case Precall(sym, apl) =>
      val napl = map_parts(e => e.precall_to_call(call_li, dataasmname), p => p.precall_to_call(call_li, dataasmname), x => x).apl
      call_li.find(c => c.procsym == sym) match {
        case Some(c) => Call(c.proc.asInstanceOf[Proc], napl)
        case None => throw Typeerror(List("no procedure " + sym.symstring + " for call" +
          dataasmname.map(" in " + _).getOrElse("")))
      }
    case _ => map_pexprs(_.precall_to_call(call_li, dataasmname))
  }
  def calls_to_choose(ps: List[(Proc, Xov)]): PExpr = map_pexprs(_.calls_to_choose(ps))
  def tlsubs(vs: List[Xov], varlist: List[Xov], terlist: List[Expr], selp: Boolean): PExpr =
    map_parts(e => e.tlsubs(vs, varlist, terlist, selp), p => p.tlsubs(vs, varlist, terlist, selp), x => x)
  def substflex(varlist: List[Xov], termlist: List[Expr]): PExpr =
    map_parts(e => e.substflex(varlist, termlist), p => p.substflex(varlist, termlist), x => x)
  def repl(varlist: List[Xov], repllist: List[Xov], trp: Boolean): PExpr =
    map_pexprs(_.repl(varlist, repllist, trp))
  def subst_trm(cterm: Expr, sterm: Expr): PExpr = map_parts(e => e.subst_trm(cterm, sterm), p => p.subst_trm(cterm, sterm), x => x)
  def dfops(dops: List[AnyDefOp]): List[AnyDefOp] = pexpr_parts.foldLeft(dops)((acc, p) => p.dfops(acc))
  def vrs(vars: List[Xov]): List[Xov] = pexpr_parts.foldLeft(vars)((acc, p) => p.vrs(acc))
  /**
   * The atomic expressions of the value parameters of a call, at 1, 0, k below p (the path of the
   * program in its box or diamond; see Expr.atexprs_of_exprandpath). Nothing else in a program has
   * a path.
   */
  def atexprs_of_progandpath(p: List[Int]): List[(Expr, List[Int])] = this match {
    case Call(_, apl) => apl.avalueparams.zipWithIndex.flatMap { case (t, k) =>
      if (t.exprp) t.toExpr.atexprs_of_exprandpath(true, p ::: List(1, 0, k)) else Nil }
    case _ => Nil
  }
  def atexprs_of_prog(): List[Expr] = atexprs_of_progandpath(Nil).map(_._1).distinct
  /** the same in temporal formulas: the program prg adds no positions */
  def atexprs_of_tlprogandpath(prg: PExpr, p: List[Int]): List[(Expr, List[Int])] = atexprs_of_progandpath(p)
  def atexprs_of_tlprog(prg: PExpr): List[Expr] = atexprs_of_prog()

  /**
   * The program without the annotations it starts with: an annotation without program is left
   * out, an annotated program is replaced by its program.
   */
  def rm_leading_annotations: PExpr = this match {
    case Annotated(_, _, _, Some(p)) => if (p.progp) p.toProg.rm_leading_annotations else p
    case Comp(Annotated(_, _, _, None), p2) => if (p2.progp) p2.toProg.rm_leading_annotations else p2
    case Comp(p1, p2) if p1.progp => val n1 = p1.toProg.rm_leading_annotations; if (n1 eq p1) this else Comp(n1, p2)
    case _ => this
  }

  /** the procedures the program calls, provided it is deterministic; fails otherwise */
  def get_procnames_if_deterministicp: List[Proc] = if (determp_prog) get_procnames else basicfuns.fail()

  /** the variables of the program (PExpr.progvrs), collected onto vars */
  def progvrs_nprog(vars: List[Xov]): List[Xov] = vrs(vars)
  def allvars: List[Xov] = destrfuns.nreverse(allvrs(Nil))

  /* ---------- calls and procedures ---------- */

  /** The calls of the program bounded by cx (calls become bounded calls). */
  def bound_prog(cx: Expr): Prog = map_pexprs(_.bound_pexpr(cx)) match {
    case Call(proc, apl) => Bcall(proc, apl, cx)
    case p => p
  }

  def calls: List[Call] = this match {
    case c: Call => c :: c.apl.avalueparams.flatMap(_.calls)
    case _ => pexpr_parts.flatMap(_.calls)
  }
  def calledprocs: (List[Proc], List[Symbol]) = this match {
    case Call(proc, apl) => val r = apl.allparams.map(_.calledprocs); (proc :: r.flatMap(_._1), r.flatMap(_._2))
    case Bcall(proc, apl, _) => val r = apl.allparams.map(_.calledprocs); (proc :: r.flatMap(_._1), r.flatMap(_._2))
    case Precall(sym, apl) => val r = apl.allparams.map(_.calledprocs); (r.flatMap(_._1), Symbol(sym.symstring) :: r.flatMap(_._2))
    case _ => val r = pexpr_parts.map(_.calledprocs); (r.flatMap(_._1), r.flatMap(_._2))
  }
  def calledprcs: Unit = {}
  def precalled_procsyms: List[Symbol] = calledprocs._2
  def clls: Unit = {}
  def get_calls: List[Prog] = this match {
    case Call(_, _) | Bcall(_, _, _) => List(this)
    case _ => primitive.detunionmap((x: PExpr) => x.get_calls, pexpr_parts)
  }
  def get_procnames: List[Proc] = this match {
    case Call(proc, _) => List(proc)
    case Bcall(proc, _, _) => List(proc)
    case _ => primitive.detunionmap_eq((x: PExpr) => x.get_procnames, pexpr_parts)
  }
  /** The program and all programs it contains. */
  def subprograms: List[Prog] = primitive.detunion(List(this), primitive.detunionmap((x: PExpr) => x.subprograms, subprogs))

  /* ---------- classification ---------- */

  /** Programs of dynamic logic: no temporal constructs (interleaving, await, temporal forms). */
  def DLp: Boolean = this match {
    case _: IntPar | _: AnyPar | Await(_) | Pstar(_) | When(_) | Pblocked | Atomic(_, _, _) => false
    case _: Itlif0 | _: Itlwhile | _: Itllet | _: Itlchoose | _: Itlpor => false
    case _ => pexpr_parts.forall(_.DLp)
  }
  /** Programs of temporal logic: assignments, var/out arguments and local declarations only of flexible variables. */
  def TLp: Boolean = (this match {
    case Parasg1(asl) => asl.forall(_.vari.flexiblep)
    case Call(_, apl) => (apl.avarparams ::: apl.aoutparams).forall(_.free.forall(_.flexiblep))
    case Bcall(_, apl, _) => (apl.avarparams ::: apl.aoutparams).forall(_.free.forall(_.flexiblep))
    case Precall(_, apl) => (apl.avarparams ::: apl.aoutparams).forall(_.free.forall(_.flexiblep))
    case ReturnAsg(ox, _) => ox.forall(_.flexiblep)
    case al: AnyLet => (al.vdl: List[Any]).forall { case d: Vdecl => d.vari.flexiblep case _ => true }
    case Vblock(vdl, _) => (vdl: List[Any]).forall { case d: Vdecl => d.vari.flexiblep case _ => true }  // a list metavariable passes
    case _ => true
  }) && pexpr_parts.forall(_.TLp)
  /** Sequential programs: no parallel composition. */
  def seqprogp: Boolean = this match {
    case _: IntPar | _: AnyPar => false
    case _ => pexpr_parts.forall(_.seqprogp)
  }
  /** A program that runs in one step. */
  def isAtomic: Boolean = this match {
    case Skip | Abort | Parasg1(_) | Exprprog(_) | Assert(_) | Atomic(_, _, _) | Throw0(_, _) => true
    case _ => false
  }

  /** Deterministic: no random assignment or declaration, choice, iteration star, interleaving or nondeterministic call. */
  def determp_prog: Boolean = this match {
    case Parasg1(asl) => asl.forall(_.asgp) && pexpr_parts.forall(_.determp)
    case Call(proc, apl) => proc.determp && apl.allparams.forall(_.determp)
    case Bcall(proc, apl, c) => proc.determp && apl.allparams.forall(_.determp)
    case Precall(_, _) | Parasgmv(_) | Progmv(_) | Pstar(_) | _: AnyPor | _: IntPar | _: AnyPar => false
    case ac: AnyChoose if ac.choosevl.nonEmpty => false
    case al: AnyLet if al.vdl.exists(_.rvardeclp) => false
    case Vblock(vdl, _) if vdl.exists(_.rvardeclp) => false
    case _ => pexpr_parts.forall(_.determp)
  }

  /** nondetvars with the variables the program sets nondeterministically (random assignments and declarations, choose). */
  def get_nondetvars_nprog(nondetvars: List[Xov]): List[Xov] = {
    val own = this match {
      case Parasg1(asl) => asl.filterNot(_.asgp).map(_.vari)
      case al: AnyLet => al.vdl.filter(_.rvardeclp).map(_.vari)
      case Vblock(vdl, _) => vdl.filter(_.rvardeclp).map(_.vari)
      case ac: AnyChoose => ac.choosevl
      case _ => Nil
    }
    pexpr_parts.foldLeft(primitive.detunion(nondetvars, own))((vs, p) => p.get_nondetvars(vs))
  }

  /** The program is well formed; otherwise legalp.reason tells why. */
  def leglp_prog: Boolean = {
    def bad(msg: String): Boolean = { kiv.prog.legalp.reason = msg; false }
    def test(b: PExpr): Boolean = !b.exprp || b.toExpr.unprimedplfmap || bad("test " + b + " is not an unprimed PL formula")
    this match {
      case Parasg1(asl) =>
        if (primitive.has_duplicates(asl.map(_.vari))) bad("variable assigned twice in " + this)
        else asl.find(!_.legalp) match {
          case Some(a) => bad("assignment " + a + " is not well typed")
          case None => pexpr_parts.forall(_.leglp)
        }
      case Call(proc, apl) =>
        (apl.legalp || bad("illegal actual parameters in " + this)) &&
          (apl.mode == proc.mode || bad("parameters of " + this + " do not fit the mode of " + proc)) && apl.allparams.forall(_.leglp)
      case Bcall(proc, apl, c) =>
        (apl.legalp || bad("illegal actual parameters in " + this)) &&
          (apl.mode == proc.mode || bad("parameters of " + this + " do not fit the mode of " + proc)) && apl.allparams.forall(_.leglp) && c.leglp
      case ai: AnyIf => test(ai.bxp) && pexpr_parts.forall(_.leglp)
      case aw: AnyWhile => test(aw.bxp) && pexpr_parts.forall(_.leglp)
      case ac: AnyChoose => test(ac.simplebxp) && pexpr_parts.forall(_.leglp)
      case Forall(_, b, _, _) => test(b) && pexpr_parts.forall(_.leglp)
      case al: AnyLet if primitive.has_duplicates(al.vdl.map(_.vari)) => bad("variable declared twice in " + this)
      case a: Annotation => a.assertionlist.forall(_.leglp)
      case Annotated(_, _, asl, _) => asl.forall(_.leglp) && pexpr_parts.forall(_.leglp)
      case _ => pexpr_parts.forall(_.leglp)
    }
  }

  /**
   * The parallel assignment with the terms terlist substituted for varlist in its right hand
   * sides (as subst_expr_reduce; the choose condition keeps its own variable).
   */
  def subst_parasg1terms(varlist: List[Xov], terlist: List[Expr], forbs: List[Xov], trp: Boolean, substeqp: Boolean): Prog = this match {
    case Parasg1(asl) => Parasg1(asl.map {
      case Asg(v, t) if t.exprp => Asg(v, t.toExpr.subst_expr_reduce(varlist, terlist, forbs, trp, substeqp))
      case Asg(v, t) => Asg(v, t.tlsubs(forbs, varlist, terlist, true))
      case Casg(v, t) =>
        val (vl, tl) = varlist.zip(terlist).filter(_._1 != v).unzip
        Casg(v, t.subst_expr_reduce(vl, tl, forbs, trp, substeqp))
      case a => a
    })
    case _ => throw Typeerror(List("subst_parasg1terms: " + this + " is no parallel assignment"))
  }

  /** The first statement of a sequence. */
  def leading_seq_stm: Prog = this match {
    case Comp(p1, _) => p1.leading_seq_stm
    case _ => this
  }

  /**
   * (computed, transient): the variables the program surely computes and those it reads before
   * computing them, as an expression part reads its free variables (see cotr_prog_mut).
   */
  def cotr_prog: (List[Xov], List[Xov]) = {
    val (co, tr) = cotr_prog_mut
    (co.toList, tr.toList.distinct)
  }
  def trans_prog: List[Xov] = trans_prog_mut.toList.distinct

  /** The program formula with fma of the kind is_boxp: 2 box, 1 diamond, 0 strong diamond (with the default exceptions). */
  def mkdiabox(is_boxp: Int, fma: Expr): Expr = is_boxp match {
    case 2 => ExprConstrs.mkbox(this, fma)
    case 1 => ExprConstrs.mkdia(this, fma)
    case _ => ExprConstrs.mksdia(this, fma)
  }

  /** The program as leading statement ; rest: compounds nested to the left are rotated. */
  def split_leadingstm: Prog = this match {
    case Comp(p1, p2) if p1.progp => p1.toProg.split_leadingstm match {
      case Comp(a, b) => Comp(a, Comp(b, p2))
      case a => Comp(a, p2)
    }
    case _ => this
  }

  /**
   * The program without ghost code: assignments to and declarations of ghost variables and calls
   * of pure ghost procedures are removed, ghost removable procedures are called without their
   * ghost arguments.
   */
  def rmGhostProg(ghostvars: List[Xov], typemap: Map[Proc, RmGhostProcType]): PExpr = {
    def rm(p: PExpr): PExpr = if (p.progp) p.toProg.rmGhostProg(ghostvars, typemap) else p
    def call(proc: Proc, apl: Apl, mk: (Proc, Apl) => Prog): Prog = typemap.get(proc) match {
      case Some(PureGhostProc) => Skip
      case Some(g: GhostRemovableProc) => mk(g.nonghostProc, g.rmGhostApl(apl))
      case _ => this
    }
    def nonghost(vdl: List[Vdecl]): List[Vdecl] = vdl.filterNot(vd => ghostvars.contains(vd.vari))
    this match {
      case Parasg1(asl) =>
        val nasl = asl.filterNot(a => ghostvars.contains(a.vari))
        if (nasl.isEmpty) Skip else if (nasl.length == asl.length) this else Parasg1(nasl)
      case Call(proc, apl) => call(proc, apl, Call(_, _))
      case Bcall(proc, apl, c) => call(proc, apl, Bcall(_, _, c))
      case al: AnyLet =>
        val nvdl = nonghost(al.vdl)
        if (nvdl.isEmpty) rm(al.prog) else al.AnyLet(nvdl, rm(al.prog))
      case Vblock(vdl, p) =>
        val nvdl = nonghost(vdl)
        if (nvdl.isEmpty) rm(p) else Vblock(nvdl, rm(p))
      case _ => map_parts(e => e, rm, x => x)
    }
  }

  /* ---------- label programs ---------- */

  /** Removes the labels of an old label program. */
  def LabprogToProg: Option[PExpr] = this match {
    case Labprog(_, _, p) => p.LabprogToProg
    case Labreturn(_, _, _) => None
    case _ => Some(map_parts(e => e, p => p.LabprogToProg.getOrElse(Skip), x => x))
  }
  /** Converts a program into an old label program: label at the start, return label at the end. */
  def progToLabProg(label: String, retlab: String): PExpr =
    Labprog(label, kiv.signature.globalsig.bool_true, Comp(this, Labreturn(retlab, kiv.signature.globalsig.bool_true, label)))

  /** Splits off the leading assignments to variables of vl. */
  def split_leading_asgs(vl: List[Xov]): (Option[Prog], Option[PExpr]) = this match {
    case Parasg1(asl) if asl.forall(a => vl.contains(a.vari)) => (Some(this), None)
    case Comp(p1, p2) =>
      p1.split_leading_asgs(vl) match {
        case (Some(a), None) =>
          p2.split_leading_asgs(vl) match {
            case (Some(b), rest) => (Some(Comp(a, b)), rest)
            case (None, rest) => (Some(a), rest)
          }
        case (oa, Some(r1)) => (oa, Some(Comp(r1, p2)))
        case (None, None) => (None, Some(this))
      }
    case _ => (None, Some(this))
  }
}
