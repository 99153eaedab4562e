/*
 * Builds rewrite rules, strategies and rule lists for the non-fair interleaving \||nf and its
 * one-sided forms \<||nf, \||nf>, \<||nfb and \||nfb>. Each lemma text is parsed into a primitive.
 * The primitive is then wrapped either as a Tlrule, whose step class runs the primitive's test and
 * apply functions, or as a Strategy, whose LemWrap class lifts a rule through the primitive's down
 * and up functions. Path-prefixed copies restrict a rule to one operand, and the lists pair each
 * rule or function with its operator's Hashval. The private defs at the end create the function
 * objects, and other defs remove label disjuncts and let the user pick which process steps.
 */
package kiv.tl

import kiv.expr.{Expr, Vl}
import kiv.prog.Prog
import kiv.proof.Seq
import kiv.signature.globalsig.{bool_true, bool_false}
import kiv.util.Hashval
import kiv.expr._
import kiv.util._
import genrule._; import parprogsfct._;
import kiv.util.basicfuns
import kiv.prog.progconstrs
import kiv.proof.treeconstrs

/**
Declaration of the rules, strategies and lists for normal form for parallel.
*/
// Parsed lemmas for the nf interleaving operators and the rules and strategies built from them.
object nfpar {
  import parprogsfct._
  import operatorfct._
  import prop._
  import strategyfct._
  import genrule._
  import param._

  /**
   * Every parsed value below is cast with asInstanceOf. If a text parses to a different kind
   * (Expr, Vl, Prog or Seq), the cast throws a ClassCastException while object nfpar is being
   * initialised. Scala then raises it as an ExceptionInInitializerError on first access, not at
   * the line that uses the value. Vals initialise top to bottom, so each parsed value has to stay
   * above the lemma that reads it. Each rule likewise has to stay above the rules and lists built
   * from it; a val read before its definition is still null.
   */
  val parsedvalue5121 = kiv.parser.scalaparser.parse( """   \A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
            -> (   [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- $alpha1]
                -> [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- $alpha2] )""").asInstanceOf[Expr]
  /**
   * prims_dnf is applied to the primitive lemma. The ctxtprimlem below reuses this form rather
   * than the Strategy.
   */
  val nfpar_nfilvlb_lem0 = prims_dnf(prims_lem("vl-nfilvlb lem", parsedvalue5121))
  /**
   * The Strategy pairs the \<||nfb hash with a new NfilvlbLemWrap. The wrapper reads
   * nfpar_nfilvlb_lem0 only when a rule built with it is run, not while this val is initialised.
   * nfpar_lems and nfpar_first_lems list this strategy under the same hash.
   */
  val nfpar_nfilvlb_lem = new Strategy(Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_lem_wrap)
  /**
   * Path 3 is the right program of \<||nfb, the operand that $alpha1/$alpha2 vary in the lemma
   * above. Keep this index equal to the one in the ctxtprimlem below so both context forms target
   * the same operand.
   */
  val nfpar_nfilvlb_ctxtlem = s_path_prefix(List(3), nfpar_nfilvlb_lem)
  val nfpar_nfilvlb_ctxtprimlem = prims_path_prefix(List(3), nfpar_nfilvlb_lem0)
  /**
   * The dis lemma spreads a disjunction in the right program over the whole formula. For a right
   * program [PL x = 1 or x = 2], the result is the \<||nfb formula with [PL x = 1], or the same
   * formula with [PL x = 2]. The labels, $beta and $vl2 are copied unchanged into both disjuncts.
   */
  val parsedvalue5122 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL $phi1 or $phi2]]
            <->    [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL $phi1]]
                or [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL $phi2]]""").asInstanceOf[Expr]
  /**
   * Unlike the primr_pmlem lemmas below, this text has no metavariable on its right side that is
   * absent from its left side, so primr_mlem is given no parameter. The name "vl-nfilvlb dis" is
   * repeated as a literal in nfpar_splits and nfpar_context_splits.
   */
  val nfpar_nfilvlb_dis0 = primr_mlem("vl-nfilvlb dis", parsedvalue5122)
  /**
   * The hash and name are taken from the primitive lemma, so the Tlrule and its lemma carry the
   * same identity.
   */
  val nfpar_nfilvlb_dis = new Tlrule(nfpar_nfilvlb_dis0.primr_hash, nfpar_nfilvlb_dis0.primr_name, nfpar_nfilvlb_dis_step)
  /**
   * The path-restricted rule goes into nfpar_context_splits. nfpar_ctxt_nfilvlb_dis_fun passes the
   * same 3 to rfun_path_starts_with, so the rule and its function act on the same operand only
   * while both indices stay equal.
   */
  val nfpar_ctxt_nfilvlb_dis = r_path_starts_with(nfpar_nfilvlb_dis, 3)
  /**
   * The five values that feed sparam_quant below are parsed one metavariable per text. $vl and
   * $vl0 are cast to Vl, matching the bound list of ex $vl. $phi, and the rest are cast to Expr.
   * $vl0 and $phi0 occur only on the right side of vl-nfilvlb ex, so the parameter has to supply
   * them, while $vl and $phi come from the match.
   */
  val parsedvalue5128 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5127 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  val parsedvalue5126 = kiv.parser.scalaparser.parse("""[: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL ex $vl. $phi]]""").asInstanceOf[Expr]
  val parsedvalue5125 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5124 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  /**
   * The existential is moved out of the right program. For a right program [PL ex y. y > x], the
   * formula becomes ex $vl0 over the same \<||nfb formula, whose right program is now [PL $phi0].
   * The labels, $beta and $vl2 stay as matched.
   */
  val parsedvalue5123 = kiv.parser.scalaparser.parse("""    [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL ex $vl. $phi]]
             <-> ex $vl0. [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL $phi0]]""").asInstanceOf[Expr]
  /**
   * sparam_quant binds $vl0 and $phi0 from $vl and $phi. The third argument here is the whole
   * left-hand side. The \||nf and \||nf> versions pass a label expression instead.
   */
  val nfpar_nfilvlb_ex0 = primr_pmlem("vl-nfilvlb ex", parsedvalue5123, sparam_quant(parsedvalue5124, parsedvalue5125, parsedvalue5126, parsedvalue5127, parsedvalue5128))
  val nfpar_nfilvlb_ex = new Tlrule(nfpar_nfilvlb_ex0.primr_hash, nfpar_nfilvlb_ex0.primr_name, nfpar_nfilvlb_ex_step)
  /**
   * \<||nfb has a false lemma only for its right program. The left program $beta is not inspected,
   * and a [PL false] in the left program is not matched by any \<||nfb lemma here.
   */
  val parsedvalue5129 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL false]]
            <-> false""").asInstanceOf[Expr]
  val nfpar_nfilvlb_false0 = primr_mlem("vl-nfilvlb false", parsedvalue5129)
  /**
   * Listed in nfpar_simps under hashval_vl_nfiparlb. At the same position, nfpar_simp_funs holds
   * primrule_to_rulefun(nfpar_nfilvlb_false0).
   */
  val nfpar_nfilvlb_false = new Tlrule(nfpar_nfilvlb_false0.primr_hash, nfpar_nfilvlb_false0.primr_name, nfpar_nfilvlb_false_step)
  /**
   * Only a laststep whose blocked flag is literally true matches this pattern. A laststep with any
   * other flag is not rewritten by this lemma, and the \X and \W cases go to vl-nfilvlb stp and
   * wstp.
   */
  val parsedvalue5130 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL tl-dnf($tau, true, laststep)]]
            <-> false""").asInstanceOf[Expr]
  /**
   * Under \<||nfb a laststep of the right program makes the whole formula false. For this reason
   * the b-operators need no laststep case in their wstp lemmas.
   */
  val nfpar_nfilvlb_lst_h0 = primr_mlem("vl-nfilvlb lst", parsedvalue5130)
  val nfpar_nfilvlb_lst_h = new Tlrule(nfpar_nfilvlb_lst_h0.primr_hash, nfpar_nfilvlb_lst_h0.primr_name, nfpar_nfilvlb_lst_h_step)
  /**
   * $phi0, $tau0 and $vl0 appear only on the right side of vl-nfilvlb stp, so par_ilv_stp_sparam
   * must supply them. $blck, $tau and $phi are taken from the match, and the fourth argument gives
   * the parameter the surrounding formula.
   */
  val parsedvalue5138 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5137 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5136 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  /**
   * The context given to the parameter is the matched \<||nfb formula with its operator changed to
   * \||nf, while the right program still holds the unstepped tl-dnf. It is not the continuation on
   * the lemma's right side, which has [PL $phi0 and $phi] in that place.
   */
  val parsedvalue5135 = kiv.parser.scalaparser.parse(
    """[: $vl2 |    $tau1 ::- $beta
                                 \||nf $tau2 ::- [PL tl-dnf($tau,$blck, \X $phi)] ]""").asInstanceOf[Expr]
  val parsedvalue5134 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5133 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5132 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  /**
   * After the \X the formula continues under \||nf rather than \<||nfb, so it is open to the \||nf
   * rules, including vl-nfilv, which splits it into the \<||nf and \||nf> forms. The outer tl-dnf
   * keeps the matched $blck and uses $tau0 in place of $tau, and $phi0 is conjoined to the right
   * program's remaining formula $phi.
   */
  val parsedvalue5131 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]]
             <-> ex $vl0. tl-dnf($tau0, $blck,
                                 \X [: $vl2 | $tau1 ::- $beta \||nf $tau2 ::- [PL $phi0 and $phi]] )""").asInstanceOf[Expr]
  /**
   * Unlike vl-nfilvl stp, the blocked argument is the pattern's own $blck rather than a constant.
   * The fourth argument is the resulting \||nf program.
   */
  val nfpar_nfilvlb_stp_h0 = primr_pmlem("vl-nfilvlb stp", parsedvalue5131, par_ilv_stp_sparam(parsedvalue5132, parsedvalue5133, parsedvalue5134, parsedvalue5135, parsedvalue5136, parsedvalue5137, parsedvalue5138))
  val nfpar_nfilvlb_stp_h = new Tlrule(nfpar_nfilvlb_stp_h0.primr_hash, nfpar_nfilvlb_stp_h0.primr_name, nfpar_nfilvlb_stp_h_step)
  /**
   * The seven parameter values are parsed again from the same texts as for vl-nfilvlb stp, in the
   * same argument order. The two lemmas differ only in \W against \X on their left sides.
   */
  val parsedvalue5146 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5145 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5144 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  val parsedvalue5143 = kiv.parser.scalaparser.parse(
    """[: $vl2 |    $tau1 ::- $beta
                                 \||nf $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)] ]""").asInstanceOf[Expr]
  val parsedvalue5142 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5141 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5140 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  val parsedvalue5139 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \<||nfb $tau2 ::- [PL tl-dnf($tau, $blck, \W $phi)]]
             <-> ex $vl0. tl-dnf($tau0, $blck,
                                 \X [: $vl2 | $tau1 ::- $beta \||nf $tau2 ::- [PL $phi0 and $phi]] )""").asInstanceOf[Expr]
  /**
   * vl-nfilvl wstp splits \W into laststep or \X. This lemma instead maps \W straight to the \X
   * form, like vl-nfilvlb stp. The laststep alternative under \<||nfb is false by vl-nfilvlb lst.
   */
  val nfpar_nfilvlb_wstp_h0 = primr_pmlem("vl-nfilvlb wstp", parsedvalue5139, par_ilv_stp_sparam(parsedvalue5140, parsedvalue5141, parsedvalue5142, parsedvalue5143, parsedvalue5144, parsedvalue5145, parsedvalue5146))
  val nfpar_nfilvlb_wstp_h = new Tlrule(nfpar_nfilvlb_wstp_h0.primr_hash, nfpar_nfilvlb_wstp_h0.primr_name, nfpar_nfilvlb_wstp_h_step)
  /**
   * This lemma varies $alpha in the left program of \||nfb>, so the context forms below use path
   * 1, where the \<||nfb ones use path 3.
   */
  val parsedvalue5147 = kiv.parser.scalaparser.parse( """   \A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
            -> (   [: $vl2 | $tau1 ::- $alpha1 \||nfb> $tau2 ::- $beta]
                -> [: $vl2 | $tau1 ::- $alpha2 \||nfb> $tau2 ::- $beta] )""").asInstanceOf[Expr]
  /**
   * prims_dnf is applied as for vl-nfilvlb lem. Both nfpar_nfilvrb_ctxtprimlem and
   * nfpar_nfilvrb_ctxtlem_fun start from this value with path 1.
   */
  val nfpar_nfilvrb_lem0 = prims_dnf(prims_lem("vl-nfilvrb lem", parsedvalue5147))
  /**
   * hashval_vl_nfiparrb is the same hash that nfpar_lems and nfpar_first_lems give this strategy,
   * and that their function lists give its functions. A different hash here would no longer line
   * up with those entries.
   */
  val nfpar_nfilvrb_lem = new Strategy(Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_lem_wrap)
  val nfpar_nfilvrb_ctxtlem = s_path_prefix(List(1), nfpar_nfilvrb_lem)
  val nfpar_nfilvrb_ctxtprimlem = prims_path_prefix(List(1), nfpar_nfilvrb_lem0)
  /**
   * Mirror of vl-nfilvlb dis: the disjunction sits in the left program, the operand that \||nfb>
   * rewrites, and $beta on the right is copied into both disjuncts.
   */
  val parsedvalue5148 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL $phi1 or $phi2] \||nfb> $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL $phi1] \||nfb> $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL $phi2] \||nfb> $tau2 ::- $beta]""").asInstanceOf[Expr]
  val nfpar_nfilvrb_dis0 = primr_mlem("vl-nfilvrb dis", parsedvalue5148)
  val nfpar_nfilvrb_dis = new Tlrule(nfpar_nfilvrb_dis0.primr_hash, nfpar_nfilvrb_dis0.primr_name, nfpar_nfilvrb_dis_step)
  /**
   * Path 1 names the left program that the dis lemma above splits. nfpar_ctxt_nfilvrb_dis_fun
   * passes the same index to rfun_path_starts_with.
   */
  val nfpar_ctxt_nfilvrb_dis = r_path_starts_with(nfpar_nfilvrb_dis, 1)
  val parsedvalue5154 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5153 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  val parsedvalue5152 = kiv.parser.scalaparser.parse("""[: $vl2 | $tau1 ::- [PL ex $vl. $phi] \||nfb> $tau2 ::- $beta]""").asInstanceOf[Expr]
  val parsedvalue5151 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5150 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue5149 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL ex $vl. $phi] \||nfb> $tau2 ::- $beta]
             <-> ex $vl0. [: $vl2 | $tau1 ::- [PL $phi0] \||nfb> $tau2 ::- $beta]""").asInstanceOf[Expr]
  /**
   * As in vl-nfilvlb ex, sparam_quant gets the whole left side of the lemma (parsedvalue5152) as
   * its context. The \||nf and \||nf> ex rules pass a label formula instead.
   */
  val nfpar_nfilvrb_ex0 = primr_pmlem("vl-nfilvrb ex", parsedvalue5149, sparam_quant(parsedvalue5150, parsedvalue5151, parsedvalue5152, parsedvalue5153, parsedvalue5154))
  val nfpar_nfilvrb_ex = new Tlrule(nfpar_nfilvrb_ex0.primr_hash, nfpar_nfilvrb_ex0.primr_name, nfpar_nfilvrb_ex_step)
  val parsedvalue5155 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL false] \||nfb> $tau2 ::- $beta]
            <-> false""").asInstanceOf[Expr]
  val nfpar_nfilvrb_false0 = primr_mlem("vl-nfilvrb false", parsedvalue5155)
  /**
   * Listed in nfpar_simps under hashval_vl_nfiparrb, beside the ex, cnd, lst, stp and wstp rules
   * of \||nfb>.
   */
  val nfpar_nfilvrb_false = new Tlrule(nfpar_nfilvrb_false0.primr_hash, nfpar_nfilvrb_false0.primr_name, nfpar_nfilvrb_false_step)
  val parsedvalue5159 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5158 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5157 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5156 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL $phi] \||nfb> $tau2 ::- $beta]
             <-> $tau0 and [: $vl2 | $tau1 ::- [PL $phi0] \||nfb> $tau2 ::- $beta] """).asInstanceOf[Expr]
  /**
   * nfpar_nfilvrb_cnd_tst_forward binds $tau0 and $phi0 from $phi. The lemma then pulls $tau0 out in front of the
   * operator. There is no cnd lemma for \<||nfb.
   */
  val nfpar_nfilvrb_cnd0 = primr_pmlem("vl-nfilvrb cnd", parsedvalue5156, mksparam(parsedvalue5157, (parsedvalue5158, parsedvalue5159), nfpar_nfilvrb_cnd_tst_forward))
  /**
   * Listed in nfpar_simps under hashval_vl_nfiparrb. Since there is no \<||nfb cnd rule, the
   * \<||nfb group of nfpar_simps has five entries and the \||nfb> group has six.
   */
  val nfpar_nfilvrb_cnd = new Tlrule(nfpar_nfilvrb_cnd0.primr_hash, nfpar_nfilvrb_cnd0.primr_name, nfpar_nfilvrb_cnd_step)
  /**
   * Here the left label is named $tau2 and the right $tau1, the reverse of the lem, dis, ex, false
   * and cnd lemmas of \||nfb>. They are pattern variables, so the match still takes the left
   * program's laststep. The right side is false, as for \<||nfb.
   */
  val parsedvalue5160 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau2 ::- [PL tl-dnf($tau, true, laststep)] \||nfb> $tau1 ::- $beta]
            <-> false""").asInstanceOf[Expr]
  val nfpar_nfilvrb_lst_h0 = primr_mlem("vl-nfilvrb lst", parsedvalue5160)
  val nfpar_nfilvrb_lst_h = new Tlrule(nfpar_nfilvrb_lst_h0.primr_hash, nfpar_nfilvrb_lst_h0.primr_name, nfpar_nfilvrb_lst_h_step)
  val parsedvalue5168 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5167 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5166 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  /**
   * The parameter's context also names the left label $tau2 and the right $tau1, like the stp
   * lemma below, so the parameter and the lemma refer to the same labels.
   */
  val parsedvalue5165 = kiv.parser.scalaparser.parse(
    """[: $vl2 |    $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]
                                 \||nf $tau1 ::- $beta ]""").asInstanceOf[Expr]
  val parsedvalue5164 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5163 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5162 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  /**
   * After the left program's \X step the formula continues under \||nf. The outer tl-dnf keeps
   * $blck and uses $tau0, and $phi0 is conjoined to the left program's formula $phi.
   */
  val parsedvalue5161 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)] \||nfb> $tau1 ::- $beta]
             <-> ex $vl0. tl-dnf($tau0, $blck,
                                 \X [: $vl2 | $tau2 ::- [PL $phi0 and $phi] \||nf $tau1 ::- $beta] )""").asInstanceOf[Expr]
  val nfpar_nfilvrb_stp_h0 = primr_pmlem("vl-nfilvrb stp", parsedvalue5161, par_ilv_stp_sparam(parsedvalue5162, parsedvalue5163, parsedvalue5164, parsedvalue5165, parsedvalue5166, parsedvalue5167, parsedvalue5168))
  val nfpar_nfilvrb_stp_h = new Tlrule(nfpar_nfilvrb_stp_h0.primr_hash, nfpar_nfilvrb_stp_h0.primr_name, nfpar_nfilvrb_stp_h_step)
  /**
   * The wstp parameters are parsed again from the same texts as for vl-nfilvrb stp, in the same
   * argument order. Only the \W on the left side of the lemma differs.
   */
  val parsedvalue5176 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5175 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5174 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  val parsedvalue5173 = kiv.parser.scalaparser.parse(
    """[: $vl2 |    $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]
                                 \||nf $tau1 ::- $beta ]""").asInstanceOf[Expr]
  val parsedvalue5172 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5171 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5170 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  val parsedvalue5169 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau2 ::- [PL tl-dnf($tau, $blck, \W $phi)] \||nfb> $tau1 ::- $beta]
             <-> ex $vl0. tl-dnf($tau0, $blck,
                                 \X [: $vl2 | $tau2 ::- [PL $phi0 and $phi] \||nf $tau1 ::- $beta] )""").asInstanceOf[Expr]
  val nfpar_nfilvrb_wstp_h0 = primr_pmlem("vl-nfilvrb wstp", parsedvalue5169, par_ilv_stp_sparam(parsedvalue5170, parsedvalue5171, parsedvalue5172, parsedvalue5173, parsedvalue5174, parsedvalue5175, parsedvalue5176))
  val nfpar_nfilvrb_wstp_h = new Tlrule(nfpar_nfilvrb_wstp_h0.primr_hash, nfpar_nfilvrb_wstp_h0.primr_name, nfpar_nfilvrb_wstp_h_step)
  /**
   * The first \<||nf lemma varies the left program, so its context forms use path 1.
   * nfpar_nfilvl_ctxtlem_fun passes the same List(1) to prims_path_prefix.
   */
  val parsedvalue5177 = kiv.parser.scalaparser.parse( """   \A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
            -> (   [: $vl2 | $tau1 ::- $alpha1 \<||nf $tau2 ::- $beta]
                -> [: $vl2 | $tau1 ::- $alpha2 \<||nf $tau2 ::- $beta] )""").asInstanceOf[Expr]
  val nfpar_nfilvl_lem0 = prims_dnf(prims_lem("vl-nfilvl lem", parsedvalue5177))
  /**
   * Shares hashval_vl_nfiparl with vl-nfilvl lem 2. The hash only selects the operator, and the
   * lists tell the two lemmas apart by position.
   */
  val nfpar_nfilvl_lem = new Strategy(Hashval.hashval_vl_nfiparl, nfpar_nfilvl_lem_wrap)
  val nfpar_nfilvl_ctxtlem = s_path_prefix(List(1), nfpar_nfilvl_lem)
  val nfpar_nfilvl_ctxtprimlem = prims_path_prefix(List(1), nfpar_nfilvl_lem0)
  /**
   * This \W lemma targets the right program (List(3)). That is the operand other than the one the
   * \<||nf dis/ex/stp rules rewrite (path 1). Both \<||nf lemmas share hashval_vl_nfiparl and
   * differ only in path and in the \W.
   */
  val parsedvalue5178 = kiv.parser.scalaparser.parse( """   \A \W ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
            -> (   [: $vl2 | $tau2 ::- $beta \<||nf $tau1 ::- $alpha1]
                -> [: $vl2 | $tau2 ::- $beta \<||nf $tau1 ::- $alpha2] )""").asInstanceOf[Expr]
  /**
   * A second primitive and Strategy under hashval_vl_nfiparl, lifted through NfilvlLem2Wrap.
   * nfpar_lems, nfpar_primlems and nfpar_lem_funs list it right after vl-nfilvl lem, while
   * nfpar_first_lems leaves it out.
   */
  val nfpar_nfilvl_lem_20 = prims_dnf(prims_lem("vl-nfilvl lem 2", parsedvalue5178))
  val nfpar_nfilvl_lem_2 = new Strategy(Hashval.hashval_vl_nfiparl, nfpar_nfilvl_lem_2_wrap)
  val nfpar_nfilvl_ctxtlem_2 = s_path_prefix(List(3), nfpar_nfilvl_lem_2)
  val nfpar_nfilvl_ctxtprimlem_2 = prims_path_prefix(List(3), nfpar_nfilvl_lem_20)
  val parsedvalue5179 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL $phi1 or $phi2] \<||nf $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL $phi1] \<||nf $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL $phi2] \<||nf $tau2 ::- $beta]""").asInstanceOf[Expr]
  val nfpar_nfilvl_dis0 = primr_mlem("vl-nfilvl dis", parsedvalue5179)
  val nfpar_nfilvl_dis = new Tlrule(nfpar_nfilvl_dis0.primr_hash, nfpar_nfilvl_dis0.primr_name, nfpar_nfilvl_dis_step)
  /**
   * Restricts the dis split to path 1, the left program of \<||nf. nfpar_ctxt_nfilvl_dis_fun uses
   * the same index.
   */
  val nfpar_ctxt_nfilvl_dis = r_path_starts_with(nfpar_nfilvl_dis, 1)
  val parsedvalue5185 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5184 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  /**
   * For \<||nf the context of sparam_quant is the whole left side, as for the b-operators.
   * vl-nfilvr ex and vl-nfilv ex 1 and 2 pass a label formula instead.
   */
  val parsedvalue5183 = kiv.parser.scalaparser.parse("""[: $vl2 | $tau1 ::- [PL ex $vl. $phi] \<||nf $tau2 ::- $beta]""").asInstanceOf[Expr]
  val parsedvalue5182 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5181 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue5180 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL ex $vl. $phi] \<||nf $tau2 ::- $beta]
             <-> ex $vl0. [: $vl2 | $tau1 ::- [PL $phi0] \<||nf $tau2 ::- $beta] """).asInstanceOf[Expr]
  val nfpar_nfilvl_ex0 = primr_pmlem("vl-nfilvl ex", parsedvalue5180, sparam_quant(parsedvalue5181, parsedvalue5182, parsedvalue5183, parsedvalue5184, parsedvalue5185))
  val nfpar_nfilvl_ex = new Tlrule(nfpar_nfilvl_ex0.primr_hash, nfpar_nfilvl_ex0.primr_name, nfpar_nfilvl_ex_step)
  val parsedvalue5186 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL false] \<||nf $tau2 ::- $beta]
            <-> false""").asInstanceOf[Expr]
  val nfpar_nfilvl_false0 = primr_mlem("vl-nfilvl false", parsedvalue5186)
  val nfpar_nfilvl_false = new Tlrule(nfpar_nfilvl_false0.primr_hash, nfpar_nfilvl_false0.primr_name, nfpar_nfilvl_false_step)
  val parsedvalue5190 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5189 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5188 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5187 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL $phi] \<||nf $tau2 ::- $beta]
             <-> $tau0 and [: $vl2 | $tau1 ::- [PL $phi0] \<||nf $tau2 ::- $beta] """).asInstanceOf[Expr]
  /**
   * mksparam reads $phi and yields the pair ($tau0, $phi0) through a new NfilvlCndTst, which calls
   * param_split_cnd_tst. The rule is in nfpar_simps under hashval_vl_nfiparl.
   */
  val nfpar_nfilvl_cnd0 = primr_pmlem("vl-nfilvl cnd", parsedvalue5187, mksparam(parsedvalue5188, (parsedvalue5189, parsedvalue5190), nfpar_nfilvl_cnd_tst_forward))
  val nfpar_nfilvl_cnd = new Tlrule(nfpar_nfilvl_cnd0.primr_hash, nfpar_nfilvl_cnd0.primr_name, nfpar_nfilvl_cnd_step)
  /**
   * $tau and $blck are parsed twice, once for sparam_stp and once for sparam_last. $tau0 and
   * $blck0 occur only on the right side of the lemma and come from sparam_last.
   */
  val parsedvalue5197 = kiv.parser.scalaparser.parse("""$blck0""").asInstanceOf[Expr]
  val parsedvalue5196 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5195 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  val parsedvalue5194 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5193 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  val parsedvalue5192 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  /**
   * At the left program's laststep the left program disappears and [: $vl2 | $beta] remains. It is
   * conjoined with a tl-dnf whose flag is true and whose step is \W true, and the first argument
   * of that guard combines $tau0 and $blck0 from sparam_last.
   */
  val parsedvalue5191 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, laststep)] \<||nf $tau2 ::- $beta]
             <-> tl-dnf($tau0 and true and $blck0, true, \W true) and [: $vl2 | $beta]""").asInstanceOf[Expr]
  /**
   * sparam_stp runs on $tau and $blck, and sparam_last derives $tau0 and $blck0 from the same two
   * values. The result drops the left program and keeps only [: $vl2 | $beta].
   */
  val nfpar_nfilvl_lst_h0 = primr_pmlem("vl-nfilvl lst", parsedvalue5191, sparam_and(sparam_stp(parsedvalue5192, parsedvalue5193), sparam_last(parsedvalue5194, parsedvalue5195, parsedvalue5196, parsedvalue5197)))
  val nfpar_nfilvl_lst_h = new Tlrule(nfpar_nfilvl_lst_h0.primr_hash, nfpar_nfilvl_lst_h0.primr_name, nfpar_nfilvl_lst_h_step)
  /**
   * The laststep disjunct goes to vl-nfilvl lst. The \X disjunct goes to stp or bstp, and first
   * through vl-nfilvl blck when its flag is literally true.
   */
  val parsedvalue5198 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, \W $phi)] \<||nf $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, laststep)] \<||nf $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, \X $phi)] \<||nf $tau2 ::- $beta] """).asInstanceOf[Expr]
  /**
   * \W is split into the laststep and \X cases so that vl-nfilvl lst and the stp/bstp lemmas can
   * each take one disjunct.
   */
  val nfpar_nfilvl_wstp_h0 = primr_mlem("vl-nfilvl wstp", parsedvalue5198)
  /**
   * This rule is in nfpar_cases, not nfpar_simps. Its right side is a disjunction of two \<||nf
   * formulas, which the lst, stp and bstp rules then take one at a time.
   */
  val nfpar_nfilvl_wstp_h = new Tlrule(nfpar_nfilvl_wstp_h0.primr_hash, nfpar_nfilvl_wstp_h0.primr_name, nfpar_nfilvl_wstp_h_step)
  val parsedvalue5199 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, true, \X $phi)] \<||nf $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)] \<||nf $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL tl-dnf($tau, [pblocked], \X $phi)] \<||nf $tau2 ::- $beta] """).asInstanceOf[Expr]
  /**
   * vl-nfilvl stp matches only the literal flag not [pblocked], so a step whose flag is true must
   * first be split here. The first disjunct then matches stp, and the [pblocked] disjunct falls to
   * bstp.
   */
  val nfpar_nfilvl_blck_h0 = primr_mlem("vl-nfilvl blck", parsedvalue5199)
  val nfpar_nfilvl_blck_h = new Tlrule(nfpar_nfilvl_blck_h0.primr_hash, nfpar_nfilvl_blck_h0.primr_name, nfpar_nfilvl_blck_h_step)
  val parsedvalue5206 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5205 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5204 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  /**
   * The label of the operand being rewritten ($tau1, left) appears as a bare conjunct, and the
   * other label only guards the other program. The \||nf> lemmas use the mirror form, ($tau1 ->
   * ...) and $tau2.
   */
  val parsedvalue5203 = kiv.parser.scalaparser.parse("""$tau1 and ($tau2 -> [: $vl2 | $beta])""").asInstanceOf[Expr]
  val parsedvalue5202 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5201 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  /**
   * The left program steps only where the right label is false, because the outer condition is not
   * $tau2 and $tau0. With $tau2 = true the condition is false and this rewrite yields no step;
   * with $tau2 = false it reduces to $tau0. After the \X the formula continues under \||nf.
   */
  val parsedvalue5200 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)] \<||nf $tau2 ::- $beta]
             <-> ex $vl0. tl-dnf(not $tau2 and $tau0, not [pblocked],
                                 \X [: $vl2 | $tau1 ::- [PL $phi0 and $phi] \||nf $tau2 ::- $beta] )""").asInstanceOf[Expr]
  /**
   * The first argument is bool_false, and the pattern fixes the step flag to not [pblocked]; steps
   * with any other flag are left to vl-nfilvl bstp. The context expression is the fourth argument.
   */
  val nfpar_nfilvl_stp_h0 = primr_pmlem("vl-nfilvl stp", parsedvalue5200, par_ilv_stp_sparam(bool_false, parsedvalue5201, parsedvalue5202, parsedvalue5203, parsedvalue5204, parsedvalue5205, parsedvalue5206))
  val nfpar_nfilvl_stp_h = new Tlrule(nfpar_nfilvl_stp_h0.primr_hash, nfpar_nfilvl_stp_h0.primr_name, nfpar_nfilvl_stp_h_step)
  val parsedvalue5216 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5215 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5214 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  val parsedvalue5213 = kiv.parser.scalaparser.parse("""$tau1 and ($tau2 -> [: $vl2 | $beta])""").asInstanceOf[Expr]
  val parsedvalue5212 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5211 = kiv.parser.scalaparser.parse("""$tau3""").asInstanceOf[Expr]
  val parsedvalue5210 = kiv.parser.scalaparser.parse("""$tau3""").asInstanceOf[Expr]
  val parsedvalue5209 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5208 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  /**
   * The right side has no \X, so no step is taken, and the condition is $tau0 alone, without the
   * not $tau2 of vl-nfilvl stp. The \<||nfb lemmas the formula passes to rewrite the right program
   * $beta; none of them touches the left program that blocked.
   */
  val parsedvalue5207 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL tl-dnf($tau, $blck, \X $phi)] \<||nf $tau2 ::- $beta]
             <-> ex $vl0. $tau0 and [: $vl2 | $tau1 ::- [PL $phi0 and $phi] \<||nfb $tau2 ::- $beta] """).asInstanceOf[Expr]
  /**
   * The parameters work in two stages. par_sparam_blockedp checks $blck. Then sparam_seq runs
   * sparam_stutter, which derives $tau3 from $tau, and hands that $tau3 to par_ilv_stp_sparam.
   * Both "$tau3" parses must name the same metavariable, or the two stages stop sharing the value.
   * Here the first argument is bool_true, where vl-nfilvl stp passes bool_false. bstp accepts any
   * $blck and continues under \<||nfb, while stp continues under \||nf.
   */
  val nfpar_nfilvl_bstp_h0 = primr_pmlem("vl-nfilvl bstp", parsedvalue5207, sparam_and(par_sparam_blockedp(parsedvalue5208), sparam_seq(sparam_stutter(parsedvalue5209, bool_true, parsedvalue5210, bool_true), par_ilv_stp_sparam(bool_true, parsedvalue5211, parsedvalue5212, parsedvalue5213, parsedvalue5214, parsedvalue5215, parsedvalue5216))))
  val nfpar_nfilvl_bstp_h = new Tlrule(nfpar_nfilvl_bstp_h0.primr_hash, nfpar_nfilvl_bstp_h0.primr_name, nfpar_nfilvl_bstp_h_step)
  /**
   * Mirror of vl-nfilvl lem: this lemma varies the right program of \||nf>, so its context forms
   * use path 3, and nfpar_nfilvr_ctxtlem_fun passes List(3).
   */
  val parsedvalue5217 = kiv.parser.scalaparser.parse( """   \A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
            -> (   [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- $alpha1]
                -> [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- $alpha2] )""").asInstanceOf[Expr]
  val nfpar_nfilvr_lem0 = prims_dnf(prims_lem("vl-nfilvr lem", parsedvalue5217))
  val nfpar_nfilvr_lem = new Strategy(Hashval.hashval_vl_nfiparr, nfpar_nfilvr_lem_wrap)
  val nfpar_nfilvr_ctxtlem = s_path_prefix(List(3), nfpar_nfilvr_lem)
  val nfpar_nfilvr_ctxtprimlem = prims_path_prefix(List(3), nfpar_nfilvr_lem0)
  /**
   * Mirror of vl-nfilvl lem 2: the \W lemma for \||nf> targets the left program (List(1)), while
   * the \||nf> rewrite rules work at path 3.
   */
  val parsedvalue5218 = kiv.parser.scalaparser.parse( """   \A \W ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
            -> (   [: $vl2 | $tau1 ::- $alpha1 \||nf> $tau2 ::- $beta]
                -> [: $vl2 | $tau1 ::- $alpha2 \||nf> $tau2 ::- $beta] )""").asInstanceOf[Expr]
  val nfpar_nfilvr_lem_20 = prims_dnf(prims_lem("vl-nfilvr lem 2", parsedvalue5218))
  /**
   * A second \||nf> strategy under hashval_vl_nfiparr, lifted through NfilvrLem2Wrap. Every lemma
   * list places it right after vl-nfilvr lem, except the first-lemma lists, which leave it out.
   */
  val nfpar_nfilvr_lem_2 = new Strategy(Hashval.hashval_vl_nfiparr, nfpar_nfilvr_lem_2_wrap)
  val nfpar_nfilvr_ctxtlem_2 = s_path_prefix(List(1), nfpar_nfilvr_lem_2)
  val nfpar_nfilvr_ctxtprimlem_2 = prims_path_prefix(List(1), nfpar_nfilvr_lem_20)
  val parsedvalue5219 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL $phi1 or $phi2]]
            <->    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL $phi1]]
                or [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL $phi2]]""").asInstanceOf[Expr]
  val nfpar_nfilvr_dis0 = primr_mlem("vl-nfilvr dis", parsedvalue5219)
  val nfpar_nfilvr_dis = new Tlrule(nfpar_nfilvr_dis0.primr_hash, nfpar_nfilvr_dis0.primr_name, nfpar_nfilvr_dis_step)
  /**
   * Path 3 is the right program, where the \||nf> dis lemma splits. nfpar_ctxt_nfilvr_dis_fun
   * passes the same index to rfun_path_starts_with.
   */
  val nfpar_ctxt_nfilvr_dis = r_path_starts_with(nfpar_nfilvr_dis, 3)
  val parsedvalue5225 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5224 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  val parsedvalue5223 = kiv.parser.scalaparser.parse("""($tau1 -> [: $vl2 | $beta]) and $tau2""").asInstanceOf[Expr]
  val parsedvalue5222 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5221 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue5220 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL ex $vl. $phi]]
             <-> ex $vl0. [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL $phi0]]""").asInstanceOf[Expr]
  /**
   * The context puts the rewritten operand's label $tau2 bare and guards the left program with
   * $tau1.
   */
  val nfpar_nfilvr_ex0 = primr_pmlem("vl-nfilvr ex", parsedvalue5220, sparam_quant(parsedvalue5221, parsedvalue5222, parsedvalue5223, parsedvalue5224, parsedvalue5225))
  val nfpar_nfilvr_ex = new Tlrule(nfpar_nfilvr_ex0.primr_hash, nfpar_nfilvr_ex0.primr_name, nfpar_nfilvr_ex_step)
  val parsedvalue5226 = kiv.parser.scalaparser.parse(
    """[: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL false]] <-> false""").asInstanceOf[Expr]
  val nfpar_nfilvr_false0 = primr_mlem("vl-nfilvr false", parsedvalue5226)
  val nfpar_nfilvr_false = new Tlrule(nfpar_nfilvr_false0.primr_hash, nfpar_nfilvr_false0.primr_name, nfpar_nfilvr_false_step)
  val parsedvalue5230 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5229 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5228 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  /**
   * This lemma names the left label $tau2 and the right $tau1, consistently on both sides. It
   * pulls the condition $tau0 out of the right program [PL $phi], with a new NfilvrCndTst as the
   * test.
   */
  val parsedvalue5227 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau2 ::- $beta \||nf> $tau1 ::- [PL $phi]]
             <-> $tau0 and [: $vl2 | $tau2 ::- $beta \||nf> $tau1 ::- [PL $phi0]] """).asInstanceOf[Expr]
  val nfpar_nfilvr_cnd0 = primr_pmlem("vl-nfilvr cnd", parsedvalue5227, mksparam(parsedvalue5228, (parsedvalue5229, parsedvalue5230), nfpar_nfilvr_cnd_tst_forward))
  val nfpar_nfilvr_cnd = new Tlrule(nfpar_nfilvr_cnd0.primr_hash, nfpar_nfilvr_cnd0.primr_name, nfpar_nfilvr_cnd_step)
  val parsedvalue5237 = kiv.parser.scalaparser.parse("""$blck0""").asInstanceOf[Expr]
  val parsedvalue5236 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5235 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  val parsedvalue5234 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5233 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  val parsedvalue5232 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  /**
   * Mirror of vl-nfilvl lst: the right program's laststep removes that program and leaves [: $vl2
   * | $beta], here the left program. It is conjoined with a guard built from $tau0 and $blck0 of
   * sparam_last.
   */
  val parsedvalue5231 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, $blck, laststep)]]
             <-> tl-dnf($tau0 and $blck0, true, \W true) and [: $vl2 | $beta]""").asInstanceOf[Expr]
  val nfpar_nfilvr_lst_h0 = primr_pmlem("vl-nfilvr lst", parsedvalue5231, sparam_and(sparam_stp(parsedvalue5232, parsedvalue5233), sparam_last(parsedvalue5234, parsedvalue5235, parsedvalue5236, parsedvalue5237)))
  val nfpar_nfilvr_lst_h = new Tlrule(nfpar_nfilvr_lst_h0.primr_hash, nfpar_nfilvr_lst_h0.primr_name, nfpar_nfilvr_lst_h_step)
  val parsedvalue5238 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, $blck, \W $phi)]]
            <->    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, $blck, laststep)]]
                or [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]] """).asInstanceOf[Expr]
  /**
   * Listed in nfpar_cases together with the two blck rules. Its right side is the disjunction of
   * the laststep case and the \X case, as in vl-nfilvl wstp.
   */
  val nfpar_nfilvr_wstp_h0 = primr_mlem("vl-nfilvr wstp", parsedvalue5238)
  val nfpar_nfilvr_wstp_h = new Tlrule(nfpar_nfilvr_wstp_h0.primr_hash, nfpar_nfilvr_wstp_h0.primr_name, nfpar_nfilvr_wstp_h_step)
  /**
   * Same split as vl-nfilvl blck, for a right program whose flag is true. The not [pblocked]
   * disjunct then matches vl-nfilvr stp, and the [pblocked] disjunct goes to vl-nfilvr bstp.
   */
  val parsedvalue5239 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, true, \X $phi)]]
            <->    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)]]
                or [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, [pblocked], \X $phi)]] """).asInstanceOf[Expr]
  val nfpar_nfilvr_blck_h_10 = primr_mlem("vl-nfilvr blck 1", parsedvalue5239)
  val nfpar_nfilvr_blck_h_1 = new Tlrule(nfpar_nfilvr_blck_h_10.primr_hash, nfpar_nfilvr_blck_h_10.primr_name, nfpar_nfilvr_blck_h_1_step)

  val parsedvalue5240 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, not [[*] pblocked], \X $phi)]]
            <->    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)]]
                or [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, [pblocked], \X $phi)]] """).asInstanceOf[Expr]
  /**
   * Same split as vl-nfilvr blck 1, but for the flag not [[*] pblocked]. vl-nfilvr stp does not
   * match that flag syntactically either.
   */
  val nfpar_nfilvr_blck_h_20 = primr_mlem("vl-nfilvr blck 2", parsedvalue5240)
  /**
   * blck 1 and blck 2 remain two rules with two step classes, and nfpar_cases lists both.
   */
  val nfpar_nfilvr_blck_h_2 = new Tlrule(nfpar_nfilvr_blck_h_20.primr_hash, nfpar_nfilvr_blck_h_20.primr_name, nfpar_nfilvr_blck_h_2_step)
  val parsedvalue5247 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5246 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5245 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  val parsedvalue5244 = kiv.parser.scalaparser.parse("""($tau1 -> [: $vl2 | $beta]) and $tau2""").asInstanceOf[Expr]
  val parsedvalue5243 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5242 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  /**
   * Mirror of vl-nfilvl stp: the right program steps only where the left label is false, since the
   * outer condition is not $tau1 and $tau0. With $tau1 = true this rewrite gives no step.
   */
  val parsedvalue5241 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, not [pblocked], \X $phi)]]
             <-> ex $vl0. tl-dnf(not $tau1 and $tau0, not [pblocked],
                                 \X [: $vl2 | $tau1 ::- $beta \||nf $tau2 ::- [PL $phi0 and $phi]] )""").asInstanceOf[Expr]
  val nfpar_nfilvr_stp_h0 = primr_pmlem("vl-nfilvr stp", parsedvalue5241, par_ilv_stp_sparam(bool_false, parsedvalue5242, parsedvalue5243, parsedvalue5244, parsedvalue5245, parsedvalue5246, parsedvalue5247))
  val nfpar_nfilvr_stp_h = new Tlrule(nfpar_nfilvr_stp_h0.primr_hash, nfpar_nfilvr_stp_h0.primr_name, nfpar_nfilvr_stp_h_step)
  val parsedvalue5257 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5256 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5255 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  val parsedvalue5254 = kiv.parser.scalaparser.parse("""($tau1 -> [: $vl2 | $beta]) and $tau2""").asInstanceOf[Expr]
  val parsedvalue5253 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5252 = kiv.parser.scalaparser.parse("""$tau3""").asInstanceOf[Expr]
  val parsedvalue5251 = kiv.parser.scalaparser.parse("""$tau3""").asInstanceOf[Expr]
  val parsedvalue5250 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5249 = kiv.parser.scalaparser.parse("""$blck""").asInstanceOf[Expr]
  /**
   * As with vl-nfilvl bstp, there is no \X. The formula continues under \||nfb>, whose lemmas
   * rewrite the left program $beta. The right program that blocked holds [PL $phi0 and $phi] and
   * is not touched by those lemmas.
   */
  val parsedvalue5248 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \||nf> $tau2 ::- [PL tl-dnf($tau, $blck, \X $phi)]]
             <-> ex $vl0. $tau0 and [: $vl2 | $tau1 ::- $beta \||nfb> $tau2 ::- [PL $phi0 and $phi]]""").asInstanceOf[Expr]
  val nfpar_nfilvr_bstp_h0 = primr_pmlem("vl-nfilvr bstp", parsedvalue5248, sparam_and(par_sparam_blockedp(parsedvalue5249), sparam_seq(sparam_stutter(parsedvalue5250, bool_true, parsedvalue5251, bool_true), par_ilv_stp_sparam(bool_true, parsedvalue5252, parsedvalue5253, parsedvalue5254, parsedvalue5255, parsedvalue5256, parsedvalue5257))))
  val nfpar_nfilvr_bstp_h = new Tlrule(nfpar_nfilvr_bstp_h0.primr_hash, nfpar_nfilvr_bstp_h0.primr_name, nfpar_nfilvr_bstp_h_step)
  /**
   * Unlike the one-sided lemmas, the \||nf lemmas are not passed through prims_dnf. Both of their
   * program premises carry \W.
   */
  val parsedvalue5258 = kiv.parser.scalaparser.parse( """   \A \W ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
           -> ([: $vl2 | $tau1 ::- $alpha1 \||nf $tau2 ::- $beta] -> [: $vl2 | $tau1 ::- $alpha2 \||nf $tau2 ::- $beta])""").asInstanceOf[Expr]
  val nfpar_nfilv_lem_10 = prims_lem("vl-nfilv lem 1", parsedvalue5258)
  /**
   * All four \||nf strategies share hashval_vl_nfipar. nfpar_lems and the related lists tell them
   * apart only by position.
   */
  val nfpar_nfilv_lem_1 = new Strategy(Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_1_wrap)
  val nfpar_nfilv_ctxtlem_1 = s_path_prefix(List(1), nfpar_nfilv_lem_1)
  val nfpar_nfilv_ctxtprimlem_1 = prims_path_prefix(List(1), nfpar_nfilv_lem_10)
  /**
   * Mirror of vl-nfilv lem 1 for the right program. Its context forms use path 3, and both lemmas
   * keep their \W premise.
   */
  val parsedvalue5259 = kiv.parser.scalaparser.parse( """   \A \W ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])
           -> ([: $vl2 | $tau1 ::- $beta \||nf $tau2 ::- $alpha1] -> [: $vl2 | $tau1 ::- $beta \||nf $tau2 ::- $alpha2])""").asInstanceOf[Expr]
  val nfpar_nfilv_lem_20 = prims_lem("vl-nfilv lem 2", parsedvalue5259)
  val nfpar_nfilv_lem_2 = new Strategy(Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_2_wrap)
  val nfpar_nfilv_ctxtlem_2 = s_path_prefix(List(3), nfpar_nfilv_lem_2)
  val nfpar_nfilv_ctxtprimlem_2 = prims_path_prefix(List(3), nfpar_nfilv_lem_20)
  /**
   * The premise runs from the new label to the old one. Under \A \W, $Phi2 -> $Phi1 lets the left
   * label $Phi1 be replaced by any $Phi2 that implies it. For example, a label x > 0 may become x
   * > 5, since x > 5 implies x > 0.
   */
  val parsedvalue5260 = kiv.parser.scalaparser.parse( """   \A \W ($Phi2 -> $Phi1)
           -> ([: $vl2 | $Phi1 ::- $alpha \||nf $tau2 ::- $beta] -> [: $vl2 | $Phi2 ::- $alpha \||nf $tau2 ::- $beta])""").asInstanceOf[Expr]
  val nfpar_nfilv_lem_lbl10 = prims_lem("vl-nfilv lem lbl1", parsedvalue5260)
  val nfpar_nfilv_lem_lbl1 = new Strategy(Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_lbl1_wrap)
  /**
   * The label lemmas target labels rather than programs: List(0) is the left label and List(2) the
   * right label. Throughout this file, 1 is the left program and 3 the right program. A lemma's
   * path must name the operand its premise varies, or the lemma is applied to the wrong subterm.
   */
  val nfpar_nfilv_ctxtlem_lbl1 = s_path_prefix(List(0), nfpar_nfilv_lem_lbl1)
  val nfpar_nfilv_ctxtprimlem_lbl1 = prims_path_prefix(List(0), nfpar_nfilv_lem_lbl10)
  /**
   * Same as vl-nfilv lem lbl1 for the right label, which the context forms below reach at path 2.
   */
  val parsedvalue5261 = kiv.parser.scalaparser.parse( """   \A \W ($Phi2 -> $Phi1)
           -> ([: $vl2 | $tau1 ::- $alpha \||nf $Phi1 ::- $beta] -> [: $vl2 | $tau1 ::- $alpha \||nf $Phi2 ::- $beta])""").asInstanceOf[Expr]
  val nfpar_nfilv_lem_lbl20 = prims_lem("vl-nfilv lem lbl2", parsedvalue5261)
  val nfpar_nfilv_lem_lbl2 = new Strategy(Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_lbl2_wrap)
  val nfpar_nfilv_ctxtlem_lbl2 = s_path_prefix(List(2), nfpar_nfilv_lem_lbl2)
  val nfpar_nfilv_ctxtprimlem_lbl2 = prims_path_prefix(List(2), nfpar_nfilv_lem_lbl20)
  val parsedvalue5262 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $alpha \||nf $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- $alpha \<||nf $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- $alpha \||nf> $tau2 ::- $beta]""").asInstanceOf[Expr]
  /**
   * Splits \||nf into its left-step form \<||nf and its right-step form \||nf>. The weak variants
   * below are built on this rule, so it must stay above them.
   */
  val nfpar_nfilv0 = primr_mlem("vl-nfilv", parsedvalue5262)
  /**
   * nfpar_basic lists this rule first, and r_post2 reuses it for both weak rules further down.
   */
  val nfpar_nfilv = new Tlrule(nfpar_nfilv0.primr_hash, nfpar_nfilv0.primr_name, nfpar_nfilv_step)
  val parsedvalue5268 = kiv.parser.scalaparser.parse("""$vl1""").asInstanceOf[Vl]
  val parsedvalue5267 = kiv.parser.scalaparser.parse("""[: $vl2 | $alpha]""").asInstanceOf[Expr]
  val parsedvalue5266 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5265 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue5264 = kiv.parser.scalaparser.parse("""[: $vl2 | $tau1 ::- $alpha \||nf $tau2 ::- $beta]""").asInstanceOf[Expr]
  /**
   * The first disjunct keeps the \||nf formula under ex $vl, with the left label widened to $tau
   * or $tau1 and \F $tau required. That disjunct has the same \||nf shape as the left side, so
   * this rule can match its own result again. The second disjunct drops the labels and keeps [:
   * $vl2 | $beta] next to the \E part over $alpha.
   */
  val parsedvalue5263 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $alpha \||nf $tau2 ::- $beta]
             <-> (ex $vl. \F $tau and [: $vl2 | $tau or $tau1 ::- $alpha \||nf $tau2 ::- $beta])
                 or [: $vl2 | $beta ] and \G (not laststep and not [pblocked]) and \E ex $vl1. [: $vl2 | $alpha]""").asInstanceOf[Expr]
  /**
   * sparam_marker binds $vl and $tau for the marker added to the left label.
   * sparam_quantify_freeflex binds $vl1 for [: $vl2 | $alpha], which the second disjunct
   * quantifies.
   */
  val nfpar_nfilv_live_10 = primr_pmlem("vl-nfilv live 1", parsedvalue5263, sparam_and(sparam_marker(parsedvalue5264, parsedvalue5265, parsedvalue5266), sparam_quantify_freeflex(parsedvalue5267, parsedvalue5268)))
  /**
   * This rule and vl-nfilv live 2 are combined in nfpar_nfilv_extract_live and its path-restricted
   * form. Both are also listed on their own in nfpar_complex_case.
   */
  val nfpar_nfilv_live_1 = new Tlrule(nfpar_nfilv_live_10.primr_hash, nfpar_nfilv_live_10.primr_name, nfpar_nfilv_live_1_step)
  val parsedvalue5274 = kiv.parser.scalaparser.parse("""$vl1""").asInstanceOf[Vl]
  val parsedvalue5273 = kiv.parser.scalaparser.parse("""[: $vl2 | $beta]""").asInstanceOf[Expr]
  val parsedvalue5272 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5271 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue5270 = kiv.parser.scalaparser.parse("""[: $vl2 | $tau1 ::- $alpha \||nf $tau2 ::- $beta]""").asInstanceOf[Expr]
  /**
   * Mirror of live 1: the marker widens the right label to $tau or $tau2. In the second disjunct
   * the roles of $alpha and $beta are exchanged, with $beta under \E ex $vl1.
   */
  val parsedvalue5269 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $alpha \||nf $tau2 ::- $beta]
             <-> (ex $vl. \F $tau and [: $vl2 |  $tau1 ::- $alpha \||nf $tau or $tau2 ::- $beta])
                  or [: $vl2 | $alpha] and \G (not laststep and not [pblocked]) and \E ex $vl1. [: $vl2 | $beta]""").asInstanceOf[Expr]
  val nfpar_nfilv_live_20 = primr_pmlem("vl-nfilv live 2", parsedvalue5269, sparam_and(sparam_marker(parsedvalue5270, parsedvalue5271, parsedvalue5272), sparam_quantify_freeflex(parsedvalue5273, parsedvalue5274)))
  val nfpar_nfilv_live_2 = new Tlrule(nfpar_nfilv_live_20.primr_hash, nfpar_nfilv_live_20.primr_name, nfpar_nfilv_live_2_step)
  /**
   * These seven values are the arguments of sparam_nfilv_ev in the order $chi, $vl, $tau3, $tau,
   * $tau0, $phi, $psi, parsed here in the reverse of that order.
   */
  val parsedvalue5283 = kiv.parser.scalaparser.parse("""$psi""").asInstanceOf[Expr]
  val parsedvalue5282 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5281 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5280 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5279 = kiv.parser.scalaparser.parse("""$tau3""").asInstanceOf[Expr]
  val parsedvalue5278 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue5277 = kiv.parser.scalaparser.parse("""$chi""").asInstanceOf[Expr]
  val parsedvalue5276 = kiv.parser.scalaparser.parse("""[PL $chi]""").asInstanceOf[Prog]
  /**
   * The left program [PL $chi] becomes [PL ($tau until $phi) and $psi], the right program becomes
   * [PL \G $tau0 and [: $vl2 | $beta]], and \G $tau3 is added, all under ex $vl. The labels $tau1
   * and $tau2 stay where they were.
   */
  val parsedvalue5275 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL $chi] \||nf $tau2 ::- $beta]
             <-> ex $vl.     (\G $tau3)
                          and [: $vl2 |     $tau1 ::-  [PL ($tau until $phi) and $psi]
                                        \||nf $tau2 ::- [PL \G $tau0 and [: $vl2 | $beta]]]""").asInstanceOf[Expr]
  /**
   * sparam_and combines a nonblocking check on [PL $chi] with sparam_nfilv_ev. The latter binds
   * $vl, $tau3, $tau, $tau0, $phi and $psi from $chi. $chi is parsed once as an Expr and once
   * inside [PL ...] as a Prog.
   */
  val nfpar_nfilv_ev_10 = primr_pmlem("vl-nfilv ev 1", parsedvalue5275, sparam_and(sparam_nonblocking(parsedvalue5276), sparam_nfilv_ev(parsedvalue5277, parsedvalue5278, parsedvalue5279, parsedvalue5280, parsedvalue5281, parsedvalue5282, parsedvalue5283)))
  val nfpar_nfilv_ev_1 = new Tlrule(nfpar_nfilv_ev_10.primr_hash, nfpar_nfilv_ev_10.primr_name, nfpar_nfilv_ev_1_step)
  val parsedvalue5292 = kiv.parser.scalaparser.parse("""$psi""").asInstanceOf[Expr]
  val parsedvalue5291 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5290 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue5289 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue5288 = kiv.parser.scalaparser.parse("""$tau3""").asInstanceOf[Expr]
  val parsedvalue5287 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue5286 = kiv.parser.scalaparser.parse("""$chi""").asInstanceOf[Expr]
  val parsedvalue5285 = kiv.parser.scalaparser.parse("""[PL $chi]""").asInstanceOf[Prog]
  /**
   * Mirror of vl-nfilv ev 1 with [PL $chi] on the right. The right label is named $tau1 and the
   * left $tau2, consistently on both sides of the lemma.
   */
  val parsedvalue5284 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau2 ::- $beta \||nf $tau1 ::- [PL $chi]]
             <-> ex $vl.     (\G $tau3)
                          and [: $vl2 |     $tau2 ::- [PL \G $tau0 and [: $vl2 | $beta]]
                                        \||nf $tau1 ::-  [PL ($tau until $phi) and $psi]]""").asInstanceOf[Expr]
  val nfpar_nfilv_ev_20 = primr_pmlem("vl-nfilv ev 2", parsedvalue5284, sparam_and(sparam_nonblocking(parsedvalue5285), sparam_nfilv_ev(parsedvalue5286, parsedvalue5287, parsedvalue5288, parsedvalue5289, parsedvalue5290, parsedvalue5291, parsedvalue5292)))
  val nfpar_nfilv_ev_2 = new Tlrule(nfpar_nfilv_ev_20.primr_hash, nfpar_nfilv_ev_20.primr_name, nfpar_nfilv_ev_2_step)
  /**
   * The same seven texts as for ev 1, without [PL $chi] as a Prog, since the newev parameter makes
   * no nonblocking check on it.
   */
  val parsedvalue4119 = kiv.parser.scalaparser.parse("""$psi""").asInstanceOf[Expr]
  val parsedvalue4118 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue4117 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue4116 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue4115 = kiv.parser.scalaparser.parse("""$tau3""").asInstanceOf[Expr]
  val parsedvalue4114 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue4113 = kiv.parser.scalaparser.parse("""$chi""").asInstanceOf[Expr]
  val parsedvalue4112 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL $chi] \||nf $tau2 ::- $beta]
             <-> ex $vl.     (\G $tau3)
                          and [: $vl2 |     $tau1 ::-  [PL ($tau until $phi) and $psi]
                                        \||nf $tau2 ::- [PL \G $tau0 and [: $vl2 | $beta]]]""").asInstanceOf[Expr]
  /**
   * The lemma text is identical to vl-nfilv ev 1. Only the parameter differs: no
   * sparam_nonblocking check on [PL $chi]. The rule name also lacks the "vl-" prefix.
   */
  val nfpar_nfilv_newev_10 = primr_pmlem("nfilv ev 1", parsedvalue4112, sparam_nfilv_newev(parsedvalue4113, parsedvalue4114, parsedvalue4115, parsedvalue4116, parsedvalue4117, parsedvalue4118, parsedvalue4119))
  val nfpar_nfilv_newev_1 = new Tlrule(nfpar_nfilv_newev_10.primr_hash, nfpar_nfilv_newev_10.primr_name, nfpar_nfilv_newev_1_step)
  val parsedvalue4127 = kiv.parser.scalaparser.parse("""$psi""").asInstanceOf[Expr]
  val parsedvalue4126 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue4125 = kiv.parser.scalaparser.parse("""$tau0""").asInstanceOf[Expr]
  val parsedvalue4124 = kiv.parser.scalaparser.parse("""$tau""").asInstanceOf[Expr]
  val parsedvalue4123 = kiv.parser.scalaparser.parse("""$tau3""").asInstanceOf[Expr]
  val parsedvalue4122 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue4121 = kiv.parser.scalaparser.parse("""$chi""").asInstanceOf[Expr]
  val parsedvalue4120 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau2 ::- $beta \||nf $tau1 ::- [PL $chi]]
             <-> ex $vl.     (\G $tau3)
                          and [: $vl2 |     $tau2 ::- [PL \G $tau0 and [: $vl2 | $beta]]
                                        \||nf $tau1 ::-  [PL ($tau until $phi) and $psi]]""").asInstanceOf[Expr]
  /**
   * The newev rules share their lemma texts with the ev rules but are separate primitives with
   * their own names and step classes. nfpar_complex_case lists all four.
   */
  val nfpar_nfilv_newev_20 = primr_pmlem("nfilv ev 2", parsedvalue4120, sparam_nfilv_newev(parsedvalue4121, parsedvalue4122, parsedvalue4123, parsedvalue4124, parsedvalue4125, parsedvalue4126, parsedvalue4127))
  val nfpar_nfilv_newev_2 = new Tlrule(nfpar_nfilv_newev_20.primr_hash, nfpar_nfilv_newev_20.primr_name, nfpar_nfilv_newev_2_step)
  val parsedvalue5293 = kiv.parser.scalaparser.parse(
    """[: $vl2 | $tau1 ::- [PL false] \||nf $tau2 ::- $beta] <-> false""").asInstanceOf[Expr]
  /**
   * vl-nfilv false 1 and false 2 make the \||nf formula false when either program is [PL false],
   * whatever the labels and the other program are.
   */
  val nfpar_nfilv_false_10 = primr_mlem("vl-nfilv false 1", parsedvalue5293)
  val nfpar_nfilv_false_1 = new Tlrule(nfpar_nfilv_false_10.primr_hash, nfpar_nfilv_false_10.primr_name, nfpar_nfilv_false_1_step)
  val parsedvalue5294 = kiv.parser.scalaparser.parse(
    """[: $vl2 | $tau1 ::- $alpha \||nf $tau2 ::- [PL false]] <-> false""").asInstanceOf[Expr]
  val nfpar_nfilv_false_20 = primr_mlem("vl-nfilv false 2", parsedvalue5294)
  val nfpar_nfilv_false_2 = new Tlrule(nfpar_nfilv_false_20.primr_hash, nfpar_nfilv_false_20.primr_name, nfpar_nfilv_false_2_step)
  val parsedvalue5295 = kiv.parser.scalaparser.parse("""[: $vl2 | [PL true] \||nf [PL true]] <-> true""").asInstanceOf[Expr]
  val nfpar_nfilv_true0 = primr_mlem("vl-nfilv true", parsedvalue5295)
  val nfpar_nfilv_true = new Tlrule(nfpar_nfilv_true0.primr_hash, nfpar_nfilv_true0.primr_name, nfpar_nfilv_true_step)
  /**
   * A [PL true] component with false labels on both sides is dropped from the middle of a chain.
   */
  val parsedvalue5296 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | false ::- [PL true] \||nf false ::- false ::- [PL true] \||nf false ::- $beta]
            <-> [: $vl2 | false ::- [PL true] \||nf false ::- $beta]""").asInstanceOf[Expr]
  val nfpar_nfilv_true_20 = primr_mlem("vl-nfilv true 2", parsedvalue5296)
  val nfpar_nfilv_true_2 = new Tlrule(nfpar_nfilv_true_20.primr_hash, nfpar_nfilv_true_20.primr_name, nfpar_nfilv_true_2_step)
  /**
   * $alpha is parsed as a Prog because NotExprProgOrFmaTrue, the test passed through mksparam_tst,
   * takes a program.
   */
  val parsedvalue5298 = kiv.parser.scalaparser.parse("""$alpha""").asInstanceOf[Prog]
  /**
   * The swap applies only with false labels on both sides. The test rejects an $alpha that is an
   * expression program with formula true. Swapping such an $alpha with [PL true] would give back a
   * formula of the same form, on which the rule could fire again.
   */
  val parsedvalue5297 = kiv.parser.scalaparser.parse(
    """[: $vl2 | false ::- $alpha \||nf false ::- [PL true]] <-> [: $vl2 | false ::- [PL true] \||nf false ::- $alpha]""").asInstanceOf[Expr]
  /**
   * nfpar_not_exprprog_or_fma_true tests $alpha before the rule swaps [PL true] to the left side.
   */
  val nfpar_nfilv_true_com0 = primr_pmlem("vl-nfilv true com", parsedvalue5297, mksparam_tst(parsedvalue5298, nfpar_not_exprprog_or_fma_true))
  val nfpar_nfilv_true_com = new Tlrule(nfpar_nfilv_true_com0.primr_hash, nfpar_nfilv_true_com0.primr_name, nfpar_nfilv_true_com_step)
  /**
   * Once the left program is at laststep, only the right program remains, with its label dropped.
   */
  val parsedvalue5299 = kiv.parser.scalaparser.parse(
    """[: $vl2 | $tau1 ::- [PL laststep] \||nf $tau2 ::- $beta] <-> [: $vl2 | $beta]""").asInstanceOf[Expr]
  val nfpar_nfilv_last_10 = primr_mlem("vl-nfilv laststep 1", parsedvalue5299)
  val nfpar_nfilv_last_1 = new Tlrule(nfpar_nfilv_last_10.primr_hash, nfpar_nfilv_last_10.primr_name, nfpar_nfilv_last_1_step)
  val parsedvalue5300 = kiv.parser.scalaparser.parse(
    """[: $vl2 | $tau2 ::- $beta \||nf $tau1 ::- [PL laststep]] <-> [: $vl2 | $beta]""").asInstanceOf[Expr]
  /**
   * Mirror of vl-nfilv laststep 1: a [PL laststep] on the right removes that program and both
   * labels, leaving [: $vl2 | $beta].
   */
  val nfpar_nfilv_last_20 = primr_mlem("vl-nfilv laststep 2", parsedvalue5300)
  val nfpar_nfilv_last_2 = new Tlrule(nfpar_nfilv_last_20.primr_hash, nfpar_nfilv_last_20.primr_name, nfpar_nfilv_last_2_step)
  val parsedvalue5306 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5305 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  val parsedvalue5304 = kiv.parser.scalaparser.parse("""$tau1 and ($tau2 -> [: $vl2 | $beta])""").asInstanceOf[Expr]
  val parsedvalue5303 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5302 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  /**
   * Same rewrite as vl-nfilvl ex, but on \||nf. The context for sparam_quant is the label formula
   * parsedvalue5304, with the label $tau1 of the quantified side standing bare.
   */
  val parsedvalue5301 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL ex $vl. $phi] \||nf $tau2 ::- $beta]
             <-> ex $vl0. [: $vl2 | $tau1 ::- [PL $phi0] \||nf $tau2 ::- $beta]""").asInstanceOf[Expr]
  val nfpar_nfilv_ex_10 = primr_pmlem("vl-nfilv ex 1", parsedvalue5301, sparam_quant(parsedvalue5302, parsedvalue5303, parsedvalue5304, parsedvalue5305, parsedvalue5306))
  /**
   * vl-nfilv ex 1 and ex 2 are in nfpar_simps under hashval_vl_nfipar, beside the false, true,
   * laststep and ass rules.
   */
  val nfpar_nfilv_ex_1 = new Tlrule(nfpar_nfilv_ex_10.primr_hash, nfpar_nfilv_ex_10.primr_name, nfpar_nfilv_ex_1_step)
  val parsedvalue5312 = kiv.parser.scalaparser.parse("""$phi0""").asInstanceOf[Expr]
  val parsedvalue5311 = kiv.parser.scalaparser.parse("""$vl0""").asInstanceOf[Vl]
  /**
   * The pattern names the left label $tau2 and the right $tau1, so the bare conjunct is still the
   * label of the quantified side.
   */
  val parsedvalue5310 = kiv.parser.scalaparser.parse("""($tau2 -> [: $vl2 | $beta]) and $tau1""").asInstanceOf[Expr]
  val parsedvalue5309 = kiv.parser.scalaparser.parse("""$phi""").asInstanceOf[Expr]
  val parsedvalue5308 = kiv.parser.scalaparser.parse("""$vl""").asInstanceOf[Vl]
  val parsedvalue5307 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau2 ::- $beta \||nf $tau1 ::- [PL ex $vl. $phi]]
             <-> ex $vl0. [: $vl2 | $tau2 ::- $beta \||nf $tau1 ::- [PL $phi0]]""").asInstanceOf[Expr]
  val nfpar_nfilv_ex_20 = primr_pmlem("vl-nfilv ex 2", parsedvalue5307, sparam_quant(parsedvalue5308, parsedvalue5309, parsedvalue5310, parsedvalue5311, parsedvalue5312))
  val nfpar_nfilv_ex_2 = new Tlrule(nfpar_nfilv_ex_20.primr_hash, nfpar_nfilv_ex_20.primr_name, nfpar_nfilv_ex_2_step)
  /**
   * The nested \||nf with a false outer left label is flattened. The inner right label $tau2 then
   * sits behind a new false label.
   */
  val parsedvalue5313 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | false ::- begin $tau1 ::- $alpha1 \||nf $tau2 ::- $alpha2 end \||nf $tau ::- $beta]
            <-> [: $vl2 | $tau1 ::- $alpha1 \||nf false ::- $tau2 ::- $alpha2 \||nf $tau ::- $beta]""").asInstanceOf[Expr]
  /**
   * Listed in nfpar_simps as vl-nfilv ass. The two-way \|| associativity is the separate
   * nfpar_nfilv_ass below, which is in nfpar_complex instead.
   */
  val nfpar_nfilv_ass_simp0 = primr_mlem("vl-nfilv ass", parsedvalue5313)
  val nfpar_nfilv_ass_simp = new Tlrule(nfpar_nfilv_ass_simp0.primr_hash, nfpar_nfilv_ass_simp0.primr_name, nfpar_nfilv_ass_simp_step)
  val parsedvalue5317 = kiv.parser.scalaparser.parse("""$Gamma0 |- $Delta0""").asInstanceOf[Seq]
  val parsedvalue5316 = kiv.parser.scalaparser.parse("""$Gamma  |- $Delta""").asInstanceOf[Seq]
  val parsedvalue5315 = kiv.parser.scalaparser.parse("""$Gamma0 |- $Delta0""").asInstanceOf[Seq]
  val parsedvalue5314 = kiv.parser.scalaparser.parse("""$Gamma  |- $Delta""").asInstanceOf[Seq]
  /**
   * mkparam derives $Gamma0 |- $Delta0 from $Gamma |- $Delta through nfpar_nfilv_elim_lbl_tst_1_forward. The sequent is
   * parsed twice for the rule and twice for the parameter.
   */
  val nfpar_nfilv_elim_lbl_1 = prule("vl-nfilv elim lbl 1", List(parsedvalue5314), List(parsedvalue5315), mkparam(parsedvalue5316, parsedvalue5317, nfpar_nfilv_elim_lbl_tst_1_forward))

  val parsedvalue5321 = kiv.parser.scalaparser.parse("""$Gamma0 |- $Delta0""").asInstanceOf[Seq]
  val parsedvalue5320 = kiv.parser.scalaparser.parse("""$Gamma  |- $Delta""").asInstanceOf[Seq]
  val parsedvalue5319 = kiv.parser.scalaparser.parse("""$Gamma0 |- $Delta0""").asInstanceOf[Seq]
  val parsedvalue5318 = kiv.parser.scalaparser.parse("""$Gamma  |- $Delta""").asInstanceOf[Seq]
  /**
   * vl-nfilv elim lbl 2 does the same for the right label, through nfpar_nfilv_elim_lbl_tst with
   * lblno 2. Its four sequent patterns are parsed again rather than shared with lbl 1.
   */
  val nfpar_nfilv_elim_lbl_2 = prule("vl-nfilv elim lbl 2", List(parsedvalue5318), List(parsedvalue5319), mkparam(parsedvalue5320, parsedvalue5321, nfpar_nfilv_elim_lbl_tst_2_forward))
  /**
   * The two label-elimination rules are combined with r_or2 under one val.
   */
  val nfpar_nfilv_elim_lbl = r_or2(nfpar_nfilv_elim_lbl_1, nfpar_nfilv_elim_lbl_2)

  /**
   * vl-nfilv dis 1 splits a disjunction in the left program of \||nf, and dis 2 the one in the
   * right program. $Phi1 and $Phi2 are written with capitals, unlike the one-sided dis lemmas, but
   * they are pattern variables like the others.
   */
  val parsedvalue5322 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- [PL $Phi1 or $Phi2] \||nf $tau2 ::- $beta]
            <->    [: $vl2 | $tau1 ::- [PL $Phi1] \||nf $tau2 ::- $beta]
                or [: $vl2 | $tau1 ::- [PL $Phi2] \||nf $tau2 ::- $beta] """).asInstanceOf[Expr]
  val nfpar_nfilv_dis_10 = primr_mlem("vl-nfilv dis 1", parsedvalue5322)
  val nfpar_nfilv_dis_1 = new Tlrule(nfpar_nfilv_dis_10.primr_hash, nfpar_nfilv_dis_10.primr_name, nfpar_nfilv_dis_1_step)
  /**
   * The context form fires only under path 1, the left program. nfpar_ctxt_nfilv_dis_1_fun uses
   * the same index.
   */
  val nfpar_ctxt_nfilv_dis_1 = r_path_starts_with(nfpar_nfilv_dis_1, 1)

  val parsedvalue5323 = kiv.parser.scalaparser.parse(
    """    [: $vl2 | $tau1 ::- $beta \||nf $tau2 ::- [PL $Phi1 or $Phi2]]
            <->    [: $vl2 | $tau1 ::- $beta \||nf $tau2 ::- [PL $Phi1]]
                or [: $vl2 | $tau1 ::- $beta \||nf $tau2 ::- [PL $Phi2]] """).asInstanceOf[Expr]
  val nfpar_nfilv_dis_20 = primr_mlem("vl-nfilv dis 2", parsedvalue5323)
  val nfpar_nfilv_dis_2 = new Tlrule(nfpar_nfilv_dis_20.primr_hash, nfpar_nfilv_dis_20.primr_name, nfpar_nfilv_dis_2_step)
  /**
   * Path 3 for the right program. nfpar_ctxt_nfilv_dis_2_fun uses the same index.
   */
  val nfpar_ctxt_nfilv_dis_2 = r_path_starts_with(nfpar_nfilv_dis_2, 3)

  import propsimp.prop_primmlem_pre

  /**
   * With the await guard false, \||nf is replaced by \||nf>, whose rules act on the right program.
   * The premise not $phi is handled through prop_primmlem_pre, imported just above.
   */
  val parsedvalue5324 = kiv.parser.scalaparser.parse( """not $phi -> (    [: $vl2 | begin await $phi; $alpha end \||nf $beta]
                                <-> [: $vl2 | begin await $phi; $alpha end \||nf> $beta] )""").asInstanceOf[Expr]
  val nfpar_nfilv_blck_10 = prop_primmlem_pre("vl-nfilv blck 1", parsedvalue5324)
  /**
   * nfpar_execs lists this rule and blck 2 by name. No other list in this object holds either of
   * them.
   */
  val nfpar_nfilv_blck_1 = new Tlrule(nfpar_nfilv_blck_10.primr_hash, nfpar_nfilv_blck_10.primr_name, nfpar_nfilv_blck_1_step)

  /**
   * Mirror of blck 1: a blocked await on the right leaves only \<||nf.
   */
  val parsedvalue5325 = kiv.parser.scalaparser.parse( """not $phi -> (    [: $vl2 | $beta \||nf begin await $phi; $alpha end]
                                <-> [: $vl2 | $beta \<||nf begin await $phi; $alpha end] )""").asInstanceOf[Expr]
  val nfpar_nfilv_blck_20 = prop_primmlem_pre("vl-nfilv blck 2", parsedvalue5325)
  val nfpar_nfilv_blck_2 = new Tlrule(nfpar_nfilv_blck_20.primr_hash, nfpar_nfilv_blck_20.primr_name, nfpar_nfilv_blck_2_step)

  /**
   * These commutation and associativity lemmas are stated over \||, not \||nf.
   */
  val parsedvalue5326 = kiv.parser.scalaparser.parse( """    [: $vl2 | $alpha1 \|| $alpha2]
            <-> [: $vl2 | $alpha2 \|| $alpha1]""").asInstanceOf[Expr]
  /**
   * com turns $alpha1 \|| $alpha2 into $alpha2 \|| $alpha1, and applied to its own result it gives
   * back the formula it started from. It is in nfpar_complex, not nfpar_simps.
   */
  val nfpar_nfilv_com0 = primr_mlem("vl-nfilv com", parsedvalue5326)
  val nfpar_nfilv_com = new Tlrule(nfpar_nfilv_com0.primr_hash, nfpar_nfilv_com0.primr_name, nfpar_nfilv_com_step)

  val parsedvalue5327 = kiv.parser.scalaparser.parse( """    [: $vl2 | begin $alpha1 \|| $alpha2 end \|| $alpha3]
            <-> [: $vl2 | $alpha1 \|| begin $alpha2 \|| $alpha3 end]""").asInstanceOf[Expr]
  /**
   * ass 1 and ass 2 are the two directions of one equivalence, each undoing the other.
   * nfpar_nfilv_ass below tries them as one rule through r_or2.
   */
  val nfpar_nfilv_ass_10 = primr_mlem("vl-nfilv ass 1", parsedvalue5327)
  val nfpar_nfilv_ass_1 = new Tlrule(nfpar_nfilv_ass_10.primr_hash, nfpar_nfilv_ass_10.primr_name, nfpar_nfilv_ass_1_step)

  val parsedvalue5328 = kiv.parser.scalaparser.parse( """    [: $vl2 | $alpha1 \|| begin $alpha2 \|| $alpha3 end]
            <-> [: $vl2 | begin $alpha1 \|| $alpha2 end \|| $alpha3]""").asInstanceOf[Expr]
  val nfpar_nfilv_ass_20 = primr_mlem("vl-nfilv ass 2", parsedvalue5328)
  val nfpar_nfilv_ass_2 = new Tlrule(nfpar_nfilv_ass_20.primr_hash, nfpar_nfilv_ass_20.primr_name, nfpar_nfilv_ass_2_step)

  /**
   * The two associativity directions are combined with r_or2.
   */
  val nfpar_nfilv_ass = r_or2(nfpar_nfilv_ass_1, nfpar_nfilv_ass_2)

  /**
   * Both weak rules reuse vl-nfilv and differ only in the weakening applied to its result.
   */
  val nfpar_nfilv_weak_left = r_set_name("weak nfilv left", r_strengthenp(r_post2(nfpar_nfilv, prop_weaken_dis_false_2)))
  val nfpar_nfilv_weak_right = r_set_name("weak nfilv right", r_strengthenp(r_post2(nfpar_nfilv, prop_weaken_dis_false_1)))

  /**
   * $alpha \||nf $beta is the program handed to NfilvWeakApp, and $alpha0 the program it returns.
   * That function opens a dialog through nfpar_nfilv_weak_app, so applying this rule waits for the
   * user's choice.
   */
  val parsedvalue5331 = kiv.parser.scalaparser.parse("""$alpha0""").asInstanceOf[Prog]
  val parsedvalue5330 = kiv.parser.scalaparser.parse("""$alpha \||nf $beta""").asInstanceOf[Prog]
  val parsedvalue5329 = kiv.parser.scalaparser.parse("""[: $vl2 | $alpha \||nf $beta] <-> [: $vl2 | $alpha0]""").asInstanceOf[Expr]
  /**
   * nfpar_nfilv_weak_app_forward computes $alpha0 from $alpha \||nf $beta. The equivalence is then passed through
   * primr_strengthenp.
   */
  val nfpar_nfilv_weak0 = primr_strengthenp(primr_pmlem("weak nfilv", parsedvalue5329, mksparam_app(parsedvalue5330, parsedvalue5331, nfpar_nfilv_weak_app_forward)))
  val nfpar_nfilv_weak = new Tlrule(nfpar_nfilv_weak0.primr_hash, nfpar_nfilv_weak0.primr_name, nfpar_nfilv_weak_step)

  /**
   * r_or2 tries vl-nfilv live 1 and live 2 as one rule under the new name. The two rules keep
   * their own names in nfpar_complex_case.
   */
  val nfpar_nfilv_extract_live = r_set_name("vl-nfilv extract live", r_or2(nfpar_nfilv_live_1, nfpar_nfilv_live_2))
  /**
   * Each live rule is restricted to the operand it marks: live 1 to the left program (List(1)) and
   * live 2 to the right (List(3)).
   */
  val nfpar_nfilv_extract_live_ctxt = r_set_name("vl-nfilv extract live ctxt", r_or2(r_path_equal(List(1), nfpar_nfilv_live_1), r_path_equal(List(3), nfpar_nfilv_live_2)))

  /**
   * Holds vl-nfilv plus the dis, ex, lst and stp rules of each one-sided operator, and bstp for
   * \<||nf and \||nf>. The cnd, false, wstp, blck, ev and live rules are not in this list.
   */
  val nfpar_basic = List(nfpar_nfilv, nfpar_nfilvl_dis, nfpar_nfilvl_ex, nfpar_nfilvl_lst_h, nfpar_nfilvl_stp_h, nfpar_nfilvl_bstp_h, nfpar_nfilvr_dis, nfpar_nfilvr_ex, nfpar_nfilvr_lst_h, nfpar_nfilvr_stp_h, nfpar_nfilvr_bstp_h, nfpar_nfilvlb_dis, nfpar_nfilvlb_ex, nfpar_nfilvlb_lst_h, nfpar_nfilvlb_stp_h, nfpar_nfilvrb_dis, nfpar_nfilvrb_ex, nfpar_nfilvrb_lst_h, nfpar_nfilvrb_stp_h)

  /**
   * Holds the combined two-way \|| associativity rule and the commutation rule.
   */
  val nfpar_complex = List(nfpar_nfilv_ass, nfpar_nfilv_com)

  /**
   * The two weak rules fix the side through their weakening function, while nfpar_nfilv_weak asks
   * the user which process takes the step.
   */
  val nfpar_weak_execution = List(nfpar_nfilv_weak_left, nfpar_nfilv_weak_right, nfpar_nfilv_weak)

  /**
   * Ten strategies, each keyed by its own operator's hash. nfpar_primlems and nfpar_lem_funs list
   * the same lemmas in the same order with the same hashes, so an addition needs an entry in all
   * three.
   */
  val nfpar_lems = List(s_to_hs(Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_1), s_to_hs(Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_2), s_to_hs(Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_lbl1), s_to_hs(Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_lbl2), s_to_hs(Hashval.hashval_vl_nfiparl, nfpar_nfilvl_lem), s_to_hs(Hashval.hashval_vl_nfiparl, nfpar_nfilvl_lem_2), s_to_hs(Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_lem), s_to_hs(Hashval.hashval_vl_nfiparr, nfpar_nfilvr_lem), s_to_hs(Hashval.hashval_vl_nfiparr, nfpar_nfilvr_lem_2), s_to_hs(Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_lem))

  /**
   * Same order as nfpar_lems, using the primitive lemmas instead of the strategies.
   */
  val nfpar_primlems = List(nfpar_nfilv_lem_10, nfpar_nfilv_lem_20, nfpar_nfilv_lem_lbl10, nfpar_nfilv_lem_lbl20, nfpar_nfilvl_lem0, nfpar_nfilvl_lem_20, nfpar_nfilvlb_lem0, nfpar_nfilvr_lem0, nfpar_nfilvr_lem_20, nfpar_nfilvrb_lem0)

  /**
   * The hashes pair position by position with nfpar_lems.
   */
  val nfpar_lem_funs = List((Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_1_fun_forward), (Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_2_fun_forward), (Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_lbl1_fun_forward), (Hashval.hashval_vl_nfipar, nfpar_nfilv_lem_lbl2_fun_forward), (Hashval.hashval_vl_nfiparl, nfpar_nfilvl_lem_fun_forward), (Hashval.hashval_vl_nfiparl, nfpar_nfilvl_lem_2_fun_forward), (Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_lem_fun_forward), (Hashval.hashval_vl_nfiparr, nfpar_nfilvr_lem_fun_forward), (Hashval.hashval_vl_nfiparr, nfpar_nfilvr_lem_2_fun_forward), (Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_lem_fun_forward))

  /**
   * Only the first lemma of each one-sided operator appears here. The lem 2 variants and the \||nf
   * lemmas are left out.
   */
  val nfpar_first_lems = List(s_to_hs(Hashval.hashval_vl_nfiparl, nfpar_nfilvl_lem), s_to_hs(Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_lem), s_to_hs(Hashval.hashval_vl_nfiparr, nfpar_nfilvr_lem), s_to_hs(Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_lem))

  /**
   * The four hashes follow the order of nfpar_first_lems.
   */
  val nfpar_first_lem_funs = List((Hashval.hashval_vl_nfiparl, nfpar_nfilvl_lem_fun_alt_forward), (Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_lem_fun_alt_forward), (Hashval.hashval_vl_nfiparr, nfpar_nfilvr_lem_fun_alt_forward), (Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_lem_fun_alt_forward))

  /**
   * Same order and hashes as nfpar_lems, using the path-restricted strategies.
   */
  val nfpar_ctxtlems = List(s_to_hs(Hashval.hashval_vl_nfipar, nfpar_nfilv_ctxtlem_1), s_to_hs(Hashval.hashval_vl_nfipar, nfpar_nfilv_ctxtlem_2), s_to_hs(Hashval.hashval_vl_nfipar, nfpar_nfilv_ctxtlem_lbl1), s_to_hs(Hashval.hashval_vl_nfipar, nfpar_nfilv_ctxtlem_lbl2), s_to_hs(Hashval.hashval_vl_nfiparl, nfpar_nfilvl_ctxtlem), s_to_hs(Hashval.hashval_vl_nfiparl, nfpar_nfilvl_ctxtlem_2), s_to_hs(Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_ctxtlem), s_to_hs(Hashval.hashval_vl_nfiparr, nfpar_nfilvr_ctxtlem), s_to_hs(Hashval.hashval_vl_nfiparr, nfpar_nfilvr_ctxtlem_2), s_to_hs(Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_ctxtlem))

  /**
   * Same order as nfpar_ctxtlems.
   */
  val nfpar_ctxtprimlems = List(nfpar_nfilv_ctxtprimlem_1, nfpar_nfilv_ctxtprimlem_2, nfpar_nfilv_ctxtprimlem_lbl1, nfpar_nfilv_ctxtprimlem_lbl2, nfpar_nfilvl_ctxtprimlem, nfpar_nfilvl_ctxtprimlem_2, nfpar_nfilvlb_ctxtprimlem, nfpar_nfilvr_ctxtprimlem, nfpar_nfilvr_ctxtprimlem_2, nfpar_nfilvrb_ctxtprimlem)

  /**
   * The hashes pair position by position with nfpar_ctxtlems.
   */
  val nfpar_ctxtlem_funs = List((Hashval.hashval_vl_nfipar, nfpar_nfilv_ctxtlem_1_fun_forward), (Hashval.hashval_vl_nfipar, nfpar_nfilv_ctxtlem_2_fun_forward), (Hashval.hashval_vl_nfipar, nfpar_nfilv_ctxtlem_lbl1_fun_forward), (Hashval.hashval_vl_nfipar, nfpar_nfilv_ctxtlem_lbl2_fun_forward), (Hashval.hashval_vl_nfiparl, nfpar_nfilvl_ctxtlem_fun_forward), (Hashval.hashval_vl_nfiparl, nfpar_nfilvl_ctxtlem_2_fun_forward), (Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_ctxtlem_fun_forward), (Hashval.hashval_vl_nfiparr, nfpar_nfilvr_ctxtlem_fun_forward), (Hashval.hashval_vl_nfiparr, nfpar_nfilvr_ctxtlem_2_fun_forward), (Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_ctxtlem_fun_forward))

  /**
   * The context counterparts of nfpar_first_lems, in the same order.
   */
  val nfpar_first_ctxtlems = List(s_to_hs(Hashval.hashval_vl_nfiparl, nfpar_nfilvl_ctxtlem), s_to_hs(Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_ctxtlem), s_to_hs(Hashval.hashval_vl_nfiparr, nfpar_nfilvr_ctxtlem), s_to_hs(Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_ctxtlem))

  /**
   * Pairs with nfpar_first_ctxtlems position by position. Its Alt classes call the same functions
   * as the non-Alt classes in nfpar_ctxtlem_funs.
   */
  val nfpar_first_ctxtlem_funs = List((Hashval.hashval_vl_nfiparl, nfpar_nfilvl_ctxtlem_fun_alt_forward), (Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_ctxtlem_fun_alt_forward), (Hashval.hashval_vl_nfiparr, nfpar_nfilvr_ctxtlem_fun_alt_forward), (Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_ctxtlem_fun_alt_forward))

  /**
   * The name strings repeat each rule's lemma name and must change together with it. The order
   * matches nfpar_split_funs.
   */
  val nfpar_splits = List(r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv dis 1", nfpar_nfilv_dis_1), r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv dis 2", nfpar_nfilv_dis_2), r_to_nhr(Hashval.hashval_vl_nfiparl, "vl-nfilvl dis", nfpar_nfilvl_dis), r_to_nhr(Hashval.hashval_vl_nfiparlb, "vl-nfilvlb dis", nfpar_nfilvlb_dis), r_to_nhr(Hashval.hashval_vl_nfiparr, "vl-nfilvr dis", nfpar_nfilvr_dis), r_to_nhr(Hashval.hashval_vl_nfiparrb, "vl-nfilvrb dis", nfpar_nfilvrb_dis))

  /**
   * Pairs with nfpar_splits position by position. Each entry is a state-to-state function that
   * runs a dis primitive's test and apply in one call.
   */
  val nfpar_split_funs = List((Hashval.hashval_vl_nfipar, nfpar_nfilv_dis_1_fun_forward), (Hashval.hashval_vl_nfipar, nfpar_nfilv_dis_2_fun_forward), (Hashval.hashval_vl_nfiparl, nfpar_nfilvl_dis_fun_forward), (Hashval.hashval_vl_nfiparlb, nfpar_nfilvlb_dis_fun_forward), (Hashval.hashval_vl_nfiparr, nfpar_nfilvr_dis_fun_forward), (Hashval.hashval_vl_nfiparrb, nfpar_nfilvrb_dis_fun_forward))

  /**
   * Same order as nfpar_splits, but each entry uses the dis rule restricted to its operand's path.
   */
  val nfpar_context_splits = List(r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv dis 1", nfpar_ctxt_nfilv_dis_1), r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv dis 2", nfpar_ctxt_nfilv_dis_2), r_to_nhr(Hashval.hashval_vl_nfiparl, "vl-nfilvl dis", nfpar_ctxt_nfilvl_dis), r_to_nhr(Hashval.hashval_vl_nfiparlb, "vl-nfilvlb dis", nfpar_ctxt_nfilvlb_dis), r_to_nhr(Hashval.hashval_vl_nfiparr, "vl-nfilvr dis", nfpar_ctxt_nfilvr_dis), r_to_nhr(Hashval.hashval_vl_nfiparrb, "vl-nfilvrb dis", nfpar_ctxt_nfilvrb_dis))

  /**
   * Pairs with nfpar_context_splits. Each function passes the plain dis function to
   * rfun_path_starts_with, with the path its rule uses.
   */
  val nfpar_context_split_funs = List((Hashval.hashval_vl_nfipar, nfpar_ctxt_nfilv_dis_1_fun_forward), (Hashval.hashval_vl_nfipar, nfpar_ctxt_nfilv_dis_2_fun_forward), (Hashval.hashval_vl_nfiparl, nfpar_ctxt_nfilvl_dis_fun_forward), (Hashval.hashval_vl_nfiparlb, nfpar_ctxt_nfilvlb_dis_fun_forward), (Hashval.hashval_vl_nfiparr, nfpar_ctxt_nfilvr_dis_fun_forward), (Hashval.hashval_vl_nfiparrb, nfpar_ctxt_nfilvrb_dis_fun_forward))

  /**
   * Only the two await-blocking rules, both keyed by hashval_vl_nfipar.
   */
  val nfpar_execs = List(r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv blck 1", nfpar_nfilv_blck_1), r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv blck 2", nfpar_nfilv_blck_2))

  /**
   * No rules of this kind exist for these operators. The explicit type gives the val the rule-list
   * type rather than Nil.type.
   */
  val nfpar_unws: List[Tlrule[Tlseq, Tlseq]] = Nil

  /**
   * The element type is a function from two rules to one rule. This list and the three after it
   * are empty as well, each with its type written out.
   */
  val nfpar_extract_lives: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = Nil

  val nfpar_extract_lives_ctxt: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = Nil

  val nfpar_extract_safes: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = Nil

  val nfpar_extract_safes_ctxt: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] = Nil

  /**
   * The rule groups tlall and tltoplevel read besides the lists above, sorted like the wfpar rules
   * in parprogs. nfpar has no pre_rule forms of its lst, stp and wstp rules, so pre_rule is not
   * used and the _h rules stand in their place.
   * simps: the false, true, laststep, ex, cnd and ass rules, and the lst and stp rules; the wstp
   * rules of \<||nfb and \||nfb> give no case split. nfpar_simp_funs lists the same rules in the
   * same order with the same hashvals.
   */
  def nfpar_simps[A](pre_rule: A): List[Tlrule[Tlseq, Tlseq]] = List(
    r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv false 1", nfpar_nfilv_false_1), r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv false 2", nfpar_nfilv_false_2),
    r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv true", nfpar_nfilv_true), r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv true 2", nfpar_nfilv_true_2),
    r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv true com", nfpar_nfilv_true_com),
    r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv laststep 1", nfpar_nfilv_last_1), r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv laststep 2", nfpar_nfilv_last_2),
    r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv ex 1", nfpar_nfilv_ex_1), r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv ex 2", nfpar_nfilv_ex_2),
    r_to_nhr(Hashval.hashval_vl_nfipar, "vl-nfilv ass", nfpar_nfilv_ass_simp),
    r_to_nhr(Hashval.hashval_vl_nfiparl, "vl-nfilvl false", nfpar_nfilvl_false), r_to_nhr(Hashval.hashval_vl_nfiparl, "vl-nfilvl ex", nfpar_nfilvl_ex),
    r_to_nhr(Hashval.hashval_vl_nfiparl, "vl-nfilvl cnd", nfpar_nfilvl_cnd), r_to_nhr(Hashval.hashval_vl_nfiparl, "vl-nfilvl lst", nfpar_nfilvl_lst_h),
    r_to_nhr(Hashval.hashval_vl_nfiparl, "vl-nfilvl stp", nfpar_nfilvl_stp_h), r_to_nhr(Hashval.hashval_vl_nfiparl, "vl-nfilvl bstp", nfpar_nfilvl_bstp_h),
    r_to_nhr(Hashval.hashval_vl_nfiparr, "vl-nfilvr false", nfpar_nfilvr_false), r_to_nhr(Hashval.hashval_vl_nfiparr, "vl-nfilvr ex", nfpar_nfilvr_ex),
    r_to_nhr(Hashval.hashval_vl_nfiparr, "vl-nfilvr cnd", nfpar_nfilvr_cnd), r_to_nhr(Hashval.hashval_vl_nfiparr, "vl-nfilvr lst", nfpar_nfilvr_lst_h),
    r_to_nhr(Hashval.hashval_vl_nfiparr, "vl-nfilvr stp", nfpar_nfilvr_stp_h), r_to_nhr(Hashval.hashval_vl_nfiparr, "vl-nfilvr bstp", nfpar_nfilvr_bstp_h),
    r_to_nhr(Hashval.hashval_vl_nfiparlb, "vl-nfilvlb false", nfpar_nfilvlb_false), r_to_nhr(Hashval.hashval_vl_nfiparlb, "vl-nfilvlb ex", nfpar_nfilvlb_ex),
    r_to_nhr(Hashval.hashval_vl_nfiparlb, "vl-nfilvlb lst", nfpar_nfilvlb_lst_h), r_to_nhr(Hashval.hashval_vl_nfiparlb, "vl-nfilvlb stp", nfpar_nfilvlb_stp_h),
    r_to_nhr(Hashval.hashval_vl_nfiparlb, "vl-nfilvlb wstp", nfpar_nfilvlb_wstp_h),
    r_to_nhr(Hashval.hashval_vl_nfiparrb, "vl-nfilvrb false", nfpar_nfilvrb_false), r_to_nhr(Hashval.hashval_vl_nfiparrb, "vl-nfilvrb ex", nfpar_nfilvrb_ex),
    r_to_nhr(Hashval.hashval_vl_nfiparrb, "vl-nfilvrb cnd", nfpar_nfilvrb_cnd), r_to_nhr(Hashval.hashval_vl_nfiparrb, "vl-nfilvrb lst", nfpar_nfilvrb_lst_h),
    r_to_nhr(Hashval.hashval_vl_nfiparrb, "vl-nfilvrb stp", nfpar_nfilvrb_stp_h), r_to_nhr(Hashval.hashval_vl_nfiparrb, "vl-nfilvrb wstp", nfpar_nfilvrb_wstp_h))

  /**
   * Pairs with nfpar_simps entry by entry, with the same hash at each position. Each function is
   * primrule_to_rulefun of the rule's primitive, the value ending in 0, not of the Tlrule. Both
   * lists hold 33 entries, and pre_rule is not used here either.
   */
  def nfpar_simp_funs[A](pre_rule: A): List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = List(
    (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_false_10)), (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_false_20)),
    (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_true0)), (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_true_20)),
    (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_true_com0)),
    (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_last_10)), (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_last_20)),
    (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_ex_10)), (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_ex_20)),
    (Hashval.hashval_vl_nfipar, primrule_to_rulefun(nfpar_nfilv_ass_simp0)),
    (Hashval.hashval_vl_nfiparl, primrule_to_rulefun(nfpar_nfilvl_false0)), (Hashval.hashval_vl_nfiparl, primrule_to_rulefun(nfpar_nfilvl_ex0)),
    (Hashval.hashval_vl_nfiparl, primrule_to_rulefun(nfpar_nfilvl_cnd0)), (Hashval.hashval_vl_nfiparl, primrule_to_rulefun(nfpar_nfilvl_lst_h0)),
    (Hashval.hashval_vl_nfiparl, primrule_to_rulefun(nfpar_nfilvl_stp_h0)), (Hashval.hashval_vl_nfiparl, primrule_to_rulefun(nfpar_nfilvl_bstp_h0)),
    (Hashval.hashval_vl_nfiparr, primrule_to_rulefun(nfpar_nfilvr_false0)), (Hashval.hashval_vl_nfiparr, primrule_to_rulefun(nfpar_nfilvr_ex0)),
    (Hashval.hashval_vl_nfiparr, primrule_to_rulefun(nfpar_nfilvr_cnd0)), (Hashval.hashval_vl_nfiparr, primrule_to_rulefun(nfpar_nfilvr_lst_h0)),
    (Hashval.hashval_vl_nfiparr, primrule_to_rulefun(nfpar_nfilvr_stp_h0)), (Hashval.hashval_vl_nfiparr, primrule_to_rulefun(nfpar_nfilvr_bstp_h0)),
    (Hashval.hashval_vl_nfiparlb, primrule_to_rulefun(nfpar_nfilvlb_false0)), (Hashval.hashval_vl_nfiparlb, primrule_to_rulefun(nfpar_nfilvlb_ex0)),
    (Hashval.hashval_vl_nfiparlb, primrule_to_rulefun(nfpar_nfilvlb_lst_h0)), (Hashval.hashval_vl_nfiparlb, primrule_to_rulefun(nfpar_nfilvlb_stp_h0)),
    (Hashval.hashval_vl_nfiparlb, primrule_to_rulefun(nfpar_nfilvlb_wstp_h0)),
    (Hashval.hashval_vl_nfiparrb, primrule_to_rulefun(nfpar_nfilvrb_false0)), (Hashval.hashval_vl_nfiparrb, primrule_to_rulefun(nfpar_nfilvrb_ex0)),
    (Hashval.hashval_vl_nfiparrb, primrule_to_rulefun(nfpar_nfilvrb_cnd0)), (Hashval.hashval_vl_nfiparrb, primrule_to_rulefun(nfpar_nfilvrb_lst_h0)),
    (Hashval.hashval_vl_nfiparrb, primrule_to_rulefun(nfpar_nfilvrb_stp_h0)), (Hashval.hashval_vl_nfiparrb, primrule_to_rulefun(nfpar_nfilvrb_wstp_h0)))

  /**
   * The wstp and blck rules of \<||nf and \||nf> split into cases.
   */
  def nfpar_cases[A](pre_rule: A): List[Tlrule[Tlseq, Tlseq]] = List(nfpar_nfilvl_wstp_h, nfpar_nfilvl_blck_h, nfpar_nfilvr_wstp_h, nfpar_nfilvr_blck_h_1, nfpar_nfilvr_blck_h_2)

  /**
   * The eventually and liveness rules of \||nf (tltoplevel's reduced context list takes them from
   * here).
   */
  def nfpar_complex_case[A](pre_rule: A): List[Tlrule[Tlseq, Tlseq]] = List(nfpar_nfilv_ev_1, nfpar_nfilv_ev_2, nfpar_nfilv_newev_1, nfpar_nfilv_newev_2, nfpar_nfilv_live_1, nfpar_nfilv_live_2)
/**
 * Function-object wrappers around the nfpar_ primitives. LemWrap classes lift a rule through a
 * down and up pair. Step classes build a one-option step from a test and an apply function. The
 * remaining classes forward to one function each.
 */




// lifts a rule through the down and up functions of the lemma strategy; fails if the rule has no options
class NfilvlbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	// The new rule has an empty name. downfun runs eagerly, once per call of the rule function,
	// and the wrapped rule only ever sees its result, never the original state.
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvlb_lem0.prims_downfun(state));
	// Each option keeps the name the wrapped rule gave it, but its thunk is rewrapped. Neither the
	// wrapped option's work nor upfun runs until that option is forced. An empty option list
	// becomes basicfuns.fail, not an empty list.
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    // upfun gets the state captured before downfun, paired with the
						    // wrapped rule's result state. It must not be handed the lowered
						    // state, because that is not what the up step is given anywhere else
						    // here.
						    nfpar_nfilvlb_lem0.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparlb);
	}

/**
 * Single-option step. testfunc runs as soon as apply is called, so its cost and any exception it
 * throws come before the option list exists. appfunc waits in the thunk.
 */
class NfilvlbDisStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    // rulearg is computed once per apply. Forcing the thunk again reruns appfunc on the same
    // argument without rerunning the test.
    val rulearg = nfpar_nfilvlb_dis0.primr_testfunc(state)
    // The list always has exactly one entry, named by primr_name. This step never signals a
    // non-matching state through an empty list.
    List((nfpar_nfilvlb_dis0.primr_name, () => nfpar_nfilvlb_dis0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Same single-option pattern over nfpar_nfilvlb_ex0. Between these step classes only the primitive
 * object changes, and with it the option name.
 */
class NfilvlbExStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_ex0.primr_testfunc(state)
    List((nfpar_nfilvlb_ex0.primr_name, () => nfpar_nfilvlb_ex0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlbFalseStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_false0.primr_testfunc(state)
    List((nfpar_nfilvlb_false0.primr_name, () => nfpar_nfilvlb_false0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlbLstStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_lst_h0.primr_testfunc(state)
    List((nfpar_nfilvlb_lst_h0.primr_name, () => nfpar_nfilvlb_lst_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlbStpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_stp_h0.primr_testfunc(state)
    List((nfpar_nfilvlb_stp_h0.primr_name, () => nfpar_nfilvlb_stp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Backs vl-nfilvlb wstp, which nfpar_simps lists. The \<||nf and \||nf> wstp steps instead back
 * rules in nfpar_cases.
 */
class NfilvlbWstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_wstp_h0.primr_testfunc(state)
    List((nfpar_nfilvlb_wstp_h0.primr_name, () => nfpar_nfilvlb_wstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Same wrapper as NfilvlbLemWrap, but through nfpar_nfilvrb_lem0 and hashed with
 * hashval_vl_nfiparrb.
 */
class NfilvrbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvrb_lem0.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvrb_lem0.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparrb);
	}

/**
 * The nfilvrb steps follow the single-option pattern of NfilvlbDisStep, each over its own
 * nfpar_nfilvrb_ object.
 */
class NfilvrbDisStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_dis0.primr_testfunc(state)
    List((nfpar_nfilvrb_dis0.primr_name, () => nfpar_nfilvrb_dis0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbExStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_ex0.primr_testfunc(state)
    List((nfpar_nfilvrb_ex0.primr_name, () => nfpar_nfilvrb_ex0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbFalseStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_false0.primr_testfunc(state)
    List((nfpar_nfilvrb_false0.primr_name, () => nfpar_nfilvrb_false0.primr_appfunc(state,rulearg)))
  }
}

/**
 * NfilvrbCndTst, NfilvlCndTst and NfilvrCndTst all forward unchanged to param_split_cnd_tst. The
 * result is a thunk that yields a pair of expressions.
 */
class NfilvrbCndTst extends ((Expr) => (() => (Expr,Expr))) {def apply(phi: Expr) = param_split_cnd_tst(phi)}
/**
 * Backs nfpar_nfilvrb_cnd, listed in nfpar_simps under hashval_vl_nfiparrb. The cnd test object is
 * passed to the primitive, not to this class.
 */
class NfilvrbCndStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_cnd0.primr_testfunc(state)
    List((nfpar_nfilvrb_cnd0.primr_name, () => nfpar_nfilvrb_cnd0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbLstStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_lst_h0.primr_testfunc(state)
    List((nfpar_nfilvrb_lst_h0.primr_name, () => nfpar_nfilvrb_lst_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbStpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_stp_h0.primr_testfunc(state)
    List((nfpar_nfilvrb_stp_h0.primr_name, () => nfpar_nfilvrb_stp_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbWstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_wstp_h0.primr_testfunc(state)
    List((nfpar_nfilvrb_wstp_h0.primr_name, () => nfpar_nfilvrb_wstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Wrapper through nfpar_nfilvl_lem0. It uses hashval_vl_nfiparl, the same hash value as
 * NfilvlLem2Wrap.
 */
class NfilvlLemWrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvl_lem0.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvl_lem0.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparl);
	}

/**
 * Shares hashval_vl_nfiparl with NfilvlLemWrap. Only the down and up pair, nfpar_nfilvl_lem_20,
 * differs.
 */
class NfilvlLem2Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvl_lem_20.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvl_lem_20.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparl);
	}

/**
 * The nfilvl steps use the same single-option pattern. testfunc is eager and appfunc is deferred.
 */
class NfilvlDisStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_dis0.primr_testfunc(state)
    List((nfpar_nfilvl_dis0.primr_name, () => nfpar_nfilvl_dis0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlExStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_ex0.primr_testfunc(state)
    List((nfpar_nfilvl_ex0.primr_name, () => nfpar_nfilvl_ex0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlFalseStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_false0.primr_testfunc(state)
    List((nfpar_nfilvl_false0.primr_name, () => nfpar_nfilvl_false0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlCndTst extends ((Expr) => (() => (Expr,Expr))) {def apply(phi: Expr) = param_split_cnd_tst(phi)}
class NfilvlCndStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_cnd0.primr_testfunc(state)
    List((nfpar_nfilvl_cnd0.primr_name, () => nfpar_nfilvl_cnd0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlLstStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_lst_h0.primr_testfunc(state)
    List((nfpar_nfilvl_lst_h0.primr_name, () => nfpar_nfilvl_lst_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlWstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_wstp_h0.primr_testfunc(state)
    List((nfpar_nfilvl_wstp_h0.primr_name, () => nfpar_nfilvl_wstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Backs vl-nfilvl blck, whose result is a two-way disjunction. The rule is in nfpar_cases with the
 * wstp rules.
 */
class NfilvlBlckStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_blck_h0.primr_testfunc(state)
    List((nfpar_nfilvl_blck_h0.primr_name, () => nfpar_nfilvl_blck_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlStpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_stp_h0.primr_testfunc(state)
    List((nfpar_nfilvl_stp_h0.primr_name, () => nfpar_nfilvl_stp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Backs vl-nfilvl bstp. The parameter chain of par_sparam_blockedp, sparam_stutter and
 * par_ilv_stp_sparam lives in nfpar_nfilvl_bstp_h0, and none of it appears in this class.
 */
class NfilvlBstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_bstp_h0.primr_testfunc(state)
    List((nfpar_nfilvl_bstp_h0.primr_name, () => nfpar_nfilvl_bstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Wrapper through nfpar_nfilvr_lem0. It uses hashval_vl_nfiparr, the same hash value as
 * NfilvrLem2Wrap.
 */
class NfilvrLemWrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvr_lem0.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvr_lem0.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparr);
	}

/**
 * Shares hashval_vl_nfiparr with NfilvrLemWrap. Only the down and up pair, nfpar_nfilvr_lem_20,
 * differs.
 */
class NfilvrLem2Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvr_lem_20.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvr_lem_20.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparr);
	}

/**
 * The nfilvr steps use the same single-option pattern as the groups above.
 */
class NfilvrDisStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_dis0.primr_testfunc(state)
    List((nfpar_nfilvr_dis0.primr_name, () => nfpar_nfilvr_dis0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrExStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_ex0.primr_testfunc(state)
    List((nfpar_nfilvr_ex0.primr_name, () => nfpar_nfilvr_ex0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrFalseStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_false0.primr_testfunc(state)
    List((nfpar_nfilvr_false0.primr_name, () => nfpar_nfilvr_false0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrCndTst extends ((Expr) => (() => (Expr,Expr))) {def apply(phi: Expr) = param_split_cnd_tst(phi)}
class NfilvrCndStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_cnd0.primr_testfunc(state)
    List((nfpar_nfilvr_cnd0.primr_name, () => nfpar_nfilvr_cnd0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrLstStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_lst_h0.primr_testfunc(state)
    List((nfpar_nfilvr_lst_h0.primr_name, () => nfpar_nfilvr_lst_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrWstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_wstp_h0.primr_testfunc(state)
    List((nfpar_nfilvr_wstp_h0.primr_name, () => nfpar_nfilvr_wstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * The two blck steps are separate rules, over nfpar_nfilvr_blck_h_10 and nfpar_nfilvr_blck_h_20.
 * Each one returns only its own option, so offering both requires calling both.
 */
class NfilvrBlckH1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_blck_h_10.primr_testfunc(state)
    List((nfpar_nfilvr_blck_h_10.primr_name, () => nfpar_nfilvr_blck_h_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvrBlckH2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_blck_h_20.primr_testfunc(state)
    List((nfpar_nfilvr_blck_h_20.primr_name, () => nfpar_nfilvr_blck_h_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvrStpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_stp_h0.primr_testfunc(state)
    List((nfpar_nfilvr_stp_h0.primr_name, () => nfpar_nfilvr_stp_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrBstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_bstp_h0.primr_testfunc(state)
    List((nfpar_nfilvr_bstp_h0.primr_name, () => nfpar_nfilvr_bstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * All four nfilv wrappers (Lem1, Lem2, LemLbl1, LemLbl2) use hashval_vl_nfipar. They differ only
 * in the down and up pair they go through.
 */
class NfilvLem1Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilv_lem_10.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilv_lem_10.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfipar);
	}

class NfilvLem2Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilv_lem_20.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilv_lem_20.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfipar);
	}

class NfilvLemLbl1Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilv_lem_lbl10.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilv_lem_lbl10.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfipar);
	}

class NfilvLemLbl2Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilv_lem_lbl20.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilv_lem_lbl20.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfipar);
	}

/**
 * The nfilv steps below use the same single-option pattern. Numbered pairs such as Ev1 and Ev2
 * wrap distinct primitives, not one primitive with a parameter.
 */
class NfilvStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  /**
   * Backs nfpar_nfilv, which both weak rules also build on through r_post2. A change to this step
   * therefore reaches vl-nfilv, weak nfilv left and weak nfilv right.
   */
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv0.primr_testfunc(state)
    List((nfpar_nfilv0.primr_name, () => nfpar_nfilv0.primr_appfunc(state,rulearg)))
  }
}

/**
 * The live steps back rules that appear on their own in nfpar_complex_case and, combined through
 * r_or2, in nfpar_nfilv_extract_live and nfpar_nfilv_extract_live_ctxt.
 */
class NfilvLive1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_live_10.primr_testfunc(state)
    List((nfpar_nfilv_live_10.primr_name, () => nfpar_nfilv_live_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvLive2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_live_20.primr_testfunc(state)
    List((nfpar_nfilv_live_20.primr_name, () => nfpar_nfilv_live_20.primr_appfunc(state,rulearg)))
  }
}

/**
 * The ev steps back nfpar_nfilv_ev_1 and _2. NfilvNewev1Step and NfilvNewev2Step below have the
 * same body and differ only in the primitive they call.
 */
class NfilvEv1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ev_10.primr_testfunc(state)
    List((nfpar_nfilv_ev_10.primr_name, () => nfpar_nfilv_ev_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvEv2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ev_20.primr_testfunc(state)
    List((nfpar_nfilv_ev_20.primr_name, () => nfpar_nfilv_ev_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvNewev1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_newev_10.primr_testfunc(state)
    List((nfpar_nfilv_newev_10.primr_name, () => nfpar_nfilv_newev_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvNewev2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_newev_20.primr_testfunc(state)
    List((nfpar_nfilv_newev_20.primr_name, () => nfpar_nfilv_newev_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvFalse1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_false_10.primr_testfunc(state)
    List((nfpar_nfilv_false_10.primr_name, () => nfpar_nfilv_false_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvFalse2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_false_20.primr_testfunc(state)
    List((nfpar_nfilv_false_20.primr_name, () => nfpar_nfilv_false_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvTrueStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_true0.primr_testfunc(state)
    List((nfpar_nfilv_true0.primr_name, () => nfpar_nfilv_true0.primr_appfunc(state,rulearg)))
  }
}

class NfilvTrue2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_true_20.primr_testfunc(state)
    List((nfpar_nfilv_true_20.primr_name, () => nfpar_nfilv_true_20.primr_appfunc(state,rulearg)))
  }
}

/**
 * This is false only when alpha is an expression program whose fma is true. Because ||
 * short-circuits, alpha.fma is read only when exprprogp holds, so the exprprogp test has to stay
 * first.
 */
class NotExprProgOrFmaTrue extends ((Prog) => Boolean) {def apply(alpha : Prog) = !alpha.exprprogp || !alpha.fma.truep}
/**
 * The primitive nfpar_nfilv_true_com0 carries the test NotExprProgOrFmaTrue through mksparam_tst.
 * This class only builds the single option.
 */
class NfilvTrueComStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_true_com0.primr_testfunc(state)
    List((nfpar_nfilv_true_com0.primr_name, () => nfpar_nfilv_true_com0.primr_appfunc(state,rulearg)))
  }
}

class NfilvLast1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_last_10.primr_testfunc(state)
    List((nfpar_nfilv_last_10.primr_name, () => nfpar_nfilv_last_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvLast2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_last_20.primr_testfunc(state)
    List((nfpar_nfilv_last_20.primr_name, () => nfpar_nfilv_last_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvEx1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ex_10.primr_testfunc(state)
    List((nfpar_nfilv_ex_10.primr_name, () => nfpar_nfilv_ex_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvEx2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ex_20.primr_testfunc(state)
    List((nfpar_nfilv_ex_20.primr_name, () => nfpar_nfilv_ex_20.primr_appfunc(state,rulearg)))
  }
}

/**
 * Backs vl-nfilv ass, the one-way flattening in nfpar_simps. NfilvAss1Step and NfilvAss2Step below
 * back the two \|| associativity directions.
 */
class NfilvAssSimpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ass_simp0.primr_testfunc(state)
    List((nfpar_nfilv_ass_simp0.primr_name, () => nfpar_nfilv_ass_simp0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Both tests return a thunk, not a sequence. Whatever nfpar_nfilv_elim_lbl_tst_1 or _2 does before
 * returning it happens at apply time.
 */
class NfilvElimLbl1Tst extends ((Seq) => (() => Seq)) {def apply(seq : Seq) = nfpar_nfilv_elim_lbl_tst_1(seq)}
class NfilvElimLbl2Tst extends ((Seq) => (() => Seq)) {def apply(seq : Seq) = nfpar_nfilv_elim_lbl_tst_2(seq)}
/**
 * The dis steps back nfpar_nfilv_dis_1 and _2. The context rules that r_path_starts_with builds
 * from those rules run through the same classes.
 */
class NfilvDis1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_dis_10.primr_testfunc(state)
    List((nfpar_nfilv_dis_10.primr_name, () => nfpar_nfilv_dis_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvDis2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_dis_20.primr_testfunc(state)
    List((nfpar_nfilv_dis_20.primr_name, () => nfpar_nfilv_dis_20.primr_appfunc(state,rulearg)))
  }
}

/**
 * The blck steps call primitives made by prop_primmlem_pre, whose lemmas carry the premise not
 * $phi. Both rules go into nfpar_execs.
 */
class NfilvBlck1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_blck_10.primr_testfunc(state)
    List((nfpar_nfilv_blck_10.primr_name, () => nfpar_nfilv_blck_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvBlck2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_blck_20.primr_testfunc(state)
    List((nfpar_nfilv_blck_20.primr_name, () => nfpar_nfilv_blck_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvComStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_com0.primr_testfunc(state)
    List((nfpar_nfilv_com0.primr_name, () => nfpar_nfilv_com0.primr_appfunc(state,rulearg)))
  }
}

class NfilvAss1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ass_10.primr_testfunc(state)
    List((nfpar_nfilv_ass_10.primr_name, () => nfpar_nfilv_ass_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvAss2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ass_20.primr_testfunc(state)
    List((nfpar_nfilv_ass_20.primr_name, () => nfpar_nfilv_ass_20.primr_appfunc(state,rulearg)))
  }
}

/**
 * NfilvWeakApp forwards a program unchanged to nfpar_nfilv_weak_app.
 */
class NfilvWeakApp extends ((Prog) => Prog) {def apply(prog : Prog) = nfpar_nfilv_weak_app(prog)}
/**
 * Test and apply come from the primitive after primr_strengthenp. Whether the dialog of
 * nfpar_nfilv_weak_app opens in primr_testfunc or in primr_appfunc is decided inside those
 * functions, not in this class.
 */
class NfilvWeakStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_weak0.primr_testfunc(state)
    List((nfpar_nfilv_weak0.primr_name, () => nfpar_nfilv_weak0.primr_appfunc(state,rulearg)))
  }
}

/**
 * These classes turn one state transformer into another by passing ruf to the named nfpar_
 * function. Whether ruf is called, and how often, is decided there.
 */
class NfilvLem1Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_lem_1_fun(ruf)}
/**
 * The Lem Fun classes fill the second places of nfpar_lem_funs, reached through the private
 * _fun_forward defs.
 */
class NfilvLem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_lem_2_fun(ruf)}
class NfilvLemLbl1Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_lem_lbl1_fun(ruf)}
class NfilvLemLbl2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_lem_lbl2_fun(ruf)}
class NfilvlLemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_lem_fun(ruf)}
class NfilvlLem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_lem_2_fun(ruf)}
class NfilvlbLemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvlb_lem_fun(ruf)}
class NfilvrLemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_lem_fun(ruf)}
class NfilvrLem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_lem_2_fun(ruf)}
class NfilvrbLemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvrb_lem_fun(ruf)}
/**
 * Each Alt class forwards to exactly the same function as its non-Alt counterpart; for example,
 * NfilvlLemFunAlt and NfilvlLemFun both call nfpar_nfilvl_lem_fun. Swapping one for the other
 * changes the class, not the behaviour.
 */
class NfilvlLemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_lem_fun(ruf)}
class NfilvlbLemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvlb_lem_fun(ruf)}
class NfilvrLemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_lem_fun(ruf)}
class NfilvrbLemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvrb_lem_fun(ruf)}
/**
 * The Ctxtlem classes have the same shape as the Lem classes above, but each forwards to its own
 * nfpar_..._ctxtlem_ function.
 */
class NfilvCtxtlem1Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_ctxtlem_1_fun(ruf)}
/**
 * The Ctxtlem Fun classes fill nfpar_ctxtlem_funs. Their target functions build a path-prefixed
 * primitive on each call, as nfpar_nfilv_ctxtlem_1_fun shows.
 */
class NfilvCtxtlem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_ctxtlem_2_fun(ruf)}
class NfilvCtxtlemLbl1Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_ctxtlem_lbl1_fun(ruf)}
class NfilvCtxtlemLbl2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_ctxtlem_lbl2_fun(ruf)}
class NfilvlCtxtlemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_ctxtlem_fun(ruf)}
class NfilvlCtxtlem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_ctxtlem_2_fun(ruf)}
class NfilvlbCtxtlemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvlb_ctxtlem_fun(ruf)}
class NfilvrCtxtlemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_ctxtlem_fun(ruf)}
class NfilvrCtxtlem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_ctxtlem_2_fun(ruf)}
class NfilvrbCtxtlemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvrb_ctxtlem_fun(ruf)}
/**
 * As with the Lem Alt classes, each Ctxtlem Alt class calls the same function as its non-Alt
 * counterpart.
 */
class NfilvlCtxtlemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_ctxtlem_fun(ruf)}
class NfilvlbCtxtlemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvlb_ctxtlem_fun(ruf)}
class NfilvrCtxtlemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_ctxtlem_fun(ruf)}
class NfilvrbCtxtlemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvrb_ctxtlem_fun(ruf)}
/**
 * Unlike the Lem and Ctxtlem classes, the Dis classes map a state directly to a state. They take
 * no transformer.
 */
class NfilvDis1Fun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilv_dis_1_fun(state)}
/**
 * The Dis Fun classes fill nfpar_split_funs. Each forwards to a def that runs a dis primitive's
 * test and apply in one call.
 */
class NfilvDis2Fun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilv_dis_2_fun(state)}
class NfilvlDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilvl_dis_fun(state)}
class NfilvlbDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilvlb_dis_fun(state)}
class NfilvrDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilvr_dis_fun(state)}
class NfilvrbDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilvrb_dis_fun(state)}
/**
 * The Ctxt Dis classes call separate nfpar_ctxt_ functions. They share only the signature with the
 * plain Dis classes above.
 */
class CtxtNfilvDis1Fun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilv_dis_1_fun(state)}
/**
 * The Ctxt Dis classes fill nfpar_context_split_funs.
 */
class CtxtNfilvDis2Fun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilv_dis_2_fun(state)}
class CtxtNfilvlDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilvl_dis_fun(state)}
class CtxtNfilvlbDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilvlb_dis_fun(state)}
class CtxtNfilvrDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilvr_dis_fun(state)}
class CtxtNfilvrbDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilvrb_dis_fun(state)}


  // The function objects that the vals above use are made at the end of the object.
  /* The rule functions of the lemmas and disjunction rules above, as in wfpar (par_ilv_*). */
  def nfpar_ctxt_nfilv_dis_1_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_path_starts_with(nfpar_nfilv_dis_1_fun _, 1)(state)
  /**
   * Path 3, the right program, as in nfpar_ctxt_nfilv_dis_2. Each of these six path numbers
   * matches the index of the r_path_starts_with rule for the same operator and has to change with
   * it.
   */
  def nfpar_ctxt_nfilv_dis_2_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_path_starts_with(nfpar_nfilv_dis_2_fun _, 3)(state)
  def nfpar_ctxt_nfilvl_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_path_starts_with(nfpar_nfilvl_dis_fun _, 1)(state)
  def nfpar_ctxt_nfilvlb_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_path_starts_with(nfpar_nfilvlb_dis_fun _, 3)(state)
  def nfpar_ctxt_nfilvr_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_path_starts_with(nfpar_nfilvr_dis_fun _, 3)(state)
  /**
   * \||nfb> rewrites its left program, hence path 1, while \<||nfb and \||nf> use path 3.
   */
  def nfpar_ctxt_nfilvrb_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = rfun_path_starts_with(nfpar_nfilvrb_dis_fun _, 1)(state)
  /**
   * prims_path_prefix runs once per call of this function, not once per state. The prefixed
   * primitive has the same path and primitive as nfpar_nfilv_ctxtprimlem_1, and the closure passes
   * ruf to its s_lemmafunc for each state.
   */
  def nfpar_nfilv_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1), nfpar_nfilv_lem_10)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  def nfpar_nfilv_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(3), nfpar_nfilv_lem_20)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  /**
   * List(0) reaches the left label, as in nfpar_nfilv_ctxtprimlem_lbl1; the right label below uses
   * List(2).
   */
  def nfpar_nfilv_ctxtlem_lbl1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(0), nfpar_nfilv_lem_lbl10)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  def nfpar_nfilv_ctxtlem_lbl2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(2), nfpar_nfilv_lem_lbl20)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  /**
   * Unlike NfilvDis1Step, test and apply both run inside this call and nothing is deferred. The
   * result is one state, not an option list.
   */
  def nfpar_nfilv_dis_1_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = nfpar_nfilv_dis_10.primr_testfunc(state)
    nfpar_nfilv_dis_10.primr_appfunc(state, rulearg)
  }
  def nfpar_nfilv_dis_2_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = nfpar_nfilv_dis_20.primr_testfunc(state)
    nfpar_nfilv_dis_20.primr_appfunc(state, rulearg)
  }
  /**
   * Works on the unprefixed primitive nfpar_nfilv_lem_10 itself. The ctxtlem functions above first
   * wrap that primitive in a path prefix.
   */
  def nfpar_nfilv_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilv_lem_10.s_lemmafunc(ruf)(state)
  def nfpar_nfilv_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilv_lem_20.s_lemmafunc(ruf)(state)
  def nfpar_nfilv_lem_lbl1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilv_lem_lbl10.s_lemmafunc(ruf)(state)
  def nfpar_nfilv_lem_lbl2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilv_lem_lbl20.s_lemmafunc(ruf)(state)
  def nfpar_nfilvl_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(3), nfpar_nfilvl_lem_20)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  /**
   * Path 1, as in nfpar_nfilvl_ctxtprimlem. The second \<||nf lemma, just above, uses path 3.
   */
  def nfpar_nfilvl_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1), nfpar_nfilvl_lem0)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  def nfpar_nfilvl_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = nfpar_nfilvl_dis0.primr_testfunc(state)
    nfpar_nfilvl_dis0.primr_appfunc(state, rulearg)
  }
  def nfpar_nfilvl_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilvl_lem_20.s_lemmafunc(ruf)(state)
  def nfpar_nfilvl_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilvl_lem0.s_lemmafunc(ruf)(state)
  /**
   * List(3), since \<||nfb varies its right program. This matches nfpar_nfilvlb_ctxtprimlem.
   */
  def nfpar_nfilvlb_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(3), nfpar_nfilvlb_lem0)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  def nfpar_nfilvlb_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = nfpar_nfilvlb_dis0.primr_testfunc(state)
    nfpar_nfilvlb_dis0.primr_appfunc(state, rulearg)
  }
  def nfpar_nfilvlb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilvlb_lem0.s_lemmafunc(ruf)(state)
  /**
   * List(1) for the second \||nf> lemma, which targets the left program, against List(3) for the
   * first lemma just below.
   */
  def nfpar_nfilvr_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1), nfpar_nfilvr_lem_20)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  def nfpar_nfilvr_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(3), nfpar_nfilvr_lem0)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  def nfpar_nfilvr_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = nfpar_nfilvr_dis0.primr_testfunc(state)
    nfpar_nfilvr_dis0.primr_appfunc(state, rulearg)
  }
  def nfpar_nfilvr_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilvr_lem_20.s_lemmafunc(ruf)(state)
  def nfpar_nfilvr_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilvr_lem0.s_lemmafunc(ruf)(state)
  def nfpar_nfilvrb_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat = prims_path_prefix(List(1), nfpar_nfilvrb_lem0)
    (state: Tlstate[Tlseq]) => pstrat.s_lemmafunc(ruf)(state)
  }
  def nfpar_nfilvrb_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = nfpar_nfilvrb_dis0.primr_testfunc(state)
    nfpar_nfilvrb_dis0.primr_appfunc(state, rulearg)
  }
  def nfpar_nfilvrb_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => nfpar_nfilvrb_lem0.s_lemmafunc(ruf)(state)

  /**
   * The same as par_ilv_elim_lbl_app_1/2 and par_ilv_elim_lbl_tst_1/2 of wfpar for the
   * non-fair interleaving: the disjuncts of a label that share no variable with the rest of
   * the sequent are dropped; fails if there is none.
   */
  def nfpar_nfilv_elim_lbl_app(remaining: List[Expr], ilv: Prog, rest: List[Expr], seq: Seq, lblno: Int): Seq = {
    // mk_disjunction joins the kept disjuncts back into one label. nfpar_nfilv_elim_lbl_tst also
    // calls this function with List(bool_false) to build the sequent whose variables it compares
    // against.
    val lbl = formulafct.mk_disjunction(remaining)
    // Only the chosen label is replaced, and any lblno other than 1 replaces the second label.
    // Both programs and the other label are taken from ilv unchanged.
    val nilv = if (lblno == 1) progconstrs.mknfipar(lbl, ilv.prog1, ilv.lbl2, ilv.prog2)
               else progconstrs.mknfipar(ilv.lbl1, ilv.prog1, lbl, ilv.prog2)
    // The rebuilt program formula goes first in the antecedent, followed by rest, so its former
    // position is not kept. The succedent is copied from seq unchanged.
    treeconstrs.mkseq(treeconstrs.mkfl1(exprconstrs.mkprogexpr(nilv) :: rest), seq.suc)
  }
  /**
   * All checks run when this is called, and the returned thunk only rebuilds the sequent. Example:
   * take a left label x > 0 or y = 1 with context variables {y, z}. The disjunct x > 0 shares no
   * variable and is dropped, y = 1 is kept, and the new left label is y = 1.
   */
  def nfpar_nfilv_elim_lbl_tst(seq: Seq, lblno: Int): () => Seq = {
    // The antecedent is divided by whether a formula is a program formula holding an nfipar
    // program. The code treats the first part as those formulas.
    val res = primitive.divide((f: Expr) => f.progexprp && f.prog.asInstanceOf[Prog].nfiparp, seq.ant.fmalist1)
    // basicfuns.fail is called when no such formula exists. The head taken next needs at least
    // one.
    if (res._1.isEmpty) basicfuns.fail
    // Only the first such formula is worked on. res._2, the formulas that failed the test, becomes
    // rest.
    val ilv = res._1.head.prog.asInstanceOf[Prog]
    val rest = res._2
    val tau = if (lblno == 1) ilv.lbl1 else ilv.lbl2
    // The label under test is replaced by false, so that only the rest of the sequent gives the
    // context variables.
    val ctxt = nfpar_nfilv_elim_lbl_app(List(bool_false), ilv, rest, seq, lblno)
    // The variables of the context sequent are compared below with allvars of each disjunct. That
    // context holds both programs, the other label, rest and the succedent.
    val ctxtvars = ctxt.variables
    // split_disjunction yields the label's disjuncts. Those sharing no variable with ctxtvars land
    // in split._1 and are dropped, and the others form remaining.
    val split = primitive.divide((e: Expr) => ctxtvars.intersect(e.allvars).isEmpty, tau.split_disjunction)
    val remaining = split._2
    // If no disjunct can be dropped, the rule fails instead of returning an unchanged sequent.
    if (split._1.isEmpty) basicfuns.fail
    () => nfpar_nfilv_elim_lbl_app(remaining, ilv, rest, seq, lblno)
  }
  /**
   * Bound to vl-nfilv elim lbl 1 through NfilvElimLbl1Tst; the _2 form below handles the right
   * label.
   */
  def nfpar_nfilv_elim_lbl_tst_1(seq: Seq): () => Seq = nfpar_nfilv_elim_lbl_tst(seq, 1)
  def nfpar_nfilv_elim_lbl_tst_2(seq: Seq): () => Seq = nfpar_nfilv_elim_lbl_tst(seq, 2)

  /** Lets the user pick the process of the non-fair interleaving that takes the next step. */
  def nfpar_nfilv_weak_app(in: Prog): Prog = {
    // tl_split_interleave lists the processes of the interleaving, and their toString forms label
    // the buttons.
    val subs = parprogsfct.tl_split_interleave(in)
    // print_buttonlist waits for the user. The first component of its result is taken as the
    // chosen process number.
    val no = kiv.gui.outputfunctions.print_buttonlist("Which process shall take a step?", subs.map((p: Prog) => p.toString))._1
    // The number goes to tl_choose_interleave unchanged, so the numbering of print_buttonlist and
    // of tl_choose_interleave must agree.
    parprogsfct.tl_choose_interleave(no, in)
  }

  /**
   * Each private def makes a new function object whenever it is read. They must stay defs: as vals
   * at the end of the object they would still be null when the rule and strategy vals above are
   * initialised.
   */
  private def nfpar_nfilvlb_lem_wrap = new NfilvlbLemWrap
  private def nfpar_nfilvlb_dis_step = new NfilvlbDisStep
  private def nfpar_nfilvlb_ex_step = new NfilvlbExStep
  private def nfpar_nfilvlb_false_step = new NfilvlbFalseStep
  private def nfpar_nfilvlb_lst_h_step = new NfilvlbLstStep
  private def nfpar_nfilvlb_stp_h_step = new NfilvlbStpStep
  private def nfpar_nfilvlb_wstp_h_step = new NfilvlbWstpStep
  private def nfpar_nfilvrb_lem_wrap = new NfilvrbLemWrap
  private def nfpar_nfilvrb_dis_step = new NfilvrbDisStep
  private def nfpar_nfilvrb_ex_step = new NfilvrbExStep
  private def nfpar_nfilvrb_false_step = new NfilvrbFalseStep
  private def nfpar_nfilvrb_cnd_tst_forward = new NfilvrbCndTst
  private def nfpar_nfilvrb_cnd_step = new NfilvrbCndStep
  private def nfpar_nfilvrb_lst_h_step = new NfilvrbLstStep
  private def nfpar_nfilvrb_stp_h_step = new NfilvrbStpStep
  private def nfpar_nfilvrb_wstp_h_step = new NfilvrbWstpStep
  private def nfpar_nfilvl_lem_wrap = new NfilvlLemWrap
  private def nfpar_nfilvl_lem_2_wrap = new NfilvlLem2Wrap
  private def nfpar_nfilvl_dis_step = new NfilvlDisStep
  private def nfpar_nfilvl_ex_step = new NfilvlExStep
  private def nfpar_nfilvl_false_step = new NfilvlFalseStep
  private def nfpar_nfilvl_cnd_tst_forward = new NfilvlCndTst
  private def nfpar_nfilvl_cnd_step = new NfilvlCndStep
  private def nfpar_nfilvl_lst_h_step = new NfilvlLstStep
  private def nfpar_nfilvl_wstp_h_step = new NfilvlWstpStep
  private def nfpar_nfilvl_blck_h_step = new NfilvlBlckStep
  private def nfpar_nfilvl_stp_h_step = new NfilvlStpStep
  private def nfpar_nfilvl_bstp_h_step = new NfilvlBstpStep
  private def nfpar_nfilvr_lem_wrap = new NfilvrLemWrap
  private def nfpar_nfilvr_lem_2_wrap = new NfilvrLem2Wrap
  private def nfpar_nfilvr_dis_step = new NfilvrDisStep
  private def nfpar_nfilvr_ex_step = new NfilvrExStep
  private def nfpar_nfilvr_false_step = new NfilvrFalseStep
  private def nfpar_nfilvr_cnd_tst_forward = new NfilvrCndTst
  private def nfpar_nfilvr_cnd_step = new NfilvrCndStep
  private def nfpar_nfilvr_lst_h_step = new NfilvrLstStep
  private def nfpar_nfilvr_wstp_h_step = new NfilvrWstpStep
  private def nfpar_nfilvr_blck_h_1_step = new NfilvrBlckH1Step
  private def nfpar_nfilvr_blck_h_2_step = new NfilvrBlckH2Step
  private def nfpar_nfilvr_stp_h_step = new NfilvrStpStep
  private def nfpar_nfilvr_bstp_h_step = new NfilvrBstpStep
  private def nfpar_nfilv_lem_1_wrap = new NfilvLem1Wrap
  private def nfpar_nfilv_lem_2_wrap = new NfilvLem2Wrap
  private def nfpar_nfilv_lem_lbl1_wrap = new NfilvLemLbl1Wrap
  private def nfpar_nfilv_lem_lbl2_wrap = new NfilvLemLbl2Wrap
  private def nfpar_nfilv_step = new NfilvStep
  private def nfpar_nfilv_live_1_step = new NfilvLive1Step
  private def nfpar_nfilv_live_2_step = new NfilvLive2Step
  private def nfpar_nfilv_ev_1_step = new NfilvEv1Step
  private def nfpar_nfilv_ev_2_step = new NfilvEv2Step
  private def nfpar_nfilv_newev_1_step = new NfilvNewev1Step
  private def nfpar_nfilv_newev_2_step = new NfilvNewev2Step
  private def nfpar_nfilv_false_1_step = new NfilvFalse1Step
  private def nfpar_nfilv_false_2_step = new NfilvFalse2Step
  private def nfpar_nfilv_true_step = new NfilvTrueStep
  private def nfpar_nfilv_true_2_step = new NfilvTrue2Step
  /**
   * Used as the test of vl-nfilv true com through mksparam_tst.
   */
  private def nfpar_not_exprprog_or_fma_true = new NotExprProgOrFmaTrue
  private def nfpar_nfilv_true_com_step = new NfilvTrueComStep
  private def nfpar_nfilv_last_1_step = new NfilvLast1Step
  private def nfpar_nfilv_last_2_step = new NfilvLast2Step
  private def nfpar_nfilv_ex_1_step = new NfilvEx1Step
  private def nfpar_nfilv_ex_2_step = new NfilvEx2Step
  private def nfpar_nfilv_ass_simp_step = new NfilvAssSimpStep
  /**
   * The two elim lbl forwards are the test functions given to mkparam for the two
   * label-elimination prules.
   */
  private def nfpar_nfilv_elim_lbl_tst_1_forward = new NfilvElimLbl1Tst
  private def nfpar_nfilv_elim_lbl_tst_2_forward = new NfilvElimLbl2Tst
  private def nfpar_nfilv_dis_1_step = new NfilvDis1Step
  private def nfpar_nfilv_dis_2_step = new NfilvDis2Step
  private def nfpar_nfilv_blck_1_step = new NfilvBlck1Step
  private def nfpar_nfilv_blck_2_step = new NfilvBlck2Step
  private def nfpar_nfilv_com_step = new NfilvComStep
  private def nfpar_nfilv_ass_1_step = new NfilvAss1Step
  private def nfpar_nfilv_ass_2_step = new NfilvAss2Step
  /**
   * The app function of the weak nfilv parameter. mksparam_app receives a new instance once, when
   * nfpar_nfilv_weak0 is built.
   */
  private def nfpar_nfilv_weak_app_forward = new NfilvWeakApp
  private def nfpar_nfilv_weak_step = new NfilvWeakStep
  /**
   * The forwards from here on fill the function lists. The Lem Fun classes go into nfpar_lem_funs,
   * the Alt classes into the two first lists, the Ctxtlem classes into nfpar_ctxtlem_funs, and the
   * Dis classes into the split function lists.
   */
  private def nfpar_nfilv_lem_1_fun_forward = new NfilvLem1Fun
  private def nfpar_nfilv_lem_2_fun_forward = new NfilvLem2Fun
  private def nfpar_nfilv_lem_lbl1_fun_forward = new NfilvLemLbl1Fun
  private def nfpar_nfilv_lem_lbl2_fun_forward = new NfilvLemLbl2Fun
  private def nfpar_nfilvl_lem_fun_forward = new NfilvlLemFun
  private def nfpar_nfilvl_lem_2_fun_forward = new NfilvlLem2Fun
  private def nfpar_nfilvlb_lem_fun_forward = new NfilvlbLemFun
  private def nfpar_nfilvr_lem_fun_forward = new NfilvrLemFun
  private def nfpar_nfilvr_lem_2_fun_forward = new NfilvrLem2Fun
  private def nfpar_nfilvrb_lem_fun_forward = new NfilvrbLemFun
  private def nfpar_nfilvl_lem_fun_alt_forward = new NfilvlLemFunAlt
  private def nfpar_nfilvlb_lem_fun_alt_forward = new NfilvlbLemFunAlt
  private def nfpar_nfilvr_lem_fun_alt_forward = new NfilvrLemFunAlt
  private def nfpar_nfilvrb_lem_fun_alt_forward = new NfilvrbLemFunAlt
  private def nfpar_nfilv_ctxtlem_1_fun_forward = new NfilvCtxtlem1Fun
  private def nfpar_nfilv_ctxtlem_2_fun_forward = new NfilvCtxtlem2Fun
  private def nfpar_nfilv_ctxtlem_lbl1_fun_forward = new NfilvCtxtlemLbl1Fun
  private def nfpar_nfilv_ctxtlem_lbl2_fun_forward = new NfilvCtxtlemLbl2Fun
  private def nfpar_nfilvl_ctxtlem_fun_forward = new NfilvlCtxtlemFun
  private def nfpar_nfilvl_ctxtlem_2_fun_forward = new NfilvlCtxtlem2Fun
  private def nfpar_nfilvlb_ctxtlem_fun_forward = new NfilvlbCtxtlemFun
  private def nfpar_nfilvr_ctxtlem_fun_forward = new NfilvrCtxtlemFun
  private def nfpar_nfilvr_ctxtlem_2_fun_forward = new NfilvrCtxtlem2Fun
  private def nfpar_nfilvrb_ctxtlem_fun_forward = new NfilvrbCtxtlemFun
  private def nfpar_nfilvl_ctxtlem_fun_alt_forward = new NfilvlCtxtlemFunAlt
  private def nfpar_nfilvlb_ctxtlem_fun_alt_forward = new NfilvlbCtxtlemFunAlt
  private def nfpar_nfilvr_ctxtlem_fun_alt_forward = new NfilvrCtxtlemFunAlt
  private def nfpar_nfilvrb_ctxtlem_fun_alt_forward = new NfilvrbCtxtlemFunAlt
  private def nfpar_nfilv_dis_1_fun_forward = new NfilvDis1Fun
  private def nfpar_nfilv_dis_2_fun_forward = new NfilvDis2Fun
  private def nfpar_nfilvl_dis_fun_forward = new NfilvlDisFun
  private def nfpar_nfilvlb_dis_fun_forward = new NfilvlbDisFun
  private def nfpar_nfilvr_dis_fun_forward = new NfilvrDisFun
  private def nfpar_nfilvrb_dis_fun_forward = new NfilvrbDisFun
  private def nfpar_ctxt_nfilv_dis_1_fun_forward = new CtxtNfilvDis1Fun
  private def nfpar_ctxt_nfilv_dis_2_fun_forward = new CtxtNfilvDis2Fun
  private def nfpar_ctxt_nfilvl_dis_fun_forward = new CtxtNfilvlDisFun
  private def nfpar_ctxt_nfilvlb_dis_fun_forward = new CtxtNfilvlbDisFun
  private def nfpar_ctxt_nfilvr_dis_fun_forward = new CtxtNfilvrDisFun
  /**
   * A new function class needs a def here and an entry in its list, at the same position as the
   * rule it pairs with.
   */
  private def nfpar_ctxt_nfilvrb_dis_fun_forward = new CtxtNfilvrbDisFun
}
