package kiv.proof

import kiv.basic.Typeerror
import kiv.dataasm.refinement.{DeterminizeSeq, LinearizeSeq}
import kiv.expr._
import kiv.kivstate.AnalyseSeq
import kiv.mvmatch.{CompApplySubstSeq, CompMvmatchingSeq, MvmatchingSeq}
import kiv.qvt.QvtadjustSeq
import kiv.rule.{Fmapos, LemmasSeq, VdindSeq}
import kiv.signature.{CurrentsigFctSeq, SigopsymsSeq}
import kiv.simplifier.{PlsimplifierSeq, PredtestSeq, RewriteFctSeq, SimpAllEnvSeq, SimplifyLoopSeq}
import kiv.tl.HasstepsSeq
import kiv.util.{RenamingFctSeq, listfct, primitive}

/**
 * A sequent: antecedent and succedent formula lists. As a tree it is a leaf, its own single
 * premise.
 */
case class Seq(ant: Fl, suc: Fl) extends Tree with SeqorPatSeq with kiv.spec.ApplyMappingSeq with kiv.simplifier.GoodAsRuleSeq
  with AcmatchSeq with AnalyseSeq with CompApplySubstSeq with CompMvmatchingSeq with CurrentsigFctSeq
  with DeterminizeSeq with FreeMutableSeq with FuturevarsSeq with HasstepsSeq with InfoFctSeq with LemmasSeq
  with LinearizeSeq with MvmatchingSeq with PlsimplifierSeq with PredtestSeq with QvtadjustSeq with RenamingFctSeq
  with RewriteFctSeq with SigopsymsSeq with SimpAllEnvSeq with SimplifyLoopSeq
  with TreeFctSeq with TypeSubstSeq with VdindSeq with SeqFctSeq with kiv.latex.LatexSequentSeq
  with kiv.instantiation.FindSubstitutionsSeq with kiv.tl.CtxtConvertPathSeq {

  // lists of formulas are taken for ant and suc by the conversions of object Fl (kiv.expr)

  override def seqp: Boolean = true
  def concl: Seq = this
  def subtr: List[Tree] = Nil
  def comment: Comment = Text("")
  def premno: Int = 1
  override def prems: List[Seq] = List(this)
  override def prem(no: Int): Seq =
    if (no == 1) this else throw Typeerror(List(s"premise $no of a sequent"))
  def with_subtr(newsubtr: List[Tree]): Tree = this
  override def refine(no: Int, ref: Tree): Tree =
    if (no != 1) throw Typeerror(List(s"refine: premise $no of a sequent"))
    else if (ref.concl == this) ref
    else { // a schema: its conclusion's meta variables are matched against this sequent (Failure if none fits)
      val inst = ref.apply_mvsubst(ref.concl.matchmv(this, Nil))
      if (inst.concl != this) kiv.util.basicfuns.fail() else inst }

  /** all formulas, antecedent first */
  def fmas: List[Expr] = ant.fmalist1 ::: suc.fmalist1

  def concrete_seqp: Boolean = ant.concrete_flp && suc.concrete_flp

  /** the formula at a position (1-based) */
  def select_fpos(fpos: Fmapos): Expr = {
    val fmas = if (fpos.theloc.leftlocp) ant.fmalist1 else suc.fmalist1
    if (fpos.thepos < 1 || fpos.thepos > fmas.length)
      throw Typeerror(List(s"no formula at position ${fpos.thepos}"))
    fmas(fpos.thepos - 1)
  }
  def get_fma_from_fmapos(fpos: Fmapos): Expr = select_fpos(fpos)

  /** the sequent without the formula at a position */
  def remove_fpos(fpos: Fmapos): Seq = {
    select_fpos(fpos)
    if (fpos.theloc.leftlocp) Seq(Fl1(listfct.remove_element(fpos.thepos, ant.fmalist1)), suc)
    else Seq(ant, Fl1(listfct.remove_element(fpos.thepos, suc.fmalist1)))
  }

  /** the sequent with the formula at a position replaced by fma */
  def set_fpos(fpos: Fmapos, fma: Expr): Seq = {
    select_fpos(fpos)
    if (fpos.theloc.leftlocp) Seq(Fl1(ant.fmalist1.updated(fpos.thepos - 1, fma)), suc)
    else Seq(ant, Fl1(suc.fmalist1.updated(fpos.thepos - 1, fma)))
  }
  def repl(fpos: Fmapos, fma: Expr): Seq = set_fpos(fpos, fma)

  def free: List[Xov] = fmas.foldLeft(List[Xov]())((res, fma) => primitive.detunion(res, fma.free))
  def vars: List[Xov] = fmas.foldLeft(List[Xov]())((res, fma) => primitive.detunion(res, fma.vars))
  def variables: List[Xov] = fmas.foldLeft(List[Xov]())((res, fma) => primitive.detunion(res, fma.allvars))
  def allvars: List[Xov] = fmas.foldLeft(List[Xov]())((res, fma) => primitive.detunion(res, fma.allvars))
}

object Seq {
  val null_seq: Seq = new Seq(Fl1(Nil), Fl1(Nil))
  def empty: Seq = null_seq
}
