/*
 * Anypresignature gives its two case classes one interface. Each list accessor defaults to
 * throwing a Typeerror, and each case class overrides, through its constructor fields, only the
 * lists it actually holds. Callers test presignaturep or ppresignaturep first to learn which
 * accessors may be read. The partial-operation list is the one exception: it defaults to empty.
 */
package kiv.parser

import kiv.basic._
import kiv.expr._
import kiv.prog.Proc
import kiv.util._
import kiv.signature.{Constdef, Fctdef, POpdef, Prddef, Sortdef, Vardef, SigConstrsAnypresignature}

/**
 * A signature as declared: a presignature holds the declarations (installsig.install_presignature),
 * a partial presignature a signature with the definitions of its partial operations
 * (installsig.install_ppresignature).
 */
sealed abstract class Anypresignature extends KivType with SigConstrsAnypresignature {
  /**
   * Each case class sets exactly one of these flags to true, which tells callers which group of
   * accessors is filled.
   */
  def presignaturep: Boolean = false
  def ppresignaturep: Boolean = false
  /**
   * Every accessor from here on throws unless the concrete class overrides it, naming that class
   * in the message; for example, calling sortlist on a Presignature throws "Presignature.sortlist
   * undefined".
   */
  def sortdeflist: List[Sortdef] = throw new Typeerror(List(simpleClassName + ".sortdeflist undefined"))
  def constdeflist: List[Constdef] = throw new Typeerror(List(simpleClassName + ".constdeflist undefined"))
  def fctdeflist: List[Fctdef] = throw new Typeerror(List(simpleClassName + ".fctdeflist undefined"))
  def prddeflist: List[Prddef] = throw new Typeerror(List(simpleClassName + ".prddeflist undefined"))
  def procdeflist: List[kiv.signature.Procdef] = throw new Typeerror(List(simpleClassName + ".procdeflist undefined"))
  def vardeflist: List[Vardef] = throw new Typeerror(List(simpleClassName + ".vardeflist undefined"))
  def sortlist: List[(Sort, String)] = throw new Typeerror(List(simpleClassName + ".sortlist undefined"))
  def oplist: List[(Op, String)] = throw new Typeerror(List(simpleClassName + ".oplist undefined"))
  def proclist: List[(Proc, String)] = throw new Typeerror(List(simpleClassName + ".proclist undefined"))
  def varlist: List[(Xov, String)] = throw new Typeerror(List(simpleClassName + ".varlist undefined"))
  /**
   * Unlike the other accessors, this one defaults to Nil, so a Presignature answers it with no
   * partial operations instead of throwing.
   */
  def popdeflist: List[POpdef] = Nil
}

/**
 * The six declaration lists override the throwing defaults, while sortlist, oplist, proclist and
 * varlist still throw for this class.
 */
case class Presignature(override val sortdeflist: List[Sortdef], override val constdeflist: List[Constdef],
                        override val fctdeflist: List[Fctdef], override val prddeflist: List[Prddef],
                        override val procdeflist: List[kiv.signature.Procdef], override val vardeflist: List[Vardef])
  extends Anypresignature {
  override def presignaturep = true
}

/** sorts, operations, procedures and variables with their comments, and partial operations */
case class Ppresignature(override val sortlist: List[(Sort, String)], override val oplist: List[(Op, String)],
                         override val proclist: List[(Proc, String)], override val varlist: List[(Xov, String)],
                         override val popdeflist: List[POpdef])
  extends Anypresignature {
  override def ppresignaturep = true
}
