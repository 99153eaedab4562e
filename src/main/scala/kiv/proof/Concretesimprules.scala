/*
 * Proof extra holding a list of Csimprule values in theconcretesimprules, with concretesimprulesp
 * returning true.
 */
package kiv.proof

import kiv.simplifier._

case class Concretesimprules(override val theconcretesimprules : List[Csimprule]) extends Proofextra
                            {override def concretesimprulesp = true}
