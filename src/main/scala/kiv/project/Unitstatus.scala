/*
 * Models a unit's status as one of five case objects, each answering true only to its own
 * predicate and false to the other four, which default to false in the base class.
 */
package kiv.project
import kiv.util.KivType

/**
 * Sealed, so every status is one of the five objects in this file, and matches over Unitstatus can
 * be checked for exhaustiveness.
 */
sealed abstract class Unitstatus() extends KivType {
  def unitcreatedp : Boolean = {false};
  def unitinstalledp : Boolean = {false};
  def unitinvalidp : Boolean = {false};
  def unitprovedp : Boolean = {false};
  def unitlockedp : Boolean = {false};
}

case object Unitcreated extends Unitstatus {
override def unitcreatedp : Boolean = {true};
}

case object Unitinstalled extends Unitstatus {
override def unitinstalledp : Boolean = {true};
}

case object Unitinvalid extends Unitstatus {
override def unitinvalidp : Boolean = {true};
}

case object Unitproved extends Unitstatus {
override def unitprovedp : Boolean = {true};
}

case object Unitlocked extends Unitstatus {
override def unitlockedp : Boolean = {true};
}
