package kiv.printer

import kiv.util.KivType

/** A string wrapped for printing inside rule arguments: printed as it is. */
case class StringW(str: String) extends KivType {
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.text(str)
}
