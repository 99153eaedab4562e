/*
 * Builds program nodes and their helper structures: two case classes embed a Java statement or a
 * QVT expression as a program, and a set of constructor objects wrap ProgConstrs and
 * ProcPdlConstrs. Most constructors check their input first (is it a variable, is the type
 * boolean, are the variables distinct, is the signature entry unique) and throw Typeerror when the
 * check fails. Metavariables and procedures are looked up by symbol in the current signature, so
 * these calls work only once that signature declares them. progfct then assembles compounds and
 * box or diamond formulas from lists of programs, folding from the right so that the first program
 * ends up outermost.
 */
package kiv.prog

import kiv.basic.Sym
import kiv.expr._
import kiv.util._
import kiv.basic.Typeerror
import kiv.signature.{globalsig, sigfuns, Sigentry, Progmventry, Parasgmventry, Vdlmventry, Pdlmventry, Procdeclmventry, Abstractionmventry}
import kiv.java.{Jkstatement, Jktypedeclarations}
import kiv.qvt.Qvtexpression

/* ---------------- embedded units ---------------- */

/** A Java statement run in the store jkxov, with the type declarations it refers to. */
case class Javaunit(override val jkxov: Xov, override val jktypedeclarations: Jktypedeclarations, override val jkstatement: Jkstatement) extends Prog with kiv.mvmatch.PatProg {
  override def javaunitp = true
  /**
   * Alias for jkstatement.
   */
  def jkstm: Jkstatement = jkstatement
}

/** A QVT expression evaluated in the context qvtcontext on the models qvtmodels. */
case class Qvtunit(override val qvtmodels: List[Xov], override val qvtcontext: Xov, override val qvtstring: String,
                   override val qvtexpr: Qvtexpression) extends Prog with kiv.mvmatch.PatProg {
  override def qvtunitp = true
}

/* ---------------- constructor functions ---------------- */

object progconstrs {
  def mkskip: Prog = Skip
  def mkabort: Prog = Abort
  def mkpblocked: Prog = Pblocked
  def mkparasg1(assignlist1: List[Assign]): Prog = ProgConstrs.mkparasg1(assignlist1)
  def mkparasg1(varlist: List[Xov], termlist: List[Expr]): Prog = ProgConstrs.mkparasg1(varlist, termlist)
  /**
   * mkparasg is a second name for the two-list mkparasg1 and builds the same program.
   */
  def mkparasg(varlist: List[Xov], termlist: List[Expr]): Prog = ProgConstrs.mkparasg1(varlist, termlist)
  def mkcomp(p1: PExpr, p2: PExpr): Prog = ProgConstrs.mkcomp(p1, p2)
  /**
   * The else branch is always passed as Some(p2), so a program built here always has a second
   * branch.
   */
  def mkif(bxp: PExpr, p1: PExpr, p2: PExpr): Prog = ProgConstrs.mkif(bxp, p1, Some(p2))
  def mkitlif(bxp: PExpr, p1: PExpr, p2: PExpr): Prog = ProgConstrs.mkitlif(bxp, p1, Some(p2))
  def mkwhile(bxp: PExpr, p: PExpr): Prog = ProgConstrs.mkwhile(bxp, p)
  def mkitlwhile(bxp: PExpr, p: PExpr): Prog = ProgConstrs.mkitlwhile(bxp, p)
  def mkloop(prg: PExpr, cxp: Expr): Prog = ProgConstrs.mkloop(prg, cxp)
  def mkcall(proc: Proc, apl: Apl): Prog = ProgConstrs.mkcall(proc, apl)
  def mkbcall(proc: Proc, apl: Apl, cxp: Expr): Prog = ProgConstrs.mkbcall(proc, apl, cxp)
  def mkapl(avalueparams: List[PExpr], avarparams: List[Expr], aoutparams: List[Expr]): Apl =
    ProgConstrs.mkapl(avalueparams, avarparams, aoutparams)
  /**
   * mkchoose fills the choose's second program with Abort; mkfullchoose takes it from the caller
   * as beta.
   */
  def mkchoose(vl: List[Xov], bxp: Expr, alpha: PExpr): Prog = ProgConstrs.mkchoose(vl, bxp, alpha, Abort)
  def mkfullchoose(vl: List[Xov], bxp: Expr, alpha: PExpr, beta: PExpr): Prog = ProgConstrs.mkchoose(vl, bxp, alpha, beta)
  def mkitlchoose(vl: List[Xov], bxp: Expr, alpha: PExpr, beta: PExpr): Prog = ProgConstrs.mkitlchoose(vl, bxp, alpha, beta)
  def mkforall(vl: List[Xov], bxp: Expr, alpha: PExpr, orgf: Option[Boolean]): Prog = ProgConstrs.mkforall(vl, bxp, alpha, orgf)
  def mkexprprog(e: Expr): Prog = ProgConstrs.mkexprprog(e)
  def mkpor(p1: PExpr, p2: PExpr): Prog = Por(p1, p2)
  def mkitlpor(p1: PExpr, p2: PExpr): Prog = Itlpor(p1, p2)
  def mkpstar(p: PExpr): Prog = Pstar(p)
  def mkwhen(p: PExpr): Prog = When(p)
  def mkawait(bxp: Expr): Prog = Await(bxp)
  def mkatom(p: PExpr): Prog = Atom(p)
  def mkatomic(movertype: AtomicMoverType, bxp: Expr, p: PExpr): Prog = Atomic(movertype, bxp, p)
  def mkspar(p1: PExpr, p2: PExpr): Prog = Spar(p1, p2)
  def mkapar(p1: PExpr, p2: PExpr): Prog = Apar(p1, p2)
  def mkrpar(p1: PExpr, p2: PExpr): Prog = Rpar(p1, p2)
  def mkbreak(p: PExpr, bxp: Expr): Prog = Break(p, bxp)
  def mkpmarker(p: PExpr): Prog = Pmarker(p)
  def mkvblock(vdl: Vdl, p: PExpr): Prog = Vblock(Vdl.tolist(vdl), p)
  def mkpblock(pdl: Pdl, p: Prog): Prog = Pblock(pdl, p)
  def mklet(vdl: List[Vdecl], p: PExpr): Prog = Let(vdl, p)
  def mkitllet(vdl: List[Vdecl], p: PExpr): Prog = Itllet(vdl, p)
  def mktrycatch(p: PExpr, handlers: List[ExceptionHandler]): Prog = TryCatch(p, handlers)
  def mkthrow(op: Op): Prog = Throw(op)
  def mkassert(fma: Expr): Prog = Assert(fma)
  /**
   * The ten interleaving constructors differ only in two arguments: the mk... group passes true
   * and the mknf... group false, and the suffix chooses the precedence (none PrecSame, l PrecLeft,
   * r PrecRight, lb PrecLeftBlocked, rb PrecRightBlocked).
   */
  def mkipar(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, true, PrecSame)
  def mkiparl(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, true, PrecLeft)
  def mkiparr(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, true, PrecRight)
  def mkiparlb(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, true, PrecLeftBlocked)
  def mkiparrb(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, true, PrecRightBlocked)
  def mknfipar(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, false, PrecSame)
  def mknfiparl(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, false, PrecLeft)
  def mknfiparr(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, false, PrecRight)
  def mknfiparlb(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, false, PrecLeftBlocked)
  def mknfiparrb(lbl1: Expr, p1: PExpr, lbl2: Expr, p2: PExpr): Prog = ProgConstrs.mkintpar(lbl1, p1, lbl2, p2, false, PrecRightBlocked)
  /**
   * Goes through Annotation.apply, which builds a LabeledAnnotation whose label is None.
   */
  def mkannotation(assertionlist: List[Assertion]): Annotation = Annotation(assertionlist)
  def mkparasg3(assignlist1: List[Assign], parasgmv: Parasgmv, assignlist2: List[Assign]): Prog = Parasg3(assignlist1, parasgmv, assignlist2)
  def mklabelled(lbl: Expr, p: PExpr): Prog = Labelled(lbl, p)
  /** The program metavariable declared in the signature as sym. */
  def mkprogmv(sym: Sym): Prog = sigmv(sym, "program metavariable", _.progmventryp).entryprogmv
  /**
   * Same lookup as mkprogmv, but it accepts only entries that are assignment metavariables.
   */
  def mkparasgmv(sym: Sym): Prog = sigmv(sym, "assignment metavariable", _.parasgmventryp).entryparasgmv
  def mkprogmventry(p: Prog): Sigentry =
    // The entry builders below accept only a value whose matching metavariable test holds, and
    // throw Typeerror for any other value.
    if (p.progmvp) Progmventry(p) else throw Typeerror(List(p + " is not a program metavariable in mkprogmventry"))
  def mkparasgmventry(p: Prog): Sigentry =
    if (p.parasgmvp) Parasgmventry(p) else throw Typeerror(List(p + " is not an assignment metavariable in mkparasgmventry"))

  /** The only entry of sym in the current signature that satisfies test. */
  def sigmv(sym: Sym, what: String, test: Sigentry => Boolean): Sigentry =
    // All entries of sym are filtered by test. With exactly one left it is returned; with none sym
    // is reported as undeclared; with two or more it is reported as overloaded.
    sigfuns.current_sig_entries(sym).filter(test) match {
      case List(entry) => entry
      case List() => throw Typeerror(List(what + " " + sym.symstring + " not declared in the signature"))
      case _ => throw Typeerror(List(what + " " + sym.symstring + " overloaded in the signature (should not happen)"))
    }
  /**
   * The name becomes a one-element ProofScope and the third argument is always Nil. mkinvassert
   * passes no bound (None), while the two constructors after it pass Some(bound).
   */
  def mkinvassert(name: String, inv: Expr): Assertion = ProgConstrs.mkinvariantassert(ProofScope(List(name)), inv, Nil, None)
  def mkwfinvassert(name: String, inv: Expr, bound: Expr): Assertion =
    ProgConstrs.mkinvariantassert(ProofScope(List(name)), inv, Nil, Some(bound))
  def mkstructinvassert(name: String, inv: Expr, bound: Expr): Assertion =
    ProgConstrs.mkinvariantassert(ProofScope(List(name)), inv, Nil, Some(bound))
  def mkjavaunit(jkxov: Xov, jktypedeclarations: Jktypedeclarations, jkstatement: Jkstatement): Prog =
    Javaunit(jkxov, jktypedeclarations, jkstatement)
  def mkqvtunit(qvtmodels: List[Xov], qvtcontext: Xov, qvtstring: String, qvtexpr: Qvtexpression): Prog =
    Qvtunit(qvtmodels, qvtcontext, qvtstring, qvtexpr)
}

object asgconstrs {
  def mkasg(vari: Xov, term: PExpr): Assign = ProgConstrs.mkasg(vari, term)
  /** Random assignment to a variable (given as expression by the parser). */
  def mkrasg(vari: Expr): Assign =
    if (vari.xovp) Rasg(vari.asInstanceOf[Xov]) else throw Typeerror(List("dynamic type error in mkrasg"))
  def mkcasg(vari: Xov, chooseterm: Expr): Assign =
    // The choose term's type is compared by reference (eq) with the signature's boolean type; any
    // other type throws.
    if (chooseterm.typ eq globalsig.bool_type) Casg(vari, chooseterm)
    else throw Typeerror(List("dynamic type error in mkcasg"))
}

object vdlconstrs {
  def mkvardecl(vari: Expr, term: PExpr): Vdecl =
    // As in mkrasg, the declared variable must pass xovp before the cast.
    if (vari.xovp) ProgConstrs.mkvardecl(vari.asInstanceOf[Xov], term)
    else throw Typeerror(List("dynamic type error in mkvardecl"))
  def mkrvardecl(vari: Expr): Vdecl =
    if (vari.xovp) Rvardecl(vari.asInstanceOf[Xov]) else throw Typeerror(List("dynamic type error in mkrvardecl"))
  /** The variables of a declaration list must be distinct. */
  def mkvdl1(vdecllist1: List[Vdecl]): Vdl =
    // Two declarations of one variable, for example x = 1 and x = 2, throw. mkvdl goes through
    // this check, but mkvdl3 builds its list without it.
    if (primitive.has_duplicates(vdecllist1.map(_.vari))) throw Typeerror(List("duplicate variables in variable declaration"))
    else Vdl1(vdecllist1)
  def mkvdl3(vdecllist1: List[Vdecl], vdlmv: Vdlmv, vdecllist2: List[Vdecl]): Vdl = Vdl3(vdecllist1, vdlmv, vdecllist2)
  def mkvdlmv(sym: Sym): Vdlmv = Vdlmv(sym)
  def mkvdl(vdecllist1: List[Vdecl]): Vdl = mkvdl1(vdecllist1)
  def mkvdlmventry(v: Vdl): Sigentry =
    if (v.vdlmvp) Vdlmventry(v) else throw Typeerror(List(v + " is not a declaration list metavariable in mkvdlmventry"))
}

object abstractionconstr {
  /** An abstraction: the body may use only its parameters. */
  def mkabstractionc(fpl: Fpl, prog: PExpr): Abstraction = {
    // The formal parameters must satisfy legalp before the abstraction is built; otherwise the
    // error names duplicate variables.
    if (!fpl.legalp) throw Typeerror(List("duplicate variables in formal parameters"))
    Abstractionc(fpl, prog)
  }
}

object procpdlconstrs {
  def mkfpl(fvalueparams: List[Xov], fvarparams: List[Xov], foutparams: List[Xov]): Fpl =
    ProcPdlConstrs.mkfpl(fvalueparams, fvarparams, foutparams)
  def mkproc(sym: Sym): Proc = {
    // Same unique-entry lookup as sigmv, written out here with the procedure-entry test and
    // entryproc.
    sigfuns.current_sig_entries(sym).filter(_.procentryp) match {
      case List(entry) => entry.entryproc
      case List() => throw Typeerror(List("Procedure " + sym.symstring + " not declared in the signature"))
      case _ => throw Typeerror(List("Procedure " + sym.symstring + " overloaded in the signature (should not happen)"))
    }
  }
  def mkmode(mvalueparams: List[Type], mvarparams: List[Type], moutparams: List[Type]): Mode =
    Mode(mvalueparams, mvarparams, moutparams)
  def mkprocdeclc(proc: Proc, fpl: Fpl, prog: PExpr): Procdecl = ProcPdlConstrs.mkprocdecl(proc, fpl, prog)
  def mkprocdeclc(proc: Proc, abstraction: Abstraction): Procdecl =
    // Unpacks the abstraction's parameters and body into the three-argument declaration
    // constructor.
    ProcPdlConstrs.mkprocdecl(proc, abstraction.fpl, abstraction.prog)
  /** The procedures of a declaration list must be distinct. */
  def mkpdl1(procdecllist1: List[Procdecl]): Pdl = {
    // The list is built first so that its own legalp can reject a procedure declared twice; only a
    // list that passes is returned.
    val pdl = Pdl1(procdecllist1)
    if (!pdl.legalp) throw Typeerror(List("procedure declared twice in procedure declaration list"))
    pdl
  }
  /**
   * No duplicate check is made here, unlike mkpdl1.
   */
  def mkpdl3(procdecllist1: List[Procdecl], pdlmv: Pdlmv, procdecllist2: List[Procdecl]): Pdl = Pdl3(procdecllist1, pdlmv, procdecllist2)
  /** The sorts occurring in a mode. */
  def modesortlist(mode: Mode): List[Type] = mode.mvalueparams ::: mode.mvarparams ::: mode.moutparams
  /** The parameter types of a mode with all their subtypes. */
  def subtypesofmode(mode: Mode): List[Type] = modesortlist(mode).flatMap(typefuns.subtypesoftype)
  def mkpremode(mvalueparams: List[kiv.parser.Pretype], mvarparams: List[kiv.parser.Pretype],
                mprocparams: List[kiv.parser.Premode]): kiv.parser.Premode =
    new kiv.parser.Premode(mvalueparams, mvarparams, mprocparams)
  /** The metavariables declared in the signature as sym. */
  def mkpdlmv(sym: Sym): Pdl = progconstrs.sigmv(sym, "procedure declaration list metavariable", _.pdlmventryp).entrypdlmv
  def mkprocdeclmv(sym: Sym): Procdecl = progconstrs.sigmv(sym, "procedure declaration metavariable", _.procdeclmventryp).entryprocdeclmv
  def mkpdlmventry(p: Pdl): Sigentry =
    if (p.pdlmvp) Pdlmventry(p) else throw Typeerror(List(p + " is not a declaration list metavariable in mkpdlmventry"))
  def mkprocdeclmventry(p: Procdecl): Sigentry =
    if (p.procdeclmvp) Procdeclmventry(p) else throw Typeerror(List(p + " is not a procedure declaration metavariable in mkprocdeclmventry"))
  def mkabstractionmventry(a: Abstraction): Sigentry =
    if (a.abstractionmvp) Abstractionmventry(a) else throw Typeerror(List(a + " is not an abstraction metavariable in mkabstractionmventry"))
}

object progfct {
  /** The compound of a list of programs; the empty list is skip. */
  def mk_comp(progs: List[Prog]): Prog = ProgConstrs.mk_t_f_compound(progs)
  /** the composition of two optional programs (None stands for no program) */
  def mk_compound(p1: Option[Prog], p2: Option[Prog]): Option[Prog] =
    // (None, Some(q)) gives Some(q), (Some(p), None) gives Some(p), both None gives None, and two
    // programs are composed with mkcomp.
    if (p1.isEmpty) p2 else if (p2.isEmpty) p1 else Some(ProgConstrs.mkcomp(p1.get, p2.get))
  /**
   * Nests to the right without ProgConstrs: [a, b, c] becomes Comp(a, Comp(b, c)), a single
   * program is returned as it is, and an empty list gives Skip.
   */
  def mk_comp_2(progs: List[PExpr]): PExpr = progs match {
    case Nil => Skip
    case List(p) => p
    case p :: rest => Comp(p, mk_comp_2(rest))
  }

  /** The modal formula of the kind of phi (box, diamond, strong diamond) with prog and fma. */
  def mkprogfma(phi: Expr, prog: PExpr, fma: Expr): Expr =
    // The tests run in the order box, diamond, strong diamond, and the new formula keeps phi's
    // exceptions; a phi that is none of the three throws.
    if (phi.boxp) Boxe(prog, fma, phi.exceptions)
    else if (phi.diap) Diae(prog, fma, phi.exceptions)
    else if (phi.sdiap) Sdiae(prog, fma, phi.exceptions)
    else throw Typeerror(List("mkprogfma: no program formula"))

  /** The nested modal formulas of the kind of phi, one for each program, around fma. */
  def mkprogsfma(phi: Expr, progs: List[PExpr], fma: Expr): Expr =
    // foldRight puts the first program outermost: [p1, p2] gives kind(p1, kind(p2, fma)).
    progs.foldRight(fma)((p, f) => mkprogfma(phi, p, f))

  /** [p1][p2]...fma (boxp) or <p1><p2>...fma. */
  def mkboxdia(boxp: Boolean, progs: List[PExpr], fma: Expr): Expr =
    // Unlike mkprogsfma, these formulas carry an empty exception list.
    progs.foldRight(fma)((p, f) => if (boxp) Boxe(p, f, Nil) else Diae(p, f, Nil))

  /** Splits modal formulas over compounds: [p1; p2] fma becomes [p1][p2] fma. */
  def unmerge_fma(phi: Expr): Expr =
    if ((phi.boxp || phi.diap || phi.sdiap) && phi.prog.progp && phi.prog.toProg.compp)
      // Only the right side recurses: [p1; (p2; p3)] f becomes [p1][p2][p3] f, but [(a; b); c] f
      // becomes [a; b][c] f with the left compound unsplit.
      mkprogfma(phi, phi.prog.prog1, unmerge_fma(mkprogfma(phi, phi.prog.prog2, phi.fma)))
    else phi

  /** The declaration of the procedure called by call (a Call or Bcall). */
  def get_procdecl_for_call_h(pdecls: List[Procdecl], call: PExpr): Procdecl = {
    // The call must be a program with a proc, such as a Call or Bcall. The first declaration in
    // pdecls that is a plain declaration (procdeclcp) of the same procedure is returned, and
    // having none throws.
    val proc = call.toProg.proc
    pdecls.find(pd => pd.procdeclcp && pd.proc == proc) match {
      case Some(pd) => pd
      case None => throw Typeerror(List("no declaration for procedure " + proc.procsym.symstring))
    }
  }
}
