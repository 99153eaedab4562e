package kiv.util

import kiv.basic.KIVError

/** The user cancelled a dialog, or a command came that the waiting loop does not accept. */
case class Cancelerror(override val errorstringlist: List[String]) extends KIVError(errorstringlist)
