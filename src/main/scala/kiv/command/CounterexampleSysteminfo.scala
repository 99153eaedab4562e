/*
 * Builds the parameters for a counterexample subproof, in the same layout as verify_commandparams.
 * The result is one subproof parameter holding the sequent, the commands and their arguments,
 * followed by arg, which becomes the argument of the command queued after the subproof. The
 * commands start with the global heuristic setup and run the pl or dl counterexample heuristics,
 * depending on the sequent. They end with the continue-info step, and with info hidden the
 * tree-display and goal-again steps are left out.
 */
package kiv.command

import kiv.kivstate.Systeminfo
import kiv.proof.Seq
import kiv.util.{KIVparams, basicfuns}

trait CounterexampleSysteminfo { this: Systeminfo =>
def counter_commandparams(arg : Commandparams, seq : Seq) : List[Commandparams] =
  {
    val plp = seq.is_pl_seq
    val nshowp = sysoptions.donotshowcounterexinfop
    // If the 'constructor cut' info cannot be read, the null parameter is used instead, and
    // devadd_global_heuinfo_arg then keeps the current heuristic info.
    val heuinfocmd : Commandparams = basicfuns.orl(
                           {val info = get_heuristic_info("constructor cut")
                            CommandparamConstrs.mkheuinfocmdparam("constructor cut",info)},
                           {CommandparamConstrs.mknullcmdparam}   )
    List(CommandparamConstrs.mksubproofcmdparam(seq,
                 (if(nshowp)
                   List(KIVparams.param_add_global_heuinfo,
                        KIVparams.param_heuristics, KIVparams.param_cntex_continue_info)                else
                       List(KIVparams.param_add_global_heuinfo,
                            KIVparams.param_goal_show_tree,
                            KIVparams.param_goal_again,
                            KIVparams.param_heuristics, 
                            KIVparams.param_goal_show_tree,
                                KIVparams.param_cntex_continue_info
                                       )),
                 (if(nshowp)
                   List(heuinfocmd,
                        CommandparamConstrs.mkboolnamescmdparam(false,if(plp) counterexample.pl_cntex_heuristics else counterexample.dl_cntex_heuristics),
                        CommandparamConstrs.mknullcmdparam)                 else
                       List(heuinfocmd,
                            CommandparamConstrs.mkboolcmdparam(true),
                            CommandparamConstrs.mknullcmdparam,
                            CommandparamConstrs.mkboolnamescmdparam(false,if(plp) counterexample.pl_cntex_heuristics else counterexample.dl_cntex_heuristics),
                            CommandparamConstrs.mkboolcmdparam(false),
                            CommandparamConstrs.mknullcmdparam) ))  ,arg)
  }
}
