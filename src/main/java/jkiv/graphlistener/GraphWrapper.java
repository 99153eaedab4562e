/*
 * Holds a JGraphX mxGraph with maps from node names to cells, from from|to keys to edge cells, and
 * from node names to their label, color and form messages. update applies a batch of
 * pipe-separated messages in a fixed order inside one model update. A set of hidden names drives
 * cutAtHiddenNodes, which removes what is no longer reachable from nodes without incoming edges
 * except through a hidden node. The maps keep those entries, so removeHiddenNode can clear the
 * drawing and replay them through update, and hideNodes chooses between hiding and unhiding.
 */
package jkiv.graphlistener;

import com.mxgraph.util.mxConstants;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxStylesheet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class GraphWrapper {
	public static final String separator = "|";
	private mxGraph graph = new mxGraph();
	private Map<String, Object> nodesByNames;
	private Map<String, Object> edgesByNames;
	private Map<String, String> colorsByNames;
	private Map<String, String> formsByNames;
	private Map<String, String> labelsByNames;

	private Set<String> hiddenNodes;

	private static final int x = 20;
	private static final int y = 20;
	private static final int minNodeWidth = 80;
	private static final int nodeHeight = 30;
	private static final int symbolLength = 12;

	/**
	 * Edges must join two cells and cannot be detached, and the default vertex and edge styles are
	 * made non-editable; setStyle then registers the ROUNDED style that addNode uses.
	 */
	public GraphWrapper() {
		this.graph.setAllowDanglingEdges(false);
		Map<String, Object> defaultEdgeStyle = this.graph.getStylesheet().getDefaultEdgeStyle();
		defaultEdgeStyle.put(mxConstants.STYLE_EDITABLE, "0");
		this.graph.setCellsDisconnectable(false);
		Map<String, Object> defaultNodeStyle = this.graph.getStylesheet().getDefaultVertexStyle();
		defaultNodeStyle.put(mxConstants.STYLE_EDITABLE, "0");
		this.nodesByNames = new HashMap<String, Object>();
		this.edgesByNames = new HashMap<String, Object>();
		this.colorsByNames = new HashMap<String, String>();
		this.formsByNames = new HashMap<String, String>();
		this.labelsByNames = new HashMap<String, String>();
		this.hiddenNodes = new HashSet<String>();
		this.setStyle();
	}

	public void beginUpdate() {
		this.graph.getModel().beginUpdate();
	}

	/**
	 * The refresh happens before the model update closes; calls nest, since removeHiddenNode wraps
	 * update inside its own begin and end.
	 */
	public void endUpdate() {
		this.graph.refresh();
		this.graph.getModel().endUpdate();
	}

	/**
	 * Width is the label length times 12, at least 80: a 5-character label gives 80, a
	 * 10-character one 120. Every node is inserted at 20,20 with the ROUNDED style, and a name
	 * already present has its map entries replaced by the new cell.
	 */
	public void addNode(String nodeName, String nodeLabel) {
		int textLength = nodeLabel.length() * symbolLength;
		int nodeWidth = minNodeWidth;
		if (textLength > minNodeWidth) {
			nodeWidth = textLength;
		}
		Object node = this.graph.insertVertex(
						this.graph.getDefaultParent(),
						null,
						nodeLabel, 
						x, 
						y, 
						nodeWidth, 
						nodeHeight, 
						"ROUNDED"
						);
		this.nodesByNames.put(nodeName, node);
		this.labelsByNames.put(nodeName, nodeLabel);
	}

	/**
	 * The edge is stored under from|to, the key format that update and
	 * calculateNodesAndEdgesToRemove split apart again.
	 */
	public void addEdge(String nodeNameFrom, String nodeNameTo) {
		Object nodeFrom = this.nodesByNames.get(nodeNameFrom);
		Object nodeTo = this.nodesByNames.get(nodeNameTo);
		Object edge = this.graph.insertEdge(this.graph.getDefaultParent(), null, "", nodeFrom, nodeTo);
		edgesByNames.put(nodeNameFrom + this.separator + nodeNameTo, edge);
	}

	public void removeNode(String nodeName) {
		// A node the graph no longer holds is dropped with its label, color and form, so that
		// removeHiddenNode, which replays them, does not draw it again.
		Object[] node = new Object[] {this.nodesByNames.get(nodeName)};
		this.nodesByNames.remove(nodeName);
		this.labelsByNames.remove(nodeName);
		this.colorsByNames.remove(nodeName);
		this.formsByNames.remove(nodeName);
		this.graph.removeCells(node);
	}

	public void removeEdge(String edgeName) {
		Object[] edge = new Object[] {this.edgesByNames.get(edgeName)};
		this.edgesByNames.remove(edgeName);
		this.graph.removeCells(edge);
	}

	public void setColor(String nodeName, String color) {
		Object[] node = new Object[] {this.nodesByNames.get(nodeName)};
		this.graph.setCellStyles(mxConstants.STYLE_FILLCOLOR, color, node);
	}

	/**
	 * Rectangle and Rhombus pick those shapes; any other form string gives an ellipse.
	 */
	public void setForm(String nodeName, String form) {
		Object[] node = new Object[] {this.nodesByNames.get(nodeName)};
		String shape = mxConstants.SHAPE_ELLIPSE;
		if (form.equals("Rectangle")) {
			shape = mxConstants.SHAPE_RECTANGLE;
		} else if (form.equals("Rhombus")) {
			shape = mxConstants.SHAPE_RHOMBUS;
		}
		this.graph.setCellStyles(mxConstants.STYLE_SHAPE, shape, node);
	}

	private void setStyle() {
		mxStylesheet stylesheet = this.graph.getStylesheet();
		HashMap<String, Object> style = new HashMap<String, Object>();
		style.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_ELLIPSE);
		style.put(mxConstants.STYLE_OPACITY, "100");
		style.put(mxConstants.STYLE_FONTCOLOR, "#000000");
		style.put(mxConstants.STYLE_STROKECOLOR, "#000000");
		style.put(mxConstants.STYLE_FONTSIZE, "15");
		style.put(mxConstants.STYLE_FONTSTYLE, "1");
		style.put(mxConstants.STYLE_FILLCOLOR, "#FF0000");
		stylesheet.putCellStyle("ROUNDED", style);
	}

	public mxGraph getGraph() {
		return this.graph;
	}

	public void clear() {
		this.beginUpdate();
		this.graph.removeCells(this.edgesByNames.values().toArray());
		this.graph.removeCells(this.nodesByNames.values().toArray());
		this.edgesByNames.clear();
		this.nodesByNames.clear();
		this.hiddenNodes.clear();
		this.endUpdate();
	}

	/**
	 * Splits on the pipe character and keeps the first two tokens, so n1|Lemma A gives n1 and
	 * Lemma A; StringTokenizer skips empty tokens and throws NoSuchElementException when fewer
	 * than two are present.
	 */
	private String[] separateString(String s, String separator) {
		StringTokenizer st = new StringTokenizer(s, separator);
		return new String[] {st.nextToken(), st.nextToken()};
	}

	/**
	 * Removals come first, then nodes, so that the edge, color and form steps find their cells in
	 * nodesByNames. Colors and forms are stored as the whole message, the form in which
	 * removeHiddenNode passes them back in.
	 */
	public void update(final String[] newNodes, final String[] oldNodes, final String[] newEdges, 
			final String[] oldEdges, final String[] newColors, final String[] nodeTexts, final String[] newForms) {
		String separator = GraphWrapper.separator;

		this.beginUpdate();

		for (String edgeName : oldEdges) {
			this.removeEdge(edgeName);
		}

		for (String nodeName : oldNodes) {
			this.removeNode(nodeName);
		}

		for (String nodeName : nodeTexts) {
			String[] nodeAndItsText = this.separateString(nodeName, separator);
			this.addNode(nodeAndItsText[0], nodeAndItsText[1]);
		}

		for (String edgeName : newEdges) {
			String[] nodes = this.separateString(edgeName, separator);
			this.addEdge(nodes[0], nodes[1]);
		}

		for (String colorMessage : newColors) {
			String[] nodeNameAndColor = this.separateString(colorMessage, separator);
			String nodeName = nodeNameAndColor[0];
			String nodeColor = nodeNameAndColor[1];
			this.setColor(nodeName, nodeColor);
			this.colorsByNames.put(nodeName, colorMessage);
		}

		for (String formMessage : newForms) {
			String[] nodeNameAndForm = this.separateString(formMessage, separator);
			String nodeName = nodeNameAndForm[0];
			String nodeForm = nodeNameAndForm[1];
			this.setForm(nodeName, nodeForm);
			this.formsByNames.put(nodeName, formMessage);
		}
		// what an update drew below or in place of a hidden node is hidden again
		if (! this.hiddenNodes.isEmpty()) this.cutAtHiddenNodes();

		this.endUpdate();
	}

	private void addHiddenNode(Set<String> nodes) {
		for (String node : nodes) {	
			this.hiddenNodes.add(node);
		}
		this.beginUpdate();
		this.cutAtHiddenNodes();
		this.endUpdate();
	}

	/**
	 * Unhiding needs cells that were already cut, so every mapped cell is removed and each stored
	 * edge key, color message, name|label pair and form message is replayed through update with
	 * nothing to remove; the cut is then redone for names still hidden.
	 */
	private void removeHiddenNode(Set<String> nodes) {
		for (String node : nodes) {	
			this.hiddenNodes.remove(node);
		}
		this.beginUpdate();
		this.graph.removeCells(this.edgesByNames.values().toArray());
		this.graph.removeCells(this.nodesByNames.values().toArray());

		String[] emptyAr = new String[0];

		Object[] x = this.edgesByNames.keySet().toArray();
		String[] edges = new String[x.length];
		for (int i = 0; i < x.length; i++) {
			edges[i] = (String) x[i];
		}
		x = this.colorsByNames.values().toArray();
		String[] colors = new String[x.length];
		for (int i = 0; i < x.length; i++) {
			colors[i] = (String) x[i];
		}
		x = this.labelsByNames.keySet().toArray();
		String[] labels = new String[x.length];
		for (int i = 0; i < x.length; i++) {
			labels[i] = x[i] + this.separator + this.labelsByNames.get(x[i]);
		}
		x = this.formsByNames.values().toArray();
		String[] forms = new String[x.length];
		for (int i = 0; i < x.length; i++) {
			forms[i] = (String) x[i];
		}

		this.update(emptyAr, emptyAr, edges, emptyAr, colors, labels, forms);

		this.cutAtHiddenNodes();
		
		this.endUpdate();
	}

	/**
	 * Returns a pair: names of nodes to remove and edges to remove as split name arrays. Nodes
	 * without incoming edges are the roots, and the search follows only edges whose source is not
	 * hidden, so a hidden node stays but what lies below it goes unless another path reaches it.
	 * With edges a|b, b|c, c|d and b hidden, c and d are removed with edges b|c and c|d. If every
	 * node has an incoming edge there are no roots and all are removed.
	 */
	private Object[] calculateNodesAndEdgesToRemove() {
		Set<String> nodes = new HashSet<String>(this.nodesByNames.keySet());
		Set<String> topNodes = new HashSet<String>(nodes);
		Set<String> edgeNames = this.edgesByNames.keySet();
		HashSet<String[]> remainingEdges = new HashSet<String[]>();
		HashSet<String[]> removedEdges = new HashSet<String[]>();

		for (String edgeName : edgeNames) {
			String[] edge = this.separateString(edgeName, this.separator);
			if (! this.hiddenNodes.contains(edge[0])) {
				remainingEdges.add(edge);
			} else {
				removedEdges.add(edge);
			}
			topNodes.remove(edge[1]);
		}

		HashSet<String> ns = new HashSet<String>(topNodes);
		HashSet<String> newNS = new HashSet<String>(topNodes);
		HashSet<String[]> es = new HashSet<String[]>();

		// walk down from the top nodes along edges not leaving a hidden node
		while (! newNS.isEmpty()) {
			// Only names not yet in ns enter newNS, so the loop ends once no new node is reached.
			Set<String[]> newES = new HashSet<String[]>();
			for (String[] edge : remainingEdges) {
				if (newNS.contains(edge[0])) {
					newES.add(edge);
				}
			}
			newNS.clear();
			for (String[] edge : newES) {
				if (! ns.contains(edge[1])) {
					newNS.add(edge[1]);
				}
			}
			ns.addAll(newNS);
			es.addAll(newES);
			
		}
		nodes.removeAll(ns);
		// Both sets hold the same array objects created above, and arrays compare by identity, so
		// removeAll matches exactly the traversed edges.
		remainingEdges.removeAll(es);
		remainingEdges.addAll(removedEdges);

		return new Object[] {nodes, remainingEdges};	
	}

	/**
	 * Cells are removed from the graph only, and the name maps keep them for removeHiddenNode.
	 * Hidden nodes that remain drawn get the fill #800080.
	 */
	private void cutAtHiddenNodes() {
		Object[] itemsToRemove = this.calculateNodesAndEdgesToRemove();
		Set<String> nodes = (Set<String>) itemsToRemove[0];
		Set<String[]> edges = (Set<String[]>) itemsToRemove[1];
		Set<Object> x = new HashSet<Object>();

		for (String[] edgeName : edges) {
			Object e = this.edgesByNames.get(edgeName[0] + this.separator + edgeName [1]);
			x.add(e);
		}

		this.graph.removeCells(x.toArray());

		Set<Object> y = new HashSet<Object>();

		for (String nodeName : nodes) {
			Object n = this.nodesByNames.get(nodeName);
			y.add(n);
		}

		for (String nodeName : this.hiddenNodes) {
			this.setColor(nodeName, "#800080");
		}

		this.graph.removeCells(y.toArray());
	}

	/**
	 * Compares the request with the current hidden set: only additions hide, only removals unhide,
	 * and a request that both adds and removes, or changes nothing, leaves the drawing as it is.
	 * With a hidden, a request for a and b hides b. The returned set is always new and empty.
	 */
	public Set<String> hideNodes(Set<String> nodesToHide) {
		Set<String> newHiddenNodes = new HashSet<String>();

		for (String node : nodesToHide) {
			if (! this.hiddenNodes.contains(node)) {
				newHiddenNodes.add(node);
			}
		}

		Set<String> oldHiddenNodes = new HashSet<String>();

		for (String node : this.hiddenNodes) {
			if (! nodesToHide.contains(node)) {
				oldHiddenNodes.add(node);
			}
		}

		System.out.println(newHiddenNodes);

		if (! oldHiddenNodes.isEmpty() && newHiddenNodes.isEmpty()) {
			this.removeHiddenNode(oldHiddenNodes);
		} else if (! newHiddenNodes.isEmpty() && oldHiddenNodes.isEmpty()) {
			this.addHiddenNode(newHiddenNodes);
		}
		return new HashSet<String>();
	}
}
