/*
 * Lists each specification of the project graph in one info window, sorted by name, showing its
 * unit status and, for a library specification, also its library name. The name column is three
 * characters wider than the longest name.
 */
package kiv.project

import kiv.printer.prettyprint
import kiv.util.{basicfuns, listfct, primitive}
import kiv.gui.iofunctions

trait ShowDevgraphordummy { self : Devgraphordummy =>
  
def install_show_specs_dvg : Nothing = 
     { val dev_specs = devspeclist
       val li1 = for (dev_spec <- dev_specs) yield
                   (dev_spec.specname, 
                    primitive.mk_append (List(List(iofunctions.pp_unitstatus(dev_spec.specstatus)),
                                if (dev_spec.speclibp)
                                       List(prettyprint.lformat("library (~A)", dev_spec.speclibname)) 
                                else List())))
       val li = listfct.sort_stringpairs (li1)
       // A longest name of 7 characters gives a column width of 10.
       val len = 3 + primitive.maxlist(for (x <- li) yield x._1.length)
       val strs = for (x <- li) yield
                    prettyprint.lformat("~5T~VA~{~A~^, ~}", len, x._1,x._2)
       basicfuns.print_info_anyfail("All specifications",
                        prettyprint.lformat("~{~A~%~}", strs)) }

}
