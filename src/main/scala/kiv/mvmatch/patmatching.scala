package kiv.mvmatch

import kiv.expr.Expr
import kiv.util.primitive._
import kiv.util.basicfuns._

// common helpers for the pattern matching of patterns against current objects

object patmatching{

  /************************************************************************************************
   *
   *  routines for pattern matching ast's - they match patterns against current objects - a pattern
   *  is like an object, with the addition of pattern metavariables (patmv's). when matching a
   *  pattern against a cobject, the result is either a failure or a set of pattern metavariable
   *  bindings for the patmv's in the pattern. the matching algorithm is implemented for each ast
   *  class, e.g. Procdecl, Proc, etc.. these matching routines use the common matching routines
   *  which are summed up in the "patmatching" object.
   *************************************************************************************************/



  def patmatch_list[A,B](objs: List[A], cobjs: List[B], 
                         matcher : List[PatMatch], 
                         matchfun : (A, B, List[PatMatch]) => List[PatMatch]) : List[PatMatch] = 
    // Lists of unequal length fail; otherwise pairs are matched left to right, and each step
    // receives the bindings built so far.
    if(objs.length == cobjs.length) 
      reduce2((mt : List[PatMatch], pat : A, cobj : B) => matchfun(pat, cobj, mt), matcher, objs, cobjs) else fail

  /**
   * Lifts a matcher on one component to whole objects by applying the same selector to the pattern
   * and the object.
   */
  def gen_matchfun[A,B,C](selfun: A => B, 
                          matchfun : (B, B, List[PatMatch]) => C) : ((A, A, List[PatMatch]) => C) = 
    (pat : A, cobj : A, matcher : List[PatMatch]) =>
      matchfun(selfun(pat), selfun(cobj), matcher)

  def patmatch_map[A,B](matchfuns: List[(A, B, List[PatMatch]) => List[PatMatch]], 
                        pat: A, 
                        cobj: B, 
                        matcher : List[PatMatch]) : List[PatMatch] = 
    // Matchers run in list order and each gets the bindings of the previous one; an empty list
    // returns matcher unchanged.
    matchfuns.foldLeft(matcher)((mt, matchfun) => matchfun(pat, cobj, mt))

  def patmatch(pat : Int, cobj : Int, matcher : List[PatMatch]) : List[PatMatch] =  
    if(pat == cobj) matcher else fail

  /**
   * E.g. 2 on [a,b,c,d] gives [c,d]; a length above li.length keeps the whole list.
   */
  def get_last_list[A](list_length: Int, li: List[A]) : List[A] = li.drop(li.length - list_length)

  /* eg: pats1#mv#pats2 |-> lst1#middle#lst2 on one flat list; the patmv is bound to the constructed middle part */
  def patmatch_simplelist[A, B, C, D](
    patlist1: List[A], 
    patmv : C, 
    patlist2 : List[A], 
    cobjlist : List[B], 
    matcher : List[PatMatch], 
    constr: List[B] => D, 
    matchfun: (A, B, List[PatMatch]) => List[PatMatch], 
    add_to_patmatch: (List[PatMatch], C, D) => List[PatMatch]) : List[PatMatch] = { 
    val fixed_length = cobjlist.length
    val subst_length_l1 = patlist1.length
    val subst_length_l2 = patlist2.length
    // If the lengths are equal, the middle is empty and the patmv binds constr of an empty list.
    if(fixed_length >= subst_length_l1 + subst_length_l2){
      // E.g. 5 objects with pattern parts of 1 and 2: dropping 1 leaves 4, and taking 2 keeps
      // objects 2 and 3.
      val middle = constr(get_last_list(fixed_length - subst_length_l1, cobjlist).
                            take(fixed_length - (subst_length_l1 + subst_length_l2)))
      var matcher1 = patmatch_list(patlist1, cobjlist.take(subst_length_l1), matcher, matchfun)
      matcher1 = patmatch_list(patlist2, get_last_list(subst_length_l2, cobjlist), matcher1, matchfun)
      add_to_patmatch(matcher1, patmv, middle)
    }
    else fail
  }

  /* eg: pats1#mv#pats2 |-> lst1#middle#lst2, if a pattern contains of two lists and a patmv inbetween */
  def patmatch_complexlist[A, B, C <: A, D](
    obj: A, 
    cobj: A, 
    matcher: List[PatMatch], 
    match_fun: (B, B, List[PatMatch]) => List[PatMatch], 
    l1_fun: A => List[B], 
    mv_fun: A => C, 
    l2_fun: A => List[B], 
    constr3: (List[B], C, List[B]) => A, 
    add_to_patmatch: (List[PatMatch], C, A) => D) : D = { 
    val fixed_length_l1 = l1_fun(cobj).length
    val fixed_length_l2 = l2_fun(cobj).length
    val subst_length_l1 = l1_fun(obj).length
    val subst_length_l2 = l2_fun(obj).length
    // The pattern lists match a prefix of the first list and a suffix of the second, so neither
    // may be longer than its counterpart.
    if(fixed_length_l1 >= subst_length_l1 && fixed_length_l2 >= subst_length_l2){
      // E.g. lists [a,b,c] and [d,e] with pattern lengths 1 and 1: the middle is [b,c], mv, [d]; a
      // and e are matched.
      val middle1 = get_last_list(l1_fun(cobj).length - subst_length_l1, l1_fun(cobj))
      val middle2 = l2_fun(cobj).take(l2_fun(cobj).length - subst_length_l2)
      val middle = 
        // With nothing left over, the patmv binds the object's own metavariable rather than a
        // wrapper around it.
        if(middle1.isEmpty && middle2.isEmpty) mv_fun(cobj) else constr3(middle1 ,mv_fun(cobj), middle2)
      var matcher1 = patmatch_list(l1_fun(obj), l1_fun(cobj).take(subst_length_l1), matcher, match_fun)
      matcher1 = patmatch_list(l2_fun(obj), get_last_list(subst_length_l2, l2_fun(cobj)), matcher1, match_fun)
      add_to_patmatch(matcher1, mv_fun(obj), middle)
    }
    else fail
  }

  def patmatch_exprlist(pats: List[PatExpr], cobjs: List[Expr], matcher: List[PatMatch]): List[PatMatch] = 
    patmatch_list(pats, cobjs, matcher, (p : PatExpr, c : Expr, m : List[PatMatch]) => p.patmatch(c, m))


}
