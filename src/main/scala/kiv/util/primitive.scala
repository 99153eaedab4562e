/*
 * Generic list helpers in a Lisp-like style: lookup, positions, element-wise mapping over two or
 * three lists, sets kept as plain lists, quicksort, and sharing-preserving maps. Failing lookups
 * end by calling fail() from the imported helpers, while position returns 0 and indexOf_eq returns
 * -1. The set operations compare with == and keep the order of their first argument. The later
 * capitalised functions and the _eq functions mostly forward to the earlier ones or to the Scala
 * collections.
 */
package kiv.util

import basicfuns._
import destrfuns._

import scala.annotation.tailrec

object primitive {

  /**
   * Keeps the last occurrence of each repeated element, so List(1,2,1,3) gives List(2,1,3).
   */
  def remove_duplicates[A](li: List[A]): List[A] = li match {
    case Nil => Nil
    case carli :: cdrli =>
      if (cdrli.contains(carli))
        remove_duplicates(cdrli)
      else carli :: remove_duplicates(cdrli)
  }

  def append[A](li1: List[A], li2: List[A]): List[A] = li1 match {
    case Nil => li2
    case h :: t => h :: append(t, li2)
  }

  /**
   * Returns the whole first pair whose key equals key, not just its value; with no match it calls
   * fail().
   */
  def assoc[A, B](key: A, pali: List[(A, B)]): (A, B) = pali match {
    case Nil => fail()
    case h :: t => if (key == h._1) h else assoc(key, t)
  }

  /**
   * Expects n >= 0, because only n == 0 ends the recursion.
   */
  def make_list[A](n: Int, cl: A): List[A] =
    if (n == 0) Nil
    else cl :: make_list(n - 1, cl)

  def find[A](testpred: A => Boolean, ll: List[A]): A = ll match {
    case Nil => fail()
    case h :: t => if (testpred(h)) h else find(testpred, t)
  }

  /**
   * Takes li2.head on every step, so li2 must be at least as long as li1; every2 ensures this by
   * checking the lengths first.
   */
  def every2_h[A, B](fun: (A, B) => Boolean, li1: List[A], li2: List[B]): Boolean = li1 match {
    case Nil => true
    case h :: t => fun(h, li2.head) && every2_h(fun, t, li2.tail)
  }

  def every2[A, B](fun: (A, B) => Boolean, li1: List[A], li2: List[B]): Boolean =
    li1.length == li2.length && every2_h(fun, li1, li2)

  /**
   * Stops at the shorter list, so mapcar2(f, List(1,2,3), List(a)) has one element.
   */
  def mapcar2[A, B, C](fun: (A, B) => C, li1: List[A], li2: List[B]): List[C] = (li1, li2) match {
    case (h1 :: t1, h2 :: t2) => fun(h1, h2) :: mapcar2(fun, t1, t2)
    case _ => Nil
  }

  /**
   * Scans positions pos..max from the head of li, so li must hold at least max-pos+1 elements;
   * with first_or_all true it returns only the first matching position, otherwise all of them in
   * ascending order.
   */
  def position_test_max_h[A](li: List[A], pos: Int, max: Int, testpred: A => Boolean,
                             first_or_all: Boolean): List[Int] =
    if (pos > max) Nil
    else if (!testpred(li.head)) position_test_max_h(li.tail, pos + 1, max, testpred, first_or_all)
    else if (first_or_all) List(pos)
    else pos :: position_test_max_h(li.tail, pos + 1, max, testpred, first_or_all)

  /**
   * Positions are 1-based, and 0 means comp was not found.
   */
  def position_h[A](comp: A, ll: List[A], i: Int): Int = ll match {
    case Nil => 0
    case h :: t => if (comp == h) i else position_h(comp, t, i + 1)
  }

  def position[A](comp: A, ll: List[A]): Int = position_h(comp, ll, 1)

  /**
   * Same 1-based search as position_h, but a missing element calls fail() instead of giving 0.
   */
  def posfail_h[A](comp: A, ll: List[A], i: Int): Int = ll match {
    case Nil => fail()
    case h :: t => if (comp == h) i else posfail_h(comp, t, i + 1)
  }

  def posfail[A](comp: A, ll: List[A]): Int = posfail_h(comp, ll, 1)

  /**
   * Bounding the scan by ll.length makes it stop at the end of the list; an empty result becomes
   * 0.
   */
  def position_test[A](testpred: A => Boolean, ll: List[A]): Int = {
    val res = position_test_max_h(ll, 1, ll.length, testpred, true)
    if (res.isEmpty) 0 else res.head
  }

  def position_if[A](x0: (A) => Boolean, x1: List[A]): Int = position_test(x0, x1)

  /**
   * Walks both lists in step and folds them into initial; llist2 must be at least as long as
   * llist1.
   */
  @tailrec
  def reduce2[A, B, C](func: (A, B, C) => A, initial: A, llist1: List[B], llist2: List[C]): A =
    if (llist1.isEmpty) initial
    else reduce2(func, func(initial, llist1.head, llist2.head), llist1.tail, llist2.tail)

  /**
   * Concatenates the lists returned by afun for each element, in order.
   */
  def mapcan[A, B](afun: A => List[B], li: List[A]): List[B] =
    if (li.isEmpty) Nil else afun(li.head) ::: mapcan(afun, li.tail)

  def copy_list[A](li: List[A]): List[A] = li match {
    case Nil => Nil
    case h :: t => h :: copy_list(t)
  }

  def ndmapcan[A, B](afun: A => List[B], li: List[A]): List[B] =
    if (li.isEmpty) Nil
    else append(afun(li.head), ndmapcan(afun, li.tail))

  /**
   * Like mapcan over two lists; li1 sets the length and li2 must be at least as long.
   */
  def mapcan2[A, B, C](afun: (A, B) => List[C], li1: List[A], li2: List[B]): List[C] =
    if (li1.isEmpty) Nil
    else afun(li1.head, li2.head) ::: mapcan2(afun, li1.tail, li2.tail)

  def remove[A](elem: A, li: List[A]): List[A] =
    li.filterNot(x => elem == x)

  /**
   * Keeps the elements of li1, in li1's order, that occur in li2.
   */
  def detintersection[A](li1: List[A], li2: List[A]): List[A] =
    if (li2.isEmpty) Nil
    else li1.filter(li2.contains)

  def destrintersection[A](x0: List[A], x1: List[A]): List[A] =
    detintersection(x0, x1)

  /**
   * Puts li1 first, then only those elements of li2 that are not in li1; repeats inside li2 itself
   * are kept.
   */
  def detunion[A](li1: List[A], li2: List[A]): List[A] =
    if (li1.isEmpty) li2 else li1 ::: li2.filter(!li1.contains(_))

  /**
   * Puts li2 last and keeps only the elements of li1 that li2 lacks, so det_runion(List(1,2),
   * List(2,3)) gives List(1,2,3).
   */
  def det_runion[A](li1: List[A], li2: List[A]): List[A] =
    li1.filter(!li2.contains(_)) ::: li2

  def det_nrunion[A](x: List[A], y: List[A]): List[A] =
    nconc(delete_if((e: A) => y.contains(e), x), y)

  /**
   * When either argument is None the result is varset1 unchanged, so None on the left stays None
   * and None on the right leaves varset1 as it is.
   */
  def det_tunion[A](varset1: Option[List[A]], varset2: Option[List[A]]): Option[List[A]] =
    if (varset1.isEmpty || varset2.isEmpty) varset1
    else Some(detunion(varset1.get, varset2.get))

  def mk_union[A](lilist: List[List[A]]): List[A] =
    if (lilist.isEmpty) Nil
    else if (lilist.tail.isEmpty) lilist.head
    else detunion(lilist.head, mk_union(lilist.tail))

  /**
   * Treats None as neutral: the other argument is returned, and only two Some values are
   * intersected.
   */
  def det_tintersection[A](varset1: Option[List[A]], varset2: Option[List[A]]): Option[List[A]] =
    if (varset1.isEmpty) varset2
    else if (varset2.isEmpty) varset1
    else Some(detintersection(varset1.get, varset2.get))

  def detdifference[A](li1: List[A], li2: List[A]): List[A] =
    if (li2.isEmpty) li1
    else li1.filter(!li2.contains(_))

  def det_tdifference[A](varset1: Option[List[A]], varset2: List[A]): Option[List[A]] =
    if (varset1.isEmpty) varset1
    else Some(detdifference(varset1.get, varset2))

  /**
   * Folds from the right, so the results for later elements come after earlier ones with no
   * repeats across results.
   */
  def detunionmap[A, B](fun: A => List[B], li: List[A]): List[B] =
    if (li.isEmpty) Nil else detunion(fun(li.head), detunionmap(fun, li.tail))

  def detunionmap2[A, B, C](fun: (A, B) => List[C], li1: List[A], li2: List[B]): List[C] =
    if (li1.isEmpty) Nil
    else detunion(fun(li1.head, li2.head), detunionmap2(fun, li1.tail, li2.tail))

  def detnunionmap[A, B](x0: (A) => List[B], x1: List[A]): List[B] = detunionmap(x0, x1)

  /**
   * None on either side gives None; otherwise the elements of v that are not in x are appended
   * after x.
   */
  def destr_tunion[A](x: Option[List[A]], v: Option[List[A]]): Option[List[A]] =
    if (x.isEmpty || v.isEmpty) None
    else {
      val u = x.get
      Some(nconc(u, delete_if(u.contains, v.get)))
    }

  /**
   * Starts from Some(Nil); once any selfun result is None the accumulator stays None, because
   * destr_tunion returns None for a None input.
   */
  def destr_tunionmap[A, B](selfun: A => Option[List[B]], li: List[A]): Option[List[B]] =
    li.foldLeft(Some(Nil): Option[List[B]])((vlist: Option[List[B]], elem: A) =>
      destr_tunion(vlist, selfun(elem)))

  def destrdifference[A](x: List[A], y: List[A]): List[A] =
    delete_if(y.contains, x)

  /**
   * Both accumulators are built by prepending, so each part comes out in reverse input order.
   */
  def split_list[A, B](testpred: (A, B) => Boolean, el: B, li: List[A],
                       accu1: List[A], accu2: List[A]): (List[A], List[A]) =
    if (li.isEmpty) (accu1, accu2)
    else if (testpred(li.head, el))
      split_list(testpred, el, li.tail, li.head :: accu1, accu2)
    else split_list(testpred, el, li.tail, accu1, li.head :: accu2)

  /**
   * Uses li.head as pivot: elements with testpred(x, pivot) go before it and are sorted in front
   * of the pivot, the others after it. With < on List(3,1,2), pivot 3 gives left List(2,1), which
   * sorts to List(1,2,3).
   */
  def gquicksort_h[A](testpred: (A, A) => Boolean, li: List[A], accu: List[A]): List[A] =
    if (li.isEmpty) accu
    else {
      val pa = split_list(testpred, li.head, li.tail, Nil, Nil)
      gquicksort_h(testpred, pa._1, li.head :: gquicksort_h(testpred, pa._2, accu))
    }

  def gquicksort[A](testpred: (A, A) => Boolean, li: List[A]): List[A] =
    gquicksort_h(testpred, li, Nil)

  /**
   * Elements satisfying testpred go to the first list, the rest to the second, each in reverse
   * order; divide(even, List(1,2,3,4)) gives (List(4,2), List(3,1)).
   */
  private def divi[A](li: List[A], acc1: List[A], acc2: List[A],
                      testpred: A => Boolean): (List[A], List[A]) =
    if (li.isEmpty) (acc1, acc2)
    else if (testpred(li.head)) divi(li.tail, li.head :: acc1, acc2, testpred)
    else divi(li.tail, acc1, li.head :: acc2, testpred)

  def divide[A](testpred: A => Boolean, li: List[A]): (List[A], List[A]) =
    divi(li, Nil, Nil, testpred)

  /**
   * Stops at the end of ll1, so ll2 must be at least as long as ll1.
   */
  def any2[A, B](predicate: (A, B) => Boolean, ll1: List[A], ll2: List[B]): Boolean =
    if (ll1.isEmpty) false
    else if (predicate(ll1.head, ll2.head)) true
    else any2(predicate, ll1.tail, ll2.tail)

  /**
   * Once b is true, || skips testp, but the fold still walks the whole list.
   */
  def member_test[A, B](x: A, li: List[B], testp: (A, B) => Boolean): Boolean =
    li.foldLeft(false)((b: Boolean, xli: B) => b || testp(x, xli))

  def difference_test[A, B](set1: List[A], set2: List[B], testp: (A, B) => Boolean): List[A] =
    set1.filterNot(xs1 => member_test(xs1, set2, testp))

  def adjoin[A](x: A, li: List[A]): List[A] =
    if (li.contains(x)) li else x :: li

  def adjoin_test[A](x: A, li: List[A], testp: (A, A) => Boolean): List[A] =
    if (member_test(x, li, testp)) li else x :: li

  /**
   * Recurses to the end of set1 first and then adjoins from the right, so the elements of set1
   * that are missing from set2 end up in front of set2.
   */
  def union_test[A](set1: List[A], set2: List[A], testp: (A, A) => Boolean): List[A] =
    if (set1.isEmpty) set2
    else adjoin_test(set1.head, union_test(set1.tail, set2, testp), testp)

  def remove_test[A, B](x: A, li: List[B], testp: (A, B) => Boolean): List[B] =
    li.filterNot(xli => testp(x, xli))

  /**
   * Duplicates do not matter, so set_equal(List(1,1), List(1)) is true.
   */
  def subsetp[A](set1: List[A], set2: List[A]): Boolean =
    set1.forall(set2.contains)

  def set_equal[A](set1: List[A], set2: List[A]): Boolean =
    subsetp(set1, set2) && subsetp(set2, set1)

  def posfail_if_h[A](testfun: A => Boolean, li: List[A], i: Int): Int = li match {
    case Nil => fail()
    case h :: t => if (testfun(h)) i else posfail_if_h(testfun, t, i + 1)
  }

  def posfail_if[A](testfun: A => Boolean, li: List[A]): Int =
    posfail_if_h(testfun, li, 1)

  /**
   * A single remaining list is returned as it is, without copying.
   */
  def mk_append[A](lilist: List[List[A]]): List[A] =
    if (lilist.isEmpty) Nil
    else if (lilist.tail.isEmpty) lilist.head
    else lilist.head ::: mk_append(lilist.tail)

  /**
   * Returns the original li itself when every image is equ to its element and the rebuilt tail is
   * the same object, so callers can test for change with eq.
   */
  def smapcar[A](f: A => A, li: List[A]): List[A] = {
    if (li.isEmpty) li
    else {
      val r1 = f(li.head)
      val rli = smapcar(f, li.tail)

      if (equ(r1, li.head) && (rli eq li.tail)) li else r1 :: rli
    }
  }

  /**
   * Keeps li only when f gives exactly one element equ to the head and the tail came back
   * unchanged; otherwise it joins the results with nconc.
   */
  def smapcan[A](f: A => List[A], li: List[A]): List[A] = {
    if (li.isEmpty) li
    else {
      val _r1li = f(li.head)
      val rli = smapcan(f, li.tail)
      if (1 == _r1li.length && equ(_r1li.head, li.head) && (rli eq li.tail)) li
      else nconc(_r1li, rli)
    }
  }

  /**
   * A left fold in which selfun receives each element and the accumulated value, in list order.
   */
  def adjoinmap[A, B](selfun: (A, B) => B, li: List[A], vars: B): B =
    if (li.isEmpty) vars
    else adjoinmap(selfun, li.tail, selfun(li.head, vars))

  def acons[A, B](x: A, y: B, al: List[(A, B)]): List[(A, B)] = (x, y) :: al

  /**
   * Returns the half-open slice from index a up to b, so subseq(List(a,b,c,d), 1, 3) gives
   * List(b,c); a bad range throws the error built by mktypeerror.
   */
  def subseq[A](x: List[A], a: Int, b: Int): List[A] = {
    if (a < 0)
      throw mktypeerror(List("subseq: start < 0"));
    if (b < a)
      throw mktypeerror(List("subseq: not start <= end"));
    if (x.length < b)
      throw mktypeerror(List("subseq: not end <= length"))

    x.drop(a).take(b - a)
  }

  /**
   * Builds a new Sym from the upper-cased symstring of sym.
   */
  def sym_capitalize(sym: kiv.basic.Sym) = new kiv.basic.Sym(stringfuns.string_upcase(sym.symstring))

  def sym_downcase(sym: kiv.basic.Sym) = new kiv.basic.Sym(stringfuns.string_downcase(sym.symstring))

  def has_no_duplicates[A](li: List[A]): Boolean =
    if (li.isEmpty) true
    else if (li.tail.contains(li.head)) false
    else has_no_duplicates(li.tail)

  /**
   * Removes only the first element equal to comp; if none is found the list is rebuilt unchanged.
   */
  def remove_equal_once[A](comp: A, ll: List[A]): List[A] = ll match {
    case Nil => Nil
    case h :: t => if (comp == h) t else h :: remove_equal_once(comp, t)
  }

  /**
   * Looks up the first pair whose key equals comp with find and wraps its second component in
   * Some, passing None to orl as the alternative.
   */
  def assocsndbag[A, B](comp: A, tupel_list: List[(A, B)]): Option[B] =
    orl(Some(find((x: (A, B)) => x._1 == comp, tupel_list)._2),
      None)

  /**
   * Numbers the elements starting at no; enumerate does the same starting at 1 by pairing them
   * with List.range(1, length + 1).
   */
  def enumerate_h[A](no: Int, li: List[A]): List[(Int, A)] =
    if (li.isEmpty) Nil
    else (no, li.head) :: enumerate_h(no + 1, li.tail)

  def enumerate[A](li: List[A]): List[(Int, A)] =
    mapcar2((x: Int, y: A) => (x, y), List.range(1, li.length + 1), li)

  /**
   * Passes fun applied to the head to orl, with the search over the tail as the alternative; an
   * empty list calls fail().
   */
  def tryf[A, B](fun: A => B, li: List[A]): B = {
    if (li.isEmpty) fail() else orl(fun(li.head),
      tryf(fun, li.tail))
  }

  def mapremove[A, B](fun: A => B, li: List[A]): List[B] =
    if (li.isEmpty) Nil
    else orl(fun(li.head) :: mapremove(fun, li.tail),
      mapremove(fun, li.tail))

  /**
   * Reports an element once for every later occurrence it has, so List(1,1,1) gives List(1,1).
   */
  def get_duplicates[A](li: List[A]): List[A] =
    if (li.isEmpty) Nil
    else if (li.tail.contains(li.head)) li.head :: get_duplicates(li.tail)
    else get_duplicates(li.tail)

  def has_duplicates[A](ll: List[A]): Boolean = ll match {
    case Nil => false
    case h :: t => t.contains(h) || has_duplicates(t)
  }

  def replace_element[A](old: A, newvar: A, li: List[A]): List[A] =
    li.map(x => if (x == old) newvar else x)

  def mapcar3[A, B, C, D](afun: (A, B, C) => D, li1: List[A], li2: List[B], li3: List[C]): List[D] =
    if (li1.isEmpty) Nil
    else afun(li1.head, li2.head, li3.head) :: mapcar3(afun, li1.tail, li2.tail, li3.tail)

  def mapcan3[A, B, C, D](afun: (A, B, C) => List[D], li1: List[A], li2: List[B], li3: List[C]): List[D] =
    if (li1.isEmpty) Nil
    else afun(li1.head, li2.head, li3.head) ::: mapcan3(afun, li1.tail, li2.tail, li3.tail)

  def fsts[A, B](li: List[(A, B)]): List[A] = li.map(_._1)

  def snds[A, B](li: List[(A, B)]): List[B] = li.map(_._2)

  /**
   * An empty list gives 0 rather than an error; maxlist below does the same.
   */
  def minlist(ll: List[Int]): Int =
    if (ll.isEmpty) 0 else ll.tail.foldLeft(ll.head)(Math.min)

  def maxlist(ll: List[Int]): Int =
    if (ll.isEmpty) 0 else ll.tail.foldLeft(ll.head)(Math.max)

  /**
   * Gives li1 reversed in front of li2: revappend(List(1,2,3), List(9)) puts 1 before 9, then
   * prepends the reversed tail, giving List(3,2,1,9).
   */
  def revappend[A](li1: List[A], li2: List[A]): List[A] =
    if (li1.isEmpty) li2
    else {
      // append(reverse(li1.tail), li1.head::li2)
      val state = li1.head :: li2;
      li1.tail.reverse ::: state;
    }

  /* Variants in the style of the Scala collections, with the function first. */

  def FlatMap[A, B](f: A => List[B], li: List[A]): List[B] = li.flatMap(f)

  /** Same as FlatMap: the results of f are not shared with the result list (lists are immutable). */
  def FlatMapCopy[A, B](f: A => List[B], li: List[A]): List[B] = li.flatMap(f)

  /** Pairs the elements of li1 and li2; the shorter list decides the length, as for Map2. */
  def FlatMap2[A, B, C](f: (A, B) => List[C], li1: List[A], li2: List[B]): List[C] =
    // zip truncates to the shorter list, and FlatMap3, Map2 and Map3 below do the same.
    li1.zip(li2).flatMap(x => f(x._1, x._2))

  def FlatMap3[A, B, C, D](f: (A, B, C) => List[D], li1: List[A], li2: List[B], li3: List[C]): List[D] =
    li1.zip(li2).zip(li3).flatMap(x => f(x._1._1, x._1._2, x._2))

  def Map2[A, B, C](f: (A, B) => C, li1: List[A], li2: List[B]): List[C] =
    li1.zip(li2).map(x => f(x._1, x._2))

  def Map3[A, B, C, D](f: (A, B, C) => D, li1: List[A], li2: List[B], li3: List[C]): List[D] =
    li1.zip(li2).zip(li3).map(x => f(x._1._1, x._1._2, x._2))

  /** Whether f holds for all pairs of elements at the same position; lists of different length fail. */
  def Forall2[A, B](f: (A, B) => Boolean, li1: List[A], li2: List[B]): Boolean =
    // The length check comes first, so lists of unequal length give false without calling f.
    li1.length == li2.length && li1.zip(li2).forall(x => f(x._1, x._2))

  /**
   * Curried form of Forall2 that fixes f and returns a function over two lists.
   */
  def Forall2[A, B](f: (A, B) => Boolean): (List[A], List[B]) => Boolean =
    (li1: List[A], li2: List[B]) => Forall2(f, li1, li2)

  /** The keys and the values of the pairs (e.g. of a map), in the same order. */
  def unzipMap[A, B](pairs: Iterable[(A, B)]): (List[A], List[B]) = {
    // Converts once, so an Iterable that can be traversed only once still gives keys and values
    // from the same pass.
    val li = pairs.toList
    (li.map(_._1), li.map(_._2))
  }

  /** Applies f to every element and appends the first and the second components of the results. */
  def list_tuple2_mapcan[A, B, C](f: A => (List[B], List[C]), li: List[A]): (List[B], List[C]) = {
    // Calls f only once per element and then flattens each component separately.
    val res = li.map(f)
    (res.flatMap(_._1), res.flatMap(_._2))
  }

  def disjoint[A](li1: List[A], li2: List[A]): Boolean = !li1.exists(li2.contains)

  /** Like detunion, but li1 itself is returned when li2 adds nothing. */
  def sdetunion[A](li1: List[A], li2: List[A]): List[A] = {
    // Returning the li1 object itself when nothing is new keeps it shared with the caller's list.
    val newelems = li2.filterNot(li1.contains)
    if (newelems.isEmpty) li1 else li1 ::: newelems
  }

  /**
   * Like detunionmap, but a result that adds nothing is returned as the same list object.
   */
  def sdetunionmap[A, B](fun: A => List[B], li: List[A]): List[B] =
    if (li.isEmpty) Nil else sdetunion(fun(li.head), sdetunionmap(fun, li.tail))

  /*
   * The _eq variants of the set functions. They compare elements with ==, which for the prover's
   * shared objects (symbols, types, variables, operations) answers by identity first.
   */

  def detunion_eq[A](li1: List[A], li2: List[A]): List[A] = detunion(li1, li2)

  /**
   * Taking the second list as List[Any] lets lists of different element types be compared;
   * disjoint_eq and subsetp_eq do the same.
   */
  def detintersection_eq[A](li1: List[A], li2: List[Any]): List[A] = li1.filter(li2.contains)

  def detdifference_eq[A](li1: List[A], li2: List[Any]): List[A] = li1.filterNot(li2.contains)

  def detunionmap_eq[A, B](fun: A => List[B], li: List[A]): List[B] = detunionmap(fun, li)

  /** The union of all given lists, from left to right. */
  def detunionfold_eq[A](lists: List[A]*): List[A] = lists.foldLeft(List[A]())(detunion_eq)

  def disjoint_eq(li1: List[Any], li2: List[Any]): Boolean = !li1.exists(li2.contains)

  def subsetp_eq(set1: List[Any], set2: List[Any]): Boolean = set1.forall(set2.contains)

  def set_equal_eq[A](set1: List[A], set2: List[A]): Boolean = set_equal(set1, set2)

  def contains_eq[A](li: List[A], x: Any): Boolean = li.contains(x)

  def adjoin_eq[A](x: A, li: List[A]): List[A] = adjoin(x, li)

  def det_nrunion_eq[A](x: List[A], y: List[A]): List[A] = det_nrunion(x, y)

  def destrdifference_eq[A](x: List[A], y: List[A]): List[A] = destrdifference(x, y)

  def mk_union_eq[A](lilist: List[List[A]]): List[A] = mk_union(lilist)

  /** Equal lengths and equal elements at every position. */
  def list_equals_eq[A](li1: List[A], li2: List[A]): Boolean = Forall2((x: A, y: A) => x == y, li1, li2)

  /**
   * Gives the same result as get_duplicates, so repeated elements are reported more than once.
   */
  def get_duplicates_eq[A](li: List[A]): List[A] = get_duplicates(li)

  /** The elements without repetitions, each at its first position. */
  def distinct_eq[A](li: List[A]): List[A] = li.distinct

  /** The (0-based) position of elem in li, -1 if it does not occur. */
  def indexOf_eq[A](li: List[A], elem: A): Int = li.indexOf(elem)

}
