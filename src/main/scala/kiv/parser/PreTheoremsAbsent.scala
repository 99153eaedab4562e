// Placeholder: the content of this derivation is not part of the tree; it derives no extras (see README).
package kiv.parser

import kiv.spec.Theorem

trait PreTheoremsAbsent {
  def generateAllLemmaVariants(theorems: List[PreSeqTheorem]): List[Theorem] = Nil
}
