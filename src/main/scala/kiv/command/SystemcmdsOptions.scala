/*
 * Sets the pretty printer's Java modes from prettyprintjavap. Long Java output is always on, and
 * both inside-Java flags follow the option.
 */
package kiv.command

import kiv.basic._
import kiv.expr._
import kiv.kivstate._
import kiv.parser._
import kiv.util._
import kiv.prog._
import kiv.proof._
import kiv.printer.prettyprint._


trait SystemcmdsOptions {
    self : Options =>

     def devadjust_prettyprintjavap_option() = {
  if (prettyprintjavap) {
    set_longjava(true)
    set_insidejava(true)
    set_alwaysinsidejava(true)
  }
  else {
    set_longjava(true)
    set_insidejava(false)
    set_alwaysinsidejava(false)
  }
}
    
}
