package kiv.communication

import kiv.basic.Parsererror
import kiv.expr.Xov
import kiv.parser.Parse
import kiv.printer.Prettyprint
import kiv.signature.Currentsig

import scala.reflect.ClassTag

/**
 * Checks the text typed into a choice dialog while it is typed: validate gives the value and a
 * warning ("" for none) or throws an error that the dialog shows. stringify gives the text of a
 * value offered in the dialog's list.
 */
trait InputValidator[T] {
  def validate(input: String): (T, String)

  def stringify(value: T): String = value.toString
}

trait StringInputValidator extends InputValidator[String]

/** Accepts every input as it is. */
object NullValidator extends StringInputValidator {
  def validate(input: String): (String, String) = (input, "")
}

/** Parses the input with the given variables and signature; the result must be a T. */
class GenericParserValidator[T](fvars: List[Xov], csig: Currentsig)(implicit t: ClassTag[T]) extends InputValidator[T] {
  def validate(input: String): (T, String) =
    Parse.parse_any(input, fvars, csig) match {
      case res: T => (res, "")
      case _ => throw new Parsererror(List("The input is not a " + t.runtimeClass.getSimpleName + "."))
    }

  override def stringify(value: T): String = Prettyprint.xpp(value)
}

/** The input is a project directory: it must exist; a directory without a project is warned about. */
object ProjectValidator extends StringInputValidator {
  def validate(input: String): (String, String) = {
    val dir = kiv.fileio.file.resolveKIVPath(input.trim)
    if (!dir.isDirectory)
      throw new Parsererror(List("The directory " + input.trim + " does not exist."))
    else if (!new java.io.File(dir, "devgraph").exists)
      (input.trim, "The directory " + input.trim + " contains no project (no devgraph file).")
    else
      (input.trim, "")
  }
}
