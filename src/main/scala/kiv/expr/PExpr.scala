/*
 * Defines the common base of expressions, programs and applications over either, as a wide set of
 * default members that subclasses override. Kind tests such as papp, callp or whilep return false
 * here. Accessors such as fct, prog1 or handlers throw Typeerror naming the concrete class, so
 * callers test the kind before reading the matching accessor. Of the members declared here, only
 * toExpr, toProg, typ, allvrs and terms_of_tlpexpr are abstract. terms_of_pexpr is the one
 * traversal written here, splitting on Expr, Prog and PAp, and the companion object brings in
 * PExprViews.
 */
package kiv.expr

import kiv.util._
import kiv.basic.Typeerror
import kiv.basic.Sym
import kiv.prog._
import kiv.tl._
import kiv.simplifier._
import kiv.instantiation._
import kiv.spec._
import kiv.proofreuse._
import kiv.rule._
import kiv.signature._
import kiv.latex._

abstract class PExpr extends KivType with PExprorPatPExpr with ExprfunsPExpr with BoundPExpr with RemnumexprPExpr with ACImatchPExpr with EqualmodACPExpr with kiv.rule.AcmatchProgfmaPExpr
with EqualmodRenPExpr
with VarsPExpr with CurrentsigPExpr with AllvarsPExpr
with AcmatchPExpr with AsgvPExpr with TypeSubstPExpr with ApplyMorphismPExpr with ApplyMappingPExpr
with PrecalltocallPExpr with DetermPExpr with LegalpPExpr with FuturevarsPExpr with CallstoChoosePExpr with DLTLprogpPExpr
with ThrowsPExpr with InstPExpr with SubstReplPExpr
with SimplifyAuxPExpr with SubstTermPExpr with FormulaFctPExpr with FunctPExpr with TlFctPExpr with HasstepsPExpr with ProgFctPExpr with TestsFctPExpr
with FindSubstitutionsPExpr with FindInstsPExpr with FindInstsBasicPExpr with CalledprocsPExpr with FreePExpr with FreeMutablePExpr
with MakePolymorphicPExpr with ReadvarsPExpr with extractAnnotationsPExpr with ContextRewritePExpr with EquationPExpr with RewriteFctPExpr
with rmghostPExpr with DefOpArgsPExpr with SafePExpr with LatexSequentPExpr  with RemoveAnnotationsPExpr with VariablesPExpr
with EqualmodAssertionsPExpr with ProgPExpr with kiv.dataasm.refinement.LinearizePExpr with kiv.dataasm.refinement.DeterminizePExpr
{
  /**
   * A subclass that cannot become an Expr or Prog, such as PAp, throws Typeerror here instead of
   * converting.
   */
  def toExpr:Expr
  def toProg:Prog
  /**
   * Both tests go by runtime class, so a PAp gives false for each.
   */
  def progp = this.isInstanceOf[Prog]
  def exprp = this.isInstanceOf[Expr]

  def typ:Type

  /**
   * These are kind predicates for expressions: each defaults to false, and a subclass overrides
   * only the one naming its own form, e.g. PAp sets papp.
   */
  def papp = false
  def app = false
  def tupp = false
  def anytupp = false
  def allp = false
  def exp = false
  def lambdap = false
  def boxp = false
  def diap = false
  def sdiap = false
  def typedapp = false
  def rgboxp = false
  def rgdiap = false
  def primep = false
  def dprimep = false
  def alwp = false
  def starp = false
  def evp = false
  def untilp = false
  def unlessp = false
  def sustainsp = false
  def snxp = false
  def wnxp = false
  def tlprefixp = false
  def pallp = false
  def pexp = false
  def numexprp = false
  def varprogexprp = false
  def oldxovp = false

  /**
   * These are expression accessors: each throws Typeerror with the class's simpleClassName
   * followed by the member name and "undefined", unless the subclass holding that field overrides
   * it.
   */
  def rawop:NumOp = throw Typeerror(List(simpleClassName + ".rawop undefined"))
  def optdomain:Option[Expr] = throw Typeerror(List(simpleClassName + ".optdomain undefined"))
  def domain:Expr = throw Typeerror(List(simpleClassName + ".domain undefined"))
  def xovsym:Sym = throw Typeerror(List(simpleClassName + ".xovsym undefined"))
  def lambdaexpr: Expr = throw Typeerror(List(simpleClassName + ".lambdaexpr undefined"))
  def matchflexiblep:Boolean = throw Typeerror(List(simpleClassName + ".matchflexiblep undefined"))
  def matchrigidp:Boolean = throw Typeerror(List(simpleClassName + ".matchrigidp undefined"))
  def fct:Expr = throw Typeerror(List(simpleClassName + ".fct undefined"))
  def termlist:List[Expr] = throw Typeerror(List(simpleClassName + ".termlist undefined"))
  def pfct:PExpr = throw Typeerror(List(simpleClassName + ".pfct undefined"))
  def ptermlist:List[PExpr] = throw Typeerror(List(simpleClassName + ".ptermlist undefined"))
  def aptypelist:List[Type] = throw Typeerror(List(simpleClassName + ".aptypelist undefined"))
  def rely:Expr = throw Typeerror(List(simpleClassName + ".rely undefined"))
  def guar:Expr = throw Typeerror(List(simpleClassName + ".guar undefined"))
  def inv:Expr = throw Typeerror(List(simpleClassName + ".inv undefined"))
  def run:Expr = throw Typeerror(List(simpleClassName + ".run undefined"))
  def fma1:Expr = throw Typeerror(List(simpleClassName + ".fma1 undefined"))
  def fma2:Expr = throw Typeerror(List(simpleClassName + ".fma2 undefined"))
  def fma:Expr = throw Typeerror(List(simpleClassName + ".fma undefined"))
  def exceptions:List[ExceptionSpecification] = throw Typeerror(List(simpleClassName + ".exceptions undefined"))

  def numexpr:Expr = throw Typeerror(List(simpleClassName + ".numexpr undefined"))
  def vl:List[Xov] = throw Typeerror(List(simpleClassName + ".vl undefined"))
  def prog:PExpr = throw Typeerror(List(simpleClassName + ".prog undefined"))
  def optop:Option[Op] = throw Typeerror(List(simpleClassName + ".optop undefined"))

  /**
   * These are program-form predicates, false by default, paired with the throwing accessors
   * further down.
   */
  def parasgp = false
  def compp = false
  def ifp = false
  def itlifp = false
  def whilep = false
  def itlwhilep = false
  def pstarp = false
  def loopp = false
  def callp = false
  def bcallp = false
  /**
   * This is derived, not stored: a subclass that overrides either callp or bcallp makes it true
   * without overriding it.
   */
  def anycallp = callp || bcallp
  def letp = false
  def itlletp = false; def choosep = false
  def itlchoosep = false
  /**
   * This default ignores its argument; only an overriding subclass can use it.
   */
  def forallp(rgf:Option[Any]) = false
  def ilvforallp = false
  def intparp = false
  def rparp = false
  def sparp = false
  def aparp = false
  def awaitp = false
  def breakp = false
  def porp = false
  def itlporp = false
  def atomicp = false
  def exprprogp = false
  def trycatchp = false
  def throwp = false
  def precallp = false
  def whenp = false
  def labelledprogp = false
  def returnp = false
  def returnasgp = false
  def annotatedp = false
  def labeledp = false

  /**
   * These are program accessors; a caller should check the matching predicate first, since each
   * throws Typeerror here.
   */
  def cxp:Expr = throw Typeerror(List(simpleClassName + ".cxp undefined"))
  def choosevl:List[Xov] = throw Typeerror(List(simpleClassName + ".choosevl undefined"))
  def forallvl:List[Xov] = throw Typeerror(List(simpleClassName + ".forallvl undefined"))
  def lbl1:Expr = throw Typeerror(List(simpleClassName + ".lbl1 undefined"))
  def lbl2:Expr = throw Typeerror(List(simpleClassName + ".lbl2 undefined"))
  def prog1:PExpr = throw Typeerror(List(simpleClassName + ".prog1 undefined"))
  def prog2:PExpr = throw Typeerror(List(simpleClassName + ".prog2 undefined"))
  def optprog2:Option[PExpr] = throw Typeerror(List(simpleClassName + ".optprog2 undefined"))
  def optProg:Option[PExpr] = throw Typeerror(List(simpleClassName + ".optProg undefined"))
  def apl:Apl = throw Typeerror(List(simpleClassName + ".apl undefined"))
  def vdl:List[Vdecl] = throw Typeerror(List(simpleClassName + ".vdl undefined"))
  def assignlist1:List[Assign] = throw Typeerror(List(simpleClassName + ".assignlist1 undefined"))
  def handlers:List[ExceptionHandler] = throw Typeerror(List(simpleClassName + ".handlers undefined"))
  def simplebxp:Expr = throw Typeerror(List(simpleClassName + ".simplebxp undefined"))
  def bxp:PExpr = throw Typeerror(List(simpleClassName + ".bxp undefined"))

  /**
   * This is a separate overload from the no-argument intparp, taking a flag and an
   * IntParPrecedence; it too returns false unless overridden.
   */
  def intparp(f:Boolean, p:IntParPrecedence) = false

  def movertype:AtomicMoverType = throw Typeerror(List(simpleClassName + ".movertype undefined"))

  def allvrs(vs:List[Xov]) : List[Xov]

  /** the free variables; all variables of a program are free in it */
  def free: List[Xov] = vars
  /** a formula of predicate logic without primed variables (never a program) */
  def unprimedplfmap: Boolean = false
  /**
   * Dispatches on the runtime form: an Expr or Prog delegates to its own term collector, and a PAp
   * recurses into its function part and every argument, joining the results with
   * primitive.FlatMap. For PAp(f, List(a, b)), the collector visits f, a and b. Any other subclass
   * reaching this match fails with a MatchError. Both flags pass unchanged down every recursive
   * call.
   */
  def terms_of_pexpr(elimrulep:Boolean,elimheup:Boolean):List[Expr] = this match {
    case fo:Expr => fo.terms_of_expr(elimrulep,elimheup)
    case prg:Prog => prg.terms_of_prog(elimrulep,elimheup)
    case PAp(pfct,ptermlist) =>
      primitive.FlatMap((x:PExpr) => x.terms_of_pexpr(elimrulep,elimheup), pfct::ptermlist)
  }

  /**
   * This abstract variant also receives a Prog; each concrete subclass defines it.
   */
  def terms_of_tlpexpr(prg:Prog,elimrulep:Boolean,elimheup:Boolean) : List[Expr]
}

/** Members of programs and of both kinds asked on a PExpr (see kiv.prog.PExprViews). */
object PExpr extends PExprViews
