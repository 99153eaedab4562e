/*
 * Represents a class type by name, printed as a single-identifier mkjName with a type category and
 * void type.
 */
package jkiv.java;

/**
 * 类类型对象<br>
 * 由类名组成
 */
public class KIVjClassType extends KIVjType {
	public KIVString classname;
	
	public KIVjClassType(String n) { classname = new KIVString(n); }
	
	public String toString() {
		return "(mkjClassType (mkjName (list (mkjIdentifier " + classname +
				" (mkjTypeCategory) (mkjvoidtype))))) ";
	}
}
