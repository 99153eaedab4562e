package kiv.project

import kiv.gui.outputfunctions
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint
import kiv.util.Structuredmessage
import kiv.util.basicfuns._


/**
 * Utilities to reload a modified specification.
 *
 */
object reload {
  /**
   * Ask for confirmation to reload and present the siginvalid theorems.
   * @param str The message why reloading changes proofs.
   * @param strs Information about the siginvalid theorems, shown on request.
   */
  def reload_specification_confirm[A](str : String, strs : List[A]){
    if (strs.isEmpty){
      if(!print_confirm(prettyprint.lformat("~A~%Continue and save bases (or abort and leave everything unchanged)?",str)))
        throw fail
    } else {
      val buts = List("Continue and save bases.", "View more info about siginvalid theorems.", "Abort and leave everything unchanged.")
      // Button results are 1-based: 1 continues, 2 shows the info, and any other value aborts.
      val res = outputfunctions.print_buttonlist(str,buts)._1
      if (1==res){
        //continue
      } else if (2==res){
        //print more info then recursive
        print_info("Info about siginvalid theorems:", prettyprint.lformat("~{~A~%~}",strs))
        // Asking again with Nil gives the plain yes/no prompt, so the info is offered only once.
        reload_specification_confirm(str, Nil)
      } else {
        //abort and fail
        throw fail
      }
    }
  }

  /**
   * Returns one message per name, in input order. The recursion is not tail-recursive, so its
   * depth grows with the list length.
   */
  def check_units(nams:List[Unitname],devinfo : Devinfo):List[Structuredmessage] = {
    if (nams.isEmpty) Nil
    else (devinfo.check_unit(nams.head) :: check_units(nams.tail,devinfo))
  }
  
}
