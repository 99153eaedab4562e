package helpers.scala

// mutable doubly-linked raw list whose elements are deep-copied
sealed abstract class RawListWrapperDeep[T <: DeepCopyable[T]] extends RawListWrapperLike[T, RawListWrapperDeep[T]] {
  // the empty raw list of the right type

  lazy val rawnull: DNullDeep[T] = new DNullDeep[T]
  /**
   * Unlike RawListWrapper, the element is deep-copied before prepending.
   */
  def +=:(elem: T): RawListWrapperDeep[T] = prependNoCopy(elem.deepCopy)
  /**
   * Keeps the last occurrence of each element, building every node anew from deep copies, so this
   * list is left unchanged. Duplicates are detected with == on the copies.
   */
  def nd_distinct: (RawListWrapperDeep[T], Int, RawListWrapperDeep[T]) = {
    if (next.isEmpty) {
      val newraw = new NERawListWrapperDeep(rawnull, elem.deepCopy, rawnull)
      (newraw, 1, newraw)
    } else {
      val (rawlist1, newlen1, newlastptr1) = next.nd_distinct
      if (rawlist1.contains(elem))
        (rawlist1, newlen1, newlastptr1)
      else {
        val newhead = rawlist1.prependNoCopy(elem.deepCopy)
        (newhead, newlen1 + 1, newlastptr1)
      }
    }
  }

  /**
   * Each element is deep-copied; returns (head, last node) of the new chain.
   */
  def copy: (RawListWrapperDeep[T], RawListWrapperDeep[T]) = {
    if (isEmpty) (rawnull, rawnull)
    else {
      val newhead = rawnull.prependNoCopy(elem.deepCopy)
      var tailptr = newhead
      var rest = next
      while (rest.nonEmpty) {
        tailptr = tailptr.attachNoCopy(rest.elem.deepCopy)
        rest = rest.next
      }
      (newhead, tailptr)
    }
  }

  // because equals in RawListWrapperLike is not overriding...
  override def equals(x: Any) = x match {
    // Structural equality, comparing elements with ==.
    case x: RawListWrapperDeep[T] =>
      equalrec(x)
    case _ =>
      false
  }

}

final class NERawListWrapperDeep[T <: DeepCopyable[T]](override var prev: RawListWrapperDeep[T], override var elem: T, override var next: RawListWrapperDeep[T])
  extends RawListWrapperDeep[T] with NERawListWrapperLike[T, RawListWrapperDeep[T]] {

  /**
   * The element is stored as given; +=: is the path that copies.
   */
  def prependNoCopy(elem: T): RawListWrapperDeep[T] = {
    val newhead = new NERawListWrapperDeep[T](rawnull, elem, this)
    this.prev = newhead
    newhead
  }

  // it is an error if rawlist is not the last!!!
  // this cannot be statically enforced because rawlist.last
  // cannot have a more specific return type
  def attachNoCopy(elem: T): RawListWrapperDeep[T] = {
    assert(next.isEmpty)
    val newlast = new NERawListWrapperDeep[T](this, elem, rawnull)
    this.next = newlast
    newlast
  }
}

// the empty RawListWrapperDeep: end marker of every list and the empty list itself
final class DNullDeep[T <: DeepCopyable[T]] extends RawListWrapperDeep[T] with RawListWrapperNullLike[T, RawListWrapperDeep[T]] {
  override lazy val rawnull: DNullDeep[T] = this

  def prependNoCopy(elem: T): RawListWrapperDeep[T] = new NERawListWrapperDeep[T](this, elem, this)
  def attachNoCopy(elem: T): RawListWrapperDeep[T] = new NERawListWrapperDeep[T](this, elem, this)

  override def nd_distinct: (RawListWrapperDeep[T], Int, RawListWrapperDeep[T]) = (this, 0, this)
}
