/*
 * Looks up, creates and removes GraphListenable sources, each keyed by a string name.
 */
package kiv.communication;

public interface GraphListenableContainer {
	public GraphListenable getGraphListenableByName(String name);
	public GraphListenable newGraphListenable(String name);
	public void removeGraphListenable(String name);
}
