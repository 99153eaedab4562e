/*
 * Reads the top specification's free generator clauses and variables from the development info.
 */
package kiv.rule

import kiv.kivstate.Devinfo

object MatchRule {
  def somefun(devinfo : Devinfo) : Unit = {
    val topspec = devinfo.devinfotopspec
    devinfo.rspb
    val allFreeGenClauses = devinfo.devinfotopspec.specgens.filter(_.freep)
    val topvars = topspec.specvars
    val pats = topvars
    ???
  }

}
