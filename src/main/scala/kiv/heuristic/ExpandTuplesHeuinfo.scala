/**
 * Heuristic info of the expand tuples heuristic: the free generators
 * of the data type definitions.
 */
package kiv.heuristic

import kiv.spec.Gen

/**
 * Holds the free generators exactly as given, with no filtering or reordering.
 */
case class ExpandTuplesHeuinfo(override val free_gens : List[Gen]) extends Heuinfo {
  override def constrcutheuinfop = true
}
