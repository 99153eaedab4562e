/*
 * Represents a statement block as a KIV list of statements, taken from a javac block tree or a
 * ready list, and printed as mkjblock.
 */
package jkiv.java;

import com.sun.source.tree.BlockTree;

/**
 * 块表达式<br>
 * 即由一组表达式组成的块, {expr1; expr2; ...}
 * @jc BlockTree
 */
public class KIVjBlock extends KIVjStatement {
	private KIVList<KIVjStatement> jstms;
	
	public KIVjBlock(BlockTree t,JavaKIVConverter jkc) {
		jstms = jkc.convert2stms(t.getStatements());
	}
	public KIVjBlock(KIVList<KIVjStatement> stms) { jstms = stms; }
	
	public String toString() { return "(mkjblock " + jstms + ")"; }
}
