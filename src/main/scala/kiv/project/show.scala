/*
 * Holds helpers shared by the project show commands: install_show prints rows in three columns
 * under a header, and devinput_view_all_theorem_bases runs that Devinfo command with the null
 * parameter.
 */
package kiv.project

import kiv.kivstate._
import kiv.printer.prettyprint
import kiv.util.basicfuns
import kiv.command.CommandparamConstrs

object show {

    def install_show[A,B](header : A, ex_strs : List[List[B]]) = {
      val ex_strings =  for (y <- ex_strs) yield
         prettyprint.lformat("~5T~A~30T~A~52T~A",y.head,y.tail.head,y.tail.tail.head)
       basicfuns.print_info(header, prettyprint.lformat("~{~A~%~}",ex_strings))
       basicfuns.fail
    }

    def devinput_view_all_theorem_bases(devinfo :Devinfo) = {
       devinfo.devinput_view_all_theorem_bases_arg(CommandparamConstrs.mknullcmdparam)
    }
}
