/*
 * Builds, once when the object is initialised, rewrite rules and lemma strategies for formulas
 * over interleaved programs such as [: $vl2 | $tau1 ::- $alpha \|| $tau2 ::- $beta], together with
 * the variants written \<||, \||>, \<||b and \||b>. Most rules start as an equivalence or
 * implication parsed from concrete syntax, become a primitive rule or lemma strategy, and are
 * wrapped in a Tlrule or Strategy whose function runs the primitive's test step and passes its
 * result to the apply step. The _rw helpers place a lemma strategy, carrying an optional pre-rule,
 * in front of a rewrite. The Opts and Wrap classes expose the same steps as lists of named,
 * deferred options.
 */
package kiv.tl
import kiv.expr.Expr
import kiv.expr.Vl
import kiv.expr.exprconstrs
import kiv.expr.formulafct
import kiv.gui.outputfunctions
import kiv.parser.scalaparser
import kiv.prog.Prog
import kiv.prog.progconstrs
import kiv.proof.Seq
import kiv.proof.treeconstrs
import kiv.signature.globalsig
import kiv.util.Hashval
import kiv.util.basicfuns
import kiv.util.primitive
import basicfuns.fail
import genrule._
import operatorfct._
import param._
import parprogsfct._
import strategyfct._
import kiv.prog._
import kiv.expr._
import kiv.proof._
import kiv.util._

object wfpar {

/**
 * Lemma for the blocked-left form: if $alpha1 implies $alpha2 under \A, then $alpha1 may be
 * replaced by $alpha2 in the second program slot. The parse result is cast to Expr, so a text that
 * parses to another type raises a ClassCastException while the object is being initialised.
 */
private val parsedvalue6379 = scalaparser.parse("""   \A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
            -> (   [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- $alpha1]
                -> [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- $alpha2] )""").asInstanceOf[Expr]
/**
 * prims_lem turns the formula into a primitive lemma named "ilvlb lem", and prims_dnf wraps that
 * lemma. The \<||b, \||b>, \<|| and \||> lemmas below are built the same way, while the plain \||
 * lemmas further down call prims_lem without prims_dnf.
 */
val par_ilvlb_lem0 = prims_dnf (prims_lem ("ilvlb lem", parsedvalue6379))
/**
 * Delegates to parIlvlbLemFun, which gives ruf to par_ilvlb_lem0.s_lemmafunc and applies the
 * result to each state. The closure reads par_ilvlb_lem0 when it runs, not when it is created.
 */
def par_ilvlb_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvlbLemFun(ruf)
/**
 * Pairs the lemma function with hashval_vl_iparlb. IlvlbLemWrap registers its generic rule under
 * the same hash value.
 */
val par_ilvlb_lem = new Strategy(Hashval.hashval_vl_iparlb, par_ilvlb_lem_fun)
/**
 * Prefix 3 is the fourth argument in mkipar's order (first label, first program, second label,
 * second program), which is the slot that holds $alpha1 in this lemma. The lemmas below that
 * rewrite the first program use 1, and the two label lemmas use 0 and 2.
 */
val par_ilvlb_ctxtlem = s_path_prefix (List(3), par_ilvlb_lem)
/**
 * Primitive-level counterpart of par_ilvlb_ctxtlem, built from par_ilvlb_lem0 rather than from the
 * Strategy, with the same slot 3.
 */
val par_ilvlb_ctxtprimlem = prims_path_prefix (List(3),par_ilvlb_lem0)
/**
 * Each call builds a new prefixed primitive strategy, constructed exactly like
 * par_ilvlb_ctxtprimlem, and passes it together with ruf to parIlvlbCtxtlemFun. That function
 * applies pstrat, not par_ilvlb_lem0.
 */
def par_ilvlb_ctxtlem_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(3), par_ilvlb_lem0)
parIlvlbCtxtlemFun(ruf, pstrat)}

/**
 * Distributes a disjunction in the second program's formula over the whole blocked-left
 * interleaving, which yields two interleavings joined by or. Every metavariable on the right also
 * occurs on the left, and primr_mlem receives no parameter function.
 */
private val parsedvalue6380 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL $phi1 or $phi2]]
            <->    [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL $phi1]]
                or [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL $phi2]]""").asInstanceOf[Expr]
/**
 * Primitive rule named "ilvlb dis" whose rewrite is the equivalence above.
 */
val par_ilvlb_dis0 = primr_mlem ("ilvlb dis", parsedvalue6380)
/**
 * The test and apply steps run back to back on the same state, and the argument computed by the
 * test is their only link. Any change to the primitive must keep that argument acceptable to its
 * apply step. Every *_fun below that is built on a primitive rule has this same three-step shape.
 */
def par_ilvlb_dis_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvlb_dis0.primr_testfunc (state)
 val rulestate = par_ilvlb_dis0.primr_appfunc (state, rulearg)
rulestate}
/**
 * The Tlrule reuses the primitive's hash and name, so it is identified exactly like
 * par_ilvlb_dis0. Writing par_ilvlb_dis_fun _ eta-expands the method into a function value.
 */
val par_ilvlb_dis = new Tlrule(par_ilvlb_dis0.primr_hash, par_ilvlb_dis0.primr_name, par_ilvlb_dis_fun _)
/**
 * Passes 3 to r_path_starts_with; 3 is the second-program slot, where the [PL ...] disjunction
 * sits in this rule's pattern.
 */
val par_ctxt_ilvlb_dis = r_path_starts_with (par_ilvlb_dis, 3)
/**
 * Function-level twin of par_ctxt_ilvlb_dis. It is rebuilt on each call from par_ilvlb_dis_fun
 * with the same slot 3.
 */
def par_ctxt_ilvlb_dis_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_path_starts_with (par_ilvlb_dis_fun _, 3)(state)

/**
 * Pulls an existential out of the second program's formula. $vl0 and $phi0 occur only on the right
 * side, so matching the left side cannot supply them; the sparam_quant parameter built for
 * par_ilvlb_ex0 provides them.
 */
private val parsedvalue6381 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL ex $vl. $phi]]
             <-> ex $vl0. [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL $phi0]]""").asInstanceOf[Expr]
private val parsedvalue6382 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6383 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
/**
 * The complete left-hand interleaving. It goes to sparam_quant next to the bound list $vl and the
 * body $phi.
 */
private val parsedvalue6384 = scalaparser.parse("""[: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL ex $vl. $phi]]""").asInstanceOf[Expr]
/**
 * $vl0 and $phi0 name the outputs of sparam_quant, that is, the variable list and body used to
 * instantiate the right side.
 */
private val parsedvalue6385 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6386 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * Unlike primr_mlem, primr_pmlem takes a parameter. Here the parameter receives the pattern pieces
 * $vl, $phi and the left interleaving, and names $vl0 and $phi0 as the values it provides.
 */
val par_ilvlb_ex0 = primr_pmlem ("ilvlb ex", parsedvalue6381,  sparam_quant (parsedvalue6382, parsedvalue6383, parsedvalue6384, parsedvalue6385, parsedvalue6386))
def par_ilvlb_ex_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvlb_ex0.primr_testfunc (state)
 val rulestate = par_ilvlb_ex0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvlb_ex = new Tlrule(par_ilvlb_ex0.primr_hash, par_ilvlb_ex0.primr_name, par_ilvlb_ex_fun _)

/**
 * A blocked-left interleaving whose second program is [PL false] rewrites to false, whatever the
 * first program is.
 */
private val parsedvalue6387 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL false]]
            <-> false""").asInstanceOf[Expr]
val par_ilvlb_false0 = primr_mlem ("ilvlb false", parsedvalue6387)
def par_ilvlb_false_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvlb_false0.primr_testfunc (state)
 val rulestate = par_ilvlb_false0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvlb_false = new Tlrule(par_ilvlb_false0.primr_hash, par_ilvlb_false0.primr_name, par_ilvlb_false_fun _)

/**
 * Builds a single rule. s_apply_strict runs par_ilvlb_lem with r_opt(pre_rule), and r_seq2 then
 * runs rw_rule. r_set_name gives the combination the name of rw_rule, so par_ilvlb_lst below
 * appears as "ilvlb lst" and not under a composite name.
 */
def par_ilvlb_rw[A] (pre_rule : Tlrule[Tlseq, Tlseq], rw_rule : Tlrule[Tlseq, A]) : Tlrule[Tlseq, A] =
  r_set_name (rw_rule.r_name, r_seq2 (s_apply_strict (par_ilvlb_lem, r_opt (pre_rule)), rw_rule))
/**
 * Function-level form of par_ilvlb_rw. The lemma function receives rfun_opt(pre_rule), and
 * rfun_seq2 feeds its result to rw_rule. As a bare function it carries no rule name.
 */
def par_ilvlb_rw_fun[A] (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq], rw_rule : Tlstate[Tlseq] => A) : Tlstate[Tlseq] => A =
  rfun_seq2 (par_ilvlb_lem_fun (rfun_opt (pre_rule)), rw_rule)

/**
 * In the blocked-left form, a second program whose tl-dnf has true in the $blck position and
 * laststep as its continuation makes the whole interleaving false.
 */
private val parsedvalue6388 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL tl-dnf($tau, true, laststep)]]
            <-> false""").asInstanceOf[Expr]
val par_ilvlb_lst_h0 = primr_mlem ("ilvlb lst", parsedvalue6388)
def par_ilvlb_lst_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvlb_lst_h0.primr_testfunc (state)
 val rulestate = par_ilvlb_lst_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvlb_lst_h = new Tlrule(par_ilvlb_lst_h0.primr_hash, par_ilvlb_lst_h0.primr_name, par_ilvlb_lst_h_fun _)
/**
 * par_ilvlb_rw instance whose rewrite step is par_ilvlb_lst_h, so the combined rule is named
 * "ilvlb lst".
 */
def par_ilvlb_lst (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvlb_rw (pre_rule, par_ilvlb_lst_h)
/**
 * Function counterpart of par_ilvlb_lst, built with par_ilvlb_rw_fun.
 */
def par_ilvlb_lst_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvlb_rw_fun (pre_rule, par_ilvlb_lst_h_fun _)

/**
 * A step of the second program under \X. The bound list $vl0 and the step condition $tau0 move
 * outside. The remainder becomes an interleaving written \|| inside \X, whose second program's
 * formula is $phi0 and $phi.
 */
private val parsedvalue6389 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]]
             <-> ex $vl0. tl-dnf($tau0, $blck,
                                 \X [: $vl2 | $tau1 ::- $beta \|| $tau2 ::- [PL $phi0 and $phi]] )""").asInstanceOf[Expr]
private val parsedvalue6390 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6391 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6392 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
/**
 * Context handed to par_ilv_stp_sparam. It writes \|| where the rule's left side writes \<||b.
 */
private val parsedvalue6393 = scalaparser.parse("""[: $vl2 |    $tau1 ::- $beta
                                 \|| $tau2 ::- [PL tl-dnf($tau,$blck, \X $phi)] ]""").asInstanceOf[Expr]
private val parsedvalue6394 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6395 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6396 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * In order, par_ilv_stp_sparam receives the blocking pattern $blck, $tau, $phi, the context, and
 * the three outputs $vl0, $tau0 and $phi0. These outputs are the metavariables that occur only on
 * the right.
 */
val par_ilvlb_stp_h0 = primr_pmlem ("ilvlb stp", parsedvalue6389,  par_ilv_stp_sparam (parsedvalue6390, parsedvalue6391, parsedvalue6392, parsedvalue6393, parsedvalue6394, parsedvalue6395, parsedvalue6396))
def par_ilvlb_stp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvlb_stp_h0.primr_testfunc (state)
 val rulestate = par_ilvlb_stp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvlb_stp_h = new Tlrule(par_ilvlb_stp_h0.primr_hash, par_ilvlb_stp_h0.primr_name, par_ilvlb_stp_h_fun _)
/**
 * Chains the blocked-left lemma, with the optional pre_rule, before the \X step rewrite, under the
 * name "ilvlb stp".
 */
def par_ilvlb_stp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvlb_rw (pre_rule, par_ilvlb_stp_h)
def par_ilvlb_stp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvlb_rw_fun (pre_rule, par_ilvlb_stp_h_fun _)

/**
 * Same right side as the \X step rule, but the left side carries \W. A weak-next continuation in
 * the second program therefore yields a strong \X result.
 */
private val parsedvalue6397 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \<||b $tau2 ::- [PL tl-dnf($tau, $blck, \W $phi)]]
             <-> ex $vl0. tl-dnf($tau0, $blck,
                                 \X [: $vl2 | $tau1 ::- $beta \|| $tau2 ::- [PL $phi0 and $phi]] )""").asInstanceOf[Expr]
private val parsedvalue6398 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6399 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6400 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6401 = scalaparser.parse("""[: $vl2 |    $tau1 ::- $beta
                                 \|| $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)] ]""").asInstanceOf[Expr]
private val parsedvalue6402 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6403 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6404 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * Parameter built in the same shape as for par_ilvlb_stp_h0, from separately parsed copies of the
 * metavariables.
 */
val par_ilvlb_wstp_h0 = primr_pmlem ("ilvlb wstp", parsedvalue6397,  par_ilv_stp_sparam (parsedvalue6398, parsedvalue6399, parsedvalue6400, parsedvalue6401, parsedvalue6402, parsedvalue6403, parsedvalue6404))
def par_ilvlb_wstp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvlb_wstp_h0.primr_testfunc (state)
 val rulestate = par_ilvlb_wstp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvlb_wstp_h = new Tlrule(par_ilvlb_wstp_h0.primr_hash, par_ilvlb_wstp_h0.primr_name, par_ilvlb_wstp_h_fun _)
/**
 * par_ilvlb_rw instance for the weak step. It is named "ilvlb wstp" after par_ilvlb_wstp_h.
 */
def par_ilvlb_wstp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvlb_rw (pre_rule, par_ilvlb_wstp_h)
def par_ilvlb_wstp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvlb_rw_fun (pre_rule, par_ilvlb_wstp_h_fun _)

/**
 * Lemma for the blocked-right form. Under \F, where the ilvlb lemma uses \A, $alpha1 may be
 * replaced by $alpha2 in the first program slot.
 */
private val parsedvalue6405 = scalaparser.parse("""   (\F ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))
            -> (   [: $vl2 | $tau1 ::- $alpha1 \||b> $tau2 ::- $beta]
                -> [: $vl2 | $tau1 ::- $alpha2 \||b> $tau2 ::- $beta] )""").asInstanceOf[Expr]
val par_ilvrb_lem0 = prims_dnf (prims_lem ("ilvrb lem", parsedvalue6405))
def par_ilvrb_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvrbLemFun(ruf)
/**
 * Registered under hashval_vl_iparrb, the same value that IlvrbLemWrap passes to r_make.
 */
val par_ilvrb_lem = new Strategy(Hashval.hashval_vl_iparrb, par_ilvrb_lem_fun)
/**
 * Prefix 1 is the first-program slot, where $alpha1 sits in the \||b> lemma.
 */
val par_ilvrb_ctxtlem = s_path_prefix (List(1), par_ilvrb_lem)
val par_ilvrb_ctxtprimlem = prims_path_prefix (List(1),par_ilvrb_lem0)
/**
 * Like par_ilvlb_ctxtlem_fun: each call builds a prefixed primitive strategy for slot 1 and lets
 * parIlvrbCtxtlemFun apply it with ruf.
 */
def par_ilvrb_ctxtlem_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(1), par_ilvrb_lem0)
parIlvrbCtxtlemFun(ruf, pstrat)}

/**
 * Mirror of "ilvlb dis" for the blocked-right form. The disjunction sits in the first program,
 * which is why the contextual version below uses slot 1.
 */
private val parsedvalue6406 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL $phi1 or $phi2] \||b> $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL $phi1] \||b> $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL $phi2] \||b> $tau2 ::- $beta]""").asInstanceOf[Expr]
val par_ilvrb_dis0 = primr_mlem ("ilvrb dis", parsedvalue6406)
def par_ilvrb_dis_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvrb_dis0.primr_testfunc (state)
 val rulestate = par_ilvrb_dis0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvrb_dis = new Tlrule(par_ilvrb_dis0.primr_hash, par_ilvrb_dis0.primr_name, par_ilvrb_dis_fun _)
/**
 * Slot 1, because here the [PL ...] disjunction is the first program.
 */
val par_ctxt_ilvrb_dis = r_path_starts_with (par_ilvrb_dis, 1)
def par_ctxt_ilvrb_dis_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_path_starts_with (par_ilvrb_dis_fun _, 1)(state)

/**
 * Existential extraction for the first program of the blocked-right form. $vl0 and $phi0 again
 * come from the sparam_quant parameter because they appear only on the right.
 */
private val parsedvalue6407 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL ex $vl. $phi] \||b> $tau2 ::- $beta]
             <-> ex $vl0. [: $vl2 | $tau1 ::- [PL $phi0] \||b> $tau2 ::- $beta]""").asInstanceOf[Expr]
private val parsedvalue6408 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6409 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6410 = scalaparser.parse("""[: $vl2 | $tau1 ::- [PL ex $vl. $phi] \||b> $tau2 ::- $beta]""").asInstanceOf[Expr]
private val parsedvalue6411 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6412 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
val par_ilvrb_ex0 = primr_pmlem ("ilvrb ex", parsedvalue6407,  sparam_quant (parsedvalue6408, parsedvalue6409, parsedvalue6410, parsedvalue6411, parsedvalue6412))
def par_ilvrb_ex_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvrb_ex0.primr_testfunc (state)
 val rulestate = par_ilvrb_ex0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvrb_ex = new Tlrule(par_ilvrb_ex0.primr_hash, par_ilvrb_ex0.primr_name, par_ilvrb_ex_fun _)

/**
 * A blocked-right interleaving whose first program is [PL false] rewrites to false.
 */
private val parsedvalue6413 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL false] \||b> $tau2 ::- $beta]
            <-> false""").asInstanceOf[Expr]
val par_ilvrb_false0 = primr_mlem ("ilvrb false", parsedvalue6413)
def par_ilvrb_false_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvrb_false0.primr_testfunc (state)
 val rulestate = par_ilvrb_false0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvrb_false = new Tlrule(par_ilvrb_false0.primr_hash, par_ilvrb_false0.primr_name, par_ilvrb_false_fun _)

/**
 * Splits the first program's formula $phi into a condition $tau0, placed outside, and a remainder
 * $phi0. Neither name occurs on the left, so the split function must produce both.
 */
private val parsedvalue6414 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL $phi] \||b> $tau2 ::- $beta]
             <-> $tau0 and [: $vl2 | $tau1 ::- [PL $phi0] \||b> $tau2 ::- $beta] """).asInstanceOf[Expr]
private val parsedvalue6415 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6416 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6417 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * mksparam passes the matched $phi to parIlvrbCndFun, a SplitCndTest, and gets back a deferred
 * pair of expressions. That pair lines up with the tuple ($tau0, $phi0) given here.
 */
val par_ilvrb_cnd0 = primr_pmlem ("ilvrb cnd", parsedvalue6414,  mksparam (parsedvalue6415, (parsedvalue6416, parsedvalue6417), parIlvrbCndFun))
def par_ilvrb_cnd_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvrb_cnd0.primr_testfunc (state)
 val rulestate = par_ilvrb_cnd0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvrb_cnd = new Tlrule(par_ilvrb_cnd0.primr_hash, par_ilvrb_cnd0.primr_name, par_ilvrb_cnd_fun _)

/**
 * Same chaining as par_ilvlb_rw, but through the blocked-right lemma strategy par_ilvrb_lem. The
 * result keeps rw_rule's name.
 */
def par_ilvrb_rw[A] (pre_rule : Tlrule[Tlseq, Tlseq], rw_rule : Tlrule[Tlseq, A]) : Tlrule[Tlseq, A] =
  r_set_name (rw_rule.r_name, r_seq2 (s_apply_strict (par_ilvrb_lem, r_opt (pre_rule)), rw_rule))
/**
 * Function counterpart of par_ilvrb_rw, built from par_ilvrb_lem_fun.
 */
def par_ilvrb_rw_fun[A] (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq], rw_rule : Tlstate[Tlseq] => A) : Tlstate[Tlseq] => A =
  rfun_seq2 (par_ilvrb_lem_fun (rfun_opt (pre_rule)), rw_rule)

/**
 * Last step of the process in the first slot, with true in the $blck position, makes the
 * interleaving false. In this pattern that slot's label is called $tau2 and the other label $tau1.
 */
private val parsedvalue6418 = scalaparser.parse("""    [: $vl2 | $tau2 ::- [PL tl-dnf($tau, true, laststep)] \||b> $tau1 ::- $beta]
            <-> false""").asInstanceOf[Expr]
val par_ilvrb_lst_h0 = primr_mlem ("ilvrb lst", parsedvalue6418)
def par_ilvrb_lst_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvrb_lst_h0.primr_testfunc (state)
 val rulestate = par_ilvrb_lst_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvrb_lst_h = new Tlrule(par_ilvrb_lst_h0.primr_hash, par_ilvrb_lst_h0.primr_name, par_ilvrb_lst_h_fun _)
/**
 * Names the combination "ilvrb lst" after par_ilvrb_lst_h.
 */
def par_ilvrb_lst (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvrb_rw (pre_rule, par_ilvrb_lst_h)
def par_ilvrb_lst_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvrb_rw_fun (pre_rule, par_ilvrb_lst_h_fun _)

/**
 * \X step of the first-slot process in the blocked-right form. The bound list $vl0 and the
 * condition $tau0 move outside, and the remainder continues as a \|| interleaving carrying $phi0
 * and $phi.
 */
private val parsedvalue6419 = scalaparser.parse("""    [: $vl2 | $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)] \||b> $tau1 ::- $beta]
             <-> ex $vl0. tl-dnf($tau0, $blck,
                                 \X [: $vl2 | $tau2 ::- [PL $phi0 and $phi] \|| $tau1 ::- $beta] )""").asInstanceOf[Expr]
private val parsedvalue6420 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6421 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6422 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6423 = scalaparser.parse("""[: $vl2 |    $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]
                                 \|| $tau1 ::- $beta ]""").asInstanceOf[Expr]
private val parsedvalue6424 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6425 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6426 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * Same parameter layout as the ilvlb step: $blck, $tau and $phi, the context, then the outputs
 * $vl0, $tau0 and $phi0.
 */
val par_ilvrb_stp_h0 = primr_pmlem ("ilvrb stp", parsedvalue6419,  par_ilv_stp_sparam (parsedvalue6420, parsedvalue6421, parsedvalue6422, parsedvalue6423, parsedvalue6424, parsedvalue6425, parsedvalue6426))
def par_ilvrb_stp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvrb_stp_h0.primr_testfunc (state)
 val rulestate = par_ilvrb_stp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvrb_stp_h = new Tlrule(par_ilvrb_stp_h0.primr_hash, par_ilvrb_stp_h0.primr_name, par_ilvrb_stp_h_fun _)
def par_ilvrb_stp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvrb_rw (pre_rule, par_ilvrb_stp_h)
def par_ilvrb_stp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvrb_rw_fun (pre_rule, par_ilvrb_stp_h_fun _)

/**
 * Weak-next variant of the step above. The left side has \W and the right side produces \X.
 */
private val parsedvalue6427 = scalaparser.parse("""    [: $vl2 | $tau2 ::- [PL tl-dnf($tau, $blck, \W $phi)] \||b> $tau1 ::- $beta]
             <-> ex $vl0. tl-dnf($tau0, $blck,
                                 \X [: $vl2 | $tau2 ::- [PL $phi0 and $phi] \|| $tau1 ::- $beta] )""").asInstanceOf[Expr]
private val parsedvalue6428 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6429 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6430 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6431 = scalaparser.parse("""[: $vl2 |    $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]
                                 \|| $tau1 ::- $beta ]""").asInstanceOf[Expr]
private val parsedvalue6432 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6433 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6434 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * Parameter shape identical to par_ilvrb_stp_h0, using separately parsed metavariables.
 */
val par_ilvrb_wstp_h0 = primr_pmlem ("ilvrb wstp", parsedvalue6427,  par_ilv_stp_sparam (parsedvalue6428, parsedvalue6429, parsedvalue6430, parsedvalue6431, parsedvalue6432, parsedvalue6433, parsedvalue6434))
def par_ilvrb_wstp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvrb_wstp_h0.primr_testfunc (state)
 val rulestate = par_ilvrb_wstp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvrb_wstp_h = new Tlrule(par_ilvrb_wstp_h0.primr_hash, par_ilvrb_wstp_h0.primr_name, par_ilvrb_wstp_h_fun _)
def par_ilvrb_wstp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvrb_rw (pre_rule, par_ilvrb_wstp_h)
def par_ilvrb_wstp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvrb_rw_fun (pre_rule, par_ilvrb_wstp_h_fun _)

/**
 * Left-priority lemma: under \F, $alpha1 in the first program of a \<|| interleaving may be
 * replaced by $alpha2.
 */
private val parsedvalue6435 = scalaparser.parse("""   (\F ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))
            -> (   [: $vl2 | $tau1 ::- $alpha1 \<|| $tau2 ::- $beta]
                -> [: $vl2 | $tau1 ::- $alpha2 \<|| $tau2 ::- $beta] )""").asInstanceOf[Expr]
/**
 * Wrapped by prims_dnf like the blocked-form lemmas.
 */
val par_ilvl_lem0 = prims_dnf (prims_lem ("ilvl lem", parsedvalue6435))
def par_ilvl_lem_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvlLemFun(ruf)
/**
 * Registered under hashval_vl_iparl, which par_ilvl_lem_2 and both ilvl Wrap classes share.
 */
val par_ilvl_lem = new Strategy(Hashval.hashval_vl_iparl, par_ilvl_lem_fun)
/**
 * Prefix 1 is the first-program slot, where $alpha1 sits.
 */
val par_ilvl_ctxtlem = s_path_prefix (List(1), par_ilvl_lem)
val par_ilvl_ctxtprimlem = prims_path_prefix (List(1), par_ilvl_lem0)
/**
 * Builds a prefixed primitive strategy for slot 1 from par_ilvl_lem0 on every call and hands it to
 * parIlvlCtxtlemFun.
 */
def par_ilvl_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(1), par_ilvl_lem0)
parIlvlCtxtlemFun(ruf, pstrat)}

/**
 * Second left-priority lemma. It replaces $alpha1 when it is the second program of \<||, which is
 * why its contextual variants use slot 3.
 */
private val parsedvalue6436 = scalaparser.parse("""   (\F ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))
            -> (   [: $vl2 | $tau2 ::- $beta \<|| $tau1 ::- $alpha1]
                -> [: $vl2 | $tau2 ::- $beta \<|| $tau1 ::- $alpha2] )""").asInstanceOf[Expr]
val par_ilvl_lem_20 = prims_dnf (prims_lem ("ilvl lem 2", parsedvalue6436))
def par_ilvl_lem_2_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvlLem2Fun(ruf)
/**
 * Uses the same hash value as par_ilvl_lem, so the two ilvl lemma strategies are not distinguished
 * by hash.
 */
val par_ilvl_lem_2 = new Strategy(Hashval.hashval_vl_iparl, par_ilvl_lem_2_fun)
/**
 * Prefix 3 is the second-program slot, where $alpha1 sits in this lemma.
 */
val par_ilvl_ctxtlem_2 = s_path_prefix (List(3), par_ilvl_lem_2)
val par_ilvl_ctxtprimlem_2 = prims_path_prefix (List(3), par_ilvl_lem_20)
/**
 * Same construction as par_ilvl_ctxtlem_fun, but for par_ilvl_lem_20 at slot 3.
 */
def par_ilvl_ctxtlem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(3), par_ilvl_lem_20)
parIlvlCtxtlem2Fun(ruf, pstrat)}

/**
 * Splits a disjunction in the first program of a \<|| interleaving into two interleavings joined
 * by or.
 */
private val parsedvalue6437 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL $phi1 or $phi2] \<|| $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL $phi1] \<|| $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL $phi2] \<|| $tau2 ::- $beta]""").asInstanceOf[Expr]
val par_ilvl_dis0 = primr_mlem ("ilvl dis", parsedvalue6437)
def par_ilvl_dis_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvl_dis0.primr_testfunc (state)
 val rulestate = par_ilvl_dis0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvl_dis = new Tlrule(par_ilvl_dis0.primr_hash, par_ilvl_dis0.primr_name, par_ilvl_dis_fun _)
/**
 * Slot 1 holds the disjunction rewritten by par_ilvl_dis.
 */
val par_ctxt_ildis = r_path_starts_with (par_ilvl_dis, 1)
def par_ctxt_ildis_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_path_starts_with (par_ilvl_dis_fun _, 1)(state)

/**
 * Existential extraction for the first program of \<||. The right-only names $vl0 and $phi0 are
 * supplied by sparam_quant.
 */
private val parsedvalue6438 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL ex $vl. $phi] \<|| $tau2 ::- $beta]
             <-> ex $vl0. [: $vl2 | $tau1 ::- [PL $phi0] \<|| $tau2 ::- $beta] """).asInstanceOf[Expr]
private val parsedvalue6439 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6440 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6441 = scalaparser.parse("""[: $vl2 | $tau1 ::- [PL ex $vl. $phi] \<|| $tau2 ::- $beta]""").asInstanceOf[Expr]
private val parsedvalue6442 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6443 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
val par_ilvl_ex0 = primr_pmlem ("ilvl ex", parsedvalue6438,  sparam_quant (parsedvalue6439, parsedvalue6440, parsedvalue6441, parsedvalue6442, parsedvalue6443))
def par_ilvl_ex_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvl_ex0.primr_testfunc (state)
 val rulestate = par_ilvl_ex0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvl_ex = new Tlrule(par_ilvl_ex0.primr_hash, par_ilvl_ex0.primr_name, par_ilvl_ex_fun _)

/**
 * A \<|| interleaving whose first program is [PL false] rewrites to false.
 */
private val parsedvalue6444 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL false] \<|| $tau2 ::- $beta]
            <-> false""").asInstanceOf[Expr]
val par_ilvl_false0 = primr_mlem ("ilvl false", parsedvalue6444)
def par_ilvl_false_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvl_false0.primr_testfunc (state)
 val rulestate = par_ilvl_false0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvl_false = new Tlrule(par_ilvl_false0.primr_hash, par_ilvl_false0.primr_name, par_ilvl_false_fun _)

/**
 * Condition split for the first program of \<||. $tau0 is pulled out as a conjunct and $phi0 stays
 * in the program, and both come from parIlvlCndFun.
 */
private val parsedvalue6445 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL $phi] \<|| $tau2 ::- $beta]
             <-> $tau0 and [: $vl2 | $tau1 ::- [PL $phi0] \<|| $tau2 ::- $beta] """).asInstanceOf[Expr]
private val parsedvalue6446 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6447 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6448 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
val par_ilvl_cnd0 = primr_pmlem ("ilvl cnd", parsedvalue6445,  mksparam (parsedvalue6446, (parsedvalue6447, parsedvalue6448), parIlvlCndFun))
def par_ilvl_cnd_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvl_cnd0.primr_testfunc (state)
 val rulestate = par_ilvl_cnd0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvl_cnd = new Tlrule(par_ilvl_cnd0.primr_hash, par_ilvl_cnd0.primr_name, par_ilvl_cnd_fun _)

/**
 * Same chaining as par_ilvlb_rw, but through the left-priority lemma par_ilvl_lem. The combination
 * is named after rw_rule.
 */
def par_ilvl_rw[A] (pre_rule : Tlrule[Tlseq, Tlseq], rw_rule : Tlrule[Tlseq, A]) : Tlrule[Tlseq, A] =
  r_set_name (rw_rule.r_name, r_seq2 (s_apply_strict (par_ilvl_lem, r_opt (pre_rule)), rw_rule))
/**
 * Function counterpart of par_ilvl_rw, built from par_ilvl_lem_fun and rfun_seq2.
 */
def par_ilvl_rw_fun[A] (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq], rw_rule : Tlstate[Tlseq] => A) : Tlstate[Tlseq] => A =
  rfun_seq2 (par_ilvl_lem_fun (rfun_opt (pre_rule)), rw_rule)

/**
 * The first process takes its last step. The result conjoins a finishing tl-dnf, built from $tau0
 * and $blck0, with the second process $beta running alone, so both labels and the first process
 * disappear.
 */
private val parsedvalue6449 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, laststep)] \<|| $tau2 ::- $beta]
             <-> tl-dnf($tau0 and true and $blck0, true, \W true) and [: $vl2 | $beta]""").asInstanceOf[Expr]
/**
 * sparam_stp and sparam_last each get their own parsed $tau and $blck: the first pair feeds
 * sparam_stp, and the pair after it feeds sparam_last.
 */
private val parsedvalue6450 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6451 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6452 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6453 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6454 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6455 = scalaparser.parse("""$blck0""").asInstanceOf[Expr]
/**
 * sparam_and joins two parameter functions. sparam_stp reads $tau and $blck, while sparam_last
 * reads its own copies and names $tau0 and $blck0 as the outputs used on the right side.
 */
val par_ilvl_lst_h0 = primr_pmlem ("ilvl lst", parsedvalue6449,   sparam_and (sparam_stp (parsedvalue6450, parsedvalue6451),  sparam_last (parsedvalue6452, parsedvalue6453, parsedvalue6454, parsedvalue6455)))
def par_ilvl_lst_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvl_lst_h0.primr_testfunc (state)
 val rulestate = par_ilvl_lst_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvl_lst_h = new Tlrule(par_ilvl_lst_h0.primr_hash, par_ilvl_lst_h0.primr_name, par_ilvl_lst_h_fun _)
/**
 * Rule "ilvl lst": the left-priority lemma with the optional pre_rule, followed by par_ilvl_lst_h.
 */
def par_ilvl_lst (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvl_rw (pre_rule, par_ilvl_lst_h)
def par_ilvl_lst_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvl_rw_fun (pre_rule, par_ilvl_lst_h_fun _)

/**
 * A \W continuation splits into its two cases, laststep or \X, each kept as its own \<||
 * interleaving. par_ilvl_lst_h and the step rules then match these cases.
 */
private val parsedvalue6456 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, \W $phi)] \<|| $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, laststep)] \<|| $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, \X $phi)] \<|| $tau2 ::- $beta] """).asInstanceOf[Expr]
/**
 * Plain primitive rule: every metavariable on the right also occurs on the left, so no parameter
 * is needed.
 */
val par_ilvl_wstp_h0 = primr_mlem ("ilvl wstp", parsedvalue6456)
def par_ilvl_wstp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvl_wstp_h0.primr_testfunc (state)
 val rulestate = par_ilvl_wstp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvl_wstp_h = new Tlrule(par_ilvl_wstp_h0.primr_hash, par_ilvl_wstp_h0.primr_name, par_ilvl_wstp_h_fun _)
def par_ilvl_wstp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvl_rw (pre_rule, par_ilvl_wstp_h)
def par_ilvl_wstp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvl_rw_fun (pre_rule, par_ilvl_wstp_h_fun _)

/**
 * A true $blck splits into an unblocked case, not [pblocked], and a blocked case, [pblocked].
 * par_ilvl_stp_h matches the first case literally, while par_ilvl_bstp_h takes a general $blck.
 */
private val parsedvalue6457 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, true, \X $phi)] \<|| $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)] \<|| $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL tl-dnf($tau, [pblocked], \X $phi)] \<|| $tau2 ::- $beta] """).asInstanceOf[Expr]
val par_ilvl_blck_h0 = primr_mlem ("ilvl blck", parsedvalue6457)
def par_ilvl_blck_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvl_blck_h0.primr_testfunc (state)
 val rulestate = par_ilvl_blck_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvl_blck_h = new Tlrule(par_ilvl_blck_h0.primr_hash, par_ilvl_blck_h0.primr_name, par_ilvl_blck_h_fun _)
def par_ilvl_blck (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvl_rw (pre_rule, par_ilvl_blck_h)
def par_ilvl_blck_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvl_rw_fun (pre_rule, par_ilvl_blck_h_fun _)

/**
 * Unblocked step of the priority process. The guard adds not $tau2 to $tau0, and the result
 * continues under \X as a \|| interleaving with $phi0 and $phi.
 */
private val parsedvalue6458 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)] \<|| $tau2 ::- $beta]
             <-> ex $vl0. tl-dnf(not $tau2 and $tau0, not [pblocked],
                                 \X [: $vl2 | $tau1 ::- [PL $phi0 and $phi] \|| $tau2 ::- $beta] )""").asInstanceOf[Expr]
private val parsedvalue6459 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6460 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
/**
 * Context passed to the step parameter: the first label together with the implication from the
 * second label to the second program alone.
 */
private val parsedvalue6461 = scalaparser.parse("""$tau1 and ($tau2 -> [: $vl2 | $beta])""").asInstanceOf[Expr]
private val parsedvalue6462 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6463 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6464 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * bool_false sits in the position where the blocked-form step rules pass the $blck pattern. Since
 * the left side fixes not [pblocked], there is no $blck metavariable to give.
 */
val par_ilvl_stp_h0 = primr_pmlem ("ilvl stp", parsedvalue6458,  par_ilv_stp_sparam (globalsig.bool_false, parsedvalue6459, parsedvalue6460, parsedvalue6461, parsedvalue6462, parsedvalue6463, parsedvalue6464))
def par_ilvl_stp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvl_stp_h0.primr_testfunc (state)
 val rulestate = par_ilvl_stp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvl_stp_h = new Tlrule(par_ilvl_stp_h0.primr_hash, par_ilvl_stp_h0.primr_name, par_ilvl_stp_h_fun _)
def par_ilvl_stp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvl_rw (pre_rule, par_ilvl_stp_h)
def par_ilvl_stp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvl_rw_fun (pre_rule, par_ilvl_stp_h_fun _)

/**
 * Step under any blocking formula that par_sparam_blockedp checks. The interleaving turns into the
 * blocked-left form \<||b, with $tau0 as an outside conjunct under ex $vl0.
 */
private val parsedvalue6465 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, \X $phi)] \<|| $tau2 ::- $beta]
             <-> ex $vl0. $tau0 and [: $vl2 | $tau1 ::- [PL $phi0 and $phi] \<||b $tau2 ::- $beta] """).asInstanceOf[Expr]
private val parsedvalue6466 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6467 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Two separate parses of $tau3, one for each parameter that uses it.
 */
private val parsedvalue6468 = scalaparser.parse("""$tau3""").asInstanceOf[Expr]
private val parsedvalue6469 = scalaparser.parse("""$tau3""").asInstanceOf[Expr]
private val parsedvalue6470 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6471 = scalaparser.parse("""$tau1 and ($tau2 -> [: $vl2 | $beta])""").asInstanceOf[Expr]
private val parsedvalue6472 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6473 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6474 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * Inside sparam_seq, $tau3 is the output of sparam_stutter (from $tau) and the input of
 * par_ilv_stp_sparam. It never occurs in the rule formula and only links the two parameters, so
 * the stutter parameter must be evaluated first. sparam_and adds par_sparam_blockedp on $blck
 * alongside.
 */
val par_ilvl_bstp_h0 = primr_pmlem ("ilvl bstp", parsedvalue6465,   sparam_and (par_sparam_blockedp (parsedvalue6466),                                                 sparam_seq (sparam_stutter (parsedvalue6467, globalsig.bool_true, parsedvalue6468, globalsig.bool_true),                                                             par_ilv_stp_sparam (globalsig.bool_true, parsedvalue6469, parsedvalue6470, parsedvalue6471, parsedvalue6472, parsedvalue6473, parsedvalue6474))))
def par_ilvl_bstp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvl_bstp_h0.primr_testfunc (state)
 val rulestate = par_ilvl_bstp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvl_bstp_h = new Tlrule(par_ilvl_bstp_h0.primr_hash, par_ilvl_bstp_h0.primr_name, par_ilvl_bstp_h_fun _)
/**
 * Rule "ilvl bstp": the lemma with the optional pre_rule, followed by par_ilvl_bstp_h.
 */
def par_ilvl_bstp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvl_rw (pre_rule, par_ilvl_bstp_h)
def par_ilvl_bstp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvl_rw_fun (pre_rule, par_ilvl_bstp_h_fun _)

/**
 * Right-priority lemma for the second program of \||>, under \F, with contextual variants at slot
 * 3.
 */
private val parsedvalue6475 = scalaparser.parse("""   (\F ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))
            -> (   [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- $alpha1]
                -> [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- $alpha2] )""").asInstanceOf[Expr]
val par_ilvr_lem0 = prims_dnf (prims_lem ("ilvr lem", parsedvalue6475))
def par_ilvr_lem_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvrLemFun(ruf)
/**
 * Registered under hashval_vl_iparr, which is shared with par_ilvr_lem_2 and both ilvr Wrap
 * classes.
 */
val par_ilvr_lem = new Strategy(Hashval.hashval_vl_iparr, par_ilvr_lem_fun)
val par_ilvr_ctxtlem = s_path_prefix (List(3), par_ilvr_lem)
val par_ilvr_ctxtprimlem = prims_path_prefix (List(3), par_ilvr_lem0)
/**
 * Builds a slot-3 prefixed primitive strategy from par_ilvr_lem0 on every call.
 */
def par_ilvr_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(3), par_ilvr_lem0)
parIlvrCtxtlemFun(ruf, pstrat)}

/**
 * Second right-priority lemma, replacing $alpha1 in the first program of \||>, which is why its
 * variants use slot 1.
 */
private val parsedvalue6476 = scalaparser.parse("""   (\F ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))
            -> (   [: $vl2 | $tau1 ::- $alpha1 \||> $tau2 ::- $beta]
                -> [: $vl2 | $tau1 ::- $alpha2 \||> $tau2 ::- $beta] )""").asInstanceOf[Expr]
val par_ilvr_lem_20 = prims_dnf (prims_lem ("ilvr lem 2", parsedvalue6476))
def par_ilvr_lem_2_fun (ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvrLem2Fun(ruf)
val par_ilvr_lem_2 = new Strategy(Hashval.hashval_vl_iparr, par_ilvr_lem_2_fun)
val par_ilvr_ctxtlem_2 = s_path_prefix (List(1), par_ilvr_lem_2)
val par_ilvr_ctxtprimlem_2 = prims_path_prefix (List(1), par_ilvr_lem_20)
/**
 * Builds a slot-1 prefixed primitive strategy from par_ilvr_lem_20 on every call.
 */
def par_ilvr_ctxtlem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(1), par_ilvr_lem_20)
parIlvrCtxtlem2Fun(ruf, pstrat)}

/**
 * Splits a disjunction in the second program of \||>.
 */
private val parsedvalue6477 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL $phi1 or $phi2]]
            <->    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL $phi1]]
                or [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL $phi2]]""").asInstanceOf[Expr]
val par_ilvr_dis0 = primr_mlem ("ilvr dis", parsedvalue6477)
def par_ilvr_dis_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_dis0.primr_testfunc (state)
 val rulestate = par_ilvr_dis0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_dis = new Tlrule(par_ilvr_dis0.primr_hash, par_ilvr_dis0.primr_name, par_ilvr_dis_fun _)
/**
 * Slot 3 holds the disjunction in this pattern.
 */
val par_ctxt_ilvr_dis = r_path_starts_with (par_ilvr_dis, 3)
def par_ctxt_ilvr_dis_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_path_starts_with (par_ilvr_dis_fun _, 3)(state)

/**
 * Existential extraction for the second program of \||>.
 */
private val parsedvalue6478 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL ex $vl. $phi]]
             <-> ex $vl0. [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL $phi0]]""").asInstanceOf[Expr]
private val parsedvalue6479 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6480 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
/**
 * Context for sparam_quant: the first label implying the first program alone, conjoined with the
 * second label. This mirrors the \<|| context.
 */
private val parsedvalue6481 = scalaparser.parse("""($tau1 -> [: $vl2 | $beta]) and $tau2""").asInstanceOf[Expr]
private val parsedvalue6482 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6483 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
val par_ilvr_ex0 = primr_pmlem ("ilvr ex", parsedvalue6478,  sparam_quant (parsedvalue6479, parsedvalue6480, parsedvalue6481, parsedvalue6482, parsedvalue6483))
def par_ilvr_ex_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_ex0.primr_testfunc (state)
 val rulestate = par_ilvr_ex0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_ex = new Tlrule(par_ilvr_ex0.primr_hash, par_ilvr_ex0.primr_name, par_ilvr_ex_fun _)

/**
 * A \||> interleaving whose second program is [PL false] rewrites to false.
 */
private val parsedvalue6484 = scalaparser.parse("""[: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL false]] <-> false""").asInstanceOf[Expr]
val par_ilvr_false0 = primr_mlem ("ilvr false", parsedvalue6484)
def par_ilvr_false_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_false0.primr_testfunc (state)
 val rulestate = par_ilvr_false0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_false = new Tlrule(par_ilvr_false0.primr_hash, par_ilvr_false0.primr_name, par_ilvr_false_fun _)

/**
 * Condition split for the program on the right of \||>. The outside conjunct $tau0 and the
 * remainder $phi0 come from parIlvrCndFun. In this pattern the labels are written $tau2 then
 * $tau1.
 */
private val parsedvalue6485 = scalaparser.parse("""    [: $vl2 | $tau2 ::- $beta \||> $tau1 ::- [PL $phi]]
             <-> $tau0 and [: $vl2 | $tau2 ::- $beta \||> $tau1 ::- [PL $phi0]] """).asInstanceOf[Expr]
private val parsedvalue6486 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6487 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6488 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * mksparam pairs the matched $phi with parIlvrCndFun's deferred result, named ($tau0, $phi0).
 */
val par_ilvr_cnd0 = primr_pmlem ("ilvr cnd", parsedvalue6485,  mksparam (parsedvalue6486, (parsedvalue6487, parsedvalue6488), parIlvrCndFun))
def par_ilvr_cnd_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_cnd0.primr_testfunc (state)
 val rulestate = par_ilvr_cnd0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_cnd = new Tlrule(par_ilvr_cnd0.primr_hash, par_ilvr_cnd0.primr_name, par_ilvr_cnd_fun _)

/**
 * Same chaining as par_ilvlb_rw, through the right-priority lemma par_ilvr_lem.
 */
def par_ilvr_rw[A] (pre_rule : Tlrule[Tlseq, Tlseq], rw_rule : Tlrule[Tlseq, A]) : Tlrule[Tlseq, A] =
  r_set_name (rw_rule.r_name, r_seq2 (s_apply_strict (par_ilvr_lem, r_opt (pre_rule)), rw_rule))
def par_ilvr_rw_fun[A] (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq], rw_rule : Tlstate[Tlseq] => A) : Tlstate[Tlseq] => A =
  rfun_seq2 (par_ilvr_lem_fun (rfun_opt (pre_rule)), rw_rule)

/**
 * Last step of the second process. The finishing tl-dnf is built from $tau0 and $blck0 without the
 * extra "and true" of the ilvl version, and $beta runs alone afterwards.
 */
private val parsedvalue6489 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, $blck, laststep)]]
             <-> tl-dnf($tau0 and $blck0, true, \W true) and [: $vl2 | $beta]""").asInstanceOf[Expr]
private val parsedvalue6490 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6491 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6492 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6493 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6494 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6495 = scalaparser.parse("""$blck0""").asInstanceOf[Expr]
/**
 * Parameters as in par_ilvl_lst_h0: sparam_stp on $tau and $blck, joined by sparam_and with
 * sparam_last, which provides $tau0 and $blck0.
 */
val par_ilvr_lst_h0 = primr_pmlem ("ilvr lst", parsedvalue6489,  sparam_and (sparam_stp (parsedvalue6490, parsedvalue6491),                                                  sparam_last (parsedvalue6492, parsedvalue6493, parsedvalue6494, parsedvalue6495)))
def par_ilvr_lst_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_lst_h0.primr_testfunc (state)
 val rulestate = par_ilvr_lst_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_lst_h = new Tlrule(par_ilvr_lst_h0.primr_hash, par_ilvr_lst_h0.primr_name, par_ilvr_lst_h_fun _)
def par_ilvr_lst (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvr_rw (pre_rule, par_ilvr_lst_h)
def par_ilvr_lst_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvr_rw_fun (pre_rule, par_ilvr_lst_h_fun _)

/**
 * Splits a \W continuation of the second process into the laststep case and the \X case.
 */
private val parsedvalue6496 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, $blck, \W $phi)]]
            <->    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, $blck, laststep)]]
                or [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]] """).asInstanceOf[Expr]
val par_ilvr_wstp_h0 = primr_mlem ("ilvr wstp", parsedvalue6496)
def par_ilvr_wstp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_wstp_h0.primr_testfunc (state)
 val rulestate = par_ilvr_wstp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_wstp_h = new Tlrule(par_ilvr_wstp_h0.primr_hash, par_ilvr_wstp_h0.primr_name, par_ilvr_wstp_h_fun _)
def par_ilvr_wstp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvr_rw (pre_rule, par_ilvr_wstp_h)
def par_ilvr_wstp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvr_rw_fun (pre_rule, par_ilvr_wstp_h_fun _)

/**
 * A true $blck for the second process splits into not [pblocked] and [pblocked].
 */
private val parsedvalue6497 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, true, \X $phi)]]
            <->    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)]]
                or [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, [pblocked], \X $phi)]] """).asInstanceOf[Expr]
val par_ilvr_blck_h_10 = primr_mlem ("ilvr blck 1", parsedvalue6497)
def par_ilvr_blck_h_1_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_blck_h_10.primr_testfunc (state)
 val rulestate = par_ilvr_blck_h_10.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_blck_h_1 = new Tlrule(par_ilvr_blck_h_10.primr_hash, par_ilvr_blck_h_10.primr_name, par_ilvr_blck_h_1_fun _)

/**
 * A $blck of not [[*] pblocked] is split into the same two cases as a true $blck in "ilvr blck 1".
 */
private val parsedvalue6498 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, not [[*] pblocked], \X $phi)]]
            <->    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)]]
                or [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, [pblocked], \X $phi)]] """).asInstanceOf[Expr]
val par_ilvr_blck_h_20 = primr_mlem ("ilvr blck 2", parsedvalue6498)
def par_ilvr_blck_h_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_blck_h_20.primr_testfunc (state)
 val rulestate = par_ilvr_blck_h_20.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_blck_h_2 = new Tlrule(par_ilvr_blck_h_20.primr_hash, par_ilvr_blck_h_20.primr_name, par_ilvr_blck_h_2_fun _)
/**
 * r_or2 combines both blocking splits under the single name "ilvr blck", and par_ilvr_rw then
 * places the right-priority lemma with the optional pre_rule in front.
 */
def par_ilvr_blck (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
  par_ilvr_rw (pre_rule, r_set_name ("ilvr blck", r_or2 (par_ilvr_blck_h_1, par_ilvr_blck_h_2)))

/**
 * Unblocked step of the second process. The guard is not $tau1 and $tau0, and the result continues
 * under \X as a \|| interleaving.
 */
private val parsedvalue6499 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)]]
             <-> ex $vl0. tl-dnf(not $tau1 and $tau0, not [pblocked],
                                 \X [: $vl2 | $tau1 ::- $beta \|| $tau2 ::- [PL $phi0 and $phi]] )""").asInstanceOf[Expr]
private val parsedvalue6500 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6501 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6502 = scalaparser.parse("""($tau1 -> [: $vl2 | $beta]) and $tau2""").asInstanceOf[Expr]
private val parsedvalue6503 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6504 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6505 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * bool_false takes the $blck position because the left side fixes not [pblocked]. The context
 * mirrors the one in "ilvr ex".
 */
val par_ilvr_stp_h0 = primr_pmlem ("ilvr stp", parsedvalue6499,  par_ilv_stp_sparam (globalsig.bool_false, parsedvalue6500, parsedvalue6501, parsedvalue6502, parsedvalue6503, parsedvalue6504, parsedvalue6505))
def par_ilvr_stp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_stp_h0.primr_testfunc (state)
 val rulestate = par_ilvr_stp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_stp_h = new Tlrule(par_ilvr_stp_h0.primr_hash, par_ilvr_stp_h0.primr_name, par_ilvr_stp_h_fun _)
def par_ilvr_stp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvr_rw (pre_rule, par_ilvr_stp_h)
def par_ilvr_stp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvr_rw_fun (pre_rule, par_ilvr_stp_h_fun _)

/**
 * Step under any blocking formula accepted by par_sparam_blockedp. The result is the blocked-right
 * form \||b>.
 */
private val parsedvalue6506 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \||> $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]]
             <-> ex $vl0. $tau0 and [: $vl2 | $tau1 ::- $beta \||b> $tau2 ::- [PL $phi0 and $phi]]""").asInstanceOf[Expr]
private val parsedvalue6507 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue6508 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6509 = scalaparser.parse("""$tau3""").asInstanceOf[Expr]
private val parsedvalue6510 = scalaparser.parse("""$tau3""").asInstanceOf[Expr]
private val parsedvalue6511 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6512 = scalaparser.parse("""($tau1 -> [: $vl2 | $beta]) and $tau2""").asInstanceOf[Expr]
private val parsedvalue6513 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6514 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue6515 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
/**
 * As in par_ilvl_bstp_h0, $tau3 links sparam_stutter's output to par_ilv_stp_sparam's input inside
 * sparam_seq, and sparam_and adds the blocking check on $blck.
 */
val par_ilvr_bstp_h0 = primr_pmlem ("ilvr bstp", parsedvalue6506,   sparam_and (par_sparam_blockedp (parsedvalue6507),                                                 sparam_seq (sparam_stutter (parsedvalue6508, globalsig.bool_true, parsedvalue6509, globalsig.bool_true),                                                             par_ilv_stp_sparam (globalsig.bool_true, parsedvalue6510, parsedvalue6511, parsedvalue6512, parsedvalue6513, parsedvalue6514, parsedvalue6515))))
def par_ilvr_bstp_h_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilvr_bstp_h0.primr_testfunc (state)
 val rulestate = par_ilvr_bstp_h0.primr_appfunc (state, rulearg)
rulestate}
val par_ilvr_bstp_h = new Tlrule(par_ilvr_bstp_h0.primr_hash, par_ilvr_bstp_h0.primr_name, par_ilvr_bstp_h_fun _)
def par_ilvr_bstp (pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] = par_ilvr_rw (pre_rule, par_ilvr_bstp_h)
def par_ilvr_bstp_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = par_ilvr_rw_fun (pre_rule, par_ilvr_bstp_h_fun _)

/**
 * Lemma for the plain \||: under \F, $alpha1 in the first program may be replaced by $alpha2. It
 * is built with prims_lem only, without prims_dnf.
 */
private val parsedvalue6516 = scalaparser.parse("""   (\F ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))
           -> ([: $vl2 | $tau1 ::- $alpha1 \|| $tau2 ::- $beta] -> [: $vl2 | $tau1 ::- $alpha2 \|| $tau2 ::- $beta])""").asInstanceOf[Expr]
val par_ilv_lem_10 = prims_lem ("ilv lem 1", parsedvalue6516)
def par_ilv_lem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvLem1Fun(ruf)
/**
 * All four \|| lemma strategies share hashval_vl_ipar, as do their four Wrap classes.
 */
val par_ilv_lem_1 = new Strategy(Hashval.hashval_vl_ipar, par_ilv_lem_1_fun)
/**
 * Slot 1 is the first program, where $alpha1 sits.
 */
val par_ilv_ctxtlem_1 = s_path_prefix (List(1), par_ilv_lem_1)
val par_ilv_ctxtprimlem_1 = prims_path_prefix (List(1), par_ilv_lem_10)
def par_ilv_ctxtlem_1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(1), par_ilv_lem_10)
parIlvCtxtlem1Fun(ruf, pstrat)}

/**
 * Plain \|| lemma for the second program. It uses \A \W instead of \F and has its contextual
 * variants at slot 3.
 */
private val parsedvalue6517 = scalaparser.parse("""   \A \W ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
           -> ([: $vl2 | $tau1 ::- $beta \|| $tau2 ::- $alpha1] -> [: $vl2 | $tau1 ::- $beta \|| $tau2 ::- $alpha2])""").asInstanceOf[Expr]
val par_ilv_lem_20 = prims_lem ("ilv lem 2", parsedvalue6517)
def par_ilv_lem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvLem2Fun2(ruf)
val par_ilv_lem_2 = new Strategy(Hashval.hashval_vl_ipar, par_ilv_lem_2_fun)
val par_ilv_ctxtlem_2 = s_path_prefix (List(3), par_ilv_lem_2)
val par_ilv_ctxtprimlem_2 = prims_path_prefix (List(3), par_ilv_lem_20)
def par_ilv_ctxtlem_2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(3), par_ilv_lem_20)
parIlvCtxtlem2Fun2(ruf, pstrat)}

/**
 * A label may be replaced by a formula that implies it under \A \W: $Phi1 in the first label slot
 * becomes $Phi2.
 */
private val parsedvalue6518 = scalaparser.parse("""   \A \W ($Phi2 -> $Phi1)
           -> ([: $vl2 | $Phi1 ::- $alpha \|| $tau2 ::- $beta] -> [: $vl2 | $Phi2 ::- $alpha \|| $tau2 ::- $beta])""").asInstanceOf[Expr]
val par_ilv_lem_lbl10 = prims_lem ("ilv lem lbl1", parsedvalue6518)
def par_ilv_lem_lbl1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvLemLbl1Fun(ruf)
val par_ilv_lem_lbl1 = new Strategy(Hashval.hashval_vl_ipar, par_ilv_lem_lbl1_fun)
/**
 * Prefix 0 is the first label in mkipar's argument order.
 */
val par_ilv_ctxtlem_lbl1 = s_path_prefix (List(0), par_ilv_lem_lbl1)
val par_ilv_ctxtprimlem_lbl1 = prims_path_prefix (List(0), par_ilv_lem_lbl10)
def par_ilv_ctxtlem_lbl1_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(0), par_ilv_lem_lbl10)
parIlvCtxtlemLbl1Fun(ruf, pstrat)}

/**
 * Same label replacement for the second label slot.
 */
private val parsedvalue6519 = scalaparser.parse("""   \A \W ($Phi2 -> $Phi1)
           -> ([: $vl2 | $tau1 ::- $alpha \|| $Phi1 ::- $beta] -> [: $vl2 | $tau1 ::- $alpha \|| $Phi2 ::- $beta])""").asInstanceOf[Expr]
val par_ilv_lem_lbl20 = prims_lem ("ilv lem lbl2", parsedvalue6519)
def par_ilv_lem_lbl2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = parIlvLemLbl2Fun(ruf)
val par_ilv_lem_lbl2 = new Strategy(Hashval.hashval_vl_ipar, par_ilv_lem_lbl2_fun)
/**
 * Prefix 2 is the second label slot.
 */
val par_ilv_ctxtlem_lbl2 = s_path_prefix (List(2), par_ilv_lem_lbl2)
val par_ilv_ctxtprimlem_lbl2 = prims_path_prefix (List(2), par_ilv_lem_lbl20)
def par_ilv_ctxtlem_lbl2_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
val pstrat = prims_path_prefix (List(2), par_ilv_lem_lbl20)
parIlvCtxtlemLbl2Fun(ruf, pstrat)}

/**
 * Splits an unprioritised interleaving into the case where the left side has priority (\<||) or
 * the right side has priority (\||>).
 */
private val parsedvalue6520 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $alpha \|| $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- $alpha \<|| $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- $alpha \||> $tau2 ::- $beta]""").asInstanceOf[Expr]
val par_ilv0 = primr_mlem ("ilv", parsedvalue6520)
def par_ilv_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv0.primr_testfunc (state)
 val rulestate = par_ilv0.primr_appfunc (state, rulearg)
rulestate}
val par_ilv = new Tlrule(par_ilv0.primr_hash, par_ilv0.primr_name, par_ilv_fun _)

/**
 * Adds a fresh marker to the first label: some $tau, bound by ex $vl, must eventually hold (\F),
 * and the label becomes $tau or $tau1. $vl and $tau occur only on the right, so sparam_marker,
 * given the matched interleaving, must provide them.
 */
private val parsedvalue6521 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $alpha \|| $tau2 ::- $beta]
             <-> ex $vl. \F $tau and [: $vl2 | $tau or $tau1 ::- $alpha \|| $tau2 ::- $beta]""").asInstanceOf[Expr]
private val parsedvalue6522 = scalaparser.parse("""[: $vl2 | $tau1 ::- $alpha \|| $tau2 ::- $beta]""").asInstanceOf[Expr]
private val parsedvalue6523 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6524 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * sparam_marker receives the whole left interleaving and the two names it has to fill.
 */
val par_ilv_live_10 = primr_pmlem ("ilv live 1", parsedvalue6521,  sparam_marker (parsedvalue6522, parsedvalue6523, parsedvalue6524))
def par_ilv_live_1_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_live_10.primr_testfunc (state)
 val rulestate = par_ilv_live_10.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_live_1 = new Tlrule(par_ilv_live_10.primr_hash, par_ilv_live_10.primr_name, par_ilv_live_1_fun _)

/**
 * Same marker introduction, but the marker $tau joins the second label.
 */
private val parsedvalue6525 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $alpha \|| $tau2 ::- $beta]
             <-> ex $vl. \F $tau and [: $vl2 |  $tau1 ::- $alpha \|| $tau or $tau2 ::- $beta]""").asInstanceOf[Expr]
private val parsedvalue6526 = scalaparser.parse("""[: $vl2 | $tau1 ::- $alpha \|| $tau2 ::- $beta]""").asInstanceOf[Expr]
private val parsedvalue6527 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6528 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
val par_ilv_live_20 = primr_pmlem ("ilv live 2", parsedvalue6525,  sparam_marker (parsedvalue6526, parsedvalue6527, parsedvalue6528))
def par_ilv_live_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_live_20.primr_testfunc (state)
 val rulestate = par_ilv_live_20.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_live_2 = new Tlrule(par_ilv_live_20.primr_hash, par_ilv_live_20.primr_name, par_ilv_live_2_fun _)

/**
 * One-way rule: when the first program's formula starts with ex $vl. \F $tau and $phi, the
 * eventuality moves out as \F $tau0, and $tau0 is added to the first label. primr_weakenp wraps
 * the primitive built from this implication.
 */
private val parsedvalue6529 = scalaparser.parse("""   [: $vl2 | $tau1 ::- [PL ex $vl. \F $tau and $phi] \|| $tau2 ::- $beta]
              -> ex $vl0.     \F $tau0
                          and [: $vl2 | $tau0 or $tau1 ::- [PL $phi0] \|| $tau2 ::- $beta]""").asInstanceOf[Expr]
private val parsedvalue6530 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6531 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6532 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6533 = scalaparser.parse("""(\F $tau) and $phi""").asInstanceOf[Expr]
private val parsedvalue6534 = scalaparser.parse("""$tau1 and ($tau2 -> [: $vl2 | $beta])""").asInstanceOf[Expr]
private val parsedvalue6535 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6536 = scalaparser.parse("""(\F $tau0) and $phi0""").asInstanceOf[Expr]
/**
 * The same $vl goes to sparam_markerp and to sparam_quant. The quantified body is given as (\F
 * $tau) and $phi and the output body as (\F $tau0) and $phi0, so the parameters supply $tau0 and
 * $phi0 as well as $vl0.
 */
val par_ilv_lift_live_10 = primr_weakenp (primr_pmlem ("ilv lift live 1", parsedvalue6529,  sparam_and (sparam_markerp (parsedvalue6530, parsedvalue6531),  sparam_quant (parsedvalue6532, parsedvalue6533, parsedvalue6534, parsedvalue6535, parsedvalue6536))))
def par_ilv_lift_live_1_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_lift_live_10.primr_testfunc (state)
 val rulestate = par_ilv_lift_live_10.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_lift_live_1 = new Tlrule(par_ilv_lift_live_10.primr_hash, par_ilv_lift_live_10.primr_name, par_ilv_lift_live_1_fun _)

/**
 * Mirror of "ilv lift live 1" for an eventuality in the second program. The extracted $tau0 joins
 * the second label.
 */
private val parsedvalue6537 = scalaparser.parse("""   [: $vl2 | $tau2 ::- $beta \|| $tau1 ::- [PL ex $vl. \F $tau and $phi]]
              -> ex $vl0.     \F $tau0
                          and [: $vl2 | $tau2 ::- $beta \|| $tau0 or $tau1 ::- [PL $phi0]]""").asInstanceOf[Expr]
private val parsedvalue6538 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6539 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue6540 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6541 = scalaparser.parse("""(\F $tau) and $phi""").asInstanceOf[Expr]
/**
 * Context with the sides swapped: the first label implying the first program alone, conjoined with
 * the second label.
 */
private val parsedvalue6542 = scalaparser.parse("""($tau2 -> [: $vl2 | $beta]) and $tau1""").asInstanceOf[Expr]
private val parsedvalue6543 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6544 = scalaparser.parse("""(\F $tau0) and $phi0""").asInstanceOf[Expr]
val par_ilv_lift_live_20 = primr_weakenp (primr_pmlem ("ilv lift live 2", parsedvalue6537,  sparam_and (sparam_markerp (parsedvalue6538, parsedvalue6539),  sparam_quant (parsedvalue6540, parsedvalue6541, parsedvalue6542, parsedvalue6543, parsedvalue6544))))
def par_ilv_lift_live_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_lift_live_20.primr_testfunc (state)
 val rulestate = par_ilv_lift_live_20.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_lift_live_2 = new Tlrule(par_ilv_lift_live_20.primr_hash, par_ilv_lift_live_20.primr_name, par_ilv_lift_live_2_fun _)

/**
 * An interleaving whose first program is [PL false] rewrites to false.
 */
private val parsedvalue6545 = scalaparser.parse("""[: $vl2 | $tau1 ::- [PL false] \|| $tau2 ::- $beta] <-> false""").asInstanceOf[Expr]
val par_ilv_false_10 = primr_mlem ("ilv false 1", parsedvalue6545)
def par_ilv_false_1_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_false_10.primr_testfunc (state)
 val rulestate = par_ilv_false_10.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_false_1 = new Tlrule(par_ilv_false_10.primr_hash, par_ilv_false_10.primr_name, par_ilv_false_1_fun _)

/**
 * An interleaving whose second program is [PL false] rewrites to false.
 */
private val parsedvalue6546 = scalaparser.parse("""[: $vl2 | $tau1 ::- $alpha \|| $tau2 ::- [PL false]] <-> false""").asInstanceOf[Expr]
val par_ilv_false_20 = primr_mlem ("ilv false 2", parsedvalue6546)
def par_ilv_false_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_false_20.primr_testfunc (state)
 val rulestate = par_ilv_false_20.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_false_2 = new Tlrule(par_ilv_false_20.primr_hash, par_ilv_false_20.primr_name, par_ilv_false_2_fun _)

/**
 * Two [PL true] processes without labels collapse to true.
 */
private val parsedvalue6547 = scalaparser.parse("""[: $vl2 | [PL true] \|| [PL true]] <-> true""").asInstanceOf[Expr]
val par_ilv_true0 = primr_mlem ("ilv true", parsedvalue6547)
def par_ilv_true_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_true0.primr_testfunc (state)
 val rulestate = par_ilv_true0.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_true = new Tlrule(par_ilv_true0.primr_hash, par_ilv_true0.primr_name, par_ilv_true_fun _)

/**
 * With false labels throughout, a [PL true] process interleaved with a nested [PL true]-and-$beta
 * interleaving reduces to a single [PL true] interleaved with $beta.
 */
private val parsedvalue6548 = scalaparser.parse("""    [: $vl2 | false ::- [PL true] \|| false ::- false ::- [PL true] \|| false ::- $beta]
            <-> [: $vl2 | false ::- [PL true] \|| false ::- $beta]""").asInstanceOf[Expr]
val par_ilv_true_20 = primr_mlem ("ilv true 2", parsedvalue6548)
def par_ilv_true_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_true_20.primr_testfunc (state)
 val rulestate = par_ilv_true_20.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_true_2 = new Tlrule(par_ilv_true_20.primr_hash, par_ilv_true_20.primr_name, par_ilv_true_2_fun _)

/**
 * Moves a [PL true] second process to the first slot; labels are false on both sides. mksparam_tst
 * tests $alpha with NonTrivialExprProg. When $alpha is itself an expression program with formula
 * true, both sides of the equivalence would be the same formula.
 */
private val parsedvalue6549 = scalaparser.parse("""[: $vl2 | false ::- $alpha \|| false ::- [PL true]] <-> [: $vl2 | false ::- [PL true] \|| false ::- $alpha]""").asInstanceOf[Expr]
private val parsedvalue6550 = scalaparser.parse("""$alpha""").asInstanceOf[Prog]
val par_ilv_true_com0 = primr_pmlem ("ilv true com", parsedvalue6549,  mksparam_tst (parsedvalue6550, parIlvTrueComFun))
def par_ilv_true_com_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_true_com0.primr_testfunc (state)
 val rulestate = par_ilv_true_com0.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_true_com = new Tlrule(par_ilv_true_com0.primr_hash, par_ilv_true_com0.primr_name, par_ilv_true_com_fun _)

/**
 * When the first process is [PL laststep], that process and both labels are dropped, and $beta
 * runs alone.
 */
private val parsedvalue6551 = scalaparser.parse("""[: $vl2 | $tau1 ::- [PL laststep] \|| $tau2 ::- $beta] <-> [: $vl2 | $beta]""").asInstanceOf[Expr]
val par_ilv_last_10 = primr_mlem ("ilv laststep 1", parsedvalue6551)
def par_ilv_last_1_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_last_10.primr_testfunc (state)
 val rulestate = par_ilv_last_10.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_last_1 = new Tlrule(par_ilv_last_10.primr_hash, par_ilv_last_10.primr_name, par_ilv_last_1_fun _)

/**
 * Same as "ilv laststep 1" when the process in the second slot is [PL laststep].
 */
private val parsedvalue6552 = scalaparser.parse("""[: $vl2 | $tau2 ::- $beta \|| $tau1 ::- [PL laststep]] <-> [: $vl2 | $beta]""").asInstanceOf[Expr]
val par_ilv_last_20 = primr_mlem ("ilv laststep 2", parsedvalue6552)
def par_ilv_last_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_last_20.primr_testfunc (state)
 val rulestate = par_ilv_last_20.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_last_2 = new Tlrule(par_ilv_last_20.primr_hash, par_ilv_last_20.primr_name, par_ilv_last_2_fun _)

/**
 * Existential extraction for the first program of \||. The context is the first label conjoined
 * with the second label implying $beta alone.
 */
private val parsedvalue6553 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL ex $vl. $phi] \|| $tau2 ::- $beta]
             <-> ex $vl0. [: $vl2 | $tau1 ::- [PL $phi0] \|| $tau2 ::- $beta]""").asInstanceOf[Expr]
private val parsedvalue6554 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6555 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6556 = scalaparser.parse("""$tau1 and ($tau2 -> [: $vl2 | $beta])""").asInstanceOf[Expr]
private val parsedvalue6557 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6558 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
val par_ilv_ex_10 = primr_pmlem ("ilv ex 1", parsedvalue6553,  sparam_quant (parsedvalue6554, parsedvalue6555, parsedvalue6556, parsedvalue6557, parsedvalue6558))
def par_ilv_ex_1_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_ex_10.primr_testfunc (state)
 val rulestate = par_ilv_ex_10.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_ex_1 = new Tlrule(par_ilv_ex_10.primr_hash, par_ilv_ex_10.primr_name, par_ilv_ex_1_fun _)

/**
 * Existential extraction for the second program of \||, using the mirrored context.
 */
private val parsedvalue6559 = scalaparser.parse("""    [: $vl2 | $tau2 ::- $beta \|| $tau1 ::- [PL ex $vl. $phi]]
             <-> ex $vl0. [: $vl2 | $tau2 ::- $beta \|| $tau1 ::- [PL $phi0]]""").asInstanceOf[Expr]
private val parsedvalue6560 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue6561 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue6562 = scalaparser.parse("""($tau2 -> [: $vl2 | $beta]) and $tau1""").asInstanceOf[Expr]
private val parsedvalue6563 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue6564 = scalaparser.parse("""$phi0""").asInstanceOf[Expr]
val par_ilv_ex_20 = primr_pmlem ("ilv ex 2", parsedvalue6559,  sparam_quant (parsedvalue6560, parsedvalue6561, parsedvalue6562, parsedvalue6563, parsedvalue6564))
def par_ilv_ex_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_ex_20.primr_testfunc (state)
 val rulestate = par_ilv_ex_20.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_ex_2 = new Tlrule(par_ilv_ex_20.primr_hash, par_ilv_ex_20.primr_name, par_ilv_ex_2_fun _)

/**
 * Flattens a left-nested interleaving whose outer first label is false. The inner labels $tau1 and
 * $tau2 stay with their programs, and $tau2 ::- $alpha2 gets a false ::- prefix in the result.
 */
private val parsedvalue6565 = scalaparser.parse("""    [: $vl2 | false ::- begin $tau1 ::- $alpha1 \|| $tau2 ::- $alpha2 end \|| $tau ::- $beta]
            <-> [: $vl2 | $tau1 ::- $alpha1 \|| false ::- $tau2 ::- $alpha2 \|| $tau ::- $beta]""").asInstanceOf[Expr]
val par_ilv_ass_simp0 = primr_mlem ("ilv ass", parsedvalue6565)
def par_ilv_ass_simp_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_ass_simp0.primr_testfunc (state)
 val rulestate = par_ilv_ass_simp0.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_ass_simp = new Tlrule(par_ilv_ass_simp0.primr_hash, par_ilv_ass_simp0.primr_name, par_ilv_ass_simp_fun _)

/**
 * Sequent patterns for prule and mkparam. Each pair is parsed twice, once for the rule lists and
 * once for the parameter.
 */
private val parsedvalue6566 = scalaparser.parse("""$Gamma  |- $Delta""").asInstanceOf[Seq]
private val parsedvalue6567 = scalaparser.parse("""$Gamma0 |- $Delta0""").asInstanceOf[Seq]
private val parsedvalue6568 = scalaparser.parse("""$Gamma  |- $Delta""").asInstanceOf[Seq]
private val parsedvalue6569 = scalaparser.parse("""$Gamma0 |- $Delta0""").asInstanceOf[Seq]
/**
 * Rebuilds the sequent with the first label set to the disjunction of the kept disjuncts, and with
 * the first program, second label and second program taken from ilv. The antecedent is the new
 * interleaving formula followed by rest, and the succedent is copied from seq.
 */
def par_ilv_elim_lbl_app_1(remaining : List[Expr], ilv : Prog, rest : List[Expr], seq : Seq) : Seq = {
   treeconstrs.mkseq(treeconstrs.mkfl1(exprconstrs.mkprogexpr(progconstrs.mkipar (formulafct.mk_disjunction(remaining), ilv.prog1, ilv.lbl2, ilv.prog2))::rest), seq.suc)
}
// splits the first label of an interleaving in the antecedent into its disjuncts;
// fails unless some disjuncts are dropped, the kept ones form the new label
def par_ilv_elim_lbl_tst_1(seq : Seq) : (() => Seq) = {
   // divide partitions the antecedent formulas by isipar: the first part holds the interleaving
   // formulas and the second part all other formulas.
   val res = primitive.divide((f:Expr) => f.isipar, seq.ant.fmalist1)
   // With no interleaving formula in the antecedent there is no label to shrink.
   if (res._1.isEmpty) fail
   // Only the first interleaving formula is examined. Any further interleaving formulas belong to
   // neither ilv nor rest.
   val ilv = res._1.head.prog
   val rest = res._2 
   val tau=ilv.lbl1 
   // The context sequent sets the first label to false, so ctxtvars excludes the variables of the
   // label being shrunk. If those variables were included, every disjunct would share its own
   // variables and none could be dropped.
   val ctxt = treeconstrs.mkseq(treeconstrs.mkfl1(exprconstrs.mkprogexpr(progconstrs.mkipar (globalsig.bool_false, ilv.prog1, ilv.lbl2, ilv.prog2))::rest), seq.suc)
   val ctxtvars=ctxt.variables
	// Disjuncts that share a variable with the rest of the sequent are kept. Those that mention
	// no such variable are dropped. Example: with label a or b or c, where only a uses a variable
	// x of the rest, remaining is [a] and obsolete is [b, c].
	val split=primitive.divide((e:Expr) => !ctxtvars.intersect(e.allvars).isEmpty, tau.split_disjunction)
	val remaining = split._1
	// obsolete is used only for its emptiness test below.
	val obsolete=basicfuns.el2xl(split._2)
	// If no disjunct were dropped, the rebuilt label would be the same disjunction, so the rule
	// calls fail.
	if (obsolete.isEmpty) fail
  () => par_ilv_elim_lbl_app_1(remaining, ilv, rest, seq)
}
/**
 * prule receives the premise pattern list, the conclusion pattern list and the mkparam built
 * around the test. The test returns a thunk, so par_ilv_elim_lbl_app_1 builds the new sequent only
 * when that thunk is called.
 */
val par_ilv_elim_lbl_1 = param.prule("ilv elim lbl 1", List(parsedvalue6566), List(parsedvalue6567), mkparam(parsedvalue6568, parsedvalue6569, par_ilv_elim_lbl_tst_1 _))   


private val parsedvalue6570 = scalaparser.parse("""$Gamma  |- $Delta""").asInstanceOf[Seq]
private val parsedvalue6571 = scalaparser.parse("""$Gamma0 |- $Delta0""").asInstanceOf[Seq]
private val parsedvalue6572 = scalaparser.parse("""$Gamma  |- $Delta""").asInstanceOf[Seq]
private val parsedvalue6573 = scalaparser.parse("""$Gamma0 |- $Delta0""").asInstanceOf[Seq]
/**
 * Same rebuild as par_ilv_elim_lbl_app_1, except that the kept disjunction becomes the second
 * label and the first label is taken from ilv.
 */
def par_ilv_elim_lbl_app_2(remaining : List[Expr], ilv : Prog, rest : List[Expr], seq : Seq) : Seq = {
   treeconstrs.mkseq(treeconstrs.mkfl1(exprconstrs.mkprogexpr(progconstrs.mkipar (ilv.lbl1, ilv.prog1, formulafct.mk_disjunction(remaining), ilv.prog2))::rest), seq.suc)
}
/**
 * Mirror of par_ilv_elim_lbl_tst_1 for the second label, whose context sets lbl2 to false.
 * Example: for a second label p or q where only q mentions a variable of the context, remaining is
 * [q] and obsolete is [p], so the new second label is q.
 */
def par_ilv_elim_lbl_tst_2(seq : Seq) : (() => Seq) = {
   val res = primitive.divide((f:Expr) => f.isipar, seq.ant.fmalist1)
   // Without an interleaving formula in the antecedent the test calls fail.
   if (res._1.isEmpty) fail
   val ilv = res._1.head.prog
   val rest = res._2
   val tau=ilv.lbl2 
   val ctxt = treeconstrs.mkseq(treeconstrs.mkfl1(exprconstrs.mkprogexpr(progconstrs.mkipar (ilv.lbl1, ilv.prog1, globalsig.bool_false, ilv.prog2))::rest), seq.suc)
   val ctxtvars=ctxt.variables
	val split=primitive.divide((e:Expr) => !ctxtvars.intersect(e.allvars).isEmpty, tau.split_disjunction)
	val remaining = split._1
	val obsolete=basicfuns.el2xl(split._2)
	// Calls fail when every disjunct of the second label shares a context variable.
	if (obsolete.isEmpty) fail
  () => par_ilv_elim_lbl_app_2(remaining, ilv, rest, seq)
}
/**
 * Rule "ilv elim lbl 2", with the same pattern layout as the first-label version.
 */
val par_ilv_elim_lbl_2 = param.prule("ilv elim lbl 2", List(parsedvalue6570), List(parsedvalue6571), mkparam(parsedvalue6572, parsedvalue6573, par_ilv_elim_lbl_tst_2 _))   
/**
 * Offers both label eliminations as alternatives through r_or2.
 */
val par_ilv_elim_lbl = operatorfct.r_or2(par_ilv_elim_lbl_1, par_ilv_elim_lbl_2)

/**
 * Splits a disjunction in the first program of \||; the disjuncts are written with the capital
 * metavariables $Phi1 and $Phi2.
 */
private val parsedvalue6574 = scalaparser.parse("""    [: $vl2 | $tau1 ::- [PL $Phi1 or $Phi2] \|| $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL $Phi1] \|| $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL $Phi2] \|| $tau2 ::- $beta] """).asInstanceOf[Expr]
val par_ilv_dis_10 = primr_mlem ("ilv dis 1", parsedvalue6574)
def par_ilv_dis_1_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = par_ilv_dis_10.primr_testfunc (state)
     val rulestate = par_ilv_dis_10.primr_appfunc (state, rulearg)
     rulestate}
val par_ilv_dis_1 = new Tlrule(par_ilv_dis_10.primr_hash, par_ilv_dis_10.primr_name, par_ilv_dis_1_fun _)
/**
 * Slot 1, where the disjunction sits in this pattern.
 */
val par_ctxt_ilv_dis_1 = r_path_starts_with (par_ilv_dis_1, 1)
def par_ctxt_ilv_dis_1_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_path_starts_with (par_ilv_dis_1_fun _, 1)(state)

private val parsedvalue6575 = scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \|| $tau2 ::- [PL $Phi1 or $Phi2]]
            <->    [: $vl2 | $tau1 ::- $beta \|| $tau2 ::- [PL $Phi1]]
                or [: $vl2 | $tau1 ::- $beta \|| $tau2 ::- [PL $Phi2]] """).asInstanceOf[Expr]
val par_ilv_dis_20 = primr_mlem ("ilv dis 2", parsedvalue6575)
def par_ilv_dis_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = par_ilv_dis_20.primr_testfunc (state)
     val rulestate = par_ilv_dis_20.primr_appfunc (state, rulearg)
     rulestate}
val par_ilv_dis_2 = new Tlrule(par_ilv_dis_20.primr_hash, par_ilv_dis_20.primr_name, par_ilv_dis_2_fun _)
/**
 * Slot 3, because here the disjunction is in the second program.
 */
val par_ctxt_ilv_dis_2 = r_path_starts_with (par_ilv_dis_2, 3)
def par_ctxt_ilv_dis_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rfun_path_starts_with (par_ilv_dis_2_fun _, 3)(state)

/**
 * Blocked start: when $phi is false and the first process begins with await $phi, the
 * unprioritised interleaving equals the one written \||>. prop_primmlem_pre builds the rule from
 * this whole implication.
 */
private val parsedvalue6576 = scalaparser.parse("""not $phi -> (    [: $vl2 | begin await $phi; $alpha end \|| $beta]
                                <-> [: $vl2 | begin await $phi; $alpha end \||> $beta] )""").asInstanceOf[Expr]
val par_ilv_blck_10 = propsimp.prop_primmlem_pre ("ilv blck 1",  parsedvalue6576)
def par_ilv_blck_1_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_blck_10.primr_testfunc (state)
val rulestate = par_ilv_blck_10.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_blck_1 = new Tlrule(par_ilv_blck_10.primr_hash, par_ilv_blck_10.primr_name, par_ilv_blck_1_fun _)

/**
 * Mirror case: the second process waits on a false $phi, so the interleaving equals the \<|| form.
 */
private val parsedvalue6577 = scalaparser.parse("""not $phi -> (    [: $vl2 | $beta \|| begin await $phi; $alpha end]
                                <-> [: $vl2 | $beta \<|| begin await $phi; $alpha end] )""").asInstanceOf[Expr]
val par_ilv_blck_20 = propsimp.prop_primmlem_pre ("ilv blck 2",  parsedvalue6577)
def par_ilv_blck_2_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
val rulearg = par_ilv_blck_20.primr_testfunc (state)
val rulestate = par_ilv_blck_20.primr_appfunc (state, rulearg)
rulestate}
val par_ilv_blck_2 = new Tlrule(par_ilv_blck_20.primr_hash, par_ilv_blck_20.primr_name, par_ilv_blck_2_fun _)

/**
 * Swaps the two sides of an interleaving.
 */
private val parsedvalue6578 = scalaparser.parse("""    [: $vl2 | $alpha1 \|| $alpha2]
            <-> [: $vl2 | $alpha2 \|| $alpha1]""").asInstanceOf[Expr]
val par_ilv_com0 = primr_mlem ("ilv com", parsedvalue6578)
def par_ilv_com_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = par_ilv_com0.primr_testfunc (state)
     val rulestate = par_ilv_com0.primr_appfunc (state, rulearg)
     rulestate}
val par_ilv_com = new Tlrule(par_ilv_com0.primr_hash, par_ilv_com0.primr_name, par_ilv_com_fun _)

/**
 * Reassociates a left-nested interleaving to the right.
 */
private val parsedvalue6579 = scalaparser.parse("""    [: $vl2 | begin $alpha1 \|| $alpha2 end \|| $alpha3]
            <-> [: $vl2 | $alpha1 \|| begin $alpha2 \|| $alpha3 end]""").asInstanceOf[Expr]
val par_ilv_ass_10 = primr_mlem ("ilv ass 1", parsedvalue6579)
def par_ilv_ass_1_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = par_ilv_ass_10.primr_testfunc (state)
     val rulestate = par_ilv_ass_10.primr_appfunc (state, rulearg)
     rulestate}
val par_ilv_ass_1 = new Tlrule(par_ilv_ass_10.primr_hash, par_ilv_ass_10.primr_name, par_ilv_ass_1_fun _)

/**
 * Reassociates a right-nested interleaving to the left, which undoes "ilv ass 1".
 */
private val parsedvalue6580 = scalaparser.parse("""    [: $vl2 | $alpha1 \|| begin $alpha2 \|| $alpha3 end]
            <-> [: $vl2 | begin $alpha1 \|| $alpha2 end \|| $alpha3]""").asInstanceOf[Expr]
val par_ilv_ass_20 = primr_mlem ("ilv ass 2", parsedvalue6580)
def par_ilv_ass_2_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = par_ilv_ass_20.primr_testfunc (state)
     val rulestate = par_ilv_ass_20.primr_appfunc (state, rulearg)
     rulestate}
val par_ilv_ass_2 = new Tlrule(par_ilv_ass_20.primr_hash, par_ilv_ass_20.primr_name, par_ilv_ass_2_fun _)
/**
 * Offers both reassociation directions through r_or2.
 */
val par_ilv_ass = operatorfct.r_or2(par_ilv_ass_1, par_ilv_ass_2)

/**
 * par_ilv, which splits into the \<|| or \||> disjunction, followed via r_post2 by
 * prop_weaken_dis_false_2. r_strengthenp wraps the pair, which is named "weak ilv left".
 */
val par_ilv_weak_left = r_set_name ("weak ilv left", r_strengthenp (operatorfct.r_post2(par_ilv, prop.prop_weaken_dis_false_2)))
/**
 * Same construction as the left version, but with prop_weaken_dis_false_1 as the post step.
 */
val par_ilv_weak_right = r_set_name ("weak ilv right", r_strengthenp (operatorfct.r_post2(par_ilv, prop.prop_weaken_dis_false_1)))

/**
 * Replaces an interleaving by a single program $alpha0, which par_ilv_weak_app computes from the
 * match.
 */
private val parsedvalue6581 = scalaparser.parse("""[: $vl2 | $alpha \|| $beta] <-> [: $vl2 | $alpha0]""").asInstanceOf[Expr]
private val parsedvalue6582 = scalaparser.parse("""$alpha \|| $beta""").asInstanceOf[Prog]
private val parsedvalue6583 = scalaparser.parse("""$alpha0""").asInstanceOf[Prog]
// lets the user pick the interleaved process that takes the next step
def par_ilv_weak_app (in : Prog) = {
  // tl_split_interleave lists the interleaved processes, and each one is shown on a button through
  // its toString.
  val subs=parprogsfct.tl_split_interleave(in)  
  // Only the first component of print_buttonlist's result is kept, as the index of the chosen
  // process.
  val no=outputfunctions.print_buttonlist("Which process shall take a step?", subs.map((p:Prog) => p.toString))._1
  // The index and the original program go to tl_choose_interleave, whose result becomes $alpha0.
  parprogsfct.tl_choose_interleave (no, in)
}
/**
 * mksparam_app maps the matched $alpha \|| $beta to $alpha0 through par_ilv_weak_app, so applying
 * the rule asks the user for a choice. primr_strengthenp wraps the primitive.
 */
val par_ilv_weak0 = primr_strengthenp (primr_pmlem ("weak ilv", parsedvalue6581, mksparam_app (parsedvalue6582, parsedvalue6583, par_ilv_weak_app _)))
def par_ilv_weak_fun (state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
     val rulearg = par_ilv_weak0.primr_testfunc (state)
     val rulestate = par_ilv_weak0.primr_appfunc (state, rulearg)
     rulestate}
/**
 * Each application opens the choice dialog through par_ilv_weak_fun's apply step.
 */
val par_ilv_weak = new Tlrule(par_ilv_weak0.primr_hash, par_ilv_weak0.primr_name, par_ilv_weak_fun _)

/**
 * Nested r_or2 gives four alternatives: par_ilv_lem_1 with live_f followed by "ilv lift live 1";
 * par_ilv_lem_2 with live_f followed by "ilv lift live 2"; then the plain marker rules "ilv live
 * 1" and "ilv live 2". safe_f is not used in the body.
 */
def par_ilv_extract_live[A](live_f:Tlrule[Tlseq,Tlseq], safe_f:A) : Tlrule[Tlseq,Tlseq] =
  r_set_name("ilv extract live",
    r_or2(r_or2(r_seq2(s_apply(par_ilv_lem_1,live_f),par_ilv_lift_live_1),
                r_seq2(s_apply(par_ilv_lem_2,live_f),par_ilv_lift_live_2)),
          r_or2(par_ilv_live_1,par_ilv_live_2)))

/**
 * Contextual form of par_ilv_extract_live. It uses the slot-prefixed lemmas, and r_path_equal
 * restricts "ilv live 1" to path [1] and "ilv live 2" to path [3].
 */
def par_ilv_extract_live_ctxt[A](live_f:Tlrule[Tlseq,Tlseq], safe_f:A) : Tlrule[Tlseq,Tlseq] =
  r_set_name("ilv extract live ctxt",
    r_or2(r_or2(r_seq2(s_apply(par_ilv_ctxtlem_1,live_f),par_ilv_lift_live_1),
                r_seq2(s_apply(par_ilv_ctxtlem_2,live_f),par_ilv_lift_live_2)),
          r_or2(r_path_equal(List(1),par_ilv_live_1),
                r_path_equal(List(3),par_ilv_live_2))))


import basicfuns._

// Lifts a rule through the par_ilvlb_lem0 strategy; fails when the rule yields no option.
class IlvlbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvlb_lem0.prims_downfun(state)) 
   // r works on the state produced by prims_downfun. An empty option list from r makes this rule
   // call fail instead of reporting no options.
   if(opts.isEmpty) fail else 
   // Each option keeps r's name. Its thunk forces r's deferred state and lifts it with prims_upfun
   // against the original state, so the lemma's up step runs only for the option that is chosen.
   opts.map({case (n,rulestate) => (n,() => par_ilvlb_lem0.prims_upfun(state,
                                     rulestate()))})}
// The generic rule gets an empty name and hashval_vl_iparlb, the same hash as par_ilvlb_lem.
genrule.r_make("", fun, Hashval.hashval_vl_iparlb)

}}

/**
 * Exposes par_ilvlb_dis0 as one named option. The test step runs as soon as apply is called, while
 * the rewrite in the apply step waits until the thunk is called.
 */
class IlvlbDis0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_dis0.primr_testfunc(state)
  List((par_ilvlb_dis0.primr_name, () => par_ilvlb_dis0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvlb_ex0, with the test run eagerly as in IlvlbDis0Opts.
 */
class IlvlbEx0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_ex0.primr_testfunc(state)
  List((par_ilvlb_ex0.primr_name, () => par_ilvlb_ex0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvlb_false0.
 */
class IlvlbFalse0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_false0.primr_testfunc(state)
  List((par_ilvlb_false0.primr_name, () => par_ilvlb_false0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the laststep rewrite par_ilvlb_lst_h0, without the lemma chaining
 * that par_ilvlb_lst adds.
 */
class IlvlbLstH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_lst_h0.primr_testfunc(state)
  List((par_ilvlb_lst_h0.primr_name, () => par_ilvlb_lst_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the \X step primitive of the blocked-left form.
 */
class IlvlbStpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_stp_h0.primr_testfunc(state)
  List((par_ilvlb_stp_h0.primr_name, () => par_ilvlb_stp_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the \W step primitive of the blocked-left form.
 */
class IlvlbWstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvlb_wstp_h0.primr_testfunc(state)
  List((par_ilvlb_wstp_h0.primr_name, () => par_ilvlb_wstp_h0.primr_appfunc(state, rulearg)))

}}

// Lifts a rule through the par_ilvrb_lem0 strategy; fails when the rule yields no option.
class IlvrbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvrb_lem0.prims_downfun(state)) 
   // Same down, rule, up scheme as IlvlbLemWrap, built on par_ilvrb_lem0.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvrb_lem0.prims_upfun(state,
                                     rulestate()))})}
// Registered under hashval_vl_iparrb, matching par_ilvrb_lem.
genrule.r_make("", fun, Hashval.hashval_vl_iparrb)

}}

/**
 * Single deferred option for par_ilvrb_dis0.
 */
class IlvrbDis0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_dis0.primr_testfunc(state)
  List((par_ilvrb_dis0.primr_name, () => par_ilvrb_dis0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvrb_ex0.
 */
class IlvrbEx0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_ex0.primr_testfunc(state)
  List((par_ilvrb_ex0.primr_name, () => par_ilvrb_ex0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvrb_false0.
 */
class IlvrbFalse0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_false0.primr_testfunc(state)
  List((par_ilvrb_false0.primr_name, () => par_ilvrb_false0.primr_appfunc(state, rulearg)))

}}

/**
 * Forwards $phi to parprogsfct.param_split_cnd_tst. Through parIlvrbCndFun it supplies the ($tau0,
 * $phi0) pair for par_ilvrb_cnd0.
 */
class SplitCndTest extends ((Expr) => (() =>(Expr, Expr)))
{def apply(phi : Expr) : (() =>(Expr, Expr)) = 
 parprogsfct.param_split_cnd_tst(phi)

}

/**
 * Single deferred option for the condition split par_ilvrb_cnd0. Its eager test step also calls
 * the split function.
 */
class IlvrbCnd0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_cnd0.primr_testfunc(state)
  List((par_ilvrb_cnd0.primr_name, () => par_ilvrb_cnd0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvrb_lst_h0.
 */
class IlvrbLstH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_lst_h0.primr_testfunc(state)
  List((par_ilvrb_lst_h0.primr_name, () => par_ilvrb_lst_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the \X step primitive of the blocked-right form.
 */
class IlvrbStpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_stp_h0.primr_testfunc(state)
  List((par_ilvrb_stp_h0.primr_name, () => par_ilvrb_stp_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the \W step primitive of the blocked-right form.
 */
class IlvrbWstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvrb_wstp_h0.primr_testfunc(state)
  List((par_ilvrb_wstp_h0.primr_name, () => par_ilvrb_wstp_h0.primr_appfunc(state, rulearg)))

}}

// Lifts a rule through the par_ilvl_lem0 strategy; fails when the rule yields no option.
class IlvlLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvl_lem0.prims_downfun(state)) 
   // Built on par_ilvl_lem0; otherwise it behaves like IlvlbLemWrap.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvl_lem0.prims_upfun(state,
                                     rulestate()))})}
// Registered under hashval_vl_iparl, like par_ilvl_lem.
genrule.r_make("", fun, Hashval.hashval_vl_iparl)

}}

// Lifts a rule through the par_ilvl_lem_20 strategy; fails when the rule yields no option.
class IlvlLem20Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvl_lem_20.prims_downfun(state)) 
   // Built on par_ilvl_lem_20, the second-program lemma of \<||.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvl_lem_20.prims_upfun(state,
                                     rulestate()))})}
// Uses the same hashval_vl_iparl as IlvlLemWrap.
genrule.r_make("", fun, Hashval.hashval_vl_iparl)

}}

/**
 * Single deferred option for par_ilvl_dis0.
 */
class IlvlDis0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_dis0.primr_testfunc(state)
  List((par_ilvl_dis0.primr_name, () => par_ilvl_dis0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvl_ex0.
 */
class IlvlEx0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_ex0.primr_testfunc(state)
  List((par_ilvl_ex0.primr_name, () => par_ilvl_ex0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvl_false0.
 */
class IlvlFalse0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_false0.primr_testfunc(state)
  List((par_ilvl_false0.primr_name, () => par_ilvl_false0.primr_appfunc(state, rulearg)))

}}

/**
 * Same body as SplitCndTest. parIlvlCndFun hands it to par_ilvl_cnd0.
 */
class SplitCndTest2 extends ((Expr) => (() =>(Expr, Expr)))
{def apply(phi : Expr) : (() =>(Expr, Expr)) = 
 parprogsfct.param_split_cnd_tst(phi)

}

/**
 * Single deferred option for par_ilvl_cnd0.
 */
class IlvlCnd0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_cnd0.primr_testfunc(state)
  List((par_ilvl_cnd0.primr_name, () => par_ilvl_cnd0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvl_lst_h0. Its eager test step evaluates both parameters joined
 * by sparam_and.
 */
class IlvlLstH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_lst_h0.primr_testfunc(state)
  List((par_ilvl_lst_h0.primr_name, () => par_ilvl_lst_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the \W split par_ilvl_wstp_h0.
 */
class IlvlWstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_wstp_h0.primr_testfunc(state)
  List((par_ilvl_wstp_h0.primr_name, () => par_ilvl_wstp_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the blocking split par_ilvl_blck_h0.
 */
class IlvlBlckH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_blck_h0.primr_testfunc(state)
  List((par_ilvl_blck_h0.primr_name, () => par_ilvl_blck_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the unblocked step par_ilvl_stp_h0.
 */
class IlvlStpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_stp_h0.primr_testfunc(state)
  List((par_ilvl_stp_h0.primr_name, () => par_ilvl_stp_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the blocked step par_ilvl_bstp_h0, which moves to \<||b.
 */
class IlvlBstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvl_bstp_h0.primr_testfunc(state)
  List((par_ilvl_bstp_h0.primr_name, () => par_ilvl_bstp_h0.primr_appfunc(state, rulearg)))

}}

// Lifts a rule through the par_ilvr_lem0 strategy; fails when the rule yields no option.
class IlvrLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvr_lem0.prims_downfun(state)) 
   // Built on par_ilvr_lem0, the second-program lemma of \||>.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvr_lem0.prims_upfun(state,
                                     rulestate()))})}
// Registered under hashval_vl_iparr, like par_ilvr_lem.
genrule.r_make("", fun, Hashval.hashval_vl_iparr)

}}

// Lifts a rule through the par_ilvr_lem_20 strategy; fails when the rule yields no option.
class IlvrLem20Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilvr_lem_20.prims_downfun(state)) 
   // Built on par_ilvr_lem_20, the first-program lemma of \||>.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilvr_lem_20.prims_upfun(state,
                                     rulestate()))})}
genrule.r_make("", fun, Hashval.hashval_vl_iparr)

}}

/**
 * Single deferred option for par_ilvr_dis0.
 */
class IlvrDis0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_dis0.primr_testfunc(state)
  List((par_ilvr_dis0.primr_name, () => par_ilvr_dis0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvr_ex0.
 */
class IlvrEx0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_ex0.primr_testfunc(state)
  List((par_ilvr_ex0.primr_name, () => par_ilvr_ex0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvr_false0.
 */
class IlvrFalse0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_false0.primr_testfunc(state)
  List((par_ilvr_false0.primr_name, () => par_ilvr_false0.primr_appfunc(state, rulearg)))

}}

/**
 * Same body as SplitCndTest. parIlvrCndFun hands it to par_ilvr_cnd0.
 */
class SplitCndTest3 extends ((Expr) => (() =>(Expr, Expr)))
{def apply(phi : Expr) : (() =>(Expr, Expr)) = 
 parprogsfct.param_split_cnd_tst(phi)

}

/**
 * Single deferred option for par_ilvr_cnd0.
 */
class IlvrCnd0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_cnd0.primr_testfunc(state)
  List((par_ilvr_cnd0.primr_name, () => par_ilvr_cnd0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvr_lst_h0.
 */
class IlvrLstH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_lst_h0.primr_testfunc(state)
  List((par_ilvr_lst_h0.primr_name, () => par_ilvr_lst_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for par_ilvr_wstp_h0.
 */
class IlvrWstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_wstp_h0.primr_testfunc(state)
  List((par_ilvr_wstp_h0.primr_name, () => par_ilvr_wstp_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Option for the first blocking split, which par_ilvr_blck combines with the second split through
 * r_or2.
 */
class IlvrBlckH10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_blck_h_10.primr_testfunc(state)
  List((par_ilvr_blck_h_10.primr_name, () => par_ilvr_blck_h_10.primr_appfunc(state, rulearg)))

}}

/**
 * Option for the second blocking split, the not [[*] pblocked] case.
 */
class IlvrBlckH20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_blck_h_20.primr_testfunc(state)
  List((par_ilvr_blck_h_20.primr_name, () => par_ilvr_blck_h_20.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the unblocked step par_ilvr_stp_h0.
 */
class IlvrStpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_stp_h0.primr_testfunc(state)
  List((par_ilvr_stp_h0.primr_name, () => par_ilvr_stp_h0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the blocked step par_ilvr_bstp_h0, which moves to \||b>.
 */
class IlvrBstpH0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilvr_bstp_h0.primr_testfunc(state)
  List((par_ilvr_bstp_h0.primr_name, () => par_ilvr_bstp_h0.primr_appfunc(state, rulearg)))

}}

// Lifts a rule through the par_ilv_lem_10 strategy; fails when the rule yields no option.
class IlvLemWrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilv_lem_10.prims_downfun(state)) 
   // Built on par_ilv_lem_10, the first-program lemma of plain \||, which has no prims_dnf
   // wrapper.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilv_lem_10.prims_upfun(state,
                                     rulestate()))})}
// Registered under hashval_vl_ipar. The three other \|| Wrap classes use the same value.
genrule.r_make("", fun, Hashval.hashval_vl_ipar)

}}

// Lifts a rule through the par_ilv_lem_20 strategy; fails when the rule yields no option.
class IlvLem20Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilv_lem_20.prims_downfun(state)) 
   // Built on par_ilv_lem_20, the second-program lemma of \||.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilv_lem_20.prims_upfun(state,
                                     rulestate()))})}
genrule.r_make("", fun, Hashval.hashval_vl_ipar)

}}

// Lifts a rule through the par_ilv_lem_lbl10 strategy; fails when the rule yields no option.
class IlvLemLbl10Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilv_lem_lbl10.prims_downfun(state)) 
   // Built on par_ilv_lem_lbl10, the first-label lemma.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilv_lem_lbl10.prims_upfun(state,
                                     rulestate()))})}
genrule.r_make("", fun, Hashval.hashval_vl_ipar)

}}

// Lifts a rule through the par_ilv_lem_lbl20 strategy; fails when the rule yields no option.
class IlvLemLbl20Wrap extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq]))
{def apply(r: Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
{def fun(state: Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] =
  {val opts =  r.r_func(par_ilv_lem_lbl20.prims_downfun(state)) 
   // Built on par_ilv_lem_lbl20, the second-label lemma.
   if(opts.isEmpty) fail else 
   opts.map({case (n,rulestate) => (n,() => par_ilv_lem_lbl20.prims_upfun(state,
                                     rulestate()))})}
genrule.r_make("", fun, Hashval.hashval_vl_ipar)

}}

/**
 * Single deferred option for the split of \|| into \<|| or \||>.
 */
class Ilv0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv0.primr_testfunc(state)
  List((par_ilv0.primr_name, () => par_ilv0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the first-label marker introduction. The eager test step evaluates
 * sparam_marker.
 */
class IlvLive10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_live_10.primr_testfunc(state)
  List((par_ilv_live_10.primr_name, () => par_ilv_live_10.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the second-label marker introduction.
 */
class IlvLive20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_live_20.primr_testfunc(state)
  List((par_ilv_live_20.primr_name, () => par_ilv_live_20.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the weakened lift rule on the first program.
 */
class IlvLiftLive10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_lift_live_10.primr_testfunc(state)
  List((par_ilv_lift_live_10.primr_name, () => par_ilv_lift_live_10.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the weakened lift rule on the second program.
 */
class IlvLiftLive20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_lift_live_20.primr_testfunc(state)
  List((par_ilv_lift_live_20.primr_name, () => par_ilv_lift_live_20.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv false 1".
 */
class IlvFalse10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_false_10.primr_testfunc(state)
  List((par_ilv_false_10.primr_name, () => par_ilv_false_10.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv false 2".
 */
class IlvFalse20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_false_20.primr_testfunc(state)
  List((par_ilv_false_20.primr_name, () => par_ilv_false_20.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv true".
 */
class IlvTrue0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_true0.primr_testfunc(state)
  List((par_ilv_true0.primr_name, () => par_ilv_true0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv true 2".
 */
class IlvTrue20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_true_20.primr_testfunc(state)
  List((par_ilv_true_20.primr_name, () => par_ilv_true_20.primr_appfunc(state, rulearg)))

}}

// True unless the program is an expression program whose formula is true.
class NonTrivialExprProg extends ((Prog) => (Boolean))
{def apply(alpha : Prog) : Boolean = 
 (!alpha.exprprogp || !(alpha.fma.truep))

}

/**
 * Single deferred option for "ilv true com". Its eager test step includes the NonTrivialExprProg
 * check on $alpha.
 */
class IlvTrueCom0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_true_com0.primr_testfunc(state)
  List((par_ilv_true_com0.primr_name, () => par_ilv_true_com0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv laststep 1".
 */
class IlvLast10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_last_10.primr_testfunc(state)
  List((par_ilv_last_10.primr_name, () => par_ilv_last_10.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv laststep 2".
 */
class IlvLast20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_last_20.primr_testfunc(state)
  List((par_ilv_last_20.primr_name, () => par_ilv_last_20.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv ex 1".
 */
class IlvEx10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ex_10.primr_testfunc(state)
  List((par_ilv_ex_10.primr_name, () => par_ilv_ex_10.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv ex 2".
 */
class IlvEx20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ex_20.primr_testfunc(state)
  List((par_ilv_ex_20.primr_name, () => par_ilv_ex_20.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for the flattening rule "ilv ass".
 */
class IlvAssSimp0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ass_simp0.primr_testfunc(state)
  List((par_ilv_ass_simp0.primr_name, () => par_ilv_ass_simp0.primr_appfunc(state, rulearg)))

}}

/**
 * Function-object form of par_ilv_elim_lbl_tst_1. Calling it runs the whole test, including both
 * fail checks, and returns the deferred rebuild.
 */
class ElimLblTst1 extends ((Seq) => (() =>Seq))
{def apply(seq : Seq) : (() =>Seq) = 
 par_ilv_elim_lbl_tst_1(seq)

}

/**
 * Function-object form of par_ilv_elim_lbl_tst_2, which behaves the same way for the second label.
 */
class ElimLblTst2 extends ((Seq) => (() =>Seq))
{def apply(seq : Seq) : (() =>Seq) = 
 par_ilv_elim_lbl_tst_2(seq)

}

/**
 * Single deferred option for "ilv dis 1".
 */
class IlvDis10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_dis_10.primr_testfunc(state)
  List((par_ilv_dis_10.primr_name, () => par_ilv_dis_10.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv dis 2".
 */
class IlvDis20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_dis_20.primr_testfunc(state)
  List((par_ilv_dis_20.primr_name, () => par_ilv_dis_20.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv blck 1", built by prop_primmlem_pre rather than primr_mlem.
 */
class IlvBlck10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_blck_10.primr_testfunc(state)
  List((par_ilv_blck_10.primr_name, () => par_ilv_blck_10.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv blck 2".
 */
class IlvBlck20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_blck_20.primr_testfunc(state)
  List((par_ilv_blck_20.primr_name, () => par_ilv_blck_20.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv com".
 */
class IlvCom0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_com0.primr_testfunc(state)
  List((par_ilv_com0.primr_name, () => par_ilv_com0.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv ass 1".
 */
class IlvAss10Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ass_10.primr_testfunc(state)
  List((par_ilv_ass_10.primr_name, () => par_ilv_ass_10.primr_appfunc(state, rulearg)))

}}

/**
 * Single deferred option for "ilv ass 2".
 */
class IlvAss20Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_ass_20.primr_testfunc(state)
  List((par_ilv_ass_20.primr_name, () => par_ilv_ass_20.primr_appfunc(state, rulearg)))

}}

/**
 * Calling apply opens the process-choice dialog of par_ilv_weak_app.
 */
class IlvWeakApp extends ((Prog) => (Prog))
{def apply(p : Prog) : Prog = 
 par_ilv_weak_app(p)

}

/**
 * Single deferred option for "weak ilv". The eager test step is where the matched program's
 * $alpha0 is obtained through the dialog.
 */
class IlvWeak0Opts () extends ((Tlstate[Tlseq]) => (List[(String, () => Tlstate[Tlseq])]))
{def apply(state : Tlstate[Tlseq]) : List[(String, () => Tlstate[Tlseq])] = 
{ val rulearg = par_ilv_weak0.primr_testfunc(state)
  List((par_ilv_weak0.primr_name, () => par_ilv_weak0.primr_appfunc(state, rulearg)))

}}



// The four names the lemmas above pass to mksparam and mksparam_tst.
/* The rule functions of the lemmas above (cf. ltl_wnx_lem_fun, ltl_wnx_ctxtlem_fun). */
private def parIlvlbLemFun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilvlb_lem0.s_lemmafunc(ruf)(state)
/**
 * Ignores the direction's own lemma and applies whichever prefixed strategy the caller passes.
 * par_ilvlb_ctxtlem_fun builds that pstrat from par_ilvlb_lem0 at slot 3.
 */
private def parIlvlbCtxtlemFun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * The returned closure reads par_ilvrb_lem0 each time it runs.
 */
private def parIlvrbLemFun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilvrb_lem0.s_lemmafunc(ruf)(state)
/**
 * Applies the slot-1 strategy built by par_ilvrb_ctxtlem_fun.
 */
private def parIlvrbCtxtlemFun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * The returned closure reads par_ilvl_lem0 each time it runs.
 */
private def parIlvlLemFun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilvl_lem0.s_lemmafunc(ruf)(state)
/**
 * Applies the slot-1 strategy built by par_ilvl_ctxtlem_fun.
 */
private def parIlvlCtxtlemFun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * The returned closure reads par_ilvl_lem_20 each time it runs.
 */
private def parIlvlLem2Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilvl_lem_20.s_lemmafunc(ruf)(state)
/**
 * Applies the slot-3 strategy built by par_ilvl_ctxtlem_2_fun.
 */
private def parIlvlCtxtlem2Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * The returned closure reads par_ilvr_lem0 each time it runs.
 */
private def parIlvrLemFun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilvr_lem0.s_lemmafunc(ruf)(state)
/**
 * Applies the slot-3 strategy built by par_ilvr_ctxtlem_fun.
 */
private def parIlvrCtxtlemFun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * The returned closure reads par_ilvr_lem_20 each time it runs.
 */
private def parIlvrLem2Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilvr_lem_20.s_lemmafunc(ruf)(state)
/**
 * Applies the slot-1 strategy built by par_ilvr_ctxtlem_2_fun.
 */
private def parIlvrCtxtlem2Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * The returned closure reads par_ilv_lem_10 each time it runs.
 */
private def parIlvLem1Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilv_lem_10.s_lemmafunc(ruf)(state)
/**
 * Applies the slot-1 strategy built by par_ilv_ctxtlem_1_fun.
 */
private def parIlvCtxtlem1Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * The returned closure reads par_ilv_lem_20 each time it runs.
 */
private def parIlvLem2Fun2(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilv_lem_20.s_lemmafunc(ruf)(state)
/**
 * Applies the slot-3 strategy built by par_ilv_ctxtlem_2_fun.
 */
private def parIlvCtxtlem2Fun2(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * The returned closure reads par_ilv_lem_lbl10 each time it runs.
 */
private def parIlvLemLbl1Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilv_lem_lbl10.s_lemmafunc(ruf)(state)
/**
 * Applies the slot-0 strategy built by par_ilv_ctxtlem_lbl1_fun.
 */
private def parIlvCtxtlemLbl1Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * The returned closure reads par_ilv_lem_lbl20 each time it runs.
 */
private def parIlvLemLbl2Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => par_ilv_lem_lbl20.s_lemmafunc(ruf)(state)
/**
 * Applies the slot-2 strategy built by par_ilv_ctxtlem_lbl2_fun.
 */
private def parIlvCtxtlemLbl2Fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq], pstrat: Primstrategy[Tlseq, Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
  (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
/**
 * Declared as a def, so par_ilvrb_cnd0, whose initialiser runs much earlier in the object, builds
 * the SplitCndTest on the spot instead of reading a val not yet set. Each call yields a fresh
 * instance.
 */
private def parIlvrbCndFun = new SplitCndTest
/**
 * Def for the same reason, used by par_ilvl_cnd0.
 */
private def parIlvlCndFun = new SplitCndTest2
/**
 * Def for the same reason, used by par_ilvr_cnd0.
 */
private def parIlvrCndFun = new SplitCndTest3
/**
 * Def so that par_ilv_true_com0, initialised earlier, gets a NonTrivialExprProg when it is built.
 */
private def parIlvTrueComFun = new NonTrivialExprProg
}
