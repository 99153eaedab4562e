/*
 * Operation declaration with an optional label and an optional contract; it answers true to
 * labopdeclarationp and prints through the environment's labeled-operation method.
 */
package kiv.prog

import kiv.printer.{Prepenv, Prepobj}

case class LabOpdeclaration(override val declname: String,
                            override val optlabel: Option[String],
                            override val declprocdecl: Procdecl,
                            override val contract: Option[Contract],
                            override val declcomment: String) extends Anydeclaration {

  override def labopdeclarationp: Boolean = true
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_labopdeclaration(container, pos, this)
  /**
   * The proc is not stored separately but read from the wrapped procedure declaration.
   */
  override def declproc: Proc = declprocdecl.proc

}
