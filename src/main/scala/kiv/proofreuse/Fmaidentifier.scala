package kiv.proofreuse

import kiv.util.KivType

/**
 * The identifier of a formula in a goal, kept in its Fmainfo. A formula that comes from another
 * one by a rule gets the old identifier with the number of the new part put in front, so the old
 * identifier is a suffix of every identifier derived from it (see sub_identifier).
 */
case class Fmaidentifier(thefmaid: List[Int]) extends KivType with TrackstmFctFmaidentifier {
  /** The identifier of part no of this formula. */
  def inc_fmaid(no: Int): Fmaidentifier = Fmaidentifier(no :: thefmaid)
  /** This identifier's numbers put in front of iden's, e.g. [1] append_fmaid [5] is [1,5]. */
  def append_fmaid(iden: Fmaidentifier): Fmaidentifier = Fmaidentifier(thefmaid ::: iden.thefmaid)
}

object Fmaidentifier {
  /** The identifier of a formula that has none yet. */
  val null_fmaid = Fmaidentifier(Nil)
  /** A fresh identifier from a goal's counter (Goalinfo.maxfmaiden). */
  def new_fmaid(max: Int): Fmaidentifier = Fmaidentifier(List(max))
}
