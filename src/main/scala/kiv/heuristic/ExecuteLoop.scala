/*
 * Decides whether the loop-execution rule applies to a main goal, applies it, and may then weaken
 * the result. heu_execute_loop takes the first antmainfmano antecedent formulas as candidates and
 * tests each with the strong loop test against the first succedent formula. It hands the chosen
 * position, plus succedent position 1, to HeuristicSwitch. Unless noweakp is set, checked_looppos
 * finds the loop formula again in the new sequent so weakening can target it, and the unweakened
 * result is kept if that fails.
 */
package kiv.heuristic

import kiv.rule.{Fmaposlistarg,Oktestres,Rightloc,Leftloc,Fmapos,ExecWhile}
import kiv.printer.Prettyprint._
import kiv.proof._
import kiv.kivstate.Devinfo
import kiv.util.{primitive, basicfuns}
import basicfuns._
import primitive._


object ExecuteLoop {

  /**
   * pos is 1-based into oldseq's antecedent. The formula there must be a loop formula, and the
   * result is its position in newseq's antecedent.
   */
  def checked_looppos(pos : Int, oldseq : Seq, newseq: Seq) : Int = {
    val phi = oldseq.ant(pos-1)
    if (!phi.WPFmap || !phi.leading_stm_dlphi().loopp)
      print_error_anyfail(lformat("Internal Error:~% ~A~%~% should be a loop formula",phi))
    else posfail(phi, newseq.ant)
  }

  def heu_execute_loop(seq : Seq, goalinfo : Goalinfo,
                                  devinfo : Devinfo, noweakp : Boolean) : Devinfo = {
      goalinfo.goaltype match {
        case Maingoaltype => ()
        case _ => fail
      } //fail if goaltype not MainGoaltype
      // Formulas after the main ones form plant, and one more is skipped when an induction
      // hypothesis is present. For example, antmainfmano 2 with indhypp drops 3.
      val no =
        if (! goalinfo.indhypp) { goalinfo.antmainfmano }
        else { 1 + goalinfo.antmainfmano }
      val plant = seq.ant.drop(no)
      val dlseq = seq.ant.take(goalinfo.antmainfmano)
      val phisuc = goalinfo.sucmainfmano match {
        case 0 => fail //fail if suc MainFmaPos empty.
        case _ => seq.suc.head
      }
      devinfo.devinfosysinfo
      devinfo.devinfobase
      val pos = posfail_if(((phiant: kiv.expr.Expr) => !ExecWhile.strong_execute_loop_test(seq, (phiant, phisuc),
                                                                plant, goalinfo, devinfo).notestresp()), dlseq) //fail if not applicable.

      val devinfo1 =
        HeuristicSwitch.heu_switch("execute loop", Some(new Fmaposlistarg(List(Fmapos(Leftloc, pos), Fmapos(Rightloc,1)))),
                             Some(Oktestres), if (noweakp) "exec loop" else "execute loop", seq, goalinfo, devinfo)

       if (noweakp) devinfo1
       else {   // try weakening the new goal, keep devinfo1 if that fails
                orl(() => {val new_goal = devinfo1.devinfoseq
                           // The rule has rewritten the sequent, so pos is looked up again in
                           // new_goal before weakening.
                           val looppos = checked_looppos(pos, seq, new_goal)
                           val new_info = devinfo1.devinfogoalinfo
                           HeuristicSwitch.heu_switch("weakening", Some(new Fmaposlistarg(List(Fmapos(Leftloc,looppos)))),
                                            Some(Oktestres), "execute loop", new_goal, new_info, devinfo1)},
                   () => devinfo1)
            }
    }

  def h_execute_loop(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
        heu_execute_loop(seq,goalinfo,devinfo,false)

 def h_exec_loop(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) =
      heu_execute_loop(seq,goalinfo,devinfo,true)
}
