/*
 * Resolves the development unit currently selected in a Devinfo through its graph, throwing fail
 * when no unit is current.
 */
package kiv.project

import kiv.util.basicfuns._
import kiv.kivstate.Devinfo

//Selection-Functions for Devinfo

trait SelectDevinfo {this: Devinfo => 
  def devinfounit: Devunit =
    if(devinfocurrentunitp)
      {val unit_name = devinfocurrentunit
       val dvg = devinfodvg
       val theunit = dvg.devget_unit(unit_name)
       theunit}
    else throw fail
    
}
