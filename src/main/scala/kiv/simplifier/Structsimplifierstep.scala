/*
 * Step with sequence and name only; complexsimpsteptree still throws Typeerror.
 */
package kiv.simplifier

case class Structsimplifierstep(override val simpstepstrseq: Structseq, override val simpstepname: String)
  extends Anystructsimplifierstep{
  override def structsimplifierstepp = true
 }
