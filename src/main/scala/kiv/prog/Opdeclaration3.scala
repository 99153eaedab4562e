/*
 * Pairs the count 6 with a converter for an interface-operation Opdeclaration: fields 2 to 4 form
 * the contract, there is no caching specification, and field 5 is the final string.
 */
package kiv.prog

import kiv.expr.Expr

object Opdeclaration3 {

  def convertLoad(): (Int, (Array[Any]) => Any) =
    (6, { case fields : Array[Any] =>
      Opdeclaration(fields(0).asInstanceOf[String], fields(1).asInstanceOf[Procdecl], InterfaceOperation,
        Some(Contract(fields(2).asInstanceOf[Expr], fields(3).asInstanceOf[Expr], fields(4).asInstanceOf[Expr], Nil)),
        None,
        fields(5).asInstanceOf[String])
    })

}
