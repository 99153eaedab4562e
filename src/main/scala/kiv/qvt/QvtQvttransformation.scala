/*
 * Reads a transformation's model-parameter variables and finds its operations by name, raising an
 * error through kivthrow when no operation matches.
 */
package kiv.qvt

import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.printer.prettyprint._

trait QvtQvttransformation { this: Qvttransformation =>
  def qvttrafovars = qvtmodelparameters.map(_.qvtvariable)

  /**
   * An operation matches when its name equals n and either it is an entry operation and args_num
   * is 0, or its parameter count equals args_num. find takes the first match in the list of owned
   * operations.
   */
  def find_qvt_declaration(n: String, args_num: Int) = orl(find((x:Qvtoperation) => (n==x.qvtname && 
                                                                                     ((x.qvtentryoperationp && args_num==0) || args_num==x.qvtownedparameters.length)), 
                                                                                qvtownedoperations),
                                                            kivthrow(lformat("find-qvt-declaration: Operation ~A with ~A arguments not found.",
                                                                     n,args_num)))
  def find_qvt_entry_declaration(n: String) = orl(find((x:Qvtoperation) => x.qvtentryoperationp && n==x.qvtname, qvtownedoperations),
                                                   kivthrow(lformat("find-qvt-entry-declaration: Entry operation ~A not found.",n)))

}
