package helpers.scala

/** Runs over the elements of a raw list from the given node on, without changing it. */
class DLLIterator[T, RawList <: RawListWrapperLike[T, RawList]](private var rest: RawList) extends Iterator[T] {
  def hasNext: Boolean = rest.nonEmpty
  def next(): T = {
    val elem = rest.elem
    rest = rest.next
    elem
  }
}
