package kiv.simplifier

import kiv.expr.{Expr, Fl1}
import kiv.kivstate.Options
import kiv.proof.{Goalinfo, Seq}
import kiv.rule.Testresult
import kiv.util.basicfuns.fail

/** tests with the predicate logic simplifier */
object PLSimplifier {

  /**
   * Whether the simplifier proves the sequent seq with phi added to its succedent (as a side
   * goal). Returns the simplifier result whose tree closes that goal; fails if it stays open.
   */
  def testSeqImpliesPhi(seq: Seq, phi: Expr, simpstuff: Datasimpstuff, opts: Options,
                        initialforwardinfo: Forwardsimpinfo, strongp: Boolean): Testresult = {
    val testseq = Seq(seq.ant, Fl1(seq.suc.fmalist1 :+ phi))
    val (res, _, _, _) = testseq.pl_simplify_sequent(Goalinfo.default_goalinfo, simpstuff, opts, initialforwardinfo, strongp)
    if (res.simplifierresultp && res.simprestree.prems.isEmpty) res else fail()
  }
}
