package kiv.mvmatch

import kiv.util.basicfuns._
import kiv.util._

object comppatmatching {


  /**
   * Applies each compiled matcher to the object at the same position, passing the bindings from
   * one to the next, left to right.
   */
  def reduce_matchfs_list[A](cmatchmv_fs : List[(A,List[PatMatch]) => List[PatMatch]],
                                                 cli : List[A], matcher : List[PatMatch]) : List[PatMatch] =
    primitive.reduce2((mtcher: List[PatMatch], cmatchmv_f: (A,List[PatMatch]) => List[PatMatch], co: A) => cmatchmv_f(co, mtcher), matcher, cmatchmv_fs, cli)


  /* Compiles a list of patterns; the resulting matcher only accepts object lists of the same length. */

  def comp_patmatch_list[A,B](comp_patmatch : A => (B,List[PatMatch]) => List[PatMatch]) :
      List[A] => (List[B], List[PatMatch]) => List[PatMatch] =
    (obj : List[A]) =>
    {val cmatchmv_fs = obj.map(comp_patmatch)
          // The length is fixed when the pattern is compiled, so an object list of another length
          // fails before any element is tried.
          val len = obj.length
    ((cobj : List[B], matcher) =>
       if(cobj.length == len) reduce_matchfs_list(cmatchmv_fs, cobj, matcher)
       else fail)}



/* Generalization of comp_patmatch_list to simple lists. subst_length_l1/2 are the lengths of the fixed parts
    at the beginning and the end; the part in between is bound to the metavariable mv. */



  def comp_patmatch_simplelist[A, B, C, D](
    li1 : List[A],
    mv : C, li2 : List[A],
    comp_patmatch_fun : A => (B, List[PatMatch]) => List[PatMatch],
    sel1pred : D => Boolean, sel1fun : D => List[B], constr1 : List[B] => D,
    add_to_patmatch : (List[PatMatch], C, D) => List[PatMatch]) : (D, List[PatMatch]) => List[PatMatch] = {

    val subst_length_l1 = li1.length
    val subst_length_l2 = li2.length
    val cmatchmv_fs1 = li1.map(comp_patmatch_fun)
    val cmatchmv_fs2 = li2.map(comp_patmatch_fun)
    // Number of elements the fixed parts need. With 2 prefix and 1 suffix pattern, an object needs
    // at least 3 elements, and the middle may be empty.
    val subst_length_l1_l2 : Int = subst_length_l1 + subst_length_l2
    ((obj : D, matcher : List[PatMatch]) =>
      if(sel1pred(obj)) {
        val cobj = sel1fun(obj)
        val fixed_length = cobj.length
        if(fixed_length >= subst_length_l1_l2) {
          // Drops the first l1 elements, then keeps length minus (l1 + l2) of them. For 5 elements
          // with l1 = 2 and l2 = 1, the middle is elements 3 and 4.
          val middle = constr1(mvmatching.get_last_list(cobj.length - subst_length_l1, cobj).
            take(cobj.length - subst_length_l1_l2))
          // The prefix is matched first and the suffix on its result. The metavariable is bound to
          // the middle last, using the bindings of both.
          val resmatch1 = reduce_matchfs_list(cmatchmv_fs1, cobj.take(subst_length_l1), matcher)
          val resmatch2 = reduce_matchfs_list(cmatchmv_fs2, mvmatching.get_last_list(subst_length_l2, cobj), resmatch1)
          add_to_patmatch(resmatch2, mv, middle) }
        else fail }
      else fail)}



/* Applies a matcher compiled from the selected part of the pattern to the selected part of the object. */

  def gen_cmatchfun[A,B,C,D](selfun : A => B, cmatcher : B => (B,C) => D) : A => (A, C) => D =
    (pat => {val mtchfun = cmatcher(selfun(pat))
    ((cobj, matcher) => mtchfun(selfun(cobj), matcher))})



  /**
   * The test gates the whole object. Each compiled function then sees the same object in list
   * order, and each one extends the bindings of the one before.
   */
  def comp_patmatch_map_test[A,B,C](testp : A => Boolean, cmatchfuns : List[B => (A,C) => C]) : B => (A, C) => C =
    pat => {val mtfuns = cmatchfuns.map(mtfun => mtfun(pat))
     ((obj, matcher) =>
      if(testp(obj)) mtfuns.foldLeft(matcher)((mt, mtfun) => mtfun(obj, mt))
      else fail)}



  /**
   * Like comp_patmatch_map_test, but with no gate on the object.
   */
  def comp_patmatch_map[A,B,C](cmatchfuns : List[A => (B,C) => C]) : A => (B, C) => C =
    pat => {val mtfuns = cmatchfuns.map(mtfun => mtfun(pat))
     ((obj, matcher) => mtfuns.foldLeft(matcher)((mt, mtfun) => mtfun(obj, mt)))}





}
