// Placeholder: the content of this preparation is not part of the tree; it is never applicable (see README).
package kiv.tl

import kiv.util.basicfuns.fail

object preparenotlastfma {
  def prepare_notlast(tlst: Tlstate[Tlseq]): Tlstate[Tlseq] = fail
}
