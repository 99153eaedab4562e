package kiv.simplifier
import kiv.expr.{Expr, Fl1}
import kiv.proof.{Goalinfo, Maingoaltype, Seq}
import kiv.expr.FormulaPattern.Neg
import kiv.signature.globalsig
import kiv.util.KivType


sealed abstract class Okstructseq extends KivType with ConvertOkstructseq with SimplifyOkstructseq with SimplifyAuxOkstructseq {
  def okstructseqp = true
  def closedp = false
  def structseqp = false
  def strseq_To_seq:Seq
};
              

case object Closed extends  Okstructseq { 
  def Closed: Okstructseq = this
  /**
   * A closed goal becomes the sequent with empty antecedent and true as succedent, which holds
   * trivially.
   */
  override def strseq_To_seq = Seq(Fl1(List()), Fl1(List(globalsig.bool_true)))
  override def closedp = true };

/**
 * A sequent sorted for the simplifier: on each side the equations, the predicates, the other
 * predicate logic formulas and the program (dl) formulas.
 */
case class Structseq(var anteqs: List[Expr], var antpreds: List[Expr], var antothers: List[Expr], var antdls: List[Expr],
                     var suceqs: List[Expr], var sucpreds: List[Expr], var sucothers: List[Expr], var sucdls: List[Expr])
  extends Okstructseq with SimplifyStructseq with SimplifyAuxStructseq with SimplifyLoopStructseq
  with StrseqRestrictStructseq with SimpAllEnvParallel.SimpAllEnvParallelStructseq {
  override def structseqp = true

  def setAnteqs(x: List[Expr]): Structseq = copy(anteqs = x)
  def setAntpreds(x: List[Expr]): Structseq = copy(antpreds = x)
  def setAntothers(x: List[Expr]): Structseq = copy(antothers = x)
  def setAntdls(x: List[Expr]): Structseq = copy(antdls = x)
  def setSuceqs(x: List[Expr]): Structseq = copy(suceqs = x)
  def setSucpreds(x: List[Expr]): Structseq = copy(sucpreds = x)
  def setSucothers(x: List[Expr]): Structseq = copy(sucothers = x)
  def setSucdls(x: List[Expr]): Structseq = copy(sucdls = x)

  override def strseq_To_seq: Seq =
    Seq(Fl1(anteqs ::: antpreds ::: antothers ::: antdls), Fl1(suceqs ::: sucpreds ::: sucothers ::: sucdls))

  /**
   * The sequent after simplification, laid out as simplify_seq reads a goal. In a main goal the
   * antecedent holds the program formulas (main formulas, then the induction hypothesis), then the
   * side formulas in reverse, succedent ones negated; the succedent holds the program formulas.
   * Otherwise both sides hold their formulas in reverse with the antecedent dl formulas (the
   * induction hypothesis) last.
   */
  def structseq_To_norm_seq(ginfo: Goalinfo): Seq =
    if (ginfo.goaltype == Maingoaltype) {
      val sidefmas = anteqs ::: suceqs.map(Neg(_)) ::: antpreds ::: sucpreds.map(Neg(_)) ::: antothers ::: sucothers.map(Neg(_))
      Seq(Fl1(antdls ::: sidefmas.reverse), Fl1(sucdls))
    } else
      Seq(Fl1((anteqs ::: antpreds ::: antothers).reverse ::: antdls), Fl1((suceqs ::: sucpreds ::: sucothers).reverse ::: sucdls))
}

object Structseq {
  def empty_strseq(): Structseq = Structseq(Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil)
}
