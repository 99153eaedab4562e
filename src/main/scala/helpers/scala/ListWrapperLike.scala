/*
 * Wraps a doubly-linked raw list in three mutable fields (the head rawlist, the tail lastptr and a
 * cached length), and every mutator must keep them in agreement. Lookups go straight to the raw
 * nodes. Mutators change the links, then repair lastptr and length by hand. Elements are linked
 * without copying, and := or ++:= leave two wrappers sharing nodes. check walks the raw list to
 * confirm the cached tail and length.
 */
package helpers.scala
import java.util.NoSuchElementException

trait ListWrapperLike[T, RawListWrapper <: RawListWrapperLike[T, RawListWrapper], This <: ListWrapperLike[T, RawListWrapper, This]]
  extends DeepCopyable[ListWrapperLike[T, RawListWrapper, This]] { self: This =>

  val empty: This
  val rawnull: RawListWrapper

  var rawlist: RawListWrapper

  var length: Int
  var lastptr: RawListWrapper

  def iterator: DLLIterator[T, RawListWrapper] = new DLLIterator(rawlist)

  def +=(elem: T): Unit
  def +=:(elem: T): Unit

  // this ++:= dll means: dll is missing its head and gets one from this...
  // so one could say that what this method does is appending this to dll
  // or this ++: dll where ++: is the typical operator to append two lists...
  def ++:=(dll: This): This = {
    if (rawlist.isEmpty)
      dll
    else {
      lastptr.next = dll.rawlist
      dll.rawlist.prev = lastptr
      length = length + dll.length
      dll.length = length
      lastptr = dll.lastptr
      dll.rawlist = rawlist
      this
    }
  }

  /**
   * Walks dll's nodes and links each element after the current tail, so dll keeps its own nodes
   * and only element references are shared.
   */
  def ++=(dll: This) {
    var toattach = dll.rawlist
    while (toattach.nonEmpty) {
      attachNoCopy(toattach.elem)
      toattach = toattach.next
    }
  }

  def isEmpty: Boolean = rawlist.isEmpty
  def nonEmpty: Boolean = rawlist.nonEmpty

  def head: T = if (rawlist.nonEmpty) rawlist.elem
  else throw new NoSuchElementException("head of empty DLL")
  def last: T = if (rawlist.nonEmpty) lastptr.elem
  else throw new NoSuchElementException("last of empty DLL")

  def removeHead() {
    if (rawlist.isEmpty) {
      throw new NoSuchElementException("removeHead of empty DLL")
    } else {
      rawlist = rawlist.next
      length = length - 1
      // An emptied list points its tail at the null marker too; otherwise the new head's back link
      // is cut.
      if (rawlist.isEmpty) {
        lastptr = rawlist
      } else {
        rawlist.prev = rawnull
      }
    }
  }

  def removeLast() {
    if (rawlist.isEmpty) {
      throw new NoSuchElementException("removeLast of empty DLL")
    } else {
      length = length - 1
      lastptr = lastptr.prev
      // In a one-element list prev is the null marker, so the head becomes that marker as well.
      if (lastptr.isEmpty) {
        rawlist = lastptr
      } else {
        lastptr.next = rawnull
      }
    }
  }

  def contains(elem: T): Boolean = rawlist.contains(elem)

  def clear() {
    rawlist = rawnull
    lastptr = rawnull
    length = 0
  }

  def apply(n: Int): T = rawlist(n)
  def hasDuplicates: Boolean = rawlist.hasDuplicates
  def startsWith(other: This): Boolean =
    rawlist.startsWith(other.rawlist)

  def delOne(elem: T) {
    if (rawlist.nonEmpty) {
      val (newrawlist, (deleted, dellast)) = rawlist.delOne(elem, rawnull)
      rawlist = newrawlist
      if (deleted)
        length -= 1
      // The raw delete reports whether the removed node was the last one, and in that case the
      // tail steps back one node.
      if (dellast)
        lastptr = lastptr.prev

    }
  }

  def delAt(n: Int): T = {
    if (n < 0 || length <= n) {
      throw new IndexOutOfBoundsException(n.toString)
    } else {
      val ret = apply(n)
      rawlist = rawlist.remove(n)
      length -= 1
      // length is already decremented, so equality means the last index was removed: for length 3
      // and n = 2, the tail moves back.
      if (n == length)
        lastptr = lastptr.prev
      ret
    }
  }

  def exists(p: T => Boolean): Boolean = rawlist.exists(p)
  def forall(p: T => Boolean): Boolean = rawlist.forall(p)

  def :=(wrapper: This) = {
    rawlist = wrapper.rawlist
    lastptr = wrapper.lastptr
    length = wrapper.length
  }

  protected def prependNoCopy(elem: T) {
    rawlist = rawlist.prependNoCopy(elem)
    // the case distinction is needed
    // otherwise lastptr is never updated
    // but we also do not always add a new last pointer
    if (length == 0)
      lastptr = rawlist
    length += 1
  }

  def attachNoCopy(elem: T) {
    lastptr = lastptr.attachNoCopy(elem)
    // Attaching to the null marker creates a lone node, which must also become the head.
    if (length == 0)
      rawlist = lastptr
    length += 1
  }

  def nd_distinct: This

  override def deepCopy: This

  def equalaux(x: This): Boolean =
    // Comparing lengths first stops the raw equalaux assertions from firing when only one side is
    // empty.
    length == x.length && rawlist.equalaux(x.rawlist)

  // syntactic equality
  override def equals(x: Any): Boolean

  override def toString(): String = {
    val sb = new StringBuffer("DLL(")
    rawlist.addToStringBuffer(sb)
    sb.toString
  }

  def check() {
    // does our rawlist "model" forward and backward correctly

    val (lastpt, len) = rawlist.check()
    if (len != length || lastptr != lastpt) {
      println("check failed in DLLLike")
      throw new NoSuchElementException("failed check in DLLLike!!!")
    }
  }

}
