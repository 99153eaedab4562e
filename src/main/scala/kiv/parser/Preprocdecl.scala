/*
 * Immutable case class pairing a procedure symbol with a program, typed as a KivType.
 */
package kiv.parser
import kiv.util._
import kiv.prog.Prog

case class Preprocdecl(procsym : Symbol, prog : Prog) extends KivType {

}
