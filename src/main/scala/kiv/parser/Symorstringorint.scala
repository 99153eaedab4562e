package kiv.parser
import kiv.util._
import kiv.basic._

//Symbol Or String Or Int
abstract class Symorstringorint extends KivType {
  /**
   * Each subclass overrides the flag for its own kind together with the matching accessor; any
   * other accessor throws a Typeerror.
   */
  def asymp = false;
  def astringp = false;
  def anintp = false;
  def thesym: Sym = throw new Typeerror(List(simpleClassName + ".thesym undefined"));
  def thestring: String = throw new Typeerror(List(simpleClassName + ".thestring undefined"));
  def theint: Int = throw new Typeerror(List(simpleClassName + ".theint undefined"));
}

/** a symbol as target of a renaming or mapping */
case class Asym(override val thesym: Sym) extends Symorstringorint {
  override def asymp = true
  override def toString: String = thesym.toString
}

/** a string or char literal as target of a renaming or mapping */
case class Astring(override val thestring: String) extends Symorstringorint {
  override def astringp = true
  override def toString: String = thestring
}

/** a number as target of a renaming or mapping */
case class Anint(override val theint: Int) extends Symorstringorint {
  override def anintp = true
  override def toString: String = theint.toString
}
