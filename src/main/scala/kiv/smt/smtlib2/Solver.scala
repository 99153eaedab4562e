package kiv.smt.smtlib2

import kiv.expr._
import kiv.basic.Stoperror
import kiv.proof.Seq
import kiv.smt.{Datatype, InternalLemmaName, KIVLemmaName, Lemma, ListInstance, ProcessResult, UnconstrainedArrayInstance}
import scala.collection.immutable.Set
import kiv.smt.Solver.UnsatCorePart
import kiv.smt.Solver.ReturnStatus

object Solver {
  object SMTlib2Features extends Enumeration {
    /**
     * The instance supports overloading of function symbols
     */
    val FunctionOverloading,

    /**
     * The instance supports patterns.
     */
    QuantifierPattern
    = Value
  }
}

/**
 * This should work for all SMT solvers supporting the SMT-Lib version 2.
 */
abstract class Solver extends kiv.smt.Solver {

  /**
   * Interprets the output the solver gave when running on the SMT-Lib input.
   * @param result The result given by the process running the solver
   * @return The result interpreted
   */
  private def interpretOutput(result: ProcessResult): kiv.smt.Solver.Output = result.exitStatus match {
    case None =>
      //no exit code means that we had to terminate the process (probably due to timeout)
      kiv.smt.Solver.Output(ReturnStatus.Timeout, result)

    case Some(_) =>

      // This check must come before reading the first line, since indexing an empty output would
      // throw.
      if(result.output.isEmpty) //no output from solver
        return new kiv.smt.Solver.Output(ReturnStatus.Error, result)

      result.output(0) match {
        case "unsat" =>
          //formula is not satisfiable <=> the negation is valid
          if(features contains kiv.smt.Solver.Features.UnsatCore) {
            //the output should have the form:
            //unsat
            //(<unsatCore>)
            //<possible error and warning messages>
            if(result.output.size < 2)
              // An unsat core was expected but is missing, so only the status line is dropped.
              return new kiv.smt.Solver.Output(ReturnStatus.Error, result.copyRemoveOutputLines(1))
            //should be the output of get-unsat-core
            val unsatCore = parseUnsatCore(result.output(1))
            // Drops both the status line and the core line, so only messages remain.
            val realResult = result.copyRemoveOutputLines(2)
            if(unsatCore contains kiv.smt.Solver.Goal) //the used lemmas contain the goal
              kiv.smt.Solver.Output(
                ReturnStatus.Proved,
                realResult,
                unsatCore - kiv.smt.Solver.Goal //the goal should not be included in the used lemmas
              )
            else //the used lemmas do not contain the goal <=> the used lemmas are inconsistent
              kiv.smt.Solver.Output(ReturnStatus.Inconsistent, realResult, unsatCore)
          }
          else
            kiv.smt.Solver.Output(ReturnStatus.ProvedWithoutProof, result.copyRemoveOutputLines(1))

        case "sat" => //the formula is satisfiable <=> the negation is falsifiable
          //in the remainder of output the solver should give the model
          val startLine = if(features contains kiv.smt.Solver.Features.UnsatCore) 2 else 1
          // With unsat cores enabled, the line after "sat" answers the core request and is skipped
          // too. The remaining lines are joined with spaces, e.g. ["sat", "e", "(a)", "(b)"] gives
          // "(a) (b) ".
          val modelString = result.output.drop(startLine).foldRight("")((line, rest) => line + " " + rest)
          parseModel(modelString)
          // Unlike the other branches, the status line is kept; the answer to the core request is dropped.
          kiv.smt.Solver.Output(ReturnStatus.Counterexample, result.copy(output = result.output.take(1) ::: result.output.drop(startLine)))

        case "unknown" =>
          //the solver couldn't determine whether the formula is satisfiable or not
          kiv.smt.Solver.Output(ReturnStatus.Unknown, result.copyRemoveOutputLines(1))

        case "timeout" =>
          //the smt solver reached an internal timeout, whatever that means
          kiv.smt.Solver.Output(ReturnStatus.Timeout, result.copyRemoveOutputLines(1))

        // Any other first line, including raw error text, maps to Error with the output untouched.
        case _ =>
          kiv.smt.Solver.Output(ReturnStatus.Error, result)
      }
  }

  /**
   * Parses an SMT unsat core.
   * @param unsatCore An unsat core
   * @return A lemma name for each axiom ID in the unsat core
   */
  private def parseUnsatCore(unsatCore : String): Set[UnsatCorePart] = {
    // Precondition: the core line must start with '(' and end with ')'.
    assert(unsatCore.head == '(' && unsatCore.last == ')') //the output is just a list enclosed with parenthesis
    //extract the sequence of lemmas (each lemma is enclosed by pipes, e.g. |iMKIVLEMALGsADTAxiom sum list Append|)
    val lemmas = unsatCore.slice(1,unsatCore.size-1).split("\\|").map(_.trim).filter(!_.isEmpty).toList
    lemmas.map((lemmastring: String) => {
      // Names are split on single spaces. Every entry other than the goal must have exactly three
      // parts.
      val parts = lemmastring.split(" ")
      if(parts.size == 1 && parts.head == Printer.GoalNameInInput) {
        kiv.smt.Solver.Goal
      }
      else {
        assert(parts.size == 3)
        // The internal marker is dropped and the last two parts are kept. KIV lemma names keep all
        // three parts.
        if(parts(0) == Printer.InternalLemmasInInput)
          InternalLemmaName(parts(1), parts(2))
        else //not an internal lemma
          KIVLemmaName(parts(0), parts(1), parts(2))
      }
    }).toSet
  }

  /**
   * Parses a given model. All information obtained by the parsing will be printed on stdio
   * @param model The model that should be parsed
   */
  //TODO decide whether we can throw away some of the model information and add further parsing in that case
  private def parseModel(model: String) {
    println("model: " + model)
  }

  override def checkSatisfiability(goal: Seq,
                     uninterpretedSorts: Set[Sort],
                     uninterpretedOps: Set[Op],
                     axioms: List[Lemma],
                     dataTypes: List[Datatype],
                     unconstrainedArrayInstances: List[UnconstrainedArrayInstance],
                     listInstances: List[ListInstance],
                     runtimeOptions: Set[kiv.smt.Solver.RuntimeOption.Value],
                     timeout: Int)
  : (String, kiv.smt.Solver.Output) = {
    // Precondition: datatypes, arrays and lists may only be passed if this solver declares the
    // matching feature.
    assert(features.contains(kiv.smt.Solver.Features.FreeDatatypes) || dataTypes.size == 0)
    assert(features.contains(kiv.smt.Solver.Features.UnconstrainedArrays) || unconstrainedArrayInstances.size == 0)
    assert(features.contains(kiv.smt.Solver.Features.Lists) || listInstances.size == 0)
    val input = Printer(goal,
                        uninterpretedSorts,
                        uninterpretedOps,
                        axioms,
                        dataTypes,
                        unconstrainedArrayInstances,
                        listInstances,
                        this,
                        runtimeOptions)
    val output =
      try {
        interpretOutput(apply(input, timeout))
      }
      catch {
        // The input is printed for inspection, then the error is rethrown so the manual stop still
        // propagates. Other exceptions are not caught here.
        case e @ Stoperror => println("SMT solver stopped manually. Input was:\n" + input + "\n"); throw e
      }
    (input, output)
  }

  /**
   * The SMT-lib2 specific features supported by this solver.
   */
  val smtlib2Features: Set[Solver.SMTlib2Features.Value]

  /**
   * Generates a logic selection command.
   * @return The command used to state which logic should be used, or "" if none should be issued.
   */
  def smtlib2LogicSelectionCommand: String = ""

  /**
   * Supplies the options that should be set for this solver, as name/value pairs.
   * @return the options to be set
   */
  def smtlib2SolverOptions: List[(String, String)] = Nil

  /**
   * The command used to check satisfiability.
   * @param runtimeOptions The runtime options of this call
   * @return The check-sat command
   */
  def smtlib2CheckSATCommand(runtimeOptions: Set[kiv.smt.Solver.RuntimeOption.Value]): String = "(check-sat)"

  /**
   * Executes the solver with the given input as SMT-lib formula.
   * @param input The string used as input for the SMT solver.
   * @param timeout The timeout.
   * @return The result of running the solver.
   */
  def apply(input : String, timeout : Int): ProcessResult
}
