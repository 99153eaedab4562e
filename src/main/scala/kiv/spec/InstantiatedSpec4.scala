/*
 * An immutable record of a specification built by instantiating a parameterized spec with actual
 * specs through a mapping. It keeps the parameter-side signature, axioms and declarations apart
 * from the result's own signature, generators, axioms, declarations, labels and annotations, and
 * it stores the generated proof obligations as separate theorem or sequent lists. Renaming
 * produces a fresh instance, and printing is handed to the printer environment.
 */
package kiv.spec

import kiv.signature._
import kiv.prog._
import kiv.printer.{Prepenv, Prepobj}
import kiv.proof.Seq

case class InstantiatedSpec4(override val specname: String,
                             override val parameterspeclist: List[Spec],
                             override val parameterizedspec: Spec,
                             override val actualspeclist: List[Spec],
                             override val mapping: Mapping,
                             override val speccomment: String,
                             override val specparamsignature: Signature,
                             override val specparamaxioms: List[Seq],
                             override val specparamdecls: List[Anydeclaration],
                             override val termination_conditions: List[Theorem],
                             override val existence_conditions: List[Theorem],
                             override val congruence_conditions: List[Theorem],
                             override val uniform_conditions: List[Theorem],
                             override val export_conditions: List[Seq],
                             override val decl_conditions: List[Theorem],
                             override val noethpred_conditions: List[Theorem],
                             override val specsignature: Signature,
                             override val specgens: List[Gen],
                             override val specaxioms: List[Seq],
                             override val specdecls: List[Anydeclaration],
                             override val speclabels: List[LabelVars1],
                             override val annotations: List[LabelAssertions1])
    extends Spec {

  /**
   * Returns a new instance with only the name replaced and every other field passed through
   * unchanged; the arguments are positional, so their order must match the constructor exactly.
   */
  override def setSpecname(name: String): Spec = InstantiatedSpec4(name,
    parameterspeclist, parameterizedspec, actualspeclist, mapping,
    speccomment, specparamsignature, specparamaxioms, specparamdecls,
    termination_conditions, existence_conditions, congruence_conditions,
    uniform_conditions, export_conditions, decl_conditions, noethpred_conditions,
    specsignature, specgens, specaxioms, specdecls, speclabels, annotations)

  /**
   * Answers true, so callers testing this flag treat the value as an instantiated spec.
   */
  override def instantiatedspecp = true

  /**
   * Hands printing back to the environment's instantiated-spec routine, passing the container, the
   * position and this spec itself.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj =
    pe.prep_instantiatedspec(container, pos, this)

}
