package kiv.proofreuse

import kiv.heuristic.Lreplayheuinfo
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree, Treeinfo, Treepath}
import kiv.rule.{KivRules, Rule, Ruleresult, Update}
import kiv.util.basicfuns

/**
 * The replay heuristic: a goal with the goal heuristic info "Replay" (an Lreplayheuinfo) gets the
 * step that the old proof tree made at the node lreplaytreepath; the new goals continue at the
 * corresponding premises of that node. Where the step can't be replayed, a Replayinfo is noted in
 * the global "Replay" info and the goal loses its replay info, so the other heuristics go on.
 */
object Replay {

  private def subtree_at(tree: Tree, path: List[Int]): Option[Tree] =
    path.foldLeft(Option(tree))((opt, i) =>
      opt.flatMap(t => if (!t.seqp && i >= 1 && i <= t.subtr.length) Some(t.subtr(i - 1)) else None))

  /** Notes why the goal is not replayed further and drops its replay info. */
  private def give_up(rule_name: String, mess: String, oldpath: Treepath, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    basicfuns.print_info("The replay stops here (" + rule_name + "):", mess)
    val info = Replayinfo(rule_name, mess, oldpath, goalinfo.goaltreepath)
    devinfo.set_devinfosysinfo(devinfo.devinfosysinfo.add_replay_info(info))
      .adjust_goalinfo(goalinfo.remove_goal_heuristic_info("Replay"))
  }

  def h_replay_proof(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    val heu_info = goalinfo.get_goal_heuristic_info("Replay")
    if (!heu_info.lreplayheuinfop) basicfuns.fail
    val oldtree = heu_info.lreplaytree
    val oldpath = heu_info.lreplaytreepath
    val adjustp = heu_info.lreplayalmostequal
    subtree_at(oldtree, oldpath.thetreepath) match {
      case None => give_up("", "The old proof has no node at this place.", oldpath, goalinfo, devinfo)
      // an open goal of the old proof: nothing more to replay here
      case Some(old) if old.seqp => devinfo.adjust_goalinfo(goalinfo.remove_goal_heuristic_info("Replay"))
      case Some(old) if !old.comment.cosicommentp =>
        give_up("", "The old step has no history.", oldpath, goalinfo, devinfo)
      case Some(old) =>
        val hist = old.comment.comhist
        val oldinfo = old.comment.cominfo
        val rule_name = hist.histrulename
        val sysinfo = devinfo.devinfosysinfo
        val rulebags = kiv.heuristic.HeuristicSwitch.rulebags(sysinfo) // with the DL rules of the option, as the rule list
        if (!adjustp && sysinfo.sysoptions.carefulreplayp && old.concl != seq)
          give_up(rule_name, "The goal differs from the goal of the old proof.", oldpath, goalinfo, devinfo)
        else {
          val (res, mess) =
            if (adjustp) {
              val r = replayadjust.adjust_apply_rule_on_goal(hist, seq, goalinfo, old.concl, old.prems, oldinfo, devinfo,
                                                             rulebags, sysinfo.sysoptions,
                                                             sysinfo.get_heuristic_info("Replay"), Nil)
              (r._1, r._2)
            } else
              basicfuns.orl((replayadjust.try_apply(KivRules.get_rule(rule_name, rulebags), hist.histruleargs,
                                                    seq, goalinfo, devinfo), reusefct.param_apply_rule),
                            (null: Ruleresult, reusefct.param_cannot_apply_rule))
          if (res == null || !res.ruleredtype.refineredtypep)
            give_up(rule_name, reusefct.make_pure_reuse_message(mess, rule_name), oldpath, goalinfo, devinfo)
          else {
            val rule = KivRules.get_rule(res.rulename, rulebags)
            val sysinfo1 = if (reusefct.interesting_message(mess))
                             sysinfo.add_replay_info(Replayinfo(rule_name, reusefct.make_pure_reuse_message(mess, rule_name),
                                                                oldpath, goalinfo.goaltreepath))
                           else sysinfo
            val (new_tree, infos, stopbuttonpressed) =
              Update.UPDATE(hist.histheuname, res, goalinfo, rule.update _, sysinfo1, devinfo.devinfobase)
            val new_infos0 = if (hist.histheuname == "module specific")
                               replayadjust.update_modspec_heuinfos(seq, Nil, infos, oldinfo, devinfo)
                             else infos
            val oldprems = old.subtr.length
            // the new goals continue with the premises of the old node, if their numbers agree
            val (new_infos, sysinfo2) =
              if (new_infos0.length == oldprems)
                (new_infos0.zipWithIndex.map { case (info, i) =>
                   info.set_goal_heuristic_info("Replay", Lreplayheuinfo(oldtree, oldpath.inc_treepath(i + 1),
                     heu_info.lreplaygoalinfos, heu_info.lreplayoptren, heu_info.lreplayoptmorphism, adjustp)) },
                 sysinfo1)
              else
                (new_infos0.map(_.remove_goal_heuristic_info("Replay")),
                 sysinfo1.add_replay_info(Replayinfo(rule_name,
                   reusefct.make_pure_reuse_message(reusefct.param_other_new_goals, List(new_infos0.length, oldprems)),
                   oldpath, goalinfo.goaltreepath)))
            val devinfo0 = devinfo.set_devinfosysinfo(sysinfo2)
                                  .update_treeinfo(Treeinfo(new_tree, new_infos), goalinfo.goaltreepath)
            if (stopbuttonpressed) devinfo0.update_devinfo_on_stop() else devinfo0
          }
        }
    }
  }
}

/** The replay heuristic under the name the command module imports it by. */
object replay {
  def h_replay_proof(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = Replay.h_replay_proof(seq, goalinfo, devinfo)
}
