/*
 * Read-only signature entry holding a name, spec, kind and type; there are no setters, and the
 * no-argument constructor leaves all four null.
 */
package kiv.communication;

public class SigEntry {

	private String name;
	private String spec;
	private String kind;
	private String type;

	public SigEntry(){}

	public SigEntry(String aName, String aSpec, String aKind, String aType) {
		name = aName;
		spec = aSpec;
		kind = aKind;
		type = aType;
	}
	
	public String getSigName(){
		return name;
	}

	public String getSpec(){
		return spec;
	}

	public String getKind(){
		return kind;
	}

	public String getType(){
		return type;
	}
	
}
