package kiv.instantiation

import kiv.expr.{Expr, FormulaPattern}
import kiv.gui.DialogFct
import kiv.signature.globalsig
import kiv.util.primitive
import kiv.expr.ExprConstrs.mkap
import kiv.expr.Exprfuns.mkneg
import kiv.util.listfct.assocsnd
import kiv.util.basicfuns.orl

object Substitutions {

// Determine whether equivalences should be considered as equations
val considerEquivalencesAsEquations = true

val nat_leq_ls_pair = (globalsig.nat_lesseq_op, globalsig.nat_less_op)
val int_leq_ls_pair = (globalsig.int_lesseq_op, globalsig.int_less_op)

 /* Normalization of nat/int comparisons and clausification of formulas.

 - natint_normalize                        rewrites a <= b (resp. a < b) on nat and int as the negation of b < a (resp. b <= a).
 - natint_negate                           computes the negation of an expression and normalizes the result.
 - clausify_antsuc / clausify_suc          compute a list of clauses (i.e. lists of formulas) for an antecedent and succedent
                                           resp. for a succedent only. Splitting is limited to levels 0 and 1 and to maxsplits splits.
 - fma_to_clfmas / negfma_to_clfmas        turn a formula (resp. its negation) into a list of simple formulas, each marked
                                           with whether it stems from level 0.
*/

def natint_normalize(phi: Expr) : Expr = {
  if(phi.app) {
    // Only <= and < on nat or int have a pair entry; any other predicate is expected to fall back
    // to phi unchanged.
    orl({
      val newprd = assocsnd(phi.fct, List(nat_leq_ls_pair, int_leq_ls_pair))
      // Arguments are swapped: a <= b becomes not (b < a), and a < b becomes not (b <= a).
      mkneg(mkap(newprd, List(phi.termlist(1), phi.termlist.head)))
    })(phi)
  }
  else phi
}

def natint_negate(phi: Expr) : Expr = {
  // A negation is undone rather than doubled, so the negation of not (a <= b) is a <= b,
  // normalized to not (b < a); for an atom a < b the result is b <= a directly.
  if (phi.negp) natint_normalize(phi.fma)
  else if(phi.app) {
    orl({
      val newprd = assocsnd(phi.fct, List(nat_leq_ls_pair, int_leq_ls_pair))
      mkap(newprd, List(phi.termlist(1), phi.termlist.head))
    })(mkneg(phi))
  }
  else mkneg(phi)
}

def negate_cl (cl: List[Expr]) = cl.map (_.negate)
def negate_clauses (cls: List[List[Expr]]) = cls.map (negate_cl)

/**
 * Pairs every list of lili1 with every list of lili2: [[a],[b]] and [[c],[d]] give
 * [[a,c],[a,d],[b,c],[b,d]]. If either side is Nil, the result is Nil.
 */
def mapappend[A] (lili1: List[List[A]], lili2: List[List[A]]): List[List[A]] = primitive.FlatMap ((li1: List[A]) => lili2.map ((li2: List[A]) => li1:::li2), lili1)

/**
 * True when gamma holds some formula x and also the negation built by FormulaPattern.Neg(x).
 */
def isaxiom (gamma: List[Expr]) = {
val (negs, nonnegs) = gamma.partition ((x: Expr) => x.negp)
nonnegs.exists ((x: Expr) => negs.contains (FormulaPattern.Neg (x)))
}

/**
 * Bounds splits per level; every deeper level restarts its counter at 0, so the clause count stays
 * bounded.
 */
val maxsplits = 6

/**
 * Each inner list is read as a conjunction and the outer list as a disjunction. Nil means no case
 * remains, while List(Nil) is one case with no conditions. Succedent formulas end up negated in
 * the clauses.
 */
def clausify_antsuc(antli: List[Expr], sucli: List[Expr], level: Int, splitctr: Int): List[List[Expr]] = antli match {
  case Nil => clausify_suc(sucli, level, splitctr) // antecedent is clausified. Clausify succedent now.
  case (phi::rest) => {
    DialogFct.checkInterrupted()
    if (phi.truep) clausify_antsuc (rest, sucli, level, splitctr)   // throw out "true" in antecedent
    else if (phi.falsep) Nil  // false in antecedent satisfies everything.
    else if (phi.negp) clausify_antsuc (rest, phi.fma::sucli, level, splitctr)  // we turn all antecedents into succedents for simplicity
    else if (phi.conp) clausify_antsuc (phi.fma1::phi.fma2::rest, sucli, level, splitctr)  // split conjunction in antecedent
    else if (phi.impp && splitctr<maxsplits) {  // split implies at level 0 and 1, not later
      // a -> b in the antecedent gives two cases: a in the succedent, or b in the antecedent.
      val phiprems = if (level<2) clausify_antsuc (List(), List(phi.fma1), level+1, 0):::clausify_antsuc (List(phi.fma2), List(), level+1, 0)
                     else List(List(phi))  // if level>=2, we cannot split implication anymore
      mapappend (phiprems, clausify_antsuc(rest, sucli, level, splitctr+1))
    }   //todo: check clause heuristics
    else if (phi.disp && splitctr<maxsplits) {  // split disjunction at level 0 and 1, not later
      val phiprems = if (level<2) primitive.FlatMap((psi: Expr)=> clausify_antsuc(List(psi), Nil, level+1, 0), phi.split_disjunction)
                     else List(List(phi))   // if level>=2, we cannot split disjunction anymore
      mapappend (phiprems, clausify_antsuc(rest, sucli, level, splitctr+1))
    }
    else if (phi.equivp && splitctr<maxsplits) {  // split iff at level 0 and 1, not later
      // a <-> b gives the cases "a and b" and "not a and not b".
      val phiprems = if (level<2) clausify_antsuc (List(phi.fma1, phi.fma2), List(), level+1, 0):::clausify_suc (List(phi.fma1, phi.fma2), level+1, 0)
                     else List(List(phi))  // if level>=2, we cannot split equivalence anymore
      mapappend (phiprems, clausify_antsuc(rest, sucli, level, splitctr+1))
    }
    else if (phi.itep && splitctr<maxsplits) { // split ite at level 0 and 1, not later
      // ite(a, b, c) gives the cases "a and b" and "c with a in the succedent".
      val phiprems = if (level<2) clausify_antsuc (List(phi.fma1, phi.fma2), List(), level+1, 0):::clausify_antsuc (List(phi.fma3), List(phi.fma1), level+1, 0)
                     else List(List(phi))  // if level>=2, we cannot split ite anymore
      mapappend (phiprems, clausify_antsuc(rest, sucli, level, splitctr+1))
    }
   else {
    // Atoms end up here, and so do compound formulas once maxsplits is reached.
    val normphi = natint_normalize(phi)
    val res0 = clausify_antsuc (rest, sucli, level, splitctr)
    res0.map ((pr : List[Expr]) => normphi :: pr)
   }
  }
}

  def clausify_suc (sucli:List[Expr], level:Int, splitctr:Int) : List[List[Expr]] = sucli match {
    // List(Nil), not Nil: an empty succedent must keep the clauses built so far alive through
    // mapappend.
    case Nil => List(Nil)  // formula is finished.
    case (phi::rest) => {
      DialogFct.checkInterrupted()
      if (phi.falsep) clausify_suc (rest, level, splitctr)
      else if (phi.truep) Nil
      else if (phi.negp) clausify_antsuc(List(phi.fma), rest, level, splitctr)   // we turn all succedents into antecedents.
      else if (phi.disp) clausify_suc (phi.fma1::phi.fma2::rest, level, splitctr)
      else if (phi.impp) clausify_antsuc(List(phi.fma1), phi.fma2::rest, level, splitctr)   // premise goes to the antecedent
      else if (phi.conp && splitctr < maxsplits) {  // split conjunction in succedent at level 0 and 1, not later.
        val phiprems = if (level<2) primitive.FlatMap ((psi: Expr)=>clausify_suc (List(psi), level + 1, 0), phi.split_conjunction)
                       else List(List(mkneg(phi)))
        mapappend (phiprems, clausify_suc (rest, level, splitctr+1))}
      else if (phi.equivp && !considerEquivalencesAsEquations && splitctr < maxsplits) { // split equivalence in succedent at level 0 and 1, not later
        val phiprems = if (level<2) clausify_antsuc(List(phi.fma1), List(phi.fma2), level+1, 0):::clausify_antsuc(List(phi.fma2), List(phi.fma1), level+1, 0)
                       else List(List(mkneg(phi)))
        mapappend (phiprems, clausify_suc (rest, level, splitctr+1))
      }
      else if (phi.itep && splitctr < maxsplits) { // split ite in succedent at level 0 and 1, not later.
        // A negated ite(a, b, c) gives "a and not b" and "not a and not c".
        val phiprems = if (level<2) clausify_antsuc(List(phi.fma1), List(phi.fma2), level+1, 0):::clausify_suc (List(phi.fma1, phi.fma3), level+1, 0)
                       else List(List(mkneg(phi)))
        mapappend (phiprems, clausify_suc (rest, level, splitctr+1))
      }
      else {
        val res0 = clausify_suc (rest, level, splitctr)
        res0.map ((pr: List[Expr]) => natint_negate (phi) :: pr)
      }
    }
  }

  // Yields the parts in negated form. The flag is true only for parts reached at level 0, because
  // conjunctions and ites raise the level while disjunctions and implications do not.
  def fma_to_clfmas (phi: Expr, level: Int) : List[(Expr, Boolean)] = {
    DialogFct.checkInterrupted()
    if (phi.negp) negfma_to_clfmas (phi.fma, level)
    else if (phi.disp) fma_to_clfmas (phi.fma1, level) ::: fma_to_clfmas (phi.fma2, level)
    else if (phi.impp) negfma_to_clfmas (phi.fma1, level) ::: fma_to_clfmas (phi.fma2, level)
    else if (phi.conp) {
      // Past level 1 the conjunction stays whole and negated, with the flag false.
      if (level<2) fma_to_clfmas (phi.fma1, level+1) ::: fma_to_clfmas (phi.fma2, level+1)
      else List((natint_negate(phi),false))
    }
    else if (phi.equivp) {
      if (level<2 && !considerEquivalencesAsEquations)
        fma_to_clfmas (phi.fma1, level+1) ::: fma_to_clfmas (phi.fma2, level+1) ::: negfma_to_clfmas (phi.fma1, level+1) ::: negfma_to_clfmas (phi.fma2, level+1)
      else List((natint_negate(phi),level==0))
    }
    else if (phi.itep) {
      if (level<2) fma_to_clfmas (phi.fma1, level+1) ::: negfma_to_clfmas (phi.fma1, level+1) ::: fma_to_clfmas (phi.fma2, level+1) :::
        fma_to_clfmas (phi.fma3, level+1)
      else List((natint_negate(phi), false))
    }
    else List((natint_negate(phi), level==0))
  }

  // Counterpart of fma_to_clfmas for not phi: parts are returned unnegated, and unsplit parts past
  // level 1 are returned without normalization.
  def negfma_to_clfmas (phi: Expr, level: Int) : List[(Expr, Boolean)] = {
    DialogFct.checkInterrupted()
    if (phi.negp) fma_to_clfmas (phi.fma, level)
    else if (phi.conp) negfma_to_clfmas (phi.fma1, level) ::: negfma_to_clfmas (phi.fma2, level)
    else if (phi.impp) {
      if (level<2) fma_to_clfmas (phi.fma1, level+1) ::: negfma_to_clfmas (phi.fma2, level+1)
      else List((phi,false))
    }
    else if (phi.disp) {
      if (level<2) negfma_to_clfmas (phi.fma1, level+1) ::: negfma_to_clfmas (phi.fma2, level+1)
      else List((phi,false))
    }
    else if (phi.equivp) {
      if (level<2 && !considerEquivalencesAsEquations)
        fma_to_clfmas (phi.fma1, level+1) ::: fma_to_clfmas (phi.fma2, level+1) ::: negfma_to_clfmas (phi.fma1, level+1) ::: negfma_to_clfmas (phi.fma2, level+1)
      else List((phi, level==0))
    }
    else if (phi.itep) {
      if (level<2) fma_to_clfmas (phi.fma1, level+1) ::: negfma_to_clfmas (phi.fma1, level+1) ::: negfma_to_clfmas (phi.fma2, level+1) :::
        negfma_to_clfmas (phi.fma3, level+1)
      else List((phi, false))
    }
    else List((natint_normalize(phi), level==0))
  }

}
