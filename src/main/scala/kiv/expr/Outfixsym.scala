/*
 * Maps a symbol whose name starts with a closing bracket to its opening bracket string, pairing
 * the two lists by index; openbracket needs outfixsymp to hold first, since an index of -1 fails
 * in openstrings.
 */
package kiv.expr

import kiv.converter.KivFont

object Outfixsym {
  val outfixchars = List('}', ']', '\u230B', '\u2309', '\u27E7', '\u231D', '\u27E9', '\u298a', '\u27eb')
  val openstrings = List("{","[", '\u230A'.toString, '\u2308'.toString, '\u27E6'.toString, '\u231C'.toString, '\u27E8'.toString, '\u2989'.toString,'\u27EA'.toString)
  def outfixsymp(sym : Symbol) : Boolean = outfixchars.contains(sym.name(0))
  def openbracket(sym : Symbol, mode : Int) : String = {
    val ix = outfixchars.indexOf(sym.name(0))
    val openbrackPre = openstrings(ix)
    // In mode 0, only the pairs past the first two ASCII ones are converted to ASCII and followed
    // by a space; for example, '}' at index 0 stays "{".
    if (mode==0 && ix > 1) {
      KivFont.convertToPureAscii(openbrackPre) + " "
    }
    else openbrackPre
  }
  def openbracketstr(str : String) : String = {
    val ix = outfixchars.indexOf(str(0))
    if (ix == -1) "" else openstrings(ix)
  }

}
