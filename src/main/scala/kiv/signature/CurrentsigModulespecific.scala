/*
 * currentsig folds every entry in modulespecificentries into a signature that starts from
 * empty_currentsig.
 */
package kiv.signature

import kiv.signature.Currentsig._
import kiv.heuristic.Modulespecific

trait CurrentsigModulespecific {
  this : Modulespecific =>
  
  def currentsig : Currentsig = cursig_list[kiv.heuristic.Modulespecificentries](_.cursig(_),modulespecificentries,empty_currentsig) 
}
