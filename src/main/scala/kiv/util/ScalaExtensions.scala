package kiv.util

import scala.reflect.ClassTag

/**
 * Small extensions of the Scala collections, used as `import kiv.util.ScalaExtensions._`.
 */
object ScalaExtensions {

  implicit class ListExtensions[A](val list: List[A]) extends AnyVal {

    /** The elements that are of type T, in their order. */
    def filterType[T: ClassTag]: List[T] = list.collect { case x: T => x }

    /** The elements of type T and the others, both in their order. */
    def partitionType[T: ClassTag]: (List[T], List[A]) = {
      val (ts, others) = list.partition { case _: T => true; case _ => false }
      (ts.asInstanceOf[List[T]], others)
    }

    /**
     * The longest prefix of elements of type T and the rest of the list, which starts with the
     * first element of another type.
     */
    def splitFirstType[T: ClassTag]: (List[T], List[A]) = {
      val (ts, rest) = list.span { case _: T => true; case _ => false }
      (ts.asInstanceOf[List[T]], rest)
    }

    /** Same as splitFirstType: the leading elements of type T and the remaining list. */
    def partitionFirstType[T: ClassTag]: (List[T], List[A]) = splitFirstType[T]
  }

  implicit class IterableExtensions[A](val elems: Iterable[A]) extends AnyVal {

    /** The strings of the elements, separated by sep. */
    def stringifyWithSeparator(f: A => String, sep: String): String = elems.map(f).mkString(sep)
  }

  implicit class MapExtensions[K, V](val map: Map[K, V]) extends AnyVal {

    /** The value of key; a missing key fails (basicfuns.fail). */
    def applyOrFail(key: K): V = map.getOrElse(key, basicfuns.fail)
  }
}
