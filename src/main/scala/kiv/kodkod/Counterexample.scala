package kiv.kodkod

import kiv.expr.Expr
import kiv.printer.prettyprint.xpp
import kiv.spec.Gen
import kodkod.engine.Solution

import scala.collection.JavaConverters._

/**
 * A counterexample (an instance) kodkod found for a theorem of a specification, taken back to
 * expressions: the values of the free variables of the theorem and the whole model.
 *
 * @param sol the solution with the instance
 * @param sig the translation of the signature of the specification
 * @param gens the generated-by clauses of the specification
 */
class Counterexample(val sol: Solution, val sig: SpecSig2kodkod, val gens: List[Gen]) {

  if (sol.instance() == null)
    throw new kiv.basic.Usererror(List("kodkod found no instance (" + sol.outcome() + ")."))

  val retranslation: Retranslation = Retranslation(SymbolMapping(sig), gens, sol)

  /** the values of the free variables of the theorem, as equations x = term */
  def instances(theorem: Expr): List[Expr] = retranslation.findInstances(theorem)

  /** the model: the elements of each sort and the tables of the operations */
  def completeModel: String = {
    val sMapping = retranslation.sMapping
    val instance = sol.instance()
    def value(atom: Any): String = try xpp(retranslation.reconstruct(atom)) catch { case _: Exception => atom.toString }
    val sortLines = sMapping.allSorts.sortBy(_.sortsym.symstring).map(sort =>
      sort.sortsym.symstring + " = {" +
        instance.tuples(sMapping.sorts(sort)).iterator.asScala.map(t => value(t.atom(0))).mkString(", ") + "}")
    val opLines = sMapping.ops.forward.toList.sortBy(_._1.opsym.symstring).flatMap { case (op, rel) =>
      Option(instance.tuples(rel)).toList.map(ts =>
        op.opsym.symstring + " = {" + ts.iterator.asScala.map(t =>
          (0 until t.arity).map(i => value(t.atom(i))).mkString("(", ", ", ")")).mkString(", ") + "}")
    }
    (sortLines ++ opLines).mkString("\n")
  }

  /** Prints the model. */
  def showCompleteModel(): Unit = {
    println("\nModel:\n======")
    println(completeModel)
  }

  override def toString: String = completeModel
}
