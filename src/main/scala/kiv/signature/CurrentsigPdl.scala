package kiv.signature                        

import kiv.signature.Currentsig._
import kiv.prog.{Pdl, Procdecl}


trait CurrentsigPdl {
  this : Pdl =>
  /**
   * Each declaration in procdecllist1 is folded into sht in turn.
   */
  def cursig(sht : Currentsig) : Currentsig =
    cursig_list[Procdecl](_ cursig _, procdecllist1, sht)

  def currentsig : Currentsig =
    cursig(empty_currentsig)
}
