package kiv.proofreuse

import kiv.proof.{Goalinfo, History, Seq, Treepath}
import kiv.util.KivType

/**
 * A node of an old proof as reuse and backtracing see it: its sequent, the history of the step
 * made on it, its goal info, the analysed formulas, its path in the tree, and the number of times
 * reuse has used the node.
 */
case class Nodeinfo(nodeseq: Seq, nodehist: History, nodegoalinfo: Goalinfo, afinfos: List[Afinfo],
                    treepath: Treepath, nodeuses: Int) extends KivType {
  def setAfinfos(x: List[Afinfo]): Nodeinfo = copy(afinfos = x)
  def setNodeuses(x: Int): Nodeinfo = copy(nodeuses = x)
}
