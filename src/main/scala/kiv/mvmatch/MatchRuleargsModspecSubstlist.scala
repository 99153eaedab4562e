/*
 * Matches a substitution list by matching its variable lists and its term lists as expression
 * lists, with both sharing one binding list.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.instantiation._
import mvmatching._

trait MatchRuleargsModspecSubstlist {
  self : Substlist =>

  def matchmv(cobj: Substlist, matcher : List[Mvmatch]): List[Mvmatch] =
     matchmv_map(List[(Substlist,Substlist,List[Mvmatch]) => List[Mvmatch]](
				   gen_matchfun[Substlist,List[Expr],List[Mvmatch]](_.xsuvarlist,matchmv_exprlist _),
			           gen_matchfun[Substlist,List[Expr],List[Mvmatch]](_.sutermlist,matchmv_exprlist _)),
				       self,cobj,matcher)

}
