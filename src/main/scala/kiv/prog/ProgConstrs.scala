/*
 * Builds program-syntax nodes through checked constructors: most mk functions first compare sorts
 * by reference against the global signature's bool, unit or nat types, or check list lengths and
 * duplicate variables, then build the node, and otherwise throw a Typeerror. Some functions
 * (mkatom to mkpblocked, mkstructassert, mkwfassert, mktrycatch) hand back the constructor itself
 * and check nothing. mkparasg1 and mkitllet route each pair through mkasg or mkvardecl, so those
 * sort checks also apply there. mk_t_f_comp and mk_t_f_compound build sequences but leave out
 * parts whose skipp holds.
 */
package kiv.prog

import kiv.expr._
import kiv.printer.prettyprint.lformat
import kiv.signature.globalsig
import kiv.util.primitive._
import kiv.util._
import kiv.basic.Typeerror

object ProgConstrs {

  /**
   * Like the other plain aliases below, this returns the constructor unchecked, so the caller must
   * supply well-sorted arguments.
   */
  def mkatom = Atomic

  def mkawait = Await

  def mkapar = Apar

  def mkspar = Spar

  def mkrpar = Rpar

  def mkpstar = Pstar

  def mkwhen = When

  def mkpblocked = Pblocked

  /**
   * Sorts are compared with eq, so both sides must be the very same type instance, not just
   * structurally equal ones.
   */
  def mkasg(vari : Xov, term : PExpr) : Assign = if (vari.typ eq term.typ) Asg(vari, term)
  else throw Typeerror(List(lformat("sorts ~A and ~A do not match in assignment ~A := ~A",vari.typ,term.typ,vari,term),
    "dynamic type error in mkasg"))

  /**
   * Each variable is paired with the expression at the same position and checked by mkvardecl. The
   * rvl variables become Rvardecls placed after them, e.g. vl=[x,y], exprs=[a,b], rvl=[z] gives
   * [Vardecl(x,a), Vardecl(y,b), Rvardecl(z)].
   */
  def mkitllet(vl: List[Xov], exprs: List[PExpr], rvl: List[Xov], prog: PExpr): Itllet = {
    if(vl.length != exprs.length) throw Typeerror(List(lformat("Variable list ~A and term list ~A do not have the same length",vl,exprs),
      "dynamic type error in mkitllet"))
    val vdecls = (vl zip exprs) map (x => {val (vari,term) = x
      mkvardecl(vari, term)})
    val rvdecls = rvl map (Rvardecl(_))
    Itllet(vdecls:::rvdecls, prog)

  }

  def mkvardecl(vari : Xov,term : PExpr): Vdecl = if (vari.typ eq term.typ) Vardecl(vari, term)
  else throw Typeerror(List(lformat("sorts do not match in variable declaration ~A = ~A",vari,term),
    "dynamic type error in mkvardecl"))

      // Only the test is checked for bool sort; the bound variables and both branches are taken as
      // given.
      def mkchoose(vl : List[Xov], bxp : Expr, alpha : PExpr, beta : PExpr): Choose = {
    if (!(bxp.typ eq globalsig.bool_type)) throw Typeerror(List("Choose has non-boolean test"))
    Choose(vl, bxp, alpha, beta)
  }

  def mkitlchoose(vl : List[Xov], bxp : Expr, alpha : PExpr, beta : PExpr): Itlchoose = {
    if (!(bxp.typ eq globalsig.bool_type)) throw Typeerror(List("Choose has non-boolean test"))
    Itlchoose(vl, bxp, alpha, beta)
  }

  def mkforall(vl : List[Xov], bxp : Expr, alpha : PExpr, orgf : Option[Boolean]) : Forall = {
    if (!(bxp.typ eq globalsig.bool_type)) throw Typeerror(List("Forall has non-boolean test"))
    Forall(vl, bxp, alpha, orgf)
  }

  /**
   * A part whose skipp holds is left out, so with s.skipp true, comp(s, q) is just q and no Comp
   * is built.
   */
  def mk_t_f_comp(p1 : Prog, p2 : Prog) : Prog =
    if (p1.skipp) p2 else if (p2.skipp) p1 else Comp(p1,p2)

  /**
   * Builds a right-nested sequence. An empty list gives Skip; for [a, s, b] with only s.skipp
   * true, the tail folds to b, then s is dropped, giving Comp(a, b).
   */
  def mk_t_f_compound(ps : List[Prog]) : Prog = ps match {
    case List() => Skip
    case p::ps => mk_t_f_comp(p, mk_t_f_compound(ps))
  }

  /**
   * Only the first program must have unit sort; the second is not checked.
   */
  def mkcomp(p1 : PExpr, p2 : PExpr): Comp = if (!(p1.typ eq globalsig.unit_type))
    throw Typeerror(List("Compound requires first program to have unit type")) else Comp(p1, p2)

  /**
   * Each assertion builder below needs its invariant to have bool sort and throws otherwise.
   */
  def mkcutassert(na : AssertionScope, inv : Expr): Assertion = if (inv.typ eq globalsig.bool_type) CutAssertion(na,inv) else
    throw Typeerror(List("cutassert must be a formula"))

  def mkgencutassert(na : AssertionScope, inv : Expr): Assertion = if (inv.typ eq globalsig.bool_type) GenCutAssertion(na,inv) else
    throw Typeerror(List("gencutassert must be a formula"))

  def mkestablishassert(na : AssertionScope, inv : Expr): Assertion = if (inv.typ eq globalsig.bool_type) EstablishAssertion(na,inv) else
    throw Typeerror(List("establish must be a formula"))

  def mkassumeassert(na : AssertionScope, inv : Expr): Assertion = if (inv.typ eq globalsig.bool_type) AssumeAssertion(na,inv) else
    throw Typeerror(List("assume must be a formula"))

  /**
   * Only the invariant is checked; the exception specifications and the optional bound are passed
   * through unchanged.
   */
  def mkinvariantassert(na : AssertionScope, inv : Expr, exceptions:List[ExceptionSpecification], bd:Option[Expr]): Assertion =
    if (inv.typ eq globalsig.bool_type) InvariantAssertion(na,inv,exceptions,bd) else
      throw Typeerror(List("invariant of invariant assertion must be a formula"))

  def mkassumeinvariantassert(na : AssertionScope, inv : Expr, exceptions:List[ExceptionSpecification], bd:Option[Expr]): Assertion =
    if (inv.typ eq globalsig.bool_type) AssumeInvariantAssertion(na,inv,exceptions,bd) else
      throw Typeerror(List("invariant of assume invariant assertion must be a formula"))

  def mkstructassert = StructAssertion

  def mkwfassert = WfAssertion

  /**
   * A missing else-branch is given as None.
   */
  def mkif(bxp : PExpr, p1 : PExpr, p2 : Option[PExpr]): Prog = if (bxp.typ eq globalsig.bool_type) If0(bxp,p1,p2) else
    throw Typeerror(List("non-boolean test in mkif"))

  def mkitlif(bxp : PExpr, p1 : PExpr, p2 : Option[PExpr]): Prog = if (bxp.typ eq globalsig.bool_type) Itlif0(bxp,p1,p2) else
    throw Typeerror(List("non-boolean test in mkitlif"))

  def mkwhile(bxp : PExpr, p : PExpr): Prog = if (bxp.typ eq globalsig.bool_type) While(bxp,p) else
    throw Typeerror(List("non-boolean test in mkwhile"))

  def mkitlwhile(bxp : PExpr, p : PExpr): Prog = if (bxp.typ eq globalsig.bool_type) Itlwhile(bxp,p) else
    throw Typeerror(List("non-boolean test in mkwhile"))

  /**
   * Value parameters must satisfy progtermp, and reference and output parameters must satisfy
   * termp. The latter are then checked together for duplicate top variables and for variables that
   * are both assigned and used inside an access form.
   */
  def mkapl(avalueparams:List[PExpr], avarparams:List[Expr], aoutparams : List[Expr]): Apl = 
    if (!avalueparams.forall(_.progtermp) || !avarparams.forall(_.termp) || !aoutparams.forall(_.termp))
      throw Typeerror(List("dynamic type error in mkapl"))
    else {
      // pairs of each parameter's top variable and its other free variables
      val topvarsrestvars = basicfuns.orl(()=> (avarparams:::aoutparams) map (x => { val topvar=x.top_fctvar; (topvar, remove(topvar, x.free)) }),
        () => throw Typeerror(List(lformat("invalid reference/output parameters ~A", avarparams ::: aoutparams),
          "dynamic type error in mkapl")))
      // topvars keeps one entry per parameter, so duplicates survive for the next check. restvars
      // merges every parameter's remaining free variables into one set.
      val (topvars, restvars) = (fsts(topvarsrestvars), mk_union_eq(snds(topvarsrestvars)))
      // If one parameter has top variable i and another parameter mentions i inside it, i lands in
      // this intersection and the call is rejected.
      val illegalvars = detintersection_eq(topvars, restvars)
      if (has_duplicates(topvars)) throw Typeerror(List(lformat("no duplicates are allowed in actual reference/output parameters ~A", avarparams:::aoutparams),
        "dynamic type error in mkapl"))
      else if (!illegalvars.isEmpty) throw Typeerror(List(lformat("Variables ~A are both assigned and parameters of access forms in actual reference/output parameters ~A",
        illegalvars, avarparams:::aoutparams), "dynamic type error in mkapl"))
      else Apl(avalueparams, avarparams, aoutparams)
    }

  /**
   * Duplicates are found by the assigned variable, so two assignments to x fail even when their
   * right-hand sides differ.
   */
  def mkparasg1(assignlist1:List[Assign]) : Prog = {
    val dupvs = get_duplicates_eq(assignlist1 map (_.xvar))
    if (dupvs.isEmpty) Parasg1(assignlist1)
    else throw Typeerror(List(lformat("duplicate variables ~A in parallel assignment~%", dupvs)))
  }

  /**
   * Length is checked first, then duplicates. Each pair then goes through mkasg, so a sort
   * mismatch raises mkasg's error instead.
   */
  def mkparasg1(varlist:List[Xov], termlist:List[Expr]) : Prog =
    if (varlist.length != termlist.length)
      throw Typeerror(List(lformat("Lengths of varlist ~A and termlist ~A do not match in parallel assignment~%", varlist, termlist)))
    else {
      val dupvs = get_duplicates_eq(varlist)
      if (!dupvs.isEmpty) throw Typeerror(List(lformat("Duplicate variables ~A in parallel assignment~%",dupvs)))
      val assignlist = Map2((x:Xov,y:Expr) => mkasg(x,y), varlist, termlist)
      Parasg1(assignlist)
  }

  /**
   * The count must be a term, not just any expression, and must have nat sort.
   */
  def mkloop(prg : PExpr, cxp : Expr) : Prog =
    if (cxp.termp && (cxp.typ eq globalsig.nat_type)) Loop(prg,cxp) else
      throw Typeerror(List("dynamic type error in mkloop"))

  /**
   * Argument types are compared with ==, unlike the eq sort checks elsewhere.
   */
  def mkcall(proc:Proc, apl:Apl): Prog = if (proc.procargtypes == apl.procargtypes) Call(proc,apl)
  else throw Typeerror(List(lformat("types of procedure arguments ~A~%~A~%are not equal to those of actual parameter list ~%~A",
    proc, proc.procargtypes, apl.procargtypes), "dynamic type error in mkcall"))

  /**
   * The argument types are checked before the bound, so a mismatch there is reported even when the
   * bound is also wrong.
   */
  def mkbcall(proc:Proc, apl:Apl, cxp:Expr) : Prog = {
    if (proc.procargtypes != apl.procargtypes)
      throw Typeerror(List(lformat("types of procedure arguments ~A~%~A~%are not equal to those of actual parameter list ~%~A",
    proc, proc.procargtypes, apl.procargtypes), "dynamic type error in mkbcall"))
    else if (cxp.termp && (cxp.typ eq globalsig.nat_type)) Bcall(proc,apl,cxp)
    else throw Typeerror(List(lformat("~A is not a term of sort nat in bounded call", cxp),
      "dynamic type error in mkbcall"))
  }

  /**
   * Always throws, whatever the argument.
   */
  def mkprecall[A](sym: A) = throw Typeerror(List(("mkprecall cannot be called from ppl")))

  /**
   * Both labels must have bool sort; the two programs, the fairness flag and the precedence are
   * not checked.
   */
  def mkintpar(lbl1:Expr, prg1:PExpr, lbl2 : Expr, prg2 : PExpr, fair : Boolean, precedence: IntParPrecedence) : Prog =
    if ((lbl1.typ eq globalsig.bool_type) && (lbl2.typ eq globalsig.bool_type)) IntPar(lbl1,prg1,lbl2,prg2,fair, precedence)
    else throw Typeerror(List("dynamic type error in mkintpar"))

  def mkexprprog(e : Expr): Prog = if (e.typ eq globalsig.bool_type) Exprprog(e) else
    throw Typeerror(List("dynamic type error in mkexprprog"))

  /**
   * Declared as Any, so callers must cast before they can apply it.
   */
  def mktrycatch: Any = TryCatch

}
