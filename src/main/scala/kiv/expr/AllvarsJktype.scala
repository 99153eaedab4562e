/*
 * A Java type's variables are those of its underlying expression.
 */
package kiv.expr

import kiv.java.Jktype

trait AllvarsJktype { this: Jktype =>
   	def allvrs(vars: List[Xov]): List[Xov] = expr.allvrs(vars)
}
