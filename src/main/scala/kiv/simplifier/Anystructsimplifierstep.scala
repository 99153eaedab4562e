/*
 * Base type for structured simplifier steps: its type-test flags default to false except
 * anystructsimplifierstepp, and its accessors throw Typeerror unless a subclass overrides them.
 */
package kiv.simplifier
import kiv.basic.Typeerror
import kiv.proof._
import kiv.util._

abstract class Anystructsimplifierstep extends KivType{
  def anystructsimplifierstepp: Boolean = true
  def structsimplifierstepp = false
  def complexstructsimplifierstepp = false
  /**
   * An accessor that a subclass leaves alone raises Typeerror naming the concrete class.
   */
  def simpstepstrseq: Structseq = throw new Typeerror(List(simpleClassName + ".simpstepstrseq undefined"))
  def simpstepname: String = throw new Typeerror(List(simpleClassName + ".simpstepname undefined"))
  def complexsimpsteptree: Tree = throw new Typeerror(List(simpleClassName + ".complexsimpsteptree undefined"))

}
