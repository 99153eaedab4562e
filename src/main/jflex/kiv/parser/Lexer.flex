/* Lexer of the prover's concrete syntax (expressions, formulas, sequents, programs, patterns,
   specifications). Identifiers are runs of symbol characters; each run is looked up in the
   keyword table and otherwise classified against the current signature and the metavariables
   (Isigmvtype), which selects its terminal. */
package kiv.parser;

import beaver.Symbol;
import beaver.Scanner;
import java.util.HashMap;

%%

%public
%class Lexer
%extends Scanner
%function nextToken
%type Symbol
%yylexthrow Scanner.Exception
%unicode
%line
%column
%char

%{
  private Isigmvtype sigmv;
  private int commentdepth = 0;

  public void setSigmvtype(Isigmvtype s) { sigmv = s; }

  /** line of the current token, 0-based */
  public int curline() { return yyline; }
  /** column of the current token, 0-based */
  public int curcolumn() { return yycolumn; }
  /** place of the current token */
  public Location location() { return new Location(yyline, yycolumn, (int) yychar, yylength()); }

  private Symbol tok(short id) { return tok(id, yytext()); }
  private Symbol tok(short id, Object value) {
    return new Symbol(id, yyline + 1, yycolumn + 1, yylength(), value);
  }

  private static final HashMap<String, Short> keywords = new HashMap<String, Short>();
  /** keywords that stay identifiers when the current signature declares them */
  private static final java.util.HashSet<String> softkeywords =
    new java.util.HashSet<String>(java.util.Arrays.asList("last", "blocked", "star", "data", "by", "left", "right",
      "order", "size", "using", "used", "generated", "freely", "prio", "flexible", "module", "export", "import",
      "procedures", "declarations", "mapping"));
  private static void kw(short id, String... names) { for (String n : names) keywords.put(n, id); }
  static {
    kw(Terminals.EQ, "=");
    kw(Terminals.NEQ, "≠", "\\neq");
    kw(Terminals.BAR, "|");
    kw(Terminals.TURNSTILE, "|-", "⊦", "\\follows");
    kw(Terminals.IMPL, "->", "→", "\\implies");
    kw(Terminals.EQUIV, "<->", "↔", "\\equivalent");
    kw(Terminals.AND, "and", "∧", "\\and");
    kw(Terminals.OR, "or", "∨", "\\or");
    kw(Terminals.NOT, "not", "¬", "\\not");
    kw(Terminals.TIMESSIGN, "×", "\\times");
    kw(Terminals.ALL, "all", "∀", "\\all");
    kw(Terminals.EX, "ex", "∃", "\\exists");
    kw(Terminals.LAMBDA, "lambda", "λ", "\\lambda");
    kw(Terminals.ITEIF, "⊃", "\\supset");
    kw(Terminals.SUSTAINS, "-+->");
    kw(Terminals.IF, "if");
    kw(Terminals.ITLIF, "if*");
    kw(Terminals.THEN, "then");
    kw(Terminals.ELSE, "else");
    kw(Terminals.WHILE, "while");
    kw(Terminals.ITLWHILE, "while*");
    kw(Terminals.DO, "do");
    kw(Terminals.LOOP, "loop");
    kw(Terminals.TIMES, "times");
    kw(Terminals.LET, "let");
    kw(Terminals.VAR, "var");
    kw(Terminals.IN, "in");
    kw(Terminals.BEGIN, "begin");
    kw(Terminals.END, "end");
    kw(Terminals.SKIP, "skip");
    kw(Terminals.ABORT, "abort");
    kw(Terminals.CHOOSE, "choose");
    kw(Terminals.WITH, "with");
    kw(Terminals.IFNONE, "ifnone");
    kw(Terminals.AWAIT, "await");
    kw(Terminals.ATOMIC, "atomic");
    kw(Terminals.PBLOCKED, "pblocked");
    kw(Terminals.BLOCKED, "blocked");
    kw(Terminals.LASTSTEP, "laststep", "last");
    kw(Terminals.UNTIL, "until");
    kw(Terminals.UNLESS, "unless");
    kw(Terminals.ALWAYS, "always", "\\G", "□");
    kw(Terminals.EVENTUALLY, "eventually", "\\F", "◇");
    kw(Terminals.SNX, "snx", "\\X");
    kw(Terminals.WNX, "wnx", "\\W");
    kw(Terminals.PALL, "pall", "\\A");
    kw(Terminals.PEX, "pex", "\\E");
    kw(Terminals.STAR, "star");
    kw(Terminals.TLPREFIX, "tlprefix");
    kw(Terminals.SPECIFICATION, "specification");
    kw(Terminals.DATA, "data");
    kw(Terminals.ENRICH, "enrich");
    kw(Terminals.SORTS, "sorts");
    kw(Terminals.CONSTANTS, "constants");
    kw(Terminals.FUNCTIONS, "functions");
    kw(Terminals.PREDICATES, "predicates");
    kw(Terminals.VARIABLES, "variables");
    kw(Terminals.AXIOMS, "axioms");
    kw(Terminals.INDUCTION, "induction");
    kw(Terminals.GENERATED, "generated");
    kw(Terminals.BY, "by");
    kw(Terminals.FREELY, "freely");
    kw(Terminals.PRIO, "prio");
    kw(Terminals.LEFT, "left");
    kw(Terminals.RIGHT, "right");
    kw(Terminals.ORDER, "order");
    kw(Terminals.SIZE, "size");
    kw(Terminals.USING, "using");
    kw(Terminals.USED, "used");
    kw(Terminals.FOR, "for");
    kw(Terminals.FORALL, "forall");
    kw(Terminals.FLEXIBLE, "flexible");
    kw(Terminals.BREAK, "break");
    kw(Terminals.WHEN, "when");
    kw(Terminals.LEMMAS, "lemmas");
    kw(Terminals.PATTERNS, "patterns");
    kw(Terminals.MODULE, "module");
    kw(Terminals.EXPORT, "export");
    kw(Terminals.IMPORT, "import");
    kw(Terminals.PROCEDURES, "procedures");
    kw(Terminals.DECLARATIONS, "declarations");
    kw(Terminals.MAPPING, "mapping");
  }

  /** Token of an identifier run that is no keyword. */
  private Symbol ident(String text) throws Scanner.Exception {
    String str = kiv.util.stringfuns.convert_asciis(text);
    Short k = keywords.get(text);
    if (k == null) k = keywords.get(str);
    if (k != null && !(softkeywords.contains(str) && sigmv.sigtype(str) != 0)) return tok(k.shortValue(), str);
    if (str.charAt(0) == '$') {
      switch (sigmv.mvtype(str)) {
        case 1: return tok(Terminals.FLMV, str);
        case 2: return tok(Terminals.EXPRMV, str);
        case 3: return tok(Terminals.TERMMV, str);
        case 4: return tok(Terminals.PROGMV, str);
        case 6: return tok(Terminals.XMV, str);
        case 7: return tok(Terminals.VDLMV, str);
        case 8: return tok(Terminals.VLMV, str);
        case 10: return tok(Terminals.PARASGMV, str);
        default: throw new Scanner.Exception(yyline + 1, yycolumn + 1, "unknown metavariable " + str);
      }
    }
    if (str.matches("[0-9]+")) return tok(Terminals.NUMBER, str);
    int st = sigmv.sigtype(str);
    if (st == 0 && str.endsWith("'")) {
      String base = str.endsWith("''") ? str.substring(0, str.length() - 2) : str.substring(0, str.length() - 1);
      if (base.length() > 0) {
        int bt = sigmv.sigtype(base);
        if (bt == 2 || bt == 6) return tok(Terminals.PRIMEDXOV, str);
      }
    }
    switch (st) {
      case 1: return tok(Terminals.SORT, str);
      case 2: return tok(Terminals.XOV, str);
      case 4: return tok(Terminals.PROC, str);
      case 6: return tok(Terminals.SORTXOV, str);
      case 7: return tok(Terminals.POSTFIX, str);
      case 8: return tok(Terminals.PREFIX, str);
      case 10: return tok(Terminals.NOT, "not");
      case 11: return tok(Terminals.PREFIX16, str);
      case 30: return tok(Terminals.CONST, str);
      default:
        if (st >= 15 && st <= 45 && st != 30) return tok(infixterminal(st - 30), str);
        return tok(Terminals.ID, str);
    }
  }

  private static short infixterminal(int prio) {
    switch (prio) {
      case 1: return Terminals.INFIXR1;   case -1: return Terminals.INFIXL1;
      case 2: return Terminals.INFIXR2;   case -2: return Terminals.INFIXL2;
      case 3: return Terminals.INFIXR3;   case -3: return Terminals.INFIXL3;
      case 4: return Terminals.INFIXR4;   case -4: return Terminals.INFIXL4;
      case 5: return Terminals.INFIXR5;   case -5: return Terminals.INFIXL5;
      case 6: return Terminals.INFIXR6;   case -6: return Terminals.INFIXL6;
      case 7: return Terminals.INFIXR7;   case -7: return Terminals.INFIXL7;
      case 8: return Terminals.INFIXR8;   case -8: return Terminals.INFIXL8;
      case 9: return Terminals.INFIXR9;   case -9: return Terminals.INFIXL9;
      case 10: return Terminals.INFIXR10; case -10: return Terminals.INFIXL10;
      case 11: return Terminals.INFIXR11; case -11: return Terminals.INFIXL11;
      case 12: return Terminals.INFIXR12; case -12: return Terminals.INFIXL12;
      case 13: return Terminals.INFIXR13; case -13: return Terminals.INFIXL13;
      case 14: return Terminals.INFIXR14; case -14: return Terminals.INFIXL14;
      default: return prio > 0 ? Terminals.INFIXR15 : Terminals.INFIXL15;
    }
  }
%}

WS = [ \t\f\r\n\u00a0]
/* characters that may appear in an identifier run */
IC = [^ \t\f\r\n\u00a0()\[\]{},;:.\"`⟨⟩⦉⦊]
IDENT = \.? {IC} ({IC} | \.+ {IC})*

%state COMMENT

%%

<YYINITIAL> {
  {WS}+                 { }
  ";;;" [ \t]* "END" [^]* { return tok(Terminals.EOF, ""); }
  ";;" [^\n]*           { }
  "(:"                  { commentdepth = 1; yybegin(COMMENT); }

  "pattern:"            { return tok(Terminals.PATTERNCOLON); }
  "parser abbreviations:" { return tok(Terminals.PARSERABBREVS); }
  "forbidden:"          { return tok(Terminals.FORBIDDENCOLON); }
  /* the rule of a pattern entry, its application mode, the comment of a theorem: text up to ";" */
  "rule:" [^;]*         { return tok(Terminals.RULETEXT, yytext().substring(5).trim()); }
  "apply" {WS}+ "rule:" [^;]* { String t = yytext(); return tok(Terminals.APPLYTEXT, t.substring(t.indexOf(':') + 1).trim()); }
  "comment" {WS}* ":" [^;]* { String t = yytext(); return tok(Terminals.COMMENTTEXT, t.substring(t.indexOf(':') + 1).trim()); }
  /* an entry of a Java or QVT file list, up to the end of its line */
  "java" [ \t]+ ("file" | "API" | "env" | "options") [ \t]* ":" [^;\n]* { return tok(Terminals.FILEENTRY); }
  "QVT" [ \t]+ ("metamodel" | "emof" [ \t]+ "metamodel" | "transformation") [ \t]* ":" [^;\n]* { return tok(Terminals.FILEENTRY); }
  "("                   { return tok(Terminals.LPAREN); }
  ")"                   { return tok(Terminals.RPAREN); }
  "[:"                  { return tok(Terminals.LBRACKCOLON); }
  "[PL"                 { return tok(Terminals.LBRACKPL); }
  "[*]"                 { return tok(Terminals.PMARKER); }
  "["                   { return tok(Terminals.LBRACK); }
  "]"                   { return tok(Terminals.RBRACK); }
  "{"                   { return tok(Terminals.LBRACE); }
  "}"                   { return tok(Terminals.RBRACE); }
  ","                   { return tok(Terminals.COMMA); }
  ";"                   { return tok(Terminals.SEMI); }
  "::-"                 { return tok(Terminals.LABELARROW); }
  "::"                  { return tok(Terminals.DCOLON); }
  ":="                  { return tok(Terminals.ASSIGN); }
  ":"                   { return tok(Terminals.COLON); }
  "."                   { return tok(Terminals.DOT); }
  "⟨" | "\\<"           { return tok(Terminals.DIAOPEN); }
  "⟩" | "\\>"           { return tok(Terminals.DIACLOSE); }
  "⦉" | "\\<|"          { return tok(Terminals.SDIAOPEN); }
  "⦊" | "\\|>"          { return tok(Terminals.SDIACLOSE); }
  "\\<:"                { return tok(Terminals.RGDIAOPEN); }
  "\\||"                { return tok(Terminals.IPAR); }
  "\\<||"               { return tok(Terminals.IPARL); }
  "\\<||b"              { return tok(Terminals.IPARLB); }
  "\\||>"               { return tok(Terminals.IPARR); }
  "\\||b>"              { return tok(Terminals.IPARRB); }
  "\\||nf"              { return tok(Terminals.NFIPAR); }
  "\\<||nf"             { return tok(Terminals.NFIPARL); }
  "\\<||nfb"            { return tok(Terminals.NFIPARLB); }
  "\\||nf>"             { return tok(Terminals.NFIPARR); }
  "\\||nfb>"            { return tok(Terminals.NFIPARRB); }
  "\\||s"               { return tok(Terminals.SPAR); }
  "\\||a"               { return tok(Terminals.APAR); }
  "\\||r"               { return tok(Terminals.RPAR_OP); }
  "'" [^'\n] "'"        { return tok(Terminals.CHARLIT, yytext().substring(1, 2)); }
  "`" [^'`\n]* "'"      { String s = yytext(); return tok(Terminals.STRINGLIT, s.substring(1, s.length() - 1)); }
  "`" [^'`\n] "`"       { return tok(Terminals.CHARLIT, yytext().substring(1, 2)); }
  \" [^\"\n]* \"        { String s = yytext(); return tok(Terminals.STRINGLIT, s.substring(1, s.length() - 1)); }
  {IDENT}               { return ident(yytext()); }
  <<EOF>>               { return tok(Terminals.EOF, ""); }
}

<COMMENT> {
  "(:"                  { commentdepth++; }
  ":)"                  { commentdepth--; if (commentdepth == 0) yybegin(YYINITIAL); }
  [^]                   { }
  <<EOF>>               { throw new Scanner.Exception(yyline + 1, yycolumn + 1, "unclosed comment (: ... :)"); }
}

[^]                     { throw new Scanner.Exception(yyline + 1, yycolumn + 1, "unexpected character '" + yytext() + "'"); }
