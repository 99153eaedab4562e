/*
 * Finds a formula that AnnotationRule.annotationPred accepts, in either the succedent or the
 * antecedent, and passes the matching left or right annotation rule to HeuristicSwitch.heu_switch
 * under the heuristic name "annotation". execute_rule takes an optional assertion. Without one, it
 * applies the same annotation rule with no test result. With a structural or well-founded
 * assertion, it first builds a proof tree whose premise puts phi.fma at the given position, then
 * starts structural or well-founded induction on that tree.
 */
package kiv.heuristic

import kiv.util.{primitive, basicfuns}
import kiv.basic.Typeerror
import kiv.proof.{Seq, Goalinfo}
import kiv.expr.Expr
import kiv.kivstate.Devinfo
import kiv.rule.Oktestres
import kiv.rule.AnnotationRule
import kiv.prog.Assertion
import kiv.prog.StructAssertion
import kiv.prog.WfAssertion
import kiv.lemmabase.SpeclemmabaseList
import kiv.signature.globalsig
import kiv.rule._
import kiv.expr._
import kiv.instantiation._
import kiv.proof._

object Annotation{

/* ------------------------------------------------------------------------------
                          annotation heuristic
 * ------------------------------------------------------------------------------ */

val heuristic_name = "annotation"

def h_annotation(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) = {
    val sysinfo = devinfo.devinfosysinfo
    val proofname = sysinfo.proofname
    val (ant_fmalist, suc_fmalist)	= (seq.ant, seq.suc)
    // The first flag of annotationPred is false here and true in annpred_left, which is the
    // variant used for antecedent formulas.
    val annpred = (phi: Expr) => AnnotationRule.annotationPred(false, true, phi, devinfo)
    val annpred_left = (phi: Expr) => AnnotationRule.annotationPred(true, true, phi, devinfo)
    // The antecedent is searched only when the succedent yields no position, so if both sides
    // qualify the right rule is chosen.
    val fpos = basicfuns.orl(Fmapos(Rightloc, primitive.posfail_if(annpred, suc_fmalist) ),
      			     Fmapos(Leftloc, primitive.posfail_if(annpred_left, ant_fmalist)))
    val fmaloc = fpos.theloc
    val rulename = fmaloc match {
       		case Leftloc =>   "annotation left"
       		case _ =>   "annotation right"
    }
    val rulearg = Fmaposarg(fpos)
    HeuristicSwitch.heu_switch(rulename, Some(rulearg), Some(Oktestres), heuristic_name, seq, goalinfo, devinfo)
}

def execute_rule(optAssertion: Option[Assertion],
                 fpos: Fmapos, phi: Expr, seq: Seq, goalinfo: Goalinfo,
                 devinfo: Devinfo) = {
	optAssertion match {
	   case None => {
		val fmaloc = fpos.theloc
		val rulename = fmaloc match {
		   case Leftloc => "annotation left"
		   case _ => "annotation right"
		}
		val rulearg =  Fmaposarg(fpos)
		HeuristicSwitch.heu_switch(rulename, Some(rulearg), None, heuristic_name, seq, goalinfo, devinfo)

	   }
	   case Some(assertion) => {
		val sysinfo = devinfo.devinfosysinfo
		val data = sysinfo.sysdatas
		val spbases = data.speclemmabases
		val base = devinfo.devinfobase
		val all_procdecls = (devinfo.devinfounit.specdecls).map(_.declprocdecl)

		// These are the candidate less predicates: those of the specification lemma bases,
		// followed by those of the current base. Variables.get_less_pred picks one of them for the
		// bound.
		val less_preds =  SpeclemmabaseList.toSpeclemmabaseList(spbases).lprds_of_specbases ::: base.get_lprds_from_base // list of possible less-preds
   	        assertion match {
		   case (sa : StructAssertion) => {
			val structbound = sa.structbound
			val rulename = "structural induction"
			val inductionArg = Termarg (structbound)
			val subtree = seq.repl(fpos, phi.fma)
			// The tree has seq as its conclusion and the rewritten sequent as its only premise,
			// and this tree, not seq, is handed to heu_switch.
			val tree = TreeConstrs.mkvtree(seq, List(subtree), Text(""))
			HeuristicSwitch.heu_switch(rulename, Some(inductionArg), None, heuristic_name, tree, goalinfo, devinfo)
		   }
		   case (wa : WfAssertion) => {
			val structbound = wa.wfbound
			val rulename = "induction"
			// This is standard induction with the true and false operators, the well-founded bound
			// as the induction term, an empty substitution list and the chosen less predicate.
			val inductionArg =  Indhyparg(Standardinductiontype, globalsig.true_op, globalsig.false_op, structbound,Substlist(Nil,Nil),Variables.get_less_pred(structbound, less_preds))
    		   val tree = TreeConstrs.mkvtree(seq, List(seq.repl(fpos, phi.fma)), Text(""))
		   HeuristicSwitch.heu_switch(rulename, Some(inductionArg), None, heuristic_name, tree, goalinfo, devinfo)
		  }
		  // Any other Assertion subtype is rejected with a Typeerror.
		  case _ => throw Typeerror(List("Unexpected assertion in execute_rule."))
		}
	    }
	}
}

}
