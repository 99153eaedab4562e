package kiv.dataasm

import kiv.expr.Expr
import kiv.spec.DataASMSpec0

/** The rely and guarantee conditions of data ASMs of the kind DataASMSpec0 (see RGIDefinitions). */
object ConcurrentPOs {
  /** the rely condition of the data ASM (with those of its submachines) */
  def rely(dataasm: DataASMSpec0): Expr =
    RGIDefinitions.rely(dataasm.name, dataasm.options, dataasm.threadid, dataasm.state, dataasm.ghoststate,
      dataasm.submachines.flatMap(_.globalFullStateWithoutTid), dataasm.globalFullStateWithoutTid, dataasm.csignature,
      dataasm.dataasmtype, dataasm.submachines, dataasm.specsignature.varlist)
  /** the guarantee of a step of the data ASM (with the step guarantees of its submachines) */
  def unquantifiedGuarantee(dataasm: DataASMSpec0): Expr =
    RGIDefinitions.unquantifiedGuarantee(dataasm.threadid, dataasm.globalFullStateWithoutTid, dataasm.dataasmtype,
      dataasm.submachines, AllFormulas)
}
