/*
 * Pairs an old and new formula, each with identifier, location, info and expression, plus a
 * statement-type and location pair.
 */
package kiv.proofreuse

import kiv.proof.Fmainfo
import kiv.rule.Fmaloc
import kiv.expr.Expr
import kiv.util.KivType

case class Trackval(valoldid: Fmaidentifier, valoldloc: Fmaloc, valoldfinfo: Fmainfo, valoldfma: Expr,
                    valnewid: Fmaidentifier, valnewloc: Fmaloc, valnewfinfo: Fmainfo, valnewfma: Expr,
                    valparams: (Stmtype, Fmaloc)) extends KivType {
  /**
   * Returns true for every instance.
   */
  def trackvalp = true
}
