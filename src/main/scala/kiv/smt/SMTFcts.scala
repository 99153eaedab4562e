package kiv.smt

import kiv.basic.Usererror
import kiv.expr.{Op, Sort}
import kiv.expr.exprfuns.mkneg
import kiv.kivstate.Devinfo
import kiv.lemmabase.Lemmainfo
import kiv.heuristic.HeuristicSwitch
import kiv.proof.{Goalinfo, Seq}
import kiv.rule.Intsarg
import kiv.signature.globalsig
import kiv.util.basicfuns

/**
 * Proving goals with an SMT solver: the lemmas given to it, the solver used and the call.
 */
object SMTFcts {

  /** the solvers run as executables, in the order they are preferred */
  val smt_solvers: List[smtlib2.ExternalSolver] = List(smtlib2.Z3, smtlib2.CVC4)

  /** the first installed solver */
  def smt_solver: Solver = smt_solvers.find(_.checkAvailability()).getOrElse(
    throw Usererror("No SMT solver is installed (one of " + smt_solvers.map(_.command.head).mkString(", ") + ")."))

  /**
   * Whether the lemma is given to SMT solvers: a first-order theorem generated for SMT solvers or
   * with the feature "smt" (and not "nosmt").
   */
  def is_smt_lemma(linfo: Lemmainfo): Boolean =
    linfo.lemmagoal.seqgoalp && !linfo.simpfeatures.contains("nosmt") &&
      (linfo.lemmatype.smtlemmap || linfo.simpfeatures.contains("smt")) &&
      ToolBox.isFOL(ToolBox.normalize(linfo.thelemma))

  /**
   * The lemmas of the current unit (named with its name twice) and of the theorem bases of the
   * used specifications (named with specification and instance) that are given to SMT solvers.
   */
  def smt_lemmas(devinfo: Devinfo): List[Lemma] = {
    val unitinfo = devinfo.get_unitinfo
    val unitname = unitinfo.unitinfoname.theuname
    val own = unitinfo.unitinfobase.thelemmas.filter(is_smt_lemma).map(linfo =>
      Lemma(KIVLemmaName(nospace(unitname), nospace(unitname), nospace(linfo.lemmaname)), linfo.thelemma))
    val used = for (specbases <- unitinfo.unitinfosysinfo.sysdatas.speclemmabases;
                    instbase <- specbases.speclemmabasesbases;
                    linfo <- instbase.instlbbase.thelemmas if is_smt_lemma(linfo))
      yield Lemma(KIVLemmaName(nospace(specbases.speclemmabasesspec), nospace(instbase.instlbname), nospace(linfo.lemmaname)),
        linfo.thelemma)
    own ++ used
  }

  /** the parts of a lemma name are separated by blanks in the solver */
  private def nospace(name: String): String = name.replace(' ', '_')

  /**
   * Lets the solver check the goal with the lemmas: the goal is proved if its negation is
   * unsatisfiable. The sorts and operations of goal and lemmas are declared as uninterpreted,
   * the integers are built in.
   * @param timeout in milliseconds
   */
  def check_goal(solver: Solver, seq: Seq, lemmas: List[Lemma], options: Set[Solver.RuntimeOption.Value],
                 timeout: Int): (String, Solver.Output) = {
    val goal = ToolBox.normalize(seq)
    val axioms = lemmas.map(l => l.copy(sequent = ToolBox.normalize(l.sequent)))
    val negated = Seq(Nil, List(mkneg(ToolBox.sequentToExpr(goal))))
    val (sorts, ops) = (ToolBox.symbols(goal) :: axioms.map(l => ToolBox.symbols(l.sequent)))
      .foldLeft((Set[Sort](globalsig.bool_sort), Set[Op]()))((res, st) => (res._1 ++ st._1, res._2 ++ st._2))
    solver.checkSatisfiability(negated, sorts, ops, axioms, Nil, Nil, Nil, options, timeout)
  }

  /**
   * The heuristics "smt", "smt (100ms)" and "smt (500ms)": they apply the rule smt (with the
   * given timeout) to a first-order goal and fail quietly if the solver does not prove it.
   */
  def h_smt_timeout(heuname: String, timeout: Option[Int])(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo =
    if (!ToolBox.isFOL(ToolBox.normalize(seq))) basicfuns.fail
    else HeuristicSwitch.heu_switch_apply_and_update(RuleWithoutQE.name, timeout.map(t => Intsarg(List(t))), None, heuname,
      None, true, true, seq, goalinfo, devinfo)

  def h_smt(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = h_smt_timeout("smt", None)(seq, goalinfo, devinfo)
  def h_smt_100ms(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = h_smt_timeout("smt (100ms)", Some(100))(seq, goalinfo, devinfo)
  def h_smt_500ms(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = h_smt_timeout("smt (500ms)", Some(500))(seq, goalinfo, devinfo)

  /** the text for the user about the output of a solver */
  def output_text(solver: Solver, output: Solver.Output): String = {
    import Solver.ReturnStatus._
    val verdict = output.status match {
      case Proved => "proved the goal" +
        (if (output.usedLemmas.isEmpty) "" else " using " + output.usedLemmas.mkString(", "))
      case ProvedWithoutProof => "proved the goal"
      case Inconsistent => "found the lemmas " + output.usedLemmas.mkString(", ") + " inconsistent"
      case Counterexample => "found a counterexample"
      case Unknown => "could not decide the goal"
      case Timeout => "reached the timeout"
      case _ => "failed"
    }
    val messages = output.result.toString
    solver.name + " " + verdict + (if (messages.trim.isEmpty) "" else ":\n" + messages)
  }
}
