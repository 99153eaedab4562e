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
