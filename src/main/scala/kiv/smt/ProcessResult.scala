package kiv.smt

/**
 * The result of running a solver process: its exit code (None if it had to be stopped, e.g. at
 * the timeout), the lines it wrote to standard output (a parenthesized answer spread over several
 * lines is one line here), the lines of its error output and the time it took in milliseconds.
 */
case class ProcessResult(exitStatus: Option[Int], output: List[String], errors: List[String], time: Long) {
  /** the result without the first n lines of output (those already interpreted) */
  def copyRemoveOutputLines(n: Int): ProcessResult = copy(output = output.drop(n))

  override def toString: String = (output ++ errors).mkString("\n")
}
