/*
 * Turns source text into KIV objects such as expressions, theorems, specifications, modules,
 * programs and patterns. It does so by connecting a Lexer and a Parser to a Parse instance, which
 * supplies the signature, abbreviations, parameters and expected types. The companion object's
 * typed entry points all end in parse0. It builds a fresh Parse, runs it and checks the result
 * against the requested class. Errors are rethrown as KIV errors, with a caret-marked source line
 * when they carry a position. The companion also keeps mutable global state: the current parser
 * string and filename, and the abbreviation list that parse hands to parse0.
 */
package kiv.polyparser

import ParserAdapter.*
import kiv.basic.*
import kiv.expr.{Expr, Type}
import kiv.module.Module
import kiv.printer.prettyprint
import kiv.prog.Prog
import kiv.signature.Currentsig
import kiv.signature.globalsig
import kiv.signature.defnewsig
import kiv.spec.{Morphism, Spec, Theorem}
import kiv.util.primitive.assocsndbag
import scala.reflect.ClassTag

class Parse(
  var expr_types: List[Type],
  val parser_abbreviations: List[(Symbol, List[Expr])],
  val parser_params: List[(String, Any)],
  var parser_sig: Currentsig)
    extends ParserActions with Isigmvtype:

  def get_parser_abbreviation(sym: Symbol): Option[List[Expr]] =
    assocsndbag(sym, parser_abbreviations)

  var stack: List[Any] = Nil
  var tstack: List[Any] = Nil

  def nthline(line: Int, parserstring: String): String =
    val it        = parserstring.linesIterator
    var toskip: Int = line
    while it.hasNext && toskip > 1 do
      toskip -= 1
      it.next()
    if it.hasNext then it.next()
    else ""

  /**
   * The lexer reads from a StringReader and receives this instance as its Isigmvtype. The parser
   * receives this instance as its action handler, and after parsing the value comes from result().
   */
  def parse(str: String): Any =
    import java.io.StringReader
    val inp = new StringReader(str)
    val lexer = new Lexer(inp)
    lexer.setSigmvtype(this)
    val parser = new Parser(lexer, this)
    parser.parserstring = str
    try
      parser.parse(lexer)
      result()
    catch
      case error: KIVError with WithErrorPos =>
        error.location = oldLocation(lexer.location)
        val posstri = "Parser error at line " + (lexer.curline + 1) + ", column " +
          (lexer.curcolumn + 1) + ":\n " +
          nthline(lexer.curline + 1, str) + "\n" +
          (" " * (lexer.curcolumn + 1)) + "^"
        error.errorPos = posstri
        throw error
      // Other KIV errors pass through unchanged, without a position string.
      case error: KIVError =>
        throw error
      // Exceptions wrapped in IllegalArgumentException are unwrapped. A Parsererror cause is
      // rethrown as is, and another KIVError keeps its messages inside a Parsererror. Any other
      // cause becomes an internal error with its stack trace.
      case argexc: IllegalArgumentException =>
        val cause = argexc.getCause
        if cause == null then throw Parsererror(List("internal error"), argexc)
        else
          cause match
            case e1: Parsererror => throw e1
            case e2: KIVError    => throw Parsererror(e2.errorstringlist, cause)
            case _ =>
              val stacktrace = cause.getStackTrace.mkString("\n")
              throw Parsererror(List("internal error: " + cause.toString + "\n" + stacktrace), cause)
      case exc: Throwable =>
        val stacktrace = exc.getStackTrace.mkString("\n")
        throw Parsererror(List("internal error: " + exc.toString + "\n" + stacktrace), exc)
    finally inp.close()

  /**
   * Holds at most one saved signature. setparsertmpsig only warns when one is already stored and
   * keeps it, resetparsertmpsig clears it, and parsertmpsig throws a Signatureerror until a
   * signature has been set.
   */
  var parser_tmp_sig: Option[Currentsig] = None

  def readparsersig(): Currentsig = parser_sig.clone()

  def setparsertmpsig(csig: Currentsig): Unit =
    if parser_tmp_sig == None then parser_tmp_sig = Some(csig)
    else System.err.println("Warning: Overwriting parser tmp sig")
  def resetparsertmpsig(): Unit =
    if parser_tmp_sig == None then
      System.err.println("Warning: Resetting empty parsing tmp sig")
    parser_tmp_sig = None
  def parsertmpsig(): Currentsig = parser_tmp_sig match
    case Some(csig) => csig
    case None =>
      throw Signatureerror(List("load-parserspec has no old sig stored"))

  def reset_parsersignature(): Unit = parser_sig = globalsig.empty_sig
  /**
   * A symbol with no entries yields Nil.
   */
  def parser_sig_entries(sym: Symbol): List[kiv.signature.Sigentry] = parser_sig.getOrElse(sym, Nil)

  /* Adds a list of entries to the parsersig. Returns a list of error strings. */
  def add_parser_entries(sym_entries: List[(Symbol, kiv.signature.Sigentry)]): List[String] =
    // Stops at the first entry that may_be_current rejects and returns one formatted error for it.
    // Entries added before that point stay in parser_sig, and a None from add_parser_entry does
    // not stop the recursion.
    if sym_entries.isEmpty then Nil
    else
      val (sym1, entry1) = sym_entries.head
      if entry1.may_be_current(sym1, parser_sig_entries(sym1)) then
        add_parser_entry(sym1, entry1)
        add_parser_entries(sym_entries.tail)
      else
        List(prettyprint.lformat(
          "~A has parsed current entries ~%~{~A~^~%~}~2%~\n\t\t     \t\t          in the signature and cannot be overloaded with~%~A~2%",
          sym1, defnewsig.print_error_entries(parser_sig_entries(sym1)),
          entry1.print_error_entry()))

  /**
   * Takes the cached entry from globalsig. It returns None when bad_currents finds any conflicting
   * entry other than that entry itself. Otherwise the entry is prepended only if it is absent, so
   * repeated adds store it once.
   */
  def add_parser_entry(sym: Symbol, entry: kiv.signature.Sigentry): Option[kiv.signature.Sigentry] =
    val eq_entry = globalsig.add_cached_entry(sym, entry)
    val all_currents = parser_sig_entries(sym)
    val bad = globalsig.bad_currents(eq_entry, all_currents)
    if bad.nonEmpty && bad != List(eq_entry) then None
    else
      if !eq_entry.memberOf(all_currents) then
        parser_sig.update(sym, eq_entry :: all_currents)
      Some(eq_entry)

  /**
   * Adds each spec's signature in list order and ignores each result, so the method yields true
   * whenever it finishes without throwing.
   */
  def addparserspeclistsig(speclist: List[Spec]): Boolean =
    if speclist.isEmpty then true
    else
      addparsersig(speclist.head.specsignature)
      addparserspeclistsig(speclist.tail)

object Parse:

  /**
   * Written by set_parserinfo and read by get_parserinfo; the parse path shown here does not use
   * them.
   */
  var currentparserstring = ""
  var currentparserfilename = ""

  /**
   * The ClassTag makes `case a: A` a runtime class check. For List[Theorem] it confirms only that
   * the value is a List, not its element type. A mismatch raises a Parsererror naming what and the
   * result's class.
   */
  def parse0[A](
    what: String,
    str: String,
    sig: Currentsig,
    abbrevs: List[(Symbol, List[Expr])],
    params: List[(String, Any)] = Nil,
    types: List[Type] = null)(implicit ev: ClassTag[A]): A =
    val pa = new Parse(types, abbrevs, params, sig)
    val res = pa.parse(str)
    res match
      case a: A => a
      case _ => throw Parsererror(List("parse did not return " + what + " (return type = " + classname(res) + ")"))

  /**
   * Passes the global parser_abbreviations, so set_parser_abbreviations affects every later call.
   */
  def parse[A](what: String, str: String, sig: Currentsig, params: List[(String, Any)] = Nil, types: List[Type] = null)(implicit ev: ClassTag[A]): A =
    parse0(what, str, sig, parser_abbreviations, params, types)

  def parse_theoremlist(str: String, csig: Currentsig = globalsig.empty_sig): List[Theorem] =
    parse("a list of theorems", str, csig)

  def parse_expr(str: String, csig: Currentsig = globalsig.empty_sig): Expr =
    parse("an expression", str, csig)

  /**
   * Here the specs list goes in as the abbreviations argument.
   */
  def parse_spec(str: String, specs: List[(String, Spec)]): Spec =
    parse("a specification", str, globalsig.empty_sig, specs)

  def parse_module(str: String, specs: List[(String, Spec)]): Module =
    parse("a module", str, globalsig.empty_sig, specs)

  def parse_any(parserstring: String, csig: Currentsig = globalsig.empty_sig): Any =
    parse("any", parserstring, csig)

  /**
   * With an empty what, a mismatch message reads "parse did not return  (return type = ...)".
   */
  def parse_parserabbrevs(parserstring: String, csig: Currentsig): List[(Symbol, Expr)] =
    parse("", parserstring, csig)

  def parse_seq(parserstring: String, csig: Currentsig = globalsig.empty_sig): kiv.proof.Seq =
    parse("a seq", parserstring, csig)

  def parse_prog(parserstring: String, csig: Currentsig = globalsig.empty_sig): Prog =
    parse("a prog", parserstring, csig)

  def parse_patterns(parsestring: String, csig: Currentsig = globalsig.empty_sig): kiv.heuristic.Modulespecific =
    parse("modulespecific", parsestring, csig)

  def parse_typedexprlist(parsestring: String, exprtypes: List[Type], csig: Currentsig = globalsig.empty_sig): List[Expr] =
    parse("typedexprlist", parsestring, csig, Nil, exprtypes)

  def parse_jtypedeclarationlist(parsestring: String, csig: Currentsig = globalsig.empty_sig): List[kiv.java.Jtypedeclaration] =
    parse("", parsestring, csig)

  def parse_exprlist(parsestring: String, csig: Currentsig = globalsig.empty_sig): List[Expr] =
    parse("a list of exprs", parsestring, csig)

  def parse_morphism(parsestring: String, csig: Currentsig = globalsig.empty_sig): Morphism =
    parse("morphism", parsestring, csig)

  /**
   * The "pattern: " prefix is part of the parsed string, so error positions and the quoted line
   * refer to the prefixed text.
   */
  def parse_patexpr(parsestring: String, csig: Currentsig = globalsig.empty_sig): kiv.mvmatch.PatExpr =
    parse("patexpr", "pattern: " + parsestring, csig)

  def parse_patseq(parsestring: String, csig: Currentsig = globalsig.empty_sig): kiv.mvmatch.PatSeq =
    parse("patseq", "pattern: " + parsestring, csig)

  def parse_patprog(parsestring: String, csig: Currentsig = globalsig.empty_sig): kiv.mvmatch.PatProg =
    parse("patprog", "pattern: " + parsestring, csig)

  /**
   * Strips a trailing '$' from the simple class name, so "Nil$" becomes "Nil".
   */
  def classname(x: Any): String =
    val name = x.getClass.getSimpleName
    val len  = name.length - 1
    if name(len) == '$' then name.substring(0, len) else name

  def set_parserinfo(parsestr: String, filename: String): String =
    currentparserstring = parsestr
    currentparserfilename = filename
    filename

  def get_parserinfo(): (String, String) =
    (currentparserstring, currentparserfilename)

  var parser_abbreviations: List[(Symbol, List[Expr])] = Nil

  def set_parser_abbreviations(
    args: List[(Symbol, List[Expr])]): List[(Symbol, List[Expr])] =
    parser_abbreviations = args;
    args
  def get_parser_abbreviations(): List[(Symbol, List[Expr])] =
    parser_abbreviations
