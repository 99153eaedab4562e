package kiv.parser;

/**
 * Interface that each generated parser needs to fullfill
 */
public interface Isigmvtype {
	/**
	 * Each method maps a name to an int code. Implementers define the encoding.
	 */
	public int sigtype(String s);
	public int outsigtype(String s);
	public int mvtype(String s);
}
