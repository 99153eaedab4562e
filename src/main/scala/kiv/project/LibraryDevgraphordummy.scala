/*
 * Marks and unmarks specifications of a development graph as library units, and checks a library's
 * specifications against the project they came from. Both flag methods refuse a dummy or modified
 * graph, ask the user to pick specifications, recolour the chosen nodes and return a copy of the
 * graph marked as modified. get_used_libraries groups the library units by library name and sorts
 * each group by its using relation. check_one_library_rec then walks that order against the
 * library's own graph, gathering warnings and errors as structured messages.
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
import kiv.fileio._
import kiv.heuristic._
import kiv.tl._
import kiv.module._
import kiv.java._
import kiv.communication._
import kiv.tlrule._
import kiv.kodkod._
import kiv.gui.prettyprintguifct._
import kiv.gui.dialog_fct
import kiv.gui.iofunctions
import kiv.gui
import kiv.util.basicfuns.{fail, print_error_fail, kivthrow}
import kiv.printer.lformat

trait LibraryDevgraphordummy {
  self: Devgraphordummy =>

  def project_set_library_flag_dvg[A](project_info: A)= {
    // Only a real, unmodified graph may be changed; both checks abort before any dialog is shown.
    if (dummydevgraphp) fail
    if (!(devgraph_unmodifiedp)) print_error_fail("The development graph is modified! Exit and restart.")
    val goo_specs = devspeclist map (_ specname)
    val sels = gui.outputfunctions.get_selections("Select the specifications to make a library.", listfct sort_strings  goo_specs)
    val lib_name = gui.outputfunctions.read_any_string("Enter the name of the library.", Nil)
    gui.dialog_fct.input_ok()
    // Only selected units get the flag and the library name. The node recolouring below keeps the
    // displayed graph in step with the new flags.
    val new_devspecs = devspeclist map {dev_spec => if (sels.contains(dev_spec specname))
    dev_spec.devspec_normal.setSpeclibp(true).setSpeclibname(lib_name) else dev_spec}
    listfct mapunit ((x:String) => { val unit_name = new Specname(x)
    gui.davinci_fct.davinci_change_node_color(projectname,unit_name.davincilabel,unit_name.davincilibcolor)},sels)
    val new_dvg = setDevspeclist(new_devspecs)
    new_dvg setDevmodified(true)
  }


def project_reset_library_flag_dvg[A](project_info: A) = {
    if (dummydevgraphp) fail
    if (!(devgraph_unmodifiedp)) print_error_fail("The development graph is modified! Exit and restart.")
    val goo_specs = devspeclist map (_ specname)
    val sels = gui.outputfunctions.get_selections("Select the specifications to unmake a library.", listfct sort_strings  goo_specs)
    val new_devspecs = devspeclist map {dev_spec => if (sels.contains(dev_spec specname))
    // Only the flag is cleared here; the stored library name is left as it was.
    dev_spec.setSpeclibp(false) else dev_spec}
    listfct mapunit ((x:String) => { val unit_name = new Specname(x)
    gui.davinci_fct.davinci_change_node_color(projectname,unit_name.davincilabel,unit_name.davincinormalcolor)},sels)
    val new_dvg = setDevspeclist(new_devspecs)
    new_dvg setDevmodified(true)
  }

  def get_used_libraries = {
    // Calling fail inside the function makes mapremove leave out the non-library units. Each kept
    // unit becomes a (library name, (spec name, used specs)) pair.
    val lib_specs = primitive mapremove({(dev_spec: Devunit) => 
      if (!dev_spec.speclibp) fail else (dev_spec.speclibname, (dev_spec.specname, dev_spec.specusing))},devspeclist)
    val lspecs = listfct bagify_assoclist lib_specs
    // Example: pairs ("L",("A",List("B"))) and ("L",("B",Nil)) are grouped into ("L",
    // List(("A",List("B")),("B",Nil)))). Each group is topologically sorted, and the reversed
    // order is returned with the group. A cycle throws instead.
    val sls = lspecs map ((x:(String, List[(String, List[String])])) => {val ts = topsortfct topsort_list_abort x._2
    if (ts._2 isEmpty) (x._1, ts._1 reverse,x._2) 
    else kivthrow(lformat("get-used-libraries: The following list of specifications contains cycles. This should not happen!~%~A",x))})
    sls
}

  def check_one_library_rec[A,B](lib_name:A, dep_list:List[String],
                                 using_list:B,xdvg:Devgraphordummy,done:List[String],messages:List[Structuredmessage]):List[Structuredmessage] =
    // On an empty list with no messages gathered, a single success message stands for the whole
    // library.
    if (dep_list isEmpty)
      if (messages isEmpty) List(Structuredmessage.mksuccesssms(lformat("All specifications from library ~A are ok.",lib_name)))
      else messages
    else {
      val todo = dep_list head
      val dev_spec = devget_spec(todo)
      // Units not installed in the current graph are only warned about and are not added to done.
      if (!(dev_spec.specstatus unitinstalledp)) 
        check_one_library_rec(lib_name,dep_list.tail,using_list,xdvg,  done, 
         Structuredmessage.mkwarningsms(lformat("specification ~A from library ~A is not installed, but ~A~%",todo,lib_name,gui.iofunctions.pp_unitstatus(dev_spec.specstatus)))::messages)
      else if (!(xdvg.devspecnames.contains(todo)))
        check_one_library_rec(lib_name,dep_list.tail,using_list,xdvg,done,
         Structuredmessage.mkerrorsms(lformat("In library ~A specification ~A no longer exists in the library!~%",lib_name,todo))::messages)
      else {val xdev_spec = xdvg.devget_spec(todo)
      val xst = xdev_spec.specstatus
      val sokp = xst.unitinstalledp || xst.unitprovedp
      // A library unit that is neither installed nor proved adds a warning. That warning is kept
      // only if a later case does not drop it.
      val mess0 = if (sokp) Nil
      else List(Structuredmessage.mkwarningsms(lformat("specification ~A from library ~A is in status '~A'.~%",todo,lib_name,gui.iofunctions.pp_unitstatus(xst))))
      // A unit still in status 'created' in the library is an error, and the status warning in
      // mess0 is dropped.
      if (xst.unitcreatedp) check_one_library_rec(lib_name,dep_list.tail,using_list,xdvg, done,
                                                  Structuredmessage.mkerrorsms(lformat("In library ~A specification ~A is in status 'created'.~%",lib_name,todo))::messages)
      else {val the_spec = dev_spec.specspec.get
      val xthe_spec = xdev_spec.specspec.get
      // Only units whose specification matches exactly are added to done. Later units count as
      // comparable only if everything they use is already in done.
      if (the_spec equals xthe_spec) check_one_library_rec(lib_name,dep_list.tail,using_list,xdvg,todo::done, mess0:::messages)
      else {val us = dev_spec.specusing
      val xus = xdev_spec.specusing
      val subs_okp = primitive.set_equal(us,xus) && primitive.subsetp(us,done)
      val subs_errorp = !(primitive.subsetp(us,done))
      // When a used unit is not in done, for example because it differed or was skipped, the
      // difference in this unit is not reported.
      if (subs_errorp)
        check_one_library_rec(lib_name,dep_list.tail,using_list,xdvg, done, mess0:::messages)
      else {val top_str = lformat("In library ~A specification ~A is different from the current version! Reload this specification.~%",lib_name,todo)
      val xmesses = library.analyse_spec_difference(the_spec,xthe_spec)
      val sms = Structuredmessage.mkerrorsmsand(top_str,xmesses)
      // Reporting a difference ends the walk here. The remaining entries of dep_list are not
      // checked.
      sms::(mess0:::messages)
      }
      }
      }
      }
    }


}
