/*
 * Pairs a unit type with a unit name, as passed in lists to GUIinterface.beginUnitSummary.
 */
package kiv.communication;

public class Unithandle {

	public String unittype;
	public String unitname;
	
	public Unithandle(String t, String n) {
		unittype = t;
		unitname = n;
	}

}
