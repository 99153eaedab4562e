package kiv.signature

import kiv.parser._
import kiv.util.primitive._

trait InstallsigPreProcType { this: PreProcType =>
def sortsyms_of_preproctype : List[PreTyCo] =
   {val params = svalueparams ::: svarparams ::: soutparams
    // A unit result type contributes no sort symbols, so only the parameters are scanned.
    val paramsandtarget = if ((resulttype) == PreSort('unit)) params
                          else params ::: List(resulttype)
    paramsandtarget.foldLeft(List[PreTyCo]()) ((sys,pty) => detunion(pty.pretycosofpretype,sys))}
}
