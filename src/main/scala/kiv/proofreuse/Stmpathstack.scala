/*
 * Holds a list of Stmpaths groups; the companion object supplies an empty stack with no groups.
 */
package kiv.proofreuse

import kiv.util.KivType

case class Stmpathstack(stmpathlist:List[Stmpaths]) extends KivType
{
}

object Stmpathstack {
  val empty_stmpathstack = Stmpathstack(List[Stmpaths]())
}
