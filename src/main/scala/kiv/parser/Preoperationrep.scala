/*
 * Parsed operation representations: each case pairs a procedure symbol with either an expression
 * or a procedure.
 */
package kiv.parser

import kiv.basic.Sym
import kiv.expr._
import kiv.prog._
import kiv.util._
import kiv.module._

/**
 * Sealed, so pattern matches over its two cases get exhaustiveness checks.
 */
sealed abstract class Preoperationrep extends KivType with ModuleConstrsPreoperationrep

case class Preoprep(procsym : Sym, repop : Expr, determp : Boolean) extends Preoperationrep
case class Preprocrep(procsym : Sym, repproc : Proc, functp : Boolean, determp : Boolean) extends Preoperationrep
