/*
 * Builds expression, formula and program nodes only after checking their types and shapes, and
 * throws Typeerror instead of returning a node that fails a check. Temporal operators require
 * boolean arguments. The program modalities (box, diamond, strong diamond, rely-guarantee) also
 * check the program with DLp or TLp and validate the exception list through mk_check_exceptions
 * before building the node. Function application starts at mkfctterm, which sends plain operations
 * to mkopap and everything else to mkap. mkap handles equality, if-then-else and function
 * modification specially, and the PExpr variants (mkpap, mkoppap, AnyAp) fall back to PAp when a
 * part is not an Expr. Number and string literals are passed through globalsig.add_cached_entry.
 */
package kiv.expr

import kiv.signature.{Parsersig, globalsig}
import kiv.prog.Comp
import kiv.util.ScalaExtensions
import kiv.expr.Acmatch.match_typelist
import kiv.printer.prettyprint.{lformat, xformat}
import kiv.util.primitive.{get_duplicates_eq, has_duplicates, list_equals_eq}
import kiv.signature.globalsig._
import kiv.basic.Typeerror

/**
 * Has no fields of its own; the only shared state its methods reach is in globalsig, plus the
 * Parsersig read by the three-argument mkpap.
 */
object ExprConstrs {

  def  mkblocked = Blocked

  def mklastexc (op:Option[Op]) = LastExc (op)

  def  mklast = Laststep

  /**
   * Only programs passing TLp are accepted; the Typeerror carries two messages, with the formatted
   * program first.
   */
  def mkvarprogexpr (vl:List[Xov],p:PExpr) : Expr =
    if (p.TLp) Varprogexpr(vl,p) else
      throw Typeerror (List(lformat("program ~A contains assignments/lets for static variables",p),"dynamic type error in mkvarprogexpr"))

  /**
   * The test uses reference inequality (ne), so phi's type must be the very bool_type object and
   * not merely an equal one; the same holds for every temporal constructor from here down to
   * mkalw.
   */
  def mkpex (phi:Expr) : Expr =
    if (phi.typ ne bool_type)
      throw Typeerror (List("dynamic type error in mkpex"))
    else Pex(phi)

  def mkpall (phi:Expr) : Expr =
    if (phi.typ ne bool_type)
      throw Typeerror (List("dynamic type error in mkpall"))
    else Pall(phi)

  /**
   * Both operands must be boolean; the first failing test throws, and the message does not say
   * which operand was wrong.
   */
  def mktlprefix (phi1:Expr,phi2:Expr) : Expr =
    if ((phi1.typ ne bool_type) || (phi2.typ ne bool_type))
      throw Typeerror (List("dynamic type error in mktlprefix"))
    else Tlprefix(phi1,phi2)

  def mkwnx (phi:Expr) : Expr =
    if (phi.typ ne bool_type)
      throw Typeerror (List("dynamic type error in mkwnx"))
    else Wnx(phi)

  def mksnx (phi:Expr) : Expr =
    if (phi.typ ne bool_type)
      throw Typeerror (List("dynamic type error in mksnx"))
    else Snx(phi)

  def mksustains (phi1:Expr,phi2:Expr) : Expr =
    if ((phi1.typ ne bool_type) || (phi2.typ ne bool_type))
      throw Typeerror (List("dynamic type error in mksustains"))
    else Sustains(phi1,phi2)

  def mkunless (phi1:Expr,phi2:Expr) : Expr =
    if ((phi1.typ ne bool_type) || (phi2.typ ne bool_type))
      throw Typeerror (List("dynamic type error in mkunless"))
    else Unless(phi1,phi2)

  def mkuntil (phi1:Expr,phi2:Expr) : Expr =
    if ((phi1.typ ne bool_type) || (phi2.typ ne bool_type))
      throw Typeerror (List("dynamic type error in mkuntil"))
    else Until(phi1,phi2)

  def mkev (phi:Expr) : Expr =
    if (phi.typ ne bool_type)
      throw Typeerror (List("dynamic type error in mkev"))
    else Ev(phi)

  def mkstar (phi:Expr) : Expr =
    if (phi.typ ne bool_type)
      throw Typeerror (List("dynamic type error in mkstar"))
    else Star(phi)

  def mkalw (phi:Expr) : Expr =
    if (phi.typ ne bool_type)
      throw Typeerror (List("dynamic type error in mkalw"))
    else Alw(phi)

  def mkrgdia (vl:List[Xov],rel:Expr,gua:Expr,inv:Expr,run:Expr,prg:PExpr,phi:Expr, exceptions: List[ExceptionSpecification]) : Expr =
    // rel and gua must pass tl_wtau_strongp, and gua may not contain double-primed variables (a gua
    // whose variables metavariables hide passes). phi, inv and run must pass unprimedplfmap. The
    // program is checked only after all formulas pass, so a formula error wins over a program error.
    if ((phi.typ ne bool_type)   ||   !phi.unprimedplfmap   ||
      (rel.typ ne bool_type)   ||   !rel.tl_wtau_strongp  ||
      (gua.typ ne bool_type)   ||   !gua.tl_wtau_strongp  ||  !kiv.util.basicfuns.orl(gua.dprimedvars, Nil).isEmpty ||
      (inv.typ ne bool_type)   ||   !inv.unprimedplfmap   ||
      (run.typ ne bool_type)   ||   !run.unprimedplfmap   )
      // One message covers all the formula checks, so it does not tell which of phi, rel, gua, inv
      // or run failed.
      throw Typeerror (List("dynamic type error in mkrgdia"))
    else if (!prg.TLp)
      throw Typeerror (List(lformat("The program is not a valid TL program, e.g., it contains static variables:\n\n~A", prg)))
    else {mk_check_exceptions(exceptions);
      Rgdia0(vl,rel,gua,inv,run,prg,phi,exceptions)}

  /** rely-guarantee formulas with the default exception specification (and run formula true) */
  def mkrgdia (vl:List[Xov],rel:Expr,gua:Expr,inv:Expr,run:Expr,prg:PExpr,phi:Expr) : Expr =
    mkrgdia(vl, rel, gua, inv, run, prg, phi, ExceptionSpecification.default_dia)
  /**
   * This overload has no run parameter and passes globalsig.true_op in its place, together with
   * the default diamond exceptions.
   */
  def mkrgdia (vl:List[Xov],rel:Expr,gua:Expr,inv:Expr,prg:PExpr,phi:Expr) : Expr =
    mkrgdia(vl, rel, gua, inv, globalsig.true_op, prg, phi, ExceptionSpecification.default_dia)
  /**
   * Uses default_box rather than default_dia; rely-guarantee boxes take no run formula at all.
   */
  def mkrgbox (vl:List[Xov],rel:Expr,gua:Expr,inv:Expr,prg:PExpr,phi:Expr) : Expr =
    mkrgbox(vl, rel, gua, inv, prg, phi, ExceptionSpecification.default_box)

  /**
   * Same checks as mkrgdia without run, in the same order: formulas, then TLp of the program, then
   * the exception list.
   */
  def mkrgbox (vl:List[Xov],rel:Expr,gua:Expr,inv:Expr,prg:PExpr,phi:Expr, exceptions: List[ExceptionSpecification]) : Expr =
    if ((phi.typ ne bool_type)  ||  !phi.unprimedplfmap  ||
      (rel.typ ne bool_type)  ||  !rel.tl_wtau_strongp   ||
      (gua.typ ne bool_type)  ||  !gua.tl_wtau_strongp   ||  !kiv.util.basicfuns.orl(gua.dprimedvars, Nil).isEmpty ||
      (inv.typ ne bool_type)  ||  !inv.unprimedplfmap)
      throw Typeerror (List("dynamic type error in mkrgbox"))
    else if (!prg.TLp)
      throw Typeerror (List(lformat(
        "The program is not a valid TL program, e.g., it contains static variables:\n\n~A",prg)))
    else {
      mk_check_exceptions(exceptions)
      Rgbox0(vl,rel,gua,inv,prg,phi, exceptions)}

  /**
   * Composing variant: when phi is itself a strong diamond with an equal exception list, the two
   * programs are joined with Comp instead of nesting. Unlike mksdia, it does not require prg to
   * have unit_type.
   */
  def mkcsdia (prg:PExpr, phi:Expr, exceptions: List[ExceptionSpecification]) : Sdiae =
    // Uses != rather than ne, so the comparison goes through the type's equals.
    if (phi.typ != bool_type)
      throw Typeerror (List("dynamic type error in mkcsdia. No formula"))
    else if (!prg.DLp)
      throw Typeerror (List("dynamic type error in mkcsdia. program is not DL"))
    else {
      mk_check_exceptions(exceptions)
      // Exception lists are compared with ==, element by element; with different lists phi stays
      // nested inside the new node.
      if (phi.sdiap && phi.exceptions == exceptions)
        Sdiae(Comp(prg,phi.prog),phi.fma, exceptions)
      else
        Sdiae(prg,phi, exceptions)
    }

  /**
   * Non-composing: it always wraps phi in a new Sdiae, even when phi is one already, and it also
   * requires prg to have unit_type.
   */
  def mksdia (prg:PExpr, phi:Expr, exceptions: List[ExceptionSpecification]) : Expr =
    if (phi.typ != bool_type)
      throw Typeerror (List("dynamic type error in mksdia. No formula"))
    else if (!prg.DLp)
      throw Typeerror (List("dynamic type error in mksdia. program is not DL"))
    else if (prg.typ != unit_type)
      throw Typeerror (List("dynamic type error in mksdia. program does not have unit type"))
    else {
      mk_check_exceptions(exceptions)
      Sdiae(prg,phi, exceptions)
    }

  /**
   * Weak-diamond counterpart of mkcsdia: it composes when phi.diap holds and the exception lists
   * are equal.
   */
  def mkcdia (prg:PExpr, phi:Expr, exceptions: List[ExceptionSpecification]) : Diae =
    if (phi.typ != bool_type)
      throw Typeerror (List("dynamic type error in mkcdia. No formula"))
    else if (!prg.DLp)
      throw Typeerror (List("dynamic type error in mkcdia. program is not DL"))
    else {
      mk_check_exceptions(exceptions)
      // Example: mkcdia(p, Diae(q, f, es), es) yields Diae(Comp(p, q), f, es), whereas a different
      // es' in phi keeps the nesting.
      if (phi.diap && phi.exceptions == exceptions)
        Diae(Comp(prg,phi.prog),phi.fma, exceptions)
      else
        Diae(prg,phi, exceptions)
    }

  /**
   * Checks in order: boolean phi, DLp program, unit_type program, exception list; only then is a
   * fresh Diae built.
   */
  def mkdia (prg:PExpr, phi:Expr, exceptions: List[ExceptionSpecification]) : Expr =
    if (phi.typ != bool_type)
      throw Typeerror (List("dynamic type error in mkdia. No formula"))
    else if (!prg.DLp)
      throw Typeerror (List("dynamic type error in mkdia. program is not DL"))
    else if (prg.typ != unit_type)
      throw Typeerror (List("dynamic type error in mkdia. program does not have unit type"))
    else {
      mk_check_exceptions(exceptions)
      Diae(prg,phi, exceptions);
    }


  /**
   * Box counterpart of mkcdia: it composes when phi.boxp holds and the exception lists are equal,
   * and it does not check unit_type.
   */
  def mkcbox (prg:PExpr, phi:Expr, exceptions: List[ExceptionSpecification]) : Boxe =
    if (phi.typ != bool_type)
      throw Typeerror (List("dynamic type error in mkcbox"))
    else if (!prg.DLp)
      throw Typeerror (List("dynamic type error in mkcbox. program is not DL"))
    else {mk_check_exceptions(exceptions);
      if (phi.boxp && phi.exceptions == exceptions)
        Boxe(Comp(prg,phi.prog),phi.fma, exceptions)
      else
        Boxe(prg,phi, exceptions)
    }

  /** the constructors without exception specification use the default one */
  def mkbox (prg:PExpr, phi:Expr) : Expr = mkbox(prg, phi, ExceptionSpecification.default_box)
  def mkdia (prg:PExpr, phi:Expr) : Expr = mkdia(prg, phi, ExceptionSpecification.default_dia)
  def mksdia (prg:PExpr, phi:Expr) : Expr = mksdia(prg, phi, ExceptionSpecification.default_dia)

  /** a program used as a formula */
  def mkprogexpr (p:PExpr) : Expr =
    // Same TLp rule as mkvarprogexpr, without a variable list.
    if (p.TLp) Progexpr(p) else
      throw Typeerror (List(lformat("program ~A contains assignments/lets for static variables",p),"dynamic type error in mkprogexpr"))

  /** the application of a function (operation or variable) to arguments, with type checks */
  def mkfctterm (fct:Expr, termlist:List[Expr]) : Expr =
    // With no arguments the function itself is returned, so a constant needs no Ap node. An
    // operation that is not already instantiated goes to mkopap, which can instantiate its type;
    // variables and InstOps go to mkap, which needs exact type equality.
    if (termlist.isEmpty) fct
    else if (fct.opp && !fct.instopp) mkopap(fct.asInstanceOf[NumOp], termlist)
    else mkap(fct, termlist)

  /**
   * Same checks as mkdia; the result is always a fresh Boxe, never composed with phi.
   */
  def mkbox (prg:PExpr, phi:Expr, exceptions: List[ExceptionSpecification]) : Expr =
    if (phi.typ != bool_type)
      throw Typeerror (List("dynamic type error in mkbox. No formula"))
    else if (!prg.DLp)
      throw Typeerror (List("dynamic type error in mkbox. program is not DL"))
    else if (prg.typ != unit_type)
      throw Typeerror (List("dynamic type error in mkbox. program does not have unit type"))
    else {mk_check_exceptions(exceptions);
      Boxe(prg,phi, exceptions);
    }

  /**
   * Rules kept: the list is non-empty, every formula is boolean, every entry but the last is
   * op-specific, the last is the default, and no operation occurs twice among the op entries.
   * Example: [Op(a,f), Op(b,g), Default(h)] passes, [Default(h), Op(a,f)] fails the ordering test,
   * and [Op(a,f), Op(a,g), Default(h)] fails the duplicate test.
   */
  def mk_check_exceptions(exceptions: List[ExceptionSpecification]): Unit = {
    // This must run first, because init and last throw on an empty list.
    if (exceptions.isEmpty) throw Typeerror(List("dynamic type error in mk_check_exceptions. No exceptions given."))

    // Formula types are checked over the whole list before the ordering rules, so a non-boolean
    // formula is reported ahead of an ordering error.
    exceptions.foreach({
      case OpExceptionSpecification(op, fma) => if (fma.typ!=bool_type) throw Typeerror(List("dynamic type error in mk_check_exceptions. No formula"))
      case DefaultExceptionSpecification(fma) => if (fma.typ!=bool_type) throw Typeerror(List("dynamic type error in mk_check_exceptions. No formula"))
    })

    if (exceptions.init.exists(!_.opexceptionp)) throw Typeerror(List("dynamic type error in mk_check_exceptions. Default exception can only be last exception."))
    if (exceptions.last.opexceptionp) throw Typeerror(List("dynamic type error in mk_check_exceptions. Last exception must be default exception."))

    // The cast relies on the test above: every element of init has passed opexceptionp.
    val ops = exceptions.init.map(_.asInstanceOf[OpExceptionSpecification].op)

    // This Typeerror takes one interpolated string rather than the list of messages used
    // elsewhere.
    if (get_duplicates_eq(ops).nonEmpty) throw Typeerror(s"list of exceptions is not duplicate free: $ops")
  }

  /**
   * Duplicate variables are reported before the body type is checked. An empty vl passes both
   * tests and gives All(Nil, phi).
   */
  def mkall (vl:List[Xov],phi:Expr) : Expr = {
    val dupvs = get_duplicates_eq (vl)
    if (dupvs.nonEmpty)
      throw Typeerror (List(lformat("duplicate variables ~A in all~%",dupvs),"dynamic type error in mkall"))
    if (phi.typ ne bool_type)
      throw Typeerror (List("dynamic type error in mkall"))
    else All(vl,phi)
  }

  /**
   * Same two checks as mkall, in the same order, for the existential quantifier.
   */
  def mkex (vl:List[Xov],phi:Expr) : Expr = {
    val dupvs = get_duplicates_eq (vl)
    if (dupvs.nonEmpty)
      throw Typeerror (List(lformat("duplicate variables ~A in ex~%",dupvs),"dynamic type error in mkex"))
    if (phi.typ ne bool_type)
      throw Typeerror (List("dynamic type error in mkex"))
    else Ex(vl,phi)
  }

  /**
   * Unlike all and ex, the body's type is not checked; instead every bound variable must pass
   * statxovp. An empty vl passes, because forall on Nil is true.
   */
  def mklambda (vl:List[Xov],phi:Expr) : Expr = {
    val dupvs = get_duplicates_eq (vl)
    if (dupvs.nonEmpty)
      throw Typeerror (List(lformat("duplicate variables ~A in lambda~%",dupvs),"dynamic type error in mklambda"))
    if (vl.forall (_.statxovp)) Lambda(vl,phi)
    else throw Typeerror (List("dynamic type error in mklambda"))
  }


  /**
   * obj must have a function type whose result is the very bool_type object; argument types are
   * then checked by mkap.
   */
  def mkpred(obj:Expr,termlist:List[Expr]) : Expr =
    if (obj.typ.funtypep && (obj.typ.typ eq bool_type))
      mkap (obj,termlist)
    else throw Typeerror (List(lformat("~A is no predicate",obj),"type error in mkpred"))


  /**
   * Only variables passing dynxovp may be primed or double-primed; the message names the variable
   * by its symbol.
   */
  def mkdprime (x:Xov) : Expr = if (x.dynxovp) Dprime (x) else
    throw Typeerror ("Variable " + x.xovsym.name + " is not flexible. Double priming a variable is only allowed for flexible variables.")
  def mkprime (x:Xov) : Expr = if (x.dynxovp) Prime (x) else
    throw Typeerror ("Variable " + x.xovsym.name + " is not flexible. Priming a variable is only allowed for flexible variables.")

  /**
   * string_type accepts any text, including the empty one, and char_type needs exactly one
   * character; both paths return whatever add_cached_entry gives for the new Numstring.
   */
  def mknumstring (x:String,ty:Type) : Numstring =
    if (ty eq string_type) {
      val ns = new Numstring(x, ty)
      globalsig.add_cached_entry(ns)
    } else if (ty ne char_type)
      throw Typeerror (
        List("mknumstring called with type neither char nor string"))
    else if (x.length != 1)
      throw Typeerror(
        List("mknumstring called with type char and string '" + x + "' which does not have length one"))
    else {
      val ns = new Numstring(x, ty)
      globalsig.add_cached_entry(ns)
    }

  /**
   * nat rejects negative values but accepts 0, and int accepts any BigInt. Example: mknumint(-1,
   * nat_type) throws, while mknumint(-1, int_type) gives the cached Numint.
   */
  def mknumint (x:BigInt,ty:Type) : Numint =
    if (ty eq nat_type) {
      if (x<0)
        throw Typeerror (List("mknumint called with negative nat"))
      else {
        val ni = new Numint(x, ty)
        globalsig.add_cached_entry (ni)
      }
    } else if (ty eq int_type) {
      val ni = new Numint(x, ty)
      globalsig.add_cached_entry (ni)
    }
    else throw Typeerror (
      List("mknumint called with type neither nat nor int"))

  /**
   * A single element is returned without a tuple wrapper. Otherwise the tuple constructor for
   * el.length components is used at type (t1..tn) -> tuple(t1..tn), and AnyAp picks Ap or PAp
   * depending on whether every element is an Expr.
   */
  def mktuplepexpr (el:List[PExpr]) : PExpr =
    if (el.length == 1) el.head
    else {
      val tys = el.map(_.typ)
      val funty = Type.mkfuntype(tys,Type.mktuptype(tys))
      AnyAp (InstOp(globalsig.mktupconstr(el.length), funty),el)
    }

  /**
   * Expr-only form of mktuplepexpr; it always builds Ap.
   */
  def mktuple (el:List[Expr]) : Expr =
    if (el.length == 1) el.head
    else {
      val tys = el.map(_.typ)
      val funty = Type.mkfuntype(tys,Type.mktuptype(tys))
      Ap (InstOp(globalsig.mktupconstr(el.length), funty),el)
    }

  /**
   * Returns Nothing, so it fits any branch; every message gets a second line naming mkap, even
   * when it is raised from mkpap or mkoppap.
   */
  def aperror(x:String) : Nothing = throw Typeerror(List(x, "dynamic type error in mkap"))

  /** the operation at an instance of its type: itself if the type is its own (as the parser gives it) */
  private def instop(op: NumOp, ty: Type): Expr = if (ty == op.typ) op else InstOp(op, ty)

  /**
   * match_typelist looks for a type substitution under which op's parameter types fit the argument
   * types; on success op is instantiated with it. On failure a diagnostic is built: an arity note
   * when the counts differ, otherwise the 1-based positions where match_type fails.
   */
  def OpAp(op:NumOp,termlist:List[Expr]) : Expr = {
    if (!op.typ.funtypep)
      aperror(lformat("cannot apply non-function-op ~A to arguments",op))
    val instsubst =
      Acmatch.match_typelist(op.typ.typelist, termlist.map(_.typ))
    if (instsubst.nonEmpty)
      Ap(instop(op,op.typ.typesubst(instsubst.get)),termlist)
    else
    {val msg =
      if (op.typ.typelist.length != termlist.length)
        xformat ("~%(~A vs. ~A arguments)",op.typ.typelist.length,termlist.length)
      else {
        // Example: with three parameters where only the second fails match_type, diffpos is
        // List(2) and the text says "position 2"; if the first and third fail, it says "positions
        // 1, 3".
        val xli = op.typ.typelist.zip(termlist).zipWithIndex
        val diffpos = xli.filter({case ((x1,x2),i) => x1.match_type(x2.typ).isEmpty})
          .map(_._2+1)
        if (diffpos.nonEmpty)
          xformat ("~%types of argument at ~A do not match",
            if (diffpos.length==1) "position "+diffpos.head else
              "positions "+xformat("~{~A~^, ~}",diffpos))
        else ""}
      aperror(xformat("argument types of function-op ~A:~%~A~%~\n                         and types~%~A~%of arguments~%~A~%do not match.~A",
        op, op.typ.typelist, termlist.map(_.typ), termlist, msg))}
  }


  /**
   * Like OpAp, but the arity is checked before matching, so a count mismatch gets the short
   * "cannot apply ... to n arguments" message; the wording here says "sorts" and "differ".
   */
  def mkopap(op:NumOp,termlist:List[Expr]) : Expr = {
    if (!op.typ.funtypep)
      aperror(lformat("cannot apply non-function-op ~A to arguments",op))
    else if (op.typ.typelist.length != termlist.length)
      aperror(lformat("cannot apply function-op ~A to ~A arguments",op,termlist.length))
    val instsubst =
      match_typelist(op.typ.typelist,termlist.map(_.typ))
    if (instsubst.nonEmpty) Ap(instop(op,op.typ.typesubst(instsubst.get)),termlist) else
    {val msg =
      if (op.typ.typelist.length != termlist.length)
        xformat ("~%(~A vs. ~A arguments)",op.typ.typelist.length,termlist.length)
      else {
        val xli = op.typ.typelist.zip(termlist).zipWithIndex
        val diffpos = xli.filter({case ((x1,x2),i) => x1.match_type(x2.typ).isEmpty})
          .map(_._2+1)
        if (diffpos.nonEmpty)
          xformat ("~%types of argument at ~A differ",
            if (diffpos.length==1) "position "+diffpos.head else
              "positions "+xformat("~{~A~^, ~}",diffpos))
        else ""}
      aperror(lformat("argument sorts of function-op ~A:~%~A~%~\n                       and sorts~%~A~%of arguments~%~A~%do not match.~A",
        op,op.typ.typelist,termlist.map(_.typ),termlist,msg))}
  }

  /**
   * PExpr counterpart of mkopap without the early function-type and arity checks; on success AnyAp
   * builds Ap if every part is an Expr and PAp otherwise.
   */
  def mkoppap(op:NumOp,termlist:List[PExpr]) : PExpr = {
    val instsubst =
      match_typelist(op.typ.typelist,termlist.map(_.typ))
    if (instsubst.nonEmpty) AnyAp(instop(op,op.typ.typesubst(instsubst.get)),termlist) else
    {val msg =
    if (op.typ.typelist.length != termlist.length)
      xformat ("~%(~A vs. ~A arguments)",op.typ.typelist.length,termlist.length)
    else {
      val xli = op.typ.typelist.zip(termlist).zipWithIndex
      val diffpos = xli.filter({case ((x1,x2),i) => x1.match_type(x2.typ).isEmpty})
        .map(_._2+1)
      if (diffpos.nonEmpty)
        xformat ("~%types of argument at ~A differ",
          if (diffpos.length==1) "position "+diffpos.head else
            "positions "+xformat("~{~A~^, ~}",diffpos))
      else ""}
      aperror(lformat ("argument sorts of function-op ~A:~%~A~%~\n                       and sorts~%~A~%of arguments~%~A~%do not match.~A",
        op,op.typ.typelist,termlist.map(_.typ),termlist,msg))}
  }

  /**
   * Equality, if-then-else and function modification each get their own shape checks; any other
   * function needs its parameter types to equal the argument types exactly, with no type
   * instantiation.
   */
  def mkap (fct:Expr,termlist:List[Expr]) : Expr = {
    if (!fct.typ.funtypep)
      aperror(lformat("cannot apply non-function ~A to arguments",fct))
    if (fct.eqopp)
      // The equality operator is taken from the arguments: both must have the identical type, and
      // for bool the node uses equiv_op, otherwise eq_op at that type, so an equation between
      // booleans becomes an equivalence.
      if (termlist.length == 2) {val ty = termlist.tail.head.typ
        if (termlist.head.typ eq ty) Ap(if (ty eq bool_type) equiv_op else eq_op(ty),termlist)
        else
          aperror(lformat("Sorts ~A of ~A and ~A of ~A are not equal in equality",
            termlist.head.typ,termlist.head,termlist.tail.head.typ,termlist.tail.head))}
      else aperror(lformat(
        "~A are not two arguments for equality",termlist))
    else if (fct.iteopp)
      // if-then-else needs exactly three arguments, a condition of the very bool_type, and two
      // branches of identical type; fct itself is kept as the operator.
      if (termlist.length != 3)
        aperror(lformat(
          "~A are not three arguments for if-then-else",termlist))
      else if (termlist.head.typ ne bool_type)
        aperror(lformat("TyCo ~A of ~A is not boolean in first argument of if-then-else",
          termlist.head.typ,termlist.head))
      else if (termlist.tail.head.typ ne termlist.tail.tail.head.typ)
        aperror(lformat("Sorts ~A of second argument ~A~%~\n                              and sort ~A of third argument ~A~%~\n                              are not equal in if-the-else",
          termlist.tail.head.typ,termlist.tail.head,termlist.tail.tail.head.typ,termlist.tail.tail.head))
      else
        Ap(fct,termlist)
    else if (fct.modfunopp)
      // Arguments are the function, its argument values, then the new value. Example: f : (nat,
      // bool) -> int with arguments f, 3, true, 7 checks (nat, bool) against 3 and true, and int
      // against 7.
      if (termlist.length < 3)
        aperror(lformat(
          "~A are not enough arguments for function modification",termlist))
      else if (!(termlist.head.typ.funtypep))
        aperror(lformat("Type ~A of ~A is not a function type in function modification",
          termlist.head.typ,termlist.head))
      else {
        val funargtypes = termlist.head.typ.typelist
        val funrestype = termlist.head.typ.typ
        // tail.init holds every argument between the function and the new value.
        val argtypes = termlist.tail.init.map(_.typ)
        val restype = termlist.last.typ
        if (!list_equals_eq(funargtypes,argtypes))
          aperror(lformat("Types ~A of arguments ~A and argument ~\n                            types ~A of function ~A differ in function modification",
            argtypes,termlist.tail.init,funargtypes,termlist.head))
        else if (funrestype ne restype)
          aperror(lformat(
            "Type ~A of new value  ~A and result ~\n                            type ~A of function ~A differ in function modification",
            restype,termlist.last,funrestype,termlist.head))
        else
          Ap(fct,termlist)
      }
    else if (list_equals_eq(termlist.map(_.typ),fct.typ.typelist)) Ap(fct,termlist)
    else
      aperror(lformat("argument sorts of function ~A:~%~A~%~\n                            and sorts~%~A~%of arguments~%~A~%are not equal",
        fct,fct.typ.typelist,termlist.map(_.typ),termlist))
  }

  /**
   * No type checks; the casts are justified by the exprp tests, and PAp is used as soon as any
   * part is not an Expr.
   */
  def AnyAp (pfct:PExpr,ptermlist:List[PExpr]) : PExpr =
    if (pfct.exprp && ptermlist.forall(_.exprp)) Ap (pfct.asInstanceOf[Expr],ptermlist.asInstanceOf[List[Expr]])
    else PAp(pfct,ptermlist)

  /**
   * When every part is an Expr this hands over entirely to mkap; otherwise it repeats mkap's rules
   * and builds PAp. In function modification it compares types with != rather than list_equals_eq
   * and ne.
   */
  def mkpap (pfct:PExpr,ptermlist:List[PExpr]) : PExpr = {
    if (pfct.exprp && ptermlist.forall(_.exprp)) mkap (pfct.asInstanceOf[Expr],ptermlist.asInstanceOf[List[Expr]])
    else if (!pfct.typ.funtypep)
      aperror (lformat("cannot apply non-function ~A to arguments",pfct))
    else if (pfct.eqopp)
      if (ptermlist.length == 2) {val ty = ptermlist.tail.head.typ
      if (ptermlist.head.typ eq ty) PAp(if (ty eq bool_type) equiv_op else eq_op(ty),ptermlist)
      else
        aperror(lformat("Sorts ~A of ~A and ~A of ~A are not equal in equality",
          ptermlist.head.typ,ptermlist.head,ptermlist.tail.head.typ,ptermlist.tail.head))}
      else aperror(lformat(
        "~A are not two arguments for equality",ptermlist))
    else if (pfct.iteopp)
      if (ptermlist.length != 3)
        aperror(lformat(
          "~A are not three arguments for if-then-else",ptermlist))
      else if (ptermlist.head.typ ne bool_type)
        aperror(lformat("TyCo ~A of ~A is not boolean in first argument of if-then-else",
          ptermlist.head.typ,ptermlist.head))
      else if (ptermlist.tail.head.typ ne ptermlist.tail.tail.head.typ)
        aperror(lformat("Sorts ~A of second argument ~A~%~\n                              and sort ~A of third argument ~A~%~\n                              are not equal in if-the-else",
          ptermlist.tail.head.typ,ptermlist.tail.head,ptermlist.tail.tail.head.typ,ptermlist.tail.tail.head))
      else
        PAp(pfct,ptermlist)
    else if (pfct.modfunopp)
      if (ptermlist.length < 3)
        aperror(lformat(
          "~A are not enough arguments for function modification",ptermlist))
      else if (!(ptermlist.head.typ.funtypep))
        aperror(lformat("Type ~A of ~A is not a function type in function modification",
          ptermlist.head.typ,ptermlist.head))
      else {
        val funargtypes = ptermlist.head.typ.typelist
        val funrestype = ptermlist.head.typ.typ
        val argtypes = ptermlist.tail.init.map(_.typ)
        val restype = ptermlist.last.typ
        if (funargtypes != argtypes)
          aperror(lformat("Types ~A of arguments ~A and argument ~\n                            types ~A of function ~A differ in function modification",
            argtypes,ptermlist.tail.init,funargtypes,ptermlist.head))
        else if (funrestype != restype)
          aperror(lformat(
            "Type ~A of new value  ~A and result ~\n                             type ~A of function ~A differ in function modification",
            restype,ptermlist.last,funrestype,ptermlist.head))
        else
          PAp(pfct,ptermlist)
      }
    else if (list_equals_eq(ptermlist.map(_.typ),pfct.typ.typelist)) PAp(pfct,ptermlist)
    else
      aperror(lformat("argument sorts of function ~A:~%~A~%~\n                            and sorts~%~A~%of arguments~%~A~%are not equal",
        pfct,pfct.typ.typelist,ptermlist.map(_.typ),ptermlist))
  }

  /**
   * A pfct without a function type is read as the first argument of a bracket operator: the
   * candidates are the operations of symbols whose name starts with ']', keep only those with
   * prioint 2 and a function type whose parameter types equal the types of pfct followed by the
   * arguments, and apply the first one.
   */
  def mkpap(pfct:PExpr,ptermlist:List[PExpr],parser_sig:Parsersig) : PExpr =
    if (!pfct.typ.funtypep) {
      // collect the operations of all symbols starting with ']'
      var bracketops: List[Op] = Nil
      // Each symbol's ops are prepended, so the candidates come in reverse of the iteration order;
      // when several match, that order decides which one is used.
      parser_sig.forEach { case (sym, entries) =>
        if (sym.name(0)==']')
          bracketops = ScalaExtensions.ListExtensions(entries.map(_._1)).filterType[Op] ::: bracketops
      }
      // Example: for pfct of type nat and one argument of type bool, a candidate needs exactly the
      // parameter types (nat, bool).
      val correctops = bracketops.filter(_.prioint==2).filter(op => op.typ.funtypep &&
        list_equals_eq(op.typ.typelist,(pfct::ptermlist).map(_.typ)))
      // If no operator matches, a type error is reported.
      if (correctops.isEmpty)
        aperror(lformat("cannot apply non-function ~A to arguments",pfct))
      // aperror throws, so this is reached only with at least one candidate; mkoppap then matches
      // again and instantiates the chosen operation.
      mkoppap(correctops.head,pfct::ptermlist)
    }
    else if (pfct.exprp && ptermlist.forall(_.exprp)) mkap (pfct.asInstanceOf[Expr],ptermlist.asInstanceOf[List[Expr]])
    else if (pfct.eqopp)
      if (ptermlist.length == 2) {val ty = ptermlist.tail.head.typ
      if (ptermlist.head.typ eq ty) PAp(if (ty eq bool_type) equiv_op else eq_op(ty),ptermlist)
      else
        aperror(lformat("Sorts ~A of ~A and ~A of ~A are not equal in equality",
          ptermlist.head.typ,ptermlist.head,ptermlist.tail.head.typ,ptermlist.tail.head))}
      else aperror(lformat(
        "~A are not two arguments for equality",ptermlist))
    else if (pfct.iteopp)
      if (ptermlist.length != 3)
        aperror(lformat(
          "~A are not three arguments for if-then-else",ptermlist))
      else if (ptermlist.head.typ ne bool_type)
        aperror(lformat("TyCo ~A of ~A is not boolean in first argument of if-then-else",
          ptermlist.head.typ,ptermlist.head))
      else if (ptermlist.tail.head.typ ne ptermlist.tail.tail.head.typ)
        aperror(lformat("Sorts ~A of second argument ~A~%~\n                              and sort ~A of third argument ~A~%~\n                              are not equal in if-the-else",
          ptermlist.tail.head.typ,ptermlist.tail.head,ptermlist.tail.tail.head.typ,ptermlist.tail.tail.head))
      else
        PAp(pfct,ptermlist)
    else if (pfct.modfunopp)
      if (ptermlist.length < 3)
        aperror(lformat(
          "~A are not enough arguments for function modification",ptermlist))
      else if (!(ptermlist.head.typ.funtypep))
        aperror(lformat("Type ~A of ~A is not a function type in function modification",
          ptermlist.head.typ,ptermlist.head))
      else {
        val funargtypes = ptermlist.head.typ.typelist
        val funrestype = ptermlist.head.typ.typ
        val argtypes = ptermlist.tail.init.map(_.typ)
        val restype = ptermlist.last.typ
        if (funargtypes != argtypes)
          aperror(lformat("Types ~A of arguments ~A and argument ~\n                            types ~A of function ~A differ in function modification",
            argtypes,ptermlist.tail.init,funargtypes,ptermlist.head))
        else if (funrestype != restype)
          aperror(lformat(
            "Type ~A of new value  ~A and result ~\n                             type ~A of function ~A differ in function modification",
            restype,ptermlist.last,funrestype,ptermlist.head))
        else
          PAp(pfct,ptermlist)
      }
    else if (list_equals_eq(ptermlist.map(_.typ),pfct.typ.typelist)) PAp(pfct,ptermlist)
    else
      aperror(lformat("argument sorts of function ~A:~%~A~%~\n                            and sorts~%~A~%of arguments~%~A~%are not equal",
        pfct,pfct.typ.typelist,ptermlist.map(_.typ),ptermlist))


}
