/*
 * Helpers for quantifier instantiation. They pick short equation and predicate rules out of rule
 * sequents, drop candidate substitutions and instantiations already recorded for a formula, pick
 * the candidate with the lowest count in its first unmatched-formula entry, and keep the
 * substitutions under which the simplifier derives a formula from given antecedent formulas.
 */
package kiv.instantiation

import kiv.expr.{Op, Xov, Expr}
import kiv.proof.{Seq, TreeConstrs}
import kiv.kivstate.Systeminfo
import kiv.simplifier.{Datasimpstuff, Forwardsimpinfo, PLSimplifier}

import scala.annotation.tailrec
import kiv.util.{basicfuns, primitive}
import kiv.instantiation.SubstitutionFct._

object QuantInst {

  /**
   * Only rules with an empty antecedent are used, and only their first succedent formula is
   * checked.
   */
  def get_rules ( preds : List[Expr], rulelist : List[Seq] ) : (List[Expr],List[(Expr,Boolean)]) = {
  // collects small equations and small (possibly negated or equivalence-defined) predicate rules
  def get_rules_h(easyeqs : List[Expr],easyprds : List[(Expr,Boolean)], rulelist : List[Seq]) : 
  (List[Expr],List[(Expr,Boolean)]) =
    rulelist match {
      case Nil => (easyeqs, easyprds)
      case rule :: rulelist =>
        if(rule.ant.isEmpty) {
                 val phi = rule.suc.head
                 // Accepts negated equations, and equations unless both sides are variables.
                 if((phi.eqp && !phi.term1.xovp && !phi.term2.xovp) ||
	            (phi.negp && phi.fma.eqp)) {
	           // The size limit is strict: a term_symno of 9 drops the rule, while 8 keeps it.
	           if(phi.term_symno > 8) 
                     get_rules_h(easyeqs,easyprds,rulelist)
	           else get_rules_h(phi.remnumexpr::easyeqs,easyprds,rulelist)
                 }
                 else if(phi.predp ||
                   (phi.negp && phi.fma.predp)) {
                         if(phi.term_symno > 8) 
                             get_rules_h(easyeqs,easyprds,rulelist)
	                 else get_rules_h(easyeqs,(phi.remnumexpr,true)::easyprds,rulelist)
                       }
                 else if(phi.equivp && phi.allvars.length == 1 && (
      (phi.fma1.predp && phi.fma1.fct.instopp && preds.contains(phi.fma1.prd.rawop))
    || (phi.fma1.negp && phi.fma1.fma.predp && 
	         preds.contains(phi.fma1.fma.prd))) && phi.term_symno <= 8)
                     // The flag false marks an equivalence with one variable whose left side is a
                     // predicate (or negated predicate) listed in preds.
                     get_rules_h(easyeqs,(phi.remnumexpr,false)::easyprds,rulelist)
                 else get_rules_h(easyeqs,easyprds,rulelist)
                }
        else get_rules_h(easyeqs,easyprds,rulelist)
    }
    // Both lists are built by prepending, so their order is the reverse of rulelist.
    get_rules_h(Nil,Nil,rulelist)
  }

  // substitutions already used for the given formula, Nil if there are none
  def get_used_substs(formula : Expr, substinfo : List[(Expr, List[List[Expr]])]) : List[List[Expr]] =
    // If no pair holds the formula, the fallback yields Nil.
    basicfuns.orl(() => primitive.find((pa : (Expr, List[List[Expr]])) => pa._1 == formula, substinfo)._2,
                  () => Nil)
 
  @tailrec
  def used_substlp(substl : Substlist, used_substs : List[Substlist]):Boolean =
    used_substs match {
      case Nil => false
      // Matches use equal_substlp, not ==.
      case head::_ if(substl equal_substlp head) => true
      case _::tail => used_substlp(substl, tail)
    }

  def remove_used_substs(substres_list : List[Substres], vars : List[Xov], used_substs : List[List[Expr]]): List[Substres] =
    // Each candidate's terms are put in the order of vars before being compared with the stored
    // term lists.
    substres_list filterNot (sr => used_substs contains get_ordered_terms(vars, sr.substreslist))

  def remove_used_insts(instres_list : List[Instres], vars : List[Xov], used_substs : List[List[Expr]]) : List[Instres] =
    instres_list filterNot (instr => used_substs contains get_ordered_instterms(vars,instr.instreslist))

  /**
   * The list must not be empty. Only the first notmatchedfmas count is compared, and ties go to
   * the earlier element: for counts 3, 2, 2 the second element is returned.
   */
  def chose_best_subst(substs : List[Substres]) : Substres ={
    if(!substs.tail.isEmpty) {
      val best_subst = chose_best_subst(substs.tail)
      if (best_subst.notmatchedfmas.head._2 < substs.head.notmatchedfmas.head._2) best_subst
      else substs.head
    }
    else substs.head
  }

  def chose_best_inst(insts : List[Instres]) : Instres = {
    if(!insts.tail.isEmpty) {
      val best_inst = chose_best_inst(insts.tail)
      if (best_inst.notmatchedfmas.head._2 < insts.head.notmatchedfmas.head._2) best_inst
      else insts.head
    }
    else insts.head
  } 

 /**
  * Keeps, in order, each substitution whose instance of less_fma testSeqImpliesPhi derives from
  * ant_list; a failing test drops that substitution.
  */
 def get_real_subst_h [A] (substs : List[Substlist], less_fma : Expr, ant_list : List[Expr],simpstuff : Datasimpstuff,
sysinfo : Systeminfo, initialforwardinfo : Forwardsimpinfo, options : A ) : List[Substlist] ={
  if(substs.isEmpty) Nil
  else {
    val sulist = substs.head
    val real_less_fma = less_fma.subst(sulist.suvarlist,sulist.sutermlist,false,false)
    basicfuns.orl(() => { PLSimplifier.testSeqImpliesPhi(TreeConstrs.mkseq(ant_list,Nil:List[Expr]),real_less_fma,simpstuff,sysinfo.sysoptions,initialforwardinfo,false)
		       sulist::get_real_subst_h(substs.tail,less_fma,ant_list,simpstuff,sysinfo,initialforwardinfo,options)},
        	  () => {get_real_subst_h(substs.tail,less_fma,ant_list,simpstuff,sysinfo,initialforwardinfo,options)})
  }
  }

}
