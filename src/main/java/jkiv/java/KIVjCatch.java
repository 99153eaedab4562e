/*
 * Converts a catch clause. Its parameter goes through local-variable conversion to get the type
 * and name, and its block is converted as a statement.
 */
package jkiv.java;

import com.sun.source.tree.CatchTree;

/**
 * catch语句对象<br>
 * 由捕获的异常类型, 变量名和块语句组成
 * @jc CatchTree
 */
public class KIVjCatch extends KIVjStatement {
	private KIVjType type;
	private KIVString name;
	private KIVjStatement jstm;
	
	public KIVjCatch(CatchTree t,JavaKIVConverter jkc) {
		KIVjLocVarDecl td = jkc.variable2locvardecl(t.getParameter());
		type = td.type;
		name = td.name;
		jstm = jkc.convert2stm(t.getBlock());
	}
	
	public String toString() { return "(mkjcatch " + type + " " + name + " " + jstm + ")"; }
}
