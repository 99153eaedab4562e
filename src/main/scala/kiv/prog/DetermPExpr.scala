/*
 * Case split: expressions are deterministic and add nothing, programs delegate to their own
 * checks, and applications combine their parts.
 */
package kiv.prog

import kiv.expr.{Expr, PAp, PExpr, Xov}
import kiv.util.primitive.detunionmap_eq

trait DetermPExpr {self : PExpr =>
  def get_nondetvars(nondetvars : List[Xov]) : List[Xov] =
    this match {
      // An expression returns nondetvars unchanged.
      case e:Expr => nondetvars
      // The results for the function and each argument are merged with detunionmap_eq.
      case PAp(fct, aargs) => detunionmap_eq((pex: PExpr) => pex.get_nondetvars(nondetvars), fct::aargs)
      case p:Prog => p.get_nondetvars_nprog(nondetvars)
    }

  def determp: Boolean =
    this match {
      case e:Expr => true
      case p:Prog => p.determp_prog
      case PAp(fct, aargs) => (fct::aargs).forall(_.determp)
    }

}
