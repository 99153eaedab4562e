/*
 * Reports the result of entering proved state for a batch of units. Successes get a short notice,
 * and a single failure is shown directly. Several failures become buttons that each open that
 * unit's full message.
 */
package kiv.project

import kiv.gui._
import kiv.printer.prettyprint._
import kiv.util._
import kiv.util.basicfuns._






object provedstate {

   // shows the failure list until the dialog is left by cancel
   def handle_eps_messages_loop[A,B](cmess : List[(A, B)], buts : List[String]) : Nothing = {
     val res = outputfunctions.print_buttonlist(
            lformat("Enter proved state failed for the following units.~%~\n" +
                            "                          Select a button to view the reason or cancel to continue.")
        ,buts)
      // The button result is 1-based, so one is subtracted to index the failures.
      print_info("Detailed failure message", cmess(res._1 - 1)._2)
      handle_eps_messages_loop(cmess, buts)
   }

   def handle_eps_message(howmany : Int, mess : List[(Unitname, List[String])]){
      orl({
         // A single successful unit shows nothing. The orl with an empty fallback absorbs the
         // failure that ends each branch.
         if (mess.isEmpty && howmany < 2) fail
         if (mess.isEmpty) print_info_fail("Enter proved state", "Successful for all selected units.") 
         val cmess = mess map (x => (x._1, stringfuns.concat(x._2)))
         if (1 == cmess.length) print_info_fail(lformat("Enter proved state ~A", cmess.head._1.pp_unitname), cmess.head._2)
         val buts = cmess map (x => lformat("~A (~A ...)", x._1.pp_unitname, stringfuns.substring(x._2, 1, 40)))
         handle_eps_messages_loop(cmess, buts)
      }, {})
   }






}
