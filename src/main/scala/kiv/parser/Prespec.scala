/*
 * Pairs a specification with a list of further specifications.
 */
package kiv.parser

import kiv.spec.Spec
import kiv.util.KivType

case class Prespec(prespecspec: Spec, prespecspeclist: List[Spec]) extends KivType
