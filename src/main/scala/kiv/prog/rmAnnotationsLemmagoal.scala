/*
 * Rebuilds a Declgoal with annotations removed from its declaration; other goals pass unchanged.
 */
package kiv.prog

import kiv.lemmabase._

trait rmAnnotationsLemmagoal { this: Lemmagoal =>
  def rmAnnotations: Lemmagoal =
    this match {
      case dg : Declgoal =>
        Declgoal(dg.goaldecl.rmAnnotations)
      case p => p
    }

}
