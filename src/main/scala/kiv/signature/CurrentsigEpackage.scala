/*
 * cursig prints a framed warning banner to standard output and returns sht as given. So
 * currentsig, which starts from empty_currentsig, yields exactly that empty signature.
 */
package kiv.signature

import kiv.signature.Currentsig._
import kiv.qvt.Epackage


trait CurrentsigRuleargsModspecEpackage {
  this : Epackage =>
  
  def cursig(sht : Currentsig) : Currentsig = {
    println("*******************************************************************\nWarning: sight-epackage not implemented. Returning empty\n*******************************************************************")
    sht
 } 
  
  def currentsig : Currentsig = cursig(empty_currentsig)
}
