/*
 * PreProg with a single operand; its constructors map the converted prog to a Prog or PatProg.
 */
package kiv.parser

import kiv.prog.Prog
import kiv.mvmatch.PatProg
    
trait UnaryProg extends PreProg {
  val prog: PreProg;

  def prog_constr: Prog => Prog
  def patprog_constr: PatProg => PatProg
}
