/*
 * Heuristics that choose the next symbolic-execution or split rule for a main goal and hand the
 * rule name and argument to heu_switch. h_symbolic_execution first tries a fixed, ordered rule
 * list through heu_symbolic_execution_h. Only if that fails does it look for an assignment
 * position itself, preferring the antecedent over the succedent. The sysoption useheapasgp
 * switches both steps to the heap-assignment rules and test. Throwing basicfuns.fail signals that
 * nothing applies.
 */
package kiv.heuristic

import kiv.expr.Ap
import kiv.expr.HeapFct
import kiv.heuristic.HeuristicSwitch.heu_switch
import kiv.kivstate.Devinfo
import kiv.proof._
import kiv.rule._
import kiv.util._
import kiv.basic.{Brancherror, Failure}
import kiv.util.ScalaExtensions._

object SymbolicExecution {

  /**
   * List order is priority order, since the first applicable rule wins: two assignment rules
   * first, then the named rules looked up in KivRules.rules.
   */
  def symbolic_execution_rules(heap_assign: Boolean): List[Rule] = {
    (if(heap_assign)
       List(KivRules.heap_assign_r_rule, KivRules.heap_assign_l_rule)
     else
      List(KivRules.assign_r_rule, KivRules.assign_l_rule)) :::
    (for (x <- List("abort right", "abort left", "skip right", "skip left", "atomic right", "atomic left",
                     "assert right", "assert left",
                     "if positive right", "if negative right", "if positive left", "if negative left",
                     "let right", "let left", "choose left", "choose right", "or left", "or right", "flatten call left",
                     "flatten call right", ThrowLeft.name, ThrowRight.name, TryCatchLeft.name, TryCatchRight.name)) yield KivRules.get_rule(x, KivRules.rules))
  }

  // applies the first rule of red_list whose test succeeds
  @scala.annotation.tailrec
  def heu_symbolic_execution_h(red_list: List[Anyrule], seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    if(red_list.isEmpty)
      throw basicfuns.fail
    else {
      val redu = red_list.head
      // A Failure raised by the check becomes a Brancherror rather than moving on to the next
      // rule.
      val test_res = try { redu.checkArguments(seq, goalinfo, devinfo, Emptyarg) }
                        catch { case Failure => throw new Brancherror }
      // notestresp means the rule does not apply to this sequent, so the remaining rules are
      // tried; an exhausted list ends in fail.
      if(test_res.notestresp)
        heu_symbolic_execution_h(red_list.tail, seq, goalinfo, devinfo)
      else
        heu_switch(redu.name, Some(Emptyarg),
          Some(test_res), "symbolic execution", seq, goalinfo, devinfo)
    }
  }

  def h_symbolic_execution(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    // Only main goals are executed symbolically.
    if(goalinfo.goaltype != Maingoaltype)
      throw basicfuns.fail

    val useheapasg = devinfo.devinfosysinfo.sysoptions.useheapasgp

    // orl evaluates the second block only when the whole rule list fails.
    basicfuns.orl(heu_symbolic_execution_h(symbolic_execution_rules(useheapasg), seq, goalinfo, devinfo),
                  {
      val (rulename, rulearg) =
      if(useheapasg){
        // Collects the type constructor of the first argument type of each congruence operation in
        // the data spec, for the heap assignment test.
        val congsorts = HeapFct.congops_of_spec(devinfo.devinfosysinfo.sysdatas.dataspec).map(_.typ.typelist.head.tyco)
        // Antecedent formulas of type Ap are separated out and passed to the test as context; only
        // the other formulas are scanned.
        val (antaps, ant_fmas) = seq.ant.fmalist1.partitionType[Ap]
        val ant_pos = primitive.position_test((fma: kiv.expr.Expr) => AssignRule.heap_dl_assign_test_phi(fma, antaps, congsorts), ant_fmas)
        // position_test yields 0 when no formula matches, so any nonzero value is a usable
        // position, e.g. 2 gives Fmapos(Leftloc, 2).
        if(ant_pos != 0) {
          ("assign left", Fmaposarg(Fmapos(Leftloc, ant_pos)))
        }
        else {
          //no more applicable assigns in antecedent
          val suc_pos = primitive.position_test((fma: kiv.expr.Expr) => AssignRule.heap_dl_assign_test_phi(fma, antaps, congsorts), seq.suc)
          if(suc_pos != 0)
            ("assign right", Fmaposarg(Fmapos(Rightloc, suc_pos)))
          else
            throw basicfuns.fail
        }
      } else {
        val ant_pos = primitive.position_test((fma: kiv.expr.Expr) => DLRules.dl_assign_test_phi(fma), seq.ant)
        if(ant_pos != 0){
          ("assign left", Fmaposarg(Fmapos(Leftloc, ant_pos)))
        } else {
          //no more applicable assigns in antecedent
          val suc_pos = primitive.position_test((fma: kiv.expr.Expr) => DLRules.dl_assign_test_phi(fma), seq.suc)
          if(suc_pos != 0)
            ("assign right", Fmaposarg(Fmapos(Rightloc, suc_pos)))
          else
            throw basicfuns.fail
        }
      }
      heu_switch(rulename, Some(rulearg),
        Some(Oktestres), "symbolic execution", seq, goalinfo, devinfo)
    })
  }

  def h_split(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    if(goalinfo.goaltype != Maingoaltype)
      throw basicfuns.fail

    // The location of the found formula decides between split left and split right.
    val fma_pos = split.get_first_split_left(seq.ant)
    val rule_name = if (fma_pos.theloc.leftlocp) "split left" else "split right"
    heu_switch(rule_name, Some(Fmaposarg(fma_pos)),
      Some(Oktestres), "split", seq, goalinfo, devinfo)

  }

}
