/*
 * Provides in-place list operations. For immutable Scala lists it overwrites the head and tail
 * fields of :: cells through reflection, and for mutable LinkedList it assigns elem and next
 * directly. Alongside these are copying LinkedList helpers for mapping, appending, indexed
 * get/set, position search and removal. The reflective fields are looked up and made accessible
 * once, when the object is initialized, before any setter can run. The destructive functions reuse
 * and rewire their arguments' cells, so callers must not treat the input lists as unchanged
 * afterwards.
 */
package kiv.util

import basicfuns._
import primitive.append
import java.lang.reflect.Field
import scala.collection.mutable.LinkedList
import scala.collection.immutable.::
import kiv.basic.Typeerror
import kiv.proof.{Btree, Tree, Ttree, Vtree}
import kiv.signature.Xentry

object destrfuns {

  /**
   * Looks up the head field of :: under its mangled private name, falling back to a field named
   * head when that name is absent from the loaded library.
   */
  val _hd: Field = {
    try {
      classOf[::[_]].getDeclaredField("scala$collection$immutable$$colon$colon$$hd")
    }
    catch {
      case _: NoSuchFieldException => classOf[::[_]].getDeclaredField("head")
    }
  }

  // The field is not public, so Field.set would throw IllegalAccessException without this.
  _hd.setAccessible(true)

  val _tl: Field = {
    classOf[::[_]].getDeclaredField("tl")
  }
  _tl.setAccessible(true)

  /**
   * Only a :: cell has these fields, so xs must be non-empty; the same cell is returned so calls
   * can be chained.
   */
  def setHead[A](xs: List[A], newhead: A): List[A] = {
    _hd.set(xs, newhead.asInstanceOf[Object]); xs
  }

  def setTail[A](xs: List[A], newtail: List[A]): List[A] = {
    _tl.set(xs, newtail); xs
  }

  /**
   * Walks to the last cell of x and points its tail at y, so x itself is changed and y is shared
   * rather than copied. For example, x=List(1,2) and y=List(3) give List(1,2,3), and x now reads
   * the same. An empty x returns y.
   */
  def nconc[A](x: List[A], y: List[A]): List[A] = {
    if (x.isEmpty) y
    else {
      var restx = x
      while (!restx.tail.isEmpty) restx = restx.tail
      setTail(restx, y);
      x
    }
  }

  /**
   * Reverses in place by pointing each cell's tail at its predecessor. The first cell gets Nil
   * first so it ends up last. For List(1,2,3) the result is 3,2,1, and x0 afterwards reads
   * List(1).
   */
  def nreverse[A](x0: List[A]): List[A] = {
    if (x0.isEmpty) x0
    else {
      var x: List[A] = x0.tail;
      var oldx: List[A] = setTail(x0, List[A]())
      while (!x.isEmpty) {
        // The old tail must be saved before setTail overwrites it, or the rest of the list would
        // be lost.
        val aux = x.tail
        setTail(x, oldx);
        oldx = x
        x = aux
      }
      oldx
    }
  }

  /* linked list update */
  def lnconc[A](x: LinkedList[A], y: LinkedList[A]): LinkedList[A] = {
    // Same splice as nconc but on LinkedList's mutable next field; y's cells are shared.
    if (x.isEmpty) y
    else {
      var restx = x;
      while (!restx.tail.isEmpty) restx = restx.tail
      restx.next = y
      x
    }
  }

  /**
   * Leading matches are skipped so the result starts at the first kept cell; later matches are
   * unlinked through their predecessor's next. cur advances only past kept cells, so runs of
   * matches all go: [1,2,2,3] without 2 gives [1,3].
   */
  def ldelete_if[A](p: A => Boolean, x: LinkedList[A]): LinkedList[A] = {
    var res = x
    while (!res.isEmpty && p(res.head)) res = res.tail
    if (res.isEmpty) res
    else {
      var cur = res
      var curnxt = cur.tail
      while (!curnxt.isEmpty) {
        if (p(curnxt.head)) cur.next = curnxt.tail
        else cur = curnxt
        curnxt = curnxt.tail
      }
      res
    }
  }

  /**
   * Unlike ldelete_if, builds fresh cells for the kept elements and leaves li untouched.
   */
  def lremove_if[A](fun:A=>Boolean,li:LinkedList[A]):LinkedList[A] = {
    // removes the elements in li for which fun holds and returns the result
     if (li.isEmpty) LinkedList.empty
     else { var l = li
            while (!l.isEmpty && fun(l.head)) l = l.tail
            if (l.isEmpty) LinkedList.empty
            else new LinkedList(l.head,lremove_if(fun,l.tail))
          }
   }

  def lsethead[A](li:LinkedList[A],newhead:A):LinkedList[A] = { li.elem = newhead; li }
  def lsettail[A](li:LinkedList[A],newtail:LinkedList[A]):LinkedList[A] = { li.next = newtail; li }

  /**
   * Appends the elements of y that are not in x onto x in place, reusing y's cells; duplicates
   * within y itself are kept.
   */
  def ldet_nunion[A](x:LinkedList[A],y:LinkedList[A]):LinkedList[A] = lnconc(x,ldelete_if(a => x.contains(a),y));

  def lmapcar[A,B](fu:A=>B,li:LinkedList[A]):LinkedList[B] =
    if (li.isEmpty) LinkedList.empty
    else new LinkedList(fu(li.head),lmapcar(fu,li.tail))

  def lmapcartolist[A,B](fu:A=>B,li:LinkedList[A]):List[B] =
    if (li.isEmpty) List()
    else fu(li.head)::lmapcartolist(fu,li.tail)

  /**
   * Positions are 1-based; when nothing matches it calls fail instead of returning a value.
   */
  def lposfail_if[A](testfun:A=>Boolean,li:LinkedList[A]):Int = {
    def lposfifh(x:LinkedList[A],n:Int):Int =
      if (x.isEmpty) fail
      else if (testfun(x.head)) n else lposfifh(x.tail,n+1)
    lposfifh(li,1)
    }

  /**
   * Because positions start at 1, returning 0 for no match is unambiguous.
   */
  def lposition_if[A](testfun:A=>Boolean,li:LinkedList[A]):Int = {
    def lposifh(x:LinkedList[A],n:Int):Int =
      if (x.isEmpty) 0
      else if (testfun(x.head)) n else lposifh(x.tail,n+1)
    lposifh(li,1)
  }

  def lposition[A](a:A,li:LinkedList[A]):Int = {
    def lposi(x:LinkedList[A],n:Int):Int =
      if (x.isEmpty) 0
      else if (x.head==a) n else lposi(x.tail,n+1)
    lposi(li,1)
  }

  def lmapcantolist[A,B](fu:A=>List[B],li:LinkedList[A]):List[B] =
    if (li.isEmpty) List()
    else append(fu(li.head),lmapcantolist(fu,li.tail))

  def lmapcan[A,B](fu:A=>LinkedList[B],li:LinkedList[A]):LinkedList[B] =
    if (li.isEmpty) LinkedList.empty
    else lappend(fu(li.head),lmapcan(fu,li.tail))

  def lappend[A](x:LinkedList[A],y:LinkedList[A]):LinkedList[A] =
   if (x.isEmpty) y
   else new LinkedList(x.head,lappend(x.tail,y))

  /**
   * Index is 1-based; anything below 1 or beyond the length throws Typeerror, with the length
   * included in the message.
   */
  def lget[A](n0:Int,li0:LinkedList[A]):A = {
    if (n0 < 1)
      throw new Typeerror(List(n0 + " is not a number between 1 and the length " +
                                 li0.length + " of the linked list",
                               "type error in lget"))
    def lgt(n:Int,li:LinkedList[A]):A = {
      if (li.isEmpty||n==0)
        throw new Typeerror(List(n0 + " is not a number between 1 and the length " +
                                   li0.length + " of the linked list",
                                 "type error in lget"))
      if (n==1) li.head else lgt(n-1,li.tail)
    }
    lgt(n0,li0)
  }

  /**
   * Copies cells up to position n0 and shares the rest: n0=2 on [a,b,c] gives new a, new newval,
   * then the original [c].
   */
  def lset[A](n0:Int,newval:A,li0:LinkedList[A]):LinkedList[A] = {
    if (n0 < 1)
      throw new Typeerror(List(n0 + " is not a number between 1 and the length " +
                                 li0.length + " of the linked list",
                               "type error in lset"))
    def lst(n:Int,li:LinkedList[A]):LinkedList[A] = {
      if (li.isEmpty||n==0)
        throw new Typeerror(List(n0 + " is not a number between 1 and the length " +
                                   li0.length + " of the linked list",
                                 "type error in lset"))
      if (n==1) new LinkedList(newval,li.tail)
      else new LinkedList(li.head,lst(n-1,li.tail))
    }
    lst(n0,li0)
  }

  /**
   * Stops early at the end of the list; a negative n never reaches 0 and so walks to the end.
   */
  def lnthtail[A](n:Int,x:LinkedList[A]):LinkedList[A] =
   if (n==0||x.isEmpty) x else lnthtail(n-1,x.tail)

  /**
   * In-place counterpart of lset: overwrites the elem of the n-th cell and returns x itself.
   */
  def ldset[A](n:Int,a:A,x:LinkedList[A]):LinkedList[A] = {
    if (n < 1)
      throw new Typeerror(List(n + " is not a number between 1 and the length " +
                                 x.length + " of the linked list",
                               "type error in ldset"))
    val rest = lnthtail(n-1,x)
    if (rest.isEmpty)
      throw new Typeerror(List(n + " is not a number between 1 and the length " +
                                 x.length + " of the linked list",
                               "type error in ldset"))
    else lsethead(rest,a)
    x
  }

  def copy_llist[A](x:LinkedList[A]):LinkedList[A] =
     if (x.isEmpty) LinkedList.empty else new LinkedList(x.head,copy_llist(x.tail))

  /**
   * n=0 returns x unchanged; otherwise the first n-1 cells are copied and everything after the
   * removed cell is shared.
   */
  def lremove_element[A](n:Int,x:LinkedList[A]):LinkedList[A] =
    if (n==0) x
    else if (n==1) x.tail
    else new LinkedList(x.head,lremove_element(n-1,x.tail))

  def lfsts[A,B](lpali:LinkedList[(A,B)]):LinkedList[A] = lmapcar((x:(A,B)) => x._1,lpali)
  def lsnds[A,B](lpali:LinkedList[(A,B)]):LinkedList[B] = lmapcar((x:(A,B)) => x._2, lpali)

  /* the analogous functions for scala lists */

  def delete_if[A](p: A => Boolean, x: List[A]): List[A] = {
    // Same algorithm as ldelete_if, but it unlinks with setTail on immutable cells, so any list
    // sharing those cells sees the removal too.
    var res = x
    while (!res.isEmpty && p(res.head)) res = res.tail
    if (res.isEmpty) res
    else {
      var cur = res
      var curnxt = cur.tail
      while (!curnxt.isEmpty) {
        if (p(curnxt.head)) setTail(cur, curnxt.tail)
        else cur = curnxt
        curnxt = curnxt.tail
      }
      res
    }
  }

  /**
   * List version of ldet_nunion, rewiring x's last cell through nconc.
   */
  def destrunion[A](x: List[A], y: List[A]): List[A] = nconc(x, delete_if((a: A) => x.contains(a), y))

  def dset_x_current(xe: Xentry, cur: Boolean): Xentry = {
    xe.x_current = cur
    xe
  }

  /**
   * Sums premno over the direct subtrees, e.g. 2, 0 and 1 give 3. Only Ttree, Vtree and Btree are
   * accepted; any other tree kind throws.
   */
  def update_premno_noseqtree(tr: Tree) = { // destructively updates premno
    val i = tr.subtr.foldLeft(0)((n: Int, tt: Tree) => tt.premno + n)
    if (tr.ttreep) tr.asInstanceOf[Ttree].premno = i
    else if (tr.vtreep) tr.asInstanceOf[Vtree].premno = i
    else if (tr.btreep) tr.asInstanceOf[Btree].premno = i
    else throw new Typeerror(List("update_premno_noseqtree with sequent"))
    tr
  }

  /** The list without its first element satisfying p; None if there is none. */
  def delete_if_once[A](p: A => Boolean, x: List[A]): Option[List[A]] = {
    val i = x.indexWhere(p)
    // Non-destructive: for List(1,2,3,2) with p matching 2, i=1, giving
    // List(1):::List(3,2)=List(1,3,2).
    if (i < 0) None else Some(x.take(i) ::: x.drop(i + 1))
  }

}
