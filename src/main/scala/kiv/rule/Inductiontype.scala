package kiv.rule

import kiv.util.KivType

/** whether an induction uses the standard order of the induction term or another one */
abstract class Inductiontype extends KivType {
  def standardinductiontypep: Boolean = false
}

case object Standardinductiontype extends Inductiontype {
  override def standardinductiontypep: Boolean = true
}

case object Nonstandardinductiontype extends Inductiontype
