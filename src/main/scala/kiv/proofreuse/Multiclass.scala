/*
 * Groups lists of Pathvarel paths with one Varspace; multiclassp returns true.
 */
package kiv.proofreuse

import kiv.util.KivType

case class Multiclass(mvarpaths : List[List[Pathvarel]], mvarspace : Varspace) extends KivType {
	def multiclassp = true
}
