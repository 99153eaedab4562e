/*
 * Maps an Ecore type to a logic term. Class, primitive and enum types each become a one-argument
 * term that carries the type's name. The void type raises an error because it has no operator
 * here.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk.string2jk
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns.kivthrow

trait Ecore2specEtype {

  self: Etype =>

  /* +++++++++++++++++++ Translation of eType +++++++++++++++++++ */

  def etype2logic : Expr = self match {
    case Eclasstype(n: String) =>
      mkfctterm(jop("eClassType",List("string","eType")),List(string2jk (n)))
    case Eprimtype(n: String) =>
      mkfctterm(jop("ePrimType",List("string","eType")),List(string2jk (n)))
    case Eenumtype(n: String) =>
      mkfctterm(jop("eEnumType",List("string","eType")),List(string2jk (n)))
    case Evoidtype =>
      kivthrow(lformat("etype2logic: void type should not occur."))
  }

}
