/*
 * A pattern abstraction pairs a PatFpl with a PatProg. The trait's accessors throw a Typeerror
 * that names the concrete class, and PatAbstractionc overrides both accessors with its constructor
 * fields.
 */
package kiv.mvmatch
import kiv.basic.Typeerror
import kiv.util.KivType

trait PatAbstraction extends KivType
  with ApplyPatMatchPatAbstraction
  with PatMatchingPatAbstraction
  with CompApplyPatMatchPatAbstraction
  with CompPatMatchingPatAbstraction {

  def patfpl : PatFpl = throw new Typeerror(List(this.simpleClassName + ".patfpl undefined"))

  def patprog : PatProg = throw new Typeerror(List(this.simpleClassName + ".patprog undefined"))
}

case class PatAbstractionc(override val patfpl : PatFpl
                           , override val patprog : PatProg) extends KivType with PatAbstraction {

}
