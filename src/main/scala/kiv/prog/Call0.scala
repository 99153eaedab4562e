/*
 * Builds a Call from slots 0 and 1 of a loaded array.
 */
package kiv.prog

object Call0 {
  def convertLoad(): (Int, Array[Any] => Any) = (3, {e0 => Call(proc = e0(0).asInstanceOf[Proc],apl = e0(1).asInstanceOf[Apl])})
}
