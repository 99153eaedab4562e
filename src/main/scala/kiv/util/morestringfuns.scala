/*
 * Converts, splits and searches strings: quoted-list and separator splitting, 1-based position
 * lookups, hex parsing, line extraction, HTML-style escaping, an ordering that puts punctuation
 * before digits and digits before letters, and rewriting symbols into ASCII, Lisp-symbol or
 * identifier form. kiv_to_ascii asks ascii_of_char for each char's ASCII form and
 * backslash_or_empty for a prefix, and lispsym builds on kiv_to_ascii. Errors surface through
 * fail, a Typeerror or an empty list, depending on the function.
 */
package kiv.util
import kiv.basic.{Typeerror}
import kiv.printer.prettyprint.lformat
import stringfuns._
import primitive._
import basicfuns._

object morestringfuns  { 

/**
 * Parses space-separated double-quoted items back to front, stripping the quotes. Example: "ab"
 * "c" (8 chars) finds the opening quote at 5, takes c, then recurses on the first 4 chars, giving
 * List(ab, c). Any malformed input gives List(), the same as empty input.
 */
def stringsstring_to_stringlist(str0: String) : List[String] = {
    def loop(str: String, len : Int, strlist : List[String])  : List[String] =   
    if (str.equals("")) strlist 
     else if (len<2) List()
    else {
	val startpos = str.lastIndexOf('"',len-2)
    // len always equals str.length, since each recursion passes the prefix length startpos-1.
    // startpos == 1 is rejected, so a space before the first item is not accepted; any other
    // opening quote must start the string or follow a space.
    if (startpos == -1 || str(len-1) != '"' || startpos == 1 || startpos+1 >= len || !(startpos == 0 || str(startpos-1) == ' ')) List()
    else loop(if (startpos==0) "" else str.substring(0,startpos-1), startpos-1, 
	      str.substring(startpos+1,len-1) :: strlist )  }
    loop(str0, str0.length, List()) }

    // The length check runs first, so substring is never asked for a start position below 1.
    def string_ends_with(str : String, ending : String) : Boolean = {
	val strl = str.length
	val endl = ending.length
	(strl >= endl && ending == substring(str,1+(strl-endl),strl)) 
    }
    def string_begins_with(str : String, beginning : String) : Boolean = {
	val strl = str.length
	val begl = beginning.length
	(strl >= begl && beginning == substring(str,1,begl)) 
    }

    // Strips postfix from the end of str and calls fail if it is absent; string_postfix below does
    // the same for a prefix at the front.
    def string_prefix(str : String, postfix : String) : String = 
	if (!string_ends_with(str,postfix)) fail else substring(str,1,str.length - postfix.length)

    def string_postfix(str : String, prefix : String) : String = 
	if (!string_begins_with(str,prefix)) fail else substring(str,prefix.length + 1,str.length)

def escape_dq(str : String) : String = str.replace("\"", "\u0080")

    def	escape_lsgt_really(str : String) : String = 
	// '&' must be replaced first; otherwise the '&' of the "&lt;" and "&gt;" inserted here would
	// be escaped again.
	str.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\u2989","\u27ea").replace("\u298a","\u27eb")
    
    // Returns str itself when none of the five chars handled by escape_lsgt_really occurs,
    // skipping all five replace passes.
    def	escape_lsgt(str : String) : String = 
        if (str.indexOf("<")==(-1)
	    && str.indexOf(">")==(-1)
	    && str.indexOf("&")==(-1)
	    && str.indexOf("\u2989")==(-1)
	    && str.indexOf("\u298a")==(-1)) str else escape_lsgt_really(str)

/**
 * Compares char by char with sigcharless; if one string is a prefix of the other, the shorter is
 * less, and equal strings give false.
 */
def sigstringless(x : String, y : String) : Boolean = {
val len1 = x.length; val len2 = y.length
var i = 0
while (i < (len1 min len2)) {
 if (sigcharless(x(i),y(i))) return true
 if (sigcharless(y(i),x(i))) return false
 i = i.+(1)}
len1 < len2 }

  def sigalphacharp(c:Char) : Boolean = 'a'<=c&&c<='z'||'A'<=c&&c<='Z'

def sigalphanumericp(c:Char) : Boolean = digitcharp(c)||sigalphacharp(c)

def digitcharp(c:Char) : Boolean = '0'<=c&&c<='9'

def charless(x : Char ,y : Char) : Boolean = x < y

/**
 * Order: any non-alphanumeric char < any digit < any ASCII letter; within one class, plain char
 * codes decide. So '-' < '0' < '9' < 'a', and 'B' < 'a'. Non-ASCII letters fall into the first
 * class.
 */
def sigcharless(c1 : Char , c2 : Char) : Boolean =
  (sigalphanumericp(c2)&&(!(sigalphanumericp(c1)))) ||
       ((sigalphacharp(c2)&&(!(sigalphacharp(c1)))) ||
        (((((sigalphacharp(c1))&&sigalphacharp(c2))  || 
           (digitcharp(c1)&&digitcharp(c2)))  || 
           (!(sigalphanumericp(c1))&&(!(sigalphanumericp(c2))))) && 
         charless(c1,c2))) 

/**
 * Splits at the first two underscores, so a_b_c_d gives a, b and c_d before asciistring_to_string
 * is applied. A leading underscore, or an empty second part, calls fail.
 */
def split_axname(nam : String) : List[String] = {
val pos = nam.indexOf('_')
if (pos == 0) fail
val nam0 = nam.substring(0,pos)
val restnam = nam.substring(pos + 1)
val pos2 = restnam.indexOf('_')
if (pos2 == 0) fail
val nam1 = restnam.substring(0,pos2)
val nam2 = restnam.substring(pos2 + 1)
List(asciistring_to_string(nam0),
     asciistring_to_string(nam1),
     asciistring_to_string(nam2)) }

/**
 * pos counts digits from the right, and multi is the matching power of 16. For s = 1f, pos = 2: 15
 * + 1*16 = 31. Recursion depth equals the digit count.
 */
def hexstring_To_inth(pos: Int, s: String, multi: Long): Long = 
if (0 == pos) 0 
else multi * hexval2int(s.substring(pos-1,pos)) + 
     hexstring_To_inth(pos-1,s,16*multi)

// converts 0xabcd into the corresponding integer (nonnegative)
def hexstring_To_int(s: String): Int =  {
 // len is the digit count after the 0x or 0X prefix; a string of two or fewer chars calls fail.
 // The Long sum is truncated by toInt.
 val len = s.length - 2
 if (len > 0) {
 if (s(0) != '0' || (s(1) != 'x' && s(1) != 'X')) fail;
hexstring_To_inth(len, s.substring(2), 1).toInt } 
 else fail }

// converts 0xabcd into the corresponding integer (can be negative)
def hexstring_To_boundedint(s: String): Int = {
 val len = s.length - 2
 if (len > 0) {
 if (s(0) != '0' && (s(1) == 'x' || s(1) == 'X')) fail;
 val i = hexstring_To_inth(len, s.substring(2), 1)
 // Reads the digits as 32-bit two's complement: 0xffffffff gives 4294967295 - 4294967296 = -1.
 if (i < scala.math.pow(2,31).toLong) i.toInt 
 else (i - scala.math.pow(2,32).toLong).toInt } 
 else fail }

/**
 * Counts newlines plus one, so an empty string has 1 line and a trailing newline adds another.
 */
def number_of_lines(str : String) : Int = {
 var cnt = 1
 var i = 0
 while (i<str.length) {
       if(str(i)=='\n') cnt = cnt + 1
        i = i + 1}
 cnt }

/**
 * One replace pass only halves runs of spaces: four spaces become two, three become two.
 */
def junk_spaces(str : String) : String = str.replace("  "," ")

def is_concrete_syntax(str : String) : Boolean = str.indexOf("%\"")==(-1)

def charcount(c:Char,str:String,pos:Int) : Int = {
val len = str.length
var i = pos
var res = 0
while (i<len) {
      if (str(i)==c) res = res + 1
      i = i + 1}
res }

// Computes the line, the offset in the line and the line itself at a given position in string
  def charposition2line(pos0 : Int , str : String): (Int,Int,String) = if(str==""||pos0<0) (0,0,"") 
     else {val pos = if (str.length<=pos0) str.length-1 else pos0
           val start = str.lastIndexOf('\n',pos)
           val end = str.indexOf('\n',pos)
           val lines = 1+charcount('\n',str.substring(0,pos),0)
           val offset = if (start!=(-1)) pos - start else pos
           val line = if (start!=(-1)) 
		     if (end!=(-1)) str.substring(start,end) else str.substring(start)
                      else if (end!=(-1)) str.substring(0,end) else str
           (lines,offset,line) }

/**
 * first <= 0 becomes 1. last = 0, or a last above the count of newline chars, becomes that count.
 * c is the number of the line that starts after the newline at p.
 */
def get_stringlines(first : Int, last : Int, str : String) : String = {
val lines = charcount('\n',str,0)
val s = if (first<=0) 1 else first
val e = 1 + (if (0==last || last>lines) lines else last) 
var c = 1
var sp = if (s==1) 0 else -1
var ep = -1
var p = str.indexOf('\n')
while (p!=(-1)) {c = c + 1
                 if (c==s) {sp = p + 1; p=str.indexOf('\n',p+1)}
                 else if (c!=e) p = str.indexOf('\n',p+1)
                 if (c==e) {ep = p; p = -1}}
// sp stays -1 when first lies beyond the text or first > last, giving an empty result.
if (sp== -1) "" else if (ep== -1) str.substring(sp) else str.substring(sp,ep)
}

//# Falls str2 kein Zeichen aus str1 enthaelt, ist das Ergebnis 0. 

//# fuer substring_position  (indices laufen von 1 bis  len)
//#                           Ergebnis 0 bedeutet nicht gefunden
  def string_position (str1 : String, str2 : String) : Int = { 
       val len1 = (str1).length
      if (0==len1 ) throw(new Typeerror(List("the characters to search for in string_position cannot be empty!")))
      if (1==len1 )  (str2).indexOf(str1)+1;
      val len2 = (str2).length
      var i = 0
      while (i < len2) {
        if (charmember((str2(i)),str1)) {return(i+1) }
	i = i+1 }
      0 }

  // Like string_position, but scans from the end, so it finds the last matching char; a one-char
  // str1 uses lastIndexOf, where -1 + 1 gives 0.
  def string_position_from_end (str1 : String, str2 : String) : Int = { // smarter default for length 1
       val len1 = (str1).length
      if (0==len1) throw(new Typeerror(List("the characters to search for in string_position_from_end cannot be empty!")))
      if (1==len1 ) return((str2).lastIndexOf(str1)+1);
      var i = (str2).length
      while ( i>0 ) {i = i - 1    
	if (charmember((str2(i)),str1)) { return(i+1) }  }
      0 }

  // 1-based, with 0 when substr is not found; an empty substr gives 1.
  def substring_position (substr : String, str : String) : Int = (str).indexOf(substr)+1;

//
// strings
//
def split_string_at(str : String , where_as_str : String) : List[String] = {
if (where_as_str.length == 1) divide_string(str,where_as_str(0))
else throw(new Typeerror(List("divide string in string_split_at must contain one character"))) }

/**
 * Each piece after the first keeps its leading separator: a,b,c at ',' gives a, ,b and ,c. An
 * empty string gives List("").
 */
def divide_string(str : String , c : Char) : List[String] = {
var pos = 0
var nextpos = str.indexOf(c)
var resli : List[String] = List()
while (nextpos!=(-1)) {
resli =  new scala.collection.immutable.::(str.substring(pos,nextpos),resli)
pos = nextpos
nextpos = str.indexOf(c,pos + 1) }
resli =  new scala.collection.immutable.::(str.substring(pos),resli) 
resli.reverse }

def split_string_omit_at(str : String , where_as_str : String) : List[String] = {
if (where_as_str.length == 1) divide_string_omit(str,where_as_str(0))
else throw(new Typeerror(List("divide string in string_split_at must contain one character"))) }

/**
 * Drops separators and empty pieces: a,,b, gives a and b, and an empty string gives List().
 */
def divide_string_omit(str : String , c : Char) : List[String] = {
var pos = 0
var nextpos = str.indexOf(c)
var resli : List[String] = List()
while (nextpos!=(-1)) {
      if (nextpos!=pos) resli =  new scala.collection.immutable.::(str.substring(pos,nextpos),resli)
pos = nextpos + 1
nextpos = str.indexOf(c,pos) }
if (pos != str.length) resli =  new scala.collection.immutable.::(str.substring(pos),resli) 
resli.reverse }

def divide_string_into_lines(str : String) : List[String] = divide_string_omit(str,'\n')

// Space and tab are token delimiters, empty tokens are dropped
def divide_line_into_tokens(str : String) : List[String] = {
var res1 = divide_string_omit(str,' ') 
val res2 = mapcan((s: String) => divide_string_omit(s,'\t'), res1)
res2.filterNot((s:String) => s.length == 0) }
 

/**
 * Replaces every str1 in str3 by str2; note that the target string comes last.
 */
def replace_string(str1 : String, str2 : String,str3 : String) : String = str3.replace(str1,str2)

/**
 * toChar keeps only the low 16 bits of n.
 */
def int_To_char(n: Int) : String = n.toChar.toString

def char_To_int(c: String) : Int =  c.charAt(0).toInt

def string_to_int(str: String) : Int = Integer.parseInt(str)

/**
 * Entries for which backslash_or_empty never inserts a backslash.
 */
val no_backslash_list : List[String] = List("and","or","not","all","ex","|-","->","<->"," \\< "," \\> ")

/**
 * Scans the table from the end, so for a char listed twice the later entry wins.
 */
def ascii_of_char(c : Char) : Option[String] = {
var i = ascii_to_kiv_symbol_table.length
while (i > 0) {
      i = i -1
      if (ascii_to_kiv_symbol_table(i)._1==c) return(Some(ascii_to_kiv_symbol_table(i)._2)) }
None  }

/**
 * A backslash goes in only when both neighbours are in " ()\,;[]" and the entry is not in
 * no_backslash_list.
 */
def backslash_or_empty (entry : String, prevchar : Char, nextchar : Char) : String =
  if (entry == " \\< " || entry ==  " \\> ") ""  //Always omit backslash here
  else if (!charmember(prevchar," ()\\,;[]")) ""
  else if (!charmember(nextchar," ()\\,;[]")) ""
  else if (no_backslash_list.contains(entry)) ""
  else "\\" ;
 
def kiv_to_ascii(str : String) : String = {
var i = 0
var len = str.length
var resstr = str
while ( i < len ) {
  // Replace a symbol that has an ascii form in the table
  val entrybag = ascii_of_char(resstr(i))
  if (!entrybag.isEmpty) {                     
      val entry = entrybag.get
      // The previous char is read from resstr, so it may be the last char of an earlier
      // replacement.
      val backslashorempty = backslash_or_empty(entry,if (i == 0) ' ' else resstr(i-1),if (i+1==len) ' ' else resstr(i+1))
       resstr = resstr.substring(0,i) + backslashorempty + entry + resstr.substring(i+1)
       // Skips past the inserted text so it is not scanned again, and grows len to match resstr.
       i = i + entry.length + backslashorempty.length
       len = len + entry.length + backslashorempty.length - 1 }
     else i = i + 1 }
resstr }

//Returns true if string may represent a number 
def maybe_a_number(str:String) : Boolean =  {
	// An empty string throws here. -5 and .5 count as numbers; - and +x do not.
	val fchar = str(0)
	charmember(fchar, "0123456789") ||
	(charmember(fchar, "+-.") && str.length != 1 && charmember(str(1), "0123456789"))}

//If necessary, put string in signs ||, which tell lisp to interpret the symbol as a string
def lispsym(str:String): String = {
        val str1 =  kiv_to_ascii(str)
	if (str=="") "||" else 
       	// The test uses str1, the ASCII form, but the wrapped output escapes the original str.
       	if (charmember('\\',str1) || charmember('|',str1) || charmember('\'',str1) || str1(0) == '#' || maybe_a_number(str))
	       lformat("|~A|",str.replace("\\","\\\\").replace("|","\\|"))
     	else str1 }

//Accepts uppercase and lowercase characters
  def hexval2int(s:String): Int = 
     // Digits and lowercase letters are found in the first list and A to F in the second; the
     // offsets of -1 and +9 give each uppercase letter the same value as its lowercase form.
     orl(posfail(s,List("0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"))-1,
         posfail(s,List("A","B","C","D","E","F"))+9)

/**
 * An identifier made of ASCII letters, digits and '_' for an operation name (e.g. for axiom names
 * derived from it): letters, digits and '_' stay, a special character becomes its name, e.g.
 * "+" gives "plus", "<=" gives "lesseq" and "∪" gives "union" (the names of the KIV symbol table).
 */
def opname_to_ascii(name : String) : String = {
  val asciinames = Map('+' -> "plus", '-' -> "minus", '*' -> "mult", '/' -> "div", '<' -> "less",
    '>' -> "greater", '=' -> "eq", '.' -> "dot", ',' -> "comma", ':' -> "colon", ';' -> "semicolon",
    '#' -> "hash", '%' -> "percent", '&' -> "amp", '|' -> "bar", '~' -> "tilde", '^' -> "hat",
    '!' -> "excl", '?' -> "quest", '@' -> "at", '$' -> "dollar", '\'' -> "prime", '`' -> "prime",
    '"' -> "quote", '(' -> "lpar", ')' -> "rpar", '[' -> "lbrack", ']' -> "rbrack", '{' -> "lbrace",
    '}' -> "rbrace", '\\' -> "backslash", ' ' -> "_")
  // Only ASCII letters and digits are kept as they are; asciinames is tried before
  // kiv_symbol_table, so '<' always gives less.
  name.map(c =>
    if (c < 128 && (c.isLetterOrDigit || c == '_')) c.toString
    else asciinames.get(c) match {
      case Some(str) => str
      case None => kiv_symbol_table.find(e => e._2 == c || e._3 == c) match {
        case Some(entry) => entry._1
        // A char in neither map becomes u plus its hex code, so the result stays ASCII.
        case None => "u" + Integer.toHexString(c.toInt)
      }
    }).mkString
}

}
