/*
 * Handles the library commands on a Devinfo: setting and clearing library flags, importing
 * specifications from another project, and checking the libraries in use. Each flag command
 * delegates to the graph methods, redraws the graph and stores the new graph. An import loads the
 * other project's graph and project info from its directory and lets the user select nodes. It
 * then hands everything to library.add_as_libspec, and afterwards updates and saves the uses and
 * used-by lists of both projects. The library check reloads each library project and collects the
 * messages from check_one_library_rec into one display.
 */
package kiv.project

import kiv.util.Structuredmessage
import kiv.util._
import kiv.signature._
import kiv.basic._
import kiv.prog._
import kiv.proof._
import kiv.spec._
import kiv.rule._
import kiv.parser._
import kiv.expr._
import kiv.util.basicfuns._
import kiv.fileio._
import kiv.printer.prettyprint.lformat
import kiv.heuristic._
import kiv.tl._
import kiv.module._
import kiv.java._
import kiv.communication._
import kiv.util.string.concdir
import kiv.fileio.file.file_existsp
import kiv.gui
import kiv.tlrule._
import kiv.kodkod._
import kiv.kivstate.Devinfo
import kiv.gui.prettyprintguifct._
import kiv.gui.dialog_fct
import kiv.gui.iofunctions
import kiv.graph.{GraphUpdate, Devgraph_style}
import kiv.command.Commandparams
import kiv.command.CommandparamConstrs.mknullcmdparam

trait LibraryDevinfo {
  self: Devinfo =>

  def devinput_set_library_flag() = {
    val dvg = devinfodvg
    if(! (dvg devgraph_unmodifiedp))
    print_error_fail("The development graph is modified! Exit and restart.")
    val project_info = devinfopinfo
    val new_dvg = dvg project_set_library_flag_dvg project_info
    // Redraws before storing, so the recoloured nodes are shown with the current hide_libraryp
    // setting.
    new_dvg update_davinci hide_libraryp
    setDevinfodvg(new_dvg)
  }

  /**
   * The argument is ignored; the _arg variants only adapt the command signature.
   */
  def devinput_set_library_flag_arg[A](arg:A):Devinfo =
    devinput_set_library_flag

  def devinput_reset_library_flag() = {
    val dvg = devinfodvg
    if(! (dvg devgraph_unmodifiedp))
    print_error_fail("The development graph is modified! Exit and restart.")
    val project_info = devinfopinfo
    val new_dvg = dvg project_reset_library_flag_dvg project_info
    new_dvg update_davinci hide_libraryp
    setDevinfodvg(new_dvg)
  }

  def devinput_reset_library_flag_arg[A](arg:A):Devinfo =
  	devinput_reset_library_flag
  
  def devinput_import_xarg(sels:List[String],xdevinfo:Devinfo): Devinfo = {
  	val dvg = devinfodvg
  	val project_info = devinfopinfo
  	lformat("~A",globalfiledirnames.devgraph_status_file_name)
  	// The current spec names are passed as already existing, so they are skipped. With new_loadp
  	// true, add_as_libspec makes no links and uses an empty link directory.
  	val new_dvg_used = library.add_as_libspec(sels,dvg,this,dvg.devspecnames,true,"",
  			        xdevinfo.devinfopinfo,xdevinfo.devinfodvg,Nil,true,xdevinfo,Nil)
  	val new_dvg = new_dvg_used._1
  	val used_pros = new_dvg_used._2
  	val error_msgs = new_dvg_used._3
  	// Install errors do not stop the import; they are only shown together.
  	if(! (error_msgs isEmpty)) print_info("",stringfuns.concat(error_msgs))
  	// The project's uses list gains the projects that the imported units came from, and it is
  	// saved at once. Each of those projects then records this one in its used-by list.
  	val new_pinfo = library.adjust_projectuses(used_pros,project_info)
  	new_pinfo.convert_projectinfo_to_extern.save_projectinfo_til_ok
  	library.adjust_projectusedby(used_pros,new_pinfo.projectinfoname,
  															 devinfoprojects)
  	new_dvg update_davinci hide_libraryp
  	// Saving covered only the project info; the graph is just marked modified.
  	setDevinfopinfo(new_pinfo).setDevinfodvg(new_dvg.setDevmodified(true))
  }
  
  def devinput_import_from_library(sels:List[String],library_name:String) : Devinfo = {
    val xdir = get_project_dir(library_name)
    write_status(lformat("Loading the project graph from ~A.",xdir))
    val xname = concdir(xdir,globalfiledirnames.devgraph_file_name)
    val xdvg = devgraphfct.load_devgraph_dir_til_ok(new Directory(xdir))
    val xpinfo = loadfct.load_projectinfo_til_ok(new Directory(xdir))
    // The library's graph and project info are set on a copy of this Devinfo, so the copy keeps
    // this Devinfo's other settings.
    val xdevinfo = setDevinfodvg(xdvg).setDevinfopinfo(xpinfo)
    devinput_import_xarg(sels,xdevinfo)
  }

  def devinput_import_arg(arg:Commandparams) = {
    val strs = arg.thenamescmdparam
    // The first name is the library, and all later names are the specifications to import. An
    // empty list fails at head.
    val lib_dir = strs head
    val sels = strs.tail
    devinput_import_from_library(sels,lib_dir)
  }

  def devinput_import() = {
    val dvg = devinfodvg
    if(! (dvg devgraph_unmodifiedp))
    print_error_fail("The development graph is modified! Exit and restart.")
    val project_info = devinfopinfo
    lformat("~A",globalfiledirnames.devgraph_status_file_name)
    if(!(file_existsp(globalfiledirnames.default_specs_directory)))
    gui.file.create_dir_til_ok(new Directory(globalfiledirnames.default_specs_directory))
    write_status("Importing ...")
    val projects = devinfoprojects
    val sel = iofunctions.select_project_dir(projects)
    val xdir = lformat("~A/",sel)
    write_status(lformat("Loading the project graph from ~A.",xdir))
    val xname = concdir(xdir,globalfiledirnames.devgraph_file_name)
    val xdvg = devgraphfct.load_devgraph_dir_til_ok(new Directory(xdir))
    val xpinfo = loadfct.load_projectinfo_til_ok(new Directory(xdir))
    // Unlike the command-parameter path, this builds a new Devinfo for the library, using the
    // current configs and project list.
    val xdevinfo = Devinfo.create_devinfo(xdvg,xpinfo,devinfoconfigs,projects)

		val key = "choiceGraph"
		// The "choiceGraph" listenable is created only if the lookup returns the dummy updater. It
		// then shows the library's graph while the user chooses.
		if(GraphUpdate.getGraphListenableByName(key) == GraphUpdate.dummyupdater) GraphUpdate.newGraphListenable(key)
		GraphUpdate.getGraphListenableByName(key).asInstanceOf[GraphUpdate].update(GraphUpdate.getGraph(xdvg))

		val devNodeNames	= listfct.sort_strings(xdvg.devspecnames++xdvg.devmodnames)
    // Nodes are numbered from 1 in sorted order. For example, names A and B give (A,1) and (B,2),
    // so a chosen index 2 maps back to B.
    val zippedDevSpecNames = devNodeNames zip (1 to devNodeNames.length)
    val devSpecMap = zippedDevSpecNames map { case (a,b) => (b,a) } toMap
		val results = dialog_fct.select_node_set("Graph Node Choice", zippedDevSpecNames)
		val sels = results map devSpecMap
		// The temporary listenable is removed, and the current project's graph is sent again.
		GraphUpdate.removeGraphListenable(key)
    gui.davinci_fct.send_graph_davinci(project_info.projectinfoname,dvg.dvg_To_davincigraph,List(),Devgraph_style)
    devinput_import_xarg(sels,xdevinfo)
  }

  def check_one_library[A](lib_name: String,dep_list:List[String],using_list: A) = {
  	val xdir = get_project_dir(lib_name)
  	write_status(lformat("Loading the project graph from ~A.",xdir))
  	val xname = concdir(xdir,globalfiledirnames.devgraph_file_name)
  	val xdvg = devgraphfct.load_devgraph_dir_til_ok(new Directory(xdir))
  	val xpinfo = loadfct.load_projectinfo_til_ok(new Directory(xdir))
  	setDevinfodvg(xdvg).setDevinfopinfo(xpinfo)
  	// The library's graph is loaded fresh from its directory. The current graph is compared
  	// against it, starting with nothing done and no messages.
  	devinfodvg.check_one_library_rec(lib_name,dep_list,using_list,xdvg,Nil,Nil)
  }

  def devinput_check_libraries_arg[A](arg:A) =
    {
      val lib_info = devinfodvg get_used_libraries
      
      // Each entry from get_used_libraries is (library name, ordered spec names, grouped pairs).
      val mess = lib_info map (x => check_one_library(x._1,x._2,x._3))
      gui.outputfunctions.display_smessages("Check Libraries",listfct.sort_smessages(primitive.mk_append(mess)))
    // After the messages are shown, the command ends with fail instead of returning a Devinfo.
    fail
    }

  def devinput_check_libraries =
    devinput_check_libraries_arg(mknullcmdparam)
}
