/*
 * Immutable case class that pairs a Proc with an export Type, usable as a KivType.
 */
package kiv.module

import kiv.expr.Type
import kiv.util._
import kiv.prog._

case class Unirestr(proc : Proc, exportsort: Type) extends KivType
