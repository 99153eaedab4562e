/*
 * Holds a parsed procedure definition and derives a PreMode by converting each parameter list's
 * types to pretypes.
 */
package kiv.parser
import kiv.util._
import kiv.prog._

case class Procdef(procdefsym : Symbol,mode : Mode,determp : Boolean,proccomment : String) extends KivType {
  def premode = PreMode(mode.mvalueparams.map(_.typetopretype),mode.mvarparams.map(_.typetopretype),
                        mode.moutparams.map(_.typetopretype))
}
