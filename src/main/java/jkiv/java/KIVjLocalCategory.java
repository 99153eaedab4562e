/*
 * Names a local category and prints it with a fixed T flag.
 */
package jkiv.java;

public class KIVjLocalCategory extends KIVjCategory {
	private KIVString name;

	public KIVjLocalCategory(String n) {
		name = new KIVString(n);
	}

	public String toString() {
		return "(mkjlocalcategory " + name + " T)";
	}
}
