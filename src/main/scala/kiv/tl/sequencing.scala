/*
 * Defines sequent rules for temporal-logic formulas that reorder and contract normal-form
 * disjunctions and conjunctions. Fixed rules are built from parsed equivalence patterns through
 * primr_mlem. The two contraction rules use primr_pmlem with a test function that merges members
 * sharing the same blck and phi parts. Each rule is exposed as a Tlrule, as a _fun that tests and
 * applies in one call, and, for all but dis com, as separate _tstfun and _appfun halves. The rules
 * are gathered into seqnc_basic, seqnc_simps and seqnc_simp_funs.
 */
package kiv.tl

import kiv.expr._
import kiv.expr.exprfuns.mkdis
import kiv.expr.formulafct.{mk_con_and_factor_out, mk_conjunction, mk_disjunction}
import kiv.parser.scalaparser
import kiv.signature.globalsig.{bool_false, bool_true}
import kiv.util._
import kiv.util.Hashval.{hashval_con, hashval_dis}
import kiv.util.basicfuns.{fail, orl}
import kiv.util.listfct.foldr

object sequencing {

import operatorfct._
import param.mksparam
import tlfct.{mktl_cnf, mktl_dnf}
import genrule.r_to_nhr

  // Commutativity of operators

  private val parsedvalue686: Expr = scalaparser.parse("$phi1 or $phi2 <-> $phi2 or $phi1").asInstanceOf[Expr]
  // The record built here supplies the hash, name, test function and apply function that the
  // wrappers below read.
  val seqnc_dis_com0 = primr_mlem("dis com", parsedvalue686)
  // The closure runs the test as soon as it is called on a state, so a failing test aborts before
  // the list is built. The application is deferred inside the returned thunk until that thunk is
  // invoked.
  val seqnc_dis_com: Tlrule[Tlseq, Tlseq] =
    new Tlrule(seqnc_dis_com0.primr_hash, seqnc_dis_com0.primr_name,
               (state: Tlstate[Tlseq]) => {
                 val rulearg = seqnc_dis_com0.primr_testfunc(state)
                 List((seqnc_dis_com0.primr_name, () => seqnc_dis_com0.primr_appfunc(state, rulearg)))
               })
  // Same test-then-apply sequence as the Tlrule closure, but applied at once with no name or thunk
  // around it.
  def seqnc_dis_com_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = seqnc_dis_com0.primr_testfunc(state)
    seqnc_dis_com0.primr_appfunc(state, rulearg)
  }

  private val parsedvalue687: Expr = scalaparser.parse("$phi1 and $phi2 <-> $phi2 and $phi1").asInstanceOf[Expr]
  val seqnc_con_com0 = primr_mlem("con com", parsedvalue687)
  val seqnc_con_com: Tlrule[Tlseq, Tlseq] =
    new Tlrule(seqnc_con_com0.primr_hash, seqnc_con_com0.primr_name,
               (state: Tlstate[Tlseq]) => {
                 val rulearg = seqnc_con_com0.primr_testfunc(state)
                 List((seqnc_con_com0.primr_name, () => seqnc_con_com0.primr_appfunc(state, rulearg)))
               })
  def seqnc_con_com_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = seqnc_con_com0.primr_testfunc(state)
    seqnc_con_com0.primr_appfunc(state, rulearg)
  }
  // Call this first; the thunk it returns must be passed, together with the same state, to
  // seqnc_con_com_appfun.
  def seqnc_con_com_tstfun(state: Tlstate[Tlseq]): () => Tlstate[Boolean] =
    seqnc_con_com0.primr_testfunc(state)
  def seqnc_con_com_appfun(state: Tlstate[Tlseq], rulearg: () => Tlstate[Boolean]): Tlstate[Tlseq] =
    seqnc_con_com0.primr_appfunc(state, rulearg)


  // Extended rules

  private val parsedvalue688: Expr = scalaparser.parse("       $tau1 and $frm and $blck and $phi\n                or $tau2 and $frm and $blck and $phi\n            <-> ($tau1 or $tau2) and $frm and $blck and $phi").asInstanceOf[Expr]
  // Distribution law: two disjuncts that differ only in their tau part collapse into one whose tau
  // is the disjunction of both.
  val seqnc_cntrct_dnf0 = primr_mlem("contract dnf", parsedvalue688)
  val seqnc_cntrct_dnf: Tlrule[Tlseq, Tlseq] =
    new Tlrule(seqnc_cntrct_dnf0.primr_hash, seqnc_cntrct_dnf0.primr_name,
               (state: Tlstate[Tlseq]) => {
                 val rulearg = seqnc_cntrct_dnf0.primr_testfunc(state)
                 List((seqnc_cntrct_dnf0.primr_name, () => seqnc_cntrct_dnf0.primr_appfunc(state, rulearg)))
               })
  def seqnc_cntrct_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = seqnc_cntrct_dnf0.primr_testfunc(state)
    seqnc_cntrct_dnf0.primr_appfunc(state, rulearg)
  }
  def seqnc_cntrct_dnf_tstfun(state: Tlstate[Tlseq]): () => Tlstate[Boolean] =
    seqnc_cntrct_dnf0.primr_testfunc(state)
  def seqnc_cntrct_dnf_appfun(state: Tlstate[Tlseq], rulearg: () => Tlstate[Boolean]): Tlstate[Tlseq] =
    seqnc_cntrct_dnf0.primr_appfunc(state, rulearg)

  private val parsedvalue689: Expr = scalaparser.parse("        ($tau1 or $frm or $blck or $phi)\n                and ($tau2 or $frm or $blck or $phi)\n            <-> $tau1 and $tau2 or $frm or $blck or $phi").asInstanceOf[Expr]
  // Dual of contract dnf: two conjuncts that differ only in tau collapse into one whose tau is the
  // conjunction of both.
  val seqnc_cntrct_cnf0 = primr_mlem("cntrct cnf", parsedvalue689)
  val seqnc_cntrct_cnf: Tlrule[Tlseq, Tlseq] =
    new Tlrule(seqnc_cntrct_cnf0.primr_hash, seqnc_cntrct_cnf0.primr_name,
               (state: Tlstate[Tlseq]) => {
                 val rulearg = seqnc_cntrct_cnf0.primr_testfunc(state)
                 List((seqnc_cntrct_cnf0.primr_name, () => seqnc_cntrct_cnf0.primr_appfunc(state, rulearg)))
               })
  def seqnc_cntrct_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = seqnc_cntrct_cnf0.primr_testfunc(state)
    seqnc_cntrct_cnf0.primr_appfunc(state, rulearg)
  }
  def seqnc_cntrct_cnf_tstfun(state: Tlstate[Tlseq]): () => Tlstate[Boolean] =
    seqnc_cntrct_cnf0.primr_testfunc(state)
  def seqnc_cntrct_cnf_appfun(state: Tlstate[Tlseq], rulearg: () => Tlstate[Boolean]): Tlstate[Tlseq] =
    seqnc_cntrct_cnf0.primr_appfunc(state, rulearg)

  // Merges newvar into the first disjunct it can be combined with; fails if there is none
  def seqnc_cons_dnf_h (newvar : Expr, posses : List[Expr]) : List[Expr] =
   // Reaching the end of the list without a partner fails, and seqnc_cons_dnf turns that failure
   // into plain prepending.
   if(posses.isEmpty) fail
   else {
    val poss = posses.head
    // Equal blck and phi are enough to merge, with the taus joined by mkdis, newvar's tau first.
    // For example, newvar dnf(t1,b,p) and poss dnf(t2,b,p) give dnf(t1 or t2,b,p) in poss's place.
    if(poss.tl_dnfp && newvar.tl_nf_blck == poss.tl_nf_blck && 
       newvar.tl_nf_phi == poss.tl_nf_phi)
    { val tau = mkdis(newvar.tl_nf_tau, poss.tl_nf_tau)
      val expr = mktl_dnf(tau, poss.tl_nf_blck, poss.tl_nf_phi)
      expr :: posses.tail }
    else if (poss.tl_dnfp && newvar.tl_nf_tau == poss.tl_nf_tau && 
       newvar.tl_nf_blck == poss.tl_nf_blck && newvar.tl_nf_phi == poss.tl_nf_phi)
    { val expr = mktl_dnf(poss.tl_nf_tau, poss.tl_nf_blck, poss.tl_nf_phi)
      expr :: posses.tail }
    else if(poss.tl_dnfp && newvar.tl_nf_tau == poss.tl_nf_tau && 
            (newvar.tl_nf_blck.truep || poss.tl_nf_blck.truep) && 
            newvar.tl_nf_phi == poss.tl_nf_phi)
    { val expr = mktl_dnf(poss.tl_nf_tau, bool_true, poss.tl_nf_phi)
      // When the taus and phis agree and either blck is true, the merged member gets true as its
      // blck.
      expr :: posses.tail }
    else {
      // No match here, so the head stays where it is and the search continues in the tail. A
      // merged member therefore lands at its partner's position and the list order is kept.
      val expr = posses.head
      val expr1 = seqnc_cons_dnf_h (newvar, posses.tail)
      expr :: expr1 } 
   }

  // A newvar that is not in dnf is never merged and is just prepended. The same happens when no
  // partner is found.
  def seqnc_cons_dnf(newvar : Expr, posses : List[Expr]) : List[Expr] =
    orl ( { if(newvar.tl_dnfp) seqnc_cons_dnf_h (newvar, posses) else fail }, 
          { newvar :: posses } )

  // Succeeds only if at least two disjuncts could be merged
  def seqnc_contract_dnf_tst(in : (Expr, Expr)) : () => Expr =
  { val posses1 = in._1.asInstanceOf[FormulaFctExpr].split_disjunction
    // The disjuncts of both sides are concatenated so that members from either side can merge with
    // each other.
    val posses = posses1 ::: in._2.asInstanceOf[FormulaFctExpr].split_disjunction
    // foldr works from the right, merging each element into the already contracted rest. For [A1,
    // A2] with equal blck and phi: A2 against Nil fails and gives [A2], then A1 merges into it and
    // gives one element.
    val contracted_posses = 
      foldr ((newvar : Expr, posses : List[Expr]) => seqnc_cons_dnf(newvar, posses), 
             Nil, posses)
    // A shorter list proves at least one merge took place. Equal length makes the test fail, so
    // the rule does not apply.
    if(contracted_posses.length < posses.length)
      { val fn = () => mk_disjunction(contracted_posses)
        fn }
    else fail }

  private val parsedvalue693: Expr = scalaparser.parse("$phi0").asInstanceOf[Expr]
  private val parsedvalue692: Expr = scalaparser.parse("$phi2").asInstanceOf[Expr]
  private val parsedvalue691: Expr = scalaparser.parse("$phi1").asInstanceOf[Expr]
  private val parsedvalue690: Expr = scalaparser.parse("$phi1 or $phi2 <-> $phi0").asInstanceOf[Expr]
  // The test receives the pair of expressions bound to $phi1 and $phi2. Its thunk builds the
  // contracted disjunction that stands in for $phi0.
  val seqnc_contract_dnf0 = primr_pmlem("seq contract dnf", 
    parsedvalue690, 
    mksparam ( (parsedvalue691, parsedvalue692), 
               parsedvalue693, 
               (in : (Expr, Expr)) => seqnc_contract_dnf_tst(in)))
  // Wrapped like the fixed rules: the test runs when the closure is called, and the application
  // waits in the thunk.
  val seqnc_contract_dnf: Tlrule[Tlseq, Tlseq] =
    new Tlrule(seqnc_contract_dnf0.primr_hash, seqnc_contract_dnf0.primr_name,
               (state: Tlstate[Tlseq]) => {
                 val rulearg = seqnc_contract_dnf0.primr_testfunc(state)
                 List((seqnc_contract_dnf0.primr_name, () => seqnc_contract_dnf0.primr_appfunc(state, rulearg)))
               })
  def seqnc_contract_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = seqnc_contract_dnf0.primr_testfunc(state)
    seqnc_contract_dnf0.primr_appfunc(state, rulearg)
  }
  def seqnc_contract_dnf_tstfun(state: Tlstate[Tlseq]): () => Tlstate[Expr] =
    seqnc_contract_dnf0.primr_testfunc(state)
  // x1 must be the thunk returned by seqnc_contract_dnf_tstfun for the same state x0.
  def seqnc_contract_dnf_appfun(x0: Tlstate[Tlseq], x1: () => Tlstate[Expr]): Tlstate[Tlseq] =
    seqnc_contract_dnf0.primr_appfunc(x0, x1)

  // Merges newvar into the first conjunct it can be combined with; fails if there is none
  def seqnc_cons_cnf_h (newvar : Expr, posses : List[Expr]) : List[Expr] =
   // An empty list fails here, and seqnc_cons_cnf then prepends newvar instead.
   if(posses.isEmpty) fail
   else {
    val poss = posses.head
    // Equal blck and phi allow a merge. The two taus are combined by mk_con_and_factor_out,
    // newvar's tau listed first.
    if(poss.tl_cnfp && newvar.tl_nf_blck == poss.tl_nf_blck && 
       newvar.tl_nf_phi == poss.tl_nf_phi)
    { val tau = mk_con_and_factor_out(List(newvar.tl_nf_tau, poss.tl_nf_tau))
      val expr = mktl_cnf(tau, poss.tl_nf_blck, poss.tl_nf_phi)
      expr :: posses.tail }
    else if (poss.tl_cnfp && newvar.tl_nf_tau == poss.tl_nf_tau && 
       newvar.tl_nf_blck == poss.tl_nf_blck && newvar.tl_nf_phi == poss.tl_nf_phi)
    { val expr = mktl_cnf(poss.tl_nf_tau, poss.tl_nf_blck, poss.tl_nf_phi)
      expr :: posses.tail }
    else if(poss.tl_cnfp && newvar.tl_nf_tau == poss.tl_nf_tau && 
            (newvar.tl_nf_blck.falsep || poss.tl_nf_blck.falsep) && 
            newvar.tl_nf_phi == poss.tl_nf_phi)
    { val expr = mktl_cnf(poss.tl_nf_tau, bool_false, poss.tl_nf_phi)
      // When the taus and phis agree and either blck is false, the merged member gets false as its
      // blck.
      expr :: posses.tail }
    else {
      // Keeps the non-matching head in place and searches the tail for a partner.
      val expr = posses.head
      val expr1 = seqnc_cons_cnf_h (newvar, posses.tail)
      expr :: expr1 } }

  // Non-cnf members and members without a partner are prepended unchanged.
  def seqnc_cons_cnf(newvar : Expr, posses : List[Expr]) : List[Expr] =
    orl ( { if(newvar.tl_cnfp) seqnc_cons_cnf_h (newvar, posses) else fail }, 
          { newvar :: posses } )

  // Succeeds only if at least two conjuncts could be merged
  def seqnc_contract_cnf_tst(in : (Expr, Expr)) : () => Expr =
  { val posses1 = in._1.asInstanceOf[FormulaFctExpr].split_conjunction
    // Conjuncts from both sides are pooled so that merges may cross the two sides.
    val posses = posses1 ::: in._2.asInstanceOf[FormulaFctExpr].split_conjunction
    val contracted_posses = 
      foldr ((newvar : Expr, posses : List[Expr]) => seqnc_cons_cnf(newvar, posses), 
             Nil, posses)
    // The result must be strictly shorter than the input; otherwise the test fails and the cnf
    // contraction is not offered.
    if(contracted_posses.length < posses.length)
      { val fn = () => mk_conjunction(contracted_posses)
        fn }
    else fail }

  private val parsedvalue697: Expr = scalaparser.parse("$phi0").asInstanceOf[Expr]
  private val parsedvalue696: Expr = scalaparser.parse("$phi2").asInstanceOf[Expr]
  private val parsedvalue695: Expr = scalaparser.parse("$phi1").asInstanceOf[Expr]
  private val parsedvalue694: Expr = scalaparser.parse("$phi1 and $phi2 <-> $phi0").asInstanceOf[Expr]
  // Conjunctive counterpart of seq contract dnf: the pair bound to $phi1 and $phi2 is contracted
  // into the expression for $phi0.
  val seqnc_contract_cnf0 = primr_pmlem("seq contract cnf", 
    parsedvalue694, 
    mksparam ( (parsedvalue695, parsedvalue696), 
               parsedvalue697, 
               (in : (Expr, Expr)) => seqnc_contract_cnf_tst(in)))
  val seqnc_contract_cnf: Tlrule[Tlseq, Tlseq] =
    new Tlrule(seqnc_contract_cnf0.primr_hash, seqnc_contract_cnf0.primr_name,
               (state: Tlstate[Tlseq]) => {
                 val rulearg = seqnc_contract_cnf0.primr_testfunc(state)
                 List((seqnc_contract_cnf0.primr_name, () => seqnc_contract_cnf0.primr_appfunc(state, rulearg)))
               })
  def seqnc_contract_cnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = seqnc_contract_cnf0.primr_testfunc(state)
    seqnc_contract_cnf0.primr_appfunc(state, rulearg)
  }
  def seqnc_contract_cnf_tstfun(state: Tlstate[Tlseq]): () => Tlstate[Expr] =
    seqnc_contract_cnf0.primr_testfunc(state)
  def seqnc_contract_cnf_appfun(x0: Tlstate[Tlseq], x1: () => Tlstate[Expr]): Tlstate[Tlseq] =
    seqnc_contract_cnf0.primr_appfunc(x0, x1)

  // Commutativity rules and the fixed contract patterns, each offered as a plain Tlrule.
  val seqnc_basic: List[Tlrule[Tlseq, Tlseq]] = 
    List(seqnc_dis_com, seqnc_con_com, seqnc_cntrct_dnf, seqnc_cntrct_cnf)
  // The two contraction rules, keyed through r_to_nhr by the disjunction and conjunction hash
  // values and by their rule names.
  val seqnc_simps: List[Tlrule[Tlseq, Tlseq]] =
    List(r_to_nhr(hashval_dis, "seq contract dnf", seqnc_contract_dnf),
         r_to_nhr(hashval_con, "seq contract cnf", seqnc_contract_cnf))
  // Direct-application versions of the same two contractions, paired with the same hash values as
  // in seqnc_simps.
  val seqnc_simp_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List ((hashval_dis, (state: Tlstate[Tlseq]) => seqnc_contract_dnf_fun(state)),
          (hashval_con, (state: Tlstate[Tlseq]) => seqnc_contract_cnf_fun(state)))
}
