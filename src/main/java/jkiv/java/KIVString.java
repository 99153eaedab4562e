/*
 * Wraps a string for output to KIV: it is formatted for Lisp, quoted, and then formatted again
 * together with its surrounding spaces and quotes.
 */
package jkiv.java;

import jkiv.util.StringUtilities;

/**
 * Class for sending strings to KIV.
 */

public class KIVString extends KIVExpression
{
    public String theString;

    public KIVString(String s)
    {
	theString = s;
    }

    public String toString()
    {
	String s1 = StringUtilities.formatStringForLisp(theString, true);
	return StringUtilities.formatStringForLisp(" \""+ s1 + "\" ", true);
    }
}
