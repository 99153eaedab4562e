/*
 * Converts a break statement into an mkjbreak term carrying its label.
 */
package jkiv.java;

import com.sun.source.tree.BreakTree;

/**
 * break语句对象<br>
 * 断前可加标签, 用来跳出有标签的循环
 * @jc BreakTree
 */
public class KIVjBreak extends KIVjStatement {
	private KIVString label;
	
	public KIVjBreak(BreakTree t,JavaKIVConverter jkc) { 
		// An unlabeled break gets an empty label, so label is always set.
		if (t.getLabel() != null)
			label = new KIVString(t.getLabel().toString());
		else label = new KIVString("");
	}
	
	public String toString() { return "(mkjbreak " + label + ")"; }
}
