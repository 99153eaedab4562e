/*
 * Wraps the default value literal of a Java object as a string in a mkEJavaObject term of sort
 * eJavaObject.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk.string2jk

trait Ecore2specEjavaobject {

  this: Ejavaobject =>

  /* +++++++++++++++++++ Translation of eJavaObject +++++++++++++++++++ */

  def ejavaobject2logic : Expr = {
    mkfctterm(jop("mkEJavaObject",List("string","eJavaObject")),List(string2jk (edefaultvalueliteral)))
  }

}
