/*
 * Records which particle relation links a source sequence path to a target sequence path;
 * statementp-style flag below always answers true.
 */
package kiv.proofreuse

import kiv.util.KivType

// --------------------------------------------
// Sequence path and relation between particles
// --------------------------------------------

case class Sequencerelation(seqrel_from: Sequencepath, seqrel_to: Sequencepath, seqrel_relation: Particlerelation)
  extends KivType {
  def sequencerelationp = true;
}
