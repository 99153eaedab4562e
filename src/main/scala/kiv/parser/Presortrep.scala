/*
 * Immutable pair of an import sort symbol and its export sort; operations come from
 * ModuleConstrsPresortrep.
 */
package kiv.parser

import kiv.util._
import kiv.basic.Sym
import kiv.expr._
import kiv.module._

case class Presortrep(importsortsym: Sym, exportsort: Sort)
     extends KivType with ModuleConstrsPresortrep
