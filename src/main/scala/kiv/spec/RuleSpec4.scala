/*
 * Holds a rule specification as an immutable Spec whose values are all supplied at construction,
 * as the convertLoad functions of RuleSpec3 and Rulespec2 do. The Spec-level parameter
 * declarations and axioms are empty, and the parameter data lives in all_paramdecls_rulespec and
 * all_paramaxioms_rulespec instead. rulespecp answers true, and printing preparation is handed to
 * the Prepenv's rule-spec routine.
 */
package kiv.spec

import kiv.printer.Prepenv
import kiv.printer.Prepobj
import kiv.prog.Anydeclaration
import kiv.proof._
import kiv.signature.Signature
import kiv.expr._

case class RuleSpec4(override val specname: String,
                     override val speclist: List[Spec], 
                     override val ruleopcommentlist: List[(Op, String)],
                     override val varcommentlist: List[(Xov, String)],
                     override val rulelist: List[Theorem],
                     override val speccomment: String,
                     override val genaxiomlist: List[Theorem],
                     override val specparamsignature: Signature,
                     override val all_paramaxioms_rulespec: List[Seq],
                     override val all_paramdecls_rulespec: List[Anydeclaration],
                     override val specsignature: Signature,
                     override val specgens: List[Gen],
                     override val specaxioms: List[Seq],
                     override val specdecls: List[Anydeclaration],
                     override val speclabels: List[LabelVars1],
                     override val annotations: List[LabelAssertions1])
  extends Spec
{
  /**
   * Returns a new instance that differs only in its name and leaves the receiver unchanged.
   */
  override def setSpecname(name : String) : Spec = copy(specname = name)
  /**
   * Always empty, because parameter declarations are held in all_paramdecls_rulespec.
   */
  override def specparamdecls : List[Anydeclaration] = Nil
  /**
   * Always empty as well; the parameter axioms are held in all_paramaxioms_rulespec.
   */
  override def specparamaxioms : List[Seq] = Nil
  /**
   * Answers true for every instance of this class, which lets callers that hold only a Spec tell
   * that it is a rule specification.
   */
  override def rulespecp : Boolean = true
  /**
   * Delegates to pe.prep_rulespec and passes container and pos through unchanged together with
   * this spec.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_rulespec(container, pos, this)
}
