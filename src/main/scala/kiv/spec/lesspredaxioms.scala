package kiv.spec

import kiv.expr.{Expr, Xov}
import kiv.expr.FormulaPattern.{Equiv, Imp}
import kiv.lemmabase.Lemmabase

/** the test whether a predicate of a specification may be taken as a less (well-founded) predicate */
object lesspredaxioms {

  /**
   * Whether the axioms of spec or the (valid) theorems of base bound prd by a well-founded
   * predicate of wf_prds: a sequent without antecedent whose single succedent formula is
   * prd(x, y) -> q(t, t') or prd(x, y) <-> q(t, t'), with q in wf_prds, x and y distinct
   * variables, y not in t and t' the term t with x replaced by y. Then prd is well-founded too.
   */
  def check_less_pred_axioms(spec: Spec, prd: Expr, base: Lemmabase, wf_prds: List[Expr]): Boolean = {
    val seqs = spec.top_axioms.map(_.theoremseq) ::: base.theseqlemmas.filterNot(_.is_siginvalid).map(_.thelemma)
    seqs.exists(seq => seq.ant.fmalist1.isEmpty && seq.suc.fmalist1.length == 1 && (seq.suc.fmalist1.head match {
      case Imp(l, r) => bounded_by_wf(l, r, prd, wf_prds)
      case Equiv(l, r) => bounded_by_wf(l, r, prd, wf_prds)
      case _ => false
    }))
  }

  private def samepred(f: Expr, prd: Expr): Boolean = f == prd || (f.instopp && f.rawop == prd)

  private def bounded_by_wf(l: Expr, r: Expr, prd: Expr, wf_prds: List[Expr]): Boolean =
    l.app && samepred(l.fct, prd) && l.termlist.length == 2 && l.termlist.forall(_.xovp) && l.termlist.head != l.termlist(1) &&
      r.app && wf_prds.exists(q => samepred(r.fct, q)) && r.termlist.length == 2 && {
        val x = l.termlist.head.asInstanceOf[Xov]
        val y = l.termlist(1).asInstanceOf[Xov]
        val t = r.termlist.head
        !t.free.contains(y) && t.subst(List(x), List(y), false, false) == r.termlist(1)
      }
}
