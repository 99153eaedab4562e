package kiv.printer

import kiv.basic.Sym
import kiv.expr._
import kiv.prog._
import kiv.util.KivType

/**
 * Builds the layout (Prepobj) of an object. Every printable object answers
 * prep(container, pos, pe) by calling the prep_... member of pe for its class; container is the
 * enclosing object and pos the position in it, which decide about parentheses and are recorded
 * for the context tree. The printed form of expressions, programs, sequents and specifications is
 * the concrete syntax the parser reads.
 */
class Prepenv extends PrepenvProg with PrepenvFields {

  /* ================================================================ building blocks */

  def text(s: String): Prepobj = PPText(s)
  val space: Prepobj = PPText(" ")
  def brk: Prepobj = PPBreak(1, 0)
  def brk0: Prepobj = PPBreak(0, 0)
  def brk(offset: Int): Prepobj = PPBreak(1, offset)
  def newline: Prepobj = PPNewline()
  /** parts that break where needed, continuation lines indented by indent */
  def block(indent: Int, parts: Prepobj*): Prepobj = PPBlock(indent, parts.toList, false)
  /** parts that break everywhere or nowhere */
  def cblock(indent: Int, parts: Prepobj*): Prepobj = PPBlock(indent, parts.toList, true)
  def blockl(indent: Int, parts: List[Prepobj]): Prepobj = PPBlock(indent, parts, false)
  def cblockl(indent: Int, parts: List[Prepobj]): Prepobj = PPBlock(indent, parts, true)
  def paren(p: Prepobj): Prepobj = block(1, text("("), p, text(")"))

  /** elements separated by sep and a break */
  def seplist(items: List[Prepobj], sep: String, consistent: Boolean = false, indent: Int = 0): Prepobj = {
    val parts = items match {
      case Nil => Nil
      case h :: t => h :: t.flatMap(x => List(text(sep), brk, x))
    }
    PPBlock(indent, parts, consistent)
  }
  /** the subobjects of container (positions from start), separated by sep */
  def sublist(container: Any, objs: List[Any], sep: String, start: Int = 1): Prepobj =
    seplist(objs.zipWithIndex.map { case (o, i) => sub(container, i + start, o) }, sep)

  /** the layout of a subobject, marked with its position */
  def sub(container: Any, pos: Int, obj: Any): Prepobj = PPPos(link_of(container, pos), '\u0000', prep(container, pos, obj))

  /** The step from a container to its part at pos as the prover's formula paths take it: the
    * function of an application is [0] and its argument k (pos k) [1, k-1], a quantifier's body
    * (pos 0) is [1] and its variable k [0, k-1], a modality's program and formula are [0] and [1];
    * other parts keep their position. */
  def link_of(container: Any, pos: Int): List[Int] = container match {
    case e: Expr if e.app => if (pos == 0) List(0) else List(1, pos - 1)
    case e: Expr if e.allp || e.exp || e.lambdap => if (pos == 0) List(1) else List(0, pos - 1)
    case e: Expr if e.boxp || e.diap || e.sdiap => List(pos - 1)
    case _ => List(pos)
  }

  def symstr(s: Any): String = s match {
    case sym: Sym => sym.symstring
    case sym: scala.Symbol => sym.name
    case str: String => str
    case null => "null"
    case x => x.toString
  }

  /* ================================================================ dispatch */

  private var entering: AnyRef = null

  /** The layout of any object. */
  def prep(container: Any, pos: Int, obj: Any): Prepobj =
    prettyprint.alias_of(obj) match {
      case Some(name) => text(name)
      case None => obj match {
        case null => text("null")
        case s: String => text(s)
        case c: Char => text(c.toString)
        case i: Int => text(i.toString)
        case l: Long => text(l.toString)
        case b: BigInt => text(b.toString)
        case b: Boolean => text(b.toString)
        case s: Sym => text(s.symstring)
        case s: scala.Symbol => text(s.name)
        case ty: Type => prep_type(container, pos, ty)
        case p: Prog => prep_prog(container, pos, p)
        case sq: kiv.proof.Seq => prep_seq(container, pos, sq)
        case kiv.lemmabase.Seqgoal(sq) => prep_seq(container, pos, sq)
        case fl: Fl => prep_fl(container, pos, fl)
        case vl: Vl => prep_vlobj(container, pos, vl)
        case k: KivType => prep_progpart(container, pos, k) match {
          case Some(res) => res
          case None => prep_kivobject(container, pos, k)
        }
        case l: List[_] => prep_list(container, pos, l)
        case o: Option[_] => o match {
          case Some(x) => prep(container, pos, x)
          case None => text("")
        }
        case p: Product if p.productPrefix.startsWith("Tuple") =>
          block(1, text("("), sublist(p, p.productIterator.toList, ","), text(")"))
        case s: scala.collection.Seq[_] => prep_list(container, pos, s.toList)
        case s: scala.collection.Set[_] => prep_list(container, pos, s.toList)
        case a: Array[_] => prep_list(container, pos, a.toList)
        case x => text(x.toString)
      }
    }

  /** A list: its elements separated by commas. */
  def prep_list(container: Any, pos: Int, l: List[Any]): Prepobj = sublist(l, l, ",")

  /**
   * An object with a printer of its own: its prep member (which calls back the prep_... member
   * for its class); re-entered for the same object (from KivType's default prep) it is printed
   * by its fields.
   */
  def prep_kivobject(container: Any, pos: Int, k: KivType): Prepobj =
    if (k eq entering) prep_kivtype(container, pos, k)
    else {
      val saved = entering
      entering = k
      try k.prep(container, pos, this) finally entering = saved
    }

  /**
   * Objects without a printer of their own: case objects by their name, case classes by their
   * name and fields, others by toString.
   */
  def prep_kivtype(container: Any, pos: Int, obj: Any): Prepobj = prep_fields(container, pos, obj)

  /** An object printed as its class name and its fields in order: "Name(field1, field2)". */
  def prep_fields(container: Any, pos: Int, obj: Any): Prepobj = obj match {
    case p: Product if p.productArity == 0 => text(p.productPrefix)
    case p: Product =>
      block(2, text(p.productPrefix + "("), sublist(p, p.productIterator.toList, ","), text(")"))
    case x => text(x.toString)
  }
  /** a string printed as it is */
  def prep_rawstring(str: String, pos: Int): Prepobj = text(str)

  /* ================================================================ types */

  def typestr(ty: Type): String = prep_type(null, 0, ty).flat

  def prep_type(container: Any, pos: Int, ty: Type): Prepobj = ty match {
    case Funtype(tl, res) =>
      block(2, seplist(tl.map(t => if (t.funtypep) paren(prep_type(ty, 0, t)) else prep_type(ty, 0, t)), " ×"),
        text(" →"), brk, prep_type(ty, 0, res))
    case Tupletype(tl) =>
      block(1, text("("), seplist(tl.map(t => if (t.funtypep) paren(prep_type(ty, 0, t)) else prep_type(ty, 0, t)), " ×"), text(")"))
    case Tyap(tyco, args) =>
      block(2, text(symstr(tyco.tycosym) + "("), seplist(args.map(prep_type(ty, 0, _)), ","), text(")"))
    case _ => text(ty.toString)
  }

  /* ================================================================ expressions */

  /** How an expression binds: decides about parentheses. */
  sealed abstract class Shape
  case object AtomShape extends Shape
  case object PostfixShape extends Shape
  case object PrefixShape extends Shape
  /** infix operator with priority prio (higher binds stronger; twice the operator's, the temporal
    * ones 9: between and (8) and the priority 5 operators (10) as in the grammar), left or right associative */
  case class InfixShape(prio: Int, left: Boolean) extends Shape
  /** quantifiers, lambda, boxes ... : extend as far to the right as possible */
  case object BinderShape extends Shape

  def opof(e: Expr): Option[(String, Int)] = e match {
    case Op(sym, _, prio, _) => Some((sym.symstring, prio))
    case POp(sym, _, prio, _, _) => Some((sym.symstring, prio))
    case InstOp(raw, _) => opof(raw)
    case _ => None
  }

  def shape(e: Any): Shape = e match {
    case NamedExpr(_, ex) => shape(ex)
    case Ap(fct, args) => opof(fct) match {
      case Some((":", _)) => AtomShape
      case Some(("[", _)) => AtomShape
      case Some((_, 1)) if args.length == 1 => PostfixShape
      case Some((_, -1)) if args.length == 1 => PrefixShape
      case Some((_, p)) if args.length == 2 && p != 0 => InfixShape(2 * p.abs, p < 0)
      case _ => AtomShape
    }
    case _: All | _: Ex | _: Lambda => BinderShape
    case _: Boxe | _: Diae | _: Sdiae | _: RGFma | _: RgdiaRun => BinderShape
    case _: Alw | _: Ev | _: Snx | _: Wnx | _: Pall | _: Pex => PrefixShape
    case _: Star => PostfixShape
    case _: Until | _: Unless | _: Sustains => InfixShape(9, false)
    case _ => AtomShape
  }

  /** parentheses around an operand of shape s in an operator position */
  def needsparens(s: Shape, parent: Shape, leftside: Boolean): Boolean = (s, parent) match {
    case (AtomShape, _) => false
    case (BinderShape, _) => true
    case (_, AtomShape) => false
    case (PostfixShape, _) => false
    case (PrefixShape, PostfixShape) => true
    case (PrefixShape, _) => false
    case (InfixShape(_, _), PrefixShape | PostfixShape) => true
    case (InfixShape(p, _), InfixShape(q, left)) =>
      p < q || (p == q && (if (left) !leftside else leftside))
    case (InfixShape(_, _), BinderShape) => false
  }

  /** an operand of container (shape parent), parenthesized where needed */
  def operand(container: Any, pos: Int, e: Any, parent: Shape, leftside: Boolean): Prepobj = {
    val p = sub(container, pos, e)
    if (needsparens(shape(e), parent, leftside)) paren(p) else p
  }

  def prep_xov(container: Any, pos: Int, x: Xov): Prepobj = text(symstr(x.xovsym))
  def prep_op(container: Any, pos: Int, op: Op): Prepobj = text(opname(symstr(op.opsym), op.prioint))
  def prep_pop(container: Any, pos: Int, op: POp): Prepobj = text(opname(symstr(op.opsym), op.prioint))
  /** an operator standing alone (not applied): infix and postfix ones with their dots */
  def opname(s: String, prio: Int): String = container_opname(s, prio)
  private def container_opname(s: String, prio: Int): String =
    if (prio == 1) ". " + s
    else if (prio == -1) s + " ."
    else if (prio != 0 && s != ":" && s != "[") ". " + s + " ."
    else s
  def prep_instop(container: Any, pos: Int, op: InstOp): Prepobj =
    block(2, prep(container, pos, op.rawop), text(" ::"), brk, prep_type(op, 0, op.typ))
  def prep_numint(container: Any, pos: Int, n: Numint): Prepobj = text(n.numint.toString)
  def prep_numstring(container: Any, pos: Int, n: Numstring): Prepobj =
    if (n.typ.sortp && n.typ.sortsym.symstring == "char") text("'" + n.numstring + "'")
    else text("`" + n.numstring + "'")
  def prep_numexpr(container: Any, pos: Int, n: Numexpr): Prepobj = prep(container, pos, n.numexpr)

  def prep_ap(container: Any, pos: Int, ap: Ap): Prepobj = {
    val fct = ap.fct
    val args = ap.termlist
    val sh = shape(ap)
    opof(fct) match {
      case Some((":", _)) if args.length == 3 =>
        block(1, text("("), sub(ap, 1, args(0)), text(" ⊃"), brk, sub(ap, 2, args(1)), text(";"), brk, sub(ap, 3, args(2)), text(")"))
      case Some(("[", _)) if args.length >= 3 =>
        block(2, operand(ap, 1, args.head, PostfixShape, true), text("["),
          sublist(ap, args.tail.init, ",", 2), text(";"), brk, sub(ap, args.length, args.last), text("]"))
      case Some((s, _)) if sh == PostfixShape =>
        block(2, operand(ap, 1, args.head, sh, true), text(" " + s))
      case Some((s, _)) if sh == PrefixShape =>
        block(2, text(s + " "), operand(ap, 1, args.head, sh, false))
      case Some((s, _)) if sh.isInstanceOf[InfixShape] =>
        block(2, operand(ap, 1, args(0), sh, true), text(" " + s), brk, operand(ap, 2, args(1), sh, false))
      case _ =>
        val f = fct match {
          case _: Xov | _: Op | _: POp | _: InstOp | _: Exprmv | _: Termmv | _: Xmv => sub(ap, 0, fct)
          case _: Ap => sub(ap, 0, fct)
          case _ => paren(sub(ap, 0, fct))
        }
        block(2, f, text("("), sublist(ap, args, ","), text(")"))
    }
  }

  def prep_vl(container: Any, vl: List[Any]): Prepobj = sublist(container, vl, ",", 1)

  private def binder(kw: String, container: Any, vl: List[Any], body: Expr): Prepobj =
    block(2, text(kw + " "), prep_vl(container, vl), text("."), brk, sub(container, 0, body))

  def prep_all(container: Any, pos: Int, e: All): Prepobj = binder("∀", e, e.vl, e.fma)
  def prep_ex(container: Any, pos: Int, e: Ex): Prepobj = binder("∃", e, e.vl, e.fma)
  def prep_lambda(container: Any, pos: Int, e: Lambda): Prepobj = binder("λ", e, e.vl, e.lambdaexpr)

  def prep_prime(container: Any, pos: Int, e: Prime): Prepobj = text(symstr(e.vari.xovsym) + "'")
  def prep_dprime(container: Any, pos: Int, e: Dprime): Prepobj = text(symstr(e.vari.xovsym) + "''")
  def prep_oldxov(container: Any, pos: Int, e: OldXov): Prepobj = block(2, text("old("), sub(e, 1, e.vari), text(")"))

  private def exceptionspart(container: Any, exs: List[Any], default: List[Any]): List[Prepobj] =
    if (exs.isEmpty || exs == default) Nil else List(text(";"), brk, sublist(container, exs, ",", 3))

  /** the formula after a modality */
  private def modalbody(container: Any, fma: Expr): Prepobj = operand(container, 2, fma, PrefixShape, false)

  def prep_box(container: Any, pos: Int, e: Expr): Prepobj =
    block(2, blockl(1, List(text("["), sub(e, 1, e.prog)) ++ exceptionspart(e, e.exceptions, ExceptionSpecification.default_box) ++ List(text("]"))), brk, modalbody(e, e.fma))
  def prep_dia(container: Any, pos: Int, e: Expr): Prepobj =
    block(2, blockl(1, List(text("⟨"), sub(e, 1, e.prog)) ++ exceptionspart(e, e.exceptions, ExceptionSpecification.default_dia) ++ List(text("⟩"))), brk, modalbody(e, e.fma))
  def prep_sdia(container: Any, pos: Int, e: Expr): Prepobj =
    block(2, blockl(3, List(text("\\<| "), sub(e, 1, e.prog)) ++ exceptionspart(e, e.exceptions, ExceptionSpecification.default_dia) ++ List(text(" \\|>"))), brk, modalbody(e, e.fma))

  /**
   * "[: vl | R, G, I, α] φ" resp. "\<: vl | R, G, I, α \> φ" (the form the parser reads; the run
   * of a diamond has no place in it).
   */
  private def rg(open: String, close: String, e: Expr, run: Option[Expr]): Prepobj = {
    val conds = List(e.rely, e.guar, e.inv)
    block(2,
      block(2, text(open + " "), prep_vl(e, e.vl), text(" |"), brk, sublist(e, conds, ",", 3), text(","), brk,
        sub(e, 1, e.prog), text(close)),
      brk, modalbody(e, e.fma))
  }
  def prep_rgbox(container: Any, pos: Int, e: Expr): Prepobj = rg("[:", "]", e, None)
  def prep_rgdia(container: Any, pos: Int, e: Expr): Prepobj = rg("\\<:", " \\>", e, Some(e.run))

  def prep_varprogexpr(container: Any, pos: Int, e: Varprogexpr): Prepobj =
    block(2, text("[: "), prep_vl(e, e.vl), text(" |"), brk, sub(e, 1, e.prog), text("]"))
  def prep_progexpr(container: Any, pos: Int, e: Progexpr): Prepobj =
    block(1, text("["), sub(e, 1, e.prog), text("]"))

  private def tlprefix(kw: String, e: Expr): Prepobj = block(2, text(kw + " "), operand(e, 1, e.fma, PrefixShape, false))
  def prep_alw(container: Any, pos: Int, e: Alw): Prepobj = tlprefix("\\G", e)
  def prep_ev(container: Any, pos: Int, e: Ev): Prepobj = tlprefix("\\F", e)
  def prep_snx(container: Any, pos: Int, e: Snx): Prepobj = tlprefix("\\X", e)
  def prep_wnx(container: Any, pos: Int, e: Wnx): Prepobj = tlprefix("\\W", e)
  def prep_pall(container: Any, pos: Int, e: Pall): Prepobj = tlprefix("\\A", e)
  def prep_pex(container: Any, pos: Int, e: Pex): Prepobj = tlprefix("\\E", e)
  def prep_star(container: Any, pos: Int, e: Star): Prepobj = block(2, operand(e, 1, e.fma, PostfixShape, true), text(" star"))

  private def tlinfix(kw: String, e: Expr): Prepobj =
    block(2, operand(e, 1, e.fma1, shape(e), true), text(" " + kw), brk, operand(e, 2, e.fma2, shape(e), false))
  def prep_until(container: Any, pos: Int, e: Until): Prepobj = tlinfix("until", e)
  def prep_unless(container: Any, pos: Int, e: Unless): Prepobj = tlinfix("unless", e)
  def prep_sustains(container: Any, pos: Int, e: Sustains): Prepobj = tlinfix("-+->", e)
  def prep_tlprefix(container: Any, pos: Int, e: Tlprefix): Prepobj =
    block(2, text("tlprefix("), sub(e, 1, e.fma1), text(","), brk, sub(e, 2, e.fma2), text(")"))
  def prep_laststep(container: Any, pos: Int, e: Expr): Prepobj = text("laststep")
  def prep_blocked(container: Any, pos: Int, e: Expr): Prepobj = text("blocked")
  def prep_lastexc(container: Any, pos: Int, e: LastExc): Prepobj = e.optop match {
    case Some(op) => block(2, text("lastexc("), sub(e, 1, op), text(")"))
    case None => text("lastexc")
  }

  def prep_exprmv(container: Any, pos: Int, e: Exprmv): Prepobj = text(mvname(e.mvsym))
  def prep_termmv(container: Any, pos: Int, e: Termmv): Prepobj = text(mvname(e.mvsym))
  def prep_xmv(container: Any, pos: Int, e: Xmv): Prepobj = text(mvname(e.mvsym))
  /** metavariables are written with a leading "$" */
  def mvname(s: Sym): String = if (s.symstring.startsWith("$")) s.symstring else "$" + s.symstring

  /* ================================================================ sequents */

  /** "ant ⊦ suc": the formulas of the antecedent and succedent separated by commas. */
  def prep_seq(container: Any, pos: Int, sq: kiv.proof.Seq): Prepobj = {
    val oneline = prettyprint.onelineperformulainsequentsp
    def side(fl: Fl, sign: Char): Prepobj = {
      val items = flitems(fl).zipWithIndex.map { case (f, i) =>
        val p = prep(sq, i + 1, f)
        PPPos(List(if (sign == 'A') 0 else 1, 0, i), sign, if (oneline) PPText(p.flat) else p)
      }
      seplist(items, ",", true)
    }
    val ant = flitems(sq.ant)
    val suc = flitems(sq.suc)
    if (ant.isEmpty) cblock(2, text("⊦ "), side(sq.suc, 'S'))
    else cblock(0, side(sq.ant, 'A'), brk, text("⊦ "), side(sq.suc, 'S'))
  }

  /** the formulas (and formula-list metavariable) of a formula list */
  def flitems(fl: Fl): List[Any] = fl match {
    case Fl1(l) => l
    case Fl3(l1, mv, l2) => l1 ++ List(mv) ++ l2
    case Flmv(sym) => List(fl)
    case _ => Nil
  }

  def prep_fl(container: Any, pos: Int, fl: Fl): Prepobj = fl match {
    case Flmv(sym) => text(mvname(sym))
    case _ => seplist(flitems(fl).zipWithIndex.map { case (f, i) => sub(fl, i + 1, f) }, ",")
  }

  def prep_vlobj(container: Any, pos: Int, vl: Vl): Prepobj = vl match {
    case Vl1(l) => prep_vl(vl, l)
    case Vl3(l1, mv, l2) => prep_vl(vl, l1 ++ List(mv) ++ l2)
    case Vlmv(sym) => text(mvname(sym))
    case _ => prep_fields(container, pos, vl)
  }

  /* ================================================================ rule arguments */

  /** "position; vars: invariant, ..." */
  def prep_tlinvarg(container: Any, pos: Int, arg: kiv.rule.Tlinvarg): Prepobj =
    block(2, sub(arg, 0, fmaposW(arg.thefmaposarg)), text(";"), brk,
      seplist(arg.theinvarglist.zipWithIndex.map { case ((vl, inv), i) =>
        block(2, prep_vl(arg, vl), text(":"), brk, sub(arg, i + 1, inv)) }, ","))
}
