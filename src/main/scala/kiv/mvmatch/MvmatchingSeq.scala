/*
 * Matches sequents by matching the antecedents first and then the succedents, passing the
 * resulting match list between them.
 */
package kiv.mvmatch

import scala.collection.immutable.List
import kiv.proof.Seq

trait MvmatchingSeq {
  this: Seq =>

  def matchmv(cobj: Seq, matcher: List[Mvmatch]): List[Mvmatch] =
    suc.matchmv(cobj.suc, ant.matchmv(cobj.ant, matcher))
}
