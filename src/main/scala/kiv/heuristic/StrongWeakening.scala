/*
 * Finds a formula in a sequent that the remaining formulas already settle, and hands its position
 * to the weakening rule through heu_switch. Only quantified candidates are tried: antecedent
 * positions first, in order, then succedent positions. Each candidate is checked by
 * testSeqImpliesPhi on the sequent with that formula removed, and the first one that passes is
 * chosen.
 */
package kiv.heuristic

import HeuristicSwitch.heu_switch
import kiv.expr.Expr
import kiv.util.basicfuns.{fail, orl}
import kiv.util.listfct.positions_if
import kiv.rule._
import kiv.simplifier.PLSimplifier.testSeqImpliesPhi
import kiv.expr.FormulaFct.remove_posses

object StrongWeakening {

  
  /**
   * Only formulas for which allp or exp holds are ever tested; all other formulas are never
   * offered for weakening.
   */
  def weak_candidate (phi : Expr) : Boolean = phi.allp || phi.exp 
  
  def get_strong_weakening_fma_left[A](posli : List[Int], seq : kiv.proof.Seq, simpstuff : kiv.simplifier.Datasimpstuff, 
		                    fwinfos : kiv.simplifier.Forwardsimpinfo,
	                    opts : kiv.kivstate.Options, goalinfo : A) : Rulearg = {
    // Running out of positions fails, so the caller's orl moves on to the succedent, or the
    // heuristic fails.
    if(posli.isEmpty) fail()
    else {
      val pos = posli.head
      val antli = seq.ant
      // Positions are one-based: position 1 reads antli(0).
      val phi = antli(pos-1)
      val restant = kiv.util.listfct.remove_elements(List(pos), antli) //List sollte reichen
      // The test's result is unused and only its failure matters. On failure, orl moves on to the
      // next position; otherwise this position is returned as a left formula position.
      orl ({ testSeqImpliesPhi(kiv.proof.TreeConstrs.mkseq(restant, seq.suc), phi, simpstuff, opts, fwinfos, false)
             Fmaposlistarg(List(Fmapos(Leftloc, pos))) },
           get_strong_weakening_fma_left(posli.tail, seq, simpstuff, fwinfos, opts, goalinfo))
    }
  }

  def get_strong_weakening_fma_right[A](posli : List[Int], seq : kiv.proof.Seq, simpstuff : kiv.simplifier.Datasimpstuff, 
		                    fwinfos : kiv.simplifier.Forwardsimpinfo,
	                    opts : kiv.kivstate.Options, goalinfo : A) : Rulearg = {
    if(posli.isEmpty) fail()
    else {
      val pos = posli.head
      val sucli = seq.suc
      val phi = sucli(pos-1)
      val restsuc = kiv.util.listfct.remove_elements(List(pos), sucli) //List sollte reichen
      // For the succedent, the test is run on the negated formula instead of the formula itself.
      orl ({ testSeqImpliesPhi(kiv.proof.TreeConstrs.mkseq(seq.ant, restsuc), phi.negate, simpstuff, opts, fwinfos, false)
             Fmaposlistarg(List(Fmapos(Rightloc, pos))) },
           get_strong_weakening_fma_right(posli.tail, seq, simpstuff, fwinfos, opts, goalinfo))
    }
  }


  def h_strong_weakening(seq : kiv.proof.Seq, goalinfo : kiv.proof.Goalinfo, devinfo : kiv.kivstate.Devinfo) : kiv.kivstate.Devinfo = {
	  val antli = seq.ant
	  val sucli = seq.suc
	  val sysinfo = devinfo.devinfosysinfo
	  val simpstuff = sysinfo.sysdatas.datasimp
	  // Forward cut formulas from the goal's heuristic info are used when present; otherwise the
	  // list is empty.
	  val initialforwardinfo = kiv.simplifier.Forwardsimpinfo(simpstuff.forwardrules,
												               orl (goalinfo.get_goal_heuristic_info("forward").cutfmalist,
												                    Nil))
	  val syoptions = sysinfo.sysoptions
	  val antposs = positions_if((x => weak_candidate (x)), antli)
	  val sucposs = positions_if((x => weak_candidate (x)), sucli)
	  val the_fmapos = orl (get_strong_weakening_fma_left(antposs, seq, simpstuff, initialforwardinfo, syoptions, goalinfo),
	                        get_strong_weakening_fma_right(sucposs, seq, simpstuff, initialforwardinfo, syoptions, goalinfo))
	  // If both searches fail, the heuristic fails before heu_switch is reached.
	  heu_switch("weakening", Some(the_fmapos), Some(Oktestres), "strong weakening", seq, goalinfo, devinfo)
  }
}
