package kiv.parser

import kiv.basic._
import kiv.expr._
import kiv.mvmatch._
import kiv.prog.{Vdlmv, Parasgmv}
import kiv.signature.{globalsig, sigfuns, Sortentry}
import kiv.util.stringfuns

/**
 * The actions the grammar (Parser.grammar) calls. They work on the stacks of parsemodes and keep
 * its discipline: one value per construct on stack, one type entry per expression on tstack.
 * After "pattern:" the pattern twins of the constructors are used.
 */
object grammaractions {

  /** true while a text that started with "pattern:" is parsed */
  var pattern: Boolean = false

  /** called when a parser is made: empty stacks, no pattern mode */
  def reset(): Unit = { pattern = false; parsemodes.stack = Nil; parsemodes.tstack = Nil }
  def setpattern(): Unit = { pattern = true }

  /** Syntax errors of the lexer and the parser end the parse with line and column (1-based). */
  def syntaxerror(line: Int, column: Int, msg: String, text: String): Unit =
    throw new Parsererror(List("Parse error at line " + line + ", column " + column + ": " + msg +
                               (if (text == null || text.length > 200) "" else "\nin: " + text)),
                          errorlocation(line, column, text))

  /** the place of line and column (1-based) in the text, 0-based as the lexer counts */
  private def errorlocation(line: Int, column: Int, text: String): Location = {
    val lines = if (text == null) Array[String]() else text.split("\n", -1)
    val position = lines.take(line - 1).map(_.length + 1).sum + (column - 1)
    Location(math.max(line - 1, 0), math.max(column - 1, 0), math.max(math.min(position, if (text == null) 0 else text.length), 0), 1)
  }

  /* ---- small stack helpers ---- */

  private def spop(): Any = { val top = parsemodes.stack.head; parsemodes.stack = parsemodes.stack.tail; top }
  private def spush(x: Any): Unit = parsemodes.stack = x :: parsemodes.stack
  private def traw(): Any = { val top = parsemodes.tstack.head; parsemodes.tstack = parsemodes.tstack.tail; top }
  private def tpushraw(x: Any): Unit = parsemodes.tstack = x :: parsemodes.tstack

  /** the name of a constructor command, with its pattern twin in pattern mode */
  private def cmd(name: String): String = {
    val patname = "MKPAT" + name
    if (pattern && parsemodes.methodtable.contains(patname)) patname else "MK" + name
  }
  def c1(name: String): Unit = parsemodes.list_c_1(cmd(name))
  def c2(name: String): Unit = parsemodes.list_c_1_2(cmd(name))
  def c3(name: String): Unit = parsemodes.list_c_1_2_3(cmd(name))
  def c4(name: String): Unit = parsemodes.list_c_1_2_3_4(cmd(name))

  def tinfertop(): Unit = if (pattern) parsemodes.tinferpattop() else parsemodes.tinfertop()
  def tinferbool(): Unit = if (pattern) parsemodes.tinferpatbool() else parsemodes.tinferbool()
  def tinfernat(): Unit = if (pattern) parsemodes.tinferpatnat() else parsemodes.tinfernat()

  /* ---- atoms ---- */

  def pushsym(str: String): Unit = { parsemodes.push_str(str); parsemodes.makesym() }

  /** a metavariable or other object built from its symbol alone, without a type entry */
  def mv(str: String, command: String): Unit = { pushsym(str); parsemodes.list_c_1(command) }

  def xov(str: String): Unit = { pushsym(str); parsemodes.mk_xov() }
  /** a variable inside a variable list or declaration: no type entry */
  def vlxov(str: String): Unit = mv(str, "MKXOV")
  def primedxov(str: String): Unit = {
    parsemodes.push_str(str)
    if (pattern) parsemodes.mk_primedpatxov() else parsemodes.mk_primedxov()
  }
  def exprmv(str: String): Unit = { pushsym(str); parsemodes.mk_exprmv() }
  def termmv(str: String): Unit = { pushsym(str); parsemodes.mk_termmv() }
  def xmv(str: String): Unit = { pushsym(str); parsemodes.mk_xmv() }

  /** a constant or function symbol with all its operation entries as candidates */
  def op(str: String): Unit = { pushsym(str); parsemodes.mk_op() }

  /** sym :: type; the symbol is below the type */
  def typedop(): Unit = parsemodes.make_op()

  private def sortavailable(sort: Type): Boolean =
    sigfuns.current_sig_entries(sort.sortsym).contains(new Sortentry(sort))

  def num(str: String): Unit = {
    parsemodes.push_num(str)
    spush(if (sortavailable(globalsig.int_sort)) globalsig.int_sort else globalsig.nat_sort)
    parsemodes.mk_numnat()
  }
  /** number :: type; the type is on top */
  def typednum(str: String): Unit = {
    val ty = canonicalsort(spop().asInstanceOf[Type])
    parsemodes.push_num(str)
    spush(ty)
    parsemodes.make_numnat()
  }
  def charlit(str: String): Unit = { parsemodes.push_str(str); spush(globalsig.char_sort); parsemodes.mk_numchar() }
  def stringlit(str: String): Unit = { parsemodes.push_str(str); spush(globalsig.string_sort); parsemodes.mk_numstring() }

  def laststep(): Unit = parsemodes.mk_laststep()

  /** blocked, [pblocked] and [[*] pblocked] */
  def blocked(marker: Boolean): Unit = {
    parsemodes.list_c("MKPBLOCKED")
    if (marker) c1("PMARKER")
    if (pattern) parsemodes.mk_patprogexpr() else parsemodes.mk_progexpr()
  }

  /* ---- applications ---- */

  def infix(str: String): Unit = {
    val arg2 = spop(); val targ2 = traw()
    op(str)
    spush(arg2); tpushraw(targ2)
    if (pattern) parsemodes.mk_patinfixap() else parsemodes.mk_infixap()
  }
  def postfix(str: String): Unit = {
    parsemodes.list_1()
    op(str)
    if (pattern) parsemodes.mk_postfixpatap() else parsemodes.mk_postfixap()
  }
  def prefix(str: String): Unit = {
    val arg = spop(); val targ = traw()
    op(str)
    spush(List(arg)); tpushraw(List(targ))
    app()
  }
  /** function below its argument list */
  def app(): Unit = if (pattern) parsemodes.mk_patap() else parsemodes.mk_ap()

  def eq(): Unit = if (pattern) parsemodes.mk_pateq() else parsemodes.mk_eq()
  def neq(): Unit = { eq(); neg() }
  def neg(): Unit = if (pattern) parsemodes.mk_patneg() else parsemodes.mk_neg()
  def ite(): Unit = if (pattern) parsemodes.mk_patite() else parsemodes.mk_ite()

  def quant(name: String): Unit = name match {
    case "ALL" => if (pattern) parsemodes.mk_patall() else parsemodes.mk_all()
    case _ => if (pattern) parsemodes.mk_patex() else parsemodes.mk_ex()
  }
  def lambda(): Unit = if (pattern) parsemodes.mk_patlambda() else parsemodes.mk_lambda()

  def modal(name: String): Unit = name match {
    case "BOX" => if (pattern) parsemodes.mk_patbox() else parsemodes.mk_box()
    case "DIA" => if (pattern) parsemodes.mk_patdia() else parsemodes.mk_dia()
    case "SDIA" => if (pattern) parsemodes.mk_patsdia() else parsemodes.mk_sdia()
    case "RGBOX" => if (pattern) parsemodes.mk_patrgbox() else parsemodes.mk_rgbox()
    case _ => if (pattern) parsemodes.mk_patrgdia() else parsemodes.mk_rgdia()
  }
  def varprogexpr(): Unit = if (pattern) parsemodes.mk_patvarprogexpr() else parsemodes.mk_varprogexpr()

  def tlunary(name: String): Unit = name match {
    case "ALW" => if (pattern) parsemodes.mk_patalw() else parsemodes.mk_alw()
    case "EV" => if (pattern) parsemodes.mk_patev() else parsemodes.mk_ev()
    case "SNX" => if (pattern) parsemodes.mk_patsnx() else parsemodes.mk_snx()
    case "WNX" => if (pattern) parsemodes.mk_patwnx() else parsemodes.mk_wnx()
    case "PALL" => if (pattern) parsemodes.mk_patpall() else parsemodes.mk_pall()
    case "PEX" => if (pattern) parsemodes.mk_patpex() else parsemodes.mk_pex()
    case _ => if (pattern) parsemodes.mk_patstar() else parsemodes.mk_star()
  }
  def tlbinary(name: String): Unit = name match {
    case "UNTIL" => if (pattern) parsemodes.mk_patuntil() else parsemodes.mk_until()
    case "UNLESS" => if (pattern) parsemodes.mk_patunless() else parsemodes.mk_unless()
    case "SUSTAINS" => if (pattern) parsemodes.mk_patsustains() else parsemodes.mk_sustains()
    case _ => if (pattern) parsemodes.mk_pattlprefix() else parsemodes.mk_tlprefix()
  }

  /* ---- types ---- */

  /**
   * The predefined sorts are compared by reference (eq) in the constructors of numbers, strings
   * and if-then-else, as are all types in equations, so a sort read from the text is replaced by
   * the predefined object or by that of the current signature.
   */
  private val predefsorts = List(globalsig.bool_sort, globalsig.nat_sort, globalsig.int_sort, globalsig.char_sort,
                                 globalsig.string_sort)
  def canonicalsort(ty: Type): Type = predefsorts.find(_ == ty).orElse(if (!ty.sortp) None
    else sigfuns.current_sig_entries(ty.sortsym).find(_.sortentryp).map(_.entrysort)).getOrElse(ty)

  def sort(str: String): Unit = { mv(str, "MKSORT"); spush(canonicalsort(spop().asInstanceOf[Type])) }
  /** argument types below the result type */
  def funtype(): Unit = parsemodes.list_c_1_2("MKFUNTYPE")

  /* ---- lists with at most one metavariable: the item list is on top ---- */

  private def finish(ismv: Any => Boolean, cmd1: String, cmd3: String): Unit = {
    val items = spop().asInstanceOf[List[Any]]
    val (before, rest) = items.span(x => !ismv(x))
    if (rest.isEmpty) { spush(items); parsemodes.list_c_1(cmd(cmd1)) }
    else if (rest.tail.exists(ismv))
      throw new Parsererror(List("at most one list metavariable is allowed in " + items.mkString(", ")))
    else if (before.isEmpty && rest.tail.isEmpty && cmd1 != "FL1") spush(rest.head)
    else { spush(before); spush(rest.head); spush(rest.tail); parsemodes.list_c_1_2_3(cmd(cmd3)) }
  }

  def finishvl(): Unit = finish(_.isInstanceOf[Vlmv], "VL1", "VL3")
  def finishvdl(): Unit = finish(_.isInstanceOf[Vdlmv], "VDL1", "VDL3")
  def finishparasg(): Unit = finish(_.isInstanceOf[Parasgmv], "PARASG1", "PARASG3")
  def finishfl(): Unit = {
    val items = parsemodes.stack.head.asInstanceOf[List[Any]]
    if (pattern) {
      spop()
      val (before, rest) = items.span(x => !x.isInstanceOf[Flmv])
      if (rest.isEmpty) spush(PatFl1(items.asInstanceOf[List[PatExpr]]))
      else if (rest.tail.exists(_.isInstanceOf[Flmv]))
        throw new Parsererror(List("at most one formula list metavariable is allowed in " + items.mkString(", ")))
      else spush(PatFl3(before.asInstanceOf[List[PatExpr]], rest.head.asInstanceOf[Flmv], rest.tail.asInstanceOf[List[PatExpr]]))
    }
    else if (items.length == 1 && items.head.isInstanceOf[Flmv]) { spop(); spush(items.head) }
    else finish(_.isInstanceOf[Flmv], "FL1", "FL3")
  }
  def emptyfl(): Unit =
    if (pattern) spush(PatFl1(Nil)) else { spush(Nil); parsemodes.list_c_1("MKFL1") }

  /** antecedent below succedent */
  def mkseq(): Unit =
    if (pattern) { val suc = spop().asInstanceOf[PatFl]; val ant = spop().asInstanceOf[PatFl]; spush(PatSeq(ant, suc)) }
    else parsemodes.list_c_1_2("MKSEQ")

  /* ---- programs ---- */

  def asg(): Unit = if (pattern) parsemodes.mk_patasg() else parsemodes.mk_asg()
  def vardecl(): Unit = if (pattern) parsemodes.mk_patvardecl() else parsemodes.mk_vardecl()

  /**
   * A procedure call: the procedure is below the argument groups that were given (values,
   * references, outputs); missing groups are empty. The outputs are variables and keep no type
   * entry.
   */
  def call(groups: Int): Unit = {
    for (_ <- groups until 2) { parsemodes.push_nil(""); parsemodes.tnil() }
    if (groups == 3) { val outs = spop(); traw(); spush(outs) } else spush(Nil)
    if (pattern) parsemodes.mk_patcall() else parsemodes.mk_call()
  }

  /** forall vl with bxp do prog: the variable list, the test and the program are on the stack */
  def forall(): Unit = {
    val prog = spop().asInstanceOf[PExpr]
    val bxp = spop().asInstanceOf[Expr]
    val vl = spop().asInstanceOf[Vl]
    spush(kiv.prog.ProgConstrs.mkforall(vl.varlist1, bxp, prog, None))
  }

  /** an operand of an interleaving without "φ ::-" gets the label false */
  def defaultlabel(): Unit = { val prog = spop(); spush(globalsig.bool_false); spush(prog) }
}
