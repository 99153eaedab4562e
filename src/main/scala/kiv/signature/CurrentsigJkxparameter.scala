/*
 * The class name goes in first, then the variable via cursig_xov, then the parameter type.
 */
package kiv.signature

import kiv.java._

trait CurrentsigJkxparameter { this:Jkxparameter =>
  def cursig(sht: Currentsig): Currentsig =
    jkxparamtype.cursig(jkxov.cursig_xov(jkclassname.cursig(sht)))
}
