/*
 * Looks for cycles in a graph given as node-to-successor-list pairs: the public methods pass node
 * lists to graphfct.graph_detect_cycle_h, and give_cycle_res turns its (path, flag) result into a
 * path or an exception.
 */
package kiv.lemmabase

import kiv.printer.Prettyprint
import kiv.util.{graphfct, primitive}
import kiv.basic.Usererror
import kiv.util.basicfuns.fail

object DetectCycle {

  /**
   * Sums the successor-list lengths, e.g. [(a,[b,c]),(b,[c])] gives 3.
   */
  def edges[A, B](graph: List[(A, List[B])]): Int = {
    graph.foldLeft(0)((no, adj) => no + adj._2.length)
  }

  def give_cycle_res[A, B, C](res: (List[A], Boolean), nodes: List[A], graph: List[(B, List[C])]): List[A] = {
    // A set flag ends the search with a failure; a returned path sharing no node with nodes is
    // reported as a user error.
    if (res._2)
      throw fail()
    else if (primitive.disjoint(res._1, nodes))
      throw new Usererror(List(Prettyprint.lformat("detect-cycle: the graph already contains the cycle ~A~%~\n                                   (this shouldn't happen).", res._1)))
    else res._1
  }

  def detect_any_cycle_from_nodes[A](nodes: List[A], graph: List[(A, List[A])]): List[A] = {
    val res = graphfct.graph_detect_cycle_h(Nil, nodes, graph, Nil)
    give_cycle_res(res, nodes, graph)
  }

  def detect_cycle[A](startnode: A, endnodes: List[A], graph: List[(A, List[A])]): List[A] = {
    // A start node that is also an end node is returned as a one-node path without searching.
    if (endnodes.contains(startnode))
      return List(startnode)
    give_cycle_res(graphfct.graph_detect_cycle_h(List(startnode), endnodes, graph, Nil), startnode :: Nil, graph)
  }

  def detect_any_circle_lemmas(detlems: List[Lemmainfo0], lemmas: List[Lemmainfo0]): List[String] = {
    val detns = detlems.map(x => x.lemmaname)
    val pais = lemmas.map(x => {
      // Only lemmas with weakvalidp set contribute edges to the lemmas they use.
      val ll: List[String] = if (x.weakvalidp) x.usedlemmas else Nil
      (x.lemmaname, ll)
    })
    detect_any_cycle_from_nodes(detns, pais)
  }

}
