/*
 * Holds kind tests and accessors shared by PExpr and anything else that mixes this trait in: tests
 * default to false and accessors throw Typeerror. Error messages cast this to KivType to get
 * simpleClassName, so the error path relies on the mixing class being a KivType.
 */
package kiv.expr

import kiv.util._
import kiv.basic.Typeerror
import kiv.prog.Proc
import scala.math.BigInt

trait PExprorPatPExpr {
  def xovp = false; def partialopp = false; def lastp = false; def lastexcp = false
  def numintp = false; def numstringp = false; def totalopp = false; def blockedp = false; def eqopp = false; def iteopp = false; def modfunopp = false
  def prioint:Int = throw Typeerror(List(this.asInstanceOf[KivType].simpleClassName + ".prioint undefined"))
  def opsym:kiv.basic.Sym = throw Typeerror(List(this.asInstanceOf[KivType].simpleClassName + ".opsym undefined"))
  def typ : Type
  def numint : BigInt = throw Typeerror(List(this.asInstanceOf[KivType].simpleClassName + ".numint undefined"))
  def numstring: String = throw Typeerror(List(this.asInstanceOf[KivType].simpleClassName + ".numstring undefined"))
  def flexiblep : Boolean = throw Typeerror(List(this.asInstanceOf[KivType].simpleClassName + ".flexiblep undefined"))
  def vari:Xov = throw Typeerror(List(this.asInstanceOf[KivType].simpleClassName + ".vari undefined"))
  def returnlabel:Option[String] = throw Typeerror(List(this.asInstanceOf[KivType].simpleClassName + ".returnlabel undefined"))

  def opp = false; def instopp = false
  /**
   * The && short-circuits, so the cast to Xov runs only when xovp is true; a class that sets xovp
   * must therefore be an Xov.
   */
  def statxovp = xovp && !this.asInstanceOf[Xov].flexiblep
  def dynxovp = xovp && this.asInstanceOf[Xov].flexiblep
  /**
   * opp is tested first so opsym, which throws by default, is read only on operations.
   */
  def outfixopp = opp && Outfixsym.outfixsymp(opsym)
  def skipp = false
  def abortp = false

  def pblockedp = false
  def parasgmvp = false
  def progmvp = false
  def proc:Proc = throw Typeerror(List(this.asInstanceOf[KivType].simpleClassName + ".proc undefined"))
}
