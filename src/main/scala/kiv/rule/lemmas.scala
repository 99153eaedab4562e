/**
Reuse of lemmas and theorems.
**/
package kiv.rule

import kiv.basic.Stoperror
import kiv.expr._
import kiv.expr.exprconstrs.{mkap, mkex, mklambda}
import kiv.expr.exprfuns.{mkcon, mkeq, mkimp, mkneg}
import kiv.expr.formulafct.{mk_conjunction, mk_disjunction, mk_equation, negate_fmalist}
import kiv.expr.vlconstrs.mkvl1
import kiv.heuristic.Heuinteractivetype
import kiv.instantiation._
import kiv.lemmabase._
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.lemmabase.SpeclemmabasesList.toSpeclemmabasesList
import kiv.proof._
import kiv.proof.treeconstrs.{mkfl1, mkseq, mkvtree}
import kiv.proofreuse._
import kiv.signature.globalsig.{bool_false, bool_true}
import kiv.util._
import kiv.util.basicfuns
import kiv.kivstate.{Devinfo, Systeminfo}
import kiv.printer.prettyprint
import kiv.gui.dialog_fct
import kiv.gui.outputfunctions
import kiv.gui.iofunctions
import kiv.gui.dialog_fct.write_new_recent_lemma
import kiv.rule.ruleio._
import kiv.rule.RuleargConstrs.{mknamearg, mkx0lemmaarg}
import kiv.rule.RulerestargConstrs.{mkginfosanarestarg, mkginfosspeclemanarestarg, mklemanarestarg, mkspeclemanarestarg}
import kiv.simplifier.{Csimprule, Datasimpstuff, Rewritehashelem}

/**
 * Rules that insert lemmas into a proof, each with a test that returns Oktestres or Notestres and
 * a rule that builds a Ruleresult. A plain lemma goes from insert_lemma_rule through
 * insert_given_lemma_rule_arg and insert_lemma_rule_arg to insert_lemma. A spec lemma goes through
 * insert_spec_lemma_from_spec_inst and insert_spec_lemma_rule_arg, also to insert_lemma. A rewrite
 * lemma goes from insert_rewrite_lemma_rule, through the button builders and
 * complete_substs_and_get_match_lemma_input, to insert_rewrite_lemma_rule_arg, which picks
 * insert_equiv_lemma or insert_rewrite_lemma.
 */
object lemmas
{ 

  /**
   * The sequent is not inspected. The test succeeds only for main goals and side goals, and only
   * when at least one lemma of the current base passes filter_good_lemmas_for_current_proof.
   */
  def insert_lemma_test[A](seq:A,info:Goalinfo,devinfo:Devinfo) :Testresult = {
    val gty = info.goaltype
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val res = (gty==Maingoaltype || gty==Sidegoaltype) &&
              !base.theseqlemmas.filter_good_lemmas_for_current_proof(sysinfo, base)._1.isEmpty
    if (res) Oktestres else Notestres }

  
  /**
   * Decides whether an instantiated induction lemma formula already holds in seq by inclusion
   * alone. Each conjunct of an implication's premise must be a reflexive equation t = t or occur
   * literally in the antecedent. Each disjunct of the conclusion must be reflexive or occur in the
   * succedent. Example: (x = x ∧ φ) → ψ ∨ χ passes if φ is in the antecedent and ψ and χ are in
   * the succedent.
   */
  def implied_mod_reflant(seq:Seq,instlem:Expr) : Boolean = { 
    val antfmas_inst = if (instlem.impp) instlem.fma1.split_conjunction else Nil
    val sucfmas_inst = if (instlem.impp) instlem.fma2.split_disjunction else instlem.split_disjunction
    val antfmas = seq.ant.fmalist1
    val sucfmas = seq.suc.fmalist1

    // Comparison is structural (==) on the split formulas, so φ ∧ ψ in the antecedent does not
    // count as containing φ.
    antfmas_inst.forall(phi=> (phi.equp &&  phi.term1==phi.term2) || antfmas.contains(phi)) && 
    sucfmas_inst.forall(phi=> (phi.equp &&  phi.term1==phi.term2) || sucfmas.contains(phi))
  }

 
  /**
   * Any fail inside the first block becomes Notestres through orl, including a missing lemma name
   * in the base. replayp tells whether the argument must already carry the lemma sequent.
   */
  def insert_lemma_test_arg_h(seq:Seq,info:Goalinfo,devinfo:Devinfo,arg:Ruleargs,replayp:Boolean) : Testresult =
    basicfuns.orl(
    { val gty = info.goaltype
      // Only main goals and side goals may receive a lemma.
      if (!(gty==Maingoaltype || gty==Sidegoaltype)) basicfuns.fail
      // Both a full lemma argument and a plain name argument are accepted here; other argument
      // kinds are rejected.
      if (!arg.x0lemmaargp && !arg.nameargp) basicfuns.fail
	  val sysinfo = devinfo.devinfosysinfo
	  val base = devinfo.devinfobase
      val lna = if (arg.x0lemmaargp) arg.xlemmaargname else arg.thenamearg

      val lin = base.theseqlemmas.get_lemma(lna)
	  // Lemmas whose goal is not a sequent goal are rejected.
	  val ok0 = lin.lemmagoal.seqgoalp
      // A plain name argument skips all further argument checks. A full argument must carry the
      // stored lemma sequent in replay, or an empty sequent otherwise. For an induction lemma, its
      // substitution applied to P(x1,...,xn) must also be implied by seq modulo reflexive
      // equations.
      val ok1 = ok0 &&
      (if (!arg.nameargp) ((if (replayp) arg.xlemmaargseq == lin.thelemma else arg.xlemmaargseq.emptyseqp) &&
		   { val indlemp = lin.thelemma.indlem_content
		     indlemp.isEmpty ||
		     { val hoprd = indlemp.get._3
		       val hoprdargs = indlemp.get._4
		       val hopred = mkap(hoprd,hoprdargs)
		       val su = arg.xlemmaargsulist
		       // When the term for the predicate variable is a lambda whose body is a universal
		       // quantifier, the quantifier is dropped, so λ v. ∀ w. φ is checked as λ v. φ.
		       val sutermlist0 = primitive.mapcar2((vr:Xov,ter:Expr) => if (vr==hoprd && ter.lambdap && ter.lambdaexpr.allp)
			      mklambda(ter.vl,ter.lambdaexpr.fma) else ter, su.suvarlist, su.sutermlist)
		       val inst_lem = hopred.subst(su.suvarlist,sutermlist0,true,false)
		       implied_mod_reflant(seq,inst_lem)}}) else true)
       // The lemma must also pass fail_if_lemma_not_good_for_current_proof; its failure is turned
       // into false rather than escaping.
       val okp = ok1 &&
       basicfuns.orl ({ lin.fail_if_lemma_not_good_for_current_proof(sysinfo, base)
                                                 true }, false)
      if (okp) Oktestres else Notestres }
    ,
     Notestres)

  /**
   * Non-replay variant: a plain name or a full argument with an empty sequent is accepted.
   */
  def insert_given_lemma_test_arg(seq:Seq,info:Goalinfo,devinfo:Devinfo,arg:Ruleargs) : Testresult = insert_lemma_test_arg_h(seq,info,devinfo,arg,false)

  /**
   * Replay variant: only full lemma arguments are accepted, and their stored sequent must equal
   * the lemma.
   */
  def insert_lemma_test_arg(seq:Seq,info:Goalinfo,devinfo:Devinfo,arg:Ruleargs) : Testresult = basicfuns.orl(
     if (arg.x0lemmaargp) insert_lemma_test_arg_h(seq,info,devinfo,arg,true) else basicfuns.fail,
     Notestres)

  /**
   * Walks the lemma's original induction hypotheses, their instances and the sequent's hypotheses
   * in lockstep, and collects the formulas that must be added as extra assumptions. The result is
   * empty when the instances already agree with the sequent. If the sequent runs out first, an
   * internal error is reported.
   */
  def mk_eqs_indhyps(lemhypos0:List[Expr], lemhypos:List[Expr], seqhypos:List[Expr]) : List[Expr] =
    if (lemhypos.isEmpty) Nil else {
      if (seqhypos.isEmpty) basicfuns.print_error_anyfail(prettyprint.lformat("Internal error in insert proof lemma: Indhyp ~A of lemma has no matching Indhyp in sequent.",lemhypos.head))
        else { val lemhypo0 = lemhypos0.head
          val lemhypo = lemhypos.head
	      val seqhypo = seqhypos.head
          // Two quantified hypotheses (all or pall) that are equal contribute nothing. Otherwise
          // the lemma's hypothesis is kept, with the outer pall removed, since it cannot be
          // matched against the sequent.
          if ((lemhypo.allp || lemhypo.pallp) && (seqhypo.allp || seqhypo.pallp))
          { if (seqhypo == lemhypo) // this handles the trivial case that ho-indhyps occur in order
             mk_eqs_indhyps(lemhypos0.tail, lemhypos.tail, seqhypos.tail) else
             (if (lemhypo.pallp) lemhypo.fma else lemhypo)::
             mk_eqs_indhyps(lemhypos0.tail, lemhypos.tail, seqhypos.tail)
          } else
	      { if (!(seqhypo.app && seqhypo.fct.xovp && 1==seqhypo.termlist.length))
            basicfuns.print_error_anyfail(prettyprint.lformat("Internal error in insert proof lemma: Indhyp ~A of sequent is no vdindhyp.",seqhypo)) 
	        if (!(lemhypo.app && lemhypo.fct.xovp && 1==lemhypo.termlist.length))
		    basicfuns.print_error_anyfail(prettyprint.lformat("Internal error in insert proof lemma: Indhyp ~A of instantiated lemma is no vdindhyp.",lemhypo))
            if (lemhypo0.fct != lemhypo.fct)
		    basicfuns.print_error_anyfail(prettyprint.lformat("Internal error in insert proof lemma: VD-Indhypvar ~A of lemma cannot be instantiated (to ~A).",lemhypo0.fct,lemhypo.fct))
	        if (seqhypo.fct != lemhypo.fct)
	 	    basicfuns.print_error_anyfail(prettyprint.lformat("Internal error in insert proof lemma: VD-Indhyp ~A of instantiated lemma and VD-indhyp ~A of sequent have different indhypvars.",lemhypo,seqhypo))
			// Equal arguments need nothing. Different ones give an equation: lemma hypothesis
			// V(n+1) against sequent hypothesis V(m) yields n+1 = m.
			if (lemhypo.termlist.head == seqhypo.termlist.head) 
		  	   mk_eqs_indhyps(lemhypos0.tail, lemhypos.tail, seqhypos.tail)
			else mkeq(lemhypo.termlist.head,seqhypo.termlist.head)::
	             mk_eqs_indhyps(lemhypos0.tail, lemhypos.tail, seqhypos.tail)
           }
        }
    }

  

  /**
   * Builds the insert-lemma step with three premises in a fixed order: the lemma itself, a premise
   * for its instantiated preconditions, and the goal extended by the lemma's conclusions.
   * prooflemma, when given, is the 1-based antecedent position of the lemma's induction
   * hypothesis. specna, instna and lemmana are not read.
   */
  def insert_lemma(seq:Seq, goalinfo:Goalinfo, thelem0:Seq, theta:Substlist, 
                   add_precondsp:Boolean, specna:String, instna:String, lemmana:String, 
                   prooflemma:Option[Int]) : (Tree,Analogy) =
  { 
    // remnumexpr is applied before instantiation, so the substitution works on the lemma as
    // remnumexpr leaves it. The unmodified thelem0 becomes the first premise.
    val thelem = thelem0.remnumexpr
    val indlemp = thelem.remnumexpr.indlem_content
    // apply substitution to the lemma to get the instantiated lemma.
    val inst_lem0 = thelem.subst_seq(theta.suvarlist, theta.sutermlist, true, false)
    // For a proof lemma, the induction hypothesis at the given position is removed from the
    // instantiated antecedent. The goal must carry an induction hypothesis, otherwise an error is
    // reported.
    val inst_lem = if (prooflemma.isEmpty) inst_lem0 else
	     { if (!goalinfo.indhypp) 
         basicfuns.print_error_anyfail("Proof lemma with indhyp applied on goal without indhyp")
           mkseq(mkfl1(listfct.remove_element(prooflemma.get,inst_lem0.ant.fmalist1)),inst_lem0.suc)}
    /* now see which assumptions of the 'inst_lem' can be moved to the assumptions */
    val l_ante0 = primitive.mapcan(((_: Expr) split_conjunction),inst_lem.ant.fmalist1)
    // but exclude the indhyp of a proofanalogue
    val l_ante = if (prooflemma.isEmpty) l_ante0 else
	    { val seqhypos = seq.get_indhyp(goalinfo).split_conjunction
		  val lemhypos0 = thelem.ant.fmalist1(prooflemma.get - 1).split_conjunction // ho indhyp in original proof
		  val lemhypos = inst_lem0.ant.fmalist1(prooflemma.get - 1).split_conjunction // instantiated
	      mk_eqs_indhyps(lemhypos0,lemhypos,seqhypos) ::: l_ante0
	     }
    // Succedent formulas are split into disjuncts, and antecedent formulas into conjuncts, so that
    // individual parts already present in the goal can be filtered out.
    val l_succ = primitive.mapcan(((_: Expr) split_disjunction), inst_lem.suc.fmalist1)
    val allvars0 = seq.variables
    val ant_fmas = seq.ant.fmalist1
    val suc_fmas = seq.suc.fmalist1
    val split_ant_fmas = primitive.mapcan(((_: Expr) split_conjunction), seq.ant.fmalist1)
    val split_suc_fmas = primitive.mapcan(((_: Expr) split_disjunction), seq.suc.fmalist1)
    val free_suc_disj = mk_disjunction(l_succ).free
    val free_svars = seq.free
    /* remove those variables that occur in lemma succ and free svars -> no need to
       quantify those */
    val ex_vars = (mk_conjunction(l_ante).free.filterNot(x => x.flexiblep || (free_suc_disj contains x) || (free_svars contains x)))

    // When some non-flexible variables of the preconditions occur neither in the lemma's
    // conclusion nor free in the goal, the whole precondition conjunction is existentially closed
    // over them, and no conjuncts are filtered. Otherwise conjuncts already present in the goal's
    // antecedent are dropped.
    val new_ante = if (!ex_vars.isEmpty)
        mkex(mkvl1(ex_vars),mk_conjunction(l_ante)) else
        mk_conjunction(l_ante.filterNot(phi => split_ant_fmas contains phi))
    // Conclusion disjuncts that already occur in the goal's succedent are not added again.
    val new_succ = mk_disjunction(l_succ.filterNot(phi => split_suc_fmas contains phi))

    val goaltype = goalinfo.goaltype
    // For side goals whose precondition is not a predicate-logic formula, the precondition premise
    // is built with every goal formula in the antecedent (succedent formulas negated) and the
    // precondition as the only succedent.
    val intro_dl_ante =  goaltype==Sidegoaltype && !new_ante.is_pl_fma
      
    // The same switch for the third premise, tested on what will actually be added: the
    // conclusion, conjoined with the precondition when add_precondsp is set.
    val intro_dl_succ = goalinfo.goaltype==Sidegoaltype && !(if (add_precondsp) mkcon(new_succ,new_ante) else
                 new_succ).is_pl_fma
    val pr1 = thelem0 // the original lemma
    // Ordinary lemma: the goal with the precondition added to the succedent, or the
    // negated-succedent form for side goals. Induction lemma: the goal with the instantiated
    // succedent's implication premise, or true, added to the succedent.
    val pr2 = /* second premise is either the removed precondition or the old sequent with the new formulas added */
      if (indlemp.isEmpty) 
		  (if (intro_dl_ante) mkseq(mkfl1(ant_fmas:::negate_fmalist(suc_fmas)), mkfl1(List(new_ante)))
						       else mkseq(seq.ant,mkfl1(new_ante::suc_fmas))) /* add only new_ante to the succedent */
      else
	    { val inst_phi = inst_lem.suc.fmalist1.head
          val precond = if (inst_phi.impp) inst_phi.fma1 else bool_true
          mkseq(seq.ant, mkfl1(precond::seq.suc.fmalist1))
	    }
    // Ordinary lemma: the goal with the new conclusion, optionally conjoined with the
    // precondition, added to the antecedent. Induction lemma: a sequent with an empty antecedent
    // and the precondition as its only succedent.
    val pr3 =  /* third premiss is the one with the formulas added from the chosen lemma */
      if (indlemp.isEmpty) 
		   (if (intro_dl_succ)
		      mkseq(mkfl1((if (add_precondsp) mkcon(new_succ,new_ante) else new_succ)::ant_fmas:::negate_fmalist(suc_fmas)), mkfl1(Nil))
		    else 
				 /* here add precond to last premiss if necessary */
			  mkseq(mkfl1((if (add_precondsp) mkcon(new_succ,new_ante) else new_succ)::ant_fmas), seq.suc))
      else mkseq(mkfl1(Nil),mkfl1(List(new_ante)))
    val con = seq /* original sequent */
    // Premise order lemma, precondition, use is the order in which the three premises are listed
    // in the tree.
    val res_tree = mkvtree(con,List(pr1,pr2,pr3),Text("insert-lemma"))
    val angy = analogyfct.angy_default
    (res_tree,angy)
  }

  /**
   * Inserts the lemma named in a full lemma argument with the substitution that argument carries.
   * The lemma is not checked for usability here; the callers and tests do that. Extraterms records
   * the substitution terms with the proof step.
   */
  def insert_lemma_rule_arg(seq:Seq,goalinfo:Goalinfo,testres:Testresult,devinfo:Devinfo,arg:Ruleargs) : Ruleresult =
  { val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val lem_name = arg.xlemmaargname
    val theta = arg.xlemmaargsulist
    val add_precondsp = arg.xlemmaargprecondsp

    val the_linfo = base.theseqlemmas.get_lemma(lem_name)
    val the_lemma = the_linfo.thelemma
    val extras = Proofextras(List(Extraterms(theta.sutermlist)))
    val (res_tree, analogy) = insert_lemma(seq, goalinfo, the_lemma, theta, add_precondsp, "", "", lem_name, None)
	/**
	 * When the argument's stored sequent differs from the current lemma, the user is warned and
	 * the stored sequent is replaced, so the returned argument names the lemma actually used.
	 */
	val argres = if (arg.xlemmaargseq == the_lemma) arg else { dialog_fct.warn("Warning: Had to change sequent in rule argument of insert lemma"); arg.set_xlemmaargseq(the_lemma) }
    new Ruleresult("insert lemma",res_tree,Refineredtype,argres,mklemanarestarg(lem_name, theta.sutermlist, analogy),extras, Nil) }

  // Computes candidate substitutions for the lemma's free variables and a flag for a closing
  // match. Ordinary lemmas use the heuristic lemma-substitution search, seeded with any stored
  // "lemma substitutions" goal information (Nil if none). Induction lemmas match their
  // precondition against each antecedent formula instead. The closing flag is then false, and a
  // true precondition gives no candidates.
  def match_insert_lemma_subst_both[A](seq:Seq,chname:String,thelem:Seq,indlemp:Option[(List[Expr],Expr,Xov,List[Xov])],
               goalinfo:Goalinfo,sysinfo:Systeminfo,fvars:List[Xov],base:A) : (List[Substlist], Boolean)=
  { val syoptions = sysinfo.sysoptions
    val datas = sysinfo.sysdatas
    val speclembases = datas.speclemmabases
    val simpstuff = datas.datasimp
    val easyrules = simpstuff.deasyrules
    val substinfo = basicfuns.orl (goalinfo.get_goal_heuristic_info("lemma substitutions").thelquantinfo, Nil)
    val remnum_lem = thelem.remnumexpr

    val lemmas_res = if (indlemp.isEmpty)
      seq.get_lemmas_substitutions(List((chname, remnum_lem)), simpstuff, syoptions, easyrules, substinfo, Heuinteractivetype) else
       { val hoprd = indlemp.get._3
         val hoprdargs = indlemp.get._4
         val hopred = mkap(hoprd,hoprdargs)
         val precond = indlemp.get._2
         val substs = if (precond.truep) Nil else 
	              // acmatch_fma is called without AC operations. Antecedent formulas that do not
	              // match are dropped by mapremove rather than failing the whole search.
	              primitive.mapremove((phi:Expr) => precond.acmatch_fma(phi,Nil,Nil)._1,seq.ant.fmalist1)
      (List(((chname,remnum_lem),substs.map(su => new Substres(Nil, Substlist(su._1,su._2), false,
                        listfct.order_equal(hoprd :: su._1, remnum_lem.free))))), false)}
    ((if (!fvars.isEmpty) {
      if (lemmas_res._1.isEmpty) Nil else 
       {
        val lemmas_res1 = lemmas_res._1.head._2
        lemmas_res1.map(res => substitutionfct.sort_substlist(res.substreslist,fvars))
      }
    } else Nil),lemmas_res._2)
  }
  

  // Accepts either a plain name argument or a full lemma argument; a name argument starts with an
  // empty substitution. It fails early if the lemma is not usable for the current proof. It then
  // settles the substitution and passes a full argument to insert_lemma_rule_arg.
  def insert_given_lemma_rule_arg(seq:Seq,goalinfo:Goalinfo,testres:Testresult,devinfo:Devinfo,arg:Ruleargs) : Ruleresult =
  { val lem_name = if (arg.x0lemmaargp) arg.xlemmaargname else arg.thenamearg
    val lem_subst = if (arg.x0lemmaargp) arg.xlemmaargsulist else Substlist(Nil,Nil)
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val the_linfo = base.theseqlemmas.get_lemma(lem_name) 
    val the_lemma = the_linfo.thelemma
    val thelem = the_lemma  
    the_linfo.fail_if_lemma_not_good_for_current_proof(sysinfo, base)
    val fvars = thelem.free
    /* here we calculate the substitution term to be used
       for instantiation */
    val have_substp = primitive.set_equal(fvars, lem_subst.suvarlist)
    val substinfo = basicfuns.orl (goalinfo.get_goal_heuristic_info("lemma substitutions").thelquantinfo, Nil)
    val indlemp = thelem.remnumexpr.indlem_content
    // A Stoperror during the substitution search gives no candidates and no closing match, so the
    // user is asked instead of the rule being aborted.
    def try0 (x : => (List[Substlist],Boolean)) : (List[Substlist], Boolean) = try x catch { case Stoperror => (Nil, false) }
    // The heuristic search is skipped when the basic-rules option is on or a complete substitution
    // was given.
    val (substs,closingp) =  if (!sysinfo.sysoptions.usebasicrulesp && !have_substp) try0(match_insert_lemma_subst_both(seq,lem_name,thelem,indlemp,goalinfo,sysinfo,fvars,base)) else (Nil, false)
	/**
	 * Choice of substitution: empty when the lemma has no free variables, then the complete given
	 * one, then the first candidate when it closes the goal, else an interactive choice. The
	 * interactive choice also shows the substitutions already used for the lemma formula.
	 */
	val lemma_input0 = 
      if (fvars.isEmpty) Substlist(Nil,Nil) else 
       { if (have_substp) lem_subst else 
	    { if (closingp) substs.head else 
          get_match_lemma_input_print_used_substs(lem_name, fvars,
                   substs,thelem,indlemp,seq.free,quantinst.get_used_substs(mkimp(mk_conjunction(thelem.ant.fmalist1),mk_disjunction(thelem.suc.fmalist1)),substinfo)) } }
    // For an induction lemma P(x1,...,xn), P is instantiated with the goal itself. Fresh variables
    // y1,...,yn replace the arguments, and equations yi = ti (ti the chosen term for xi) are added
    // to the goal's antecedent. Example: with x ↦ n+1, P becomes λ y. (goal with y = n+1 assumed).
    val lemma_input = if (indlemp.isEmpty) lemma_input0 else
      { val predv = indlemp.get._3
         /* the args of the predicate are replaced by new variables that are
            equated with their instances in the antecedent */
         val argvs = indlemp.get._4
         val newvs = variables.get_new_vars_if_needed(argvs,seq.free)
         val terms = argvs.map(x => { val pos = lemma_input0.suvarlist.indexOf(x) + 1
                                      // Every argument variable of P must be bound by the chosen
                                      // substitution; otherwise an error is reported. indexOf
                                      // gives -1 when missing, so pos is 0.
                                      if (pos == 0) basicfuns.print_error_anyfail(prettyprint.lformat("Variable ~A is not in lemma-input",x))
                                      lemma_input0.sutermlist(pos - 1) })
         val addeqs = mk_equation(newvs,terms)
         Substlist(predv::lemma_input0.suvarlist,
                   mklambda(mkvl1(newvs),mkseq(mkfl1(addeqs:::seq.ant.fmalist1),seq.suc).seq_to_fma(seq.free))::lemma_input0.sutermlist)
      } 
    // A full argument only receives the new substitution. A name argument is turned into a full
    // lemma argument carrying the lemma sequent.
    val real_arg = if (arg.x0lemmaargp) arg.setXlemmaargsulist(lemma_input) else mkx0lemmaarg("","",lem_name,thelem.ant,thelem.suc,lemma_input,false,false,true,false,false,Nil,Nil)
    insert_lemma_rule_arg(seq,goalinfo,testres,devinfo,real_arg) }

  // Interactive entry: offers the usable lemmas of the current base, fails with a warning when
  // there are none, and inserts the lemma the user picks.
  def insert_lemma_rule(seq:Seq,goalinfo:Goalinfo,testres:Testresult,devinfo:Devinfo) : Ruleresult =
  { val gty = goalinfo.goaltype
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val chname = sysinfo.proofname
    val (golems, allp) = base.theseqlemmas.filter_good_lemmas_for_current_proof(sysinfo, base) /* golems are the applicable lemmas */
    if (golems.isEmpty) basicfuns.print_warning_fail("There are no applicable lemmas.")
    // The prompt says when lemmas were omitted; the second flag from the filter is false exactly
    // when unproved lemmas were dropped.
    val str = if (allp) "Insert which lemma?"
              else "Insert which lemma? (Some omitted due to 'Allow only proved' option)"
    val res0 = iofunctions.read_lemmaname(str, golems,sysinfo.is_predlogicpt) /* select one */
	val lem_name = res0._2
    insert_given_lemma_rule_arg(seq,goalinfo,testres,devinfo,mknamearg(lem_name)) }



  // inserting lemmas from loaded specs
  def insert_spec_lemma_test(seq:Seq,info:Goalinfo,devinfo:Devinfo) :Testresult = {
    // Succeeds for main goals and side goals when any loaded spec base holds sequent lemmas.
    val gty = info.goaltype
    val sysinfo = devinfo.devinfosysinfo
    val res = (gty==Maingoaltype || gty==Sidegoaltype) &&
      sysinfo.sysdatas.speclemmabases.get_all_seqlinfos_from_specbases!=Nil
    if (res) Oktestres else Notestres }
  
  // Checks a full spec-lemma argument. An empty lemma name passes, because the rule then asks for
  // the lemma within the named base. Otherwise the lemma must exist and, as for current-base
  // lemmas, the stored sequent and any induction-lemma instance must be consistent.
  def insert_spec_lemma_test_arg_h(seq:Seq,info:Goalinfo,devinfo:Devinfo,args:Ruleargs,replayp:Boolean) : Testresult =
    basicfuns.orl( 
     {
    if (!args.x0lemmaargp) basicfuns.fail
	val gty = info.goaltype
    if (gty != Maingoaltype && gty != Sidegoaltype) basicfuns.fail
    val sysinfo = devinfo.devinfosysinfo
    
    val spec_name = args.xlemmaargspec
    val inst_name = args.xlemmaarginst
    val lem_name = args.xlemmaargname
    if (lem_name == "") Oktestres else {
      // get_speclemma_plus failing, for a missing spec, instance or lemma, ends in Notestres
      // through orl.
      val lem = sysinfo.sysdatas.speclemmabases.get_speclemma_plus(spec_name,inst_name,lem_name)
	  val indlemp = lem.indlem_content
	  val ok = (if (replayp) args.xlemmaargseq == lem else args.xlemmaargseq.emptyseqp) &&
	   (indlemp.isEmpty ||
	   { val hoprd = indlemp.get._3
	     val hoprdargs = indlemp.get._4
	     val hopred = mkap(hoprd,hoprdargs)
	     val su = args.xlemmaargsulist
	     val sutermlist0 = primitive.mapcar2(
	          (vr:Xov,ter:Expr) => if (vr==hoprd && ter.lambdap && ter.lambdaexpr.allp) mklambda(ter.vl,ter.lambdaexpr.fma) else ter,
	                     su.suvarlist,su.sutermlist)
	     val inst_lem = hopred.subst(su.suvarlist,sutermlist0,true,false)
	     implied_mod_reflant(seq,inst_lem)})
	  if (ok) Oktestres else Notestres
	 }
    } , Notestres ) 
  
  def insert_given_spec_lemma_test_arg(seq:Seq,info:Goalinfo,devinfo:Devinfo,args:Ruleargs) : Testresult = 
    insert_spec_lemma_test_arg_h(seq,info,devinfo,args,false)

  def insert_spec_lemma_test_arg(seq:Seq,info:Goalinfo,devinfo:Devinfo,arg:Ruleargs) : Testresult = 
    // For replay the lemma name must be non-empty, since no interactive choice is possible.
    if (!insert_spec_lemma_test_arg_h(seq,info,devinfo,arg,true).oktestresp || arg.xlemmaargname == "") Notestres
    else Oktestres
  
  // Succeeds only for a name argument naming a spec that has lemmas in the loaded spec bases.
  def insert_spec_lemma_from_spec_test_arg[A,B](seq:A,info:B,devinfo:Devinfo,arg:Ruleargs) : Testresult = 
    basicfuns.orl( 
     {
    if (!arg.nameargp ||
	devinfo.devinfosysinfo.sysdatas.speclemmabases.get_lemmas_from_specbases(arg.thenamearg)==Nil) Notestres
    else Oktestres }, Notestres)

  // Same candidate search as match_insert_lemma_subst_both. Here the heuristic search is given
  // the_lem as passed in, while the induction case uses the remnumexpr form.
  def match_insert_spec_lemma_subst_both[A](seq:Seq,lem_name:String,the_lem:Seq,indlemp:Option[(List[Expr],Expr,Xov,List[Xov])],
               goalinfo:Goalinfo,sysinfo:Systeminfo,fvars:List[Xov],base:A) : (List[Substlist], Boolean)=
  { val syoptions = sysinfo.sysoptions
    val datas = sysinfo.sysdatas
    val selvt =  datas.datasimp.selvt
    val speclembases = datas.speclemmabases
    val simpstuff = datas.datasimp
    val easyrules = simpstuff.deasyrules
    val substinfo = basicfuns.orl (goalinfo.get_goal_heuristic_info("lemma substitutions").thelquantinfo, Nil)
    val remnum_lem = the_lem.remnumexpr

    val lemmas_res = if (indlemp.isEmpty)
      seq.get_lemmas_substitutions(List((lem_name,the_lem)), simpstuff,syoptions,easyrules,substinfo,Heuinteractivetype) else
       { val hoprd = indlemp.get._3
         val hoprdargs = indlemp.get._4
         val hopred = mkap(hoprd,hoprdargs)
         val precond = indlemp.get._2
         val substs = if (precond.truep) Nil else 
              primitive.mapremove((phi:Expr) => precond.acmatch_fma(phi,Nil,Nil)._1,seq.ant.fmalist1)
      (List(((lem_name,remnum_lem),substs.map(su => new Substres(Nil, Substlist(su._1,su._2), false,
                        listfct.order_equal(hoprd :: su._1, remnum_lem.free))))), false)}

    ((if (!fvars.isEmpty) {
    if (lemmas_res._1.isEmpty) Nil else 
       {
        val lemmas_res1 = lemmas_res._1.head._2
        lemmas_res1.map(res => substitutionfct.sort_substlist(res.substreslist,fvars))
      }
    } else Nil),lemmas_res._2)
  }

  // Inserts the spec lemma exactly as stored in the argument, without reloading it. The rest
  // argument records the instantiated spec lemma (sequent, substitution, spec, instance, name)
  // with the step.
  def insert_spec_lemma_rule_arg[A](seq:Seq,goalinfo:Goalinfo,testres:A,devinfo:Devinfo,real_arg:Ruleargs) : Ruleresult =
  { val sysinfo = devinfo.devinfosysinfo
    val spec_name = real_arg.xlemmaargspec
    val inst_name = real_arg.xlemmaarginst
    val lem_name = real_arg.xlemmaargname
    val lemma_seq = real_arg.xlemmaargseq
    val theta = real_arg.xlemmaargsulist
    val add_precondsp = real_arg.xlemmaargprecondsp
    /* prepare subst var list for insertion into proof so that substerm
       can later be replaced with new values                                */
    val extras = Proofextras(List(Extraterms(theta.sutermlist)))
    val (res_tree,analogy) = insert_lemma(seq,goalinfo,lemma_seq,theta,add_precondsp,spec_name,inst_name,lem_name,None)
    val rest_arg = mkspeclemanarestarg(Pllemmagoaltypeinfo(lemma_seq,theta,spec_name,inst_name,lem_name),analogy)
    new Ruleresult("insert spec-lemma",res_tree,Refineredtype,real_arg,rest_arg,extras, Nil) }

  // Lets the user pick a lemma from the given spec lemmas and fixes its substitution as the
  // current-base rule does. Differences: the heuristic search is not guarded against Stoperror,
  // and no previously used substitutions are shown. It fails with an info message when the list is
  // empty.
  def insert_spec_lemma_from_spec_inst[A](spec_name:String,
               inst_name:String,lem_subst:Substlist,spec_lems:List[Lemmainfo],seq:Seq,goalinfo:Goalinfo,
                testres:A,devinfo:Devinfo) : Ruleresult = 
  { if (spec_lems.isEmpty)
	basicfuns.print_info_fail("insert spec-lemma",prettyprint.lformat("The selected theorem base ~A contains no theorems.",spec_name))
    val res = iofunctions.read_speclemmaname(spec_lems)
    // read_speclemmaname returns a 1-based index.
    val the_linfo = spec_lems(res._1 - 1)
    val the_lem0 = the_linfo.thelemma

	val the_lem = the_lem0.remnumexpr

	val lem_name = the_linfo.lemmaname
   
    // An empty-sequent theorem is inserted only after the user confirms.
    if (the_lem.emptyseqp && !basicfuns.print_confirm(prettyprint.lformat("The chosen theorem ~A is only an empty sequent.~%~\n                                          Really insert this theorem?",lem_name))) basicfuns.fail
	val fvars = the_lem.free
	val sysinfo = devinfo.devinfosysinfo
	val base = devinfo.devinfobase
	// With extended hot lemmas on, both the spec instance (empty lemma name) and the chosen lemma
	// are recorded as recent entries.
	if (sysinfo.sysoptions.useextendedhotlemmasp) {
      write_new_recent_lemma("",spec_name,inst_name)
      write_new_recent_lemma(lem_name,spec_name,inst_name) }
	/* here we calculate the substitution term to be used
       for instantiation */
    val have_substp = primitive.set_equal(fvars, lem_subst.suvarlist)
    val indlemp = the_lem.indlem_content
    val spec_lemmas_res = 
       if (fvars.isEmpty)
	    (Nil,false) else 
	     { if (have_substp)
             (Nil,false) else
              match_insert_spec_lemma_subst_both(seq,lem_name,the_lem,indlemp,goalinfo,sysinfo,fvars,base)
         }
    val (substs,closingp) = spec_lemmas_res
	val lemma_input0 = 
    if (fvars.isEmpty)
          Substlist(Nil,Nil) else 
       { if (have_substp)
            lem_subst else 
	      { if (closingp)
             substs.head else 
           get_match_lemma_input_print_used_substs(prettyprint.lformat("~A from ~A",lem_name,spec_name), fvars,substs,the_lem,indlemp,seq.free,Nil) } }
    val lemma_input = if (indlemp.isEmpty) lemma_input0 else
       { val predv = indlemp.get._3
         /* the args of the predicate are replaced by new variables that are
            equated with their instances in the antecedent */
	     val argvs = indlemp.get._4
	     val hopred = mkap(predv,argvs)
         val newvs = variables.get_new_vars_if_needed(argvs,seq.free)
         val terms = argvs.map(x => { val pos = lemma_input0.suvarlist.indexOf(x) + 1
                                      if (pos == 0) basicfuns.print_error_anyfail(prettyprint.lformat("Variable ~A is not in lemma-input",x))
                                      lemma_input0.sutermlist(pos - 1) })
         val addeqs = mk_equation(newvs,terms)
         Substlist(predv::lemma_input0.suvarlist,
                   mklambda(mkvl1(newvs),mkseq(mkfl1(addeqs:::seq.ant.fmalist1),seq.suc).seq_to_fma(seq.free))::lemma_input0.sutermlist)
       }
    // The argument carries the_lem0 as stored, not the remnumexpr form used for matching.
    val args = mkx0lemmaarg(spec_name,inst_name,lem_name,the_lem0.ant,the_lem0.suc,lemma_input,false,false,false,false,false,Nil,Nil)
    insert_spec_lemma_rule_arg(seq,goalinfo,testres,devinfo,args)
    }

  // takes both name and subst from par 'arg'
  def insert_given_spec_lemma_rule_arg[A](seq:Seq,goalinfo:Goalinfo,testres:A,devinfo:Devinfo,lem_arg:Ruleargs) : Ruleresult =
  { val sysinfo = devinfo.devinfosysinfo
    val spbases = sysinfo.sysdatas.speclemmabases
    val spec_name = lem_arg.xlemmaargspec
    val inst_name = lem_arg.xlemmaarginst
    val lem_name = lem_arg.xlemmaargname
    val lem_subst = lem_arg.xlemmaargsulist
    val add_precondsp = lem_arg.xlemmaargprecondsp
	val spbase = spbases.get_speclemmabase(spec_name,inst_name)
	if (lem_name == "")
     insert_spec_lemma_from_spec_inst(spec_name,inst_name,lem_subst,spbase.theseqlemmas,seq,goalinfo,testres,devinfo) else
	{
      val the_lem0 = spbase.theseqlemmas.get_lemma(lem_name).thelemma 
      val the_lem = the_lem0.remnumexpr

      val indlemp = the_lem.indlem_content
      val fvars = the_lem.free // removed numbers already
	  val sysinfo1 = devinfo.devinfosysinfo
	  val base = devinfo.devinfobase
	  /* here we calculate the substitution term to be used
         for instantiation */
	  val have_substp = primitive.set_equal(fvars, lem_subst.suvarlist)
	  val spec_lemmas_res = 
          if (fvars.isEmpty)
	        (Nil,false) else
	         { if (have_substp)
                (Nil,false) else
                 match_insert_spec_lemma_subst_both(seq,lem_name,the_lem,indlemp,goalinfo,sysinfo1,fvars,base)
             }
      val (substs,closingp) = spec_lemmas_res
	  val lemma_input0 = 
	    if (fvars.isEmpty)
            Substlist(Nil,Nil) else 
          { if (have_substp)
                lem_subst else 
     	      { if (closingp) substs.head else
               get_match_lemma_input_print_used_substs(prettyprint.lformat("~A from ~A",lem_name,spec_name),
                    fvars,substs,the_lem,indlemp,seq.free,Nil) } }
      val lemma_input = if (indlemp.isEmpty) lemma_input0 else
       { val predv = indlemp.get._3
         /* the args of the predicate are replaced by new variables that are
            equated with their instances in the antecedent */
 	     val argvs = indlemp.get._4
	     val hopred = mkap(predv,argvs)
         val newvs = variables.get_new_vars_if_needed(argvs,seq.free)
         val terms = argvs.map(x => { val pos = lemma_input0.suvarlist.indexOf(x) + 1
                                      if (pos == 0) basicfuns.print_error_anyfail(prettyprint.lformat("Variable ~A is not in lemma-input",x))
                                      lemma_input0.sutermlist(pos - 1) })
         val addeqs = mk_equation(newvs,terms)
         Substlist(predv::lemma_input0.suvarlist,
                   mklambda(mkvl1(newvs),mkseq(mkfl1(addeqs:::seq.ant.fmalist1),seq.suc).seq_to_fma(seq.free))::lemma_input0.sutermlist)
       }
	  // The argument gets the stored lemma sequent and the final substitution before insertion, so
	  // replay can compare the two.
	  val use_arg = lem_arg.set_xlemmaargseq(the_lem0).setXlemmaargsulist(lemma_input)
      insert_spec_lemma_rule_arg(seq,goalinfo,testres,devinfo,use_arg)
    }
  }
  
  // takes spec name from 'arg'
  def insert_spec_lemma_from_spec_rule_arg[A](seq:Seq,goalinfo:Goalinfo,testres:A,devinfo:Devinfo,arg:Ruleargs) : Ruleresult =
  { val spec_name = arg.thenamearg
    val sysinfo = devinfo.devinfosysinfo
    val spec_base = primitive.find((x:Speclemmabases) => x.speclemmabasesspec == spec_name, sysinfo.sysdatas.speclemmabases)
    val spec_bases = spec_base.speclemmabasesbases
    // A spec with one instantiation is used without asking; otherwise the user picks one, with an
    // empty instance name shown as "<uninstantiated>". The button list answer is 1-based.
    val inst_pos =
       if (1 == spec_bases.length) 1 else
        outputfunctions.print_buttonlist("Select the instantiation.",spec_bases.map(x => { val iname = x.instlbname
                                                                                            if (iname == "") "<uninstantiated>" else iname }))._1
    val inst_base = spec_bases(inst_pos - 1)
    val inst_name = inst_base.instlbname
    val spec_lems = inst_base.instlbbase.theseqlemmas
    insert_spec_lemma_from_spec_inst(spec_name,inst_name,Substlist(Nil,Nil),spec_lems,seq,goalinfo,testres,devinfo)
  }
  
  // Interactive spec-lemma insertion: spec bases without lemmas are removed and the rest sorted by
  // spec name, then the user selects a spec and an instance and continues with the lemma choice.
  def insert_spec_lemma_rule[A](seq:Seq,goalinfo:Goalinfo,testres:A,devinfo:Devinfo) : Ruleresult =
  { val sysinfo = devinfo.devinfosysinfo
    val all_spe_bas0 = sysinfo.sysdatas.speclemmabases.remove_if_empty_lemmas
    val all_spec_bases = listfct.sortalist[Speclemmabases]((_.speclemmabasesspec < _.speclemmabasesspec),all_spe_bas0)
    val spec_names = all_spec_bases.map(_.speclemmabasesspec)
	val spec_inst = iofunctions.select_speclemmabase_and_inst_sortp(all_spec_bases,"Speclemmas",(x:Lemmabase) => x.theseqlemmas, true)   
    val spec_name = spec_inst._1
    val inst_name = spec_inst._2
    val spec_lems = all_spec_bases.get_speclemmabase(spec_name,inst_name).theseqlemmas
    insert_spec_lemma_from_spec_inst(spec_name,inst_name,Substlist(Nil,Nil),spec_lems,seq,goalinfo,testres,devinfo) }


  // insert-rewrite-lemma
  def insert_rewrite_lemma_test[A](seq:A,info:Goalinfo,devinfo:Devinfo) : Testresult = {
    val gty = info.goaltype
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val res = (gty==Maingoaltype || gty==Sidegoaltype) &&
	(!base.theseqlemmas.filter_good_lemmas_for_current_proof(sysinfo, base)._1.isEmpty
     || sysinfo.sysdatas.speclemmabases.get_all_seqlinfos_from_specbases!=Nil)
	if (res) Oktestres else Notestres }
  
  // Checks a rewrite-lemma argument. The lemma must exist and be a rewrite sequent, and
  // current-base lemmas must be usable. Its instantiated left side, or right side when rotated,
  // must equal modulo AC some top-level expression of the goal of the same kind (formula or term).
  // subst_may_be_incompletep allows a substitution that does not bind all free lemma variables.
  def insert_given_rewrite_lemma_test_arg_both(seq:Seq,info:Goalinfo,devinfo:Devinfo,real_arg:Ruleargs,subst_may_be_incompletep:Boolean) : Testresult =
  basicfuns.orl( 
  {
    val gty = info.goaltype
    if (!(gty==Maingoaltype || gty==Sidegoaltype)) basicfuns.fail
    if (!real_arg.x0lemmaargp) basicfuns.fail
    val sysinfo = devinfo.devinfosysinfo
	val base = devinfo.devinfobase
    val datas = sysinfo.sysdatas
    val specp = !real_arg.xlemmaargcurrentp
    val lem_name = real_arg.xlemmaargname
    if (specp)
	datas.speclemmabases.get_speclemma_plus(real_arg.xlemmaargspec,real_arg.xlemmaarginst,lem_name) // just test whether it is there
    val su = real_arg.xlemmaargsulist //this is the substitution for the lemma - so there is no rotation
	/**
	 * For spec lemmas the sequent stored in the argument is used; current-base lemmas are read
	 * from the base.
	 */
	val lem = (if (specp) real_arg.xlemmaargseq else base.theseqlemmas.get_lemma(lem_name).thelemma).remnumexpr
	val rotatep = real_arg.xlemmaargrotatep
    val simpstuff = datas.datasimp
    val afcts = simpstuff.dsimplist.assocfcts
    val cfcts = simpstuff.dsimplist.commfcts
    /* test whether substitution is ok, i.e. all variables of the lemma are replaced */
      if (!(subst_may_be_incompletep || primitive.subsetp(lem.free,su.suvarlist)))  basicfuns.fail
    /* the lemma has to be a rewrite sequent */
    if (!lem.is_rewrite_seq) basicfuns.fail
    if (!specp)
     base.theseqlemmas.get_lemma(lem_name).fail_if_lemma_not_good_for_current_proof(sysinfo, base)
	/* now check whether the given substitution can match */
	val left = if (rotatep) lem.rw_right_seq else lem.rw_left_seq
	val substleft = left.subst(su.suvarlist,su.sutermlist,true,false)
	/* only top-level for now */
	val atxprs = seq.atexprs_of_seq(true)
    val xprs0 = if (left.fmap) atxprs.filter(_.fmap) else atxprs.filterNot(_.fmap)
    
	val seq_atexprs = seq.atexprs_of_seqandpath(true)
	val seq_exprs = if (left.fmap) seq_atexprs.filter(_._1.fmap) else seq_atexprs.filterNot(_._1.fmap)
	
	/* check whether could be applied by comparing with the top-level subterms of the sequent */
	val xprs = if (!left.fmap) xprs0 else
         { /* formulas are also tried with swapped equations */
		  // Formula candidates are doubled with swapped equations: a = b is also tried as b = a,
		  // and ¬(a = b) as ¬(b = a). Other formulas add no swapped copy.
		  xprs0 ::: primitive.mapremove((x:Expr)=> if (x.eqp) mkeq(x.term2,x.term1) else if (x.negp && x.fma.eqp) mkneg(mkeq(x.fma.term2,x.fma.term1)) else basicfuns.fail, xprs0)	}
	// tryf fails when no candidate equals the pattern, which becomes Notestres; the AC rules
	// returned are not used.
	primitive.tryf((x:Expr)=>substleft.equalmod_ac(x,afcts,cfcts),xprs)
    Oktestres}
  ,
  Notestres)
  
  // Variant for an argument whose substitution may still be incomplete; the missing variables are
  // completed when the rule runs.
  def insert_given_rewrite_lemma_test_arg(seq:Seq,info:Goalinfo,devinfo:Devinfo,real_arg:Ruleargs) : Testresult =
        insert_given_rewrite_lemma_test_arg_both(seq,info,devinfo,real_arg,true)
  
  // Variant that requires the argument's substitution to bind every free variable of the lemma.
  def insert_rewrite_lemma_test_arg(seq:Seq,info:Goalinfo,devinfo:Devinfo,real_arg:Ruleargs) : Testresult =
        insert_given_rewrite_lemma_test_arg_both(seq,info,devinfo,real_arg,false)
  
  // rule-button
  
  def mk_one_rewrite_button[A,B](fvseq:A,xprs_seq:List[Expr],
     goalinfo:B,linfo:Lemmainfo,rotp:Boolean,afcts:List[(Expr,Csimprule)],cfcts:List[(Expr,Csimprule)])
      :  List[(String,(String,Seq,Boolean,List[Substlist],List[Xov]))] =
  // Builds at most one button entry for one direction of a rewrite lemma. The entry is a label and
  // the data the rule needs: name, lemma, direction, matching substitutions and the variables the
  // match leaves unbound. Any failure yields Nil.
  basicfuns.orl(
{ val lem_name = linfo.lemmaname
	val the_lem0 = linfo.thelemma
	val the_lem = the_lem0.remnumexpr
	the_lem.variables
	val fvlem = the_lem.free
	val conds = the_lem.rw_conditions
	val v_conds = mkfl1(conds).free
	val phi = the_lem.rw_formula
    val left = if (rotp) phi.rw_right else phi.rw_left
    val right = if (rotp) phi.rw_right_rest else phi.rw_left_rest
    /* left has to be more complex than just a var, otherwise rewriting is too ambiguous */
    val v_left = left.free
    val v_right = right.free
    // restvars are free lemma variables not fixed by matching the left side; they are filled in
    // later by complete_substs_and_get_match_lemma_input.
    val restvars = primitive.detdifference(fvlem, v_left)
	val intro_l = primitive.detdifference(v_right, v_left)
    /* this test on heuristic grounds */
    if (! (if (left.fmap) (left.eqp || left.predp) /* rewriting with formulas gives nothing at top level +
						   for better control only rewrite
						   if no new logical variables are introduced   */
           else intro_l.isEmpty || ! left.xovp))
          basicfuns.fail
	/**
	 * Each goal expression is matched first without and then with AC operations. Identical results
	 * give one substitution, different ones give both. If the plain match fails only the AC match
	 * is tried, and expressions matching neither contribute nothing.
	 */
	val sulists = primitive.mapcan((xpr:Expr) => basicfuns.orl(
	    { val match_res1 = xpr.acmatch_expr(left, Nil, Nil)._1
	      val match_res2 = xpr.acmatch_expr(left, afcts, cfcts)._1
	      if (match_res1 == match_res2) List((Substlist.apply _).tupled(primitive.unzipMap(match_res1.subst)))
	      else List((Substlist.apply _).tupled(primitive.unzipMap(match_res1.subst)), (Substlist.apply _).tupled(primitive.unzipMap(match_res2.subst))) },
	    { val match_res2 = xpr.acmatch_expr(left, afcts, cfcts)._1
	      List((Substlist.apply _).tupled(primitive.unzipMap(match_res2.subst))) },
	    Nil), xprs_seq)
    if (sulists.isEmpty) basicfuns.fail else
	// The label shows the normalized lemma truncated by xpp_truncated, marked "(rv)" for the
	// right-to-left direction.
	List((prettyprint.lformat(if (rotp) "~A (rv): ~A" else "~A: ~A",lem_name,prettyprint.xpp_truncated(the_lem.rw_normalize_seq(rotp),0,5,false)),
	                  (lem_name,the_lem0,rotp,sulists,restvars))) }
	,Nil)
	
  def mk_rewrite_button[A,B](fvseq:A,xprs_seq:List[Expr],goalinfo:B,linfo:Lemmainfo,afcts:List[(Expr,Csimprule)],cfcts:List[(Expr,Csimprule)]) : List[(String,(String,Seq,Boolean,List[Substlist],List[Xov]))] =
    // Right-to-left entries follow the left-to-right ones, so both directions of the same lemma
    // can appear.
    mk_one_rewrite_button(fvseq,xprs_seq,goalinfo,linfo,false,afcts,cfcts) ::: mk_one_rewrite_button(fvseq,xprs_seq,goalinfo,linfo,true,afcts,cfcts)

  def mk_equiv_button[A,B](fvseq:A,xprs_both:List[Expr], goalinfo:B, linfo:Lemmainfo, afcts:List[(Expr,Csimprule)], cfcts:List[(Expr,Csimprule)]) :  List[(String,(String,Seq,Boolean,List[Substlist],List[Xov]))] =
                 mk_rewrite_button(fvseq,xprs_both,goalinfo,linfo,afcts,cfcts)

  // expand-subst also of non-matching vars...
  def complete_substs_and_get_match_lemma_input[A,B](fvars:List[Xov],sulists:List[Substlist],
               lem_name:A,the_lem0:Seq,rotatep:Boolean,
              fseq:List[Xov],seq:Seq,restvars:List[Xov],goalinfo:B,devinfo:Devinfo) : Substlist = {
    if (restvars.isEmpty && sulists.length == 1) sulists.head else /* single result, no need to ask user */
    {
    val the_lem = the_lem0.remnumexpr
    val display_lem = the_lem.rw_normalize_seq(rotatep)
    // With every variable bound by matching, the user chooses among the matches, each sorted along
    // fvars.
    if (restvars.isEmpty)
      get_match_rewrite_lemma_input(fvars,sulists.map(su => substitutionfct.sort_substlist(su,fvars)),sulists,lem_name,display_lem,rotatep,fseq)  else
        { 
    val condit = mk_conjunction(the_lem.rw_conditions)
	// now the restvars have to be created new, otherwise one could get name collisions.
    
    val newrestvars = variables.get_new_vars_if_needed(restvars,primitive.detunion(fseq,sulists.head.suvarlist))
    // The unbound variables are renamed to fresh ones, avoiding the goal's free variables and
    // those bound by the first match, so the existential added below cannot capture goal
    // variables.
    val replcondit = condit.replace(restvars, newrestvars, true)
     // Per match: the conditions, instantiated by the match, are closed existentially over the
     // fresh variables and put into the goal's succedent. The quantifier instantiation heuristic
     // then proposes terms. Duplicates are removed, and only results binding exactly the fresh
     // variables are kept.
     val ex_right_results = try sulists.map((suli:Substlist) => {
         val instcondit = replcondit.subst(suli.suvarlist, suli.sutermlist, true, false)
         val exphi = mkex(mkvl1(newrestvars), instcondit)
         val exseq = mkseq(seq.ant, mkfl1(exphi :: seq.suc.fmalist1))
         val results = quants.match_quant_subst_right_both(exseq, 1, exphi, newrestvars, devinfo, Nil)
         var sus = results._1
         sus = primitive.remove_duplicates(sus)
         sus = sus.filter(su => newrestvars == su.suvarlist)
         val closp = results._2
         (sus.map(su => substitutionfct.sort_substlist(Substlist(restvars ::: suli.suvarlist, su.sutermlist ::: suli.sutermlist), fvars)), closp)
       }) catch { case Stoperror => Nil }
     get_match_rewrite_lemma_input(fvars,primitive.mapcan((x:(List[Substlist],Boolean))=>x._1, ex_right_results),sulists,lem_name,display_lem,rotatep,fseq)
     }
     }
    }
  
  // Rewrites the goal with an instantiated rewrite lemma. The premises are the lemma, a premise
  // proving the instantiated conditions (only when there are conditions), and the rewritten goal
  // with the conditions assumed. The result is a Simplifierresult that also carries the AC rules
  // used. angyp, specna, instna and lemmana are not read.
  def insert_rewrite_lemma[A,B,C,D](seq:Seq,goalinfo:Goalinfo,lemma_seq0:Seq,
               rotatep:Boolean,theta:Substlist,paths:List[List[Int]],simpstuff:Datasimpstuff,
               angyp:A,specna:B,instna:C,lemmana:D): Testresult =
  { val lemma_seq = lemma_seq0.remnumexpr 
    if (lemma_seq == Seq.null_seq)
      basicfuns.print_error_fail("INSERT-REWRITE-LEMMA: The lemma is an empty sequent. This should not happen!")
    val conds = lemma_seq.rw_conditions
    val cp = ! conds.isEmpty
    val cpl = lemma_seq.rw_conditions_left.isEmpty
    val phi = lemma_seq.rw_formula
    val left = if (rotatep) phi.rw_right else phi.rw_left
    val right = if (rotatep) phi.rw_right_rest else phi.rw_left_rest
    val inst_conds = mk_conjunction(conds).subst(theta.suvarlist,theta.sutermlist,true,false)
    val inst_left = left.subst(theta.suvarlist,theta.sutermlist,true,false)
    val inst_right = right.subst(theta.suvarlist,theta.sutermlist,true,false)
    
    val afcts = simpstuff.dsimplist.assocfcts
    val cfcts = simpstuff.dsimplist.commfcts
  	val ante = seq.ant.fmalist1
	val succ = seq.suc.fmalist1
	val (seqandur) =
	  // With no paths every occurrence in antecedent and succedent is rewritten. Otherwise the
	  // paths are applied one after another, each to the sequent produced by the previous one, so
	  // later paths must still be valid after earlier rewrites.
	  if (paths.isEmpty) 
	    { val (aandur) = substitutionfct.subst_term(ante,inst_left,inst_right,afcts,cfcts)
	      val (sandur) = substitutionfct.subst_term(succ,inst_left,inst_right,afcts,cfcts)
          (mkseq(mkfl1(aandur._1),mkfl1(sandur._1)),primitive.detunion(aandur._2,sandur._2)) } else
	    paths.foldLeft((seq,Nil: List[Csimprule]))((acc,path) => {
	      val new_seqandur = acc._1.replace_expr_at_path(inst_left,inst_right,path,afcts,cfcts)
	      (new_seqandur._1, primitive.detunion(new_seqandur._2, acc._2)) })

	val new_ante0 = seqandur._1.ant.fmalist1
	val new_ante = 
      // On non-side goals with an induction hypothesis and a rewrite formula that is not
      // propositional, the hypothesis is moved to the end of the antecedent. Example: hypo_pos 2
      // in [a, h, b] gives [a, b, h]. The position comes from the unrewritten goal and is 1-based.
      if (!phi.plfmap && goalinfo.goaltype != Sidegoaltype && goalinfo.indhypp)
 	                { val hypo_pos = seq.get_indhyppos(goalinfo)
                     new_ante0.take(hypo_pos - 1):::new_ante0.drop(hypo_pos):::List(new_ante0(hypo_pos - 1))
                   } else new_ante0
	val new_succ = seqandur._1.suc.fmalist1
	val used_rules = seqandur._2
	/**
	 * The conditions are proved from the unchanged goal by assuming their negation.
	 */
	val prem2 = mkseq(mkfl1(mkneg(inst_conds)::ante),seq.suc)
	val prem3 = mkseq(mkfl1(if (cp) inst_conds::new_ante else new_ante),mkfl1(new_succ))
    // Without conditions the condition premise is left out, giving two premises.
    val prs = if (cp) List(lemma_seq0,prem2,prem3) else List(lemma_seq0,prem3)
	val tree = mkvtree(seq,prs,Text("insert rewrite lemma"))
	val angy = analogyfct.analogy_dummy
	Simplifierresult(tree,used_rules,angy) }
  
  // like insert_rewrite_lemma, but introduces new variables if the instantiated right side has more leading assignments
  def insert_equiv_lemma[A,B,C](seq:Seq,goalinfo:Goalinfo,lemma_seq0:Seq,
               rotatep:Boolean,theta:Substlist,paths:List[List[Int]],simpstuff:Datasimpstuff,
               angyp:Boolean,specna:A,instna:B,lemmana:C)
             : Testresult =
  { val lemma_seq = lemma_seq0.remnumexpr 
    val conds = lemma_seq.rw_conditions
    val cp = conds.isEmpty
    val cpl = lemma_seq.rw_conditions_left.isEmpty
    val phi = lemma_seq.rw_formula
    val left = if (rotatep) phi.rw_right else phi.rw_left
    val right = if (rotatep) phi.rw_right_rest else phi.rw_left_rest
    val inst_conds = mk_conjunction(conds).subst(theta.suvarlist,theta.sutermlist,true,false)
    val inst_left = left.subst(theta.suvarlist,theta.sutermlist,true,false)
    val inst_right0 = right.subst(theta.suvarlist,theta.sutermlist,true,false)

    // The count compares the instantiated right side with the uninstantiated right side.
    val usenewvarsp = exprfuns.count_leading_asgs(inst_right0) > exprfuns.count_leading_asgs(right)
    val newvs = 
      if (!usenewvarsp) Nil else { val forbvars = primitive.detunion(inst_right0.variables_expr,seq.free)
      // Fresh variables are chosen for every substituted variable, avoiding all variables of the
      // instantiated right side and the goal's free variables.
      variables.get_new_vars_if_needed(theta.suvarlist, forbvars) }
    val inst_right = 
    // The right side is renamed, not instantiated, so the substituted terms enter only through the
    // equations. Example: theta x ↦ t gives right side over x0 and equation x0 = t.
    if (!usenewvarsp) inst_right0 else right.replace(theta.suvarlist,newvs, true)
    // A fresh variable that equals its term gives no equation; mapremove2 drops that pair.
    val eqs =  if (!usenewvarsp) Nil else listfct.mapremove2((x:Expr,y:Expr) => if (x == y) basicfuns.fail else mkeq(x,y), newvs, theta.sutermlist)
    val afcts = simpstuff.dsimplist.assocfcts
    val cfcts = simpstuff.dsimplist.commfcts
  	val ante = seq.ant.fmalist1
	val succ = seq.suc.fmalist1
	val (seqandur) =
	  if (paths.isEmpty) 
	    { val (aandur) = substitutionfct.subst_term(ante,inst_left,inst_right,afcts,cfcts)
	      val (sandur) = substitutionfct.subst_term(succ,inst_left,inst_right,afcts,cfcts)
          (mkseq(mkfl1(aandur._1),mkfl1(sandur._1)),primitive.detunion(aandur._2,sandur._2)) } else
          paths.foldLeft((seq,Nil: List[Csimprule]))((acc,path) => {
            val new_seqandur = acc._1.replace_expr_at_path(inst_left,inst_right,path,afcts,cfcts)
            (new_seqandur._1, primitive.detunion(new_seqandur._2, acc._2)) })

	val new_ante0 = seqandur._1.ant.fmalist1
	var new_ante = 
      if (!phi.plfmap && goalinfo.goaltype != Sidegoaltype && goalinfo.indhypp)
 	                { val hypo_pos = seq.get_indhyppos(goalinfo)
                     new_ante0.take(hypo_pos - 1):::new_ante0.drop(hypo_pos):::List(new_ante0(hypo_pos - 1))
                   } else new_ante0
	var new_succ = seqandur._1.suc.fmalist1
	val used_rules = seqandur._2
    
    // The equations are assumed in the antecedent ahead of all other formulas.
    new_ante = eqs:::new_ante
    // Unless angyp is set, each negated formula ¬φ is replaced by xneg_fma of φ, which pushes the
    // negation through all, ex, conjunction and if-then-else. The caller passes angyp as false.
    new_ante = if (angyp) new_ante else new_ante.map(x => if (x.negp) x.fma.xneg_fma else x)
    new_succ = if (angyp) new_succ else new_succ.map(x => if (x.negp) x.fma.xneg_fma else x)
    val prem2 = mkseq(mkfl1(mkneg(inst_conds)::ante),seq.suc)
    
    val prem3 = mkseq(mkfl1(if (cp) new_ante else inst_conds::new_ante),mkfl1(new_succ))
    // Without conditions only the lemma and the rewritten goal are premises.
    val prs = if (cp) List(lemma_seq0,prem3) else List(lemma_seq0,prem2,prem3)
    val tree = mkvtree(seq,prs,Text("insert rewrite lemma"))
    val angy = analogyfct.analogy_dummy
	Simplifierresult(tree,used_rules,angy)
    }
    
  
  // Runs a complete rewrite-lemma argument. A current-base lemma is reloaded and checked for
  // cycles; a spec lemma is taken from the argument. The equivalence or rewrite variant is chosen
  // from the lemma's form, and the tree is wrapped with the simplifier rules used.
  def insert_rewrite_lemma_rule_arg[A](seq:Seq,goalinfo:Goalinfo,testres:A,devinfo:Devinfo,real_arg:Ruleargs) : Ruleresult = {
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val cp = devinfo.devinfounitname
    
    val cur_spec = real_arg.xlemmaargcurrentp
    val lem_name = real_arg.xlemmaargname
    val lemma_seq = if (cur_spec) base.theseqlemmas.get_lemma(lem_name).thelemma else real_arg.xlemmaargseq
    val theta = real_arg.xlemmaargsulist
    val rotatep = real_arg.xlemmaargrotatep
    val simpstuff = sysinfo.sysdatas.datasimp
    if (cur_spec) base.detect_cycle_fail(lem_name,sysinfo)
    val angyp = false
  	val specna = real_arg.xlemmaargspec
  	val instna = real_arg.xlemmaarginst
  	val lemmana = real_arg.xlemmaargname
  	// The all-positions flag discards any stored paths, so every occurrence is rewritten.
  	val paths = if (real_arg.xlemmaargallp) Nil else real_arg.xlemmaargpaths
	val res = if (lemma_seq.is_weak_equiv_seq) insert_equiv_lemma(seq,goalinfo,lemma_seq,rotatep,theta,paths,simpstuff,
                 angyp, specna, instna, lemmana) else insert_rewrite_lemma(seq,goalinfo,lemma_seq,rotatep,theta,paths,simpstuff,
                 angyp, specna, instna, lemmana)
	val angy = res.simpresanalogy
	
	/**
	 * mk_lemma_tree_plus attaches the used simplifier rules to the tree and returns the goal
	 * information of the lemmas they came from.
	 */
	val (lem_tree,used_lems,the_res) = res.simprestree.mk_lemma_tree_plus(res.simpresused,"insert rewrite lemma",base,sysinfo)
    val extras = Proofextras(List(Extraterms(theta.sutermlist),Concretesimprules(the_res.simpresused)))
 	// For current-base lemmas the lemma's own goal information is added to the used lemmas; spec
 	// lemmas are recorded as an instantiated spec lemma instead.
 	val rest_arg = if (cur_spec) mkginfosanarestarg(used_lems:+Goalinfo.lemma_goalinfo(lem_name),angy) else   
 	  (mkginfosspeclemanarestarg(used_lems, Pllemmagoaltypeinfo(lemma_seq,theta,real_arg.xlemmaargspec, real_arg.xlemmaarginst,lem_name),angy))
	/**
	 * A current-base argument is updated with the reloaded lemma sequent.
	 */
	val real_arg0 = if (cur_spec) real_arg.set_xlemmaargseq(lemma_seq) else real_arg
    Ruleresult("insert rewrite lemma", lem_tree,Refineredtype,real_arg0,rest_arg,extras, Nil) }

  // Completes a possibly partial substitution from the argument before running the rule. The
  // variables it leaves unbound are found as in the interactive rule, by instantiating the
  // conditions or by asking the user.
  def insert_given_rewrite_lemma_rule_arg[A](seq:Seq,goalinfo:Goalinfo,testres:A,devinfo:Devinfo,real_arg:Ruleargs) : Ruleresult = {
    val sysinfo = devinfo.devinfosysinfo
    val cp = devinfo.devinfounitname
    val simpstuff = sysinfo.sysdatas.datasimp
    val base = devinfo.devinfobase
    
    val cur_spec = real_arg.xlemmaargcurrentp
    val lem_name = real_arg.xlemmaargname
    val lemma_seq = if (cur_spec) base.theseqlemmas.get_lemma(lem_name).thelemma else real_arg.xlemmaargseq
    val rotatep = real_arg.xlemmaargrotatep
    val sulist = real_arg.xlemmaargsulist
    val fvars = lemma_seq.free
	val restvars = primitive.detdifference(fvars, sulist.suvarlist)
	val theta = complete_substs_and_get_match_lemma_input(fvars,List(sulist),lem_name,lemma_seq,rotatep,seq.free,seq,restvars,goalinfo,devinfo)
  	val real_arg0 = real_arg.setXlemmaargsulist(theta)
	insert_rewrite_lemma_rule_arg(seq,goalinfo,testres,devinfo,real_arg0) }
  	
  // Interactive rewrite-lemma rule. The user selects a spec base and instance, sees one button per
  // lemma direction that matches a goal expression, and picks one. The substitution is then
  // completed and a full rewrite argument built. In predicate-logic proofs the usable lemmas of
  // the current base appear as an extra spec base for the current module.
  def insert_rewrite_lemma_rule[A](seq:Seq,goalinfo:Goalinfo,testres:A,devinfo:Devinfo) : Ruleresult = {
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val cur_specp = sysinfo.is_predlogicpt
    
    val golems = base.theseqlemmas.filter_good_lemmas_for_current_proof(sysinfo, base)._1
    val goodlemnames = golems.map(_._1)     
    val rem_base = base.setThelemmas(base.theseqlemmas.filter(x=>goodlemnames contains x.lemmaname))
    val cur_li = if (!cur_specp) Nil else /* construct a speclemma-entry */
	  List(new Speclemmabases(sysinfo.sysdatas.modulename, Nojavasource,
	                          List(Instlemmabase.default_instlemmabase.setInstlbbase(rem_base))))
                            .remove_if_empty_rewrite_equiv_rules
    val all_spe_bas = listfct.sortalist[Speclemmabases]((_.speclemmabasesspec < _.speclemmabasesspec),
                        sysinfo.sysdatas.speclemmabases.remove_if_empty_rewrite_equiv_rules)
    val all_spec_bases = cur_li ::: all_spe_bas
    // Fails with an info message when neither the current base nor any spec base has rewrite or
    // equivalence rules.
    if (all_spec_bases==Nil) basicfuns.print_info_fail("There are no applicable rewrite lemmas.", "")
    val spec_inst = iofunctions.select_speclemmabase_and_inst_sortp(all_spec_bases,"Rewrite rules",(x:Lemmabase) => x.rewrite_equiv_rules_from_base, false)   
    val spec_name = spec_inst._1
    val inst_name = spec_inst._2
	/**
	 * A lemma counts as current-base only when that extra entry for the current module was
	 * selected.
	 */
	val cur_spec = cur_specp &&  sysinfo.sysdatas.modulename == spec_name
    val spec_lems = all_spec_bases.get_speclemmabase(spec_name,inst_name).theseqlemmas

	val simpstuff = sysinfo.sysdatas.datasimp
	val afcts = simpstuff.dsimplist.assocfcts
	val cfcts = simpstuff.dsimplist.commfcts
    val fvseq = seq.free
    val atexprs_seq = seq.atexprs_of_seq(true)
	/**
	 * Top-level formulas are the candidates for equivalence lemmas and top-level terms for rewrite
	 * lemmas.
	 */
	val (ats_seq, ts_seq) =  primitive.divide[Expr](_.fmap, atexprs_seq)
	/* map over the lemma base -> result is ((lem1,sulist1),(lem2,sulist2)...) */
	val rew_lems = primitive.mapcan((linfo:Lemmainfo)=>
	  if (linfo.thelemma.is_weak_equiv_seq) mk_equiv_button(fvseq,ats_seq,goalinfo,linfo,afcts,cfcts) else
	  if (linfo.thelemma.is_weak_rewrite_seq) mk_rewrite_button(fvseq,ts_seq,goalinfo,linfo,afcts,cfcts) else Nil, spec_lems)
  	if (rew_lems.isEmpty) basicfuns.print_warning_fail("This specification does not contain any applicable rewrite lemmas.")
	val lem_names = primitive.fsts(rew_lems)
	/**
	 * A single button is taken without asking; the answer of print_buttonlist is 1-based.
	 */
	val res1 = if (1==lem_names.length) rew_lems.head._2 else
	          { val res = outputfunctions.print_buttonlist("Select the rewrite rule.",lem_names)
               rew_lems(res._1-1)._2}
    val (lem_name,the_lem,rotatep,sulists,restvars) = res1
    // Cycle detection runs only for current-base lemmas.
    if (cur_spec && sysinfo.sysdatas.modulename == spec_name) base.detect_cycle_fail(lem_name,sysinfo)
    val fvars = the_lem.free

    val sulist = complete_substs_and_get_match_lemma_input(fvars,sulists,lem_name,the_lem,rotatep,fvseq,seq,restvars,goalinfo,devinfo)
		    
    val args = mkx0lemmaarg(spec_name,inst_name,lem_name,the_lem.ant,the_lem.suc,sulist,false,true,cur_spec,rotatep,true,Nil,Nil)
	insert_rewrite_lemma_rule_arg(seq, goalinfo,testres,devinfo,args)
   }
  

  /* Find the positions at which lemma may be applicable and return a new
      lemma-rule arg.                                                    */
  
  def test_context_lemma(thelem:Rewritehashelem, xprsandpaths:List[(Expr,List[Int])], antp:Boolean,bad_lems:List[String], 
                afcts:List[(Expr,Csimprule)],cfcts:List[(Expr,Csimprule)],
				     userevp:Boolean, useboringp:Boolean,  shiftp:Boolean, dontabbrevp:Boolean) : (String,String,String,Ruleargs) = {
    // Fails, so that test_context_lemmas drops the lemma, when a current-base lemma is in bad_lems
    // or its direction differs from the requested one.
    if (thelem.thespecname == "" && (bad_lems contains thelem.therewritelemmaname)) basicfuns.fail
    val rotp = thelem.righttoleftp
    if (!(rotp == userevp)) basicfuns.fail
    val lemmaseq0 = thelem.thesequent
    val lemmaseq = lemmaseq0.remnumexpr
    val left = if (rotp) lemmaseq.rw_right_seq else lemmaseq.rw_left_seq
    // Left-to-right only: a right side of true in the antecedent, or false in the succedent, would
    // simplify away. useboringp selects exactly those rules, otherwise they are excluded.
    if (!rotp) {
    val right =  if (rotp) lemmaseq.rw_right_rest_seq else lemmaseq.rw_left_rest_seq
    val bor_fma = if (antp) bool_true else bool_false /* (and true X) and (or false X) can be simplified to X -> exclude those */
    if (useboringp) {if (!(right == bor_fma)) basicfuns.fail }
    else {if (right == bor_fma) basicfuns.fail }}
	
    // tryf takes the first expression and path that matches. For each one orl tries in order:
    // plain match, plain match with swapped equation, AC match, AC match with swapped equation.
    val mtchandpath = primitive.tryf((xpr:(Expr,List[Int])) =>
      (basicfuns.orl(xpr._1.acmatch_expr(left, Nil, Nil),
                     { if (left.eqp) xpr._1.acmatch_expr(mkeq(left.term2, left.term1), Nil, Nil)
                       else if (left.negp && left.fma.eqp) xpr._1.acmatch_expr(mkneg(mkeq(left.fma.term2, left.fma.term1)), Nil, Nil)
                       else basicfuns.fail },
                     xpr._1.acmatch_expr(left, afcts, cfcts),
                     { if (left.eqp) xpr._1.acmatch_expr(mkeq(left.term2, left.term1), afcts, cfcts)
                       else if (left.negp && left.fma.eqp) xpr._1.acmatch_expr(mkneg(mkeq(left.fma.term2, left.fma.term1)), afcts, cfcts)
                       else basicfuns.fail }),
       xpr._2), xprsandpaths)
    val (mtch,path) = mtchandpath
    // The matching substitution is split into its variable and term lists for the lemma argument;
    // the second component holds the AC rules used.
    val (sbst,used_rules) = (mtch._1.subst.toList.unzip, mtch._2)
    val arg = mkx0lemmaarg(thelem.thespecname,thelem.theinstname,
             thelem.therewritelemmaname,lemmaseq0.ant,lemmaseq0.suc,Substlist(sbst._1,sbst._2),
             false,true,thelem.thespecname=="",rotp,!shiftp,List(path),Nil)
        /* lemmaseq0 rather than lemmaseq is put in, since the sequent is not
           relevant for instantiation */
	
	val normlem = lemmaseq.rw_normalize_seq(rotp)
	val instlem = normlem.subst_seq(sbst._1,sbst._2,true,false)
	/**
	 * Unless abbreviation is switched off, the entry is the truncated lemma on one line with
	 * spaces collapsed, prefixed by lemma and spec name and cut to 120 characters plus "..." when
	 * longer.
	 */
	val pp_entry = (if (dontabbrevp) prettyprint.xformat("~A (~A): ~A",thelem.therewritelemmaname,thelem.thespecname,normlem) else  {
         var pp_entry = prettyprint.xpp_truncated(normlem,0,5,false)
         pp_entry = morestringfuns.replace_string(prettyprint.lformat("~%"), " ", pp_entry)
         pp_entry = morestringfuns.junk_spaces(pp_entry)
         pp_entry = prettyprint.lformat("~A (~A): ~A",
                         thelem.therewritelemmaname,thelem.thespecname,pp_entry)
	     if (pp_entry.length > 120) stringfuns.concat(List(stringfuns.substring(pp_entry,0,120),"...")) else
          pp_entry } )
	(pp_entry,thelem.thespecname,"insert given rewrite lemma",arg)
    }

  // Collects context-menu entries for all rewrite lemmas that match one of the given expressions
  // at their paths. Lemmas whose test fails are silently dropped by mapremove.
  def test_context_lemmas(lemmas:List[Rewritehashelem], xprsandpaths:List[(Expr,List[Int])], 
				     antp:Boolean, bad_lems:List[String], userevp:Boolean,
				     useboringp:Boolean,  shiftp:Boolean, sysinfo:Systeminfo) : List[(String,String,String,Ruleargs)] =
  { val dontabbrevp = sysinfo.sysoptions.contextdontabbreviatelongrewriterulesp

    val simpstuff = sysinfo.sysdatas.datasimp
    val afcts = simpstuff.dsimplist.assocfcts
    val cfcts = simpstuff.dsimplist.commfcts
    primitive.mapremove((x:Rewritehashelem)=>test_context_lemma(x,xprsandpaths,antp,bad_lems,afcts,cfcts,userevp,useboringp,shiftp,dontabbrevp),lemmas) }
 
}
