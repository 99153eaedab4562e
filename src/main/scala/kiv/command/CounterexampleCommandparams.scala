/*
 * Builds the parameter list that starts a verification subproof on a sequent. The list has one
 * subproof parameter, which holds the sequent, a sequence of command names and a matching list of
 * argument parameters, followed by the receiver. When the option to hide counterexample info is
 * set, the tree-display and goal-again steps are left out, leaving init, heuristics, enable
 * heuristics and exit. The heuristic set is the pl or dl verify list from counterexample, chosen
 * by whether the sequent is a pl sequent.
 */
package kiv.command

import kiv.kivstate.Systeminfo
import kiv.proof.Seq
import kiv.util.KIVparams

trait CounterexampleCommandparams{ this: Commandparams =>
/**
 * Within each branch the command list and the argument list have the same length (4 when hidden, 7
 * otherwise), so entries can pair up by position.
 */
def verify_commandparams[A](seq : Seq, sysinfo : Systeminfo, continuep : A) : List[Commandparams] =
  {
    val nshowp = sysinfo.sysoptions.donotshowcounterexinfop
    List(CommandparamConstrs.mksubproofcmdparam(seq,
                 (if(nshowp)
                   List(KIVparams.param_init_verify,
                        KIVparams.param_heuristics,
                        KIVparams.param_enable_heuristics,
                        KIVparams.param_exit_verify)                else
                       List(KIVparams.param_init_verify,
                            KIVparams.param_goal_show_tree,
                            KIVparams.param_goal_again,
                            KIVparams.param_heuristics, 
                            KIVparams.param_enable_heuristics,
                            KIVparams.param_goal_show_tree,
                            KIVparams.param_exit_verify
                           )),
                 (if(nshowp)
                   List(CommandparamConstrs.mknullcmdparam,
                        CommandparamConstrs.mkboolnamescmdparam(false,if(seq.is_pl_seq) counterexample.pl_verify_heuristics else counterexample.dl_verify_heuristics),
                        CommandparamConstrs.mkboolcmdparam(false),
                        CommandparamConstrs.mknullcmdparam)                 else
                       List(CommandparamConstrs.mknullcmdparam,
                        CommandparamConstrs.mkboolcmdparam(true),
                        CommandparamConstrs.mknullcmdparam,
                            CommandparamConstrs.mkboolnamescmdparam(false,if(seq.is_pl_seq) counterexample.pl_verify_heuristics else counterexample.dl_verify_heuristics),
                            CommandparamConstrs.mknullcmdparam,
                            CommandparamConstrs.mkboolcmdparam(false),
                            CommandparamConstrs.mknullcmdparam) ))  , this)
  }
}
