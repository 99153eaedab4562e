/*
 * Each subclass overrides its own accessor and flag, so callers test simplcontp or mtermcontp
 * before reading simpllist or mterm.
 */
package kiv.simplifier

import kiv.basic.Typeerror
import kiv.util.KivType

//A cont is either a simpllist or a single Mterm
sealed abstract class Cont extends KivType with MtermFctCont {
  def contp = true; def simplcontp = false; def mtermcontp = false
  /**
   * Calling the accessor the subclass doesn't override throws a Typeerror naming that subclass.
   */
  def simpllist: List[Anysimpl] = throw new Typeerror(List(simpleClassName + ".simpllist undefined")); def mterm: Mterm = throw new Typeerror(List(simpleClassName + ".mterm undefined"))
};
case class Simplcont(override val simpllist: List[Anysimpl]) extends Cont { override def simplcontp = true };
case class Mtermcont(override val mterm: Mterm) extends Cont { override def mtermcontp = true }
