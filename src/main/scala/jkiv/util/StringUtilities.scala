/*
 * Standalone string helpers that share no state: whitespace normalizing, line counting and
 * measuring, escaping for Lisp string literals, quote-aware compaction and common prefixes.
 * Several return the input itself when nothing had to change.
 */
package jkiv.util

import java.util.StringTokenizer

object StringUtilities {
   /**
    * Splits on StringTokenizer's default delimiters (space, tab, newline, carriage return, form
    * feed) and rejoins the tokens with single spaces, so "  a\t\nb " gives "a b" and an all-blank
    * string gives "".
    */
   def normalizeWhiteSpaces (str: String): String = {
      val st = new StringTokenizer (str)
      val buffer = new StringBuffer
      if (st.hasMoreTokens ())
         buffer.append (st.nextToken ())
      while (st.hasMoreTokens ()) {
         buffer.append (' ')
         buffer.append (st.nextToken ())
      }
    
      buffer.toString
   }

   /**
    * Counts newlines plus one, so "" gives 1 and "a\nb\n" gives 3, with the empty text after the
    * last newline counted as a line.
    */
   def getLineCount (str: String): Int = {
      var cnt = 1
      var i = str.indexOf ('\n')
      while (i != -1) {
         cnt = cnt + 1
         i = str.indexOf ('\n', i + 1)
      }
    
      cnt
   }

   /**
    * Measures each segment between newlines, then the tail after the last one; for "ab\ncde" the
    * lengths are 2 and 3, giving 3.
    */
   def getMaxLineLength (str: String): Int = {
      var max = 0
      var i = 0
      var j = str.indexOf ('\n')
      while (j != -1) {
         max = math.max (max, j - i)
         i = j + 1
         j = str.indexOf ('\n', j + 1)
      }
    
      max = math.max (max, str.length () - i)
    
      max
   }

   /**
    * Newlines become carriage returns or spaces depending on keepLinefeeds, and quotes and
    * backslashes get a leading backslash, so a"b becomes a\"b.
    */
   def formatStringForLisp (str: String, keepLinefeeds: Boolean): String = {
      val lispStr = new StringBuffer
      var changed = false
      for (i <- 0 until str.length)
      {
         str.charAt (i) match {
            case '\n' =>
               lispStr.append (if (keepLinefeeds) '\r' else ' ')
               changed = true
            case '\"' =>
               lispStr.append ("\\\"")
               changed = true
            case '\\' =>
               lispStr.append ("\\\\")
               changed = true
            case c =>
               lispStr.append (c)
         }
      }
    
      if (changed) lispStr.toString
      else str
   }

   /* Trim the input. Outside of double-quotes, each whitespace sequence is
      reduced to its first character; the contents of double-quotes are left
      unchanged. Return the trimmed string if nothing else was changed. */
   def trimAndCompactify (in: String): String = {
      val trimmed = in.trim
      val out = new StringBuffer (trimmed.length)
      var lastWasWhitespace = false
      var inDoublequotes = false
      var changed = false
    
      for (i <- 0 until trimmed.length) {
         val c: Char = trimmed.charAt (i)
        
         // The quote toggle below runs after this check, so the opening and closing quotes are
         // both appended as ordinary characters.
         if (inDoublequotes)
            out.append (c)
         else if (lastWasWhitespace) {
            lastWasWhitespace = Character.isWhitespace (c)
            if (lastWasWhitespace)
               changed = true
            else {
               out.append (c)
            }
         }
         else {
            lastWasWhitespace = Character.isWhitespace (c)
            out.append (c)
         }
        
         if (c == '"')
            inDoublequotes = !inDoublequotes
      }
    
      if (changed) out.toString
      else trimmed
   }

   /* Return longest common prefix of given strings. If one of the two strings
      is a prefix of the other, that string itself is returned. */
   def commonPrefix (s1: String, s2: String): String = {
      val res = new StringBuffer
      var resl = 0
      val s1l = s1.length
      val s2l = s2.length
      val minl = math.min (s1l, s2l)
      var i = 0
   
      while (i < minl && s1.charAt (i) == s2.charAt (i)) {
         res.append (s1.charAt (i))
         resl = resl + 1
         i = i + 1
      }
    
      if (s1l == resl) s1
      else if (s2l == resl) s2
      else res.toString
   }

}
