package kiv.parser

import kiv.expr.{Op, Type, Xov}
import kiv.prog.Proc
import kiv.signature.{InstallsigPreSigTyCo, InstallsigTyCodef, Opdef}

/**
 * The parts of declarations and signatures as the polymorphic front end reads them: parameter
 * lists, contracts, operation kinds, procedure modes and the signature of a specification.
 */

/** a procedure as read, with the place of its name */
case class PreProc(proc: Proc, _loc: Location)

/** the modes of the value, reference and output parameters of a procedure */
case class PreMode(mvalueparams: List[PreType], mvarparams: List[PreType], moutparams: List[PreType])

/** the type of a procedure: its parameter modes and its result type */
case class PreProcType(svalueparams: List[PreType], svarparams: List[PreType], soutparams: List[PreType],
                       resulttype: PreType)

/** the formal parameters of a declaration: value, reference and output parameters */
case class PreFpl(prevalueparams: List[PreExpr], prevarparams: List[PreExpr], preoutparams: List[PreExpr])
  extends PreContainer with WithLocation {
  var location: Location = ZeroLocation
  def getAllPreExprs: List[PreExpr] = prevalueparams ::: prevarparams ::: preoutparams
}

/** the postcondition of an exception op */
sealed abstract class PreExceptionSpecification extends PreContainer {
  def _expr: PreExpr
  def getAllPreExprs: List[PreExpr] = List(_expr)
}

case class PreOpExceptionSpecification(op: Op, _expr: PreExpr) extends PreExceptionSpecification

/**
 * The contract of an operation: precondition, guarantee, postcondition, what it synchronises
 * (and when) and caches, and the postconditions of its exceptions.
 */
case class PreContract(pre: PreExpr, guar: PreExpr, post: PreExpr, synclist: Option[PreExpr],
                       synccond: Option[PreExpr], caching: Option[PreExpr],
                       exceptions: List[PreExceptionSpecification]) extends PreContainer {
  def getAllPreExprs: List[PreExpr] =
    List(pre, guar, post) ++ synclist ++ synccond ++ caching ++ exceptions.flatMap(_.getAllPreExprs)
}

/** the kind of an operation of a data ASM */
sealed abstract class PreOperationType
case object PreInterfaceOperation extends PreOperationType
case object PreInternalOperation extends PreOperationType
/** the recovery after a crash, applicable when the formula holds */
case class PreRecoveryOperation(preexpr: PreExpr) extends PreOperationType
/** the initialization, applicable when the formula holds */
case class PreInitializationOperation(preexpr: PreExpr) extends PreOperationType
/** an auxiliary operation, with or without the invariants (all or the named ones) */
case class PreAuxiliaryOperation(withinvariants: Boolean, invariantnames: List[StringAndLocation])
  extends PreOperationType

/** the definition of a type constructor (a sort if its arity is 0) */
case class TyCodef(tycosym: Symbol, tycoarity: Int, tycocomment: String) extends InstallsigTyCodef

/** a type constructor of a signature as read: its symbol (with its place) and its arity */
case class PreSigTyCo(symloc: SymbolAndLocation, arity: Int) extends InstallsigPreSigTyCo

/** a variable of a signature: its symbol (with its place), its type as installed and as read */
case class PreSigVar(symloc: SymbolAndLocation, typ: Type, pretype: PreType, flexiblep: Boolean, varcomment: String) {
  def toPreXov: PreXov = {
    val prexov = PreXov(Xov(symloc.sym, typ, flexiblep))
    prexov.location = symloc.loc
    prexov
  }
}

/** a constructor of a data type as read: its symbol, its selectors, its priority, comment and test predicate */
case class PreConstructorDef(constrsymloc: SymbolAndLocation, preselectorlist: List[Preselector], prioint: Int,
                             constrcomment: String, optprdsymloc: Option[SymbolAndLocation])

/** the signature of a specification as read */
case class PreSignature(tycodefs: List[TyCodef], toplevelOpdefs: List[Opdef], vardeflist: List[PreSigVar]) {
  /** the expressions of the signature: its variables, at the places they are declared */
  def toplevelExprs: List[PreExpr] = vardeflist.map(_.toPreXov)
  /** the types written in the signature */
  def toplevelTypes: List[PreType] =
    toplevelOpdefs.flatMap(opdef => opdef.pretype :: opdef.pretypelist) ++ vardeflist.map(_.pretype)
}
