package kiv.kodkod.revised

import kiv.expr._
import kiv.lemmabase.{Noethgoal, Seqgoal, Lemmainfo}
import kiv.signature.globalsig

/**
* Converts a lemmabase into a suitable format for translation to kodkod
*/
object Lemmabase2kodkod {
  /**
  * Converts a lemmabase into a map from operation symbols to lists of lemmas describing this operation symbol
  * @param lemmas The lemmabase to convert
  * @return A partial map from operation symbols to lists of lemmas describing this operation symbol
  */
  def lemmabase2kodkod(lemmas: List[Lemmainfo]): Map[Op, List[Lemmainfo]] = {
    (lemmas groupBy {opOfLemma(_)}) - null
  }

  /**
   * Returns null when the lemma describes no operation; lemmabase2kodkod groups by this result and
   * removes the null group, so such lemmas are dropped.
   */
  def opOfLemma(lemma: Lemmainfo): Op = {
    if (lemma.lemmatype.axiomlemmap) {
      lemma.lemmagoal match {
        case seqgoal: Seqgoal =>
          seqgoal.goalseq match {
            // Only sequents with exactly one succedent formula qualify, and the antecedent is
            // ignored.
            case kiv.proof.Seq(_, Fl1(List(phi0))) => plain(phi0) match {
              // The op is the head of the left side of an equation or equivalence, or of a bare
              // predicate, possibly negated or the consequent of an implication.
              case FormulaPattern.Eq(Ap(op: Op, _), _) => op
              case FormulaPattern.Imp(_, FormulaPattern.Eq(Ap(op: Op, _), _)) => op
              case FormulaPattern.Imp(_, FormulaPattern.Equiv(Ap(op: Op, _), _)) => op
              case FormulaPattern.Equiv(Ap(op: Op, _), _) if !connective(op) => op
              case FormulaPattern.Imp(_, Ap(op: Op, _)) if !connective(op) => op
              case Ap(op: Op, _) if !connective(op) => op
              case FormulaPattern.Neg(Ap(op: Op, _)) => op
              case FormulaPattern.Equiv(FormulaPattern.Neg(Ap(op: Op, _)), _) => op
              case FormulaPattern.Imp(_, FormulaPattern.Neg(Ap(op: Op, _))) => op
              case FormulaPattern.Imp(_, FormulaPattern.Equiv(FormulaPattern.Neg(Ap(op: Op, _)), _)) => op
              case _ => null
            }
            case _ => null
          }
        case _ => null
      }
    } else {
      null
    }

  }

  /** the connectives and equality, whose applications define no operation */
  def connective(op: Op): Boolean =
    List(globalsig.bool_not, globalsig.bool_and, globalsig.bool_or, globalsig.bool_imp, globalsig.bool_equiv, globalsig.eq_op).contains(op)

  /** the formula with its operations instantiated at a type (InstOp) given as the plain operations */
  def plain(e: Expr): Expr = e match {
    case InstOp(op: Op, _) => op
    case Ap(f, args) => Ap(plain(f), args.map(plain))
    case _ => e
  }

  def noethOp(lemma: Lemmainfo): Option[Op] = {
    lemma.lemmagoal match {
      case Noethgoal(op: Op) => Some(op)
      case _ => None
    }
  }
}
