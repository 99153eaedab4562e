/*
 * Turns an assignment pattern into a function that checks the candidate is the same kind of
 * assignment and extends the matcher from its parts.
 */
package kiv.mvmatch

import kiv.util.basicfuns._
import kiv.prog._

trait CompMvmatchingAssign { self: Assign =>
   def comp_matchmv: (Assign, List[Mvmatch]) => List[Mvmatch] = 
      self match { 
      case Asg(xvar,term) =>
         val cmatchmv_f1 = xvar.comp_matchmv_var   
         val cmatchmv_f2 = term.comp_matchmv
         (cobj, matcher) =>
         if( !cobj.asgp )
            fail
         else
            // The variable is matched first, and its extended matcher feeds the term match.
            cmatchmv_f2(cobj.term, cmatchmv_f1(cobj.xvar, matcher))
      case Rasg(xvar) =>
         val cmatchmv_f = xvar.comp_matchmv_var   
         (cobj, matcher) =>
         if( !cobj.rasgp )
            fail
         else
            cmatchmv_f(cobj.xvar, matcher)
   }
}
