/*
 * Delegates context-menu display for a Devinfo to its devinfosysinfo, passing the menu and
 * don't-ask list through unchanged.
 */
package kiv.command

import kiv.kivstate.Devinfo

trait ContextFctDevinfo{ devinfo: Devinfo =>

  def cmenu_display_devinfo[A] (menu: List[(String, A)], dontasklist: List[String]): (String, A) = {
    devinfosysinfo.cmenu_display_sysinfo(menu, dontasklist)}
}
