/*
 * Classifies function definitions as infix, postfix or prefix by argument count and priority.
 */
package kiv.spec

import kiv.signature.Fctdef

trait SpecsFctFctdef { self: Fctdef =>
  /**
   * Infix needs two argument types and any nonzero priority.
   */
  def infixfctdefp : Boolean = pretypelist.length == 2 && prioint != 0
  def postfixfctdefp : Boolean = pretypelist.length == 1 && prioint == 1
  def prefixfctdefp : Boolean = pretypelist.length == 1 && prioint == -1
}
