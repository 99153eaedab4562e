/*
 * Reads a whole file into memory when constructed, then parses it through a one-byte lookahead
 * held in peek, which starts at -1 so callers must call next once before parsing. The parse
 * methods all advance through that same lookahead and mix text tokens (lines, quoted strings,
 * symbols, integers, atom lists) with raw big-endian four-byte integers.
 */
package kiv.loadsave.test

import kiv.basic.Fileerror
import kiv.converter.{KivFont}
import kiv.loadsave.{Atom, Literal}
import java.io.{FileInputStream, File}
import scala.collection.mutable.{ArrayBuffer}

/**
 *  Lisp file reader.
 */
class LispReader(filename: String) {
  val file = new File(filename)
  val stream = new FileInputStream(file)
  var pos = 0

  val buf = new Array[Byte](file.length().toInt)
  if (stream.read(buf) != buf.length) throw new Fileerror(List("Short read"))
  stream.close

  var peek = -1

  /**
   * Returns the old lookahead and loads the next byte into peek, shifted from signed into 0..255;
   * once the buffer is used up peek becomes -1.
   */
  def next = {
    val c = peek;
    if (pos < buf.length) {
      peek = buf(pos)
      if (peek < 0) peek = peek + 256
      pos += 1
    } else peek = -1;
    c
  }

  def nextChar: Char = KivFont.convertToUnicode(next)

  /**
   * The cast restores the signed byte, so 200 becomes -56 and end-of-input -1 becomes 0xFF.
   */
  def nextByte = next.asInstanceOf[Byte]

  def trymatch(c: Int) =
    if (peek == c) {
      next
      true
    } else false

  def isDigit = '0' <= peek && peek <= '9'
  def isWhitespace = (peek == ' ' || peek == '\n')

  /**
   * Big-endian assembly; masking drops sign extension, so bytes 0x00,0x00,0x01,0x02 give 258.
   */
  def unpackInt(b3: Byte, b2: Byte, b1: Byte, b0: Byte): Int = {
    ((b3 & 0xFF) << 24) |
    ((b2 & 0xFF) << 16) |
    ((b1 & 0xFF) << 8) |
    (b0 & 0xFF)
  }
  
  def readInt: Int =  {
    val b3 = nextByte
    val b2 = nextByte
    val b1 = nextByte
    val b0 = nextByte
    unpackInt(b3, b2, b1, b0)
  }
  
  /**
   * An optional minus then digits; a lone "-" reaches BigInt with "-" and throws
   * NumberFormatException.
   */
  def parseInt: BigInt = {
    val buf = new StringBuilder
    if (peek == '-') buf append nextChar
    while (isDigit) {
      buf append nextChar
    }
    return BigInt(buf.toString)
  }

  def parseLineInt: Int = {
    val line = readLine
    return try {
      java.lang.Integer.parseInt(line)
    }
    catch {
          case e: java.lang.NumberFormatException =>
            throw Fileerror(List(filename, "invalid numeric constant", line))
        }
  }

  /**
   * Consumes up to and including last, which is not stored; a backslash before an escape character
   * is dropped, so \" yields ".
   */
  def parseUntil(last: Int, escape: Set[Int]): String = {
    val buf = new StringBuilder
    while (!trymatch(last)) {
      var c = nextChar
      if (c == '\\' && escape.contains(peek)) c = nextChar
      buf append c
    }
    return buf.toString
  }

  def readLine: String = parseUntil('\n', Set())
  def parseString: String = parseUntil('\"',Set('\\','\"'))
  def parseBarstring: String = parseUntil('|', Set('\\','|'));

  def parseSimpleSymbol: String = {
    val buf = new StringBuilder
    while (!isWhitespace && peek != ':' && peek != ')') {
      buf append nextChar
    }
    return buf.toString
  }

  def parseSimpleSymbolEscaped: String = {
    val buf = new StringBuilder
    while (!isWhitespace && peek != ':' && peek != ')') {
      var c = nextChar
      if (c == '\\' && (peek == '\\' || peek == '|')) c = nextChar
      buf append c
    }
    return buf.toString
  }

  /**
   * Splits "pkg:sym" into ("pkg","sym"); skip eats repeated colons, so "a::b" gives ("a","b"), and
   * without a colon the result is (null, name).
   */
  def parseSymstring: (String, String) = {
    val pkg = parseSimpleSymbol
    return if (peek == ':') {
      skip(':')
      val sym = if (trymatch('|')) parseBarstring else parseSimpleSymbolEscaped
      (pkg, sym)
    } else (null, pkg)
  }

  def parseAtom: Atom = {
    val atom = if (trymatch('\"')) Literal(parseString)
    else if (peek == '-' || isDigit) Literal(parseInt)
    else Symbol(parseSymstring)
    // Trailing whitespace is consumed, so the next peek starts the following atom or the closing
    // paren.
    skip_white
    return atom
  }

  def parseAtomlist: Seq[Atom] = {
    if (trymatch('(')) {
      val buf = new ArrayBuffer[Atom]
      while (!trymatch(')')) {
        buf += parseAtom
      }
      // The closing paren was already consumed by trymatch; this discards one further byte after
      // it.
      next
      return buf
    }
    else throw Fileerror(List(filename, "expected '(' start of atomlist", peek.toString))
  }

  def skip(c: Char) = { while (peek == c) { next } }
  def skip_white = { while (isWhitespace) { next } }

  /**
   * Reads len consecutive big-endian integers, four bytes each.
   */
  def readArray(len: Int): Array[Int] = {
    val a = new Array[Int](len)
    for (i <- 0 until a.length) a(i) = readInt
    a;
  }

}
