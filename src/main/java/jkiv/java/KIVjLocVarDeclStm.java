/*
 * Wraps one local variable declaration, obtained from the converter, as a statement printed inside
 * a one-element list.
 */
package jkiv.java;

import com.sun.source.tree.VariableTree;

public class KIVjLocVarDeclStm extends KIVjStatement {

	private KIVjLocVarDecl locdecl; 
	
	public KIVjLocVarDeclStm(VariableTree t, JavaKIVConverter jkc) {
		locdecl = jkc.variable2locvardecl(t);
	}
	
	public String toString() {
		return "(mkjlocvardeclstm (list " + locdecl + "))";
	}

}
