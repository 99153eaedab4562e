/*
 * Builds an ASMSpec3 from an array of loaded field values. The values are read by position with
 * unchecked casts. Labelled assertions are rewritten as single-label ranges, and declarations and
 * annotations are derived again from the raw declarations before the fields are passed on in the
 * constructor's order.
 */
package kiv.spec

import kiv.prog.{Anydeclaration, Assertion, Proc, SpecAssertions}
import kiv.expr.{Expr, Xov}
import kiv.signature.{Csignature, Signature}

object ASMspec2 {
/**
 * Returns the expected field count, 21, with the converter; any index from 0 to 20 that is absent
 * or of another type fails when read.
 */
def convertLoad(): (Int, Array[Any] => Any) = (21, (fields: Array[Any])  => {
val specname = (fields(0)).asInstanceOf[String]
val asmproc = (fields(1)).asInstanceOf[Proc]
val speclist = (fields(2)).asInstanceOf[scala.collection.immutable.List[Spec]]
val csignature = (fields(3)).asInstanceOf[Csignature]
val inputvarlist = (fields(4)).asInstanceOf[scala.collection.immutable.List[Xov]]
val state = (fields(5)).asInstanceOf[scala.collection.immutable.List[Xov]]
val initpred = (fields(6)).asInstanceOf[Expr]
val finalpred = (fields(7)).asInstanceOf[Expr]
val asmruleproc = (fields(8)).asInstanceOf[Proc]
val rawdecllist = (fields(9)).asInstanceOf[scala.collection.immutable.List[Anydeclaration]]
// fields 10 and 11 (decllist, annotations) are recomputed from the raw declarations below
val labassertions = (fields(12)).asInstanceOf[scala.collection.immutable.List[scala.Tuple2[scala.collection.immutable.List[String], scala.collection.immutable.List[Assertion]]]]
val speccomment = (fields(13)).asInstanceOf[String]
val specparamsignature = (fields(14)).asInstanceOf[Signature]
val specparamaxioms = (fields(15)).asInstanceOf[scala.collection.immutable.List[kiv.proof.Seq]]
val specparamdecls = (fields(16)).asInstanceOf[scala.collection.immutable.List[Anydeclaration]]
val specsignature = (fields(17)).asInstanceOf[Signature]
val specgens = (fields(18)).asInstanceOf[scala.collection.immutable.List[Gen]]
val specaxioms = (fields(19)).asInstanceOf[scala.collection.immutable.List[kiv.proof.Seq]]
val specdecls = (fields(20)).asInstanceOf[scala.collection.immutable.List[Anydeclaration]]
/**
 * Each label becomes a range from itself to itself, with an empty string in the second position;
 * labels ("a","b") give ranges a..a and b..b.
 */
val labassertions0 = { for (x<-labassertions) yield  (LabelRangedAssertions0(specname, "", for (lab<-x._1) yield  LabelRange(lab,lab), x._2)) }
/**
 * The imported specs contribute their annotations and label variables, and the third result
 * becomes the final constructor argument.
 */
val (decllist,annotations,speclabels) = SpecAssertions.extractAnnotations(specname, rawdecllist, labassertions0, SpecAssertions.annotations_speclist(speclist), SpecAssertions.labvars_speclist(speclist))
ASMSpec3(specname, asmproc, speclist, csignature, inputvarlist, state, initpred, finalpred, asmruleproc, rawdecllist, decllist, annotations, labassertions0, speccomment, specparamsignature, specparamaxioms, specparamdecls, specsignature, specgens, specaxioms, specdecls, speclabels)})
}
