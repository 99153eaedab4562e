/*
 * For a parameter, its variable goes in first via cursig_xov, then its declared type.
 */
package kiv.signature

import kiv.java._

trait CurrentsigJkparameter { this: Jkparameter =>
  def cursig(sht: Currentsig): Currentsig = jkparamtype.cursig(jkxov.cursig_xov(sht))
}
