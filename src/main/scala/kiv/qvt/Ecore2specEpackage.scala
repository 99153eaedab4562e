/*
 * Builds a mkEPackage term from the package name and the list term that
 * ecore2spec.eclassifiers2logic makes from its classifiers.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk.string2jk

trait Ecore2specEpackage {

  this: Epackage =>

  def ecoremm2logic : Expr = {
    val (name, classifiers) =
     (ename, eclassifiers)
    mkfctterm(jop("mkEPackage",List("string","eClassifiers","ePackage")),List(string2jk(name),ecore2spec.eclassifiers2logic (classifiers)))
  }

}
