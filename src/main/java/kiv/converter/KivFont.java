package kiv.converter;

import java.util.HashMap;

import scala.Tuple2;
import scala.Tuple4;

/**
 * The prover's 8-bit font: the codes 161 to 255 stand for the symbols of the table
 * kiv.util.stringfuns.kiv_symbol_table. Gives the KivChar of each code and converts between
 * these codes, Unicode and the ASCII notation \name.
 */
public class KivFont {
	/** first and last code of the font's symbols **/
	public static final int FIRST_CODE = 161;
	public static final int LAST_CODE = 255;

	/** kinds of characters for the symbol inputer (0 stands for all of them) **/
	public static final int SYMBOL_TYPE = 1;
	public static final int GREEK_TYPE = 2;

	private static final KivChar[] kivChars = makeKivChars();

	private static KivChar[] makeKivChars() {
		Tuple4<String, Object, Object, String>[] table = kiv.util.stringfuns.kiv_symbol_table();
		HashMap<Character, String> latexNames = new HashMap<Character, String>();
		scala.collection.Iterator<Tuple2<Object, String>> it = kiv.latex.LatexSym._replist_().iterator();
		while (it.hasNext()) {
			Tuple2<Object, String> e = it.next();
			latexNames.put((Character) e._1(), e._2().replace("$", ""));
		}
		KivChar[] res = new KivChar[LAST_CODE - FIRST_CODE + 1];
		for (int code = FIRST_CODE; code <= LAST_CODE; code++) {
			// all names of the code, in the order of the table
			java.util.ArrayList<String> names = new java.util.ArrayList<String>();
			char unicode = (char) code;
			for (Tuple4<String, Object, Object, String> e : table) {
				if (((Character) e._2()).charValue() == (char) code) {
					if (names.isEmpty()) unicode = ((Character) e._3()).charValue();
					names.add(e._1());
				}
			}
			if (names.isEmpty()) names.add(String.valueOf((char) code));
			String latexName = latexNames.containsKey(unicode) ? latexNames.get(unicode) : "";
			String unicodeName = Character.getName(unicode);
			int type = Character.UnicodeBlock.of(unicode) == Character.UnicodeBlock.GREEK ? GREEK_TYPE : SYMBOL_TYPE;
			res[code - FIRST_CODE] = new KivChar((char) code, latexName, unicode, unicodeName == null ? "" : unicodeName,
			                                     type, names.toArray(new String[names.size()]));
		}
		return res;
	}

	/** The characters of the font, in the order of their codes. **/
	public static KivChar[] getKivChars() {
		return kivChars;
	}

	/** The character of the font code code (161 to 255). **/
	public static KivChar getKivCharObject(int code) {
		return kivChars[code - FIRST_CODE];
	}

	/** The Unicode character of a font code; other codes stand for themselves. **/
	public static char convertToUnicode(int code) {
		if (FIRST_CODE <= code && code <= LAST_CODE) return kivChars[code - FIRST_CODE].unicode;
		else return (char) code;
	}

	/** Replaces the ASCII notation \name of the font's symbols in str by their Unicode characters. **/
	public static String convertToUnicode(String str) {
		return kiv.util.stringfuns.convert_asciis(str);
	}

	/** Replaces each Unicode symbol of the font in str by \name (used for the clipboard). **/
	public static String convertToAscii(String str) {
		return convertToPureAscii(str);
	}

	/** Replaces each Unicode symbol of the font in str by \name. **/
	public static String convertToPureAscii(String str) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			KivChar kc = null;
			for (KivChar k : kivChars)
				if (k.unicode == c) { kc = k; break; }
			if (kc == null) sb.append(c);
			else sb.append('\\').append(kc.names[0]);
		}
		return sb.toString();
	}
}
