/*
 * Collects a catch clause's variables, and its free ones with the caught variable bound in the
 * body.
 */
package kiv.expr

import kiv.java.Jkcatch
import kiv.util.primitive.{adjoin, detunion}

trait AllvarsJkcatch { this: Jkcatch =>
  def allvrs(vars: List[Xov]): List[Xov] = jkclassname.allvrs(adjoin(jkxov, jkstm.allvrs(vars)))

  def free_jkcatch(vars: List[Xov]): List[Xov] = detunion(jkclassname.allvrs(Nil), jkstm.fre_jkstatement(adjoin(jkxov, vars)))

}
