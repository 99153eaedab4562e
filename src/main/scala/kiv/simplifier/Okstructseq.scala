package kiv.simplifier
import kiv.expr.Fl1
import kiv.proof.Seq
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
