/*
 * Pattern node holding patxjkxov plus a Jktypedeclarations and a Jkstatement value.
 */
package kiv.mvmatch

import kiv.java._

case class PatJavaunit(override val patxjkxov: PatExpr,
                       jktypedeclarations: Jktypedeclarations,
                       jkstatement: Jkstatement) extends PatProg
