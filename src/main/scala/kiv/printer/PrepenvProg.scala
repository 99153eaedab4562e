/*
 * Lays out programs and program parts as Prepobj trees in the prover's program syntax. prep_prog
 * matches the program form and builds blocks from keywords, breaks and the layouts of the parts.
 * It gets those parts through sub and sublist, with p as container and a position number per part,
 * and passes forms it does not know to prep_kivobject. stmt and compoundprog decide where braces
 * go, and truefmap lets a true condition or label be left out. prep_progpart covers assignments,
 * declarations, parameter lists and handlers, and returns None for anything else.
 */
package kiv.printer

import kiv.expr._
import kiv.prog._

/**
 * Layout of programs and their parts (assignments, declarations, parameter lists, handlers).
 * Sequential composition is "p1; p2", nondeterministic choice "p1 or p2"; compound programs in
 * the place of a single statement are put in braces.
 */
trait PrepenvProg { this: Prepenv =>

  /** programs that must be braced where a single statement stands */
  def compoundprog(p: Any): Boolean = p match {
    // Only these two kinds are compound; any other program in a statement position is printed
    // without braces.
    case _: BinaryProg | _: IntPar => true
    case _ => false
  }

  /** a statement position: braces around compound programs */
  def stmt(container: Any, pos: Int, p: Any): Prepobj =
    // The braces wrap the result of sub, so the inner program keeps the same container and pos as
    // without them.
    if (compoundprog(p)) block(2, text("{ "), sub(container, pos, p), text(" }")) else sub(container, pos, p)

  def truefmap(e: Any): Boolean = e match {
    // Matches only an Op whose third field is 0 and whose symbol string is "true"; any other
    // expression gives false.
    case Op(sym, _, 0, _) => sym.symstring == "true"
    case _ => false
  }

  /** The layout of a program (or of a program part). */
  def prep_prog(container: Any, pos: Int, p: Prog): Prepobj = p match {
    case Skip => text("skip")
    case Abort => text("abort")
    case Pblocked => text("pblocked")
    case Parasg1(asgs) => sublist(p, asgs, ",")
    case Parasgmv(sym) => text(mvname(sym))
    case Progmv(sym) => text(mvname(sym))
    // Example: Comp(Comp(a, b), c) prints "{ a; b }; c", while Comp(a, Comp(b, c)) prints "a; b;
    // c". An AnyPor on either side is braced. Because cblock is used, all breaks become newlines
    // together when the composition does not fit.
    case Comp(p1, p2) =>
      // a composition on the left keeps its braces: ";" groups to the right when read back
      val l = if (p1.isInstanceOf[AnyPor] || p1.isInstanceOf[Comp]) block(2, text("{ "), sub(p, 1, p1), text(" }")) else sub(p, 1, p1)
      val r = if (p2.isInstanceOf[AnyPor]) block(2, text("{ "), sub(p, 2, p2), text(" }")) else sub(p, 2, p2)
      cblock(0, l, text(";"), brk, r)
    // When the block breaks, the operator opens the second line, and both operands pass through
    // stmt.
    case Por(p1, p2) => binprog(p, "or", p1, p2)
    case Itlpor(p1, p2) => binprog(p, "or*", p1, p2)
    case Spar(p1, p2) => binprog(p, "\\||s", p1, p2)
    case Apar(p1, p2) => binprog(p, "\\||a", p1, p2)
    case Rpar(p1, p2) => binprog(p, "\\||r", p1, p2)
    // These three receive the caller's container and pos, not p.
    case ip: IntPar => prep_intpar(container, pos, ip)
    case i: If0 => prep_if(container, pos, i)
    case i: Itlif0 => prep_itlif(container, pos, i)
    // The bodies of while, let, var, forall, atomic, when, break and the marker pass through stmt
    // and can gain braces; loop and try bodies use sub and never do.
    case While(b, body) => cblock(2, text("while "), sub(p, 1, b), text(" do"), brk, stmt(p, 2, body))
    case Itlwhile(b, body) => cblock(2, text("while* "), sub(p, 1, b), text(" do"), brk, stmt(p, 2, body))
    case Loop(body, cxp) => cblock(2, text("loop"), brk, sub(p, 1, body), brk(-2), text("times "), sub(p, 2, cxp))
    case Let(vdl, body) => cblock(2, text("let "), sublist(p, vdl, ","), text(" in"), brk, stmt(p, 0, body))
    case Itllet(vdl, body) => cblock(2, text("let* "), sublist(p, vdl, ","), text(" in"), brk, stmt(p, 0, body))
    case Vblock(vdl, body) => cblock(2, text("var "), sublist(p, vdl, ","), text(" in"), brk, stmt(p, 0, body))
    case Choose(vl, b, p1, p2) => choose(p, "choose", vl, b, p1, p2)
    case Itlchoose(vl, b, p1, p2) => choose(p, "choose*", vl, b, p1, p2)
    case Forall(vl, b, body, _) =>
      cblock(2, block(2, text("forall "), prep_vl(p, vl), text(" with"), brk, sub(p, 0, b), text(" do")), brk, stmt(p, 1, body))
    case Await(b) => block(2, text("await "), sub(p, 1, b))
    // Any mover other than the three listed adds no words. Example: a LeftMover with condition
    // true prints "atomic left mover p"; any other condition gives "atomic left mover when b do
    // p".
    case Atomic(mover, b, body) =>
      val moverstr = mover match {
        case LeftMover => "left mover "
        case RightMover => "right mover "
        case BothMover => "both mover "
        case _ => ""
      }
      if (truefmap(b)) block(2, text("atomic " + moverstr), stmt(p, 2, body))
      else block(2, text("atomic " + moverstr + "when "), sub(p, 1, b), text(" do"), brk, stmt(p, 2, body))
    // Pstar is always braced, whatever its body.
    case Pstar(body) => block(2, text("{ "), sub(p, 1, body), text(" } star"))
    case When(body) => block(2, text("when "), stmt(p, 1, body))
    case Exprprog(fma) => block(4, text("[PL "), sub(p, 1, fma), text("]"))
    case Assert(fma) => block(2, text("assert "), sub(p, 1, fma))
    case Pmarker(body) => block(2, text("[*] "), stmt(p, 1, body))
    case Break(body, b) => cblock(2, text("break"), brk, stmt(p, 1, body), brk(-2), text("until "), sub(p, 2, b))
    case Call(proc, apl) => block(2, text(symstr(proc.procsym)), prep_apl(p, apl))
    case Bcall(proc, apl, cxp) => block(2, text(symstr(proc.procsym)), prep_apl(p, apl), text(" times "), sub(p, 3, cxp))
    case Precall(sym, apl) => block(2, text(symstr(sym)), prep_apl(p, apl))
    case TryCatch(body, handlers) =>
      cblock(2, text("try"), brk, sub(p, 1, body), brk(-2), text("catch"), brk, sublist(p, handlers, ",", 2))
    case Throw0(op, _) => block(2, text("throw "), sub(p, 1, op))
    // The label and the expression are independent options. With neither, only "return" is
    // printed; with just an expression e, "return e".
    case ReturnProg(lbl, e) =>
      blockl(2, text("return") :: (lbl.toList.map(l => text(" " + l)) ++ e.toList.map(x => block(0, space, sub(p, 1, x)))))
    case _ =>
      // programs with a layout of their own (labels, annotations, Java and QVT units)
      prep_kivobject(container, pos, p)
  }

  private def binprog(p: Prog, op: String, p1: PExpr, p2: PExpr): Prepobj =
    cblock(0, stmt(p, 1, p1), brk, text(op + " "), stmt(p, 2, p2))

  /**
   * An Abort second branch is not printed; any other one follows "ifnone". The head is its own
   * block, so it can break apart from the body.
   */
  private def choose(p: Prog, kw: String, vl: List[Xov], b: Expr, p1: PExpr, p2: PExpr): Prepobj = {
    val head = block(2, text(kw + " "), prep_vl(p, vl), text(" with"), brk, sub(p, 0, b), text(" in"))
    if (p2 == Abort) cblock(2, head, brk, stmt(p, 1, p1))
    else cblock(2, head, brk, stmt(p, 1, p1), brk(-2), text("ifnone"), brk, stmt(p, 2, p2))
  }

  def prep_if(container: Any, pos: Int, p: Prog): Prepobj = anyif(p, "if", p.bxp, p.prog1, p.optprog2)
  def prep_itlif(container: Any, pos: Int, p: Prog): Prepobj = anyif(p, "if*", p.bxp, p.prog1, p.optprog2)

  /**
   * Condition, then-branch and else-branch sit at positions 1, 2 and 3; without an else branch the
   * layout ends after the then-branch.
   */
  private def anyif(p: Prog, kw: String, b: PExpr, p1: PExpr, p2: Option[PExpr]): Prepobj = {
    val head = block(2, text(kw + " "), sub(p, 1, b), text(" then"))
    p2 match {
      case None => cblock(2, head, brk, stmt(p, 2, p1))
      case Some(q) => cblock(2, head, brk, stmt(p, 2, p1), brk(-2), text("else"), brk, stmt(p, 3, q))
    }
  }

  /**
   * A fair composition drops "nf". Example: unfair with PrecRightBlocked gives \||nfb>, fair with
   * PrecLeft gives \<||, and any unlisted precedence gives \|| or \||nf.
   */
  def intparop(fair: Boolean, prec: IntParPrecedence): String = {
    val nf = if (fair) "" else "nf"
    prec match {
      case PrecLeft => "\\<||" + nf
      case PrecLeftBlocked => "\\<||" + nf + "b"
      case PrecRight => "\\||" + nf + ">"
      case PrecRightBlocked => "\\||" + nf + "b>"
      case _ => "\\||" + nf
    }
  }

  /**
   * A label equal to the constant true is left out. Any other label is printed at position k + 10
   * (11 or 12), apart from the programs at 1 and 2.
   */
  def prep_intpar(container: Any, pos: Int, p: IntPar): Prepobj = {
    def side(lbl: Expr, q: PExpr, k: Int): Prepobj =
      if (truefmap(lbl)) stmt(p, k, q) else block(2, sub(p, k + 10, lbl), text(" ::-"), brk, stmt(p, k, q))
    cblock(0, side(p.lbl1, p.prog1, 1), brk, text(intparop(p.fair, p.precedence) + " "), side(p.lbl2, p.prog2, 2))
  }

  /** "(values; references)" with "; outputs" when there are outputs */
  def prep_apl(container: Any, apl: Apl): Prepobj = {
    // The value and reference groups are always printed, even when empty; the output group is
    // printed only when non-empty.
    val groups = List(apl.avalueparams, apl.avarparams) ++ (if (apl.aoutparams.isEmpty) Nil else List(apl.aoutparams))
    // The sublist of each group gets 100, 200 or 300 as its last argument, with the call's
    // container rather than apl.
    val parts = groups.zipWithIndex.map { case (g, i) => sublist(container, g, ",", 100 * (i + 1)) }
    block(1, text("("), seplist(parts, ";"), text(")"))
  }

  /**
   * Grouped like actual parameters, but every sublist gets fpl as container and no extra number.
   */
  def prep_fpl(container: Any, fpl: Fpl): Prepobj = {
    val groups = List(fpl.fvalueparams, fpl.fvarparams) ++ (if (fpl.foutparams.isEmpty) Nil else List(fpl.foutparams))
    val parts = groups.map(g => sublist(fpl, g, ","))
    block(1, text("("), seplist(parts, ";"), text(")"))
  }

  /** assignments, declarations, procedure declarations, handlers */
  def prep_progpart(container: Any, pos: Int, x: Any): Option[Prepobj] = x match {
    case Asg(v, t) => Some(block(2, sub(x, 1, v), text(" :="), brk, sub(x, 2, t)))
    case Rasg(v) => Some(block(2, sub(x, 1, v), text(" := ?")))
    case Casg(v, t) => Some(block(2, sub(x, 1, v), text(" := ? with"), brk, sub(x, 2, t)))
    case Vardecl(v, t) => Some(block(2, sub(x, 1, v), text(" ="), brk, sub(x, 2, t)))
    case Rvardecl(v) => Some(block(2, sub(x, 1, v), text(" = ?")))
    case Vdl1(l) => Some(sublist(x, l, ","))
    // The metavariable is placed between l1 and l2 in a single comma-separated list.
    case Vdl3(l1, mv, l2) => Some(sublist(x, l1 ++ List(mv) ++ l2, ","))
    case Vdlmv(sym) => Some(text(mvname(sym)))
    case a: Apl => Some(prep_apl(container, a))
    case f: Fpl => Some(prep_fpl(container, f))
    // The name and formal parameters form one inner block. The body, at position 3, goes between
    // the braces on lines of its own when the block breaks.
    case Procdeclc(proc, fpl, body) =>
      Some(cblock(2, block(2, text(symstr(proc.procsym)), prep_fpl(x, fpl)), brk, text("{"), brk, sub(x, 3, body), brk(-2), text("}")))
    case Preprocdeclc(sym, body) =>
      Some(cblock(2, text(symstr(sym) + " "), text("{"), brk, sub(x, 2, body), brk(-2), text("}")))
    // Positions count from 1, so the first declaration is at 1.
    case Pdl1(l) => Some(seplist(l.zipWithIndex.map { case (d, i) => sub(x, i + 1, d) }, ";", true))
    case OpHandler(op, body) => Some(block(2, sub(x, 1, op), text(" ->"), brk, sub(x, 2, body)))
    case DefaultHandler(body) => Some(block(2, text("default ->"), brk, sub(x, 1, body)))
    case OpExceptionSpecification(op, fma) => Some(block(2, sub(x, 1, op), text(" :"), brk, sub(x, 2, fma)))
    case DefaultExceptionSpecification(fma) => Some(block(2, text("default :"), brk, sub(x, 1, fma)))
    case p: Proc => Some(text(symstr(p.procsym)))
    case _ => None
  }
}
