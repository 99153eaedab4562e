/*
 * Program node holding a Pdl together with a Prog, flagged by pblockp.
 */
package kiv.prog

case class Pblock(override val pdl:Pdl, override val prog:Prog) extends Prog {
  override def pblockp = true
}
