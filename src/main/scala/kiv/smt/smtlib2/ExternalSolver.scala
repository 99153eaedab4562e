package kiv.smt.smtlib2

import java.io.{BufferedReader, File, InputStream, InputStreamReader, OutputStreamWriter}
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

import kiv.basic.Stoperror
import kiv.smt.ProcessResult
import kiv.smt.Solver.{Features, RuntimeOption}

/**
 * An SMT solver run as an executable: the SMT-LIB2 input is written to its standard input, and
 * its answer is read from its standard output. A run that takes longer than the timeout is
 * stopped (no exit status); an interrupt of the calling thread stops it too and throws Stoperror.
 *
 * @param name the name of the solver
 * @param command the executable and its arguments
 */
abstract class ExternalSolver(val name: String, val command: List[String]) extends Solver {

  /** the executable: as given if it contains a path, otherwise the first one on the PATH */
  def executable: Option[File] =
    if (command.head.contains(File.separator)) Some(new File(command.head)).filter(_.canExecute)
    else sys.env.getOrElse("PATH", "").split(File.pathSeparator).iterator
      .map(dir => new File(dir, command.head)).find(f => f.isFile && f.canExecute)

  def checkAvailability(): Boolean = executable.isDefined

  /** Reads all lines of the stream in a thread of its own (so a full pipe cannot block the solver). */
  private class LineReader(in: InputStream) extends Thread {
    @volatile var lines: List[String] = Nil
    setDaemon(true)
    override def run(): Unit = {
      val reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))
      try {
        var res = List[String]()
        var line = reader.readLine()
        while (line != null) { res = line :: res; line = reader.readLine() }
        lines = res.reverse
      } catch {
        case _: java.io.IOException => // stream closed because the process was stopped
      } finally reader.close()
    }
  }

  def apply(input: String, timeout: Int): ProcessResult = {
    val exe = executable.getOrElse(throw kiv.basic.Usererror(List("The SMT solver " + name + " (" + command.head + ") is not installed.")))
    val start = System.currentTimeMillis()
    val process = new ProcessBuilder((exe.getPath :: command.tail): _*).start()
    val out = new LineReader(process.getInputStream)
    val err = new LineReader(process.getErrorStream)
    out.start(); err.start()
    try {
      val writer = new OutputStreamWriter(process.getOutputStream, StandardCharsets.UTF_8)
      try { writer.write(input); writer.write("\n") }
      catch { case _: java.io.IOException => } // the solver quit before reading everything
      finally try writer.close() catch { case _: java.io.IOException => }
      val finished = process.waitFor(timeout.max(1).toLong, TimeUnit.MILLISECONDS)
      if (!finished) {
        process.destroyForcibly()
        process.waitFor()
      }
      out.join(); err.join()
      ProcessResult(if (finished) Some(process.exitValue()) else None, ExternalSolver.joinSExpressions(out.lines),
        err.lines, System.currentTimeMillis() - start)
    } catch {
      case _: InterruptedException =>
        process.destroyForcibly()
        throw Stoperror
    }
  }
}

object ExternalSolver {
  /**
   * Joins lines so that each parenthesized expression is one line (some solvers write an unsat
   * core or a model over several lines), e.g. "(", "a", ")" becomes "( a )". Parentheses in |...|
   * symbols, strings and comments do not count.
   */
  def joinSExpressions(lines: List[String]): List[String] = {
    var res = List[String]()
    var current: Option[String] = None
    var depth = 0
    for (line <- lines) {
      depth += parenDepth(line)
      current = Some(current.fold(line)(_ + " " + line))
      if (depth <= 0) {
        res = current.get.trim :: res
        current = None
        depth = 0
      }
    }
    (current.map(_.trim).toList ++ res).reverse
  }

  private def parenDepth(line: String): Int = {
    var depth = 0
    var inSym = false
    var inString = false
    var i = 0
    while (i < line.length) {
      val c = line.charAt(i)
      if (inSym) { if (c == '|') inSym = false }
      else if (inString) { if (c == '"') inString = false }
      else c match {
        case '|' => inSym = true
        case '"' => inString = true
        case ';' => i = line.length
        case '(' => depth += 1
        case ')' => depth -= 1
        case _ =>
      }
      i += 1
    }
    depth
  }

  /** the solver of the given name ("z3" or "cvc4") */
  def byName(name: String): Option[ExternalSolver] = name.toLowerCase match {
    case "z3" => Some(Z3)
    case "cvc4" => Some(CVC4)
    case _ => None
  }
}

/** Z3 (Debian package z3), reading SMT-LIB2 from standard input. */
object Z3 extends ExternalSolver("Z3", List("z3", "-smt2", "-in")) {
  val features: Set[Features.Value] = Set(Features.FreeDatatypes, Features.UnconstrainedArrays, Features.Lists,
    Features.LinearArithmetic, Features.NonlinearArithmetic, Features.UnsatCore, Features.Model)
  val smtlib2Features: Set[Solver.SMTlib2Features.Value] = Set(Solver.SMTlib2Features.QuantifierPattern)

  /** quantifier elimination as tactic before the check; the instantiations are reported on the error output */
  override def smtlib2CheckSATCommand(runtimeOptions: Set[RuntimeOption.Value]): String =
    (if (runtimeOptions.contains(RuntimeOption.TraceQI)) "(set-option :smt.qi.profile true)\n" else "") +
      (if (runtimeOptions.contains(RuntimeOption.QuantifierElimination)) "(check-sat-using (then qe smt))"
       else "(check-sat)")
}

/**
 * CVC4 (Debian package cvc4), reading SMT-LIB2 from standard input. It takes datatypes only in
 * the newer SMT-LIB syntax, so none are given to it.
 */
object CVC4 extends ExternalSolver("CVC4", List("cvc4", "--lang", "smt2")) {
  val features: Set[Features.Value] = Set(Features.UnconstrainedArrays, Features.LinearArithmetic,
    Features.NonlinearArithmetic, Features.UnsatCore, Features.Model)
  val smtlib2Features: Set[Solver.SMTlib2Features.Value] = Set(Solver.SMTlib2Features.QuantifierPattern)

  override def smtlib2LogicSelectionCommand: String = "(set-logic ALL)\n"
  override def smtlib2SolverOptions: List[(String, String)] = List((":produce-models", "true"))
}
