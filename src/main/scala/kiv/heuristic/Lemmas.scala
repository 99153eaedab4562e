package kiv.heuristic

import kiv.instantiation.Substres
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Maingoaltype, Seq, Sidegoaltype}
import kiv.rule.RuleargConstrs
import kiv.util.basicfuns._

import HeuristicSwitch.heu_switch

/**
 * The heuristic "lemma closing": a theorem of the unit is inserted when an instance of it closes
 * the goal.
 */
object Lemmas {

  /** The lemma whose best substitution leaves the fewest formulas unmatched (as for quantifiers). */
  def chose_best_lemma_subst[A](lemmasandsubsts: List[(A, List[Substres])]): (A, List[Substres]) =
    quantor.chose_best_fma_subst(lemmasandsubsts)

  /** The theorem being proved and the theorems using it are stored once: they must not be inserted. */
  def init_h_lemma(devinfo: Devinfo): Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val users = sysinfo.proofname :: sysinfo.trans_users_of(sysinfo.proofname)
    devinfo.set_devinfosysinfo(sysinfo.set_heuristic_info("lemma closing", Lemmastoinsertinfo(users)))
  }

  /**
   * Inserts the first theorem of the unit with an instance that closes the goal (main and side
   * goals only); fails if there is none. With the option "allow only proved local lemmas" the
   * unproved theorems are left out.
   */
  def h_lemma_closing(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    if (goalinfo.goaltype != Maingoaltype && goalinfo.goaltype != Sidegoaltype) fail
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val users = orl(sysinfo.get_heuristic_info("lemma closing").thelemmanames, Nil)
    val unpros = if (sysinfo.sysoptions.allowonlyprovedlemmasp) sysinfo.all_trans_unproved(base) else Nil
    val lemmas = base.theseqlemmas.filterNot(linfo => users.contains(linfo.lemmaname) || unpros.contains(linfo.lemmaname))
                                  .map(linfo => (linfo.lemmaname, linfo.thelemma))
    val simpstuff = sysinfo.sysdatas.datasimp
    val (results, closingp) = seq.get_lemmas_substitutions(lemmas, simpstuff, sysinfo.sysoptions, simpstuff.deasyrules,
                                                           Nil, Heuclosingtype)
    if (!closingp || results.isEmpty || results.head._2.isEmpty) fail
    val ((lem_name, the_lem), substs) = results.head
    val arg = RuleargConstrs.mkx0lemmaarg(sysinfo.sysunitname.theuname, "", lem_name, the_lem.ant, the_lem.suc,
                                          substs.head.substreslist, false, false, true, false, false, Nil, Nil)
    heu_switch("insert lemma", Some(arg), None, "lemma closing", seq, goalinfo, devinfo)
  }
}
