package kiv.signature

import kiv.util.basicfuns.mktypeerror
import kiv.signature.Currentsig._
import kiv.qvt.Qvtfile


trait CurrentsigRuleargsModspecQvtfile  {
  this : Qvtfile =>
  
  /**
   * This always throws the error built by mktypeerror, so currentsig never returns for a Qvtfile.
   */
  def cursig(sht : Currentsig) : Currentsig =
    throw mktypeerror(List("sight-qvtfile not implemented"))
  
  def currentsig : Currentsig = cursig(empty_currentsig)
}
