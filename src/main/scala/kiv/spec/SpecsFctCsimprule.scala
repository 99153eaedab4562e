/*
 * Gets the sequent held by a conditional simplifier rule, and raises an error for rule kinds that
 * hold none.
 */
package kiv.spec

import kiv.proof.Seq
import kiv.simplifier._
import kiv.printer.prettyprint
import kiv.util.basicfuns

trait SpecsFctCsimprule { self: Csimprule =>
  def csimprule_seq: Seq = (self: Csimprule) match {
    case Csimpseq(thecsimpseq) => thecsimpseq
    case Csimpnamedseq(_, _, _, thecsimpseq) => thecsimpseq
    case Csimpelim(thecsimpseq) => thecsimpseq
    case Csimpforward(thecsimpseq) => thecsimpseq
    case Csimpnamedforward(_, _, _, thecsimpseq) => thecsimpseq
    // Any other Csimprule variant has no sequent, so kivthrow raises an error showing the rule
    // rather than returning.
    case _ => basicfuns.kivthrow(prettyprint.lformat("csimprule-seq: The input ~A does not contain a sequent.", self))
  }
}
