/*
 * Builds a KIV local variable declaration from a javac variable tree, converting modifiers,
 * declared type and initializer through the converter, and prints them in the order modifiers,
 * type, name, initializer.
 */
package jkiv.java;

import com.sun.source.tree.ModifiersTree;
import com.sun.source.tree.VariableTree;

public class KIVjLocVarDecl extends KIVExpression {

	public KIVString name;
	private KIVList<KIVjModifier> mos;	
	public KIVjType type;
	private KIVjVarInitializer init;

	public KIVjLocVarDecl(VariableTree t, JavaKIVConverter jkc) {
		ModifiersTree mt = t.getModifiers();
		mos = jkc.modifiers2KIV(mt);
		mt.getAnnotations();
		//not doing annotations for now
		name = new KIVString(t.getName().toString());
		type = jkc.convert2type(t.getType());
		init = jkc.convert2VarInitializer(t.getInitializer());
	}
	
	

	public String toString() {
		return "(mkjLocVarDecl " + mos + " " + type + " " + name + " " + init + ")";
	}

}
