package helpers.scala
import java.util.NoSuchElementException
import scala.annotation.tailrec

/*
  RawListWrapper(Like) classes should be seen as unsafe "assembly code" and helper for ListWrapper(Like).
 
 */

trait RawListWrapperLike[T, This <: RawListWrapperLike[T, This]] extends DeepCopyable[This] { self: This =>

  // Internal helper methods (not exposed to the user)
  def isEmpty: Boolean
  def nonEmpty: Boolean
  // accessors, implemented as vars in the non-empty classes
  def prev: This
  def elem: T
  def next: This
  def prev_=(prev: This): Unit
  def elem_=(elem: T): Unit
  def next_=(next: This): Unit

  /**
   * Appends the elements comma-separated, then ")"; the caller writes the opening prefix. An empty
   * list adds only ")".
   */
  def addToStringBuffer(sb: StringBuffer): Unit = {
    var rest = this
    while (rest.nonEmpty) {
      sb.append(rest.elem.toString)
      rest = rest.next
      if (rest.nonEmpty) {
        sb.append(",")
      }
    }
    sb.append(")")
  }

  override def toString(): String = {
    val sb = new StringBuffer("RawDLL(")
    addToStringBuffer(sb)
    sb.toString
  }

  /**
   * Recursion depth equals the number of nodes.
   */
  def length: Int = if (isEmpty) 0 else 1 + next.length
  def head: T = elem
  def last: T // differs between Empty and NE
  // TODO: decide on naming the following method
  // sharedTail or rawtail???
  def sharedTail: This = if (nonEmpty) next else throw new NoSuchElementException("elem of empty RawDLL")

  // TODO: implement iterator!!!
  def prependNoCopy(elem: T): This // returns the new head!
  def attachNoCopy(elem: T): This // returns the new last element!
  def +=:(elem: T): This
  // the empty raw list of the right type
  val rawnull: This

  // recursive helper methods
  def contains(elem: T): Boolean = nonEmpty && (this.elem == elem || next.contains(elem))
  /**
   * Index 0 is this node. An index equal to the length reaches the empty node, whose elem throws
   * NoSuchElementException rather than IndexOutOfBoundsException.
   */
  def apply(m: Int): T = {
    @tailrec def locate(n: Int, l: RawListWrapperLike[T, This]): T = {
      if (n > 0) {
        if (l.isEmpty)
          throw new IndexOutOfBoundsException(m.toString)
        else
          locate(n - 1, l.next)
      } else if (n == 0)
        l.elem
      else
        throw new IndexOutOfBoundsException(m.toString)
    }
    locate(m, this)
  }
  /**
   * Each element is compared with every later one, so the cost is quadratic in the length.
   */
  def hasDuplicates: Boolean = nonEmpty && (next.contains(elem) || next.hasDuplicates)

  /**
   * An empty prefix always matches; elements are compared with ==.
   */
  def startsWith(other: This): Boolean =
    if (other.isEmpty)
      true
    else if (this.isEmpty || this.elem != other.elem)
      false
    else
      next.startsWith(other.next)

  def exists(p: (T => Boolean)): Boolean = nonEmpty && (p(elem) || next.exists(p))
  def forall(p: (T => Boolean)): Boolean = isEmpty || p(elem) && next.forall(p)

  /**
   * Unlinks node m in place and returns the head: the old successor when node 0 is removed,
   * otherwise this. The removed node keeps its own prev and next.
   */
  def remove(m: Int): This = {
    @tailrec def locate(n: Int, rest: RawListWrapperLike[T, This]): This = {
      if (n > 0) {
        if (rest.isEmpty) // not enough elements in the list
          throw new IndexOutOfBoundsException(m.toString)
        else
          locate(n - 1, rest.next)
      } else {
        // rest is the one to remove!!!
        if (rest.next.nonEmpty)
          // Updating the successor first gives a new head an empty prev when node 0 is removed.
          rest.next.prev = rest.prev
        if (rest.prev.isEmpty)
          rest.next // return new head
        else {
          rest.prev.next = rest.next
          this // return old head
        }
      }
    }
    locate(m, this)
  }

  // this mutates the rawlist when an element is deleted
  // therefore we need to return the current rawlist!
  // returns (the new rawlist head, (deleted, deletedlast))
  def delOne(el: T, oldprev: This): (This, (Boolean, Boolean)) = {
    // Removes the first node equal to el; oldprev is the node before this, or the empty node at
    // the head. Returns the head of this sublist and (deleted, deleted node was last). The caller
    // stores that head in its next, which unlinks the node.
    if (isEmpty)
      (this, (false, false))
    else { // nonEmpty
      if (this.elem == el) {
        if (next.nonEmpty) {
          next.prev = oldprev
          (next, (true, false)) // return new next as new head!
        } else (next, (true, true))
      } else {
        val deleted_deletedlast = if (next.nonEmpty) {
          val (newnext, deleted_last) = next.delOne(el, this)
          next = newnext
          deleted_last
        } else (false, false)
        (this, deleted_deletedlast) // could be optimized...
      }
    }
  }

  // unsafe helper method
  def splitAtAux(m: Int): (This, This) = {
    // Cuts after node m, so the first part keeps m + 1 nodes. For a, b, c with m = 1 it returns
    // (c, b) and leaves a, b. With m = length - 1 the second part is empty; a larger m throws.
    @tailrec def locate(n: Int, lastfirst: This): (This, This) = {
      if (n > 0) {
        if (lastfirst.isEmpty)
          throw new IndexOutOfBoundsException(m.toString)
        else
          locate(n - 1, lastfirst.next)
      } else if (!lastfirst.isEmpty) {
        val headsecond = lastfirst.next
        lastfirst.next = rawnull // cut after lastfirst
        if (headsecond.nonEmpty)
          headsecond.prev = rawnull // make headsecond a real head
        (headsecond, lastfirst) // lastfirst is the last node of the first part
      } else
        throw new IndexOutOfBoundsException(m.toString)
    }

    if (m < 0) {
      throw new IndexOutOfBoundsException(m.toString)
    } else if (isEmpty) {
      if (m == 0)
        (rawnull, rawnull)
      else
        throw new IndexOutOfBoundsException(m.toString)
    } else
      locate(m, this)
  }

  // this does not change!!!
  def splitAt(n: Int): (This, This) = (this, splitAtAux(n)._1)

  // this does not change!!!
  def equalrec(x: This): Boolean =
    // Equal only when both lengths match and the elements are pairwise ==.
    if (isEmpty)
      x.isEmpty
    else if (x.isEmpty)
      false
    else if (this.elem != x.elem)
      false
    else
      next.equalrec(x.next)

  /**
   * Requires equal lengths, which the asserts check; after a matching last element x.next is not
   * examined.
   */
  def equalaux(x: This): Boolean = {
    if (isEmpty) {
      assert(x.isEmpty)
      true
    } else {
      assert(x.nonEmpty)
      if (this.elem == x.elem && next.isEmpty)
        true
      else if (this.elem != x.elem)
        false
      else // this.elem == x.elem and next non-empty
        next.equalaux(x.next)
    }
  }

  def copy: (This, This)
  def nd_distinct: (This, Int, This)

  def deepCopy: This = copy._1

  /**
   * Walks forward checking that each node's prev matches the node before it; returns the last node
   * and the count.
   */
  def check(): (This, Int) = {
    if (isEmpty) {
      (self, 0)
    } else {
      @tailrec def checkrec(prv: This, rest: This, len: Int): (This, Int) = {
        if (rest.isEmpty)
          (prv, len)
        else {
          if (!(if (prv.isEmpty) rest.prev.isEmpty else rest.prev eq prv)) {
            println("check failed in RawDLLLike")
            throw new NoSuchElementException("failed check in RawDLLLike!!!")
          } else
            checkrec(rest, rest.next, len + 1)
        }
      }
      checkrec(rawnull, self, 0)
    }
  }

}
