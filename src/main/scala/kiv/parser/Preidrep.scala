package kiv.parser

import kiv.basic._
import kiv.expr._
import kiv.module._
import kiv.util._

//////////////////////////////////////////////////////////////////
// Declaration parse representation
/////////////////////////////////////////////////////////////////

/**
 * A compound identifier in the parser
 */
case class Preidrep(procsym : Sym, sort : Type, determp : Boolean) extends KivType with ModuleConstrsPreidrep
