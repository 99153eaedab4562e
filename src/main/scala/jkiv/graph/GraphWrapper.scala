package jkiv.graph

import java.awt.Color

import com.mxgraph.model.mxCell
import com.mxgraph.view.mxGraph
import com.mxgraph.util.{mxConstants, mxRectangle}

import scala.collection.JavaConversions._

/**
  * This class serves as a wrapper for the mxGraph library. It does not store any data/graph
  * related information but rather manages communication with the library.
  * The user can directly make modifications to the graph via the graph object.
  *
  * @tparam NodeId The type for the node ids
  * @tparam NodeView The type of the displayed nodes
  * @tparam EdgeView The type of the displayed edges
  */
class GraphWrapper[NodeId, NodeView <: jkiv.graph.NodeView[NodeId], EdgeView <: jkiv.graph.EdgeView[NodeId]] {

  /** Map for finding a nodes mxNode by its id */
  private val nodesByNames = scala.collection.mutable.Map[NodeId, Object]()

  /** Map for finding an edge's mxEdge by the edgeView object */
  private val edgesByNames = scala.collection.mutable.Map[EdgeView, Object]()

  /** The underlying mxGraph object */
  val graph = new mxGraph {
    override def convertValueToString(obj: scala.Any): String = {
      val cell = obj.asInstanceOf[mxCell]
      // Only vertices should have a value
      if (cell.isVertex) {
        // Every vertex value is a NodeView, set in addNode and updateNode.
        cell.getValue.asInstanceOf[NodeView].label
      } else {
        // Returning null leaves edges without a label.
        null
      }
    }
  }
  // With these two settings, edges cannot be left or dragged off their endpoint nodes.
  graph.setAllowDanglingEdges(false)
  val defaultEdgeStyle = graph.getStylesheet.getDefaultEdgeStyle
  // "0" turns off in-place label editing for edges and, below, for nodes.
  defaultEdgeStyle.put(mxConstants.STYLE_EDITABLE, "0")
  graph.setCellsDisconnectable(false)

  val defaultNodeStyle = graph.getStylesheet.getDefaultVertexStyle()
  defaultNodeStyle.put(mxConstants.STYLE_EDITABLE, "0")

  setStyle()

  /**
    * Pad any number string to two digits shorter ones with 0.
    * Example: 'f' --> '0f'
    *
    * @param number The number string
    * @return The padded string
    */
  private def pad2Digits(number: String): String = number.length match {
    // Colour channels are 0 to 255, so hex strings have at most two digits and only one-digit
    // values need the leading 0.
    case i if i < 2 => "0" + number
    case _ => number
  }

  /**
    * Converts a java.awt.Color to an hex encoded string representing the color.
    *
    * @param color The color to encode
    * @return String in the format #FFFFFF (including leading #)
    */
  private def toRGBString(color: Color) = {
    // For example, Color(255, 10, 0) gives "ff", "0a", "00", so the result is "#FF0A00".
    val red = pad2Digits(color.getRed.toHexString)
    val green = pad2Digits(color.getGreen.toHexString)
    val blue = pad2Digits(color.getBlue.toHexString)
    ("#" + red + green + blue).toUpperCase
  }

  private def beginUpdate() = {
    graph.getModel.beginUpdate()
  }

  private def endUpdate() = {
    // Refresh runs before the update block closes, so every change in the batch appears together.
    graph.refresh()
    graph.getModel.endUpdate()
  }

  /**
    * Add a node to the canvas
    *
    * @param node New node
    */
  private def addNode(node: NodeView): Unit = {
    val mxNode = graph.insertVertex(graph.getDefaultParent, null, node, 0, 0, node.width, node.height, "ROUNDED")
    nodesByNames += (node.id -> mxNode)
    // Reuses updateNode with the same id so new nodes get the same fill, gradient, shape and size
    // as updated ones.
    updateNode(node.id, node)
  }

  /**
    * Add an edge to the canvas
    *
    * @param edge New edge
    */
  private def addEdge(edge: EdgeView): Unit = {
    // Both endpoints must already be displayed, or the lookup throws.
    val sourceNode = nodesByNames(edge.sourceId)
    val targetNode = nodesByNames(edge.targetId)
    val mxEdge = graph.insertEdge(graph.getDefaultParent, null, "", sourceNode, targetNode)
    val mxEdges = Array(mxEdge)
    if (edge.isDashed) {
      graph.setCellStyles(mxConstants.STYLE_DASHED, "1", mxEdges)
    }
    // Keyed by the EdgeView, so removeEdge needs an equal EdgeView to find the cell.
    edgesByNames += (edge -> mxEdge)
  }

  /**
    * Remove a node from the canvas
    *
    * @param nodeId Id of the node to remove
    */
  private def removeNode(nodeId: NodeId): Unit = {
    val node = Array(nodesByNames(nodeId))
    nodesByNames -= nodeId
    graph.removeCells(node)
  }

  /**
    * Remove an edge from the canvas
    *
    * @param edge Edge object to remove
    */
  private def removeEdge(edge: EdgeView): Unit = {
    val mxEdge = Array(edgesByNames(edge))
    edgesByNames -= edge
    graph.removeCells(mxEdge)
  }

  /**
    * Takes a java.awt.Color and computes a simple gradient color
    *
    * @param color Original color
    * @return Gradient color
    */
  private def makeGradientColor(color: Color) = {
    // Darkens each channel by 48, clamped at 0; for example (200, 100, 30) becomes (152, 52, 0).
    new Color(
      Math.max(color.getRed - 48, 0),
      Math.max(color.getGreen - 48, 0),
      Math.max(color.getBlue - 48, 0)
    )
  }

  /**
    * Updates an existing node identified by [[oldId]] given the new
    * updated node.
    *
    * @param oldId   Id of node to update
    * @param node    Node object holding the new values
    */
  private def updateNode(oldId: NodeId, node: NodeView): Unit = {
    // The node must already be displayed under oldId, or the map lookup throws
    // NoSuchElementException.
    val mxNode = nodesByNames(oldId)
    val mxNodes = Array(mxNode)

    // Update references in nodesByNames in case the id changed
    if (oldId != node.id) {
      nodesByNames -= oldId
      nodesByNames += (node.id -> mxNode)
    }

    val color = node.color
    val gradientColor = makeGradientColor(color)

    graph.setCellStyles(mxConstants.STYLE_FILLCOLOR, toRGBString(color), mxNodes)
    graph.setCellStyles(mxConstants.STYLE_GRADIENTCOLOR, toRGBString(gradientColor), mxNodes)
    graph.setCellStyles(mxConstants.STYLE_GRADIENT_DIRECTION, "south", mxNodes)
    graph.setCellStyles(mxConstants.STYLE_SHAPE, node.shape, mxNodes)
    // Stores the NodeView itself as the cell value, which convertValueToString reads for the
    // label. The false flag skips auto-sizing, so resizeCell below sets the size.
    graph.cellLabelChanged(mxNode, node, false)
    graph.resizeCell(mxNode, new mxRectangle(0, 0, node.width, node.height))
    // Hides or shows the cell according to node.isVisible.
    graph.cellsToggled(mxNodes, node.isVisible)
  }

  /**
    * Basic Graph styling
    */
  private def setStyle(): Unit = {
    val stylesheet = graph.getStylesheet
    val style = Map(
      mxConstants.STYLE_OPACITY -> "100",
      mxConstants.STYLE_FONTCOLOR -> "#000000",
      mxConstants.STYLE_STROKECOLOR -> "#000000",
      mxConstants.STYLE_FONTSIZE -> "15",
      mxConstants.STYLE_FONTSTYLE -> mxConstants.FONT_BOLD.toString,
      mxConstants.STYLE_ROUNDED -> "1"
    )
    // addNode refers to this style name when it inserts vertices.
    stylesheet.putCellStyle("ROUNDED", style)
  }

  /**
    * Completely clears the graph
    */
  def clear(): Unit = {
    beginUpdate()
    // Edges are removed before the nodes they connect.
    graph.removeCells(edgesByNames.values.toArray)
    graph.removeCells(nodesByNames.values.toArray)
    edgesByNames.clear()
    nodesByNames.clear()
    endUpdate()
  }

  /**
    * Highlight/Select nodes on canvas. All other nodes are deselected
    *
    * @param nodes List of nodes that should be highlighted/selected
    */
  def setSelection(nodes: List[NodeView]): Unit = {
    graph.setSelectionCells(nodes.map(node => nodesByNames(node.id)))
  }

  /**
    * Returns a list of currently selected/highlighted nodes
    *
    * @return List of selected nodes
    */
  def getSelection(): List[NodeView] = {
    val cells = graph.getSelectionCells.toList
    // Selected edges are dropped, so only node views are returned.
    cells.map(_.asInstanceOf[mxCell])
      .filter(_.isVertex)
      .map(_.getValue.asInstanceOf[NodeView])
  }

  def getNodeView(nodeId: NodeId): NodeView = {
    nodesByNames(nodeId).asInstanceOf[mxCell].getValue.asInstanceOf[NodeView]
  }

  /**
    * Update/modify the visible graph. A diff of the currently displayed graph
    * and the target graph must be supplied.
    *
    * @param addNodes List of new nodes
    * @param removeNodes List of ids of nodes to remove
    * @param renameOrUpdateNodes Map of old ids to nodes for renaming and/or updating the style/label
    * @param addEdges List of edges to add
    * @param removeEdges List of edges to remove
    */
  def update(addNodes: List[NodeView], removeNodes: List[NodeId],
             renameOrUpdateNodes: Map[NodeId, NodeView],  // oldId --> modifiedNode
             addEdges: List[EdgeView], removeEdges: List[EdgeView]): Unit = {

    beginUpdate()

    // Edges go first while their endpoint cells still exist. Nodes are added before renames and
    // new edges, so addEdge finds every endpoint under its current id.
    removeEdges.foreach(removeEdge)
    removeNodes.foreach(removeNode)

    addNodes.foreach(addNode)
    // Renames run before addEdges, so new edges may refer to a node by its new id.
    renameOrUpdateNodes.foreach(Function.tupled(updateNode _))
    addEdges.foreach(addEdge)

    endUpdate()
  }
}
