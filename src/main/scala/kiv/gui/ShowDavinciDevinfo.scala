package kiv.gui

import kiv.fileio.{Directory, globalfiledirnames}
import kiv.graph.GraphUpdate
import kiv.kivstate.Devinfo

/**
 * Shows the project's development graph: the graph is registered under the project's name, the
 * project window opens (with the file of hidden nodes) and the graph is sent.
 */
trait ShowDavinciDevinfo {
  self: Devinfo =>

  def show_davinci_graph_with_status(davincip: Boolean, dir: Directory): Devinfo = {
    val dvg = devinfodvg
    val name = dvg.projectname
    if (GraphUpdate.getGraphListenableByName(name) == GraphUpdate.dummyupdater) GraphUpdate.newGraphListenable(name)
    if (davincip)
      dialog_fct.window("WindowProject", name, Directory.concdir(dir.truename, globalfiledirnames.devgraph_status_file_name))
    dvg.update_davinci(hide_libraryp)
    this
  }
}
