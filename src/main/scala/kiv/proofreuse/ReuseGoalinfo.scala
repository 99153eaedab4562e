package kiv.proofreuse

import kiv.prog.Proc
import kiv.proof.{Maingoaltype, Goalinfo}

trait ReuseGoalinfo {
  self: Goalinfo =>

  /*how many open calls in this goalinfo
    structure do we have? */

  def no_of_expanded_calls(proc_name : Proc) : Int = {
    // Only main goals count expanded calls; every other goal type reports 0.
    if(goaltype == Maingoaltype){
      val all_finfos = this.antfmainfos ::: this.sucfmainfos
      reuse.no_of_expanded_calls_h(proc_name,all_finfos)
    }
    else
      0
  }
}
