package kiv.communication;

/**
 * A view of a graph (project graph, node choice dialog) that a GraphListenable keeps up to date.
 * Edges are given as "source|target" pairs, node colours and forms as "node|value" pairs.
 */
public interface GraphListener {
	void update(String[] newNodes, String[] oldNodes, String[] newEdges, String[] oldEdges,
			String[] newColors, String[] nodeTexts, String[] newForms);
}
