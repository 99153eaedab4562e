package kiv.signature

import kiv.expr.{Expr, POp, Sort, Xov}
import kiv.prog.Proc
import kiv.basic.Typeerror
import kiv.printer.Prepenv
import kiv.util.KivType
import kiv.latex.XmlspecAnycsignature
import kiv.spec.SpecsFctAnycsignature

object Anycsignature {
  /**
   * Shared empty value in which all six lists are empty.
   */
  val null_csignature: Anycsignature = new Csignature(List(), List(), List(), List(), List(), List())
}

sealed abstract class Anycsignature extends KivType with XmlspecAnycsignature with SpecsFctAnycsignature
{
 def csignaturep = false
 def pcsignaturep = false
 def sortcommentlist : List[(Sort,String)]
 def constcommentlist : List[(Expr,String)]
 def fctcommentlist : List[(Expr,String)]
 def prdcommentlist : List[(Expr,String)]
 def proccommentlist : List[(Proc,String)]
 def varcommentlist : List[(Xov,String)]
 /**
  * Unless a subclass overrides them, these four throw a Typeerror naming the concrete class.
  */
 def pfctcommentlist : List[(Expr,String)] = throw new Typeerror(List(simpleClassName+".pfctcommentlist undefined"))
 def pprdcommentlist : List[(Expr,String)] = throw new Typeerror(List(simpleClassName+".pprdcommentlist undefined"))
 def opcommentlist : List[(Expr,String)] = throw new Typeerror(List(simpleClassName+".opcommentlist undefined"))
 def popcommentlist : List[(POp,String)] = throw new Typeerror(List(simpleClassName+".popcommentlist undefined"))
 def csigtosig: Anysignature
}

/**
 * Only opcommentlist and popcommentlist are overridden here, so pfctcommentlist and
 * pprdcommentlist still throw.
 */
case class Pcsignature(override val sortcommentlist : List[(Sort,String)],
                       override val opcommentlist : List[(Expr,String)],
                       override val proccommentlist : List[(Proc,String)],
                       override val varcommentlist : List[(Xov,String)],
                       override val popcommentlist : List[(POp,String)])
  extends Anycsignature
{
  override def pcsignaturep = true
 override def prep(container:Any, pos:Int, pe:Prepenv) = pe.prep_pcsignature(container, pos, this)
 /**
  * These three lists filter opcommentlist and keep its order; a constant is an entry whose type is
  * a plain Sort.
  */
 override def constcommentlist = opcommentlist filter (opcomm => opcomm._1.typ.isInstanceOf[Sort])
 override def fctcommentlist = opcommentlist filter (opcomm => opcomm._1.fctp)
 override def prdcommentlist = opcommentlist filter (opcomm => opcomm._1.prdp)
 /**
  * Comment strings are dropped and element order is kept.
  */
 def csigtosig: Anysignature = Psignature(sortcommentlist map (_._1), opcommentlist map (_._1), proccommentlist map (_._1),
                               varcommentlist map (_._1), popcommentlist map (_._1))

}
