package kiv.signature

import kiv.expr.Type
import kiv.prog.ProcType

/** The symbols of a procedure type: the sorts of its parameter and result types. */
trait CurrentsigProcType { self: ProcType =>
  import currentsigfct._

  def cursig: Currentsig =
    cursig_mapcan((ty: Type) => ty.cursig, mvalueparams ::: mvarparams ::: moutparams ::: List(resulttype))
  /** the sorts of the procedure type added to sht */
  def cursig(sht: Currentsig): Currentsig = cursig_nconc(cursig, sht)
}
