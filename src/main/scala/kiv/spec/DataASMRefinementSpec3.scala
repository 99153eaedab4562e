/*
 * Turns one stored record of a data ASM refinement specification back into a
 * DataASMRefinementSpec4. convertLoad returns the expected field count together with a function
 * that casts each array slot, by position, to its field type. That function then passes the values
 * to the constructor and fills in the one constructor argument the array lacks.
 */
package kiv.spec

import kiv.expr.{Xov,Expr}
import kiv.lemmabase.LemmaVariant
import kiv.prog.Anydeclaration
import kiv.proof.Seq
import kiv.signature.Signature

object DataASMRefinementSpec3{
/**
 * The 24 in the pair equals the number of slots read, indices 0 to 23. A slot of the wrong class
 * makes its asInstanceOf throw a ClassCastException, and a shorter array makes the indexing throw.
 */
def convertLoad() :(Int,(Array[Any]=>Any)) =
   (24, {fields: Array[Any] => {val specname = fields(0).asInstanceOf[String]
val exportspec = fields(1).asInstanceOf[DataASMSpec5]
val importspec = fields(2).asInstanceOf[DataASMSpec5]
val procmapping = fields(3).asInstanceOf[List[ProcOrProgMapping]]
val abstraction = fields(4).asInstanceOf[Expr]
val internalequivalence = fields(5).asInstanceOf[Option[Expr]]
val varcommentlist = fields(6).asInstanceOf[List[Tuple2[Xov,String]]]
val obligations = fields(7).asInstanceOf[List[Theorem]]
val theoremlist = fields(8).asInstanceOf[List[Theorem]]
val contracttheoremlist = fields(9).asInstanceOf[List[ContractTheorem]]
val lemmavariantlist = fields(10).asInstanceOf[List[LemmaVariant]]
val gentheoremlist = fields(11).asInstanceOf[List[Theorem]]
val speclist = fields(12).asInstanceOf[List[Spec]]
val annotations = fields(13).asInstanceOf[List[LabelAssertions1]]
val labassertions = fields(14).asInstanceOf[List[LabelRangedAssertions0]]
val speccomment = fields(15).asInstanceOf[String]
val specparamsignature = fields(16).asInstanceOf[Signature]
val specparamaxioms = fields(17).asInstanceOf[List[Seq]]
val specparamdecls = fields(18).asInstanceOf[List[Anydeclaration]]
val specsignature = fields(19).asInstanceOf[Signature]
val specgens = fields(20).asInstanceOf[List[Gen]]
val specaxioms = fields(21).asInstanceOf[List[Seq]]
val specdecls = fields(22).asInstanceOf[List[Anydeclaration]]
val speclabels = fields(23).asInstanceOf[List[LabelVars1]]
  // the stored form has no crash restriction, so it is loaded as None
  new DataASMRefinementSpec4(specname,exportspec,importspec,procmapping,abstraction,internalequivalence,None,varcommentlist,obligations,theoremlist,contracttheoremlist,lemmavariantlist,gentheoremlist,speclist,annotations,labassertions,speccomment,specparamsignature,specparamaxioms,specparamdecls,specsignature,specgens,specaxioms,specdecls,speclabels)}})
}
