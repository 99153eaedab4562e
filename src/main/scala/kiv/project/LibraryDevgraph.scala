/*
 * Manages library membership of specifications and checks library specs against a second
 * development graph. The flag setters require an unmodified graph, let the user pick specs, and
 * return a copy marked as modified. get_used_libraries groups library specs by library name and
 * orders each group by its using relation. check_one_library_rec walks a list of spec names,
 * compares each with its counterpart in the other graph, and gathers messages.
 */
package kiv.project

import kiv.util.basicfuns.fail
import kiv.util.basicfuns.print_error_fail
import kiv.util.primitive.detintersection
import kiv.util.primitive.fsts
import kiv.util.primitive.mapremove
import kiv.util.primitive.subsetp
import kiv.gui.iofunctions.pp_unitstatus
import kiv.basic.Usererror
import kiv.gui.dialog_fct.select_elem
import kiv.gui.outputfunctions.get_selections
import kiv.printer.prettyprint.lformat
import kiv.util.Structuredmessage
import kiv.util.listfct.bagify_assoclist
import kiv.util.listfct.sort_strings
import kiv.util.primitive.set_equal
import kiv.util.topsortfct.topsort_list_abort



trait LibraryDevgraph {

  self: Devgraph  =>

  def project_set_library_flag_dvg() : Devgraph  = {
    if (!devgraph_unmodifiedp)
      print_error_fail("The development graph is modified! Exit and restart.")
    val goo_specs = devspeclist map (_.specname)
    val sels = get_selections("Select the specifications to make a library.",sort_strings(goo_specs))
    val lib_name = select_elem("Library Name","Enter the name of the library.",Nil,true)
    // Selected specs are first turned normal and then given the entered library name; unselected
    // specs are kept unchanged.
    val new_devspecs = devspeclist map (dev_spec =>
      if (sels.contains(dev_spec.specname)) dev_spec.devspec_normal.setLibandname(lib_name) else dev_spec
      )
    val new_dvg = setDevspeclist(new_devspecs)
    // Marking the result modified makes later calls to these methods fail until the graph is
    // reloaded.
    new_dvg.setDevmodified(true)
  }

  def project_reset_library_flag_dvg() : Devgraph  = {
    if (!devgraph_unmodifiedp)
      print_error_fail("The development graph is modified! Exit and restart.")
    val goo_specs = devspeclist map (_.specname)
    val sels = get_selections("Select the specifications to unmake a library.",sort_strings(goo_specs))
    val new_devspecs = devspeclist map (dev_spec =>
      if (sels.contains(dev_spec.specname)) dev_spec.setNonLib else dev_spec
      )
    val new_dvg = setDevspeclist(new_devspecs)
    new_dvg.setDevmodified(true)
  }

  def get_used_libraries : List[(String, List[String], List[(String, List[String])])] = {
    // Only specs with the library flag contribute, each as (library name, (spec name, used spec
    // names)).
    val lib_specs = mapremove ((dev_spec: Devunit) =>
      if (!dev_spec.libp)
        fail
      else (dev_spec.libname, (dev_spec.specname,dev_spec.specusing)), devspeclist)
    // Groups the pairs under their library name, giving one entry per library with the list of its
    // (spec, uses) pairs.
    val lspecs = bagify_assoclist(lib_specs)
    val sls = lspecs map (x => {
      // The second component holds what could not be sorted; a non-empty one means a cycle,
      // reported just below as a user error.
      val ts = topsort_list_abort(x._2)
      // Restricts the sorted order to the library's own specs, dropping used specs from outside
      // it, and reverses it.
      val botupspecs = detintersection(ts._1, fsts(x._2)).reverse
      if (!ts._2.isEmpty)
        throw Usererror(lformat("get-used-libraries: The following list of specifications contains cycles. This should not happen!~%~A", x))
      (x._1, botupspecs, x._2)
      })
    sls
  }


  /**
   * Messages are prepended, so the newest comes first. done collects specs found identical in
   * xdvg; the check of a differing spec relies on its used specs having been handled earlier, so
   * dep_list should list used specs before their users.
   */
  def check_one_library_rec(lib_name: String, dep_list: List[String], all_from_this_lib: List[String], using_list: List[(String, List[String])],
                            xdvg: Devgraph, done: List[String], messages : List[Structuredmessage]) : List[Structuredmessage] = {
    // With nothing left and no message gathered, a single success message is returned.
    if (dep_list.isEmpty)
      if (messages.isEmpty)
      List(Structuredmessage.mksuccesssms(lformat("All specifications from library ~A are ok.",lib_name)))
    else messages
    else {
      val todo = dep_list.head
      val dev_spec = devget_spec(todo)
      if (!dev_spec.specstatus.unitinstalledp) {
        val sms = Structuredmessage.mkwarningsms(lformat("specification ~A from library ~A is not installed, but ~A~%",
          todo,lib_name,pp_unitstatus(dev_spec.specstatus)))
        check_one_library_rec(lib_name, dep_list.tail, all_from_this_lib, using_list, xdvg, done, sms::messages)
      }
      else if (!(xdvg.devspecnames contains todo)) {
        val sms = Structuredmessage.mkerrorsms(lformat("In library ~A specification ~A no longer exists in the library!~%",
          lib_name,todo))
        check_one_library_rec(lib_name, dep_list.tail, all_from_this_lib, using_list, xdvg, done,sms::messages)
      }
      else {
        val xdev_spec = xdvg.devget_spec(todo)
        val xst = xdev_spec.specstatus
        // Installed or proved in xdvg counts as fine; any other status adds a warning to the
        // spec's pending messages.
        val sokp = xst.unitinstalledp || xst.unitprovedp
        val mess0a = if (sokp) Nil
        else List(Structuredmessage.mkwarningsms(lformat("specification ~A from library ~A is in status '~A'.~%", todo,lib_name,pp_unitstatus(xst))))
        val mess0 = if (!xdev_spec.libp) mess0a
        else {
          val sms = Structuredmessage.mkwarningsms(lformat("specification ~A is not from library ~A but from '~A' (rename library!).~%",todo,lib_name,xdev_spec.libname))
          sms :: mess0a
        }
        // A created spec in xdvg yields an error; its pending warnings are dropped and it is not
        // added to done.
        if (xst.unitcreatedp) {
          val sms = Structuredmessage.mkerrorsms(lformat("In library ~A specification ~A is in status 'created'.~%", lib_name,todo))
          check_one_library_rec(lib_name, dep_list.tail, all_from_this_lib, using_list, xdvg, done,sms::messages)
        }
        else {
          val the_spec = dev_spec.specspec.get
          val xthe_spec = xdev_spec.specspec.get
          val spec = xthe_spec
          // Only identical specs are added to done.
          if (the_spec == spec)
            check_one_library_rec(lib_name, dep_list.tail, all_from_this_lib, using_list, xdvg, todo::done,mess0:::messages)
          else {
            val us = dev_spec.specusing
            val xus = xdev_spec.specusing
            val subs_okp = set_equal(us,xus) && subsetp(us,done)
            // True when some used spec from this library was not found identical. Example: uses
            // [A, B], library specs [A, C], done [] gives [A], not covered, so the spec is skipped
            // with only its pending warnings.
            val subs_errorp = !subsetp(detintersection(us,all_from_this_lib), done)
            if (subs_errorp)
              check_one_library_rec(lib_name, dep_list.tail, all_from_this_lib, using_list, xdvg, done,mess0:::messages)
            else {
              // Reaching here ends the walk: the remaining names in dep_list are not checked.
              val top_str = lformat( "In library ~A specification ~A is different from the current version! Reload this specification.~%",lib_name,todo)
              val xmesses = library.analyse_spec_difference(the_spec,xthe_spec)
              val sms = Structuredmessage.mkerrorsmsand(top_str,xmesses)
              sms :: (mess0:::messages)
            }
          }
        }}
    }
  }
  
}
