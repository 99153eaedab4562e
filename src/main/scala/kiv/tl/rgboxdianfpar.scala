/*
 * Defines, as fields of one object, rules and lemma strategies that rewrite formulas of the shape
 * [: $vl2 | $Rely, $Guar, $INV, program] $Phi and its \<: ... \> $Phi counterpart, where the
 * program joins two labelled parts with \||nf, \<||nf, \||nf>, \<||nfb or \||nfb>. Each rule
 * starts from a schematic formula text that scalaparser.parse turns into an Expr once, when the
 * object is initialised. operatorfct, propsimp or strategyfct builds a primitive from that Expr,
 * with a parameter spec when the right side brings in new schema variables, and a Tlrule or
 * Strategy wraps it. Every _fun method runs primr_testfunc on the state, then primr_appfunc on
 * that same state and the result. The classes at the end offer the same rules as one-element lists
 * of named, deferred options, and the LemWrap classes run a given rule on the state a lemma
 * primitive's prims_downfun yields and lift each result back with prims_upfun.
 */
package kiv.tl

import kiv.expr.{Expr, Vl}
import kiv.parser._
import kiv.signature.globalsig
import kiv.util._
import kiv.util.Hashval
import kiv.util.basicfuns._

/**
 * Every rule value is a val, so they are built top to bottom when the object is first used. Each
 * parsedvalue must stay above the rule that reads it: a val read before its initialiser has run
 * holds null, and the rule would be built from null.
 */
object rgboxdianfpar { 

  /**
   * The literal pieces are joined into one formula text: each "$name" is a schema variable, and
   * "\\" in the Scala literal is one backslash in the text. The schema says that if \F([: $vl2 |
   * $alpha2] -> [: $vl2 | $alpha1]) holds, then the formula with $alpha1 as the left part of \||nf
   * implies the same formula with $alpha2 there. If the parse yields something other than an Expr,
   * the cast throws ClassCastException while the object is being initialised.
   */
  private val parsedvalue3764 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n           -> (   [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n               -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * prims_lem makes a lemma primitive from the schema. This one and its \<: counterpart are not
   * wrapped in strategyfct.prims_dnf; the lemma primitives for the other operators further down
   * are. BoxNfilvLemWrap takes its prims_downfun and prims_upfun from this value.
   */
  val rg_box_nfilv_lem_10 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_lem("rg box nfilv lem 1", parsedvalue3764)
  /**
   * The Strategy takes its key from Hashval.hashval_rgb_nfipar, not from the primitive.
   * BoxNfilvLemWrap stamps the same constant on every rule it wraps, so the strategy and those
   * wrapped rules carry one hash value.
   */
  val rg_box_nfilv_lem_1: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgb_nfipar, rg_box_nfilv_lem_1_fun _)
  /**
   * Curried: ruf is fixed first, and s_lemmafunc(ruf) is evaluated afresh each time the returned
   * function gets a state, not once when ruf is supplied.
   */
  def rg_box_nfilv_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_box_nfilv_lem_10.s_lemmafunc(ruf)(state)

  /**
   * Same lemma as parsedvalue3764, but both sides of the conclusion use the \<: ... \> $Phi form,
   * with \> closing the program before $Phi. The \F premise keeps its plain [: $vl2 | ...]
   * brackets.
   */
  private val parsedvalue3765 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n           -> (   \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n               -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * DiaNfilvLemWrap reads prims_downfun and prims_upfun from this primitive, not from the Strategy
   * on the next line.
   */
  val rg_dia_nfilv_lem_10 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_lem("rg dia nfilv lem 1", parsedvalue3765)
  /**
   * Keyed by hashval_rgd_nfipar. Throughout this object the lemmas for [: ... ] use the rgb_
   * constants and the lemmas for \<: ... \> use the rgd_ ones, each paired with the suffix of its
   * operator.
   */
  val rg_dia_nfilv_lem_1: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgd_nfipar, rg_dia_nfilv_lem_1_fun _)
  /**
   * Same deferral as rg_box_nfilv_lem_1_fun: s_lemmafunc(ruf) is evaluated again for each state.
   */
  def rg_dia_nfilv_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_dia_nfilv_lem_10.s_lemmafunc(ruf)(state)

  /**
   * Case split on the operator. The [: ... ] formula with $tau1 ::- $alpha \||nf $tau2 ::- $beta
   * is equivalent to the disjunction of the same formula with \<||nf and with \||nf>. The labels,
   * programs, $vl2 and $Phi are copied unchanged, so only the operator token differs among the
   * three occurrences.
   */
  private val parsedvalue3766 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                or [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\||nf> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * primr_mlem builds the rule from the equivalence alone, with no parameter spec. Its third type
   * parameter is () => Tlstate[Boolean], the form every primr_mlem rule in this object has.
   */
  val rg_box_nfilv0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilv", parsedvalue3766 )
  /**
   * The Tlrule reuses the primitive's primr_hash and primr_name, so rule and primitive report the
   * same identity. Only the function differs: rg_box_nfilv_fun, eta-expanded.
   */
  val rg_box_nfilv : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilv0.primr_hash, rg_box_nfilv0.primr_name, rg_box_nfilv_fun _)
  /**
   * Two steps in a fixed order: the argument is derived from the incoming state first, and
   * primr_appfunc then gets that same state with it. Handing it any other state would pair an
   * argument with a state it was not computed from.
   */
  def rg_box_nfilv_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilv0.primr_testfunc(state)
    rg_box_nfilv0.primr_appfunc(state, rulearg)
  }

  /**
   * Counterpart of parsedvalue3766 for the \<: ... \> $Phi form. The \||nf case is equivalent to
   * the disjunction of the \<||nf and \||nf> cases, and \> closes the program in all three
   * occurrences.
   */
  private val parsedvalue3767 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                or \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\||nf> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilv0 from its own schema; identity and name come from this primitive.
   */
  val rg_dia_nfilv0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilv", parsedvalue3767 )
  val rg_dia_nfilv : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilv0.primr_hash, rg_dia_nfilv0.primr_name, rg_dia_nfilv_fun _)
  /**
   * Same test-then-apply sequence as rg_box_nfilv_fun, here on rg_dia_nfilv0.
   */
  def rg_dia_nfilv_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilv0.primr_testfunc(state)
    rg_dia_nfilv0.primr_appfunc(state, rulearg)
  }

  /**
   * Conditional equivalence. Under the premise not $phi, a \||nf formula whose left program is
   * begin await $phi; $alpha end is equivalent to the same formula with \||nf>. Unlike the split
   * rule, these blck schemas have no $tau1 ::- or $tau2 ::- labels, and the other part is a bare
   * $beta.
   */
  private val parsedvalue3768 : Expr = scalaparser.parse( "not " + "$phi" + " -> (    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", begin await " + "$phi" + "; " + "$alpha" + " end \\||nf " + "$beta" + "] " + "$Phi" + "\n                                <-> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", begin await " + "$phi" + "; " + "$alpha" + " end \\||nf> " + "$beta" + "] " + "$Phi" + " )" ).asInstanceOf[Expr]
  /**
   * prop_primmlem_pre is used instead of primr_mlem, and the third type parameter holds (Boolean,
   * Tlseq) rather than Boolean. The four blck rules at this point are the only ones in the object
   * built this way.
   */
  val rg_box_nfilv_blck_10 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] = propsimp.prop_primmlem_pre("rg box nfilv blck 1", parsedvalue3768)
  val rg_box_nfilv_blck_1 : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilv_blck_10.primr_hash, rg_box_nfilv_blck_10.primr_name, rg_box_nfilv_blck_1_fun _)
  /**
   * Whatever prop_primmlem_pre's test derives from the state is passed to primr_appfunc unchanged,
   * along with the same state.
   */
  def rg_box_nfilv_blck_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilv_blck_10.primr_testfunc(state)
    rg_box_nfilv_blck_10.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> counterpart of parsedvalue3768: under not $phi, the await-headed left program
   * joined by \||nf may be exchanged for the \||nf> form, with \> before $Phi on both sides.
   */
  private val parsedvalue3769 : Expr = scalaparser.parse( "not " + "$phi" + " -> (    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", begin await " + "$phi" + "; " + "$alpha" + " end \\||nf " + "$beta" + " \\> " + "$Phi" + "\n                                <-> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", begin await " + "$phi" + "; " + "$alpha" + " end \\||nf> " + "$beta" + " \\> " + "$Phi" + " )" ).asInstanceOf[Expr]
  /**
   * Same prop_primmlem_pre construction and argument type as rg_box_nfilv_blck_10.
   */
  val rg_dia_nfilv_blck_10 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] = propsimp.prop_primmlem_pre("rg dia nfilv blck 1", parsedvalue3769)
  val rg_dia_nfilv_blck_1 : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilv_blck_10.primr_hash, rg_dia_nfilv_blck_10.primr_name, rg_dia_nfilv_blck_1_fun _)
  /**
   * Test, then apply, on rg_dia_nfilv_blck_10.
   */
  def rg_dia_nfilv_blck_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilv_blck_10.primr_testfunc(state)
    rg_dia_nfilv_blck_10.primr_appfunc(state, rulearg)
  }

  /**
   * Mirror of blck 1 with the await program on the right. Under not $phi, $beta \||nf begin await
   * $phi; $alpha end is equivalent to the same formula with \<||nf.
   */
  private val parsedvalue3770 : Expr = scalaparser.parse( "not " + "$phi" + " -> (    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\||nf begin await " + "$phi" + "; " + "$alpha" + " end] " + "$Phi" + "\n                                <-> [: "+ "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\<||nf begin await " + "$phi" + "; " + "$alpha" + " end] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Same construction as the first blck rules; only the schema differs.
   */
  val rg_box_nfilv_blck_20 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] = propsimp.prop_primmlem_pre("rg box nfilv blck 2", parsedvalue3770)
  val rg_box_nfilv_blck_2 : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilv_blck_20.primr_hash, rg_box_nfilv_blck_20.primr_name, rg_box_nfilv_blck_2_fun _)
  /**
   * Test, then apply, on rg_box_nfilv_blck_20.
   */
  def rg_box_nfilv_blck_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilv_blck_20.primr_testfunc(state)
    rg_box_nfilv_blck_20.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of parsedvalue3770: under not $phi, $beta \||nf with an await-headed right
   * program equals the \<||nf form.
   */
  private val parsedvalue3771 : Expr = scalaparser.parse( "not " + "$phi" + " -> (    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\||nf begin await " + "$phi" + "; " + "$alpha" + " end \\> " + "$Phi" + "\n                                <-> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\<||nf begin await " + "$phi" + "; " + "$alpha" + " end \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * prop_primmlem_pre again, with the (Boolean, Tlseq) argument type.
   */
  val rg_dia_nfilv_blck_20 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] = propsimp.prop_primmlem_pre("rg dia nfilv blck 2", parsedvalue3771)
  val rg_dia_nfilv_blck_2 : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilv_blck_20.primr_hash, rg_dia_nfilv_blck_20.primr_name, rg_dia_nfilv_blck_2_fun _)
  /**
   * Test, then apply, on rg_dia_nfilv_blck_20.
   */
  def rg_dia_nfilv_blck_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilv_blck_20.primr_testfunc(state)
    rg_dia_nfilv_blck_20.primr_appfunc(state, rulearg)
  }

  /**
   * Lemma for \<||nf. Under the premise \F([: $vl2 | $alpha2] -> [: $vl2 | $alpha1]), the formula
   * with $alpha1 as left part of \<||nf implies the one with $alpha2 there, while $beta and both
   * labels stay.
   */
  private val parsedvalue3772 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Here prims_lem is wrapped in prims_dnf, unlike the \||nf lemma at the top. BoxNfilvlLemWrap
   * uses this wrapped value's down and up functions, so the wrapper lowers and lifts through the
   * prims_dnf layer.
   */
  val rg_box_nfilvl_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg box nfilvl lem", parsedvalue3772))
  /**
   * Keyed by hashval_rgb_nfiparl, which BoxNfilvlLemWrap also stamps on its wrapped rules.
   */
  val rg_box_nfilvl_lem: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgb_nfiparl, rg_box_nfilvl_lem_fun _)
  /**
   * Defers to s_lemmafunc(ruf) on each state, as the other strategy functions do.
   */
  def rg_box_nfilvl_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_box_nfilvl_lem0.s_lemmafunc(ruf)(state)

  /**
   * \<: ... \> version of the \<||nf lemma: same \F premise, with \> closing the program on both
   * sides of the conclusion.
   */
  private val parsedvalue3773 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Also wrapped in prims_dnf; DiaNfilvlLemWrap lowers and lifts through this value.
   */
  val rg_dia_nfilvl_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg dia nfilvl lem", parsedvalue3773))
  /**
   * Keyed by hashval_rgd_nfiparl, the hash DiaNfilvlLemWrap gives its results as well.
   */
  val rg_dia_nfilvl_lem: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgd_nfiparl, rg_dia_nfilvl_lem_fun _)
  /**
   * Differs from rg_box_nfilvl_lem_fun only in delegating to rg_dia_nfilvl_lem0. s_lemmafunc(ruf)
   * is rebuilt for each state the returned function receives.
   */
  def rg_dia_nfilvl_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_dia_nfilvl_lem0.s_lemmafunc(ruf)(state)

  /**
   * Closes a case outright. When the left part of \<||nf is the program [PL false], the whole [:
   * ... ] formula is equivalent to true, whatever $beta, $tau2 and $Phi are.
   */
  private val parsedvalue3774 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL false] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * No parameter spec: the right side, true, has no schema variables of its own.
   */
  val rg_box_nfilvl_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvl false", parsedvalue3774 )
  val rg_box_nfilvl_false : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvl_false0.primr_hash, rg_box_nfilvl_false0.primr_name, rg_box_nfilvl_false_fun _)
  /**
   * Test, then apply, on rg_box_nfilvl_false0.
   */
  def rg_box_nfilvl_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvl_false0.primr_testfunc(state)
    rg_box_nfilvl_false0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version: [PL false] as left part of \<||nf makes the formula equivalent to true.
   */
  private val parsedvalue3775 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL false] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvl_false0.
   */
  val rg_dia_nfilvl_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvl false", parsedvalue3775 )
  val rg_dia_nfilvl_false : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvl_false0.primr_hash, rg_dia_nfilvl_false0.primr_name, rg_dia_nfilvl_false_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvl_false0.
   */
  def rg_dia_nfilvl_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvl_false0.primr_testfunc(state)
    rg_dia_nfilvl_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Splits a disjunctive left part. [PL $phi1 or $phi2] \<||nf ... is equivalent to the
   * conjunction of the formula with [PL $phi1] and the formula with [PL $phi2], each keeping
   * $tau1, $tau2 ::- $beta and $Phi. Example: a left part [PL a or b] yields the [PL a] formula
   * and the [PL b] formula joined by and.
   */
  private val parsedvalue3776 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi2" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Plain primr_mlem: $phi1 and $phi2 both occur on the left side, so matching binds them.
   */
  val rg_box_nfilvl_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvl dis", parsedvalue3776 )
  val rg_box_nfilvl_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvl_dis0.primr_hash, rg_box_nfilvl_dis0.primr_name, rg_box_nfilvl_dis_fun _)
  /**
   * Test, then apply, on rg_box_nfilvl_dis0.
   */
  def rg_box_nfilvl_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvl_dis0.primr_testfunc(state)
    rg_box_nfilvl_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the disjunction split; the two conjuncts keep \> before $Phi.
   */
  private val parsedvalue3777 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi2" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same construction as rg_box_nfilvl_dis0.
   */
  val rg_dia_nfilvl_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvl dis", parsedvalue3777 )
  val rg_dia_nfilvl_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvl_dis0.primr_hash, rg_dia_nfilvl_dis0.primr_name, rg_dia_nfilvl_dis_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvl_dis0.
   */
  def rg_dia_nfilvl_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvl_dis0.primr_testfunc(state)
    rg_dia_nfilvl_dis0.primr_appfunc(state, rulearg)
  }

  private val parsedvalue3783 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  /**
   * Parsed as a Vl, not an Expr: sparam_quant takes variable lists in its first and fourth
   * positions, here $vl0 and, three lines down, $vl.
   */
  private val parsedvalue3782 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * The left side of parsedvalue3778, repeated as its own Expr for the spec: [PL ex $vl. $phi] as
   * the left part of \<||nf.
   */
  private val parsedvalue3781 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3780 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3779 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * Moves an existential out of the left program. [PL ex $vl. $phi] \<||nf ... is equivalent to
   * all $vl0. [... [PL $phi0] \<||nf ...] $Phi. $vl0 and $phi0 do not occur on the left side; both
   * are given to sparam_quant as its last two arguments.
   */
  private val parsedvalue3778 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> all " + "$vl0" + ". [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * primr_pmlem takes a parameter spec in addition to the schema. The declared argument type (Vl,
   * Expr) has one Vl and one Expr, the same kinds as $vl0 and $phi0.
   */
  val rg_box_nfilvl_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg box nfilvl ex", parsedvalue3778 , param.sparam_quant(parsedvalue3779, parsedvalue3780, parsedvalue3781, parsedvalue3782, parsedvalue3783) )
  val rg_box_nfilvl_ex : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvl_ex0.primr_hash, rg_box_nfilvl_ex0.primr_name, rg_box_nfilvl_ex_fun _)
  /**
   * Test, then apply, on rg_box_nfilv_ex0's quantifier argument.
   */
  def rg_box_nfilvl_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvl_ex0.primr_testfunc(state)
    rg_box_nfilvl_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: ex rule, declared in falling order and passed in rising order, as for
   * the box version.
   */
  private val parsedvalue3789 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3788 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3787 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3786 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3785 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * \<: ... \> counterpart of the existential rule: ex $vl in the left [PL ...] becomes all $vl0
   * over the formula with [PL $phi0].
   */
  private val parsedvalue3784 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + "] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + " " ).asInstanceOf[Expr]
  /**
   * Same sparam_quant argument order as rg_box_nfilvl_ex0: $vl, $phi, the matched formula, $vl0,
   * $phi0.
   */
  val rg_dia_nfilvl_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg dia nfilvl ex", parsedvalue3784 , param.sparam_quant(parsedvalue3785, parsedvalue3786, parsedvalue3787, parsedvalue3788, parsedvalue3789) )
  val rg_dia_nfilvl_ex : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvl_ex0.primr_hash, rg_dia_nfilvl_ex0.primr_name, rg_dia_nfilvl_ex_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvl_ex0.
   */
  def rg_dia_nfilvl_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvl_ex0.primr_testfunc(state)
    rg_dia_nfilvl_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Six spec fragments. $tau and $blck are parsed twice, once for sparam_stp and once for
   * sparam_last, so each call gets its own Expr built from the same text. $tau0 and $blck0 appear
   * only on the right side of parsedvalue3790.
   */
  private val parsedvalue3796 : Expr = scalaparser.parse( "$blck0" ).asInstanceOf[Expr] 
  private val parsedvalue3795 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3794 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3793 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3792 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3791 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * Finishes the left part. When the left program is [PL tl-dnf($tau, $blck, last)], the \<||nf
   * formula is equivalent to $tau0 and $blck0 implying [: $vl2 | $Rely, $Guar, $INV, $beta] $Phi.
   * Only $beta remains there, and the labels are gone.
   */
  private val parsedvalue3790 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", last)] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> (" + "$tau0" + " and " + "$blck0" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * sparam_and joins sparam_stp($tau, $blck) with sparam_last($tau, $blck, $tau0, $blck0). The
   * declared argument type ((Boolean,Boolean),(Expr,Expr)) has the same two-part nesting.
   */
  val rg_box_nfilvl_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box nfilvl lst", parsedvalue3790 , param.sparam_and( param.sparam_stp(parsedvalue3791, parsedvalue3792), param.sparam_last(parsedvalue3793, parsedvalue3794, parsedvalue3795, parsedvalue3796) ) )
  val rg_box_nfilvl_lst_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvl_lst_h0.primr_hash, rg_box_nfilvl_lst_h0.primr_name, rg_box_nfilvl_lst_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvl_lst_h0.
   */
  def rg_box_nfilvl_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvl_lst_h0.primr_testfunc(state)
    rg_box_nfilvl_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Same six fragments as for the box lst rule, parsed again for the \<: version.
   */
  private val parsedvalue3803 : Expr = scalaparser.parse( "$blck0" ).asInstanceOf[Expr] 
  private val parsedvalue3802 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3801 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3800 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3799 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3798 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the last-step rule: the finished left part leaves $tau0 and $blck0
   * implying \<: $vl2 | $Rely, $Guar, $INV, $beta \> $Phi.
   */
  private val parsedvalue3797 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", last)] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> (" + "$tau0" + " and " + "$blck0" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Spec and argument type as in rg_box_nfilvl_lst_h0.
   */
  val rg_dia_nfilvl_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia nfilvl lst", parsedvalue3797 , param.sparam_and( param.sparam_stp(parsedvalue3798, parsedvalue3799), param.sparam_last(parsedvalue3800, parsedvalue3801, parsedvalue3802, parsedvalue3803) ) )
  val rg_dia_nfilvl_lst_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvl_lst_h0.primr_hash, rg_dia_nfilvl_lst_h0.primr_name, rg_dia_nfilvl_lst_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvl_lst_h0.
   */
  def rg_dia_nfilvl_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvl_lst_h0.primr_testfunc(state)
    rg_dia_nfilvl_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Unfolds \W in the left program. tl-dnf($tau, $blck, \W $phi) is replaced by the conjunction of
   * the formula with laststep and the formula with \X $phi in that slot; $tau and $blck are
   * unchanged.
   */
  private val parsedvalue3804 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", laststep)] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * No spec: every schema variable on the right already occurs on the left.
   */
  val rg_box_nfilvl_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvl wstp", parsedvalue3804 )
  val rg_box_nfilvl_wstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvl_wstp_h0.primr_hash, rg_box_nfilvl_wstp_h0.primr_name, rg_box_nfilvl_wstp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvl_wstp_h0.
   */
  def rg_box_nfilvl_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvl_wstp_h0.primr_testfunc(state)
    rg_box_nfilvl_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the \W unfolding.
   */
  private val parsedvalue3805 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", laststep)] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvl_wstp_h0.
   */
  val rg_dia_nfilvl_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvl wstp", parsedvalue3805 )
  val rg_dia_nfilvl_wstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvl_wstp_h0.primr_hash, rg_dia_nfilvl_wstp_h0.primr_name, rg_dia_nfilvl_wstp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvl_wstp_h0.
   */
  def rg_dia_nfilvl_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvl_wstp_h0.primr_testfunc(state)
    rg_dia_nfilvl_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Case split on [pblocked]. tl-dnf($tau, true, \X $phi) in the left slot is equivalent to the
   * conjunction of the same formula with not [pblocked] and with [pblocked] in place of true. The
   * not [pblocked] conjunct has exactly the left side rg_box_nfilvl_stp_h expects, and the
   * [pblocked] one fits the $blck slot of rg_box_nfilvl_bstp_h.
   */
  private val parsedvalue3806 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", true, \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", [pblocked], \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + " " ).asInstanceOf[Expr]
  /**
   * Plain primr_mlem: [pblocked] is a fixed formula, not a schema variable.
   */
  val rg_box_nfilvl_blck_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvl blck", parsedvalue3806 )
  val rg_box_nfilvl_blck_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvl_blck_h0.primr_hash, rg_box_nfilvl_blck_h0.primr_name, rg_box_nfilvl_blck_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvl_blck_h0.
   */
  def rg_box_nfilvl_blck_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvl_blck_h0.primr_testfunc(state)
    rg_box_nfilvl_blck_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the [pblocked] split.
   */
  private val parsedvalue3807 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", true, \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", [pblocked], \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same construction as rg_box_nfilvl_blck_h0.
   */
  val rg_dia_nfilvl_blck_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvl blck", parsedvalue3807 )
  val rg_dia_nfilvl_blck_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvl_blck_h0.primr_hash, rg_dia_nfilvl_blck_h0.primr_name, rg_dia_nfilvl_blck_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvl_blck_h0.
   */
  def rg_dia_nfilvl_blck_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvl_blck_h0.primr_testfunc(state)
    rg_dia_nfilvl_blck_h0.primr_appfunc(state, rulearg)
  }

  private val parsedvalue3814 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3813 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3812 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Not a subformula of parsedvalue3808. $tau1 and ($tau2 -> [: $vl2 | $Rely, $Guar, $INV, $beta]
   * $Phi) is a separate pattern, passed as the fourth argument of par_ilv_stp_sparam. Its inner
   * formula has the same shape as the one the lst rules leave on their right side.
   */
  private val parsedvalue3811 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3810 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3809 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * Takes one step of the left program. With tl-dnf($tau, not [pblocked], \X $phi) as left part of
   * \<||nf, the formula equals: for all $vl0, not $tau2 and $tau0 and not [pblocked] imply \X of
   * the formula with [PL $phi0 and $phi] on the left, joined by \||nf. The result is in \||nf form
   * again, which rg_box_nfilv's left side matches.
   */
  private val parsedvalue3808 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> all " + "$vl0" + ".    not " + "$tau2" + " and " + "$tau0" + " and not [pblocked] \n                           -> \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * globalsig.bool_false is the first argument of par_ilv_stp_sparam here. The bstp rules pass
   * bool_true in that place, and the nfilvlb and nfilvrb step rules pass the parsed $blck. The
   * declared argument type is (Vl,(Expr,Expr)).
   */
  val rg_box_nfilvl_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box nfilvl stp", parsedvalue3808 , parprogsfct.par_ilv_stp_sparam(globalsig.bool_false,parsedvalue3809, parsedvalue3810, parsedvalue3811, parsedvalue3812, parsedvalue3813, parsedvalue3814) )
  val rg_box_nfilvl_stp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvl_stp_h0.primr_hash, rg_box_nfilvl_stp_h0.primr_name, rg_box_nfilvl_stp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvl_stp_h0.
   */
  def rg_box_nfilvl_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvl_stp_h0.primr_testfunc(state)
    rg_box_nfilvl_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: step rule, passed in rising order after bool_false.
   */
  private val parsedvalue3821 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr]
  private val parsedvalue3820 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3819 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * The spec pattern for the \<: form, with \> closing $beta before $Phi.
   */
  private val parsedvalue3818 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\> " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3817 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3816 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the step rule. The result is \X of the \<: ... \> formula joined again
   * by \||nf, under the same not $tau2 and $tau0 and not [pblocked] premise.
   */
  private val parsedvalue3815 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ".    not " + "$tau2" + " and " + "$tau0" + " and not [pblocked] \n                           -> \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same argument order and bool_false flag as rg_box_nfilvl_stp_h0.
   */
  val rg_dia_nfilvl_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia nfilvl stp", parsedvalue3815 , parprogsfct.par_ilv_stp_sparam(globalsig.bool_false,parsedvalue3816, parsedvalue3817, parsedvalue3818, parsedvalue3819, parsedvalue3820, parsedvalue3821) )
  val rg_dia_nfilvl_stp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvl_stp_h0.primr_hash, rg_dia_nfilvl_stp_h0.primr_name, rg_dia_nfilvl_stp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvl_stp_h0.
   */
  def rg_dia_nfilvl_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvl_stp_h0.primr_testfunc(state)
    rg_dia_nfilvl_stp_h0.primr_appfunc(state, rulearg)
  }

  private val parsedvalue3831 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3830 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3829 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3828 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3827 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3826 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3825 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3824 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3823 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Steps a left part that carries an arbitrary $blck. tl-dnf($tau, $blck, \X $phi) \<||nf ... is
   * equivalent to all $vl0. $tau0 -> the formula with [PL $phi0 and $phi] on the left, now joined
   * by \<||nfb instead of \||nf.
   */
  private val parsedvalue3822 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\<||nfb " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * The spec has three parts: par_sparam_blockedp($blck), joined by sparam_and with sparam_seq of
   * sparam_stutter($tau, true, $tau3, true) and a step spec with bool_true. $tau3 is
   * sparam_stutter's third argument and also the step spec's $tau input, so the two specs in the
   * sequence share that schema variable. The declared type (Boolean,
   * ((Expr,Expr),(Vl,(Expr,Expr)))) follows the same nesting.
   */
  val rg_box_nfilvl_bstp_h0: Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,((Expr,Expr),(Vl,(Expr,Expr))))]] = operatorfct.primr_pmlem ("ilvl bstp", parsedvalue3822 , param.sparam_and(
                                                                                    parprogsfct.par_sparam_blockedp(parsedvalue3823),
                                                                                    param.sparam_seq(param.sparam_stutter(parsedvalue3824, globalsig.bool_true, parsedvalue3825, globalsig.bool_true),
                                                                                                     parprogsfct.par_ilv_stp_sparam(globalsig.bool_true,parsedvalue3826,parsedvalue3827, parsedvalue3828, parsedvalue3829, parsedvalue3830, parsedvalue3831) )  ) ) 

  /**
   * Like every Tlrule here, it takes the primitive's hash and name.
   */
  val rg_box_nfilvl_bstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvl_bstp_h0.primr_hash, rg_box_nfilvl_bstp_h0.primr_name, rg_box_nfilvl_bstp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvl_bstp_h0.
   */
  def rg_box_nfilvl_bstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvl_bstp_h0.primr_testfunc(state)
    rg_box_nfilvl_bstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: bstp rule, laid out like those for the box version, with $tau3 parsed
   * twice.
   */
  private val parsedvalue3841 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3840 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3839 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3838 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3837 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3836 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3835 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3834 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3833 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the blocked step: the result is all $vl0. $tau0 -> the \<: ... \>
   * formula with [PL $phi0 and $phi] joined by \<||nfb.
   */
  private val parsedvalue3832 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\<||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\<||nfb " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Spec built with the same nesting as in rg_box_nfilvl_bstp_h0: blockedp, then stutter followed
   * by the step spec with bool_true.
   */
  val rg_dia_nfilvl_bstp_h0: Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,((Expr,Expr),(Vl,(Expr,Expr))))]] = operatorfct.primr_pmlem ("rg dia nfilvl bstp", parsedvalue3832 , param.sparam_and(
                                                                                    parprogsfct.par_sparam_blockedp(parsedvalue3833),
                                                                                    param.sparam_seq(param.sparam_stutter(parsedvalue3834, globalsig.bool_true, parsedvalue3835, globalsig.bool_true),
                                                                                                     parprogsfct.par_ilv_stp_sparam(globalsig.bool_true,parsedvalue3836,parsedvalue3837, parsedvalue3838, parsedvalue3839, parsedvalue3840, parsedvalue3841) )  ) ) 

  /**
   * Wraps rg_dia_nfilvl_bstp_h0 under its hash and name.
   */
  val rg_dia_nfilvl_bstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvl_bstp_h0.primr_hash, rg_dia_nfilvl_bstp_h0.primr_name, rg_dia_nfilvl_bstp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvl_bstp_h0.
   */
  def rg_dia_nfilvl_bstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvl_bstp_h0.primr_testfunc(state)
    rg_dia_nfilvl_bstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Lemma for \||nf>, acting on the right part. Under the \F premise, $alpha1 after \||nf> may be
   * replaced by $alpha2, while $tau1 ::- $beta on the left stays.
   */
  private val parsedvalue3842 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- " + "$alpha1" + "] " + "$Phi" + "\n                -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- " + "$alpha2" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Wrapped in prims_dnf like the \<||nf lemmas; BoxNfilvrLemWrap lowers and lifts through it.
   */
  val rg_box_nfilvr_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg box nfilvr lem", parsedvalue3842))
  /**
   * Keyed by hashval_rgb_nfiparr, which BoxNfilvrLemWrap also stamps on its wrapped rules.
   */
  val rg_box_nfilvr_lem: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgb_nfiparr, rg_box_nfilvr_lem_fun _)
  /**
   * Defers to s_lemmafunc(ruf) on each state.
   */
  def rg_box_nfilvr_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_box_nfilvr_lem0.s_lemmafunc(ruf)(state)

  /**
   * \<: ... \> version of the \||nf> lemma.
   */
  private val parsedvalue3843 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- " + "$alpha1" + " \\> " + "$Phi" + "\n                -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- " + "$alpha2" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * DiaNfilvrLemWrap uses this primitive's down and up functions.
   */
  val rg_dia_nfilvr_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg dia nfilvr lem", parsedvalue3843))
  /**
   * Keyed by hashval_rgd_nfiparr.
   */
  val rg_dia_nfilvr_lem: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgd_nfiparr, rg_dia_nfilvr_lem_fun _)
  /**
   * Delegates to rg_dia_nfilvr_lem0.s_lemmafunc(ruf), rebuilt for each state.
   */
  def rg_dia_nfilvr_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_dia_nfilvr_lem0.s_lemmafunc(ruf)(state)

  /**
   * [PL false] as the right part of \||nf> makes the [: ... ] formula equivalent to true. Of the
   * two closing brackets, the first ends [PL false] and the second ends the program.
   */
  private val parsedvalue3844 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL false] ] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * No spec, as for the left-part false rule.
   */
  val rg_box_nfilvr_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvr false", parsedvalue3844 )
  val rg_box_nfilvr_false : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvr_false0.primr_hash, rg_box_nfilvr_false0.primr_name, rg_box_nfilvr_false_fun _)
  /**
   * Test, then apply, on rg_box_nfilvr_false0.
   */
  def rg_box_nfilvr_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvr_false0.primr_testfunc(state)
    rg_box_nfilvr_false0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version: a right part [PL false] after \||nf> gives true.
   */
  private val parsedvalue3845 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL false] \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvr_false0.
   */
  val rg_dia_nfilvr_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvr false", parsedvalue3845 )
  val rg_dia_nfilvr_false : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvr_false0.primr_hash, rg_dia_nfilvr_false0.primr_name, rg_dia_nfilvr_false_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvr_false0.
   */
  def rg_dia_nfilvr_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvr_false0.primr_testfunc(state)
    rg_dia_nfilvr_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Disjunction split for the right part of \||nf>: [PL $phi1 or $phi2] after the operator becomes
   * the conjunction of the [PL $phi1] and [PL $phi2] formulas, with $tau1 ::- $beta kept in both.
   */
  private val parsedvalue3846 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "]] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL " + "$phi1" + "]] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL " + "$phi2" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Plain primr_mlem with no spec.
   */
  val rg_box_nfilvr_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvr dis", parsedvalue3846 )
  val rg_box_nfilvr_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvr_dis0.primr_hash, rg_box_nfilvr_dis0.primr_name, rg_box_nfilvr_dis_fun _)
  /**
   * Test, then apply, on rg_box_nfilvr_dis0.
   */
  def rg_box_nfilvr_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvr_dis0.primr_testfunc(state)
    rg_box_nfilvr_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the right-part disjunction split.
   */
  private val parsedvalue3847 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL " + "$phi1" + "] \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL " + "$phi2" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same construction as rg_box_nfilvr_dis0.
   */
  val rg_dia_nfilvr_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvr dis", parsedvalue3847 )
  val rg_dia_nfilvr_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvr_dis0.primr_hash, rg_dia_nfilvr_dis0.primr_name, rg_dia_nfilvr_dis_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvr_dis0.
   */
  def rg_dia_nfilvr_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvr_dis0.primr_testfunc(state)
    rg_dia_nfilvr_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the right-part existential rule, passed to sparam_quant in rising order.
   */
  private val parsedvalue3853 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3852 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * The matched formula, with [PL ex $vl. $phi] as the right part of \||nf>.
   */
  private val parsedvalue3851 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3850 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3849 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * Moves ex $vl out of the right program: the formula is equivalent to all $vl0 over the same
   * formula with [PL $phi0] after \||nf>.
   */
  private val parsedvalue3848 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL " + "$phi0" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same sparam_quant layout and (Vl, Expr) argument type as the left-part ex rules.
   */
  val rg_box_nfilvr_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg box nfilvr ex", parsedvalue3848 , param.sparam_quant(parsedvalue3849, parsedvalue3850, parsedvalue3851, parsedvalue3852, parsedvalue3853) )
  val rg_box_nfilvr_ex : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvr_ex0.primr_hash, rg_box_nfilvr_ex0.primr_name, rg_box_nfilvr_ex_fun _)
  /**
   * Test, then apply, on rg_box_nfilvr_ex0.
   */
  def rg_box_nfilvr_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvr_ex0.primr_testfunc(state)
    rg_box_nfilvr_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: right-part existential rule.
   */
  private val parsedvalue3859 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3858 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3857 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3856 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3855 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * \<: ... \> version: ex $vl in the right [PL ...] becomes all $vl0 with [PL $phi0].
   */
  private val parsedvalue3854 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL " + "$phi0" + "] \\> " + "$Phi" + " " ).asInstanceOf[Expr]
  /**
   * sparam_quant gets $vl, $phi, the matched formula, $vl0, $phi0, in that order.
   */
  val rg_dia_nfilvr_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg dia nfilvr ex", parsedvalue3854 , param.sparam_quant(parsedvalue3855, parsedvalue3856, parsedvalue3857, parsedvalue3858, parsedvalue3859) )
  val rg_dia_nfilvr_ex : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvr_ex0.primr_hash, rg_dia_nfilvr_ex0.primr_name, rg_dia_nfilvr_ex_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvr_ex0.
   */
  def rg_dia_nfilvr_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvr_ex0.primr_testfunc(state)
    rg_dia_nfilvr_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * $tau and $blck are parsed twice for sparam_stp and sparam_last, plus $tau0 and $blck0 for the
   * right side.
   */
  private val parsedvalue3866 : Expr = scalaparser.parse( "$blck0" ).asInstanceOf[Expr] 
  private val parsedvalue3865 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3864 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3863 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3862 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3861 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * Finishes the right part. Once the program after \||nf> is [PL tl-dnf($tau, $blck, last)], the
   * formula is equivalent to $tau0 and $blck0 implying the formula with $beta alone, the same
   * right side as the left-part lst rule.
   */
  private val parsedvalue3860 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", last)]] " + "$Phi" + "\n             <-> (" + "$tau0" + " and " + "$blck0" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Same sparam_and(sparam_stp, sparam_last) spec and argument type as rg_box_nfilvl_lst_h0.
   */
  val rg_box_nfilvr_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box nfilvr lst", parsedvalue3860 , param.sparam_and( param.sparam_stp(parsedvalue3861, parsedvalue3862), param.sparam_last(parsedvalue3863, parsedvalue3864, parsedvalue3865, parsedvalue3866) ) )
  val rg_box_nfilvr_lst_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvr_lst_h0.primr_hash, rg_box_nfilvr_lst_h0.primr_name, rg_box_nfilvr_lst_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvr_lst_h0.
   */
  def rg_box_nfilvr_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvr_lst_h0.primr_testfunc(state)
    rg_box_nfilvr_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: right-part lst rule.
   */
  private val parsedvalue3873 : Expr = scalaparser.parse( "$blck0" ).asInstanceOf[Expr] 
  private val parsedvalue3872 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3871 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3870 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3869 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3868 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the right-part last-step rule.
   */
  private val parsedvalue3867 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", last)] \\> " + "$Phi" + "\n             <-> (" + "$tau0" + " and " + "$blck0" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Spec as in rg_box_nfilvr_lst_h0.
   */
  val rg_dia_nfilvr_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia nfilvr lst", parsedvalue3867 , param.sparam_and( param.sparam_stp(parsedvalue3868, parsedvalue3869), param.sparam_last(parsedvalue3870, parsedvalue3871, parsedvalue3872, parsedvalue3873) ) )
  val rg_dia_nfilvr_lst_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvr_lst_h0.primr_hash, rg_dia_nfilvr_lst_h0.primr_name, rg_dia_nfilvr_lst_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvr_lst_h0.
   */
  def rg_dia_nfilvr_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvr_lst_h0.primr_testfunc(state)
    rg_dia_nfilvr_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Unfolds \W in the right program: the laststep case and the \X $phi case are joined by and,
   * both keeping \||nf>.
   */
  private val parsedvalue3874 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")]] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", laststep)]] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * No spec: no new schema variables.
   */
  val rg_box_nfilvr_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvr wstp", parsedvalue3874 )
  val rg_box_nfilvr_wstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvr_wstp_h0.primr_hash, rg_box_nfilvr_wstp_h0.primr_name, rg_box_nfilvr_wstp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvr_wstp_h0.
   */
  def rg_box_nfilvr_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvr_wstp_h0.primr_testfunc(state)
    rg_box_nfilvr_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the right-part \W unfolding.
   */
  private val parsedvalue3875 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", laststep)] \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvr_wstp_h0.
   */
  val rg_dia_nfilvr_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvr wstp", parsedvalue3875 )
  val rg_dia_nfilvr_wstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvr_wstp_h0.primr_hash, rg_dia_nfilvr_wstp_h0.primr_name, rg_dia_nfilvr_wstp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvr_wstp_h0.
   */
  def rg_dia_nfilvr_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvr_wstp_h0.primr_testfunc(state)
    rg_dia_nfilvr_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * [pblocked] case split for the right program: true in the tl-dnf is replaced by not [pblocked]
   * in one conjunct and by [pblocked] in the other. The first conjunct has exactly the left side
   * rg_box_nfilvr_stp_h expects.
   */
  private val parsedvalue3876 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, \\X " + "$phi" + ")]] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")]] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", [pblocked], \\X " + "$phi" + ")]] " + "$Phi" + " " ).asInstanceOf[Expr]
  /**
   * Plain primr_mlem, as for the left-part split.
   */
  val rg_box_nfilvr_blck_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvr blck", parsedvalue3876 )
  val rg_box_nfilvr_blck_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvr_blck_h0.primr_hash, rg_box_nfilvr_blck_h0.primr_name, rg_box_nfilvr_blck_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvr_blck_h0.
   */
  def rg_box_nfilvr_blck_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvr_blck_h0.primr_testfunc(state)
    rg_box_nfilvr_blck_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the right-part [pblocked] split.
   */
  private val parsedvalue3877 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, \\X " + "$phi" + ")] \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", [pblocked], \\X " + "$phi" + ")] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvr_blck_h0.
   */
  val rg_dia_nfilvr_blck_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvr blck", parsedvalue3877 )
  val rg_dia_nfilvr_blck_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvr_blck_h0.primr_hash, rg_dia_nfilvr_blck_h0.primr_name, rg_dia_nfilvr_blck_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvr_blck_h0.
   */
  def rg_dia_nfilvr_blck_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvr_blck_h0.primr_testfunc(state)
    rg_dia_nfilvr_blck_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the right-part step rule, passed to par_ilv_stp_sparam after bool_false in
   * rising order.
   */
  private val parsedvalue3884 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3883 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3882 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Same pattern text as parsedvalue3811, parsed again for this rule.
   */
  private val parsedvalue3881 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3880 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3879 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * Steps the right program. Under not $tau2 and $tau0 and not [pblocked], for all $vl0, the
   * formula becomes \X of the formula with [PL $phi0 and $phi] after the operator, now \||nf, so
   * rg_box_nfilv's left side matches it again.
   */
  private val parsedvalue3878 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")]] " + "$Phi" + "\n             <-> all " + "$vl0" + ".    not " + "$tau2" + " and " + "$tau0" + " and not [pblocked] \n                           -> \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * bool_false as first argument, like the left-part step rules; argument type (Vl,(Expr,Expr)).
   */
  val rg_box_nfilvr_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box nfilvr stp", parsedvalue3878 , parprogsfct.par_ilv_stp_sparam(globalsig.bool_false,parsedvalue3879, parsedvalue3880, parsedvalue3881, parsedvalue3882, parsedvalue3883, parsedvalue3884) )
  val rg_box_nfilvr_stp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvr_stp_h0.primr_hash, rg_box_nfilvr_stp_h0.primr_name, rg_box_nfilvr_stp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvr_stp_h0.
   */
  def rg_box_nfilvr_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvr_stp_h0.primr_testfunc(state)
    rg_box_nfilvr_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: right-part step rule.
   */
  private val parsedvalue3891 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr]
  private val parsedvalue3890 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3889 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Spec pattern in \<: form, with \> closing $beta.
   */
  private val parsedvalue3888 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\> " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3887 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3886 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the right-part step, ending in the \||nf form under \X.
   */
  private val parsedvalue3885 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ".    not " + "$tau2" + " and " + "$tau0" + " and not [pblocked] \n                           -> \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same argument order and flag as rg_box_nfilvr_stp_h0.
   */
  val rg_dia_nfilvr_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia nfilvr stp", parsedvalue3885 , parprogsfct.par_ilv_stp_sparam(globalsig.bool_false,parsedvalue3886, parsedvalue3887, parsedvalue3888, parsedvalue3889, parsedvalue3890, parsedvalue3891) )
  val rg_dia_nfilvr_stp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvr_stp_h0.primr_hash, rg_dia_nfilvr_stp_h0.primr_name, rg_dia_nfilvr_stp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvr_stp_h0.
   */
  def rg_dia_nfilvr_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvr_stp_h0.primr_testfunc(state)
    rg_dia_nfilvr_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Nine fragments, with $tau3 parsed twice for the stutter spec and the step spec.
   */
  private val parsedvalue3901 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3900 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3899 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3898 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3897 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3896 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3895 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3894 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3893 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Blocked step of the right program: tl-dnf($tau, $blck, \X $phi) after \||nf> becomes all $vl0.
   * $tau0 -> the formula with [PL $phi0 and $phi] on the right, joined by \||nfb>.
   */
  private val parsedvalue3892 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nfb> " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same three-part spec as rg_box_nfilvl_bstp_h0: blockedp on $blck, then stutter and a step spec
   * with bool_true, linked through $tau3.
   */
  val rg_box_nfilvr_bstp_h0: Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,((Expr,Expr),(Vl,(Expr,Expr))))]] = operatorfct.primr_pmlem ("rg box nfilvr bstp", parsedvalue3892 , param.sparam_and(
                                                                                    parprogsfct.par_sparam_blockedp(parsedvalue3893),
                                                                                    param.sparam_seq(param.sparam_stutter(parsedvalue3894, globalsig.bool_true, parsedvalue3895, globalsig.bool_true),
                                                                                                     parprogsfct.par_ilv_stp_sparam(globalsig.bool_true,parsedvalue3896,parsedvalue3897, parsedvalue3898, parsedvalue3899, parsedvalue3900, parsedvalue3901) )  ) ) 

  /**
   * Tlrule over rg_box_nfilvr_bstp_h0's hash and name.
   */
  val rg_box_nfilvr_bstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvr_bstp_h0.primr_hash, rg_box_nfilvr_bstp_h0.primr_name, rg_box_nfilvr_bstp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvr_bstp_h0.
   */
  def rg_box_nfilvr_bstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvr_bstp_h0.primr_testfunc(state)
    rg_box_nfilvr_bstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: right-part bstp rule, arranged as for the box version.
   */
  private val parsedvalue3911 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3910 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3909 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3908 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3907 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3906 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3905 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3904 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3903 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the right-part blocked step, leading to \||nfb>.
   */
  private val parsedvalue3902 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nfb> " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Spec nesting and argument type as in rg_box_nfilvr_bstp_h0.
   */
  val rg_dia_nfilvr_bstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,((Expr,Expr),(Vl,(Expr,Expr))))]] = operatorfct.primr_pmlem ("rg dia nfilvr bstp", parsedvalue3902 , param.sparam_and(
                                                                                    parprogsfct.par_sparam_blockedp(parsedvalue3903),
                                                                                    param.sparam_seq(param.sparam_stutter(parsedvalue3904, globalsig.bool_true, parsedvalue3905, globalsig.bool_true),
                                                                                                     parprogsfct.par_ilv_stp_sparam(globalsig.bool_true,parsedvalue3906,parsedvalue3907, parsedvalue3908, parsedvalue3909, parsedvalue3910, parsedvalue3911) )  ) ) 

  /**
   * Tlrule over rg_dia_nfilvr_bstp_h0.
   */
  val rg_dia_nfilvr_bstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvr_bstp_h0.primr_hash, rg_dia_nfilvr_bstp_h0.primr_name, rg_dia_nfilvr_bstp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvr_bstp_h0.
   */
  def rg_dia_nfilvr_bstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvr_bstp_h0.primr_testfunc(state)
    rg_dia_nfilvr_bstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Lemma for \<||nfb. Its premise uses \A where the other lemmas use \F, and $alpha1 and $alpha2
   * sit after the operator, in the $tau2 part, with $beta on the left.
   */
  private val parsedvalue3912 : Expr = scalaparser.parse( "   \\A ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "])\n            -> (   [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- " + "$alpha1" + "] " + "$Phi" + "\n                -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- " + "$alpha2" + "] " + "$Phi" + " )" ).asInstanceOf[Expr]
  /**
   * Wrapped in prims_dnf; BoxNfilvlbLemWrap lowers and lifts through it.
   */
  val rg_box_nfilvlb_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg box nfilvlb lem", parsedvalue3912))
  /**
   * Keyed by hashval_rgb_nfiparlb.
   */
  val rg_box_nfilvlb_lem: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgb_nfiparlb, rg_box_nfilvlb_lem_fun _)
  /**
   * Defers to s_lemmafunc(ruf) on each state.
   */
  def rg_box_nfilvlb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_box_nfilvlb_lem0.s_lemmafunc(ruf)(state)

  /**
   * \<: ... \> version of the \<||nfb lemma, also with the \A premise.
   */
  private val parsedvalue3913 : Expr = scalaparser.parse( "   \\A ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "])\n            -> (   \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- " + "$alpha1" + " \\> " + "$Phi" + "\n                -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- " + "$alpha2" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * DiaNfilvlbLemWrap uses this primitive's down and up functions.
   */
  val rg_dia_nfilvlb_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg dia nfilvlb lem", parsedvalue3913))
  /**
   * Keyed by hashval_rgd_nfiparlb.
   */
  val rg_dia_nfilvlb_lem: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgd_nfiparlb, rg_dia_nfilvlb_lem_fun _)
  /**
   * Delegates to rg_dia_nfilvlb_lem0.s_lemmafunc(ruf) for each state.
   */
  def rg_dia_nfilvlb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_dia_nfilvlb_lem0.s_lemmafunc(ruf)(state)

  /**
   * [PL false] as the right part of \<||nfb closes the formula to true.
   */
  private val parsedvalue3914 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL false]] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * No spec, as for the other false rules.
   */
  val rg_box_nfilvlb_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvlb false", parsedvalue3914 )
  val rg_box_nfilvlb_false : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvlb_false0.primr_hash, rg_box_nfilvlb_false0.primr_name, rg_box_nfilvlb_false_fun _)
  /**
   * Test, then apply, on rg_box_nfilvlb_false0.
   */
  def rg_box_nfilvlb_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvlb_false0.primr_testfunc(state)
    rg_box_nfilvlb_false0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the \<||nfb false rule.
   */
  private val parsedvalue3915 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL false] \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvlb_false0.
   */
  val rg_dia_nfilvlb_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvlb false", parsedvalue3915 )
  val rg_dia_nfilvlb_false : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvlb_false0.primr_hash, rg_dia_nfilvlb_false0.primr_name, rg_dia_nfilvlb_false_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvlb_false0.
   */
  def rg_dia_nfilvlb_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvlb_false0.primr_testfunc(state)
    rg_dia_nfilvlb_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Splits [PL $phi1 or $phi2] after \<||nfb into the conjunction of the [PL $phi1] and [PL $phi2]
   * formulas.
   */
  private val parsedvalue3916 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "]] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL " + "$phi1" + "]] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL " + "$phi2" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Plain primr_mlem.
   */
  val rg_box_nfilvlb_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvlb dis", parsedvalue3916 )
  val rg_box_nfilvlb_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvlb_dis0.primr_hash, rg_box_nfilvlb_dis0.primr_name, rg_box_nfilvlb_dis_fun _)
  /**
   * Test, then apply, on rg_box_nfilvlb_dis0.
   */
  def rg_box_nfilvlb_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvlb_dis0.primr_testfunc(state)
    rg_box_nfilvlb_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the \<||nfb disjunction split.
   */
  private val parsedvalue3917 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL " + "$phi1" + "] \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL " + "$phi2" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvlb_dis0.
   */
  val rg_dia_nfilvlb_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvlb dis", parsedvalue3917 )
  val rg_dia_nfilvlb_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvlb_dis0.primr_hash, rg_dia_nfilvlb_dis0.primr_name, rg_dia_nfilvlb_dis_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvlb_dis0.
   */
  def rg_dia_nfilvlb_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvlb_dis0.primr_testfunc(state)
    rg_dia_nfilvlb_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<||nfb existential rule, passed to sparam_quant in rising order.
   */
  private val parsedvalue3923 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3922 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Matched formula with [PL ex $vl. $phi] after \<||nfb.
   */
  private val parsedvalue3921 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3920 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3919 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * ex $vl in the right program becomes all $vl0 over the \<||nfb formula with [PL $phi0].
   */
  private val parsedvalue3918 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL " + "$phi0" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * sparam_quant layout as in the other ex rules.
   */
  val rg_box_nfilvlb_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg box nfilvlb ex", parsedvalue3918 , param.sparam_quant(parsedvalue3919, parsedvalue3920, parsedvalue3921, parsedvalue3922, parsedvalue3923) )
  val rg_box_nfilvlb_ex : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvlb_ex0.primr_hash, rg_box_nfilvlb_ex0.primr_name, rg_box_nfilvlb_ex_fun _)
  /**
   * Test, then apply, on rg_box_nfilvlb_ex0.
   */
  def rg_box_nfilvlb_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvlb_ex0.primr_testfunc(state)
    rg_box_nfilvlb_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: \<||nfb existential rule.
   */
  private val parsedvalue3929 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3928 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Matched formula in \<: ... \> form with \> before $Phi.
   */
  private val parsedvalue3927 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3926 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3925 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * \<: ... \> version: ex $vl becomes all $vl0 with [PL $phi0] after \<||nfb.
   */
  private val parsedvalue3924 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL " + "$phi0" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same spec order as rg_box_nfilvlb_ex0.
   */
  val rg_dia_nfilvlb_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg dia nfilvlb ex", parsedvalue3924 , param.sparam_quant(parsedvalue3925, parsedvalue3926, parsedvalue3927, parsedvalue3928, parsedvalue3929) )
  val rg_dia_nfilvlb_ex : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvlb_ex0.primr_hash, rg_dia_nfilvlb_ex0.primr_name, rg_dia_nfilvlb_ex_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvlb_ex0.
   */
  def rg_dia_nfilvlb_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvlb_ex0.primr_testfunc(state)
    rg_dia_nfilvlb_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * For \<||nfb only a right program tl-dnf($tau, true, last) is covered, and it closes to true.
   * Unlike the lst rules for \<||nf and \||nf>, there is no $blck, no $tau0 and no spec.
   */
  private val parsedvalue3930 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, last)]] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Built by primr_mlem with no spec.
   */
  val rg_box_nfilvlb_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("ilvlb lst", parsedvalue3930)
  val rg_box_nfilvlb_lst_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvlb_lst_h0.primr_hash, rg_box_nfilvlb_lst_h0.primr_name, rg_box_nfilvlb_lst_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvlb_lst_h0.
   */
  def rg_box_nfilvlb_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvlb_lst_h0.primr_testfunc(state)
    rg_box_nfilvlb_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version: a right program ending in last with true closes to true.
   */
  private val parsedvalue3931 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, last)] \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Built by primr_mlem like the box version.
   */
  val rg_dia_nfilvlb_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("ilvlb lst", parsedvalue3931)
  val rg_dia_nfilvlb_lst_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvlb_lst_h0.primr_hash, rg_dia_nfilvlb_lst_h0.primr_name, rg_dia_nfilvlb_lst_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvlb_lst_h0.
   */
  def rg_dia_nfilvlb_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvlb_lst_h0.primr_testfunc(state)
    rg_dia_nfilvlb_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Seven spec fragments; $blck is parsed once and passed first.
   */
  private val parsedvalue3939 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3938 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3937 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * The spec pattern is the \||nf formula with the tl-dnf program on the right, not the $tau1 and
   * ($tau2 -> ...) pattern the \<||nf step rules use.
   */
  private val parsedvalue3936 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + "," + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3935 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3934 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3933 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Steps the right program of \<||nfb. tl-dnf($tau, $blck, \X $phi) becomes, for all $vl0, $tau0
   * and $blck implying \X of the \||nf formula with [PL $phi0 and $phi] on the right. $blck
   * reappears as it is on the right side, not as a fresh $blck0.
   */
  private val parsedvalue3932 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * par_ilv_stp_sparam gets the parsed $blck as its first argument, where the \<||nf and \||nf>
   * step rules pass bool_false or bool_true. The rest follow the usual order: $tau, $phi, the
   * pattern, $vl0, $tau0, $phi0.
   */
  val rg_box_nfilvlb_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box nfilvlb stp", parsedvalue3932 , parprogsfct.par_ilv_stp_sparam(parsedvalue3933, parsedvalue3934, parsedvalue3935, parsedvalue3936, parsedvalue3937, parsedvalue3938, parsedvalue3939) )
  val rg_box_nfilvlb_stp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvlb_stp_h0.primr_hash, rg_box_nfilvlb_stp_h0.primr_name, rg_box_nfilvlb_stp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvlb_stp_h0.
   */
  def rg_box_nfilvlb_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvlb_stp_h0.primr_testfunc(state)
    rg_box_nfilvlb_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: \<||nfb step rule.
   */
  private val parsedvalue3947 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3946 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3945 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Spec pattern in \<: ... \> form, with the tl-dnf program after \||nf.
   */
  private val parsedvalue3944 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + "," + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3943 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3942 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3941 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the \<||nfb step: the result is \X of the \||nf formula under $tau0 and
   * $blck.
   */
  private val parsedvalue3940 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same argument layout as rg_box_nfilvlb_stp_h0, with $blck first.
   */
  val rg_dia_nfilvlb_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia nfilvlb stp", parsedvalue3940 , parprogsfct.par_ilv_stp_sparam(parsedvalue3941, parsedvalue3942, parsedvalue3943, parsedvalue3944, parsedvalue3945, parsedvalue3946, parsedvalue3947) )
  val rg_dia_nfilvlb_stp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvlb_stp_h0.primr_hash, rg_dia_nfilvlb_stp_h0.primr_name, rg_dia_nfilvlb_stp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvlb_stp_h0.
   */
  def rg_dia_nfilvlb_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvlb_stp_h0.primr_testfunc(state)
    rg_dia_nfilvlb_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \W step rule, with the same roles as in the \<||nfb step rule.
   */
  private val parsedvalue3955 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3954 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3953 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * The pattern keeps \X $phi in the tl-dnf, although the rule's left side has \W $phi.
   */
  private val parsedvalue3952 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3951 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3950 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3949 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Same right side and spec as the \<||nfb step rule; only the left side differs, with \W $phi in
   * the tl-dnf where that rule has \X $phi.
   */
  private val parsedvalue3948 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "]] " + "$Phi").asInstanceOf[Expr]
  /**
   * Spec arguments as in rg_box_nfilvlb_stp_h0, with $blck first.
   */
  val rg_box_nfilvlb_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box nfilvlb wstp", parsedvalue3948 , parprogsfct.par_ilv_stp_sparam(parsedvalue3949, parsedvalue3950, parsedvalue3951, parsedvalue3952, parsedvalue3953, parsedvalue3954, parsedvalue3955) )
  val rg_box_nfilvlb_wstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvlb_wstp_h0.primr_hash, rg_box_nfilvlb_wstp_h0.primr_name, rg_box_nfilvlb_wstp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvlb_wstp_h0.
   */
  def rg_box_nfilvlb_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvlb_wstp_h0.primr_testfunc(state)
    rg_box_nfilvlb_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: \<||nfb \W rule.
   */
  private val parsedvalue3963 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3962 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3961 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Pattern in \<: form with \X $phi.
   */
  private val parsedvalue3960 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3959 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3958 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3957 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the \<||nfb \W rule.
   */
  private val parsedvalue3956 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||nfb " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||nf " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same spec layout as rg_dia_nfilvlb_stp_h0.
   */
  val rg_dia_nfilvlb_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia nfilvlb wstp", parsedvalue3956 , parprogsfct.par_ilv_stp_sparam(parsedvalue3957, parsedvalue3958, parsedvalue3959, parsedvalue3960, parsedvalue3961, parsedvalue3962, parsedvalue3963) )
  val rg_dia_nfilvlb_wstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvlb_wstp_h0.primr_hash, rg_dia_nfilvlb_wstp_h0.primr_name, rg_dia_nfilvlb_wstp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvlb_wstp_h0.
   */
  def rg_dia_nfilvlb_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvlb_wstp_h0.primr_testfunc(state)
    rg_dia_nfilvlb_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Lemma for \||nfb>: under the \F premise, $alpha1 as left part of \||nfb> may be replaced by
   * $alpha2.
   */
  private val parsedvalue3964 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\||nfb> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\||nfb> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Wrapped in prims_dnf; BoxNfilvrbLemWrap lowers and lifts through it.
   */
  val rg_box_nfilvrb_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg box nfilvrb lem", parsedvalue3964))
  /**
   * Keyed by hashval_rgb_nfiparrb.
   */
  val rg_box_nfilvrb_lem: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgb_nfiparrb, rg_box_nfilvrb_lem_fun _)
  /**
   * Delegates to rg_box_nfilvrb_lem0.s_lemmafunc(ruf), rebuilt for each state.
   */
  def rg_box_nfilvrb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_box_nfilvrb_lem0.s_lemmafunc(ruf)(state)

  /**
   * \<: ... \> version of the \||nfb> lemma.
   */
  private val parsedvalue3965 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * DiaNfilvrbLemWrap uses this primitive's down and up functions.
   */
  val rg_dia_nfilvrb_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg dia nfilvrb lem", parsedvalue3965))
  /**
   * Keyed by hashval_rgd_nfiparrb.
   */
  val rg_dia_nfilvrb_lem: Strategy[Tlseq, Tlseq] = new Strategy(Hashval.hashval_rgd_nfiparrb, rg_dia_nfilvrb_lem_fun _)
  /**
   * Delegates to rg_dia_nfilvrb_lem0.s_lemmafunc(ruf) per state.
   */
  def rg_dia_nfilvrb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_dia_nfilvrb_lem0.s_lemmafunc(ruf)(state)

  /**
   * [PL false] as the left part of \||nfb> closes the formula to true.
   */
  private val parsedvalue3966 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL false] \\||nfb> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * No spec.
   */
  val rg_box_nfilvrb_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvrb false", parsedvalue3966 )
  val rg_box_nfilvrb_false : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvrb_false0.primr_hash, rg_box_nfilvrb_false0.primr_name, rg_box_nfilvrb_false_fun _)
  /**
   * Test, then apply, on rg_box_nfilvrb_false0.
   */
  def rg_box_nfilvrb_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvrb_false0.primr_testfunc(state)
    rg_box_nfilvrb_false0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the \||nfb> false rule.
   */
  private val parsedvalue3967 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL false] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvrb_false0.
   */
  val rg_dia_nfilvrb_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvrb false", parsedvalue3967 )
  val rg_dia_nfilvrb_false : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvrb_false0.primr_hash, rg_dia_nfilvrb_false0.primr_name, rg_dia_nfilvrb_false_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvrb_false0.
   */
  def rg_dia_nfilvrb_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvrb_false0.primr_testfunc(state)
    rg_dia_nfilvrb_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Splits a left part [PL $phi1 or $phi2] of \||nfb> into the conjunction of the two
   * single-formula cases.
   */
  private val parsedvalue3968 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi2" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Plain primr_mlem.
   */
  val rg_box_nfilvrb_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvrb dis", parsedvalue3968 )
  val rg_box_nfilvrb_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvrb_dis0.primr_hash, rg_box_nfilvrb_dis0.primr_name, rg_box_nfilvrb_dis_fun _)
  /**
   * Test, then apply, on rg_box_nfilvrb_dis0.
   */
  def rg_box_nfilvrb_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvrb_dis0.primr_testfunc(state)
    rg_box_nfilvrb_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the \||nfb> disjunction split.
   */
  private val parsedvalue3969 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi2" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + "  \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvrb_dis0.
   */
  val rg_dia_nfilvrb_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvrb dis", parsedvalue3969 )
  val rg_dia_nfilvrb_dis : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvrb_dis0.primr_hash, rg_dia_nfilvrb_dis0.primr_name, rg_dia_nfilvrb_dis_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvrb_dis0.
   */
  def rg_dia_nfilvrb_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvrb_dis0.primr_testfunc(state)
    rg_dia_nfilvrb_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \||nfb> existential rule.
   */
  private val parsedvalue3975 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3974 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Matched formula with [PL ex $vl. $phi] before \||nfb>.
   */
  private val parsedvalue3973 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3972 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3971 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * ex $vl in the left program becomes all $vl0 over the formula with [PL $phi0].
   */
  private val parsedvalue3970 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> all " + "$vl0" + ". [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::-  [PL " + "$phi0" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * sparam_quant order: $vl, $phi, matched formula, $vl0, $phi0.
   */
  val rg_box_nfilvrb_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg box nfilvrb ex", parsedvalue3970 , param.sparam_quant(parsedvalue3971, parsedvalue3972, parsedvalue3973, parsedvalue3974, parsedvalue3975) )
  val rg_box_nfilvrb_ex : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvrb_ex0.primr_hash, rg_box_nfilvrb_ex0.primr_name, rg_box_nfilvrb_ex_fun _)
  /**
   * Test, then apply, on rg_box_nfilvrb_ex0.
   */
  def rg_box_nfilvrb_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvrb_ex0.primr_testfunc(state)
    rg_box_nfilvrb_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: \||nfb> existential rule.
   */
  private val parsedvalue3981 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3980 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Matched formula in \<: ... \> form.
   */
  private val parsedvalue3979 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3978 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3977 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * \<: ... \> version of the \||nfb> existential rule.
   */
  private val parsedvalue3976 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + "] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same spec order as rg_box_nfilvrb_ex0.
   */
  val rg_dia_nfilvrb_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg dia nfilvrb ex", parsedvalue3976 , param.sparam_quant(parsedvalue3977, parsedvalue3978, parsedvalue3979, parsedvalue3980, parsedvalue3981) )
  val rg_dia_nfilvrb_ex : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvrb_ex0.primr_hash, rg_dia_nfilvrb_ex0.primr_name, rg_dia_nfilvrb_ex_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvrb_ex0.
   */
  def rg_dia_nfilvrb_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvrb_ex0.primr_testfunc(state)
    rg_dia_nfilvrb_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Closes to true when the program before \||nfb> is [PL tl-dnf($tau, true, last)]. In this
   * schema the $tau2 label is written before the operator and $tau1 after it.
   */
  private val parsedvalue3982 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, last)] \\||nfb> " + "$tau1" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * No spec; the right side is true.
   */
  val rg_box_nfilvrb_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box nfilvrb lst", parsedvalue3982 )
  val rg_box_nfilvrb_lst_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvrb_lst_h0.primr_hash, rg_box_nfilvrb_lst_h0.primr_name, rg_box_nfilvrb_lst_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvrb_lst_h0.
   */
  def rg_box_nfilvrb_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvrb_lst_h0.primr_testfunc(state)
    rg_box_nfilvrb_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \<: ... \> version of the \||nfb> last rule, with the same label placement.
   */
  private val parsedvalue3983 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, last)] \\||nfb> " + "$tau1" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_nfilvrb_lst_h0.
   */
  val rg_dia_nfilvrb_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia nfilvrb lst", parsedvalue3983 )
  val rg_dia_nfilvrb_lst_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvrb_lst_h0.primr_hash, rg_dia_nfilvrb_lst_h0.primr_name, rg_dia_nfilvrb_lst_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvrb_lst_h0.
   */
  def rg_dia_nfilvrb_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvrb_lst_h0.primr_testfunc(state)
    rg_dia_nfilvrb_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Seven fragments, with $blck passed first to par_ilv_stp_sparam.
   */
  private val parsedvalue3991 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3990 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3989 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Pattern: the \||nf formula with the tl-dnf program on the left.
   */
  private val parsedvalue3988 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + "," + "$blck" + ", \\X " + "$phi" + ")] \\||nf " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3987 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3986 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3985 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Steps the left program of \||nfb>. For all $vl0, $tau0 and $blck imply \X of the \||nf formula
   * with [PL $phi0 and $phi] on the left; $blck carries over as it is.
   */
  private val parsedvalue3984 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\||nf " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Spec order $blck, $tau, $phi, pattern, $vl0, $tau0, $phi0, as in the \<||nfb step rules.
   */
  val rg_box_nfilvrb_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box nfilvrb stp", parsedvalue3984 , parprogsfct.par_ilv_stp_sparam(parsedvalue3985, parsedvalue3986, parsedvalue3987, parsedvalue3988, parsedvalue3989, parsedvalue3990, parsedvalue3991) )
  val rg_box_nfilvrb_stp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvrb_stp_h0.primr_hash, rg_box_nfilvrb_stp_h0.primr_name, rg_box_nfilvrb_stp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvrb_stp_h0.
   */
  def rg_box_nfilvrb_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvrb_stp_h0.primr_testfunc(state)
    rg_box_nfilvrb_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: \||nfb> step rule.
   */
  private val parsedvalue3999 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3998 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3997 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Pattern in \<: ... \> form.
   */
  private val parsedvalue3996 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + "," + "$blck" + ", \\X " + "$phi" + ")] \\||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3995 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3994 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3993 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the \||nfb> step.
   */
  private val parsedvalue3992 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same argument layout as rg_box_nfilvrb_stp_h0.
   */
  val rg_dia_nfilvrb_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia nfilvrb stp", parsedvalue3992 , parprogsfct.par_ilv_stp_sparam(parsedvalue3993, parsedvalue3994, parsedvalue3995, parsedvalue3996, parsedvalue3997, parsedvalue3998, parsedvalue3999) )
  val rg_dia_nfilvrb_stp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvrb_stp_h0.primr_hash, rg_dia_nfilvrb_stp_h0.primr_name, rg_dia_nfilvrb_stp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvrb_stp_h0.
   */
  def rg_dia_nfilvrb_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvrb_stp_h0.primr_testfunc(state)
    rg_dia_nfilvrb_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \||nfb> \W rule, with the same roles as in the step rule.
   */
  private val parsedvalue4007 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue4006 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue4005 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Pattern with \X $phi, while the rule's left side has \W $phi.
   */
  private val parsedvalue4004 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\||nf " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue4003 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue4002 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue4001 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Same right side as the \||nfb> step rule; the left side has \W $phi in the tl-dnf.
   */
  private val parsedvalue4000 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\||nf " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi").asInstanceOf[Expr]
  /**
   * Spec as in rg_box_nfilvrb_stp_h0.
   */
  val rg_box_nfilvrb_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box nfilvrb wstp", parsedvalue4000 , parprogsfct.par_ilv_stp_sparam(parsedvalue4001, parsedvalue4002, parsedvalue4003, parsedvalue4004, parsedvalue4005, parsedvalue4006, parsedvalue4007) )
  val rg_box_nfilvrb_wstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_box_nfilvrb_wstp_h0.primr_hash, rg_box_nfilvrb_wstp_h0.primr_name, rg_box_nfilvrb_wstp_h_fun _)
  /**
   * Test, then apply, on rg_box_nfilvrb_wstp_h0.
   */
  def rg_box_nfilvrb_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_nfilvrb_wstp_h0.primr_testfunc(state)
    rg_box_nfilvrb_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Fragments for the \<: \||nfb> \W rule.
   */
  private val parsedvalue4015 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue4014 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue4013 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Pattern in \<: form with \X $phi.
   */
  private val parsedvalue4012 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue4011 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue4010 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue4009 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * \<: ... \> version of the \||nfb> \W rule.
   */
  private val parsedvalue4008 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\||nfb> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\||nf " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same spec layout as rg_dia_nfilvrb_stp_h0.
   */
  val rg_dia_nfilvrb_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia nfilvrb wstp", parsedvalue4008 , parprogsfct.par_ilv_stp_sparam(parsedvalue4009, parsedvalue4010, parsedvalue4011, parsedvalue4012, parsedvalue4013, parsedvalue4014, parsedvalue4015) )
  val rg_dia_nfilvrb_wstp_h : Tlrule[Tlseq, Tlseq] = new Tlrule(rg_dia_nfilvrb_wstp_h0.primr_hash, rg_dia_nfilvrb_wstp_h0.primr_name, rg_dia_nfilvrb_wstp_h_fun _)
  /**
   * Test, then apply, on rg_dia_nfilvrb_wstp_h0.
   */
  def rg_dia_nfilvrb_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_nfilvrb_wstp_h0.primr_testfunc(state)
    rg_dia_nfilvrb_wstp_h0.primr_appfunc(state, rulearg)
  }


 import genrule._

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Builds a new rule around the given one. Nothing runs until the new rule's function receives a
 * state.
 */
def rgboxnfilvlemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
/**
 * The wrapper's option function. It calls prims_downfun once on the incoming state, then asks the
 * wrapped rule for its options on the result.
 */
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * rule.r_func yields the wrapped rule's (name, thunk) options for the state that
 * rg_box_nfilv_lem_10.prims_downfun produced.
 */
var opts = rule.r_func(rg_box_nfilv_lem_10.prims_downfun(state))
// An empty option list ends in fail, not in an empty list. Otherwise each option keeps its name,
// and its new thunk runs the wrapped thunk and then prims_upfun with the original state, not the
// lowered one. Neither the wrapped rule's work nor the lift happens until an option's thunk is
// called.
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilv_lem_10.prims_upfun(state,rulestate)}))}
/**
 * The wrapper has an empty name and hashval_rgb_nfipar, the hash of rg_box_nfilv_lem_1, so every
 * rule it wraps reports that hash instead of its own.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfipar)
wrap}

/**
 * apply makes an instance usable directly as a Tlrule-to-Tlrule function.
 */
def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvlemwrap(x)
}

/**
 * Same wrapper as BoxNfilvLemWrap, but it lowers and lifts through rg_dia_nfilv_lem_10 and tags
 * results with hashval_rgd_nfipar.
 */
class DiaNfilvLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Returns the wrapped rule; no work is done at wrap time.
 */
def rgdianfilvlemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
/**
 * Lowers the state once per call, before the wrapped rule sees it.
 */
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Options of the wrapped rule on the state lowered by rg_dia_nfilv_lem_10.
 */
var opts = rule.r_func(rg_dia_nfilv_lem_10.prims_downfun(state))
// fail on no options; otherwise each deferred result is lifted with the original state once its
// thunk is called.
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilv_lem_10.prims_upfun(state,rulestate)}))}
/**
 * Empty name and the same hash as rg_dia_nfilv_lem_1.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfipar)
wrap}

/**
 * Lets the class stand in as a function.
 */
def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvlemwrap(x)
}

/**
 * Offers rg_box_nfilv as a one-element option list whose single name is the primitive's
 * primr_name.
 */
class BoxNfilvOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

/**
 * Produces exactly one option, whichever state it gets.
 */
def rgboxnfilv(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * primr_testfunc runs now, when the list is built, so its cost and any exception it throws come
 * before an option is chosen. Only primr_appfunc waits inside the thunk.
 */
var rulearg_o =rg_box_nfilv0.primr_testfunc(state)
// The thunk captures both state and rulearg_o, so calling it later still applies the argument to
// the state it came from.
List((rg_box_nfilv0.primr_name,() => rg_box_nfilv0.primr_appfunc(state,rulearg_o)))
}

/**
 * apply makes the instance usable as a state-to-options function.
 */
def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilv(x)
}

/**
 * One-option form of rg_dia_nfilv, built like BoxNfilvOpt.
 */
class DiaNfilvOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

/**
 * Same shape: test now, apply in the thunk.
 */
def rgdianfilv(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Argument derived eagerly from the given state.
 */
var rulearg_o =rg_dia_nfilv0.primr_testfunc(state)
List((rg_dia_nfilv0.primr_name,() => rg_dia_nfilv0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilv(x)
}

/**
 * One-option form of the first box await rule, whose primitive comes from prop_primmlem_pre.
 */
class BoxNfilvBlck1Opt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvblck1(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test; its (Boolean, Tlseq)-typed result is held for the thunk.
 */
var rulearg_o =rg_box_nfilv_blck_10.primr_testfunc(state)
// The deferred step pairs the captured state with that result.
List((rg_box_nfilv_blck_10.primr_name,() => rg_box_nfilv_blck_10.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvblck1(x)
}

/**
 * One-option form of the first dia await rule.
 */
class DiaNfilvBlck1Opt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvblck1(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test on rg_dia_nfilv_blck_10.
 */
var rulearg_o =rg_dia_nfilv_blck_10.primr_testfunc(state)
List((rg_dia_nfilv_blck_10.primr_name,() => rg_dia_nfilv_blck_10.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvblck1(x)
}

/**
 * One-option form of the second box await rule, with the await program on the right.
 */
class BoxNfilvBlck2Opt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvblck2(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test; the thunk applies it later.
 */
var rulearg_o =rg_box_nfilv_blck_20.primr_testfunc(state)
List((rg_box_nfilv_blck_20.primr_name,() => rg_box_nfilv_blck_20.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvblck2(x)
}

/**
 * One-option form of the second dia await rule.
 */
class DiaNfilvBlck2Opt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvblck2(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test on rg_dia_nfilv_blck_20.
 */
var rulearg_o =rg_dia_nfilv_blck_20.primr_testfunc(state)
List((rg_dia_nfilv_blck_20.primr_name,() => rg_dia_nfilv_blck_20.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvblck2(x)
}

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvlLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Same wrapping scheme as BoxNfilvLemWrap, through the prims_dnf-wrapped rg_box_nfilvl_lem0.
 */
def rgboxnfilvllemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * The wrapped rule sees the state lowered by rg_box_nfilvl_lem0.
 */
var opts = rule.r_func(rg_box_nfilvl_lem0.prims_downfun(state))
// fail on no options; otherwise each option's thunk lifts with the original state.
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilvl_lem0.prims_upfun(state,rulestate)}))}
/**
 * Tags results with hashval_rgb_nfiparl, the hash of rg_box_nfilvl_lem.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfiparl)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvllemwrap(x)
}

/**
 * \<: counterpart, lowering and lifting through rg_dia_nfilvl_lem0.
 */
class DiaNfilvlLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

def rgdianfilvllemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Lowered by rg_dia_nfilvl_lem0 before the wrapped rule runs.
 */
var opts = rule.r_func(rg_dia_nfilvl_lem0.prims_downfun(state))
// Each chosen option is lifted with the original state.
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilvl_lem0.prims_upfun(state,rulestate)}))}
/**
 * Same hash as rg_dia_nfilvl_lem.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfiparl)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvllemwrap(x)
}

/**
 * One-option form of the \<||nf false rule.
 */
class BoxNfilvlFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test on rg_box_nfilvl_false0.
 */
var rulearg_o =rg_box_nfilvl_false0.primr_testfunc(state)
List((rg_box_nfilvl_false0.primr_name,() => rg_box_nfilvl_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlfalse(x)
}

/**
 * One-option form of the \<: \<||nf false rule.
 */
class DiaNfilvlFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_false0.primr_testfunc(state)
List((rg_dia_nfilvl_false0.primr_name,() => rg_dia_nfilvl_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlfalse(x)
}

/**
 * One-option form of the \<||nf disjunction split.
 */
class BoxNfilvlDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvldis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test; the split itself waits in the thunk.
 */
var rulearg_o =rg_box_nfilvl_dis0.primr_testfunc(state)
List((rg_box_nfilvl_dis0.primr_name,() => rg_box_nfilvl_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvldis(x)
}

/**
 * One-option form of the \<: \<||nf disjunction split.
 */
class DiaNfilvlDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvldis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_dis0.primr_testfunc(state)
List((rg_dia_nfilvl_dis0.primr_name,() => rg_dia_nfilvl_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvldis(x)
}

/**
 * One-option form of the \<||nf existential rule; its argument has type (Vl, Expr).
 */
class BoxNfilvlExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * The sparam_quant-based test runs here, when the list is built.
 */
var rulearg_o =rg_box_nfilvl_ex0.primr_testfunc(state)
List((rg_box_nfilvl_ex0.primr_name,() => rg_box_nfilvl_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlex(x)
}

/**
 * One-option form of the \<: \<||nf existential rule.
 */
class DiaNfilvlExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_ex0.primr_testfunc(state)
List((rg_dia_nfilvl_ex0.primr_name,() => rg_dia_nfilvl_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlex(x)
}

/**
 * One-option form of the \<||nf last-step rule.
 */
class BoxNfilvlLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvllst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test built from the sparam_stp and sparam_last spec.
 */
var rulearg_o =rg_box_nfilvl_lst_h0.primr_testfunc(state)
List((rg_box_nfilvl_lst_h0.primr_name,() => rg_box_nfilvl_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvllst(x)
}

/**
 * One-option form of the \<: \<||nf last-step rule.
 */
class DiaNfilvlLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvllst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_lst_h0.primr_testfunc(state)
List((rg_dia_nfilvl_lst_h0.primr_name,() => rg_dia_nfilvl_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvllst(x)
}

/**
 * One-option form of the \<||nf \W unfolding.
 */
class BoxNfilvlWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_wstp_h0.primr_testfunc(state)
List((rg_box_nfilvl_wstp_h0.primr_name,() => rg_box_nfilvl_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlwstp(x)
}

/**
 * One-option form of the \<: \<||nf \W unfolding.
 */
class DiaNfilvlWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_wstp_h0.primr_testfunc(state)
List((rg_dia_nfilvl_wstp_h0.primr_name,() => rg_dia_nfilvl_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlwstp(x)
}

/**
 * One-option form of the \<||nf [pblocked] split.
 */
class BoxNfilvlBlckOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlblck(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvl_blck_h0.primr_testfunc(state)
List((rg_box_nfilvl_blck_h0.primr_name,() => rg_box_nfilvl_blck_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlblck(x)
}

/**
 * One-option form of the \<: \<||nf [pblocked] split.
 */
class DiaNfilvlBlckOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlblck(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_blck_h0.primr_testfunc(state)
List((rg_dia_nfilvl_blck_h0.primr_name,() => rg_dia_nfilvl_blck_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlblck(x)
}

/**
 * One-option form of the \<||nf step rule, whose result is back in \||nf form.
 */
class BoxNfilvlStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test from par_ilv_stp_sparam with bool_false.
 */
var rulearg_o =rg_box_nfilvl_stp_h0.primr_testfunc(state)
List((rg_box_nfilvl_stp_h0.primr_name,() => rg_box_nfilvl_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlstp(x)
}

/**
 * One-option form of the \<: \<||nf step rule.
 */
class DiaNfilvlStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_stp_h0.primr_testfunc(state)
List((rg_dia_nfilvl_stp_h0.primr_name,() => rg_dia_nfilvl_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlstp(x)
}

/**
 * One-option form of the \<||nf blocked step, which leads to \<||nfb.
 */
class BoxNfilvlBstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test with the three-part blockedp, stutter and step spec.
 */
var rulearg_o =rg_box_nfilvl_bstp_h0.primr_testfunc(state)
List((rg_box_nfilvl_bstp_h0.primr_name,() => rg_box_nfilvl_bstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbstp(x)
}

/**
 * One-option form of the \<: \<||nf blocked step.
 */
class DiaNfilvlBstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvl_bstp_h0.primr_testfunc(state)
List((rg_dia_nfilvl_bstp_h0.primr_name,() => rg_dia_nfilvl_bstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbstp(x)
}

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvrLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Wrapper for \||nf> lemma use, through rg_box_nfilvr_lem0.
 */
def rgboxnfilvrlemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Wrapped rule applied to the state lowered by rg_box_nfilvr_lem0.
 */
var opts = rule.r_func(rg_box_nfilvr_lem0.prims_downfun(state))
// fail on no options; otherwise each thunk lifts its result with the original state.
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilvr_lem0.prims_upfun(state,rulestate)}))}
/**
 * Tagged with hashval_rgb_nfiparr, shared with rg_box_nfilvr_lem.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfiparr)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvrlemwrap(x)
}

/**
 * \<: counterpart through rg_dia_nfilvr_lem0.
 */
class DiaNfilvrLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

def rgdianfilvrlemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Lowered by rg_dia_nfilvr_lem0.
 */
var opts = rule.r_func(rg_dia_nfilvr_lem0.prims_downfun(state))
// Each option is lifted back with the incoming state when chosen.
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilvr_lem0.prims_upfun(state,rulestate)}))}
/**
 * Same hash as rg_dia_nfilvr_lem.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfiparr)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvrlemwrap(x)
}

/**
 * One-option form of the \||nf> false rule.
 */
class BoxNfilvrFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_false0.primr_testfunc(state)
List((rg_box_nfilvr_false0.primr_name,() => rg_box_nfilvr_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrfalse(x)
}

/**
 * One-option form of the \<: \||nf> false rule.
 */
class DiaNfilvrFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_false0.primr_testfunc(state)
List((rg_dia_nfilvr_false0.primr_name,() => rg_dia_nfilvr_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrfalse(x)
}

/**
 * One-option form of the \||nf> disjunction split.
 */
class BoxNfilvrDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_dis0.primr_testfunc(state)
List((rg_box_nfilvr_dis0.primr_name,() => rg_box_nfilvr_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrdis(x)
}

/**
 * One-option form of the \<: \||nf> disjunction split.
 */
class DiaNfilvrDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_dis0.primr_testfunc(state)
List((rg_dia_nfilvr_dis0.primr_name,() => rg_dia_nfilvr_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrdis(x)
}

/**
 * One-option form of the \||nf> existential rule.
 */
class BoxNfilvrExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_ex0.primr_testfunc(state)
List((rg_box_nfilvr_ex0.primr_name,() => rg_box_nfilvr_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrex(x)
}

/**
 * One-option form of the \<: \||nf> existential rule.
 */
class DiaNfilvrExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_ex0.primr_testfunc(state)
List((rg_dia_nfilvr_ex0.primr_name,() => rg_dia_nfilvr_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrex(x)
}

/**
 * One-option form of the \||nf> last-step rule.
 */
class BoxNfilvrLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrlst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_lst_h0.primr_testfunc(state)
List((rg_box_nfilvr_lst_h0.primr_name,() => rg_box_nfilvr_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrlst(x)
}

/**
 * One-option form of the \<: \||nf> last-step rule.
 */
class DiaNfilvrLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrlst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_lst_h0.primr_testfunc(state)
List((rg_dia_nfilvr_lst_h0.primr_name,() => rg_dia_nfilvr_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrlst(x)
}

/**
 * One-option form of the \||nf> \W unfolding.
 */
class BoxNfilvrWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_wstp_h0.primr_testfunc(state)
List((rg_box_nfilvr_wstp_h0.primr_name,() => rg_box_nfilvr_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrwstp(x)
}

/**
 * One-option form of the \<: \||nf> \W unfolding.
 */
class DiaNfilvrWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_wstp_h0.primr_testfunc(state)
List((rg_dia_nfilvr_wstp_h0.primr_name,() => rg_dia_nfilvr_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrwstp(x)
}

/**
 * One-option form of the \||nf> [pblocked] split.
 */
class BoxNfilvrBlckOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrblck(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_blck_h0.primr_testfunc(state)
List((rg_box_nfilvr_blck_h0.primr_name,() => rg_box_nfilvr_blck_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrblck(x)
}

/**
 * One-option form of the \<: \||nf> [pblocked] split.
 */
class DiaNfilvrBlckOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrblck(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_blck_h0.primr_testfunc(state)
List((rg_dia_nfilvr_blck_h0.primr_name,() => rg_dia_nfilvr_blck_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrblck(x)
}

/**
 * One-option form of the \||nf> step rule.
 */
class BoxNfilvrStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test from par_ilv_stp_sparam with bool_false.
 */
var rulearg_o =rg_box_nfilvr_stp_h0.primr_testfunc(state)
List((rg_box_nfilvr_stp_h0.primr_name,() => rg_box_nfilvr_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrstp(x)
}

/**
 * One-option form of the \<: \||nf> step rule.
 */
class DiaNfilvrStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_stp_h0.primr_testfunc(state)
List((rg_dia_nfilvr_stp_h0.primr_name,() => rg_dia_nfilvr_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrstp(x)
}

/**
 * One-option form of the \||nf> blocked step, which leads to \||nfb>.
 */
class BoxNfilvrBstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvr_bstp_h0.primr_testfunc(state)
List((rg_box_nfilvr_bstp_h0.primr_name,() => rg_box_nfilvr_bstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbstp(x)
}

/**
 * One-option form of the \<: \||nf> blocked step.
 */
class DiaNfilvrBstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvr_bstp_h0.primr_testfunc(state)
List((rg_dia_nfilvr_bstp_h0.primr_name,() => rg_dia_nfilvr_bstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbstp(x)
}

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvlbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Wrapper for \<||nfb lemma use, through rg_box_nfilvlb_lem0.
 */
def rgboxnfilvlblemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Wrapped rule applied to the state lowered by rg_box_nfilvlb_lem0.
 */
var opts = rule.r_func(rg_box_nfilvlb_lem0.prims_downfun(state))
// fail on no options; otherwise results are lifted with the original state when chosen.
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilvlb_lem0.prims_upfun(state,rulestate)}))}
/**
 * Tagged with hashval_rgb_nfiparlb.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfiparlb)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvlblemwrap(x)
}

/**
 * \<: counterpart through rg_dia_nfilvlb_lem0.
 */
class DiaNfilvlbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

def rgdianfilvlblemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_dia_nfilvlb_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilvlb_lem0.prims_upfun(state,rulestate)}))}
/**
 * Tagged with hashval_rgd_nfiparlb.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfiparlb)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvlblemwrap(x)
}

/**
 * One-option form of the \<||nfb false rule.
 */
class BoxNfilvlbFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_false0.primr_testfunc(state)
List((rg_box_nfilvlb_false0.primr_name,() => rg_box_nfilvlb_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbfalse(x)
}

/**
 * One-option form of the \<: \<||nfb false rule.
 */
class DiaNfilvlbFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_false0.primr_testfunc(state)
List((rg_dia_nfilvlb_false0.primr_name,() => rg_dia_nfilvlb_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbfalse(x)
}

/**
 * One-option form of the \<||nfb disjunction split.
 */
class BoxNfilvlbDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_dis0.primr_testfunc(state)
List((rg_box_nfilvlb_dis0.primr_name,() => rg_box_nfilvlb_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbdis(x)
}

/**
 * One-option form of the \<: \<||nfb disjunction split.
 */
class DiaNfilvlbDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_dis0.primr_testfunc(state)
List((rg_dia_nfilvlb_dis0.primr_name,() => rg_dia_nfilvlb_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbdis(x)
}

/**
 * One-option form of the \<||nfb existential rule.
 */
class BoxNfilvlbExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_ex0.primr_testfunc(state)
List((rg_box_nfilvlb_ex0.primr_name,() => rg_box_nfilvlb_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbex(x)
}

/**
 * One-option form of the \<: \<||nfb existential rule.
 */
class DiaNfilvlbExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_ex0.primr_testfunc(state)
List((rg_dia_nfilvlb_ex0.primr_name,() => rg_dia_nfilvlb_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbex(x)
}

/**
 * One-option form of the \<||nfb last rule, which closes to true.
 */
class BoxNfilvlbLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlblst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_lst_h0.primr_testfunc(state)
List((rg_box_nfilvlb_lst_h0.primr_name,() => rg_box_nfilvlb_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlblst(x)
}

/**
 * One-option form of the \<: \<||nfb last rule.
 */
class DiaNfilvlbLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlblst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_lst_h0.primr_testfunc(state)
List((rg_dia_nfilvlb_lst_h0.primr_name,() => rg_dia_nfilvlb_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlblst(x)
}

/**
 * One-option form of the \<||nfb step rule, whose spec takes $blck first.
 */
class BoxNfilvlbStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test; the step into \||nf form happens only in the thunk.
 */
var rulearg_o =rg_box_nfilvlb_stp_h0.primr_testfunc(state)
List((rg_box_nfilvlb_stp_h0.primr_name,() => rg_box_nfilvlb_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbstp(x)
}

/**
 * One-option form of the \<: \<||nfb step rule.
 */
class DiaNfilvlbStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_stp_h0.primr_testfunc(state)
List((rg_dia_nfilvlb_stp_h0.primr_name,() => rg_dia_nfilvlb_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbstp(x)
}

/**
 * One-option form of the \<||nfb \W rule.
 */
class BoxNfilvlbWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvlbwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvlb_wstp_h0.primr_testfunc(state)
List((rg_box_nfilvlb_wstp_h0.primr_name,() => rg_box_nfilvlb_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvlbwstp(x)
}

/**
 * One-option form of the \<: \<||nfb \W rule.
 */
class DiaNfilvlbWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvlbwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvlb_wstp_h0.primr_testfunc(state)
List((rg_dia_nfilvlb_wstp_h0.primr_name,() => rg_dia_nfilvlb_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvlbwstp(x)
}

// Runs the rule on the state taken down by the lemma strategy and lifts each result back up.
class BoxNfilvrbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

/**
 * Wrapper for \||nfb> lemma use, through rg_box_nfilvrb_lem0.
 */
def rgboxnfilvrblemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Wrapped rule applied to the state lowered by rg_box_nfilvrb_lem0.
 */
var opts = rule.r_func(rg_box_nfilvrb_lem0.prims_downfun(state))
// fail on no options; otherwise each chosen option is lifted with the original state.
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_box_nfilvrb_lem0.prims_upfun(state,rulestate)}))}
/**
 * Tagged with hashval_rgb_nfiparrb, the hash of rg_box_nfilvrb_lem.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgb_nfiparrb)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgboxnfilvrblemwrap(x)
}

/**
 * \<: counterpart through rg_dia_nfilvrb_lem0.
 */
class DiaNfilvrbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {

def rgdianfilvrblemwrap(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = {
def appfun(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var opts = rule.r_func(rg_dia_nfilvrb_lem0.prims_downfun(state))
if (opts.isEmpty) fail else opts.map((opt) => (opt._1,() => {val rulestate = opt._2() ;rg_dia_nfilvrb_lem0.prims_upfun(state,rulestate)}))}
/**
 * Tagged with hashval_rgd_nfiparrb.
 */
val wrap = r_make ("",appfun _,Hashval.hashval_rgd_nfiparrb)
wrap}

def apply(x : (Tlrule[Tlseq,Tlseq])) : (Tlrule[Tlseq,Tlseq]) = rgdianfilvrblemwrap(x)
}

/**
 * One-option form of the \||nfb> false rule.
 */
class BoxNfilvrbFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_false0.primr_testfunc(state)
List((rg_box_nfilvrb_false0.primr_name,() => rg_box_nfilvrb_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbfalse(x)
}

/**
 * One-option form of the \<: \||nfb> false rule.
 */
class DiaNfilvrbFalseOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbfalse(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_false0.primr_testfunc(state)
List((rg_dia_nfilvrb_false0.primr_name,() => rg_dia_nfilvrb_false0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbfalse(x)
}

/**
 * One-option form of the \||nfb> disjunction split.
 */
class BoxNfilvrbDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_dis0.primr_testfunc(state)
List((rg_box_nfilvrb_dis0.primr_name,() => rg_box_nfilvrb_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbdis(x)
}

/**
 * One-option form of the \<: \||nfb> disjunction split.
 */
class DiaNfilvrbDisOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbdis(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_dis0.primr_testfunc(state)
List((rg_dia_nfilvrb_dis0.primr_name,() => rg_dia_nfilvrb_dis0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbdis(x)
}

/**
 * One-option form of the \||nfb> existential rule.
 */
class BoxNfilvrbExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_ex0.primr_testfunc(state)
List((rg_box_nfilvrb_ex0.primr_name,() => rg_box_nfilvrb_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbex(x)
}

/**
 * One-option form of the \<: \||nfb> existential rule.
 */
class DiaNfilvrbExOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbex(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_ex0.primr_testfunc(state)
List((rg_dia_nfilvrb_ex0.primr_name,() => rg_dia_nfilvrb_ex0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbex(x)
}

/**
 * One-option form of the \||nfb> last rule.
 */
class BoxNfilvrbLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrblst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_lst_h0.primr_testfunc(state)
List((rg_box_nfilvrb_lst_h0.primr_name,() => rg_box_nfilvrb_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrblst(x)
}

/**
 * One-option form of the \<: \||nfb> last rule.
 */
class DiaNfilvrbLstOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrblst(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_lst_h0.primr_testfunc(state)
List((rg_dia_nfilvrb_lst_h0.primr_name,() => rg_dia_nfilvrb_lst_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrblst(x)
}

/**
 * One-option form of the \||nfb> step rule.
 */
class BoxNfilvrbStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test from par_ilv_stp_sparam with $blck as its first argument.
 */
var rulearg_o =rg_box_nfilvrb_stp_h0.primr_testfunc(state)
List((rg_box_nfilvrb_stp_h0.primr_name,() => rg_box_nfilvrb_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbstp(x)
}

/**
 * One-option form of the \<: \||nfb> step rule.
 */
class DiaNfilvrbStpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_dia_nfilvrb_stp_h0.primr_testfunc(state)
List((rg_dia_nfilvrb_stp_h0.primr_name,() => rg_dia_nfilvrb_stp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbstp(x)
}

/**
 * One-option form of the \||nfb> \W rule.
 */
class BoxNfilvrbWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgboxnfilvrbwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
var rulearg_o =rg_box_nfilvrb_wstp_h0.primr_testfunc(state)
List((rg_box_nfilvrb_wstp_h0.primr_name,() => rg_box_nfilvrb_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgboxnfilvrbwstp(x)
}

/**
 * One-option form of the \<: \||nfb> \W rule, the last rule offered this way.
 */
class DiaNfilvrbWstpOpt extends ((Tlstate[Tlseq]) => (List[(String,() => (Tlstate[Tlseq]))])) {

def rgdianfilvrbwstp(state : Tlstate[Tlseq]) : List[(String,() => Tlstate[Tlseq])] = {
/**
 * Eager test on rg_dia_nfilvrb_wstp_h0; primr_appfunc waits in the thunk.
 */
var rulearg_o =rg_dia_nfilvrb_wstp_h0.primr_testfunc(state)
List((rg_dia_nfilvrb_wstp_h0.primr_name,() => rg_dia_nfilvrb_wstp_h0.primr_appfunc(state,rulearg_o)))
}

def apply(x : (Tlstate[Tlseq])) : List[(String,() => (Tlstate[Tlseq]))] = rgdianfilvrbwstp(x)
}

}
