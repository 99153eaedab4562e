/*
 * Pairs an Implspec with an ordered list of Anydeclaration values, as a KivType.
 */
package kiv.module

import kiv.prog._
import kiv.util.KivType

case class Implementation(implspec : Implspec, impldecllist : List[Anydeclaration]) extends KivType
