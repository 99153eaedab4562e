/*
 * Collects a parameter's own variable and its type's variables, and treats all of them as free.
 */
package kiv.expr

import kiv.java.Jkparameter
import kiv.util.primitive.adjoin

trait AllvarsJkparameter { this: Jkparameter =>
  def allvrs(vars: List[Xov]): List[Xov] = jkparamtype.allvrs(adjoin(jkxov, vars))

  def free_jkparameter: List[Xov] = jkparamtype.allvrs(List(jkxov))

}
