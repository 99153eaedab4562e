/*
 * Chooses a variable for structural induction and passes it to the structural induction rule via
 * heu_switch. Recursive definitions come from the specification's lemma bases and from splitspec0.
 * h_structural_induction first requires every sequent formula to satisfy plfmap, then delegates to
 * smart_h_structural_induction.
 */
package kiv.heuristic



import kiv.proof.Goalinfo
import kiv.kivstate.Devinfo
import kiv.proof.Seq
import kiv.rule.Structure.best_structural_induction_var
import kiv.util.basicfuns._
import kiv.rule._
import HeuristicSwitch.heu_switch



object StructuralInduction {
  def smart_h_structural_induction(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
	    // Fails whenever goalinfo.appliedindhypp is set.
	    if (goalinfo.appliedindhypp)
	      fail 
	    else {
	      val sysinfo = devinfo.devinfosysinfo
          val the_spec = sysinfo.sysdatas.dataspec
          val subbases = sysinfo.sysdatas.speclemmabases
          val allrecdefs0 = kiv.lemmabase.Speclemmabasefct.recdefs_speclemmabase(subbases)
	      //die Rekursionsterme bestimmen
	      val recdefs0 = allrecdefs0.flatMap (x => x.defop match {case kiv.spec.DefOp(op) if x.optrecpos.isDefined
	                                                       => List((op, x.optrecpos.get))
	                                                   case _ => Nil})
	      val recdefs1 = the_spec.splitspec0
	      val vari = best_structural_induction_var(seq: Seq, recdefs0 ::: recdefs1, Nil, devinfo)
	      heu_switch("structural induction", Some(Termarg(vari)), None, "structural induction", seq, goalinfo, devinfo)
	    }
  }

  def h_structural_induction(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = 
		  // A single formula failing plfmap is enough to make this heuristic fail.
		  if ((seq.ant:::seq.suc).exists (x => ! x.plfmap))
			  fail
		  else smart_h_structural_induction(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo)
}
