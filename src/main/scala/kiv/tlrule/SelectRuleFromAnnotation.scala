package kiv.tlrule

import kiv.prog.{Assertion, LocalScope, ProofScope, SpecScope, UniversalScope}

/**
 * Selection of the assertion of an annotation that applies in the current proof: an assertion
 * is in scope when it is universal or local, scoped to this proof (lemma) name, or scoped to the
 * specification (unit) of the proof.
 */
object SelectRuleFromAnnotation {

  def in_scope(assertion: Assertion, proofname: String, unitname: String): Boolean =
    assertion.scope match {
      case UniversalScope | LocalScope => true
      case ProofScope(names) => names.contains(proofname)
      case SpecScope(names) => names.contains(unitname)
      case _ => false
    }

  /**
   * The first assertion of the annotation in scope; with anykindp any kind of assertion,
   * otherwise only a cut assertion (the caller uses its cut formula).
   */
  def chooseAssertionInScope(proofname: String, unitname: String, assertions: List[Assertion], anykindp: Boolean): Option[Assertion] =
    assertions.find(a => in_scope(a, proofname, unitname) && (anykindp || a.anycutassertp))
}
