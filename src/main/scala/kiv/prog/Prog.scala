/*
 * Defines the program statements as subclasses of Prog, which shares the PExpr base with
 * expressions. Each case class overrides only the PExpr accessors and predicate flags that fit it;
 * every other accessor keeps throwing a Typeerror built from the class name. Prog walks the tree
 * in two ways: allvrs threads one variable accumulator through the children, and terms_of_prog
 * concatenates the children's term lists from left to right. Both recurse through each child's own
 * PExpr method. Several constructors reject a non-program body unless globaloptions.progexprs is
 * set, and companion objects (Atom, Throw, Forall, If, Itlif, the IntParForm objects) give shorter
 * builders and extractors over the general case classes.
 */
package kiv.prog

import kiv.basic.Sym
import kiv.expr._
import kiv.util._
import kiv.basic.Typeerror
import kiv.instantiation.Substlist
import kiv.signature.{globalsig, CurrentsigFctProg, SigopsymsProg}
import kiv.mvmatch.{CompApplySubstProg, MvmatchingProg, MvtizeProg, PatProg}
import kiv.dataasm.refinement.{DeterminizeProg, LinearizeProg}
import kiv.dataasm.removeStateProg
import kiv.tl.HasstepsProg
import kiv.automaton.LabprogProg
import kiv.simplifier.SimplifyAuxProg
import kiv.proofreuse.TrackstmFctProg
import kiv.printer.{Prepenv, Prepobj}

/**
 * Programs. A Prog and an Expr share the base PExpr; the accessors of PExpr that a program case
 * has are overridden by the case classes below, all others keep throwing a Typeerror.
 */
abstract class Prog extends PExpr with kiv.spec.ApplyMappingProg
  with ACImatchProg with CompApplySubstProg with ConsistentRuleProg with CurrentsigFctProg
  with DeterminizeProg with EqualmodAssertionsProg with FreeMutableProg with FuturevarsProg
  with HasstepsProg with LabprogProg with LinearizeProg with MvmatchingProg with ProgNothrow
  with ReadvarsProg with RemoveAnnotationsProg with RenamingFctProg with SigopsymsProg
  with SimplifyAuxProg with TrackstmFctProg with extractAnn with extractAnnotationsProg
  with removeStateProg with rmAnnotationsProg with ProgCoreProg with ProgTlProg with MvtizeProg {
  // extractAnn and extractAnnotationsProg both split off annotations; extractAnn's is the fuller one
  override def recSplit(vars: List[Xov], specname: String, callerproc: Proc): (Prog, List[Xov]) =
    // Both mixed-in traits define recSplit, so the class must override it. super[extractAnn] names
    // that trait's body explicitly, so reordering the with-clauses does not change which
    // implementation runs.
    super[extractAnn].recSplit(vars, specname, callerproc)


  /**
   * A program in an expression position fails here with a Typeerror. toProg returns this, so
   * callers can turn a PExpr slot into a Prog without a match.
   */
  def toExpr: Expr = throw Typeerror(List(simpleClassName + " is a program, not an expression"))
  def toProg: Prog = this

  /** Statements without a value have unit type; cases with a value override this. */
  def typ: Type = globalsig.unit_type

  /**
   * Accessors only some cases have: each throws a Typeerror whose message is simpleClassName
   * followed by, e.g., ".procsym undefined". A case class supplies the value by overriding the
   * member, usually with an override val constructor parameter.
   */
  def procsym: Sym = throw Typeerror(List(simpleClassName + ".procsym undefined"))
  def substlist: Substlist = throw Typeerror(List(simpleClassName + ".substlist undefined"))
  def returnexpr: Option[Expr] = throw Typeerror(List(simpleClassName + ".returnexpr undefined"))
  def op: Op = throw Typeerror(List(simpleClassName + ".op undefined"))
  def fair: Boolean = throw Typeerror(List(simpleClassName + ".fair undefined"))
  def precedence: IntParPrecedence = throw Typeerror(List(simpleClassName + ".precedence undefined"))
  def optrgfair: Option[Boolean] = throw Typeerror(List(simpleClassName + ".optrgfair undefined"))
  def assertion: Expr = throw Typeerror(List(simpleClassName + ".assertion undefined"))
  def assertionlabel: Option[String] = throw Typeerror(List(simpleClassName + ".assertionlabel undefined"))
  def progmvsym: Sym = throw Typeerror(List(simpleClassName + ".progmvsym undefined"))
  def parasgmvsym: Sym = throw Typeerror(List(simpleClassName + ".parasgmvsym undefined"))
  def parasgmv: Parasgmv = throw Typeerror(List(simpleClassName + ".parasgmv undefined"))
  def assignlist2: List[Assign] = throw Typeerror(List(simpleClassName + ".assignlist2 undefined"))
  def optXov: Option[Xov] = throw Typeerror(List(simpleClassName + ".optXov undefined"))
  def body: PExpr = throw Typeerror(List(simpleClassName + ".body undefined"))
  def matchvar: Expr = throw Typeerror(List(simpleClassName + ".matchvar undefined"))
  def matchcases: List[MatchCase] = throw Typeerror(List(simpleClassName + ".matchcases undefined"))
  def jkstatement: kiv.java.Jkstatement = throw Typeerror(List(simpleClassName + ".jkstatement undefined"))

  /** Collects all variables (free and bound) of the program into the accumulator vars. */
  def allvrs(vars: List[Xov]): List[Xov] = {
    // Local helpers all pass the accumulator along: al and all recurse into PExprs, xl adds bound
    // variables with primitive.adjoin, and vdls and hdls delegate to the declarations' and
    // handlers' own allvrs.
    def al(p: PExpr, vs: List[Xov]): List[Xov] = p.allvrs(vs)
    def all(ps: List[PExpr], vs: List[Xov]): List[Xov] = ps.foldLeft(vs)((a, p) => p.allvrs(a))
    def xl(xs: List[Xov], vs: List[Xov]): List[Xov] = xs.foldLeft(vs)((a, x) => primitive.adjoin(x, a))
    def vdls(vdl: List[Vdecl], vs: List[Xov]): List[Xov] = vdl.foldLeft(vs)((a, vd) => vd.allvrs(a))
    def hdls(hl: List[ExceptionHandler], vs: List[Xov]): List[Xov] = hl.foldLeft(vs)((a, h) => h.allvrs(a))
    // Children are visited left to right, and each result becomes the accumulator of the next. For
    // example, Comp(p1, p2) gives al(p2, al(p1, vars)). Binders such as AnyChoose and Forall add
    // their bound variables first, so bound variables are collected too.
    this match {
      case Parasg1(asl) => asl.foldLeft(vars)((a, asg) => asg.allvrs(a))
      case Comp(p1, p2) => al(p2, al(p1, vars))
      case ai: AnyIf => ai.optprog2.foldLeft(al(ai.prog1, al(ai.bxp, vars)))((a, p) => al(p, a))
      case TryCatch(p, hl) => al(p, hdls(hl, vars))
      // A throw holds only an operation and a type, so it adds no variables.
      case Throw0(_, _) => vars
      case aw: AnyWhile => al(aw.prog, al(aw.bxp, vars))
      case Loop(p, c) => al(p, al(c, vars))
      case Call(_, apl) => apl.allvrs(vars)
      case Bcall(_, apl, c) => apl.allvrs(al(c, vars))
      case Precall(_, apl) => apl.allvrs(vars)
      case al0: AnyLet => al(al0.prog, vdls(al0.vdl, vars))
      case ac: AnyChoose => al(ac.prog2, al(ac.prog, al(ac.simplebxp, xl(ac.choosevl, vars))))
      case Forall(vl, b, p, _) => al(p, al(b, xl(vl, vars)))
      case IntPar(l1, p1, l2, p2, _, _) => al(p2, al(l2, al(p1, al(l1, vars))))
      // Cases are tried in order, so a node that matches both an earlier case and BinaryProg or
      // UnaryProg is handled by the earlier case.
      case bp: BinaryProg => al(bp.prog2, al(bp.prog1, vars))
      case up: UnaryProg => al(up.prog, vars)
      case Await(b) => al(b, vars)
      case Atomic(_, b, p) => al(p, al(b, vars))
      case Exprprog(f) => al(f, vars)
      case Assert(f) => al(f, vars)
      case ReturnProg(_, oe) => oe.foldLeft(vars)((a, e) => al(e, a))
      case ReturnAsg(ox, b) => al(b, ox.foldLeft(vars)((a, x) => primitive.adjoin(x, a)))
      case Annotated(_, _, asl, op) =>
        op.foldLeft(asl.foldLeft(vars)((a, as) => as.allvrs(a)))((a, p) => al(p, a))
      // Labeled nodes contribute the terms of their substitution list, then the variables of the
      // optional program. Their optional action is not visited here.
      case l: Labeled2 => l.optProg.foldLeft(all(l.substlist.sutermlist, vars))((a, p) => al(p, a))
      case l: Labeled3 => l.optprog.foldLeft(all(l.substlist.sutermlist, vars))((a, p) => al(p, a))
      case Vblock(vdl, p) => al(p, vdls(vdl, vars))
      case Break(p, b) => al(b, al(p, vars))
      case Pmarker(p) => al(p, vars)
      case MatchProg(mv, mcs) => mcs.foldLeft(al(mv, vars))((a, mc) => al(mc.prog, al(mc.matchPat, a)))
      case Labprog(_, a, p) => al(p, al(a, vars))
      case Labreturn(_, a, _) => al(a, vars)
      case LabelledProg(_, a, oa, p) => al(p, oa.foldLeft(al(a, vars))((acc, e) => al(e, acc)))
      case Pblock(_, p) => al(p, vars)
      // Skip, Abort, Pblocked, the metavariables Parasgmv and Progmv, and any case not listed
      // leave the accumulator unchanged.
      case _ => vars
    }
  }

  /** Term collection of a program; a temporal program has the same terms as its plain form. */
  def terms_of_tlpexpr(prg: Prog, elimrulep: Boolean, elimheup: Boolean): List[Expr] =
    // Ignores this and delegates to prg, passing both flags through unchanged.
    prg.terms_of_prog(elimrulep, elimheup)

  /**
   * The terms that occur in the program: tests, right hand sides, call arguments and the
   * initialisations of local variables, from left to right.
   */
  def terms_of_prog(elimrulep: Boolean, elimheup: Boolean): List[Expr] = {
    // The flags are not read at this level; pt only hands them down to each child's
    // terms_of_pexpr.
    def pt(p: PExpr): List[Expr] = p.terms_of_pexpr(elimrulep, elimheup)
    def ptl(ps: List[PExpr]): List[Expr] = ps.flatMap(pt)
    this match {
      // For example, Asg(x, y + 1) yields x followed by the terms of y + 1, while Rasg(x) yields
      // only x. Any other Assign subclass raises a MatchError, because the match has no default
      // case.
      case Parasg1(asl) => asl.flatMap {
        case Asg(v, t) => v :: pt(t)
        case Rasg(v) => List(v)
        case Casg(v, t) => v :: pt(t)
      }
      case Comp(p1, p2) => pt(p1) ++ pt(p2)
      case ai: AnyIf => pt(ai.bxp) ++ pt(ai.prog1) ++ ai.optprog2.toList.flatMap(pt)
      case aw: AnyWhile => pt(aw.bxp) ++ pt(aw.prog)
      case Loop(p, c) => pt(p) ++ pt(c)
      // Arguments appear in a fixed order: value parameters, then var parameters, then out
      // parameters.
      case Call(_, apl) => ptl(apl.avalueparams) ++ ptl(apl.avarparams) ++ ptl(apl.aoutparams)
      case Bcall(_, apl, c) => ptl(apl.avalueparams) ++ ptl(apl.avarparams) ++ ptl(apl.aoutparams) ++ pt(c)
      case Precall(_, apl) => ptl(apl.avalueparams) ++ ptl(apl.avarparams) ++ ptl(apl.aoutparams)
      // A Vardecl contributes its variable and then the terms of its initialisation, an Rvardecl
      // only its variable; the body's terms follow.
      case al: AnyLet => al.vdl.flatMap {
        case Vardecl(v, t) => v :: pt(t)
        case Rvardecl(v) => List(v)
      } ++ pt(al.prog)
      case ac: AnyChoose => ac.choosevl ++ pt(ac.simplebxp) ++ pt(ac.prog) ++ pt(ac.prog2)
      case Forall(vl, b, p, _) => vl ++ pt(b) ++ pt(p)
      case IntPar(l1, p1, l2, p2, _, _) => pt(l1) ++ pt(p1) ++ pt(l2) ++ pt(p2)
      case bp: BinaryProg => pt(bp.prog1) ++ pt(bp.prog2)
      case Pstar(p) => pt(p)
      case When(p) => pt(p)
      case Await(b) => pt(b)
      case Atomic(_, b, p) => pt(b) ++ pt(p)
      case Exprprog(f) => pt(f)
      case Assert(f) => pt(f)
      // Handlers contribute only the terms of their programs.
      case TryCatch(p, hl) => pt(p) ++ hl.flatMap(h => pt(h.prog))
      case ReturnProg(_, oe) => oe.toList.flatMap(pt)
      case ReturnAsg(ox, b) => ox.toList ++ pt(b)
      // Only the optional action and the optional program are searched; the annotation list is
      // skipped.
      case Annotated(_, oa, _, op) => oa.toList.flatMap(pt) ++ op.toList.flatMap(pt)
      case l: Labeled2 => l.optaction.toList.flatMap(pt) ++ l.optProg.toList.flatMap(pt)
      case l: Labeled3 => l.optaction.toList.flatMap(pt) ++ l.optprog.toList.flatMap(pt)
      case Vblock(vdl, p) => vdl.flatMap {
        case Vardecl(v, t) => v :: pt(t)
        case Rvardecl(v) => List(v)
      } ++ pt(p)
      case Break(p, b) => pt(p) ++ pt(b)
      case Pmarker(p) => pt(p)
      case MatchProg(mv, mcs) => pt(mv) ++ mcs.flatMap(mc => pt(mc.matchPat) ++ pt(mc.prog))
      case Labprog(_, a, p) => pt(a) ++ pt(p)
      case Labreturn(_, a, _) => pt(a)
      case LabelledProg(_, a, oa, p) => pt(a) ++ oa.toList.flatMap(pt) ++ pt(p)
      case Pblock(_, p) => pt(p)
      // Leaves and metavariables have no terms.
      case _ => Nil
    }
  }
}

object Prog {
  /** The error for a program slot holding an expression or an expression slot holding a program. */
  def progexprserror(e: PExpr, mustbeprog: Boolean): Typeerror =
    // Builds the error without throwing it; the constructor checks below throw it. For example,
    // mustbeprog = true gives "progexpr <e> should be a program".
    Typeerror("progexpr " + e + " should be a " + (if (mustbeprog) "program" else "expression"))
}

import Prog._

/* ---------------- atomic statements ---------------- */

case object Skip extends Prog with PatProg {
  /**
   * Returns the object with static type Prog rather than the singleton type.
   */
  def Skip: Prog = this
  override def skipp = true
}

case object Abort extends Prog with PatProg {
  def Abort: Prog = this
  override def abortp = true
}

case object Pblocked extends Prog with PatProg {
  def Pblocked: Prog = this
  override def pblockedp = true
}

/**
 * A parallel assignment of all assignments in assignlist1.
 */
case class Parasg1(override val assignlist1: List[Assign]) extends Prog {
  override def parasgp = true
}

/** Metavariable standing for a parallel assignment. */
case class Parasgmv(override val parasgmvsym: Sym) extends Prog with PatProg {
  /**
   * The metavariable also reports parasgp, so code testing for a parallel assignment accepts it as
   * well.
   */
  override def parasgmvp = true
  override def parasgp = true
}

/** Metavariable standing for a program. */
case class Progmv(override val progmvsym: Sym) extends Prog with PatProg {
  override def progmvp = true
}

case class Loop(override val prog: PExpr, override val cxp: Expr) extends Prog {
  // The check runs on every construction, including copy. With progexprs off, a body whose progp
  // is false fails at once; with progexprs on, any PExpr is accepted.
  if (!globaloptions.progexprs && !prog.progp) throw progexprserror(prog, true)
  override def loopp = true
}

case class Call(override val proc: Proc, override val apl: Apl) extends Prog {
  override def callp = true
  /**
   * The symbol and the result type both come from the resolved procedure, so the call has a value
   * type, not unit.
   */
  override def procsym: Sym = proc.procsym
  override def typ: Type = proc.resulttype
}

case class Bcall(override val proc: Proc, override val apl: Apl, override val cxp: Expr) extends Prog {
  override def bcallp = true
  override def procsym: Sym = proc.procsym
  override def typ: Type = proc.resulttype
}

/** A call whose procedure is only known by name (before type checking). */
case class Precall(override val procsym: Sym, override val apl: Apl) extends Prog {
  override def precallp = true
  /**
   * A precall has no resolved procedure and therefore no type. Asking for typ before resolution
   * throws.
   */
  override def typ: Type = throw Typeerror("Precalls do not have a type")
}

case class Forall(override val forallvl: List[Xov], override val simplebxp: Expr, override val prog: PExpr,
                  override val optrgfair: Option[Boolean]) extends Prog {
  if (!globaloptions.progexprs && !prog.progp) throw progexprserror(prog, true)
  override def bxp: Expr = simplebxp
  override def vl: List[Xov] = forallvl
  /** None matches only None; Some(f) matches a node with the same fairness flag. */
  override def forallp(rgf: Option[Any]): Boolean = rgf == optrgfair
}
object Forall {
  /**
   * Builds a Forall without a fairness flag (None). Pattern matching still uses the four-field
   * case class extractor.
   */
  def apply(forallvl: List[Xov], bxp: Expr, prog: PExpr): Forall = new Forall(forallvl, bxp, prog, None)
}

case class Await(override val simplebxp: Expr) extends Prog {
  override def bxp: Expr = simplebxp
  override def awaitp = true
}

/** Whether an atomic step commutes with steps of other threads to its left or right. */
sealed abstract class AtomicMoverType extends KivType {
  /**
   * Defaults for NoMover; each other mover overrides only the direction it commutes in.
   */
  def movesLeft: Boolean = false
  def movesRight: Boolean = false
}
case object NoMover extends AtomicMoverType
case object LeftMover extends AtomicMoverType { override def movesLeft = true }
case object RightMover extends AtomicMoverType { override def movesRight = true }
case object BothMover extends AtomicMoverType { override def movesLeft = true; override def movesRight = true }

/**
 * The block has the type of its body, so an atomic block can yield a value.
 */
case class Atomic(override val movertype: AtomicMoverType, override val simplebxp: Expr, override val prog: PExpr) extends Prog {
  if (!globaloptions.progexprs && !prog.progp) throw progexprserror(prog, true)
  override def bxp: Expr = simplebxp
  override def atomicp = true
  override def typ: Type = prog.typ
}

/** The old atomic block without mover type and guard. */
object Atom {
  /**
   * apply uses NoMover and the guard true_op. unapply matches only when the mover is NoMover and
   * the guard's truep holds, so Atomic(LeftMover, true_op, p) is not an Atom.
   */
  def apply(prog: PExpr): Atomic = Atomic(NoMover, globalsig.true_op, prog)
  def unapply(p: PExpr): Option[PExpr] = p match {
    case Atomic(NoMover, b, prg) if b.truep => Some(prg)
    case _ => None
  }
}

case class Exprprog(override val fma: Expr) extends Prog {
  override def exprprogp = true
}

case class Assert(override val fma: Expr) extends Prog {
  override def assertp = true
}

case class TryCatch(override val prog: PExpr, override val handlers: List[ExceptionHandler]) extends Prog {
  if (!globaloptions.progexprs && !prog.progp) throw progexprserror(prog, true)
  override def trycatchp = true
  override def typ: Type = prog.typ
}

/** Throwing an exception; the type is that of the context the throw stands in. */
case class Throw0(override val op: Op, override val typ: Type) extends Prog {
  override def throwp = true
}
object Throw {
  /**
   * A throw built here has unit type. The extractor ignores the type, so a Throw0 with any type
   * still matches Throw(op).
   */
  def apply(op: Op): Throw0 = Throw0(op, globalsig.unit_type)
  def unapply(p: PExpr): Option[Op] = p match {
    case Throw0(op, _) => Some(op)
    case _ => None
  }
}

case class ReturnProg(override val returnlabel: Option[String], override val returnexpr: Option[Expr]) extends Prog {
  override def returnp = true
  /**
   * Some(e) gives the type of e; None gives unit type.
   */
  override def typ: Type = if (returnexpr.isEmpty) globalsig.unit_type else returnexpr.get.typ
}

/* ---------------- older forms ---------------- */

/** Local variable block. */
case class Vblock(override val vdl: List[Vdecl], override val prog: PExpr) extends Prog {
  override def vblockp = true
  /**
   * A block has the type of its body, so a block ending in a value expression is typed by that
   * value.
   */
  override def typ: Type = prog.typ
}

/** Loop exit: runs prog until bxp holds. */
case class Break(override val prog: PExpr, override val simplebxp: Expr) extends Prog {
  override def bxp: Expr = simplebxp
  override def breakp = true
}

/** Marks a program position (used by the temporal rules). */
case class Pmarker(override val prog: PExpr) extends Prog {
  override def pmarkerp = true
  override def typ: Type = prog.typ
}

/** Pattern match over the value of matchvar. */
case class MatchCase(matchPat: Expr, prog: PExpr) extends KivType {
  /**
   * The type of a case is the type of its program.
   */
  def typ: Type = prog.typ
}
case class MatchProg(override val matchvar: Expr, override val matchcases: List[MatchCase]) extends Prog {
  override def matchprogp = true
  def matchCases: List[MatchCase] = matchcases
  /**
   * The type is taken from the first case alone, so an empty case list makes typ throw.
   */
  override def typ: Type = matchcases.head.typ
}

/** A label that calls back into a procedure, with the instance of its variables. */
case class Labeled3(override val label: String, optproc: Option[Proc], override val optaction: Option[Expr],
                    override val substlist: Substlist, optprog: Option[PExpr]) extends Prog {
  override def labeledp = true
  override def optProg: Option[PExpr] = optprog
  /**
   * Some(p) gives the type of p; None gives unit type.
   */
  override def typ: Type = if (optprog.isEmpty) globalsig.unit_type else optprog.get.typ
}

/* ---------------- interleavings ---------------- */

/**
 * The named interleavings are IntPar nodes with a fixed fairness flag and precedence.
 */
abstract class IntParForm(fairness: Boolean, prec: IntParPrecedence) {
  /**
   * apply fixes the fairness flag and precedence of the object. unapply uses intparp with the same
   * pair, so Iparl matches only a fair IntPar with PrecLeft. For example, Nfipar(a, p, b, q)
   * builds IntPar(a, p, b, q, false, PrecSame).
   */
  def apply(lbl1: Expr, prog1: PExpr, lbl2: Expr, prog2: PExpr): IntPar = IntPar(lbl1, prog1, lbl2, prog2, fairness, prec)
  def unapply(p: PExpr): Option[(Expr, PExpr, Expr, PExpr)] = p match {
    case ip: IntPar if ip.intparp(fairness, prec) => Some((ip.lbl1, ip.prog1, ip.lbl2, ip.prog2))
    case _ => None
  }
}
object Ipar extends IntParForm(true, PrecSame)
object Iparl extends IntParForm(true, PrecLeft)
object Iparr extends IntParForm(true, PrecRight)
object Iparlb extends IntParForm(true, PrecLeftBlocked)
object Iparrb extends IntParForm(true, PrecRightBlocked)
object Nfipar extends IntParForm(false, PrecSame)
object Nfiparl extends IntParForm(false, PrecLeft)
object Nfiparr extends IntParForm(false, PrecRight)
object Nfiparlb extends IntParForm(false, PrecLeftBlocked)
object Nfiparrb extends IntParForm(false, PrecRightBlocked)

/* ---------------- if ---------------- */

object If {
  /**
   * apply always stores the else branch as Some(prog2). unapply matches any If0 and returns prog2
   * from its accessor.
   */
  def apply(bxp: PExpr, prog1: PExpr, prog2: PExpr): If0 = If0(bxp, prog1, Some(prog2))
  def unapply(p: PExpr): Option[(PExpr, PExpr, PExpr)] = p match {
    case i: If0 => Some((i.bxp, i.prog1, i.prog2))
    case _ => None
  }
}
object Itlif {
  /**
   * Builds and matches Itlif0 in the same way If does for If0, with the else branch wrapped in
   * Some.
   */
  def apply(bxp: PExpr, prog1: PExpr, prog2: PExpr): Itlif0 = Itlif0(bxp, prog1, Some(prog2))
  def unapply(p: PExpr): Option[(PExpr, PExpr, PExpr)] = p match {
    case i: Itlif0 => Some((i.bxp, i.prog1, i.prog2))
    case _ => None
  }
}
