/*
 * Keeps a named registry of graph mirrors and tells their registered GraphListeners how the graph
 * has changed. Each mirror holds node labels, edges, color names, display texts and shape names as
 * strings. It changes either by diffing a whole new Davincinode list against its stored state or
 * by one targeted change, such as a rename, add, delete, recolor or reshape. Every change reaches
 * listeners as the same seven string arrays (new nodes, old nodes, new edges, old edges, colors,
 * texts, forms), each entry joined with "|". A newly registered listener first gets the full
 * current state as "new" entries.
 */
package kiv.graph

import kiv.communication._
import kiv.fileio.file
import kiv.graph.Color._
import kiv.project.Devgraphordummy

import scala.collection.mutable.{Map ⇒ MMap, Set ⇒ MSet}

/**
 * Object Updater to put updates. It provides the needed management of
 * generically typed multiple registration of GraphListeners for
 * arbitrary GraphUpdater instances.
 *
 */
object GraphUpdate extends GraphListenableContainer {

    /**
     * Gives callers the registry object itself as a value.
     */
    val get = this
    /**
     * Shared fallback mirror handed out for names that were never registered, so a lookup by an
     * unknown name returns a usable object instead of failing.
     */
    val dummyupdater = new GraphUpdate()
    /**
     * Registry of named mirrors, filled by newGraphListenable and emptied by
     * removeGraphListenable; keys are unique.
     */
    private val updaters = MMap[String, GraphUpdate]()

    /**
     * Joins the two parts of each entry sent to listeners, e.g. node "A-spec" with color code X
     * becomes "A-spec|X".
     */
    final private val separator = "|"

    /**
     * Maps a node-label suffix to the shape name reported for it; labels with neither suffix get
     * no shape.
     */
    final private val formsByEndings = Map("-spec" -> "Rectangle", "-module" -> "Rhombus")

    /**
     * Unknown names never throw here; they fall back to dummyupdater.
     */
    override def getGraphListenableByName(name: String): GraphListenable =
        updaters.getOrElse(name, dummyupdater)

    /**
     * Throws on a duplicate name, so an existing mirror and its listeners are never silently
     * replaced.
     */
    override def newGraphListenable(name: String): GraphListenable = {
        if (updaters.contains(name))
            throw new IllegalArgumentException("Key already exists: " + name)
        val updater = new GraphUpdate()
        updaters += ((name, updater))
        updater
    }

    /**
     * Throws if the name is absent.
     */
    override def removeGraphListenable(name: String) {
        if (!updaters.contains(name))
            throw new IllegalArgumentException("No such key exists: " + name)
        updaters.remove(name)
    }

    /**
     * Returns the shape for the first matching suffix, or "" when none matches; e.g. "Foo-spec"
     * gives "Rectangle" and "Foo-module" gives "Rhombus".
     */
    private def getNodeFormByName(nodeName: String): String = {
        var result = ""
        for (ending ← formsByEndings.keySet) {
            if (nodeName.endsWith(ending))
                result = formsByEndings.get(ending).get
        }
        result
    }

    /* Computes set differences between two graphs to determine which labels have to be updated. */
    private def compareGraphs(graph1: (MSet[String], MSet[(String, String)],
        MMap[String, String], MMap[String, String], MMap[String, String]),
        graph2: (MSet[String], MSet[(String, String)],
            MMap[String, String], MMap[String, String], MMap[String, String])) = {
        // graph1 is the stored state and graph2 the incoming one; the result lists what must be
        // added, removed or restyled.
        val (nodes1, edges1, colors1, nodeLabels1, forms1) = graph1
        val (nodes2, edges2, colors2, nodeLabels2, forms2) = graph2
        // New and old nodes and edges will be determined by usual set difference.
        val newNodes = nodes2 &~ nodes1
        val oldNodes = nodes1 &~ nodes2
        val newEdges = edges2 &~ edges1
        val oldEdges = edges1 &~ edges2
        // Get new and updated colors and forms.
        val newColors = MMap[String, String]()
        val newForms = MMap[String, String]()
        // Covers nodes from both sides, but a node missing from graph2 yields no color or form
        // entry; its removal shows up through oldNodes instead.
        val allNodes = colors1.keySet ++ colors2.keySet ++ forms1.keySet ++ forms2.keySet
        for (node ← allNodes) {
            val color1 = colors1.get(node)
            val color2 = colors2.get(node)
            // Reports a color only when graph2 has one and it is new or differs; e.g. old "red",
            // new "red" gives nothing, and old None, new "blue" gives "blue".
            if (color2 != None && (color1 == None || color1.get != color2.get))
                newColors += (node -> color2.get)
            val form1 = forms1.get(node)
            val form2 = forms2.get(node)
            if (form2 != None && (form1 == None || form1.get != form2.get))
                newForms += (node -> form2.get)
        }
        // Keeps only texts of labels absent from graph1, so a changed text on an existing node is
        // not reported by this diff.
        val newNodeLabels = nodeLabels2 -- nodeLabels1.keySet
        (newNodes, oldNodes, newEdges, oldEdges, newColors, newNodeLabels, newForms)
    }

    /* Saves relevant label-information of given graph as a tuple of sets. */
    private def toLabels(nodeList: List[Davincinode]) = {
        // Flattens the node list into the same five-part tuple shape that the stored state uses,
        // so compareGraphs can diff them directly.
        val nodes = MSet[String]()
        val edges = MSet[(String, String)]()
        val colors = MMap[String, String]()
        val nodeLabels = MMap[String, String]()
        val forms = MMap[String, String]()
        for (node ← nodeList) {
            nodes += node.label
            nodeLabels += (node.label -> node.text)
            // A node with a null color gets no color entry, but every node still gets a text and a
            // form entry.
            if (node.color != null)
                colors += (node.label -> node.color.toString)
            // Each edge is stored as a (source label, head label) pair.
            for (edge ← node.edges.toList) {
                edges += (node.label -> edge.davinciegehead)
            }
            forms += (node.label -> getNodeFormByName(node.label))
        }
        (nodes, edges, colors, nodeLabels, forms)
    }

    /**
     * Turns a color name into the hex string that listeners receive; stored state keeps names, not
     * codes.
     */
    private def getColorCode(colorName: String): String = getHexValueAsString(findColorByName(colorName))

    /**
     * Loads the object from file and casts it; any object that isn't a Devgraphordummy makes the
     * cast throw.
     */
    def getGraph(str: String) = {
        file.load_obj(false, str).asInstanceOf[Devgraphordummy].dvg_To_davincigraph
    }

    def getGraph(graph: Devgraphordummy) = {
        graph.dvg_To_davincigraph
    }

    /*
     * Gets hexadecimal code of color and transforms colors and node labels into one form for java.
     */
    private def asJavaParameters(newNodes: MSet[String], oldNodes: MSet[String],
        newEdges: MSet[(String, String)], oldEdges: MSet[(String, String)],
        newColors: MMap[String, String], nodeTexts: MMap[String, String],
        newForms: MMap[String, String]) = {
        // Element order of each array follows set iteration order, so listeners must not rely on
        // ordering.
        val newNodesArray = newNodes.toArray
        val oldNodesArray = oldNodes.toArray
        val newEdgesSet = MSet[String]()
        for (edge ← newEdges)
            newEdgesSet += (edge._1 + separator + edge._2)
        val newEdgesArray = newEdgesSet.toArray
        val oldEdgesSet = MSet[String]()
        for (edge ← oldEdges)
            oldEdgesSet += (edge._1 + separator + edge._2)
        val oldEdgesArray = oldEdgesSet.toArray
        val colorsSet = MSet[String]()
        for (coloredNode ← newColors.keySet) {
            // Converts each stored color name to its hex code before joining with the node label.
            val colorAsHexCode = getColorCode(newColors.get(coloredNode).get)
            colorsSet += (coloredNode + separator + colorAsHexCode)
        }
        val newColorsArray = colorsSet.toArray
        val nodeTextsSet = MSet[String]()
        for (node ← nodeTexts.keySet)
            nodeTextsSet += (node + separator + nodeTexts.get(node).get)
        val nodeTextsArray = nodeTextsSet.toArray
        val nodeFormsSet = MSet[String]()
        for (node ← newForms.keySet)
            nodeFormsSet += (node + separator + newForms.get(node).get)
        val nodeFormsArray = nodeFormsSet.toArray
        (newNodesArray, oldNodesArray, newEdgesArray, oldEdgesArray, newColorsArray, nodeTextsArray, nodeFormsArray)
    }
}

/**
 * Allows to call methods for different types of updates. Transforms scala-collections to arrays
 * for graphListener and registered graphListeners.
 */
class GraphUpdate private extends GraphListenable {

    /**
     * Mirror of the graph as listeners last saw it; it must stay in step with what was sent,
     * because later diffs and a new listener's snapshot come from it.
     */
    private val nodes = MSet[String]()
    private val edges = MSet[(String, String)]()
    /**
     * Holds color names; conversion to hex happens only when listeners are notified.
     */
    private val colorsByNodes = MMap[String, String]()
    private val nodeTexts = MMap[String, String]()
    private val nodeForms = MMap[String, String]()

    /**
     * A set, so registering the same listener twice has no extra effect.
     */
    private val listeners = MSet[GraphListener]()

    /**
     * Diffs the new node list against the mirror, notifies listeners, then applies the diff to the
     * mirror.
     */
    def update(newNodeList: List[Davincinode]) {
        val newGraph = GraphUpdate.toLabels(newNodeList)
        val (newNodes, oldNodes, newEdges, oldEdges, newColors, newNodeLabels, newForms) =
            GraphUpdate.compareGraphs((nodes, edges, colorsByNodes, nodeTexts, nodeForms), newGraph)
        val (newNodesArray, oldNodesArray, newEdgesArray, oldEdgesArray, newColorsArray, nodeTextsArray, nodeFormsArray) =
            GraphUpdate.asJavaParameters(newNodes, oldNodes, newEdges, oldEdges, newColors, newNodeLabels, newForms)
        // Iterates over an array snapshot of the listeners rather than the mutable set.
        for (listener ← listeners.toArray)
            listener.update(newNodesArray, oldNodesArray, newEdgesArray, oldEdgesArray, newColorsArray, nodeTextsArray, nodeFormsArray)
        // update graph
        edges --= oldEdges
        nodes --= oldNodes
        nodes ++= newNodes
        edges ++= newEdges
        // Entries of removed nodes are dropped from every map, so a later re-add is seen as new.
        colorsByNodes --= oldNodes
        colorsByNodes ++= newColors
        nodeForms --= oldNodes
        nodeForms ++= newForms
        nodeTexts --= oldNodes
        for (node ← newNodes)
            // Each new node has a text entry, because toLabels records a text for every node it
            // sees.
            nodeTexts += (node -> newNodeLabels.get(node).get)
    }

    def updateSpecColor(specName: String, newColor: String) {
        updateNodeColor(specName + "-spec", newColor)
    }

    def updateModColor(modName: String, newColor: String) {
        updateNodeColor(modName + "-module", newColor)
    }

    def updateNodeColor(nodeName: String, newColor: String) {
        val colorAsHexCode = GraphUpdate.getColorCode(newColor)
        // Listeners receive the hex code, while the mirror keeps the color name.
        val newColorsArray = MSet(nodeName + GraphUpdate.separator + colorAsHexCode).toArray
        val emptyArray = Array[String]()
        for (listener ← listeners.toArray)
            listener.update(emptyArray, emptyArray, emptyArray, emptyArray, newColorsArray, emptyArray, emptyArray)
        //update graph
        colorsByNodes += (nodeName -> newColor)
    }

    def updateSpecForm(specName: String, newForm: String) {
        updateNodeForm(specName + "-spec", newForm)
    }

    def updateModFrom(modName: String, newForm: String) {
        updateNodeForm(modName + "-module", newForm)
    }

    def updateNodeForm(nodeName: String, newForm: String) {
        // The form string is passed on as given, without checking it against the suffix table.
        val newFormsArray = MSet(nodeName + GraphUpdate.separator + newForm).toArray
        val emptyArray = Array[String]()
        for (listener ← listeners.toArray)
            listener.update(emptyArray, emptyArray, emptyArray, emptyArray, emptyArray, emptyArray, newFormsArray)
        // update graph
        nodeForms += (nodeName -> newForm)
    }

    def updateSpecName(oldSpecName: String, newSpecName: String) {
        updateNodeName(oldSpecName + "-spec", newSpecName + "-spec")
    }

    def updateModName(oldModName: String, newModName: String) {
        updateNodeName(oldModName + "-module", newModName + "-module")
    }

    /**
     * Renames a node while keeping its color, form and edges, and derives the new display text
     * from the new label.
     */
    def updateNodeName(oldName: String, newName: String) {
        val oldNodeName = oldName
        val newNodeName = newName
        // Strips the suffix; e.g. "Bar-spec" becomes "Bar". A name without "-spec" always loses as
        // many characters as "-module" has.
        val newNodeText =
            if (newNodeName.endsWith("-spec"))
                newNodeName.substring(0, newNodeName.length() - "-spec".length())
            else
                newNodeName.substring(0, newNodeName.length() - "-module".length())
        // The old node must already have a color and a form in the mirror, or these lookups throw.
        val oldColor = colorsByNodes.get(oldNodeName).get
        val oldForm = nodeForms.get(oldNodeName).get
        // compute new edges
        nodes -= oldNodeName
        nodes += newNodeName
        // Incoming and outgoing edges are collected separately so each can be rewritten at the
        // right end; e.g. (old, X) becomes (new, X).
        val oldOutgoingEdges = edges.filter(_._1 == oldNodeName)
        val oldIngoingEdges = edges.filter(_._2 == oldNodeName)
        // add newNodes as startnode to outgoing edges
        val newOutgoingEdges = oldOutgoingEdges.map(pair ⇒ (newNodeName, pair._2))
        // add newNodes as endnode to ingoing edges
        val newIngoingEdges = oldIngoingEdges.map(pair ⇒ (pair._1, newNodeName))
        val oldEdges = oldOutgoingEdges.union(oldIngoingEdges)
        val newEdges = newOutgoingEdges.union(newIngoingEdges)
        //update graph
        edges --= oldEdges
        edges ++= newEdges
        val newColorByNode = Array((newNodeName, oldColor))
        colorsByNodes -= oldNodeName
        colorsByNodes += (newNodeName -> oldColor)
        //computeNewText
        nodeTexts -= oldNodeName
        nodeTexts += (newNodeName -> newNodeText)
        val newFormByNode = Array((newNodeName, oldForm))
        nodeForms -= oldNodeName
        nodeForms += (newNodeName -> oldForm)
        // notify listeners
        val (newNodesArray, oldNodesArray, newEdgesArray, oldEdgesArray, newColorsArray, nodeTextsArray, nodeFormsArray) =
            // Reported to listeners as removing the old node and edges and adding the new ones,
            // with color, text and form sent for the new name only.
            GraphUpdate.asJavaParameters(MSet(newNodeName), MSet(oldNodeName), newEdges, oldEdges,
                MMap(newNodeName -> oldColor), MMap(newNodeName -> newNodeText),
                MMap(newNodeName -> oldForm))
        for (listener ← listeners.toArray)
            listener.update(newNodesArray, oldNodesArray, newEdgesArray, oldEdgesArray, newColorsArray, nodeTextsArray, nodeFormsArray)
    }

    /**
     * Adds the node to the mirror first, then tells listeners about the node, its outgoing edges,
     * color, text and form in one call.
     */
    def updateAddNode(newNode: Davincinode) {
        val node = newNode.label
        val nodeLabel = (newNode.label, newNode.text)
        val color = (newNode.label, newNode.color.toString)
        val newEdges = MSet[(String, String)]()
        for (edge ← newNode.edges.toList) {
            newEdges += (newNode.label -> edge.davinciegehead)
        }
        val form = (newNode.label, GraphUpdate.getNodeFormByName(newNode.label))
        // update graph
        nodes += node
        edges ++= newEdges
        colorsByNodes += color
        nodeTexts += nodeLabel
        nodeForms += form
        // notify listeners
        val emptyArray = Array[String]()
        val newNodeArray = MSet(node).toArray
        // Only edges leaving the new node are reported, since they come from its own edge list.
        val newEdgeArray = newEdges.map(pair ⇒ pair._1 + GraphUpdate.separator + pair._2).toArray
        val colorAsHexCode = GraphUpdate.getColorCode(color._2)
        val colorArray = MSet(node + GraphUpdate.separator + colorAsHexCode).toArray
        val textArray = MSet(node + GraphUpdate.separator + nodeLabel._2).toArray
        val formArray = MSet(node + GraphUpdate.separator + form._2).toArray
        for (listener ← listeners.toArray)
            listener.update(newNodeArray, emptyArray, newEdgeArray, emptyArray, colorArray, textArray, formArray)
    }

    def updateDeleteSpec(specName: String) {
        updateDeleteNode(specName + "-spec")
    }

    def updateDeleteMod(modName: String) {
        updateDeleteNode(modName + "-module")
    }

    /**
     * Removes the node and every edge that starts or ends at it. A name the mirror doesn't hold
     * still reaches listeners as a removed node.
     */
    def updateDeleteNode(nodeName: String) {
        val node = nodeName
        nodes -= node
        // Edges that match the node at either end are removed, so no edge is left pointing at a
        // missing node.
        val oldEdges = edges.filter(pair ⇒ (pair._1 == node || pair._2 == node))
        edges --= oldEdges
        colorsByNodes -= node
        nodeTexts -= node
        nodeForms -= node
        val emptyArray = Array[String]()
        val oldNodeArray = MSet(node).toArray
        val oldEdgeArray = oldEdges.map(pair ⇒ pair._1 + GraphUpdate.separator + pair._2).toArray
        for (listener ← listeners.toArray)
            listener.update(emptyArray, oldNodeArray, emptyArray, oldEdgeArray, emptyArray, emptyArray, emptyArray)
    }

    /**
     * Replaces only the node's outgoing edges and its color; incoming edges, text and form stay as
     * they are.
     */
    def updateChangeNodeAndUsedNodes(changedNode: Davincinode) {
        val node = changedNode.label
        val newEdges = MSet[(String, String)]()
        for (edge ← changedNode.edges.toList) {
            newEdges += (node -> edge.davinciegehead)
        }
        // Old outgoing edges are taken from the mirror before it is changed, so listeners get the
        // exact edges to drop.
        val oldEdges = edges.filter(pair ⇒ pair._1 == node)
        val newColor = changedNode.color.toString
        val colorAsHexCode = GraphUpdate.getColorCode(newColor)
        val newColorsArray = MSet(node + GraphUpdate.separator + colorAsHexCode).toArray
        val emptyArray = Array[String]()
        val oldEdgeArray = oldEdges.map(pair ⇒ pair._1 + GraphUpdate.separator + pair._2).toArray
        val newEdgeArray = newEdges.map(pair ⇒ pair._1 + GraphUpdate.separator + pair._2).toArray
        for (listener ← listeners.toArray)
            listener.update(emptyArray, emptyArray, newEdgeArray, oldEdgeArray, newColorsArray, emptyArray, emptyArray)

        // update graph
        colorsByNodes += (node -> newColor)
        edges --= oldEdges
        edges ++= newEdges
    }

    /**
     * Sends the new listener the whole current mirror as additions with empty removal lists, so it
     * can build the graph from scratch.
     */
    override def register(gl: GraphListener): Unit = {
        listeners += gl
        val (newNodesArray, oldNodesArray, newEdgesArray, oldEdgesArray, newColorsArray, nodeTextsArray, nodeFormsArray) =
            GraphUpdate.asJavaParameters(nodes, MSet(), edges, MSet(), colorsByNodes, nodeTexts, nodeForms)
        gl.update(newNodesArray, oldNodesArray, newEdgesArray, oldEdgesArray, newColorsArray, nodeTextsArray, nodeFormsArray)
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    override def unregister(gl: GraphListener): Unit = listeners -= gl

}
