/*
 * Interactive commands that add units from another project into the current development graph.
 * Both refuse a graph modified since loading and let the user pick a project directory and load
 * its graph. They then choose units from it and pass them to add_work on the current graph.
 * Afterwards they redraw, write the project directory and return a Devinfo holding the new graph.
 * devinput_add offers every specification and module in a separate graph view, devinput_add_module
 * only modules not in created status; on a failure in between, the current graph is redrawn and
 * the command fails.
 */
package kiv.project

import kiv.fileio.{Directory, loadfct}
import kiv.graph.{Devgraph_style, GraphUpdate}
import kiv.gui._
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint._
import kiv.util.{basicfuns, listfct, primitive}

trait AddDevinfo {
   this: Devinfo =>

   def devinput_add: Devinfo = {
      check_nodevunits()
      val dvg = devinfodvg
      if (!dvg.devgraph_unmodifiedp) basicfuns.print_error_fail("The development graph is modified! Exit and restart.")
      val project_info =
        devinfopinfo
      basicfuns.orl(() => {
                       // A dummy graph takes the failure branch at once.
                       if (dvg.dummydevgraphp) basicfuns.fail
                       dialog_fct.write_status("Adding specifications.")
                       val projects = devinfoprojects
                       val sel = iofunctions.select_project_dir(projects)
                       val xdir = lformat("~A/", sel)
                       dialog_fct.write_status(lformat("Loading the project graph from ~A.", xdir))
                       val xdvg = devgraphfct.load_devgraph_dir_til_ok(Directory(xdir))
                       loadfct.load_projectinfo_til_ok(Directory(xdir))
                       // xdevinfo is a Devinfo over the loaded graph, which add_work uses for
                       // library unit directories and hiding; this Devinfo keeps the current
                       // graph.
                       val xdevinfo = setDevinfodvg(xdvg)

                       val key = "choiceGraph"

                       // The loaded graph is shown through a listener named choiceGraph, which is
                       // created only when none is registered yet and is then fed the loaded
                       // graph.
                       if (GraphUpdate.getGraphListenableByName(key) ==
                           GraphUpdate.dummyupdater) {
                         //No listener registered under this key yet, creating a new one
                         GraphUpdate.newGraphListenable(key)
                       }

                       GraphUpdate.getGraphListenableByName(key).asInstanceOf[GraphUpdate].update(GraphUpdate.getGraph(xdvg))

                       val devNodeNames = listfct.sort_strings(xdvg.devspecnames ++ xdvg.devmodnames)
                       // Names are numbered from 1 in sorted order, and the dialog returns
                       // numbers. For example, nodes b and a become (a,1) and (b,2), and a result
                       // [2] maps back to b.
                       val zippedDevSpecNames = devNodeNames.zip(1 to devNodeNames.length)

                       val devSpecMap = zippedDevSpecNames.map(t => (t._2, t._1)).toMap

                       val results = dialog_fct.select_node_set("Graph Node Choice", zippedDevSpecNames)

                       val sels = results.map(x => devSpecMap(x))

                       // The choice view is dropped, and the current graph is sent for display
                       // again before adding.
                       GraphUpdate.removeGraphListenable(key)
                          davinci_fct.send_graph_davinci(project_info.projectinfoname,
                          dvg.dvg_To_davincigraph,
                          Nil,
                          Devgraph_style
                       )
                       // Selected names are split by kind in the loaded graph; a name that is both
                       // a specification and a module there goes into both lists.
                       var new_dvg = dvg.add_work(sels.filter(xdvg.devspecnames.contains), sels.filter(xdvg.devmodnames.contains), xdvg, xdir, xdevinfo)
                       new_dvg.update_davinci(hide_libraryp)
                       outputfunctions.write_projectdir()
                       setDevinfodvg(new_dvg)
                    },
                    () => {
                       // The listener is removed only if the success branch did not get to remove
                       // it.
                       if (GraphUpdate.getGraphListenableByName("choiceGraph") != GraphUpdate.dummyupdater)
                         GraphUpdate.removeGraphListenable("choiceGraph")
                       dvg.update_davinci(hide_libraryp)
                       outputfunctions.write_projectdir()
                       basicfuns.fail
                    }
      )
   }

   /**
    * The argument is ignored; this runs the general add command.
    */
   def devinput_add_specification_arg[A](arg: A) = {
      devinput_add
   }

   def devinput_add_module: Devinfo =  {
      val dvg = devinfodvg
      if (!dvg.devgraph_unmodifiedp)
         basicfuns.print_error_fail("The development graph is modified! Exit and restart.")
      val project_info =
        devinfopinfo
      check_nodevunits()
      basicfuns.orl(() => {
                       dialog_fct.write_status("Adding modules.")
                       val projects = devinfoprojects
                       val sel = iofunctions.select_project_dir(projects)
                       val xdir = lformat("~A/", sel)
                       dialog_fct.write_status(lformat("Loading the project graph from ~A.", xdir))
                       val xdvg = devgraphfct.load_devgraph_dir_til_ok(Directory(xdir))
                       val xdevinfo = setDevinfodvg(xdvg)
                       // Modules in created status are left out of the choices, since the fail for
                       // them removes that entry in mapremove.
                       var mod_l = primitive.mapremove((dev_mod: Devunit) =>
                                                          if (dev_mod.modstatus.unitcreatedp) basicfuns.fail
                                                          else dev_mod.modname,
                                                       xdvg.devmodlist)
                       mod_l = outputfunctions.print_multichoice_list("Add which modules?", mod_l)._2
                       // No specifications are chosen here, but add_work still adds the export and
                       // import specifications of the chosen modules.
                       val new_dvg = dvg.add_work(Nil, mod_l, xdvg, xdir, xdevinfo)
                       new_dvg.update_davinci(hide_libraryp)
                       outputfunctions.write_projectdir()
                       setDevinfodvg(new_dvg)
                    },
                    () => {
                       dvg.update_davinci(hide_libraryp)
                       outputfunctions.write_projectdir()
                       basicfuns.fail
                    }
      )
   }

   def devinput_add_module_arg[A](arg: A): Devinfo = {
      devinput_add_module
   }

}
