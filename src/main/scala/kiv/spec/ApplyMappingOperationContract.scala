/*
 * Pushes a mapping through an operation contract, rebuilding a Contract0 or an
 * IncrementalContract0 with every formula, guard and exception specification mapped. ap_simplehmap
 * maps formulas with ap_simplehmap_fma, and ap_hmap maps them with ap_hmap_fma. Both map the
 * operation of each exception entry with ap_hmap_partialop. Only these two contract shapes are
 * matched.
 */
package kiv.spec

import kiv.prog.{Contract0, IncrementalContract0, OperationContract}
import kiv.spec.applymapping._
import kiv.expr.OpExceptionSpecification

trait ApplyMappingOperationContract { this: OperationContract =>
  /**
   * The simple variant changes only how formulas are mapped; operations in exception entries still
   * go through ap_hmap_partialop, as in ap_hmap.
   */
  def ap_simplehmap(hmap: HMapping): OperationContract = this match {
    case Contract0(cpre, cguar, cguards, cpost, cthrows) =>
      val guards_morph = cguards.map(x => x.ap_simplehmap_fma(hmap));
      // Each exception entry keeps its pairing: the operation is mapped as a partial operation and
      // its formula as a formula, so list length and order are unchanged.
      val throws_morph = cthrows.map({
        case OpExceptionSpecification(op, expr) =>
          OpExceptionSpecification(op.ap_hmap_partialop(hmap), expr.ap_simplehmap_fma(hmap))
      })

      Contract0(
        cpre.ap_simplehmap_fma(hmap),
        cguar.ap_simplehmap_fma(hmap),
        guards_morph,
        cpost.ap_simplehmap_fma(hmap),
        throws_morph
      )
    case IncrementalContract0(establishedPre, establishedGuar, establishedPost, strengthenedPre, strengthenedGuar,
    strengthenedPost, guards, throwsList) =>
      val guards_morph = guards.map(x => x.ap_simplehmap_fma(hmap));
      val throws_morph = throwsList.map({
        case OpExceptionSpecification(op, expr) =>
          OpExceptionSpecification(op.ap_hmap_partialop(hmap), expr.ap_simplehmap_fma(hmap))
      })

      // The three established and three strengthened formulas are each mapped on their own, and
      // the guards and throws lists keep their order.
      IncrementalContract0(
        establishedPre.ap_simplehmap_fma(hmap),
        establishedGuar.ap_simplehmap_fma(hmap),
        establishedPost.ap_simplehmap_fma(hmap),
        strengthenedPre.ap_simplehmap_fma(hmap),
        strengthenedGuar.ap_simplehmap_fma(hmap),
        strengthenedPost.ap_simplehmap_fma(hmap),
        guards_morph,
        throws_morph
      )
  }

  /**
   * Same structure as ap_simplehmap, but every formula goes through ap_hmap_fma.
   */
  def ap_hmap(hmap: HMapping): OperationContract = this match {
    case Contract0(cpre, cguar, cguards, cpost, cthrows) =>
      val guards_morph = cguards.map(x => x.ap_hmap_fma(hmap));
      val throws_morph = cthrows.map({
        case OpExceptionSpecification(op, expr) =>
          OpExceptionSpecification(op.ap_hmap_partialop(hmap), expr.ap_hmap_fma(hmap))
      })

      Contract0(
        cpre.ap_hmap_fma(hmap),
        cguar.ap_hmap_fma(hmap),
        guards_morph,
        cpost.ap_hmap_fma(hmap),
        throws_morph
      )
    case IncrementalContract0(establishedPre, establishedGuar, establishedPost, strengthenedPre, strengthenedGuar,
    strengthenedPost, guards, throwsList) =>
      val guards_morph = guards.map(x => x.ap_hmap_fma(hmap));
      val throws_morph = throwsList.map({
        case OpExceptionSpecification(op, expr) =>
          OpExceptionSpecification(op.ap_hmap_partialop(hmap), expr.ap_hmap_fma(hmap))
      })

      IncrementalContract0(
        establishedPre.ap_hmap_fma(hmap),
        establishedGuar.ap_hmap_fma(hmap),
        establishedPost.ap_hmap_fma(hmap),
        strengthenedPre.ap_hmap_fma(hmap),
        strengthenedGuar.ap_hmap_fma(hmap),
        strengthenedPost.ap_hmap_fma(hmap),
        guards_morph,
        throws_morph
      )
  }
}
