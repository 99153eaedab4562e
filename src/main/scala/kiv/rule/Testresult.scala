package kiv.rule

import kiv.basic.Typeerror
import kiv.proof.{Proofextra, Seq, Tree}
import kiv.proofreuse.{Analogy, analogyfct}
import kiv.simplifier.Csimprule
import kiv.util.KivType

/**
 * The result of a rule test: the rule does not apply (Notestres), applies (Oktestres), applies
 * with proof extras, or applies after a simplification whose tree and used rules are kept.
 */
abstract class Testresult extends KivType {
  def oktestresp: Boolean = false
  def notestresp(): Boolean = false
  def proofextrasp: Boolean = false
  def simplifierresultp: Boolean = false
  def extrasimplifierresultp: Boolean = false

  def theproofextras: List[Proofextra] = throw Typeerror(List(simpleClassName + ".theproofextras undefined"))
  def simprestree: Tree = throw Typeerror(List(simpleClassName + ".simprestree undefined"))
  def simpresused: List[Csimprule] = throw Typeerror(List(simpleClassName + ".simpresused undefined"))
  def simpresproofextras: List[Proofextra] = throw Typeerror(List(simpleClassName + ".simpresproofextras undefined"))
  def simpresanalogy: Analogy = throw Typeerror(List(simpleClassName + ".simpresanalogy undefined"))
}

case object Oktestres extends Testresult {
  override def oktestresp: Boolean = true
}

case object Notestres extends Testresult {
  override def notestresp(): Boolean = true
}

case class Proofextras(override val theproofextras: List[Proofextra]) extends Testresult {
  override def proofextrasp: Boolean = true
}

case class Simplifierresult(override val simprestree: Tree, override val simpresused: List[Csimprule],
                            override val simpresanalogy: Analogy) extends Testresult {
  override def simplifierresultp: Boolean = true
}

case class Extrasimplifierresult(override val simprestree: Tree, override val simpresused: List[Csimprule],
                                 override val simpresproofextras: List[Proofextra],
                                 override val simpresanalogy: Analogy) extends Testresult {
  override def extrasimplifierresultp: Boolean = true
}

object Extrasimplifierresult {
  /** a test result carrying used simplifier rules and proof extras before any tree is built */
  def apply(simpresused: List[Csimprule], simpresproofextras: List[Proofextra]): Extrasimplifierresult =
    Extrasimplifierresult(Seq.null_seq, simpresused, simpresproofextras, analogyfct.analogy_dummy)
}
