/*
 * Maintains four trigger indexes of forward rules: equations and predicates, each for the
 * antecedent and the succedent. Each update builds a new Dlforwardrules in which one index is
 * replaced. insert_forward_rule and del_forward_rule turn a lemma sequent into such an update,
 * choosing the index from the first conjunct of the implication's premise. The plural forms fold
 * over lemma lists, and gen_forwardrules applies deletions before additions.
 */
package kiv.simplifier

import kiv.expr._
import kiv.util.primitive._
import kiv.proof._
import kiv.printer.{prettyprint}

import kiv.util.basicfuns._

trait ForwardFctForwardrules { self : Forwardrules =>
  /**
   * Registers the equation in both orientations, term1 to term2 and term2 to term1, so a match on
   * either side triggers the rule; the inner insert works on feqant and the outer one adds to its
   * result.
   */
  def insert_fw_eqant(eqfma : Expr, predsim : Anysimpl, afcts : List[Expr]) : Forwardrules =
    Dlforwardrules(mtermfct.inserteq(eqfma.term1, eqfma.term2, predsim,
      mtermfct.inserteq(eqfma.term2, eqfma.term1, predsim, feqant, afcts), afcts),
      fpredant, feqsuc, fpredsuc)

  def insert_fw_eqsuc(eqfma : Expr, predsim : Anysimpl, afcts : List[Expr]) : Forwardrules =
    Dlforwardrules(feqant, fpredant,
      mtermfct.inserteq(eqfma.term1, eqfma.term2, predsim,
        mtermfct.inserteq(eqfma.term2, eqfma.term1, predsim, feqsuc, afcts), afcts), fpredsuc)

  /**
   * Predicates need only one insertion, unlike equations; the other three indexes are passed
   * through unchanged.
   */
  def insert_fw_predant(predfma : Expr, predsim : Anysimpl, afcts : List[Expr]) : Forwardrules =
    Dlforwardrules(feqant, mtermfct.insertpred(predfma, predsim, fpredant, afcts), feqsuc, fpredsuc)

  def insert_fw_predsuc(predfma : Expr, predsim : Anysimpl, afcts : List[Expr]) : Forwardrules =
    Dlforwardrules(feqant, fpredant, feqsuc, mtermfct.insertpred(predfma, predsim, fpredsuc, afcts))

  /**
   * Mirrors insert_fw_eqant, removing both orientations so neither half of the symmetric entry is
   * left behind.
   */
  def delete_fw_eqant(eqfma : Expr, csimpru : Csimprule, afcts : List[Expr]) : Forwardrules =
    Dlforwardrules(mtermfct.deleteeq_new(eqfma.term1, eqfma.term2, csimpru,
      mtermfct.deleteeq_new(eqfma.term2, eqfma.term1, csimpru, feqant, afcts), afcts),
      fpredant, feqsuc, fpredsuc)

  def delete_fw_eqsuc(eqfma : Expr, csimpru : Csimprule, afcts : List[Expr]) : Forwardrules =
    Dlforwardrules(feqant, fpredant,
      mtermfct.deleteeq_new(eqfma.term1, eqfma.term2, csimpru,
      mtermfct.deleteeq_new(eqfma.term2, eqfma.term1, csimpru, feqsuc, afcts), afcts), fpredsuc)

  def delete_fw_predant(predfma : Expr, csimpru : Csimprule, afcts : List[Expr]) : Forwardrules =
    Dlforwardrules(feqant, mtermfct.deletepred_new(predfma, csimpru, fpredant, afcts), feqsuc, fpredsuc)

  def delete_fw_predsuc(predfma : Expr, csimpru : Csimprule, afcts : List[Expr]) : Forwardrules =
    Dlforwardrules(feqant, fpredant, feqsuc, mtermfct.deletepred_new(predfma, csimpru, fpredsuc, afcts))

  /**
   * Expects the first succedent formula to be Phi -> Psi with Phi a conjunction; its first
   * conjunct is the trigger and the others become side conditions in the Forwardsimpl. Any
   * failure, from a non-implication to an unsupported conjunct, is caught by orl and leaves the
   * rules unchanged.
   */
  def insert_forward_rule[A](seq : Seq, afcts : List[Expr], cfcts : A) : Forwardrules = orl(
    //Phi -> Delta ~~~> forward rule for Phi -> Psi, fmas of suc are implicitly disjunctive,
    //eqs, preds of ant conj, rest must again be prime or negated prime fmas
    () => {
    val phi0 = seq.suc.fmalist1.head
    if (!phi0.impp) fail()
    val phi0s = phi0.fma1.split_conjunction
    val (phi, phis, psi) = (phi0s.head, phi0s.tail, phi0.fma2)
    val predli = phis.filter(x=>x.predp)
    val eqli = phis.filter(_.equp)
    // Conjuncts that are neither predicates nor equations are treated as negations and unwrapped;
    // e.g. for p(x) ∧ q(x) ∧ ¬ r(x), predli is [q(x)] and negli is [r(x)].
    val negli = detdifference(detdifference(phis, predli), eqli).map(_.fma)
    val negpredli = negli.filter(_.predp)
    val negeqli = negli.filter(_.equp)
    // Anything that is not a negated predicate or negated equation ends up in rest, and a
    // non-empty rest rejects the lemma.
    val rest = detdifference(detdifference(negli, negpredli), negeqli)
    if(rest.isEmpty) {
      val predsim : Forwardsimpl = Forwardsimpl(eqli, predli, negeqli, negpredli,
        seq.ant.fmalist1, psi, Nil, Csimpforward(seq))
      val fwfct : (Expr, Anysimpl, Forwardrules, List[Expr]) => Forwardrules =
        // A negated trigger goes to a succedent index, since ¬ A in the antecedent corresponds to
        // A in the succedent; the call below passes the formula without its negation.
        if(phi.eqp) (fma, sim, fwrules, fcts) => fwrules.insert_fw_eqant(fma, sim, fcts)
        else if(phi.predp) (fma, sim, fwrules, fcts) => fwrules.insert_fw_predant(fma, sim, fcts)
        else if(phi.negp && phi.fma.predp) (fma, sim, fwrules, fcts) => fwrules.insert_fw_predsuc(fma, sim, fcts)
        else if(phi.negp && phi.fma.eqp) (fma, sim, fwrules, fcts) => fwrules.insert_fw_eqsuc(fma, sim, fcts)
        else fail()
      fwfct(if(phi.negp) phi.fma else phi, predsim, this, afcts) }
    else fail }, () => this) //in case it's not clause shaped.

  /**
   * Picks the index exactly as insert_forward_rule does, but with no clause-shape check and no
   * fallback: an unsupported trigger prints an error and fails.
   */
  def del_forward_rule[A](seq : Seq, afcts : List[Expr], cfcts : A) : Forwardrules = {
    val csimpru = Csimpforward(seq)
    val phi = seq.suc.fmalist1.head.fma1.split_conjunction.head
    val fwfct : (Expr, Csimprule, Forwardrules, List[Expr]) => Forwardrules =
      if (phi.eqp) (fma, rule, fwrules, fcts) => fwrules.delete_fw_eqant(fma, rule, fcts)
      else if (phi.predp) (fma, rule, fwrules, fcts) => fwrules.delete_fw_predant(fma, rule, fcts)
      else if (phi.negp && phi.fma.predp) (fma, rule, fwrules, fcts) => fwrules.delete_fw_predsuc(fma, rule, fcts)
      else if (phi.negp && phi.fma.eqp) (fma, rule, fwrules, fcts) => fwrules.delete_fw_eqsuc(fma, rule, fcts)
      else print_error_anyfail(prettyprint.lformat("Cannot delete illegal forward rule ~%~%~A~%" ,seq))
    fwfct(if(phi.negp) phi.fma else phi, csimpru, this, afcts) }

  def add_forward_rules[A](fwseqs : List[Seq], afcts : List[Expr], cfcts : A) : Forwardrules =
    // Folds left starting from this rules object, so each lemma is inserted into the result of the
    // previous insertion.
    fwseqs./:(this)((fwrules, fwseq)=>fwrules.insert_forward_rule(fwseq, afcts, cfcts))
  def del_forward_rules[A](fwseqs : List[Seq], afcts : List[Expr], cfcts : A) : Forwardrules =
    fwseqs./:(this)((fwrules, fwseq)=>fwrules.del_forward_rule(fwseq, afcts, cfcts))
  /**
   * Deletions are applied to the current rules first, and additions are then made to that result.
   */
  def gen_forwardrules[A](toaddlems : List[Seq], todellems : List[Seq], afcts : List[Expr], cfcts : A) : Forwardrules =
    del_forward_rules(todellems, afcts, cfcts).add_forward_rules(toaddlems, afcts, cfcts)
}
