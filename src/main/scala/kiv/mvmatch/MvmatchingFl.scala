/*
 * Matches this formula-list pattern against a concrete Fl and returns the extended match list. A
 * metavariable is bound through add_flmatch_to_matcher, and lists of expressions are matched one
 * element at a time. Any mismatch calls fail.
 */
package kiv.mvmatch

import scala.collection.immutable.List
import kiv.util.basicfuns.fail
import kiv.expr.{Fl3, Fl1, Flmv, Fl, Expr}
import kiv.mvmatch.mv.add_flmatch_to_matcher
import kiv.mvmatch.mvmatching.{matchmv_list, matchmv_complexlist, matchmv_simplelist}

 trait MvmatchingFl  {
  this: Fl =>

   def matchmv(cobj: Fl, matcher: List[Mvmatch]): List[Mvmatch] =
     this match {
       // When the target is an Fl3 with nothing around its metavariable, the pattern binds to that
       // inner Flmv rather than to the wrapper.
       case f:Flmv => if (cobj.fl3p && cobj.fmalist1.isEmpty && cobj.fmalist2.isEmpty) add_flmatch_to_matcher(matcher,this,cobj.flmv)
         else add_flmatch_to_matcher(matcher,this,cobj)
       case f:Fl1 => val fmalist1 = f.fmalist1
         // If the pattern holds no metavariables, matching becomes a plain equality test, and the
         // matcher comes back unchanged.
         if (fmalist1.forall(_.concrete_exprp)) { if (this != cobj) fail else matcher }
         else if (cobj.fl1p && fmalist1.length == cobj.fmalist1.length) matchmv_list(fmalist1, cobj.fmalist1, matcher, (x:Expr,y:Expr,z:List[Mvmatch]) => x.matchmv(y, z))
         else fail
       case f:Fl3 =>
         val fmalist1 = f.fmalist1
         val flmv = f.flmv
         val fmalist2 = f.fmalist2
         cobj match {
           case f:Fl3 =>
             matchmv_complexlist[Fl, Expr, Flmv, List[Mvmatch]](this, cobj, matcher, (x:Expr,y:Expr,z:List[Mvmatch]) => x.matchmv(y, z), _.fmalist1, _.flmv, _.fmalist2,
                 (x,y,z) => new Fl3(x,y,z), (m,mv,o) => add_flmatch_to_matcher(m, mv, o))
           // A concrete metavariable can only be matched by a bare pattern metavariable, which
           // means both surrounding lists must be empty.
           case f:Flmv => if (fmalist1.isEmpty && fmalist2.isEmpty) add_flmatch_to_matcher(matcher, flmv, cobj)
             else fail
           case _ => matchmv_simplelist[Fl, Expr, Flmv, Fl1, List[Mvmatch]](this, cobj, matcher, (x:Expr,y:Expr,z:List[Mvmatch]) => x.matchmv(y, z), _.fmalist1,_.flmv,_.fmalist2,
               new Fl1(_), (m,mv,o) => add_flmatch_to_matcher(m, mv, o))
         }
       }
 }
