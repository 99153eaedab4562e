package kiv.parser

import kiv.basic._
import kiv.expr._
import kiv.module.Exprorproc
import kiv.util._
import kiv.spec.MakespecPresymmap

/**
 * A symbol mapping of an instantiation as the parser reads it; presymmaptosymmap checks it against
 * the current signature and builds the Symmap.
 */
sealed abstract class Presymmap extends KivType with MakespecPresymmap {
  def mapcomment: String
  def presortmapp: Boolean = false
  def preopvarprocmapp: Boolean = false
}

/** sort → list of types, with restriction and equality */
case class Presortmap(sortsym: Sym, maptypelist: List[Type], restrexpr: Expr, eqexpr: Expr, mapcomment: String)
  extends Presymmap {
  override def presortmapp = true
}

/**
 * operation, variable or procedure (by symbol, number or string, with a type or the wildcard type
 * *t*) → expressions or procedure
 */
case class Preopvarprocmap(opvarssi: Symorstringorint, optionalpretype: Pretype, mapexprorproclist: List[Exprorproc],
                           mapcomment: String) extends Presymmap {
  override def preopvarprocmapp = true
}

/** a mapping: symbol mappings and variable renamings */
case class Premapping(presymmaplist: List[Presymmap], preextvarrenlist: List[Presymren]) extends KivType
