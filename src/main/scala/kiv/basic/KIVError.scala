package kiv.basic

/**
 * Base of the prover's own errors. An error carries its message as a list of lines
 * (errorstringlist); cause is the exception it wraps, if any.
 */
abstract class KIVError(val errorstringlist: List[String], cause: Throwable)
  extends RuntimeException(errorstringlist.mkString("\n"), cause) {

  def this(errorstringlist: List[String]) = this(errorstringlist, null)

  /** The message lines joined by newlines. */
  def msg: String = errorstringlist.mkString("\n")

  /** The class name without package and object suffix, e.g. "Typeerror". */
  def errorname: String = {
    val name = getClass.getName
    val base = name.substring(name.lastIndexOf('.') + 1)
    base.split('$').filter(p => p.nonEmpty && p != "anon" && !p.forall(_.isDigit)).lastOption.getOrElse(base)
  }

  override def toString: String =
    if (errorstringlist.isEmpty) errorname else errorname + ": " + msg
}
