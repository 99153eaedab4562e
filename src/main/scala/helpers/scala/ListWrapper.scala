package helpers.scala

/**
 * A mutable doubly-linked list with its length and last node at hand; the elements are shared, not
 * copied.
 */
class ListWrapper[T] extends ListWrapperLike[T, RawListWrapper[T], ListWrapper[T]] {
  lazy val empty: ListWrapper[T] = new ListWrapper[T]
  val rawnull: RawListWrapper[T] = new DNull[T]

  var rawlist: RawListWrapper[T] = rawnull
  var length: Int = 0
  var lastptr: RawListWrapper[T] = rawnull

  def +=(elem: T): Unit = attachNoCopy(elem)
  def +=:(elem: T): Unit = prependNoCopy(elem)

  /** The list without repeated elements, keeping the last occurrence of each. */
  def nd_distinct: ListWrapper[T] = {
    val res = new ListWrapper[T]
    if (nonEmpty) {
      val (raw, len, last) = deepCopy.rawlist.nd_distinct
      res.rawlist = raw
      res.length = len
      res.lastptr = last
    }
    res
  }

  /** A list of new nodes holding the same elements. */
  override def deepCopy: ListWrapper[T] = {
    val res = new ListWrapper[T]
    if (nonEmpty) {
      val (raw, last) = rawlist.copy
      res.rawlist = raw
      res.lastptr = last
      res.length = length
    }
    res
  }

  override def equals(x: Any): Boolean = x match {
    case x: ListWrapper[T] => equalaux(x)
    case _ => false
  }

  override def hashCode: Int = iterator.toList.hashCode
}

/** A ListWrapper whose elements are deep-copied when the list is copied or an element is added. */
class ListWrapperDeep[T <: DeepCopyable[T]] extends ListWrapperLike[T, RawListWrapperDeep[T], ListWrapperDeep[T]] {
  lazy val empty: ListWrapperDeep[T] = new ListWrapperDeep[T]
  val rawnull: RawListWrapperDeep[T] = new DNullDeep[T]

  var rawlist: RawListWrapperDeep[T] = rawnull
  var length: Int = 0
  var lastptr: RawListWrapperDeep[T] = rawnull

  def +=(elem: T): Unit = attachNoCopy(elem.deepCopy)
  def +=:(elem: T): Unit = prependNoCopy(elem.deepCopy)

  /** The list without repeated elements, keeping the last occurrence of each; the elements are copies. */
  def nd_distinct: ListWrapperDeep[T] = {
    val res = new ListWrapperDeep[T]
    if (nonEmpty) {
      val (raw, len, last) = rawlist.nd_distinct
      res.rawlist = raw
      res.length = len
      res.lastptr = last
    }
    res
  }

  override def deepCopy: ListWrapperDeep[T] = {
    val res = new ListWrapperDeep[T]
    if (nonEmpty) {
      val (raw, last) = rawlist.copy
      res.rawlist = raw
      res.lastptr = last
      res.length = length
    }
    res
  }

  override def equals(x: Any): Boolean = x match {
    case x: ListWrapperDeep[T] => equalaux(x)
    case _ => false
  }

  override def hashCode: Int = iterator.toList.hashCode
}
