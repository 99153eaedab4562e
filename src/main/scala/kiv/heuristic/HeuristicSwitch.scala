package kiv.heuristic

import kiv.proof._
import kiv.proof.TreeConstrs._
import kiv.rule._
import kiv.printer.Prettyprint.{lformat, xformat}
import kiv.kivstate.Devinfo
import kiv.gui.IOFunctions
import kiv.util._
import kiv.basic.Usererror
import kiv.util.basicfuns._

object HeuristicSwitch {

  /** the rules a goal is offered (the strategy window's list): the rule bags and the DL rules of the option */
  def rulebags(sysinfo: kiv.kivstate.Systeminfo): List[Anyrule] =
    sysinfo.allrulebags ++ (if (sysinfo.sysoptions.usepartialrulesp) kivrules.partialdlrules else kivrules.totaldlrules)

  /**
   * Applies the rule to the goal and returns the combined tree and whether stop was pressed,
   * leaving the Devinfo unchanged; the caller must store the result.
   */
  def heu_switch_apply(rule_name:String,optrule_arg:Option[Rulearg],opttest_res:Option[Testresult],heu_name:String,opttest_fun:Option[Ruleresult => Unit],silentp:Boolean,errorp:Boolean,
                      tree:Tree,info:Goalinfo,devinfo:Devinfo): (Treeinfo,Boolean) = {

    // The rule acts on premise 1, and the same premise is later replaced by combine.
    val seq = tree.prem(1)
    val sysinfo = devinfo.devinfosysinfo
    val the_rule = orl(KivRules.get_rule(rule_name,rulebags(sysinfo))
    ,if (!silentp && (errorp)) print_error_anyfail(lformat("~A: Can't find rule ~A.",heu_name,rule_name)) else fail)

    val base = devinfo.devinfobase

    // A test result passed in is reused as is, so check or checkArguments is skipped entirely.
    val testres =
      if (opttest_res.nonEmpty) {opttest_res.get}
      else if (optrule_arg.nonEmpty) the_rule.checkArguments(seq,info,devinfo,optrule_arg.get)
      else the_rule.check(seq,info,devinfo)

    if (testres.notestresp && !silentp && (errorp))
      throw(new Usererror(List(
        if (optrule_arg.nonEmpty)
          xformat("~A: Rule test returned false.~%Cannot apply ~A with arguments~%~A.~2%Current goal:~2%~A",heu_name,rule_name,IOFunctions.pp_rulearg(optrule_arg.get),seq)
        else xformat("~A: Rule test returned false.~%Cannot apply ~A.~2%Current goal:~2%~A",heu_name,rule_name,seq))))

    // A failed test is quiet only when silentp is set or errorp is cleared.
    if (testres.notestresp && (silentp || !(errorp))) fail
    else if (testres.notestresp) {
      print_error_fail(
        if (optrule_arg.nonEmpty)
          xformat("~A: Rule test returned false.~%Cannot apply ~A with arguments~%~A.~2%Current goal:~2%~A",heu_name,rule_name,IOFunctions.pp_rulearg(optrule_arg.get),seq)
        else xformat("~A: Rule test returned false.~%Cannot apply ~A.~2%Current goal:~2%~A",heu_name,rule_name,seq))
    }

    // Reached only after the test passed, so a failed test never calls restore_linex.
    sysinfo.restore_linex(rule_name)
    val res =
      try {
        if (optrule_arg.nonEmpty)
          the_rule.noninteractiveApply(seq,info,testres,devinfo,optrule_arg.get)
        else the_rule.interactiveApply(seq,info,testres,devinfo)
      }
      catch {
        // Every Usererror from the rule becomes a plain fail here, even when silentp is false.
        case _:Usererror => fail
      }

    // The callback sees the result before the refineredtype check, so it also sees results that
    // are rejected next.
    if (opttest_fun.nonEmpty) {opttest_fun.get(res)}
    if (!(res.ruleredtype.refineredtypep))
      print_error_fail(xformat("heu-switch-apply: a rule shouldn't ~\n                         return a ~A, but only a refineredtype.~%~A: ~A~A.",
        res.ruleredtype,heu_name,rule_name,IOFunctions.pp_rulearg_plus(rule_name,
          if (optrule_arg.nonEmpty) optrule_arg.get
          else Emptyarg,seq)))

    val (restree,new_infos,stopbuttonpressed) = Update.UPDATE(heu_name,res,info,the_rule.update _,sysinfo,base)
    val new_tree = orl(tree.combine(1,restree)
      ,print_error_anyfail("Combine failed in heuristic-switch"))
    (Treeinfo(new_tree,new_infos),stopbuttonpressed)
  }

  def heu_switch_apply_and_update(rule_name:String,optrule_arg:Option[Rulearg],opttest_res:Option[Testresult],heu_name:String,opttest_fun:Option[Ruleresult => Unit],silentp:Boolean,errorp:Boolean,
                            tree:Tree,info:Goalinfo,devinfo:Devinfo): Devinfo = { //for ordinary rules, returns a devinfo where the treeinfo is updated at the focused node (= tree/info) and possibly on_stop.

    val sysinfo = devinfo.devinfosysinfo
    // The match below accepts both a DevinforuleWrapper and a Rule from this lookup.
    val the_rule = orl(KivRules.get_any_rule(rule_name,rulebags(sysinfo))
      ,if (!silentp && (errorp)) print_error_anyfail(lformat("~A: Cannot find rule ~A.",heu_name,rule_name)) else fail)

    val seq = tree.prem(1)
    val base = devinfo.devinfobase

    val testres =
      if (opttest_res.nonEmpty) opttest_res.get
      else if (optrule_arg.nonEmpty) the_rule.checkArguments(seq,info,devinfo,optrule_arg.get)
      else the_rule.check(seq,info,devinfo)

    if (testres.notestresp && !silentp && (errorp))
      throw(new Usererror(List(
        if (optrule_arg.isEmpty)
          xformat("~A: Rule test returned false.~%Cannot apply ~A~2%Current goal:~2%~A",heu_name,rule_name,seq)
        else xformat("~A: Rule test returned false.~%Cannot apply ~A with arguments~%~A.~2%Current goal:~2%~A",heu_name,rule_name,IOFunctions.pp_rulearg(optrule_arg.get),seq))))

    if (testres.notestresp && (silentp || !(errorp))) fail
    else if (testres.notestresp) {
      if (optrule_arg.isEmpty)
        print_error_fail(xformat("~A: Rule test returned false.~%Cannot apply ~A~2%Current goal:~2%~A",heu_name,rule_name,seq))
      else print_error_fail(xformat("~A: Rule test returned false.~%Cannot apply ~A with arguments~%~A.~2%Current goal:~2%~A",heu_name,rule_name,IOFunctions.pp_rulearg(optrule_arg.get),seq))
    }

    sysinfo.restore_linex(rule_name)

    the_rule match {
      // A wrapper returns the new Devinfo itself, so the refineredtype check, opttest_fun, UPDATE
      // and stop handling are all skipped.
      case wrapper: DevinforuleWrapper =>
        try {
          if (optrule_arg.nonEmpty)
            wrapper.apply(seq,info,testres,devinfo,optrule_arg.get)
          else wrapper.interactiveApply(seq,info,testres,devinfo)
        }
        catch {
          case x: Usererror => //Todo: If this case applies, the update_devinfo_on_stop doesn't get applied, which would be necessary in principle.
            if (silentp) fail
            else print_error_anyfail(xformat("~A",x))
        }
      case rule: Rule =>
        val res =
          try {
            if (optrule_arg.nonEmpty)
              rule.noninteractiveApply(seq,info,testres,devinfo,optrule_arg.get)
            else rule.interactiveApply(seq,info,testres,devinfo)
          }
          catch {
            case x: Usererror => //Todo: If this case applies, the update_devinfo_on_stop doesn't get applied, which would be necessary in principle.
              if (silentp) fail
              else print_error_anyfail(xformat("~A",x))
          }
        if (opttest_fun.nonEmpty) {opttest_fun.get(res)}
        if (!(res.ruleredtype.refineredtypep))
          print_error_fail(xformat("heu-switch-apply: a rule shouldn't ~\n                                     return a ~A, but only a refineredtype.~%~A: ~A~A.",
            res.ruleredtype,heu_name,rule_name,IOFunctions.pp_rulearg_plus(rule_name,
              if (optrule_arg.isEmpty) Emptyarg
              else optrule_arg.get,seq)))
        val (tree1,new_infos,stopbuttonpressed) = Update.UPDATE(heu_name,res,info,rule.update _,sysinfo,base)
        val new_tree = mkvtree(tree1.concl,tree1.prems,tree1.comment) //rebuild the tree from its conclusion, premises and comment
        // The rebuilt subtree replaces the focused goal at its tree path.
        val devinfo0 = devinfo.update_treeinfo(Treeinfo(new_tree,new_infos),info.goaltreepath)
        // Stop handling runs only when UPDATE reports that stop was pressed.
        if (stopbuttonpressed) devinfo0.update_devinfo_on_stop() else devinfo0
    }
  }

  def heu_switch(rule_name:String,optrule_arg:Option[Rulearg],opttest_res:Option[Testresult],heu_name:String,tree:Tree,info:Goalinfo,devinfo:Devinfo) =
    // Not silent and with errors on, so a failed rule test throws a Usererror.
    heu_switch_apply_and_update(rule_name,optrule_arg,opttest_res,heu_name,None,false,true,tree,info,devinfo)

  /**
   * The calling convention of the older heuristics: the formula positions the heuristic looked at,
   * whether it is silent and reports errors, the rule with its argument and test result (Notestres
   * when the rule is still to be tested), and the name of the heuristic.
   */
  def heu_switch(fmaposes:List[Fmapos],silentp:Boolean,errorp:Boolean,rule_name:String,rule_arg:Rulearg,testres:Testresult,heu_name:String,
                 tree:Tree,info:Goalinfo,devinfo:Devinfo):Devinfo =
    heu_switch_apply_and_update(rule_name,Some(rule_arg),if (testres.notestresp) None else Some(testres),heu_name,None,silentp,errorp,tree,info,devinfo)

  /**
   * heu_switch_apply in the older convention; the test and the application of the rule each have
   * their own silent and error flags, and test_fun sees the rule result.
   */
  def heu_switch_apply(fmaposes:List[Fmapos],testsilentp:Boolean,testerrorp:Boolean,rule_name:String,rule_arg:Rulearg,testres:Testresult,heu_name:String,
                       test_fun:Ruleresult => Unit,silentp:Boolean,errorp:Boolean,tree:Tree,info:Goalinfo,devinfo:Devinfo):Treeinfo =
    heu_switch_apply(rule_name,Some(rule_arg),if (testres.notestresp) None else Some(testres),heu_name,Some(test_fun),
                     testsilentp || silentp,testerrorp && errorp,tree,info,devinfo)._1

  def exists_goal_heuristic_info(name:String,goalinfo:Goalinfo) =
    // The lookup result is discarded; only whether it fails decides the answer.
    orl({goalinfo.get_goal_heuristic_info(name) //This raises an error if the goal_heuristic_info doesn't exist yet.
      true},false)

  def heu_apply(rule_name:String,heu_name:String,seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo):Devinfo =
    // Silent with errors on, so a failed test or Usererror is a quiet fail.
    heu_switch_apply_and_update(rule_name,None,None,heu_name,None,true,true,seq,goalinfo,devinfo)

}
