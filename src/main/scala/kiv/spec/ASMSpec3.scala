/*
 * Holds the parts of an ASM specification in an immutable case class implementing Spec:
 * procedures, state and input variables, initial and final predicates, declarations, label
 * assertions, and parameter and body signatures, axioms and declarations. Its only behaviour is
 * renaming through copy, answering true to the ASM test and handing itself to the printer
 * environment.
 */
package kiv.spec

import kiv.prog.{Anydeclaration, Proc}
import kiv.expr._
import kiv.printer.Prepenv
import kiv.proof.Seq
import kiv.signature._

case class ASMSpec3 (override val specname: String,
                     override val asmproc : Proc,
                     override val speclist : List[Spec],
                     override val csignature : Csignature,
                     override val inputvarlist: List[Xov],
                     override val state : List[Xov],
                     override val initpred : Expr,
                     override val finalpred : Expr,
                     override val asmruleproc : Proc,
                     override val rawdecllist: List[Anydeclaration],
                     override val decllist: List[Anydeclaration],
                     override val annotations : List[LabelAssertions1],
                     override val labassertions: List[LabelRangedAssertions0],
                     override val speccomment: String,
                     override val specparamsignature: Signature,
                     override val specparamaxioms: List[Seq],
                     override val specparamdecls: List[Anydeclaration],
                     override val specsignature: Signature,
                     override val specgens: List[Gen],
                     override val specaxioms: List[Seq],
                     override val specdecls: List[Anydeclaration],
                     override val speclabels: List[LabelVars1]) extends Spec {
  /**
   * Builds a new instance through the case-class copy with only specname changed. The receiver is
   * left as it was, so callers must use the returned value.
   */
  override def setSpecname (name : String): Spec = copy(specname = name)

  override def asmspecp = true

  /**
   * Preparation for printing goes to the environment's ASM-specific routine, which receives this
   * instance plus the caller's container and position unchanged.
   */
  override def prep(container: Any, pos: Int, pe: Prepenv) = pe.prep_asmspec(container, pos, this)
}
