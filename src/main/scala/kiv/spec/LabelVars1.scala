/*
 * Pairs a spec name, an optional Proc and a label with a list of Xov.
 */
package kiv.spec

import kiv.expr.Xov
import kiv.prog.Proc
import kiv.util.KivType

case class LabelVars1(specname: String, optproc: Option[Proc], label: String, xovlist: List[Xov]) extends KivType
