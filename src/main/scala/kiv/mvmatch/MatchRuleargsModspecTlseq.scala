/*
 * Matches a Tlseq pattern against a concrete Tlseq by matching its tlseq_env expression and its
 * tlseq_expr expression, each with Expr's matchmv, through matchmv_map.
 */
package kiv.mvmatch

import kiv.expr.Expr
import kiv.mvmatch.mvmatching.{gen_matchfun, matchmv_map}
import kiv.tl.Tlseq


/**
 * Self-typed to Tlseq so that this can be given to matchmv_map as the pattern.
 */
trait MatchRuleargsModspecTlseq { this : Tlseq =>

/****************************************************************************************************************
 Match methods for ruleargs
*****************************************************************************************************************/

def matchmv(cobj: Tlseq, matcher: List[Mvmatch]): List[Mvmatch] =
  matchmv_map(List(gen_matchfun (((_: Tlseq).tlseq_env), ((x: Expr, y: Expr, m: List[Mvmatch]) => x.matchmv(y, m))),
                   gen_matchfun (((_: Tlseq).tlseq_expr), ((x: Expr, y: Expr, m: List[Mvmatch]) => x.matchmv(y, m)))),
  this, cobj, matcher)

}
