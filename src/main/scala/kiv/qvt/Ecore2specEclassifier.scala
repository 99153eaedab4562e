/*
 * Turns an Ecore classifier into a logic term by applying a named operator whose argument sorts
 * are fixed strings. eclassifier2logic checks the classifier kind and calls one of three builders.
 * Class terms embed the structural-feature list that ecore2spec builds. Data type terms embed
 * their translated type. Enum terms carry the name and the literal list.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk.{boolean2jk, string2jk, strings2jk}
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns.kivthrow

trait Ecore2specEclassifier {

  self: Eclassifier =>

  /* +++++++++++++++++++ Translation of classifiers +++++++++++++++++++ */

  def eclass2logic : Expr = {
    // The tuple is unpacked in the same order as the eClass operator's argument sorts: string,
    // bool, stringlist, then the feature list.
    val (cname, eattrs, eabstract, esuper) =
      (ename, eattributes, eabstractp, esupertypes)
    val atli = ecore2spec.estructuralfeatures2logic (eattrs)
    mkfctterm(jop("eClass",List("string","bool","stringlist","eStructuralFeatures","eClassifier")),
	 List(string2jk (cname),boolean2jk (eabstract),strings2jk (esuper),atli)) 
  }

  def edatatype2logic : Expr = {
    val ty = etype
    mkfctterm(jop("eDataType",List("eType","eClassifier")),List(ty.etype2logic))
  }

  def eenum2logic : Expr = { 
    val (an, lits) =
      (ename, eliterals)
    mkfctterm(jop("eEnum",List("string","stringlist","eClassifier")),List(string2jk (an),strings2jk (lits)))
  }

  /**
   * Class ids are translated like classes and datatype ids like datatypes. Any kind that is
   * neither of these nor an enum raises a kivthrow error that names the classifier.
   */
  def eclassifier2logic : Expr =
    if (self.eclassp || self.eclassidp) eclass2logic
    else if (self.edatatypep || self.edatatypeidp) edatatype2logic
    else if (self.eenump) eenum2logic
    else kivthrow(lformat("eClassifier2logic: Unknown classifier ~A.",self))

}
