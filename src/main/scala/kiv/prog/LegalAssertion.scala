/*
 * Checks that an assertion attached to a program is well-formed for its kind: its formulas must be
 * assertions or PL formulas and its bounds must be terms. A failure writes a message into the
 * shared legalp.reason and returns false, and LegalpPExpr.legalp clears that field before the
 * check and reads it afterwards.
 */
package kiv.prog

trait LegalAssertion {
	this: Assertion =>
	/**
	 * The match has no wildcard case, so an Assertion of a kind not listed here throws a
	 * MatchError.
	 */
	def leglp: Boolean = this match {
		case assertion: InvariantAssertion =>
			val invariant = assertion.invariant
			val exceptions = assertion.exceptions
			val optwfbound = assertion.optwfbound
			if (!invariant.assertionp) {
				legalp.reason = "invariant " + invariant + " is not a legal assertion"; false
			}
			else if (!optwfbound.forall (_.termp)) {
				legalp.reason = "wellfounded bound " + optwfbound.get + " is not an term"; false
			} else exceptions find (!_.fma.assertionp) match {
				case None => true
				case Some(wrong) => legalp.reason = "exception condition " + wrong.fma + " is not a PL formula"; false
			}

		case AssumeInvariantAssertion(_, invariant, exceptions, optwfbound) =>
			if (!invariant.assertionp) {
				legalp.reason = "invariant " + invariant + " is not a legal assertion"; false
			}
			else if (!optwfbound.forall (_.termp)) {
				legalp.reason = "wellfounded bound for invariant" + optwfbound.get + " is not an term"; false
			} else exceptions find (!_.fma.assertionp) match {
				case None => true
				case Some(wrong) => legalp.reason = "exception condition " + wrong.fma + " is not a PL formula"; false
			}

		case assertion: CutAssertion =>
			val cutfma = assertion.cutfma
			if (!cutfma.unprimedplfmap) {
				legalp.reason = "cut assertion " + cutfma + " is not an unprimed PL formula"; false
			} else true;

		case GenCutAssertion(_, cutfma) =>
			// Unlike cut, establish and assume assertions, this case also accepts primed
			// variables, because only plfmap is required.
			if (!cutfma.plfmap) { legalp.reason = "generated cut assertion " + cutfma + " is not a PL formula"; false }
			else true;

		case EstablishAssertion(_, cutfma) =>
			if (!cutfma.unprimedplfmap) {
				legalp.reason = "establishing assertion " + cutfma + " is not an unprimed PL formula"; false
			} else true;

		case AssumeAssertion(_, cutfma) =>
			if (!cutfma.unprimedplfmap) {
				legalp.reason = "assumption " + cutfma + " is not an unprimed PL formula"; false
			} else true;

		case assertion: WfAssertion =>
			val wfbound = assertion.wfbound
			if (!wfbound.termp) {
				legalp.reason = "asserted wellfounded bound " + wfbound + " is not an term"; false
			}
			else true

		case assertion: StructAssertion =>
			val structbound = assertion.structbound
			if (!structbound.termp) {
				legalp.reason = "asserted structural bound " + structbound + " is not an term"; false
			}
			else true

		case _: CallAssertion => true
		case _: SkipCallAssertion => true
		case assertion: ContractAssertion =>
			// Legal only if every follow-up assertion is legal; an empty list gives true, and the
			// first failing one sets the reason.
			assertion.followupAssert forall (_.leglp)
	}
}
