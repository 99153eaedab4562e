/*
 * Adds QVT helpers to Expr: one lists the variables that new names must avoid, and one wraps a
 * value in an .eValues term when its sort differs from the wanted one.
 */
package kiv.qvt

import kiv.proof.treeconstrs
import kiv.expr.{Type, Xov, Expr}
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.util.primitive

trait QvtExpr { this: Expr =>

  /**
   *  Bad variables for a QVT expression
   */

   def qvtbadvars(fmas:List[Expr]):List[Xov] =
      primitive.detunion(this.vars_fma,
                         treeconstrs.mkfl1(this::fmas).free)

   def evalue2sort(so:Type) = if (this.sort==so) this else mkfctterm(jop(".eValues",List("eValue","eValueList")),List(this)) 
     
}
