/*
 * Builds a RuleSpec4 from a flat array of loaded field values. convertLoad pairs the count 15 with
 * a function that casts array entries 0 to 14, in order, to typed fields. It computes the
 * annotations from the sub-specification list instead of reading them, then passes all values to
 * the RuleSpec4 constructor.
 */
package kiv.spec

import kiv.prog.{Anydeclaration, SpecAssertions}
import kiv.proof._
import kiv.signature.Signature
import kiv.expr._

object RuleSpec3 {
  /**
   * The count 15 matches the entries read, indices 0 to 14. A shorter array makes fields(14)
   * throw, and an entry of the wrong class fails at its cast.
   */
  def convertLoad() : (Int, Array[Any] => Any) =  (15, {fields : Array[Any]  => {
    val specname = fields(0).asInstanceOf[String]
    val speclist = fields(1).asInstanceOf[List[Spec]]
    val ruleopcommentlist = fields(2).asInstanceOf[List[(Op, String)]]
    val varcommentlist = fields(3).asInstanceOf[List[(Xov, String)]]
    val rulelist = fields(4).asInstanceOf[List[Theorem]]
    val speccomment = fields(5).asInstanceOf[String]
    val genaxiomlist = fields(6).asInstanceOf[List[Theorem]]
    val specparamsignature = fields(7).asInstanceOf[Signature]
    val all_paramaxioms_rulespec = fields(8).asInstanceOf[List[Seq]]
    val all_paramdecls_rulespec = fields(9).asInstanceOf[List[Anydeclaration]]
    val specsignature = fields(10).asInstanceOf[Signature] 
    val specgens = fields(11).asInstanceOf[List[Gen]]
    val specaxioms = fields(12).asInstanceOf[List[Seq]]
    val specdecls = fields(13).asInstanceOf[List[Anydeclaration]]
    val speclabels = fields(14).asInstanceOf[List[LabelVars1]]
    // Annotations are not among the stored entries, so they are recomputed from speclist after
    // loading.
    val annotations =  SpecAssertions.annotations_speclist(speclist)
    new RuleSpec4(specname, speclist, ruleopcommentlist, varcommentlist, rulelist,
                  speccomment, genaxiomlist, specparamsignature, all_paramaxioms_rulespec,
                  all_paramdecls_rulespec, specsignature, specgens, specaxioms, specdecls, 
                  speclabels, annotations)
                                             }})
}
