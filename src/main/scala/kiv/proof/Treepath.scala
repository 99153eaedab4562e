/*
 * Paths are Int lists; List(-1) marks no path, distinct from the empty path.
 */
package kiv.proof
import kiv.util._

case class Treepath(thetreepath: List[Int]) extends KivType with TreeFctTreepath
{
   /**
    * Appends at the end, e.g. List(1) with 3 gives List(1, 3).
    */
   def inc_treepath(no: Int) = Treepath(thetreepath ::: List(no))
   def notreepathp = Treepath.notreepath == this
}

object Treepath
{
   val notreepath = Treepath(List(-1))
   val empty_treepath = Treepath(List())
}
