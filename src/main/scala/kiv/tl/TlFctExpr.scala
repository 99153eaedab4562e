/*
 * Extends Expr with temporal-logic helpers through a self-typed trait. It has classifiers that
 * decide which fragment a formula lies in (static, condition, step, weak and full tau, dynamic),
 * accessors for the parts of program formulas and normal forms, and a generic child view. In that
 * view get_subexprs lists an expression's children and set_subexprs rebuilds the same node from
 * such a list, and the two must use the same child order. tl_dynp, unprimedvars, dynvars_expr and
 * mapping_apply_expr use this view to reach children. Last come variable collectors, substitution
 * with bound-variable renaming, and rewriting of the leading statement or frame of program and
 * rely-guarantee formulas.
 */
package kiv.tl

import kiv.basic._
import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.expr.exprfuns._
import kiv.expr.opxovconstrs._
import kiv.printer.prettyprint
import kiv.prog._
import kiv.signature.globalsig
import kiv.tl.tlfct._
import kiv.util._
import kiv.util.basicfuns._

trait TlFctExpr { this: Expr =>

  /**
   * True for each of the three number forms: integer literal, string literal and number
   * expression.
   */
  def nump: Boolean = numintp || numstringp || numexprp

  /**
   * A path-quantified formula is closed only when none of its free variables is flexible; if
   * computing the free variables fails, orl yields false.
   */
  def tlclosp: Boolean = (pallp || pexp) && orl(free.filter(_.flexiblep).isEmpty, false)

  /**
   * Takes the body of the outer path quantifier and, if that body is an All, also drops that
   * quantifier. For example, Pall(All(x, f)) gives f and Pall(g) gives g.
   */
  def tlclos_fma: Expr = {
    val tf = fma;
    if (tf.allp) tf.fma else tf
  }

  /* true for  (op tlnfd (Tau Blck Formula )) */
  def tl_dnfp: Boolean = app && mkop(Sym("tl-dnf")) == fct

  /**
   * Same test as tl_dnfp, against the tl-cnf operator; only the function symbol is compared, not
   * the number of arguments.
   */
  def tl_cnfp: Boolean = app && mkop(Sym("tl-cnf")) == fct

  /**
   * The normal-form accessors read positions 0, 1 and 2 of the argument list without checking that
   * this is a normal form.
   */
  def tl_nf_tau: Expr = termlist.head

  def tl_nf_blck: Expr = termlist(1)

  def tl_nf_phi: Expr = termlist(2)

  /**
   * Rebuilds a cnf that keeps the tau and block parts and replaces the formula part with the
   * negation of Laststep.
   */
  def tl_cnf_set_lst: Expr = mktl_cnf (tl_nf_tau, tl_nf_blck, mkneg (Laststep))

  /**
   * Replaces the formula part with a weak next of the body of the current formula part
   * (tl_nf_phi.fma), not of tl_nf_phi itself.
   */
  def tl_cnf_set_wnx: Expr = mktl_cnf (tl_nf_tau, tl_nf_blck, mkwnx (tl_nf_phi.fma))

  /* the distinct lastexc formulas occurring in the expression (also inside its programs) */
  def tl_lastexcs: List[Expr] = {
    // Pre-order walk over expressions, programs and program applications. A lastexc formula is
    // recorded but not entered, so nested lastexcs inside it are not collected.
    def collect(pe: PExpr, acc: List[Expr]): List[Expr] = {
      val parts: List[PExpr] = pe match {
        case e: Expr => if (e.lastexcp) Nil else e.pexpr_parts
        case p: Prog => p.pexpr_parts
        case pa: PAp => pa.fct :: pa.papexprs
        case _ => Nil
      }
      // Keeps first-occurrence order and drops duplicates through a linear contains check on the
      // accumulator.
      val acc1 = if (pe.lastexcp && !acc.contains(pe)) acc :+ pe.toExpr else acc
      parts.foldLeft(acc1)((a, p) => collect(p, a))
    }
    collect(this, Nil)
  }

  /**
   * These accessors forward to the embedded program; program parts are wrapped back into
   * expressions through mk_t_f_progexpr.
   */
  def ebxp: Expr = prog.bxp

  def evdl: Vdl = vdlconstrs.mkvdl1(prog.vdl)

  def eprog: Expr = mk_t_f_progexpr (prog.prog)

  def eprog1: Expr = mk_t_f_progexpr (prog.prog1)

  def eprog2: Expr = mk_t_f_progexpr (prog.prog2)

  def elbl1: Expr = prog.lbl1

  def elbl2: Expr = prog.lbl2

  def elabel: Expr = prog.labelexpr

  /**
   * Each evl predicate first requires a variable-program expression, so prog is only inspected
   * when it exists.
   */
  def evlparasg1p: Boolean = varprogexprp && prog.parasg1p

  def evlcompp: Boolean = varprogexprp && prog.compp

  def evlifp: Boolean = varprogexprp && prog.ifp

  def evlitlifp: Boolean = varprogexprp && prog.itlifp

  def evlwhilep: Boolean = varprogexprp && prog.whilep

  def evlitlwhilep: Boolean = varprogexprp && prog.itlwhilep

  def evlloopp: Boolean = varprogexprp && prog.loopp

  def evlcallp: Boolean = varprogexprp && prog.callp

  def evlvblockp: Boolean = varprogexprp && prog.vblockp

  def evlskipp: Boolean = varprogexprp && prog.skipp

  def evlabortp: Boolean = varprogexprp && prog.abortp

  def evlpstarp: Boolean = varprogexprp && prog.pstarp

  def evlchoosep: Boolean = varprogexprp && prog.choosep

  def evlfullchoosep: Boolean = varprogexprp && prog.fullchoosep
//extended programs
  def blockedp: Boolean = progexprp && prog.pblockedp

  /**
   * A marked program counts as blocked when the program inside the marker is blocked.
   */
  def sblockedp: Boolean = progexprp && prog.pmarkerp && prog.prog.pblockedp

  /**
   * Progress is the negation of a blocked program expression.
   */
  def progressp: Boolean = negp && fma.blockedp

  def evliparp: Boolean = varprogexprp && prog.iparp

  def evlnfiparp: Boolean = varprogexprp && prog.nfiparp

  def evlsparp: Boolean = varprogexprp && prog.sparp

  def evlaparp: Boolean = varprogexprp && prog.aparp

  def evlawaitp: Boolean = varprogexprp && prog.awaitp

  def evlbreakp: Boolean = varprogexprp && prog.breakp

  def evlporp: Boolean = varprogexprp && prog.porp

  def evlatomp: Boolean = varprogexprp && prog.atomp

  def evllabelledp: Boolean = varprogexprp && prog.labelledp
  /* get-subexpr is a partial inverse of set-subexpr: (get-subexpr (set-subexpr xpr subxpr)) = subxpr for sensible subxpr */

  def get_subexprs: List[Expr] = {
    // Child order: a function before its arguments, bound variables before the body, and for
    // rely-guarantee formulas the frame variables, then rely, guar, inv, the program and the
    // post-formula. Programs are wrapped as expressions so every child is an Expr. Leaves give
    // Nil, and unknown forms fail with an error message.
    this match {
      case _: Op => List()
      case _: Xov => List()
      case Ap (fct, termlist) => fct :: termlist
      case All (vl, fma) => vl.varlist1 :+ fma
      case Ex (vl, fma) => vl.varlist1 :+ fma
      case Lambda (vl, ex) => vl.varlist1 :+ ex
      case Box (a, p) => List (mk_t_f_progexpr (a), p)
      case Dia (a, p) => List (mk_t_f_progexpr (a), p)
      case Sdia (a, p) => List (mk_t_f_progexpr (a), p)
      case Rgbox (vl, rely, guar, inv, a, p) =>
        vl.varlist1 ::: List(rely, guar, inv, mk_t_f_progexpr(a), p)
      case Rgdia (vl, rely, guar, inv, a, p) =>
        vl.varlist1 ::: List(rely, guar, inv, mk_t_f_progexpr(a), p)
      case Laststep => Nil
      case Prime (fma) => List (fma)
      case Dprime (fma) => List (fma)
      case Alw (fma) => List (fma)
      case Ev (fma) => List (fma)
      case Until (fma1, fma2) => List (fma1, fma2)
      case Unless (fma1, fma2) => List (fma1, fma2)
      case Sustains (fma1, fma2) => List (fma1, fma2)
      case Snx (fma) => List (fma)
      case Wnx (fma) => List (fma)
      case Pall (fma) => List (fma)
      case Pex (fma) => List (fma)
      case _: Numint => Nil
      case _: Numstring => Nil
      case Numexpr (_) => Nil
      case FormulaPattern.Blocked() => Nil
      case FormulaPattern.Sblocked() => Nil
      case Varprogexpr (_, prog) => prog.get_subexprs_tlprog
      case _: Expr => basicfuns.print_error_anyfail (prettyprint.lformat ("get-subexprs: unknown expression:~2%~A", this))
    }
  }
  /**
   * Succeeds only for nodes with exactly one child; for example, Alw(f) gives f, while Until or a
   * leaf fails.
   */
  def get_subexpr: Expr = {
    val xprs = get_subexprs
    if(xprs.length == 1) xprs.head else basicfuns.fail
  }

  /**
   * Rebuilds this node's kind from children given in get_subexprs order. Leaves ignore the list,
   * and too short a list fails on head, init or an index.
   */
  def set_subexprs(subxprs:List[Expr]):Expr =
    this match {
      case _: Op => this
      case _: Xov => this
      case Ap (_, _) => mkap (subxprs.head, subxprs.tail)
      // The last element is the body and every element before it becomes the bound-variable list.
      case All (_, _) => mkall (vlconstrs.mkvl1 (subxprs.init), subxprs.last)
      case Ex (_, _) => mkex (vlconstrs.mkvl1 (subxprs.init), subxprs.last)
      case Lambda (_, _) => mklambda (vlconstrs.mkvl1(subxprs.init), subxprs.last)
      case Box (_, _) => mkebox (subxprs.head, subxprs(1))
      case Dia (_, _) => mkedia (subxprs.head, subxprs(1))
      case Sdia (_, _) =>  mkesdia (subxprs.head, subxprs(1))
      case Rgbox (_, _, _, _, _, _) =>
        // Peels the list from its end: post-formula, program, inv, guar and rely, with whatever
        // remains becoming the frame. For example, [x, y, r, g, i, p, f] gives frame (x, y).
        val (se1, phi) = (subxprs.init, subxprs.last)
        val (se2, prg) = (se1.init, se1.last)
        val (se3, inv) = (se2.init, se2.last)
        val (se4, gua) = (se3.init, se3.last)
        val (vs, rel) = (se4.init, se4.last)
        mkergbox(vlconstrs.mkvl1 (vs), rel, gua, inv, prg, phi)
      case Rgdia (_, _, _, _, _, _) =>
        val (se1, phi) = (subxprs.init, subxprs.last)
        val (se2, prg) = (se1.init, se1.last)
        val (se3, inv) = (se2.init, se2.last)
        val (se4, gua) = (se3.init, se3.last)
        val (vs, rel) = (se4.init, se4.last)
        mkergdia (vlconstrs.mkvl1 (vs), rel, gua, inv, prg, phi)
      case Laststep => this
      // The single child must be a variable; the cast throws if it is not.
      case Prime (_) => mkprime (subxprs.head.asInstanceOf[Xov])
      case Dprime (_) => mkdprime (subxprs.head.asInstanceOf[Xov])
      case Alw (_) => mkalw (subxprs.head)
      case Ev (_) => mkev (subxprs.head)
      case Until (_, _) =>  mkuntil (subxprs.head, subxprs(1))
      case Unless (_, _) => mkunless (subxprs.head, subxprs(1))
      case Sustains (_, _) => mksustains (subxprs.head, subxprs(1))
      case Snx (_) => mksnx (subxprs.head)
      case Wnx (_) => mkwnx (subxprs.head)
      case Pall (_) => mkpall (subxprs.head)
      case Pex (_) => mkpex (subxprs.head)
      // numbers: just the same
      case _: Numint => this
      case _: Numstring => this
      case Numexpr (_) => this
      case FormulaPattern.Blocked() => this
      case FormulaPattern.Sblocked() => this
      case Varprogexpr (vl, prog) =>
        // The program part is rebuilt by the program's own set_subexprs_prog, and the variable
        // list stays unchanged.
        mkvarprogexpr (vl, prog.set_subexprs_prog (subxprs))
      case _: Expr  =>
        basicfuns.print_error_anyfail (prettyprint.lformat ("set-subexprs: unknown expression:~2%~A", this))
    }

  def set_subexpr(subxpr:Expr):Expr = set_subexprs(List(subxpr))

  /**
   * Binders are All, Ex and Lambda; vblocks are not counted here, although get_vl and set_vl
   * handle them.
   */
  def quantp:Boolean = allp || exp || lambdap

  def get_vl: Vl =
    // For a vblock program the variables are those of its declarations; any other expression gives
    // an empty list.
    if(allp || exp || lambdap) vl
    else (if(evlvblockp) vlconstrs.mkvl1(evdl.vdecllist1.map(v => v.vari))
    else vlconstrs.mkvl1(List()))

  def set_vl(subvl:Vl):Expr =
    if(allp) mkall(subvl, fma)
    else if(exp) mkex(subvl, fma)
    else if(lambdap) mklambda(subvl, lambdaexpr)
    else if(evlvblockp) mkevlvblock (vl, vdlconstrs.mkvdl1(primitive.mapcar2((v:Xov, vdc:Vdecl) => if (vdc.vardeclp)
          vdlconstrs.mkvardecl(v, vdc.term)
        else vdlconstrs.mkrvardecl(v), subvl.varlist1, evdl.vdecllist1)), eprog)
    else this

  /**
   * Static means rigid predicate-logic or a closed path-quantified formula.
   */
  def tl_staticp: Boolean = rigidplfmap || tlclosp

  /**
   * Conditions have no primes or double primes. Path-quantified formulas count as conditions
   * whole, and for dl boxes and diamonds only the post-formula is checked. Temporal operators fall
   * to false.
   */
  def tl_condp: Boolean = {
    this match {
      case _: Op => true
      case _: Xov => true
      case Ap (_, _) => apexprs forall (_.tl_condp)
      case All (_, fma) => fma.tl_condp
      case Ex (_, fma) => fma.tl_condp
      case Lambda (_, ex) => ex.tl_condp
      case Numexpr (ex) => ex.tl_condp
      case _: Numint => true
      case _: Numstring => true
      case Prime (_) => false
      case Dprime (_) => false
      case Pall (_) => true
      case Pex (_) => true
      //first-order dls
      case Box (_, p) => p.tl_condp
      case Dia (_, p) => p.tl_condp
      case Sdia (_, p) => p.tl_condp
      case _ => false
    }
  }

  /**
   * Static-tau formulas may contain primes and double primes but no dnf/cnf operator and no
   * quantifier over a flexible variable. Anything else, such as Laststep or temporal operators, is
   * rejected.
   */
  def tl_staup: Boolean = {

    this match {
      case _: Op =>
        val dnf_op = globalsig.tl_dnf_op
        val cnf_op = globalsig.tl_cnf_op
        dnf_op != this && cnf_op != this
      case _: Xov => true
      case _: Numint => true
      case _: Numstring => true
      case Ap (_, _) => apexprs forall (_.tl_staup)
      case Numexpr (ex) => ex.tl_staup
      case Lambda (_, ex) => ex.tl_staup
      case All (vl, fma) =>
        !(vl.varlist1 exists (_.flexiblep)) && fma.tl_staup
      case Ex (vl, fma) =>
        !(vl.varlist1 exists (_.flexiblep)) && fma.tl_staup
      case Prime (_) => true
      case Dprime (_) => true
      //first-order dls
      case Box (_, p) => p.tl_staup
      case Dia (_, p) => p.tl_staup
      case Sdia (_, p) => p.tl_staup
      case _ => false
    }
  }

  // weak temporal formulas
  def tl_wtaup: Boolean = {
    this match {
      case _: Op =>
        val dnf_op = globalsig.tl_dnf_op
        val cnf_op = globalsig.tl_cnf_op
        dnf_op != this && cnf_op != this
      case _: Xov => true
      case _: Numstring => true
      case _: Numint => true
      case Ap (_, _) => apexprs forall (_.tl_wtaup)
      case Numexpr (ex) => ex.tl_wtaup
      case Lambda (_, ex) => ex.tl_wtaup
      case All (vl, fma) =>  fma.tl_wtaup
      case Ex (vl, fma) => fma.tl_wtaup
      case Prime (_) => true
      case Dprime (_) => true
      case Laststep => true
      // This guard checks the prog of the whole expression, which is the same node as the matched
      // Progexpr.
      case Progexpr (_) if prog.pblockedp => true
      //first-order dls
      case Box (_, p) => p.tl_wtaup
      case Dia (_, p) => p.tl_wtaup
      case Sdia (_, p) => p.tl_wtaup
      case _ => tlclosp
    }
  }

  /**
   * Step formulas are like weak-tau formulas, but a double prime is rejected and there is no
   * closed-formula fallback: unknown forms give false.
   */
  def tl_steptaup: Boolean = {
    this match {
      case _: Op =>
        val dnf_op = globalsig.tl_dnf_op
        val cnf_op = globalsig.tl_cnf_op
        dnf_op != this && cnf_op != this
      case _: Xov => true
      case _: Numstring => true
      case _: Numint => true
      case Ap (_, _) => apexprs forall (_.tl_steptaup)
      case Numexpr (ex) => ex.tl_steptaup
      case Lambda (_, ex) => ex.tl_steptaup
      case All (vl, fma) =>  fma.tl_steptaup
      case Ex (vl, fma) => fma.tl_steptaup
      case Prime (_) => true
      case Laststep => true
      case Progexpr (_) if prog.pblockedp => true
      //first-order dls
      case Box (_, p) => p.tl_steptaup
      case Dia (_, p) => p.tl_steptaup
      case Sdia (_, p) => p.tl_steptaup
      case _ => false
    }
  }

  /**
   * Laststep and blocked formulas are excluded at the top and directly under a negation. A
   * conjunction is split, and every conjunct must pass. Everything else is left to tl_wtaup. For
   * example, not(Laststep) gives false, while not(x' = x) passes when its body is weak-tau.
   */
  def tl_taup: Boolean = {
    if (laststepp) false
    else if (blockedp) false
    else if (app && negp) (!(fma.laststepp) && !(fma.blockedp)) && fma.tl_wtaup
    else if (app && conp) {
      val l = split_conjunction
      l forall (_.tl_taup)
    }
    else tl_wtaup
  }

  /**
   * Only flexible variables make a plain term dynamic. Any form not listed, such as temporal
   * operators, primes or program formulas, counts as dynamic.
   */
  def tl_dynp: Boolean = {
    this match {
      case _: Op => false
      case _: Xov =>
        val tf = flexiblep; if (tf) true else false
      case _: Numint => false
      case _: Numstring => false
      case Numexpr (_) => false
      // Bound variables are children too, so a quantifier over a flexible variable counts as
      // dynamic.
      case Ap (_, _) => get_subexprs exists (_.tl_dynp)
      case All (_, _) => get_subexprs exists (_.tl_dynp)
      case Ex (_, _) => get_subexprs exists (_.tl_dynp)
      case Lambda (_, _) => get_subexprs exists (_.tl_dynp)
      case Box (_, fma) => fma.tl_dynp
      case Dia (_, fma) => fma.tl_dynp
      case Sdia (_, fma) => fma.tl_dynp
      case _ => true
    }
  }

  /**
   * An induction hypothesis here is an application whose function is a variable; any_indhypp
   * requires this of every conjunct.
   */
  def vd_indhypp: Boolean = app && fct.xovp

  def any_indhypp: Boolean = split_conjunction forall (_.vd_indhypp)

  /**
   * Collects dynamic variables that occur unprimed. Primed, double-primed and next-step
   * subformulas contribute nothing, and bound variables are not removed.
   */
  def unprimedvars: List[Xov] = {
    this match {
      case _: Op => List()
      case _: Numint => List()
      case _: Numstring => List()
      case Numexpr (_) => List()
      case _: Xov => if(dynxovp) List(this.asInstanceOf[Xov]) else List()
      case Ap (_, _) => unprimedvars_exprs(get_subexprs)
      case Ex (_, _) => unprimedvars_exprs(get_subexprs)
      case All (_, _) => unprimedvars_exprs(get_subexprs)
      case Lambda (_, _) => unprimedvars_exprs(get_subexprs)
      case Pall (fma) => fma.unprimedvars
      case Pex (fma) => fma.unprimedvars
      case Prime (_) => List()
      case Dprime (_) => List()
      case Laststep => List()
      case FormulaPattern.Blocked() => List()
      case FormulaPattern.Sblocked() => List()
      case Wnx (_) => List()
      case Snx (_) => List()
      // For dl formulas, the program's unprimed variables come before those of the post-formula,
      // merged by detunion.
      case Dia (prog, fma) => primitive.detunion (prog.unprimedvars_dlprog, fma.unprimedvars)
      case Box (prog, fma) => primitive.detunion (prog.unprimedvars_dlprog, fma.unprimedvars)
      case Sdia (prog, fma) => primitive.detunion (prog.unprimedvars_dlprog, fma.unprimedvars)
      case _: Expr  =>
        basicfuns.print_error_anyfail (prettyprint.lformat ("Unknown expr in 'variables-unprimed': ~%~A", this))
    }
  }

  /**
   * Collects the variables under a single prime. Bound variables are kept, unlike in dprimedvars.
   */
  def primedvars: List[Xov] = {
    this match {
      case _: Op => List()
      case _: Xov => List()
      case Ap (fct, termlist) => primitive.detunion (fct.primedvars, primedvars_exprs(termlist))
      case All (_, fma) =>  fma.primedvars
      case Ex (_, fma) => fma.primedvars
      case Pall (fma) => fma.primedvars
      case Pex (fma) => fma.primedvars
      case Lambda (_, lambdaexpr) => lambdaexpr.primedvars
      case Dprime (_) => List()
      case Prime (_) => List(vari)
      case _: Numint => List()
      case _: Numstring => List()
      case Numexpr (_) => List()
      case Laststep => List()
      case FormulaPattern.Blocked() => List()
      case FormulaPattern.Sblocked() => List()
      case Wnx (_) => List()
      case Snx (_) => List()
      case Dia (prog, fma) => primitive.detunion (prog.primedvars_dlprog, fma.primedvars)
      case Box (prog, fma) => primitive.detunion (prog.primedvars_dlprog, fma.primedvars)
      case Sdia (prog, fma) => primitive.detunion (prog.primedvars_dlprog, fma.primedvars)
      case _: Expr  =>
        basicfuns.print_error_anyfail (prettyprint.lformat ("Unknown expr in 'variables-primed': ~%~A", this))
    }
  }

  /**
   * Collects the variables under a double prime and removes the variables bound by All, Ex or
   * Lambda. Any metavariable makes the computation fail.
   */
  def dprimedvars: List[Xov] = {
    this match {
      case _: Op => List()
      case _: Xov => List()
      case Ap (fct, termlist) => primitive.detunion (fct.dprimedvars, dprimedvars_exprs (termlist))
      case All (vl, fma) => primitive.detdifference (fma.dprimedvars, vl.varlist1)
      case Ex (vl, fma) => primitive.detdifference (fma.dprimedvars, vl.varlist1)
      case Pall (fma) => fma.dprimedvars
      case Pex (fma) => fma.dprimedvars
      case Lambda (vl, lambdaexpr) => primitive.detdifference (lambdaexpr.dprimedvars, vl.varlist1)
      case _: Exprmv =>
        basicfuns.fail
      case _: Termmv =>
        basicfuns.fail
      case _: Xmv =>
        basicfuns.fail
      case Prime (_) => List()
      case Dprime (_) => List(vari)
      case _: Numint => List()
      case _: Numstring => List()
      case Numexpr (_) => List()
      case Laststep => List()
      case FormulaPattern.Blocked() => List()
      case FormulaPattern.Sblocked() => List()
      case Wnx (_) => List()
      case Snx (_) => List()
      case Dia (prog, fma) => primitive.detunion (prog.dprimedvars_dlprog, fma.dprimedvars)
      case Box (prog, fma) => primitive.detunion (prog.dprimedvars_dlprog, fma.dprimedvars)
      case Sdia (prog, fma) => primitive.detunion (prog.dprimedvars_dlprog, fma.dprimedvars)
      case _: Expr  =>
        basicfuns.print_error_anyfail (prettyprint.lformat ("Unknown expr in 'variables-dprimed': ~%~A", this))
    }
  }

  /**
   * Collects every dynamic variable whether it is unprimed, primed or double-primed. Forms not
   * listed are handled by folding over get_subexprs, so bound variables are included.
   */
  def dynvars_expr: List[Xov] = {
    this match {
      case _: Xov => if(dynxovp) List(this.asInstanceOf[Xov]) else List()
      case Prime (_) => List(vari)
      case Dprime (_) => List(vari)
      case Dia (prog, fma) => primitive.detunion (prog.dynvars_dl, fma.dynvars_expr)
      case Box (prog, fma) => primitive.detunion (prog.dynvars_dl, fma.dynvars_expr)
      case Sdia (prog, fma) => primitive.detunion (prog.dynvars_dl, fma.dynvars_expr)
      case e:Expr => e.get_subexprs.map(_.dynvars_expr).foldLeft(List[Xov]())(primitive.detunion(_,_))
    }
  }

  def mapping_apply_expr(theta:List[(Expr, Expr)], ctxtfree: List[Xov] = Nil):Expr =
    // The mapping is first looked up on the whole expression. A hit replaces it without descending
    // further, and only on a miss does the match below run.
    orl(listfct.assocsnd(this, theta),
      this match {
        case _: Op => this
        case _: Xov => this
        case _: Numint => this
        case _: Numstring => this
        case Numexpr (_) => this
        case Prime (_) => this
        case Dprime (_) => this
        case Ap (fct, termlist) =>
          mkap ( fct.mapping_apply_expr(theta, ctxtfree),
            mapping_apply_exprs(termlist, theta, ctxtfree))
        case Ex (vl, fma) =>
          val vs = vl.varlist1
          // Binding a flexible variable is reported as an error here.
          if (vs exists (_.flexiblep))
            basicfuns.print_error_fail(prettyprint.lformat("mapping-apply-expr: Flexible variables '~A' are illegal in mapping-apply-expr", vs))
          // A bound variable is renamed when it clashes with the free variables of the mapping and
          // context, with any variable of this expression, or with its free variables. The
          // renaming is applied to the children before the mapping.
          val forbs = primitive.detunion(mapping_freevars(theta, ctxtfree),
            primitive.detunion(variables_expr, free))
          val new_vs = variables.get_new_vars_if_needed(vs, forbs)
          val new_subexprs = variables.replace_exprs(get_subexprs, vs, new_vs, true)
          val new_subexprs2 = mapping_apply_exprs(new_subexprs, theta, ctxtfree)
          // The children are rebuilt first and then set_vl installs new_vs as the binder list.
          set_subexprs(new_subexprs2).set_vl(vlconstrs.mkvl1(new_vs))
        case All (vl, fma) =>
          val vs = vl.varlist1
          if (vs exists (_.flexiblep))
            basicfuns.print_error_fail(prettyprint.lformat("mapping-apply-expr: Flexible variables '~A' are illegal in mapping-apply-expr", vs))
          val forbs = primitive.detunion(mapping_freevars(theta, ctxtfree),
            primitive.detunion(variables_expr, free))
          val new_vs = variables.get_new_vars_if_needed(vs, forbs)
          val new_subexprs = variables.replace_exprs(get_subexprs, vs, new_vs, true)
          val new_subexprs2 = mapping_apply_exprs(new_subexprs, theta, ctxtfree)
          set_subexprs(new_subexprs2).set_vl(vlconstrs.mkvl1(new_vs))
        case Lambda (vl, lambdaexpr) =>
          val vs = vl.varlist1
          if (vs exists (_.flexiblep))
            basicfuns.print_error_fail(prettyprint.lformat("mapping-apply-expr: Flexible variables '~A' are illegal in mapping-apply-expr", vs))
          val forbs = primitive.detunion(mapping_freevars(theta, ctxtfree),
            primitive.detunion(variables_expr, free))
          val new_vs = variables.get_new_vars_if_needed(vs, forbs)
          val new_subexprs = variables.replace_exprs(get_subexprs, vs, new_vs, true)
          val new_subexprs2 = mapping_apply_exprs(new_subexprs, theta, ctxtfree)
          set_subexprs(new_subexprs2).set_vl(vlconstrs.mkvl1(new_vs))
        case Box (prog, fma) =>
          // Programs are mapped by mapping_apply_dl, which receives no ctxtfree.
          mkbox (prog.mapping_apply_dl (theta),
            fma.mapping_apply_expr (theta, ctxtfree))
        case Dia (prog, fma) =>
          mkdia (prog.mapping_apply_dl (theta),
            fma.mapping_apply_expr (theta, ctxtfree))
        case Sdia (prog, fma) =>
          mksdia (prog.mapping_apply_dl (theta),
            fma.mapping_apply_expr (theta, ctxtfree))
        case _: Expr  =>
          basicfuns.print_error_anyfail (prettyprint.lformat ("Unknown expr in 'mapping-apply-expr': ~2%~A", this))
      })

  /**
   * True for an equation whose two sides are the same variable, each side possibly primed or
   * double-primed. For example, x = x', x'' = x and x' = x' are trivial, while x = y or f(x) = x
   * are not.
   */
  def is_trivial_last:Boolean =
    if(eqp) {
      val (t1, t2) = (term1, term2)
      val tmp_t1_v = t1.xovp
      val tmp_t2_v = t2.xovp
      if ((tmp_t1_v && (tmp_t2_v && t1 == t2 || (t2.primep || t2.dprimep) && t1 == t2.fma))
        || ((t1.primep || t1.dprimep) && (tmp_t2_v && t1.fma == t2 || (t2.primep || t2.dprimep) && t1.fma == t2.fma))) true else false
    } else false

  /**
   * The guarantee is strengthened by preservation of the invariant over one step (inv -> inv');
   * fullrely does the same for the environment step (inv' -> inv'').
   */
  def fullguar: Expr = mkcon(guar, mkimp(inv, inv.prime_plfma))
  def fullrely: Expr = mkcon(rely, mkimp(inv.prime_plfma, inv.dprime_plfma))

  /**
   * The box form: rely sustains (if last then fma else guar). Any other formula also gets the
   * liveness part: if rely and inv and inv' always hold, eventually last and fma hold.
   */
  def fullsus: Expr = {
    if(rgboxp) mksustains(fullrely, mkite(Laststep, fma, fullguar))
    else
      mkcon(mksustains(fullrely,
        mkite(Laststep, fma, fullguar)),
        mkimp(mkalw(mkcon(rely, mkcon(inv, inv.prime_plfma))), mkev (mkcon(Laststep, fma))))
  }

  def leading_stm_phi: Prog = {
    // Defined only for program and rely-guarantee formulas; any other formula fails.
    if(varprogexprp || rgboxp || rgdiap) prog.leading_stm
    else throw basicfuns.fail
  }

  /** the leading statement of the sequential program (Prog.leading_seq_stm) of such a formula */
  def leading_seq_stm_phi: Prog =
    if(varprogexprp || rgboxp || rgdiap) prog.leading_seq_stm
    else throw basicfuns.fail

  /**
   * With keepilvp the leading statement is replaced in place. Otherwise the step variant returns a
   * condition and the new program, and the formula is put under a strong next, conjoined with that
   * condition unless it is true.
   */
  def repl_leading_stm_phi(bagnew:Option[Prog], keepilvp:Boolean):Expr = {
    this match {
      case Varprogexpr (vl, p) =>
        if (keepilvp) {
          mkvarprogexpr (vl, p.repl_leading_stm_nostep (bagnew))
        } else {
          val sclbl_prg = p.repl_leading_stm_step (bagnew)
          val sclbl = sclbl_prg._1
          val vpe = mkvarprogexpr (vl, sclbl_prg._2);
          if (sclbl.truep) mksnx (vpe) else mkcon (sclbl, mksnx (vpe))
        }
      case Rgbox (vl, rely, guar, inv, p, fma) =>
        if (keepilvp) {
          mkrgbox (vl, rely, guar, inv, p.repl_leading_stm_nostep (bagnew), fma)
        } else {
          val sclbl_prg = p.repl_leading_stm_step (bagnew)
          val sclbl = sclbl_prg._1
          val rg = mkrgbox (vl, rely, guar, inv, sclbl_prg._2, fma);
          if (sclbl.truep) mksnx (rg) else mkcon (sclbl, mksnx (rg))
        }
      case Rgdia (vl, rely, guar, inv, p, fma) =>
        if (keepilvp) {
          mkrgdia (vl, rely, guar, inv, p.repl_leading_stm_nostep (bagnew), fma)
        } else {
          val sclbl_prg = p.repl_leading_stm_step (bagnew)
          val sclbl = sclbl_prg._1
          val rg = mkrgdia (vl, rely, guar, inv, sclbl_prg._2, fma);
          if (sclbl.truep) mksnx (rg) else mkcon (sclbl, mksnx (rg))
        }
      // Only these three formula kinds can carry a leading statement; other formulas raise a user
      // error.
      case _ => throw mkusererror(List("unexpected formula in repl-leading-stm-phi"))
    }
  }

  // falls back to (false, true) if the leading blawait cannot be replaced
  def repl_leading_blawait_phi:(Expr, Boolean) =
    orl( {
      this match {
        case Varprogexpr (vl, p) =>
          // The program yields the new program together with a flag, and both are returned with
          // the program placed back into the same formula kind.
          val prg_block = p.repl_leading_blawait;
          val newphi = mkvarprogexpr (vl, prg_block._1)
          (newphi, prg_block._2)
        case Rgbox (vl, rely, guar, inv, p, fma) =>
          val prg_block = p.repl_leading_blawait;
          val newphi = mkrgbox (vl, rely, guar, inv, prg_block._1, fma)
          (newphi, prg_block._2)
        case Rgdia (vl, rely, guar, inv, p, fma) =>
          val prg_block = p.repl_leading_blawait;
          val newphi = mkrgdia (vl, rely, guar, inv, prg_block._1, fma)
          (newphi, prg_block._2)
        case _ => throw mkusererror(List("unexpected formula in repl-leading-blawait-phi"))
      }}, (globalsig.bool_false, true))

  /**
   * The expression as a rewrite pattern: the free occurrences of the static variables among vs
   * (the universally quantified variables of a lemma) are replaced by term metavariables of the
   * same name and type that match rigid terms, so every instance is again a valid lemma. Flexible
   * variables stay as they are, since their primed occurrences x' have no metavariable form.
   */
  def mvtise_selected(vs: List[Xov]): Expr = {
    // Only static variables get metavariables; when there are none, the expression is returned
    // unchanged.
    val svs = vs.filterNot(_.flexiblep)
    if (svs.isEmpty) this
    else subst(svs, svs.map(x => Termmv(Sym("$" + x.xovsym.symstring), x.typ, false, true)), false, true)
  }

  /**
   * Replaces only the frame variable list and keeps the program and all other parts; other
   * formulas raise a user error.
   */
  def repl_frame(new_vl: Vl):Expr = {
    this match {
      case Varprogexpr (_, p) => mkvarprogexpr (new_vl, p)
      case Rgbox (_, rely, guar, inv, p, fma) => mkrgbox (new_vl, rely, guar, inv, p, fma)
      case Rgdia (_, rely, guar, inv, p, fma) =>mkrgdia (new_vl, rely, guar, inv, p, fma)
      case _ => throw mkusererror(List("unexpected formula in repl-frame"))
    }
  }
}
