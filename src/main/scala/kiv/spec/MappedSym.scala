package kiv.spec

import kiv.expr.Xov
import kiv.module.Exprorproc
import kiv.prog.AnyProc
import kiv.util._

/**
 * Sealed, so matches over these three cases are checked exhaustively.
 */
sealed abstract class MappedSym extends KivType
case class MappedOp(mapexprorproclist:List[Exprorproc]) extends MappedSym
case class MappedProc(mapproc:AnyProc) extends MappedSym
case class MappedVar(mapvarlist:List[Xov]) extends MappedSym
