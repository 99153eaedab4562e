package kiv.smt

import kiv.expr.{Funtype, NumOp, Op, Sort}

/**
 * A constructor of a datatype: an operation (or a char or the empty string literal) and, if the
 * datatype declares them, its selectors in the order of the arguments.
 */
case class Constructor(op: NumOp, selectors: Option[List[Op]]) {
  def constrop: NumOp = op
  /** a constructor without arguments */
  def isConst: Boolean = !op.typ.funtypep
  /** the sort the constructor builds */
  def sort: Sort = op.typ match {
    case Funtype(_, typ) => typ.toSort
    case typ => typ.toSort
  }
}

/**
 * Datatypes defined together (they may refer to each other) by their constructors; freely means
 * that they are freely generated.
 */
case class Datatype(sorts: Set[Sort], constructors: List[Constructor], freely: Boolean) {
  /** the operations of the datatypes: constructors and selectors */
  def getOps: List[Op] =
    constructors.flatMap(c => (c.op match { case op: Op => List(op) case _ => Nil }) ++ c.selectors.getOrElse(Nil))
}

/** the sort of arrays from index to elem, with its read and write operations */
case class UnconstrainedArrayInstance(sort: Sort, index: Sort, elem: Sort, read: Op, write: Op)

/** the sort of lists of elem, with empty list, prepend (cons), first (head) and rest (tail) */
case class ListInstance(sort: Sort, elem: Sort, empty: Op, prepend: Op, first: Op, rest: Op)

/**
 * Orders datatypes, arrays and lists so that each comes after the ones whose sorts it uses.
 */
object DatatypeSorter {
  sealed abstract class Node {
    /** the sorts this node defines */
    def defines: Set[Sort]
    /** the sorts this node uses */
    def uses: Set[Sort]
  }
  case class DatatypeNode(datatype: Datatype) extends Node {
    def defines: Set[Sort] = datatype.sorts
    def uses: Set[Sort] = datatype.constructors.flatMap(c => c.op.typ match {
      case Funtype(tl, _) => tl.map(_.toSort)
      case _ => Nil
    }).toSet -- datatype.sorts
  }
  case class ArrayNode(array: UnconstrainedArrayInstance) extends Node {
    def defines: Set[Sort] = Set(array.sort)
    def uses: Set[Sort] = Set(array.index, array.elem)
  }
  case class ListNode(list: ListInstance) extends Node {
    def defines: Set[Sort] = Set(list.sort)
    def uses: Set[Sort] = Set(list.elem)
  }

  private case class Edge(override val source: Node, override val target: Node) extends kiv.util.GenericEdge[Node]

  def apply(dataTypes: List[Datatype], unconstrainedArrayInstances: List[UnconstrainedArrayInstance],
            listInstances: List[ListInstance]): List[Node] = {
    val nodes: List[Node] = dataTypes.map(DatatypeNode) ++ unconstrainedArrayInstances.map(ArrayNode) ++ listInstances.map(ListNode)
    val graph = new kiv.util.MultiGraph[Node, Edge]()
    nodes.foreach(graph.add(_))
    for (user <- nodes; definer <- nodes if definer != user && (definer.defines intersect user.uses).nonEmpty)
      graph.add(Edge(definer, user))
    graph.topological_sort
  }
}
