package kiv.proofreuse

import kiv.basic.Usererror
import kiv.expr.Expr
import kiv.heuristic.{Heuinfo, Lmodspecheuinfo, Modulespecificentries}
import kiv.kivstate.{Devinfo, Options, Systeminfo}
import kiv.proof.{Goalinfo, History, Seq}
import kiv.rule._
import kiv.util.basicfuns

/**
 * Applying a step of an old proof to a new goal (replay and reuse): the formula positions of the
 * old rule arguments are moved to the places where the same formulas stand in the new goal.
 */
object replayadjust {

  /** The position in the new goal of the formula at pos in the old goal, on the same side; fails if it is missing. */
  def adjust_fmapos(pos: Fmapos, seq: Seq, oldseq: Seq): Fmapos = {
    val (oldfmas, newfmas) =
      if (pos.theloc.leftlocp) (oldseq.ant.fmalist1, seq.ant.fmalist1)
      else if (pos.theloc.rightlocp) (oldseq.suc.fmalist1, seq.suc.fmalist1)
      else basicfuns.fail
    if (pos.thepos < 1 || pos.thepos > oldfmas.length) basicfuns.fail
    val fma: Expr = oldfmas(pos.thepos - 1)
    // the same place is kept if the formula is still there
    if (pos.thepos <= newfmas.length && newfmas(pos.thepos - 1) == fma) pos
    else {
      val newpos = newfmas.indexOf(fma)
      if (newpos < 0) basicfuns.fail else Fmapos(pos.theloc, newpos + 1)
    }
  }

  /** The old rule arguments with their formula positions moved to the new goal; fails if a formula is missing. */
  def adjust_ruleargs(args: Ruleargs, seq: Seq, oldseq: Seq): Ruleargs = args match {
    case Fmaposarg(pos) => Fmaposarg(adjust_fmapos(pos, seq, oldseq))
    case Fmaposargarg(pos, arg) => Fmaposargarg(adjust_fmapos(pos, seq, oldseq), arg)
    case Fmafmaposarg(fma, pos) => Fmafmaposarg(fma, adjust_fmapos(pos, seq, oldseq))
    case Fmaposlistarg(poses) => Fmaposlistarg(poses.map(adjust_fmapos(_, seq, oldseq)))
    case Exrarg(pos, quant) => Exrarg(adjust_fmapos(pos, seq, oldseq), quant)
    case Casedarg(pos, ints) => Casedarg(adjust_fmapos(pos, seq, oldseq), ints)
    case Inserteqarg(pos, rotatep, dropp, paths) => Inserteqarg(adjust_fmapos(pos, seq, oldseq), rotatep, dropp, paths)
    case _ => args
  }

  /** The rule applied with args if its test accepts them; fails otherwise. */
  def try_apply(rule: Rule, args: Ruleargs, seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Ruleresult = {
    val testres = rule.checkArguments(seq, goalinfo, devinfo, args)
    if (testres.notestresp) basicfuns.fail
    val res = try rule.noninteractiveApply(seq, goalinfo, testres, devinfo, args)
              catch { case _: Usererror => basicfuns.fail }
    if (!res.ruleredtype.refineredtypep) basicfuns.fail
    res
  }

  /**
   * Applies the rule of the old step hist (made on oldseq with goal info oldinfo) to the goal seq.
   * Returns the rule result, the message (one of reusefct's param_ messages), the message text
   * and the system info for updating the goal infos. If the rule can't be applied, the result
   * leaves the goal unchanged (Adjustredtype) and the message is param_cannot_apply_rule.
   */
  def adjust_apply_rule_on_goal(hist: History, seq: Seq, goalinfo: Goalinfo, oldseq: Seq, oldprems: List[Seq],
                                oldinfo: Goalinfo, devinfo: Devinfo, all_rules: List[Anyrule], options: Options,
                                global_heu_info: Heuinfo, oldpreminfos: List[Goalinfo]): (Ruleresult, String, String, Systeminfo) = {
    val sysinfo = devinfo.devinfosysinfo
    val rule_name = hist.histrulename
    val old_args = hist.histruleargs
    val not_applied = Ruleresult(rule_name, seq, Adjustredtype, old_args, Emptyrestarg, Notestres)
    val optrule = basicfuns.orl(Some(KivRules.get_rule(rule_name, all_rules)): Option[Rule], None)
    if (optrule.isEmpty) {
      val mess = reusefct.param_cannot_apply_rule
      (not_applied, mess, reusefct.make_reuse_message(mess, rule_name), sysinfo)
    } else {
      val rule = optrule.get
      val identicalp = seq == oldseq
      val optnew_args = if (identicalp) Some(old_args)
                        else basicfuns.orl(Some(adjust_ruleargs(old_args, seq, oldseq)): Option[Ruleargs], None)
      val optres = optnew_args match {
        case Some(new_args) => basicfuns.orl(Some(try_apply(rule, new_args, seq, goalinfo, devinfo)): Option[Ruleresult], None)
        case None => None
      }
      if (optres.nonEmpty) {
        val mess = if (identicalp) reusefct.param_identical_seq else reusefct.param_apply_rule
        (optres.get, mess, reusefct.make_reuse_message(mess, rule_name), sysinfo)
      } else {
        // the adjusted arguments don't fit: try the arguments of the old step as they were
        val optold = if (optnew_args.contains(old_args)) None
                     else basicfuns.orl(Some(try_apply(rule, old_args, seq, goalinfo, devinfo)): Option[Ruleresult], None)
        val mess = if (optold.nonEmpty) reusefct.param_old_rulearg else reusefct.param_cannot_apply_rule
        (optold.getOrElse(not_applied), mess, reusefct.make_reuse_message(mess, rule_name), sysinfo)
      }
    }
  }

  /**
   * The goal infos of a replayed step of the module specific heuristic: a condition that the old
   * step used and that may fire only once (modspecbool2) is marked as used in the new goals too.
   */
  def update_modspec_heuinfos(seq: Seq, oldpreminfos: List[Goalinfo], newinfos: List[Goalinfo], oldinfo: Goalinfo,
                              devinfo: Devinfo): List[Goalinfo] = {
    val optused = basicfuns.orl(Some(oldinfo.get_from_statistic_lheuinfo("module specific").usedmodspecrule): Option[Modulespecificentries],
                                None)
    optused match {
      case Some(used) if used.modspecbool2 =>
        newinfos.map { info =>
          val alr_conds = basicfuns.orl(info.get_goal_heuristic_info("module specific").lmodspecentries, Nil)
          if (alr_conds.contains(used)) info
          else info.set_goal_heuristic_info("module specific", Lmodspecheuinfo(used :: alr_conds))
        }
      case _ => newinfos
    }
  }
}
