/*
 * Behaviour of the empty raw-list marker: it reports empty, and every accessor, link setter, last,
 * removeHead and removeLast throws NoSuchElementException. Traversals must therefore test isEmpty
 * before following next or prev. deepCopy returns the marker itself, since it holds no elements.
 */
package helpers.scala
import java.util.NoSuchElementException

trait RawListWrapperNullLike[T, This <: RawListWrapperLike[T, This]] { self: This =>

  def isEmpty = true
  def nonEmpty = false
  def elem: T = throw new NoSuchElementException("elem of empty RawListWrapper")
  def elem_=(elem: T) { throw new NoSuchElementException("assignment to elem of empty RawListWrapper") }
  def next: This = throw new NoSuchElementException("next of empty RawListWrapper")
  def next_=(next: This) { throw new NoSuchElementException("assignment to next of empty RawListWrapper") }
  def prev: This = throw new NoSuchElementException("prev of empty RawListWrapper")
  def prev_=(prev: This) { throw new NoSuchElementException("assignment to prev of empty RawListWrapper") }

  def last: T = throw new NoSuchElementException("last of empty RawListWrapper")

  def removeHead() {
    throw new NoSuchElementException("removeHead of empty RawListWrapper")
  }
  def removeLast() {
    throw new NoSuchElementException("removeLast of empty RawListWrapper")
  }

  override def deepCopy: This = this
}
