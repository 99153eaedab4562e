/*
 * Finds the track entry whose name equals the given rule name.
 */
package kiv.proofreuse

import kiv.util.primitive._

trait TrackstmFctTracklist { this:Tracklist  =>

  def find_track_entry(rn:String) : Trackentry =
    find((trackentry:Trackentry) => rn==trackentry.trackname, trackentries)

}
