/*
 * Holds every part of an actualized specification as an immutable case class implementing Spec.
 * Renaming works by copying, and printing is handed to the printer environment.
 */
package kiv.spec

import kiv.signature.Signature
import kiv.proof.Seq
import kiv.prog.Anydeclaration

case class ActualizedSpec4(override val specname: String,
                           override val parameterizedspec: Spec,
                           override val actualspeclist: List[Spec],
                           override val morphism: Morphism,
                           override val speccomment: String,
                           override val specparamsignature: Signature,
                           override val specparamaxioms: List[Seq],
                           override val specparamdecls: List[Anydeclaration],
                           override val specsignature: Signature,
                           override val specgens: List[Gen],
                           override val specaxioms: List[Seq],
                           override val specdecls: List[Anydeclaration],
                           override val speclabels: List[LabelVars1],
                           override val annotations: List[LabelAssertions1]) extends Spec {

  /**
   * Returns a new instance with only the name changed; the receiver is left as it was.
   */
  override def setSpecname(name: String) : Spec = copy(specname = name)
  override def actualizedspecp: Boolean = true

  /**
   * Passes itself as the object to print, so the environment uses its actualized-spec layout.
   */
  override def prep(container : Any, pos : Int, pe : kiv.printer.Prepenv) : kiv.printer.Prepobj = pe.prep_actualizedspec(container, pos, this)

}
