/*
 * Collects an extra parameter's class name, own variable and type variables.
 */
package kiv.expr

import kiv.java.Jkxparameter
import kiv.util.primitive.adjoin

trait AllvarsJkxparameter{ this: Jkxparameter =>
  def allvrs(vars: List[Xov]): List[Xov] = jkxparamtype.allvrs(adjoin(jkxov, jkclassname.allvrs(vars)))
}
