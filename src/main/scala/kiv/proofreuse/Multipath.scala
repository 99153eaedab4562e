/*
 * Immutable value pairing a list of Pathvarel entries with a Varspace.
 */
package kiv.proofreuse
import kiv.util.KivType

case class Multipath(themultipath: List[Pathvarel], thevarspace: Varspace) extends KivType {

}
