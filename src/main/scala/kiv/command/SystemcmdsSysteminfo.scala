/*
 * Handles a change of the useonlyprovedlocalsp option. When the old and new values differ, it
 * rebuilds the Systeminfo through adjust_local_sysinfo_simpstuff with the lemma base and
 * devinfodvg; otherwise it returns this unchanged.
 */
package kiv.command

import kiv.basic._
import kiv.expr._
import kiv.kivstate._
import kiv.parser._
import kiv.util._
import kiv.prog._
import kiv.proof._
import kiv.lemmabase.Lemmabase
import kiv.printer.prettyprint._


trait SystemcmdsSysteminfo {
    self : Systeminfo =>

     def devadjust_useonlyprovedlocalsp_option(new_options:Options,old_options:Options,base:Lemmabase,devinfo:Devinfo) : Systeminfo = {
  val oldopt = old_options.useonlyprovedlocalsp
  val newopt = new_options.useonlyprovedlocalsp
  val dvg = devinfo.devinfodvg
  if (oldopt == newopt) this
  else adjust_local_sysinfo_simpstuff(base, false, dvg)
}
    
}
