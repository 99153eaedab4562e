/*
 * Singleton type with qvtvoidtypep true, and every field accessor throws Typeerror.
 */
package kiv.qvt

case object Qvtvoidtype extends Qvttype {
  def Qvtvoidtype: Qvttype = this
  override def qvtvoidtypep = true
}
