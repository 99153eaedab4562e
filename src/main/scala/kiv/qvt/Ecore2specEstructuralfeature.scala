/*
 * Translates the structural features of an Ecore class into logic terms. estructuralfeature2logic
 * matches attribute against reference and calls the matching builder. Both builders encode the
 * name, lower and upper bound, ordered and unique flags, the translated default value and the
 * translated type. References also insert the container and containment flags between the default
 * and the type. The argument order always follows the operator's sort list.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk.{boolean2jk, int2jk, string2jk}
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns.kivthrow

trait Ecore2specEstructuralfeature {

  self: Estructuralfeature =>

  /**
   * Bounds go through int2jk and flags through boolean2jk. The default value and the type are
   * translated by their own objects' methods.
   */
  def eattribute2logic : Expr = {
    val (an, lb, ub, ordp, uniquep, default, ty) =
      (ename, elowerbound, eupperbound, eorderedp, euniquep, edefaultvalue, etype)
    mkfctterm(jop("eAttribute",List("string","int","int","bool","bool","eJavaObject","eType","eStructuralFeature")),
         List(string2jk (an),int2jk (lb),int2jk (ub),boolean2jk (ordp),boolean2jk (uniquep),
              default.ejavaobject2logic,ty.etype2logic))
  }
  
  def ereference2logic : Expr = {
     val (an, lb, ub, ordp, uniquep, default, ty, containerp, containmentp) =
       (ename, elowerbound, eupperbound, eorderedp, euniquep, edefaultvalue, etype, econtainerp, econtainmentp)
       mkfctterm(jop("eReference",List("string","int","int","bool","bool","eJavaObject","bool","bool","eType","eStructuralFeature")),
               List(string2jk (an),int2jk (lb),int2jk (ub),boolean2jk (ordp),
              boolean2jk (uniquep),default.ejavaobject2logic,boolean2jk (containerp),
              boolean2jk (containmentp),ty.etype2logic))
  }

  /**
   * Any other structural feature subtype raises an error that names the feature.
   */
  def estructuralfeature2logic : Expr = self match {
    case Eattribute(_, _, _, _, _, _, _) => eattribute2logic
    case Ereference(_, _, _, _, _, _, _, _, _) => ereference2logic
    case _ => kivthrow(lformat("EstructuralFeature2logic: Unexpected structural feature ~A",self))
  }

}
