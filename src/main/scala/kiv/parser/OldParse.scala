/*
 * Holds the state for parsing strings: the working parser signature, the abbreviation table, the
 * value and type stacks, and one saved temporary signature. parse runs a fresh lexer and parser
 * over a string, returns result, and turns any failure into a Parsererror or a KIVError carrying
 * its position. Signature entries are added one symbol at a time: add_parser_entries stops at the
 * first entry that may not stand beside that symbol's current entries. add_parser_entry prepends
 * an accepted cached entry to parser_sig.
 */
package kiv.parser

import kiv.signature.Sigentry
import kiv.signature.{defnewsig, globalsig}
import kiv.basic._
import kiv.expr.{Expr, Type}
import kiv.printer.prettyprint.lformat
import kiv.signature.Currentsig
import kiv.spec.Spec
import kiv.util.primitive.assocsndbag

import java.io.StringReader

/**
 * Parser front end that carries the parser signature, the abbreviations and the parser stacks.
 */
class OldParse(var expr_types: List[Type], val parser_abbreviations: List[(Symbol,List[Expr])],
               val parser_params: List[(String,Any)], var parser_sig: Currentsig)
    extends Parse
    with ParserActions
    with Isigmvtype {

  def get_parser_abbreviation(sym: Symbol) : Option[List[Expr]] = assocsndbag(sym, parser_abbreviations)

  var stack : List[Any] = Nil
  var tstack : List[Any] = Nil

  def nthline(line: Int, parserstring: String) : String = {
    val it = parserstring.lines
    var toskip = line
    while(it.hasNext && toskip > 1) {
      toskip = toskip - 1
      it.next()
    }
    if (it.hasNext) it.next() else ""
  }

  def parse(str: String): Any = {
    val inp = new StringReader(str)
    val lexer = new Lexer(inp)
    lexer.setSigmvtype(this)
    val parser = new Parser(lexer, this)
    parser.parserstring = str
    try {
      parser.parse(lexer)
      result
    } catch {
      /* Errors with a position get the lexer location and a caret line. */
      case e: KIVError with WithErrorPos => {
        e.location = lexer.location
        // The quoted line is indented one space, so curcolumn+1 spaces put the caret under the
        // lexer's 0-based column.
        val posstri = "Parser error at line " + (lexer.curline + 1) + ", column " + (lexer.curcolumn + 1) + ":\n " +
          nthline(lexer.curline + 1, str) + "\n" + (" " * (lexer.curcolumn + 1)) + "^"
        e.errorPos = posstri
        throw e
      }
      case e: KIVError => throw e
      case i: java.lang.IllegalArgumentException => {
        // Unwraps the cause: a Parsererror is rethrown as is, another KIVError keeps its messages,
        // and anything else becomes an internal error with its stack trace.
        i.getCause match {
          case null => throw new Parsererror(List("internal error"), i)
          case p: kiv.basic.Parsererror => throw p
          case e: KIVError => throw new Parsererror(e.errorstringlist, i.getCause)
          case t => {
            val stacktrace = t.getStackTrace.mkString("\n")
            throw new Parsererror(List("internal error: " + t.toString + "\n" + stacktrace), t)
          }
        }
      }
      case t: Throwable => {
        val stacktrace = t.getStackTrace.mkString("\n")
        throw new Parsererror(List("internal error: " + t.toString + "\n" + stacktrace), t)
      }

    } finally inp.close()
  }

  var parser_tmp_sig : Option[Currentsig] = None

  def readparsersig(): Currentsig = parser_sig.clone()
  def setparsertmpsig(csig: Currentsig) : Unit =
    // Only the first stored signature is kept; a second call prints a warning and leaves it in
    // place.
    if (parser_tmp_sig == None) parser_tmp_sig = Some(csig) else System.err.println("Warning: Overwriting parser tmp sig")
  def resetparsertmpsig() : Unit = {
    if (parser_tmp_sig == None) System.err.println("Warning: Resetting empty parsing tmp sig")
    parser_tmp_sig = None
  }
  def parsertmpsig() : Currentsig = parser_tmp_sig match {
    case Some(csig) => csig
    case _ => throw new Signatureerror(List("load-parserspec has no old sig stored"))
  }
  def reset_parsersignature() : Unit = parser_sig = globalsig.empty_sig

  def parser_sig_entries(sym : Symbol) : List[Sigentry] = parser_sig.getOrElse(sym,Nil)
  def add_parser_entries(sym_entries : List[(Symbol,Sigentry)]) : List[String] =
    if (sym_entries.isEmpty)
      Nil
    else {
      val (sym1, entry1) = sym_entries.head
      // On the first rejected entry this returns a one-message list and skips the rest; entries
      // before it are already added.
      if (!entry1.may_be_current(sym1,parser_sig_entries(sym1)))
        List(lformat("~A has parsed current entries ~%~{~A~^~%~}~2%~\n\t\t     \t\t          " +
          "in the signature and cannot be overloaded with~%~A~2%",sym1,defnewsig.print_error_entries(parser_sig_entries(sym1)),entry1.print_error_entry))
      else {
        add_parser_entry(sym1, entry1)
        add_parser_entries(sym_entries.tail)
      }
    }

  def add_parser_entry(sym : Symbol,entry : Sigentry) : Option[Sigentry] = {
    val eq_entry = globalsig.add_cached_entry(sym,entry)
    val all_currents = parser_sig_entries(sym)
    val bad = globalsig.bad_currents(eq_entry,all_currents)
    // Accepted when nothing conflicts or the only conflict is the cached entry itself; the
    // membership check keeps a repeated entry from being listed twice.
    if (bad.isEmpty || bad==List(eq_entry)) {
      if (!eq_entry.memberOf(all_currents))
      //update locally visible signature.
        parser_sig(sym) = (eq_entry::all_currents)
      Some(eq_entry)
    }
    else
      None
  }
  /**
   * Adds each spec's signature in list order and always returns true.
   */
  def addparserspeclistsig(speclist : List[Spec]) : Boolean =
    if (speclist==List())
      true
    else {
      this.addparsersig (speclist.head.specsignature)
      addparserspeclistsig (speclist.tail)
    }

}
