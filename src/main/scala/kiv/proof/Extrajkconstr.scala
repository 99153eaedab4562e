/*
 * Proof extra bundling a class expression, a Jktype list, one member declaration and field
 * declarations, with extrajkconstrp returning true.
 */
package kiv.proof

import kiv.java._
import kiv.expr._

case class Extrajkconstr(override val extrajkclass:Expr, override val extrajktypes:List[Jktype],
                         override val extrajkdecl:Jkmemberdeclaration,
                         override val extrajkfields : List[Jkmemberdeclaration]) extends Proofextra
                       {override def extrajkconstrp = true}
