/*
 * Proof extra pairing a field-spec expression with its member declaration, with extrajkstatfieldp
 * returning true.
 */
package kiv.proof

import kiv.java._
import kiv.expr._

case class Extrajkstatfield(override val extrajkfieldspec : Expr, override val extrajkdecl : Jkmemberdeclaration) extends Proofextra
                     { override def extrajkstatfieldp = true}
