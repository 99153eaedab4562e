package kiv.util

import kiv.basic.KIVError

/** Ends the top level command loop (leaving the prover). */
object Exiterror extends KIVError(List("Exit"))
