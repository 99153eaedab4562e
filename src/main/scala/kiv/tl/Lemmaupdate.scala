/*
 * Base of lemma updates: predicate methods let callers test which kind they hold, and each drc_
 * accessor throws Typeerror unless a subclass overrides it.
 */
package kiv.tl
import kiv.basic.Typeerror
import kiv.util._
import kiv.lemmabase.Lemmainfo

abstract class Lemmaupdate extends KivType {
  def lemmaupdatep() = true
  def lemmaaddp() = false
  def lemmadeletep() = false
  /**
   * The error message is prefixed with simpleClassName.
   */
  def drc_lemmainfo(): Lemmainfo = throw new Typeerror(List(simpleClassName + ".drc_lemmainfo undefined"))
  def drc_specname(): String = throw new Typeerror(List(simpleClassName + ".drc_specname undefined"))
  def drc_instname(): String = throw new Typeerror(List(simpleClassName + ".drc_instname undefined"))
  def drc_name(): String = throw new Typeerror(List(simpleClassName + ".drc_name undefined"))
}
