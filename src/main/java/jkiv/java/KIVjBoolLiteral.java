package jkiv.java;

import com.sun.source.tree.LiteralTree;

/*
 * KIV Java Expression Objects Definition
 */

/**
 * 布尔型字面量对象<br>
 * 即由true或false组成的表达式
 * @jc LiteralTree
 */
public class KIVjBoolLiteral extends KIVjLiteral {
	private boolean value;
	
	public KIVjBoolLiteral(LiteralTree t) {
		// The value of a boolean literal tree is a Boolean, which is unboxed here; the type is
		// always boolean.
		value = (Boolean) t.getValue();
		type = new KIVjType("boolean");
	}
	
	public String toString() { return "(mkjboolliteral " + (value?"T ":"F ") + type + ")"; }
}
