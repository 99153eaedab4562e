package helpers.scala

/** Objects that can give a copy of themselves that shares no mutable part with them. */
trait DeepCopyable[+T] {
  def deepCopy: T
}
