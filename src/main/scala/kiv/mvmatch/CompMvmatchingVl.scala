/*
 * Compiles a variable-list pattern into a matcher function, picking the case from the pattern's
 * shape once so sub-matchers exist before any candidate is seen. A lone meta-variable binds the
 * whole candidate, concrete lists require equality, and lists with a middle meta-variable pick a
 * helper by the candidate's shape.
 */
package kiv.mvmatch

import kiv.util.basicfuns._
import kiv.mvmatch.compmvmatching._
import kiv.expr._

trait CompMvmatchingVl { self: Vl =>
   def comp_matchmv: (Vl, List[Mvmatch]) => List[Mvmatch] =
      self match { 
      case _:Vlmv =>       
         //Unser Objekt ist jetzt eine simple mv. Das Argument ist entweder xsimplelist oder xcomplexlist.
         (cobj, matcher) => 
         // A candidate that only wraps a meta-variable between two empty side lists binds to that
         // bare meta-variable, not to the wrapper.
         if( cobj.vl3p && cobj.xvarlist1.isEmpty && cobj.xvarlist2.isEmpty )
            mv.add_vlmatch_to_matcher(matcher, self, cobj.vlmv)
         else
            mv.add_vlmatch_to_matcher(matcher, self, cobj)
    
      case Vl1(vs1) if self.concrete_vlp => (cobj,matcher) => if( self == cobj ) matcher else fail
      case Vl1(vs1) => 
         val len = vs1.length
         val cmatchmv_fs = vs1.map(_.comp_matchmv)
         (cobj, matcher) => 
         // Lengths must agree before the element matchers are applied in order.
         if( !cobj.vl1p || len != cobj.xvarlist1.length )
            fail
         else{
            reduce_matchfs_list(cmatchmv_fs, cobj.xvarlist1, matcher)
         }
      case Vl3(vs1,vlmv,vs2) =>
         val cmatchmv_f3 = comp_matchmv_complexlist(self, (x:Expr) => x.comp_matchmv, (x:Vl) => x.xvarlist1, 
            (x:Vl) => x.vlmv, (x:Vl) => x.xvarlist2, (l1:List[Expr], m:Vlmv, l2:List[Expr]) => Vl3(l1, m, l2), 
            (matcher:List[Mvmatch], mv1:Vl, obj:Vl) => mv.add_vlmatch_to_matcher(matcher, mv1, obj))
         val cmatchmv_f1 = comp_matchmv_simplelist(self, (x:Expr) => x.comp_matchmv, (x:Vl) => x.xvarlist1, 
         (x:Vl) => x.vlmv, (x:Vl) => x.xvarlist2, (l:List[Expr]) => Vl1(l), 
         (matcher:List[Mvmatch], mv1:Vl, obj:Vl) => mv.add_vlmatch_to_matcher(matcher, mv1, obj))
         (cobj, matcher) =>
         cobj match{
         case _:Vl3 =>
            cmatchmv_f3(cobj, matcher)
         case _:Vlmv => 
            // A bare meta-variable candidate can match only when the pattern has no fixed elements
            // on either side.
            if( vs1.nonEmpty || vs2.nonEmpty )
               fail
            else
               mv.add_vlmatch_to_matcher(matcher, vlmv, cobj)
         case _ => 
            cmatchmv_f1(cobj, matcher)
      }
   }
}
