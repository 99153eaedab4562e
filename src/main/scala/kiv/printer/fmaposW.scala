package kiv.printer

import kiv.rule.{Fmapos, Leftloc}
import kiv.util.KivType

/**
 * A formula position wrapped for printing inside rule arguments: "antecedent n" or
 * "succedent n" (n counted from 1).
 */
case class fmaposW(fmapos: Fmapos) extends KivType {
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj =
    pe.text((if (fmapos.theloc == Leftloc) "antecedent " else "succedent ") + fmapos.thepos)
}
