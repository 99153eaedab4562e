/*
 * Matches one Mvcontainer against another part by part and yields a list of Mvmatch values. The
 * self-type lets only Mvcontainer types mix this in, so this and cobj have the same part
 * accessors. matchmv gives matchmv_map ten part matchers together with this, cobj and the incoming
 * matcher list.
 */
package kiv.mvmatch

import kiv.expr.{Expr, Fl, Vl}
import kiv.mvmatch.mvmatching._
import kiv.prog.{Abstraction, Pdl, Procdecl, Prog, Vdl}

trait MatchRuleargsModspecMvcontainer {
  // matches the parts one after another: fl, fma, vl, parasg, prog, vdl, pdl, procdecl, abstraction and term
  this: Mvcontainer =>
  /**
   * cobj is the container matched against this one, and the result is whatever matchmv_map
   * returns.
   */
  def matchmv(cobj:Mvcontainer, matcher : List[Mvmatch]): List[Mvmatch] =
    // Each gen_matchfun pairs a part accessor with matchmv_list, which calls matchmv on the list
    // elements. fmapart and termpart are both List[Expr] but have separate entries, so both parts
    // are matched.
    matchmv_map(List(
      gen_matchfun[Mvcontainer, List[Fl], List[Mvmatch]](_.flpart, (x, y, mt) => matchmv_list[Fl, Fl](x, y, mt, _.matchmv(_, _))),
      gen_matchfun[Mvcontainer, List[Expr], List[Mvmatch]](_.fmapart, (x, y, mt) => matchmv_list[Expr, Expr](x, y, mt, _.matchmv(_, _))),
      gen_matchfun[Mvcontainer, List[Vl], List[Mvmatch]](_.vlpart, (x, y, mt) => matchmv_list[Vl, Vl](x, y, mt, _.matchmv(_, _))),
      gen_matchfun[Mvcontainer, List[Prog], List[Mvmatch]](_.parasgpart, (x, y, mt) => matchmv_list[Prog, Prog](x, y, mt, _.matchmv(_, _))),
      gen_matchfun[Mvcontainer, List[Prog], List[Mvmatch]](_.progpart, (x, y, mt) => matchmv_list[Prog, Prog](x, y, mt, _.matchmv(_, _))),
      gen_matchfun[Mvcontainer, List[Vdl], List[Mvmatch]](_.vdlpart, (x, y, mt) => matchmv_list[Vdl, Vdl](x, y, mt, _.matchmv(_, _))),
      gen_matchfun[Mvcontainer, List[Pdl], List[Mvmatch]](_.pdlpart, (x, y, mt) => matchmv_list[Pdl, Pdl](x, y, mt, _.matchmv(_, _))),
      gen_matchfun[Mvcontainer, List[Procdecl], List[Mvmatch]](_.procdeclpart, (x, y, mt) => matchmv_list[Procdecl, Procdecl](x, y, mt, _.matchmv(_, _))),
      gen_matchfun[Mvcontainer, List[Abstraction], List[Mvmatch]](_.abstractionpart, (x, y, mt) => matchmv_list[Abstraction, Abstraction](x, y, mt, _.matchmv(_, _))),
      gen_matchfun[Mvcontainer, List[Expr], List[Mvmatch]](_.termpart, (x, y, mt) => matchmv_list[Expr, Expr](x, y, mt, _.matchmv(_, _)))), this, cobj, matcher)
}
