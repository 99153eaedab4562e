/*
 * Declares the abstract parser actions that a Parse implementation must supply, plus a
 * string-keyed table of functions and a set of inner function classes. Each class turns a
 * positional argument list into a syntax, program, signature, specification, module or rule value.
 * Every class has the same flow: apply reads fixed indices of its List[Any], casts each element to
 * the type the delegate expects, and forwards them to a constructor object such as progconstrs,
 * patconstrs, exprconstrs, sigdefconstrs or makespec, or to a case-class factory. Each class has
 * the List[Any] => Any shape of the methodtable values, so any of them can be stored there under a
 * name. Arity or element-type mismatches show up only at call time, as exceptions from List.apply
 * or asInstanceOf.
 */
package kiv.parser

import kiv.basic.Parsererror
import kiv.expr.{Expr, Fl, Flmv, Numexpr, Numint, Numstring, OldXov, Sort, Type, Vl, Vlmv, Xmv, Xov, exprconstrs, exprfuns, opxovconstrs, typefuns, vlconstrs}
import kiv.heuristic.{Modspecintern, Modulespecific, Specific}
import kiv.instantiation.Substlist
import kiv.module.{Holmodule, Implementation, Implspec, Isexpr, Isproc, Module, Refinement, checkmodule, moduleconstrs}
import kiv.mvmatch.{PatApar, PatAssign, PatAtom, PatAwait, PatBreak, PatChoose, PatComp, PatCrewritearg, PatExnames3substarg, PatExnamessubstarg, PatExpr, PatExrarg, PatExtquanttermlist, PatFl, PatFl1, PatFl3, PatFmaarg, PatFullchoose, PatLemmaarg, PatNames3substarg, PatNamessubstarg, PatNumexpr, PatPmarker, PatPor, PatProg, PatPstar, PatQuantinput, PatRpar, PatRuleargs, PatSeq, PatSpar, PatSubstlist, PatTermlistarg, PatVblock, PatVdecl, PatVdl, PatVl, PatWhen, patconstrs}
import kiv.prog.{Abstraction, Annotation, Anydeclaration, Apar, Assertion, Assign, Atom, Await, Break, Choose, Comp, Fpl, Fullchoose, Mode, Parasgmv, Pdl, Pmarker, Por, Precall, Preprocdeclc, Proc, Procdecl, Prog, Pstar, Reddeclaration, Rpar, Spar, Vblock, Vdecl, Vdl, Vdlmv, When, abstractionconstr, asgconstrs, procpdlconstrs, progconstrs, vdlconstrs}
import kiv.proof.{Seq, treeconstrs}
import kiv.rule.{Casedarg, Crewritearg, Exrarg, Extquanttermlist, Fmaarg, Fmaloc, Fmapos, Fmaposarg, Fmaposlistarg, Lemmaarg, Newinserteqarg, Quantinput, Ruleargs, Termlistarg}
import kiv.signature.{Anycsignature, Constdef, Fctdef, POpdef, Prddef, Procdef, Sortdef, Vardef, defnewsig, globalsig, installsig, sigdefconstrs}
import kiv.spec.{Cgen, Enrichedspec, Gen, Instantiatedspec, Morphism, Partialcontract, Partialrgicontract, Spec, Theorem, Totalcontract, Totalrgicontract, Totalstructcontract, Totalwfcontract, asm, checkenrgendataspec, contractconstrs, dataspecfuns, generate, generate_rulespec, generatebasicspec, makespec, morphismconstrs}

/**
 * Holds only abstract members and nested classes, so every body comes from the concrete class that
 * mixes this trait in. The Make* classes are declared inside the trait body, which makes them
 * inner classes. Creating one outside the trait needs an enclosing instance p, as in new
 * p.MakePair; inside the trait, new MakePair is enough.
 */
trait ParseFct {
    // The self-type forces any concrete mixer to also be a Parse, and lets this trait use Parse
    // members unqualified. It does not make ParseFct a subtype of Parse for outside code, so a
    // value typed only as ParseFct cannot be passed where a Parse is required.
    this: Parse =>

  /**
   * Maps a name to a function over a positional argument list. A Make* instance conforms to the
   * value type because Function1 is covariant in its result, so a function returning Xov is also a
   * List[Any] => Any. Results come back typed Any and must be cast by the caller. get returns None
   * for an unknown name, while apply throws NoSuchElementException. A second put under the same
   * name replaces the first entry.
   */
  val methodtable : scala.collection.mutable.HashMap[String, List[Any] => Any]

  /**
   * Returns Any, so its caller has to cast the result to whatever type it expects. It takes no
   * arguments, so it can only draw on state held by the enclosing parser object.
   */
  def scar() : Any
  @throws[Parsererror](classOf[Parsererror])
  def tinfer() : Unit
  /**
   * Unlike most declarations here, it returns a value: an Expr computed from the given expression
   * and target type. infer_pattype on the next line has the same signature over PatExpr.
   */
  def infer_type(expr : Expr, ty : Type) : Expr
  def infer_pattype(patexpr : PatExpr, ty : Type) : PatExpr
  /**
   * Adds a List[Type] argument before the single target type of infer_type. infer_patanytype below
   * takes the same pair of type arguments for PatExpr.
   */
  def infer_anytype(expr : Expr, tys : List[Type], ty : Type) : Expr
  def infer_patanytype(patexpr : PatExpr, tys : List[Type], ty : Type) : PatExpr
  /**
   * This and the following tinfer* declarations take no arguments and return Unit, so any effect
   * they have goes through state of the enclosing object. They come in plain and pat pairs for
   * top, bool and nat.
   */
  def tinfertop() : Unit
  def tinferpattop() : Unit
  def tinferbool() : Unit
  def tinferpatbool() : Unit
  def tinfernat() : Unit
  def tinferpatnat() : Unit
  /**
   * tnil, tlist_1 and tappend_1_2 have the same no-argument Unit shape as list_1 and append_1_2
   * further down; the leading t is the only difference in name.
   */
  def tnil() : Unit
  def tlist_1() : Unit
  def tappend_1_2() : Unit
  /**
   * Takes one command String. Every list_c_* and list_tc_* declaration below has this same single
   * parameter, and they differ only in the digit suffix of the name, so a call site picks its
   * variant purely by name.
   */
  def list_c( cmd : String) : Unit
  def list_c_1( cmd : String) : Unit
  def list_c_1_2( cmd : String) : Unit
  /**
   * The mk_* builders from here on take no arguments and return Unit. Most come in plain and pat
   * pairs; mk_primedxov and mk_primedpatxov are one such pair.
   */
  def mk_xov() : Unit
  def mk_primedxov() : Unit
  def mk_primedpatxov() : Unit
  def mk_exprmv() : Unit
  def mk_termmv() : Unit
  def mk_xmv() : Unit
  def mk_op() : Unit
  /**
   * This overload takes nothing and returns Unit. The overload make_op(sym, ty) further down
   * returns an Expr, so Scala picks between them by the argument count at the call.
   */
  def make_op() : Unit
  /**
   * Takes the function expression, its argument expressions, a List[Type] for the function and a
   * List[List[Type]] holding one inner list per entry, and returns Unit. make_patap below mirrors
   * it with PatExpr for the function and arguments, while keeping the same Type lists.
   */
  @throws[Parsererror](classOf[Parsererror])
  def make_ap (fun : Expr, args : List[Expr], funtys : List[Type], argstys : List[List[Type]]) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def make_patap (fun : PatExpr, args : List[PatExpr], funtys : List[Type], argstys : List[List[Type]]) : Unit
  /**
   * The infix, prefix, postfix, method and out* application builders all carry the Parsererror
   * annotation and come in plain and pattern pairs.
   */
  @throws[Parsererror](classOf[Parsererror])
  def mk_infixap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patinfixap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_ap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patap() : Unit
  /**
   * The position of "pat" in the twin's name is not uniform. mk_patap and mk_patinfixap put it
   * first, while mk_postfixpatap, mk_methodpatap, mk_outinfixpatap and mk_outpostpatap put it
   * later. Search for both spellings when adding or renaming a variant.
   */
  @throws[Parsererror](classOf[Parsererror])
  def mk_postfixap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_postfixpatap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_methodap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_methodpatap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_outinfixap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_outinfixpatap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_outpostap() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_outpostpatap() : Unit
  /**
   * This overload returns an Expr built from a Symbol and a Type, unlike the no-argument make_op,
   * which returns Unit. Both overloads share one name, so removing either changes which one a call
   * site resolves to.
   */
  @throws[Parsererror](classOf[Parsererror])
  def make_op(sym : Symbol, ty : Type) : Expr
  /**
   * Lambda, all and ex builders appear as plain and pat pairs. The matching inner classes
   * MakeLambda, MakeAll and MakeEx each take a variable list followed by a body expression.
   */
  @throws[Parsererror](classOf[Parsererror])
  def mk_lambda() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patlambda() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_all() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patall() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_ex() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patex() : Unit
  /**
   * mk_numstring, mk_numchar, mk_numint and mk_numnat are no-argument Unit actions. make_numnat
   * below has the same signature as mk_numnat, so only the spelling of the prefix tells them
   * apart.
   */
  @throws[Parsererror](classOf[Parsererror])
  def mk_numstring() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_numchar() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_numint() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_numnat() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def make_numnat() : Unit
  /**
   * Call, bcall, asg, vardecl and box builders each have a pat twin with the pattern placed
   * directly after mk_, such as mk_patcall.
   */
  @throws[Parsererror](classOf[Parsererror])
  def mk_call() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patcall() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_bcall() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patbcall() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_asg() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patasg() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_vardecl() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patvardecl() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_box() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patbox() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_progexpr() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patprogexpr() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_varprogexpr() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patvarprogexpr() : Unit
  /**
   * mk_prestateexpr has no pattern twin among these declarations, unlike mk_progexpr and
   * mk_varprogexpr just above it. mk_laststep further down also stands alone.
   */
  @throws[Parsererror](classOf[Parsererror])
  def mk_prestateexpr() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_dia() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patdia() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_sdia() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patsdia() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_rgbox() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patrgbox() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_rgdia() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patrgdia() : Unit
  /**
   * The temporal builders from mk_neg to mk_pex pair one-to-one with the MakeNeg to MakePex
   * classes below. Those classes show the arities: one expression for alw, ev, star, snx, wnx,
   * pall and pex, and two for unless, until, sustains and tlprefix.
   */
  @throws[Parsererror](classOf[Parsererror])
  def mk_neg() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patneg() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_laststep() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_unless() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patunless() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_until() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patuntil() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_sustains() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patsustains() : Unit
  /**
   * Here the pat twin is declared before the plain mk_alw, and mk_patite likewise precedes mk_ite.
   * Declaration order has no effect on Scala member resolution.
   */
  @throws[Parsererror](classOf[Parsererror])
  def mk_patalw() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_alw() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_star() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patstar() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_ev() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patev() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_snx() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patsnx() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_wnx() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patwnx() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_tlprefix() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_pattlprefix() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_pall() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patpall() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_pex() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patpex() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_eq() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_pateq() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patite() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_ite() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_patmodfun() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def mk_modfun() : Unit
  /**
   * From here to the end of the trait most declarations carry the Parsererror annotation. Only
   * their parameter lists show what each receives.
   */
  @throws[Parsererror](classOf[Parsererror])
  def bez_to_tybez() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def openlisp() : Unit
  /**
   * Among the bracket actions, openlisp takes nothing while closelisp takes a String.
   */
  @throws[Parsererror](classOf[Parsererror])
  def closelisp( str : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def push_nil( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def check_type( fun : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def string_to_bez() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def push_str( string : String) : Unit
  /**
   * The number arrives as a String, not as a numeric value, so any parsing and range handling
   * belongs to the implementation. push_negnum, push_bignum and push_negbignum take the same
   * single String.
   */
  @throws[Parsererror](classOf[Parsererror])
  def push_num( numstring : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def push_negnum( numstring : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def push_bignum( numstring : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def push_negbignum( numstring : String) : Unit
  /**
   * list_1, list_2, list_1_2, list_2_3, cons_1_2 and append_1_2 take no arguments, unlike the
   * list_c_* family, which always receives a command String.
   */
  @throws[Parsererror](classOf[Parsererror])
  def list_1() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_2() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_1_2() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_2_3() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def cons_1_2() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def append_1_2() : Unit
  /**
   * The digit-suffixed list_c_* declarations run from two to eleven digits in their names. Each
   * takes exactly one String, so adding a new ordering means declaring a new name rather than
   * passing the order as an argument.
   */
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_1( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_3( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_3_2( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_1_3( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_3_1( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_3_1_2( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_3_2_1( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_3_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_3_4_2( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_4_3( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_3_1_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_3_4_1( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_1_3_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_3_4_6_5( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_3_6_4_5( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_3_1_4_2( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_1_4_3( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_4_1_2_3( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_3_4_5( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_3_4_5_1( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_3_5_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_3_1_5_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_5_3_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_3_4_5_6( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_6_1_2_3_4_5( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_4_6_1_2_3_5( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_3_4_5_6_2( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_3_4_5_6_7( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_3_4_2_5_6_7( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_4_3_5_6_7( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_3_4_5_6_7_8( cmd : String) : Unit
  /**
   * These two have the longest suffixes: ten and eleven numbers, with 3 placed last in both.
   */
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_4_5_6_7_8_9_10_3( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_2_4_5_6_7_8_9_10_11_3( cmd : String) : Unit
  /**
   * The list_tc_* declarations repeat several list_c_* suffixes under a tc prefix; for example
   * list_tc_1_2_3 sits beside list_c_1_2_3. Both take the same String argument.
   */
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_2( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_2_1( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_2_3( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_3_2( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_2_3_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_2_4_3( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_2_3_4_1( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_2_3_4_5( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_2_3_5_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_2_3_4_5_6( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_2_1_3_5_4( cmd : String) : Unit
  /**
   * From here list_c_* and list_tc_* declarations alternate, so each tc suffix in this stretch,
   * such as 2_1_3_5_4, also has a plain list_c twin declared right after it.
   */
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_1_3_5_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_3_2_5_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_3_2_5_4( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_1_3_2_4_5( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_1_3_2_4_5( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_tc_2_3_4_5_6_1( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def list_c_2_3_4_5_6_1( cmd : String) : Unit
  /**
   * The last six declarations are one-off actions. Only special_var takes an argument, a String;
   * makesym, special_nil, discard_second, install_gspec and concat_two_strings take none.
   */
  @throws[Parsererror](classOf[Parsererror])
  def makesym() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def special_nil() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def discard_second() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def install_gspec() : Unit
  @throws[Parsererror](classOf[Parsererror])
  def special_var( cmd : String) : Unit
  @throws[Parsererror](classOf[Parsererror])
  def concat_two_strings() : Unit

/**
 * Sets the pattern used by every class below. For List(Symbol("v")), apply returns
 * opxovconstrs.mkxov(Symbol("v")). An empty list throws IndexOutOfBoundsException before mkxov
 * runs, a String in slot 0 throws ClassCastException, and any elements past index 0 are ignored. A
 * null element passes the cast unchanged.
 */
final class MakeXov extends scala.runtime.AbstractFunction1[List[Any] , Xov]  {
   override def apply (x : List[Any]) =   opxovconstrs.mkxov(x(0).asInstanceOf[Symbol])
 }

/**
 * Calls mkxmv unqualified. apply has no explicit result type, so it takes mkxmv's type, which must
 * conform to Xmv for the override to compile.
 */
final class MakeXmv extends scala.runtime.AbstractFunction1[List[Any] , Xmv]  {
   override def apply (x : List[Any]) =   mkxmv(x(0).asInstanceOf[Symbol])
 }

/**
 * MakeTermmv and MakeExprmv both read one Symbol and are declared to yield Expr, so a caller
 * holding either sees the same static result type.
 */
final class MakeTermmv extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   mktermmv(x(0).asInstanceOf[Symbol])
 }

final class MakeExprmv extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   mkexprmv(x(0).asInstanceOf[Symbol])
 }

/**
 * Reads two slots: index 0 as List[Any] and index 1 as the result Type. Because of erasure, the
 * List cast checks only that the value is a List, so a List of wrong element types passes here and
 * fails later inside mkfuntype. Example: List(List(s1, s2), t) becomes mkfuntype(List(s1, s2), t).
 */
final class MakeFuntype extends scala.runtime.AbstractFunction1[List[Any] , Type]  {
   override def apply (x : List[Any]) =   globalsig.mkfuntype(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Type])
 }

/**
 * Same two-slot layout as MakeFuntype, but over Pretype and through typefuns. Slot 1 must
 * therefore hold a Pretype rather than a Type.
 */
final class MakePrefuntype extends scala.runtime.AbstractFunction1[List[Any] , Pretype]  {
   override def apply (x : List[Any]) =   typefuns.mkprefuntype(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Pretype])
 }

/**
 * Builds the value directly through the Presort factory rather than a constructor object, so no
 * extra checks run on the Symbol.
 */
final class MakePresort extends scala.runtime.AbstractFunction1[List[Any] , Presort]  {
   override def apply (x : List[Any]) =   Presort(x(0).asInstanceOf[Symbol])
 }

/**
 * Both add*sig converters read one element. The refinement form below takes a Prerefinement but is
 * declared to yield Refinement, so the delegate maps between these two types.
 */
final class MakeAddpreimplsig extends scala.runtime.AbstractFunction1[List[Any] , Preimplspec]  {
   override def apply (x : List[Any]) =   moduleconstrs.addpreimplsig(x(0).asInstanceOf[Preimplspec])
 }

final class MakeAddprerefinementsig extends scala.runtime.AbstractFunction1[List[Any] , Refinement]  {
   override def apply (x : List[Any]) =   moduleconstrs.addprerefinementsig(x(0).asInstanceOf[Prerefinement])
 }

/**
 * addpresig takes an Anypresignature, while addppresig on the next class takes the narrower
 * Ppresignature. A plain presignature handed to the second one throws ClassCastException at the
 * cast.
 */
final class MakeAddpresig extends scala.runtime.AbstractFunction1[List[Any] , Anypresignature]  {
   override def apply (x : List[Any]) =   installsig.addpresig(x(0).asInstanceOf[Anypresignature])
 }

final class MakeAddppresig extends scala.runtime.AbstractFunction1[List[Any] , Anypresignature]  {
   override def apply (x : List[Any]) =   installsig.addppresig(x(0).asInstanceOf[Ppresignature])
 }

/**
 * Reads Symbol, Type and Int. The Int cast unboxes a java.lang.Integer. A null in slot 2 becomes 0
 * instead of throwing, while a boxed Long or a BigInt there throws ClassCastException.
 */
final class MakeDefop extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   defnewsig.defop(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Type], x(2).asInstanceOf[Int])
 }

/**
 * Reads Symbol, Mode, then two Booleans in slots 2 and 3. A null in either Boolean slot is read as
 * false, and swapping the two flags compiles and runs unnoticed because both have the same type.
 */
final class MakeDefproc extends scala.runtime.AbstractFunction1[List[Any] , Proc]  {
   override def apply (x : List[Any]) =   defnewsig.defproc(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Mode], x(2).asInstanceOf[Boolean], x(3).asInstanceOf[Boolean])
 }

final class MakeDefsort extends scala.runtime.AbstractFunction1[List[Any] , Type]  {
   override def apply (x : List[Any]) =   defnewsig.defsort(x(0).asInstanceOf[Symbol])
 }

final class MakeDefxov extends scala.runtime.AbstractFunction1[List[Any] , Xov]  {
   override def apply (x : List[Any]) =   defnewsig.defxov(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Type], x(2).asInstanceOf[Boolean])
 }

/**
 * The String is last here: Prespec, Premorphism, String. MakeMakerenamedspec below has the same
 * three-slot shape, with a Spec in place of the Prespec.
 */
final class MakeMakeactualizedspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   makespec.makeactualizedspec(x(0).asInstanceOf[Prespec], x(1).asInstanceOf[Premorphism], x(2).asInstanceOf[String])
 }

/**
 * Six slots: Prespec, Anycsignature, three unchecked lists in slots 2 to 4, and a String at index
 * 5. A list placed in the wrong list slot is not caught at the cast.
 */
final class MakeMakegenspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   makespec.makegenspec(x(0).asInstanceOf[Prespec], x(1).asInstanceOf[Anycsignature], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[String])
 }

final class MakeMakecomplexspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   makespec.makecomplexspec(x(0).asInstanceOf[Enrichedspec])
 }

final class MakeMakerulespec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   generate_rulespec.makerulespec(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Anycsignature], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[String])
 }

/**
 * Five slots: Spec, two lists, a Premapping at index 3, and the String last.
 */
final class MakeMakeinstantiatedspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   makespec.makeinstantiatedspec(x(0).asInstanceOf[Spec], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[Premapping], x(4).asInstanceOf[String])
 }

/**
 * Differs from MakeMakeprefctren below only in slot 1, which holds a List[Any] here and a
 * Symorstringorint there. MakeMkprefctren further down adds an Int at index 2, moving the String
 * to index 3.
 */
final class MakeMakepreextfctren extends scala.runtime.AbstractFunction1[List[Any] , Presymren]  {
   override def apply (x : List[Any]) =   morphismconstrs.makepreextfctren(x(0).asInstanceOf[Expr], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[String])
 }

final class MakeMakeprefctren extends scala.runtime.AbstractFunction1[List[Any] , Presymren]  {
   override def apply (x : List[Any]) =   morphismconstrs.makeprefctren(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Symorstringorint], x(2).asInstanceOf[String])
 }

final class MakeMakerenamedspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   makespec.makerenamedspec(x(0).asInstanceOf[Spec], x(1).asInstanceOf[Premorphism], x(2).asInstanceOf[String])
 }

final class MakeMkabstractionc extends scala.runtime.AbstractFunction1[List[Any] , Abstraction]  {
   override def apply (x : List[Any]) =   abstractionconstr.mkabstractionc(x(0).asInstanceOf[Fpl], x(1).asInstanceOf[Prog])
 }

/**
 * The slot must hold a scala.math.BigInt. A java.lang.Integer or Long there throws
 * ClassCastException, because asInstanceOf performs no numeric widening.
 */
final class MakeAnint extends scala.runtime.AbstractFunction1[List[Any] , Anint]  {
   override def apply (x : List[Any]) =   Anint(x(0).asInstanceOf[BigInt])
 }

/**
 * The empty parentheses are the first of mkapar's two parameter lists and must be kept. The second
 * list takes the two programs in list order. Every class below that calls a constructor with ( )
 * follows the same shape.
 */
final class MakeApar extends scala.runtime.AbstractFunction1[List[Any] , Apar]  {
   override def apply (x : List[Any]) =   progconstrs.mkapar( )(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Prog])
 }

/**
 * Pattern twin of MakeApar. Both slots must be PatProg, so handing it programs built by MakeComp
 * rather than MakePatComp fails at the cast.
 */
final class MakePatApar extends scala.runtime.AbstractFunction1[List[Any] , PatApar]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatapar( )(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatProg])
 }

/**
 * Astring and Asym wrap one element through their case-class factories; the only difference is the
 * slot type, String versus Symbol.
 */
final class MakeAstring extends scala.runtime.AbstractFunction1[List[Any] , Astring]  {
   override def apply (x : List[Any]) =   Astring(x(0).asInstanceOf[String])
 }

final class MakeAsym extends scala.runtime.AbstractFunction1[List[Any] , Asym]  {
   override def apply (x : List[Any]) =   Asym(x(0).asInstanceOf[Symbol])
 }

/**
 * Both atom classes take a single program; the twin below requires a PatProg.
 */
final class MakeAtom extends scala.runtime.AbstractFunction1[List[Any] , Atom]  {
   override def apply (x : List[Any]) =   progconstrs.mkatom( )(x(0).asInstanceOf[Prog])
 }

final class MakePatAtom extends scala.runtime.AbstractFunction1[List[Any] , PatAtom]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatatom( )(x(0).asInstanceOf[PatProg])
 }

/**
 * Takes the condition as slot 0, an Expr; MakePatAwait needs a PatExpr there.
 */
final class MakeAwait extends scala.runtime.AbstractFunction1[List[Any] , Await]  {
   override def apply (x : List[Any]) =   progconstrs.mkawait( )(x(0).asInstanceOf[Expr])
 }

final class MakePatAwait extends scala.runtime.AbstractFunction1[List[Any] , PatAwait]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatawait( )(x(0).asInstanceOf[PatExpr])
 }

/**
 * Signature first, then three unchecked lists and a trailing String, five slots in all. A list of
 * four would fail at x(4) with IndexOutOfBoundsException.
 */
final class MakeMkbasicspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   generatebasicspec.mkbasicspec(x(0).asInstanceOf[Anycsignature], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[String])
 }

/**
 * Program first, expression second. The same Prog-then-Expr order is used by MakeLoop, while
 * MakeLabelled and MakeWhile take the expression first.
 */
final class MakeBreak extends scala.runtime.AbstractFunction1[List[Any] , Break]  {
   override def apply (x : List[Any]) =   progconstrs.mkbreak( )(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Expr])
 }

final class MakePatBreak extends scala.runtime.AbstractFunction1[List[Any] , PatBreak]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatbreak( )(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatExpr])
 }

/**
 * Slots 0 and 2 are both Strings with a Gen between them. Exchanging the two Strings compiles and
 * runs without any error, so callers must keep the order.
 */
final class MakeCgen extends scala.runtime.AbstractFunction1[List[Any] , Cgen]  {
   override def apply (x : List[Any]) =   Cgen(x(0).asInstanceOf[String], x(1).asInstanceOf[Gen], x(2).asInstanceOf[String])
 }

/**
 * Variable list, condition, body. MakeMkfullchoose below adds a second Prog at index 3 to the same
 * layout.
 */
final class MakeChoose extends scala.runtime.AbstractFunction1[List[Any] , Choose]  {
   override def apply (x : List[Any]) =   progconstrs.mkchoose( )(x(0).asInstanceOf[Vl], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Prog])
 }

final class MakePatChoose extends scala.runtime.AbstractFunction1[List[Any] , PatChoose]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatchoose( )(x(0).asInstanceOf[PatVl], x(1).asInstanceOf[PatExpr], x(2).asInstanceOf[PatProg])
 }

/**
 * Sequential composition of two programs in list order. Swapping the slots yields the other
 * composition without any error, since both are Prog.
 */
final class MakeComp extends scala.runtime.AbstractFunction1[List[Any] , Comp]  {
   override def apply (x : List[Any]) =   progconstrs.mkcomp( )(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Prog])
 }

final class MakePatComp extends scala.runtime.AbstractFunction1[List[Any] , PatComp]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatcomp( )(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatProg])
 }

/**
 * Two Symbol slots followed by a String. As with MakeCgen, the type check cannot tell the two
 * Symbols apart.
 */
final class MakeConstdef extends scala.runtime.AbstractFunction1[List[Any] , Constdef]  {
   override def apply (x : List[Any]) =   sigdefconstrs.mkconstdef( )(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Symbol], x(2).asInstanceOf[String])
 }

/**
 * Three slots with the Procdecl in the middle. The ext form on the next class inserts a List at
 * index 2, which moves the closing String to index 3.
 */
final class MakeMkdeclaration extends scala.runtime.AbstractFunction1[List[Any] , Anydeclaration]  {
   override def apply (x : List[Any]) =   checkenrgendataspec.mkdeclaration(x(0).asInstanceOf[String], x(1).asInstanceOf[Procdecl], x(2).asInstanceOf[String])
 }

final class MakeMkextdeclaration extends scala.runtime.AbstractFunction1[List[Any] , Anydeclaration]  {
   override def apply (x : List[Any]) =   checkenrgendataspec.mkextdeclaration(x(0).asInstanceOf[String], x(1).asInstanceOf[Procdecl], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[String])
 }

/**
 * Six slots: String, two Procs, two lists, String.
 */
final class MakeReddeclaration extends scala.runtime.AbstractFunction1[List[Any] , Reddeclaration]  {
   override def apply (x : List[Any]) =   checkenrgendataspec.mkreddeclaration( )(x(0).asInstanceOf[String], x(1).asInstanceOf[Proc], x(2).asInstanceOf[Proc], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[String])
 }

/**
 * Spec, Refinement and Implementation, in that order. MakeImplementation, further down, can build
 * the third slot.
 */
final class MakeMkdlmodule extends scala.runtime.AbstractFunction1[List[Any] , Module]  {
   override def apply (x : List[Any]) =   checkmodule.mkdlmodule(x(0).asInstanceOf[Spec], x(1).asInstanceOf[Refinement], x(2).asInstanceOf[Implementation])
 }

/**
 * Both prime builders take one expression. MakeDprime and MakePrime go through exprconstrs, and
 * their pattern twins go through patconstrs.
 */
final class MakeDprime extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkdprime(x(0).asInstanceOf[Expr])
 }

final class MakePatDprime extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatdprime(x(0).asInstanceOf[PatExpr])
 }

/**
 * Six slots, starting with a list rather than a spec: list, Anycsignature, three lists, String.
 */
final class MakeMkenrichedspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   generate.mkenrichedspec(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Anycsignature], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[String])
 }

/**
 * Fctdef reads a Pretype at index 2 and has five slots. MakePfctdef below reads a Type at index 2,
 * adds an Expr at index 4 and moves the String to index 5.
 */
final class MakeFctdef extends scala.runtime.AbstractFunction1[List[Any] , Fctdef]  {
   override def apply (x : List[Any]) =   sigdefconstrs.mkfctdef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[Pretype], x(3).asInstanceOf[Int], x(4).asInstanceOf[String])
 }

final class MakePfctdef extends scala.runtime.AbstractFunction1[List[Any] , POpdef]  {
   override def apply (x : List[Any]) =   sigdefconstrs.mkpfctdef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[Type], x(3).asInstanceOf[Int], x(4).asInstanceOf[Expr], x(5).asInstanceOf[String])
 }

/**
 * The plain form goes through treeconstrs.mkfl1, while the pattern form on the next class calls
 * the PatFl1 factory directly. Only the plain path passes through a constructor object.
 */
final class MakeMkfl1 extends scala.runtime.AbstractFunction1[List[Any] , Fl]  {
   override def apply (x : List[Any]) =   treeconstrs.mkfl1(x(0).asInstanceOf[List[Any]])
 }

final class MakePatFl1 extends scala.runtime.AbstractFunction1[List[Any] , PatFl1]  {
   override def apply (x : List[Any]) =   PatFl1(x(0).asInstanceOf[List[Any]])
 }

/**
 * A list, a middle Flmv and a list. The pattern twin below takes the same Flmv type in the middle
 * slot, not a pattern variant of it.
 */
final class MakeMkfl3 extends scala.runtime.AbstractFunction1[List[Any] , Fl]  {
   override def apply (x : List[Any]) =   treeconstrs.mkfl3(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Flmv], x(2).asInstanceOf[List[Any]])
 }

final class MakePatFl3 extends scala.runtime.AbstractFunction1[List[Any] , PatFl3]  {
   override def apply (x : List[Any]) =   PatFl3(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Flmv], x(2).asInstanceOf[List[Any]])
 }

/**
 * Declared to yield Fl, so the unqualified mkflmv call must return something conforming to Fl.
 */
final class MakeFlmv extends scala.runtime.AbstractFunction1[List[Any] , Fl]  {
   override def apply (x : List[Any]) =   mkflmv(x(0).asInstanceOf[Symbol])
 }

/**
 * Three unchecked lists. MakeMode further down has the same three-list shape but produces a Mode.
 */
final class MakeMkfpl extends scala.runtime.AbstractFunction1[List[Any] , Fpl]  {
   override def apply (x : List[Any]) =   procpdlconstrs.mkfpl(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]])
 }

/**
 * Vl, Expr, then two Progs at indices 2 and 3. A list of three elements throws at x(3).
 */
final class MakeMkfullchoose extends scala.runtime.AbstractFunction1[List[Any] , Fullchoose]  {
   override def apply (x : List[Any]) =   progconstrs.mkfullchoose( )(x(0).asInstanceOf[Vl], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Prog], x(3).asInstanceOf[Prog])
 }

final class MakePatFullchoose extends scala.runtime.AbstractFunction1[List[Any] , PatFullchoose]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatfullchoose( )(x(0).asInstanceOf[PatVl], x(1).asInstanceOf[PatExpr], x(2).asInstanceOf[PatProg], x(3).asInstanceOf[PatProg])
 }

final class MakeHolmodule extends scala.runtime.AbstractFunction1[List[Any] , Holmodule]  {
   override def apply (x : List[Any]) =   Holmodule(x(0).asInstanceOf[Instantiatedspec])
 }

/**
 * Declared to yield the general Prog rather than a specific node class, unlike MakeApar or
 * MakeComp. Callers therefore see only Prog.
 */
final class MakeIf extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkif(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Prog])
 }

final class MakePatIf extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatif(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatProg])
 }

final class MakeImplementation extends scala.runtime.AbstractFunction1[List[Any] , Implementation]  {
   override def apply (x : List[Any]) =   moduleconstrs.mkimplementation(x(0).asInstanceOf[Implspec], x(1).asInstanceOf[List[Any]])
 }

/**
 * Expr, Prog, Expr and Prog alternate across the four slots. The same layout is shared by Iparl,
 * Iparlb, Iparr and Iparrb, the five Nfipar forms and all their pattern twins, so only the
 * constructor name distinguishes them.
 */
final class MakeIpar extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkipar(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatIpar extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatipar(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

final class MakeIparl extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkiparl(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatIparl extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatiparl(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

final class MakeIparlb extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkiparlb(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatIparlb extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatiparlb(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

final class MakeIparr extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkiparr(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatIparr extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatiparr(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

final class MakeIparrb extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkiparrb(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatIparrb extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatiparrb(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

/**
 * Isexpr wraps an Expr and Isproc, on the next class, wraps a Proc, each through its case-class
 * factory.
 */
final class MakeIsexpr extends scala.runtime.AbstractFunction1[List[Any] , Isexpr]  {
   override def apply (x : List[Any]) =   Isexpr(x(0).asInstanceOf[Expr])
 }

final class MakeIsproc extends scala.runtime.AbstractFunction1[List[Any] , Isproc]  {
   override def apply (x : List[Any]) =   Isproc(x(0).asInstanceOf[Proc])
 }

/**
 * Same three-slot layout as MakeIf, but built with mkitlif. MakeItlwhile below likewise mirrors
 * MakeWhile.
 */
final class MakeItlif extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkitlif(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Prog])
 }

final class MakePatItlif extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatitlif(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatProg])
 }

final class MakeItlwhile extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkitlwhile(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog])
 }

final class MakePatItlwhile extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatitlwhile(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg])
 }

/**
 * Expression first, then program. The loop form on the next class reverses this, reading Prog at
 * index 0 and Expr at index 1.
 */
final class MakeLabelled extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mklabelled(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog])
 }

final class MakePatLabelled extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatlabelled(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg])
 }

final class MakeLoop extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkloop(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Expr])
 }

final class MakePatLoop extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatloop(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatExpr])
 }

/**
 * Three unchecked lists, the same shape as MakeMkfpl and MakeMkpremode.
 */
final class MakeMode extends scala.runtime.AbstractFunction1[List[Any] , Mode]  {
   override def apply (x : List[Any]) =   procpdlconstrs.mkmode(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]])
 }

final class MakeNfipar extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mknfipar(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatNfipar extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatnfipar(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

final class MakeNfiparl extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mknfiparl(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatNfiparl extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatnfiparl(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

final class MakeNfiparlb extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mknfiparlb(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatNfiparlb extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatnfiparlb(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

final class MakeNfiparr extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mknfiparr(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatNfiparr extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatnfiparr(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

final class MakeNfiparrb extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mknfiparrb(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Prog])
 }

final class MakePatNfiparrb extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatnfiparrb(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatProg])
 }

/**
 * The plain form calls the Numexpr factory directly, while the pattern form on the next class goes
 * through patconstrs.mkpatnumexpr( ).
 */
final class MakeNumexpr extends scala.runtime.AbstractFunction1[List[Any] , Numexpr]  {
   override def apply (x : List[Any]) =   Numexpr(x(0).asInstanceOf[Expr])
 }

final class MakePatNumexpr extends scala.runtime.AbstractFunction1[List[Any] , PatNumexpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatnumexpr( )(x(0).asInstanceOf[PatExpr])
 }

/**
 * Reads a scala.math.BigInt and a Type. A boxed Integer in slot 0 throws ClassCastException.
 * MakeNumstring below takes a String value with the same Type slot.
 */
final class MakeNumint extends scala.runtime.AbstractFunction1[List[Any] , Numint]  {
   override def apply (x : List[Any]) =   exprconstrs.mknumint(x(0).asInstanceOf[BigInt], x(1).asInstanceOf[Type])
 }

final class MakeNumstring extends scala.runtime.AbstractFunction1[List[Any] , Numstring]  {
   override def apply (x : List[Any]) =   exprconstrs.mknumstring(x(0).asInstanceOf[String], x(1).asInstanceOf[Type])
 }

final class MakeOldXov extends scala.runtime.AbstractFunction1[List[Any] , OldXov]  {
   override def apply (x : List[Any]) =   OldXov(x(0).asInstanceOf[Xov])
 }

/**
 * Returns the first two elements as a tuple without any cast. List(a, b, c) gives (a, b) with c
 * dropped, and List(a) throws IndexOutOfBoundsException at x(1).
 */
final class MakePair extends scala.runtime.AbstractFunction1[List[Any] , (Any , Any)]  {
   override def apply (x : List[Any]) =   (x(0) , x(1))
 }

/**
 * One list for the single-list form. The three-slot form below wraps a Parasgmv between two lists,
 * and its pattern twin reads the same Parasgmv type.
 */
final class MakeParasg1 extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkparasg1(x(0).asInstanceOf[List[Any]])
 }

final class MakePatParasg1 extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatparasg1(x(0).asInstanceOf[List[Any]])
 }

final class MakeParasg3 extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkparasg3(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Parasgmv], x(2).asInstanceOf[List[Any]])
 }

final class MakePatParasg3 extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatparasg3(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Parasgmv], x(2).asInstanceOf[List[Any]])
 }

/**
 * Declared Prog, so mkparasgmv must return a Prog.
 */
final class MakeParasgmv extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   mkparasgmv(x(0).asInstanceOf[Symbol])
 }

final class MakePdl1 extends scala.runtime.AbstractFunction1[List[Any] , Pdl]  {
   override def apply (x : List[Any]) =   procpdlconstrs.mkpdl1(x(0).asInstanceOf[List[Any]])
 }

final class MakePmarker extends scala.runtime.AbstractFunction1[List[Any] , Pmarker]  {
   override def apply (x : List[Any]) =   progconstrs.mkpmarker( )(x(0).asInstanceOf[Prog])
 }

final class MakePatPmarker extends scala.runtime.AbstractFunction1[List[Any] , PatPmarker]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatpmarker( )(x(0).asInstanceOf[PatProg])
 }

final class MakePor extends scala.runtime.AbstractFunction1[List[Any] , Por]  {
   override def apply (x : List[Any]) =   progconstrs.mkpor( )(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Prog])
 }

final class MakePatPor extends scala.runtime.AbstractFunction1[List[Any] , PatPor]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatpor( )(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatProg])
 }

/**
 * Four slots with an Int at index 2. The pp form on the next class adds an Expr at index 3 and
 * moves the String to index 4.
 */
final class MakePrddef extends scala.runtime.AbstractFunction1[List[Any] , Prddef]  {
   override def apply (x : List[Any]) =   sigdefconstrs.mkprddef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[Int], x(3).asInstanceOf[String])
 }

final class MakePprddef extends scala.runtime.AbstractFunction1[List[Any] , POpdef]  {
   override def apply (x : List[Any]) =   sigdefconstrs.mkpprddef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[Int], x(3).asInstanceOf[Expr], x(4).asInstanceOf[String])
 }

/**
 * Same six-slot layout as the Old form below: a String followed by five unchecked lists. The two
 * differ only in the factory called.
 */
final class MakePrebasicdataspec extends scala.runtime.AbstractFunction1[List[Any] , Prebasicdataspec]  {
   override def apply (x : List[Any]) =   Prebasicdataspec(x(0).asInstanceOf[String], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[List[Any]])
 }

final class MakeOldprebasicdataspec extends scala.runtime.AbstractFunction1[List[Any] , Oldprebasicdataspec]  {
   override def apply (x : List[Any]) =   Oldprebasicdataspec(x(0).asInstanceOf[String], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[List[Any]])
 }

final class MakePrecall extends scala.runtime.AbstractFunction1[List[Any] , Precall]  {
   override def apply (x : List[Any]) =   Precall(x(0).asInstanceOf[Symbol])
 }

/**
 * Symbol, List, Int, String. The prd form further down appends Symbol, Int and String, giving
 * seven slots with Ints at indices 2 and 5.
 */
final class MakePreconstrdef extends scala.runtime.AbstractFunction1[List[Any] , Preconstrdef]  {
   override def apply (x : List[Any]) =   Preconstrdef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[Int], x(3).asInstanceOf[String])
 }

/**
 * A BigInt literal with a String. The prd form on the following class adds Symbol, Int and String
 * after it.
 */
final class MakePreconstrintdef extends scala.runtime.AbstractFunction1[List[Any] , Preconstrintdef]  {
   override def apply (x : List[Any]) =   Preconstrintdef(x(0).asInstanceOf[BigInt], x(1).asInstanceOf[String])
 }

final class MakePreconstrintprddef extends scala.runtime.AbstractFunction1[List[Any] , Preconstrintprddef]  {
   override def apply (x : List[Any]) =   Preconstrintprddef(x(0).asInstanceOf[BigInt], x(1).asInstanceOf[String], x(2).asInstanceOf[Symbol], x(3).asInstanceOf[Int], x(4).asInstanceOf[String])
 }

final class MakePreconstrprddef extends scala.runtime.AbstractFunction1[List[Any] , Preconstrprddef]  {
   override def apply (x : List[Any]) =   Preconstrprddef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[Int], x(3).asInstanceOf[String], x(4).asInstanceOf[Symbol], x(5).asInstanceOf[Int], x(6).asInstanceOf[String])
 }

final class MakePreconstrstringdef extends scala.runtime.AbstractFunction1[List[Any] , Preconstrstringdef]  {
   override def apply (x : List[Any]) =   Preconstrstringdef(x(0).asInstanceOf[String], x(1).asInstanceOf[String])
 }

final class MakePreconstrstringprddef extends scala.runtime.AbstractFunction1[List[Any] , Preconstrstringprddef]  {
   override def apply (x : List[Any]) =   Preconstrstringprddef(x(0).asInstanceOf[String], x(1).asInstanceOf[String], x(2).asInstanceOf[Symbol], x(3).asInstanceOf[Int], x(4).asInstanceOf[String])
 }

/**
 * Each of the four data-sort classes takes Symbol, List and String in that order.
 */
final class MakePredatasortdef extends scala.runtime.AbstractFunction1[List[Any] , Predatasortdef]  {
   override def apply (x : List[Any]) =   Predatasortdef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[String])
 }

final class MakePredatasortsetdef extends scala.runtime.AbstractFunction1[List[Any] , Predatasortsetdef]  {
   override def apply (x : List[Any]) =   Predatasortsetdef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[String])
 }

final class MakePartialpredatasortdef extends scala.runtime.AbstractFunction1[List[Any] , Partialpredatasortdef]  {
   override def apply (x : List[Any]) =   Partialpredatasortdef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[String])
 }

final class MakePartialpredatasortsetdef extends scala.runtime.AbstractFunction1[List[Any] , Partialpredatasortsetdef]  {
   override def apply (x : List[Any]) =   Partialpredatasortsetdef(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[String])
 }

/**
 * Reads a Xov, a List and a String. MakePrevarren further down uses a Symbol in place of the List.
 */
final class MakePreextvarren extends scala.runtime.AbstractFunction1[List[Any] , Preextvarren]  {
   override def apply (x : List[Any]) =   Preextvarren(x(0).asInstanceOf[Xov], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[String])
 }

final class MakeMkprefctren extends scala.runtime.AbstractFunction1[List[Any] , Presymren]  {
   override def apply (x : List[Any]) =   morphismconstrs.mkprefctren(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Symorstringorint], x(2).asInstanceOf[Int], x(3).asInstanceOf[String])
 }

/**
 * Two lists and a Boolean; a null in slot 2 is read as false.
 */
final class MakeMkpregen extends scala.runtime.AbstractFunction1[List[Any] , Pregen]  {
   override def apply (x : List[Any]) =   checkenrgendataspec.mkpregen(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[Boolean])
 }

/**
 * The Old and current forms share seven slots with a Spec at index 1. MakeMakepregendataspec below
 * takes a Prespec there and only six slots, but is declared to yield the same Pregendataspec.
 */
final class MakeOldpregendataspec extends scala.runtime.AbstractFunction1[List[Any] , Oldpregendataspec]  {
   override def apply (x : List[Any]) =   Oldpregendataspec(x(0).asInstanceOf[String], x(1).asInstanceOf[Spec], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[List[Any]], x(6).asInstanceOf[List[Any]])
 }

final class MakePregendataspec extends scala.runtime.AbstractFunction1[List[Any] , Pregendataspec]  {
   override def apply (x : List[Any]) =   Pregendataspec(x(0).asInstanceOf[String], x(1).asInstanceOf[Spec], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[List[Any]], x(6).asInstanceOf[List[Any]])
 }

final class MakeMakepregendataspec extends scala.runtime.AbstractFunction1[List[Any] , Pregendataspec]  {
   override def apply (x : List[Any]) =   makespec.makepregendataspec(x(0).asInstanceOf[String], x(1).asInstanceOf[Prespec], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[List[Any]])
 }

/**
 * Symbol, Type, Boolean. MakeMkprerestr further down puts the Boolean at index 1 and the Type at
 * index 2, so the two layouts cannot be used interchangeably.
 */
final class MakeMkpreidrep extends scala.runtime.AbstractFunction1[List[Any] , Preidrep]  {
   override def apply (x : List[Any]) =   moduleconstrs.mkpreidrep(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Type], x(2).asInstanceOf[Boolean])
 }

final class MakePreimplspec extends scala.runtime.AbstractFunction1[List[Any] , Preimplspec]  {
   override def apply (x : List[Any]) =   Preimplspec(x(0).asInstanceOf[Spec], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]])
 }

final class MakePremapping extends scala.runtime.AbstractFunction1[List[Any] , Premapping]  {
   override def apply (x : List[Any]) =   Premapping(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]])
 }

final class MakeMkpremode extends scala.runtime.AbstractFunction1[List[Any] , Premode]  {
   override def apply (x : List[Any]) =   procpdlconstrs.mkpremode(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]])
 }

final class MakePremorphism extends scala.runtime.AbstractFunction1[List[Any] , Premorphism]  {
   override def apply (x : List[Any]) =   Premorphism(x(0).asInstanceOf[List[Any]])
 }

/**
 * Symbol, Expr, Boolean. The Expr slot makes this the op counterpart of mkpreidrep's Type slot.
 */
final class MakeMkpreoprep extends scala.runtime.AbstractFunction1[List[Any] , Preoperationrep]  {
   override def apply (x : List[Any]) =   moduleconstrs.mkpreoprep(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Boolean])
 }

/**
 * Reads a Symorstringorint, a Pretype, a List and a String.
 */
final class MakePreopvarprocmap extends scala.runtime.AbstractFunction1[List[Any] , Preopvarprocmap]  {
   override def apply (x : List[Any]) =   Preopvarprocmap(x(0).asInstanceOf[Symorstringorint], x(1).asInstanceOf[Pretype], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[String])
 }

/**
 * The Preprocdeclc factory pairs a Symbol with a Prog. MakeProcdeclc further down pairs a Proc
 * with an Abstraction instead.
 */
final class MakePreprocdeclc extends scala.runtime.AbstractFunction1[List[Any] , Preprocdeclc]  {
   override def apply (x : List[Any]) =   Preprocdeclc(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Prog])
 }

final class MakePreprocren extends scala.runtime.AbstractFunction1[List[Any] , Preprocren]  {
   override def apply (x : List[Any]) =   Preprocren(x(0).asInstanceOf[Proc], x(1).asInstanceOf[Symbol], x(2).asInstanceOf[String])
 }

/**
 * Symbol, Proc and two Booleans at indices 2 and 3.
 */
final class MakePreprocrep extends scala.runtime.AbstractFunction1[List[Any] , Preprocrep]  {
   override def apply (x : List[Any]) =   Preprocrep(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Proc], x(2).asInstanceOf[Boolean], x(3).asInstanceOf[Boolean])
 }

/**
 * Five unchecked lists; the cast can tell them apart only by position.
 */
final class MakePrerefinement extends scala.runtime.AbstractFunction1[List[Any] , Prerefinement]  {
   override def apply (x : List[Any]) =   Prerefinement(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]])
 }

final class MakeMkprerestr extends scala.runtime.AbstractFunction1[List[Any] , Prerestr]  {
   override def apply (x : List[Any]) =   moduleconstrs.mkprerestr(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Boolean], x(2).asInstanceOf[Type])
 }

final class MakeMkpreselector extends scala.runtime.AbstractFunction1[List[Any] , Preselector]  {
   override def apply (x : List[Any]) =   dataspecfuns.mkpreselector(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Pretype], x(2).asInstanceOf[Int], x(3).asInstanceOf[String])
 }

/**
 * Six unchecked lists. MakeMkppresignature below combines an Anycsignature with one list instead.
 */
final class MakePresignature extends scala.runtime.AbstractFunction1[List[Any] , Presignature]  {
   override def apply (x : List[Any]) =   Presignature(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[List[Any]])
 }

final class MakeMkppresignature extends scala.runtime.AbstractFunction1[List[Any] , Anypresignature]  {
   override def apply (x : List[Any]) =   installsig.mkppresignature(x(0).asInstanceOf[Anycsignature], x(1).asInstanceOf[List[Any]])
 }

/**
 * Symbol and List, then two Expr slots and a String, five in all.
 */
final class MakePresortmap extends scala.runtime.AbstractFunction1[List[Any] , Presortmap]  {
   override def apply (x : List[Any]) =   Presortmap(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Expr], x(4).asInstanceOf[String])
 }

/**
 * Sort then Pretype. A Type in slot 1 fails the cast unless it is also a Pretype.
 */
final class MakeMkpresortren extends scala.runtime.AbstractFunction1[List[Any] , Presymren]  {
   override def apply (x : List[Any]) =   morphismconstrs.mkpresortren(x(0).asInstanceOf[Sort], x(1).asInstanceOf[Pretype], x(2).asInstanceOf[String])
 }

final class MakeMkpresortrep extends scala.runtime.AbstractFunction1[List[Any] , Presortrep]  {
   override def apply (x : List[Any]) =   moduleconstrs.mkpresortrep(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Sort])
 }

final class MakeMkpreunirestr extends scala.runtime.AbstractFunction1[List[Any] , Preunirestr]  {
   override def apply (x : List[Any]) =   moduleconstrs.mkpreunirestr(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Type])
 }

final class MakePrevarren extends scala.runtime.AbstractFunction1[List[Any] , Prevarren]  {
   override def apply (x : List[Any]) =   Prevarren(x(0).asInstanceOf[Xov], x(1).asInstanceOf[Symbol], x(2).asInstanceOf[String])
 }

final class MakePrime extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkprime(x(0).asInstanceOf[Expr])
 }

final class MakePatPrime extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatprime(x(0).asInstanceOf[PatExpr])
 }

/**
 * Builds a Proc from a Symbol. MakeProcdef below takes a Premode at index 1, followed by two
 * Booleans and a String.
 */
final class MakeProc extends scala.runtime.AbstractFunction1[List[Any] , Proc]  {
   override def apply (x : List[Any]) =   procpdlconstrs.mkproc(x(0).asInstanceOf[Symbol])
 }

final class MakeProcdeclc extends scala.runtime.AbstractFunction1[List[Any] , Procdecl]  {
   override def apply (x : List[Any]) =   procpdlconstrs.mkprocdeclc(x(0).asInstanceOf[Proc], x(1).asInstanceOf[Abstraction])
 }

final class MakeProcdef extends scala.runtime.AbstractFunction1[List[Any] , Procdef]  {
   override def apply (x : List[Any]) =   sigdefconstrs.mkprocdef( )(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Premode], x(2).asInstanceOf[Boolean], x(3).asInstanceOf[Boolean], x(4).asInstanceOf[String])
 }

final class MakeProgmv extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   mkprogmv(x(0).asInstanceOf[Symbol])
 }

final class MakePstar extends scala.runtime.AbstractFunction1[List[Any] , Pstar]  {
   override def apply (x : List[Any]) =   progconstrs.mkpstar( )(x(0).asInstanceOf[Prog])
 }

final class MakePatPstar extends scala.runtime.AbstractFunction1[List[Any] , PatPstar]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatpstar( )(x(0).asInstanceOf[PatProg])
 }

/**
 * The plain When and the PatWhen twin both call case-class factories directly.
 */
final class MakeWhen extends scala.runtime.AbstractFunction1[List[Any] , When]  {
   override def apply (x : List[Any]) =   When(x(0).asInstanceOf[Prog])
 }

final class MakePatWhen extends scala.runtime.AbstractFunction1[List[Any] , PatWhen]  {
   override def apply (x : List[Any]) =   PatWhen(x(0).asInstanceOf[PatProg])
 }

/**
 * The only class here delegating to asgconstrs; its result is declared as Assign.
 */
final class MakeRasg extends scala.runtime.AbstractFunction1[List[Any] , Assign]  {
   override def apply (x : List[Any]) =   asgconstrs.mkrasg(x(0).asInstanceOf[Expr])
 }

final class MakePatRasg extends scala.runtime.AbstractFunction1[List[Any] , PatAssign]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatrasg(x(0).asInstanceOf[PatExpr])
 }

final class MakeRpar extends scala.runtime.AbstractFunction1[List[Any] , Rpar]  {
   override def apply (x : List[Any]) =   progconstrs.mkrpar( )(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Prog])
 }

final class MakePatRpar extends scala.runtime.AbstractFunction1[List[Any] , PatRpar]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatrpar( )(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatProg])
 }

/**
 * Takes one Expr, while MakeVardecl further down takes two Exprs through mkvardecl.
 */
final class MakeRvardecl extends scala.runtime.AbstractFunction1[List[Any] , Vdecl]  {
   override def apply (x : List[Any]) =   vdlconstrs.mkrvardecl(x(0).asInstanceOf[Expr])
 }

/**
 * Seq here is kiv.proof.Seq from the import at the top, which takes precedence over scala.Seq in
 * this file. The class yields two formula lists joined into a sequent. MakeTheorem's Seq slot also
 * means the imported type.
 */
final class MakeSeq extends scala.runtime.AbstractFunction1[List[Any] , Seq]  {
   override def apply (x : List[Any]) =   treeconstrs.mkseq( )(x(0).asInstanceOf[Fl], x(1).asInstanceOf[Fl])
 }

final class MakePatSeq extends scala.runtime.AbstractFunction1[List[Any] , PatSeq]  {
   override def apply (x : List[Any]) =   PatSeq(x(0).asInstanceOf[PatFl], x(1).asInstanceOf[PatFl])
 }

final class MakeSort extends scala.runtime.AbstractFunction1[List[Any] , Sort]  {
   override def apply (x : List[Any]) =   typefuns.mksort(x(0).asInstanceOf[Symbol])
 }

final class MakeSortdef extends scala.runtime.AbstractFunction1[List[Any] , Sortdef]  {
   override def apply (x : List[Any]) =   sigdefconstrs.mksortdef( )(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[String])
 }

final class MakeSpar extends scala.runtime.AbstractFunction1[List[Any] , Spar]  {
   override def apply (x : List[Any]) =   progconstrs.mkspar( )(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Prog])
 }

final class MakePatSpar extends scala.runtime.AbstractFunction1[List[Any] , PatSpar]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatspar( )(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatProg])
 }

/**
 * Two unchecked lists; the pattern form below takes the same two-list layout.
 */
final class MakeSubstlist extends scala.runtime.AbstractFunction1[List[Any] , Substlist]  {
   override def apply (x : List[Any]) =   Substlist(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]])
 }

final class MakePatSubstlist extends scala.runtime.AbstractFunction1[List[Any] , PatSubstlist]  {
   override def apply (x : List[Any]) =   PatSubstlist(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]])
 }

/**
 * Reads String, Seq, List and String. The Seq cast is against kiv.proof.Seq, so a Scala collection
 * there throws ClassCastException.
 */
final class MakeTheorem extends scala.runtime.AbstractFunction1[List[Any] , Theorem]  {
   override def apply (x : List[Any]) =   Theorem(x(0).asInstanceOf[String], x(1).asInstanceOf[Seq], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[String])
 }

/**
 * A list followed by a String, passed to generate.mkunionspec.
 */
final class MakeUnionspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   generate.mkunionspec(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[String])
 }

final class MakeVardecl extends scala.runtime.AbstractFunction1[List[Any] , Vdecl]  {
   override def apply (x : List[Any]) =   vdlconstrs.mkvardecl(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Expr])
 }

final class MakePatVardecl extends scala.runtime.AbstractFunction1[List[Any] , PatVdecl]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatvardecl(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatExpr])
 }

/**
 * Symbol, Pretype, Boolean and String.
 */
final class MakeVardef extends scala.runtime.AbstractFunction1[List[Any] , Vardef]  {
   override def apply (x : List[Any]) =   sigdefconstrs.mkvardef( )(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[Pretype], x(2).asInstanceOf[Boolean], x(3).asInstanceOf[String])
 }

/**
 * The declaration list comes first, then the body program.
 */
final class MakeVblock extends scala.runtime.AbstractFunction1[List[Any] , Vblock]  {
   override def apply (x : List[Any]) =   progconstrs.mkvblock( )(x(0).asInstanceOf[Vdl], x(1).asInstanceOf[Prog])
 }

final class MakePatVblock extends scala.runtime.AbstractFunction1[List[Any] , PatVblock]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatvblock( )(x(0).asInstanceOf[PatVdl], x(1).asInstanceOf[PatProg])
 }

/**
 * Vdl1 takes one list. Vdl3 further down surrounds a Vdlmv with two lists, and its pattern twin
 * keeps Vdlmv in the middle slot.
 */
final class MakeVdl1 extends scala.runtime.AbstractFunction1[List[Any] , Vdl]  {
   override def apply (x : List[Any]) =   vdlconstrs.mkvdl1(x(0).asInstanceOf[List[Any]])
 }

final class MakePatVdl1 extends scala.runtime.AbstractFunction1[List[Any] , PatVdl]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatvdl1(x(0).asInstanceOf[List[Any]])
 }

final class MakeVdl3 extends scala.runtime.AbstractFunction1[List[Any] , Vdl]  {
   override def apply (x : List[Any]) =   vdlconstrs.mkvdl3(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Vdlmv], x(2).asInstanceOf[List[Any]])
 }

final class MakePatVdl3 extends scala.runtime.AbstractFunction1[List[Any] , PatVdl]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatvdl3(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Vdlmv], x(2).asInstanceOf[List[Any]])
 }

/**
 * Declared Vdl; the next-but-three class MakeVlmv is declared Vl in the same way.
 */
final class MakeVdlmv extends scala.runtime.AbstractFunction1[List[Any] , Vdl]  {
   override def apply (x : List[Any]) =   mkvdlmv(x(0).asInstanceOf[Symbol])
 }

/**
 * Vl1 takes one list, while Vl3 wraps a Vlmv between two lists. MakePatVl3 reads the same Vlmv
 * type.
 */
final class MakeVl1 extends scala.runtime.AbstractFunction1[List[Any] , Vl]  {
   override def apply (x : List[Any]) =   vlconstrs.mkvl1(x(0).asInstanceOf[List[Any]])
 }

final class MakeVl3 extends scala.runtime.AbstractFunction1[List[Any] , Vl]  {
   override def apply (x : List[Any]) =   vlconstrs.mkvl3(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Vlmv], x(2).asInstanceOf[List[Any]])
 }

final class MakePatVl1 extends scala.runtime.AbstractFunction1[List[Any] , PatVl]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatvl1(x(0).asInstanceOf[List[Any]])
 }

final class MakePatVl3 extends scala.runtime.AbstractFunction1[List[Any] , PatVl]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatvl3(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Vlmv], x(2).asInstanceOf[List[Any]])
 }

final class MakeVlmv extends scala.runtime.AbstractFunction1[List[Any] , Vl]  {
   override def apply (x : List[Any]) =   mkvlmv(x(0).asInstanceOf[Symbol])
 }

/**
 * Condition then body. The pattern twin reads PatExpr and PatProg in the same order.
 */
final class MakeWhile extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkwhile(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Prog])
 }

final class MakePatWhile extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatwhile(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatProg])
 }

/**
 * Calls the same mkxmv function as MakeXmv, and the next class calls the same opxovconstrs.mkxov
 * as MakeXov, with identical one-slot layouts.
 */
final class MakeXmvAgain extends scala.runtime.AbstractFunction1[List[Any] , Xmv]  {
   override def apply (x : List[Any]) =   mkxmv(x(0).asInstanceOf[Symbol])
 }

final class MakeXovAgain extends scala.runtime.AbstractFunction1[List[Any] , Xov]  {
   override def apply (x : List[Any]) =   opxovconstrs.mkxov(x(0).asInstanceOf[Symbol])
 }

/**
 * Spec plus List; MakeSetactualizedspecsig further down uses the same layout. setcomplexspecsig on
 * the next class takes two lists instead.
 */
final class MakeSetgenspecsig extends scala.runtime.AbstractFunction1[List[Any] , Prespec]  {
   override def apply (x : List[Any]) =   generate.setgenspecsig(x(0).asInstanceOf[Spec], x(1).asInstanceOf[List[Any]])
 }

final class MakeSetcomplexspecsig extends scala.runtime.AbstractFunction1[List[Any] , Prespec]  {
   override def apply (x : List[Any]) =   generate.setcomplexspecsig(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]])
 }

final class MakeNewpreasmspectoasmspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   asm.newpreasmspectoasmspec(x(0).asInstanceOf[Newpreasmspec])
 }

/**
 * The converters from here to MakePpresignaturetopcsignature each read one pre-form and call its
 * own conversion method. A value of the wrong class fails at the cast before the method is
 * reached.
 */
final class MakePrebasicdataspectobasicdataspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   x(0).asInstanceOf[Prebasicdataspec].prebasicdataspectobasicdataspec()
 }

final class MakePregendataspectogendataspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   x(0).asInstanceOf[Pregendataspec].pregendataspectogendataspec()
 }

final class MakeOldprebasicdataspectobasicdataspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   x(0).asInstanceOf[Oldprebasicdataspec].oldprebasicdataspectobasicdataspec()
 }

final class MakeOldpregendataspectogendataspec extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   x(0).asInstanceOf[Oldpregendataspec].oldpregendataspectogendataspec()
 }

final class MakePregentogen extends scala.runtime.AbstractFunction1[List[Any] , Gen]  {
   override def apply (x : List[Any]) =   x(0).asInstanceOf[Pregen].pregentogen()
 }

final class MakePremorphismtomorphism extends scala.runtime.AbstractFunction1[List[Any] , Morphism]  {
   override def apply (x : List[Any]) =   x(0).asInstanceOf[Premorphism].premorphismtomorphism()
 }

final class MakePresignaturetocsignature extends scala.runtime.AbstractFunction1[List[Any] , Anycsignature]  {
   override def apply (x : List[Any]) =   x(0).asInstanceOf[Presignature].presignaturetocsignature()
 }

final class MakePpresignaturetopcsignature extends scala.runtime.AbstractFunction1[List[Any] , Anycsignature]  {
   override def apply (x : List[Any]) =   x(0).asInstanceOf[Ppresignature].ppresignaturetopcsignature()
 }

/**
 * save_spec and load_spec on the next class receive x(0) uncast, as Any, and their result is also
 * typed Any.
 */
final class MakeSaveSpec extends scala.runtime.AbstractFunction1[List[Any] , Any]  {
   override def apply (x : List[Any]) =   defnewsig.save_spec(x(0))
 }

final class MakeLoadSpec extends scala.runtime.AbstractFunction1[List[Any] , Any]  {
   override def apply (x : List[Any]) =   defnewsig.load_spec(x(0))
 }

final class MakeSetcurrentspecsig extends scala.runtime.AbstractFunction1[List[Any] , Spec]  {
   override def apply (x : List[Any]) =   makespec.setcurrentspecsig(x(0).asInstanceOf[Spec])
 }

/**
 * Declared List[Spec], so the result of setcurrentspeclistsig must conform to a list of Spec.
 */
final class MakeSetcurrentspeclistsig extends scala.runtime.AbstractFunction1[List[Any] , List[Spec]]  {
   override def apply (x : List[Any]) =   generate.setcurrentspeclistsig(x(0).asInstanceOf[List[Any]])
 }

final class MakePreimplspectoimplspec extends scala.runtime.AbstractFunction1[List[Any] , Implspec]  {
   override def apply (x : List[Any]) =   checkmodule.preimplspectoimplspec(x(0).asInstanceOf[Preimplspec])
 }

final class MakeSetactualizedspecsig extends scala.runtime.AbstractFunction1[List[Any] , Prespec]  {
   override def apply (x : List[Any]) =   generate.setactualizedspecsig(x(0).asInstanceOf[Spec], x(1).asInstanceOf[List[Any]])
 }

/**
 * Eight slots: four lists, a String, a Ruleargs and two Booleans. MakeSpecific below has the same
 * layout but needs PatRuleargs at index 5.
 */
final class MakeModspecintern extends scala.runtime.AbstractFunction1[List[Any] , Modspecintern]  {
   override def apply (x : List[Any]) =   Modspecintern(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[String], x(5).asInstanceOf[Ruleargs], x(6).asInstanceOf[Boolean], x(7).asInstanceOf[Boolean])
 }

final class MakeSpecific extends scala.runtime.AbstractFunction1[List[Any] , Specific]  {
   override def apply (x : List[Any]) =   Specific(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[List[Any]], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[String], x(5).asInstanceOf[PatRuleargs], x(6).asInstanceOf[Boolean], x(7).asInstanceOf[Boolean])
 }

final class MakeTermlistarg extends scala.runtime.AbstractFunction1[List[Any] , Termlistarg]  {
   override def apply (x : List[Any]) =   Termlistarg(x(0).asInstanceOf[List[Any]])
 }

final class MakePatTermlistarg extends scala.runtime.AbstractFunction1[List[Any] , PatTermlistarg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpattermlistarg( )(x(0).asInstanceOf[List[Any]])
 }

final class MakeFmaarg extends scala.runtime.AbstractFunction1[List[Any] , Fmaarg]  {
   override def apply (x : List[Any]) =   Fmaarg(x(0).asInstanceOf[Expr])
 }

final class MakePatFmaarg extends scala.runtime.AbstractFunction1[List[Any] , PatFmaarg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatfmaarg( )(x(0).asInstanceOf[PatExpr])
 }

/**
 * Reads an Fmaloc and an Int. The wrappers on the next two classes take an Fmapos and a List
 * respectively.
 */
final class MakeFmapos extends scala.runtime.AbstractFunction1[List[Any] , Fmapos]  {
   override def apply (x : List[Any]) =   Fmapos(x(0).asInstanceOf[Fmaloc], x(1).asInstanceOf[Int])
 }

final class MakeFmaposarg extends scala.runtime.AbstractFunction1[List[Any] , Fmaposarg]  {
   override def apply (x : List[Any]) =   Fmaposarg(x(0).asInstanceOf[Fmapos])
 }

final class MakeFmaposlistarg extends scala.runtime.AbstractFunction1[List[Any] , Fmaposlistarg]  {
   override def apply (x : List[Any]) =   Fmaposlistarg(x(0).asInstanceOf[List[Any]])
 }

final class MakeModulespecific extends scala.runtime.AbstractFunction1[List[Any] , Modulespecific]  {
   override def apply (x : List[Any]) =   Modulespecific(x(0).asInstanceOf[List[Any]])
 }

/**
 * Three Strings then a PatSubstlist. The Ex form further down inserts a Boolean at index 3 and
 * moves the PatSubstlist to index 4.
 */
final class MakePatNames3substarg extends scala.runtime.AbstractFunction1[List[Any] , PatNames3substarg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatnames3substarg( )(x(0).asInstanceOf[String], x(1).asInstanceOf[String], x(2).asInstanceOf[String], x(3).asInstanceOf[PatSubstlist])
 }

final class MakePatNamessubstarg extends scala.runtime.AbstractFunction1[List[Any] , PatNamessubstarg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatnamessubstarg( )(x(0).asInstanceOf[String], x(1).asInstanceOf[String], x(2).asInstanceOf[PatSubstlist])
 }

/**
 * Fmapos, two Booleans and a List.
 */
final class MakeNewinserteqarg extends scala.runtime.AbstractFunction1[List[Any] , Newinserteqarg]  {
   override def apply (x : List[Any]) =   Newinserteqarg(x(0).asInstanceOf[Fmapos], x(1).asInstanceOf[Boolean], x(2).asInstanceOf[Boolean], x(3).asInstanceOf[List[Any]])
 }

/**
 * Ten slots, each cast in order. Since List.apply walks from the head, x(9) follows 9 links, and
 * reaching all ten slots takes 0+1+…+9 = 45 steps; a list of nine throws at x(9).
 */
final class MakeMknewpreasmspec extends scala.runtime.AbstractFunction1[List[Any] , Newpreasmspec]  {
   override def apply (x : List[Any]) =   asm.mknewpreasmspec(x(0).asInstanceOf[Symbol], x(1).asInstanceOf[List[Any]], x(2).asInstanceOf[Anycsignature], x(3).asInstanceOf[List[Any]], x(4).asInstanceOf[List[Any]], x(5).asInstanceOf[Expr], x(6).asInstanceOf[Expr], x(7).asInstanceOf[Symbol], x(8).asInstanceOf[List[Any]], x(9).asInstanceOf[String])
 }

/**
 * String plus Substlist. The pattern twin needs a PatSubstlist there, so a plain Substlist throws
 * ClassCastException.
 */
final class MakeLemmaarg extends scala.runtime.AbstractFunction1[List[Any] , Lemmaarg]  {
   override def apply (x : List[Any]) =   Lemmaarg(x(0).asInstanceOf[String], x(1).asInstanceOf[Substlist])
 }

final class MakePatLemmaarg extends scala.runtime.AbstractFunction1[List[Any] , PatLemmaarg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatlemmaarg( )(x(0).asInstanceOf[String], x(1).asInstanceOf[PatSubstlist])
 }

/**
 * String, Boolean, Substlist. The pattern form reads the same order with a PatSubstlist.
 */
final class MakeCrewritearg extends scala.runtime.AbstractFunction1[List[Any] , Crewritearg]  {
   override def apply (x : List[Any]) =   Crewritearg(x(0).asInstanceOf[String], x(1).asInstanceOf[Boolean], x(2).asInstanceOf[Substlist])
 }

final class MakePatCrewritearg extends scala.runtime.AbstractFunction1[List[Any] , PatCrewritearg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatcrewritearg( )(x(0).asInstanceOf[String], x(1).asInstanceOf[Boolean], x(2).asInstanceOf[PatSubstlist])
 }

final class MakePatExnames3substarg extends scala.runtime.AbstractFunction1[List[Any] , PatExnames3substarg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatexnames3substarg( )(x(0).asInstanceOf[String], x(1).asInstanceOf[String], x(2).asInstanceOf[String], x(3).asInstanceOf[Boolean], x(4).asInstanceOf[PatSubstlist])
 }

final class MakePatExnamessubstarg extends scala.runtime.AbstractFunction1[List[Any] , PatExnamessubstarg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatexnamessubstarg( )(x(0).asInstanceOf[String], x(1).asInstanceOf[String], x(2).asInstanceOf[Boolean], x(3).asInstanceOf[PatSubstlist])
 }

/**
 * An Fmapos and a List. MakeExrarg below pairs the Fmapos with a Quantinput, and its pattern twin
 * keeps the plain Fmapos type while needing a PatQuantinput.
 */
final class MakeCasedarg extends scala.runtime.AbstractFunction1[List[Any] , Casedarg]  {
   override def apply (x : List[Any]) =   Casedarg(x(0).asInstanceOf[Fmapos], x(1).asInstanceOf[List[Any]])
 }

final class MakeExrarg extends scala.runtime.AbstractFunction1[List[Any] , Exrarg]  {
   override def apply (x : List[Any]) =   Exrarg(x(0).asInstanceOf[Fmapos], x(1).asInstanceOf[Quantinput])
 }

final class MakePatExrarg extends scala.runtime.AbstractFunction1[List[Any] , PatExrarg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatexrarg( )(x(0).asInstanceOf[Fmapos], x(1).asInstanceOf[PatQuantinput])
 }

/**
 * A list and three Booleans. Any null flag reads as false, and the three flags can be reordered
 * without a cast error.
 */
final class MakeExtquanttermlist extends scala.runtime.AbstractFunction1[List[Any] , Extquanttermlist]  {
   override def apply (x : List[Any]) =   Extquanttermlist(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Boolean], x(2).asInstanceOf[Boolean], x(3).asInstanceOf[Boolean])
 }

final class MakePatExtquanttermlist extends scala.runtime.AbstractFunction1[List[Any] , PatExtquanttermlist]  {
   override def apply (x : List[Any]) =   PatExtquanttermlist(x(0).asInstanceOf[List[Any]], x(1).asInstanceOf[Boolean], x(2).asInstanceOf[Boolean], x(3).asInstanceOf[Boolean])
 }

/**
 * Wraps a single Expr as a Prog. The pattern twin does the same for a PatExpr.
 */
final class MakeExprprog extends scala.runtime.AbstractFunction1[List[Any] , Prog]  {
   override def apply (x : List[Any]) =   progconstrs.mkexprprog(x(0).asInstanceOf[Expr])
 }

final class MakePatExprprog extends scala.runtime.AbstractFunction1[List[Any] , PatProg]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatexprprog(x(0).asInstanceOf[PatExpr])
 }

/**
 * Variable list then program. MakeProgexpr further down takes only the program.
 */
final class MakeVarprogexpr extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkvarprogexpr(x(0).asInstanceOf[Vl], x(1).asInstanceOf[Prog])
 }

final class MakePatVarprogexpr extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatvarprogexpr(x(0).asInstanceOf[PatVl], x(1).asInstanceOf[PatProg])
 }

final class MakeProgexpr extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkprogexpr(x(0).asInstanceOf[Prog])
 }

final class MakePatProgexpr extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatprogexpr(x(0).asInstanceOf[PatProg])
 }

/**
 * Dia, Sdia and Box all read Prog then Expr and differ only in the exprconstrs call.
 */
final class MakeDia extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkdia(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Expr])
 }

final class MakePatDia extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatdia(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatExpr])
 }

final class MakeSdia extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mksdia(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Expr])
 }

final class MakePatSdia extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatsdia(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatExpr])
 }

final class MakeBox extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkbox(x(0).asInstanceOf[Prog], x(1).asInstanceOf[Expr])
 }

final class MakePatBox extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatbox(x(0).asInstanceOf[PatProg], x(1).asInstanceOf[PatExpr])
 }

/**
 * Six slots: Vl, three Exprs, a Prog at index 4 and a final Expr. MakeRgdia and both pattern twins
 * keep this order.
 */
final class MakeRgbox extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkrgbox(x(0).asInstanceOf[Vl], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Expr], x(4).asInstanceOf[Prog], x(5).asInstanceOf[Expr])
 }

final class MakePatRgbox extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatrgbox(x(0).asInstanceOf[PatVl], x(1).asInstanceOf[PatExpr], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatExpr], x(4).asInstanceOf[PatProg], x(5).asInstanceOf[PatExpr])
 }

final class MakeRgdia extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkrgdia(x(0).asInstanceOf[Vl], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Expr], x(4).asInstanceOf[Prog], x(5).asInstanceOf[Expr])
 }

final class MakePatRgdia extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatrgdia(x(0).asInstanceOf[PatVl], x(1).asInstanceOf[PatExpr], x(2).asInstanceOf[PatExpr], x(3).asInstanceOf[PatExpr], x(4).asInstanceOf[PatProg], x(5).asInstanceOf[PatExpr])
 }

/**
 * Negation goes through exprfuns.mkneg, while the neighbouring temporal builders use exprconstrs.
 */
final class MakeNeg extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprfuns.mkneg(x(0).asInstanceOf[Expr])
 }

final class MakePatNeg extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatneg(x(0).asInstanceOf[PatExpr])
 }

/**
 * Unless, Until and Sustains each take two Exprs. Swapping them compiles, so callers must keep the
 * operand order.
 */
final class MakeUnless extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkunless(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Expr])
 }

final class MakePatUnless extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatunless(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatExpr])
 }

final class MakeUntil extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkuntil(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Expr])
 }

final class MakePatUntil extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatuntil(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatExpr])
 }

final class MakeSustains extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mksustains(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Expr])
 }

final class MakePatSustains extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatsustains(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatExpr])
 }

/**
 * Alw, Ev, Star, Snx and Wnx each take one Expr, as do Pall and Pex further down.
 */
final class MakeAlw extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkalw(x(0).asInstanceOf[Expr])
 }

final class MakePatAlw extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatalw(x(0).asInstanceOf[PatExpr])
 }

final class MakeEv extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkev(x(0).asInstanceOf[Expr])
 }

final class MakePatEv extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatev(x(0).asInstanceOf[PatExpr])
 }

final class MakeStar extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkstar(x(0).asInstanceOf[Expr])
 }

final class MakePatStar extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatstar(x(0).asInstanceOf[PatExpr])
 }

final class MakeSnx extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mksnx(x(0).asInstanceOf[Expr])
 }

final class MakePatSnx extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatsnx(x(0).asInstanceOf[PatExpr])
 }

final class MakeWnx extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkwnx(x(0).asInstanceOf[Expr])
 }

final class MakePatWnx extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatwnx(x(0).asInstanceOf[PatExpr])
 }

final class MakeTlprefix extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mktlprefix(x(0).asInstanceOf[Expr], x(1).asInstanceOf[Expr])
 }

final class MakePatTlprefix extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpattlprefix(x(0).asInstanceOf[PatExpr], x(1).asInstanceOf[PatExpr])
 }

final class MakePall extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkpall(x(0).asInstanceOf[Expr])
 }

final class MakePatPall extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatpall(x(0).asInstanceOf[PatExpr])
 }

final class MakePex extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkpex(x(0).asInstanceOf[Expr])
 }

final class MakePatPex extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatpex(x(0).asInstanceOf[PatExpr])
 }

/**
 * All, Ex and Lambda read a Vl then an Expr. Their pattern twins need a PatVl and a PatExpr.
 */
final class MakeAll extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkall(x(0).asInstanceOf[Vl], x(1).asInstanceOf[Expr])
 }

final class MakePatAll extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatall(x(0).asInstanceOf[PatVl], x(1).asInstanceOf[PatExpr])
 }

final class MakeEx extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mkex(x(0).asInstanceOf[Vl], x(1).asInstanceOf[Expr])
 }

final class MakePatEx extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatex(x(0).asInstanceOf[PatVl], x(1).asInstanceOf[PatExpr])
 }

final class MakeLambda extends scala.runtime.AbstractFunction1[List[Any] , Expr]  {
   override def apply (x : List[Any]) =   exprconstrs.mklambda(x(0).asInstanceOf[Vl], x(1).asInstanceOf[Expr])
 }

final class MakePatLambda extends scala.runtime.AbstractFunction1[List[Any] , PatExpr]  {
   override def apply (x : List[Any]) =   patconstrs.mkpatlambda(x(0).asInstanceOf[PatVl], x(1).asInstanceOf[PatExpr])
 }

/**
 * The list is passed unchecked to progconstrs.mkannotation through its empty first parameter list.
 */
final class MakeAnnotation extends scala.runtime.AbstractFunction1[List[Any] , Annotation]  {
   override def apply (x : List[Any]) =   progconstrs.mkannotation( )(x(0).asInstanceOf[List[Any]])
 }

/**
 * String plus Expr. The wf and struct forms below add a second Expr at index 2.
 */
final class MakeInvassert extends scala.runtime.AbstractFunction1[List[Any] , Assertion]  {
   override def apply (x : List[Any]) =   progconstrs.mkinvassert(x(0).asInstanceOf[String], x(1).asInstanceOf[Expr])
 }

final class MakeWfinvassert extends scala.runtime.AbstractFunction1[List[Any] , Assertion]  {
   override def apply (x : List[Any]) =   progconstrs.mkwfinvassert(x(0).asInstanceOf[String], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr])
 }

final class MakeStructinvassert extends scala.runtime.AbstractFunction1[List[Any] , Assertion]  {
   override def apply (x : List[Any]) =   progconstrs.mkstructinvassert(x(0).asInstanceOf[String], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr])
 }

/**
 * Every contract class begins with a String. Partial and total take two Exprs, struct and wf take
 * three, and both rgi forms take five.
 */
final class MakePartialcontract extends scala.runtime.AbstractFunction1[List[Any] , Partialcontract]  {
   override def apply (x : List[Any]) =   contractconstrs.mkpartialcontract(x(0).asInstanceOf[String], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr])
 }

final class MakeTotalcontract extends scala.runtime.AbstractFunction1[List[Any] , Totalcontract]  {
   override def apply (x : List[Any]) =   contractconstrs.mktotalcontract(x(0).asInstanceOf[String], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr])
 }

final class MakeTotalstructcontract extends scala.runtime.AbstractFunction1[List[Any] , Totalstructcontract]  {
   override def apply (x : List[Any]) =   contractconstrs.mktotalstructcontract(x(0).asInstanceOf[String], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Expr])
 }

final class MakeTotalwfcontract extends scala.runtime.AbstractFunction1[List[Any] , Totalwfcontract]  {
   override def apply (x : List[Any]) =   contractconstrs.mktotalwfcontract(x(0).asInstanceOf[String], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Expr])
 }

final class MakeTotalrgicontract extends scala.runtime.AbstractFunction1[List[Any] , Totalrgicontract]  {
   override def apply (x : List[Any]) =   contractconstrs.mktotalrgicontract(x(0).asInstanceOf[String], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Expr], x(4).asInstanceOf[Expr], x(5).asInstanceOf[Expr])
 }

final class MakePartialrgicontract extends scala.runtime.AbstractFunction1[List[Any] , Partialrgicontract]  {
   override def apply (x : List[Any]) =   contractconstrs.mkpartialrgicontract(x(0).asInstanceOf[String], x(1).asInstanceOf[Expr], x(2).asInstanceOf[Expr], x(3).asInstanceOf[Expr], x(4).asInstanceOf[Expr], x(5).asInstanceOf[Expr])
 }



}
