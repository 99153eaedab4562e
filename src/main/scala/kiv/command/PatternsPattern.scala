/*
 * Adjusts and converts heuristic patterns. check_and_adjust_modspec pads a lemma-inserting rule's
 * substitution so every free variable of the lemma is covered, then hands the argument to the
 * lemma base for conversion. mvtise_modspec replaces the variables of all four formula lists and
 * of the rule argument with fresh metavariables, and pp_modspec prints the pattern. Both
 * rebuilding methods return a new Pattern that keeps the formula lists (or their metavariable
 * versions), the rule name and the two flags.
 */
package kiv.command

import kiv.expr._
import kiv.expr.variables._
import kiv.heuristic.{Pattern, PatternEntry}
import kiv.lemmabase._
import kiv.mvmatch._
import kiv.printer.prettyprint._
import kiv.project.Unitname
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.command.patterns._


/**
 * The self-type makes every unqualified field, such as neededantpatfmas or patrulearg, refer to
 * the Pattern this trait is mixed into.
 */
trait PatternsPattern { this: Pattern =>

/* returns adapted pattern; substitution lists are completed with the missing free variables
   of the lemma
*/
override def  check_and_adjust_modspec(spec_name: Unitname,base:Lemmabase, spbases: List[Speclemmabase]):PatternEntry =
  // Rule names outside "insert lemma", "insert spec-lemma" and "insert rewrite lemma" return this
  // unchanged.
  if(patrulename=="insert lemma") {
      // An "insert lemma" rule whose argument is not a lemma argument is rejected with fail.
      if(!patrulearg.patlemmaargp) throw fail
      val lem_name = patrulearg.patlemmanamearg
      val su_list =patrulearg.patsubstlistarg
	      
     val linfo =  LemmainfoList.toLemmainfoList(base.theseqlemmas).get_lemma(lem_name)
     val the_lemma =linfo.thelemma
	      
	    val lem_seq =the_lemma
	    val fvars = lem_seq.free
	    val su_vars= su_list.patsuvarlist
	    val mis_vars=detdifference(fvars,su_vars)
	    // A substitution variable that is not free in the lemma is reported and rejected.
	    if(!detdifference(su_vars,fvars).isEmpty)
	    { println(lformat ("Extra variables ~A in modspec-entry~2%~A", detdifference(su_vars,fvars), this ));
	    throw fail}
	    val extra_vars_check=true
	    
	    // Missing variables are prepended as both variables and terms, so they map to themselves.
	    // Example: free {x,y,z} with substitution y→t gives [x,z,y]→[x,z,t], or an equivalent
	    // order of x and z.
	    val new_sulist = PatSubstlist(mis_vars:::su_vars,mis_vars:::su_list.patsutermlist)
	    val new_arg = PatLemmaarg(lem_name,new_sulist)
	    // The padded argument is still passed through the lemma base's conversion before the
	    // pattern is rebuilt.
	    val new_new_arg=base.convert_to_patxlemmaarg(patrulename,new_arg,spec_name,spbases)
	    Pattern(neededantpatfmas,neededsucpatfmas,forbiddenantpatfmas,forbiddensucpatfmas,patrulename,new_new_arg,patunique,patonce)
	  }
	  else if (!(patrulename=="insert spec-lemma" ||  patrulename=="insert rewrite lemma")) this
	  else {      
	    val args=SpeclemmabaseList.toSpeclemmabaseList(spbases).convert_to_patspeclemmaarg_modspec(patrulearg)	    
	    if(args.patspeclemmaargp)	{
	      val su_list =args.patspeclemmaargsulist
	      // The sequent is rebuilt from the two formula lists with an empty match, so that its
	      // free variables can be computed.
	      val lem_seq =kiv.proof.Seq(args.patspeclemmaargfl1.apply_patmatch(Nil), args.patspeclemmaargfl2.apply_patmatch(Nil))
	      
	      val fvars = lem_seq.free
	      val su_vars= su_list.patsuvarlist
	      
	      if(!detdifference(su_vars,fvars).isEmpty)
	      { println(lformat ("Extra variables ~A in patspec-this~2%~A", detdifference(su_vars,fvars), this ));
	      throw fail}
	      val extra_vars_check=true
	      val mis_vars=detdifference(fvars,su_vars)
	      val new_sulist = PatSubstlist(mis_vars:::su_vars,mis_vars:::su_list.patsutermlist)
	      val new_arg = PatSpeclemmaarg(args.patspeclemmaargfl1,args.patspeclemmaargfl2,new_sulist,args.patspeclemmaargbool,args.patspeclemmaargspec,args.patspeclemmaarginst,args.patspeclemmaargname)
	      val new_new_arg=base.convert_to_patxlemmaarg(patrulename,new_arg,spec_name,spbases)
	      Pattern(neededantpatfmas,neededsucpatfmas,forbiddenantpatfmas,forbiddensucpatfmas,patrulename,new_new_arg,patunique,patonce)
	    }
 	    else {
        // A resolved argument that is neither a spec-lemma nor a rewrite argument fails.
        if(!args.patcrewriteargp) throw fail
        val lem_name=args.patthenamearg
        val su_list=args.patthesubstlist
       
        val linfo = LemmainfoList.toLemmainfoList(base.theseqlemmas).get_lemma(lem_name)
        val the_lemma =linfo.thelemma
         
        val lem_seq = the_lemma
        val fvars = lem_seq.free
        val su_vars= su_list.patsuvarlist
        val mis_vars=detdifference(fvars,su_vars)
        if(!detdifference(su_vars,fvars).isEmpty)
        { println(lformat ("Extra variables ~A in modspec-entry~2%~A", detdifference(su_vars,fvars), this ));
        throw fail}
        val extra_vars_check=true
      
        val new_sulist = PatSubstlist(mis_vars:::su_vars,mis_vars:::su_list.patsutermlist)
        val new_arg=PatCrewritearg(lem_name,args.patboolarg,new_sulist)
        val new_new_arg=base.convert_to_patxlemmaarg(patrulename,new_arg,spec_name,spbases)
        Pattern(neededantpatfmas,neededsucpatfmas,forbiddenantpatfmas,forbiddensucpatfmas,patrulename,new_new_arg,patunique,patonce)
      }
    }

override def mvtise_modspec:Pattern = orl(
		{val (ant_fmas1, suc_fmas1, ant_fmas2, suc_fmas2,rule_name,rule_args,bool1,bool2) =
		(neededantpatfmas,neededsucpatfmas,forbiddenantpatfmas,forbiddensucpatfmas,patrulename,patrulearg,patunique,patonce)
		// All four lists are joined so that one consistent variable-to-metavariable mapping covers
		// them all.
		val fmas = mk_append(List(ant_fmas1, suc_fmas1, ant_fmas2, suc_fmas2))
		val (mv_terms, mv_vars) = patspec_vars(fmas, Nil, Nil)
		// Term variables and plain variables get separate kinds of fresh metavariables. vars and
		// mvs are built in the same order, so they pair up by position.
		val term_mvs 	= newnicemvs(mv_terms)
		val var_mvs 	= newnicevarmvs(mv_vars)
		val vars 		= mv_terms ::: mv_vars
		val mvs 		= term_mvs:::var_mvs
		val mfmas 		= patterns.mvtise_patsec_vars(fmas, vars, mvs)
		val mv_arg 		= rule_args.mvtise_patspec(vars, mvs)
		 
		 // The split assumes mvtise_patsec_vars keeps the length and order of fmas. With lengths
		 // 2,1,0,3, elements 1–2 form needed-ant, element 3 needed-suc, none forbidden-ant, and
		 // the last 3 forbidden-suc.
		 val mv_ant_fmas1 		= mfmas take ant_fmas1.length
		 val r1 		= mfmas drop ant_fmas1.length
		 val mv_suc_fmas1 		= r1  take suc_fmas1.length
		 val r2 		= r1  drop suc_fmas1.length
		 val mv_ant_fmas2 		= r2  take ant_fmas2.length
		 val mv_suc_fmas2			= r2  drop ant_fmas2.length
		 Pattern(mv_ant_fmas1, mv_suc_fmas1, mv_ant_fmas2, mv_suc_fmas2, rule_name, mv_arg, bool1, bool2)
		 },
	this)

  /**
   * @return string representing the heuristic pattern
   */

  override def pp_modspec = xformat("~A~A~A~A~A", fpatpattern(neededantpatfmas, neededsucpatfmas), fpatforbidden(forbiddenantpatfmas, forbiddensucpatfmas),
      frule(patrulename), patrulearg.fpatrulearg, fapply(patonce, patunique))

  // Threads both accumulators through the formulas from left to right, so each formula's
  // patspec_vars sees what earlier ones collected. An empty list returns the accumulators as
  // given.
  def patspec_vars(patfmas: List[PatExpr], term_mvs: List[Xov], var_mvs: List[Xov]): (List[Xov], List[Xov]) =
    if (patfmas.isEmpty) (term_mvs, var_mvs)
    else {
      val res = patfmas.head.patspec_vars(term_mvs, var_mvs)
      patspec_vars(patfmas.tail, res._1, res._2)
    }

}
