/*
 * Generic helpers over immutable Scala lists used across the prover: positional access and removal
 * (positions counted from 1), association lists of pairs, triples and quadruples, set-like unions
 * and intersections, sorting, grouping, dependency ordering and fixed-point closures. Many helpers
 * build on fail and orl from basicfuns and primitive: a function signals "no result" by calling
 * fail, and orl(first, second) is used to fall back to its second argument, so that functions like
 * mapremove2, try1 or set_assoc_f skip or replace a failing step. A small group
 * (rotate_fmaposlist, adjust_poslist, rotate_rule) reorders the formulas of a sequent's antecedent
 * and succedent by Fmapos positions and wraps the result in a proof tree. The listint functions
 * near the end turn a triple of emptiness, head and tail functions into generic fold and any/every
 * combinators.
 */
package kiv.util 
import kiv.basic._
import kiv.expr._
import kiv.expr.exprfuns._
import kiv.proof._
import scala.collection.immutable.List
import basicfuns._
import kiv.printer.prettyprint._
import primitive._
import kiv.rule.Fmapos
import stringfuns._
import kiv.rule.Fmaloc
import kiv.proof.treeconstrs._

object listfct {

/**
 * Returns fun's result on the first element for which it does not fail, trying elements front to
 * back; fails when the list is empty or fun fails on every element.
 */
def findfirst[A,B](fun : A=>B,li : List[A]):B = {
  if(li.isEmpty) fail
  else orl(fun(li.head),findfirst(fun,li.tail))
}

def inc(no : Int) : Int = no+1
/**
 * Decrements but never goes below 0, so dec(0) is 0.
 */
def dec(no : Int) : Int = if(no==0) 0 else no-1
  
/**
 * Indices in li count from 1: gets(List(2,1), List(a,b,c)) gives List(b,a).
 */
def gets[A](li:List[Int],obj:List[A]) : List[A] = li.map(x => obj(x-1))
def triple1s[A,B,C](trili:List[Tuple3[A,B,C]]) : List[A] = trili.map(_._1)
def triple2s[A,B,C](trili:List[Tuple3[A,B,C]]) : List[B] = trili.map(_._2)
def triple3s[A,B,C](trili:List[Tuple3[A,B,C]]) : List[C] = trili.map(_._3)
/**
 * Collects the first components without duplicates by adjoining each one into the accumulator
 * while folding from the left.
 */
def nodupfsts[A,B](li:List[Tuple2[A,B]]):List[A] = 
  li.foldLeft(List[A]())((res,x) => adjoin(x._1,res))
def nodupsnds[A,B](li:List[Tuple2[A,B]]):List[B] = 
  li.foldLeft(List[B]())((res,x)=> adjoin(x._2,res))
def greatereqp(x : Int,y : Int) : Boolean = x>=y
def lesseqp(x : Int,y : Int) : Boolean = x<=y

def zip[A,B](li1 : List[A],li2 : List[B]):List[Tuple2[A,B]] =
  mapcar2((x:A,y:B)=>(x,y),li1,li2)

/**
 * Pairs elements position by position with afun; calls fail as soon as one list runs out before
 * the other, so both lists must have equal length.
 */
def zipwith_fail[A,B,C](afun:(A,B)=>C,l1:List[A],l2:List[B]):List[C] = {
  (l1,l2) match{
    case(List(),List()) => Nil
    case(List(),y::l2) => fail
    case(x::l1,List()) => fail
    case(x::l1,y::l2)=>
      afun(x,y) :: zipwith_fail(afun,l1,l2)
  }
}

def zip_fail[A,B](l1:List[A],l2:List[B]):List[Tuple2[A,B]] = 
  zipwith_fail[A,B,Tuple2[A,B]]({case(x,y)=>(x,y)},l1,l2)  

/**
 * Only li1's length decides when to stop; li2, li3 and li4 must be at least as long or head on an
 * empty list throws.
 */
def mapcar4[A,B,C,D,E](afun:(A,B,C,D)=>E,li1:List[A],li2:List[B],
 		       li3:List[C],li4:List[D]):List[E] = {
  if(li1.isEmpty) List()
  else afun(li1.head,li2.head,li3.head,li4.head) ::
    mapcar4(afun,li1.tail,li2.tail,li3.tail,li4.tail)
}

/**
 * Left fold with the element first and the accumulator second: mapwork(f, List(1,2), r) computes
 * f(2, f(1, r)).
 */
def mapwork[A,B](afun:(A,B)=>B,li:List[A],res:B) : B =
  if(li.isEmpty) res else mapwork(afun,li.tail,afun(li.head,res))

/**
 * Applies afun to each suffix of li: List(1,2,3) yields List(afun(List(1,2,3)), afun(List(2,3)),
 * afun(List(3))).
 */
def maplist[A,B](afun:(List[A])=>B,li:List[A]):List[B] = {
  if(li.isEmpty) List()
  else afun(li) :: maplist(afun,li.tail)
}

/**
 * Passes each element together with its position counted from 1, e.g. fun(1,a), fun(2,b) for
 * List(a,b).
 */
def mapcount[A,B](fun : (Int,A)=>B, li : List[A]) : List[B] = {
  val li2 = List.range(1,li.length+1)
  mapcar2(fun,li2,li)
}

/**
 * Combines elements pairwise and drops a pair whose fun fails; stops at the end of the shorter
 * list. Each level evaluates the recursion inside orl, so the tail is handled before the head's
 * result is kept.
 */
def mapremove2[A,B,C](fun:(A,B)=>C,li1:List[A],li2:List[B]) : List[C] = 
  if(li1.isEmpty) Nil 
  else if(li2.isEmpty) Nil
  else orl(fun(li1.head,li2.head):: mapremove2(fun,li1.tail,li2.tail),
	   mapremove2(fun,li1.tail,li2.tail))

/**
 * Three-list version of mapremove2: stops at the shortest list and leaves out triples on which fun
 * fails.
 */
def mapremove3[A,B,C,D](fun : (A,B,C)=>D,x:List[A],y:List[B],z:List[C]) : List[D] = 
  if(x.isEmpty) Nil 
  else if(y.isEmpty) Nil
  else if(z.isEmpty) Nil
  else orl((fun(x.head,y.head,z.head))::mapremove3(fun,x.tail,y.tail,z.tail),
	   mapremove3(fun,x.tail,y.tail,z.tail))

/**
 * Helper for mapremovec: pos is the position of li.head, incremented for every element, whether
 * kept or dropped.
 */
def mapremovech[A,B](fun : (Int,A)=>B, pos : Int, li : List[A]) : List[B] = 
  if(li.isEmpty) Nil 
  else
    orl(fun(pos,li.head) :: mapremovech(fun,pos+1,li.tail),
	mapremovech(fun,pos+1,li.tail))
/**
 * Maps with 1-based positions and drops elements on which fun fails, keeping the positions of the
 * others unchanged.
 */
def mapremovec[A,B](fun : (Int,A) => B,li : List[A]) : List[B] = mapremovech(fun,1,li)

/* try to apply fun to all elements of li, if it fails ignore them */
def mapnofail[A](fun : A=>Unit,li : List[A]) : Unit =
  primitive.mapremove(fun,li)

/**
 * Applies fun to each element for its side effects only, from front to back.
 */
def mapunit[A,B](fun:A=>B,li:List[A]) : Unit = li match{
  case List() => Unit
  case x::li => fun(x); mapunit(fun,li)
}

/**
 * Walks li1 and takes the matching element of li2 by position; li2 must be at least as long as
 * li1.
 */
def mapunit2[A,B,C](fun : (A,B)=>C,li1 : List[A],li2 : List[B]) : Unit = 
  (li1,li2) match {
    case (List(), _) => Unit
    case (x::y,v) => fun(x,v.head); mapunit2(fun,y,v.tail)
  }

/**
 * Keeps and maps only the elements that pass test_fun; the fail call makes mapremove skip the
 * others.
 */
def removemap[A,B](test_fun : A=>Boolean,map_fun : A=>B, li : List[A]) : List[B] = 
  mapremove((x : A) => if(test_fun(x)) map_fun(x) else fail,li)

def remove_elems[A](to_remove : List[A], remove_in : List[A]) : List[A] = 
  remove_in.filterNot(to_remove.contains)

/**
 * Elements of li1 that are missing from li2, followed by all of li2: List(a,b) and List(b,c) give
 * List(a,b,c).
 */
def detunion2[A](li1 : List[A],li2 : List[A]) : List[A] = {
  if(li1.isEmpty) li2
  else (li1.filterNot(li2.contains) ::: li2)
}

/**
 * Concatenates all lists in order.
 */
def append_reduce[A](li : List[List[A]]) : List[A] =
  li.foldLeft(List[A]())((li1,li2)=>append(li1,li2))
def union_reduce[A](li : List[List[A]]) : List[A] = 
  li.foldLeft(List[A]())((li1,li2)=>detunion(li1,li2))
def detunion_reduce[A](li : List[List[A]]) : List[A] =
  li.foldLeft(List[A]())((li1,li2)=>detunion(li1,li2))

/**
 * Right fold: foldr(f, a, List(1,2)) is f(1, f(2, a)). Recursion depth grows with the list length.
 */
def foldr[A,B](func : (A,B)=>B,a : B, l : List[A]) : B =
 if(l.isEmpty) a else func(l.head, foldr(func,a, l.tail))

/**
 * Left fold without a start value; l must not be empty, or l.head throws.
 */
def foldl1[A](func : (A,A)=>A, l : List[A]) = (l.head/: l.tail)(func) 
/**
 * Right fold without a start value; l must be non-empty, and a single-element list gives that
 * element unchanged.
 */
def foldr1[A](func : (A,A)=>A, l : List[A]) : A = 
  if(l.tail.isEmpty) l.head
  else func(l.head,foldr1(func,l.tail))

/**
 * Puts pe in front of each remaining element; list_pad calls it on the tail so that no pe precedes
 * the first element.
 */
def list_pad_h[A](li : List[A],pe : A ) : List[A]=
  if(li.isEmpty) li else pe::li.head::list_pad_h(li.tail,pe)

def list_pad[A](li : List[A] ,pe : A) : List[A] =
  if(li.isEmpty) li else li.head::list_pad_h(li.tail,pe)

// list_pad[1,2,3]0=[1,0,2,0,3]

def mapcarlist_h[A,B](func:List[A]=>B,llist : List[List[A]]) : List[B] =
  // Applies func to the column of heads, then recurses on the tails; stops when the first list is
  // empty, so the other lists must be at least as long. Example: a summing func over
  // List(List(1,2),List(10,20)) gives List(11,22).
  if(llist.head.isEmpty) Nil
  else func(llist.map(_.head))::mapcarlist_h(func,llist.map(_.tail))
/**
 * Guards against an empty outer list, on which mapcarlist_h would call head on Nil.
 */
def mapcarlist[A,B](func:List[A]=>B,llist : List[List[A]]) : List[B] = 
  if(llist.isEmpty) Nil else mapcarlist_h(func,llist)

/**
 * Unlike most helpers here, no counts from 0.
 */
def nth[A](no:Int,li:List[A]) : A = li(no)

/**
 * Cuts ll into chunks of no elements, the last one possibly shorter: no=2 and List(a,b,c,d,e) give
 * List(List(a,b),List(c,d),List(e)).
 */
def firsts_n[A](no:Int,ll:List[A]) : List[List[A]] = 
  if(no<ll.length) ll.take(no) :: firsts_n(no,ll.drop(no)) else List(ll)

/**
 * Ranges are half-open pairs (lo, hi) as built by make_ranges, and range picks one of them
 * counting from 1; keeps the numbers with lo <= no < hi.
 */
def inrange(range:Int,nos:List[Int],all_ranges:List[Tuple2[Int,Int]]):List[Int] = {
  val the_range = all_ranges(range-1)
  nos.filterNot(no => no < the_range._1 || no >= the_range._2)
}

/**
 * Maps global numbers inside the chosen range to elements of li, which holds only that range's
 * elements. With ranges List((1,3),(3,6)), range 2, nos List(1,4,5) and li List(p,q,r): 1 is
 * dropped, offset is 2, and 4 and 5 pick li(1)=q and li(2)=r.
 */
def getrange[A](range : Int, nos : List[Int], all_ranges : List[Tuple2[Int,Int]], li : List[A]) : List[A] = {
 val ok_nos = inrange(range,nos,all_ranges)
 val offset = all_ranges(range-1)._1-1
 ok_nos.map(x => li(x-offset-1)) 
}

/**
 * Builds consecutive half-open ranges from lengths, starting at pos: make_ranges(List(2,3)) gives
 * List((1,3),(3,6)).
 */
def make_ranges_h(pos:Int,length_list:List[Int]):List[Tuple2[Int,Int]] = 
  length_list match{
    case Nil => Nil
    case l::length_list =>
      (pos,pos+l)::make_ranges_h(pos+l,length_list)
  }
def make_ranges(length_list:List[Int]):List[Tuple2[Int,Int]] = 
  make_ranges_h(1,length_list)

/**
 * Removes the element at a 1-based position; position 0 leaves the list unchanged.
 */
def remove_element[A](no:Int, llist:List[A]) : List[A] =
  no match{
    case 0 => llist
    case 1 => llist.tail
    case no => llist.head::remove_element(no-1,llist.tail)
  }

/**
 * Returns the element at 1-based position po and the list without it; fails if po runs past the
 * end.
 */
def rempos[A](po : Int, li : List[A]) : Tuple2[A,List[A]] = li match{
  case List() => fail // This should not happen!
  case x::li =>
    if(po==1) (x,li)
    else {
      val res = rempos(po-1,li); (res._1,x::res._2)
    }
}

/**
 * Counts occurrences: bumps the count of the first entry with key, or appends (key,1) at the end
 * if the key is new.
 */
def increment_entry[A](key : A, li : List[Tuple2[A,Int]]) : List[Tuple2[A,Int]] =
  if(li.isEmpty) List((key,1)) else
  if(key == li.head._1) (key,1+li.head._2)::li.tail
  else li.head::increment_entry(key,li.tail)

/**
 * Prepends value to the list of the first entry with key, or appends a new single-value entry at
 * the end.
 */
def add_to_entry[A,B](key : A, value : B, li : List[Tuple2[A,List[B]]]) : List[Tuple2[A,List[B]]] =
  if(li.isEmpty) List((key,List(value))) else
  if(key == li.head._1) (key,value::li.head._2)::li.tail
  else li.head::add_to_entry(key,value,li.tail)

/**
 * Like add_to_entry but uses adjoin, so the value list gets no duplicate through this call.
 */
def adjoin_to_entry[A,B](key : A, value : B, li : List[Tuple2[A,List[B]]]) : List[Tuple2[A,List[B]]] =
  if(li.isEmpty) List((key,List(value))) else
  if(key == li.head._1) (key,adjoin(value,li.head._2))::li.tail
  else li.head::adjoin_to_entry(key,value,li.tail)

/**
 * Merges value into the first entry with key through detunion, or appends (key,value) at the end.
 */
def union_to_entry[A,B](key : A, value : List[B], li : List[Tuple2[A,List[B]]]) : List[Tuple2[A,List[B]]] = 
  if(li.isEmpty) List((key,value)) else 
    if(key == li.head._1) (key,detunion(value,li.head._2))::li.tail
    else li.head::union_to_entry(key,value,li.tail)
  
/**
 * After the formula at oldpos in location left has been moved to the front, every later position
 * in the same location that was before oldpos has moved back by one, so those positions are
 * incremented. Positions in other locations, or at or after oldpos, stay as they are.
 */
def adjust_poslist(oldpos : Int, left : Fmaloc, poslist : List[Fmapos]) : List[Fmapos] = 
  if(poslist.isEmpty) Nil
  else
    if(left==poslist.head.theloc){
      if(poslist.head.thepos<oldpos) Fmapos(poslist.head.theloc,1+poslist.head.thepos)::adjust_poslist(oldpos,left,poslist.tail)
      else poslist.head::adjust_poslist(oldpos,left,poslist.tail)
    } else poslist.head::adjust_poslist(oldpos,left,poslist.tail)

/**
 * Moves the element at 1-based pos to the front; an out-of-range pos leaves the list unchanged.
 * rotate_elem(3, List(a,b,c)) gives List(c,a,b).
 */
def rotate_elem[A](pos : Int, li : List[A]) = 
  if(pos>0 && pos<=li.length) li(pos-1)::remove_element(pos,li) else li

/**
 * Rotates the listed positions to the front one after another, fixing up the remaining positions
 * after each step with adjust_poslist. Locations that are neither left nor right are skipped.
 * Example on the left list List(a,b,c) with positions 3 then 1: rotating 3 gives List(c,a,b),
 * position 1 becomes 2, and rotating 2 gives List(a,c,b), so the last listed position ends up
 * first.
 */
def rotate_fmaposlist[A,B] (pos_list : List[Fmapos], left_list : List[A], right_list : List[B]) : Tuple2[List[A],List[B]] = 
 if(pos_list.isEmpty) (left_list,right_list)
 else{
   val the_loc = pos_list.head.theloc
   val the_pos = pos_list.head.thepos
   
   if(!the_loc.leftlocp && !the_loc.rightlocp) rotate_fmaposlist(pos_list.tail,left_list,right_list)
   else{
     val new_poslist = adjust_poslist(the_pos,the_loc,pos_list.tail)
     if(the_loc.leftlocp) rotate_fmaposlist(new_poslist,rotate_elem(the_pos,left_list),right_list)
     else rotate_fmaposlist(new_poslist,left_list,rotate_elem(the_pos, right_list))
   }
 }

/**
 * Rotates antecedent and succedent formulas of seq, builds the reordered sequent, and passes seq,
 * that sequent as the only premise in the list and the label "Rotate rule" to mkvtree.
 */
def rotate_rule(fmaposses : List[Fmapos], seq : Seq) : Tree = {
  val ant_suc = rotate_fmaposlist(fmaposses,seq.ant.fmalist1,seq.suc.fmalist1)
  val new_seq = mkseq(mkfl1(ant_suc._1),mkfl1(ant_suc._2))
  mkvtree(seq,List(new_seq),Text("Rotate rule"))
}
  
  
/**
 * no counts every element, also those that fail test_pred, so the paired numbers are the original
 * positions.
 */
def enumerate_if_h[A](test_pred : (A) => Boolean, li : List[A], no : Int) : List[Tuple2[A,Int]] =
  if(li.isEmpty) Nil
  else
    if(test_pred(li.head)) (li.head,no) :: enumerate_if_h(test_pred,li.tail,no+1)
    else enumerate_if_h(test_pred,li.tail,no+1)

/*enumerate_if pred li pairs all elements of $li$ that satisfy $pred$ with their position.
  Example: enumerate_if (x => x>=2) [1,2,3]
  yields [(2,2),(3,3)] */ 
def enumerate_if[A](test_pred : (A) => Boolean, li : List[A]) : List[Tuple2[A,Int]] = 
  enumerate_if_h(test_pred,li,1)

/**
 * Inserts elem before the first element for which testpred(elem, that element) holds, or at the
 * end if there is none; on a list sorted by testpred it keeps the order.
 */
def insert_ina_list[A](testpred : (A,A)=>Boolean,elem : A, ll : List[A]) : List[A] = 
  if(ll.isEmpty) List(elem)
  else 
    if(testpred(elem,ll.head)) elem::ll
    else ll.head::insert_ina_list(testpred,elem,ll.tail)

/**
 * testpred(x, y) must be true when x belongs before y.
 */
def sortalist[A](testpred : (A,A)=>Boolean,
		 ll : List[A]) : List[A] = 
  gquicksort_h(testpred,ll,Nil)

def sort_strings(li : List[String]) = 
  sortalist((_:String) < (_:String),li)

/**
 * Sorts by the integer, largest first.
 */
def sort_intpairs[A](li : List[Tuple2[A,Int]]) : List[Tuple2[A,Int]] =
  sortalist((x:Tuple2[A,Int],y:Tuple2[A,Int]) => x._2 > y._2, li)

def sort_stringpairs[A](li : List[Tuple2[String,A]]) : List[Tuple2[String,A]] =
  sortalist((x:Tuple2[String,A],y:Tuple2[String,A]) => x._1 < y._1, li)

/**
 * Orders by the symbols' string forms.
 */
def sort_sympairs[A](li : List[Tuple2[Sym,A]]) : List[Tuple2[Sym,A]] = 
  sortalist((x:Tuple2[Sym,A],y:Tuple2[Sym,A]) => x._1.symstring < y._1.symstring, li)

def sort_stringtriples[A,B](li : List[Tuple3[String,A,B]]) : List[Tuple3[String,A,B]] =
  sortalist((x:Tuple3[String,A,B],y:Tuple3[String,A,B]) => x._1 < y._1, li)
 
def sort_stringquads[A,B,C](li : List[Tuple4[String,A,B,C]]) : List[Tuple4[String,A,B,C]] =
  sortalist((x:Tuple4[String,A,B,C],y:Tuple4[String,A,B,C]) => x._1 < y._1, li)

/**
 * Compares the keys with sigstringLess instead of the plain string order.
 */
def sort_sigstringquads[A,B,C](li : List[Tuple4[String,A,B,C]]) : List[Tuple4[String,A,B,C]] =
  sortalist((x:Tuple4[String,A,B,C],y:Tuple4[String,A,B,C]) => sigstringLess(x._1, y._1), li)

/**
 * Orders by message type first and then by main message text.
 */
def sort_smessages(smss : List[Structuredmessage]) : List[Structuredmessage] =
  sortalist((x:Structuredmessage,y:Structuredmessage) => 
    if(x.smstype < y.smstype) true  
    else if(x.smstype==y.smstype) (x.smsmainmessage < y.smsmainmessage)
    else false, smss) 

def count_if[A](predicate : (A) => Boolean,ll : List[A]) : Int = 
  if(ll.isEmpty) 0 else {
    if(predicate(ll.head)) 1+count_if(predicate,ll.tail)
    else count_if(predicate,ll.tail)
  }
/**
 * Counts positions where a_test holds; li2 must be at least as long as li1.
 */
def count_if2[A,B](a_test : (A,B)=>Boolean,li1 : List[A], li2 : List[B]) : Int = 
  if(li1.isEmpty) 0 
  else if(a_test(li1.head,li2.head)) 1+count_if2(a_test,li1.tail,li2.tail)
  else count_if2(a_test,li1.tail,li2.tail)

/**
 * The empty list is a prefix of every list, including the empty one.
 */
def is_prefix[A](pre:List[A],li:List[A]):Boolean =
  (pre,li) match{
    case(List(),li) => true
    case(pre,List()) => false
    case(x::pre,y::li) =>{
      if(x!=y) false
      else is_prefix(pre,li)
    } 
  }  
/**
 * Strict prefix: pre must be a prefix of li and shorter, so equal lists give false.
 */
def is_true_prefix[A](pre:List[A],li:List[A]):Boolean =
  (pre,li) match{
    case(List(),List()) => false
    case(List(),y::li) => true
    case(x::pre,List()) => false
    case(x::pre,y::li) => {
      if(x!=y) false
      else is_true_prefix(pre,li)
    }
  }

/**
 * Strips pre from the front of l; fails if pre is longer or differs somewhere.
 */
def without_prefix[A](l:List[A],pre:List[A]) : List[A] = (l,pre) match{
  case (li,List()) => li
  case (List(),y::pre) => fail
  case (x::li,y::pre) => {
    if(x!=y) fail
    else without_prefix(li,pre)
  }
}

def intersection_test[A,B](set1 : List[A],set2 : List[B],
			   testp : (A,B)=> Boolean) : List[A] = 
  // Keeps the elements of set1 that testp relates to some element of set2, in set1's order.
  set1.filter(xs1 => kiv.util.primitive.member_test(xs1,set2,testp))

/**
 * True when difference_test leaves nothing of set1, so every element of set1 is related to one in
 * set2.
 */
def subsetp_test[A,B](set1 : List[A], set2 : List[B],
		      testp : (A,B)=>Boolean) : Boolean = 
  difference_test(set1,set2,testp).isEmpty

/**
 * Checks the subset relation in both directions; multiplicities and order are ignored.
 */
def set_equal_test[A](set1 : List[A], set2 : List[A],
		      testp : (A,A) => Boolean) : Boolean =
  difference_test(set1,set2,testp).isEmpty &&
  difference_test(set2,set1,testp).isEmpty

/**
 * Replaces the value of the first entry with key, or appends the pair at the end.
 */
def set_assoc[A,B](key: A, value : B, alist:List[Tuple2[A,B]]):List[Tuple2[A,B]] = 
  if(alist.isEmpty) List((key,value))
  else if(key == alist.head._1) (key,value)::alist.tail
  else alist.head:: set_assoc(key,value,alist.tail)

/**
 * Combines the old and new value with func for the first matching key; if func fails, orl makes
 * that entry disappear from the result.
 */
def set_assoc_f[A,B](key : A, new_value : B, alist : List[Tuple2[A,B]],
		     func : (B,B)=>B) : List[Tuple2[A,B]] =
  if(alist.isEmpty) List((key,new_value))
  else if(key==alist.head._1) orl((key,func(alist.head._2,new_value))::alist.tail,
				  alist.tail)
  else alist.head::set_assoc_f(key,new_value,alist.tail,func)

/**
 * Removes every entry with key, not just the first.
 */
def del_assoc[A,B](key:A,alist:List[Tuple2[A,B]]):List[Tuple2[A,B]] = {
  if(alist.isEmpty) alist
  else {
    if(key == alist.head._1) del_assoc(key,alist.tail)
    else alist.head :: del_assoc(key,alist.tail)
  }
}

def assocsnd[A,B](comp : A,tupel_list : List[Tuple2[A,B]]):B =
  assoc(comp,tupel_list)._2

/**
 * Returns the first inner list whose head equals comp; empty inner lists are skipped.
 */
def assocfirst[A](comp:A,lili:List[List[A]]):List[A] =
  primitive.find((x : List[A]) => !x.isEmpty && comp==x.head,lili)

/**
 * All values paired with key, in list order; fail drops the non-matching pairs.
 */
def assocsnds[A,B](key : A,alist : List[Tuple2[A,B]]):List[B] =
  mapremove((x : Tuple2[A,B]) => if(x._1==key) x._2 else fail,alist)    

/**
 * Reverse lookup: searches by the second component.
 */
def rassoc[A,B](key : A, alist : List[Tuple2[B,A]]) : Tuple2[B,A] = 
  find((x : Tuple2[B,A]) => key == x._2, alist)
def rassocfst[A,B](key : A, alist : List[Tuple2[B,A]]) : B = rassoc(key,alist)._1

def assoctriple1[A,B,C](key : A,triples : List[Tuple3[A,B,C]]):Tuple3[A,B,C] = 
  find((x : Tuple3[A,B,C]) => x._1 == key, triples) 
def assoctriple2[A,B,C](key : A,triples : List[Tuple3[B,A,C]]):Tuple3[B,A,C] = 
  find((x : Tuple3[B,A,C]) => x._2 == key, triples) 
def assoctriple3[A,B,C](key : A,triples : List[Tuple3[B,C,A]]):Tuple3[B,C,A] = 
  find((x : Tuple3[B,C,A]) => x._3 == key, triples) 
def assocquad1[A,B,C,D](key:A,quads:List[Tuple4[A,B,C,D]]):Tuple4[A,B,C,D] = find((x : Tuple4[A,B,C,D])=>x._1 == key,quads)
def assocquad2[A,B,C,D](key:A,quads:List[Tuple4[B,A,C,D]]):Tuple4[B,A,C,D] = find((x : Tuple4[B,A,C,D])=>x._2 == key,quads)
def assocquad3[A,B,C,D](key:A,quads:List[Tuple4[B,C,A,D]]):Tuple4[B,C,A,D] = find((x : Tuple4[B,C,A,D])=>x._3 == key,quads)
def assocquad4[A,B,C,D](key:A,quads:List[Tuple4[B,C,D,A]]):Tuple4[B,C,D,A] = find((x : Tuple4[B,C,D,A])=>x._4 == key,quads)

/**
 * Elements that occur again later in the list, each reported once through adjoin.
 */
def get_dups_once[A](li:List[A]) : List[A] =
  if(li.isEmpty) Nil
  else if(li.tail.contains(li.head)) adjoin(li.head,get_dups_once(li.tail))
  else get_dups_once(li.tail)

/**
 * Walks x and y in parallel and keeps (x.head, y.head) when y.head occurs again later in y; y must
 * be at least as long as x.
 */
def get_duplicates_two[A,B](x : List[A], y : List[B]) : List[Tuple2[A,B]] =
  if(x.isEmpty) Nil
  else if(y.tail.contains(y.head)) (x.head,y.head) :: get_duplicates_two(x.tail,y.tail)
  else get_duplicates_two(x.tail,y.tail)

/**
 * Pairs whose second component occurs again in a later pair.
 */
def get_duplicates_snd[A,B](li : List[Tuple2[A,B]]) : List[Tuple2[A,B]] = 
  get_duplicates_two(fsts(li),snds(li))

/**
 * Keeps an element only if no later element is related to it by test_pred, so the last of each
 * group of equal elements survives.
 */
def remove_duplicates_if[A](test_pred : (A,A) => Boolean, li : List[A]) : List[A] = 
  if(li.isEmpty) Nil
  else if(member_test(li.head,li.tail,test_pred))
    remove_duplicates_if(test_pred,li.tail)
  else
    li.head::remove_duplicates_if(test_pred,li.tail)

/**
 * Like removing duplicates, but an equation a = b also counts as a duplicate of a later b = a, and
 * a negated equation of its later flipped form; the last copy stays.
 */
def remove_duplicates_eq(llist : List[Expr]) : List[Expr] = 
  if(llist.isEmpty) llist
  else if(llist.tail.contains(llist.head)) 
    remove_duplicates_eq(llist.tail)
  else if(llist.head.eqp && 
    llist.tail.contains(mkeq(llist.head.term2,llist.head.term1)))
    remove_duplicates_eq(llist.tail)
  else if(llist.head.negp && llist.head.fma.eqp && 
    llist.tail.contains(mkneg(mkeq(llist.head.fma.term2,llist.head.fma.term1))))
    remove_duplicates_eq(llist.tail)
  else
    llist.head::remove_duplicates_eq(llist.tail)

/**
 * Walks both lists in parallel, drops pairs where a_fun holds and returns the kept elements of
 * each; stops at the shorter list.
 */
def remove_if2[A,B](a_fun : (A,B) => Boolean, 
		    li1 : List[A], li2 : List[B]) : Tuple2[List[A],List[B]] = 
  if(li1.isEmpty || li2.isEmpty) (Nil,Nil)
  else if(a_fun(li1.head,li2.head)) remove_if2(a_fun,li1.tail,li2.tail)
  else{
      val res = remove_if2(a_fun,li1.tail,li2.tail)
      (li1.head::res._1,li2.head::res._2)
  }

/**
 * Removes the elements at the given 1-based positions by pairing each element with its number.
 */
def remove_elements[A](nos : List[Int], li : List[A]) : List[A] = 
  remove_if2((duli_elem_ignoreit : A, pos : Int) => nos.contains(pos),li,
	     List.range(1,li.length+1))._1

/**
 * Removes one occurrence of each element of comp_list, one after another.
 */
def remove_many_equals_once[A](comp_list : List[A],llist : List[A]) : List[A] = 
  if(comp_list.isEmpty) llist
  else remove_many_equals_once(comp_list.tail,
			       remove_equal_once(comp_list.head,llist))

/**
 * Removes the first occurrence of comp; fails if comp is absent.
 */
def remove_equal_once_fail[A](comp : A, ll : List[A]) : List[A] = 
  if(ll.isEmpty) fail
  else{
    if(comp==ll.head) ll.tail
    else ll.head::remove_equal_once_fail(comp,ll.tail)
  }

/**
 * True when li2 is a permutation of li1 with equal multiplicities: each li1 element removes one
 * copy from li2, and a missing copy turns the fail into false. List(a,b,a) and List(a,a,b) are
 * order_equal.
 */
def order_equal[A](li1 : List[A], li2 : List[A]) : Boolean = 
  if(li1.isEmpty) li2.isEmpty
  else orl(order_equal(li1.tail,remove_equal_once_fail(li1.head,li2)),false)

/**
 * Inserts vali so it ends up at 1-based pos; pos 0 leaves the list unchanged.
 */
def insert_element[A](pos : Int, vali : A, ll : List[A]) : List[A] = 
  if(pos==0) ll
  else if(pos==1) vali::ll
  else ll.head::insert_element(pos-1,vali,ll.tail)

/*special_unmerge (special_merge xs ys)= (xs,ys)*/
def special_merge[A](list1 : List[A],list2 : List[A]) : List[A] = 
  // Interleaves the lists, stopping when list2 runs out: List(1,2) and List(a,b) give
  // List(1,a,2,b). list1 must be at least as long as list2.
  if(list2.isEmpty) Nil
  else list1.head::list2.head::special_merge(list1.tail,list2.tail)

/**
 * Takes elements two at a time, first to li1 and second to li2, so ll must have even length.
 */
def special_unmerge_h[A](ll : List[A],li1 : List[A], li2 : List[A]) : Tuple2[List[A],List[A]] = 
  if(ll.isEmpty) (li1,li2)
  else special_unmerge_h(ll.tail.tail,li1:::List(ll.head),li2:::List(ll.tail.head))

def special_unmerge[A](ll : List[A]) : Tuple2[List[A],List[A]] = 
  special_unmerge_h(ll,Nil,Nil)

/**
 * Moves the first no elements into res, keeping their order, and returns them with the remaining
 * list.
 */
def divide_list_h[A](no:Int,ll:List[A],res : List[A]) : Tuple2[List[A],List[A]] = 
  if(no==0 || ll.isEmpty) (res,ll)
  else divide_list_h(no-1,ll.tail,res:::List(ll.head))

/**
 * Splits after the first no elements: divide_list(2, List(a,b,c)) gives (List(a,b), List(c)); no
 * outside 0 to the length raises an error through kivthrow.
 */
def divide_list[A](no:Int,ll:List[A]) : Tuple2[List[A],List[A]] = 
  if(no<0 || no>ll.length) 
    kivthrow(lformat("divide-list: Illegal index ~A for list of length ~A.~%~A",
	     no,ll.length,printstacktrace))
  else
    divide_list_h(no,ll,Nil)

/**
 * Same chunking as firsts_n: chunks of no elements, the last possibly shorter.
 */
def divide_list_at[A](no:Int,li:List[A]) : List[List[A]] = 
  if(no<li.length) li.take(no) :: divide_list_at(no, li.drop(no)) 
  else List(li)

/**
 * Returns the elements only in xs, the common ones, and what is left of ys once each common
 * element has been removed by primitive.remove. xs = List(a,b) and ys = List(b,c) give (List(a),
 * List(b), List(c)).
 */
def divide_listsandcommons[A](xs : List[A], ys : List[A]) : Tuple3[List[A],List[A],List[A]] = 
  if(xs.isEmpty) (Nil,Nil,ys)
  else if(ys.isEmpty) (xs,Nil,ys)
  else{
    val commonp = ys.contains(xs.head)
  val res = divide_listsandcommons(xs.tail, if(commonp) primitive.remove(xs.head,ys) else ys)
    if(commonp) (res._1,xs.head::res._2, res._3)
    else (xs.head::res._1,res._2,res._3)
  }

def positions[A](comp : A, ll : List[A]) : List[Int] =
  primitive.position_test_max_h(ll,1,ll.length,(x : A)=>x==comp,false)
def positions_test[A](testpred : A=>Boolean, ll : List[A]) : List[Int] =
  primitive.position_test_max_h(ll,1,ll.length,testpred,false)
def positions_if[A](testpred : A =>Boolean , ll : List[A]) : List[Int] = 
  positions_test(testpred,ll)

/**
 * Replaces only the first element equal to old.
 */
def replace_equal_once[A](old:A,newvar:A,ll : List[A]):List[A] = 
  if(ll.isEmpty) Nil
  else if(old==ll.head) newvar::ll.tail
  else ll.head :: replace_equal_once(old,newvar,ll.tail)

/**
 * Replaces the element at 1-based pos with all of valli spliced in; pos 0 leaves the list
 * unchanged.
 */
def subst_element_list[A](pos:Int,valli:List[A],ll:List[A]) : List[A] = 
  if(pos==0) ll
  else if(pos==1) valli:::ll.tail
  else ll.head::subst_element_list(pos-1,valli,ll.tail)

/**
 * A list of len copies of init.
 */
def mk_list[A](len : Int,init : A) : List[A] = len match {
  case 0 => Nil
  case n => init::mk_list(len-1,init) 
}
/**
 * Unions all lists with detunion, combining from the right end.
 */
def mk_detunion[A](lilist : List[List[A]]) : List[A] =
  if(lilist.isEmpty) Nil
  else if(lilist.tail.isEmpty) lilist.head
  else detunion(lilist.head,mk_detunion(lilist.tail))
/**
 * Intersects all lists with detintersection; a single list is returned unchanged and an empty
 * outer list gives Nil.
 */
def mk_cut[A](lilist : List[List[A]]) : List[A] = 
  if(lilist.isEmpty) Nil
  else if(lilist.tail.isEmpty) lilist.head
  else detintersection(lilist.head,mk_cut(lilist.tail))

/**
 * Membership that treats a = b and b = a as the same, also under a negation.
 */
def member_eq(phi:Expr,li:List[Expr]) : Boolean =
  li.contains(phi) ||
  (phi.eqp && li.contains(mkeq(phi.term2,phi.term1))) ||
  (phi.negp && phi.fma.eqp && li.contains(mkneg(mkeq(phi.fma.term2,phi.fma.term1))))
             
/**
 * Keeps the elements of li1 that member_eq finds in li2, in li1's order.
 */
def intersection_eq(li1:List[Expr],li2:List[Expr]) : List[Expr] = {
  if(li1.isEmpty) Nil
  else{
    if(member_eq(li1.head,li2)) li1.head::intersection_eq(li1.tail,li2)
    else intersection_eq(li1.tail,li2)
  }
}
def difference_eq(li1 : List[Expr], li2 : List[Expr]) : List[Expr] = 
  if(li1.isEmpty) Nil
  else{
    if(member_eq(li1.head,li2)) difference_eq(li1.tail,li2)
    else li1.head::difference_eq(li1.tail,li2)
  }
def subset_eq(li1:List[Expr],li2:List[Expr]) : Boolean=
  if(li1.isEmpty) true
  else{
    if(member_eq(li1.head,li2)) subset_eq(li1.tail,li2)
    else false
  }
/**
 * Intersection of all lists modulo flipped equations; each list's head is first cleared of such
 * duplicates.
 */
def mk_cut_eq(lilist:List[List[Expr]]) : List[Expr] = 
    if(lilist.isEmpty) Nil
    else if(lilist.tail.isEmpty) lilist.head
    else intersection_eq(remove_duplicates_eq(lilist.head),
			 mk_cut_eq(lilist.tail))
     

/**
 * Collects compfun over all pairs, leaving out pairs where it fails. Prepending makes the order
 * reversed: List(a,b) and List(x,y) give the results for (b,y), (b,x), (a,y), (a,x).
 */
def compare2[A,B,C](compfun:(A,B)=>C, li1:List[A],li2:List[B]):List[C]={
  li1.foldLeft(List[C]())((ores,el1)=>
    li2.foldLeft(ores)((ires,el2)=>
      orl(compfun(el1,el2)::ires,ires)))
}

/**
 * Splits li into the elements that pass testpred and those that fail it, both in original order.
 */
def detdivide[A](testpred:(A)=>Boolean,li:List[A]) : Tuple2[List[A],List[A]] = {
  if(li.isEmpty) (Nil,Nil)
  else{
    val carli = li.head
    val res = detdivide(testpred,li.tail)
    if(testpred(carli)) (carli::res._1,res._2)
    else (res._1,carli::res._2)
  }
}

/**
 * Elements on which testfun succeeds give its results in the first list; those where it fails go
 * unchanged into the second. Walking the reversed list and prepending restores the original order
 * in both.
 */
def mapdivide[A,B](testfun:A=>B, li : List[A]) : Tuple2[List[B],List[A]] = {
  def mapdivi(li:List[A],acc1:List[B],acc2:List[A]):Tuple2[List[B],List[A]] = 
    if(li.isEmpty) (acc1,acc2)
    else orl(mapdivi(li.tail,testfun(li.head)::acc1,acc2),
	     mapdivi(li.tail,acc1,li.head::acc2))
  mapdivi(li.reverse,Nil,Nil)
}

/**
 * Returns the result for the first element of li on which fun with arg1 does not fail; fails if
 * all fail or li is empty. try2 to try5 do the same with more fixed arguments.
 */
def try1[A,B,C](fun:(A,B)=>C,li:List[A],arg1:B):C = 
  if(li.isEmpty) fail else orl(fun(li.head,arg1),try1(fun,li.tail,arg1))
def try2[A,B,C,D](fun:(A,B,C)=>D,li:List[A],arg1:B,arg2:C):D = 
  if(li.isEmpty) fail else orl(fun(li.head,arg1,arg2),try2(fun,li.tail,arg1,arg2))
def try3[A,B,C,D,E](fun:(A,B,C,D)=>E,li:List[A],arg1:B,arg2:C,arg3:D):E=
  if(li.isEmpty) fail else orl(fun(li.head,arg1,arg2,arg3),try3(fun,li.tail,arg1,arg2,arg3))
def try4[A,B,C,D,E,F](fun:(A,B,C,D,E)=>F,li:List[A],arg1:B,arg2:C,arg3:D,arg4:E):F = 
  if(li.isEmpty) fail else orl(fun(li.head,arg1,arg2,arg3,arg4),try4(fun,li.tail,arg1,arg2,arg3,arg4))
def try5[A,B,C,D,E,F,G](fun:(A,B,C,D,E,F)=>G,li:List[A],arg1:B,arg2:C,arg3:D,arg4:E,arg5:F):G={
  if(li.isEmpty) fail 
  else orl(fun(li.head,arg1,arg2,arg3,arg4,arg5),
	   try5(fun,li.tail,arg1,arg2,arg3,arg4,arg5))
}

/**
 * Returns fun's result on the first element that succeeds and the elements after it; the elements
 * before it are dropped.
 */
def try_rest[A,B](fun:A=>B,li:List[A]):Tuple2[B,List[A]] = 
  if(li.isEmpty) fail else orl((fun(li.head),li.tail),try_rest(fun,li.tail))

/**
 * Partitions by comparing the string keys with stri: smaller keys go to accu1, equal or larger to
 * accu2, each accumulator in reverse order.
 */
def split_pairlist[A](stri:String,pairli:List[Tuple2[A,String]],
		      accu1:List[Tuple2[A,String]],accu2:List[Tuple2[A,String]]):
Tuple2[List[Tuple2[A,String]],List[Tuple2[A,String]]] = 
  if(pairli.isEmpty) (accu1,accu2)
  else if(pairli.head._2<stri) split_pairlist(stri,pairli.tail,pairli.head::accu1,accu2)
  else split_pairlist(stri,pairli.tail,accu1,pairli.head::accu2)

/**
 * Quicksort on the string keys: the head is the pivot, and the larger part is sorted onto accu
 * before the pivot and the smaller part go in front, giving ascending key order.
 */
def quicksort_h[A](pairli:List[Tuple2[A,String]],accu:List[A]):List[A] = 
  if(pairli.isEmpty) accu
  else{
    val pa = split_pairlist(pairli.head._2,pairli.tail,Nil,Nil)
    quicksort_h(pa._1,pairli.head._1::quicksort_h(pa._2,accu))
  }
  
/**
 * Sorts by each element's printed form from lformat with ~A, so elements compare as strings.
 */
def quicksort[A](li:List[A]):List[A] = 
  quicksort_h(li.map(x=>(x,lformat("~A",x))),Nil)

/**
 * Merges elem into the first element for which merge_fun succeeds; if it fails for all, elem is
 * appended at the end.
 */
def insert_merge[A](elem:A,merge_fun:(A,A)=>A, li:List[A]) : List[A] = 
 if(li.isEmpty) List(elem)
 else
 orl(merge_fun(elem,li.head)::li.tail,
     li.head::insert_merge(elem,merge_fun,li.tail))

/**
 * Merges the elements of li1 into li2 one by one, the last element of li1 first.
 */
def merge[A](merge_fun:(A,A)=>A,li1:List[A],li2:List[A]) : List[A] = 
  if(li1.isEmpty) li2
  else 
    insert_merge(li1.head,merge_fun,
		 merge(merge_fun,li1.tail,li2))
/**
 * Adds value to the count of the first entry with key, or appends a new entry at the end.
 */
def add_entry[A](key : A, value : Int, li : List[Tuple2[A,Int]]) : List[Tuple2[A,Int]] =
  if(li.isEmpty) List((key,value)) else
  if(key == li.head._1) (key,value+li.head._2)::li.tail
  else li.head::add_entry(key,value,li.tail)

/**
 * Sums counts per key: List((a,1)) and List((a,2),(b,1)) give List((a,3),(b,1)).
 */
def merge_entries[A](x : List[Tuple2[A,Int]], y : List[Tuple2[A,Int]]) : List[Tuple2[A,Int]] = 
  if(x.isEmpty) y else merge_entries(x.tail, add_entry(x.head._1,x.head._2,y))

/**
 * Merges x into y key by key, unioning value lists through union_to_entry.
 */
def union_assoclists[A,B](x : List[Tuple2[A,List[B]]], y : List[Tuple2[A,List[B]]]) : List[Tuple2[A,List[B]]] = 
  if(x.isEmpty) y else union_assoclists(x.tail, union_to_entry(x.head._1,x.head._2,y))
/**
 * Groups values by key; keys appear in the order first seen because new keys are appended.
 */
def join_duplicates_assoclist[A,B](li : List[Tuple2[A,B]]) : List[Tuple2[A,List[B]]] = 
  union_assoclists(li.map(x=>(x._1,List(x._2))),Nil)
/**
 * Expands each key with its value list back into one pair per value.
 */
def divide_assoclist_values[A,B](li : List[Tuple2[A,List[B]]]) : List[Tuple2[A,B]] = 
  mapcan((kv : Tuple2[A,List[B]]) => kv._2.map(v=>(kv._1,v)),li)

/**
 * Inverts a mapping from keys to value lists: List((a,List(x,y)),(b,List(x))) gives entries x with
 * a and b, and y with a.
 */
def resort_pairs[A,B](x : List[Tuple2[A,List[B]]]) : List[Tuple2[B,List[A]]] = 
  if(x.isEmpty) Nil else union_assoclists(x.head._2.map(y=>(y,List(x.head._1))), resort_pairs(x.tail))
  
/**
 * For each given key, keeps the pairs of to_sort whose first component is in that key's list;
 * pairs claimed by no key are put under dummy as the first entry. A pair matching two keys appears
 * under both.
 */
def sort_pairs_to_given[A, B, C](dummy : A, to_sort : List[Tuple2[B,C]], given : List[Tuple2[A,List[B]]]) : List[Tuple2[A,List[Tuple2[B,C]]]] = {
  val res = given.map(x => (x._1,to_sort.filter(y => x._2.contains(y._1))))
  val used = primitive.mk_append(snds(res))
  val unused = primitive.detdifference(to_sort, used)
  (dummy, unused) :: res
}


/**
 * Same split as detdivide: elements for which fun holds, then the others, both in order.
 */
def split_on_predicate[A](fun : A => Boolean, li : List[A]) : Tuple2[List[A],List[A]] =
  if(li.isEmpty) (Nil,Nil)
  else{
    val res = split_on_predicate(fun,li.tail)
    val elem = li.head
    if(fun(elem)) (elem::res._1, res._2)
    else (res._1, elem::res._2)
  }

/**
 * Finds the first triple with first component comp and returns its second and/or third component
 * as the flags choose; with tri2p false only the third is returned. No match gives Nil.
 */
def assoc_tris_once_h[A,B](comp:A,tripleli:List[Tuple3[A,B,B]],tri2p:Boolean,tri3p:Boolean):List[B] = {
  if(tripleli.isEmpty) Nil
  else{
    if(comp==tripleli.head._1) {
      val the_triple = tripleli.head
      if(tri2p && tri3p) List(the_triple._2,the_triple._3)
      else if (tri2p) List(the_triple._2)
      else List(the_triple._3)
    } else assoc_tris_once_h(comp,tripleli.tail,tri2p,tri3p)
  }
}

/**
 * Concatenates the lookups for all keys in compli; keys without a triple contribute nothing.
 */
def assoc_tris_once[A,B](compli:List[A],tripleli:List[Tuple3[A,B,B]],tri2p:Boolean,tri3p:Boolean):List[B] = 
  if(compli.isEmpty) Nil
  else 
    assoc_tris_once_h(compli.head,tripleli,tri2p,tri3p):::	
    assoc_tris_once(compli.tail,tripleli,tri2p,tri3p)

/**
 * Second component of the first triple with first component comp, as a list of zero or one.
 */
def assoc_tri2_once_h[A,B,C](comp:A,tripleli:List[Tuple3[A,B,C]]):List[B] = {
  if(tripleli.isEmpty) Nil
  else{
    if(comp==tripleli.head._1) List(tripleli.head._2)
    else assoc_tri2_once_h(comp,tripleli.tail)
  }
}
def assoc_tri2_once[A,B,C](compli:List[A],tripleli:List[Tuple3[A,B,C]]):List[B] = 
  if(compli.isEmpty) Nil
  else 
    assoc_tri2_once_h(compli.head,tripleli):::	
    assoc_tri2_once(compli.tail,tripleli)  
/**
 * Third component of the first matching triple, as a list of zero or one.
 */
def assoc_tri3_once_h[A,B,C](comp:A,tripleli:List[Tuple3[A,B,C]]):List[C] = {
  if(tripleli.isEmpty) Nil
  else{
    if(comp==tripleli.head._1) List(tripleli.head._3)
    else assoc_tri3_once_h(comp,tripleli.tail)
  }
}
def assoc_tri3_once[A,B,C](compli:List[A],tripleli:List[Tuple3[A,B,C]]):List[C] = 
  if(compli.isEmpty) Nil
  else 
    assoc_tri3_once_h(compli.head,tripleli):::	
    assoc_tri3_once(compli.tail,tripleli)  
/**
 * Both the second and third component of the first matching triple, or Nil.
 */
def assoc_tri2_tri3_once_h[A,B](comp:A,tripleli:List[Tuple3[A,B,B]]):List[B] = {
  if(tripleli.isEmpty) Nil
  else{
    if(comp==tripleli.head._1) {
      val the_triple = tripleli.head
      List(the_triple._2,the_triple._3)
    } else assoc_tri2_tri3_once_h(comp,tripleli.tail)
  }
}
def assoc_tri2_tri3_once[A,B](compli:List[A],tripleli:List[Tuple3[A,B,B]]):List[B] = 
  if(compli.isEmpty) Nil
  else 
    assoc_tri2_tri3_once_h(compli.head,tripleli):::	
    assoc_tri2_tri3_once(compli.tail,tripleli)



/* Takes a list li and pairs every element of li with its position.

   Example: [a,b,c] --> [(a,1),(b,2),(c,3)]
*/
def pairify_with_position[A](li:List[A]):List[Tuple2[A,Int]] = {
  def pairify_with_position_h(restli:List[A],pos:Int):List[Tuple2[A,Int]] =
    if(restli.isEmpty) Nil
    else (restli.head, pos) :: pairify_with_position_h(restli.tail, pos+1)
  pairify_with_position_h(li, 1)
}

/* compute a transitive closure of a relation. Let the relation be rel_fun x y where x is a list of things and y
 is a thing. NOTE that x is a list! We pass in x as a list and compute the closure under all y for this x.
 all_li keeps the complete list of things: whenever x changes, all of them are tested again, until we reach
 a fixed point */
def trans_hstar[A,B](rel_fun:(List[A],B)=>List[A],inits:List[A],li:List[B],all_li:List[B]):List[A] = {
  // Applies rel_fun to inits with each element of li in turn; when the result differs as a set,
  // the scan restarts over all of all_li with the grown list, so it ends only after one full pass
  // changes nothing. If rel_fun fails for an element, orl skips that element.
  if(li.isEmpty) inits else orl({
    val new_inits = rel_fun(inits,li.head)
    if(set_equal(new_inits,inits)) trans_hstar(rel_fun,inits,li.tail,all_li) 
    else trans_hstar(rel_fun,new_inits,all_li,all_li)
    },trans_hstar(rel_fun,inits,li.tail,all_li))
}

/**
 * Starts the closure scan with all of li as both the remaining and the complete list.
 */
def transstar[A,B](rel_fun:(List[A],B)=>List[A],inits:List[A],li:List[B]):List[A] = {
  trans_hstar(rel_fun,inits,li,li)
}

/**
 * All ways to choose one element from each list, in list order: List(List(1,2),List(3)) gives
 * List(List(1,3),List(2,3)). An empty outer list gives one empty choice; any empty inner list
 * gives none.
 */
def crossproduct[A](lili : List[List[A]]) : List[List[A]] =
 if(lili.isEmpty) List(List())
 else
 {
   val cp = crossproduct(lili.tail)
   mapcan((li : List[A]) => lili.head.map(x => x :: li), cp)  
 }
/**
 * Deals the elements round-robin over r rows: n is the current row counted from 1 and wraps to 1
 * after row r, and the element is appended to res(n-1).
 */
def get_rows_h[A](n : Int, r : Int, li : List[A], res : List[List[A]]) : List[List[A]] = li match{
  case Nil => res
  case x :: li => get_rows_h(if (n==r) 1 else n+1, r, li, set(n, res(n-1) :+ x, res))
}

/**
 * r is the number of elements divided by cs, rounded up. With five elements and cs = 2, r is 3 and
 * the rows are List(a,d), List(b,e), List(c).
 */
def get_rows[A](cs : Int, li : List[A]) : List[List[A]] = {
  val n = li.length
  val fr = n/cs
  val rr = n - fr*cs
  val r = if (rr==0) fr else fr+1
  get_rows_h(1, r, li, mk_list(r,Nil))
}

/* prepends the position of every inner list of li to the counts of its entries
   and concatenates the results */
def cons_counts[A](li : List[List[Tuple2[A,List[Int]]]]) : List[Tuple2[A,List[Int]]] = {
  val l = li.length
  val nos = List.range(1,l+1)
  mapcan2((a : List[Tuple2[A,List[Int]]], n : Int)=>a.map(x=>(x._1,n::x._2)),li,nos)
}

/**
 * Appends each entry's 1-based position to the end of its number list.
 */
def attach_count[A](li : List[Tuple2[A,List[Int]]]) : List[Tuple2[A,List[Int]]] = {
  val l = li.length
  val nos = List.range(1,l+1)
  mapcar2[Tuple2[A,List[Int]],Int,Tuple2[A,List[Int]]]((l,n) => (l._1,l._2:+n), li, nos)
}

/**
 * Pairs each element with p followed by its 1-based position: List(a,b) and List(9) give
 * List((a,List(9,1)), (b,List(9,2))).
 */
def add_counts[A](li : List[A], p : List[Int]) : List[Tuple2[A,List[Int]]] = {
  val l = li.length
  val nos = List.range(1,l+1)
  mapcar2[A,Int,Tuple2[A,List[Int]]]((l,n) => (l,p:+n), li, nos)
}

// Find the first element of afli that satisfies fun
// Return this element and the rest of the list
def find_and_remove_h[A](fun : A=>Boolean, befli : List[A], afli : List[A]) : Tuple2[A, List[A]] = {
  if(afli.isEmpty) fail
  else if (fun(afli.head)) (afli.head, befli.reverse ::: afli.tail)
  else find_and_remove_h(fun,afli.head::befli,afli.tail)
}

def find_and_remove[A](fun : A=>Boolean, li : List[A]) : Tuple2[A, List[A]] = 
  find_and_remove_h(fun, List(), li)

/**
 * Grows resli by every key whose list shares an element with resli, repeating on the still unused
 * entries until a round adds nothing.
 */
def transusersof[A](resli : List[A],alist : List[Tuple2[A,List[A]]]):List[A] = 
  {
    val res = mapdivide((x:Tuple2[A,List[A]])=>
			(if(detintersection(x._2,resli).isEmpty)
			fail else x._1),alist)
    if(res._1.isEmpty) resli
    else transusersof(detunion(resli,res._1),res._2)
  }

/**
 * Same closure over users as transusersof.
 */
def dettransusersof[A](resli : List[A],alist : List[Tuple2[A,List[A]]]):List[A] = 
  {
    val res = mapdivide((x:Tuple2[A,List[A]])=>
			(if(detintersection(x._2,resli).isEmpty)
			  fail else x._1),alist)
    if(res._1.isEmpty) resli
    else dettransusersof(detunion(resli,res._1),res._2)
  }

/**
 * Grows resli by the lists of every entry whose key is already in resli, until the result is
 * set_equal to the previous one; the entries used in one round are not looked at again.
 */
def transuses[A](resli : List[A],alist : List[Tuple2[A,List[A]]]):List[A] = 
  {
    val res = mapdivide((x:Tuple2[A,List[A]])=>
			(if(resli.contains(x._1)) x._2 else fail),alist)
    val new0 = mk_union(resli::res._1)
    if(set_equal(resli,new0)) resli else transuses(new0,res._2) 
  }

/**
 * Same closure over what is used as transuses, but unions with mk_detunion.
 */
def dettransuses[A](resli : List[A], alist : List[Tuple2[A,List[A]]]):List[A] = 
  {
    val res = mapdivide((x:Tuple2[A,List[A]])=>
			(if(resli.contains(x._1)) x._2 else fail),alist)
    val new0 = mk_detunion(resli::res._1)
    if(set_equal(resli,new0)) resli else dettransuses(new0,res._2) 
 
  }

/**
 * Repeatedly takes the first entry whose dependencies are all in done and prepends its key, so
 * each key ends up before the keys it depends on. Fails through find_and_remove if no remaining
 * entry has all its dependencies done, e.g. on a cycle.
 */
def dependinglisth[A](todo : List[Tuple2[A,List[A]]], done : List[A]) : List[A] = 
  if(todo.isEmpty) done
  else {
    val res = find_and_remove((x : Tuple2[A,List[A]]) => subsetp(x._2,done),todo)
    dependinglisth(res._2, res._1._1 :: done)
  }
def dependinglist[A](alist : List[Tuple2[A,List[A]]]) : List[A]= 
  dependinglisth(alist, Nil)

/**
 * Restricts alist to the keys that transitively use onli (onli included), trims their dependency
 * lists to that set, and orders them with dependinglist.
 */
def dependinglist_on[A](onli : List[A], alist : List[Tuple2[A,List[A]]]) : List[A] = {
  val us = transusersof(onli,alist)
  dependinglist(mapremove((xy : Tuple2[A,List[A]]) => {val (x,y) = xy
    if(us.contains(x)) (x, detintersection(y,us)) else fail},alist))
}

/**
 * Groups consecutive elements: an element joins the current group when test_fun holds between the
 * previous element and it, not the group's first one. With test y == x+1, List(1,2,3,5,6) gives
 * List(List(1,2,3),List(5,6)).
 */
def bagify[A](test_fun : (A,A)=>Boolean, li : List[A]) : List[List[A]] =
  if(li.isEmpty) Nil
  else {
    if(li.tail.isEmpty) List(List(li.head))
    else {
      li.tail.foldLeft((List(List(li.head)),li.head))(
	(res : Tuple2[List[List[A]],A],entry : A)=>
          if(test_fun(res._2,entry)) ((res._1.head:+entry)::res._1.tail,entry)
          else (List(entry)::res._1,entry))._1.reverse
    }
  }

/**
 * Groups values by key with add_to_entry, which prepends, so List((a,1),(a,2)) gives
 * List((a,List(2,1))).
 */
def bagify_assoclist_h[A,B](ps : List[Tuple2[A,B]], res : List[Tuple2[A,List[B]]]) : List[Tuple2[A,List[B]]] = 
  ps match{
    case Nil => res
    case p::ps => bagify_assoclist_h(ps,add_to_entry(p._1,p._2,res))
  }
def bagify_assoclist[A,B](ps : List[Tuple2[A,B]]) : List[Tuple2[A,List[B]]]= bagify_assoclist_h(ps, Nil)

def compute_connected_components_h[A, B](node : A, todo : List[B], done :List[B], depp : (A,B)=>Boolean, unite: (A,B)=>A) : Tuple2[A, List[B]] =
  if(todo.isEmpty) (node,done)
  else if(depp(node,todo.head)) compute_connected_components_h(unite(node,todo.head), done:::todo.tail, Nil, depp, unite)
  else compute_connected_components_h(node, todo.tail, todo.head::done, depp, unite)

/**
 * Takes the first element, absorbs everything connected to it, and repeats on the rest; components
 * are prepended, so they come out in reverse order of discovery.
 */
def compute_connected_components[A](todo : List[A], done : List[A], depp : (A,A)=>Boolean, unite: (A,A)=>A) : List[A] = 
  if(todo.isEmpty) done
  else {
    val res = compute_connected_components_h(todo.head,todo.tail,Nil,depp,unite)
    compute_connected_components(res._2, res._1::done, depp, unite)
  }

def mapcons[A](c : A, l : List[List[A]]) : List[List[A]] = l.map(c::_)

/** Prefix every list of each element of postfixllist with the list from prefixlist in the corresponding
  position. NOTE that the result will have the same length as the postfixllist
*/
def prepend_pfx[A](prefixlist : List[List[A]], postfixllist : List[List[List[A]]]) : List[List[List[A]]] = {
  // For each inner list of lists, concatenates the prefix at the same position onto each of its
  // lists: prefixlist List(List(p)) and List(List(List(x))) give List(List(List(p,x))).
  postfixllist.map(postl => mapcar2[List[A], List[A], List[A]]((pre, post) => pre ::: post, prefixlist, postl))
}

/**
 * A list interface is a triple of emptiness test, head function and tail function, so the generic
 * combinators below work on any sequence-like value.
 */
def listint_new[A,B,C](emptyp : A, car : B, cdr : C) : Tuple3[A, B, C] = (emptyp, car, cdr)
def listint_emptyp_f[A,B,C](listint : Tuple3[A, B, C]) : A = listint._1
def listint_car_f[A,B,C](listint : Tuple3[A, B, C]) : B = listint._2
def listint_cdr_f[A,B,C](listint : Tuple3[A, B, C]) : C = listint._3
/**
 * Builds a left fold from the interface: with isEmpty, head and tail on List and addition from 0,
 * List(1,2,3) reduces to 6. reduce_f is tail-recursive.
 */
def reduce_gen[A,B,C](listint : Tuple3[A=>Boolean, A=>B, A=>A]) : ((C,B)=>C, A, C) => C = {
  val emptyp_f = listint_emptyp_f(listint)
  val car_f = listint_car_f(listint)
  val cdr_f = listint_cdr_f(listint)
  def reduce_f(func : (C,B)=>C, obj : A, st : C) : C = 
    if(emptyp_f(obj)) st else reduce_f(func, cdr_f(obj), func(st, car_f(obj)))
  (func, obj, st) => reduce_f(func, obj, st)
}
/**
 * Builds a test that stops at the first element satisfying func.
 */
def any_gen[A,B](listint : Tuple3[A=>Boolean, A=>B, A=>A]) : (B=>Boolean, A)=>Boolean = {
    val emptyp_f = listint_emptyp_f(listint)
    val car_f = listint_car_f(listint)
    val cdr_f = listint_cdr_f(listint)
    def any_f(func : B=>Boolean, obj : A) : Boolean = 
      if(emptyp_f(obj)) false
      else if(func(car_f(obj))) true
      else any_f(func, cdr_f(obj))
    (func, obj) => any_f(func, obj)
}
/**
 * Every element satisfies func exactly when no element fails it, so it reuses any_gen with the
 * negated test.
 */
def every_gen[A,B](listint : Tuple3[A=>Boolean, A=>B, A=>A]):(B=>Boolean,A)=>Boolean = {
  val any_f = any_gen[A,B](listint)
  (func, obj) => !any_f((x:B) => !func(x), obj)
}

/**
 * Same fold as reduce_gen with the start value before the object.
 */
def foldl_gen[A,B,C](listint : Tuple3[A=>Boolean, A=>B, A=>A]) : ((C,B)=>C, C, A) => C = {
  val reduce_f = reduce_gen[A,B,C](listint)
  (func, st, obj) => reduce_f(func, obj, st)
}
def fold_gen[A,B,C](listint : Tuple3[A=>Boolean, A=>B, A=>A]) : ((C,B)=>C, C, A) => C = foldl_gen[A,B,C](listint)

/**
 * Keeps the pairs of elements at the same position for which test holds and returns the kept
 * elements of both lists (li2 at least as long as li1).
 */
def Filter2[A,B](test : (A,B) => Boolean, li1 : List[A], li2 : List[B]) : (List[A], List[B]) = {
  // Keeps position-aligned pairs that pass test; zip stops at the shorter list.
  val kept = li1.zip(li2).filter(x => test(x._1, x._2))
  (kept.map(_._1), kept.map(_._2))
}

/**
 * Splits li by fun: the results of the elements fun maps to Some, and the elements mapped to None
 * (both in their order).
 */
def PartitionMap[A,B](fun : A => Option[B], li : List[A]) : (List[B], List[A]) = {
  val results = li.map(x => (x, fun(x)))
  (results.collect { case (_, Some(y)) => y }, results.collect { case (x, None) => x })
}

/** The elements of type T and the other elements, both in their order. */
def partitionByType[T : scala.reflect.ClassTag, A](li : List[A]) : (List[T], List[A]) = {
  // The ClassTag lets the type pattern on T be checked at run time, which erasure would otherwise
  // prevent; the cast is then consistent with that check.
  val (ts, others) = li.partition { case _ : T => true; case _ => false }
  (ts.asInstanceOf[List[T]], others)
}

/** The union of all lists, from left to right. */
def detunion_reduce_eq[A](lists : List[List[A]]) : List[A] =
  lists.foldLeft(List[A]())((res : List[A], li : List[A]) => detunion_eq(res, li))

/** The elements with names made unique (against each other and the forbidden names) by appending
  * the first number that gives a new name. */
def make_unique_names[A](li : List[A], forbidden : List[String], name : A => String, rename : (A, String) => A) : List[A] =
  // Folds with the kept elements and the names taken so far. A name already taken gets the
  // smallest number from 0 appended that is still free: names x, x, y with y forbidden become x,
  // x0 and y0. Elements keeping their name are not passed to rename.
  li.foldLeft((List[A](), forbidden))((res, x) => {
    val n = name(x)
    val newname = if (!res._2.contains(n)) n else Stream.from(0).map(i => n + i).find(m => !res._2.contains(m)).get
    (res._1 :+ (if (newname == n) x else rename(x, newname)), newname :: res._2)
  })._1

}
