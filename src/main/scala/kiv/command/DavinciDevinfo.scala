/*
 * Lets the user pick a development command from a context menu for a node clicked in the
 * development graph or lemma graph. devinput_handle_davinci_command_arg routes lemma-graph nodes,
 * recognized by a "-lemma" suffix, to the lemma handler and every other node to the unit handler.
 * Each handler filters a popup table down to the commands that apply, shows them as buttons, and
 * maps the chosen 1-based index back into that filtered list.
 */
package kiv.command

import kiv.kivstate.Devinfo
import kiv.printer.prettyprint._
import CommandparamConstrs._
import kiv.gui.outputfunctions._

trait DavinciDevinfo { this: Devinfo =>

  def handle_davinci_devcommand(sel_unit: String)  = {
  import kiv.project.popuptests._
  import kiv.gui._
  import kiv.util.basicfuns._
  val dvg = devinfodvg
  val unit_name = dvg.unitname_from_name(sel_unit)
  val cmd_arg = mkunitnamecmdparam(unit_name)
  val modokp = dvg.devgraph_unmodifiedp
  val title0 = if (modokp) "" else lformat("### WARNING: Devgraph has changed on file. Exit and Start again! ###~%")
  /**
   * A popup whose test throws is reported in a warning dialog and treated as not applicable, so
   * one failing test cannot abort the menu.
   */
  val app_cmds = davinci_devcommand_popups.filter(x => try { x._2(unit_name,modokp,this) }
                   catch { case e : Throwable => dialog_fct.warn(
                 lformat("handle-davinci-devcommand: The following error occurred while testing the popup #~A#:~2%~A~2%ignored.",
                         x._1, e)); false })
  val com_names = app_cmds.map(_._1)
  val title = lformat("~A~A (~A)~A.~%Select the command.", title0,
                      unit_name.pp_unitname, iofunctions.pp_unitstatus(dvg.get_unit_status(unit_name)),
                                  if(dvg.unit_lib_p(unit_name)) lformat(" from library ~A", dvg.unitlibname(unit_name))
                      else "")

  /**
   * If the button dialog fails, the graph selection is cleared before failing again, so no node
   * stays highlighted.
   */
  val sel_com = orl(print_buttonlist(title, com_names)._1,
                    { davinci_fct.davinci_unselect_all(); fail})
  davinci_fct.davinci_unselect_all
  /**
   * The button index starts at 1; for example, choosing the second button picks app_cmds(1).
   */
  val sel_name = app_cmds(sel_com - 1)._3
  val sel_fun = find_devcommand(sel_name)
  // The command is not run here; it is queued with the unit name as its parameter.
  add_currentdevcommands_plus(List(sel_fun),List(cmd_arg),false)
}

  def handle_davinci_lemmagraph_devcommand(sel_name: String) =
    {
      import kiv.util.basicfuns._
      import kiv.util.morestringfuns._
      import kiv.lemmabase.LemmainfoList._
      val base = devinfobase
      val sysinfo = devinfosysinfo
      // The lemma name is taken from the node name with string_prefix and "-lemma".
      val lem_name = string_prefix(sel_name, "-lemma")
      val linfo = base.thelemmas.get_lemma(lem_name)
      val app_cmds = davinci.devdavinci_lemmagraph_popup.filter(_._2(linfo, sysinfo))
      // An empty menu fails at once instead of showing a dialog with no buttons.
      if (app_cmds.isEmpty) fail
      val com_names = app_cmds.map(_._1)
      val sel_com = print_buttonlist(lformat("~A. Select the command.", lem_name), com_names)._1
      val sel_fun = app_cmds(sel_com-1)._4
      // The tuple's third element builds the command parameter from the lemma name, and the fourth
      // runs it on this Devinfo.
      val arg = app_cmds(sel_com-1)._3(lem_name)
      sel_fun(arg, this)

    }

  def devinput_handle_davinci_command_arg(arg : Commandparams) =
    {
      import kiv.util.basicfuns._
      import kiv.util.morestringfuns._
      // Only the first name is used; a non-name parameter or an empty list fails.
      if (!arg.namescmdparamp) fail;
      val ns = arg.thenamescmdparam
      if (ns.isEmpty) fail;
      val sel_name = ns.head
      if(string_ends_with(sel_name, "-lemma")) handle_davinci_lemmagraph_devcommand(sel_name)
      else handle_davinci_devcommand(sel_name)
    }

  /**
   * Always fails; a clicked node is handled only through the version that takes a parameter.
   */
  def devinput_handle_davinci_command: Devinfo = kiv.util.basicfuns.fail

  }
