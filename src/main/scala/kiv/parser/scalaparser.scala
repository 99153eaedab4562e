/*
 * Runs the generated Lexer and Parser over a string and returns whatever the semantic actions left
 * in parsemodes.scar. Each run's settings (the parameter list, the expected expression types and
 * the Java lexing flag) travel through shared mutable fields of parsemodes and Parser, so every
 * parse overwrites those of the one before. The typed entry points call the untyped parse and cast
 * its result, throwing Parsererror on a mismatch. The info and abbreviation fields are only stored
 * and read back here.
 */
package kiv.parser

import kiv.basic._
import kiv.expr.{Expr, Type}
import kiv.prog.Prog
import kiv.spec.Spec

object scalaparser {

  // parser-info functions
  var currentparserstring = new String
  var currentparserfilename = new String
  var parser_abbreviations : List[(Sym, List[Expr])] =  List();

  /**
   * Returns the filename it was given, so the call can stand where that name is needed.
   */
  def set_parserinfo(parsestr : String, filename : String) : String = {
    currentparserstring = parsestr
    currentparserfilename = filename

    filename
  }

  def get_parserinfo() : (String, String) = {
    (currentparserstring, currentparserfilename) }

  def set_parser_abbreviations(args : List[(Sym, List[Expr])]):List[(Sym, List[Expr])] = {
    parser_abbreviations = args;
    args
  }
  def get_parser_abbreviations():List[(Sym, List[Expr])] = parser_abbreviations

  import java.io._

  def parse(parsestring : String) : Any = parse(parsestring, List(), false, null)
  def javaparse(parsestring : String) : Any = parse(parsestring, List(), true, null)

  def parse(parsestring : String, params : List[(String,Any)]) : Any = parse(parsestring, params, false, null)

  def parse_exprlist(parsestring : String, exprtypes:List[Type]) : Any = parse(parsestring, List(), false, exprtypes)

  /**
   * All other entry points funnel here; only javaparse passes javalex as true, and only
   * parse_exprlist passes non-null exprtypes.
   */
  def parse(parsestring : String, params : List[(String,Any)], javalex:Boolean, exprtypes:List[Type]) : Any = {
    parsemodes.global_parser_params = params
    parsemodes.parseexprtypes = exprtypes
    val inp = new StringReader(parsestring)
    val input = new Lexer(inp : Reader)
    input.setSigmvtype(kiv.parser.sigmvtype)
    Parser.use_java_lexical = javalex
    val parser = new Parser(input)
    Parser.parserstring = parsestring
    try {
      parser.parse(input);
      // The result is read from parsemodes.scar, where the semantic actions leave it, not taken
      // from the return of parser.parse.
      parsemodes.scar
    }
    catch {
    // an error of a semantic action (a type error) is placed at the token the parser had read then
    case e:Parsererror if e.location == null =>
      throw new Parsererror(("line " + (input.curline + 1) + ", column " + (input.curcolumn + 1) + ": " +
                             e.errorstringlist.head) :: e.errorstringlist.tail, input.location)
    case e:KIVError => throw(e)
    case e : Throwable => {
      // Any other exception becomes a Parsererror holding its text and the exception itself.
      throw(new Parsererror(List(e.toString), e))
    }
    }
    finally { Parser.use_java_lexical = false;
      // The finally block runs on success and failure alike, so the Java lexing flag is reset
      // before the next parse, specactions.finish is called and the reader is closed.
      specactions.finish()
      inp.close()
    }
  }

  def parse_expr(parsestring : String)=
    parse(parsestring) match {case e:Expr => e
    case _ => throw(new Parsererror(List("parse_spec did return a specification")))}

  def parse_seq(parsestring : String)=
    parse(parsestring) match {case s:kiv.proof.Seq => s
    case _ => throw(new Parsererror(List("parse_seq did not return a sequent")))}

  def parse_spec(parsestring : String, specs : List[(String, Spec)]) =
    parse(parsestring, specs.asInstanceOf[List[(String,Any)]]) match {case s:Spec => s
    case _ => throw(new Parsererror(List("parse_spec did return a specification")))}

  /**
   * The prefix "pattern: " makes the parser build pattern objects (PatExpr, PatProg, ...).
   */
  def parse_patexpr(parsestring : String) : kiv.mvmatch.PatExpr =
    parse("pattern: " + parsestring) match {case e:kiv.mvmatch.PatExpr => e
    case _ => throw(new Parsererror(List("parse_patexpr did not return a pattern expression")))}

  def parse_patseq(parsestring : String) : kiv.mvmatch.PatSeq =
    parse("pattern: " + parsestring) match {case s:kiv.mvmatch.PatSeq => s
    case _ => throw(new Parsererror(List("parse_patseq did not return a pattern sequent")))}

  def parse_prog(parsestring : String) =
    parse(parsestring) match {case p:Prog => p
    case _ => throw(new Parsererror(List("parse_prog did return a program")))}

  def parse_javadoccomment(str : String) : List[Pair[String,String]] =
    throw(new Usererror(List("xml-print = parse_javadoccomment not implemented")))

  def eval (str : String) : Any = javaform.eval(str)
}
