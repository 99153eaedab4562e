/*
 * Declares hideNodes, which maps one set of strings to another.
 */
package jkiv.graphlistener;

import java.util.Set;

public interface HNListener {
	public Set<String> hideNodes(Set<String> namesLabels);
}
