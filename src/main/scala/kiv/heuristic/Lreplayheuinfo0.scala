/*
 * Holds the state a replay heuristic needs as an Lheuinfo case: a tree and path into it, goal
 * infos, an optional pair of Xov lists, an optional Morphism and an almost-equal flag.
 */
package kiv.heuristic

import kiv.proof._
import kiv.expr._
import kiv.spec.Morphism

case class Lreplayheuinfo0(override val lreplaytree : Tree,override val lreplaytreepath : Treepath,override val lreplaygoalinfos : List[Goalinfo],override val lreplayoptren : Option[Tuple2[List[Xov],List[Xov]]],override val lreplayoptmorphism : Option[Morphism],override val lreplayalmostequal : Boolean) extends Lheuinfo
{
 /**
  * Answers true so code holding an Lheuinfo can tell that it is replay info.
  */
 override def lreplayheuinfop = true
}
