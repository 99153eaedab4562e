/*
 * cursig prints a framed warning banner to standard output and returns sht as given. So currentsig
 * yields the empty signature it starts from, whatever the declarations hold.
 */
package kiv.signature

import kiv.java._
import kiv.signature.Currentsig._

trait CurrentsigJktypedeclarations { this: Jktypedeclarations => 
  def cursig(sht: Currentsig): Currentsig = {
     println("*******************************************************************\nWarning: sight-jktypedeclarations not  Returning implemented empty\n*******************************************************************")
     sht   
  }
  def currentsig : Currentsig = cursig(empty_currentsig)
}
