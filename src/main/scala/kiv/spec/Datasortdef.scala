package kiv.spec

import kiv.basic._
import kiv.expr._
import kiv.signature.globalsig
import kiv.util.KivType
import kiv.util.primitive.detunion
import kiv.latex.LatexSpecificationDatasortdef

/** a selector of a constructor: its (total) selector function and a comment */
case class Selector(selectorfct: Op, selectorcomment: String) extends KivType {
  def typ: Type = selectorfct.typ
  def selectorsym: Sym = selectorfct.opsym
}

/**
 * A constructor of a data definition with its selectors and its optional test predicate
 * ("with p"). Constants are constructors without arguments.
 */
sealed abstract class Constructordef extends KivType with kiv.latex.LatexSpecificationConstructordef {
  def constructorop: Expr
  def selectorlist: List[Selector] = Nil
  def constructorcomment: String = ""
  def hasprd: Boolean = false
  def constructorprd: Op = throw Typeerror(List(simpleClassName + " has no test predicate"))
  def constrdefp: Boolean = false
  def constrprddefp: Boolean = false
  def cconstrdefp: Boolean = false
  def cconstrprddefp: Boolean = false
  /** the constructor as function (constructors with arguments) */
  def constructorfct: Expr = constructorop
  /** the constructor as constant (constructors without arguments) */
  def constructorconst: Expr = constructorop

  def selectorfcts: List[Op] = selectorlist.map(_.selectorfct)
  /** the selector functions as operations */
  def freeselectors_constructordef(): List[Op] = selectorfcts

  /**
   * The update functions of the selectors of a data definition with updates: for a selector .s of
   * type t the function .s:= of type sort × t → sort.
   */
  def all_setfcts_constructordef(): List[Op] = {
    val so = constructorop.typ.restype
    freeselectors_constructordef().map(sel =>
      globalsig.add_cached_entry(globalsig.makerawop(new Sym(sel.opsym.symstring + ":="),
        globalsig.mkfuntype(List(so, sel.typ.restype), so), -12)))
  }
}

/** a constructor with arguments */
case class Constrdef(override val constructorop: Expr, override val selectorlist: List[Selector])(
                     override val constructorcomment: String = "") extends Constructordef {
  override def constrdefp = true
}
/** a constructor with arguments and test predicate */
case class Constrprddef(override val constructorop: Expr, override val constructorprd: Op, override val selectorlist: List[Selector])(
                        override val constructorcomment: String = "") extends Constructordef {
  override def constrprddefp = true
  override def hasprd = true
}
/** a constant constructor */
case class Cconstrdef(override val constructorop: Expr)(override val constructorcomment: String = "") extends Constructordef {
  override def cconstrdefp = true
}
/** a constant constructor with test predicate */
case class Cconstrprddef(override val constructorop: Expr, override val constructorprd: Op)(
                         override val constructorcomment: String = "") extends Constructordef {
  override def cconstrprddefp = true
  override def hasprd = true
}

/** a data definition: a sort with its constructors */
abstract class Alldatasortdef extends KivType {
  def sort: Type
  def sorttype: Type = sort
  def polysort: Type = sort
  def constructordeflist: List[Constructordef]
  def datasortcomment: String
  /** a data definition with update functions for the selectors */
  def datasortsetdefp: Boolean

  /** the constant constructors that are operations (numerals and string literals have no signature entry) */
  def all_consts_alldatasortdef: List[Expr] =
    constructordeflist.filter(_.selectorlist.isEmpty).map(_.constructorop).filter(c => c.typ.sortp && !c.numeralp)
  def all_fcts_alldatasortdef: List[Expr] = {
    val constrs = constructordeflist.map(_.constructorop).filter(_.typ.funtypep)
    val sels = constructordeflist.foldLeft(List[Expr]())((res, cd) => detunion(res, cd.selectorfcts))
    val sets = all_setops_datasortsetdef().getOrElse(Nil).foldLeft(List[Expr]())((res, ops) => detunion(res, ops))
    detunion(detunion(constrs, sels), sets)
  }
  def all_prds_alldatasortdef: List[Expr] =
    constructordeflist.filter(_.hasprd).map(_.constructorprd).distinct
  /** partial operations of the definition (all its operations are total) */
  def all_pops_alldatasortdef: List[POp] = Nil
  /** for a definition with updates the update functions of each constructor */
  def all_setops_datasortsetdef(): Option[List[List[Op]]] =
    if (datasortsetdefp) Some(constructordeflist.map(_.all_setfcts_constructordef())) else None
}

case class Datasortdef(override val sort: Type, override val constructordeflist: List[Constructordef],
                       override val datasortcomment: String, override val datasortsetdefp: Boolean = false)
  extends Alldatasortdef with LatexSpecificationDatasortdef

object dataspecfuns {
  def mkselector(selectorfct: Op, comment: String): Selector = Selector(selectorfct, comment)
  /** a constructor: with arguments if it has a function type, with test predicate if optprd is given */
  def mkconstructordef(constructorop: Expr, selectors: List[Selector], comment: String, optprd: Option[Op]): Constructordef =
    (constructorop.typ.funtypep, optprd) match {
      case (true, None) => Constrdef(constructorop, selectors)(comment)
      case (true, Some(prd)) => Constrprddef(constructorop, prd, selectors)(comment)
      case (false, None) => Cconstrdef(constructorop)(comment)
      case (false, Some(prd)) => Cconstrprddef(constructorop, prd)(comment)
    }
  def mkcconstrdef(constructorconst: Expr, comment: String): Constructordef = Cconstrdef(constructorconst)(comment)
  def mkdatasortdef(sort: Type, constructordeflist: List[Constructordef], comment: String, setp: Boolean): Datasortdef =
    Datasortdef(sort, constructordeflist, comment, setp)
  def mkdatasortdef(sort: Type, constructordeflist: List[Constructordef], comment: String): Datasortdef =
    Datasortdef(sort, constructordeflist, comment, false)
  def mkdatasortsetdef(sort: Type, constructordeflist: List[Constructordef], comment: String): Datasortdef =
    Datasortdef(sort, constructordeflist, comment, true)
}
