package kiv.mvmatch

import kiv.basic.Sym
import kiv.expr.Type
import kiv.util.KivType

/** An operation in a pattern (of a throw statement): an operation metavariable. */
trait PatOp extends KivType {
  def typ: Type
}

/** A metavariable standing for an operation of type typ. */
case class Opmv(opmvsym: Sym, typ: Type) extends PatOp

/** A metavariable standing for a list of exception handlers. */
case class Ehlmv(ehlmvsym: Sym) extends KivType

/** A metavariable standing for a list of exception specifications. */
case class Eslmv(eslmvsym: Sym) extends KivType
