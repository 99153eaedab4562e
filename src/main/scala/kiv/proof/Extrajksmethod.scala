/*
 * Proof extra holding class, name, a Jktype list and a member declaration. It has no invocation
 * mode or result class, unlike Extrajkimethod.
 */
package kiv.proof

import kiv.java._
import kiv.expr._

case class Extrajksmethod(override val extrajkclass:Expr, override val extrajkname:String, override val extrajktypes:List[Jktype],
                          override val extrajkdecl:Jkmemberdeclaration) extends Proofextra
                        {override def extrajksmethodp = true}
