/*
 * Builds a one-step proof tree whose only premise is this sequent with its formulas rotated by the
 * given positions, commented with those positions.
 */
package kiv.proof

import kiv.printer.prettyprint
import kiv.rule.Fmapos
import kiv.util.listfct
import kiv.proof.treeconstrs._

trait TreeFctSeq  { this: Seq =>

  def rotate_fmas_tree(pos_list : List[Fmapos]) : Tree = {
    val ant_suc = listfct.rotate_fmaposlist(pos_list, this.ant.fmalist1, this.suc.fmalist1);
    val new_seq = mkseq(mkfl1(ant_suc._1), mkfl1(ant_suc._2))
    mkvtree(this, List(new_seq),
            Text(prettyprint.lformat("rotate-fmas-tree ~A", pos_list)))
  }
}
