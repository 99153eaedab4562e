package kiv.latex

import kiv.prog.ProcType
import kiv.printer.prettyprint.lformat

/** LaTeX of the profile of a procedure: "value sorts ; reference sorts \Imp output sorts" */
trait LatexSpecificationProcType {
  self: ProcType =>

  def latex_proctype: String =
    lformat("~{~A~^, ~}~A~A", mvalueparams.map(_.latex_basictype),
            if (mvarparams.isEmpty) "" else lformat("; ~{~A~^, ~}", mvarparams.map(_.latex_basictype)),
            if (moutparams.isEmpty) "" else lformat(" \\Imp ~{~A~^, ~}", moutparams.map(_.latex_basictype)))
}
