/*
 * A Java type contributes exactly the signature of its underlying expr.
 */
package kiv.signature

import kiv.java._

trait CurrentsigJktype { this: Jktype =>         
  def cursig(sht: Currentsig): Currentsig = expr.cursig(sht)
}
