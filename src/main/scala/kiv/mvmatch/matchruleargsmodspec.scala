/*
 * Generic helpers for matching rule-argument parts: matchmv_identity accepts only values that are
 * equal by equals and returns the bindings unchanged, and matchmv_pair matches tuples slot by
 * slot.
 */
package kiv.mvmatch

import kiv.util.basicfuns._
import mvmatching._

object matchruleargsmodspec {

/****************************************************************************************************************
 Match methods for ruleargs
*****************************************************************************************************************/

def matchmv_identity[A,B](pat: A,cobj: A,matcher: B): B =

 {if (pat.equals(cobj)) matcher else fail}

/**
 * The caller supplies one matcher per slot; for example, matching (a, b) against (c, d) runs mfun1
 * on a and c and mfun2 on b and d.
 */
def matchmv_pair[A,B](pat: (A,B),cobj: (A,B),matcher: List[Mvmatch],

                       mfun1: (A, A, List[Mvmatch]) => List[Mvmatch],mfun2: (B, B, List[Mvmatch]) => List[Mvmatch]): List[Mvmatch] =

matchmv_map(List(gen_matchfun[(A,B),A,List[Mvmatch]](_._1,mfun1),gen_matchfun[(A,B),B,List[Mvmatch]](_._2,mfun2)),pat,cobj,matcher)

}
