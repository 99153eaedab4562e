/*
 * Defines the tree of terms and formulas: the abstract Expr mixes in the operation traits, and
 * each case class below is one kind of node, such as variables, operations and literals,
 * applications, binders, modal and temporal formulas and metavariables. Each node class sets its
 * own kind predicate to true, defines typ, and has prep hand the node to the matching Prepenv
 * method. The rebuild methods (Binder, WPFma, UnaryTLFma, BinaryTLFma, CTLFma) compare the new
 * parts with eq and return the node itself when nothing changed, so traversals that change nothing
 * keep the old tree. The companion objects Box, Dia, Sdia, Rgbox and Rgdia build nodes with a
 * default exception specification and match while ignoring it.
 */
package kiv.expr

import kiv.basic.Sym
import kiv.util._
import kiv.basic.Typeerror
import kiv.prog._
import kiv.tl._
import kiv.rule._
import kiv.mvmatch._
import kiv.signature._
import kiv.simplifier._
import kiv.qvt._
import kiv.kivstate._
import kiv.dataasm._
import kiv.dataasm.refinement._
import kiv.kodkod.obsolete._
import kiv.printer.{Prepenv, Prepobj}
import kiv.signature.globalsig.bool_type

/**
 * Expressions: terms and formulas. Every case below is a term or formula; programs are Prog.
 */
abstract class Expr extends PExpr with ExprorPatExpr with kiv.spec.ApplyMappingExpr
  with ACImatchExpr with AcmatchExpr with AnalyseExpr with CalledprocsExpr with CheckSigExpr with CompApplySubstExpr
  with CompMvmatchingExpr with CurrentsigFctExpr with DefnewsigExpr with DeterminizeExpr with EqualmodAssertionsExpr
  with EqualmodACExpr with ExprConstrsExpr with ExprKodkod with FormulaFctExpr with FreeExpr with FunctExpr
  with FreeMutableExpr with FuturevarsExpr with HasstepsExpr with LemmasExpr with LinearizeExpr with MtermFctExpr
  with MvmatchingExpr with ParsubstExpr with PlsimplifierExpr with QvtExpr with QvtadjustExpr with ReadvarsExpr
  with RemoveAnnotationsExpr with RenamingFctExpr with RewriteFctExpr with SigopsymsExpr with SimpExpr
  with SimplifyAuxExpr with SimplifyExpr with SimplifyLoopExpr with SubstReplExpr with TlFctExpr with TransExpr
  with TransMutableExpr with VDIndFctExpr with VarsExpr with VdindExpr with WhileloopExpr with extractAnnotationsExpr
  with rmghostExpr with ExprCoreExpr with MvtizeExpr with kiv.newrewrite.AcmatchrecnewExpr with RuleFctExpr with kiv.instantiation.FindSubstsExpr with ExprTLpAbsent
{
  /**
   * Lets code that holds a PExpr view an expression as Expr without a cast; the program
   * counterpart toProg below throws instead.
   */
  def toExpr: Expr = this
  // VdindExpr and VDIndFctExpr state the same test
  override def vdindhypp: Boolean = super[VdindExpr].vdindhypp
  /**
   * Two of the mixed-in traits define this member, so Scala requires an explicit choice;
   * super[VdindExpr] selects that trait's body.
   */
  override def keys_of_relevant_vd_fma: List[Expr] = super[VdindExpr].keys_of_relevant_vd_fma()
  // the default of PExprorPatPExpr is false; TlFctExpr tests for a blocked program formula
  override def blockedp: Boolean = super[TlFctExpr].blockedp
  /**
   * Throws a Typeerror naming the concrete class, e.g. "Ap is no program"; callers must test progp
   * before converting.
   */
  def toProg: Prog = throw Typeerror(List(simpleClassName + " is no program"))

  /**
   * Accumulates into vs through vrs; allvars in ExprCoreExpr reverses the accumulated list to get
   * the order of occurrence.
   */
  def allvrs(vs: List[Xov]): List[Xov] = vrs(vs)

  /**
   * Kind predicates default to false and are overridden to true by the case classes below, e.g.
   * Xmv sets both xmvp and mvp.
   */
  def xmvp = false
  def exprmvp = false
  def termmvp = false
  /**
   * Exprmv, Termmv and Xmv are the only classes here that set mvp; concretep relies on it to
   * detect metavariables.
   */
  def mvp = false
  def numopp = false
  def popp = false
  def wpfmap = false
  /**
   * Only NamedExpr sets this; its prep prints just the inner expression.
   */
  def namedexprp = false
  def progexprp = false
  def laststepp = false
  /**
   * All, Ex and Lambda set this; their body is the bound formula or lambda term.
   */
  def binderp = false
  def tupconstropp = false

  /** a formula of dynamic logic: no temporal operator, primed variable or program expression inside */
  def DLexprp: Boolean = this match {
    // Temporal and rely-guarantee formulas, last, blocked, primed variables and program
    // expressions are rejected outright, e.g. Ap(f, List(x, Prime(y))) gives false through the Ap
    // case below.
    case _: UnaryTLFma | _: BinaryTLFma | _: RGFma | Laststep | Blocked | _: Prime | _: Dprime | _: Varprogexpr | _: Progexpr => false
    case n: Numexpr => n.numexpr.DLexprp
    case Ap(f, tl) => f.DLexprp && tl.forall(_.DLexprp)
    case b: Binder => b.body.DLexprp
    // Only the postcondition and the exception formulas are checked here; the program of the box
    // or diamond is not inspected.
    case wp: WPFma => wp.fma.DLexprp && wp.exceptions.forall(_.fma.DLexprp)
    // Every other node, including ones that have parts, gives true without looking inside them.
    case _ => true
  }

  /** the sort of a term: its type */
  def sort: Type = typ
  /**
   * Termmv and Xmv fill matchflexiblep and matchrigidp from their constructors; these two forward
   * them under the names used for matching.
   */
  override def matches_flexiblep: Boolean = matchflexiblep
  override def matches_rigidp: Boolean = matchrigidp
  /**
   * mvsym, body and apexprs fail with Typeerror unless a subclass overrides them: the
   * metavariables supply mvsym, All, Ex and Lambda supply body, and Ap and Typedap supply apexprs.
   */
  def mvsym: Sym = throw Typeerror(List(simpleClassName + ".mvsym undefined"))
  /**
   * Binders override this to return their bound formula or term.
   */
  def body: Expr = throw Typeerror(List(simpleClassName + ".body undefined"))
  /** function and arguments of an application */
  def apexprs: List[Expr] = throw Typeerror(List(simpleClassName + ".apexprs undefined"))
}

/**
 * Because the conversion sits in the companion of Xov, a List[Xov] passed where a Vl is expected
 * is converted through Vl.fromlist without any import.
 */
object Xov {
  /** A list of variables is used as the variable list (pattern) of its variables (see Vl.fromlist). */
  implicit def xovlist_to_vl(vl: List[Xov]): Vl = Vl.fromlist(vl)
}

/** Operators and numeric literals: the things an InstOp instantiates. */
abstract class NumOp extends Expr with kiv.latex.LatexSpecificationNumOp with kiv.signature.SigentryNumOp {
  /**
   * Set for Op, POp, Numint and Numstring, the four subclasses of NumOp declared here.
   */
  override def numopp = true
}

/**
 * flexiblep separates state variables from static ones: prime_plfma primes only flexible
 * variables, and freestatvars keeps only the static ones.
 */
case class Xov(override val xovsym: Sym, typ: Type, override val flexiblep: Boolean) extends Expr with ACImatchXov with kiv.signature.SigentryXov
  with CurrentsigFctXov with RenamingFctXov with SigopsymsXov with ExprCoreXov with PatExpr {
  override def xovp = true
  /**
   * PatExpr and ExprCoreExpr both define varp, so each case class that mixes in PatExpr names the
   * version it uses.
   */
  override def varp: Boolean = super[PatExpr].varp
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_xov(container, pos, this)
  /**
   * Prints only the symbol, so two variables with the same name but different type or flexibility
   * print alike while still being unequal as case class values.
   */
  override def toString = xovsym.symstring
}

/**
 * rwsyms must be non-empty, because rwsym reads its head.
 */
case class Op(override val opsym: Sym, typ: Type, override val prioint: Int, override val rwsyms: List[Sym]) extends NumOp with PatExpr {
  /**
   * The secondary constructor derives rwsyms from the symbol and type through total_rwsyms, which
   * rejects any domain.
   */
  def this(opsym: Sym, typ: Type, prioint: Int, optdomain: Option[Expr]) = this(opsym, typ, prioint, Op.total_rwsyms(opsym, typ, optdomain))
  override def opp = true
  /**
   * Instantiates the operation at its own declared type.
   */
  override def toInstOp: InstOp = InstOp(this, typ)
  /** the result sort of a function (a constant's sort) */
  override def sort: Type = typ.restype
  override def varp: Boolean = super[PatExpr].varp
  override def totalopp = true
  override def rwsym: Sym = rwsyms.head
  /**
   * True only for a function type whose operation equals the tuple constructor of that arity; a
   * three-argument function type is compared with mktupconstr(3).
   */
  override def tupconstropp = typ.funtypep && this == globalsig.mktupconstr(typ.typelist.length)
  /**
   * A total operation has no domain formula; POp returns Some(domain) instead.
   */
  override def optdomain: Option[Expr] = None
  /**
   * Compared with == (case class equality), so any Op with the same symbol, type, priority and
   * rewrite symbols counts as the equality operation.
   */
  override def eqopp = this == globalsig.eq_op
  override def iteopp = this == globalsig.ite_op
  override def modfunopp = this == globalsig.modfun_op
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_op(container, pos, this)
  override def toString = opsym.symstring
}

/**
 * apply with an Option domain mirrors the secondary constructor; the case class apply that takes a
 * List[Sym] remains available.
 */
object Op {
  /** a total operation (optdomain must be None) with the default rewrite symbols of its symbol and type */
  def apply(opsym: Sym, typ: Type, prioint: Int, optdomain: Option[Expr]): Op = new Op(opsym, typ, prioint, optdomain)
  /**
   * Throws Typeerror when a domain is given, since Op is total; otherwise the rewrite symbols come
   * from globalsig.mkrwsyms.
   */
  private[expr] def total_rwsyms(opsym: Sym, typ: Type, optdomain: Option[Expr]): List[Sym] =
    if (optdomain.nonEmpty) throw Typeerror(List("the total operation " + opsym.symstring + " has no domain"))
    else globalsig.mkrwsyms(opsym, typ)
}

/** a partial operation with its domain formula */
case class POp(override val opsym: Sym, typ: Type, override val prioint: Int, override val rwsyms: List[Sym], override val domain: Expr) extends NumOp with PatExpr {
  /**
   * Marks a partial operation; the domain formula is kept as a field and exposed through
   * optdomain.
   */
  override def popp = true
  override def varp: Boolean = super[PatExpr].varp
  override def partialopp = true
  /** the result sort of a function (a constant's sort) */
  override def sort: Type = typ.restype
  /**
   * Same rule as Op: the rewrite symbol is the head of rwsyms, so the list must not be empty.
   */
  override def rwsym: Sym = rwsyms.head
  override def optdomain: Option[Expr] = Some(domain)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_pop(container, pos, this)
  override def toString = opsym.symstring
}

/**
 * The value is a BigInt, so literals of any size are held without overflow.
 */
case class Numint(override val numint: BigInt, typ: Type) extends NumOp with PatExpr {
  override def numintp = true
  override def varp: Boolean = super[PatExpr].varp
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_numint(container, pos, this)
  override def toString = numint.toString
}

case class Numstring(override val numstring: String, typ: Type) extends NumOp with PatExpr {
  override def numstringp = true
  override def varp: Boolean = super[PatExpr].varp
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_numstring(container, pos, this)
  /**
   * Wraps the text in double quotes without escaping quotes inside it.
   */
  override def toString = "\"" + numstring + "\""
}

/** an operator (or literal) instantiated at a type */
case class InstOp(override val rawop: NumOp, typ: Type) extends Expr with ACImatchInstOp {
  /**
   * Every operation query below is forwarded to rawop; only typ is the instance's own type.
   */
  override def instopp = true
  /**
   * An InstOp of an Op reports opp, while one of a literal does not, since Numint and Numstring do
   * not set opp.
   */
  override def opp = rawop.opp
  /** the result sort of a function (a constant's sort) */
  override def sort: Type = typ.restype
  override def opsym: Sym = rawop.opsym
  override def prioint: Int = rawop.prioint
  override def totalopp = rawop.totalopp
  override def partialopp = rawop.partialopp
  override def eqopp = rawop.eqopp
  override def iteopp = rawop.iteopp
  override def modfunopp = rawop.modfunopp
  override def optdomain: Option[Expr] = rawop.optdomain
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_instop(container, pos, this)
}

case class Ap(override val fct: Expr, override val termlist: List[Expr]) extends Expr {
  override def app = true
  /** the parts of the connectives: the formula of a negation, the two formulas of a binary connective */
  override def fma: Expr = if (negp) termlist.head else super.fma
  /**
   * fma1 and fma2 give the two arguments only for conjunction, disjunction, implication and
   * equivalence; any other node falls back to the inherited definition.
   */
  override def fma1: Expr = if (conp || disp || impp || equivp) termlist.head else super.fma1
  override def fma2: Expr = if (conp || disp || impp || equivp) termlist(1) else super.fma2
  /**
   * If-then-else takes the type of its then-branch (termlist(1)) and modfun takes the type of the
   * function it modifies (the first argument); any other application has the result type of fct's
   * function type. For ite(b, 1, 2) this gives the type of 1.
   */
  def typ: Type = if (fct.iteopp) termlist(1).typ else if (fct.modfunopp) termlist.head.typ else fct.typ.typ
  override def apexprs: List[Expr] = fct :: termlist
  /**
   * A tuple is an application of an instantiated Op that is the tuple constructor; a bare Op as
   * fct does not count.
   */
  override def tupp = fct.instopp && fct.rawop.opp && fct.rawop.tupconstropp
  override def anytupp = tupp
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_ap(container, pos, this)
}

/** an application whose function has several candidate types (only while parsing) */
case class Typedap(override val fct: Expr, override val aptypelist: List[Type], override val termlist: List[Expr]) extends Expr {
  /**
   * Carries the candidate types in aptypelist next to fct and termlist.
   */
  override def typedapp = true
  /**
   * The type is the result type of fct's function type; aptypelist is not consulted.
   */
  def typ: Type = fct.typ.typ
  override def apexprs: List[Expr] = fct :: termlist
  /**
   * Printing builds a fresh Ap from fct and termlist, so the candidate types never appear in the
   * output.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_ap(container, pos, Ap(fct, termlist))
}

/**
 * vl lists the bound variables; fma is the body and is also returned by body.
 */
case class All(override val vl: List[Xov], override val fma: Expr) extends Quantifier {
  override def allp = true
  override def quantp = true
  override def binderp = true
  def typ: Type = bool_type
  override def body: Expr = fma
  /**
   * Compares by reference: if both parts are eq to the current ones the node itself is returned,
   * otherwise a new All; the _noeqcheck variants build a new node every time.
   */
  def Binder(rvl: List[Xov], rbody: Expr): Binder = if ((rvl eq vl) && (rbody eq fma)) this else All(rvl, rbody)
  def Binder_noeqcheck(rvl: List[Xov], rbody: Expr): Binder = All(rvl, rbody)
  def Quantifier(rvl: List[Xov], rbody: Expr): Quantifier = if ((rvl eq vl) && (rbody eq fma)) this else All(rvl, rbody)
  def Quantifier_noeqcheck(rvl: List[Xov], rbody: Expr): Quantifier = All(rvl, rbody)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_all(container, pos, this)
}

/**
 * Same layout and rebuild rules as All, for the existential quantifier.
 */
case class Ex(override val vl: List[Xov], override val fma: Expr) extends Quantifier {
  override def exp = true
  override def quantp = true
  override def binderp = true
  def typ: Type = bool_type
  override def body: Expr = fma
  def Binder(rvl: List[Xov], rbody: Expr): Binder = if ((rvl eq vl) && (rbody eq fma)) this else Ex(rvl, rbody)
  def Binder_noeqcheck(rvl: List[Xov], rbody: Expr): Binder = Ex(rvl, rbody)
  def Quantifier(rvl: List[Xov], rbody: Expr): Quantifier = if ((rvl eq vl) && (rbody eq fma)) this else Ex(rvl, rbody)
  def Quantifier_noeqcheck(rvl: List[Xov], rbody: Expr): Quantifier = Ex(rvl, rbody)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_ex(container, pos, this)
}

case class Lambda(override val vl: List[Xov], override val lambdaexpr: Expr) extends Binder {
  override def lambdap = true
  override def binderp = true
  /**
   * The type maps the types of the bound variables to the type of the body; for variables of types
   * a and b and a body of type c it is the function type from (a, b) to c.
   */
  def typ: Type = Type.mkfuntype(vl.map(_.typ), lambdaexpr.typ)
  override def body: Expr = lambdaexpr
  def Binder(rvl: List[Xov], rbody: Expr): Binder = if ((rvl eq vl) && (rbody eq lambdaexpr)) this else Lambda(rvl, rbody)
  def Binder_noeqcheck(rvl: List[Xov], rbody: Expr): Binder = Lambda(rvl, rbody)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_lambda(container, pos, this)
}

/** a marked number-valued term (in rewrite patterns it matches numerals); remnumexpr removes the mark */
case class Numexpr(override val numexpr: Expr) extends Expr {
  /**
   * The marker does not change the type: typ is that of the wrapped term.
   */
  override def numexprp = true
  def typ: Type = numexpr.typ
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_numexpr(container, pos, this)
}

/** the value of a flexible variable in the next state (x') */
case class Prime(override val vari: Xov) extends Expr {
  /**
   * A primed variable has the type of the variable it primes; so do Dprime and OldXov below.
   */
  override def primep = true
  def typ: Type = vari.typ
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_prime(container, pos, this)
}

/** the value of a flexible variable after the environment step (x'') */
case class Dprime(override val vari: Xov) extends Expr {
  override def dprimep = true
  def typ: Type = vari.typ
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_dprime(container, pos, this)
}

/** the value a variable had at the start of an operation */
case class OldXov(override val vari: Xov) extends Expr {
  override def oldxovp = true
  def typ: Type = vari.typ
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_oldxov(container, pos, this)
}

/* ---------------- dynamic logic ---------------- */

case class Boxe(override val prog: PExpr, override val fma: Expr, override val exceptions: List[ExceptionSpecification]) extends WPFma {
  /**
   * The three modal classes share one layout: program, postcondition and exception specifications,
   * all of type bool.
   */
  override def boxp = true
  override def wpfmap = true
  def typ: Type = bool_type
  /**
   * Returns this when the program, the formula and the exception list are all eq to the current
   * ones; otherwise it builds a new Boxe.
   */
  def WPFma(rprog: PExpr, rfma: Expr, rex: List[ExceptionSpecification]): WPFma =
    if ((rprog eq prog) && (rfma eq fma) && (rex eq exceptions)) this else Boxe(rprog, rfma, rex)
  def WPFma_noeqcheck(rprog: PExpr, rfma: Expr, rex: List[ExceptionSpecification]): WPFma = Boxe(rprog, rfma, rex)
  /**
   * Returns null when nothing changed, so callers detect "no change" without a comparison but must
   * test the result for null before using it.
   */
  def WPFma_nullifeq(rprog: PExpr, rfma: Expr, rex: List[ExceptionSpecification]): WPFma =
    if ((rprog eq prog) && (rfma eq fma) && (rex eq exceptions)) null else Boxe(rprog, rfma, rex)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_box(container, pos, this)
}

/**
 * Same rebuild rules as Boxe, for the diamond.
 */
case class Diae(override val prog: PExpr, override val fma: Expr, override val exceptions: List[ExceptionSpecification]) extends WPFma {
  override def diap = true
  override def wpfmap = true
  def typ: Type = bool_type
  def WPFma(rprog: PExpr, rfma: Expr, rex: List[ExceptionSpecification]): WPFma =
    if ((rprog eq prog) && (rfma eq fma) && (rex eq exceptions)) this else Diae(rprog, rfma, rex)
  def WPFma_noeqcheck(rprog: PExpr, rfma: Expr, rex: List[ExceptionSpecification]): WPFma = Diae(rprog, rfma, rex)
  def WPFma_nullifeq(rprog: PExpr, rfma: Expr, rex: List[ExceptionSpecification]): WPFma =
    if ((rprog eq prog) && (rfma eq fma) && (rex eq exceptions)) null else Diae(rprog, rfma, rex)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_dia(container, pos, this)
}

/**
 * Same rebuild rules as Boxe, for the strong diamond.
 */
case class Sdiae(override val prog: PExpr, override val fma: Expr, override val exceptions: List[ExceptionSpecification]) extends WPFma {
  override def sdiap = true
  override def wpfmap = true
  def typ: Type = bool_type
  def WPFma(rprog: PExpr, rfma: Expr, rex: List[ExceptionSpecification]): WPFma =
    if ((rprog eq prog) && (rfma eq fma) && (rex eq exceptions)) this else Sdiae(rprog, rfma, rex)
  def WPFma_noeqcheck(rprog: PExpr, rfma: Expr, rex: List[ExceptionSpecification]): WPFma = Sdiae(rprog, rfma, rex)
  def WPFma_nullifeq(rprog: PExpr, rfma: Expr, rex: List[ExceptionSpecification]): WPFma =
    if ((rprog eq prog) && (rfma eq fma) && (rex eq exceptions)) null else Sdiae(rprog, rfma, rex)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_sdia(container, pos, this)
}

/** [prog] fma with the default exception specification; matches every box */
object Box {
  /**
   * A box is built with default_box, while Dia and Sdia both use default_dia.
   */
  def apply(prog: PExpr, fma: Expr): Boxe = Boxe(prog, fma, ExceptionSpecification.default_box)
  /**
   * Matches every Boxe whatever its exceptions; matching with Box(p, f) and rebuilding with Box(p,
   * f) replaces custom exceptions by the default.
   */
  def unapply(e: Expr): Option[(PExpr, Expr)] = e match {
    case Boxe(prog, fma, _) => Some((prog, fma))
    case _ => None
  }
}

/** <prog> fma with the default exception specification; matches every diamond */
object Dia {
  def apply(prog: PExpr, fma: Expr): Diae = Diae(prog, fma, ExceptionSpecification.default_dia)
  def unapply(e: Expr): Option[(PExpr, Expr)] = e match {
    case Diae(prog, fma, _) => Some((prog, fma))
    case _ => None
  }
}

/** <|prog|> fma with the default exception specification; matches every strong diamond */
object Sdia {
  /**
   * A strong diamond also gets default_dia, as the diamond does.
   */
  def apply(prog: PExpr, fma: Expr): Sdiae = Sdiae(prog, fma, ExceptionSpecification.default_dia)
  def unapply(e: Expr): Option[(PExpr, Expr)] = e match {
    case Sdiae(prog, fma, _) => Some((prog, fma))
    case _ => None
  }
}

/** rely-guarantee box without exceptions: [vl: rely, guar, inv, prog] fma */
object Rgbox {
  /**
   * Builds an Rgbox0 with default_box; the extractor below ignores the exceptions, as Box does.
   */
  def apply(vl: List[Xov], rely: Expr, guar: Expr, inv: Expr, prog: PExpr, fma: Expr): Rgbox0 =
    Rgbox0(vl, rely, guar, inv, prog, fma, ExceptionSpecification.default_box)
  def unapply(e: Expr): Option[(List[Xov], Expr, Expr, Expr, PExpr, Expr)] = e match {
    case Rgbox0(vl, rely, guar, inv, prog, fma, _) => Some((vl, rely, guar, inv, prog, fma))
    case _ => None
  }
}

/** rely-guarantee diamond without exceptions and with run formula true */
object Rgdia {
  /**
   * The run formula is fixed to true_op and the exceptions to default_dia.
   */
  def apply(vl: List[Xov], rely: Expr, guar: Expr, inv: Expr, prog: PExpr, fma: Expr): Rgdia0 =
    Rgdia0(vl, rely, guar, inv, globalsig.true_op, prog, fma, ExceptionSpecification.default_dia)
  def unapply(e: Expr): Option[(List[Xov], Expr, Expr, Expr, PExpr, Expr)] = e match {
    // Both the run formula and the exceptions are dropped from the match, so Rgdia0 nodes with any
    // run formula match.
    case Rgdia0(vl, rely, guar, inv, _, prog, fma, _) => Some((vl, rely, guar, inv, prog, fma))
    case _ => None
  }
}

/** an expression whose value is computed by a program: vl are its (flexible) result variables */
case class Varprogexpr(override val vl: List[Xov], override val prog: PExpr) extends Expr {
  /**
   * vl holds the result variables, which map_parts passes to the variable function; the program is
   * the only other part.
   */
  override def varprogexprp = true
  def typ: Type = bool_type
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_varprogexpr(container, pos, this)
}

/** a program used as a (temporal) formula */
case class Progexpr(override val prog: PExpr) extends Expr {
  /**
   * Wraps a program as a boolean formula; DLexprp and plfmap reject it.
   */
  override def progexprp = true
  def typ: Type = bool_type
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_progexpr(container, pos, this)
}

/** a formula with a name (e.g. an invariant of a concurrent data type) */
case class NamedExpr(name: String, expr: Expr) extends Expr {
  /**
   * Pass-through wrapper: type, fma and printing all come from the wrapped expression, and the
   * name is not printed.
   */
  override def namedexprp = true
  def typ: Type = expr.typ
  override def fma: Expr = expr
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = expr.prep(container, pos, pe)
}

/* ---------------- temporal logic ---------------- */

case class Alw(override val fma: Expr) extends UnaryLTLFma {
  override def alwp = true
  def typ: Type = bool_type
  /**
   * UnaryTLFma and UnaryLTLFma both rebuild the same class and return this when the new formula is
   * eq to the old one; Ev, Snx, Wnx and Star follow the same pattern.
   */
  def UnaryTLFma(nfma: Expr): UnaryTLFma = if (nfma eq fma) this else Alw(nfma)
  def UnaryLTLFma(nfma: Expr): UnaryLTLFma = if (nfma eq fma) this else Alw(nfma)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_alw(container, pos, this)
}

/**
 * Temporal operator over one formula; fma is its only part.
 */
case class Ev(override val fma: Expr) extends UnaryLTLFma {
  override def evp = true
  def typ: Type = bool_type
  def UnaryTLFma(nfma: Expr): UnaryTLFma = if (nfma eq fma) this else Ev(nfma)
  def UnaryLTLFma(nfma: Expr): UnaryLTLFma = if (nfma eq fma) this else Ev(nfma)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_ev(container, pos, this)
}

case class Snx(override val fma: Expr) extends UnaryLTLFma {
  override def snxp = true
  def typ: Type = bool_type
  def UnaryTLFma(nfma: Expr): UnaryTLFma = if (nfma eq fma) this else Snx(nfma)
  def UnaryLTLFma(nfma: Expr): UnaryLTLFma = if (nfma eq fma) this else Snx(nfma)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_snx(container, pos, this)
}

case class Wnx(override val fma: Expr) extends UnaryLTLFma {
  override def wnxp = true
  def typ: Type = bool_type
  def UnaryTLFma(nfma: Expr): UnaryTLFma = if (nfma eq fma) this else Wnx(nfma)
  def UnaryLTLFma(nfma: Expr): UnaryLTLFma = if (nfma eq fma) this else Wnx(nfma)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_wnx(container, pos, this)
}

/** chop-star: the interval splits into finitely many parts each satisfying fma */
case class Star(override val fma: Expr) extends UnaryLTLFma {
  override def starp = true
  def typ: Type = bool_type
  /**
   * Rebuilds a Star, sharing the node when the new formula is eq to the old one.
   */
  def UnaryTLFma(nfma: Expr): UnaryTLFma = if (nfma eq fma) this else Star(nfma)
  def UnaryLTLFma(nfma: Expr): UnaryLTLFma = if (nfma eq fma) this else Star(nfma)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_star(container, pos, this)
}

/** CTL: fma holds on all paths */
case class Pall(override val fma: Expr) extends CTLFma {
  override def pallp = true
  def typ: Type = bool_type
  /**
   * Both rebuild methods produce a Pall; Pex does the same for its own class.
   */
  def UnaryTLFma(nfma: Expr): UnaryTLFma = if (nfma eq fma) this else Pall(nfma)
  def CTLFma(nfma: Expr): CTLFma = if (nfma eq fma) this else Pall(nfma)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_pall(container, pos, this)
}

/** CTL: fma holds on some path */
case class Pex(override val fma: Expr) extends CTLFma {
  override def pexp = true
  def typ: Type = bool_type
  def UnaryTLFma(nfma: Expr): UnaryTLFma = if (nfma eq fma) this else Pex(nfma)
  def CTLFma(nfma: Expr): CTLFma = if (nfma eq fma) this else Pex(nfma)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_pex(container, pos, this)
}

/**
 * The binary temporal operators keep fma1 and fma2 and rebuild through BinaryTLFma, which returns
 * this when both are unchanged.
 */
case class Until(override val fma1: Expr, override val fma2: Expr) extends BinaryLTLFma {
  override def untilp = true
  def typ: Type = bool_type
  def BinaryTLFma(nfma1: Expr, nfma2: Expr): Expr = if ((nfma1 eq fma1) && (nfma2 eq fma2)) this else Until(nfma1, nfma2)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_until(container, pos, this)
}

case class Unless(override val fma1: Expr, override val fma2: Expr) extends BinaryLTLFma {
  override def unlessp = true
  def typ: Type = bool_type
  def BinaryTLFma(nfma1: Expr, nfma2: Expr): Expr = if ((nfma1 eq fma1) && (nfma2 eq fma2)) this else Unless(nfma1, nfma2)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_unless(container, pos, this)
}

case class Sustains(override val fma1: Expr, override val fma2: Expr) extends BinaryLTLFma {
  override def sustainsp = true
  def typ: Type = bool_type
  def BinaryTLFma(nfma1: Expr, nfma2: Expr): Expr = if ((nfma1 eq fma1) && (nfma2 eq fma2)) this else Sustains(nfma1, nfma2)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_sustains(container, pos, this)
}

/** fma1 holds on a prefix of the interval that satisfies fma2 */
case class Tlprefix(override val fma1: Expr, override val fma2: Expr) extends BinaryTLFma {
  override def tlprefixp = true
  def typ: Type = bool_type
  /**
   * Tlprefix extends BinaryTLFma directly, not BinaryLTLFma, but rebuilds the same way.
   */
  def BinaryTLFma(nfma1: Expr, nfma2: Expr): Expr = if ((nfma1 eq fma1) && (nfma2 eq fma2)) this else Tlprefix(nfma1, nfma2)
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_tlprefix(container, pos, this)
}

/** "last": the current state is the last one of the interval */
case object Laststep extends Expr with PatExpr {
  /**
   * Both lastp and laststepp are true for this single object; DLexprp and plfmap reject it.
   */
  override def lastp = true
  override def varp: Boolean = super[PatExpr].varp
  override def laststepp = true
  def typ: Type = bool_type
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_laststep(container, pos, this)
}

/** "blocked": the program is blocked in the current state */
case object Blocked extends Expr {
  /**
   * Blocked is the only node that sets blockedp true; Expr delegates blockedp to TlFctExpr for
   * every other node.
   */
  override def blockedp = true
  def typ: Type = bool_type
  /**
   * The Boolean unapply tests by reference against the single object, so it is used as the pattern
   * Blocked().
   */
  def unapply(e: Expr): Boolean = e eq Blocked
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_blocked(container, pos, this)
}

/* ---------------- metavariables ---------------- */

/** a metavariable standing for any expression of type typ */
case class Exprmv(override val mvsym: Sym, typ: Type) extends Expr with PatExpr {
  /**
   * Matches an expression of any kind at typ; unlike Termmv and Xmv it has no flexible or rigid
   * flags.
   */
  override def exprmvp = true
  override def varp: Boolean = super[PatExpr].varp
  override def mvp = true
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_exprmv(container, pos, this)
}

/** a metavariable standing for a term of type typ (flexible and/or rigid) */
case class Termmv(override val mvsym: Sym, typ: Type, override val matchflexiblep: Boolean, override val matchrigidp: Boolean) extends Expr with PatExpr {
  /**
   * matchflexiblep and matchrigidp state whether flexible and rigid terms may be bound to this
   * metavariable.
   */
  override def termmvp = true
  override def varp: Boolean = super[PatExpr].varp
  override def mvp = true
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_termmv(container, pos, this)
}

/** a metavariable standing for a variable of type typ (flexible and/or rigid) */
case class Xmv(override val mvsym: Sym, typ: Type, override val matchflexiblep: Boolean, override val matchrigidp: Boolean) extends Expr with PatExpr {
  /**
   * Same flags as Termmv, but the metavariable stands for a variable only.
   */
  override def xmvp = true
  override def varp: Boolean = super[PatExpr].varp
  override def mvp = true
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_xmv(container, pos, this)
}
