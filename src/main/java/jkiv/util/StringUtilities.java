package jkiv.util;

import java.util.StringTokenizer;

public class StringUtilities {

  /******************************************************************************************************************************************/
  // Position calculations
  /******************************************************************************************************************************************/
	
	/** return the low-level index of <col> in line number <row> of <inputtext> 
	 * 
	 * @param inputtext The text in which the position is searched
	 * @param row The line in which the position is searched, beginning with 0
	 * @param col The column in which the position is searched, beginning with 0
	 * @return The position of the found character
	 */
    public static int convertRowColumnToIndex(String inputtext, int row, int col) {
    	// Rows past the last newline make indexOf return -1, so curind wraps to 0 and the search
    	// restarts at the text start. Col is added unchecked and may point past the line end.
    	int curind = 0;
    	while (row > 0){
    		curind = inputtext.indexOf('\n', curind) + 1;
    		row -= 1;
    	}
    	// Example: for "ab\ncd", row 1 and col 1 give 3 + 1 = 4, the index of 'd'.
    	curind += col;
    	return curind;
    }
    
    
    /** calculate the row of the position <pos> in <inputtext>.
     * 
     * @param inputtext The text in which the position is searched
     * @param pos The position whose row is calculated
     * @return The row of the position, beginning with 0
     */
    public static int getRowOfIndex(String inputtext, int pos){
    	int row=0;
    	int ind=inputtext.indexOf('\n');
    	// A newline at pos itself still counts, so the newline character belongs to the following
    	// row.
    	while(ind!=-1 && ind<=pos){
    		row++;
    		ind=inputtext.indexOf('\n',ind+1);
    	}
    	return row;
    }
    
    
    /** calculate the column of the position <pos> in <inputtext>.
     * 
     * @param inputtext The text in which the position is searched
     * @param pos The position whose column is calculated
     * @return The column of the position, beginning with 0
     */
    public static int getColumnOfIndex(String inputtext, int pos){
    	int rowind=0;
    	int ind = inputtext.indexOf('\n');
    	// This uses the same boundary rule as getRowOfIndex, so both agree on which row pos lies
    	// in. A newline at pos gives -1 here.
    	while( (ind != -1) && (ind <= pos)){
    		rowind = ind+1;
    		ind = inputtext.indexOf('\n',ind+1);
    	}
    	return pos-rowind;
    }
    
    
  /******************************************************************************************************************************************/
  // Functions on a String
  /******************************************************************************************************************************************/


    /** Replace multiple whitespace-characters with single spaces.
     * 
     * @param inputString The String which should be parsed
     * @return The parsed String
     */
    public static String normalizeWhiteSpaces(String inputString){
    	// StringTokenizer splits on space, tab, newline, carriage return and form feed, so leading
    	// and trailing runs are dropped too. Empty or blank input gives "".
    	StringTokenizer st = new StringTokenizer(inputString);
    	StringBuffer sb = new StringBuffer();
    	if (st.hasMoreTokens()){
    	    sb.append(st.nextToken());
    	    while (st.hasMoreTokens()){
    	    	sb.append(' ');
    	    	sb.append(st.nextToken());
    	    }
    	}
    	return sb.toString();
    }
    
    
    /** Calculate the count of lines in inputtext.
     * 
     * @param inputtext The text to count
     * @return The number of lines in inputtext
     */
    public static int getLineCount(String inputtext){
    	// Counting starts at 1, so "" has one line and a trailing newline adds an empty last line.
    	int ln = 1;
    	int ind = inputtext.indexOf('\n');
    	while (ind!=-1){
    		ln++;
    		ind = inputtext.indexOf('\n', ind + 1);
    	}
    	return ln;
    }
    

    /** Calculate the length of the longest line of inputtext.
     * 
     * @param inputtext The text to count
     * @return The number of chars in the longest line of inputtext
     */
    public static int getMaxLineLength(String inputtext){
    	int maxCount = 0;
    	int lastInd = 0;
    	int ind = inputtext.indexOf('\n');
    	// After the first newline, lastInd points just past the previous newline, so each line is
    	// counted by its content alone. Example: "a\nbc" gives max(1, 4-2) = 2.
    	while (ind != -1){
    		maxCount = Math.max(maxCount,ind-lastInd);
    		lastInd = ind + 1;
    		ind = inputtext.indexOf('\n', ind+1);
    	}
    	maxCount = Math.max(maxCount, inputtext.length() - lastInd);
    	return maxCount; 
    }
    
    /**
     * Backslash and double quote are escaped for a Lisp string literal. A newline becomes '\r'
     * when keep_linefeeds is set, otherwise a space. When nothing changes, the input object itself
     * is returned.
     */
    public static String formatStringForLisp(String input, boolean keep_linefeeds) { //escape \ and ", replace linefeeds
    	StringBuffer lispStr = new StringBuffer();
		boolean changed = false;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == '\\') {
				lispStr.append("\\\\");
				changed = true;
			} else {
				if (c == '"') {
					lispStr.append("\\\"");
					changed = true;
				} else {
					if (c == '\n') {
					    lispStr.append(keep_linefeeds ? '\r' : ' ');
						changed = true;
					} else {
						lispStr.append(c);
					}
				}
			}
		}
		return changed ? lispStr.toString() : input;
    }
    
    
    /** Trims the <code>in</code> string and removes all multiple whitespaces, but not in a quoted part (signified by double quotes)
	 * @param in The string to trim and compactify
	 * @return The trimmed and compactified String
	 */
	public static String trimAndCompactify(String in) {
		// Quote tracking begins after trimming, so whitespace outside quotes at either end is
		// always removed.
		String trimmed = in.trim();
		StringBuffer out = new StringBuffer(trimmed.length());
		boolean lastWasWhitespace = false;
		boolean inDoublequotes = false;
		boolean changed = false;
		for(int i=0; i<trimmed.length(); i++) {
			char c = trimmed.charAt(i);
			//are we inside of quoted text?
			if (inDoublequotes) {
				//we are inside of quoted text ... just copy the char to the output
				out.append(c);
			} else {
				//we are not inside of quoted text ... check whether multiple whitespaces should be compactified
				if (lastWasWhitespace) {
					// Only the first whitespace char of a run is copied, and it keeps its own kind
					// (tab or newline), so runs are not turned into spaces.
					lastWasWhitespace = Character.isWhitespace(c);
					if (!lastWasWhitespace) {
						out.append(c);
					} else {
						changed = true;
					}
				} else {
					lastWasWhitespace = Character.isWhitespace(c);
					out.append(c);
				}
			}
			// The toggle comes after the copy, so the quote chars themselves are always copied. A
			// backslash does not escape a quote, and an unmatched quote leaves the rest of the
			// text uncompacted.
			if (c == '"') {
				inDoublequotes = !inDoublequotes;
			}
		}
		// Returning trimmed when nothing was compacted keeps the copy from being built into a new
		// String needlessly.
		return changed ? out.toString() : trimmed;
	}
    
    
    public static String commonPrefix(String s1, String s2) {
    	StringBuffer res = new StringBuffer();
    	int resl = 0;
    	int s1l = s1.length();
    	int s2l = s2.length();
    	int minl = Math.min(s1l, s2l);
    	for(int i=0; i<minl; i++) {
    		if (s1.charAt(i) == s2.charAt(i)) {
    			res.append(s1.charAt(i));
    			resl++;
    		} else {
    			break;
    		}
    	}
    	// When a whole input is the prefix, that input object is returned instead of a copy. If
    	// both are equal, s1 is returned.
    	if (s1l == resl) {
    		return s1;
    	} else if (s2l == resl) {
    		//s2 is a prefix of s1
    		return s2;
    	} else {
    		return res.toString();
    	}
    }
	
}
