package kiv

package object printer {
  /** The printer under the name some callers use; the same object as prettyprint. */
  val Prettyprint: prettyprint.type = prettyprint

  /** prettyprint.lformat, for the files that import kiv.printer._ */
  def lformat(control: String, args: Any*): String = prettyprint.lformat(control, args: _*)
  /** prettyprint.xformat, for the files that import kiv.printer._ */
  def xformat(control: String, args: Any*): String = prettyprint.xformat(control, args: _*)
}
