/**
 *
 * Operations in the source text and declopr.
 *
 */

package kiv.prog

import kiv.expr._
import kiv.expr.formulafct.mk_t_f_con
import kiv.dataasm._
import kiv.signature.globalsig
import kiv.spec.{ApplyMappingOperationContract, ApplyMorphismOperationContract}

/**
 * Operation contracts expose pre, guar, post, atomic guards and exception specifications, split
 * into an established part and a strengthened part. By default the established parts are true and
 * the strengthened parts are the plain pre, guar and post, so a Contract0 reads as having nothing
 * established. Either increment moves a contract's current pre, guar and post into the established
 * slots of an IncrementalContract0. That contract then derives its own pre, guar and post by
 * combining both parts with mk_t_f_con.
 */
abstract sealed class OperationContract extends AnyRef
with ApplyMappingOperationContract with ApplyMorphismOperationContract {
  def pre: Expr
  def guar: Expr
  def post: Expr
  def atomicGuards : List[Expr]
  def throws: List[OpExceptionSpecification]

  def establishedPre: Expr = globalsig.true_op
  def establishedGuar: Expr = globalsig.true_op
  def establishedPost: Expr = globalsig.true_op

  def strengthenedPre: Expr = pre
  def strengthenedGuar: Expr = guar
  def strengthenedPost: Expr = post

  /**
   * The current atomic guards are not carried over: the result holds only additionalAtomicGuards,
   * while throws is kept unchanged.
   */
  def increment(additionalPre: Expr, additionalGuar: Expr, additionalAtomicGuards : List[Expr], additionalPost: Expr): OperationContract = {
    IncrementalContract0(pre, guar, post, additionalPre, additionalGuar, additionalPost, additionalAtomicGuards, throws)
  }

  /**
   * For example, Contract0(p, g, ag, q, t).increment yields established (p, g, q), strengthened
   * (true, true, true), atomic guards Nil and throws t.
   */
  def increment: OperationContract = {
    IncrementalContract0(pre, guar, post,
      globalsig.true_op, globalsig.true_op, globalsig.true_op, Nil, throws)
  }
}

case class Contract0(override val pre: Expr, override val guar: Expr, override val atomicGuards : List[Expr], override val post: Expr, override val throws: List[OpExceptionSpecification]) extends OperationContract

object IncrementalContract {
  // number of stored fields and a function building the contract from them
  def convertLoad() : (Int, Array[Any] => Any) =
    (7, (fields : Array[Any]) => {
      // Stored field order is the established triple, then the strengthened triple, then the
      // exceptions; atomic guards are not stored and are loaded as Nil.
      val estpre = fields(0).asInstanceOf[Expr]
      val estguar = fields(1).asInstanceOf[Expr]
      val estpost = fields(2).asInstanceOf[Expr]

      val strpre = fields(3).asInstanceOf[Expr]
      val strguar = fields(4).asInstanceOf[Expr]
      val strpost = fields(5).asInstanceOf[Expr]

      val excepts = fields(6).asInstanceOf[List[OpExceptionSpecification]]

      IncrementalContract0(estpre, estguar, estpost,
        strpre, strguar, strpost, Nil, excepts)
    })
}

case class IncrementalContract0(override val establishedPre: Expr, override val establishedGuar: Expr, override val establishedPost: Expr,
                                override val strengthenedPre: Expr, override val strengthenedGuar: Expr, override val strengthenedPost: Expr,
                                override val atomicGuards : List[Expr],
                                override val throws: List[OpExceptionSpecification]) extends OperationContract {
    /**
     * These are computed once at construction, so a later increment of this contract takes the
     * combined values as its new established parts.
     */
    override val pre = mk_t_f_con(establishedPre, strengthenedPre)
    override val guar = mk_t_f_con(establishedGuar, strengthenedGuar)
    override val post = mk_t_f_con(establishedPost, strengthenedPost)

}
