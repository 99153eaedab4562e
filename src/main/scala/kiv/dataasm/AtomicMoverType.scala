/*
 * Works out the mover type of Atomic programs and of their compositions, using the four values
 * BothMover, LeftMover, RightMover and NoMover. apply extracts the type, and the Prog overloads
 * pass a None from a non-Atomic program straight through. The sequential and parallel combinators
 * return None when a pair has no combined type. combineAtomicSeq uses the sequential result to
 * merge two Atomic blocks into one. The bound functions treat BothMover as the top and NoMover as
 * the bottom of the ordering.
 */
package kiv.dataasm

import kiv.prog._
import kiv.expr.{Sdiae, ExceptionSpecification, formulafct}
import kiv.signature.globalsig
import kiv.util.primitive._

object AtomicMoverType {

  /**
   * Only an Atomic program yields a type; any other program gives None.
   */
  def apply(p: Prog): Option[AtomicMoverType] = p match {
    case Atomic(mt,_,_) => Some(mt)
    case _ => None
  }

  def combineSeq(first:AtomicMoverType, second:AtomicMoverType): Option[AtomicMoverType] = {
    if (first == BothMover) return Some(second)
    if (second == BothMover) return Some(first)
    if (first == LeftMover && second == LeftMover) return Some(LeftMover)
    if (first == RightMover && second == RightMover) return Some(RightMover)
    // Order matters: RightMover then LeftMover gives NoMover, while LeftMover then RightMover
    // matches no case and yields None.
    if (first == RightMover && List(LeftMover,NoMover).contains(second)) return Some(NoMover)
    if (first == NoMover && second == LeftMover) return Some(NoMover)
    None
  }
  def combineSeq(first:AtomicMoverType, second:Option[AtomicMoverType]): Option[AtomicMoverType] = {
    second match {
      case None => None
      case Some(second :AtomicMoverType) => combineSeq(first, second)
    }
  }

  def combineSeq(first:Prog, second:Prog) : Option[AtomicMoverType] =
    apply(first).flatMap(f => apply(second).flatMap(s => combineSeq(f,s)))
  def combineAtomicSeq(first:Atomic, second:Atomic) : Option[Atomic] =
    combineSeq(first, second) match {
      case None => None
      case Some(movertype) => {
        // A true guard stays true. If the first program assigns none of the guard's free
        // variables, the guard is kept as it is. Otherwise it is wrapped in a diamond over the
        // first program, so that it is checked in the state after the first program has run.
        val secondguard = if (second.bxp == globalsig.true_op) globalsig.true_op
                           else if (detintersection(first.prog.asgvars, second.bxp.free).isEmpty) second.bxp
                           else Sdiae(first.prog, second.bxp, ExceptionSpecification.default_dia)
        // The merged block takes the conjunction of the first guard and the adjusted second guard,
        // and runs both programs in sequence.
        Some(Atomic(movertype, formulafct.mk_t_f_con(first.bxp, secondguard), Comp(first.prog, second.prog)))
      }
    }

  def combineNondet(first:AtomicMoverType, second:AtomicMoverType): AtomicMoverType = {
    if (first == BothMover) return second
    if (second == BothMover) return first
    // NoMover wins unless the other side is BothMover, which was handled above.
    if (first == NoMover || second == NoMover) return NoMover
    if (first == RightMover && second == RightMover) return RightMover
    if (first == LeftMover && second == LeftMover) return LeftMover
    // Only a mixed LeftMover and RightMover pair reaches here.
    NoMover
  }
  /**
   * reduce throws on an empty list.
   */
  def combineNondet(movertypes: List[AtomicMoverType]): AtomicMoverType = movertypes.reduce(combineNondet(_ ,_))
  def combineNondet(first:Prog, second:Prog) : Option[AtomicMoverType] = {
    for(f <- apply(first);
        s <- apply(second)) yield combineNondet(f,s)
  }

  def combineIter(movertype: AtomicMoverType): Option[AtomicMoverType] = {
    // Iterating a NoMover has no type; every other type is kept.
    if (movertype == NoMover) None
    else Some(movertype)
  }
  def combinePar(first:AtomicMoverType, second:AtomicMoverType) : Option[AtomicMoverType] = {
    if (first == BothMover) return Some(second)
    if (second == BothMover) return Some(first)
    if (first == RightMover && second == RightMover) return Some(RightMover)
    if (first == LeftMover && second == LeftMover) return Some(LeftMover)
    None
  }

  def combinePar(movertypes: List[AtomicMoverType]): Option[AtomicMoverType] = {
    // BothMover is the neutral element of parallel composition
    movertypes.foldLeft[Option[AtomicMoverType]](Some(BothMover)) {
      // Once None, the result stays None; for example, LeftMover, BothMover, RightMover goes
      // Some(LeftMover), Some(LeftMover), then None. An empty list gives Some(BothMover).
      case (result, movertype) => result.flatMap(combinePar(_, movertype))
    }
  }

  def greatest_lower_bound(first:AtomicMoverType, second:AtomicMoverType) : AtomicMoverType  = {
    if (first == BothMover) second
    else if (second == BothMover) first
    else if (first == second) first
    else NoMover
  }
  def greatest_lower_bound_opt(movertypes: List[Option[AtomicMoverType]]): Option[AtomicMoverType] = {
    // A single None makes the whole result None, and an empty list also gives None.
    if (movertypes.exists(_ == None)) None
    else greatest_lower_bound(movertypes.map(_.get))
  }
  def greatest_lower_bound(movertypes: List[AtomicMoverType]): Option[AtomicMoverType] = {
    if (movertypes.isEmpty) None
    else Some(movertypes.reduce(greatest_lower_bound(_,_)))
  }

  def least_upper_bound(first:AtomicMoverType, second:AtomicMoverType) : AtomicMoverType  = {
    // LeftMover and RightMover join to BothMover. A NoMover side yields the other side, so NoMover
    // with RightMover gives RightMover.
    if (first == BothMover || second == BothMover) BothMover
    else if (first == second) first
    else if (first == LeftMover && second == RightMover) BothMover
    else if (first == RightMover && second == LeftMover) BothMover
    else if (first == LeftMover || first == RightMover) first
    else second
  }
  def least_upper_bound(movertypes: List[AtomicMoverType]): Option[AtomicMoverType] = {
    if (movertypes.isEmpty) None
    else Some(movertypes.reduce(least_upper_bound(_,_)))
  }
}
