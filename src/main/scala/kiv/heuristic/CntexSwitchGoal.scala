/*
 * Heuristics for counterexample search that steer which open proof goal is worked on next. They
 * share state through string-keyed heuristic infos: "cntex batch mode" and "constructor cut" in
 * the system info, and "simplifier" and "goal value" per goal. h_give_goalvalue fills a missing
 * "goal value" from the constructor-cut info. h_switch_goal_cntex then uses those values to move
 * the current and selected goal. h_wrong_goal queues a counterexample command for the displayed
 * goal.
 */
package kiv.heuristic

import kiv.communication.CounterexampleCommand
import kiv.gui.IOFunctions
import kiv.kivstate.Devinfo
import kiv.proof._
import kiv.rule.ConstructorCutFct
import kiv.spec.Gen
import kiv.util.{basicfuns, misc}
import kiv.printer.Prettyprint
import kiv.util.primitive._

import scala.annotation.tailrec

import basicfuns._
import Prettyprint._

object CntexSwitchGoal{
  /**
   * Installs an empty Simplifierheuinfo under "cntex batch mode" only when the lookup fails, so
   * info that already exists is kept unchanged.
   */
  def init_h_switch_goal_cntex(devinfo : Devinfo) : Devinfo = {
    val heu_info : Simplifierheuinfo = Simplifierheuinfo(Nil)
    val sysinfo = devinfo.devinfosysinfo
    val newsysinfo =
      orl({sysinfo.get_heuristic_info("cntex batch mode"); sysinfo},
          {sysinfo.set_heuristic_info("cntex batch mode", heu_info)})
    devinfo.set_devinfosysinfo(newsysinfo)
  }

  // true if no free variable of the sequent has one of the generated sorts
  def is_cntex(seq : Seq, gensorts: List[Gen]) : Boolean = {
    val fvs = seq.free
    val used_sorts = fvs map (_.typ)
    ! fvs.exists (av => FlatMap((g:Gen)=>g.gensortlist, gensorts) contains av.typ)
  }

  /**
   * Finds the element with the smallest Int by scanning once. Because the comparison is strict,
   * ties keep the earlier element: for (a,3),(b,1),(c,1) the result is b.
   */
  @tailrec
  def minimum_pair_h[A](the_min: (A,Int), li: List[(A,Int)]): A = {
    if (li.isEmpty) the_min._1
    else {
      if (the_min._2 > li.head._2){
        minimum_pair_h(li.head, li.tail)
      }
      else {
        minimum_pair_h(the_min, li.tail)
      }
    }
  }

  /**
   * Calls fail on an empty list, since no minimum exists.
   */
  def minimum_pair[A](li: List[(A,Int)]): A = {
    if (li.isEmpty) fail
    else minimum_pair_h(li.head, li.tail)
  }

  /**
   * Each guard below applies only when the goal is considered. It gives up if the goal counts as a
   * counterexample, has simplifier info set, or has goal value -1.
   */
  def h_switch_goal_cntex(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val considerp = ! goalinfo.donotconsiderp

    // The "constructor cut" info is required, because its generated sorts feed is_cntex.
    val cntexinfo = orl(sysinfo.get_heuristic_info("constructor cut"),
                        print_error_anyfail("no 'cntexheuinfo' in 'h-switch-goal-cntex'"))
    val gensorts = cntexinfo.free_gens ::: fsts(cntexinfo.notfree_gens)

    if(considerp && is_cntex(seq, gensorts)) fail
    val simpheu = goalinfo.get_goal_heuristic_info("simplifier")

    if(considerp && simpheu.thesimpheuinfo) fail
    val goalvalheu = goalinfo.get_goal_heuristic_info("goal value")

    if(considerp && goalvalheu.thegoalvalue == -1) fail

    val batch_simp_heu_info = sysinfo.get_heuristic_info("cntex batch mode")
    val simp_plus_cnt_heu = batch_simp_heu_info.thesimplifierheuinfo

    val seq_info = devinfo.devinfoseqinfo
    val good_ginfo = seq_info filter ((goal: Goalinfo)=> misc.is_good_goal(goal))

    // Good goals whose simplifier info is true. A goal missing that info counts as true through
    // the Lsimpheuinfo(true, true) default.
    val simp_goals = mapremove(
      (ginfo : Goalinfo)=>{
      val simp_heu = orl(ginfo.get_goal_heuristic_info("simplifier"),
                         Lsimpheuinfo(true, true))
      if (simp_heu.thesimpheuinfo) ginfo.goalno
      else fail
    }, good_ginfo)

    val no_value_goals = mapremove (
      (ginfo : Goalinfo)=>{
      // A missing goal value is read as -1, so such goals count as unvalued.
      val val_heu:Int = orl(ginfo.get_goal_heuristic_info("goal value").thegoalvalue,-1)
      if(val_heu == -1) ginfo.goalno
      else fail
    },good_ginfo)
    // The priority is the first simplifier goal, then the first unvalued goal, and otherwise the
    // good goal with the lowest value.
    val new_no = if(simp_goals.size > 0) simp_goals.head
                 else if(no_value_goals.size > 0) no_value_goals.head
                 else {

                   val val_list = good_ginfo map  (
                     (ginfo : Goalinfo)=>{
                       val goalval = orl(ginfo.get_goal_heuristic_info("goal value").thegoalvalue,
                                         print_error_anyfail(lformat("require lHeuInfo 'goal value' in h-switch-goal-cntex")))
                       (ginfo.goalno,goalval)
                     }
                   )
                  minimum_pair(val_list)
                 }

    // Switching to the goal that is already current would change nothing, so the heuristic gives
    // up instead.
    if(new_no == goalinfo.goalno)
      fail

    IOFunctions.display_goal(seq,goalinfo,sysinfo)

    val newsysinfo = sysinfo.setCurrentgoal(new_no).setSelectedgoal(new_no)
    devinfo.set_devinfosysinfo(newsysinfo)
  }

  def h_give_goalvalue(seq : Seq, goalinfo : Goalinfo, devinfo:Devinfo) : Devinfo = {

    // The value is computed only when it is missing or -1; a goal with an existing value makes
    // this heuristic fail.
    val gvalue = orl(goalinfo.get_goal_heuristic_info("goal value").thegoalvalue,
                     -1)

    if(-1 == gvalue) {
      val unit_info = devinfo.get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      val constrgheuinfo:Cntexheuinfo = orl ({sysinfo.get_heuristic_info("constructor cut").asInstanceOf[Cntexheuinfo]},
                                             print_error_anyfail(lformat("HeuInfo 'constructor cut' required in h-give-goalvalue")))

      // Only the second component of ConstructorCutFct.goal_value is stored as the goal's value.
      val newgvalue = ConstructorCutFct.goal_value(seq, goalinfo, constrgheuinfo)._2

      val newginfo = goalinfo.set_goal_heuristic_info("goal value",Lgoalvalueinfo(newgvalue))

      devinfo.adjust_goalinfo(newginfo)
    }
    else fail
  }

  def h_wrong_goal(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
    // Proceeds only for the null sequent, or for a main goal whose antecedent and succedent main
    // formula numbers are both 0.
    if(seq != Seq.null_seq && (goalinfo.goaltype != Maingoaltype || goalinfo.antmainfmano != 0 || goalinfo.sucmainfmano != 0))
      fail
    val sysinfo = devinfo.devinfosysinfo
    IOFunctions.display_goal(seq,goalinfo,sysinfo)
    devinfo.add_currentdevcommands(List(CounterexampleCommand(Some(Nil,true,false))))
  }

}
