/*
 * Supplies the semantic side of a Beaver-generated LALR parser. The parse tables are loaded once
 * from this class. On each reduction the Beaver runtime calls invokeReduceAction with the rule
 * number and the stack offset of that rule's right-hand side. Each rule either returns one of its
 * right-hand-side symbols unchanged, or calls methods on the ParserActions object for their
 * effects and returns theN. The Events object turns scanner and syntax errors into a thrown
 * Parsererror, so a parse stops at the first error. The lexer and actions fields must be set
 * before parsing starts, and the auxiliary constructor sets both.
 */
package kiv.polyparser
import beaver.{ParsingTables, Scanner, Symbol}
import kiv.basic.Parsererror
import kiv.expr.{Expr, TyCo, Type, Xov}
import kiv.expr.exprconstrs.{mkprime, mkdprime}
import kiv.proof.treeconstrs.mkseq
import kiv.signature.globalsig.mkfuntype
import kiv.spec.Theorem

/**
 * Holds the tables shared by every Parser built through the auxiliary constructor.
 */
object Parser {
  /**
   * Built once, when the object is first used, from the tables Beaver associates with the Parser
   * class. Every instance reads these tables and none writes them.
   */
  val PARSING_TABLES: ParsingTables = new ParsingTables(classOf[Parser])
}

/**
 * The primary constructor only passes the tables to Beaver. The lexer and actions fields stay null
 * until they are assigned.
 */
class Parser(tables: ParsingTables) extends beaver.Parser(tables) {
  import Parser._
  import N._

  /**
   * The usual way to create a parser: it uses the shared tables and wires in the scanner and the
   * action object that the reduce actions call.
   */
  def this(lex: Scanner with WithSourceInfo, actions: ParserActions) {
    this(PARSING_TABLES)
    // Must be set before the first syntax error, because syntaxError reads the lexer's current
    // text.
    thelexer=lex
    this.actions=actions
  }

  

  var parserstring = ""
  
  /**
   * Read only by syntaxError, and only when the offending token carries a null value. It is null
   * until it is assigned.
   */
  var thelexer: Scanner with WithSourceInfo = _

  /**
   * Target of nearly every reduce action. It must be set before parsing starts, or the first rule
   * that calls it fails.
   */
  var actions : ParserActions = _

  // Replaces Beaver's default error reporting, so scanner and syntax errors reach the overrides
  // below and abort the parse by throwing.
  report = Events
  var use_java_lexical = false
  var allow_javadoc = true
  
/**
 * Every notification handled here throws instead of returning, so Beaver never gets to attempt
 * error recovery.
 */
object Events extends beaver.Parser.Events {
  /**
  * Notification that an exception was caught from the scanner;
  * it is reported as a Parsererror.
  *
   @param e the exception caught from the scanner
  **/

  override def scannerError(e: Scanner.Exception) {
    // The resulting Parsererror carries only this fixed text. The caught scanner exception is not
    // attached to it.
    var errstring = "Scanner Error"; val err=  new Parsererror(List(errstring), null); throw err
    
  }

  /**
  * Notification that a syntax error has been detected;
  * it is reported as a Parsererror naming the unexpected token.
  *
   @param token current look-ahead token
  **/

  override def syntaxError(token: Symbol) {
    // Every look-ahead symbol the lexer produces must be a Terminal; any other Symbol makes this
    // cast throw ClassCastException before a Parsererror is built.
    val terminal = token.asInstanceOf[Terminal]
    val errline = terminal.getLine()
    val errcol = terminal.getColumn()
    // Uses the token's value when it has one, and otherwise the lexer's current text. A token with
    // value foo gives the message: Unexpected token "foo".
    var errstring = "Unexpected token \"" + (if (terminal.value == null)  thelexer.yytext() else terminal.value) + "\"";
    // Throwing here ends the parse at the first syntax error.
    val err=  new Parsererror(List(errstring), null); throw err
  }
}

  /**
   * Convenience overload that throws with no cause attached.
   */
  def throwinternalerror() : Unit  = throwinternalerror(null) 
  /**
   * Always throws, so a call never returns normally, despite the Unit result type. The message is
   * always "Parsererror"; only the cause varies.
   */
  def throwinternalerror(cause: Throwable): Unit = {
    throw new java.lang.IllegalArgumentException("Parsererror", cause)
  }

// ACTION TABLE
protected  def invokeReduceAction(rule_num: Int, offset: Int): Symbol =
// Beaver places the right-hand side of the rule being reduced so that _symbols(offset + 1) is its
// first symbol and _symbols(offset + n) is its n-th. The rules below either pass one of these
// symbols through or return theN after calling actions.
rule_num match {
  // Rule 0 has no name comment and passes through its third right-hand-side symbol.
  case 0 =>
{
    return (_symbols(offset + 3));
}
  // A pass-through rule returns its child symbol unchanged, so whatever that child already handed
  // to actions remains the result.
  case 1 => // start/1
{
    return (_symbols(offset + 1));
}
  case 2 => // start/1
{
    return (_symbols(offset + 1));
}
  // This two-symbol start rule keeps its second symbol and discards the first.
  case 3 => // start/2
{
    return (_symbols(offset + 2));
}
  case 4 => // starttinfer/1
{
     // Both starttinfer rules call tinfertop first and differ only in the second call: list_1
     // here, snoc_1_2 in rule 5.
     actions.tinfertop; actions.list_1; return theN;
}
  case 5 => // starttinfer/1
{
     actions.tinfertop; actions.snoc_1_2; return theN;
}
  case 6 => // devunit/1
{
    return (_symbols(offset + 1));
}
  case 7 => // devunit/1
{
    return (_symbols(offset + 1));
}
  case 8 => // devunit/1
{
    return (_symbols(offset + 1));
}
  case 9 => // keyword/1
{
     // Keyword rules push a fixed string and never read the token's value. For example, rule 15
     // pushes "rule specification" as a single string that contains a space.
     actions.push_str("enrich"); return theN;
}
  case 10 => // keyword/1
{
     actions.push_str("actualize"); return theN;
}
  case 11 => // keyword/1
{
     actions.push_str("rename"); return theN;
}
  case 12 => // keyword/1
{
     actions.push_str("instantiate"); return theN;
}
  case 13 => // keyword/1
{
     actions.push_str("parameter"); return theN;
}
  case 14 => // keyword/1
{
     actions.push_str("specification"); return theN;
}
  case 15 => // keyword/1
{
     // A pass-through rule: the rule's only symbol is returned as the result.
     actions.push_str("rule specification"); return theN;
}
  case 16 => // plainident/1
{
    return (_symbols(offset + 1));
}
  case 17 => // opprefix/1
{
    return (_symbols(offset + 1));
}
  case 18 => // opprefix/1
{
    return (_symbols(offset + 1));
}
  case 19 => // opprefix/1
{
    return (_symbols(offset + 1));
}
  case 20 => // otherIdent/1
{
   // Rules 20 and 21 expect a StringWithLocation value and push only its str, so the location is
   // dropped. A value of any other class makes the cast throw.
   val sym = (_symbols(offset + 1)); val strloc = sym.value.asInstanceOf[StringWithLocation];  actions.push_str(strloc.str); return theN;
}
  case 21 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val strloc = sym.value.asInstanceOf[StringWithLocation];  actions.push_str(strloc.str); return theN;
}
  case 22 => // otherIdent/1
{
   // Rules 22 to 60 all share one body: they cast the token value to String and push it. A
   // non-String value throws ClassCastException.
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 23 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 24 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 25 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 26 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 27 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 28 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 29 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 30 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 31 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 32 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 33 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 34 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 35 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 36 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 37 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 38 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 39 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 40 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 41 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 42 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 43 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 44 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 45 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 46 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 47 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 48 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 49 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 50 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 51 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 52 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 53 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 54 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 55 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 56 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 57 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 58 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 59 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 60 => // otherIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 61 => // opIdent/1
{
    // Operator identifiers from rules 61 to 68 are passed through untouched. Any work on them
    // happens in the rules that consume them, such as 122 and 123.
    return (_symbols(offset + 1));
}
  case 62 => // opIdent/1
{
    return (_symbols(offset + 1));
}
  case 63 => // opIdent/1
{
    return (_symbols(offset + 1));
}
  case 64 => // opIdent/1
{
    return (_symbols(offset + 1));
}
  case 65 => // opIdent/1
{
    return (_symbols(offset + 1));
}
  case 66 => // opIdent/1
{
    return (_symbols(offset + 1));
}
  case 67 => // opIdent/1
{
    return (_symbols(offset + 1));
}
  case 68 => // opIdent/1
{
    return (_symbols(offset + 1));
}
  case 69 => // spec/1
{
   // Rules 69 to 112 share one body: they push the token's String value. Because the bodies are
   // identical, the result depends only on the token text.
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 70 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 71 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 72 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 73 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 74 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 75 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 76 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 77 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 78 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 79 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 80 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 81 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 82 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 83 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 84 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 85 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 86 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 87 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 88 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 89 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 90 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 91 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 92 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 93 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 94 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 95 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 96 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 97 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 98 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 99 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 100 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 101 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 102 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 103 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 104 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 105 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 106 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 107 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 108 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 109 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 110 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 111 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 112 => // spec/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 113 => // sigsym/1
{
     // Signature symbols push a fixed string and ignore the token's value.
     actions.push_str("<"); return theN;
}
  case 114 => // sigsym/1
{
     actions.push_str("or"); return theN;
}
  case 115 => // sigsym/1
{
     actions.push_str("->"); return theN;
}
  case 116 => // sigsym/1
{
     // Rules 116, 117 and 118 push the identical string, so these three productions are
     // indistinguishable to actions.
     actions.push_str("\u00D7"); return theN;
}
  case 117 => // sigsym/1
{
     actions.push_str("\u00D7"); return theN;
}
  case 118 => // sigsym/1
{
     actions.push_str("\u00D7"); return theN;
}
  case 119 => // sigsym/1
{
     actions.push_str("|"); return theN;
}
  case 120 => // indexableIdent/1
{
   // Rules 120 and 121 turn the token's String value into a symbol through makesym. Rules 122 and
   // 123 read no symbol and call mk_op and make_op respectively.
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.makesym(str); return theN;
}
  case 121 => // indexableIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.makesym(str); return theN;
}
  case 122 => // indexableIdent/1
{
     actions.mk_op; return theN;
}
  case 123 => // indexableIdent/1
{
     actions.make_op; return theN;
}
  case 124 =>
{
    // Rules 124 to 126 have no name comment and keep their second right-hand-side symbol.
    return (_symbols(offset + 2));
}
  case 125 =>
{
    return (_symbols(offset + 2));
}
  case 126 =>
{
    return (_symbols(offset + 2));
}
  case 127 => // conssym/1
{
   // Each literal rule from 127 to 130 makes five calls in order: push the literal, name its sort,
   // apply mkparsedsort, convert the TyCo to a Type, then the sort-specific mk_num call. Here the
   // sort name is "string".
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); actions.makesym("string"); actions.construct(actions.mkparsedsort _); actions.construct(((x:TyCo) => x.toType)); actions.mk_numstring; return theN;
}
  case 128 => // conssym/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); actions.makesym("char"); actions.construct(actions.mkparsedsort _); actions.construct(((x:TyCo) => x.toType)); actions.mk_numchar; return theN;
}
  case 129 => // conssym/1
{
   // Differs from rule 130 in calling push_negbignum instead of push_bignum, naming sort "int" and
   // finishing with mk_numint.
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_negbignum(str); actions.makesym("int"); actions.construct(actions.mkparsedsort _); actions.construct(((x:TyCo) => x.toType)); actions.mk_numint; return theN;
}
  case 130 => // conssym/1
{
   // For a token value "7", this calls push_bignum("7"), then makesym("nat") and the two construct
   // conversions, and ends with mk_numnat.
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_bignum(str); actions.makesym("nat"); actions.construct(actions.mkparsedsort _); actions.construct(((x:TyCo) => x.toType)); actions.mk_numnat; return theN;
}
  case 131 => // conssym/1
{
     // Unlike rules 127 to 130, rule 131 reads no symbol and only calls make_numnat.
     actions.make_numnat; return theN;
}
  case 132 => // numberString/1
{
   // Pushes the digits through push_bignum, the same call that rule 130 uses, but without any sort
   // or mk_num step.
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_bignum(str); return theN;
}
  case 133 => // jlist/1
{
     // The empty form of jlist calls nil. The nonempty form in rule 134 passes its jlist1 child
     // through.
     actions.nil; return theN;
}
  case 134 => // jlist/1
{
    return (_symbols(offset + 1));
}
  case 135 => // jlist1/1
{
     // Rule 135 calls list_1 and rule 136 calls snoc_1_2. Neither reads a symbol directly.
     actions.list_1; return theN;
}
  case 136 => // jlist1/1
{
     // The second jlist1 alternative: it calls snoc_1_2 instead of list_1.
     actions.snoc_1_2; return theN;
}
  case 137 => // sortedVarIdent/1
{
   // Rule 137 hands makesym the whole StringWithLocation, and the constructed PreXov receives an
   // Option[Location] from actions. Rule 138 has only a plain String, so it builds its PreXov with
   // None.
   val sym = (_symbols(offset + 1)); val strloc = sym.value.asInstanceOf[StringWithLocation];  actions.makesym(strloc); actions.construct({ (s : scala.Symbol, loc: Option[Location]) => PreXov(actions.mkparsedxov(s), loc)}); return theN;
}
  case 138 => // sortedVarIdent/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.makesym(str); actions.construct({ s : scala.Symbol => PreXov(actions.mkparsedxov(s), None)}); return theN;
}
  case 139 => // quassym/1
{
     // Rule 139 makes no call to actions at all. Rule 140 calls makesym("*").
     return theN;
}
  case 140 => // quassym/1
{
     actions.makesym("*"); return theN;
}
  case 141 => // term/1
{
     // Each term rule from 141 to 160 calls one builder method on actions and reads no symbol,
     // except rule 145.
     actions.mk_lambda; return theN;
}
  case 142 => // term/1
{
     // Rules 142 and 143 both call tinfer; rule 144 calls tinferbool instead.
     actions.tinfer; return theN;
}
  case 143 => // term/1
{
     actions.tinfer; return theN;
}
  case 144 => // term/1
{
     actions.tinferbool; return theN;
}
  case 145 => // term/1
{
   // The first right-hand-side symbol must carry a Location. It is pushed through push_optloc
   // immediately before mk_all, whereas mk_ex in rule 146 gets no location.
   val sym = (_symbols(offset + 1)); val sp = sym.value.asInstanceOf[Location]; actions.push_optloc(sp); actions.mk_all; return theN;
}
  case 146 => // term/1
{
     actions.mk_ex; return theN;
}
  case 147 => // term/1
{
    return (_symbols(offset + 1));
}
  case 148 => // term/1
{
     actions.mk_alw; return theN;
}
  case 149 => // term/1
{
     actions.mk_star; return theN;
}
  case 150 => // term/1
{
     actions.mk_ev; return theN;
}
  case 151 => // term/1
{
     actions.mk_snx; return theN;
}
  case 152 => // term/1
{
     actions.mk_wnx; return theN;
}
  case 153 => // term/1
{
     actions.mk_pall; return theN;
}
  case 154 => // term/1
{
     actions.mk_pex; return theN;
}
  case 155 => // term/1
{
     actions.mk_until; return theN;
}
  case 156 => // term/1
{
     actions.mk_unless; return theN;
}
  case 157 => // term/1
{
     actions.mk_sustains; return theN;
}
  case 158 => // term/1
{
     actions.mk_laststep; return theN;
}
  case 159 => // term/1
{
     actions.mk_blocked; return theN;
}
  case 160 => // term/1
{
     actions.mk_tlprefix; return theN;
}
  case 161 => // term/1
{
     // Rules 161 and 162 apply mkprime or mkdprime through construct to an Xov.
     actions.construct({x:Xov => mkprime(x)}); return theN;
}
  case 162 => // term/1
{
     actions.construct({x:Xov => mkdprime(x)}); return theN;
}
  case 163 => // term/1
{
     actions.mk_ite; return theN;
}
  case 164 => // term/1
{
     actions.mk_eq; return theN;
}
  case 165 => // term/1
{
     // The equation is built first and then negated, so mk_neg applies to the result of mk_eq.
     // Swapping the two calls would change the result.
     actions.mk_eq; actions.mk_neg; return theN;
}
  case 166 => // term/1
{
     actions.mk_modfun; return theN;
}
  case 167 => // term/1
{
     actions.mk_modfun; return theN;
}
  case 168 =>
{
   // Rule 168 takes its Location from the fourth right-hand-side symbol, pushes it, then calls
   // mk_ap.
   val sym = (_symbols(offset + 4)); val loc = sym.value.asInstanceOf[Location]; actions.push_optloc(loc); actions.mk_ap; return theN;
}
  case 169 =>
{
    // Rule 169 passes through its third right-hand-side symbol.
    return (_symbols(offset + 3));
}
  case 170 => // term/1
{
     // Rule 170 calls mk_ite, the same builder that rule 163 uses.
     actions.mk_ite; return theN;
}
  case 171 => // term/1
{
    return (_symbols(offset + 1));
}
  case 172 => // term/1
{
    return (_symbols(offset + 1));
}
  case 173 => // term/1
{
    return (_symbols(offset + 1));
}
  case 174 => // term/1
{
    return (_symbols(offset + 1));
}
  case 175 => // term/1
{
   // Rules 175 to 177 call makesym and then mk_xov. Rule 176 additionally applies PreOldXov
   // through construct. Rule 177 starts from a plain String instead of a StringWithLocation.
   val sym = (_symbols(offset + 1)); val strloc = sym.value.asInstanceOf[StringWithLocation];  actions.makesym(strloc); actions.mk_xov; return theN;
}
  case 176 => // term/1
{
   // PreOldXov is applied through construct after mk_xov, which is the only difference from rule
   // 175.
   val sym = (_symbols(offset + 1)); val strloc = sym.value.asInstanceOf[StringWithLocation];  actions.makesym(strloc); actions.mk_xov; actions.construct(PreOldXov); return theN;
}
  case 177 => // term/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.makesym(str); actions.mk_xov; return theN;
}
  case 178 => // term/1
{
   // Rule 178 uses push_strloc instead of makesym, and mk_primedxov instead of mk_xov.
   val sym = (_symbols(offset + 1)); val strloc = sym.value.asInstanceOf[StringWithLocation];  actions.push_strloc(strloc); actions.mk_primedxov; return theN;
}
  case 179 => // longNumber/1
{
     // Rule 179 calls list_1. Rule 180 calls list_1 and then append_1_2.
     actions.list_1; return theN;
}
  case 180 => // longNumber/1
{
     actions.list_1; actions.append_1_2; return theN;
}
  case 181 => // parameters/1
{
     actions.nil; return theN;
}
  case 182 => // parameters/1
{
    return (_symbols(offset + 1));
}
  case 183 => // terms1/1
{
     actions.list_1; return theN;
}
  case 184 => // terms1/1
{
     actions.snoc_1_2; return theN;
}
  case 185 => // term1/1
{
     // Rule 185 applies mkseq through construct to two lists of Expr.
     actions.construct({ (xs: List[Expr], ys : List[Expr]) => mkseq(xs, ys) }); return theN;
}
  case 186 => // term1/1
{
     actions.nil; return theN;
}
  case 187 => // term1/1
{
    return (_symbols(offset + 1));
}
  case 188 => // terms/1
{
     actions.cons_1_2; return theN;
}
  case 189 => // terms/1
{
     actions.list_1; return theN;
}
  case 190 => // quantifvars/1
{
     actions.list_1; return theN;
}
  case 191 => // clause0/1
{
     // All four clause0 rules, 191 to 194, end with construct(Theorem). They differ only in what
     // they supply first: rule 191 calls nil and pushes an empty string, rule 192 pushes only the
     // empty string, rule 193 calls nil and list_c_1_2_4_3, and rule 194 adds nothing.
     actions.nil; actions.push_str(""); actions.construct(Theorem); return theN;
}
  case 192 => // clause0/1
{
     actions.push_str(""); actions.construct(Theorem); return theN;
}
  case 193 => // clause0/1
{
     actions.nil; actions.list_c_1_2_4_3; actions.construct(Theorem); return theN;
}
  case 194 => // clause0/1
{
     actions.construct(Theorem); return theN;
}
  case 195 => // clause1/1
{
    return (_symbols(offset + 1));
}
  case 196 => // clause1/1
{
     // The four calls run in order: list_1, nil, list_c_2_1, and then construct with mkseq.
     actions.list_1; actions.nil; actions.list_c_2_1;actions.construct({ (xs: List[Expr], ys : List[Expr]) => mkseq(xs, ys) }); return theN;
}
  case 197 =>
{
    // Rules 197 and 198 pass through their second right-hand-side symbol.
    return (_symbols(offset + 2));
}
  case 198 =>
{
    return (_symbols(offset + 2));
}
  case 199 => // primeordinaryvar/1
{
     // Rule 199 pushes an empty string without reading a symbol. Rule 200 pushes the token's
     // String value.
     actions.push_str(""); return theN;
}
  case 200 => // primeordinaryvar/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.push_str(str); return theN;
}
  case 201 => // scanCLTok/0
{
     // An empty production: it makes no call to actions and returns a fresh Symbol whose value is
     // null.
     return new Symbol (null) ;
}
  case 202 => // type/1
{
    return (_symbols(offset + 1));
}
  case 203 => // type/1
{
    return (_symbols(offset + 1));
}
  case 204 => // type/1
{
    return (_symbols(offset + 1));
}
  case 205 => // type/1
{
    return (_symbols(offset + 1));
}
  case 206 => // type/1
{
    return (_symbols(offset + 1));
}
  case 207 => // type/1
{
   // Rules 207 and 208 turn the token's String value into a symbol through makesym, then apply
   // mkparsedsort through construct.
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.makesym(str); actions.construct(actions.mkparsedsort _); return theN;
}
  case 208 => // type/1
{
   val sym = (_symbols(offset + 1)); val str = sym.value.asInstanceOf[String];  actions.makesym(str); actions.construct(actions.mkparsedsort _); return theN;
}
  case 209 => // type/1
{
     // Applies mkfuntype through construct to a list of argument types and a result Type.
     actions.construct({ (typelist: List[Type], typ: Type) => mkfuntype (typelist, typ) }); return theN;
}
  case 210 => // type/1
{
    return (_symbols(offset + 1));
}
  case 211 => // type/1
{
     // Rule 211 converts a TyCo to a Type through construct.
     actions.construct({x:TyCo => x.toType}); return theN;
}
  case 212 =>
{
    // Rule 212 passes through its third right-hand-side symbol.
    return (_symbols(offset + 3));
}
  case 213 => // types/1
{
     // Rule 213 calls list_1 and rule 214 calls snoc_1_2, the same pair of calls that jlist1 uses.
     actions.list_1; return theN;
}
  case 214 => // types/1
{
     actions.snoc_1_2; return theN;
}
  case 215 => // keyword/1
{
     // Rules 215 to 271 follow the same pattern as rules 9 to 15: each pushes its own fixed
     // keyword string and ignores the token's value.
     actions.push_str("abort"); return theN;
}
  case 216 => // keyword/1
{
     actions.push_str("all"); return theN;
}
  case 217 => // keyword/1
{
     actions.push_str("always"); return theN;
}
  case 218 => // keyword/1
{
     actions.push_str("star"); return theN;
}
  case 219 => // keyword/1
{
     actions.push_str("assign"); return theN;
}
  case 220 => // keyword/1
{
     actions.push_str("await"); return theN;
}
  case 221 => // keyword/1
{
     actions.push_str("begin"); return theN;
}
  case 222 => // keyword/1
{
     actions.push_str("constants"); return theN;
}
  case 223 => // keyword/1
{
     actions.push_str("do"); return theN;
}
  case 224 => // keyword/1
{
     actions.push_str("else"); return theN;
}
  case 225 => // keyword/1
{
     actions.push_str("end"); return theN;
}
  case 226 => // keyword/1
{
     actions.push_str("equality"); return theN;
}
  case 227 => // keyword/1
{
     actions.push_str("eventually"); return theN;
}
  case 228 => // keyword/1
{
     actions.push_str("ex"); return theN;
}
  case 229 => // keyword/1
{
     actions.push_str("export"); return theN;
}
  case 230 => // keyword/1
{
     actions.push_str("forbidden"); return theN;
}
  case 231 => // keyword/1
{
     actions.push_str("functions"); return theN;
}
  case 232 => // keyword/1
{
     actions.push_str("if"); return theN;
}
  case 233 => // keyword/1
{
     actions.push_str("itlif"); return theN;
}
  case 234 => // keyword/1
{
     actions.push_str("import"); return theN;
}
  case 235 => // keyword/1
{
     actions.push_str("in"); return theN;
}
  case 236 => // keyword/1
{
     actions.push_str("indeterministic"); return theN;
}
  case 237 => // keyword/1
{
     actions.push_str("induction"); return theN;
}
  case 238 => // keyword/1
{
     actions.push_str("lambda"); return theN;
}
  case 239 => // keyword/1
{
     actions.push_str("last"); return theN;
}
  case 240 => // keyword/1
{
     actions.push_str("lemmas"); return theN;
}
  case 241 => // keyword/1
{
     actions.push_str("let"); return theN;
}
  case 242 => // keyword/1
{
     actions.push_str("loop"); return theN;
}
  case 243 => // keyword/1
{
     actions.push_str("module"); return theN;
}
  case 244 => // keyword/1
{
     actions.push_str("morphism"); return theN;
}
  case 245 => // keyword/1
{
     actions.push_str("nonfunctional"); return theN;
}
  case 246 => // keyword/1
{
     actions.push_str("pall"); return theN;
}
  case 247 => // keyword/1
{
     actions.push_str("parlabel"); return theN;
}
  case 248 => // keyword/1
{
     actions.push_str("patom"); return theN;
}
  case 249 => // keyword/1
{
     actions.push_str("pattern"); return theN;
}
  case 250 => // keyword/1
{
     actions.push_str("pblocked"); return theN;
}
  case 251 => // keyword/1
{
     actions.push_str("pbreak"); return theN;
}
  case 252 => // keyword/1
{
     actions.push_str("pex"); return theN;
}
  case 253 => // keyword/1
{
     actions.push_str("predicates"); return theN;
}
  case 254 => // keyword/1
{
     actions.push_str("procedures"); return theN;
}
  case 255 => // keyword/1
{
     actions.push_str("restriction"); return theN;
}
  case 256 => // keyword/1
{
     actions.push_str("rule"); return theN;
}
  case 257 => // keyword/1
{
     actions.push_str("signature"); return theN;
}
  case 258 => // keyword/1
{
     actions.push_str("skip"); return theN;
}
  case 259 => // keyword/1
{
     actions.push_str("snx"); return theN;
}
  case 260 => // keyword/1
{
     actions.push_str("sorts"); return theN;
}
  case 261 => // keyword/1
{
     actions.push_str("target"); return theN;
}
  case 262 => // keyword/1
{
     actions.push_str("then"); return theN;
}
  case 263 => // keyword/1
{
     actions.push_str("times"); return theN;
}
  case 264 => // keyword/1
{
     actions.push_str("unless"); return theN;
}
  case 265 => // keyword/1
{
     actions.push_str("until"); return theN;
}
  case 266 => // keyword/1
{
     actions.push_str("using"); return theN;
}
  case 267 => // keyword/1
{
     actions.push_str("variables"); return theN;
}
  case 268 => // keyword/1
{
     actions.push_str("weakening"); return theN;
}
  case 269 => // keyword/1
{
     actions.push_str("while"); return theN;
}
  case 270 => // keyword/1
{
     actions.push_str("with"); return theN;
}
  case 271 => // keyword/1
{
     actions.push_str("wnx"); return theN;
}
  case 272 => // ident0s/1
{
     // Rule 272 calls nil, and rule 273 passes its single child through.
     actions.nil; return theN;
}
  case 273 => // ident0s/1
{
    return (_symbols(offset + 1));
}
  case 274 => // ident0s/1
{
     // Rule 274 calls list_1 and rule 275 calls snoc_1_2.
     actions.list_1; return theN;
}
  case 275 => // ident0s/1
{
     actions.snoc_1_2; return theN;
}

        // The cases above cover rule numbers 0 to 275. Any other number, such as 276, throws
        // IllegalArgumentException with the message "unknown production #276".
        case _ => throw new IllegalArgumentException("unknown production #"+rule_num);
}
}
