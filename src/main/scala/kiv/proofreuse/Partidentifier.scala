/*
 * A part identifier wraps a program metavariable, and the companion makes ones named NOPART or P.
 */
package kiv.proofreuse

import kiv.prog.Prog
import kiv.signature.defnewsig.newprogmv
import kiv.util._

case class Partidentifier(val thepartid : Prog) extends KivType
object Partidentifier {
   def nopart() = Partidentifier(newprogmv("NOPART", Nil))
   def new_part_identifier() = Partidentifier(newprogmv("P", Nil))
}
