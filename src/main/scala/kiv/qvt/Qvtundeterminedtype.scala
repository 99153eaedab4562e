/*
 * Singleton type with qvtundeterminedtypep true, and every field accessor throws Typeerror.
 */
package kiv.qvt

case object Qvtundeterminedtype extends Qvttype {
  def Qvtundeterminedtype: Qvttype = this
  override def qvtundeterminedtypep = true
}
