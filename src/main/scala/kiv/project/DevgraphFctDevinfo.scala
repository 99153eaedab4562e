/*
 * Adds to Devinfo a save of its development graph that runs only when the graph is marked
 * modified, plus the check that all units are proved.
 */
package kiv.project

import kiv.gui.dialog_fct.write_status
import kiv.gui.outputfunctions.write_projectdir
import kiv.kivstate.Devinfo

trait DevgraphFctDevinfo
{ self: Devinfo =>

  def save_devgraph_if_necessary =
  { val dvg = devinfodvg
    val new_dvg = if (dvg.devmodified) {
                   write_status("Saving the project graph ...")
                   val new_dvg = dvg.save_devgraph_til_ok
                   write_projectdir
                   new_dvg } else dvg
    // The saved copy carries the cleared flag and the new date, so it replaces the old graph.
    setDevinfodvg(new_dvg)
  }

  def devall_proved_project = devinfodvg.all_proved_project_dvg
}
