/*
 * Holds a signature with a comment string for each symbol, in two sealed variants, Csignature and
 * Pcsignature. Both keep constants, functions and predicates in one operation list and derive each
 * kind on demand by filtering that list on each operation's type, so order within a kind follows
 * the operation list. The six-list constructor and apply of Csignature join constants, functions
 * and predicates in that order and leave the pop list empty. csigtosig strips the comments to give
 * the plain signature, which Csignature also uses for toCurrentsig and addsig.
 */
package kiv.signature

import kiv.expr.{Expr, POp, Sort, Xov}
import kiv.prog.Proc
import kiv.basic.Typeerror
import kiv.printer.Prepenv
import kiv.util.KivType
import kiv.latex.{XmlspecAnycsignature, LatexSpecificationCsignature}
import kiv.spec.SpecsFctAnycsignature

object Anycsignature {
  /**
   * Built through the six-list constructor, so its operation list and pop list are both empty.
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
  * Neither subclass in this sealed hierarchy overrides pfctcommentlist or pprdcommentlist, so
  * calling either throws a Typeerror naming the class; both replace opcommentlist and
  * popcommentlist with constructor fields.
  */
 def pfctcommentlist : List[(Expr,String)] = throw new Typeerror(List(simpleClassName+".pfctcommentlist undefined"))
 def pprdcommentlist : List[(Expr,String)] = throw new Typeerror(List(simpleClassName+".pprdcommentlist undefined"))
 def opcommentlist : List[(Expr,String)] = throw new Typeerror(List(simpleClassName+".opcommentlist undefined"))
 def popcommentlist : List[(POp,String)] = throw new Typeerror(List(simpleClassName+".popcommentlist undefined"))
 def csigtosig: Anysignature
}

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
  * A constant here is an operation whose type is itself a Sort; functions and predicates are
  * picked by the operation's own fctp and prdp tests.
  */
 override def constcommentlist = opcommentlist filter (opcomm => opcomm._1.typ.isInstanceOf[Sort])
 override def fctcommentlist = opcommentlist filter (opcomm => opcomm._1.fctp)
 override def prdcommentlist = opcommentlist filter (opcomm => opcomm._1.prdp)
 def csigtosig: Anysignature = Psignature(sortcommentlist map (_._1), opcommentlist map (_._1), proccommentlist map (_._1),
                               varcommentlist map (_._1), popcommentlist map (_._1))

}

object Csignature {
  val empty_csignature: Csignature = new Csignature(Nil, Nil, Nil, Nil, Nil)

  /** a signature with comments from the comment lists of sorts, constants, functions, predicates, procedures and variables */
  def apply(sortcommentlist: List[(Sort,String)], constcommentlist: List[(Expr,String)], fctcommentlist: List[(Expr,String)],
            prdcommentlist: List[(Expr,String)], proccommentlist: List[(Proc,String)], varcommentlist: List[(Xov,String)]): Csignature =
    // Concatenation puts all constants first, then functions, then predicates; e.g. constants [c]
    // and predicates [p] with no functions give opcommentlist [c, p].
    new Csignature(sortcommentlist, constcommentlist ::: fctcommentlist ::: prdcommentlist, proccommentlist, varcommentlist, Nil)
}

/**
 * A signature as written in a specification: every symbol with its comment. Constants, functions
 * and predicates are the operations of the respective kind, in the order of opcommentlist.
 */
case class Csignature(override val sortcommentlist : List[(Sort,String)],
                      override val opcommentlist : List[(Expr,String)],
                      override val proccommentlist : List[(Proc,String)],
                      override val varcommentlist : List[(Xov,String)],
                      override val popcommentlist : List[(POp,String)])
  extends Anycsignature with LatexSpecificationCsignature
{
  def this(sortcommentlist: List[(Sort,String)], constcommentlist: List[(Expr,String)], fctcommentlist: List[(Expr,String)],
           prdcommentlist: List[(Expr,String)], proccommentlist: List[(Proc,String)], varcommentlist: List[(Xov,String)]) =
    this(sortcommentlist, constcommentlist ::: fctcommentlist ::: prdcommentlist, proccommentlist, varcommentlist, Nil)

  override def csignaturep = true
  /**
   * A sort type makes a constant; a function type makes a predicate if prdp holds, else a
   * function. E.g. opcommentlist [(c,"x"),(f,"y")] with c of sort type yields constcommentlist
   * [(c,"x")].
   */
  override def constcommentlist = opcommentlist filter (opcomm => opcomm._1.typ.sortp)
  override def fctcommentlist = opcommentlist filter (opcomm => opcomm._1.typ.funtypep && !opcomm._1.prdp)
  override def prdcommentlist = opcommentlist filter (opcomm => opcomm._1.typ.funtypep && opcomm._1.prdp)

  def sortlist: List[Sort] = sortcommentlist map (_._1)
  def oplist: List[Expr] = opcommentlist map (_._1)
  def proclist: List[Proc] = proccommentlist map (_._1)
  def varlist: List[Xov] = varcommentlist map (_._1)
  def poplist: List[POp] = popcommentlist map (_._1)

  /** comments are dropped */
  def csigtosig: Signature = Signature(sortlist, oplist, proclist, varlist, poplist)
  /**
   * Each call rebuilds the comment-free Signature before converting; nothing is cached.
   */
  def toCurrentsig: Currentsig = csigtosig.toCurrentsig
  def addsig: Boolean = csigtosig.addsig
}
