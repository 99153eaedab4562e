/*
 * Record pairing a track name and an Fmaloc location with a Trackrule; its other behaviour comes
 * from TrackstmFctTrackentry.
 */
package kiv.proofreuse
import kiv.rule._
import kiv.util.KivType

case class Trackentry(trackname: String,
                      trackloc: Fmaloc,
                      thetrackrule: Trackrule) extends KivType with TrackstmFctTrackentry {
  def trackentryp = true    //typeinfo function
}
