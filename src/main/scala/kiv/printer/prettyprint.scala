package kiv.printer

import kiv.communication.ContextNode

/**
 * The pretty printer. lformat and xformat format a Common-Lisp style control string (see
 * Formatter); "~A" prints an argument with pp. pp and xpp print any object: strings and numbers
 * as they are, the prover's objects (expressions, programs, sequents, specifications, rule
 * arguments ...) in the concrete syntax the parser reads, laid out for the current line width.
 */
object prettyprint {

  /* ---------------------------------------------------------------- options */

  private var line_width: Int = 80
  private var html_mode: Boolean = false
  private var longjavaunit: Boolean = false
  private var longjava: Boolean = true
  private var insidejava: Boolean = true
  private var alwaysinsidejava: Boolean = true
  private var onelineperformulainsequents: Boolean = false

  /** Sets the line width and returns the previous one. */
  def set_line_width(w: Int): Int = { val old = line_width; line_width = w; old }
  def get_line_width: Int = line_width
  /** In html mode the printed text has "<", ">" and "&" escaped. Returns the previous mode. */
  def set_html_mode(b: Boolean): Boolean = { val old = html_mode; html_mode = b; old }
  def html_modep: Boolean = html_mode
  /** Java units are printed in full (true) or abbreviated. */
  def set_longjavaunit(b: Boolean): Boolean = { val old = longjavaunit; longjavaunit = b; old }
  def longjavaunitp: Boolean = longjavaunit
  def set_longjava(b: Boolean): Boolean = { val old = longjava; longjava = b; old }
  def longjavap: Boolean = longjava
  def set_insidejava(b: Boolean): Boolean = { val old = insidejava; insidejava = b; old }
  def insidejavap: Boolean = insidejava
  def set_alwaysinsidejava(b: Boolean): Boolean = { val old = alwaysinsidejava; alwaysinsidejava = b; old }
  def alwaysinsidejavap: Boolean = alwaysinsidejava
  /** Each formula of a sequent on one line (not broken). */
  def set_onelineperformulainsequents(b: Boolean): Boolean = { val old = onelineperformulainsequents; onelineperformulainsequents = b; old }
  def onelineperformulainsequentsp: Boolean = onelineperformulainsequents

  /* ---------------------------------------------------------------- aliases */

  /** Objects that print as a name instead of their contents (e.g. subspecifications). */
  private var aliases: List[(Any, String)] = Nil

  /** Removes all aliases. */
  def alias(): Unit = { aliases = Nil }
  /** objs(i) prints as names(i) until the next alias(). */
  def alias_loop(objs: List[Any], names: List[String]): Unit =
    aliases = aliases ::: objs.zip(names)
  /** The alias of an object, if any (identity first, then equality). */
  def alias_of(obj: Any): Option[String] =
    if (aliases.isEmpty || obj == null) None
    else aliases.find(p => p._1.asInstanceOf[AnyRef] eq obj.asInstanceOf[AnyRef]) match {
      case Some(p) => Some(p._2)
      case None => aliases.find(p => p._1 == obj).map(_._2)
    }

  /* ---------------------------------------------------------------- format */

  private val formatter = new Formatter((obj: Any, col: Int) => pp_at(obj, col))

  /** Common-Lisp style format (see Formatter) into a string. */
  def lformat(control: String, args: Any*): String = formatter.format(control, args)
  /** Same as lformat; objects are printed with xpp. */
  def xformat(control: String, args: Any*): String = formatter.format(control, args)

  /* ---------------------------------------------------------------- printing */

  /** The layout of an object. */
  def prep(obj: Any): Prepobj = new Prepenv().prep(null, 0, obj)

  private def escape_html(s: String): String =
    if (!html_mode) s
    else s.flatMap {
      case '<' => "&lt;"
      case '>' => "&gt;"
      case '&' => "&amp;"
      case c => c.toString
    }

  /** Prints obj as if it starts at column col (continuation lines are indented from there). */
  def pp_at(obj: Any, col: Int): String = obj match {
    case s: String => s
    case null => "null"
    case _ => escape_html(Prepobj.layout(prep(obj), line_width, col, None))
  }

  def pp(obj: Any): String = pp_at(obj, 0)
  /** Prints obj starting at column offset. */
  def pp(obj: Any, offset: Int): String = pp_at(obj, offset)
  def xpp(obj: Any): String = pp_at(obj, 0)
  /** Prints obj starting at column offset. */
  def xpp(obj: Any, offset: Int): String = pp_at(obj, offset)
  /** On one line, regardless of the line width. */
  def xpp_one_line(obj: Any): String = obj match {
    case s: String => s
    case _ => escape_html(prep(obj).flat)
  }
  /**
   * Printed at column offset, cut after maxlines lines ("..." marks the cut); with onelinep the
   * object is printed on one line.
   */
  def xpp_truncated(obj: Any, offset: Int, maxlines: Int, onelinep: Boolean): String = {
    val str = if (onelinep) xpp_one_line(obj) else pp_at(obj, offset)
    val lines = str.split("\n", -1)
    if (maxlines <= 0 || lines.length <= maxlines) str
    else lines.take(maxlines).mkString("\n") + "\n" + (" " * offset) + "..."
  }

  /** The printed object with a context tree giving the character ranges of its parts. */
  def pp_with_context(obj: Any, offset: Int): (String, ContextNode) = {
    val root = ContextNode.newContextNode(0, 0)
    val str = Prepobj.layout(prep(obj), line_width, offset, Some(root))
    root.setEnd(str.length)
    (str, root)
  }

  /** The printed object escaped for html (in a pre element). */
  def htmlpp(obj: Any): String = {
    val old = set_html_mode(true)
    try xpp(obj) finally set_html_mode(old)
  }

  /**
   * The html heading for the documentation page of a function of the prover's library (the
   * name, escaped); the page body is added by the caller.
   */
  def ppkivdoc(fun: String): String = {
    val old = set_html_mode(true)
    try lformat("<h2>~A</h2>", escape_html(fun)) finally set_html_mode(old)
  }

  /* ---------------------------------------------------------------- xml */

  private val structpackages = Set("kiv.lemmabase", "kiv.kivstate")
  private val tuplenames = Vector("", "", "PAIR", "TRIPLE", "QUAD", "QUINT", "HEX", "SEPT", "OCT")

  private def escape_xml(s: String): String = s.flatMap {
    case '<' => "&lt;"
    case '>' => "&gt;"
    case '&' => "&amp;"
    case '"' => "&quot;"
    case c => c.toString
  }

  /**
   * Writes obj as xml: a tuple of arity n becomes an element PAIR, TRIPLE, QUAD, QUINT, HEX,
   * SEPT or OCT whose fields are elements NAME1, NAME2 ... (of a PAIR: FST and SND); a list becomes
   * LIST with elements LE; a record of the theorem bases and the project (a case class of kiv.lemmabase
   * or kiv.kivstate, e.g. Lemmainfo) becomes an element named by its class whose fields are elements
   * named by the fields (LEMMAINFO with LEMMANAME, LEMMAGOAL ...); a string is xml already and is
   * written as it is; anything else is printed (pp) as escaped text. `aliases` renames elements (an empty name
   * leaves out the tags, keeping the contents; a name may carry attributes, e.g. "UNIT name=\"x\""); elements named in `omit` are left out.
   */
  def xml_print(obj: Any, aliases: List[(String, String)] = Nil, omit: List[String] = Nil): String = {
    val sb = new StringBuilder
    def name(n: String): String = aliases.find(_._1 == n).map(_._2).getOrElse(n)
    def element(n: String, body: => Unit): Unit =
      if (!omit.contains(n)) {
        val nn = name(n)
        if (nn == "") body
        else { sb.append("<").append(nn).append(">"); body; sb.append("</").append(nn.takeWhile(_ != ' ')).append(">\n") }
      }
    def walk(x: Any): Unit = x match {
      case p: Product if p.productPrefix.startsWith("Tuple") && p.productArity >= 2 && p.productArity < tuplenames.length =>
        val tn = tuplenames(p.productArity)
        element(tn, {
          sb.append("\n")
          p.productIterator.zipWithIndex.foreach { case (f, i) => element(if (tn == "PAIR") List("FST", "SND")(i) else tn + (i + 1), walk(f)) }
        })
      case l: List[_] =>
        element("LIST", { sb.append("\n"); l.foreach(e => element("LE", walk(e))) })
      case Some(v) => walk(v)
      case None => ()
      case p: Product if p.productArity > 0 && structpackages.contains(p.getClass.getPackage.getName) =>
        val fields = p.getClass.getDeclaredFields.filterNot(f => java.lang.reflect.Modifier.isStatic(f.getModifiers))
        element(p.productPrefix.toUpperCase, {
          sb.append("\n")
          p.productIterator.zip(fields.iterator).foreach { case (v, f) => element(f.getName.toUpperCase, walk(v)) }
        })
      case s: String => sb.append(s)
      case _ => sb.append(escape_xml(xpp(x)))
    }
    walk(obj)
    sb.toString
  }
}
