/*
 * Immutable case class holding a Sym, a Pretype, one boolean flag and a comment string.
 */
package kiv.signature

import kiv.basic._
import kiv.parser._
import kiv.util._

case class Vardef(vardefsym: Sym, pretype: Pretype, flexiblep: Boolean, varcomment: String)
		 extends KivType with SigdefConstrsVardef with InstallsigVardef
