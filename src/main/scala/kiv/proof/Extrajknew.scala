/*
 * Proof extra holding a class expression and its field declarations, with extrajknewp returning
 * true.
 */
package kiv.proof

import kiv.java._
import kiv.expr._

case class Extrajknew(override val extrajkclass:Expr, override val extrajkfields : List[Jkmemberdeclaration]) extends Proofextra
                     { override def extrajknewp = true}
