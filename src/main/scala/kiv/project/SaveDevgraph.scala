/*
 * Renames the project and saves the development graph, or saves it and then writes the project
 * directory. Both return the graph that the save gives back.
 */
package kiv.project

trait SaveDevgraph { this: Devgraph =>

  def project_change_name_dvg: Devgraphordummy = {
    val new_name = kiv.gui.dialog_fct.select_elem("Project Name","Enter the new project name.",Nil,true)
    val new_dvg = setProjectname(new_name)
    kiv.gui.dialog_fct.write_status("Saving the development graph ...")
    new_dvg.save_devgraph_til_ok
  }

  def save_projectgraph_dvg: Devgraphordummy  = {
    kiv.gui.dialog_fct.write_status("Saving the project graph ...")
    val new_dvg = save_devgraph_til_ok
    kiv.gui.outputfunctions.write_projectdir()
    new_dvg
  }

}
