package kiv.parser

import kiv.basic._
import kiv.expr._
import kiv.proof.{Seq, TreeConstrs}
import kiv.signature.{Csignature, defnewsig, globalsig, sigfuns}
import kiv.spec._
import kiv.util.stringfuns
import kiv.printer.prettyprint
import kiv.mvmatch.{PatExpr, PatFl, PatFl1, PatSeq}
import kiv.heuristic.{Modulespecific, Modulespecificentries, Specific}
import kiv.module.{Exprorproc, Isexpr, Isproc, checkmodule}
import kiv.prog.{Anydeclaration, Mode, Proc, procpdlconstrs}

/**
 * The actions of the specification part of the grammar (Parser.grammar): basic, data and enriched
 * specifications and declaration lists. Each declaration installs its symbols in the current
 * signature when it is reduced, so that the lexer classifies the symbols read after it. A
 * specification is parsed in a signature of its own: begin saves the current signature (and
 * starts from the predefined entries), finish restores it.
 * The pieces of the specification are collected here; expressions, sequents and types come from
 * the stack of parsemodes.
 */
object specactions {

  /** the name of a declared operation with its fixity: 0 plain, 2 infix (. f .), 1 postfix (. f),
   *  -1 prefix (f .); 3 number, 4 string and 5 char literal (constants of data definitions) */
  case class OpForm(name: String, fixity: Int)
  def opform(name: String, fixity: Int): AnyRef = OpForm(name, fixity)

  private var saved = false
  private var usedspecs: List[Spec] = Nil
  private var sorts: List[(Sort, String)] = Nil
  private var ops: List[(Expr, String)] = Nil
  private var vars: List[(Xov, String)] = Nil
  private var cgens: List[Cgen] = Nil
  private var axioms: List[Theorem] = Nil
  private var kind = "fct"
  private var prioval: Option[Int] = None
  private var names: List[String] = Nil
  private var datasortdefs: List[Datasortdef] = Nil
  private var cursort: Type = null
  private var constrs: List[Constructordef] = Nil
  private var selectors: List[Selector] = Nil
  private var sizefcts: List[(Op, String)] = Nil
  private var lessprds: List[(Op, String)] = Nil
  private var patentries: List[Modulespecificentries] = Nil
  private var abbrevs: List[(Sym, Expr)] = Nil
  private var exportspec: Spec = null
  private var procs: List[(Proc, String)] = Nil
  private var decls: List[Anydeclaration] = Nil
  private var premaps: List[Presymmap] = Nil

  private def spop(): Any = { val top = parsemodes.stack.head; parsemodes.stack = parsemodes.stack.tail; top }
  private def spush(x: Any): Unit = parsemodes.stack = x :: parsemodes.stack

  /** empties the collected pieces (a declaration list outside a specification) */
  def clear(): Unit = {
    usedspecs = Nil; sorts = Nil; ops = Nil; vars = Nil; cgens = Nil; axioms = Nil; kind = "fct"; prioval = None
    names = Nil; datasortdefs = Nil; cursort = null; constrs = Nil; selectors = Nil; sizefcts = Nil; lessprds = Nil
    patentries = Nil; abbrevs = Nil; exportspec = null; procs = Nil; decls = Nil; premaps = Nil
  }

  /** start of a specification: the current signature is kept aside until finish */
  def begin(): Unit = {
    finish()
    defnewsig.save_spec(())
    saved = true
    clear()
  }

  /** restores the signature of before the specification (also after a failed parse) */
  def finish(): Unit = if (saved) { saved = false; defnewsig.load_spec(()) }

  /** a specification named in "enrich" or "using": one of the parameters of the parse */
  def usespec(name: String): Unit =
    parsemodes.global_parser_params.find(_._1 == name) match {
      case Some((_, sp: Spec)) => usedspecs = usedspecs :+ sp
      case Some((_, other)) =>
        throw new Parsererror(List(prettyprint.lformat("The parameter ~A is no specification", name)))
      case None =>
        throw new Parsererror(List(prettyprint.lformat("The identifier ~A has not been given as parameter", name)))
    }

  /** the signatures of the used specifications and of all specifications below them (a signature
   *  holds only the variables its specification declares) become current */
  def installused(): Unit = {
    def below(sp: Spec): List[Spec] = sp :: sp.sub_specs.flatMap(below)
    usedspecs.flatMap(below).distinct.foreach(_.specsignature.addsig)
  }

  def section(k: String): Unit = kind = k

  def prio(p: String): Unit = prioval = Option(p).map(_.toInt)

  def name(str: String): Unit = names = names :+ str

  def timesx(str: String): Unit =
    if (str != "x") throw new Parsererror(List(prettyprint.lformat("× expected in type instead of ~A", str)))

  def defsort(str: String): Unit = {
    val so = grammaractions.canonicalsort(defnewsig.defsort(stringfuns.mksym(str)))
    sorts = sorts :+ ((so.asInstanceOf[Sort], ""))
  }

  private def defaultprio(fixity: Int, infixprio: Int): Int = fixity match {
    case 2 => infixprio
    case 1 => 1
    case -1 => -1
    case _ => 0
  }

  /** an operation declaration: the argument types (a list) or a type are on the stack */
  def defop(f: Any): Unit = {
    val OpForm(str, fixity) = f
    val prd = kind == "prd" || kind == "order"
    val ty = spop() match {
      case tys: List[_] =>
        val argtys = tys.asInstanceOf[List[Type]]
        if (prd) globalsig.mkfuntype(argtys, globalsig.bool_sort)
        else if (argtys.length == 1) argtys.head
        else throw new Parsererror(List(prettyprint.lformat("~A needs a result type", str)))
      case t: Type => t
    }
    val op = defnewsig.defop(stringfuns.mksym(str), ty, prioval.getOrElse(defaultprio(fixity, if (prd) 5 else 9)))
    prioval = None
    kind match {
      case "order" => lessprds = lessprds :+ ((op.asInstanceOf[Op], ""))
      case "size" => sizefcts = sizefcts :+ ((op.asInstanceOf[Op], ""))
      case _ => ops = ops :+ ((op, ""))
    }
  }

  /** variables name1, ..., namen : type; */
  def defvars(flex: Boolean): Unit = {
    val ty = spop().asInstanceOf[Type]
    val xovs = names.map(str => defnewsig.defxov(stringfuns.mksym(str), ty, flex))
    names = Nil
    vars = vars ::: xovs.map(x => (x, ""))
  }

  /** a declaration list parsed alone gives its variables */
  def varlistresult(): Unit = { spush(vars.map(_._1)); clear() }

  /** sym : type (an operation of the current signature) */
  def typedop(str: String): Unit = {
    val ty = spop() match {
      case tys: List[_] => tys.asInstanceOf[List[Type]] match {
        case List(t) => t
        case _ => throw new Parsererror(List(prettyprint.lformat("~A needs a result type", str)))
      }
      case t: Type => t
    }
    spush(defnewsig.makeop1(stringfuns.mksym(str), ty))
  }

  private def sortof(str: String): Type =
    sigfuns.current_sig_entries(stringfuns.mksym(str)).find(_.sortentryp) match {
      case Some(entry) => grammaractions.canonicalsort(entry.entrysort)
      case None => throw new Parsererror(List(prettyprint.lformat("~A is no sort", str)))
    }

  /** s1, ..., sn [freely] generated by c1, ..., cm; the generators are on the stack */
  def gen(freep: Boolean): Unit = {
    val generators = spop().asInstanceOf[List[Expr]]
    val gensorts = names.map(sortof)
    names = Nil
    val (fcts, consts) = generators.partition(_.typ.funtypep)
    cgens = cgens :+ Cgen("", Gen(gensorts, consts, fcts, freep), "")
  }

  /** a formula as axiom: ⊦ fma */
  def fmaseq(): Unit = { val fma = spop().asInstanceOf[Expr]; spush(TreeConstrs.mkseq(Nil, List(fma))) }

  /** an axiom (its sequent on the stack), with its name or null */
  def axiom(str: String): Unit = {
    val seq = spop().asInstanceOf[Seq]
    axioms = axioms :+ Theorem(if (str == null) "" else str, seq, Nil, "")
  }

  /** used for : ... of the axiom before */
  def usedfor(str: String): Unit = axioms match {
    case Nil => throw new Parsererror(List("used for without an axiom"))
    case _ =>
      val ax = axioms.last
      axioms = axioms.init :+ ax.copy(theoremusedfors = ax.theoremusedfors :+ str)
  }

  /** comment : ... of the theorem before */
  def comment(str: String): Unit = axioms match {
    case Nil => throw new Parsererror(List("comment without a theorem"))
    case _ => axioms = axioms.init :+ axioms.last.copy(theoremcomment = str)
  }

  /** a theorem file (lemmas ...) gives its theorems */
  def theoremlist(): Unit = { spush(axioms); clear() }

  /** a parser abbreviation: the name stands for the expression just read */
  def abbrev(name: String): Unit = abbrevs = abbrevs :+ ((Sym(name), spop().asInstanceOf[Expr]))

  /** a file of parser abbreviations gives its pairs of name and expression */
  def abbrevsresult(): Unit = { spush(abbrevs); clear() }

  /* ---- pattern files ---- */

  /** an entry without forbidden formulas */
  def noforbidden(): Unit = spush(PatSeq(PatFl1(Nil), PatFl1(Nil)))

  private def patfmas(fl: PatFl): List[PatExpr] = fl match {
    case PatFl1(fmas) => fmas
    case _ => throw new Parsererror(List(prettyprint.lformat("formulas expected in a pattern entry instead of ~A", fl)))
  }

  /**
   * pattern: needed ; forbidden: forbidden ; rule: name ; apply rule: mode ; (the sequents are on
   * the stack). The mode 1 (once) or 11 (unique) restricts how often the rule is applied.
   */
  def patentry(rulename: String, mode: String): Unit = {
    val forbidden = spop().asInstanceOf[PatSeq]
    val needed = spop().asInstanceOf[PatSeq]
    val (unique, once) = mode match {
      case "1" | "once" => (false, true)
      case "11" | "unique" => (true, false)
      case "always" => (false, false)
      case _ => throw new Parsererror(List(prettyprint.lformat("apply rule: 1, 11, once, unique or always expected instead of ~A", mode)))
    }
    patentries = patentries :+ Specific(patfmas(needed.patant), patfmas(needed.patsuc), patfmas(forbidden.patant),
                                        patfmas(forbidden.patsuc), rulename, kiv.rule.Emptyarg, unique, once)
  }

  /** a pattern file gives the entries of the 'use patterns' heuristic */
  def patternsresult(): Unit = { spush(Modulespecific(patentries)); clear() }

  /* ---- Java and QVT file lists ---- */

  /**
   * One entry "java file: NAME = path" (API and env alike), "java options: option ...", "QVT
   * metamodel: NAME = path" (emof metamodel, transformation alike), appended to the list on the
   * stack; the first entry starts the list. The tag is the words before the colon without "java".
   */
  def fileentry(line: String, first: Boolean): Unit = {
    val words = line.take(line.indexOf(':')).trim.split("\\s+").toList
    val tag = if (words.head == "java") words.tail.mkString(" ") else words.mkString(" ")
    val text = line.drop(line.indexOf(':') + 1).trim
    val entry =
      if (tag == "options") Prejavafile(tag, "", "", Nil, Nil, Nil, text.split("\\s+").toList.filter(_.nonEmpty), Nil)
      else if (!text.contains("=")) throw new Parsererror(List(prettyprint.lformat("~A: NAME = path expected", line.trim)))
      else Prejavafile(tag, text.take(text.indexOf('=')).trim, text.drop(text.indexOf('=') + 1).trim, Nil, Nil, Nil, Nil, Nil)
    spush((if (first) Nil else spop().asInstanceOf[List[Prejavafile]]) :+ entry)
  }

  /* ---- data definitions ---- */

  def datasort(str: String): Unit = {
    cursort = grammaractions.canonicalsort(defnewsig.defsort(stringfuns.mksym(str)))
    constrs = Nil
    selectors = Nil
  }

  /** a selector of the constructor being read: its result type is on the stack */
  def selector(f: Any): Unit = {
    val OpForm(str, fixity) = f
    val ty = spop().asInstanceOf[Type]
    val op = defnewsig.defop(stringfuns.mksym(str), globalsig.mkfuntype(List(cursort), ty), defaultprio(fixity, 9))
    selectors = selectors :+ Selector(op, "")
  }

  /** a constructor with the selectors read before it */
  def constructor(f: Any): Unit = {
    val OpForm(str, fixity) = f
    val op = fixity match {
      case 3 => ExprConstrs.mknumint(BigInt(str), cursort)
      case 4 | 5 => ExprConstrs.mknumstring(str, cursort)
      case _ =>
        val ty = if (selectors.isEmpty) cursort else globalsig.mkfuntype(selectors.map(_.selectorfct.typ.typ), cursort)
        defnewsig.defop(stringfuns.mksym(str), ty, defaultprio(fixity, 9))
    }
    constrs = constrs :+ dataspecfuns.mkconstructordef(op, selectors, "", None)
    selectors = Nil
  }

  def datasortdef(): Unit = datasortdefs = datasortdefs :+ dataspecfuns.mkdatasortdef(cursort, constrs, "")

  /* ---- the specifications ---- */

  private def csignature: Csignature = Csignature(sorts, ops, Nil, vars, Nil)

  private def result(sp: Spec): Unit = { finish(); clear(); spush(sp) }

  def basicspec(): Unit =
    result(GenerateBasicspec.mkbasicspec("", csignature, cgens, axioms, Nil, Nil, "", Nil))

  def enrichedspec(): Unit =
    result(generate.mkenrichedspec("", usedspecs, csignature, cgens, axioms, Nil, Nil, ""))

  def dataspec(): Unit =
    result(generate.mkbasicdataspec("", usedspecs, datasortdefs, vars, sizefcts, lessprds, ""))

  /* ---- modules ---- */

  /** the export specification of a module (its import is the used specification) */
  def modexport(name: String): Unit = { usespec(name); exportspec = usedspecs.head; usedspecs = Nil }

  /** p# s1, ..., sn : t1, ..., tm; (the value and the reference sorts are on the stack): the
   *  results of the operation a procedure implements are its reference parameters */
  def defproc(str: String): Unit = {
    val varsorts = spop().asInstanceOf[List[Type]]
    val valsorts = spop().asInstanceOf[List[Type]]
    procs = procs :+ ((defnewsig.defproc(stringfuns.mksym(str), Mode(valsorts, varsorts, Nil), false, true), ""))
  }

  /** p#(values; references) body (the parameters and the body are on the stack) */
  def declaration(str: String): Unit = {
    val body = spop().asInstanceOf[PExpr]
    val varparams = spop().asInstanceOf[List[Xov]]
    val valparams = spop().asInstanceOf[List[Xov]]
    val procdecl = procpdlconstrs.mkprocdeclc(procpdlconstrs.mkproc(stringfuns.mksym(str)),
                                              procpdlconstrs.mkfpl(valparams, varparams, Nil), body)
    decls = decls :+ checkenrgendataspec.mkdeclaration("", procdecl, "")
  }

  def isexpr(): Unit = spush(Isexpr(spop().asInstanceOf[Expr]))
  def isproc(str: String): Unit = spush(Isproc(procpdlconstrs.mkproc(stringfuns.mksym(str))))

  /** sort → sorts; (no restriction, plain equality) */
  def sortmap(str: String): Unit =
    premaps = premaps :+ Presortmap(stringfuns.mksym(str), spop().asInstanceOf[List[Type]], globalsig.true_op, globalsig.true_op, "")

  /** op or variable → expressions or procedures; */
  def opmap(str: String): Unit =
    premaps = premaps :+ Preopvarprocmap(Asym(stringfuns.mksym(str)), Presort(Sym("*t*")), spop().asInstanceOf[List[Exprorproc]], "")

  /**
   * The module: the export specification instantiated by the enrichment of the import with the
   * procedures and declarations; the mapping is read over the signature of the export.
   */
  def module(): Unit = {
    val implspec = generate.mkenrichedspec(usedspecs, Csignature(Nil, Nil, procs, Nil, Nil), Nil, Nil, decls, "")
    defnewsig.setcurrentspecsig(exportspec)
    val mapping = makespec.premappingtomapping(Premapping(premaps, Nil))
    val mo = checkmodule.mkholmodule(checkinstspec.mkinstantiatedspec(Nil, exportspec, List(implspec), mapping, ""))
    finish(); clear(); spush(mo)
  }
}
