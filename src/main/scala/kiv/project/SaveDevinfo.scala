package kiv.project

import kiv.command.{CommandparamConstrs, Commandparams}
import kiv.gui.{iofunctions, outputfunctions}
import kiv.kivstate.Devinfo


trait SaveDevinfo{
  self : Devinfo =>
    
  def devproject_change_name :Devinfo = {
    // Rename a project. The development graph asks for the new name and
    // returns the new development graph together with the new project info.
    val dvg = self.devinfodvg
    val project_info = self.devinfopinfo

    // The graph method saves both files itself; here its two results are only stored back into the
    // Devinfo.
    val dvg_pinfo = dvg.project_change_name_dvg(project_info)
    val pinfo = dvg_pinfo._2
    
    // The graph views listen under the project's name, so the graph is shown anew under the new one.
    (setDevinfopinfo(pinfo)).setDevinfodvg(dvg_pinfo._1).show_davinci_graph_with_status(true, new kiv.fileio.Directory(kiv.fileio.file.pwd))
  }
  
  def devsave_projectgraph : Devinfo = {
    // Save the project graph and store the saved graph.
    
      val dvg = self.devinfodvg

    val new_dvg = dvg.save_projectgraph_dvg()
    
    val dvginfo = self.setDevinfodvg(new_dvg)

    dvginfo  
  }

  def devmain_unlock_dir : Devinfo = {
    val dir = new kiv.fileio.Directory("")
    if(kiv.lemmabase.basicfuns.dirlocked(dir)) kiv.lemmabase.basicfuns.unlockdir(dir)
    else kiv.util.basicfuns.print_error_fail("The directory is not locked.")
    // Reached after either branch, so this command never returns normally, even after a successful
    // unlock.
    throw kiv.util.basicfuns.fail()
  }

  def devproject_help : Devinfo = {
    kiv.fileio.file.show_help("*/davinci/Help.html", false)
    // The help window is shown first, then the command always fails instead of returning a
    // Devinfo.
    throw kiv.util.basicfuns.fail()
  }

  def devproject_save_status : Nothing = {
    kiv.util.basicfuns.fail()
  }
  
  def devinput_save_projectgraph_arg[A](param: A): Devinfo = devsave_projectgraph

  def devinput_save_projectgraph : Devinfo = {
    // Save the project graph; ask for confirmation when it is not modified
    val dvg = self.devinfodvg
    
    // Confirmation is asked only for an unmodified graph, and declining aborts. A modified graph
    // is saved without asking.
    if (dvg.devmodified == false && !kiv.util.basicfuns.print_confirm("The development graph is not modified! save it anyway?")) 
           throw kiv.util.basicfuns.fail()
    
    devinput_save_projectgraph_arg(CommandparamConstrs.mknullcmdparam)
  }

  
  def devinput_project_change_name_arg[A](param: A) : Devinfo = {
    // Rename a project; only possible if the development graph is unmodified
    check_nodevunits()
    // Renaming is refused while the graph is modified, because the rename writes the graph and the
    // project info straight to disk.
    if (!self.devinfodvg.devgraph_unmodifiedp)
            kiv.util.basicfuns.print_error_fail("The development graph is modified! Exit and restart.")
    devproject_change_name
  }
  
        def devinput_project_change_name : Devinfo = 
            devinput_project_change_name_arg(CommandparamConstrs.mknullcmdparam)

  /**
   * Each completed edit recurses to reopen the dialog with the updated info. The fallback returns
   * this Devinfo unchanged when the body fails.
   */
  def  devinput_edit_project_properties_arg(param: Commandparams): Devinfo = kiv.util.basicfuns.orl(() => {
    // directly calls sth in Projectinfo                    
        val prinfo = devinfopinfo
        val str = iofunctions.pp_projectinfo(prinfo)
        val buts = List("Change project name", 
                        "Change user name", "Change user home directory", 
                        "Change creation date", "Change project comment", 
                        "Delete from used by list", "Delete from uses list", 
                        "Add to used by list", "Add to uses list")
        val sel = outputfunctions.print_buttonlist(kiv.printer.prettyprint.lformat("~A~2%Edit which property?",
                                                                 str), buts)
        // Option 1 goes through the checked rename, which requires an unmodified graph, instead of
        // edit_projectinfo_one.
        if (sel._1 == 1) {
            // first case: change project name and save the project graph afterwards.
            (devinput_project_change_name.devsave_projectgraph).
		devinput_edit_project_properties_arg(CommandparamConstrs.mknullcmdparam)
        }
        else {
            val new_prinfo = prinfo.edit_projectinfo_one(sel._1)
            val devinfo1 = setDevinfopinfo(new_prinfo)
            new_prinfo.convert_projectinfo_to_extern.save_projectinfo_til_ok()
            devinfo1.devinput_edit_project_properties_arg(CommandparamConstrs.mknullcmdparam)
        }
    }, () => this)

        def devinput_edit_project_properties : Devinfo = 
            devinput_edit_project_properties_arg(CommandparamConstrs.mknullcmdparam)
  
  def devinput_project_save_status_arg[A](param: A) : Nothing = {
            devproject_save_status
        }

        def devinput_project_save_status : Nothing = {
            devinput_project_save_status_arg(CommandparamConstrs.mknullcmdparam)
        }

        def devinput_main_unlock_dir_arg(param: Commandparams) : Devinfo = 
                devmain_unlock_dir

        def devinput_main_unlock_dir : Devinfo = 
            devinput_main_unlock_dir_arg(CommandparamConstrs.mknullcmdparam)


} //end of trait SaveDevinfo
