/*
 * Walks the specs named in sort_specnames_hier and gathers either their sorts or their top
 * operations into one list without duplicates.
 */
package kiv.rule

import kiv.expr.{Expr, Sort, Type}
import kiv.util.primitive._

trait ConstructorCutFctDevgraphordummy { self: kiv.project.Devgraphordummy =>
  import self._

  def sort_hierarchy(): List[Type] = {
    val spec_hier = sort_specnames_hier.map(get_spec_dvg)
    val used_sorts: List[List[Sort]] = spec_hier.map(_.specsorts)
    remove_duplicates(mk_append(used_sorts))
  }

  def all_topops(): List[Expr] = {
    val spec_hier = sort_specnames_hier.map(get_spec_dvg)
    val rec_specops = spec_hier.map(_.top_specops)
    remove_duplicates(mk_union(rec_specops))
  }

}
