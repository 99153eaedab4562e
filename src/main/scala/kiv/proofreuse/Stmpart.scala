/*
 * Bundles a part identifier and its program with a Boolean flag and the new and old statement
 * paths; stmpartp always answers true.
 */
package kiv.proofreuse

import kiv.prog.Prog
import kiv.util.KivType

case class Stmpart(partid: Partidentifier,
                   partstm: Prog,
                   newpartp: Boolean,
                   newstmpath: Newstmpath,
                   oldstmpath: Oldstmpath) extends KivType {
  def stmpartp = true
}
