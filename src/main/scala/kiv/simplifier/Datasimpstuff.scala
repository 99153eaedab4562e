/*
 * Bundles the simplifier's data rule sets into one immutable record, with an empty default and
 * setters that each rebuild it with one field changed.
 */
package kiv.simplifier

import kiv.expr._
import kiv.util._

object Datasimpstuff {
  /**
   * Default with nothing to apply: null simplifier and forward-rule lists, no selector term, no
   * bag list and both deasy lists empty.
   */
  val datanosimp = Datasimpstuff(Simpllist.null_dlsimpllist,
                                 Selvarterm.noselvarterm,
                                 Forwardrules.null_dlforwardrules,
                                 None,
                                 (Nil, Nil))
}

case class Datasimpstuff(dsimplist: Simpllist, selvt: Selvarterm,
forwardrules: Forwardrules,
bagsimplist: Option[Simpllist],
deasyrules: (List[Expr], List[(Expr,Boolean)])) extends KivType with GenerateRulesDatasimpstuff with MtermFctDatasimpstuff {
  /**
   * Each setter builds a new instance and leaves the receiver unchanged, so callers must keep the
   * returned value.
   */
  def setDsimplist(x: Simpllist): Datasimpstuff = new Datasimpstuff(x, selvt, forwardrules, bagsimplist, deasyrules)
  def setSelvt(x: Selvarterm): Datasimpstuff = new Datasimpstuff(dsimplist, x, forwardrules, bagsimplist, deasyrules)
  def setForwardrules(x: Forwardrules): Datasimpstuff = new Datasimpstuff(dsimplist, selvt, x, bagsimplist, deasyrules)
  def setBagsimplist(x: Option[Simpllist]): Datasimpstuff = new Datasimpstuff(dsimplist, selvt, forwardrules, x, deasyrules)
  def setDeasyrules(x: (List[Expr], List[(Expr,Boolean)])): Datasimpstuff = new Datasimpstuff(dsimplist, selvt, forwardrules, bagsimplist, x)
}
