package kiv.util

import kiv.util.primitive.{fsts, mapcan, snds, detunion}
import kiv.util.listfct.count_if

object topsortfct {
 /**
  * Follows the pairs (x, y), read as x before y, from the head of the reversed path until a node
  * repeats; returns that cycle reversed, with the repeated node at both ends. Every node reached
  * must have a pair starting at it, which holds when the pairs are cyclic.
  */
 def find_cycle[A](revpath: List[A], pali: List[(A, A)]): List[A] = {
 val pos = revpath.tail.indexOf(revpath.head)
 if (pos >= 0) revpath.take(pos + 2)
 else find_cycle(pali.find(_._1 == revpath.head).get._2 :: revpath, pali)
 }

 def mincycle[A](path: List[A], pali: List[(A, A)]): (A, A) = {
 val newpa = (path(1), path.head)
 if (path.tail.isEmpty) newpa
 else mincycle_h(path.tail, newpa, count_if((_: (A, A)) == newpa, pali), pali)
 }

 private def mincycle_h[A](path: List[A], minpa: (A, A), occs: Int, pali: List[(A, A)]): (A, A) = {
 if (path.tail.isEmpty) minpa
 else {
 val newpa = (path(1), path.head)
 val newoccs = count_if((_: (A, A)) == newpa, pali)
 // Strict comparison keeps the earliest pair among equally rare ones.
 if (newoccs < occs) mincycle_h(path.tail, newpa, newoccs, pali)
 else mincycle_h(path.tail, minpa, occs, pali)
 }
 }

 // Basic topological sorting, can sort lists or tuplelists, iterative version.

 def extexttopsort[A,B](pali: List[(A, A)],
 resolvecyclefun: (List[A], List[(A, A)]) => (A, A),
 addfun: (List[A], List[B]) => List[B],
 abortsortp: Boolean): (List[B], List[(A, A)]) = {
 @annotation.tailrec
 def topsort_h(pali : List[(A,A)], order : List[B], conflli : List[(A,A)]) : (List[B], List[(A,A)]) = {
 if (pali.isEmpty) (order, conflli)
 else {
 val greaters = listfct.nodupfsts(pali)
 /**
  * Pairs whose second element is never a first, so it has no outgoing pair. If none remain while
  * pali is non-empty, every element has a successor and pali holds a cycle.
  */
 val nogreaters = pali.filterNot(pa1 => greaters.contains(pa1._2))
 if (!nogreaters.isEmpty) {
 val rest = primitive.detdifference(pali, nogreaters)
 /**
  * A first element is placed only once none of the remaining pairs mention it; otherwise it waits
  * for a later round.
  */
 val nomore = listfct.nodupfsts(nogreaters).filterNot(x => rest.exists(pa => pa._1 == x || pa._2 == x))
 val neworder = addfun(nomore, addfun(listfct.nodupsnds(nogreaters), order))
 topsort_h(rest, neworder, conflli)
 }
 else {
 // When aborting, the still-cyclic pairs are returned as the conflict list.
 if (abortsortp) (order, pali)
 else {
 /* pali is cyclic and we don't abort: Let resolvecyclefun find cycle and remove one
 * conflict. */
 val revcycle = find_cycle(List(pali.head._2, pali.head._1), pali.tail)
 val carcycle = resolvecyclefun(revcycle, pali)
 // Dropping the chosen pair and recording it as a conflict lets the sort continue.
 topsort_h(primitive.remove(carcycle, pali), order, carcycle :: conflli)
 }
 }
 }
 }
 topsort_h(pali, Nil, Nil)
 }

def exttopsort[A](pali: List[(A, A)],
 resolvecyclefun: (List[A], List[(A, A)]) => (A, A)): (List[A], List[(A, A)]) =
 extexttopsort(pali, resolvecyclefun, primitive.append[A], false)

 def consifnonempty[A](li: List[A], lili: List[List[A]]): List[List[A]] =
 if (li.isEmpty) lili else li :: lili

 def extwtopsort[A](pali: List[(A, A)],
 resolvecyclefun: (List[A], List[(A, A)]) => (A, A)): (List[List[A]], List[(A, A)]) =
 extexttopsort(pali, resolvecyclefun, consifnonempty[A] _, false)

 def topsort[A](pali: List[(A, A)]): (List[A], List[(A, A)]) =
 exttopsort(pali, mincycle[A] _)

 def wtopsort[A](pali: List[(A, A)]): (List[List[A]], List[(A, A)]) =
 extexttopsort(pali, mincycle[A] _, consifnonempty[A] _, false)

 def topsort_abort[A](pali: List[(A, A)]): (List[A], List[(A, A)]) =
 // The failing resolver is never called, because abortsortp is true.
 extexttopsort(pali, ((x : List[A], y : List[(A, A)]) => basicfuns.fail), primitive.append[A], true)

 def topsort_list_abort[A](gra: List[(A, List[A])]): (List[A], List[(A, A)]) = {
 val bots = fsts(gra.filter(_._2.isEmpty))
 val pali = mapcan((x: (A, List[A])) => x._2.map((x._1, _)), gra)
 val allns = detunion(fsts(pali), snds(pali))
 // Nodes with empty successor lists that occur in no pair would otherwise be lost.
 val sings = primitive.detdifference(bots, allns)
 val res = topsort_abort(pali)
 (res._1 ::: sings, res._2)
 }

}
