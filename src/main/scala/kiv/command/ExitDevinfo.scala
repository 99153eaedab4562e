/*
 * Implements the commands that end a subproof, discard a proof or whole units, exit, and switch
 * heuristics on or off. Each command reads the current unit through get_unitinfo and returns a new
 * Devinfo built with put_unitinfo or setters. Commands that may fail are wrapped in orl with a
 * fallback that returns the unchanged state. Subproof nesting is a stack in unitinfobackup: ending
 * a subproof pops it. Discarding many units first saves the units whose proofs are unchanged, then
 * the devgraph, and only then checks ok_to_discard_units.
 */
package kiv.command

import kiv.project.Unitname
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.gui.dialog_fct
import kiv.printer.prettyprint
import kiv.proof.Treeinfo
import kiv.proof.Seq.null_seq
import kiv.fileio.globalfiledirnames.null_name
import kiv.kivstate.{Devinfo, Noproofstate, cosi}
import kiv.command.CommandparamConstrs._



/**
 * The self-type makes every member of Devinfo visible. Each command returns an updated Devinfo,
 * not a changed this.
 */
trait ExitDevinfo {
   self : Devinfo =>

      // The head of unitinfobackup is the (commands, sysinfo, treeinfo) triple for the enclosing
      // proof. The subproof's own sysinfo and treeinfo are pushed onto unitinfosubproofresults
      // before that triple is restored. Outside a subproof the command stops with an error.
      def devinput_end_subproof_arg[A](arg : A) =
   {  var unit_info = get_unitinfo
      if (!is_subproof) print_error_fail("end subproof: No backup - this can't be a subproof!")
      val back_up = unit_info.unitinfobackup.head
      val old_coms = back_up._1
      val old_sysinfo = back_up._2
      val old_treeinfo = back_up._3
      unit_info = unit_info.setUnitinfosubproofresults((unit_info.unitinfosysinfo, unit_info.unitinfotreeinfo) :: unit_info.unitinfosubproofresults)
      unit_info = unit_info.setUnitinfobackup(unit_info.unitinfobackup.tail)
      unit_info = unit_info.setUnitinfotreeinfo(old_treeinfo)
      unit_info = unit_info.setUnitinfosysinfo(old_sysinfo)
      var devinfo_to_ret = put_unitinfo(unit_info)
      // restore the saved commands, if there are any
      if(!old_coms.isEmpty) devinfo_to_ret = devinfo_to_ret.setDevinfocurrentcommands(old_coms).setDevinfononinteractivep(true)
      // The results of correct_window and restore_line are not used; only the value from
      // set_devinfosysinfo is returned.
      devinfo_to_ret.correct_window
      old_sysinfo.restore_line
      devinfo_to_ret.set_devinfosysinfo(old_sysinfo)
   }


def devinput_end_subproof = devinput_end_subproof_arg(mknullcmdparam)

/**
 * If the unit has no current proof, or any step fails, orl returns this unchanged. Window updates
 * happen only when the named unit is the current one.
 */
def devinput_discard_proof_unit_arg(arg : Commandparams) =
   orl(() => {
       val unit_name = arg.theunitnamecmdparam
       val unit_info = find_unitinfo(unit_name)
       val currentp = devinfocurrentunitp && unit_name == devinfocurrentunit
       var sysinfo = unit_info.unitinfosysinfo
       val base = unit_info.unitinfobase
       val tree_info = unit_info.unitinfotreeinfo
       val tree = tree_info.treeinfotree
       val pname = sysinfo.proofname
       if(!sysinfo.current_proofp) fail 
       // A lemma recorded as modified or added keeps the base as it is; any other lemma is
       // unlocked.
       val new_base = if(base.modifiedlemmas.contains(pname) || base.addedlemmas.contains(pname)) base
                      else base.unlocklemma_base(pname)
       if(currentp) dialog_fct.write_goal("")
       if(currentp) dialog_fct.write_command(List())
       if(currentp) dialog_fct.close_treewin(sysinfo.treewindow)
       sysinfo = if(currentp) sysinfo.close_treewins
		 else sysinfo
       // Resets the proof state: every counter goes to 0, the proof name to null_name,
       // proofunchangedp to true, and the state to Noproofstate(false).
       sysinfo = sysinfo.setProofunchangedp(true).setProofname(null_name).setGlobalheuinfos(List()).setSyssavedstates(List()).
          setBacktrackpoints(0).setSysopengoals(0).setSysproofsteps(0).setSelectedgoal(0).setOutcurrentgoal(0).setCurrentgoal(0).
          setSysstate(Noproofstate(false))
       val new_treeinfo = Treeinfo(null_seq, List())
       val devinfo = put_unitinfo(unit_info.setUnitinfobase(new_base).setUnitinfosysinfo(sysinfo).setUnitinfotreeinfo(new_treeinfo))
       if(currentp) devinfo.correct_window
       if(currentp) sysinfo.restore_line
       if(currentp) devinfo.enable_strategy_buttons
       devinfo
     },
    ()=>{this}
    )

def devinput_discard_current_proof_arg[A](arg : A) =
   // At top level the whole proof is discarded. Inside a subproof only that subproof is ended, and
   // its results are recorded for the parent.
   if(get_unitinfo.unitinfobackup.isEmpty) devinput_discard_proof_unit_arg(mkunitnamecmdparam(devinfocurrentunit))
   else devinput_end_subproof_arg(arg)


def devinput_drop_proof_dont_ask = devinput_discard_current_proof_arg(mknullcmdparam)

def devinput_drop_proof_ask =
   {  val unit_info = get_unitinfo
      val subproofp = !unit_info.unitinfobackup.isEmpty
      // Because && short-circuits, the dialog appears only for a modified top-level proof. An
      // unchanged proof or a subproof skips the question.
      val updatep = {  var sysinfo = unit_info.unitinfosysinfo
         sysinfo.current_proofp && !sysinfo.proofunchangedp && !subproofp &&
         print_confirm_or_cancel(prettyprint.lformat("The proof is modified. Update the theorem first?~%~\n                                       (If you select 'No' the current proof will be discarded.)"))
      }
      val devinfo = if(updatep) devinput_update_lemma else this
      devinfo.devinput_discard_current_proof_arg(mknullcmdparam)
   }

def save_and_discard_proof_unit(unit_name : Unitname) =
   save_theorembase_unit(unit_name).devinput_discard_proof_unit_arg(mkunitnamecmdparam(unit_name))

/**
 * A unit with a modified current proof makes the body fail, so orl keeps it as it is. A failed
 * save also leaves this unchanged.
 */
def save_and_discard_unit_if_uncritical(unit_name : Unitname) : Devinfo =
   orl (
   () => { val unit_info = find_unitinfo(unit_name)
           val sysinfo = unit_info.unitinfosysinfo
           if(sysinfo.current_proofp && !sysinfo.proofunchangedp) fail 
           save_and_discard_proof_unit(unit_name)
   },
   () => this
   )

def save_and_discard_all_units_if_uncritical : Devinfo =
   // The fold passes the Devinfo along, so each unit is saved and discarded in the state left by
   // the previous unit.
   devinfounits.foldLeft(this)((devinfo,unit_info) => devinfo.save_and_discard_unit_if_uncritical(unit_info.unitinfoname))

/**
 * When a unit is current, its signature is updated before the exit flag is set.
 */
def devinput_exit_all =
{  if (no_exit_allp) print_warning_fail("Use `Close' to leave.")
   cosi.close_cosi
   dialog_fct.resetInterruptFlag
   val mydevinfo = if(devinfocurrentunitp) update_cursig_devinfo else this
   mydevinfo.setDevinfoexitp(true)
}

def devinput_exit_all_arg[A](arg : A) = devinput_exit_all

def devinput_exit_davinci_arg[A](arg : A) =
{  val devinfo = save_and_discard_all_units_if_uncritical.save_devgraph_if_necessary
   orl(() => { devinfo.ok_to_discard_units
               dialog_fct.close_all_treewins
               cosi.close_cosi
		 dialog_fct.resetInterruptFlag
		 devinfo.setDevinfoexitp(true) },
       () => devinfo
       )
}


def devinput_exit_davinci = devinput_exit_davinci_arg(mknullcmdparam)


def devinput_discard_units_arg(arg : Commandparams) =
{  val unit_names = (if(arg.namecmdparamp) orl(() => List(devinfodvg.unitname_from_name(arg.thenamecmdparam)), () => print_error_anyfail(prettyprint.lformat("Unknown unit ~A to uninstall", arg.thenamecmdparam)))
		     else if(arg.unitnamecmdparamp) List(arg.theunitnamecmdparam)
     		     else arg.theunitnamescmdparam)
   val curp = devinfocurrentunitp && (unit_names contains devinfocurrentunit)
   // Every unit is checked with ok_to_discard_unit before any of them is removed.
   mapunit((x:Unitname) => ok_to_discard_unit(x), unit_names)
   if(curp) dialog_fct.close_all_treewins
   if(curp ) cosi.close_cosi
   if(curp ) cosi.open_cosi
   val pname = devinfopinfo.projectinfoname
   if(curp ) dialog_fct.showDevgraph(pname)
   remove_unitinfos(unit_names)
}

def devinput_discard_all_units_arg[A](arg : A) =
   {  val devinfo = save_and_discard_all_units_if_uncritical.save_devgraph_if_necessary
         orl (() => { devinfo.ok_to_discard_units   
                      dialog_fct.close_all_treewins    
                      cosi.close_cosi
                      cosi.open_cosi
        val pname = devinfo.devinfopinfo.projectinfoname
        dialog_fct.showDevgraph(pname) // switch to the DG View 
                      devinfo.setCurrentUnit(None).setDevinfounits(List()).setDevinfobases(List()) } ,
       () => devinfo)
}


def devinput_discard_all_units = devinput_discard_all_units_arg(mknullcmdparam)

def devinput_discard_units = devinput_discard_all_units

def devinput_disable_heuristics_arg[A](arg : A) =
   {  var unit_info = get_unitinfo
      var sysinfo = unit_info.unitinfosysinfo
      // Fails if the heuristics are already disabled; heuristics_set keeps the current heuristics
      // list.
      val offp = sysinfo.heuristics_disabledp
      if (offp) fail 
      sysinfo = sysinfo.heuristics_set(true,sysinfo.currentheuristics)
      unit_info = unit_info.setUnitinfosysinfo(sysinfo)
      put_unitinfo(unit_info)
   }

def devinput_disable_heuristics = devinput_disable_heuristics_arg(mknullcmdparam)

def devinput_enable_heuristics_arg[A](arg : A) =
   // If the heuristics are already on, or none are chosen, orl falls back to
   // devinput_dlg_send_current_heuristics.
   orl(
   () => {  var unit_info = get_unitinfo
      var sysinfo = unit_info.unitinfosysinfo
      var c_tree = unit_info.unitinfoctree
      var base = unit_info.unitinfobase
      var seq_info = unit_info.unitinfoseqinfo
      val onp = sysinfo.heuristics_enabledp
      if (onp) fail
      if (sysinfo.currentheuristics.isEmpty) fail
      // Before switching on, a backtrack point is recorded from the current tree, sequent info and
      // base.
      sysinfo = sysinfo.set_a_backtrackpoint(c_tree,seq_info,base)
      sysinfo = sysinfo.heuristics_set(false,sysinfo.currentheuristics)
      put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo))
   },
   () => devinput_dlg_send_current_heuristics
   )

def devinput_enable_heuristics = 
{ if(devinfosysinfo.currentheuristics.isEmpty) execute_interactive_command(kiv.util.KIVparams.param_heuristics)
  else devinput_enable_heuristics_arg(mknullcmdparam)
}

def devinput_continue_arg[A](arg : A) =
{  if (devinfosysinfo.heuristics_disabledp) devinput_enable_heuristics_arg(arg)
   else devinput_disable_heuristics_arg(arg)
}

/**
 * Uses the variants without arguments, so enabling with no heuristics chosen goes to the
 * interactive command.
 */
def devinput_continue : Devinfo = 
{  if (devinfosysinfo.heuristics_disabledp) devinput_enable_heuristics
   else devinput_disable_heuristics
}


}
