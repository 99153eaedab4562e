/*
 * Applies a morphism to an operation contract by matching on its concrete class. Contract0 maps
 * its pre, guarantee, atomic guards and post, while IncrementalContract0 maps its established and
 * strengthened pre, guarantee and post plus its guards; each rebuilds the same class from the
 * mapped parts.
 */
package kiv.spec

import kiv.prog.{Contract0, IncrementalContract0, OperationContract}
import kiv.expr.OpExceptionSpecification

trait ApplyMorphismOperationContract extends {self : OperationContract =>

  def ap_morphism(morphism : Morphism) : OperationContract = {
    self match {
      case c2:Contract0 =>
        val guards_morph = c2.atomicGuards.map(_.ap_morphism(morphism))
        val throws_morph = c2.throws.map({
          // Only the formula of each exception specification is mapped, and the operation op is
          // kept unchanged.
          case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op,fma.ap_morphism(morphism)) })
        Contract0(c2.pre.ap_morphism(morphism),c2.guar.ap_morphism(morphism), guards_morph,
          c2.post.ap_morphism(morphism), throws_morph)
      case c : IncrementalContract0 =>
             val guards_morph = c.atomicGuards.map(_.ap_morphism(morphism))
             val throws_morph = c.throws.map({
              case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op,fma.ap_morphism(morphism)) })
             IncrementalContract0(c.establishedPre.ap_morphism(morphism), c.establishedGuar.ap_morphism(morphism), c.establishedPost.ap_morphism(morphism),
               c.strengthenedPre.ap_morphism(morphism), c.strengthenedGuar.ap_morphism(morphism), c.strengthenedPost.ap_morphism(morphism),
             guards_morph, throws_morph)
    }
  }
}
