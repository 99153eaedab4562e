/*
 * Handles a catch clause: the statement goes in first, then the caught variable via cursig_xov,
 * then the class name.
 */
package kiv.signature

import kiv.java._

trait CurrentsigJkcatch {  this: Jkcatch =>
  def cursig(sht: Currentsig): Currentsig = jkclassname.cursig(jkxov.cursig_xov(jkstm.cursig(sht)))
}
