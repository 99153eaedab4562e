/*
 * Builds a TyCo from a PreSigTyCo's located symbol and its arity.
 */
package kiv.signature

import kiv.parser.PreSigTyCo
import kiv.expr.TyCo

trait InstallsigPreSigTyCo {
  // Self-type: symloc and arity come from PreSigTyCo.
  this: PreSigTyCo =>
  def create_tyco_entry : TyCo = {val tyco_sym = symloc.sym;  TyCo(tyco_sym,arity)}

}
