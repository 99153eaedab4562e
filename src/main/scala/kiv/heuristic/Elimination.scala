/*
 * Chooses an elimination lemma for a sequent and applies it through the heuristic switch.
 * h_elimination_both prefers tuple selector terms over small tuple types. Otherwise
 * select_first_applicable_elim_rule tries each eligible rule, each of its pattern terms and each
 * sequent term, instantiating the lemma with fresh variables. test_elim_sideconds accepts an
 * instantiation only when the lemma's conditions already occur in the sequent and its
 * preconditions are implied. Rejection is signalled by basicfuns.fail, which tryf or orl catch to
 * move on to the next candidate.
 */
package kiv.heuristic

import kiv.expr.Expr
import kiv.expr.Exprfuns
import kiv.expr.FormulaFct
import kiv.instantiation.Instlist
import kiv.kivstate.Devinfo
import kiv.kivstate.Options
import kiv.kivstate.Systeminfo
import kiv.lemmabase.DetectCycle
import kiv.lemmabase.Lemmabase
import kiv.proof.Goalinfo
import kiv.proof.Seq
import kiv.proof.TreeConstrs
import kiv.rewrite.Simpllist
import kiv.rule.ApplyLemmaarg
import kiv.rule.Oktestres
import kiv.rule.Termarg
import kiv.signature.defnewsig
import kiv.simplifier.Datasimpstuff
import kiv.simplifier.Elimrule
import kiv.simplifier.Forwardsimpinfo
import kiv.util.basicfuns
import kiv.util.primitive

object Elimination {
  def test_elim_sideconds[A,B](the_subst_lem: Seq, seq: Seq, mvelimrule: A, substli: B, simpstuff: Datasimpstuff,
                               goalinfo: Goalinfo, opts: Options, initialforwardinfo: Forwardsimpinfo): (A,B) = {
    // The conditions are the conjuncts of the antecedent of the first succedent formula when that
    // formula is an implication; otherwise there are none.
    val present_conds: List[Expr] = if (the_subst_lem.suc.head.impp) the_subst_lem.suc.head.fma1.split_conjunction else Nil;
    val prove_preconds = the_subst_lem.ant;
    // Antecedent formulas passing plfmap are split: non-negated ones form gam, while negated ones
    // add their bodies, together with the succedent, to del.
    val plgam = seq.ant.filter(_.plfmap);
    val gam = plgam.filterNot(_.negp);
    val del = plgam.filter(_.negp).map(_.fma) ::: seq.suc;
    // every condition of the instantiated lemma must already be in the sequent (equations in either direction)
    if (present_conds.forall(present_cond =>
      if (present_cond.negp) {
	// A negated condition must appear un-negated in del; for an equation either orientation
	// counts, so not (a = b) is satisfied by b = a in del.
	if (present_cond.fma.eqp) del.contains(present_cond.fma) || del.contains(Exprfuns.mkeq(present_cond.fma.term2, present_cond.fma.term1))
	else del.contains(present_cond.fma)
	}
      else {if (present_cond.eqp) gam.contains(present_cond) || gam.contains(Exprfuns.mkeq(present_cond.term2, present_cond.term1))
	else gam.contains(present_cond)})) {
      // With no preconditions the candidate is accepted directly; otherwise their conjunction is
      // tested against gam and del, and since the result is discarded, only an exception from the
      // test rejects the candidate.
      if (prove_preconds.isEmpty) (mvelimrule, substli) else {
        kiv.simplifier.PLSimplifier.testSeqImpliesPhi(TreeConstrs.mkseq(gam, del), FormulaFct.mk_conjunction(prove_preconds), simpstuff, opts, initialforwardinfo, false);
        (mvelimrule, substli)
      }
    } else throw basicfuns.fail
  }

  // find the first applicable elimination rule for the terms in the list. xovp: the matched term must be a variable.
  def select_first_applicable_elim_rule(mvelimrules: List[Elimrule], terms: List[Expr], seq: Seq, sysinfo: Systeminfo,
                                        base: Lemmabase, goalinfo: Goalinfo, xovp: Boolean): (Elimrule, Instlist) = {
    val simpstuff = sysinfo.sysdatas.datasimp;
    // Formulas already forwarded in this goal, or Nil when no forward info is stored, seed the
    // forward simplification state.
    val alreadyforwarded = basicfuns.orl (() => goalinfo.get_goal_heuristic_info("forward").cutfmalist, () =>Nil);
    val initialforwardinfo = new Forwardsimpinfo(simpstuff.forwardrules, alreadyforwarded);
    val opts = sysinfo.sysoptions;
    // Ordinary elimination rules are always eligible; variable elimination rules are eligible only
    // when xovp is set.
    val redelimrules = mvelimrules.filter(r => r.elimlemmainfo.is_elimrule || (xovp && r.elimlemmainfo.is_varelimrule));
    primitive.tryf((mvelimrule: Elimrule) => {val linfo = mvelimrule.elimlemmainfo;
				      val mvterms = mvelimrule.elimtermlist;
				      val tvars = mvelimrule.elimtermvarlist;
				      val nvars = mvelimrule.elimvarlist;
				      // If detect_cycle returns normally the rule is rejected; it stays a
				      // candidate only when detect_cycle throws. Lemma dependencies list
				      // usedlemmas only for strongly valid lemmas.
				      if (mvelimrule.localdlelimrulep) {
					basicfuns.orl(() => {DetectCycle.detect_cycle(sysinfo.proofname, List(linfo.lemmaname),
										      base.thelemmas.map(x => (x.lemmaname, if(x.strongvalidp) x.usedlemmas else Nil)));
							     false},
							     () =>true) match {case false => throw basicfuns.fail;
									       case _ =>()}};
				      primitive.tryf((mvter: Expr) =>
						       primitive.tryf((ter: Expr) => {val (inst, _) = ter.acmatch_expr(mvter, Simpllist.null_acilist);
									      val seqvars = seq.vars;
									      // The image of the first term variable must be a
									      // variable exactly when xovp is set, so the variable
									      // pass and the general pass accept disjoint matches.
									      if (xovp == inst.subst(tvars.head).xovp) {
									      // these are the new vars if the_lem is instantiated with subst;inst. they have to be fresh.
										val newvars = defnewsig.new_xov_list(nvars, seqvars, seqvars, true).map(_.tysubst(inst.tysubst));
									      val the_lem = linfo.thelemma;
									      // The lemma's own variables are mapped to the fresh
									      // ones, and the lemma is instantiated with this combined
									      // substitution and the type substitution.
									      val subst = inst.subst ++ nvars.zip(newvars);
									      val instli = Instlist(subst, inst.tysubst);
									      val the_subst_lem = the_lem.inst_seq(subst, inst.tysubst, true,false);
										test_elim_sideconds(the_subst_lem, seq, mvelimrule, instli, simpstuff, goalinfo, opts, initialforwardinfo)} else throw basicfuns.fail},
								      terms),
						     mvterms)},
		   redelimrules)}

  // apply the first elimination rule which is applicable

  def h_elimination_both(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, termsokp: Boolean) : Devinfo = {
    val terms = seq.terms_of_seq(true, true);
    val sysinfo = devinfo.devinfosysinfo;
    val base = devinfo.devinfobase;
    val elimrules = sysinfo.sysdatas.elimrulelist;
    val opts = sysinfo.sysoptions;
    // A tuple selector qualifies when arbitrary terms are allowed or its argument is a variable,
    // and its tuple type has at most three type arguments.
    val applic_tuplesels = terms.filter(ter =>
      ter.is_tuplesel && (termsokp || ter.termlist.head.xovp) &&
        ter.termlist.head.typ.typeargs.length <= 3);
    if (!applic_tuplesels.isEmpty)
      HeuristicSwitch.heu_switch("apply elim lemma", Some(Termarg(applic_tuplesels.head)), Some(Oktestres),
        if (termsokp) "elimination" else "var elimination", seq, goalinfo, devinfo)
    else {
      val (elimru, lemma_input : Instlist) =
        // The variable pass is tried first; the general pass follows only when termsokp is set,
        // otherwise the heuristic fails.
        basicfuns.orl (()=>select_first_applicable_elim_rule(elimrules, terms, seq, sysinfo, base, goalinfo, true),
                       () => {if (termsokp) select_first_applicable_elim_rule(elimrules, terms, seq, sysinfo, base, goalinfo, false)
                              else throw basicfuns.fail});
      val lem_name = elimru.elimlemmainfo.lemmaname;
      val the_lem = elimru.elimlemmainfo.thelemma;
      // Local rules pass no specification reference; the others pass their specification name and
      // instance.
      val rule_arg = ApplyLemmaarg(if (elimru.localdlelimrulep) None else Some(elimru.elimspecname,
                                   elimru.elimspecinst), lem_name, the_lem,
                                                                 lemma_input, false);
      HeuristicSwitch.heu_switch("apply elim lemma", Some(rule_arg), Some(Oktestres),
        if(termsokp) "elimination" else "var elimination", seq, goalinfo, devinfo)}
  }

  def h_elimination(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Devinfo = {
    h_elimination_both(seq, goalinfo, devinfo, true)}

  def h_elimination_var(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Devinfo = {
    h_elimination_both(seq, goalinfo, devinfo, false)}

}
