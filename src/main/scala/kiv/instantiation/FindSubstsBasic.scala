package kiv.instantiation

import scala.annotation.tailrec

import kiv.expr.{Expr, Xov}
import kiv.heuristic.{Heuinteractivetype, Heutype}
import kiv.proof.Seq
import kiv.rewrite.ACIList
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.util.listfct.remove_element

import FindInstsBasic.sum_values

object FindSubstsBasic 
{

/* given vars1, terms1, vars2, terms2, make a new substlist with the vars from each
   first and the updated terms. a var twice in the concatenated list shouldn't
   happen, so if a var is twice in vars1,2 it must be mapped to the same term */
def melt_substl(vars1:List[Xov],terms1:List[Expr],vars2:List[Xov], terms2:List[Expr]):Substlist = 
  if(vars1==Nil) Substlist(vars2,terms2)
  else { val pos = indexOf_eq(vars2,vars1.head)+1
         // A var only in vars1 is prepended, so the result lists these vars first in their vars1
         // order and then all of vars2.
         if(pos==0) { val cdrsubstli = melt_substl(vars1.tail,terms1.tail,vars2,terms2)
                      Substlist(vars1.head::cdrsubstli.suvarlist,terms1.head::cdrsubstli.sutermlist) }
         else if(terms2(pos-1)==terms1.head) melt_substl(vars1.tail,terms1.tail,vars2,terms2)
         else fail }

@tailrec 
def which_pos(value:Int,restresults:List[Substres],pos:Int):Int = 
  if(restresults==Nil) pos
  else if(sum_values(restresults.head.notmatchedfmas)<value) pos
  else which_pos(value,restresults.tail,pos+1)

def distinct_fmalists(fmas:List[(Expr,Boolean)]): Fssorted = 
  if(fmas == Nil) Fssorted(Nil, Nil, Nil, Nil, Nil, Nil, Nil)
  else {
      val firstfma=fmas.head
      val xfirstfma=firstfma._1
      val posfma=if(xfirstfma.negp) xfirstfma.fma else xfirstfma
      // The tail is sorted first, so every bucket keeps the input order of its formulas.
      val distinctrest=distinct_fmalists(fmas.tail)
      // A negated formula is classified by its body but stored unchanged with its flag.
      if(if(Substitutions.considerEquivalencesAsEquations) posfma.equp else posfma.eqp) {
        val newfssorted=distinctrest.copy(fseqs=firstfma::distinctrest.fseqs)
        // Only an unnegated equation x = y between two different variables with a true flag
        // records x as replaceable by y. Because the tail is handled first, the last such equation
        // for a given x in the list wins.
        if(firstfma._2 && xfirstfma.eqp && xfirstfma.term1.xovp && 
           xfirstfma.term2.xovp && xfirstfma.term1!=xfirstfma.term2 && 
           !distinctrest.fsvarlist.contains(xfirstfma.term1.asInstanceOf[Xov]))
          newfssorted.copy(fsvarlist=xfirstfma.term1.asInstanceOf[Xov]::distinctrest.fsvarlist,
                           fsrepllist=xfirstfma.term2.asInstanceOf[Xov]::distinctrest.fsrepllist)
        else newfssorted }
      else if(posfma.predp) distinctrest.copy(fspreds=firstfma::distinctrest.fspreds)
      else if(posfma.bxpp) distinctrest.copy(fsbxps=firstfma::distinctrest.fsbxps)
      else if(posfma.diap || posfma.sdiap) distinctrest.copy(fsdias=firstfma::distinctrest.fsdias)
      else if(posfma.boxp) distinctrest.copy(fsdias=(firstfma._1.box_to_dia, firstfma._2)::distinctrest.fsdias)
      else distinctrest.copy(fsrest=firstfma::distinctrest.fsrest)
}

def make_valued_clauses[A](clauses:List[List[Expr]],heuristictyp:A):List[List[(Expr,Int)]] = 
{ /* the value of a formula depends on it's modality and logical structure */
  val sortandval_fma : List[List[(Expr,Int)]]= 
        clauses.map(cls=>cls.map(formula=>(formula,formula.calc_value))
                               /* sort formulas in a clause according to value. The
                                  crude secondary sorting order prefers more complex
                                  formulas to see whether the instantiation match for
                                  them as well. this heuristic is probably justified in
                                  most cases and fma-matching doesn't cost an unnecessarily
                                  large recursion depth, only some extra instantiations
                                  are generated (the secondary sorting order is below a
                                  certain depth unused) */
                                 .sortWith((fm1,fm2)=> fm1._2>fm2._2 || (fm1._2==fm2._2 &&
                                                                fm1._1.allvars.length>fm2._1.allvars.length)))
  /* sort the clauses so that clauses containing only a few but promising formulas are tried
     first. the push-forward heuristic isn't here at advantage because it assumes a
     fully sorted clauseset */
  val val_cl:List[(List[(Expr,Int)],Int)] = sortandval_fma.map(cls=>(cls,sum_values(cls)))
  // Clauses with a higher total value come first; sortWith is stable, so equal totals keep their
  // order.
  val sort_val_cl:List[(List[(Expr,Int)],Int)] = val_cl.sortWith(_._2>_._2)
  fsts(sort_val_cl) }

def sum_dias(valuedfmalist:List[(Expr,Int)]):Int =
  // Only formulas that are not pl formulas contribute. For example, a pl formula of value 4 and
  // another of value 6 give 6.
  valuedfmalist.foldLeft(0)((sum,pa)=> (if (pa._1.plfmap) 0 else pa._2) + sum)

/* calculate bounds on how many new results should be generated.
   this function computes a bound for the value of the next unmatched clause to allow
   matches unless the result can't be bigger than every other result anyway. A
   little care has to be taken that the bound isn't too high, because high values
   hinder the instantiation on different cpus and lead to bigger clusters
   the only real question is how to weigh dias and pls. this seems to depend on how
   big the whole formula is, if the formula is small it's more likely that pls can
   be satisfied, if it's bigger it's more likely that dias partially match because
   the provable parts are cut away in the sequents arising in the proof (and it's
   harder to guess how it compensates if there is a dia in the formula than for a
   formula without */
def calc_border[A](valuedclauses:List[List[(Expr,Int)]],ignorediasp:Boolean,heuristictyp:Heutype,
                   seq:Seq,sorted:A,equivsum:Int):Int = 
{ val valuedfmalist=mk_union(valuedclauses)
  val totalsum=sum_values(valuedfmalist)
  val maxvalue=maxlist(snds(valuedfmalist))
  val diasum=sum_dias(valuedfmalist)
  val plsum=totalsum-diasum
  val anzfmas=seq.ant.length+seq.suc.length
  // The factors are tenths. With fewer than 8 formulas, or in the interactive heuristic, plfactor
  // is 7. Otherwise it is 5 with ignorediasp below 12 formulas and 3 in the remaining cases.
  val plfactor = if(anzfmas>=8) { if(heuristictyp==Heuinteractivetype) 7 
                                 else if(ignorediasp) { if(anzfmas>=12) { if(heuristictyp==Heuinteractivetype) 5 else 3 } else 5 } 
                                 else 3 } else 7
  val diafactor = if(ignorediasp) 10
                  else if(anzfmas>=8) { if(heuristictyp==Heuinteractivetype) 7 else 3 }
                  else 7
  // Each product is divided separately with integer truncation. For example, plsum 20 and diasum
  // 10 with factors 3 and 7 and equivsum 0 give 6+7+1 = 14, which is then raised to at least
  // 1+maxvalue.
  val border = (plfactor*plsum/10+diafactor*diasum/10+(1+equivsum))
  (border max (1+maxvalue)) }

/* compute the union of two notmatched-lists, the higher value is taken for each element */
def notmatched_union[A](notmatched1:List[(A,Int)], notmatched2:List[(A,Int)]):List[(A,Int)] = 
  // The result keeps only the keys of notmatched1; entries found only in notmatched2 are dropped.
  if(notmatched1==Nil) Nil 
  else{ val notm1=notmatched1.head
        orl(()=>{val notm2 = find[(A,Int)](notm1._1 == _._1, notmatched2)
	         (notm1._1,notm1._2 max notm2._2)::
                 // The matched entry is removed once, so a duplicate key in notmatched1 pairs with
                 // a separate entry or is kept unchanged.
                 notmatched_union(notmatched1.tail,remove_equal_once(notm2,notmatched2))},
            ()=>notm1::notmatched_union(notmatched1.tail,notmatched2)) }

// -------- merge ergebnislisten

/* very similar to melt_substl, but returns false if the same var is mapped
   to different terms by vars1,2 and doesn't create a substlist */
@tailrec
def equal_substl_h[A,B](vli1:List[A],tli1:List[B], vli2:List[A], tli2:List[B]) : Boolean = 
  // True only when both lists run out together, so the two substitutions must hold the same pairs,
  // counting duplicates, in any order.
  if(vli1==Nil) vli2==Nil
  else{ val pos=vli2.indexOf(vli1.head)+1
	// remove_element gets the 1-based pos, dropping the matched pair from both lists.
	if(pos!=0 && tli1.head==tli2(pos-1))
	    equal_substl_h(vli1.tail,tli1.tail,remove_element(pos,vli2),remove_element(pos,tli2))
        else false }

def merge_fma_results(vars:List[Xov],newresults:List[Substres],oldresults:List[Substres],border:Int):List[Substres] = 
  // The fold starts from Nil, not from oldresults, so only successful combinations survive and
  // failed pairs are skipped.
  newresults.foldLeft(Nil:List[Substres])((mergedresults1,newresult)=>
   oldresults.foldLeft(mergedresults1)((mergedresults2,oldresult)=>
     orl(()=>newresult.combine_fma_res(vars,oldresult,border).insert_fma_result(mergedresults2,20),
	 ()=>mergedresults2)))

/* the idea for merging oldresults with newresults is to insert the new elements
into the oldresults list, unify them if matches for the same clause exist and try
to combine each new result with all old results */
/* algorithm: newresults_1,...,newresults_n are the results for the new clauses,
oldresults_1,...,oldresults_n for the old ones. we only have to consider to combine new
results for different clauses. the comining process is successful if the substlists 
of the results are compatible (see melt_substlist) */
def merge_results[A,B](newresults:List[Substres], oldresults:List[Substres], border:A, heuristictyp:B, vars:List[Xov]):List[Substres] = 
  /* combined ergibt sich durch einfuegen der newresults als cluster (in jedem Fall
     mit value 10, spaeter sortiert), alle neuen ergebnisse sind eins. */
{ val combined = newresults.foldLeft(oldresults)((results,newresult)=>newresult.insert_cl_result(results,10,vars))
  // Unlike merge_fma_results, the old results and every single new result stay in the list, and
  // combinations are added on top.
  newresults.foldLeft(combined)((mergedresults1,newresult)=>
    oldresults.foldLeft(mergedresults1)((mergedresults2,oldresult)=>
     orl(()=>newresult.combine_res(oldresult).insert_cl_result(mergedresults2,10,vars),
	 ()=>mergedresults2))) }

// -------- fmas matchen

/* matched for substitutions always returns a substlist because variables have to
   be matched all the time */
/* allvars have to be matched to allterms, switch them to vars. don't forget
   that a var can be mapped to one term only but fail for different mappings) */
def matched_subst(vars:List[Xov],allvars:List[Xov],allterms:List[Expr]) : Substlist =
  if(allvars==Nil) Substlist(Nil,Nil)
  else{ val substlrest=matched_subst(vars,allvars.tail,allterms.tail)
	val firstvar=allvars.head
        val firstterm=allterms.head
        // Only vars may be bound. Any other variable must match itself as the same object,
        // otherwise the whole match fails.
        if(vars.contains(firstvar))
          if(!firstvar.flexiblep || firstterm.unprimedplfmap)
            Substlist(firstvar::substlrest.suvarlist,firstterm::substlrest.sutermlist)
	  else fail /* flexible variables may only be instantiated with unprimed pl terms */
        else if(firstvar eq firstterm) substlrest
	else fail }

/* match_term looks as if it should do a op/acop-match and return a substlist, but
   it doesn't, because match is supposed to match instantiation schemas against
   concrete formulas (and for dia-formulas only those top-level function-symbols
   are allowed to be instantiated which appear at top-level in the original
   schema). so there are no concrete substlists but a list of vars that match
   schematic variables and a list of terms that might match these variables,
   depending how the instantiation is chosen. the only exception are quantifier
   bound variables, which have to match constants (and all variables matched
   before evaluating quantifiers have to match constants, too. for efficiency we
   asume things are sorted so that first the constants,then the variables to be
   matched to constants are matched).
   also one has to keep in mind that there are two kinds of schematic variables:
   "normal" ones (xovs) and fmas, only the former are matched with this function. 
   parameteres are as follows: vars are the variables which are to be matched,
   all others are rigid vars and for quantifiers only. substterm and cpterm are
   compared, the return-value consists of the variables to be replaced (respecting
   primeds and vars on cpterm) and (possible) terms they're mapped to */
def match_term(vars:List[Xov], substterm:Expr, cpterm:Expr,acilist:ACIList):Substlist=
{ val ((substvs,substts),_) = cpterm.acmatch_expr_old(substterm,acilist) 
  matched_subst(vars,substvs,substts) }

def subst_termlist(theterms:List[Expr], vars:List[Xov], terms:List[Expr]):List[Expr] =
  theterms.map(_.subst(vars,terms,true,false)) /* greife hier durch */

/* note that the intersection of substituted and mached variables has to be the empty list.
   match_termlist dies only if cp can't be obtained from subst by renaming vars */
def match_termlist(vars:List[Xov],substterms:List[Expr],terms:List[Expr],
                   acilist:ACIList):Substlist =
  if(substterms==Nil) Substlist(Nil,Nil)
  else{ val substfirst=substterms.head
        val substrest=substterms.tail
        val firstterm=terms.head
        val restterms=terms.tail
        // Bindings found here are substituted into the remaining schema terms and removed from
        // vars, so a var cannot be bound twice to different terms. terms must be at least as long
        // as substterms.
        val substl=match_term(vars,substfirst,firstterm,acilist)
        /* this should only die if it should be the same schemavar at front and end,
	   which will only happen if the programs respectively DIE-parameters where
	   equal, in which case the results are useless */
	val extsubstl=match_termlist(detdifference_eq(vars,substl.suvarlist),
                                     subst_termlist(substrest,substl.suvarlist,substl.sutermlist),
                                     restterms,acilist)
        // The bindings keep the order in which the terms bound them.
        Substlist(substl.suvarlist ::: extsubstl.suvarlist, substl.sutermlist ::: extsubstl.sutermlist) }

/* match_bxp also returns a pair of a substlist and an indicator whether the
   programms were the same (so that formulas aren't matched twice) */
def match_bxp(vars:List[Xov],substbxp:Expr, cpbxp:Expr,acilist:ACIList):(Substlist,Boolean) =
{ val ((substvs,substts),closing) = cpbxp.weak_acmatch_expr_old(substbxp,acilist) 
  (matched_subst(vars,substvs,substts),closing) }

}
