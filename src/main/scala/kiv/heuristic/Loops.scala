package kiv.heuristic

import kiv.expr.{Expr, PExpr, exprfuns}
import kiv.heuristic.HeuristicSwitch.heu_switch_apply_and_update
import kiv.kivstate.Devinfo
import kiv.proof._
import kiv.rule._
import kiv.util.basicfuns
import kiv.util.basicfuns.orl

/**
 * The heuristics for while loops and counted loops (the rules of whileloop):
 *  - "omega" turns a while diamond into a diamond of a loop counted by a new variable,
 *  - "loop exit" leaves out a loop with count 0 or whose test is proved false (and a while loop
 *    whose test is proved false),
 *  - "unwind" takes one run of the body out in front of a loop with count c + 1 or whose test is
 *    proved true (and of a while loop whose test is proved true).
 * Main formulas are tried in the succedent first, then in the antecedent, as the call heuristics
 * do. An unwinding is recorded in the goal (rule name and program, under the name of the
 * heuristic, as TLPrestep records its unwindings) and is not made again on the same program in the
 * goals below, so no loop is unwound forever; a counted loop whose count goes down is a new
 * program after each unwinding.
 */
object Loops {

  /** the main formula positions of the side of loc */
  private def main_positions(loc: Fmaloc, goalinfo: Goalinfo): List[Fmapos] =
    (1 to (if (loc.leftlocp) goalinfo.antmainfmano else goalinfo.sucmainfmano)).toList.map(Fmapos(loc, _))

  /** the loop formula at pos: the counted loop under an existential on the right, else the formula */
  private def loop_fma(seq: Seq, pos: Fmapos): Expr = {
    val phi = seq.select_fpos(pos)
    if (phi.exp) phi.fma else phi
  }

  /** the program the rule works on at pos */
  private def loop_prog(seq: Seq, pos: Fmapos): PExpr = loop_fma(seq, pos).prog

  /**
   * Whether the test of a loop under an existential count (on the right) is proved (negated with
   * negp): only such a loop is left or unwound, since otherwise the count would be guessed.
   * Formulas without an existential need no proof here (the rules test them).
   */
  private def ex_count_decided(negp: Boolean, seq: Seq, pos: Fmapos, goalinfo: Goalinfo, devinfo: Devinfo): Boolean = {
    val phi0 = seq.select_fpos(pos)
    !phi0.exp || {
      val body = phi0.fma.prog.prog
      body.progp && body.ifp && body.optprog2.isEmpty && {
        val test = body.bxp.toExpr
        !RuleGenerator.logic_test_uniform(if (negp) exprfuns.mkneg(test) else test, seq, goalinfo, devinfo).notestresp
      }
    }
  }

  /**
   * Applies the first rule of rulenames (tried in order at the main formulas of the rule's side)
   * whose test accepts a main formula and whose extra test decided holds. With oncep the pair of
   * rule name and program is recorded in the goal under heu_name, and a recorded pair is not
   * applied again. Fails when no rule applies.
   */
  private def heu_loop_rules(rulenames: List[(String, Fmaloc)], heu_name: String, oncep: Boolean,
                             decided: (String, Fmapos) => Boolean,
                             seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    if (goalinfo.goaltype != Maingoaltype) basicfuns.fail
    val rulebags = devinfo.devinfosysinfo.allrulebags
    val done: List[(String, PExpr)] =
      if (oncep) orl(goalinfo.get_goal_heuristic_info(heu_name).rulenameproglist, Nil) else Nil
    val candidates = for ((name, loc) <- rulenames; pos <- main_positions(loc, goalinfo)) yield (name, pos)
    def try_h(cands: List[(String, Fmapos)]): Devinfo = cands match {
      case Nil => basicfuns.fail
      case (name, pos) :: rest =>
        val arg = Fmaposarg(pos)
        val testres: Testresult =
          orl(KivRules.get_rule(name, rulebags).checkArguments(seq, goalinfo, devinfo, arg), Notestres)
        if (testres.notestresp || !decided(name, pos)) try_h(rest)
        else {
          val entry = (name, loop_prog(seq, pos))
          if (done.contains(entry)) try_h(rest)
          else {
            val info = if (oncep) goalinfo.set_goal_heuristic_info(heu_name, Lconlistinfo(entry :: done)) else goalinfo
            orl(heu_switch_apply_and_update(name, Some(arg), Some(testres), heu_name, None, true, true, seq, info, devinfo),
                try_h(rest))
          }
        }
    }
    try_h(candidates)
  }

  /** omega on a while diamond (right, then left) */
  def h_omega(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    heu_loop_rules(List(("omega right", Rightloc), ("omega left", Leftloc)), "omega", false,
                   (_, _) => true, seq, goalinfo, devinfo)

  /** leaving a counted loop (count 0, or test proved false) or a while loop (test proved false) */
  def h_loop_exit(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    heu_loop_rules(List(("loop exit right", Rightloc), ("loop exit left", Leftloc),
                        ("while exit right", Rightloc), ("while exit left", Leftloc)), "loop exit", false,
                   (name, pos) => !name.startsWith("loop") || ex_count_decided(true, seq, pos, goalinfo, devinfo),
                   seq, goalinfo, devinfo)

  /** one more run of the body of a counted loop or of a while loop whose test is proved true, once per program */
  def h_unwind(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    heu_loop_rules(List(("loop unwind right", Rightloc), ("loop unwind left", Leftloc),
                        ("while unwind right", Rightloc), ("while unwind left", Leftloc)), "unwind", true,
                   (name, pos) => !name.startsWith("loop") || ex_count_decided(false, seq, pos, goalinfo, devinfo),
                   seq, goalinfo, devinfo)
}
