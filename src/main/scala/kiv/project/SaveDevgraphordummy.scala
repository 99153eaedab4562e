package kiv.project

import kiv.gui.outputfunctions._
import kiv.gui.dialog_fct._

trait SaveDevgraphordummy { 
  self: Devgraphordummy =>
  
  def project_change_name_dvg(project_info :Projectinfo) : (Devgraphordummy, Projectinfo) = {
      // Rename a project: ask for a new name, save the renamed project info
      // and the renamed development graph.
      // Return the new development graph and the new project info
    val new_name = read_any_string("Enter the new project name.", List())
    
    input_ok()
    val new_pinfo = project_info.setProjectinfoname(new_name) 
    // Only the converted external form is written to disk; the caller gets the unconverted
    // new_pinfo back.
    val out_pinfo = new_pinfo.convert_projectinfo_to_extern()
    out_pinfo.save_projectinfo_til_ok()
    val new_dvg = self.setProjectname(new_name)
    write_status("Saving the development graph ...")
    // The graph returned by the save replaces new_dvg, so the caller receives the saved graph
    // state.
    val new_dvg0 = new_dvg.save_devgraph_til_ok

      (new_dvg0, new_pinfo)
    
  } // end of  project_change_name_dvg
  
  def save_projectgraph_dvg(): Devgraphordummy = {
    // Save the development graph and write the project directory.

    write_status("Saving the project graph ...")
    val new_dvg = save_devgraph_til_ok
    // now write into projectdir
    write_projectdir()
    new_dvg
  }
  
} //end of trait SaveDevgraphordummy
