/*
 * Prints all specifications in a sorted table. Each row has the name, then the status and any
 * library marking, joined by commas.
 */
package kiv.project

import kiv.gui.iofunctions
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._

trait ShowDevgraph { this: Devgraph =>
  /*******************
   * show-functions for the gui
   */
  def install_show_specs_dvg =
    {val dev_specs = devspeclist
     val li1 = dev_specs.map( (dev_spec : Devunit) => (dev_spec.specname,
                                            mk_append(List(List(iofunctions.pp_unitstatus(dev_spec.specstatus)),
                                                      if(dev_spec.libp) List(lformat("library (~A)", dev_spec.libname)) else Nil))))
     val li = sort_stringpairs(li1)
     // The column width is three more than the longest name, so a seven-character longest name
     // gives 10.
     val len = 3 + maxlist(li.map( (x : (String,List[String])) => x._1.length))
     val strs = li.map((x : (String,List[String])) => lformat("~5T~VA~{~A~^, ~}", len, x._1, x._2))
     print_info_anyfail("All specifications", lformat("~{~A~%~}", strs))}

}
