/*
 * Immutable case class pairing a Sym with a comment string.
 */
package kiv.signature

import kiv.basic._
import kiv.util._

case class Sortdef(sortsym: Sym, sortcomment: String)	
		      extends KivType with SigdefConstrsSortdef with InstallsigSortdef
