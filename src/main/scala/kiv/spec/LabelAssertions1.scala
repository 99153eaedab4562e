/*
 * Record tying a spec name and optional procedure to a label's assertions.
 */
package kiv.spec

import kiv.prog.{Assertion, Proc}
import kiv.util.KivType

case class LabelAssertions1(specname: String, optproc: Option[Proc], label: String, assertions: List[Assertion]) extends KivType
