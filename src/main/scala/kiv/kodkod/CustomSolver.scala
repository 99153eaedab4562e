package kiv.kodkod

import kodkod.engine.satlab.{SATFactory, SATSolver}

import org.sat4j.specs.ISolver

/**
 * A Satsolver-Factory, which helps in configuring the Solver to handle timeouts correctly
 * @param timeoutMs Time in Milliseconds for the timeout
 */
class CustomSolver(timeoutMs: Long) extends SATFactory
{
  def id(): String = "sat4j-timeout"
  def `type`(): String = "java"
  override def incremental(): Boolean = true

  override def createSolver(): SATSolver =
  {
    val solver = SATFactory.get("sat4j").instance()
    val klass = solver.getClass
    // Reflection reads the wrapper's private "solver" field, so renaming that field breaks this
    // lookup.
    val field = klass.getDeclaredField("solver")
    field.setAccessible(true)
    val isolver = field.get(solver).asInstanceOf[ISolver]
    isolver.setTimeoutMs(timeoutMs)
    solver
  }

  override def toString = "SAT4J"
}
