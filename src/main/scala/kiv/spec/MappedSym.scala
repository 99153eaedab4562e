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
/** a sort mapped to a tuple of types, with its restriction and equality */
case class MappedSort(maptypelist:List[kiv.expr.Type], restrexpr:kiv.expr.Expr, eqexpr:kiv.expr.Expr) extends MappedSym
