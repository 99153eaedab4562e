package kiv.gui

import kiv.graph.{Color, Contextstyle, Davincinode, GraphUpdate}
import kiv.fileio.{Directory, globalfiledirnames}

/**
 * The development graph as the GUI shows it: the graph of a project goes to the project's
 * GraphUpdate, whose listeners (the GUI's graph views) get the changes.
 */
object davinci_fct {

  /** The project's graph updater, made when the project's graph is sent the first time. */
  private def updater(projectname: String): GraphUpdate = synchronized {
    GraphUpdate.getGraphListenableByName(projectname) match {
      case g: GraphUpdate if g ne GraphUpdate.dummyupdater => g
      case _ => GraphUpdate.newGraphListenable(projectname).asInstanceOf[GraphUpdate]
    }
  }

  /** Shows the graph gra of the project (all of it; nodenames and style are kept for the viewer). */
  def send_graph_davinci(projectname: String, gra: List[Davincinode], nodenames: List[String], style: Contextstyle): Unit =
    updater(projectname).update(gra)

  def davinci_change_node_color(projectname: String, label: String, color: Color): Unit =
    updater(projectname).updateNodeColor(label, color.toString)

  /**
   * The viewer's file menu: "export" saves the graph as a PNG image under a name the user
   * enters; printing is done from the graph window's own menu.
   */
  def davinci_menu_command(command: String): Unit =
    if (command.contains("export")) {
      val name = DialogFct.read_input("Export Graph", "Save the development graph as PNG image to:", true, Some("devgraph.png"))
      DialogFct.dialog_export_devgraph(kiv.fileio.file.resolveKIVPath(name))
    } else if (command.contains("print"))
      DialogFct.write_status("Print the development graph with \"Print\" in the menu of the graph window.")

  /**
   * Nodes are selected in the GUI's node choice dialog, which ends with its answer, so no
   * selection is left in the graph views to clear.
   */
  def davinci_unselect_all(): Unit = ()

  /**
   * Saves the hidden nodes of the project's graph to statfile: the GUI keeps them in the
   * devgraph status file of the current project directory, which is copied there.
   */
  def jgraph_save_status(projectname: String, statfile: String): Unit = {
    val cur = kiv.fileio.file.resolveKIVPath(Directory.concdir(new Directory(kiv.fileio.file.pwd()).truename,
      globalfiledirnames.devgraph_status_file_name))
    val target = kiv.fileio.file.resolveKIVPath(statfile)
    if (cur.exists && cur.getCanonicalPath != target.getCanonicalPath)
      java.nio.file.Files.copy(cur.toPath, target.toPath, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
  }
}
