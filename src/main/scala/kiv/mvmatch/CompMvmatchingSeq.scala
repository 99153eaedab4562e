/*
 * Matches a sequent by threading bindings through the antecedent matcher, then the succedent
 * matcher.
 */
package kiv.mvmatch

import kiv.proof._

trait CompMvmatchingSeq {
   self : Seq =>

  def comp_matchmv: (Seq,List[Mvmatch]) => List[Mvmatch] = {
   val cmatchmv_f1 = self.ant.comp_matchmv
   val cmatchmv_f2 = self.suc.comp_matchmv
   (seq,mat) => cmatchmv_f2(seq.suc,cmatchmv_f1(seq.ant,mat))
 }
}
