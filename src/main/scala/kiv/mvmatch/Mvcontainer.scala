/*
 * Bundles ten typed lists of expressions, programs and declarations into one immutable value. Each
 * set method builds a fresh container that swaps exactly one list and passes the other nine
 * through, so the receiver never changes and calls can be chained. For example,
 * c.setVlpart(v).setTermpart(t) changes two lists.
 */
package kiv.mvmatch

import kiv.expr.{Fl, Vl, Expr}
import kiv.prog.{Abstraction, Pdl, Vdl, Prog, Procdecl}
import kiv.util.KivType

/**
 * The fields are positional, and all ten set methods repeat this constructor order, so adding or
 * reordering a field means editing every one of them.
 */
case class Mvcontainer(flpart: List[Fl], fmapart: List[Expr], vlpart: List[Vl], parasgpart: List[Prog], progpart: List[Prog], vdlpart : List[Vdl], pdlpart : List[Pdl], procdeclpart : List[Procdecl], abstractionpart : List[Abstraction], termpart: List[Expr]) extends KivType {
  /**
   * Fixed to true, which marks this value as a container.
   */
  def mvcontainerp = true

  /**
   * Passing Nil empties only this list.
   */
  def setFlpart(x : List[Fl]) : Mvcontainer = new Mvcontainer(x, fmapart, vlpart, parasgpart, progpart, vdlpart, pdlpart, procdeclpart, abstractionpart, termpart)
  def setFmapart(x : List[Expr]) : Mvcontainer = new Mvcontainer(flpart, x, vlpart, parasgpart, progpart, vdlpart, pdlpart, procdeclpart, abstractionpart, termpart)
  def setVlpart(x : List[Vl]) : Mvcontainer = new Mvcontainer(flpart, fmapart, x, parasgpart, progpart, vdlpart, pdlpart, procdeclpart, abstractionpart, termpart)
  def setParasgpart(x : List[Prog]) : Mvcontainer = new Mvcontainer(flpart, fmapart, vlpart, x, progpart, vdlpart, pdlpart, procdeclpart, abstractionpart, termpart)
  def setProgpart(x : List[Prog]) : Mvcontainer = new Mvcontainer(flpart, fmapart, vlpart, parasgpart, x, vdlpart, pdlpart, procdeclpart, abstractionpart, termpart)
  def setVdlpart(x : List[Vdl]) : Mvcontainer = new Mvcontainer(flpart, fmapart, vlpart, parasgpart, progpart, x, pdlpart, procdeclpart, abstractionpart, termpart)
  def setPdlpart(x : List[Pdl]) : Mvcontainer = new Mvcontainer(flpart, fmapart, vlpart, parasgpart, progpart, vdlpart, x, procdeclpart, abstractionpart, termpart)
  def setProcdeclpart(x : List[Procdecl]) : Mvcontainer = new Mvcontainer(flpart, fmapart, vlpart, parasgpart, progpart, vdlpart, pdlpart, x, abstractionpart, termpart)
  def setAbstractionpart(x : List[Abstraction]) : Mvcontainer = new Mvcontainer(flpart, fmapart, vlpart, parasgpart, progpart, vdlpart, pdlpart, procdeclpart, x, termpart)
  /**
   * Replaces the last constructor argument.
   */
  def setTermpart(x : List[Expr]) : Mvcontainer = new Mvcontainer(flpart, fmapart, vlpart, parasgpart, progpart, vdlpart, pdlpart, procdeclpart, abstractionpart, x)

}
