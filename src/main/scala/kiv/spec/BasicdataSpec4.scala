/*
 * Immutable case class holding a basic data specification's name, used specs, sort definitions,
 * comments, parameter and own signatures, generators, axioms, declarations, labels and annotations
 * as Spec overrides. Renaming returns a copy, and printing preparation is handed to the Prepenv.
 */
package kiv.spec

import kiv.expr.{Op, Xov}
import kiv.prog.Anydeclaration
import kiv.proof.Seq
import kiv.signature.Signature
import kiv.printer.{Prepenv, Prepobj}

case class BasicdataSpec4(override val specname :String, override val usedspeclist :List[Spec], override val datasortdeflist :List[Datasortdef],
                         override val  varcommentlist : List[(Xov,String)],override val  sizefctcommentlist :List[(Op,String)],override val  lessprdcommentlist :List[(Op,String)],override
 val speccomment : String,  override val genaxiomlist : List[Theorem], override val specparamsignature :Signature, override val specparamaxioms :List[Seq], override val  specparamdecls:List[Anydeclaration],
                         override val specsignature :Signature, override val specgens :List[Gen], override val specaxioms :List[Seq], override val specdecls : List[Anydeclaration], override val speclabels :
 List[LabelVars1], override val annotations : List[LabelAssertions1])
 extends Spec
{
  /**
   * Every other field, annotations included, is carried over unchanged; nothing is recomputed for
   * the new name.
   */
  override def setSpecname(name : String) : Spec = copy(specname = name)
  override def basicdataspecp: Boolean = true
  /**
   * Passes itself so the environment uses its basic-data-specific preparation.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_basicdataspec(container, pos, this)
}
