/*
 * Drives a proof heuristic that applies rules taken from module-specific condition entries. Each
 * entry lists antecedent and succedent formulas a sequent must contain, formulas it must not
 * contain, and a rule with its arguments. heu_condition_match expands each untried entry into
 * symmetric variants (allvariants_modspec) and matches their needed formulas against the sequent
 * with multiple match variables (heu_match). It keeps only results that are fully instantiated,
 * hit no forbidden formula and were not tried before. h_module_specific takes the first such
 * result, turns its needed formulas into sequent positions and rule arguments (heu_3_interpret,
 * heu_3_optimize), applies the rule and passes the list of tried conditions on to the new goals.
 */
package kiv.heuristic

import kiv.rule._
import kiv.expr._
import kiv.proof._
import kiv.instantiation._
import kiv.printer.prettyprint._
import kiv.kivstate._

 /*
 Treatment of specific heuristics for modules
 */

object modulespecificheu {
  import kiv.util.basicfuns._
  import exprfuns._
  import exprconstrs.{mkdia, mkbox}
  import FormulaPattern.{Eq, Dis, Con, Neg}
  import testsfct.concrete_termlistp
  import treeconstrs._
  import kiv.util.listfct.{crossproduct, positions}
  import kiv.util.primitive._
  import kiv.mvmatch.genericmatch.{mvmatch, mvmatchp}
  import RuleargConstrs._
  import HeuinfoConstrs._
  import LheuinfoConstrs._

/************************************************************************************
  Remove all multiple match variables for hrule "XXX alles"
*************************************************************************************/
  
  
  def concrete_substlistp(suli : Substlist)  =
    // True only when concrete_termlistp holds for both the substituted variables and the
    // substituted terms.
    concrete_termlistp(suli.xsuvarlist) && concrete_termlistp(suli.sutermlist)

  /**
   * Checks each argument variant for concreteness of its formulas, terms and substitutions.
   * Variants that hold only positions, integers or flags count as concrete, and any variant not
   * listed raises an error instead of returning false.
   */
  def concrete_ruleargp(arg : Ruleargs) : Boolean =
    arg match {
      case Emptyarg => true
      case _ : Fmaarg => arg.thefmaarg.concretep
      case _: Substlistarg => concrete_substlistp(arg.substlist)

      case _ : Fmaposarg => true
      case _ : Fmaposlistarg => true
      case _: Termlistarg =>
        concrete_termlistp(arg.thetermlistarg)

      case _ : Casedarg => true
      case _: Intsarg => true
      case _:Intboolboolarg => true
      case _: Inserteqarg | _ : Newinserteqarg => true
      case _: Exrarg =>
        val argu = arg.exrquant
        // A quantifier argument holds either a program or a term list, and only the one present is
        // checked.
        if (argu.quantprogp) argu.thequantprog.concrete_progp
        else concrete_termlistp(argu.thequanttermlist)
      case _: Indhyparg =>
        concrete_substlistp(arg.indsubst) && arg.precond.concretep &&
        arg.postcond.concretep && arg.indvar.concretep

      case _: X0lemmaarg =>
        // When xlemmaargcurrentp is set, the stored sequent is not checked, only the substitution.
        concrete_substlistp(arg.xlemmaargsulist) && (arg.xlemmaargcurrentp || arg.xlemmaargseq.concrete_seqp)

      case _: Lemmaarg =>
        concrete_substlistp(arg.substlistarg)

      case _: Speclemmaarg => 
        concrete_substlistp(arg.speclemmaargsulist) &&
        mkseq(arg.speclemmaargfl1,arg.speclemmaargfl2).concrete_seqp

      // The rewrite and names substitution arguments all check the same two lists that
      // concrete_substlistp checks.
      case _: Nrewritearg => concrete_termlistp(arg.thesubstlist.xsuvarlist) && concrete_termlistp(arg.thesubstlist.sutermlist) 
      case _: Crewritearg => concrete_termlistp(arg.thesubstlist.xsuvarlist) && concrete_termlistp(arg.thesubstlist.sutermlist) 
      case _:Names3substarg =>
        concrete_termlistp(arg.thesubstlist.xsuvarlist) && concrete_termlistp(arg.thesubstlist.sutermlist)
      case _:Exnames3substarg =>
        concrete_termlistp(arg.thesubstlist.xsuvarlist) && concrete_termlistp(arg.thesubstlist.sutermlist)
      case _:Namessubstarg =>
        concrete_termlistp(arg.thesubstlist.xsuvarlist) && concrete_termlistp(arg.thesubstlist.sutermlist)
      case _:Exnamessubstarg =>
        concrete_termlistp(arg.thesubstlist.xsuvarlist) && concrete_termlistp(arg.thesubstlist.sutermlist)        
      case _ => throw print_error_anyfail(lformat("concrete-ruleargp: Module specific: " +
	    "Test for concrete ruleargs not yet implemented for ~A", arg))
    }

  /**
   * A condition is usable only when its needed formulas on both sides and its rule arguments are
   * all concrete after matching.
   */
  def remove_heu_mvs_h(cndition : Modulespecificentries) : Boolean =
    mkfl1(cndition.neededantfmas).concrete_flp &&
    mkfl1(cndition.neededsucfmas).concrete_flp &&
    concrete_ruleargp(cndition.ruleargs)

  def remove_heu_mvs[A](li : List[Tuple2[Modulespecificentries,A]]) :
                                     List[Tuple2[Modulespecificentries,A]] =
    // Keeps the pairs in order and tests only the condition in each pair; the second component is
    // carried along untouched.
    li.filter(x => remove_heu_mvs_h(x._1))


/*******************************************************************************
  looks whether a specific condition matches all negative (forbidden) formulas
********************************************************************************/

  def one_neg_heu_match(phi: Expr, comp_fmas: List[Expr]) : Boolean =
	 // Uses the same argument order as the mvmatch call in one_heu_match, with the sequent formula
	 // first.
	 comp_fmas.exists (c => mvmatchp(c,phi))

  //Test wheher negative conditions are fulfilled
  def is_neg_heu_match(neg_fmas : List[Expr] , comp_fmas: List[Expr]) : Boolean =
    // True if some forbidden formula matches some sequent formula; an empty forbidden list never
    // matches.
    neg_fmas.exists (n => one_neg_heu_match(n, comp_fmas))

  //Test for all conditions, whether they are fulfilled
  def heu_neg_match[A](lilist: List[Tuple2[Modulespecificentries,A]], seq: Seq) : List[Tuple2[Modulespecificentries,A]] =
   // Drops leading entries whose forbidden antecedent or succedent formulas match, keeps the first
   // survivor and recurses on the rest, so the net effect is an order-preserving filter. Example:
   // for entries e1, e2, e3 where only e2 hits a forbidden formula, the result is e1, e3.
   lilist.dropWhile (x =>
     is_neg_heu_match(x._1.forbiddenantfmas,seq.ant.fmalist1) ||
     is_neg_heu_match(x._1.forbiddensucfmas,seq.suc.fmalist1)) match {
       case Nil => Nil
       case head :: tail => head :: heu_neg_match(tail,seq)
     }

  /************************************************************************************
  allvariants
  *************************************************************************************/  
  /*
    Given a formula, the function allvariants constructs all formulas that can be matched
    against the given one:

    Examples:

    allvariants( (a=b) )  =  List( (a=b), (b=a))

    allvariants( ((a=b) | (phi & psi)) )  = List( ( (a=b) | (phi & psi)  ),
                                                  ( (phi & psi) | (a=b)  ),
                                                  ( (b=a) | (phi & psi)  ),
                                                  ( (phi & psi) | (b=a)  ) )
                                                  
    The parameter splitp controls whether a top-level disjunction or conjunction
    is permuted; its subformulas are varied with splitp = false.
  */

  def allvariants(phi: Expr, splitp : Boolean) : List[Expr]=
    {phi match {
     // An equation yields itself and its swap, two variants in all; equations nested under other
     // connectives are swapped as well.
     case Eq(term1,term2) => List(phi, mkeq(term2,term1))
     // Each variant of the left side is paired with each variant of the right side, in both
     // orders. With n and m variants this gives 2*n*m results, e.g. 2*2*1 = 4 in the example
     // above. Disjunctions below the top level are kept as they are.
     case Dis(fma1,fma2) => if (splitp) 
                             mapcan((phi1: Expr) =>
                                    mapcan((phi2: Expr) => List(mkdis(phi1,phi2),mkdis(phi2,phi1)),
                                                   allvariants(fma2,false) ),
                                     allvariants(fma1,false) ) 
                            else List(phi)
     // Conjunctions are varied exactly like disjunctions.
     case Con(fma1, fma2) => if (splitp)
                             mapcan((phi1: Expr) =>
                                    mapcan((phi2: Expr) => List(mkcon(phi1,phi2), mkcon(phi2,phi1)),
                                                   allvariants(fma2,false)),
                                     allvariants(fma1,false) )
                            else List(phi)
     // Negation and the two program modalities pass splitp through, so a connective directly below
     // them is still permuted at the top level.
     case Neg(fma) => allvariants(fma,splitp).map(mkneg)
     case Dia(prog,fma) => allvariants(fma,splitp).map(psi=>mkdia(prog,psi))
     case Box(prog,fma) => allvariants(fma,splitp).map(psi=>mkbox(prog,psi))
     case _ => List(phi)
      }
    }
    
  /**
   * Builds one entry for each combination of variants of the needed antecedent and succedent
   * formulas; forbidden formulas, rule name and flags are copied unchanged. Example: with needed
   * antecedent formulas a=b and c=d and one plain succedent formula, there are 2*2 antecedent
   * lists and 1 succedent list, so 4 entries.
   */
  def allvariants_modspec(ms : Modulespecificentries) : List[Modulespecificentries] = {
    val allvsantfmas = crossproduct(ms.neededantfmas.map (phi => allvariants(phi,true)))
    val allvssucfmas = crossproduct(ms.neededsucfmas.map (phi => allvariants(phi,true)))
    mapcan ((antv: List[Expr]) => 
      allvssucfmas.map (sucv => {
        val rulename = ms.rulename
        val rarg = 
          if (rulename == "insert equation"){
            val rarg0 = ms.ruleargs 
            val fpos = rarg0.inserteqfmapos
            // The insert-equation argument points at a needed antecedent formula by its position,
            // counted from 1. If the variant changed that formula, e.g. swapped the equation, the
            // argument is replaced by a new-style one. It keeps the position and the drop flag,
            // sets true in the slot heu_3_optimize reads as inserteqrotatep, and has no paths.
            if (ms.neededantfmas.apply(fpos.thepos-1) == antv.apply(fpos.thepos-1))
	      rarg0
            else 
              mknewinserteqarg(fpos,true,rarg0.inserteqdropp,Nil)
          } else 
		ms.ruleargs 
        Modspecintern(antv,sucv,ms.forbiddenantfmas,ms.forbiddensucfmas,
		      rulename,rarg,ms.modspecbool1,ms.modspecbool2) }),
      allvsantfmas ) } 

/*************************************************************************************
heu_match verifies whether the fmas from condition match the fmas from the sequent,
in addition to the matching of multiple match variables. For every formula that can
be created from the condition is verified whether it matches
 *************************************************************************************/

  def one_heu_match[A,B](phi : Expr, comp_fmas : List[Expr], matches1 :A, matches2 :B) :
                                             List[Tuple3[A,List[Expr],B]] =
    // A concrete pattern must occur verbatim among the sequent formulas. It then yields exactly
    // one result with one occurrence removed, otherwise Nil.
    if (phi.concretep) {
      if (comp_fmas.contains(phi)) {
        val remainder_of_comp_fmas = remove_equal_once(phi,comp_fmas)
        List((matches1, remainder_of_comp_fmas, matches2))
      } else Nil
    } else {
      // A pattern with match variables is tried against each sequent formula. mvmatch applies the
      // bindings to both the remaining patterns and the result built so far, so later patterns
      // must agree with earlier bindings. Removing the matched formula keeps one sequent formula
      // from serving two patterns.
      mapremove((comp_fma: Expr) => {
        val new_ms1_ms2 = mvmatch(comp_fma,phi,(matches1,matches2))
        val remainder_of_comp_fmas = remove_equal_once(comp_fma,comp_fmas)
        (new_ms1_ms2._1, remainder_of_comp_fmas, new_ms1_ms2._2) }, comp_fmas)
    }

  /**
   * Works depth first through a stack of partial matches, each holding the patterns left, the
   * sequent formulas left and the result so far. A triple with no patterns left is complete and
   * its result is emitted; otherwise its first pattern is matched and the new triples are pushed
   * in front of the rest. A pattern that matches nothing just drops that branch.
   */
  def heu_match_h[A](lilist: List[Tuple3[List[Expr], List[Expr], A]]):List[A] =
    lilist match {
      case Nil => Nil
      case tri :: rest =>
        if (tri._1 == Nil) tri._3 :: heu_match_h(rest)
        else heu_match_h(one_heu_match(tri._1.head,tri._2, tri._1.tail, tri._3) ::: rest)
    }

  /**
   * Returns every instantiation of res_matches under which all patterns in matchmv match distinct
   * formulas of comp_fmas; Nil means no match.
   */
  def heu_match[A](matchmv : List[Expr], comp_fmas : List[Expr], res_matches: A) : List[A] =
   heu_match_h(List((matchmv,comp_fmas,res_matches)))

/*****************************************************************************
 *  auxiliary functions for heuristics, where the condition is already fixed *
 *****************************************************************************/

  def adjust_matched_condition(unmatched_cond : Modulespecificentries, 
	                      matched_cond : Modulespecificentries) 
  			      : Modulespecificentries=
    // For lemma, cut and induction rules the comparison key keeps the uninstantiated formulas but
    // takes the instantiated rule arguments, so the same lemma instance counts as tried whatever
    // formulas it matched. For all other rules the fully instantiated condition is the key.
    if (List("insert lemma", "insert rewrite lemma", "insert elim lemma","insert spec-lemma",
	     "cut formula","apply induction").contains(matched_cond.rulename))
      Modspecintern(unmatched_cond.neededantfmas, unmatched_cond.neededsucfmas,
                     unmatched_cond.forbiddenantfmas, unmatched_cond.forbiddensucfmas,
                     unmatched_cond.rulename,matched_cond.ruleargs, unmatched_cond.modspecbool1,
                     unmatched_cond.modspecbool2)
    else matched_cond

/**************************************************************************
  try to instantiate a given condition
***************************************************************************/
  def heu_cond_match(int_cond : Modulespecificentries, vint_conds : List[Modulespecificentries], seq : Seq,
		          already_tried_conditions : List[Modulespecificentries]) :
		           Tuple3[Modulespecificentries,Modulespecificentries,Modulespecificentries] =
    vint_conds match {
      // Running out of variants ends in fail, which the orl in heu_condition_match turns into a
      // try of the next condition.
      case Nil => fail
      case vint_cond::rest => {
        // Succedent formulas are matched first, with the pair (original entry, variant) as the
        // result, so the same bindings instantiate both. Each succedent result is then extended by
        // matching the variant's already instantiated antecedent formulas against the antecedent.
        val res1 = heu_match(vint_cond.neededsucfmas, seq.suc.fmalist1, (int_cond,vint_cond))
        val res2 = heu_match_h[Tuple2[Modulespecificentries,Modulespecificentries]](
                    res1.map (res => (res._2.neededantfmas, seq.ant.fmalist1, res)))
        // Survivors must be fully concrete, must hit no forbidden formula, and must have a
        // comparison key that is not among the already tried conditions.
        val res3 = remove_heu_mvs(res2)
        val res4 = heu_neg_match(res3, seq)
        val res5 = res4.filterNot(a =>     //Schleifenverhinderung!?
          already_tried_conditions.contains(adjust_matched_condition(int_cond,a._1)))
        // Returns the original entry, its instantiated copy and the instantiated variant, taking
        // the first survivor; the variant's formulas are the ones later located in the sequent.
        if (res5 != Nil)
          (int_cond, res5.head._1, res5.head._2)
        else heu_cond_match(int_cond, rest, seq, already_tried_conditions)
        // otherwise we try the next one.
      }
    }

/**************************************************************************
  try to match a sequent, given a list of conditions
***************************************************************************/
  def heu_condition_match(conditions : List[Modulespecificentries], seq : Seq,
		          already_tried_conditions : List[Modulespecificentries]) :
		           Tuple3[Modulespecificentries,Modulespecificentries,Modulespecificentries] =
    conditions match {
      case Nil => fail
      case int_cond::rest =>
        // Entries already recorded as tried on this goal are skipped. Otherwise the first entry
        // with a matching variant wins, and later entries are tried only if it fails; with none
        // left the call fails.
        if (!already_tried_conditions.contains(int_cond))
          orl (heu_cond_match (int_cond, allvariants_modspec(int_cond), seq, already_tried_conditions),
               heu_condition_match(rest, seq, already_tried_conditions))
        else
          heu_condition_match(rest, seq, already_tried_conditions)
    }

/**************************************************************************
  interpretation of a rule from the condition
***************************************************************************/
   // we assume here that no fmas from previous rules are representing fmas in the currently needed rule
  def heu_3_optimize[A](rule_name : String, rule_arg : Ruleargs, pos_left : List[Int],
		        pos_right :List[Int], all_rules: A) : Tuple2[String, Tuple2[Ruleargs,List[Fmapos]]] =
    // pos_left(i-1) and pos_right(i-1) are the sequent positions of the i-th needed antecedent or
    // succedent formula, so positions in the rule argument, which count within the needed
    // formulas, are translated into sequent positions. The result pairs the rule name with the
    // translated argument and an extra position list. For call, split and if rules an empty
    // argument means the first needed formula, and with no needed formulas position 1 is used.
    if (List("call left","split left","if left").contains(rule_name)) {
      if (pos_left == Nil) {
        (rule_name,(mkfmaposarg(Fmapos(Leftloc,1)),Nil))
      }
      else {
        (rule_name,(mkfmaposarg(Fmapos(Leftloc,pos_left(if (rule_arg.emptyargp) 0 else rule_arg.thefmapos.thepos - 1))), Nil))
      }
    }
    else if (List("call right","split right","if right").contains(rule_name)) {
      if (pos_right == Nil) {
        (rule_name,(mkfmaposarg(Fmapos(Rightloc,1)),Nil))
        }
      else {
        (rule_name,(mkfmaposarg(Fmapos(Rightloc,pos_right(if (rule_arg.emptyargp) 0 else rule_arg.thefmapos.thepos - 1))), Nil))
      }
    }
    else if (rule_name == "weakening") {
      val weak_posses =
        // Each weakened position is translated on its own side; e.g. left condition position 2
        // becomes pos_left(1).
        rule_arg.thefmaposlist.map(x => if (x.theloc.leftlocp)
                                          (Fmapos(Leftloc,pos_left(x.thepos - 1)))
                                        else
                                          (Fmapos(Rightloc,pos_right(x.thepos - 1))))
      (rule_name,(mkfmaposlistarg(weak_posses), Nil))
    }
    else if (List("insert lemma","insert spec-lemma","insert elim lemma",
		  "insert rewrite lemma","cut formula","apply induction").contains(rule_name))
       (rule_name,(rule_arg,Nil))
    else if (rule_name =="all left")
      (rule_name, (mkexrarg(Fmapos(Leftloc,pos_left(rule_arg.exrpos.thepos-1)),
			      rule_arg.exrquant), Nil))
    else if (rule_name == "exists right")
      (rule_name, (mkexrarg(Fmapos(Rightloc,pos_right(rule_arg.exrpos.thepos - 1)),
			  rule_arg.exrquant), Nil))
    else if (rule_name == "insert equation")
      // Three argument forms are accepted for insert equation. Each has its antecedent position
      // translated through pos_left and its other fields copied; any other form raises an internal
      // error.
      if (rule_arg.intboolargp) {
	val arg_loc = rule_arg.ibbintarg
	val case_pos = pos_left(arg_loc - 1)
	(rule_name, (mkintboolboolarg(case_pos,rule_arg.ibb1arg,rule_arg.ibb2arg), Nil))
      } else if (rule_arg.inserteqargp) {
	val arg_loc = rule_arg.inserteqpos
	val case_pos = pos_left(arg_loc - 1)
	(rule_name, (mkinserteqarg(Fmapos(Leftloc,case_pos),rule_arg.inserteqrotatep,rule_arg.inserteqdropp,
				   rule_arg.inserteqpaths), Nil))
      } else if (rule_arg.newinserteqargp) {
	val arg_loc = rule_arg.inserteqfmapos.thepos
	val case_pos = pos_left(arg_loc - 1)
	(rule_name, (mknewinserteqarg(Fmapos(Leftloc,case_pos),
				      rule_arg.inserteqrotatep,
				      rule_arg.inserteqdropp,
				      rule_arg.inserteqpaths), Nil))
      } else
	throw print_error_anyfail("Internal Error: Unexpected argument type for insert equation~%~\n" +
			    "                      in specific heuristic (function heu-3-optimize)")
    else if (rule_name == "case distinction") {
      val arg_loc = rule_arg.casedpos
      // The case distinction position may lie on either side and is translated with the list for
      // that side.
      val case_pos = if (arg_loc.theloc.leftlocp)
                       Fmapos(Leftloc,pos_left(arg_loc.thepos - 1))
                       else Fmapos(Rightloc,pos_right(arg_loc.thepos - 1))
      (rule_name, (mkcasedarg(case_pos, rule_arg.casedints), Nil))
    } else if (rule_name == "execute call") {
      (rule_name, (mkfmaposlistarg(List(Fmapos(Leftloc,pos_left.head),
				        Fmapos(Rightloc,pos_right.head))), Nil))
    } else if (rule_name == "contract call left") {
      (rule_name, (mkfmaposlistarg(List(Fmapos(Leftloc,pos_left.head),
                                        Fmapos(Leftloc,pos_left.apply(1)))), Nil))
    } else if (rule_name == "contract call right") {
      (rule_name, (mkfmaposlistarg(List(Fmapos(Rightloc,pos_right.head),
                                        Fmapos(Rightloc,pos_right.apply(1)))), Nil))
    } else if (List("loop exit left","loop unwind left",
		    "assign left", "while exit left", "while unwind left").contains(rule_name))
        (rule_name, (mkemptyarg,List(Fmapos(Leftloc,pos_left.head))))
    else if (List("loop exit right","loop unwind right",
		  "assign right", "while exit right", "while unwind right").contains(rule_name))
        (rule_name, (mkemptyarg,List(Fmapos(Rightloc,pos_right.head))))
    else {
      // Any other rule keeps its argument and gets the positions of all matched formulas, left
      // ones first. Both lists are reversed, so pos_left = List(3,1) puts left position 1 before
      // 3.
      val poslist = pos_left.reverse.map (po => Fmapos(Leftloc,po)):::
                    pos_right.reverse.map (po => Fmapos(Rightloc,po))
      (rule_name, (rule_arg,poslist))
    }

/******************************************************************
  the heuristic
******************************************************************/

  /* the heuristic tries to match a condition from the list of 
     conditions. If a condition matches the sequent, 
     its rule is applied */
     
  def init_h_module_specific(devinfo : Devinfo) : Devinfo =
    {
      val sysinfo = devinfo.devinfosysinfo
      // Stores the current proof name together with the names from trans_users_of.
      // h_module_specific reads them back to drop lemma-inserting entries for those lemmas.
      val users = sysinfo.proofname :: sysinfo.trans_users_of(sysinfo.proofname)
      val new_sysinfo = sysinfo.set_heuristic_info("module specific",
       mklemmastoinsertinfo(users))
      devinfo.set_devinfosysinfo(new_sysinfo) 
    }  
     
  def h_module_specific(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo =
   {
    val sysinfo = devinfo.devinfosysinfo
    // Missing heuristic information falls back to Nil through orl, both for the lemma names and
    // for the conditions already tried on this goal.
    val users = orl(sysinfo.get_heuristic_info("module specific").thelemmanames,Nil)
    val alr_conds = orl(goalinfo.get_goal_heuristic_info("module specific").lmodspecentries, Nil)
     
    val all_entries = sysinfo.sysdatas.modulespecific.modulespecificentries
    
    /*
    for proof, we do not allow application of modspecentry when that lemma is also in the "to-be-final-lemmas"
    */
    val entries = all_entries.filterNot (c => (c.rulename == "insert lemma" ||
		   c.rulename == "insert elim lemma") && 
                   c.ruleargs.lemmaargp && users.contains(c.ruleargs.lemmanamearg))
    // Fails when no entry matches, so the heuristic does not apply. Otherwise unm_cond is the
    // stored entry, mat_cond its instantiation and vmt_cond the instantiated variant.
    val (unm_cond, mat_cond, vmt_cond) = heu_condition_match(entries,seq, alr_conds)
     
    val new_alr_conds =
      // The entry flags decide what the new goals remember as tried. modspecbool1 stores the key
      // from adjust_matched_condition, which blocks only this instance in heu_cond_match.
      // modspecbool2 stores the entry itself, which heu_condition_match then skips entirely. With
      // neither flag the entry may fire again.
      if (mat_cond.modspecbool1)
        adjust_matched_condition(unm_cond, mat_cond) :: alr_conds
      else if (mat_cond.modspecbool2)
        unm_cond :: alr_conds
      else alr_conds 

    // The statistics record the uninstantiated entry.
    val new_goalinfo = goalinfo.add_to_statistic_lheuinfo("module specific",
 		         Modspecstatisticinfo(unm_cond))
  
    // The rule is built from the instantiated variant, because its needed formulas occur literally
    // in the sequent and so have positions there.
    val ti = heu_3_interpret(vmt_cond.rulename,vmt_cond.ruleargs,vmt_cond.neededantfmas,
			     vmt_cond.neededsucfmas, sysinfo.allrulebags, seq,new_goalinfo, devinfo)
    // also store the conditions in the goalinfo kept by pl-simplify, if there is one
    val res_goalinfos =
      // Every new goal gets the updated tried list. If a goal carries pl-simplify information, the
      // goal info stored inside it gets the same list; if reading that information fails, orl
      // keeps info1.
      ti.treeinfoinfos.map (info => {
	val info1 = info.set_goal_heuristic_info("module specific",
						  mklmodspecheuinfo(new_alr_conds))
	orl ({
	  val simp_info = info1.get_goal_heuristic_info("pl-simplify")
	  val ginfo = simp_info.lplsimpgoalinfo
	  val nginfo = ginfo.set_goal_heuristic_info("module specific", mklmodspecheuinfo(new_alr_conds))
	  val new_simp = mklplsimplifyinfo(simp_info.lplsimpusedrules, simp_info.lplsimpconcl,
					   simp_info.lplsimpprems, simp_info.lplsimpforwarded, nginfo,
					   simp_info.lplsimpdropeqs, simp_info.weakresultp,
					   simp_info.lplsimpanalogy)
	  info1.set_goal_heuristic_info("pl-simplify",new_simp)
	}, info1)
      })
    // The tree produced by the rule replaces the goal at its path.
    devinfo.update_treeinfo(Treeinfo(ti.treeinfotree, res_goalinfos), goalinfo.goaltreepath)
   }

/**************************************************************************
  Interpret rule to apply in backtracking/rule-by-ruleguiding/apply_rule
***************************************************************************/
  def heu_3_interpret[A](rule_name:String, rule_arg : Ruleargs, antmatch : List[Expr],
			 sucmatch: List[Expr], all_rules : A, seq: Seq, goalinfo: Goalinfo,
			 devinfo : Devinfo) : Treeinfo =
   {
     val ant_fmas = seq.ant.fmalist1
     val suc_fmas = seq.suc.fmalist1
     // For each needed formula, the first of its sequent positions not yet taken is chosen, so two
     // equal needed formulas get two different positions. Folding over the reversed list while
     // prepending keeps the result in the order of antmatch. head fails when a formula has no free
     // position, so every needed formula must occur in the sequent, as it does for formulas
     // produced by heu_match.
     val pos_left = antmatch.reverse.foldLeft[List[Int]](Nil) ((foundposs,x) => detdifference(positions(x,ant_fmas),foundposs).head ::foundposs)
     val pos_right = sucmatch.reverse.foldLeft[List[Int]](Nil) ((foundposs,x) => detdifference(positions(x,suc_fmas), foundposs).head ::foundposs)
     val opti =
       heu_3_optimize(rule_name,rule_arg,pos_left, pos_right,all_rules)
     // heu_switch_apply gets the extra position list, the rule name and the translated argument,
     // with "module specific" naming the heuristic.
     heuristicswitch.heu_switch_apply(opti._2._2,false,true, opti._1,
       opti._2._1,Notestres,"module specific",{
         case (x) => () },false,true,seq,goalinfo,devinfo)
   }

}
