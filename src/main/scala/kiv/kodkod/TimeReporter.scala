package kiv.kodkod

import kodkod.ast.{Decl, Formula, Relation}
import kodkod.engine.bool.BooleanFormula
import kodkod.engine.config.AbstractReporter
import kodkod.instance.Bounds
import kodkod.util.ints.IntSet

/**
  * Prints each Kodkod stage together with the time elapsed since the previous report.
  */
class TimeReporter extends AbstractReporter {
  /**
   * Set at construction, so the first report measures time since this reporter was created.
   */
  var time : Long = System.currentTimeMillis()
  def report(what : String) = {
    val current = System.currentTimeMillis()
    println("report " + what + " " + (current - time) + " ms")
    // Reset after every report, so each printed figure covers only the interval since the previous
    // stage.
    time = current
  }

  override def detectedSymmetries(parts: java.util.Set[IntSet]): Unit =
    report("detected symmetries")

  override def detectingSymmetries(bounds: Bounds): Unit =
    report("detecting symmetries")

  override def generatingSBP(): Unit =
    report("generating SBP")

  override def optimizingBoundsAndFormula(): Unit =
    report("optimizing bounds and formula")

  override def skolemizing(decl: Decl, skolem: Relation, context: java.util.List[Decl]): Unit =
    report("skolemizing")


  /**
   * The step and the variable and clause counts are ignored; only elapsed time is printed.
   */
  override def solvingCNF(step: Int, primaryVars: Int, vars: Int, clauses: Int): Unit =
    report("solving CNF")


  override def translatingToBoolean(formula: Formula, bounds: Bounds): Unit =
    report("translating to boolean")

  override def translatingToCNF(circuit: BooleanFormula): Unit =
    report("translating to CNF")
}
