/*
 * Node behaviour for non-empty raw lists: fixed emptiness flags, link fields and a recursive last.
 */
package helpers.scala

// NE (= non-empty)  RawListWrapper
trait NERawListWrapperLike[T, This <: RawListWrapperLike[T, This]] { self: This =>

  def isEmpty = false
  def nonEmpty = true
  var prev: This
  var elem: T
  var next: This

  def last: T = if (next.isEmpty) elem else next.last

}
