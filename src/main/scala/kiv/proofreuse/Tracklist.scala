/*
 * Wraps a list of Trackentry values; its other operations come from the mixed-in UpdateTracklist
 * and TrackstmFctTracklist traits.
 */
package kiv.proofreuse
import kiv.rule._
import kiv.util.KivType

case class Tracklist(trackentries: List[Trackentry]) extends KivType with UpdateTracklist with TrackstmFctTracklist {
  def tracklistp = true    //typeinfo function
}
