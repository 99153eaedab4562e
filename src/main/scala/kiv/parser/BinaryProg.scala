/*
 * Two-operand PreProg node whose location, set when the trait initialises, spans from prog1 to
 * prog2.
 */
package kiv.parser

import kiv.prog.Prog
import kiv.mvmatch.PatProg
    
trait BinaryProg extends PreProg {
  val prog1: PreProg;
  val prog2: PreProg;

  def prog_constr: (Prog,Prog) => Prog
  def patprog_constr: (PatProg, PatProg) =>PatProg
  location = Location.OptLocation(prog1.location) ++ prog2.location
}
