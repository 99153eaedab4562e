/*
 * Indexes and sorts lemmas for the Kodkod translation. lemmabase2kodkod keys each lemma by the
 * operation that opOfLemma finds at the head of its only succedent formula. classifyLemmas first
 * drops lemmas carrying the no-Kodkod flag, then splits the rest into five lists using the axiom
 * flags, isNoethLemma, isConstructorLemma and isExtensionAxiom.
 */
package kiv.kodkod

import kiv.expr._
import kiv.lemmabase._
import kiv.proof.Seq
import kiv.spec.Gen

object Lemmabase2kodkod {

  /** the goal of a lemma, for matching */
  private object LemmaGoal { def unapply(l: Lemmainfo): Option[Lemmagoal] = Some(l.lemmagoal) }

  def lemmabase2kodkod(lemmas: List[Lemmainfo]): Map[Op,List[Lemmainfo]] = {
    ((lemmas.groupBy(opOfLemma)) - null)
  }

  def opOfLemma(lemma: Lemmainfo): Op = lemma match {
    // A lemma that is neither an axiom nor accepted by Util.checkKodkodAx yields null even when
    // its goal fits a pattern below.
    case lemma if !lemma.lemmatype.axiomlemmap && !Util.checkKodkodAx(lemma) => null
    // Each case needs exactly one succedent formula and ignores the antecedent; e.g. f(x) = y and
    // p -> f(x) <-> q both yield f.
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(FormulaPattern.Eq(Ap(op:Op, _), _)))))) => op
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(FormulaPattern.Imp(_, FormulaPattern.Eq(Ap(op:Op, _), _))))) )) => op
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(FormulaPattern.Imp(_, FormulaPattern.Equiv(Ap(op:Op, _), _))))) )) => op
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(FormulaPattern.Equiv(Ap(op:Op, _), _)))))) => op
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(FormulaPattern.Imp(_, Ap(op:Op, _))))) )) => op
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(Ap(op:Op, _)))))) => op
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(FormulaPattern.Neg(Ap(op:Op, _))))))) => op
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(FormulaPattern.Equiv(FormulaPattern.Neg(Ap(op:Op, _)), _)))) )) => op
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(FormulaPattern.Imp(_, FormulaPattern.Neg(Ap(op:Op, _)))))) )) => op
    case LemmaGoal(Seqgoal(Seq(_, Fl1(List(FormulaPattern.Imp(_, FormulaPattern.Equiv(FormulaPattern.Neg(Ap(op:Op, _)), _))))) )) => op 
    case lemma => null
  }

  def noethOp(lemma: Lemmainfo): Option[Op] = lemma match {
    case LemmaGoal(Noethgoal(op:Op)) => Some(op)
    case _ => None
  }

  def isNoethLemma(lemma: Lemmainfo): Boolean = lemma.lemmagoal match {
    case _:Noethgoal => true
    case _ => false
  } 

  def isExtensionAxiom(lemma: Lemmainfo): Boolean =
    if (Util.checkNoKodkodAxFlag(lemma)) false
    else {
      lemma match {
        case LemmaGoal(Seqgoal(Seq(Fl1(Nil), Fl1(List(phi))))) => phi match {
          // Holds only when both sides are variables of the same sort, e.g. x = y <-> phi.
          case FormulaPattern.Equiv(FormulaPattern.Eq(Xov(_, tlhs:Sort, _), Xov(_, trhs:Sort, _)), _) => tlhs == trhs
          case _ => false
        }
        case _ => false
      }
    }

  def classifyLemmas(lemmas: List[Lemmainfo], gens: List[Gen]): (List[Lemmainfo], List[Lemmainfo], List[Lemmainfo], List[Lemmainfo], List[Lemmainfo]) = {
    val kodkodLemmas = lemmas.filter(!Util.checkNoKodkodAxFlag(_))
    // Only non-axioms are tested as constructor lemmas; of those left, Kodkod-marked ones join the
    // axioms and the rest become theorems.
    val (axioms, notAxioms) = kodkodLemmas.partition(_.is_axiom)
    val (cDefLemmas, restLemmas) = notAxioms.partition(isConstructorLemma(_, gens))
    val (kodkodAxioms, theorems) = restLemmas.partition(Util.checkKodkodAx)
    val (noethAxioms, kivAxioms) = axioms.partition(isNoethLemma)
    val (extensions, opAxioms) = (kivAxioms:::kodkodAxioms).partition(isExtensionAxiom)
    (opAxioms, extensions, noethAxioms, cDefLemmas, theorems)
  }

  def isConstructorLemma(lemma: Lemmainfo, gens: List[Gen]): Boolean = {
    // If two gens share a first sort, toMap keeps the later one.
    val constructorMap: Map[Sort, List[Op]] = gens.map(gen => (gen.gensortlist(0).asInstanceOf[Sort], gen.genfctlist.map(_.asInstanceOf[Op]))).toMap
    lemma match {
      case LemmaGoal(Seqgoal(Seq(Fl1(Nil), Fl1(List(phi))))) => phi match {
        case FormulaPattern.Equiv(FormulaPattern.Eq(lhs@Xov(_, dt:Sort, _), Ap(op:Op, rhs)), otherDisjunct) =>
          val xovs = lhs :: rhs
          // x = c(x, y) fails here because x repeats; x = c(y, z) passes when c constructs x's
          // sort and c is absent from the other side.
          val noDuplicates = xovs.distinct.size == xovs.size

          val exprOps = Util.opsOfExpr(otherDisjunct)
          val cFcts = constructorMap.getOrElse(dt, Nil)

          noDuplicates && cFcts.contains(op) && !exprOps.contains(op)

        case _ => false
      }
      case _ => false
    }
  }
}
