package kiv.spec

import kiv.expr.Xov
import kiv.printer.{Prepenv, Prepobj}
import kiv.prog.Proc

/**
 * A reduction specification over basespec as the 9- and 10-field loaders (DataASMReductionSpec3,
 * DataASMReductionSpec4) build it: varcomments are the comments of its variables, dataasm its
 * (reduced) data ASM, macros the stored macro entries, reductions the reductions of the ASM,
 * inlinecalls the inlined calls (never stored, as with DataASMReductionSpec1, so always empty
 * when loaded), obligations its proof obligations, and annotations, labassertions and speclabels
 * the label assertions, ranged assertions and label variables.
 */
case class DataASMReductionSpec5(override val specname: String,
                                 basespec: Spec,
                                 varcomments: List[(Xov, VarComment)],
                                 dataasm: DataASMSpec5,
                                 macros: List[(String, List[Xov], kiv.dataasm.ASMMacroLookup)],
                                 reductions: List[kiv.dataasm.DataASMReduction],
                                 inlinecalls: List[Proc],
                                 override val obligations: List[Theorem],
                                 override val annotations: List[LabelAssertions1],
                                 override val labassertions: List[LabelRangedAssertions0],
                                 override val speclabels: List[LabelVars1]) extends Spec {

  override def setSpecname(name: String): Spec = copy(specname = name)

  override def dataasmreductionspecp = true

  override def speclist = List(basespec)

  /** the generation principles of the data ASM, whose signature this specification has */
  override def specgens: List[Gen] = dataasm.specgens

  override def varcommentlist: List[(Xov, String)] = varcomments

  /**
   * As in DataASMReductionSpec: the signatures are those of the data ASM, axioms and declarations
   * those of basespec, each taken once when this object is built.
   */
  override val specsignature = dataasm.specsignature
  override val specparamsignature = dataasm.specparamsignature
  override val specaxioms = basespec.specaxioms
  override val specparamdecls = basespec.specparamdecls
  override val specparamaxioms = basespec.specparamaxioms
  override val specdecls = basespec.specdecls

  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_dataasmreductionspec(container, pos, this)
}
