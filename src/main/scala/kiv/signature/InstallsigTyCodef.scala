package kiv.signature

import kiv.expr._
import kiv.parser.TyCodef

/** This trait contains methods to elaborate the signature information of
  * data type definitions. This is an integral part of preprocessing.
  *
  */

trait InstallsigTyCodef 
{this: TyCodef => 

/** This is part of the Installsig for tycos. This is the standard case
which works for types, all type abbrevs, most structures and datatypes.
*/
def create_tyco_entry : (Symbol, TyCo) = {
  // The key symbol and the TyCo's own symbol are one value, so lookups by symbol reach this entry.
  val tyco_sym = tycosym
  (tyco_sym, TyCo(tyco_sym, tycoarity))}

}
