/*
 * Lets GraphListener objects subscribe to and unsubscribe from a graph source.
 */
package kiv.communication;

public interface GraphListenable {
	public void register(GraphListener stgl);
	public void unregister(GraphListener stgl);
}
