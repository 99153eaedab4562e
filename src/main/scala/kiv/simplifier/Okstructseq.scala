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
  // the simplifier loop's version, as for sequents (SimplifyLoopSeq); callers pass the invertible flag
  override def simplify_expr_ext(phi: Expr, inseqs: List[Expr], antep: Boolean, discardp: Boolean, invertiblep: Boolean,
                                 simpstuff: Datasimpstuff, forwardinfo: Forwardsimpinfo, opts: kiv.kivstate.Options)
  : (Boolean, (((Expr, List[Csimprule]), List[Expr]), List[kiv.proof.Tree])) =
    super[SimplifyLoopStructseq].simplify_expr_ext(phi, inseqs, antep, discardp, invertiblep, simpstuff, forwardinfo, opts)

  def setAnteqs(x: List[Expr]): Structseq = copy(anteqs = x)
  def setAntpreds(x: List[Expr]): Structseq = copy(antpreds = x)
  def setAntothers(x: List[Expr]): Structseq = copy(antothers = x)
  def setAntdls(x: List[Expr]): Structseq = copy(antdls = x)
  def setSuceqs(x: List[Expr]): Structseq = copy(suceqs = x)
  def setSucpreds(x: List[Expr]): Structseq = copy(sucpreds = x)
  def setSucothers(x: List[Expr]): Structseq = copy(sucothers = x)
  def setSucdls(x: List[Expr]): Structseq = copy(sucdls = x)

  /*
   * push_x puts a formula in front of list x of a copy, pop_x returns the first formula of list x
   * and a copy without it; dpush_x and dpop_x do the same on this sequent in place.
   */
  def push_anteq(phi: Expr): Structseq = setAnteqs(phi :: anteqs)
  def pop_anteq(): (Expr, Structseq) = (anteqs.head, setAnteqs(anteqs.tail))
  def dpush_anteq(phi: Expr): Unit = anteqs = phi :: anteqs
  def dpop_anteq: Expr = { val phi = anteqs.head; anteqs = anteqs.tail; phi }
  def push_antpred(phi: Expr): Structseq = setAntpreds(phi :: antpreds)
  def pop_antpred(): (Expr, Structseq) = (antpreds.head, setAntpreds(antpreds.tail))
  def dpush_antpred(phi: Expr): Unit = antpreds = phi :: antpreds
  def dpop_antpred: Expr = { val phi = antpreds.head; antpreds = antpreds.tail; phi }
  def push_antother(phi: Expr): Structseq = setAntothers(phi :: antothers)
  def pop_antother(): (Expr, Structseq) = (antothers.head, setAntothers(antothers.tail))
  def dpush_antother(phi: Expr): Unit = antothers = phi :: antothers
  def dpop_antother: Expr = { val phi = antothers.head; antothers = antothers.tail; phi }
  def push_antdl(phi: Expr): Structseq = setAntdls(phi :: antdls)
  def pop_antdl(): (Expr, Structseq) = (antdls.head, setAntdls(antdls.tail))
  def dpush_antdl(phi: Expr): Unit = antdls = phi :: antdls
  def dpop_antdl: Expr = { val phi = antdls.head; antdls = antdls.tail; phi }
  def push_suceq(phi: Expr): Structseq = setSuceqs(phi :: suceqs)
  def pop_suceq(): (Expr, Structseq) = (suceqs.head, setSuceqs(suceqs.tail))
  def dpush_suceq(phi: Expr): Unit = suceqs = phi :: suceqs
  def dpop_suceq: Expr = { val phi = suceqs.head; suceqs = suceqs.tail; phi }
  def push_sucpred(phi: Expr): Structseq = setSucpreds(phi :: sucpreds)
  def pop_sucpred(): (Expr, Structseq) = (sucpreds.head, setSucpreds(sucpreds.tail))
  def dpush_sucpred(phi: Expr): Unit = sucpreds = phi :: sucpreds
  def dpop_sucpred: Expr = { val phi = sucpreds.head; sucpreds = sucpreds.tail; phi }
  def push_sucother(phi: Expr): Structseq = setSucothers(phi :: sucothers)
  def pop_sucother(): (Expr, Structseq) = (sucothers.head, setSucothers(sucothers.tail))
  def dpush_sucother(phi: Expr): Unit = sucothers = phi :: sucothers
  def dpop_sucother: Expr = { val phi = sucothers.head; sucothers = sucothers.tail; phi }
  def push_sucdl(phi: Expr): Structseq = setSucdls(phi :: sucdls)
  def pop_sucdl(): (Expr, Structseq) = (sucdls.head, setSucdls(sucdls.tail))
  def dpush_sucdl(phi: Expr): Unit = sucdls = phi :: sucdls
  def dpop_sucdl: Expr = { val phi = sucdls.head; sucdls = sucdls.tail; phi }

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
