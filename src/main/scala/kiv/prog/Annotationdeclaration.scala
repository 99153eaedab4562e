/*
 * Declaration holding a proc and its labeled annotations; it answers true to
 * annotationdeclarationp and returns annotationdeclproc as its declproc.
 */
package kiv.prog

import kiv.printer.{Prepenv, Prepobj}

case class Annotationdeclaration(override val declname:String,                               //name
                                 override val annotationdeclproc:Proc,                       //map proc to declproc
                                 override val declannotationlist:List[LabeledAnnotation],    //contents
                                 override val declcomment:String)
  extends Anydeclaration
{  override def annotationdeclarationp = true

  /**
   * Printing goes to the environment's annotation-specific method, which receives the container,
   * the position and this declaration.
   */
  override def prep(container:Any,pos:Int,pe:Prepenv) : Prepobj = pe.prep_annotationdeclaration(container,pos,this)
  override def declproc: Proc = annotationdeclproc
}
