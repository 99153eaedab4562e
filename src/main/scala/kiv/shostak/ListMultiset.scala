package kiv.shostak

/**
 * Multisets as lists (or buffered iterators) sorted by an ordering; elements that the ordering
 * finds equal count as the same element. The results are sorted the same way and computed lazily.
 */
object ListMultiset {

  /** The multiset sum of a and b. */
  def unionIter[A](a: BufferedIterator[A], b: BufferedIterator[A])(ord: Ordering[A]): BufferedIterator[A] =
    new SimpleBufferedIterator[A] {
      def nextHeadOption: Option[A] =
        if (!a.hasNext && !b.hasNext) None
        else if (!b.hasNext || (a.hasNext && ord.lteq(a.head, b.head))) Some(a.next())
        else Some(b.next())
    }

  def unionIter[A](a: List[A], b: List[A])(ord: Ordering[A]): BufferedIterator[A] =
    unionIter(a.iterator.buffered, b.iterator.buffered)(ord)

  /** The elements of a without those of b (as often as they occur in b). */
  def differenceIter[A](a: BufferedIterator[A], b: BufferedIterator[A])(ord: Ordering[A]): BufferedIterator[A] =
    new SimpleBufferedIterator[A] {
      def nextHeadOption: Option[A] = {
        var res: Option[A] = None
        while (res.isEmpty && a.hasNext) {
          while (b.hasNext && ord.lt(b.head, a.head)) b.next()
          if (b.hasNext && ord.equiv(b.head, a.head)) { a.next(); b.next() }
          else res = Some(a.next())
        }
        res
      }
    }

  def differenceIter[A](a: List[A], b: List[A])(ord: Ordering[A]): BufferedIterator[A] =
    differenceIter(a.iterator.buffered, b.iterator.buffered)(ord)

  /** The elements that a and b have in common (as often as they occur in both). */
  def intersectionIter[A](a: List[A], b: List[A])(ord: Ordering[A]): BufferedIterator[A] = {
    val ai = a.iterator.buffered
    val bi = b.iterator.buffered
    new SimpleBufferedIterator[A] {
      def nextHeadOption: Option[A] = {
        var res: Option[A] = None
        while (res.isEmpty && ai.hasNext && bi.hasNext) {
          val c = ord.compare(ai.head, bi.head)
          if (c < 0) ai.next()
          else if (c > 0) bi.next()
          else { bi.next(); res = Some(ai.next()) }
        }
        res
      }
    }
  }

  /** Whether every element of a occurs in b (at least as often). */
  def isSubset[A](a: List[A], b: List[A])(ord: Ordering[A]): Boolean = !differenceIter(a, b)(ord).hasNext

  def contains[A](a: List[A], elem: A)(ord: Ordering[A]): Boolean = a.exists(ord.equiv(_, elem))
}
