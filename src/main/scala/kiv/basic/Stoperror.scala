package kiv.basic

/** Raised when the user interrupts the running operation (the stop button). */
object Stoperror extends KIVError(List("Stopped by user"))
