/*
 * Matches a catch clause against cobj part by part: the class name, then xjkxov (through
 * matchmv_var rather than matchmv), then the body statement, each picked out by gen_matchfun
 * accessors.
 */
package kiv.mvmatch

import kiv.java.{Jkcatch, Jkstatement, _}
import kiv.mvmatch.mvmatching.{gen_matchfun, matchmv_map}
import kiv.expr.Expr

trait MvmatchingJkcatch { self: Jkcatch =>
  def matchmv(cobj: Jkcatch, matcher: List[Mvmatch]) =
    matchmv_map(List(gen_matchfun[Jkcatch, Expr, List[Mvmatch]](_.jkclassname, _.matchmv(_, _)),
                     gen_matchfun[Jkcatch, Expr, List[Mvmatch]](_.xjkxov, _.matchmv_var(_, _)),
                     gen_matchfun[Jkcatch, Jkstatement, List[Mvmatch]](_.jkstm, _.matchmv(_, _))),
                self, cobj, matcher)
}
