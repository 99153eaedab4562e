package kiv.parser

import kiv.basic._
import kiv.expr._
import kiv.util._
import kiv.signature.{Fctdef, InstallsigAllpredatasortdef, InstallsigPreconstructordef, globalsig}
import kiv.spec.{Constructordef, dataspecfuns}

/** a selector of a constructor as declared: its symbol, result type and priority */
case class Preselector(selectorsym: Sym, pretype: Pretype, prioint: Int, selectorcomment: String) extends KivType {
  /** the selector function of a constructor of sort datasortsym */
  def preselector_fctdef(datasortsym: Sym): Fctdef =
    Fctdef(selectorsym, List(Presort(datasortsym)), pretype, prioint, selectorcomment)
  /** the update function .s:= of the selector */
  def preselector_setfctdef(datasortsym: Sym): Fctdef =
    Fctdef(Sym(selectorsym.symstring + ":="), List(Presort(datasortsym), pretype), Presort(datasortsym), -12, "")
  def preselectortoselector(so: Type): kiv.spec.Selector =
    dataspecfuns.mkselector(opxovconstrs.makeop(selectorsym, globalsig.mkfuntype(List(so), pretype.pretypetotype)),
                            selectorcomment)
}

/**
 * A constructor of a data definition as declared: a symbol with selectors, a number or a string
 * literal, each optionally with a test predicate ("with p").
 */
sealed abstract class Preconstructordef extends KivType with InstallsigPreconstructordef {
  def constrcomment: String
  def preselectorlist: List[Preselector] = Nil
  def prdsym: Option[Sym] = None

  /** the constructor as operation of the data sort so */
  def constructorop(so: Type): Expr

  /** the functions the definition declares: the constructor (if it has arguments) and its selectors */
  def preconstructordef_opdefs(datasortsym: Sym): List[Fctdef] = {
    val sels = preselectorlist.map(_.preselector_fctdef(datasortsym))
    this match {
      case Preconstrdef(sym, psels, prio, com) if psels.nonEmpty =>
        Fctdef(sym, psels.map(_.pretype), Presort(datasortsym), prio, com) :: sels
      case Preconstrprddef(sym, psels, prio, com, _, _, _) if psels.nonEmpty =>
        Fctdef(sym, psels.map(_.pretype), Presort(datasortsym), prio, com) :: sels
      case _ => sels
    }
  }
  /** as preconstructordef_opdefs, with the update functions of the selectors */
  def preconstructorsetdef_opdefs(datasortsym: Sym): List[Fctdef] =
    preconstructordef_opdefs(datasortsym) ::: preselectorlist.map(_.preselector_setfctdef(datasortsym))

  def preconstructordeftoconstructordef(so: Type): Constructordef =
    dataspecfuns.mkconstructordef(constructorop(so), preselectorlist.map(_.preselectortoselector(so)), constrcomment,
                                  prdsym.map(p => opxovconstrs.makeop(p, globalsig.mkfuntype(List(so), globalsig.bool_sort))))
}

case class Preconstrdef(constrsym: Sym, override val preselectorlist: List[Preselector], prioint: Int, constrcomment: String)
  extends Preconstructordef {
  def constructorop(so: Type): Expr =
    opxovconstrs.makeop(constrsym, if (preselectorlist.isEmpty) so
                                   else globalsig.mkfuntype(preselectorlist.map(_.pretype.pretypetotype), so))
}
case class Preconstrprddef(constrsym: Sym, override val preselectorlist: List[Preselector], prioint: Int, constrcomment: String,
                           theprdsym: Sym, prdprio: Int, prdcomment: String) extends Preconstructordef {
  override def prdsym: Option[Sym] = Some(theprdsym)
  def constructorop(so: Type): Expr =
    opxovconstrs.makeop(constrsym, if (preselectorlist.isEmpty) so
                                   else globalsig.mkfuntype(preselectorlist.map(_.pretype.pretypetotype), so))
}
/** a number as constant constructor */
case class Preconstrintdef(theint: Int, constrcomment: String) extends Preconstructordef {
  def constructorop(so: Type): Expr = exprconstrs.mknumint(theint, so)
}
case class Preconstrintprddef(theint: Int, constrcomment: String, theprdsym: Sym, prdprio: Int, prdcomment: String)
  extends Preconstructordef {
  override def prdsym: Option[Sym] = Some(theprdsym)
  def constructorop(so: Type): Expr = exprconstrs.mknumint(theint, so)
}
/** a string or char literal as constant constructor */
case class Preconstrstringdef(thestring: String, constrcomment: String) extends Preconstructordef {
  def constructorop(so: Type): Expr = exprconstrs.mknumstring(thestring, so)
}
case class Preconstrstringprddef(thestring: String, constrcomment: String, theprdsym: Sym, prdprio: Int, prdcomment: String)
  extends Preconstructordef {
  override def prdsym: Option[Sym] = Some(theprdsym)
  def constructorop(so: Type): Expr = exprconstrs.mknumstring(thestring, so)
}

/** a data definition as declared: the sort symbol with its constructors */
sealed abstract class Allpredatasortdef extends KivType with InstallsigAllpredatasortdef {
  def datasortsym: Sym
  def preconstructordeflist: List[Preconstructordef]
  def datasortcomment: String
}
case class Predatasortdef(datasortsym: Sym, preconstructordeflist: List[Preconstructordef], datasortcomment: String)
  extends Allpredatasortdef
/** a data definition with update functions for the selectors */
case class Predatasortsetdef(datasortsym: Sym, preconstructordeflist: List[Preconstructordef], datasortcomment: String)
  extends Allpredatasortdef
