package kiv.basic

/**
 * An error to be reported to the user, e.g. an input or a proof state that an operation does not
 * accept.
 */
case class Usererror(override val errorstringlist: List[String]) extends KIVError(errorstringlist)

object Usererror {
  def apply(str: String): Usererror = new Usererror(List(str))
}
