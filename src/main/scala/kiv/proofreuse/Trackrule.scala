/*
 * Four track variants, each carrying one kind of payload in a sealed hierarchy. Callers should
 * test the variant with the boolean predicates before reading its payload, because the base
 * accessors throw.
 */
package kiv.proofreuse

import kiv.basic.Typeerror
import kiv.util._

sealed abstract class Trackrule extends KivType {
  def trackrulep = true
  def s1trackp = false
  def sntrackp = false
  def cdtrackp = false
  def cctrackp = false

  /**
   * Each accessor throws a Typeerror unless a subclass overrides it. Calling btentries on an
   * S1track, for example, throws with a message about S1track.btentries.
   */
  def s1stmtype : Stmtype =
      throw new Typeerror(List(this.simpleClassName + ".s1stmtype undefined"))
  def btentries : List[Btentry] =
      throw new Typeerror(List(this.simpleClassName + ".btentries undefined"))
  def cdtentries: List[Cdtentry] =
      throw new Typeerror(List(this.simpleClassName + ".cdtentries undefined"))
  def cctentries: List[Cctentry] =
      throw new Typeerror(List(this.simpleClassName + ".cctentries undefined"))
}

case class S1track(override val s1stmtype : Stmtype) extends Trackrule {
override def s1trackp = true
}

case class Sntrack(override val btentries : List[Btentry]) extends Trackrule {
override def sntrackp = true
}

case class Cdtrack(override val cdtentries : List[Cdtentry]) extends Trackrule {
override def cdtrackp = true
}

/**
 * Each Cctentry in turn holds its own Btentry list, so this nests the Sntrack payload.
 */
case class Cctrack(override val cctentries : List[Cctentry]) extends Trackrule {
override def cctrackp = true
}
