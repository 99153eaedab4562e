/*
 * Keeps a stack of statements as a list; the companion offers a shared empty stack.
 */
package kiv.proofreuse

import kiv.util.KivType

case class Statementstack(statementlist: List[Statement])
  extends KivType with TrackstmFctStatementstack

object Statementstack {
  val empty_statementstack = Statementstack(Nil)
}
