package kiv.rg

import kiv.expr._
import kiv.expr.formulafct.mk_t_f_conjunction
import kiv.instantiation.Substlist
import kiv.proof.Seq
import kiv.rule.{Fmapos, RuleargNoLemmaSetters, Ruleargs}
import kiv.signature.globalsig
import kiv.util.KivType

/**
 * The rely-guarantee description of one side of an interleaving, as the parallel composition
 * rule (parcomprule) uses it: precondition, rely, guarantee, invariant, run condition (true for
 * box formulas) and postcondition.
 */
sealed abstract class RgProgramAbstraction extends KivType with Serializable {
  def pre: Expr
  def rely: Expr
  def guar: Expr
  def inv: Expr
  def run: Expr
  def post: Expr
}

/** The components as the user entered them. */
case class RgProgramAbstractionExplicit(pre: Expr, rely: Expr, guar: Expr, inv: Expr, run: Expr, post: Expr)
  extends RgProgramAbstraction

/**
 * The components taken from a lemma pre |- rg-formula (an RgdiaRun or an rgbox) whose program
 * matches the side; they are the parts of the lemma instantiated with subst, pre is the
 * conjunction of its antecedent.
 */
case class RgProgramAbstractionLemma(lemma: Seq, name: String, specinst: Option[(String, String)], subst: Substlist)
  extends RgProgramAbstraction {
  private def inst(phi: Expr): Expr = phi.subst(subst.suvarlist, subst.sutermlist, false, false)
  private def rgfma: Expr = inst(lemma.suc.head)
  def pre: Expr = mk_t_f_conjunction(lemma.ant.map(inst))
  def rely: Expr = rgfma.rely
  def guar: Expr = rgfma.guar
  def inv: Expr = rgfma.inv
  def run: Expr = { val phi = rgfma; if (phi.rgdiap) phi.run else globalsig.true_op }
  def post: Expr = rgfma.fma
}

/**
 * The argument of the parallel composition rule: the position of the rg formula and the
 * abstractions chosen for the left and the right side, so a replay asks nothing again.
 */
case class RgParCompLemmaArg(override val thefmapos: Fmapos, left: RgProgramAbstraction, right: RgProgramAbstraction)
  extends Ruleargs with RuleargNoLemmaSetters
