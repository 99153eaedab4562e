package kiv.loadsave

import scala.annotation.tailrec

object HdTlList {
  @tailrec
  def getlast(li : List[Int]) : List[Int] = if (li != Nil && li.tail != Nil) getlast(li.tail) else li
}

//A list representation with tail pointer so that dappend is efficient.  Warning: this is a mutable list!!!
class HdTlList(var hd : List[Int] = Nil) {
  import kiv.util.destrfuns._
  import HdTlList._

  /**
   * getlast(Nil) is Nil, so an empty list keeps tl = Nil. For List(1,2,3), tl is the cell holding
   * 3. Every mutation below must keep tl equal to getlast(hd).
   */
  private var tl = getlast(hd)

  def toList = hd
  def check = (tl == getlast(hd))

  override def toString() = {if(tl != getlast(hd)) System.err.println("Illegal tl in HdTlList"); "HdTl" + hd.toString}
  def isEmpty = (hd == Nil)

  //Note how hd and tl are both changed, in case if the list was initially empty.
  def ::(x : Int) : HdTlList =
    if(isEmpty) {
      val xs = List(x)
      hd = xs
      tl = xs
      this
    } else {
      // Prepending leaves the last cell unchanged, so tl stays valid.
      hd = x :: hd
      this
    }

  //self is changed, to use most efficient list as base for destructive append.  Must still be disjoint!
  def dappend(htl : HdTlList) =
    // Self may be returned as htl, so callers must use the return value rather than the receiver.
    if (isEmpty) htl else
    if (htl.isEmpty) this else {
      setTail(tl, htl.hd)
      // htl's cells now form this list's tail, so later changes through htl also change this list.
      tl = htl.tl
      this
    }

  //Self is clobbered and returned; if no element satisfies p, a new empty one is returned instead
  def dfilter(p: Int => Boolean): HdTlList =
    if(isEmpty) this else
    // Leading rejected cells are dropped without mutation, and the first kept cell becomes the new
    // head.
    hd.dropWhile(!p(_)) match {
     case Nil => new HdTlList(Nil)
     case (hd1@(x::rest1)) => {
       var li1 : List[Int] = hd1
       var ls1 = rest1
       while(ls1!= Nil) {
         if (p(ls1.head)) {
           li1 = ls1
           ls1 = ls1.tail
         }
         else {
           // li1 is always the last kept cell. Skipping a rejected cell relinks li1 past it, so
           // [1,2,3] filtered for odd numbers links 1 to 3.
           ls1 = ls1.tail
           setTail(li1, ls1)
         }
       }
       this.hd = hd1
       this.tl = li1
       this
     }
    }

}
