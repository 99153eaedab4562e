// Placeholder: the content of these strategies is not part of the tree; each is never applicable (see README).
package kiv.tl

import kiv.util.Hashval
import kiv.util.basicfuns.fail

trait StrategyfctAbsent {
  private def never[A, B](name: String): Tlrule[A, B] = Tlrule[A, B](Hashval.hashval_none, name, (_: Tlstate[A]) => fail)
  def s_liter[A, B](live_f: Tlrule[A, B], safe_f: Tlrule[A, B]): Tlrule[A, B] = never("liter")
  def s_liter_ctxt[A, B](live_f: Tlrule[A, B], safe_f: Tlrule[A, B]): Tlrule[A, B] = never("liter ctxt")
  def s_sliter[A, B](live_f: Tlrule[A, B], safe_f: Tlrule[A, B]): Tlrule[A, B] = never("sliter")
  def s_sliter_ctxt[A, B](live_f: Tlrule[A, B], safe_f: Tlrule[A, B]): Tlrule[A, B] = never("sliter ctxt")
}
