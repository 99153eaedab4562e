/*
 * Records a constant definition: its symbol, its sort's symbol and comment.
 */
package kiv.signature;

import kiv.basic.Sym
import kiv.util.KivType

case class Constdef(constdefsym : Sym, sortsym : Sym, constcomment : String)
  extends KivType with SigdefConstrsConstdef with InstallsigConstdef {
}
