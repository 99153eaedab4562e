/*
 * Wraps a list of Multiclass values as one analogy, and analogyp always returns true.
 */
package kiv.proofreuse

import kiv.util.KivType

case class Analogy(theanalogy: List[Multiclass]) extends KivType {
def analogyp: Boolean = true
}
