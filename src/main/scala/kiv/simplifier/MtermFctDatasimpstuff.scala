/*
 * Gathers all rules from the four data-simplifier tables: equation entries hold an Mterm,
 * predicate entries a Cont, and mapcan concatenates the per-entry rule lists.
 */
package kiv.simplifier

import kiv.expr.{Expr, Type}
import kiv.util.primitive.mapcan

trait MtermFctDatasimpstuff { self:Datasimpstuff =>

  def allrules_eqant = 
    mapcan((_:(Type,(Mterm,List[(Expr,List[(Expr,Csimprule)])])))._2._1.allrules_mterm,
           dsimplist.eqant)
  
  def allrules_eqsuc = 
    mapcan((_:(Type,(Mterm,List[(Expr,List[(Expr,Csimprule)])]))) ._2._1.allrules_mterm,
           dsimplist.eqsuc)

  def allrules_predant = 
    mapcan((_:(Expr,Cont))._2.allrules_cont,dsimplist.predant)

  def allrules_predsuc = 
    mapcan((_:(Expr,Cont))._2.allrules_cont,dsimplist.predsuc)

}
