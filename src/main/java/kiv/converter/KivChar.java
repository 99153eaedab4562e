package kiv.converter;

/**
 * Datastructure for holding the information of a key on the keyboard
 * or a character.
 */
public class KivChar {
	// Attributes
	/** Number on the keyboard **/
	public char number;
	/** LaTeX name **/
	public String latexname;
	/** Normal XML(Unicode) char **/
	public char unicode;
	/** XML(Unicode) name **/
	public String unicodeName;
	/** Type of char: symbol, digit, capital **/
	public int type = 0;
	/** possible names of a symbol - each token has it's own type **/
	public String[] names = null;
	
	// Constructors
	/**
	 * inits a new KivChar.
	 * @param newNumber number of the key
	 * @param newDescription Name of the key, proposed Latexname
	 * @param newUnicode char it represents for normal unicode
	 * @param newUnicodeName Name of the char in unicode.org - if found
	 */
	public KivChar(char newNumber, String newDescription, char newUnicode, String 	newUnicodeName){
		// This constructor leaves type at 0 and names null, so toString cannot be used on objects
		// built here.
		number = newNumber;
		latexname = newDescription;
		unicode = newUnicode;
		unicodeName = newUnicodeName;
	}
	
	
	/**
	 * inits a new KivChar.
	 * @param newNumber number of the key
	 * @param newDescription Name of the key, proposed Latexname
	 * @param newUnicode char it represents for normal unicode
	 * @param newUnicodeName Name of the char in unicode.org - if found
	 * @param newType here - symbol-type
	 * @param newNames possible names of the symbol
	 */
	public KivChar(char newNumber, String newDescription, char newUnicode, String newUnicodeName, int newType, String ... newNames){
		number = newNumber;
		latexname = newDescription;
		unicode = newUnicode;
		unicodeName = newUnicodeName;
		type = newType;
		// The varargs array is stored as passed. A call with no names gives an empty array, not
		// null, and an explicit array argument is shared with the caller.
		names = newNames;
	}
	
	/*********************************
	 * Methods
	 *********************************/
	public String toString(){
		// Needs names to hold at least one entry. A null or empty array throws here.
		return unicode + " - " + names[0];
	}
}
