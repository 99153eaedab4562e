/*
 * A boolean-typed expression node that bundles variables, rely, guarantee, invariant, run, a
 * program and a formula, and hands preparation to the environment's rgdia routine.
 */
package kiv.expr

import kiv.prog.Prog
import kiv.signature._
import kiv.printer._

case class RgdiaRun(override val vl : List[Xov], override val rely : Expr, override val guar : Expr, override val inv : Expr, override val run : Expr, override val prog : Prog, override val fma : Expr) extends Expr {
  override def typ : Type = globalsig.bool_type
  override def prep(container : Any, pos : Int, pe : Prepenv): Prepobj = pe.prep_rgdia(container, pos, this)
  override def rgdiap : Boolean = true
}
