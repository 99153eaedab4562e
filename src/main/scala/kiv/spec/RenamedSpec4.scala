/*
 * Holds a specification produced by renaming another spec through a morphism, with the resulting
 * signature, axioms, declarations, labels and annotations.
 */
package kiv.spec

import kiv.signature._
import kiv.prog._
import kiv.proof._


case class RenamedSpec4(override val specname: String,
		    override val renspec: Spec,
		    override val morphism: Morphism,
		    override val speccomment: String,
    override val specparamsignature : Signature, 
    override val specparamaxioms : List[Seq],
    override val specparamdecls: List[Anydeclaration],
    override val specsignature : Signature, 
    override val specgens: List[Gen],
    override val specaxioms: List[Seq],
    override val specdecls: List[Anydeclaration],
    override val speclabels: List[LabelVars1],
    override val annotations: List[LabelAssertions1]) extends Spec
{
  override def renamedspecp = true 
  /**
   * Only the name changes, because copy keeps every other field.
   */
  override def setSpecname(name:String): Spec = copy(specname=name)
  /**
   * Printing is handed to the printer environment's renamed-spec routine, along with the container
   * and position.
   */
  override def prep(container:Any,pos:Int,pe:kiv.printer.Prepenv) = pe.prep_renamedspec(container,pos,this) 
}
