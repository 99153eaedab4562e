package kiv.util

/**
 * A message of a check (e.g. of the library specifications): its kind (smstype, see the
 * constants in the companion; errors sort first), the main message and further detail lines.
 */
case class Structuredmessage(smstype: Int, smsmainmessage: String, smssubmessages: List[String]) extends KivType

object Structuredmessage {
  val sms_error = 0
  val sms_warning = 1
  val sms_success = 2

  def mkerrorsms(mainmessage: String): Structuredmessage = Structuredmessage(sms_error, mainmessage, Nil)
  /** An error with detail lines (e.g. the differences found). */
  def mkerrorsmsand(mainmessage: String, submessages: List[String]): Structuredmessage =
    Structuredmessage(sms_error, mainmessage, submessages)
  def mkwarningsms(mainmessage: String): Structuredmessage = Structuredmessage(sms_warning, mainmessage, Nil)
  def mksuccesssms(mainmessage: String): Structuredmessage = Structuredmessage(sms_success, mainmessage, Nil)
}
