package helpers.scala

// mutable doubly-linked raw list
sealed abstract class RawListWrapper[T] extends RawListWrapperLike[T, RawListWrapper[T]] { self =>
  // the empty raw list of the right type
  lazy val rawnull: DNull[T] = new DNull[T]
  /**
   * Each node creates its own empty node on first use, so ends are tested with isEmpty.
   */
  def +=:(elem: T): RawListWrapper[T] = prependNoCopy(elem)

  /**
   * Keeps the last occurrence of each element: 1, 2, 1 gives 2, 1 with length 2. The final node is
   * reused from this list, so this list is relinked.
   */
  def nd_distinct: (RawListWrapper[T], Int, RawListWrapper[T]) = {
    if (next.isEmpty) { prev = rawnull; (self, 1, self) }
    else {
      val (rawlist1, newlen1, newlastptr1) = next.nd_distinct
      if (rawlist1.contains(elem))
        (rawlist1, newlen1, newlastptr1)
      else {
        val newhead = elem +=: rawlist1
        rawlist1.prev = newhead
        (newhead, newlen1 + 1, newlastptr1)
      }
    }
  }

  /**
   * Returns (head, last node) of a new chain; the elements themselves are shared.
   */
  def copy: (RawListWrapper[T], RawListWrapper[T]) = {
    if (isEmpty) (rawnull, rawnull)
    else {
      val newhead = rawnull.prependNoCopy(elem)
      var tailptr = newhead
      var rest = next
      while (rest.nonEmpty) {
        tailptr = tailptr.attachNoCopy(rest.elem)
        rest = rest.next
      }
      (newhead, tailptr)
    }
  }

  /**
   * Structural equality, element by element.
   */
  override def equals(x: Any) = x match {
    case x: RawListWrapper[T] =>
      // because equals in RawListWrapperLike is not overriding...
      equalrec(x)
    case _ =>
      false
  }

  override def hashCode = {
    var h = 1
    var rest: RawListWrapper[T] = self
    while (rest.nonEmpty) {
      h = 31 * h + rest.elem.##
      rest = rest.next
    }
    h
  }

}

class NERawListWrapper[T](override var prev: RawListWrapper[T], override var elem: T, override var next: RawListWrapper[T])
  extends RawListWrapper[T]
  with NERawListWrapperLike[T, RawListWrapper[T]] {

  def prependNoCopy(elem: T): RawListWrapper[T] = {
    val newhead = new NERawListWrapper[T](rawnull, elem, this)
    this.prev = newhead
    newhead
  }

  // it is an error if rawlist is not the last!!!
  // this cannot be statically enforced because rawlist.last
  // cannot have a more specific return type
  def attachNoCopy(elem: T): RawListWrapper[T] = {
    assert(next.isEmpty)
    val newlast = new NERawListWrapper[T](this, elem, rawnull)
    this.next = newlast
    newlast
  }
}

// the empty RawListWrapper: end marker of every list and the empty list itself
final class DNull[T] extends RawListWrapper[T] with RawListWrapperNullLike[T, RawListWrapper[T]] {
  override lazy val rawnull: DNull[T] = this

  def prependNoCopy(elem: T): RawListWrapper[T] = new NERawListWrapper[T](this, elem, this)
  def attachNoCopy(elem: T): RawListWrapper[T] = new NERawListWrapper[T](this, elem, this)

  override def nd_distinct: (RawListWrapper[T], Int, RawListWrapper[T]) = (this, 0, this)
}
