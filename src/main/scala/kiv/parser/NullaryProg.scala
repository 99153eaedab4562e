/*
 * PreProg with no operands that yields a fixed Prog or PatProg directly.
 */
package kiv.parser

import kiv.prog.Prog
import kiv.mvmatch.PatProg
    
trait NullaryProg extends PreProg {
  def prog_constr: Prog
  def patprog_constr : PatProg

}
