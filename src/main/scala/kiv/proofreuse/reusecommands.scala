/*
 * Builds the parameter lists and command lists for replaying, reusing and proving lemmas in batch.
 * Each commandargs method returns parameters in the order of the commands they feed: an optional
 * leading null parameter when save_firstp is set, then a begin-proof parameter, then the action
 * parameter. The devcommand list follows the same pattern, with a file-save command first when
 * save_firstp is set.
 */
package kiv.proofreuse

import kiv.command._
import kiv.command.CommandparamConstrs._
import kiv.printer.prettyprint
import kiv.proof._
import kiv.kivstate._
import kiv.util._
import kiv.util.KIVparams._
import kiv.gui._ ;

object reusecommands {

  def write_replay_log(str: String, sysinfo: Systeminfo): Unit = {
    // The log is written as "replay-some-log" directly under the proof directory's true name,
    // since ~A inserts that path with no separator.
    val fname = prettyprint.lformat("~Areplay-some-log", sysinfo.sysdatas.proofdirectory.truename) 
    file.write_noerror(str, fname)
  }

  def replay_proofs_commandargs[A](save_firstp : Boolean, discard_proofp : Boolean, lem_name : String,
        new_arg : Commandparams, options : A) : List[Commandparams] = {
    val sel_heus = new_arg.reusecompleteheus
    val begin_arg = mkbeginproofcmdparam(lem_name, false, discard_proofp, true)
    var replay_arg : Commandparams = mknamecmdparam(lem_name)
    // With no selected heuristics the replay parameter is just the lemma name; otherwise the name
    // is wrapped together with those heuristics.
    replay_arg = if(sel_heus.isEmpty) replay_arg else mkcmdandheuscmdparam(sel_heus, replay_arg)
    val ba = mkboolcmdparam(true)
    (if(save_firstp) List(mknullcmdparam) else Nil) ::: List(begin_arg, replay_arg, new_arg)
  }

  def replay_proofs_finish_commandargs(discard_itp : Boolean, savep : Boolean, enterp : Boolean,
		  reuse_arg : Commandparams) : List[Commandparams] =  {
    // Example: discard_itp false, savep true, enterp true gives 2+1 = 3 null parameters, then the
    // true flag, then reuse_arg.
    val for_disc = if(discard_itp) 1 else 2
    val for_save = if(savep) 1 else 0
    val len = for_disc + for_save
    val enterarg = mkboolcmdparam(true)

    listfct.mk_list(len, mknullcmdparam) ::: primitive.mk_append(
      List((if(enterp) List(enterarg) else Nil), List(reuse_arg)))
  }

  /**
   * The triple holds the heuristic name, an init function that sets up nothing special, and a step
   * function that passes each goal to reuse.h_reuse_proof.
   */
  val reuse_heuristic = {
    ("Reuse", (devinfo : Devinfo) => heuristic.no_heu_init(devinfo)
      , (seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) => reuse.h_reuse_proof(seq, goalinfo, devinfo))
  }

  def reuse_complete_proofs_commandargs(save_firstp : Boolean, discard_proofp : Boolean,
    lem_name : String, new_arg : Commandparams, sel_heus : List[String], options : Options) : List[Commandparams] = {
    val imp_arg = mknamecmdparam(lem_name)
    val begin_arg = mkbeginproofcmdparam(lem_name, false, discard_proofp, true)
    val expert_arg = mknameoptionscmdparam(lem_name, options)
    // The reuse parameter covers only this one lemma, carrying the caller's heuristics and
    // options.
    var reuse_arg = mkreusecompletecmdparam(List(lem_name), Nil, Nil, sel_heus, 0, options, Nil, Nil)
    val ba = mkboolcmdparam(true)
    (if(save_firstp) List(mknullcmdparam) else Nil) ::: List(begin_arg, reuse_arg, new_arg)
  }

  def reuse_complete_proofs_devcommandlist(save_firstp : Boolean, devinfo : Devinfo) : List[Devcommand] = {
    val li0 = if(save_firstp) List(param_file_save) else Nil
    // The command names are looked up in this order, matching the parameters from
    // reuse_complete_proofs_commandargs.
    devinfo.find_devcommands(li0 ::: List(param_proof_begin, param_reuse_proof, param_reuse_invalid_proofs))
  }

  def prove_some_lemmas_finish_commandargs(discard_itp : Boolean, savep : Boolean, enterp : Boolean,
		  reuse_arg : Commandparams) : List[Commandparams] =  {
    val for_disc = if(discard_itp) 1 else 2
    val for_save = if(savep) 1 else 0
    val len = for_disc + for_save
    val enterarg = mkboolcmdparam(true)

    listfct.mk_list(len, mknullcmdparam) ::: primitive.mk_append(
      List((if(enterp) List(enterarg) else Nil), List(reuse_arg)))
  }

  def prove_some_lemmas_commandargs[A](save_firstp : Boolean, discard_proofp : Boolean, lem_name : String,
          new_arg : Commandparams, options : A) : List[Commandparams] = {
    val sel_heus = new_arg.reusecompleteheus 
    val startarg = mknamescmdparam(sel_heus)
    // Unlike the replay and reuse variants, this passes false as the final begin-proof flag.
    val begin_arg = mkbeginproofcmdparam(lem_name, false, discard_proofp, false)
    (if(save_firstp) List(mknullcmdparam) else Nil) ::: List(begin_arg, new_arg)
  }

}
