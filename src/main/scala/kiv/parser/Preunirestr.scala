/*
 * Immutable pair of a procedure symbol and an export type; operations come from
 * ModuleConstrsPreunirestr.
 */
package kiv.parser

import kiv.util._
import kiv.basic.Sym
import kiv.expr._
import kiv.module._

case class Preunirestr(procsym: Sym, exportsort: Type)
     extends KivType with ModuleConstrsPreunirestr
