/*
 * Adds a step number to the end of a path, or removes its last step.
 */
package kiv.proofreuse

trait TrackstmFctNewstmpath { self:Newstmpath =>

  def inc_newstmpath(no:Int) : Newstmpath = Newstmpath(thenewstmpath ::: List(no))
  def dec_newstmpath : Newstmpath = Newstmpath(thenewstmpath.init)

}
