/*
 * Collects the sort and type-constructor symbols used by the value, var and out parameters of a
 * preprocessed procedure type and by its result type. The result type is left out when it is the
 * unit sort.
 */
package kiv.signature

import kiv.parser._
import kiv.util.primitive._

trait InstallsigPreProcType { this: PreProcType =>
def sortsyms_of_preproctype : List[Symbol] =
   {val params = svalueparams ::: svarparams ::: soutparams
    val paramsandtarget = resulttype match { case PreSort(s) if s.sym == 'unit => params
                                              case _ => params ::: List(resulttype) }
    // Starting from an empty list, each type's symbols are merged in with detunion.
    paramsandtarget.foldLeft(List[Symbol]()) ((sys,pty) => detunion(pretycos(pty),sys))}

  /** the sort and type constructor symbols of a pretype, each once */
  private def pretycos(pty : PreType) : List[Symbol] = pty match {
    case PreSort(s) => List(s.sym)
    case PreTyAp(co, args) => args.foldLeft(List[Symbol](co))((sys, a) => detunion(pretycos(a), sys))
    case PreFuntype(args, res) => (res :: args).foldLeft(List[Symbol]())((sys, a) => detunion(pretycos(a), sys))
    case PreTupletype(cs) => cs.foldLeft(List[Symbol]())((sys, a) => detunion(pretycos(a), sys))
    case _ => Nil
  }
}
