/*
 * Builds, once when the object is first initialised, rewrite rules for rely-guarantee box and
 * diamond formulas whose program is an interleaving \|| or one of its one-sided forms \<||, \||>,
 * \<||b and \||b>. Each rule starts as a lemma text with $-metavariables, parsed by scalaparser.
 * The text then becomes a Primtlrule through operatorfct.primr_mlem, through primr_pmlem with a
 * parameter built from param or parprogsfct, or through propsimp.prop_primmlem_pre; the exchange
 * lemmas instead become a Primstrategy through strategyfct.prims_dnf over prims_lem. Every _fun
 * method that wraps a Primtlrule runs its primr_testfunc on a state and hands that result, with
 * the same state, to primr_appfunc; the lem_fun methods return a state function that calls
 * s_lemmafunc. All members are vals and methods, and each rule reads only parsed values declared
 * above it.
 */
package kiv.tl

import kiv.expr.{Expr, Vl}
import kiv.parser._
import kiv.signature.globalsig
import kiv.util._
import kiv.util.Hashval
import kiv.util.basicfuns._

/**
 * Rely-guarantee box and diamond rules for the interleaving \|| and its one-sided forms \<||,
 * \||>, \<||b and \||b>. They are built exactly like their \||nf counterparts in rgboxdianfpar
 * (same lemmas with the interleaving operators in place of the nf ones, same parameters), just as
 * the vl rules of wfpar correspond to those of nfpar. Only the members that the normal form and
 * preparation functions use are here.
 */
object rgboxdiawfpar {
  /**
   * Splits the unordered \|| into the disjunction of its two ordered forms, \<|| and \||>.
   * Labels and programs are unchanged; only the operator differs between the three goals.
   */
  private val parsedvalue3766 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                or [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\||> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * The lemma goes to primr_mlem with no parameter, and the declared test type is () =>
   * Tlstate[Boolean]. Example: [: x | R, G, I, t1 ::- a \|| t2 ::- b] P fits the left side with
   * $tau1 := t1, $alpha := a, $tau2 := t2 and $beta := b. The right side is then the \<|| goal or
   * the \||> goal over those same bindings.
   */
  val rg_box_ilv0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilv", parsedvalue3766 )
  /**
   * Applies the rule in one go: primr_testfunc on the state, then primr_appfunc on that same state
   * with the test's result. Each _fun method in this object that wraps a Primtlrule keeps this
   * order.
   */
  def rg_box_ilv_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    // The test has to run first because its result is the second argument of primr_appfunc;
    // nothing else in the method reads rulearg.
    val rulearg= rg_box_ilv0.primr_testfunc(state)
    // The state passed here is the one just tested, so the application works on the sequent the
    // test looked at.
    rg_box_ilv0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond twin of rg_box_ilv: the same split, with each goal in \<: ... \> form and the two
   * ordered goals still joined with or.
   */
  private val parsedvalue3767 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                or \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha" + " \\||> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Built like rg_box_ilv0, but from the diamond text parsedvalue3767 declared just above. Scala
   * initialises object vals in declaration order, so moving this val above its lemma would hand
   * primr_mlem a null.
   */
  val rg_dia_ilv0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilv", parsedvalue3767 )
  /**
   * Same test-then-apply order as rg_box_ilv_fun; the Boolean test result goes straight into
   * primr_appfunc.
   */
  def rg_dia_ilv_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilv0.primr_testfunc(state)
    rg_dia_ilv0.primr_appfunc(state, rulearg)
  }

  /**
   * Holds only under not $phi. With the left program starting with await $phi, the \|| goal
   * equals the \||> goal, with no \<|| alternative as in rg_box_ilv. This lemma and the
   * three after it carry no $tau labels.
   */
  private val parsedvalue3768 : Expr = scalaparser.parse( "not " + "$phi" + " -> (    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", begin await " + "$phi" + "; " + "$alpha" + " end \\|| " + "$beta" + "] " + "$Phi" + "\n                                <-> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", begin await " + "$phi" + "; " + "$alpha" + " end \\||> " + "$beta" + "] " + "$Phi" + " )" ).asInstanceOf[Expr]
  /**
   * prop_primmlem_pre passes the lemma to primr_mlem_pre together with prop_simplifier_fun, so the
   * premise not $phi is left to the propositional simplifier, and the test type pairs a Boolean
   * with a Tlseq. Example: with $phi := x > 0 the premise reads not x > 0, and the \|| goal whose
   * left program begins with await x > 0 is equated with the \||> goal.
   */
  val rg_box_ilv_blck_10 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] = propsimp.prop_primmlem_pre("rg box ilv blck 1", parsedvalue3768)
  /**
   * Here rulearg is a () => Tlstate[(Boolean, Tlseq)], the test type of the pre-rule, and it goes
   * unchanged into primr_appfunc.
   */
  def rg_box_ilv_blck_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilv_blck_10.primr_testfunc(state)
    rg_box_ilv_blck_10.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond text of blck 1: the same premise not $phi and the same two programs, with \<: ... \>
   * in place of the box brackets on both sides.
   */
  private val parsedvalue3769 : Expr = scalaparser.parse( "not " + "$phi" + " -> (    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", begin await " + "$phi" + "; " + "$alpha" + " end \\|| " + "$beta" + " \\> " + "$Phi" + "\n                                <-> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", begin await " + "$phi" + "; " + "$alpha" + " end \\||> " + "$beta" + " \\> " + "$Phi" + " )" ).asInstanceOf[Expr]
  /**
   * Also built with prop_primmlem_pre, so both blck 1 rules share the propositional simplifier and
   * the (Boolean, Tlseq) test type.
   */
  val rg_dia_ilv_blck_10 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] = propsimp.prop_primmlem_pre("rg dia ilv blck 1", parsedvalue3769)
  /**
   * Same order as rg_box_ilv_blck_1_fun: the test pair is passed whole to primr_appfunc.
   */
  def rg_dia_ilv_blck_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilv_blck_10.primr_testfunc(state)
    rg_dia_ilv_blck_10.primr_appfunc(state, rulearg)
  }

  /**
   * Mirror of blck 1 with the await block as the right program. Under not $phi the \|| goal
   * equals the \<|| goal.
   */
  private val parsedvalue3770 : Expr = scalaparser.parse( "not " + "$phi" + " -> (    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\|| begin await " + "$phi" + "; " + "$alpha" + " end] " + "$Phi" + "\n                                <-> [: "+ "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\<|| begin await " + "$phi" + "; " + "$alpha" + " end] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Here the await block is the right program. A goal with an await block on each side fits the
   * lemma texts of both blck 1 and blck 2, with $beta binding the other block.
   */
  val rg_box_ilv_blck_20 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] = propsimp.prop_primmlem_pre("rg box ilv blck 2", parsedvalue3770)
  /**
   * Same test-then-apply pair as rg_box_ilv_blck_1_fun, with the (Boolean, Tlseq) result handed on
   * whole.
   */
  def rg_box_ilv_blck_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilv_blck_20.primr_testfunc(state)
    rg_box_ilv_blck_20.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond text of blck 2, again guarded by not $phi. The right side keeps the await block as the
   * right program and changes only \|| to \<||.
   */
  private val parsedvalue3771 : Expr = scalaparser.parse( "not " + "$phi" + " -> (    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\|| begin await " + "$phi" + "; " + "$alpha" + " end \\> " + "$Phi" + "\n                                <-> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\<|| begin await " + "$phi" + "; " + "$alpha" + " end \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * This is the last of the four rules built with prop_primmlem_pre in this object; every rule
   * after it comes from primr_mlem, primr_pmlem or prims_lem.
   */
  val rg_dia_ilv_blck_20 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean, Tlseq)]] = propsimp.prop_primmlem_pre("rg dia ilv blck 2", parsedvalue3771)
  def rg_dia_ilv_blck_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilv_blck_20.primr_testfunc(state)
    rg_dia_ilv_blck_20.primr_appfunc(state, rulearg)
  }

  /**
   * \<|| family from here on: the PL formula being rewritten sits on the left thread, $tau1 ::-
   * [PL ...]. This exchange lemma matches rg_box_ilv_lem_1 except for the operator \<||.
   */
  private val parsedvalue3772 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Unlike the \|| lemma at the top, prims_lem is wrapped in prims_dnf here.
   */
  val rg_box_ilvl_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg box ilvl lem", parsedvalue3772))
  /**
   * Defers to s_lemmafunc(ruf) on each state, as the other strategy functions do.
   */
  def rg_box_ilvl_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_box_ilvl_lem0.s_lemmafunc(ruf)(state)

  /**
   * Diamond exchange text: under \F ([: $vl2 | $alpha2] -> [: $vl2 | $alpha1]), the \<|| diamond
   * with $alpha1 as left program implies the one with $alpha2. The labels, $beta and $Phi stay
   * unchanged.
   */
  private val parsedvalue3773 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * prims_lem turns the lemma into a strategy and prims_dnf wraps it, the same composition as
   * rg_box_ilvl_lem0. The result is a Primstrategy, reached through s_lemmafunc below rather than
   * through a test/apply pair.
   */
  val rg_dia_ilvl_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg dia ilvl lem", parsedvalue3773))
  /**
   * Takes a rule function ruf and returns a state function. s_lemmafunc(ruf) is evaluated anew on
   * every call of that returned function, not once when rg_dia_ilvl_lem_fun itself is called.
   */
  def rg_dia_ilvl_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_dia_ilvl_lem0.s_lemmafunc(ruf)(state)

  /**
   * Example: [: x | R, G, I, t1 ::- [PL false] \<|| t2 ::- y := 1] P fits with $beta := y := 1,
   * and the lemma equates the whole goal with true whatever $Phi is.
   */
  private val parsedvalue3774 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL false] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Plain primr_mlem. No lemma given to primr_mlem in this object has $vl0, $phi0, $tau0 or $blck0
   * on its right side, while each one given to primr_pmlem has at least one of them.
   */
  val rg_box_ilvl_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvl false", parsedvalue3774 )
  def rg_box_ilvl_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvl_false0.primr_testfunc(state)
    rg_box_ilvl_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond form of the same case: with [PL false] in the left thread under \<||, the diamond is
   * equated with true as well, so box and diamond agree here.
   */
  private val parsedvalue3775 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL false] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Its declared test type is () => Tlstate[Boolean], as for every primr_mlem rule in this object.
   */
  val rg_dia_ilvl_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvl false", parsedvalue3775 )
  def rg_dia_ilvl_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvl_false0.primr_testfunc(state)
    rg_dia_ilvl_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Example: [PL x = 0 or x = 1] in the left thread gives the goal with [PL x = 0] and the goal
   * with [PL x = 1], joined by and. $tau1, $tau2, $beta and $Phi are copied into both.
   */
  private val parsedvalue3776 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi2" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * No parameter is needed: both new goals are built from bindings of the left side alone,
   * including $phi1 and $phi2.
   */
  val rg_box_ilvl_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvl dis", parsedvalue3776 )
  def rg_box_ilvl_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvl_dis0.primr_testfunc(state)
    rg_box_ilvl_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * The diamond split joins its two goals with and, not or, just like the box split.
   */
  private val parsedvalue3777 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi2" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvl_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvl dis", parsedvalue3777 )
  def rg_dia_ilvl_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvl_dis0.primr_testfunc(state)
    rg_dia_ilvl_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * In the ex group the patterns are declared in falling number order but passed to sparam_quant
   * in rising order: 3779 ($vl), 3780 ($phi), 3781 (the left side), 3782 ($vl0), 3783 ($phi0).
   */
  private val parsedvalue3783 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  /**
   * Cast to Vl rather than Expr because $vl0 is a variable list. If the parser returned another
   * kind, asInstanceOf would throw a ClassCastException while the object initialises.
   */
  private val parsedvalue3782 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Same text as the left side of parsedvalue3778 apart from the leading spaces, given to
   * sparam_quant as a pattern of its own. Editing the lemma's left side does not change this copy.
   */
  private val parsedvalue3781 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3780 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  /**
   * $vl is read as a Vl as well, while the $phi just above stays an Expr.
   */
  private val parsedvalue3779 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * $vl0 and $phi0 are the only metavariables here that the left side does not bind, and the
   * parameter passed with them as patterns is sparam_quant. Example: [PL ex y. y > x] in the left
   * thread turns into all $vl0. [: ... [PL $phi0] \<|| ...] $Phi.
   */
  private val parsedvalue3778 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> all " + "$vl0" + ". [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * The declared test type (Vl,Expr) has the kinds of $vl0 and $phi0, the two patterns the left
   * side leaves unbound.
   */
  val rg_box_ilvl_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg box ilvl ex", parsedvalue3778 , param.sparam_quant(parsedvalue3779, parsedvalue3780, parsedvalue3781, parsedvalue3782, parsedvalue3783) )
  def rg_box_ilvl_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvl_ex0.primr_testfunc(state)
    rg_box_ilvl_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond ex group, in the same order: 3785 ($vl), 3786 ($phi), 3787 (the goal pattern), 3788
   * ($vl0), 3789 ($phi0).
   */
  private val parsedvalue3789 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3788 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3787 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3786 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3785 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * In the diamond ex lemma, the right side still quantifies $vl0 with all, as the box lemma does;
   * only the PL formula of the left thread changes.
   */
  private val parsedvalue3784 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + "] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + " " ).asInstanceOf[Expr]
  /**
   * Same sparam_quant shape and (Vl,Expr) test type as rg_box_ilvl_ex0.
   */
  val rg_dia_ilvl_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg dia ilvl ex", parsedvalue3784 , param.sparam_quant(parsedvalue3785, parsedvalue3786, parsedvalue3787, parsedvalue3788, parsedvalue3789) )
  def rg_dia_ilvl_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvl_ex0.primr_testfunc(state)
    rg_dia_ilvl_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * In the lst group, 3791 ($tau) and 3792 ($blck) go to sparam_stp, and 3793 to 3796 ($tau,
   * $blck, $tau0, $blck0) go to sparam_last. $tau and $blck are parsed once for each use.
   */
  private val parsedvalue3796 : Expr = scalaparser.parse( "$blck0" ).asInstanceOf[Expr] 
  private val parsedvalue3795 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3794 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3793 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3792 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3791 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * At last, the left thread and the interleaving disappear. The goal is equated with $tau0 and
   * $blck0 implying the box over $beta alone, with the same $vl2, rely, guarantee and invariant.
   * $tau0 and $blck0 occur only on this right side.
   */
  private val parsedvalue3790 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", last)] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> (" + "$tau0" + " and " + "$blck0" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * sparam_and joins sparam_stp and sparam_last. The test type ((Boolean,Boolean),(Expr,Expr))
   * nests one pair per argument, and the Expr pair has the kinds of $tau0 and $blck0.
   */
  val rg_box_ilvl_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box ilvl lst", parsedvalue3790 , param.sparam_and( param.sparam_stp(parsedvalue3791, parsedvalue3792), param.sparam_last(parsedvalue3793, parsedvalue3794, parsedvalue3795, parsedvalue3796) ) )
  def rg_box_ilvl_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvl_lst_h0.primr_testfunc(state)
    rg_box_ilvl_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond lst group, with the same mapping: 3798 and 3799 go to sparam_stp, and 3800 to 3803 go
   * to sparam_last.
   */
  private val parsedvalue3803 : Expr = scalaparser.parse( "$blck0" ).asInstanceOf[Expr] 
  private val parsedvalue3802 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3801 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3800 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3799 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3798 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * In the diamond lst lemma, the remaining goal is the diamond over $beta under the same $tau0
   * and $blck0 premise.
   */
  private val parsedvalue3797 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", last)] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> (" + "$tau0" + " and " + "$blck0" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Same parameter tree and test type as rg_box_ilvl_lst_h0.
   */
  val rg_dia_ilvl_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia ilvl lst", parsedvalue3797 , param.sparam_and( param.sparam_stp(parsedvalue3798, parsedvalue3799), param.sparam_last(parsedvalue3800, parsedvalue3801, parsedvalue3802, parsedvalue3803) ) )
  /**
   * rulearg has the nested ((Boolean,Boolean),(Expr,Expr)) type and is passed on unchanged.
   */
  def rg_dia_ilvl_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvl_lst_h0.primr_testfunc(state)
    rg_dia_ilvl_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \W $phi splits into two goals joined by and: one with laststep and one with \X $phi as the
   * third tl-dnf argument, while $tau and $blck stay. Example: tl-dnf(t, b, \W p) gives goals with
   * tl-dnf(t, b, laststep) and tl-dnf(t, b, \X p).
   */
  private val parsedvalue3804 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", laststep)] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * No parameter: $tau, $blck and $phi on the right are all bound by the left side.
   */
  val rg_box_ilvl_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvl wstp", parsedvalue3804 )
  def rg_box_ilvl_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvl_wstp_h0.primr_testfunc(state)
    rg_box_ilvl_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond wstp text, again with and between the two goals.
   */
  private val parsedvalue3805 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", laststep)] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvl_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvl wstp", parsedvalue3805 )
  def rg_dia_ilvl_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvl_wstp_h0.primr_testfunc(state)
    rg_dia_ilvl_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Only a tl-dnf whose second argument is literally true fits this left side. It splits into a
   * goal with not [pblocked] and one with [pblocked] in that place, joined by and, while $tau and
   * \X $phi stay.
   */
  private val parsedvalue3806 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", true, \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", [pblocked], \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + " " ).asInstanceOf[Expr]
  /**
   * The not [pblocked] goal produced here has exactly the shape of the left side of the stp lemma
   * below. The [pblocked] goal fits the bstp lemma, whose block condition is any $blck.
   */
  val rg_box_ilvl_blck_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvl blck", parsedvalue3806 )
  def rg_box_ilvl_blck_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvl_blck_h0.primr_testfunc(state)
    rg_box_ilvl_blck_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond text of the same split on [pblocked].
   */
  private val parsedvalue3807 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", true, \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", [pblocked], \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvl_blck_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvl blck", parsedvalue3807 )
  def rg_dia_ilvl_blck_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvl_blck_h0.primr_testfunc(state)
    rg_dia_ilvl_blck_h0.primr_appfunc(state, rulearg)
  }

  /**
   * The stp group, in par_ilv_stp_sparam argument order after bool_false: 3809 ($tau), 3810
   * ($phi), 3811, 3812 ($vl0), 3813 ($tau0), 3814 ($phi0).
   */
  private val parsedvalue3814 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3813 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3812 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Not a side of the lemma but the fourth step argument: $tau1 and ($tau2 -> [: $vl2 | $Rely,
   * $Guar, $INV, $beta] $Phi). It combines the two labels with the box over $beta alone.
   */
  private val parsedvalue3811 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3810 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3809 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * Step of the left thread. Under not $tau2, $tau0 and not [pblocked], the goal moves under \X,
   * the operator returns to plain \|| and the left formula becomes $phi0 and $phi, with $vl0
   * bound by all.
   */
  private val parsedvalue3808 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> all " + "$vl0" + ".    not " + "$tau2" + " and " + "$tau0" + " and not [pblocked] \n                           -> \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * The first argument is globalsig.bool_false. The bstp rules put bool_true in this place, and
   * the \<||b and \||b> steps put the parsed $blck there. The test type (Vl,(Expr,Expr)) has the
   * kinds of $vl0, $tau0 and $phi0.
   */
  val rg_box_ilvl_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box ilvl stp", parsedvalue3808 , parprogsfct.par_ilv_stp_sparam(globalsig.bool_false,parsedvalue3809, parsedvalue3810, parsedvalue3811, parsedvalue3812, parsedvalue3813, parsedvalue3814) )
  def rg_box_ilvl_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvl_stp_h0.primr_testfunc(state)
    rg_box_ilvl_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond stp group, in the same argument order as the box group above.
   */
  private val parsedvalue3821 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr]
  private val parsedvalue3820 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3819 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Diamond fourth argument: the implication ends in \<: $vl2 | $Rely, $Guar, $INV, $beta \> $Phi
   * instead of the box.
   */
  private val parsedvalue3818 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\> " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3817 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3816 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * After the step, the diamond returns to plain \|| under \X with $phi0 and $phi in the left
   * thread, as in the box step lemma.
   */
  private val parsedvalue3815 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ".    not " + "$tau2" + " and " + "$tau0" + " and not [pblocked] \n                           -> \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvl_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia ilvl stp", parsedvalue3815 , parprogsfct.par_ilv_stp_sparam(globalsig.bool_false,parsedvalue3816, parsedvalue3817, parsedvalue3818, parsedvalue3819, parsedvalue3820, parsedvalue3821) )
  def rg_dia_ilvl_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvl_stp_h0.primr_testfunc(state)
    rg_dia_ilvl_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * The bstp group. 3823 ($blck) goes to par_sparam_blockedp. 3824 ($tau) and 3825 ($tau3) go to
   * sparam_stutter, with bool_true in its second and fourth places. 3826 ($tau3), 3827 ($phi),
   * 3828, 3829 ($vl0), 3830 ($tau0) and 3831 ($phi0) go to par_ilv_stp_sparam after bool_true.
   */
  private val parsedvalue3831 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3830 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3829 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3828 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3827 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3826 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  /**
   * $tau3 occurs in neither side of the lemma parsedvalue3822. Its only uses are as the third
   * argument of sparam_stutter and the second argument of the step parameter, where the other step
   * rules pass $tau, so it is the name the two share inside sparam_seq.
   */
  private val parsedvalue3825 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3824 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * $blck is the lemma's block condition; it goes only to par_sparam_blockedp, not to the step
   * parameter.
   */
  private val parsedvalue3823 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Step with an arbitrary $blck. Under all $vl0 and $tau0 the goal becomes \<||b with $phi0 and
   * $phi on the left, without the \X used by the stp rule.
   */
  private val parsedvalue3822 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\<||b " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * The parameter tree is sparam_and(par_sparam_blockedp, sparam_seq(sparam_stutter,
   * par_ilv_stp_sparam)), and the declared test type copies its nesting. The Boolean comes from
   * the blocked check, (Expr,Expr) from the stutter step and (Vl,(Expr,Expr)) from the step. Any
   * change to the tree must be matched in this type and in rg_dia_ilvl_bstp_h0.
   */
  val rg_box_ilvl_bstp_h0: Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,((Expr,Expr),(Vl,(Expr,Expr))))]] = operatorfct.primr_pmlem ("ilvl bstp", parsedvalue3822 , param.sparam_and(
                                                                                    parprogsfct.par_sparam_blockedp(parsedvalue3823),
                                                                                    param.sparam_seq(param.sparam_stutter(parsedvalue3824, globalsig.bool_true, parsedvalue3825, globalsig.bool_true),
                                                                                                     parprogsfct.par_ilv_stp_sparam(globalsig.bool_true,parsedvalue3826,parsedvalue3827, parsedvalue3828, parsedvalue3829, parsedvalue3830, parsedvalue3831) )  ) ) 

  /**
   * The four-level tuple declared on rg_box_ilvl_bstp_h0 is passed whole to primr_appfunc.
   */
  def rg_box_ilvl_bstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvl_bstp_h0.primr_testfunc(state)
    rg_box_ilvl_bstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond bstp group, with its arguments in the same places as for rg_box_ilvl_bstp_h0.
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
   * The diamond result is \<||b under all $vl0 and $tau0, without \X, like the box bstp lemma;
   * $tau3 is again absent from both sides.
   */
  private val parsedvalue3832 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\<|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\<||b " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same parameter tree and tuple type as rg_box_ilvl_bstp_h0.
   */
  val rg_dia_ilvl_bstp_h0: Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,((Expr,Expr),(Vl,(Expr,Expr))))]] = operatorfct.primr_pmlem ("rg dia ilvl bstp", parsedvalue3832 , param.sparam_and(
                                                                                    parprogsfct.par_sparam_blockedp(parsedvalue3833),
                                                                                    param.sparam_seq(param.sparam_stutter(parsedvalue3834, globalsig.bool_true, parsedvalue3835, globalsig.bool_true),
                                                                                                     parprogsfct.par_ilv_stp_sparam(globalsig.bool_true,parsedvalue3836,parsedvalue3837, parsedvalue3838, parsedvalue3839, parsedvalue3840, parsedvalue3841) )  ) ) 

  /**
   * rulearg carries the (Boolean,((Expr,Expr),(Vl,(Expr,Expr)))) test value and is passed
   * unchanged together with the tested state.
   */
  def rg_dia_ilvl_bstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvl_bstp_h0.primr_testfunc(state)
    rg_dia_ilvl_bstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \||> family from here: the rewritten PL formula sits on the right thread, $tau2 ::- [PL
   * ...]. In this exchange lemma $beta is the left program and $alpha1/$alpha2 the right one.
   */
  private val parsedvalue3842 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- " + "$alpha1" + "] " + "$Phi" + "\n                -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- " + "$alpha2" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Wrapped in prims_dnf; the strategy below uses hashval_rgb_iparr.
   */
  val rg_box_ilvr_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg box ilvr lem", parsedvalue3842))
  /**
   * Defers to s_lemmafunc(ruf) on each state.
   */
  def rg_box_ilvr_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_box_ilvr_lem0.s_lemmafunc(ruf)(state)

  /**
   * Diamond \||> exchange text. The implication runs from the goal with $alpha1 to the goal with
   * $alpha2, both right of \||>, under the same \F premise as the box text.
   */
  private val parsedvalue3843 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- " + "$alpha1" + " \\> " + "$Phi" + "\n                -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- " + "$alpha2" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Same prims_dnf over prims_lem composition as rg_box_ilvr_lem0.
   */
  val rg_dia_ilvr_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg dia ilvr lem", parsedvalue3843))
  /**
   * s_lemmafunc(ruf) is applied again on each call of the returned function.
   */
  def rg_dia_ilvr_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_dia_ilvr_lem0.s_lemmafunc(ruf)(state)

  /**
   * Example: [: x | R, G, I, t1 ::- y := 1 \||> t2 ::- [PL false]] P fits with $beta := y := 1 and
   * is equated with true. This mirrors the \<|| false lemma with the threads swapped.
   */
  private val parsedvalue3844 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL false] ] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  val rg_box_ilvr_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvr false", parsedvalue3844 )
  def rg_box_ilvr_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvr_false0.primr_testfunc(state)
    rg_box_ilvr_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond text: with [PL false] on the right thread, \<: ... \> $Phi is equated with true too.
   */
  private val parsedvalue3845 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL false] \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  val rg_dia_ilvr_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvr false", parsedvalue3845 )
  def rg_dia_ilvr_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvr_false0.primr_testfunc(state)
    rg_dia_ilvr_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Example: [PL p or q] in the right thread gives the \||> goals with [PL p] and [PL q], joined
   * by and; the left program $beta is copied into both.
   */
  private val parsedvalue3846 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "]] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL " + "$phi1" + "]] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL " + "$phi2" + "]] " + "$Phi" ).asInstanceOf[Expr]
  val rg_box_ilvr_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvr dis", parsedvalue3846 )
  def rg_box_ilvr_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvr_dis0.primr_testfunc(state)
    rg_box_ilvr_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond right-thread split, also joined with and.
   */
  private val parsedvalue3847 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL " + "$phi1" + "] \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL " + "$phi2" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvr_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvr dis", parsedvalue3847 )
  def rg_dia_ilvr_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvr_dis0.primr_testfunc(state)
    rg_dia_ilvr_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * The right-thread ex group, passed to sparam_quant in this order: 3849 ($vl), 3850 ($phi), 3851
   * (the goal), 3852 ($vl0), 3853 ($phi0).
   */
  private val parsedvalue3853 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3852 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3851 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3850 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3849 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * Example: [PL ex z. z = x] in the right thread gives all $vl0. [: ... $beta \||> $tau2 ::- [PL
   * $phi0]] $Phi. As in the left-thread rule, $vl0 and $phi0 appear only on the right of the
   * lemma.
   */
  private val parsedvalue3848 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL " + "$phi0" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * The declared test type is (Vl,Expr), as for the left-thread ex rule.
   */
  val rg_box_ilvr_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg box ilvr ex", parsedvalue3848 , param.sparam_quant(parsedvalue3849, parsedvalue3850, parsedvalue3851, parsedvalue3852, parsedvalue3853) )
  def rg_box_ilvr_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvr_ex0.primr_testfunc(state)
    rg_box_ilvr_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond right-thread ex group, in the same order for sparam_quant.
   */
  private val parsedvalue3859 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3858 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3857 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3856 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3855 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * Diamond right-thread ex lemma, with all on the right side like the box form.
   */
  private val parsedvalue3854 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL " + "$phi0" + "] \\> " + "$Phi" + " " ).asInstanceOf[Expr]
  val rg_dia_ilvr_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg dia ilvr ex", parsedvalue3854 , param.sparam_quant(parsedvalue3855, parsedvalue3856, parsedvalue3857, parsedvalue3858, parsedvalue3859) )
  def rg_dia_ilvr_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvr_ex0.primr_testfunc(state)
    rg_dia_ilvr_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * The right-thread lst group: 3861 and 3862 ($tau, $blck) go to sparam_stp, and 3863 to 3866 go
   * to sparam_last.
   */
  private val parsedvalue3866 : Expr = scalaparser.parse( "$blck0" ).asInstanceOf[Expr] 
  private val parsedvalue3865 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3864 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3863 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3862 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3861 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * When the right thread ends at last, $tau0 and $blck0 imply the box over $beta alone. This is
   * the same result shape as the \<|| lst lemma, although $beta here is the left program.
   */
  private val parsedvalue3860 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", last)]] " + "$Phi" + "\n             <-> (" + "$tau0" + " and " + "$blck0" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Same sparam_and(sparam_stp, sparam_last) tree and ((Boolean,Boolean),(Expr,Expr)) test type as
   * rg_box_ilvl_lst_h0.
   */
  val rg_box_ilvr_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box ilvr lst", parsedvalue3860 , param.sparam_and( param.sparam_stp(parsedvalue3861, parsedvalue3862), param.sparam_last(parsedvalue3863, parsedvalue3864, parsedvalue3865, parsedvalue3866) ) )
  def rg_box_ilvr_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvr_lst_h0.primr_testfunc(state)
    rg_box_ilvr_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond right-thread lst group, with the same mapping to sparam_stp and sparam_last.
   */
  private val parsedvalue3873 : Expr = scalaparser.parse( "$blck0" ).asInstanceOf[Expr] 
  private val parsedvalue3872 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3871 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3870 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3869 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  private val parsedvalue3868 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * Diamond result: $tau0 and $blck0 imply the diamond over $beta.
   */
  private val parsedvalue3867 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", last)] \\> " + "$Phi" + "\n             <-> (" + "$tau0" + " and " + "$blck0" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  val rg_dia_ilvr_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[((Boolean,Boolean),(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia ilvr lst", parsedvalue3867 , param.sparam_and( param.sparam_stp(parsedvalue3868, parsedvalue3869), param.sparam_last(parsedvalue3870, parsedvalue3871, parsedvalue3872, parsedvalue3873) ) )
  def rg_dia_ilvr_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvr_lst_h0.primr_testfunc(state)
    rg_dia_ilvr_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Right-thread \W split into laststep and \X goals joined by and, mirroring the \<|| wstp lemma.
   */
  private val parsedvalue3874 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")]] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", laststep)]] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * No parameter, since every binding on the right comes from the left side.
   */
  val rg_box_ilvr_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvr wstp", parsedvalue3874 )
  def rg_box_ilvr_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvr_wstp_h0.primr_testfunc(state)
    rg_box_ilvr_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond text of the right-thread \W split.
   */
  private val parsedvalue3875 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", laststep)] \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvr_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvr wstp", parsedvalue3875 )
  def rg_dia_ilvr_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvr_wstp_h0.primr_testfunc(state)
    rg_dia_ilvr_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Right-thread split on [pblocked] when the block condition is literally true; the two goals,
   * joined by and, carry not [pblocked] and [pblocked].
   */
  private val parsedvalue3876 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, \\X " + "$phi" + ")]] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")]] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", [pblocked], \\X " + "$phi" + ")]] " + "$Phi" + " " ).asInstanceOf[Expr]
  /**
   * The not [pblocked] goal fits the left side of rg_box_ilvr_stp_h0 below, and the [pblocked]
   * goal fits the $blck pattern of rg_box_ilvr_bstp_h0.
   */
  val rg_box_ilvr_blck_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvr blck", parsedvalue3876 )
  def rg_box_ilvr_blck_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvr_blck_h0.primr_testfunc(state)
    rg_box_ilvr_blck_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond text of the same split.
   */
  private val parsedvalue3877 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, \\X " + "$phi" + ")] \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", [pblocked], \\X " + "$phi" + ")] \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvr_blck_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvr blck", parsedvalue3877 )
  def rg_dia_ilvr_blck_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvr_blck_h0.primr_testfunc(state)
    rg_dia_ilvr_blck_h0.primr_appfunc(state, rulearg)
  }

  /**
   * The right-thread stp group, after bool_false: 3879 ($tau), 3880 ($phi), 3881, 3882 ($vl0),
   * 3883 ($tau0), 3884 ($phi0).
   */
  private val parsedvalue3884 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3883 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3882 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Same text as the fourth argument of the \<|| step rule (parsedvalue3811), although here the
   * stepping thread is the right one.
   */
  private val parsedvalue3881 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3880 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3879 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * Step of the right thread under not $tau2, $tau0 and not [pblocked]. Under \X the result
   * returns to \||, with $phi0 and $phi on the right.
   */
  private val parsedvalue3878 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")]] " + "$Phi" + "\n             <-> all " + "$vl0" + ".    not " + "$tau2" + " and " + "$tau0" + " and not [pblocked] \n                           -> \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Leading bool_false, as in the \<|| step rule.
   */
  val rg_box_ilvr_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box ilvr stp", parsedvalue3878 , parprogsfct.par_ilv_stp_sparam(globalsig.bool_false,parsedvalue3879, parsedvalue3880, parsedvalue3881, parsedvalue3882, parsedvalue3883, parsedvalue3884) )
  /**
   * rulearg is the (Vl,(Expr,Expr)) test value of the right-thread step.
   */
  def rg_box_ilvr_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvr_stp_h0.primr_testfunc(state)
    rg_box_ilvr_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond right-thread stp group, in the same order.
   */
  private val parsedvalue3891 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr]
  private val parsedvalue3890 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3889 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * Diamond fourth argument, ending in the diamond over $beta.
   */
  private val parsedvalue3888 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + " \\> " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3887 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3886 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * Under \X, the diamond returns to \|| with $phi0 and $phi in the right thread.
   */
  private val parsedvalue3885 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", not [pblocked], \\X " + "$phi" + ")] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ".    not " + "$tau2" + " and " + "$tau0" + " and not [pblocked] \n                           -> \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same bool_false first argument and test type as the box right-thread step.
   */
  val rg_dia_ilvr_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia ilvr stp", parsedvalue3885 , parprogsfct.par_ilv_stp_sparam(globalsig.bool_false,parsedvalue3886, parsedvalue3887, parsedvalue3888, parsedvalue3889, parsedvalue3890, parsedvalue3891) )
  def rg_dia_ilvr_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvr_stp_h0.primr_testfunc(state)
    rg_dia_ilvr_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * The right-thread bstp group. 3893 ($blck) goes to par_sparam_blockedp, 3894 ($tau) and 3895
   * ($tau3) go to sparam_stutter, and 3896 ($tau3) onwards go to par_ilv_stp_sparam after
   * bool_true.
   */
  private val parsedvalue3901 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3900 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3899 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3898 : Expr = scalaparser.parse( "$tau1" + " and (" + "$tau2" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$beta" + "] " + "$Phi" + ")").asInstanceOf[Expr]
  private val parsedvalue3897 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  /**
   * $tau3 again occurs in neither side of the lemma and ties sparam_stutter to the step parameter.
   */
  private val parsedvalue3896 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3895 : Expr = scalaparser.parse( "$tau3" ).asInstanceOf[Expr]
  private val parsedvalue3894 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3893 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Blocked step of the right thread. It gives \||b> under all $vl0 and $tau0, without \X.
   */
  private val parsedvalue3892 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||b> " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same tree and tuple type as rg_box_ilvl_bstp_h0.
   */
  val rg_box_ilvr_bstp_h0: Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,((Expr,Expr),(Vl,(Expr,Expr))))]] = operatorfct.primr_pmlem ("rg box ilvr bstp", parsedvalue3892 , param.sparam_and(
                                                                                    parprogsfct.par_sparam_blockedp(parsedvalue3893),
                                                                                    param.sparam_seq(param.sparam_stutter(parsedvalue3894, globalsig.bool_true, parsedvalue3895, globalsig.bool_true),
                                                                                                     parprogsfct.par_ilv_stp_sparam(globalsig.bool_true,parsedvalue3896,parsedvalue3897, parsedvalue3898, parsedvalue3899, parsedvalue3900, parsedvalue3901) )  ) ) 

  /**
   * rulearg has the four-level tuple type of the bstp rules and goes to primr_appfunc unchanged.
   */
  def rg_box_ilvr_bstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvr_bstp_h0.primr_testfunc(state)
    rg_box_ilvr_bstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond right-thread bstp group, with its arguments in the same places as the box group.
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
   * The diamond result is \||b> under all $vl0 and $tau0, without \X.
   */
  private val parsedvalue3902 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||> " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\||b> " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Same parameter tree as rg_box_ilvr_bstp_h0, fed with the parsed values of this group.
   */
  val rg_dia_ilvr_bstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Boolean,((Expr,Expr),(Vl,(Expr,Expr))))]] = operatorfct.primr_pmlem ("rg dia ilvr bstp", parsedvalue3902 , param.sparam_and(
                                                                                    parprogsfct.par_sparam_blockedp(parsedvalue3903),
                                                                                    param.sparam_seq(param.sparam_stutter(parsedvalue3904, globalsig.bool_true, parsedvalue3905, globalsig.bool_true),
                                                                                                     parprogsfct.par_ilv_stp_sparam(globalsig.bool_true,parsedvalue3906,parsedvalue3907, parsedvalue3908, parsedvalue3909, parsedvalue3910, parsedvalue3911) )  ) ) 

  def rg_dia_ilvr_bstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvr_bstp_h0.primr_testfunc(state)
    rg_dia_ilvr_bstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \<||b family from here: the PL formula being rewritten sits on the right thread. The premise
   * of this exchange lemma is \A (...) rather than the \F (...) of the other exchange lemmas.
   */
  private val parsedvalue3912 : Expr = scalaparser.parse( "   \\A ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "])\n            -> (   [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- " + "$alpha1" + "] " + "$Phi" + "\n                -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- " + "$alpha2" + "] " + "$Phi" + " )" ).asInstanceOf[Expr]
  /**
   * Wrapped in prims_dnf; the strategy uses hashval_rgb_iparlb.
   */
  val rg_box_ilvlb_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg box ilvlb lem", parsedvalue3912))
  /**
   * Defers to s_lemmafunc(ruf) on each state.
   */
  def rg_box_ilvlb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_box_ilvlb_lem0.s_lemmafunc(ruf)(state)

  /**
   * Diamond \<||b exchange text, with the same \A premise and with $alpha1 and $alpha2 on the
   * right of \<||b.
   */
  private val parsedvalue3913 : Expr = scalaparser.parse( "   \\A ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "])\n            -> (   \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- " + "$alpha1" + " \\> " + "$Phi" + "\n                -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- " + "$alpha2" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Same prims_dnf over prims_lem composition as rg_box_ilvlb_lem0.
   */
  val rg_dia_ilvlb_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg dia ilvlb lem", parsedvalue3913))
  /**
   * Uses s_lemmafunc per call in the same way as the other lem_fun methods.
   */
  def rg_dia_ilvlb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_dia_ilvlb_lem0.s_lemmafunc(ruf)(state)

  /**
   * [PL false] on the right thread under \<||b gives true.
   */
  private val parsedvalue3914 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL false]] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Example: t1 ::- y := 1 \<||b t2 ::- [PL false] fits with $beta := y := 1, and the goal is
   * equated with true.
   */
  val rg_box_ilvlb_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvlb false", parsedvalue3914 )
  def rg_box_ilvlb_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvlb_false0.primr_testfunc(state)
    rg_box_ilvlb_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond form, also equated with true.
   */
  private val parsedvalue3915 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL false] \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  val rg_dia_ilvlb_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvlb false", parsedvalue3915 )
  def rg_dia_ilvlb_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvlb_false0.primr_testfunc(state)
    rg_dia_ilvlb_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Example: [PL p or q] in the right thread under \<||b gives the goals with [PL p] and [PL q],
   * joined by and.
   */
  private val parsedvalue3916 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "]] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL " + "$phi1" + "]] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL " + "$phi2" + "]] " + "$Phi" ).asInstanceOf[Expr]
  val rg_box_ilvlb_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvlb dis", parsedvalue3916 )
  def rg_box_ilvlb_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvlb_dis0.primr_testfunc(state)
    rg_box_ilvlb_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond split under \<||b, again joined with and.
   */
  private val parsedvalue3917 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL " + "$phi1" + "] \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL " + "$phi2" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvlb_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvlb dis", parsedvalue3917 )
  def rg_dia_ilvlb_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvlb_dis0.primr_testfunc(state)
    rg_dia_ilvlb_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * The ex group under \<||b, passed to sparam_quant in this order: 3919 ($vl), 3920 ($phi), 3921
   * (the goal), 3922 ($vl0), 3923 ($phi0).
   */
  private val parsedvalue3923 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3922 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3921 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3920 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3919 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * ex $vl. $phi in the right thread under \<||b becomes all $vl0 over the goal with [PL $phi0];
   * $vl0 and $phi0 appear only on the right.
   */
  private val parsedvalue3918 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL " + "$phi0" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * The declared test type is (Vl,Expr), as for the other ex rules.
   */
  val rg_box_ilvlb_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg box ilvlb ex", parsedvalue3918 , param.sparam_quant(parsedvalue3919, parsedvalue3920, parsedvalue3921, parsedvalue3922, parsedvalue3923) )
  def rg_box_ilvlb_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvlb_ex0.primr_testfunc(state)
    rg_box_ilvlb_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond ex group under \<||b, in the same order for sparam_quant.
   */
  private val parsedvalue3929 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3928 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3927 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3926 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3925 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * Diamond ex lemma under \<||b, with all on the right like the box text.
   */
  private val parsedvalue3924 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL " + "$phi0" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvlb_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg dia ilvlb ex", parsedvalue3924 , param.sparam_quant(parsedvalue3925, parsedvalue3926, parsedvalue3927, parsedvalue3928, parsedvalue3929) )
  def rg_dia_ilvlb_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvlb_ex0.primr_testfunc(state)
    rg_dia_ilvlb_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * With block condition true and last, the right thread under \<||b makes the goal equal to true.
   * Unlike the \<|| and \||> lst lemmas, this one yields no $tau0 or $blck0 and takes no
   * parameter.
   */
  private val parsedvalue3930 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, last)]] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  val rg_box_ilvlb_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("ilvlb lst", parsedvalue3930)
  def rg_box_ilvlb_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvlb_lst_h0.primr_testfunc(state)
    rg_box_ilvlb_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond text, also equated with true.
   */
  private val parsedvalue3931 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, last)] \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  val rg_dia_ilvlb_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("ilvlb lst", parsedvalue3931)
  def rg_dia_ilvlb_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvlb_lst_h0.primr_testfunc(state)
    rg_dia_ilvlb_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * The \<||b stp group, in argument order: 3933 ($blck), 3934 ($tau), 3935 ($phi), 3936, 3937
   * ($vl0), 3938 ($tau0), 3939 ($phi0).
   */
  private val parsedvalue3939 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3938 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3937 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * This is the \|| form of the left side, not the \<||b one; it is handed only to
   * par_ilv_stp_sparam.
   */
  private val parsedvalue3936 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + "," + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3935 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3934 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * $blck is the step parameter's first argument and also, without renaming, part of the premise
   * $tau0 and $blck on the lemma's right side.
   */
  private val parsedvalue3933 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Step of the right thread under $tau0 and $blck itself, with no renamed copy. The goal steps
   * under \X back to \||, the right formula becoming $phi0 and $phi.
   */
  private val parsedvalue3932 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "]] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * par_ilv_stp_sparam gets the parsed $blck as its first argument, where the \<|| and \||>
   * step rules pass a boolean constant. The declared test type is still (Vl,(Expr,Expr)).
   */
  val rg_box_ilvlb_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box ilvlb stp", parsedvalue3932 , parprogsfct.par_ilv_stp_sparam(parsedvalue3933, parsedvalue3934, parsedvalue3935, parsedvalue3936, parsedvalue3937, parsedvalue3938, parsedvalue3939) )
  /**
   * rulearg is the (Vl,(Expr,Expr)) test value.
   */
  def rg_box_ilvlb_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvlb_stp_h0.primr_testfunc(state)
    rg_box_ilvlb_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond \<||b stp group, in the same order.
   */
  private val parsedvalue3947 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3946 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3945 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * The diamond \|| form handed to par_ilv_stp_sparam; apart from \<: ... \>, its text is that of
   * parsedvalue3936.
   */
  private val parsedvalue3944 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + "," + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3943 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3942 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3941 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * After the step, the diamond returns to \|| under \X with $phi0 and $phi in the right thread.
   */
  private val parsedvalue3940 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Passes the parsed $blck first, as rg_box_ilvlb_stp_h0 does.
   */
  val rg_dia_ilvlb_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia ilvlb stp", parsedvalue3940 , parprogsfct.par_ilv_stp_sparam(parsedvalue3941, parsedvalue3942, parsedvalue3943, parsedvalue3944, parsedvalue3945, parsedvalue3946, parsedvalue3947) )
  def rg_dia_ilvlb_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvlb_stp_h0.primr_testfunc(state)
    rg_dia_ilvlb_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * The \<||b wstp group, in the same argument order as the stp group: 3949 ($blck) first, 3955
   * ($phi0) last.
   */
  private val parsedvalue3955 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3954 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3953 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3952 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")]] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3951 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3950 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3949 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Unlike the \<|| and \||> wstp lemmas, \W $phi under \<||b is not split into laststep and \X
   * goals. The result has the shape of the stp lemma: all $vl0 over $tau0 and $blck implying \X of
   * the \|| goal.
   */
  private val parsedvalue3948 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")]] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "]] " + "$Phi").asInstanceOf[Expr]
  /**
   * Same parameter call shape as rg_box_ilvlb_stp_h0.
   */
  val rg_box_ilvlb_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box ilvlb wstp", parsedvalue3948 , parprogsfct.par_ilv_stp_sparam(parsedvalue3949, parsedvalue3950, parsedvalue3951, parsedvalue3952, parsedvalue3953, parsedvalue3954, parsedvalue3955) )
  /**
   * rulearg has the (Vl,(Expr,Expr)) type of the step rules.
   */
  def rg_box_ilvlb_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvlb_wstp_h0.primr_testfunc(state)
    rg_box_ilvlb_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond \<||b wstp group, in the same order.
   */
  private val parsedvalue3963 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3962 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3961 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3960 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3959 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3958 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3957 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Diamond form of the \W step, ending in \X of the \|| diamond.
   */
  private val parsedvalue3956 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\<||b " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$beta" + " \\|| " + "$tau2" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Passes the parsed $blck as the first argument, as the other \<||b step rules do.
   */
  val rg_dia_ilvlb_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia ilvlb wstp", parsedvalue3956 , parprogsfct.par_ilv_stp_sparam(parsedvalue3957, parsedvalue3958, parsedvalue3959, parsedvalue3960, parsedvalue3961, parsedvalue3962, parsedvalue3963) )
  def rg_dia_ilvlb_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvlb_wstp_h0.primr_testfunc(state)
    rg_dia_ilvlb_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * \||b> family from here: the PL formula being rewritten sits on the left thread. The exchange
   * lemma is over the left program with an \F premise.
   */
  private val parsedvalue3964 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\||b> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                -> [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\||b> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Wrapped in prims_dnf; the strategy uses hashval_rgb_iparrb.
   */
  val rg_box_ilvrb_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg box ilvrb lem", parsedvalue3964))
  /**
   * Each call of the returned function applies rg_box_ilvrb_lem0.s_lemmafunc(ruf) to the state.
   */
  def rg_box_ilvrb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_box_ilvrb_lem0.s_lemmafunc(ruf)(state)

  /**
   * Diamond \||b> exchange. Its premise is \F, as in the box text, whereas both \<||b exchange
   * lemmas use \A.
   */
  private val parsedvalue3965 : Expr = scalaparser.parse( "   (\\F ([: " + "$vl2" + " | " + "$alpha2" + "] -> [: " + "$vl2" + " | " + "$alpha1" + "]))\n            -> (   \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha1" + " \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                -> \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- " + "$alpha2" + " \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + ")" ).asInstanceOf[Expr]
  /**
   * Same prims_dnf over prims_lem composition as rg_box_ilvrb_lem0.
   */
  val rg_dia_ilvrb_lem0 : Primstrategy[Tlseq, Tlseq] = strategyfct.prims_dnf(strategyfct.prims_lem("rg dia ilvrb lem", parsedvalue3965))
  def rg_dia_ilvrb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): (Tlstate[Tlseq] => Tlstate[Tlseq]) = (state: Tlstate[Tlseq]) => rg_dia_ilvrb_lem0.s_lemmafunc(ruf)(state)

  /**
   * [PL false] on the left thread under \||b> gives true.
   */
  private val parsedvalue3966 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL false] \\||b> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  /**
   * Example: t1 ::- [PL false] \||b> t2 ::- y := 1 fits with $beta := y := 1, and the goal is
   * equated with true.
   */
  val rg_box_ilvrb_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvrb false", parsedvalue3966 )
  def rg_box_ilvrb_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvrb_false0.primr_testfunc(state)
    rg_box_ilvrb_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond form, equated with true as well.
   */
  private val parsedvalue3967 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL false] \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  val rg_dia_ilvrb_false0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvrb false", parsedvalue3967 )
  def rg_dia_ilvrb_false_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvrb_false0.primr_testfunc(state)
    rg_dia_ilvrb_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Left-thread or-split under \||b>: [PL p or q] gives the goals with [PL p] and [PL q], joined
   * by and.
   */
  private val parsedvalue3968 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <->    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n                and [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi2" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  val rg_box_ilvrb_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvrb dis", parsedvalue3968 )
  def rg_box_ilvrb_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvrb_dis0.primr_testfunc(state)
    rg_box_ilvrb_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond split under \||b>, joined with and.
   */
  private val parsedvalue3969 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + " or " + "$phi2" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <->    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi1" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n                and \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi2" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + "  \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvrb_dis0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvrb dis", parsedvalue3969 )
  def rg_dia_ilvrb_dis_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvrb_dis0.primr_testfunc(state)
    rg_dia_ilvrb_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * The ex group under \||b>, passed to sparam_quant in this order: 3971 ($vl), 3972 ($phi), 3973
   * (the goal), 3974 ($vl0), 3975 ($phi0).
   */
  private val parsedvalue3975 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3974 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3973 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3972 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3971 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * ex in the left thread under \||b> becomes all $vl0 over the goal with [PL $phi0]; $vl0 and
   * $phi0 appear only on the right.
   */
  private val parsedvalue3970 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" + "\n             <-> all " + "$vl0" + ". [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::-  [PL " + "$phi0" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * The test type is (Vl,Expr), as for the other ex rules.
   */
  val rg_box_ilvrb_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg box ilvrb ex", parsedvalue3970 , param.sparam_quant(parsedvalue3971, parsedvalue3972, parsedvalue3973, parsedvalue3974, parsedvalue3975) )
  def rg_box_ilvrb_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvrb_ex0.primr_testfunc(state)
    rg_box_ilvrb_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond ex group under \||b>, in the same order.
   */
  private val parsedvalue3981 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3980 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue3979 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3978 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3977 : Vl = scalaparser.parse( "$vl" ).asInstanceOf[Vl]
  /**
   * Diamond ex lemma under \||b>, with all on the right.
   */
  private val parsedvalue3976 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL ex " + "$vl" + ". " + "$phi" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + "] \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  val rg_dia_ilvrb_ex0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,Expr)]] = operatorfct.primr_pmlem ("rg dia ilvrb ex", parsedvalue3976 , param.sparam_quant(parsedvalue3977, parsedvalue3978, parsedvalue3979, parsedvalue3980, parsedvalue3981) )
  def rg_dia_ilvrb_ex_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvrb_ex0.primr_testfunc(state)
    rg_dia_ilvrb_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * In this text the PL thread carries the label $tau2 and stands left of \||b>, with $beta
   * labelled $tau1 on the right. A goal with tl-dnf($tau, true, last) there is equated with true,
   * and no parameter is used.
   */
  private val parsedvalue3982 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, last)] \\||b> " + "$tau1" + " ::- " + "$beta" + "] " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  val rg_box_ilvrb_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg box ilvrb lst", parsedvalue3982 )
  def rg_box_ilvrb_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvrb_lst_h0.primr_testfunc(state)
    rg_box_ilvrb_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond text, with the same labels and the result true.
   */
  private val parsedvalue3983 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau2" + " ::- [PL tl-dnf(" + "$tau" + ", true, last)] \\||b> " + "$tau1" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n            <-> true" ).asInstanceOf[Expr]
  val rg_dia_ilvrb_lst_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] = operatorfct.primr_mlem ("rg dia ilvrb lst", parsedvalue3983 )
  def rg_dia_ilvrb_lst_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvrb_lst_h0.primr_testfunc(state)
    rg_dia_ilvrb_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * The \||b> stp group, in argument order: 3985 ($blck), 3986 ($tau), 3987 ($phi), 3988, 3989
   * ($vl0), 3990 ($tau0), 3991 ($phi0).
   */
  private val parsedvalue3991 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3990 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3989 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * The \|| form of the left side, handed only to par_ilv_stp_sparam.
   */
  private val parsedvalue3988 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + "," + "$blck" + ", \\X " + "$phi" + ")] \\|| " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3987 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3986 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  /**
   * $blck feeds the step parameter and also appears, as it stands, in the premise $tau0 and $blck
   * on the lemma's right side.
   */
  private val parsedvalue3985 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Step of the left thread under $tau0 and $blck. Under \X it returns to \|| with $phi0 and
   * $phi on the left.
   */
  private val parsedvalue3984 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\||b> " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\|| " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi" ).asInstanceOf[Expr]
  /**
   * par_ilv_stp_sparam gets the parsed $blck first, as in the \<||b step rules.
   */
  val rg_box_ilvrb_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box ilvrb stp", parsedvalue3984 , parprogsfct.par_ilv_stp_sparam(parsedvalue3985, parsedvalue3986, parsedvalue3987, parsedvalue3988, parsedvalue3989, parsedvalue3990, parsedvalue3991) )
  /**
   * rulearg is the (Vl,(Expr,Expr)) test value.
   */
  def rg_box_ilvrb_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvrb_stp_h0.primr_testfunc(state)
    rg_box_ilvrb_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond \||b> stp group, in the same order.
   */
  private val parsedvalue3999 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue3998 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue3997 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  /**
   * The diamond \|| form for par_ilv_stp_sparam, matching parsedvalue3988 apart from \<: ... \>.
   */
  private val parsedvalue3996 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + "," + "$blck" + ", \\X " + "$phi" + ")] \\|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue3995 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue3994 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue3993 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * After the step, the diamond returns to \|| under \X with $phi0 and $phi in the left thread.
   */
  private val parsedvalue3992 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Passes the parsed $blck first, as in the box \||b> step rule.
   */
  val rg_dia_ilvrb_stp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia ilvrb stp", parsedvalue3992 , parprogsfct.par_ilv_stp_sparam(parsedvalue3993, parsedvalue3994, parsedvalue3995, parsedvalue3996, parsedvalue3997, parsedvalue3998, parsedvalue3999) )
  def rg_dia_ilvrb_stp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvrb_stp_h0.primr_testfunc(state)
    rg_dia_ilvrb_stp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * The \||b> wstp group, in the same argument order: 4001 ($blck) first, 4007 ($phi0) last.
   */
  private val parsedvalue4007 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue4006 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue4005 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue4004 : Expr = scalaparser.parse( "[: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\|| " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue4003 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue4002 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue4001 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * As under \<||b, \W $phi here gives no laststep goal. The result is all $vl0 over $tau0 and
   * $blck implying \X of the \|| goal, with $phi0 and $phi on the left.
   */
  private val parsedvalue4000 : Expr = scalaparser.parse( "    [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\||b> " + "$tau2" + " ::- " + "$beta" + " ] " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X [: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\|| " + "$tau2" + " ::- " + "$beta" + "] " + "$Phi").asInstanceOf[Expr]
  /**
   * Same par_ilv_stp_sparam call shape and (Vl,(Expr,Expr)) test type as rg_box_ilvrb_stp_h0.
   */
  val rg_box_ilvrb_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg box ilvrb wstp", parsedvalue4000 , parprogsfct.par_ilv_stp_sparam(parsedvalue4001, parsedvalue4002, parsedvalue4003, parsedvalue4004, parsedvalue4005, parsedvalue4006, parsedvalue4007) )
  def rg_box_ilvrb_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_box_ilvrb_wstp_h0.primr_testfunc(state)
    rg_box_ilvrb_wstp_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Diamond \||b> wstp group, in the same order.
   */
  private val parsedvalue4015 : Expr = scalaparser.parse( "$phi0" ).asInstanceOf[Expr] 
  private val parsedvalue4014 : Expr = scalaparser.parse( "$tau0" ).asInstanceOf[Expr]
  private val parsedvalue4013 : Vl = scalaparser.parse( "$vl0" ).asInstanceOf[Vl]
  private val parsedvalue4012 : Expr = scalaparser.parse( "\\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\X " + "$phi" + ")] \\|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi").asInstanceOf[Expr]
  private val parsedvalue4011 : Expr = scalaparser.parse( "$phi" ).asInstanceOf[Expr]
  private val parsedvalue4010 : Expr = scalaparser.parse( "$tau" ).asInstanceOf[Expr]
  private val parsedvalue4009 : Expr = scalaparser.parse( "$blck" ).asInstanceOf[Expr]
  /**
   * Diamond form of the \W step under \||b>, ending in \X of the \|| diamond.
   */
  private val parsedvalue4008 : Expr = scalaparser.parse( "    \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL tl-dnf(" + "$tau" + ", " + "$blck" + ", \\W " + "$phi" + ")] \\||b> " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" + "\n             <-> all " + "$vl0" + ". " + "$tau0" + " and " + "$blck" + " ->\n                                 \\X \\<: " + "$vl2" + " | " + "$Rely" + ", " + "$Guar" + ", " + "$INV" + ", " + "$tau1" + " ::- [PL " + "$phi0" + " and " + "$phi" + "] \\|| " + "$tau2" + " ::- " + "$beta" + " \\> " + "$Phi" ).asInstanceOf[Expr]
  /**
   * Passes the parsed $blck first, like every \<||b and \||b> step and wstp rule in this object.
   */
  val rg_dia_ilvrb_wstp_h0 : Primtlrule[Tlseq, Tlseq, () => Tlstate[(Vl,(Expr,Expr))]] = operatorfct.primr_pmlem ("rg dia ilvrb wstp", parsedvalue4008 , parprogsfct.par_ilv_stp_sparam(parsedvalue4009, parsedvalue4010, parsedvalue4011, parsedvalue4012, parsedvalue4013, parsedvalue4014, parsedvalue4015) )
  /**
   * The last rule function of the object; like the others, it tests and then applies to the same
   * state.
   */
  def rg_dia_ilvrb_wstp_h_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg= rg_dia_ilvrb_wstp_h0.primr_testfunc(state)
    rg_dia_ilvrb_wstp_h0.primr_appfunc(state, rulearg)
  }


}
