package kiv.util

import kiv.basic.Sym

object stringfuns {



  def  princ_num_to_string(n:Int) = n.toString

   /* KIV symbols: ASCII name, KIV character, Unicode character and
   * Unicode string. */

   val kiv_symbol_table : Array[(String, Char, Char, String)] =
     Array(("circle", '¡', '○', "○"), ("box", '¢', '□', "□"),
       ("models", '¤', '⊧', "⊧"),
       ("follows", '¥', '⊦', "⊦"), ("lsem", '¦', '⟦', "⟦"), ("rsem", '§', '⟧', "⟧"),
       ("subseteq", 'Â', '⊆', "⊆"), ("supseteq", 'Ã', '⊇', "⊇"),
       ("subset", 'ª', '⊂', "⊂"), ("supset", '«', '⊃', "⊃"),
       ("leftarrow", '¬', '←', "←"), ("implies", '­', '→', "→"),
       ("le", '¨', '≤', "≤"), ("ge", '©', '≥', "≥"),
       ("uparrow", '®', '↑', "↑"), ("downarrow", '¯', '↓', "↓"),
       ("equivalent", '°', '↔', "↔"), ("ni", '±', '∋', "∋"),
       ("all", '³', '∀', "∀"), ("exists", '´', '∃', "∃"), ("not", 'µ', '¬', "¬"),
       ("union", '¶', '∪', "∪"), ("intersection", '·', '∩', "∩"),
       ("and", '¸', '∧', "∧"), ("or", '¹', '∨', "∨"), ("top", 'º', '⊤', "⊤"),
       ("bottom", '»', '⊥', "⊥"), ("revsemimp", '¼', '⇐', "⇐"),
       ("semimp", '½', '⇒', "⇒"), ("integral", '¾', '∫', "∫"),
       ("infinity", '¿', '∞', "∞"),
       ("in", '²', '∈', "∈"), ("lceil", 'À', '⌈', "⌈"), ("rceil", 'Á', '⌉', "⌉"),
       ("Delta", 'Ä', 'Δ', "Δ"), ("congruent", 'Å', '≡', "≡"), ("Phi", 'Æ', 'Φ', "Φ"),
       ("Gamma", 'Ç', 'Γ', "Γ"), ("lfloor", 'È', '⌊', "⌊"), ("rfloor", 'É', '⌋', "⌋"),
       ("lsls", 'Ê', '≪', "≪"), ("grgr", 'Ë', '≫', "≫"), ("Lambda", 'Ì', 'Λ', "Λ"),
       ("glb", 'Í', '⊓', "⊓"), ("lub", 'Î', '⊔', "⊔"), ("Omega", 'Ï', 'Ω', "Ω"),
       ("Pi", 'Ð', 'Π', "Π"), ("parallel", 'Ñ', '∥', "∥"), ("triangle", 'Ò', '△', "△"),
       ("Sigma", 'Ó', 'Σ', "Σ"), ("times", 'Ô', '×', "×"),
       ("strongdiaopen", 'Õ', '⦉', "⦉"), ("lower", 'Ö', '⊑', "⊑"),
       ("higher", '×', '⊒', "⊒"), ("Xi", 'Ø', 'Ξ', "Ξ"), ("Psi", 'Ù', 'Ψ', "Ψ"),
       ("semequiv", 'Ú', '⇔', "⇔"),
       ("diamondopen", 'Û', '⟨', "〈"), ("neq", 'Ü', '≠', "≠"), ("unequal", 'Ü', '≠', "≠"),
       ("diamondclose", 'Ý', '⟩', "〉"), ("diamond", '£', '◇', "◇"),
       ("sqless", 'Þ', '⊏', "⊏"), ("sqgreater", 'ß', '⊐', "⊐"),
       ("emptyset", 'à', '∅', "∅"), ("alpha", 'á', 'α', "α"),
       ("beta", 'â', 'β', "β"), ("chi", 'ã', 'χ', "χ"), ("delta", 'ä', 'δ', "δ"),
       ("epsilon", 'å', 'ε', "ε"), ("phi", 'æ', 'φ', "φ"), ("gamma", 'ç', 'γ', "γ"),
       ("eta", 'è', 'η', "η"), ("iota", 'é', 'ι', "ι"), ("bullet", 'ê', '●', "●"),
       ("kappa", 'ë', 'κ', "κ"), ("lambda", 'ì', 'λ', "λ"), ("mu", 'í', 'μ', "μ"),
       ("nu", 'î', 'ν', "ν"), ("omega", 'ï', 'ω', "ω"), ("pi", 'ð', 'π', "π"),
       ("theta", 'ñ', 'θ', "θ"), ("rho", 'ò', 'ρ', "ρ"), ("sigma", 'ó', 'σ', "σ"),
       ("tau", 'ô', 'τ', "τ"), ("strongdiaclose", 'õ', '⦊', "⦊"),
       ("lquine", 'ö', '⌜', "⌜ "), ("rquine", '÷', '⌝', "⌝ "),
       ("xi", 'ø', 'ξ', "ξ"), ("psi", 'ù', 'ψ', "ψ"), ("zeta", 'ú', 'ζ', "ζ"),
       ("oplus", 'û', '⊕', "⊕"), ("ominus", 'ü', '⊖', "⊖"), ("otimes", 'ý', '⊗', "⊗"),
       ("odiv", 'þ', '⊘', "⊘"), ("odot", 'ÿ', '⊙', "⊙"))

  /**
   * Takes the Unicode Char, not the string, and is rebuilt on every call.
   */
  def ascii_to_kiv_symbol_table = kiv_symbol_table.map(x => (x._1, x._3.toString))


  /**
   * Uses the first character of the Unicode string, so diamondopen maps to "〈" and the trailing
   * space of lquine/rquine is dropped. 'Ü' occurs twice with the same target, so toMap's choice
   * between them does not matter.
   */
  val kiv_to_utf8_map = (kiv_symbol_table.map(e => (e._2, e._4(0)))).toMap
  def kiv_to_utf8(str: String) = str.map(c => kiv_to_utf8_map.getOrElse(c, c))

  /**
   * Looks for a symbol name starting just after the backslash at i. The first table entry that
   * matches wins, so a longer name must come before any name that is its prefix ("subseteq" before
   * "subset"). Returns the entry and the index just past the name.
   */
  def find_ascii_entry[T](i:Int, str:String, table:Array[(String, T)]) : Option[((String, T), Int)] = {
    val pos = 1+i
    val len = str.length
    val tlen = table.length
    var n = 0
    var res : Option[((String, T), Int)] = None
    while (n < tlen && res.isEmpty) {
      val el = table(n)._1
      val ln = el.length
      // Only compares when the name fits, since i+ln < len means pos+ln <= len.
      if (i+ln < len)
        {val s = str.substring(pos, pos + ln)
        if (el.equals(s)) res = Some((table(n), pos + table(n)._1.length))}
      n = n+1}
    res
   }

  /* Given a position, a string, and an array of symbol translations, tries to find a
   * translation after the given position. Returns a tuple (translation, new position) if a
   * symbol was found, otherwise None */
  def find_ascii(i:Int, str:String, table:Array[(String, String)]) : Option[(String, Int)] = {
    find_ascii_entry[String](i,str,table) match { case Some(((x,y), n)) => Some(y,n) case None => None}
  }

  def find_asciis(i:Int, str:String) : Option[(String, Int)] = find_ascii(i,str,ascii_to_kiv_symbol_table)

  /* Converts ASCII Symbols in str. For example, \all is turned into "∀". */
  def convert_asciis(str:String) : String = {
    var resstr = str
    var len = resstr.length
    var i=0
    // A backslash with no matching name ends the scan, so names after it stay as written.
    while (i<len) {
      if ('\\'.equals(resstr(i))) {
        find_asciis(i,resstr) match {
          case Some((newstr, newpos)) => resstr = resstr.substring(0,i) + newstr + resstr.substring(newpos,len)
            // Skips the inserted symbol so it is not scanned again. Example: "a\all x" at i=1
            // becomes "a∀ x" and scanning resumes at i=2.
            i = i+newstr.length
            len = resstr.length
          case _ => i = len
        }
      } else i = i+1
    }
    resstr
  }

  def mksym(x:String):Sym = Sym(convert_asciis(x))

  def printstacktrace() = "printstacktrace not implemented"

  def string_to_asciistring(str:String): String = str

   def string_downcase(str:String):String =   str.toLowerCase

   def string_upcase(str:String): String =  str.toUpperCase

   /* Does the string str contain the character ch. */
   def charmember(ch:Char,str:String):Boolean =  str.indexOf(ch) != -1

  /* return string which has had all characters found
   in trchars removed from the right */
     def string_right_trim(trchars:String,str:String):String = {
       // len is the last kept index and reaches -1 when every character is trimmed, giving "".
       var len = str.length-1
       while (0<=len && charmember(str(len),trchars)) {len = len-1}
       str.substring(0,len+1)
     }

    /* return string which has had all characters found
    in trchars removed from the left */
     def string_left_trim(trchars:String, str:String):String = {
       val len = str.length
       var i=0
       while (i<len && charmember(str(i),trchars)) i=i+1
       str.substring(i,len)
     }

     /* returns string with all characters in todel removed */
     def delete_chars(str:String,todel:String):String = {
       if (charmember('[',todel) || charmember(']',todel) ||
         charmember('&',todel) || charmember('^',todel))
         println("delete_chars cannot delete []^&")
       // todel is placed inside a regex character class, so its characters are read with class
       // syntax. The check above only prints and never stops the call. An empty todel gives "[]",
       // which Java rejects.
       str.replaceAll("["+todel+"]","")
     }
     /* returns string with all characters not in tokeep removed */
     def keep_chars(str:String,tokeep:String):String = {
       var i = 0
       var len = str.length
       var resstr = str
       while (i<len) {
         if (charmember(resstr(i), tokeep)) i = i + 1
         else {
           // i is not advanced, because the next character has moved into position i.
           resstr = resstr.substring(0,i)+resstr.substring(i+1,len)
           len = len - 1
         }}
       resstr
     }

   def concat(li:List[String]):String =  li.mkString

   // left and right are 1-based and inclusive, and are clamped to the string. Example:
   // ("abcdef",2,4) gives "bcd". left > right gives "".
   def substring(obj:String, left:Int, right:Int):String = {
     val len = obj.length
     if (left<=right && right <= len)
       if (1 <= left) obj.substring(left-1,right)
       else if (0 <= right) obj.substring(0,right)
       else ""
     else if (left<=right)
       if (1 <= left) (if (left <= len) obj.substring(left-1,len) else "")
       else obj
       else ""
   }

   def sigstringLess(x:String, y:String) : Boolean = {
     val len1 = x.length
     val len2 = y.length
     val n = if (len1 < len2) len1 else len2
     var i = 0
     var result : Option[Boolean] = None
     while (i < n && !result.isDefined) {
       if (sigcharless(x(i),y(i))) result = Some(true) else if (sigcharless(y(i),x(i))) result = Some(false)
       i = i+1
     }
     result match {
        case Some(x) => x
        // When the common prefix is equal, the shorter string sorts first.
        case None => len1<len2
     }
   }

   def sigalphacharp(c:Char) : Boolean =
      ('a'<=c && c<='z') || ('A'<=c && c<='Z')

   def sigalphanumericp(c:Char) : Boolean = {
     digitcharp(c) || sigalphacharp(c)
   }

   def digitcharp(c:Char) : Boolean = ('0'<=c && c<='9')

   def charless(x:Char, y:Char) : Boolean = x<y

   // Orders other characters before digits, and digits before letters. Within a class it orders by
   // char code, so uppercase sorts before lowercase.
   def sigcharless(c1:Char, c2:Char) : Boolean = {
       if (sigalphanumericp(c2) && !sigalphanumericp(c1)) {true}
  else if (sigalphacharp(c2) && !sigalphacharp(c1)) {true}
       else if ((sigalphacharp(c1) && sigalphacharp(c2)
         || digitcharp(c1) && digitcharp(c2)
         || (!sigalphanumericp(c1) && !sigalphanumericp(c2)))
         && charless(c1,c2)) {true}
       else false
   }


   def countchar(c:Char, str:String) : Int = {
     var cnt = 0
     val len = str.length
     var i = 0
     while (i<len) {if (str(i)==c) cnt = cnt+1
     i = i+1}
     cnt
   }

  /* the inverse of string_to_asciistring */
  def asciistring_to_string(str:String): String = str

   /** Splits off the digits at the end: "loop12" gives ("loop", "12"), "x" gives ("x", ""). */
   def split_at_final_digits(str:String) : (String, String) = {
     var i = str.length
     while (0<i && digitcharp(str(i-1))) i = i-1
     (str.substring(0,i), str.substring(i))
   }

   /** The string without its final digits: "x12" gives "x". */
   def trim_final_digits(str:String) : String = split_at_final_digits(str)._1

   /**
    * Splits a label at its last run of digits into the prefix, the number and the rest:
    * "l12" gives ("l", 12, ""), "l3a" gives ("l", 3, "a"). A label without digits gives the label,
    * -1 and "".
    */
   def labelsplit(label:String) : (String, Int, String) = {
     var end = label.length
     while (0<end && !digitcharp(label(end-1))) end = end-1
     if (end == 0) (label, -1, "")
     else {
       var start = end
       while (0<start && digitcharp(label(start-1))) start = start-1
       (label.substring(0,start), BigInt(label.substring(start,end)).toInt, label.substring(end))
     }
   }

   /**
    * Whether the label (pre1,no1,post1) comes before (pre2,no2,post2) (both from labelsplit): only
    * labels with the same prefix are ordered, by their numbers and then by the rest.
    */
   def labelless(pre1:String, no1:Int, post1:String, pre2:String, no2:Int, post2:String) : Boolean =
     pre1 == pre2 && (no1 < no2 || (no1 == no2 && post1 < post2))

   def labelless(label1:String, label2:String) : Boolean = {
     val (pre1,no1,post1) = labelsplit(label1)
     val (pre2,no2,post2) = labelsplit(label2)
     labelless(pre1,no1,post1,pre2,no2,post2)
   }

}
