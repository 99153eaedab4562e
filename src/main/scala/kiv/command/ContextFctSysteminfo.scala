/*
 * Picks the menu display for a Systeminfo: the contextaskp option decides between always showing
 * the popup and the variant that can skip it.
 */
package kiv.command

import kiv.kivstate.Systeminfo

trait ContextFctSysteminfo{ systeminfo: Systeminfo =>

  import contextfct._
  // Wrapper to select either cmenu_display or cmenu_display_dontask

  def cmenu_display_sysinfo[A] (menu: List[(String, A)], dontasklist: List[String]): (String, A) = {
    // When contextaskp is off, a single menu entry named in the don't-ask list is taken without a
    // popup.
    val dontaskp = !systeminfo.sysoptions.contextaskp
    if (dontaskp) cmenu_display_dontask(menu, dontasklist)
    else cmenu_display(menu) }
}
