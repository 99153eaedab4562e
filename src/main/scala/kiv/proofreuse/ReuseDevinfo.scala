package kiv.proofreuse

import kiv.gui.iofunctions
import kiv.heuristic.{Lheuinfo, Heuinfo}
import kiv.printer.prettyprint
import kiv.proof.{Goalinfo, Treeinfo, Treepath, History, Seq}
import kiv.rule.update
import kiv.proof.infofct.get_rule
import kiv.rule.Rule
import kiv.util.{misc, basicfuns, globaloptions}

import kiv.proofreuse.replayadjust.update_modspec_heuinfos

// reuse in devinfo:

trait ReuseDevinfo
{
   self: kiv.kivstate.Devinfo =>

  /**
   * Drops the Reuse info from the current goal. If a later goal can be selected, it is shown and
   * selected; otherwise Reuse is removed from the current heuristics.
   */
  def give_up_reuse[A,B](heu_info : A,global_heu_info : B, seq : Seq, goalinfo : Goalinfo) = {

    val new_goalinfo = goalinfo.remove_goal_heuristic_info("Reuse")
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree
    val seq_info = tree_info.treeinfoinfos
    val cur_goal = sysinfo.currentgoal
    val next_goal = misc.select_goal(1 + cur_goal,seq_info)
    val new_sysinfo = if(next_goal > sysinfo.currentgoal){
      iofunctions.display_goal(seq,goalinfo,sysinfo)
      sysinfo.setSelectedgoal(next_goal)
    }
    else
      sysinfo.setCurrentheuristics(misc.remove_heuristic("Reuse",sysinfo.currentheuristics))
    val new_treeinfo = Treeinfo(c_tree,basicfuns.set(cur_goal,new_goalinfo,seq_info))
    put_unitinfo(unit_info.setUnitinfosysinfo(new_sysinfo).setUnitinfotreeinfo(new_treeinfo))
  }

  def reuse_proof_fit(heu_info : Lheuinfo,global_heu_info : Heuinfo, seq : Seq, goalinfo : Goalinfo) = {
     val part = heu_info.lreusepart
     val marked = heu_info.lreusemarker
     val struct = global_heu_info.reusestruct
     val node_info = struct.getnodedata(marked)
     val oldpath = node_info.treepath
     val realnexts = struct.nexttreenodes(marked)
     val hist = node_info.nodehist

     val oldseq = node_info.nodeseq
     val oldinfo = node_info.nodegoalinfo
     val sysinfo = devinfosysinfo
     val options = sysinfo.sysoptions
     val base = devinfobase

    if (globaloptions.global_ppldebug)
         if (realnexts.isEmpty)
           println(prettyprint.lformat("Empty nexttreenodes.~%~A~%~A",node_info.nodeseq,hist))

       // The default history marks a node that was still open in the old proof, so there is no
       // rule to replay.
       if(hist == History.default_history) {
         //an open goal has been reached, e.g. done by an interactive
         //proof before. Give up reusing.
          val mess = reusefct.param_open_goal
          val str = reusefct.make_reuse_message(mess,"")
          basicfuns.print_debug(str)
          val new_sysinfo = sysinfo.reuseinfo_sysinfo(mess,str,oldpath,goalinfo,Noreuseinfoarg)
          set_devinfosysinfo(new_sysinfo).give_up_reuse(heu_info,global_heu_info,seq,goalinfo)
       }
       else{
          val rule_name = hist.histrulename
          val ruleargs = hist.histruleargs
          val old_heu = hist.histheuname
    	  // See if we can replay the Proof
          // we need a new function here, that either creates a true goalinfo > this is probably only used in tests where partial rules are used or it returns the hints to call calc-new-goalinfo.
          // assumptions are: former goalinfos are right but seems not to be.
          // create a new goalinfo---latest here.
          val all_rules = sysinfo.allrulebags
          // Returns the rule result, a message, its text and the system info to use for the update
          // step.
          val res = replayadjust.adjust_apply_rule_on_goal(hist,seq,goalinfo,oldseq,List(),oldinfo,this,all_rules,options,global_heu_info,List())
          // res: rule-res,resmess,resstr,crinfo
          // FIXME: until now, calc-new-goalinfo is only called, if the heuristic changes with this rule. Perhaps not correct yet.
          val rule_res = res._1
          val res_mess = res._2
          val res_str = res._3
          val step_sysinfo = res._4

          //res_mess can be reusefct.param-*-goal. Give that message to user.---latest change can't be seen.
          val new_sysinfo = if(reusefct.interesting_message(res_mess))
             sysinfo.reuseinfo_sysinfo(res_mess,res_str,oldpath,goalinfo,Noreuseinfoarg)
          else
             sysinfo
          val new_stepsysinfo = if(reusefct.interesting_message(res_mess))
             step_sysinfo.reuseinfo_sysinfo(res_mess,res_str,oldpath,goalinfo,Noreuseinfoarg)
          else
             step_sysinfo
          val devinfo1 = set_devinfosysinfo(new_sysinfo)
          // No rule is applied, and the same goal is tried against the first old successor, so
          // marked must have one.
          if(reusefct.leave_out_message(res_mess)){
             //in this case, we dont apply a rule, but try the same situation for the next node.
             val new_heu_info = heu_info.setLreusemarker(realnexts.head)
             val new_goalinfo = goalinfo.set_goal_heuristic_info("Reuse",new_heu_info)
             devinfo1.adjust_goalinfo(new_goalinfo)
          }
          else
             if(reusefct.giveup_message(res_mess)){
                // quietly start the next step without any further work
                devinfo1.give_up_reuse(heu_info.setLreusemarker(treestructfct.nonode),global_heu_info,seq,goalinfo)
             }
          else{
             val name = rule_res.rulename
             val tree = rule_res.redtree
             val red = rule_res.ruleredtype
             val args = rule_res.redruleargs
             val restargs = rule_res.redrestargs

             // An adjusting reduction keeps the current goalinfo as its single new info. Otherwise
             // the new infos come from UPDATE, seeded with the old node's statistics.
             val result = if(red.adjustredtypep)
                (tree,List(goalinfo))
               else {
                val realrule = get_rule(name,all_rules,sysinfo.sysoptions.usepartialrulesp).asInstanceOf[Rule]
                //FIXME; this one could register a name>
                update.UPDATE(old_heu,rule_res,oldinfo.copy_statistic_lheuinfo(goalinfo).set_reuse_lstatistic,
                 realrule.update _,new_stepsysinfo,base)
               }
              //always: tree,new-infos>
             val new_tree = result._1
             // Infos from the module specific heuristic are adjusted before use.
             val new_infos = if(old_heu == "module specific")
                update_modspec_heuinfos(seq,List(),result._2,oldinfo,set_devinfosysinfo(new_stepsysinfo))
               else
                result._2
             val ok_result = reuse.review_rule_application(name,new_tree,new_infos,realnexts,struct)
             if(ok_result){
                // A differing number of goals is only reported, not refused. E.g. 3 new goals
                // against 2 old successors give a message carrying the list (3, 2).
                val out = new_infos.length != realnexts.length
                // FIXME: we do get the wrong rule,we can find out only, if we read the new info-massages.
                val mess = reusefct.param_other_new_goals
                val str = reusefct.make_reuse_message(mess,List(new_infos.length,realnexts.length))
                val sysinfo2 = if(out) new_sysinfo.reuseinfo_sysinfo(mess,str,oldpath,goalinfo,Noreuseinfoarg)
                else
                   new_sysinfo
                if(out)
                   basicfuns.print_debug(str)

                //add this position to the old used.
                val sysinfo3 = sysinfo2.reuse_used_node(oldpath)
                reuse.reuse_init_next_steps(heu_info,global_heu_info,
                new_tree,red,new_infos,goalinfo.goaltreepath,set_devinfosysinfo(sysinfo3))
                }
             else {
                // Rule applied, but makes no sense (execute-call happens). give up.
                //mess is here always no-smth or rule-is-naught.
                val sysinfo2 = new_sysinfo.reuseinfo_sysinfo(res_mess,res_str,oldpath,goalinfo,Reuseinfoname(name))
                set_devinfosysinfo(sysinfo2).give_up_reuse(heu_info.setLreusemarker(treestructfct.nonode),global_heu_info,seq,goalinfo)
              }
        }
      }
  }

    def reuse_proof_part(heu_info : Lheuinfo,global_heu_info : Heuinfo, seq : Seq, goalinfo : Goalinfo) = {
    val marked = heu_info.lreusemarker
    // A nonode marker in part mode means the position was lost, so reuse is given up.
    if(treestructfct.nonodep(marked)){
      basicfuns.print_debug("Give up reuse in part, because I lost my position.")
      give_up_reuse(heu_info,global_heu_info,seq,goalinfo)
    }
    else
      reuse_proof_fit(heu_info,global_heu_info,seq,goalinfo)
  }

  def reuse_proof_nopart(heu_info : Lheuinfo,global_heu_info : Heuinfo, seq : Seq, goalinfo : Goalinfo) = {
    val marked = heu_info.lreusemarker
    // From nopart with no marker a new step is chosen. Part mode continues at once, hole mode only
    // stores the info and applies no rule, and nopart again counts as a failure.
    if(treestructfct.nonodep(marked)){
      //we are at a nopart position, and need a new part-start.
      val struct = global_heu_info.reusestruct
      val new_hi_mess = reuse.init_new_step(heu_info,global_heu_info,goalinfo,marked,struct,seq)
      //new-hi-mess: (lheu-info, str)
      val new_heu_info = new_hi_mess._1
      val sysinfo = devinfosysinfo
      val new_sysinfo = sysinfo.create_new_reuseinfo(new_hi_mess._2,new_heu_info,Treepath.notreepath,goalinfo,struct)


      if(reusefct.part_mode == new_heu_info.lreusemode)
        set_devinfosysinfo(new_sysinfo).reuse_proof_part(new_heu_info,global_heu_info,seq,goalinfo)
      else
        if(reusefct.hole_mode == new_heu_info.lreusemode)
          //we could reach the goal by just adjusting one goal to another.
          reuse.dummy_reuse(new_heu_info,global_heu_info,seq,goalinfo,set_devinfosysinfo(new_sysinfo))
        else
          basicfuns.print_debug_fail(prettyprint.lformat("Unequal nopart-mode: ~%~A~%and now ~% ~A",heu_info,new_heu_info))
     }
    else
      reuse_proof_fit(heu_info,global_heu_info,seq,goalinfo)
  }

  def reuse_proof_hole(heu_info : Lheuinfo,global_heu_info : Heuinfo, seq : Seq, goalinfo : Goalinfo) = {
     val struct = global_heu_info.reusestruct
     //we need to find out only where we are at the proof.
     val mark = heu_info.lreusemarker
     val new_hi_mess = reuse.init_new_step(heu_info,global_heu_info,goalinfo,mark,struct,seq)
     val new_heu_info = new_hi_mess._1
     // An unchanged heuristic info means no progress, so this fails instead of repeating the same
     // step.
     if (heu_info != new_heu_info){
     //we might have reached the goal, or are at the beginning of a part. In
     //the second case, we have to continue with part at the new path.
     val old_path = if(!treestructfct.nonodep(new_heu_info.lreusemarker)) Treepath.notreepath
                    else if(!treestructfct.nonodep(mark)) struct.getnodedata(heu_info.lreusemarker).treepath
                    else Treepath.notreepath //we reach a hole at the initial position.
     val sysinfo = devinfosysinfo
     val new_sysinfo = sysinfo.create_new_reuseinfo(new_hi_mess._2,new_heu_info,old_path,goalinfo,struct)
     // Back in nopart mode the info is stored without applying a rule. Hole mode again, with
     // changed info, fails.
     if(reusefct.nopart_mode == new_heu_info.lreusemode)
       //we reached the goal: dont need to reuse.
       reuse.dummy_reuse(new_heu_info,global_heu_info,seq,goalinfo,set_devinfosysinfo(new_sysinfo))
     else
       if(reusefct.part_mode == new_heu_info.lreusemode)
         set_devinfosysinfo(new_sysinfo).reuse_proof_part(new_heu_info,global_heu_info,seq,goalinfo)
       else
          basicfuns.print_debug_fail(prettyprint.lformat("Unequal hole-mode: ~%~A~%and now ~% ~A",heu_info,new_heu_info))
     }
     else
        basicfuns.fail
  }

}
