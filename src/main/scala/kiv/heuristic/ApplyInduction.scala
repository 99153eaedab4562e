/*
 * Applies the induction hypothesis of the current goal in one of three modes: automatic, closing
 * or interactive. Each entry point fixes the Heutype and, with it, the heuristic name reported to
 * HeuristicSwitch. init_h_apply_ind makes sure the goal carries an "apply ind substitutions"
 * entry, which h_apply_ind_all later reads back. The core asks the sequent for candidate
 * substitutions, picks one list according to the mode, and runs the "apply induction" rule with
 * it.
 */
package kiv.heuristic

import kiv.util.basicfuns
import kiv.expr.Expr
import kiv.rule._
import kiv.instantiation.{SubstitutionFct, QuantInst}
import kiv.kivstate.Devinfo
import kiv.proof.Goalinfo
import kiv.proof.Seq

object ApplyInduction{
 
def init_h_apply_ind(devinfo: Devinfo): Devinfo = {
  val sysinfo = devinfo.devinfosysinfo
  val base = devinfo.devinfobase
  val goalinfo = devinfo.devinfogoalinfo
  val datas = sysinfo.sysdatas
  val spbases = datas.speclemmabases
  // If reading the entry succeeds, the goalinfo is kept unchanged. Otherwise orl falls back to
  // storing an empty Lquantinfo under that key.
  val newgoalinfo = basicfuns.orl(
    { goalinfo.get_goal_heuristic_info("apply ind substitutions"); goalinfo },
    goalinfo.set_goal_heuristic_info("apply ind substitutions", new Lquantinfo(List())))
  devinfo.adjust_goalinfo(newgoalinfo)
}

def h_apply_ind_all(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, apply_indtyp: Heutype): Devinfo = {
   if (!goalinfo.indhypp) throw basicfuns.fail 								// fails if no indhyp in goalinfo	
    if (goalinfo.appliedindhypp &&
        apply_indtyp == Heuinteractivetype) throw basicfuns.fail 					// indhyp has already been applied
    val indhyp_pos = seq.get_indhyppos(goalinfo)							// get position of indhyp
    val sysinfo = devinfo.devinfosysinfo
    val simpstuff = sysinfo.sysdatas.datasimp
    val options = sysinfo.sysoptions
    val easyrules = simpstuff.deasyrules 
    // A missing entry yields Nil instead of failing.
    val substinfo = basicfuns.orl(goalinfo.get_goal_heuristic_info("apply ind substitutions").thelquantinfo,Nil)
    // get substitution info from goalinfo
    val result = seq.get_apply_induction_substitutions_old(indhyp_pos, simpstuff, options, easyrules, substinfo, apply_indtyp)
    // get induction info
    val substlist = {
      apply_indtyp match {
        // result pairs the candidate substitution results with a flag. Whenever the flag is set,
        // every mode uses the first candidate.
        case Heuautomatictype => if (result._2) { result._1.head.substreslist } // trivial, if satisfactory substitution is found
        else {
          // otherwise use chose substitution 	   
          val completesubstresli = result._1.filter(_.substrescompletep) 				// disregard incomplete substitutions
          // Automatic mode fails when no complete candidate remains; otherwise
          // QuantInst.chose_best_subst picks among them.
          if (completesubstresli.isEmpty) throw basicfuns.fail
          QuantInst.chose_best_subst(completesubstresli).substreslist
        }
        // Closing mode has no fallback: without a satisfactory candidate, the heuristic fails.
        case Heuclosingtype => if (result._2) { result._1.head.substreslist } // trivial, if satisfactory substitution is found
        else throw basicfuns.fail
        case Heuinteractivetype =>
          if (result._2) { result._1.head.substreslist } 							// trivial, if satisfactory substitution is found
          else {
            // otherwise let user choose substitution          
          	val completesubstresli = result._1.filter(_.substrescompletep) 				// disregard incomplete substitutions            
          	// indhyp_pos is one-based, hence the -1. The hypothesis's vl fixes the order in which
          	// each candidate's substitution list is sorted.
          	val allvars = seq.ant(indhyp_pos-1).vl
          	val substmatches = completesubstresli.map(res => SubstitutionFct.sort_substlist(res.substreslist,allvars))
            val substs = seq.get_real_subst(substmatches,goalinfo,sysinfo)
            // The first substitution returned by get_real_subst is used, and an empty result means
            // failure.
            if (substs.isEmpty) throw basicfuns.fail
            substs.head
          }
   }}
    val s = apply_indtyp match {case Heuautomatictype => "apply ind" case Heuclosingtype => "apply ind closing" case Heuinteractivetype => "apply ind once"}
    HeuristicSwitch.heu_switch("apply induction", Some(Substlistarg(substlist)), Some(Oktestres), s, seq, goalinfo, devinfo)
}

def h_apply_ind(seq: Seq, goalinfo : Goalinfo, devinfo: Devinfo) : Devinfo = h_apply_ind_all(seq, goalinfo, devinfo, Heuautomatictype)
def h_apply_ind_once(seq: Seq, goalinfo : Goalinfo, devinfo: Devinfo) : Devinfo = h_apply_ind_all(seq, goalinfo, devinfo, Heuinteractivetype)
def h_apply_ind_closing(seq: Seq, goalinfo : Goalinfo, devinfo: Devinfo) : Devinfo = h_apply_ind_all(seq, goalinfo, devinfo, Heuclosingtype)

}
