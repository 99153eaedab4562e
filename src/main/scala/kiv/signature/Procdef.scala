/*
 * Immutable case class holding a Sym, a Premode, two boolean flags and a comment string.
 */
package kiv.signature

import kiv.basic._
import kiv.parser._
import kiv.util._

case class Procdef(procdefsym: Sym, premode: Premode, functp: Boolean, determp: Boolean, proccomment : String) 
		  extends KivType with SigdefConstrsProcdef with InstallsigProcdef
