/*
 * Rebuilds a BasicdataSpec4 from a flat array of stored fields, read strictly by position. The
 * loader casts each slot to its field type and derives the annotations from the used specs rather
 * than reading them, so 16 stored slots yield 17 constructor arguments.
 */
package kiv.spec

import kiv.expr.{Op, Xov}
import kiv.prog.{Anydeclaration, SpecAssertions}
import kiv.proof.Seq
import kiv.signature.Signature

object BasicdataSpec3 {
  /** Number of stored fields, and the loader that rebuilds a BasicdataSpec4 from them. */
  def convertLoad(): (Int, Array[Any] => Any) =
 (16, {(x:Array[Any]) =>
        // Slots x(0) to x(15) must appear in exactly this order; a shorter array throws an index
        // error, and a slot of the wrong class throws a cast error.
        val specname = x(0).asInstanceOf[String]
        val usedspeclist = x(1).asInstanceOf[List[Spec]]
        val datasortdeflist = x(2).asInstanceOf[List[Datasortdef]]
        val varcommentlist = x(3).asInstanceOf[List[(Xov, String)]]
        val sizefctcommentlist = x(4).asInstanceOf[List[(Op, String)]]
        val lessprdcommentlist = x(5).asInstanceOf[List[(Op, String)]]
        val speccomment = x(6).asInstanceOf[String]
        val genaxiomlist = x(7).asInstanceOf[List[Theorem]]
        val specparamsignature = x(8).asInstanceOf[Signature]
        val specparamaxioms = x(9).asInstanceOf[List[Seq]]
        val specparamdecls = x(10).asInstanceOf[List[Anydeclaration]]
        val specsignature = x(11).asInstanceOf[Signature]
        val specgens = x(12).asInstanceOf[List[Gen]]
        val specaxioms = x(13).asInstanceOf[List[Seq]]
        val specdecls = x(14).asInstanceOf[List[Anydeclaration]]
        val speclabels = x(15).asInstanceOf[List[LabelVars1]]
        // Annotations are never read from the array; they are recomputed from usedspeclist at
        // every load.
        val annotations = SpecAssertions.annotations_speclist(usedspeclist)
        BasicdataSpec4(specname, usedspeclist, datasortdeflist, varcommentlist, sizefctcommentlist, lessprdcommentlist, speccomment, genaxiomlist,
       specparamsignature, specparamaxioms, specparamdecls,specsignature, specgens, specaxioms, specdecls, speclabels, annotations)
    })
}
