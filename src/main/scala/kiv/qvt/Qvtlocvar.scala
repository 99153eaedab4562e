/*
 * Variable case carrying an Xov and a Qvttype, so qvtlocvarp reports true.
 */
package kiv.qvt

import kiv.expr.{Xov}

case class Qvtlocvar(override val qvtlocvar : Xov, override val qvttype : Qvttype)
  extends Qvtvariable {
  override def qvtlocvarp = true
}
