/*
 * Runs the top-level project loop and creates new projects. start loads the projects file, sorts
 * its entries by name, opens the main window and hands off to starth. starth then reads one
 * toplevel command per round, applies it to a TopDevinfo built from the projects file and list,
 * and passes the resulting list to the next round. Creating a project writes the doc directory,
 * devgraph, config skeleton and (for normal projects) project info into its directory. A normal
 * project is also recorded in the projects file and then opened; a secureMDD or iflow project gets
 * generated specs instead.
 */
package kiv.kivstate

import kiv.communication.{SystemState, ToplevelCommand}
import kiv.fileio.{Directory, file, globalfiledirnames}
import kiv.gui.{dialog_fct, edit, iofunctions, outputfunctions}
import kiv.printer.prettyprint
import kiv.project.Devgraph
import kiv.spec.InstallSkels
import kiv.util.{basicfuns, Cancelerror, Exiterror, primitive, string}
import kiv.basic.{Failure, Stoperror}

import scala.annotation.tailrec

object Cosi {
  
  /**
   * Runs a session with dir as the working directory. Any Throwable is printed with its stack
   * trace rather than rethrown, and the finally block reopens the main window whether or not the
   * session failed.
   */
  def kiv_select_project(dir : String){
    try{
      val cdir = file.pwd()
      file.cd(dir)
      startkiv.startdcosi()
      file.cd(cdir)
    } catch {
      case x:Throwable => Predef.println("in kiv_select_project: caught " + x)
      x.printStackTrace(System.out)
    } finally { 
      dialog_fct.window("WindowKIV","",null)
    }
  }
  
  /**
   * Never returns normally: the return type is Nothing, and after the selected project's session
   * it ends through basicfuns.fail.
   */
  def kiv_select_ask[A](projects_file : A,pros : List[List[String]]) : Nothing = {
    kiv_select_project(iofunctions.select_project_dir(pros))
    basicfuns.fail
  }
  
  def kiv_create_project_ask_both(projects_file : String,pros : List[List[String]],securemddp : Boolean) : List[List[String]] = {
    // Each project entry's head is its name; these existing names are handed to the name dialog.
    val ex_names = pros.map(x => x.head)
    val pro_name = outputfunctions.read_new_name("Project Name", prettyprint.lformat("Enter a name for the new project:"), ex_names)
    val pro_dir = edit.read_and_create_new_directory(new Directory(prettyprint.lformat("?/~A",pro_name)),globalfiledirnames.devgraph_file_name())
    kiv.gui.file.create_dir_til_ok(new Directory(string.concdir(pro_dir,globalfiledirnames.doc_directory())))
    val dvg = Devgraph.default_devgraph(pro_name).setProjectpath(pro_dir)
    val pro_ty = "normal"
    dvg.save_devgraph_dir_til_ok(new Directory(pro_dir))
    kiv.gui.file.overwrite_til_ok(InstallSkels.config_project_skel(),prettyprint.lformat("~A/~A",pro_dir,globalfiledirnames.config_file_name()))
    val comment = dialog_fct.select_elem("Comment","Enter a comment for the project (it's purpose ...)",List(),false)
    kiv.project.Projectinfo.default_internprojectinfo(pro_name).setProjectinfocomment(comment).convert_projectinfo_to_extern.save_projectinfo_dir_til_ok(new Directory(pro_dir))
    kiv.gui.file.add_to_cosi_projects_file_til_ok(prettyprint.lformat("~29A ~49A ~8A~%",pro_name,pro_dir,pro_ty), projects_file)
    // The new entry has the shape List(name, dir, "normal"), matching the line just written to the
    // projects file.
    val new_pros = pros ::: List(List(pro_name, pro_dir) ::: List(pro_ty))
    
    if (securemddp) {
      startkiv.kiv_create_securemdd_specs(pro_name, pro_dir, true);
    } else {
      // The empty alternative lets an aborted opening still return the updated list to the loop.
      basicfuns.orl(() => { kiv_select_project(pro_dir); },
                    () => { /* if dialog is aborted, continue meta loop */});
    }

    new_pros
  }
  def kiv_create_project_ask(projects_file : String,pros : List[List[String]]) : List[List[String]] = {
    kiv_create_project_ask_both(projects_file,pros,false)
  }

  def create_securemdd_or_iflow(pro_dir : String) : Boolean = {
    var securemdd_or_iflow = true
    // A marker file named IFlowKIVProject in the directory selects iflow; without it, secureMDD is
    // chosen.
    if (file.file_existsp(string.concdir(pro_dir, "IFlowKIVProject"))) {
      securemdd_or_iflow = false
    }
    create_securemdd_or_iflow(pro_dir, securemdd_or_iflow)
  }

  def create_securemdd_or_iflow(pro_dir : String,  securemdd_or_iflow : Boolean) : Boolean = {
    // Splitting "/a/secureMDD/foo" on "/" and dropping empty pieces gives
    // List("a","secureMDD","foo"), so the project name is "foo".
    val dirs = primitive.remove("", string.split_string_omit(pro_dir, "/"))
    val pro_name = dirs.last
    kiv.gui.file.create_dir_til_ok(new Directory(string.concdir(pro_dir,globalfiledirnames.doc_directory())))
    val dvg = Devgraph.default_devgraph(pro_name).setProjectpath(pro_dir)
    val pro_ty = if (securemdd_or_iflow) { "secureMDD" } else { "iflow" }
    dvg.save_devgraph_dir_til_ok(new Directory(pro_dir))
    kiv.gui.file.overwrite_til_ok(InstallSkels.config_project_skel(),prettyprint.lformat("~A/~A",pro_dir,globalfiledirnames.config_file_name()))
    Predef.println(prettyprint.lformat("generated ~A project.", pro_ty))

    startkiv.kiv_create_securemdd_specs(pro_name, pro_dir, securemdd_or_iflow);
    Predef.println("Done.")
    
    true
  }

  def create_securemdd() : Boolean = {
    val pro_dir = file.pwd()
    val dirs = primitive.remove("", string.split_string_omit(pro_dir, "/"))
    val pro_name = dirs.last
    // The parent directory decides the kind: for "/a/secureMDD/foo" dirs.init.last is "secureMDD",
    // giving true; any other parent selects iflow.
    val securemdd_or_iflow = ("secureMDD" == dirs.init.last)

    create_securemdd_or_iflow(pro_dir, securemdd_or_iflow)
  }

  /* 
   * main program loop
   * ================
   */

  @tailrec
  def starth(projects_file : String, pros : List[List[String]]) {
    dialog_fct.write_sysstate(SystemState.Idle)
    // Declared outside the try so the generic handler can name the failing command; it is still
    // null if reading the command itself threw.
    var cmd : ToplevelCommand = null
    val new_pros =
      try {
        cmd = dialog_fct.read_toplevelcommand()
        val kivti = cmd.apply(TopDevinfo(projects_file, pros))
        // Only the project list is taken from the result; projects_file stays fixed across rounds.
        kivti match{case TopDevinfo(_, pros) => pros}
      } catch {
        // Every handler except Exiterror keeps the previous list and continues the loop, so a
        // failed command leaves the project list unchanged.
        case Failure =>
              /* pops back to here after an error message */
              pros
        case Stoperror =>
          dialog_fct.write_status("Stop button pressed ...");
          pros
        case Exiterror =>
          // Exiterror is the only way out of the loop.
          return
        case c:Cancelerror =>
          basicfuns.print_error(prettyprint.lformat("~A",c))
          pros
        case err => 
          basicfuns.print_error(prettyprint.lformat("The following error occurred during ~A:~2%~A",cmd,err))
          pros
      } 
    // A tail call, checked by @tailrec, so the loop runs for any number of commands without
    // growing the stack.
    starth(projects_file, new_pros)
  }

  def start() {
    val file = globalfiledirnames.cosi_projects_file_name()
    val pros = kiv.gui.file.load_cosi_projects_file_til_ok(file)
    // Sorts entries alphabetically by project name, the head of each entry.
    val spro = pros.sortWith((x,y) => x.head < y.head)
    dialog_fct.window("WindowKIV","",null)
    starth(file, spro)
  }
}
