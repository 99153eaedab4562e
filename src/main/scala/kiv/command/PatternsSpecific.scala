/*
 * Gives Specific entries their real checking, mvtising and printing behaviour.
 * check_and_adjust_modspec handles insert lemma, insert spec-lemma and insert rewrite lemma
 * entries. It finds the lemma sequent and calls fail when the substitution mentions variables not
 * free in that sequent. It then extends the substitution so all free variables are covered and
 * converts the argument with convert_to_patxlemmaarg. mvtise_modspec classifies the variables of
 * all four formula lists with patspec_vars, creates fresh replacements, and rewrites formulas and
 * rule argument with the same vars and mvs lists.
 */
package kiv.command

import kiv.expr.{Xov, variables}
import kiv.heuristic.{Modulespecificentries, Specific}
import kiv.lemmabase._
import kiv.lemmabase.LemmainfoList._
import kiv.lemmabase.SpeclemmabasesList._
import kiv.mvmatch._
import kiv.printer.prettyprint._
import kiv.project.Unitname
import kiv.proof.treeconstrs._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait PatternsSpecific { self : Specific =>
  
  import self._
  /* checks whether the substitution of a lemma entry only uses free variables of the lemma,
     completes it with the missing variables and converts the rule argument */
  override def check_and_adjust_modspec(spec_name:Unitname,base:Lemmabase,spbases:List[Speclemmabases]):Modulespecificentries = 
   {
     // Rejection goes through fail rather than through a return value.
     if (patrulename=="insert lemma")
     { if (!patruleargs.patlemmaargp)  fail
       else
        { val lem_name = patruleargs.patlemmanamearg
          val su_list = patruleargs.patsubstlistarg
          // The lemma is looked up by the name in the argument, and the free variables of its
          // sequent are what the substitution may mention.
          val lem_seq = base.theseqlemmas.get_lemma(lem_name).thelemma 	
          val fvars = lem_seq.free 
          val su_vars = su_list.patsuvarlist
          // mis_vars are the lemma's free variables that the substitution leaves out. Example:
          // free x, y, z and substitution [x → 1] give mis_vars y, z, so the new list becomes [x →
          // 1, y → y, z → z].
          val mis_vars = detdifference(fvars, su_vars)

          /* check whether su-vars are really among free-vars of the lemma */
          if( ! detdifference(su_vars, fvars).isEmpty )
            { println(lformat("Extra variables ~A in modspec-entry~2%~A",
                      detdifference(su_vars, fvars), self))
              fail }
          var extra_vars_check = true

          /* the missing variables are added as identity so that the substitution is total */
          val new_sulist = new PatSubstlist(su_vars:::mis_vars, su_list.patsutermlist:::mis_vars)
	      // The fixed rule name passed here matches the condition of this branch.
	      val new_arg = base.convert_to_patxlemmaarg("insert lemma", new PatLemmaarg(lem_name, new_sulist),
                                                     spec_name, spbases)
          Specific(neededantpatfmas, neededsucpatfmas, forbiddenantpatfmas, forbiddensucpatfmas,
                   patrulename, new_arg , modspecbool1, modspecbool2)                                                                              
        }
     }
     else if (patrulename == "insert spec-lemma" || patrulename == "insert rewrite lemma")
      { val args = spbases.convert_to_patspeclemmaarg_modspec(patruleargs)
        if (args.patspeclemmaargp)
         { val su_list = args.patspeclemmaargsulist
           // The lemma sequent is rebuilt from the argument's two formula lists with
           // apply_patmatch on an empty list so its free variables can be computed.
           val lem_seq = mkseq(args.patspeclemmaargfl1.apply_patmatch(Nil), args.patspeclemmaargfl2.apply_patmatch(Nil))
           val fvars = lem_seq.free 
           val su_vars = su_list.patsuvarlist
	        /* check whether su-vars are really among free-vars of the lemma */
           if( ! detdifference(su_vars, fvars).isEmpty )
             { println(lformat("Extra variables ~A in patspec-this~2%~A",
                      detdifference(su_vars, fvars), self))
               fail }
           var extra_vars_check = true

           val mis_vars = detdifference(fvars, su_vars)
           val new_sulist = new PatSubstlist(su_vars:::mis_vars, su_list.patsutermlist:::mis_vars)
	       // patrulename is passed on, so both "insert spec-lemma" and "insert rewrite lemma" keep
	       // their own name.
	       val new_arg = base.convert_to_patxlemmaarg(patrulename,
                           new PatSpeclemmaarg(args.patspeclemmaargfl1, args.patspeclemmaargfl2,
                                   new_sulist,args.patspeclemmaargbool,
                                   args.patspeclemmaargspec,args.patspeclemmaarginst,
                                   args.patspeclemmaargname), spec_name, spbases)	
           Specific(neededantpatfmas, neededsucpatfmas, forbiddenantpatfmas, forbiddensucpatfmas,
                   patrulename, new_arg , modspecbool1, modspecbool2)                                                                              
         }
        else if (!args.patcrewriteargp)  fail
        else
         { val lem_name = args.patthenamearg
           val su_list = args.patthesubstlist
           val lem_seq = base.theseqlemmas.get_lemma(lem_name).thelemma 	
           val fvars = lem_seq.free 
           val su_vars = su_list.patsuvarlist
           val mis_vars = detdifference(fvars, su_vars)
		             
		   /* check whether su-vars are really among free-vars of the lemma */
           if( ! detdifference(su_vars, fvars).isEmpty )
             { println(lformat("Extra variables ~A in modspec-entry~2%~A",
                detdifference(su_vars, fvars), self))
                 fail }
           var extra_vars_check = true

           /* the missing variables are added as identity so that the substitution is total */
           val new_sulist = new PatSubstlist(su_vars:::mis_vars, su_list.patsutermlist:::mis_vars)
		   val new_arg = base.convert_to_patxlemmaarg(patrulename,
                             new PatCrewritearg(lem_name, args.patboolarg, new_sulist),spec_name, spbases)
        
           Specific(neededantpatfmas, neededsucpatfmas, forbiddenantpatfmas, forbiddensucpatfmas,
                   patrulename, new_arg , modspecbool1, modspecbool2)  
         }
      }
     else self
  }  

  /* replaces the variables of the entry by metavariables; keeps the entry if this fails */
  override def mvtise_modspec:Specific = orl(
                { val ant_fmas1 = neededantpatfmas
                  val suc_fmas1 = neededsucpatfmas
                  val ant_fmas2 = forbiddenantpatfmas
                  val suc_fmas2 = forbiddensucpatfmas
                  val rule_name = patrulename
                  val rule_args = patruleargs
                  val bool1 = modspecbool1
                  val bool2 = modspecbool2
                  // All four lists are concatenated, so one classification and one vars/mvs
                  // pairing cover them; the split further down relies on this order.
                  val fmas = mk_append(List(ant_fmas1,suc_fmas1,ant_fmas2,suc_fmas2))
                  // Starts from empty lists and yields (term variables, var-only variables).
                  val to_mvtise = patspec_vars(fmas,Nil,Nil)
                  val mv_terms = to_mvtise._1
                  val mv_vars = to_mvtise._2
                  // Term variables and var-only variables get their fresh replacements from
                  // different creation functions.
                  val term_mvs = variables.newnicemvs(mv_terms)
                  val var_mvs = variables.newnicevarmvs(mv_vars) 
			      // vars and mvs are concatenated in the same order, so they line up by index as
			      // long as each creation call returns one replacement per input variable.
			      val vars = mv_terms ::: mv_vars
			      val mvs  = term_mvs ::: var_mvs	    
			      val mfmas = patterns.mvtise_patsec_vars(fmas, vars, mvs)
			      // The rule argument is rewritten with the same lists, so a variable gets the
			      // same replacement in formulas and argument.
			      val mv_arg = rule_args.mvtise_patspec(vars, mvs)
                  // mfmas is split back by the original list lengths. Example: lengths 2, 1, 0, 1
                  // give mv_ant_fmas1 the first two formulas, mv_suc_fmas1 the third, mv_ant_fmas2
                  // none and mv_suc_fmas2 the last.
                  val mv_ant_fmas1 = mfmas.take(ant_fmas1.length)
                  val r1 = mfmas.drop(ant_fmas1.length)
                  val mv_suc_fmas1 = r1.take(suc_fmas1.length)
                  val r2 = r1.drop(suc_fmas1.length)
				  val mv_ant_fmas2 = r2.take(ant_fmas2.length)
                  val mv_suc_fmas2 = r2.drop(ant_fmas2.length)
                  Specific(mv_ant_fmas1,mv_suc_fmas1,mv_ant_fmas2,mv_suc_fmas2, rule_name, mv_arg, bool1, bool2)
                }
    ,self)
  
  /**
   * Joins the pattern, forbidden, rule, argument and apply fragments. modspecbool2 is passed as
   * once and modspecbool1 as unique, which ties the printed apply mode to the "1" and "11" entry
   * variants.
   */
  override def pp_modspec:String = {  
    val (ante,succ,forbante,forbsucc,rule,arg,unique,once) = 
       (neededantpatfmas,neededsucpatfmas,forbiddenantpatfmas,forbiddensucpatfmas,
        patrulename,patruleargs,modspecbool1,modspecbool2)
    val pattern    = patterns.fpatpattern(ante, succ)
    val forbidden = patterns.fpatforbidden(forbante, forbsucc)
    val rulena     = patterns.frule(rule)
    val ruleargu  = arg.fpatrulearg
    val apply       = patterns.fapply(once, unique)
    xformat("~A~A~A~A~A", pattern, forbidden, rulena, ruleargu, apply)
  }
  
  /**
   * Folds patspec_vars over the formulas head first, threading the pair of lists; an empty list
   * returns the inputs.
   */
  def patspec_vars(patfmas:List[PatExpr],term_mvs:List[Xov],var_mvs:List[Xov]):(List[Xov],List[Xov]) = 
    if(patfmas.isEmpty) (term_mvs,var_mvs)
    else {
      val res:(List[Xov],List[Xov]) = patfmas.head.patspec_vars(term_mvs, var_mvs)
      patspec_vars(patfmas.tail, res._1, res._2)
    }

}
