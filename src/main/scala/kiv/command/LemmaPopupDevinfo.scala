/*
 * Shows the popup menu for a named lemma from the unit's lemma base, choosing which rule uses to
 * offer from the lemma's sequent and the base's lemma version, then returns fail.
 */
package kiv.command

import kiv.gui.dialog_fct
import kiv.kivstate.Devinfo
import kiv.lemmabase.LemmainfoList._
import kiv.lemmabase.Version
import kiv.util.basicfuns._

trait LemmaPopupDevinfo
{ self : Devinfo =>
import self._

 def devinput_theorem_display_popup_menu_arg(arg : Commandparams) =
  { val name = arg.thenamecmdparam
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val linfo = base.thelemmas.get_lemma(name)
    val lemmagoal = linfo.lemmagoal
    val seqp = lemmagoal.seqgoalp
    // Only sequent goals are tested for rule uses; version 0 uses the old simplifier test, version
    // 1 adds rewrite and weak rule tests, and other versions reach fail without a dialog.
    if(seqp) {
     val aseq = lemmagoal.goalseq
     base.lemmaversion match {
       case Version(0) => dialog_fct.dialog_theorem_popup(sysinfo.provedstatep, aseq.good_as_oldsimplifierrule, aseq.good_as_forward_rule,
                            aseq.good_as_cut_rule, aseq.good_as_elim_rule)
       case Version(1) => dialog_fct.new_dialog_theorem_popup(sysinfo.provedstatep, aseq.good_as_simplifier_rule, aseq.good_as_forward_rule,
                            aseq.good_as_cut_rule, aseq.good_as_elim_rule, aseq.good_as_rewriterule, aseq.good_as_weakrule)
       case _ => fail
     }
     }
    else dialog_fct.new_dialog_theorem_popup(true, false, false, false, false, false, false)
    fail;
 }

}
