/*
 * Continues a proof by handing these parameters to the devinfo's begin-proof loader with its flag
 * true.
 */
package kiv.lemmabase

import kiv.command.{Commandparams}
import kiv.kivstate.Devinfo

trait BeginProofCommandparams {
  this : Commandparams =>

  def devinput_continue_proof_arg(devinfo : Devinfo) : Devinfo = 
	  devinfo.devinput_begin_proof_arg_loadp(this, true)

}
