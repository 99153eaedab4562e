/*
 * Pairs the count 7 with a converter that builds an interface-operation Opdeclaration from fields
 * 0 to 6, taking the contract expressions from fields 2, 4 and 5.
 */
package kiv.prog

import kiv.expr.Expr

object Opdeclaration2 {

  def convertLoad(): (Int, (Array[Any]) => Any) =
    (7, {case fields : Array[Any] =>
      Opdeclaration(fields(0).asInstanceOf[String], fields(1).asInstanceOf[Procdecl], InterfaceOperation,
        Some(Contract(fields(2).asInstanceOf[Expr], fields(4).asInstanceOf[Expr], fields(5).asInstanceOf[Expr], Nil)),
        None,fields(6).asInstanceOf[String])})

}
