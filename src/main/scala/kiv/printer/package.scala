package kiv

package object printer {
  /** The printer under the name some callers use; the same object as prettyprint. */
  val Prettyprint: prettyprint.type = prettyprint
}
