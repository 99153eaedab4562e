/*
 * Models how an operation is represented by a procedure. Each case pairs a proc with a constant,
 * function, predicate or second procedure. Callers should test the kind flags before reading the
 * matching accessor, because an accessor that a case does not override throws a Typeerror naming
 * its class.
 */
package kiv.module

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.latex.LatexSpecificationOperationrep
import kiv.prog.Proc
import kiv.util.KivType

sealed abstract class Operationrep extends KivType with LatexSpecificationOperationrep with GenerateConditionsOperationrep {
  /**
   * Each case sets exactly one of these flags to true.
   */
  def constrepp = false
  def fctrepp = false
  def prdrepp = false
  def procrepp = false

  def const : Expr = throw new Typeerror(List(simpleClassName + ".const undefined"))
  def fct : Expr = throw new Typeerror(List(simpleClassName + ".fct undefined"))
  def prd : Expr = throw new Typeerror(List(simpleClassName + ".prd undefined"))
  /**
   * All four cases override proc, so reading it never throws here.
   */
  def proc : Proc = throw new Typeerror(List(simpleClassName + ".proc undefined"))
  def eproc : Proc = throw new Typeerror(List(simpleClassName + ".eproc undefined"))
}
case class Constrep(override val proc : Proc, override val const: Expr) extends Operationrep {override def constrepp = true} // constant representation
case class Fctrep(override val proc : Proc, override val fct: Expr) extends Operationrep {override def fctrepp = true}  // function representation
/**
 * The second procedure is read through eproc.
 */
case class Procrep(override val proc : Proc, override val eproc: Proc) extends Operationrep {override def procrepp = true}  // procedure representation
case class Prdrep(override val proc : Proc, override val prd: Expr) extends Operationrep {override def prdrepp = true}  // predicate representation
