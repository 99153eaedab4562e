/*
 * Classifies predicate definitions as infix, postfix or prefix, using the same priority scheme.
 */
package kiv.spec

import kiv.signature.Prddef

trait SpecsFctPrddef { self: Prddef =>
  def infixprddefp: Boolean = pretypelist.length == 2 && prioint != 0
  /**
   * Unary: priority 1 is postfix, -1 prefix.
   */
  def postfixprddefp: Boolean = pretypelist.length == 1 && prioint == 1
  def prefixprddefp: Boolean = pretypelist.length == 1 && prioint == -1
}
