/*
 * Defines pattern procedure declarations: a base trait whose accessors throw a Typeerror by
 * default, and two cases that override only the accessors they hold, one pairing a Proc with a
 * PatAbstraction, the other a procedure symbol with a PatProg.
 */
package kiv.mvmatch

import kiv.basic.{Sym, Typeerror}
import kiv.prog.{Proc, ProcdeclorPatProcdecl}
import kiv.util.KivType

trait PatProcdecl extends KivType with ApplyPatMatchPatProcdecl with PatMatchingPatProcdecl with CompApplyPatMatchPatProcdecl with CompPatMatchingPatProcdecl with ProcdeclorPatProcdecl {

  /**
   * The Typeerror names the runtime class, so calling an accessor a case does not override fails
   * at runtime; for example, patprog on a PatProcdeclc throws.
   */
  def patproc: Proc = throw new Typeerror(List(simpleClassName + ".patproc undefined"))
  def patabstraction: PatAbstraction = throw new Typeerror(List(simpleClassName + ".patabstraction undefined"))
  def patprog: PatProg = throw new Typeerror(List(simpleClassName + ".patprog undefined"))

}
case class PatProcdeclc(override val patproc: Proc, override val patabstraction: PatAbstraction) extends PatProcdecl {

}
case class PatPreprocdeclc(override val procsym: Sym, override val patprog: PatProg) extends PatProcdecl {
  /**
   * Of the two cases, only this one overrides preprocdeclcp, returning true.
   */
  override def preprocdeclcp: Boolean = true

}
