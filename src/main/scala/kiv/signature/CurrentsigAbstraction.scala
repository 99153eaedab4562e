/*
 * Handles an Abstractionc: prog's signature is merged into sht with cursig_nconc, and that result
 * is then threaded through fpl.
 */
package kiv.signature

import kiv.prog.{Abstraction, Abstractionc}


trait CurrentsigAbstraction {
  this : Abstraction =>

  def cursig(sht : Currentsig) : Currentsig = this match {
    case Abstractionc(fpl, prog) => fpl.cursig(currentsigfct.cursig_nconc(prog.cursig, sht))
  }
}
