/*
 * Matches a Quantinput pattern against a concrete Quantinput and returns the extended list of
 * metavariable bindings. The pattern's own case decides which components are compared. The
 * concrete object must pass the predicate for the same kind first, otherwise the match ends in
 * fail. Each component is given as an accessor paired with a matcher, and the pairs are handed to
 * matchmv_map.
 */
package kiv.mvmatch

import kiv.expr.Expr
import kiv.prog.Prog
import kiv.rule._
import kiv.util.basicfuns._
import mvmatching._


/**
 * Self-typed to Quantinput so that matchmv can match on this and pass it to matchmv_map as the
 * pattern.
 */
trait MatchRuleargsModspecQuantinput { this : Quantinput =>

/****************************************************************************************************************
 Match methods for ruleargs
*****************************************************************************************************************/

def matchmv(cobj: Quantinput, matcher: List[Mvmatch]): List[Mvmatch] = this match {
    case _: Quantprog =>
      // A program input matches only a program input; its Prog is matched by Prog's own matchmv.
      if (cobj.quantprogp) matchmv_map(List(gen_matchfun (((_: Quantinput).thequantprog), ((x: Prog, y: Prog, m: List[Mvmatch]) => x.matchmv(y, m)))),
                                       this, cobj, matcher)
      else fail
    case _: Quanttermlist  =>
      if (cobj.quanttermlistp) matchmv_map(List(gen_matchfun (((_: Quantinput).thequanttermlist), ((x: List[Expr], y: List[Expr], m: List[Mvmatch]) => matchmv_exprlist(x, y, m)))),
                           this, cobj, matcher)
      else fail
    case _: Extquanttermlist =>
      // Extended term lists match the term list as Quanttermlist does, and the abortp, discardp
      // and computedp flags must also be equal; these flags add no bindings.
      if (cobj.extquanttermlistp) matchmv_map(List(gen_matchfun (((_: Quantinput).thequanttermlist), ((x: List[Expr], y: List[Expr], m: List[Mvmatch]) => matchmv_exprlist(x, y, m))),
                                 gen_matchfun (((_: Quantinput).abortp), ((x: Boolean, y: Boolean, m: List[Mvmatch]) => matchruleargsmodspec.matchmv_identity(x, y, m))),
                                 gen_matchfun (((_: Quantinput).discardp), ((x: Boolean, y: Boolean, m: List[Mvmatch]) => matchruleargsmodspec.matchmv_identity(x, y, m))),
                                 gen_matchfun (((_: Quantinput).computedp), ((x: Boolean, y: Boolean, m: List[Mvmatch]) => matchruleargsmodspec.matchmv_identity(x, y, m)))),
                             this, cobj, matcher)
      else fail
}

}
