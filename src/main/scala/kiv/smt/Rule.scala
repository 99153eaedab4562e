package kiv.smt

import kiv.basic.Usererror
import kiv.kivstate.Devinfo
import kiv.proof.{Basicgoaltype, Goalinfo, Maingoaltype, Seq, Sidegoaltype, Text, Tree}
import kiv.proof.treeconstrs.mkvtree
import kiv.rule._

/**
 * The rule that closes a first-order goal if an SMT solver proves it (with the lemmas of the
 * theorem bases given to SMT solvers).
 * @param withQE quantifiers are eliminated before the check
 * @param traceQI the instantiations of quantifiers are traced
 * @param timeout the time the solver may take, in milliseconds, unless the rule argument (Intsarg
 *                with one number) gives another
 */
class Rule(val withQE: Boolean, val traceQI: Boolean = false, val timeout: Int = 10000)
  extends kiv.rule.Rule(Rule.rulename(withQE, traceQI), Set(Maingoaltype, Sidegoaltype, Basicgoaltype)) {

  private def options: Set[Solver.RuntimeOption.Value] =
    (if (withQE) Set(Solver.RuntimeOption.QuantifierElimination) else Set[Solver.RuntimeOption.Value]()) ++
      (if (traceQI) Set(Solver.RuntimeOption.TraceQI) else Set())

  def check(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (ToolBox.isFOL(ToolBox.normalize(seq))) Oktestres else Notestres

  /** the timeout given by the rule argument, if it is a valid one */
  private def timeout_of_args(args: Ruleargs): Option[Int] =
    if (args.emptyargp) Some(timeout)
    else if (args.intsargp && args.theints.length == 1 && args.theints.head > 0) Some(args.theints.head)
    else None

  def checkArguments(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    if (timeout_of_args(args).isDefined) check(seq, goalinfo, devinfo) else Notestres

  def interactiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    noninteractiveApply(seq, goalinfo, testres, devinfo, Emptyarg)

  def noninteractiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    val solver = SMTFcts.smt_solver
    val time = timeout_of_args(args).getOrElse(throw Usererror(List(name + ": the argument is no timeout")))
    val (_, output) = SMTFcts.check_goal(solver, seq, SMTFcts.smt_lemmas(devinfo), options, time)
    if (!output.provedp)
      throw Usererror(List(name + ": " + SMTFcts.output_text(solver, output)))
    val comment = name + " (" + solver.name + ")" +
      (if (output.usedLemmas.isEmpty) "" else " used " + output.usedLemmas.mkString(", "))
    Ruleresult(name, mkvtree(seq, Nil, Text(comment)), Refineredtype, args, Emptyrestarg, testres, Nil, comment)
  }

  /** the goal is closed: there are no premises */
  def update(tree: Tree, goalinfo: Goalinfo, restargs: Rulerestargs): List[Goalinfo] = Nil

  override def toString: String = "smt.Rule(" + name + ")"
}

object Rule {
  def apply(withQE: Boolean, traceQI: Boolean = false): Rule = new Rule(withQE, traceQI)

  def rulename(withQE: Boolean, traceQI: Boolean): String =
    "smt" + (if (withQE) " with quantifier elimination" else "") + (if (traceQI) " tracing instantiations" else "")
}
