/*
 * Proof extra recording class, name, invocation mode, types, result class and member declaration,
 * with extrajkimethodp returning true. Accessors it leaves alone, such as extrajksuperclass, still
 * throw Typeerror.
 */
package kiv.proof

import kiv.java._
import kiv.expr._

case class Extrajkimethod(override val extrajkclass : Expr, override val extrajkname:String,
                          override val extrajkivm : Jkinvocationmode,
                          override val extrajktypes:List[Jktype], override val extrajkresultclass : Expr,
                          override val extrajkdecl:Jkmemberdeclaration) extends Proofextra
                        {override def extrajkimethodp = true}
