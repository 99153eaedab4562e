/*
 * Immutable record of a symbol, a determp flag and an export type; operations come from
 * ModuleConstrsPrerestr.
 */
package kiv.parser

import kiv.util._
import kiv.basic.Sym
import kiv.expr._
import kiv.module._

case class Prerestr(prdorprocsym: Sym, determp: Boolean, exportsort: Type)
     extends KivType with ModuleConstrsPrerestr
