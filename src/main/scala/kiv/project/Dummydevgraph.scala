/*
 * Singleton placeholder used where no real devgraph is present. It answers true to dummydevgraphp
 * and makes every setter throw Typeerror, on top of the throwing accessors and operations it
 * inherits.
 */
package kiv.project

import kiv.basic.Typeerror

case object Dummydevgraph extends Devgraphordummy {

  override def dummydevgraphp = true

  /**
   * The setters must be defined here because the base class leaves them abstract.
   */
  override def setDevspeclist(x: List[Devunit]): Devgraphordummy = throw new Typeerror(List("Dummydevgraph.setDevspeclist undefined"))
  override def setDevmodlist(x: List[Devunit]): Devgraphordummy = throw new Typeerror(List("Dummydevgraph.setDevmodlist undefined"))
  override def setProjectname(x: String): Devgraphordummy = throw new Typeerror(List("Dummydevgraph.setProjectname undefined"))
  override def setProjectpath(x: String): Devgraphordummy = throw new Typeerror(List("Dummydevgraph.setProjectpath undefined"))
  override def setDevmodified(x: Boolean): Devgraphordummy = throw new Typeerror(List("Dummydevgraph.setDevmodified undefined"))
  override def setDevdate(x: Long): Devgraphordummy = throw new Typeerror(List("Dummydevgraph.setDevdate undefined"))
}
