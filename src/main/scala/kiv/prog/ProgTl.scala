package kiv.prog

import kiv.expr._
import kiv.util.basicfuns
import kiv.util.primitive._
import kiv.signature.globalsig

/**
 * Analyses of programs used by the program rules and the temporal logic: functionality (which
 * variables are read before written), the called procedures, blocking, the leading statement and
 * the variables of a program.
 */
trait ProgTlProg { self: Prog =>

  /* ---------- functionality ---------- */

  /**
   * (illegal reads, written variables): the first component lists the variables read that are
   * neither in vars nor written before (None if there are none; vars None means all variables are
   * defined), the second the variables surely written when the program terminates (None stands
   * for all variables, as after a program that does not terminate normally).
   */
  def functionalp(vars: Option[List[Xov]]): (Option[List[Xov]], Option[List[Xov]]) = {
    def reads(ps: List[PExpr], vs: Option[List[Xov]]): Option[List[Xov]] =
      ps.foldLeft(None: Option[List[Xov]])((r, p) => funct.det_bunion(r, p.functionalp(vs)._1))
    def vdecls(vdl: List[Vdecl], vs: Option[List[Xov]]): Option[List[Xov]] =
      vdl.foldLeft(None: Option[List[Xov]])((r, vd) => vd match {
        case Vardecl(_, t) => funct.det_bunion(r, t.functionalp(vs)._1)
        case Rvardecl(_) => r
      })
    def withvars(vs: Option[List[Xov]], xs: List[Xov]): Option[List[Xov]] = det_tunion(vs, Some(xs))
    def without(w: Option[List[Xov]], xs: List[Xov]): Option[List[Xov]] = det_tdifference(w, xs)
    def branches(b: PExpr, p1: PExpr, p2: Option[PExpr]): (Option[List[Xov]], Option[List[Xov]]) = {
      val (rb, wb) = b.functionalp(vars)
      val vs = det_tunion(vars, wb)
      val (r1, w1) = p1.functionalp(vs)
      val (r2, w2) = p2.map(_.functionalp(vs)).getOrElse((None, Some(Nil)))
      (funct.det_bunion(rb, funct.det_bunion(r1, r2)), det_tunion(wb, det_tintersection(w1, w2)))
    }
    this match {
      case Abort | Pblocked | Throw0(_, _) => (None, None)
      case Parasg1(asl) =>
        asl.foldLeft((None: Option[List[Xov]], Some(Nil): Option[List[Xov]]))((rw, a) => {
          val (r, w) = a.functionalp(vars)
          (funct.det_bunion(rw._1, r), det_tunion(rw._2, w))
        })
      case Comp(p1, p2) =>
        val (r1, w1) = p1.functionalp(vars)
        val (r2, w2) = p2.functionalp(det_tunion(vars, w1))
        (funct.det_bunion(r1, r2), if (w1.isEmpty || w2.isEmpty) None else det_tunion(w1, w2))
      case ai: AnyIf => branches(ai.bxp, ai.prog1, Some(ai.optprog2.getOrElse(Skip)))
      case aw: AnyWhile => (funct.det_bunion(aw.bxp.functionalp(vars)._1, aw.prog.functionalp(vars)._1), Some(Nil))
      case Loop(p, c) => (funct.det_bunion(c.functionalp(vars)._1, p.functionalp(vars)._1), Some(Nil))
      case Call(_, apl) => callfunct(apl, vars)
      case Bcall(_, apl, c) => val (r, w) = callfunct(apl, vars); (funct.det_bunion(r, c.functionalp(vars)._1), w)
      case Precall(_, apl) => callfunct(apl, vars)
      case al: AnyLet =>
        val declared = al.vdl.map(_.vari)
        val (r, w) = al.prog.functionalp(withvars(vars, declared))
        (funct.det_bunion(vdecls(al.vdl, vars), r), without(w, declared))
      case Vblock(vdl, p) =>
        val declared = vdl.map(_.vari)
        val (r, w) = p.functionalp(withvars(vars, declared))
        (funct.det_bunion(vdecls(vdl, vars), r), without(w, declared))
      case ac: AnyChoose =>
        val vs = withvars(vars, ac.choosevl)
        val (r1, w1) = ac.prog.functionalp(vs)
        val (r2, w2) = ac.prog2.functionalp(vars)
        (funct.det_bunion(ac.simplebxp.functionalp(vs)._1, funct.det_bunion(r1, r2)),
          det_tintersection(without(w1, ac.choosevl), w2))
      case Forall(vl, b, p, _) =>
        val vs = withvars(vars, vl)
        (funct.det_bunion(b.functionalp(vs)._1, p.functionalp(vs)._1), Some(Nil))
      case Atomic(_, b, p) =>
        val (r, w) = p.functionalp(vars)
        (funct.det_bunion(b.functionalp(vars)._1, r), w)
      case TryCatch(p, hl) =>
        val (r, w) = p.functionalp(vars)
        hl.foldLeft((r, w))((rw, h) => {
          val (rh, wh) = h.prog.functionalp(vars)
          (funct.det_bunion(rw._1, rh), det_tintersection(rw._2, wh))
        })
      case Pmarker(p) => p.functionalp(vars)
      case Labelled(_, p) => p.functionalp(vars)
      case ReturnProg(_, oe) => (reads(oe.toList, vars), None)
      case _ => (reads(pexpr_parts, vars), Some(Nil))
    }
  }

  /** (illegal reads, functional: no illegal reads, written variables) as functionalp. */
  def functp(vars: Option[List[Xov]]): (Option[List[Xov]], Boolean, Option[List[Xov]]) = {
    val (r, w) = functionalp(vars)
    (r, r.isEmpty, w)
  }

  /** The variables used outside of their local scope: the free variables without the locally bound ones. */
  def vrs_scoperelevant: List[Xov] = {
    def sr(p: PExpr): List[Xov] = if (p.progp) p.toProg.vrs_scoperelevant else p.free
    def decls(vdl: List[Vdecl], p: PExpr): List[Xov] =
      detunion(detunionmap_eq((vd: Vdecl) => vd match { case Vardecl(_, t) => sr(t); case _ => Nil }, vdl),
        detdifference(sr(p), vdl.map(_.vari)))
    this match {
      case al: AnyLet => decls(al.vdl, al.prog)
      case Vblock(vdl, p) => decls(vdl, p)
      case ac: AnyChoose => detunion(detdifference(detunion(ac.simplebxp.free, sr(ac.prog)), ac.choosevl), sr(ac.prog2))
      case Forall(vl, b, p, _) => detdifference(detunion(b.free, sr(p)), vl)
      case _ => detunionmap_eq((p: PExpr) => sr(p), pexpr_parts)
    }
  }

  /** Value and var parameters are read, var and out parameters written. */
  private def callfunct(apl: Apl, vars: Option[List[Xov]]): (Option[List[Xov]], Option[List[Xov]]) = {
    val r = (apl.avalueparams ::: apl.avarparams).foldLeft(None: Option[List[Xov]])((r, p) => funct.det_bunion(r, p.functionalp(vars)._1))
    (r, Some(detunionmap_eq((e: Expr) => e.free, apl.avarparams ::: apl.aoutparams)))
  }

  /* ---------- calls ---------- */

  /** The procedures called before the program takes a step. */
  def calledprocs_without_step: List[Proc] = kiv.tl.tlfct.called_without_step(this).map(_.proc.asInstanceOf[Proc])

  /**
   * The procedures called by the program, directly or through the declarations in apdl, added to
   * doneprocs; with failonloop a while loop or a loop fails.
   */
  def rec_called(doneprocs: List[Proc], apdl: List[Procdecl], failonloop: Boolean): List[Proc] = {
    def called(proc: Proc, apl: Apl, done: List[Proc]): List[Proc] = {
      val done1 = apl.allparams.foldLeft(done)((d, p) => p.rec_called(d, apdl, failonloop))
      if (done1.contains(proc)) done1
      else apdl.find(pd => pd.procdeclcp && pd.proc == proc) match {
        case Some(pd) => pd.prog.rec_called(proc :: done1, apdl, failonloop)
        case None => proc :: done1
      }
    }
    this match {
      case Call(proc, apl) => called(proc, apl, doneprocs)
      case Bcall(proc, apl, c) => called(proc, apl, c.rec_called(doneprocs, apdl, failonloop))
      case _: AnyWhile | Loop(_, _) if failonloop => basicfuns.fail()
      case _ => pexpr_parts.foldLeft(doneprocs)((d, p) => p.rec_called(d, apdl, failonloop))
    }
  }

  /**
   * A flat statement runs without loops and calls only procedures (declared in apdl) whose bodies
   * are flat and do not call a procedure of alreadycalled again.
   */
  def is_flat_stm(alreadycalled: List[Proc], apdl: List[Procdecl]): Boolean = this match {
    case _: AnyWhile | Loop(_, _) | Pstar(_) => false
    case Call(proc, apl) => flatcall(proc, apl, alreadycalled, apdl)
    case Bcall(proc, apl, c) => c.is_flat_stm(alreadycalled, apdl) && flatcall(proc, apl, alreadycalled, apdl)
    case _ => pexpr_parts.forall(_.is_flat_stm(alreadycalled, apdl))
  }
  private def flatcall(proc: Proc, apl: Apl, alreadycalled: List[Proc], apdl: List[Procdecl]): Boolean =
    apl.allparams.forall(_.is_flat_stm(alreadycalled, apdl)) && !alreadycalled.contains(proc) &&
      (apdl.find(pd => pd.procdeclcp && pd.proc == proc) match {
        case Some(pd) => pd.prog.is_flat_stm(proc :: alreadycalled, apdl)
        case None => true
      })

  /**
   * The program never blocks: no await or atomic step with a condition other than true, no
   * blocked program, and only calls of okprocs or of declared procedures whose bodies do not block.
   */
  def nonblockingp(pdecls: List[Procdecl], okprocs: List[Proc]): Boolean = this match {
    case Pblocked | Exprprog(_) | When(_) => false
    case Await(b) => b.truep
    case Atomic(_, b, p) => b.truep && p.nonblockingp(pdecls, okprocs)
    case Call(proc, apl) => nbcall(proc, apl, pdecls, okprocs)
    case Bcall(proc, apl, _) => nbcall(proc, apl, pdecls, okprocs)
    case _ => pexpr_parts.forall(_.nonblockingp(pdecls, okprocs))
  }
  private def nbcall(proc: Proc, apl: Apl, pdecls: List[Procdecl], okprocs: List[Proc]): Boolean =
    apl.allparams.forall(_.nonblockingp(pdecls, okprocs)) && (okprocs.contains(proc) ||
      (pdecls.find(pd => pd.procdeclcp && pd.proc == proc) match {
        case Some(pd) => pd.prog.nonblockingp(pdecls, proc :: okprocs)
        case None => false
      }))

  /* ---------- the leading statement ---------- */

  /** The statement executed first; interleavings have none (fail). */
  def leading_stm: Prog = this match {
    case Comp(p1, _) => p1.leading_stm
    case Pmarker(p) => p.leading_stm
    case Labelled(_, p) => p.leading_stm
    case _: IntPar | _: AnyPar => basicfuns.fail()
    case _ => this
  }

  /**
   * The program with the leading statement replaced by bagnew, or removed if bagnew is None (None
   * if then nothing is left).
   */
  def repl_lead(bagnew: Option[PExpr]): Option[PExpr] = this match {
    case Comp(p1, p2) => p1.toProg.repl_lead(bagnew) match {
      case None => Some(p2)
      case Some(n1) => Some(Comp(n1, p2))
    }
    case Pmarker(p) => p.toProg.repl_lead(bagnew).map(Pmarker(_))
    case Labelled(l, p) => p.toProg.repl_lead(bagnew).map(Labelled(l, _))
    case _: IntPar | _: AnyPar => basicfuns.fail()
    case _ => bagnew
  }

  /** The rest of the program after its leading statement (replaced by bagnew) ran without a step. */
  def repl_leading_stm_nostep(bagnew: Option[PExpr]): PExpr = repl_lead(bagnew).getOrElse(Exprprog(Laststep))

  /**
   * (condition of the step, the rest of the program after its leading statement, replaced by
   * bagnew, took a step); a sequential leading statement steps unconditionally.
   */
  def repl_leading_stm_step(bagnew: Option[PExpr]): (Expr, PExpr) =
    (globalsig.bool_true, repl_lead(bagnew).getOrElse(Exprprog(Laststep)))

  /** A leading await is replaced by the blocked program (true), other programs stay (false). */
  def repl_leading_blawait: (Prog, Boolean) = leading_stm match {
    case Await(_) => (repl_lead(Some(Pblocked)).getOrElse(Pblocked).toProg, true)
    case _ => (this, false)
  }

  /**
   * The formulas for the ways the program ends with an exception before taking a step: a leading
   * throw, unless a handler around it catches the exception.
   */
  def prog_non_step_lastexc_exprs: List[Expr] = this match {
    case Throw0(op, _) => List(LastExc(Some(op)))
    case Comp(p1, _) => p1.prog_non_step_lastexc_exprs
    case ai: AnyIf if ai.itlifp => detunion(ai.prog1.prog_non_step_lastexc_exprs, ai.optprog2.toList.flatMap(_.prog_non_step_lastexc_exprs))
    case bp: BinaryProg if bp.porp || bp.itlporp => detunion(bp.prog1.prog_non_step_lastexc_exprs, bp.prog2.prog_non_step_lastexc_exprs)
    case Vblock(_, p) => p.prog_non_step_lastexc_exprs
    case Pmarker(p) => p.prog_non_step_lastexc_exprs
    case Labelled(_, p) => p.prog_non_step_lastexc_exprs
    case TryCatch(p, hl) =>
      if (hl.exists(_.defaulthandlerp)) Nil
      else p.prog_non_step_lastexc_exprs.filterNot {
        case LastExc(Some(op)) => hl.exists(h => h.ophandlerp && h.op == op)
        case _ => false
      }
    case _ => Nil
  }

  /* ---------- variables ---------- */

  /** All variables of the program, free and bound. */
  def variables_prog: List[Xov] = allvars
  /** The free variables of the program. */
  def vars_prog: List[Xov] = vars

  /** The variables assigned anywhere in the program (also local ones and var/out arguments). */
  def asgv_prog: List[Xov] = this match {
    case Parasg1(asl) => asl.map(_.vari)
    case Call(_, apl) => detunionmap_eq((e: Expr) => e.free, apl.avarparams ::: apl.aoutparams)
    case Bcall(_, apl, _) => detunionmap_eq((e: Expr) => e.free, apl.avarparams ::: apl.aoutparams)
    case Precall(_, apl) => detunionmap_eq((e: Expr) => e.free, apl.avarparams ::: apl.aoutparams)
    case ReturnAsg(ox, b) => detunion(ox.toList, b.asgv)
    case _ => detunionmap_eq((p: PExpr) => p.asgv, subprogs)
  }

  /** The variables of the kind (unprimed, primed, ...) of the parts of a DL program, fe for its expressions. */
  private def dlvars(fe: Expr => List[Xov], fp: Prog => List[Xov]): List[Xov] = {
    def dlv(p: PExpr): List[Xov] = p match {
      case e: Expr => fe(e)
      case q: Prog => fp(q)
      case PAp(f, args) => (f :: args).foldLeft(List[Xov]())((vs, a) => detunion(vs, dlv(a)))
    }
    pexpr_parts.foldLeft(List[Xov]())((vs, p) => detunion(vs, dlv(p)))
  }
  def unprimedvars_dlprog: List[Xov] = dlvars(_.unprimedvars, _.unprimedvars_dlprog)
  def primedvars_dlprog: List[Xov] = dlvars(_.primedvars, _.primedvars_dlprog)
  def dprimedvars_dlprog: List[Xov] = dlvars(_.dprimedvars, _.dprimedvars_dlprog)
  def dynvars_dl: List[Xov] = dlvars(_.dynvars_expr, _.dynvars_dl)

  /** The assigned variables that are visible outside: without the locally declared ones. */
  def asgvars_prog: List[Xov] = this match {
    case al: AnyLet => detdifference(al.prog.asgvars, al.vdl.map(_.vari))
    case Vblock(vdl, p) => detdifference(p.asgvars, vdl.map(_.vari))
    case ac: AnyChoose => detunion(detdifference(ac.prog.asgvars, ac.choosevl), ac.prog2.asgvars)
    case Forall(vl, _, p, _) => detdifference(p.asgvars, vl)
    case Parasg1(_) | Call(_, _) | Bcall(_, _, _) | Precall(_, _) | ReturnAsg(_, _) => asgv_prog
    case _ => detunionmap_eq((p: PExpr) => p.asgvars, subprogs)
  }

  /** A statement without subprograms (assignment, call, skip, await, ...). */
  def atstmtp: Boolean = subprogs.isEmpty

  /** No metavariable for a program, an assignment list or a declaration list, nor for a whole part. */
  def concrete_progp: Boolean = this match {
    case Progmv(_) | Parasgmv(_) | Parasg3(_, _, _) => false
    case Vblock(vdl, _) if (vdl: List[Any]).exists(_.isInstanceOf[Vdlmv]) => false
    case al: AnyLet if (al.vdl: List[Any]).exists(_.isInstanceOf[Vdlmv]) => false
    case ac: AnyChoose if (ac.choosevl: List[Any]).exists(_.isInstanceOf[Vlmv]) => false
    case _ => pexpr_parts.forall(p => if (p.progp) p.toProg.concrete_progp else !p.toExpr.mvp)
  }
}

/** Sets of variables where None stands for the empty set (reads) resp. for no restriction (defined variables). */
object funct {
  /** The variables of vs that are not in vars (None if there are none or vars is None: all defined). */
  def tsubsetpdiff(vs: List[Xov], vars: Option[List[Xov]]): Option[List[Xov]] = vars match {
    case None => None
    case Some(defined) =>
      val diff = detdifference(vs, defined)
      if (diff.isEmpty) None else Some(diff)
  }
  /** Union of two sets of illegally read variables, None being the empty set. */
  def det_bunion(r1: Option[List[Xov]], r2: Option[List[Xov]]): Option[List[Xov]] =
    if (r1.isEmpty) r2 else if (r2.isEmpty) r1 else Some(detunion(r1.get, r2.get))
}
