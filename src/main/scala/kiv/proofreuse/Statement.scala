/*
 * Wraps a list of programs as one statement record, with behaviour mixed in from
 * TrackstmFctStatement.
 */
package kiv.proofreuse

import kiv.prog.Prog
import kiv.util.KivType

// ----------------------------
// Statements and statementlist
// ----------------------------

case class Statement(stmlist: List[Prog])
  extends KivType with TrackstmFctStatement {
  def statementp = true;
}
