/*
 * Procdecl wrapping one Sym, also usable as a PatProcdecl pattern.
 */
package kiv.prog

import kiv.basic.Sym
import kiv.mvmatch.PatProcdecl

case class Procdeclmv(override val procdeclmvsym : Sym) extends Procdecl with PatProcdecl {
  override def procdeclmvp = true
}
