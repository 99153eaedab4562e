/*
 * Converts an eight-field rewrite argument stored in old proofs into an ACIRewritearg. It returns
 * the number of fields it expects, together with a function that casts each array slot to its
 * type.
 */
package kiv.rule

import kiv.proof.Seq
import kiv.instantiation.Instlist
import kiv.expr.Expr

// converter for old proofs

object FullRewritearg {
  def convertLoad() : (Int, Array[Any] => Any) = (
    8,
    (objects : Array[Any]) =>
      {
        val optspecinst = objects(0).asInstanceOf[Option[(String, String)]]
        val lemmaname = objects(1).asInstanceOf[String]
        val seq = objects(2).asInstanceOf[Seq]
        val inst = objects(3).asInstanceOf[Instlist]
        val instlhs = objects(4).asInstanceOf[Expr]
        val simp = objects(5).asInstanceOf[List[kiv.simplifier.Csimprule]]
        val rotatep = objects(6).asInstanceOf[Boolean]
        val pathplus = objects(7).asInstanceOf[(List[List[Int]], Boolean)]

        // The loaded fields keep their order. None fills the sixth ACIRewritearg argument, which
        // has no matching field among the eight stored ones.
        ACIRewritearg(optspecinst, lemmaname, seq, inst, instlhs, None, simp, rotatep, pathplus)
      }
  )
}
