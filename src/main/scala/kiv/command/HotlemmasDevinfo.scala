/*
 * Builds an interactive rule application that inserts a given lemma, choosing a spec-lemma or
 * plain name argument, and runs it only in a goal state after recording a backtrack point.
 */
package kiv.command

import kiv.instantiation.Substlist
import kiv.kivstate.{Devinfo, Goalstate}
import kiv.proof.infofct
import kiv.proof.treeconstrs._
import kiv.rule.{Oktestres, RuleargConstrs}
import kiv.util.basicfuns._

trait HotlemmasDevinfo
{ self : Devinfo =>
import self._

//Hot lemmas.

 def devinput_hotlemmas(): Devinfo = fail
 def devinput_hotlemmas_arg(arg : Commandparams) : Devinfo =
  { val allnames = arg.thenamescmdparam
    // The names list is read by position: lemma, then spec, then instance; fewer than three
    // entries makes the indexing throw.
    val lem_name = allnames.head
    val spec_name = allnames(1)
    val inst_name = allnames(2)
    // An empty spec name, e.g. ("lem", "", ""), selects the plain name argument; any other builds
    // a spec lemma argument with empty formula lists and substitution.
    val specp = !(spec_name == "")
    val rule_arg =
      if(specp) RuleargConstrs.mkx0lemmaarg(spec_name, inst_name, lem_name, mkfl1(List()), mkfl1(List()), new Substlist(List(), List()), false, false, false, false, false, List(), List())
      else RuleargConstrs.mknamearg ( lem_name )
    val apply_arg = CommandparamConstrs.mkapplyrulecmdparam(false, if(specp) "insert given spec lemma" else "insert given lemma",
      rule_arg, infofct.interactive_heu, Oktestres)
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val c_tree = unit_info.unitinfoctree
    val seq_info = unit_info.unitinfoseqinfo
    val base = unit_info.unitinfobase
    // a backtrack point can only be set while a goal is being worked on
    sysinfo.sysstate match {
      case _ : Goalstate =>
        val new_sysinfo = sysinfo.set_a_backtrackpoint(c_tree, seq_info, base)
        this.set_devinfosysinfo(new_sysinfo).devinput_apply_rule_arg(apply_arg)
      case _ => fail
    }
  }
}
