/*
 * Immutable case class that pairs an Exprorproc with an export Type, usable as a KivType.
 */
package kiv.module

import kiv.expr.Type
import kiv.util._

case class Restr(prdorproc : Exprorproc, exportsort: Type) extends KivType
