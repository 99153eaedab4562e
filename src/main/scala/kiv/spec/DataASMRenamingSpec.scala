/*
 * A specification built from an original data ASM and its renamed copy, which also keeps the
 * state-variable renaming and the ASM name map. It takes its signature, axioms, declarations,
 * annotations, labels and reductions from the renamed ASM.
 */
package kiv.spec  

import kiv.dataasm.Renaming

case class DataASMRenamingSpec(override val specname:String,
                      val basespec: Spec,
                      val originalASM: DataASMSpec5,
                      val renamedASM: DataASMSpec5,
                      val stateRenaming: List[Varren],
                      val asmNameRenaming: Map[Symbol, Symbol])
  extends Spec with Renaming.RenamingRenamedASM {

  /**
   * Only the name changes, because copy keeps every other constructor field.
   */
  override def setSpecname(name: String): Spec = copy(specname = name)
  
  override def dataasmrenamingspecp = true

  /* inherit these elements from the renamed ASM */
  override val axiomlist = renamedASM.axiomlist
  override val freeaxiomlist = renamedASM.freeaxiomlist
  override val genaxiomlist = renamedASM.genaxiomlist
  override val gentheoremlist = renamedASM.gentheoremlist
  override val specaxioms = renamedASM.specaxioms
  override val specgens = renamedASM.specgens
  override val specsignature = renamedASM.specsignature
  override val specparamsignature = renamedASM.specparamsignature
  override val specparamdecls = renamedASM.specparamdecls
  override val specparamaxioms = renamedASM.specparamaxioms
  override val specdecls = renamedASM.specdecls
  override val annotations = renamedASM.annotations
  override val labassertions = renamedASM.labassertions
  override val speclabels = renamedASM.speclabels

  /**
   * The printer environment handles the printing layout, and this class passes itself in.
   */
  override def prep(container:Any, pos:Int, pe:kiv.printer.Prepenv):kiv.printer.Prepobj = pe.prep_dataasmrenamingspec(container,pos,this)

  /**
   * Only the renamed ASM supplies reductions. The original ASM and basespec add none.
   */
  override def aggregatedASMReductions =
    renamedASM.aggregatedASMReductions
}
