package kiv.proofreuse

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.proof.Seq
import kiv.util.KivType

/**
 * The state of a counterexample that is carried up a proof tree node by node. The conditions are
 * a stack, the newest first. Readystate: the step was passed. Abortstate: the step can't be
 * passed at the node. Proofstate: passing needs the sequent to be proved (proofp) or a
 * counterexample for it to be found.
 */
sealed abstract class Backtracestate extends KivType {
  def readystatep: Boolean = false
  def abortstatep: Boolean = false
  def proofstatep: Boolean = false
  def readystatecondition: List[List[Expr]] = throw Typeerror(List(simpleClassName + ".readystatecondition undefined"))
  def abortstatecondition: List[List[Expr]] = throw Typeerror(List(simpleClassName + ".abortstatecondition undefined"))
  def abortstatenodeinfo: Nodeinfo = throw Typeerror(List(simpleClassName + ".abortstatenodeinfo undefined"))
  def abortstatenodeinfolist: List[Nodeinfo] = throw Typeerror(List(simpleClassName + ".abortstatenodeinfolist undefined"))
  def proofstatesequence: Seq = throw Typeerror(List(simpleClassName + ".proofstatesequence undefined"))
  def proofstatecondition: List[List[Expr]] = throw Typeerror(List(simpleClassName + ".proofstatecondition undefined"))
  def proofstateproofp: Boolean = throw Typeerror(List(simpleClassName + ".proofstateproofp undefined"))
  def proofstatenodeinfo: Nodeinfo = throw Typeerror(List(simpleClassName + ".proofstatenodeinfo undefined"))
  def proofstatenodeinfolist: List[Nodeinfo] = throw Typeerror(List(simpleClassName + ".proofstatenodeinfolist undefined"))
}

case class Readystate(override val readystatecondition: List[List[Expr]]) extends Backtracestate {
  override def readystatep: Boolean = true
}

case class Abortstate(override val abortstatecondition: List[List[Expr]], override val abortstatenodeinfo: Nodeinfo,
                      override val abortstatenodeinfolist: List[Nodeinfo]) extends Backtracestate {
  override def abortstatep: Boolean = true
}

case class Proofstate(override val proofstatesequence: Seq, override val proofstatecondition: List[List[Expr]],
                      override val proofstateproofp: Boolean, override val proofstatenodeinfo: Nodeinfo,
                      override val proofstatenodeinfolist: List[Nodeinfo]) extends Backtracestate {
  override def proofstatep: Boolean = true
}
