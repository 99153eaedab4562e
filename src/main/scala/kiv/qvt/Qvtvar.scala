/*
 * Variable case carrying a String name and a Qvttype, so qvtvarp reports true.
 */
package kiv.qvt

case class Qvtvar(override val qvtname : String, override val qvttype : Qvttype)
  extends Qvtvariable {
  override def qvtvarp = true
}
