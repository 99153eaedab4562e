/*
 * Adds the types of the out, var and value parameters to sht, folded in that order.
 */
package kiv.signature

import kiv.signature.Currentsig._
import kiv.prog.Mode
import kiv.expr.Type


trait CurrentsigMode {
  this : Mode =>

  def cursig(sht : Currentsig) : Currentsig = 
    cursig_list[Type](_.cursig(_), mvalueparams, 
                cursig_list[Type](_.cursig(_), mvarparams, 
                            cursig_list[Type](_.cursig(_), moutparams, sht)))
}
