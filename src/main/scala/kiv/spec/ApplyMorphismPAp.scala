/*
 * Applies a morphism to a function application by mapping the function and each argument. If
 * nothing changes by reference, it returns itself; otherwise it builds a new PAp.
 */
package kiv.spec

import kiv.expr.{PExpr, PAp}
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.printer.prettyprint._

trait ApplyMorphismPAp extends {self : PAp =>

  def ap_morphism(morphism : Morphism) : PExpr = {
      val fc = pfct;
      val termlist = ptermlist
      val rentermlist = smapcar((term : PExpr) => term.ap_morphism(morphism), termlist)
      val renfct = pfct.ap_morphism(morphism)
      if(fc.eq(renfct) && (termlist eq rentermlist))
        return this
      // Throws an error naming the original and mapped forms when the mapped argument types differ
      // from the mapped function's parameter types.
      if(!(renfct.typ.typelist ==rentermlist.map(_.typ)))
         throw print_error_anyfail(xformat("termlist ~A ill-typed for ~A.~%Original application: ~A(~A):~%Morphism: ~A", rentermlist, renfct, fc, termlist, morphism))
      PAp(renfct, rentermlist)
    
  }

}
