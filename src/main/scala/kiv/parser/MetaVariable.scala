/*
 * PreExpr leaf whose only conversion is patexpr_constr, which yields a PatExpr.
 */
package kiv.parser

import kiv.mvmatch.PatExpr
    
trait MetaVariable extends PreExpr {
  def patexpr_constr: PatExpr

}
