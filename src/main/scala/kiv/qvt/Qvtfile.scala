/*
 * Pairs a list of Qvttype model types with one Qvttransformation, and qvtfilep reports true.
 */
package kiv.qvt

import kiv.signature._
import kiv.util.KivType


case class Qvtfile(qvtmodeltypes: List[Qvttype], qvttransformation: Qvttransformation)
  extends KivType with CurrentsigRuleargsModspecQvtfile
{
  def qvtfilep = true
}
