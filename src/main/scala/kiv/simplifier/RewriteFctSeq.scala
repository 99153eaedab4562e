package kiv.simplifier

import kiv.basic._
import kiv.expr._
import kiv.proof._
import kiv.util._
import kiv.util.basicfuns._
import rewritefct._



/*
Methods for rewrite simplifier and extraction of simplifier lemmas, sequent instantiation of
methods in rewritefct.scala,
Idea: an equivalence is associated with a sequent, and gets applied to a main formulas mainfmalist.
*/

trait RewriteFctSeq {
  self: Seq =>

  // General form of an equivalence sequent:
  // ==> / ==> phi -> / <-> psi suc1
  // where psi is not an implication (but possibly an equivalence).

  /* Simple equalities (rewrite rules) have a further restriction:
     they are of the form
     ==> / ==> phi -> / <-> t1 eq t2
     or of the form
     ==> / ==> phi -> / <-> lit1 <-> lit2
     where lit_i is a possibly negated opformula or a predicate formula. */

 
  def is_weak_equiv_seq : Boolean = 
      // Only a sequent with exactly one succedent formula can be an equivalence rule; antecedent
      // formulas count as conditions. One top-level implication is stripped, so its premise is a
      // condition and psi is the rule body.
      if(! (1 == suc.fmalist1.length))  false
      else { val phi = suc.fmalist1.head
             val psi = if(phi.impp) phi.fma2 else phi
             // Accepts an equivalence with a predicate or equation on either side (possibly
             // negated once or twice), a bare predicate, or a negated predicate or equation.
             if((psi.equivp && 
                 (psi.fma1.predp || psi.fma1.eqp || 
                  (psi.fma1.negp &&
                   (psi.fma1.fma.predp || psi.fma1.fma.eqp ||
                    (psi.fma1.fma.negp && (psi.fma1.fma.fma.predp || psi.fma1.fma.fma.eqp)))) ||
                  psi.fma2.predp || psi.fma2.eqp ||
                  (psi.fma2.negp && (psi.fma2.fma.eqp  || psi.fma2.fma.predp || 
                                     (psi.fma2.fma.negp && (psi.fma2.fma.fma.eqp || psi.fma2.fma.fma.predp))))))
                || psi.predp || (psi.negp && (psi.fma.predp || psi.fma.eqp))) true
             else false }

  
  /**
   * Stricter than is_weak_equiv_seq: the left side of an equivalence must be an operation
   * predicate or a negated operation literal.
   */
  def is_equiv_seq : Boolean = { if(! (1 == suc.fmalist1.length))  false
      else { val phi = suc.fmalist1.head
             val psi = if(phi.impp) phi.fma2 else phi
	     if((psi.equivp &&  (if (psi.fma1.negp) psi.fma1.fma.oplitp else psi.fma1.oppredp))
             || psi.predp || (psi.negp && (psi.fma.predp || psi.fma.eqp))
	     ) true
             else false }}

  /**
   * After the optional condition is stripped, the body must be an equation t1 = t2.
   */
  def is_weak_rewrite_seq : Boolean = { if(! (1 == suc.fmalist1.length))  false
      else { val phi = suc.fmalist1.head
             val psi = if(phi.impp) phi.fma2 else phi
             if(psi.eqp) true
             else false }}

  def is_rewrite_seq : Boolean = is_weak_rewrite_seq || is_weak_equiv_seq
  /**
   * True only for phi -> (a -> b). A bare a -> b gives false, because its premise is taken as the
   * condition and b is the body.
   */
  def is_weakening_simplifier_rule : Boolean = { if(! (1 == suc.fmalist1.length))  false
      else { val phi = suc.fmalist1.head
             val psi = if(phi.impp) phi.fma2 else phi
             if(psi.impp) true
             else false }}

  /*************************************************************
   * methods extracting the data from the rewrite rule
   *************************************************************/

  // conditions can occur in the antecedent or the sucessor: in the succ of the form ==> / ==> phi -> / <->.

  def rw_conditions_left : List[Expr] = ant.fmalist1
  /**
   * Requires a non-empty succedent. Only the premise of a top-level implication is a condition,
   * split into its conjuncts.
   */
  def rw_conditions_right : List[Expr] = {
    val phi = suc.fmalist1.head
    if(phi.impp) phi.fma1.split_conjunction
    else Nil }

  /**
   * Antecedent conditions come before succedent conditions. make_rewrite_seq relies on keeping
   * them in separate lists.
   */
  def rw_conditions : List[Expr] = {
    val conds_left = rw_conditions_left
    val conds_right = rw_conditions_right
    conds_left ::: conds_right}
    
  def rw_formula : Expr = {
   var phi = suc.fmalist1.head
    phi = if(phi.impp) phi.fma2 else phi
    phi }

  def rw_left_seq : Expr = rw_formula.rw_left
  def rw_left_rest_seq : Expr = rw_formula.rw_left_rest
  def rw_right_seq : Expr = rw_formula.rw_right
  def rw_right_rest_seq : Expr = rw_formula.rw_right_rest

  // put a rewrite rule in unique form: conditions, left side and right side in the right order.

  def rw_normalize_seq(rotp : Boolean) : Seq = {
    val conds_l = rw_conditions_left
    val conds_r = rw_conditions_right
    val phi = rw_formula
    val left = if(rotp) phi.rw_right else phi.rw_left
    val right = if(rotp) phi.rw_right_rest else phi.rw_left_rest
    make_rewrite_seq(conds_l, conds_r, left, right) }


  /**
   * An empty side fails inside orl and gives false. Only the first formula of that side is
   * checked.
   */
  def rw_dllemma_seqp(antp : Boolean) : Boolean = orl( () =>

      { val fmas = if(antp) ant.fmalist1 else suc.fmalist1
        if(fmas.isEmpty) throw fail()
        else { val phi = fmas.head
               phi.rw_dllemma_fmap } }

               , () => false)

  // a rewrite rule whose left side is a java formula <javaunit> phi
  def rw_javalemma_seqp : Boolean = orl( () => rw_left_seq.rw_javalemma_fmap, () => false)

  /**
   * Returns the first formula unchecked; callers test rw_dllemma_seqp first.
   */
  def get_rw_dllemma(antp : Boolean) : Expr = {
      val fmas = if(antp) ant.fmalist1 else suc.fmalist1
        if(fmas.isEmpty) throw fail()
        else { val phi = fmas.head
               phi }}




  // select the function symbols under which the rule should be indexed in the hashtable
  def select_rewrite_symbols(rotp : Boolean) : List[Sym] = {
      // Each index source is tried on its own, so a failed hash symbol only drops that source. For
      // rotp the dl-lemma check looks at the antecedent instead of the succedent.
      val sys1 = if(is_rewrite_seq) orl( () => List((if(rotp) rw_right_seq else rw_left_seq).rw_hash_symbol), () => Nil) else Nil
      val sys2 = if(rw_javalemma_seqp) orl( () => List(rw_left_seq.rw_hash_symbol), () => Nil) else Nil
      val sys3 = if(rw_dllemma_seqp(rotp)) orl( () => List(get_rw_dllemma(rotp).rw_hash_symbol), () => Nil) else Nil

      // Fails when no key was found. Duplicates are removed so one entry is not consed twice under
      // the same symbol.
      val res = sys1 ::: sys2 ::: sys3
      if(res.isEmpty) throw fail()
      else primitive.remove_duplicates(res) }

}
