/*
 * Describes a constructor by the type of its owning class and its converted parameter types. Both
 * are read from the method symbol and its method type, and printed as mkjconstructorcategory.
 */
package jkiv.java;

import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Type;

public class KIVjConstructorCategory extends KIVjCategory {
	public KIVjType name;
	public KIVList<KIVjType> argtypes;

	public KIVjConstructorCategory(Symbol.MethodSymbol sym,JavaKIVConverter jkc) {
		name = jkc.codetype2type(sym.owner.type);
		Type.MethodType t = (Type.MethodType) sym.type;
		argtypes = jkc.codetypes2types(t.argtypes);
	}

	public String toString() { return "(mkjconstructorcategory " + name + " " + argtypes + ")"; }
}
