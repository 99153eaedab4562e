package kiv.basic

/**
 * The failure of an attempt (basicfuns.fail); basicfuns.orl catches it to try the next
 * alternative.
 */
object Failure extends KIVError(List("Failure"))
