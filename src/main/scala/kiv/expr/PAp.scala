/*
 * Models an application whose function part and arguments are general PExprs, so it is neither an
 * Expr nor a Prog. Both conversions therefore fail with Typeerror. It supplies pfct and ptermlist,
 * which PExpr otherwise rejects, and reports papp so callers can test the kind first.
 */
package kiv.expr

import kiv.util._
import kiv.basic.Typeerror
import kiv.prog._
import kiv.tl._
import kiv.spec._
import kiv.proofreuse._
import kiv.rule._
import kiv.signature._
import kiv.latex._

case class PAp(override val pfct:PExpr, override val ptermlist:List[PExpr]) extends PExpr with RemnumexprPAp with VarsPAp with CurrentsigPAp with AllvarsPAp with kiv.dataasm.refinement.LinearizePAp with kiv.dataasm.refinement.DeterminizePAp
with TypeSubstPAp with ApplyMorphismPAp
with ApplyMappingPAp with PrecalltocallPAp with DLTLprogpPAp with CallstoChoosePAp with ThrowsPAp with InstPAp
with SubstReplPAp with SubstTermPAp with FunctPAp with TlFctPAp with HasstepsPAp with ProgFctPAp
with FreePAp with FreeMutablePAp with MakePolymorphicPAp with extractAnnotationsPAp with ContextRewritePAp
with EquationPAp with rmghostPAp with CalledprocsPAp with DefOpArgsPAp with SafePAp
with RemoveAnnotationsPAp with TestsFctPAp with VariablesPAp with LatexSequentPAp
with EqualmodAssertionsPAp with ReadvarsPAp
{
  def toExpr:Expr = throw Typeerror("Cannot convert PAp to Expr")
  def toProg:Prog = throw Typeerror("Cannot convert PAp to Prog")
  // SubstReplPExpr and SubstReplPAp state the same test
  override def repl_test(varlist:List[Xov],repllist:List[Xov],trp:Boolean):PExpr = super[SubstReplPAp].repl_test(varlist,repllist,trp)
  /**
   * The application's type is read from the typ member of the function part's type.
   */
  def typ:Type = pfct.typ.typ
  override def papp:Boolean = true
  /**
   * The function part comes first, then the arguments in their given order.
   */
  def papexprs = pfct :: ptermlist

  /**
   * instopp is checked first so that rawop, which throws Typeerror by default, is read only on an
   * instantiated operation.
   */
  override def anytupp:Boolean = pfct.instopp && pfct.rawop.tupconstropp
}
