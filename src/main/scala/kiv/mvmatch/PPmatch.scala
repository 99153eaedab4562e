/*
 * Models a pair of patterns of one syntactic kind as a sealed family of five case classes, one
 * each for PatExpr, PatProg, PatFl, PatVl and PatVdl. Callers test the kind with a ...p predicate,
 * then read the two patterns through the base-class accessors. Each case class supplies only its
 * own pair of accessors, so reading another kind's accessor throws a Typeerror naming the class
 * and accessor.
 */
package kiv.mvmatch



import kiv.basic.Typeerror
import kiv.util._

sealed abstract class PPMatch extends KivType {
  /**
   * All predicates default to false and each subclass turns on just the one for its kind, so at
   * most one is true for any instance.
   */
  def ppexprmatchp: Boolean = false
  def ppprogmatchp: Boolean = false
  def ppvlmatchp: Boolean = false
  def ppflmatchp: Boolean = false
  def ppvdlmatchp: Boolean = false
  def ppexprmatchmv: PatExpr =
    throw new Typeerror(List(this.simpleClassName + ".ppexprmatchmv undefined"))
  def ppexprmatchexpr: PatExpr =
    throw new Typeerror(List(this.simpleClassName + ".ppexprmatchexpr undefined"))
  def ppprogmatchmv: PatProg =
    throw new Typeerror(List(this.simpleClassName + ".ppprogmatchmv undefined"))
  def ppprogmatchprog: PatProg =
    throw new Typeerror(List(this.simpleClassName + ".ppprogmatchprog undefined"))
  def ppvlmatchmv: PatVl =
    throw new Typeerror(List(this.simpleClassName + ".ppvlmatchmv undefined"))
  def ppvlmatchvl: PatVl =
    throw new Typeerror(List(this.simpleClassName + ".ppvlmatchvl undefined"))
  def ppflmatchmv: PatFl =
    throw new Typeerror(List(this.simpleClassName + ".ppflmatchmv undefined"))
  def ppflmatchfl: PatFl =
    throw new Typeerror(List(this.simpleClassName + ".ppflmatchfl undefined"))
  def ppvdlmatchmv: PatVdl =
    throw new Typeerror(List(this.simpleClassName + ".ppvdlmatchmv undefined"))
  def ppvdlmatchvdl: PatVdl =
    throw new Typeerror(List(this.simpleClassName + ".ppvdlmatchvdl undefined"))
}

/**
 * Overriding the throwing defs with constructor vals turns this kind's two accessors into plain
 * field reads.
 */
case class PPExprmatch(override val ppexprmatchmv: PatExpr,override val ppexprmatchexpr: PatExpr) extends PPMatch {
  override def ppexprmatchp = true
}

case class PPProgmatch(override val ppprogmatchmv: PatProg,override val ppprogmatchprog: PatProg) extends PPMatch {
  override def ppprogmatchp = true
}

case class PPFlmatch(override val ppflmatchmv: PatFl,override val ppflmatchfl: PatFl) extends PPMatch {
  override def ppflmatchp = true
}

case class PPVlmatch(override val ppvlmatchmv: PatVl,override val ppvlmatchvl: PatVl) extends PPMatch {
  override def ppvlmatchp = true
}

case class PPVdlmatch(override val ppvdlmatchmv: PatVdl,override val ppvdlmatchvdl: PatVdl) extends PPMatch {
  override def ppvdlmatchp = true
}
