/*
 * Implements the rule that rewrites a goal sequent with a stored conditional rewrite or
 * equivalence lemma, together with its tests and menu entries. Candidates come from ACI-matching
 * the lemma's left side, or its right side when rotated, against atoms of the goal.
 * mk_rewrite_button serves the interactive rule, test_context_lemma serves the context menu, and
 * disambiguate_insts shortens the instantiations shown on labels. The
 * complete_*_and_get_match_lemma_input functions fill in unbound lemma variables and let the user
 * choose. apply_rewrite_lemma_rule_arg then checks the argument and dispatches to
 * apply_rewrite_lemma or apply_equiv_lemma, which build the proof tree.
 */
package kiv.rule

import kiv.expr._
import kiv.proof._
import kiv.simplifier.{Csimprule, Datasimpstuff, Rewritehashelem}
import kiv.util.basicfuns._
import kiv.util.listfct._

import kiv.expr.ExprConstrs
import kiv.expr.formulafct
import kiv.expr.exprfuns
import kiv.expr.free
import kiv.signature.globalsig
import kiv.signature.defnewsig
import kiv.printer.prettyprint
import kiv.instantiation._
import kiv.lemmabase._
import kiv.lemmabase.LemmainfoList._
import kiv.lemmabase.SpeclemmabaseList._
import kiv.proof.TreeConstrs
import kiv.rewrite._
import kiv.gui._
import kiv.kivstate._
import kiv.basic.Typeerror
import kiv.basic.Stoperror
import kiv.expr.Xov
import kiv.util.primitive
import kiv.util.primitive.{detdifference, detdifference_eq, detunion, detunion_eq, Map2, FlatMap, tryf, mapremove, subsetp_eq, set_equal_eq, indexOf_eq, fsts}
import kiv.util.morestringfuns

object Rewritelemma{

var acimatch = false;

/**
 * Shrinks each substitution named by ixs, in place in substs, to bindings that tell it apart from
 * the rest of its group. It counts the distinct terms each variable gets and picks the variable
 * with the most. If all those terms differ, only that binding is kept. Otherwise the entries are
 * grouped by that variable's term, each group is handled recursively and the binding is added
 * back. Example, with x counted before y: {x→a,y→c}, {x→a,y→d}, {x→b,y→c} become {x→a,y→c},
 * {x→a,y→d}, {x→b}.
 */
def disambiguate_substs[A,B](vars: List[A], ixs: List[Int], substs: Array[Map[A,B]]) {
  // A group of one needs no binding to tell it apart, so its map becomes empty; the caller then
  // adds back the binding that led to this group.
  if(ixs.tail.isEmpty) {substs(ixs.head) = Map(); return;}
  val varstotermset = scala.collection.mutable.HashMap[A, scala.collection.mutable.Set[B]]();
  // Maps each variable to the set of distinct terms it is bound to across the group; a recursive
  // call recounts from the still full maps of its group.
  for(i <- ixs; (x,t) <- substs(i))
    varstotermset(x) = varstotermset.getOrElse(x, scala.collection.mutable.Set[B]()) += t

  var remvars:List[A] = Nil;
  val (firstVar,firstSet) = varstotermset.head
  var maxvar:A = firstVar
  var maxset:scala.collection.mutable.Set[B] = firstSet
  var maxsize = maxset.size
  // Starts from the first entry and replaces it only on a strictly larger set, so ties go to the
  // variable iterated first; other variables bound to a single term are noted in remvars.
  for((x,s) <- varstotermset.tail) {
    val sz = s.size
    if(sz == 1) remvars ::= x
    if(s.size > maxsize) {maxvar = x; maxset = s; maxsize = s.size}
  }

  // When the chosen variable has as many distinct terms as there are entries, its binding alone
  // separates all of them.
  if(maxsize == ixs.length) {
    for(i <- ixs) substs(i) = Map(maxvar -> substs(i)(maxvar))
    return;
  }

  // Otherwise the indices are split into one group per term of the chosen variable, e.g. terms a
  // and b over indices 0,1,2 give (a,[0,1]) and (b,[2]).
  val maxlist = maxset.toList
  val split_t_ixs = for(t <- maxlist)
  yield (t, ixs.filter(x => substs(x)(maxvar) == t))

  // redvars leaves out the chosen variable and the variables fixed to one term, and is passed down
  // as the variable list.
  val redvars = detdifference(vars, maxvar::remvars)
  for ((t, ixs2) <- split_t_ixs) {
    disambiguate_substs(redvars, ixs2, substs);
    // After its group is reduced, each entry gets its binding of the chosen variable back, so
    // entries of different groups stay distinguishable.
    for(x <- ixs2) substs(x) += (maxvar -> t);
  }
}

/**
 * Runs disambiguate_substs on the term substitutions of instlist in list order and rebuilds each
 * Instlist with its reduced map and unchanged type substitution; the result keeps length and
 * order. The variable list is the first entry's keys.
 */
def disambiguate_insts(instlist: List[Instlist]) : List[Instlist] = {
  val vars = instlist.head.subst.keys.toList;
  val len = instlist.length
  val range = 0 until len

  var restinstlist = instlist;
  // The array lets disambiguate_substs overwrite single entries by index.
  val substs = new Array[scala.collection.immutable.Map[Xov,Expr]](len)
  for(i <- range) {
    substs(i) = restinstlist.head.subst;
    restinstlist = restinstlist.tail;
  }

  disambiguate_substs(vars, range.toList, substs);
  Map2(((ins:Instlist, m:Map[Xov,Expr]) => Instlist(m, ins.tysubst)), instlist, substs.toList);
}

/**
 * Succeeds when the proof's own base has a lemma passing the current-proof filter, or any
 * specification lemma base holds a sequent lemma; no matching is tried here.
 */
def apply_rewrite_lemma_test (seq:Seq, info:Goalinfo, devinfo:Devinfo) : Testresult =  {
 val sysinfo = devinfo.devinfosysinfo
 val base = devinfo.devinfobase
 val res = base.theseqlemmas.filter_good_lemmas_for_current_proof(sysinfo,base)._1.nonEmpty || sysinfo.sysdatas.speclemmabases.get_all_seqlinfos_from_specbases.nonEmpty
 if (res) Oktestres else Notestres
}

/**
 * Checks a concrete rewrite argument against the goal; every failed check throws fail, which orl
 * turns into Notestres. With subst_may_be_incompletep false the instantiation must cover each free
 * variable of the lemma; with true, the lhs is instantiated with what is given and the rest is
 * left for the rule to complete.
 */
def apply_given_rewrite_lemma_test_arg_both (seq:Seq, info:Goalinfo, devinfo:Devinfo, real_arg: Rulearg, subst_may_be_incompletep:Boolean) : Testresult = orl(
  { val gty = info.goaltype
    // Only main and side goals can be rewritten.
    if(gty != Maingoaltype && gty != Sidegoaltype) throw fail
    if(!real_arg.anyrewriteargp) throw fail
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val datas = sysinfo.sysdatas
    val specp = real_arg.rewriteoptspecinst.isDefined
    val lem_name = real_arg.rewritelemmaname
    val inst = real_arg.rewriteinst
    // A lemma from another specification instance travels in the argument itself; a local one is
    // looked up by name.
    val lem = (if(specp) real_arg.rewriteseq else base.theseqlemmas.get_lemma(lem_name).thelemma).remnumexpr
    val rotatep = real_arg.rewriterotatep
    val simpstuff = datas.datasimp
    val acili = simpstuff.dsimplist.acilist
    if(!subst_may_be_incompletep && !subsetp_eq(lem.free,inst.instvarlist)) throw fail
    if(!lem.is_rewrite_seq) throw fail
    if(!specp) base.theseqlemmas.get_lemma(lem_name).fail_if_lemma_not_good_for_current_proof(sysinfo,base)
    val left = if (rotatep) lem.rw_right_seq else lem.rw_left_seq
    // An ACI argument carries the lhs already instantiated by its match; a plain one is
    // instantiated here, the side chosen by rotatep.
    val substleft = if (real_arg.acirewriteargp) real_arg.rewriteinstlhs else left.inst(inst.subst,inst.tysubst,true,false)
    val atxprs = seq.atexprs_of_seq(true)
    // Only atoms of the same kind as the lhs are candidates: formulas for a formula lhs, terms
    // otherwise.
    val xprs0 = if(left.fmap) atxprs.filter(_.fmap) else atxprs.filterNot(_.fmap)
    val seq_atexprs = seq.atexprs_of_seqandpath(true)
    val seq_exprs = if(left.fmap) seq_atexprs.filter(_._1.fmap) else seq_atexprs.filterNot(_._1.fmap)
    // formulas are also tried with their equations rotated
    val xprs = if(left.fmap) xprs0 ::: mapremove((phi: Expr) => {
          if(phi.eqp) phi.rotatedEq
          else if(phi.negp && phi.fma.eqp) exprfuns.mkneg(phi.fma.rotatedEq)
          else throw fail}, xprs0) else xprs0
    // A plain rewrite argument may match up to associativity and commutativity of the functions in
    // the ACI list; an ACI argument must find its stored lhs literally among the atoms.
    if(real_arg.rewriteargp) {
      if(!xprs.exists(substleft.equal_mod_ac(_,acili))) throw fail
    } else if(!xprs.contains(substleft)) throw fail
    Oktestres}, Notestres)

def apply_given_rewrite_lemma_test_arg (seq:Seq, info:Goalinfo, devinfo:Devinfo, real_arg: Rulearg) : Testresult =
  apply_given_rewrite_lemma_test_arg_both(seq,info,devinfo,real_arg,true)

def apply_rewrite_lemma_test_arg (seq:Seq, info:Goalinfo, devinfo:Devinfo, real_arg: Rulearg) : Testresult =
  apply_given_rewrite_lemma_test_arg_both(seq,info,devinfo,real_arg,false)

/**
 * Builds at most one menu entry for one direction of a lemma. The entry is a label plus a payload
 * of lemma name, lemma, direction, all ACI matches of the side against xprs_seq, and the lemma
 * variables that side leaves unbound. Any failed check throws fail, and orl turns it into Nil.
 */
def mk_one_rewrite_button(xprs_seq: List[Expr], linfo: Lemmainfo, rotp: Boolean,
			  acilist : ACIList)  = {
  orl({val the_lem0 = linfo.thelemma
  val the_lem= the_lem0.remnumexpr
  val conds = the_lem.rw_conditions
  val phi = the_lem.rw_formula
  val left1 = if(rotp) phi.rw_right else phi.rw_left
  val right1 = if(rotp) phi.rw_right_rest else phi.rw_left_rest
  val fvlem = the_lem.free
  free.free_exprlist(conds)
  val v_left = left1.free
  val v_right = right1.free
  // restvars are lemma variables the match cannot bind; intro_l are those that occur on the
  // rewritten-to side but not on the matched side.
  val restvars = detdifference_eq(fvlem,v_left)
  val intro_l = detdifference_eq(v_right,v_left)
  // For formulas only equation or predicate sides qualify.
  val okp = if(left1.fmap) left1.eqp || left1.predp else intro_l.isEmpty || !left1.xovp

  // currently the introduced variables must be empty or the lhs
  // may not be an Xov!!  For progs, no variable restriction holds
  if (okp) {
    // One atom may give several ACI matches; each becomes an InstResult holding the matcher, the
    // matched atom as instantiated lhs, no lhs rest and the ACI rules used.
    val instresults = FlatMap(
      (x:Expr) =>
       {val match_res : List[ACImatch] = left1.acimatch_expr_optrw(x,acilist)
	match_res.map ((mr: ACImatch) =>
		       InstResult(Instlist(mr.matcher, mr.tymatcher),x,None,mr.acirules))}, xprs_seq)
      // The label is the lemma name, marked (rv) for the rotated direction, followed by the lemma
      // normalised for that direction and truncated for display.
      if(!instresults.isEmpty) {val lem_name = linfo.lemmaname;
				val printlem = prettyprint.xpp_truncated(the_lem.rw_normalize_seq(rotp),0,5,false);
				List((prettyprint.lformat(if(rotp) "~A (rv): ~A" else "~A: ~A", lem_name, printlem),
				      (lem_name, the_lem0, rotp, instresults, restvars)))} else throw fail}
  else throw fail
}, Nil)}


//returns List[(ButtonName, (LemmaName,Seq,rotatep,List[InstResult], list of restvars))]
def mk_rewrite_button(xprs_seq : List[Expr], linfo: Lemmainfo, acilist: ACIList) =
  // Tries both directions, so one lemma yields zero, one or two entries, the unrotated one first.
  mk_one_rewrite_button(xprs_seq, linfo, false, acilist) ::: mk_one_rewrite_button(xprs_seq, linfo, true, acilist)


/**
 * Turns candidate substitutions into one chosen substitution. With no unbound variables and
 * exactly one candidate, it returns that candidate without asking. Otherwise the user picks, after
 * the candidates have been extended with proposals for any unbound variables.
 */
def complete_substs_and_get_match_lemma_input(fvars: List[Xov],
					      sulists : List[Substlist],lem_name:String,
					      the_lem0:Seq, rotatep:Boolean,fseq:List[Xov],
					      seq: Seq,restvars:List[Xov], goalinfo: Goalinfo,  devinfo: Devinfo,
                                              rule_name_string: String, optframes: Option[(List[Xov], List[Xov])] = None): Substlist =
{ val csig = devinfo.get_unitinfo.unitinfocursig;

  if(restvars.isEmpty && sulists.length==1) sulists.head else
  {
  val the_lem = the_lem0.remnumexpr;
  val display_lem = the_lem.rw_normalize_seq(rotatep)
  val allinsts =
    if(restvars.isEmpty)
        // Substitutions are sorted by the lemma's free variables before being offered.
        ruleio.get_match_rewrite_lemma_input(fvars,sulists.map(SubstitutionFct.sort_substlist(_, fvars)),
		     sulists,lem_name,display_lem,rotatep,fseq,csig,rule_name_string )
    else {
        // The unbound variables are renamed apart from the goal's free variables and the
        // candidate's variables, so the conjoined conditions can be quantified over them.
        val condit = formulafct.mk_conjunction(the_lem.rw_conditions);
	val forbs= detunion_eq(fseq, sulists.head.suvarlist);
        val newrestvars = defnewsig.new_xov_list(restvars,forbs,forbs,true)
    // instcondit = condit.subst(suvarlist, sutermlist) with restvars renamed to newrestvars

        val replcondit = condit.replace(restvars, newrestvars, true);
        val ex_right_results= try {
	  sulists.map (suli=> {val instcondit = replcondit.subst(suli.suvarlist, suli.sutermlist, true, false);
		     val exphi= ExprConstrs.mkex(newrestvars,instcondit);
		     val exseq= TreeConstrs.mkseq(seq.ant, exphi::seq.suc);
		     // For each candidate, ∃ fresh variables. conditions is added as a new first succedent
		     // formula, and quantifier matching proposes witness substitutions from the goal.
		     val (sus0,closp)= Quants.match_quant_subst_right_both(exseq,1,exphi,newrestvars,devinfo,Nil)
	             // Only proposals binding exactly the fresh variables, in that order, are kept;
	             // their terms are paired with the original variable names and joined with the
	             // candidate's bindings.
	             val sus = sus0.distinct
			     .filter(su=> newrestvars == su.suvarlist)
		     (sus.map(su=> SubstitutionFct.sort_substlist(Substlist(restvars:::suli.suvarlist,su.sutermlist:::suli.sutermlist),
								  fvars)),
			  closp)
			  })}
	     catch {
	     // A Stoperror during matching leaves the proposal list empty; the original candidates are
	     // still passed to the dialog.
	     case Stoperror => Nil
	     }
	ruleio.get_match_rewrite_lemma_input(fvars , FlatMap((x: (List[Substlist], Boolean)) => x._1, ex_right_results),
		     sulists,lem_name,display_lem,rotatep,fseq,csig,rule_name_string ,optframes)
    }
  allinsts
  }}

/**
 * Same completion as complete_substs_and_get_match_lemma_input, but for Instlist maps that also
 * carry type substitutions.
 */
def complete_insts_and_get_match_lemma_input(fvars: List[Xov],instlists : List[Instlist],lem_name:String,the_lem0:Seq, rotatep:Boolean,fseq:List[Xov],seq: Seq,restvars:List[Xov], goalinfo: Goalinfo,  devinfo: Devinfo, rule_name_string: String): Instlist =
{ val csig = devinfo.get_unitinfo.unitinfocursig;

  if(restvars.isEmpty && instlists.length==1) instlists.head else
  {
  val the_lem = the_lem0.remnumexpr;
  val display_lem = the_lem.rw_normalize_seq(rotatep)
  val allinsts =
    if(restvars.isEmpty)
        ruleio.get_instmatch_rewrite_lemma_input(fvars,instlists,
		     instlists,lem_name,display_lem,rotatep,fseq,csig,rule_name_string )
    else{
        val condit = formulafct.mk_conjunction(the_lem.rw_conditions);
        val ex_right_results= try {
	  instlists.map (instli=> {val tysu= instli.tysubst
		     // Fresh names are chosen per candidate, after its type substitution is applied to
		     // both the bound and the unbound variables, so the new variables get instantiated
		     // types.
		     val iinstvars= instli.instvarlist.map(_.typesubst_xov(tysu))
		     val irestvars = restvars.map(_.typesubst_xov(tysu))
		     val forbs= detunion_eq(fseq, iinstvars);
		     val newrestvars = defnewsig.new_xov_list(irestvars,forbs,forbs,true)
		     // A single inst call applies the candidate's bindings and renames each unbound
		     // variable to the fresh variable at the same position.
		     val instcondit= condit.inst(instli.subst ++ restvars.zip(newrestvars), tysu, true, false) ;
		     val exphi= ExprConstrs.mkex(newrestvars,instcondit);
		     val exseq= TreeConstrs.mkseq(seq.ant, exphi::seq.suc);
		     val (insts0,closp)= Quants.match_quant_inst_right_both(exseq,1,exphi,newrestvars,devinfo,Nil);
		     // Witness maps must bind the same set of fresh variables; each key is mapped back to
		     // the unbound variable at its index, and the candidate's bindings are added with ++,
		     // so on a shared key the candidate's term wins.
		     val insts = insts0.distinct
			     .filter(i=> set_equal_eq(newrestvars,i.instvarlist))
		     //newinst.subst to restvars
		     val insts1 = insts.map(i=> Instlist(i.subst.map({case (k,t) => (restvars(indexOf_eq(newrestvars,k)),t)}), i.tysubst))
		     //atl.subst ++ oldinst.subst
		     (insts1.map(i=> Instlist(i.subst ++ instli.subst, i.tysubst ++ instli.tysubst)),
			  closp)
			  })}
	     catch {
	     case Stoperror => Nil
	     }
	ruleio.get_instmatch_rewrite_lemma_input(fvars , ex_right_results.flatMap(_._1),
		     instlists,lem_name,display_lem,rotatep,fseq,csig,rule_name_string )
    }
  allinsts
  }}


/**
 * Same completion for InstResults from ACI matching: new bindings come from the conditions, while
 * each candidate's instantiated lhs, lhs rest and used rules are carried over unchanged.
 */
def complete_instresults_and_get_match_lemma_input(fvars: List[Xov],instresults : List[InstResult],lem_name:String,
						   the_lem0:Seq, rotatep:Boolean,fseq:List[Xov],seq: Seq,
						   restvars:List[Xov], goalinfo: Goalinfo,
							   devinfo: Devinfo, rule_name_string: String): InstResult =
{ val csig = devinfo.get_unitinfo.unitinfocursig;

  if(restvars.isEmpty && instresults.length==1) instresults.head else
  {
  val the_lem = the_lem0.remnumexpr;
  val display_lem = the_lem.rw_normalize_seq(rotatep)
  val allinsts =
    if(restvars.isEmpty)
        ruleio.get_instres_rewrite_lemma_input(fvars,instresults,
					       instresults,lem_name,display_lem,rotatep,fseq,csig,rule_name_string )
    else{
        val condit = formulafct.mk_conjunction(the_lem.rw_conditions);
	// Fresh names avoid the goal's free variables and the first candidate's variables, and are
	// computed once for all candidates.
	val forbs= detunion_eq(fseq, instresults.head.instlist.instvarlist);
        val newrestvars = defnewsig.new_xov_list(restvars,forbs,forbs,true)
    // instcondit = condit.inst(subst) with restvars renamed to newrestvars

        val replcondit = condit.replace(restvars, newrestvars, true);
        val ex_right_results= try {
	  instresults.map (instres=> {val instli = instres.instlist
		     val instcondit= replcondit.inst(instli.subst, instli.tysubst, true, false) ;
		     val exphi= ExprConstrs.mkex(newrestvars,instcondit);
		     val exseq= TreeConstrs.mkseq(seq.ant, exphi::seq.suc);
		     val (insts0,closp)= Quants.match_quant_inst_right_both(exseq,1,exphi,newrestvars,devinfo,Nil);
		     // As for Instlists, witnesses must bind exactly the fresh variables, as a set, before
		     // being renamed back.
		     val insts= insts0.distinct.filter(i=> set_equal_eq(newrestvars,i.instvarlist))
			//newinst.subst to restvars
		     val insts1 = insts.map(i=> Instlist(i.subst.map({case (k,t) => (restvars(indexOf_eq(newrestvars,k)),t)}), i.tysubst))
			//atl.subst ++ oldinst.subst
		     (insts1.map(i=> InstResult(Instlist(i.subst ++ instli.subst, i.tysubst ++ instli.tysubst),
						instres.instlhs, instres.restlhs, instres.usedsimps)), closp)
			  })}
	     catch {
	     case Stoperror => Nil
	     }
	ruleio.get_instres_rewrite_lemma_input(fvars , ex_right_results.flatMap(_._1),
					       instresults,lem_name,display_lem,rotatep,fseq,csig,rule_name_string)
    }
  allinsts
  }}

/**
 * Builds the proof step for a rewrite lemma and returns the tree with the simplifier rules used.
 * It replaces the instantiated lhs by the instantiated rhs, either everywhere or at the given
 * paths. The premises are the lemma; then, if there are conditions, the original goal with the
 * negated conditions first in the antecedent; then the rewritten goal with the conditions assumed.
 */
def apply_rewrite_lemma (seq: Seq, goalinfo:Goalinfo, lemma_seq0:Seq,rotatep:Boolean,
			 theta:Instlist,paths:List[List[Int]], simpstuff: Datasimpstuff,
			 specna:String,instna:String,lemmana:String,
			 rewinprog: Boolean, optinstlhsrestlhssimps : Option[(Expr, Option[Expr], List[Csimprule])]):
(Tree, List[Csimprule]) = {
  val lemma_seq= lemma_seq0.remnumexpr;
  // Both checks report an internal error when they fail.
  if (! lemma_seq.unprimedplseqp)
  print_error_fail("apply_rewrite_lemma: " +
		   "The rewrite lemma is not a predicate logic sequent. " +
		   "This should not happen!");
  if (lemma_seq == Seq.null_seq)
  print_error_fail("apply_rewrite_lemma: " +
		   "The lemma is an empty sequent. This should not happen!");
    val conds = lemma_seq.rw_conditions;
    val cp = conds.nonEmpty
    val res = lemma_seq.rw_conditions_left.isEmpty
    val phi = lemma_seq.rw_formula;
    val left= if(rotatep) phi.rw_right else phi.rw_left;
    val right=if(rotatep) phi.rw_right_rest else phi.rw_left_rest;

    val inst_conds=formulafct.mk_conjunction(conds)
      .inst(theta.subst, theta.tysubst, true, false);
    // Given ACI match data, its stored lhs is used as is; otherwise theta instantiates the lhs.
    val inst_left=if (optinstlhsrestlhssimps.nonEmpty) optinstlhsrestlhssimps.get._1
                  else left.inst(theta.subst, theta.tysubst, true, false)
    // When ACI data carries an lhs rest, this rhs instance is then placed under the function
    // symbol of the instantiated lhs next to that rest: rhs r and rest c give that function
    // applied to r and c.
    val inst_right0=right.inst(theta.subst, theta.tysubst, true, false);
// for ACI rewriting, the rest of the lhs is put back next to the instantiated rhs
    val inst_right = if (optinstlhsrestlhssimps.nonEmpty && optinstlhsrestlhssimps.get._2.nonEmpty) ExprConstrs.mkap(inst_left.fct, List(inst_right0,optinstlhsrestlhssimps.get._2.get))
                    else inst_right0

    // Matching modulo ACI is used only without ACI match data; with it, the stored lhs is replaced
    // literally.
    val acilist = if (optinstlhsrestlhssimps.isEmpty)  simpstuff.dsimplist.acilist else Simpllist.null_acilist
    val ante = seq.ant
    val succ = seq.suc

    // With no paths, every occurrence is replaced, inside programs only when rewinprog. The used
    // rules are the union from both sides unless ACI data supplies them. With paths, replacements
    // are folded in path order, collecting used rules and noting whether any replacement entered a
    // program.
    val (Seq(new_ante0,new_succ), used_simp_rules, inprog) =
      if(paths.isEmpty) {

	  if (rewinprog) {
	    val (newant,antur, antinprog) =
	      SubstitutionFct.subst_term_even_in_prog(ante,inst_left,inst_right,acilist)
	    val (newsuc,sucur, sucinprog) =
	      SubstitutionFct.subst_term_even_in_prog(succ,inst_left,inst_right,acilist)
	    (TreeConstrs.mkseq(newant, newsuc),
	     if (optinstlhsrestlhssimps.isEmpty) detunion(antur, sucur) else optinstlhsrestlhssimps.get._3,
	      antinprog || sucinprog)
	  }
	else {val (newant,antur)= SubstitutionFct.subst_term_not_in_prog(ante,inst_left,inst_right,acilist)
	      val (newsuc,sucur)= SubstitutionFct.subst_term_not_in_prog(succ,inst_left,inst_right,acilist)
	      (TreeConstrs.mkseq(newant, newsuc), if (optinstlhsrestlhssimps.isEmpty)detunion(antur, sucur) else optinstlhsrestlhssimps.get._3 , false)
	    }
	} else paths.foldLeft((seq,(Nil:List[Csimprule]), false)) ((seqandur, path) => {
      val(new_seq, new_ur, inprog)=
       seqandur._1.replace_expr_at_path(inst_left, inst_right, path,acilist)
       (new_seq, detunion(new_ur, seqandur._2),seqandur._3||inprog)});

    // the induction hypothesis is moved to the end of the antecedent
    val new_ante: List[Expr] = if (phi.plfmap || !goalinfo.indhypp)  new_ante0 else
    {val hypo_pos = seq.get_indhyppos(goalinfo);
     (new_ante0.take(hypo_pos-1) ::: new_ante0.drop(hypo_pos)) :+ new_ante0(hypo_pos-1)}

    // If a replacement took place inside a program, the side condition also takes in the delta
    // formulas of both instantiated sides via mk_t_f_con.
    val inst_conds_delta= if(inprog) formulafct.mk_t_f_con(inst_conds,
		     formulafct.mk_t_f_con(inst_left.delta, inst_right.delta)) else inst_conds;

   // The condition premise keeps the original antecedent and succedent, not the rewritten ones.
   val prem2= TreeConstrs.mkseq(exprfuns.mkneg(inst_conds_delta)::ante,seq.suc);
   val prem3= TreeConstrs.mkseq(if(cp)
				inst_conds::new_ante
			        else new_ante,
				new_succ);
   // The lemma premise is lemma_seq0 as passed in, before remnumexpr.
   val prs = if(cp) List(lemma_seq0,prem2,prem3) else
   List(lemma_seq0,prem3);
   val tree = TreeConstrs.mkvtree(seq,prs,new Text("apply rewrite lemma"));
   (tree, used_simp_rules);
}

/**
 * Variant for equivalence lemmas with three differences. Here cp means the lemma has no
 * conditions. When instantiation adds leading assignments to the rhs, the uninstantiated rhs with
 * fresh variables is used instead, and equations fresh = term are assumed. Negations in the
 * rewritten goal are pushed into their formulas with neg_fma.
 */
def apply_equiv_lemma (seq: Seq, goalinfo:Goalinfo, lemma_seq0:Seq,rotatep:Boolean,
			theta:Instlist,paths:List[List[Int]], simpstuff: Datasimpstuff,
			specna:String,instna:String,lemmana:String, rewinprog: Boolean,
		        optinstlhsrestlhssimps: Option[(Expr, Option[Expr], List[Csimprule])]): (Tree, List[Csimprule]) = {
  val lemma_seq= lemma_seq0.remnumexpr;
  val conds = lemma_seq.rw_conditions;
  // Inverted sense compared with apply_rewrite_lemma: true when there are no conditions.
  val cp = conds.isEmpty
  val res = lemma_seq.rw_conditions_left.isEmpty
  val phi = lemma_seq.rw_formula;
  val left= if(rotatep) phi.rw_right else phi.rw_left;
  val right=if(rotatep) phi.rw_right_rest else phi.rw_left_rest;
  val inst_conds=formulafct.mk_conjunction(conds)
		     .inst(theta.subst, theta.tysubst, true, false);
  val inst_left=if (optinstlhsrestlhssimps.nonEmpty) optinstlhsrestlhssimps.get._1
                  else left.inst(theta.subst, theta.tysubst, true, false);
  val inst_right0=right.inst(theta.subst, theta.tysubst, true, false);
// for ACI rewriting, the rest of the lhs is put back next to the instantiated rhs
  val inst_right = if (optinstlhsrestlhssimps.nonEmpty && optinstlhsrestlhssimps.get._2.nonEmpty) ExprConstrs.mkap(inst_left.fct, List(inst_right0,optinstlhsrestlhssimps.get._2.get))
                  else inst_right0

  // fresh variables plus equations are used when instantiation added leading assignments
  val usenewvarsp = exprfuns.count_leading_asgs(inst_right0) > exprfuns.count_leading_asgs(right)
  val (thetavars,thetaterms) = primitive.unzipMap(theta.subst)
  // Fresh variables avoid those of the instantiated rhs and of the goal, one per instantiated
  // lemma variable.
  val newvs = if(usenewvarsp)
              { val patvars = detunion_eq(inst_right0.vars, seq.vars)
                defnewsig.new_xov_list(theta.instvarlist,patvars,patvars,true) } else Nil

  val rinst_right = if(usenewvarsp) right.replace(thetavars,newvs,true) else inst_right
  // Each fresh variable is equated with the term theta gives, pairing the two lists by position.
  val eqs = if(usenewvarsp) mapremove2((x:Expr,y:Expr) => if(x == y) throw fail else exprfuns.mkeq(x,y), newvs,thetaterms) else Nil

  val acilist = if (optinstlhsrestlhssimps.isEmpty) simpstuff.dsimplist.acilist else Simpllist.null_acilist

  val ante = seq.ant
  val succ = seq.suc

  // Same replacement scheme as in apply_rewrite_lemma, using rinst_right.
  val (Seq(new_ante01,new_succ01), used_simp_rules, inprog) =
    if(paths.isEmpty) {
      if (rewinprog) {
        val (newant,antur, antinprog) = SubstitutionFct.subst_term_even_in_prog(ante,inst_left,rinst_right,acilist)
        val (newsuc,sucur, sucinprog) = SubstitutionFct.subst_term_even_in_prog(succ,inst_left,rinst_right,acilist)
           (TreeConstrs.mkseq(newant, newsuc),
             if (optinstlhsrestlhssimps.isEmpty) detunion(antur, sucur) else optinstlhsrestlhssimps.get._3,
             antinprog || sucinprog)
      } else {val (newant,antur)= SubstitutionFct.subst_term_not_in_prog(ante,inst_left,rinst_right,acilist)
      val (newsuc,sucur)= SubstitutionFct.subst_term_not_in_prog(succ,inst_left,rinst_right,acilist)
      (TreeConstrs.mkseq(newant, newsuc),
        if (optinstlhsrestlhssimps.isEmpty) detunion(antur, sucur) else optinstlhsrestlhssimps.get._3, false)}
    } else paths.foldLeft((seq,(Nil:List[Csimprule]),false)) ((seqandur, path) => {
      val(new_seq, new_ur, inprog)= seqandur._1.replace_expr_at_path(inst_left, rinst_right, path,acilist)
      (new_seq, detunion(new_ur, seqandur._2),seqandur._3||inprog)});

  // the induction hypothesis is moved to the end of the antecedent
  val new_ante0: List[Expr] = if (phi.plfmap || !goalinfo.indhypp)  new_ante01 else
       {val hypo_pos = seq.get_indhyppos(goalinfo);
       (new_ante01.take(hypo_pos-1) ::: new_ante01.drop(hypo_pos)) :+ new_ante01(hypo_pos-1)}

  // The fresh-variable equations go in front of the antecedent, which already has the induction
  // hypothesis moved last; e.g. a hypothesis at position 2 of [a,b,c] gives [a,c,b].
  val new_ante1 = eqs ::: new_ante0
  // A negated formula ¬φ is replaced by φ.neg_fma, in the antecedent and in the succedent alike.
  val new_ante = new_ante1.map(x => if(x.negp) x.fma.neg_fma else x);
  val new_succ = new_succ01.map(x => if(x.negp) x.fma.neg_fma else x);

  val inst_conds_delta= if(inprog)
                        formulafct.mk_t_f_con(inst_conds, formulafct.mk_t_f_con(inst_left.delta, rinst_right.delta)) else inst_conds;
  val prem2= TreeConstrs.mkseq(exprfuns.mkneg(inst_conds_delta)::ante,seq.suc);
  // Conditions are assumed only when there are any, and only then is the condition premise prem2
  // included.
  val prem3= TreeConstrs.mkseq(if(cp)
			       new_ante
			     else inst_conds::new_ante,
                               new_succ);
  val prs = if(cp) List(lemma_seq0, prem3) else
		   List(lemma_seq0, prem2, prem3);
  val tree = TreeConstrs.mkvtree(seq,prs,new Text("apply rewrite lemma"));
  (tree, used_simp_rules); }

/**
 * Executes a rewrite argument. It checks the argument's kind; for a local lemma it also checks
 * that the carried sequent equals the stored one and that using it makes no cycle. It then derives
 * the paths and rewinprog, dispatches on whether the lemma is an equivalence, and wraps the tree
 * as a lemma application.
 */
def apply_rewrite_lemma_rule_arg (seq: Seq,goalinfo: Goalinfo, testres:Testresult, devinfo: Devinfo, real_arg: Rulearg) : Ruleresult =
{      if (!real_arg.anyrewriteargp)
         throw Typeerror(List("Internal error: apply_rewrite_lemma_rule_arg does not get Rewritearg"))

       val sysinfo= devinfo.devinfosysinfo;
       val base= devinfo.devinfobase;
       devinfo.devinfounitname
       // No spec instance in the argument means the lemma belongs to the current specification.
       val cur_spec= real_arg.rewriteoptspecinst.isEmpty

       val lem_name=real_arg.rewritelemmaname

       val lemma_seq=real_arg.rewriteseq
       if (!cur_spec) () else
         {val seq1=base.theseqlemmas.get_lemma(lem_name).thelemma
         if (!(lemma_seq==seq1)) throw Typeerror(List("Internal error: apply_rewrite_lemma_rule_arg gets incorrect lemma")) else ()}

       val theta=real_arg.rewriteinst
       val rotatep=real_arg.rewriterotatep
       val simpstuff = sysinfo.sysdatas.datasimp

      if(cur_spec) base.detect_cycle_fail(lem_name, sysinfo);

      val (specna,instna) = if(cur_spec) ("","") else real_arg.rewriteoptspecinst.get
      val lemmana=real_arg.rewritelemmaname;

      // A true second component means rewrite everywhere: the paths are dropped, and only the
      // first path decides whether programs may be rewritten into; e.g. (List(p), true) rewrites
      // all occurrences and consults p alone.
      val paths : List[List[Int]] = if(real_arg.rewritepathsplus._2) Nil else real_arg.rewritepathsplus._1

      // If checking the path fails, programs are left alone.
      val rewinprog = if ((real_arg.rewritepathsplus._2) && (real_arg.rewritepathsplus._1.nonEmpty)) orl(seq.path_leads_into_prog(real_arg.rewritepathsplus._1.head),false) else false

      val (tree, used_rules) = if(lemma_seq.is_weak_equiv_seq)
          apply_equiv_lemma (seq, goalinfo, lemma_seq, rotatep, theta,paths, simpstuff,specna,
			     instna,lemmana, rewinprog, real_arg.optinstlhsrestlhssimps)
         else apply_rewrite_lemma (seq, goalinfo, lemma_seq, rotatep, theta, paths, simpstuff,specna,
				      instna,lemmana, rewinprog, real_arg.optinstlhsrestlhssimps)

      // mk_lemma_tree_plus returns the final tree with the lemmas and global rules it used; the
      // latter feed the proof extras.
      val (lem_tree,used_lems,glob_used) = tree.mk_lemma_tree_plus(used_rules, "apply rewrite lemma",base,sysinfo);
      val thetasutermlist = theta.subst.values.toList
      // The extras record the substitution terms and the concrete simplifier rules used.
      val extras = Proofextras(List(Extraterms(thetasutermlist),Concretesimprules(glob_used.simpresused)))
      // A local lemma adds its own goal info to the used lemmas; a foreign one records the lemma,
      // its substitution and the spec and instance names.
      val rest_arg = if (cur_spec) Ginfosrestarg(used_lems :+ Goalinfo.lemma_goalinfo(lem_name))
    		 else Ginfosspeclemrestarg(used_lems,Pllemmagoaltypeinfo(lemma_seq,theta.to_substlist, specna, instna, lem_name))
      Ruleresult("apply rewrite lemma",lem_tree,Refineredtype,real_arg,rest_arg,extras)
    }

/**
 * Completes a possibly partial instantiation before applying it. Lemma variables missing from the
 * instantiation count as unbound, and the matching completion proposes witnesses and asks the
 * user. With none unbound, the single candidate passes through unchanged.
 */
def apply_given_rewrite_lemma_rule_arg (seq: Seq, goalinfo: Goalinfo, testres:Testresult,
					devinfo: Devinfo, real_arg: Rulearg) : Ruleresult =
  {if (!real_arg.anyrewriteargp)
     throw Typeerror(List("Internal error: apply_given_rewrite_lemma_rule_arg does not get Rewritearg"))
   val sysinfo= devinfo.devinfosysinfo;
   devinfo.devinfounitname
   sysinfo.sysdatas.datasimp
   val base= devinfo.devinfobase
   val cur_spec=real_arg.rewriteoptspecinst.isEmpty
   val lem_name=real_arg.rewritelemmaname
   val lemma_seq=if(cur_spec) base.theseqlemmas.get_lemma(lem_name).thelemma else real_arg.rewriteseq
   val rotatep=real_arg.rewriterotatep
   val instlist=real_arg.rewriteinst
   val fvars = lemma_seq.free
   val restvars = detdifference_eq(fvars,instlist.instvarlist)
   // ACI arguments keep their lhs data through completion; plain arguments only get a new
   // instantiation.
   val real_arg0= real_arg match {
		  case acirarg: ACIRewritearg =>
		    val instres= complete_instresults_and_get_match_lemma_input(fvars,List(InstResult(instlist, acirarg.rewriteinstlhs,acirarg.rewriterestlhs,acirarg.rewritesimps) ),
					    lem_name, lemma_seq,rotatep,seq.free,seq, restvars, goalinfo, devinfo, "Apply rewrite lemma")
		    acirarg.copy(rewriteinst=instres.instlist,rewriteinstlhs=instres.instlhs,rewriterestlhs=instres.restlhs,rewritesimps = instres.usedsimps)
		  case rwarg: Rewritearg => val theta=complete_insts_and_get_match_lemma_input(fvars,List(instlist),
					    lem_name, lemma_seq,rotatep,seq.free,seq, restvars, goalinfo, devinfo, "Apply rewrite lemma")
			 rwarg.copy(rewriteinst = theta)
		  case _ => ???}
  apply_rewrite_lemma_rule_arg(seq, goalinfo, testres, devinfo, real_arg0)
}

// from here on for interactive proof


def apply_rewrite_lemma_rule (seq: Seq, goalinfo: Goalinfo, testres:Testresult, devinfo: Devinfo) : Ruleresult =
{ val sysinfo= devinfo.devinfosysinfo;
  // Interactive form: the user picks a lemma base, then an entry among the matches of its rewrite
  // and equivalence lemmas against the goal's atoms. The chosen match is completed and applied as
  // an ACI argument that rewrites everywhere.
  val base= devinfo.devinfobase;
  val cur_specp = sysinfo.is_specpt
  // Only lemmas that pass the current-proof filter are offered from the current base.
  val golems = base.theseqlemmas.filter_good_lemmas_for_current_proof(sysinfo, base)._1
  val goodlemnames = golems.map(_._1)
  val rem_base = base.setThelemmas(base.theseqlemmas.filter(x => goodlemnames.contains(x.lemmaname)))
  // In a specification proof, the filtered current base is wrapped as a lemma base for the current
  // module and listed first; bases without rewrite or equivalence rules are dropped.
  val cur_li : List[Speclemmabase] = if (!cur_specp) Nil else List(new Speclemmabases(sysinfo.sysdatas.modulename, Nojavasource,
                                      List(Instlemmabase.default_instlemmabase.setInstlbbase(rem_base)))).remove_if_empty_rewrite_equiv_rules
  // The other bases are ordered by specification name.
  val all_spe_bas : List[Speclemmabase] = sysinfo.sysdatas.speclemmabases.remove_if_empty_rewrite_equiv_rules.sortWith({case (x,y) => x.speclemmabasesspec < y.speclemmabasesspec})
  val all_spec_bases = cur_li ::: all_spe_bas
  if(all_spec_bases.isEmpty) print_info_fail("There are no applicable rewrite lemmas.","")
  val (spec_name,inst_name) = iofunctions.select_speclemmabase_and_inst(all_spec_bases,"Rewrite rules",(x:Instlemmabase)=> x.instlbbase.rewrite_equiv_rules_from_base,false);
  // A chosen base counts as current only if its name equals the current module's.
  val cur_spec= if(cur_specp) sysinfo.sysdatas.modulename == spec_name else false;
  val spec_lems= all_spec_bases.get_speclemmabase(spec_name,inst_name).theseqlemmas

  val simpstuff = sysinfo.sysdatas.datasimp
  val acilist = simpstuff.dsimplist.acilist

  val fvseq=seq.free;
  val atexprs_seq = seq.atexprs_of_seq(true)
  val (ats_seq, ts_seq) = atexprs_seq.partition(_.fmap)

  // Equivalence lemmas are matched against the formula atoms, rewrite lemmas against the term
  // atoms.
  val rew_lems = FlatMap((linfo : Lemmainfo) =>
	  if (linfo.thelemma.is_weak_equiv_seq) mk_rewrite_button(ats_seq, linfo, acilist)
	  else if (linfo.thelemma.is_weak_rewrite_seq) mk_rewrite_button(ts_seq, linfo, acilist)
	  else Nil, spec_lems);
  if(rew_lems.isEmpty)
  print_warning_fail("This specification does not contain any applicable rewrite lemmas.")
  val lem_names = fsts(rew_lems);
  val (lem_name,the_lem,rotatep,instresults,restvars) =
     // A single entry is taken without asking; the button list yields a 1-based index, hence the
     // minus one.
     if(lem_names.length==1)
         rew_lems.head._2
     else{val ires = outputfunctions.print_buttonlist("Rewrite Lemma",
                			     "Select the rewrite rule.",
             				     lem_names)._1 -1; rew_lems(ires)._2};
  // Cycle checks apply only to lemmas of the current specification.
  if(cur_spec) base.detect_cycle_fail(lem_name, sysinfo);
  val specinst:Option[(String,String)] = if(cur_spec) None else Some((spec_name,inst_name))
  val fvars = the_lem.free
  val lemma_input = complete_instresults_and_get_match_lemma_input(fvars, instresults,
				   lem_name, the_lem, rotatep, fvseq, seq, restvars, goalinfo, devinfo,
							   "Apply rewrite lemma")
  // The pair (Nil, true) makes the rule rewrite every occurrence.
  val arg = ACIRewritearg(specinst,lem_name,the_lem,lemma_input.instlist,lemma_input.instlhs,lemma_input.restlhs,lemma_input.usedsimps,rotatep,(Nil,true))
  apply_rewrite_lemma_rule_arg(seq,goalinfo,testres,devinfo,arg)
}

/**
 * Builds context-menu entries for one indexed lemma at the clicked expressions; each entry is a
 * label, the spec name, the rule name and the argument. Each rejection throws fail, which
 * test_context_lemmas turns into no entries.
 */
def test_context_lemma(thelem:Rewritehashelem,xprsandpaths:List[(Expr,List[Int])],antp:Boolean,bad_lems:List[String],acilist0:ACIList,use_reverted_rulesp:Boolean,use_lowprio_rulesp:Boolean,use_boring_rulesp:Boolean,shiftp:Boolean,dontabbrevp:Boolean) : List[(String,String,String,Rulearg)] =
   {if(thelem.thespecname=="" && bad_lems.contains(thelem.therewritelemmaname)) throw fail;
    val rotp = thelem.righttoleftp
    // Only lemmas whose direction matches the requested one are used.
    if(rotp != use_reverted_rulesp) throw fail;
    val lemmaseq0 = thelem.thesequent // Use lemma as included, with all annotations
    // An associativity (commutativity) law is the lemma whose sequent is the rule of an associative (commutative) function.
    val assocrulep = acilist0.afcts.exists(fr => orl(fr._2.csimprule_seq == lemmaseq0, false))
    val commrulep = acilist0.cfcts.exists(fr => orl(fr._2.csimprule_seq == lemmaseq0, false))
    val lemmaseq = lemmaseq0.remnumexpr
    val left0=if(rotp) lemmaseq.rw_right_seq else lemmaseq.rw_left_seq
    val left = left0.remove_leadingannotations // Ignore annotations in left rewrite symbol

    // boring rules rewrite to true (antecedent) or false (succedent)
    if(!rotp) {
      // With use_boring_rulesp only rules rewriting to the boring constant pass; without it such
      // rules are rejected unless the lhs is a program formula. Rotated rules are not checked
      // here.
      val right = if(rotp) lemmaseq.rw_right_rest_seq else lemmaseq.rw_left_rest_seq
      val bor_fma = if(antp) globalsig.true_op else globalsig.false_op
      if(use_boring_rulesp) {
        if(right != bor_fma) throw fail
      } else if(!left.progfmap && !left.tlprogfmap) {
        if(right == bor_fma) throw fail
      }
    }

    // Program lemmas are offered only when the lemma has exactly one succedent formula.
    if(!left.progfmap && !left.tlprogfmap || lemmaseq0.suc.length == 1){
      val rulenamerarg_list = tryf((arg: (Expr,List[Int])) => {
        val (expr, path) = arg
        if(!left.progfmap && !left.tlprogfmap) {
          // An associativity or commutativity lemma is matched without its own kind of ACI
          // property, so it cannot match modulo itself; the third ACI component is emptied
          // whenever either applies.
          val acilist = if(!assocrulep && !commrulep) acilist0
                        else new ACIList(if(assocrulep) Nil else acilist0.afcts,
                                         if(commrulep) Nil else acilist0.cfcts, Nil)
          val match_res1 = left.acimatch_expr_optrw(expr,acilist)
          // An equation lhs is also tried in rotated form against equations, and a negated one
          // against negated equations, so a = b can match b = a.
          val match_res2 = if(expr.eqp) left.rotatedEq.acimatch_expr_optrw(expr,acilist)
                           else if(left.negp && left.fma.eqp) FormulaPattern.Neg(left.fma.rotatedEq).acimatch_expr_optrw(expr,acilist)
                           else Nil
          // Each match becomes an ACI argument for this path; the flag !shiftp means rewrite
          // everywhere unless shifting was requested.
          if(match_res1.isEmpty && match_res2.isEmpty) throw fail
          (match_res1 ::: match_res2).map((mr: ACImatch) =>
            ("apply given rewrite lemma",
             ACIRewritearg(if(thelem.thespecname=="") None else Some((thelem.thespecname,thelem.theinstname)),thelem.therewritelemmaname,lemmaseq0,
                           Instlist(mr.matcher, mr.tymatcher),expr,None,mr.acirules,rotp,(List(path),!shiftp))))
        } else {
          // A program lhs must be a call whose var parameters are all variables, and the clicked
          // path must have length 3.
          if(!left.prog.callp || !left.prog.apl.avarparams.forall(_.xovp)) throw fail
          if(path.length != 3) throw fail
          // Box, diamond and strict diamond formulas are cut after their leading statement.
          // Rely-guarantee formulas keep their leading sequential statement if it is a call, else
          // its inner program, which also selects the tl forall lemma rule.
          val (split, rgrule, forallrule) = expr match {
            case _: Boxe | _: Diae | _: Sdiae => (expr.split_leadingstm, false, false)
            case Rgbox0(vl,rely,guar,inv,prog,phi,excs) =>
              val leading_prog = prog.leading_seq_stm
              val real_prog = if (leading_prog.callp) leading_prog else leading_prog.prog
              (Rgbox0(vl,rely,guar,inv,real_prog,phi,excs), true, !leading_prog.callp)
            case Rgdia0(vl,rely,guar,inv,run,prog,phi,excs) =>
              val leading_prog = prog.leading_seq_stm
              val real_prog = if (leading_prog.callp) leading_prog else leading_prog.prog
              (Rgdia0(vl,rely,guar,inv,run,real_prog,phi,excs), true, !leading_prog.callp)
            case _ => ???
          }
          // Matching without ACI is tried first; only if that fails are the ACI properties used.
          val instlist = orl(split.acmatch_progfma(left,Simpllist.null_acilist,antp)._1,
                             split.acmatch_progfma(left,acilist0,antp)._1)
          // Only rely-guarantee rules can get the rewrite-everywhere flag; other program rules
          // always use the given path.
          List((if(forallrule) "tl forall lemma" else if(rgrule) "rg apply lemma" else "apply program lemma",
                Rewritearg(if(thelem.thespecname=="") None else Some((thelem.thespecname,thelem.theinstname)),thelem.therewritelemmaname,lemmaseq0,instlist,rotp,(List(path),!shiftp && rgrule))))
        }
      }, xprsandpaths)
      if(rulenamerarg_list.isEmpty) throw fail
        val normlem = lemmaseq.rw_normalize_seq(rotp)
        // Labels are capped at 120 characters for a single entry and at 100 when several entries
        // get a substitution suffix.
        val maxentrylen = if (rulenamerarg_list.tail.isEmpty) 120 else 100
        val pp_entry =
          // The abbreviated label turns line breaks into spaces, passes through junk_spaces and is
          // cut with ... when too long; with dontabbrevp the full lemma is formatted instead.
          if (!dontabbrevp) {
            val pp_entry0 = prettyprint.xpp_truncated(normlem,0,5,false)
            val pp_entry1 = pp_entry0.replace(prettyprint.lformat("~%")," ")
            val pp_entry2 = morestringfuns.junk_spaces(pp_entry1)
            val pp_entry3 = prettyprint.lformat("~A (~A): ~A",thelem.therewritelemmaname,thelem.thespecname,pp_entry2)
            if (pp_entry3.length > maxentrylen) pp_entry3.take(maxentrylen) + "..." else pp_entry3
          }
          else
            prettyprint.xformat("~A (~A): ~A",thelem.therewritelemmaname,thelem.thespecname,normlem)

        if (rulenamerarg_list.tail.isEmpty)
          List((pp_entry,thelem.thespecname,rulenamerarg_list.head._1,rulenamerarg_list.head._2))
        else { // disambiguate the instantiations of these buttons
           val instlists = rulenamerarg_list.map(_._2.rewriteinst)
	   // Several matches of one lemma each get a suffix with only the bindings that tell them
	   // apart, e.g. {x → a} versus {x → b}.
	   val redinstlists = disambiguate_insts(instlists)
           Map2((name_arg:((String,Rulearg)),redinst:Instlist)=>{
	     val subststring = redinst.subst.map((xt : (Expr,Expr)) => prettyprint.xpp(xt._1) + " \u2192 " + prettyprint.xpp(xt._2)).mkString(" {",",","}")
            (pp_entry + subststring,thelem.thespecname,name_arg._1,name_arg._2)}, rulenamerarg_list, redinstlists)}
    } else throw fail
}

/**
 * Collects the entries of all lemmas, a failing lemma giving none, and adds an expand tuple entry
 * for each clicked tuple equation.
 */
def test_context_lemmas(lemmas:List[Rewritehashelem],xprsandpaths:List[(Expr,List[Int])],antp:Boolean,bad_lems:List[String],use_reverted_rulesp:Boolean,use_lowprio_rulesp:Boolean,use_boring_rulesp:Boolean,shiftp:Boolean, sysinfo: Systeminfo) : List[(String,String,String,Rulearg)] =
  {val dontabbrevp = sysinfo.sysoptions.contextdontabbreviatelongrewriterulesp
   val simpstuff = sysinfo.sysdatas.datasimp
   val res1 = lemmas.flatMap(lem=> orl(test_context_lemma(lem,xprsandpaths,antp,bad_lems,simpstuff.dsimplist.acilist,use_reverted_rulesp,use_lowprio_rulesp,use_boring_rulesp,shiftp,dontabbrevp),Nil))
   val tupleeqs = xprsandpaths.filter(_._1.is_tupleeq)
   val res2 = tupleeqs.map(ep => ("expand " + prettyprint.xpp(ep._1),"","expand tuple",Fmaarg(ep._1)))
   res1 ::: res2}
}
