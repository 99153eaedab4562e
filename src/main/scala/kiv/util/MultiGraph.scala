package kiv.util

import scala.collection.mutable

/** An edge of a MultiGraph: from source to target. */
trait GenericEdge[N] {
  def source: N
  def target: N
}

/** A plain edge. */
case class DefaultEdge[N](override val source: N, override val target: N) extends GenericEdge[N]

/**
 * A directed graph that may have several edges between the same two nodes (e.g. one per call of a
 * procedure). Nodes are kept in the order they were added.
 */
class MultiGraph[N, E <: GenericEdge[N]] {
  private val nodes = mutable.LinkedHashSet[N]()
  private val outgoing = mutable.HashMap[N, List[E]]()
  private val incoming = mutable.HashMap[N, List[E]]()

  def contains(node: N): Boolean = nodes.contains(node)

  /** Adds a node (once). */
  def add(node: N): Unit = nodes += node

  /** Adds an edge; its nodes are added if they are not in the graph yet. */
  def add(edge: E): Unit = {
    add(edge.source)
    add(edge.target)
    outgoing(edge.source) = outgoing.getOrElse(edge.source, Nil) :+ edge
    incoming(edge.target) = incoming.getOrElse(edge.target, Nil) :+ edge
  }

  def foreachNode(f: N => Unit): Unit = nodes.toList.foreach(f)

  def getOutgoingEdges(node: N): List[E] = outgoing.getOrElse(node, Nil)

  def getIncomingEdges(node: N): List[E] = incoming.getOrElse(node, Nil)

  /** The given nodes and all nodes reachable from them along the edges. */
  def reachableNodes(start: Set[N]): Set[N] = {
    val seen = mutable.LinkedHashSet[N]()
    var todo = start.toList
    while (todo.nonEmpty) {
      val node = todo.head
      todo = todo.tail
      if (!seen.contains(node)) {
        seen += node
        todo = getOutgoingEdges(node).map(_.target) ::: todo
      }
    }
    seen.toSet
  }

  /**
   * All nodes such that the source of an edge comes before its target. Nodes on a cycle keep an
   * order given by a depth-first search.
   */
  def topological_sort: List[N] = {
    val visited = mutable.HashSet[N]()
    var postorder: List[N] = Nil
    def visit(node: N): Unit =
      if (!visited.contains(node)) {
        visited += node
        getOutgoingEdges(node).foreach(e => visit(e.target))
        postorder = node :: postorder
      }
    nodes.toList.foreach(visit)
    postorder
  }
}
