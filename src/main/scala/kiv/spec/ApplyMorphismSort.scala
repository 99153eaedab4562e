/*
 * Renames this sort by a morphism, or keeps it unchanged.
 */
package kiv.spec

import kiv.expr.{Type, Sort}

trait ApplyMorphismSort { this: Sort =>

  def ap_morphism_sort(morphism : Morphism) : Type = {
    // Matches by reference identity (eq), not equality.
    val optsr = morphism.sortrenlist.find( _.sort eq this )
    if (optsr.isEmpty)
      this.toType
    else
      optsr.get.rensort
  }
}
