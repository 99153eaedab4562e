/*
 * Drives checks of KIV specifications with a Kodkod-based model finder. main builds a per-sort
 * scope table, then runs a counterexample search on the first non-axiom theorem of a
 * specification, which getDevinfoAndTheorem loads. testNewInc instead builds the full
 * specification model. When a satisfying instance exists, it prints, visualizes and expands that
 * instance.
 */
import jkiv.visualization.InstanceVisualization
import kiv.expr.{Op, Expr, Sort}
import kiv.kodkod._
import kiv.kodkod.old.SpecChecker._
import scala.collection.JavaConversions._
import kiv.project.workonunit
import kiv.fileio.file
import kiv.lemmabase.Lemmainfo
import kiv.kivstate.Devinfo

object Test {

  def main(args: Array[String]) {

    val scopes = Map((Sort('maxsize),3),
        					 (Sort('nat), 4),
        					 (Sort('elem), 3),
        					 (Sort('set), 8),
        					 (Sort('bag), 8),
        					 (Sort('list), 10),
        					 (Sort('array), 10),
        					 (Sort('data), 3),
        					 (Sort('store), 4),
        					 (Sort('elemdata), 4),
        					 (Sort('interval), 2),
        					 (Sort('ivlist), 3))

    testCounterexample("store", "?/lib/basic")


  }

  /**
   * The relations and their tuples, the visualization and the complete-model display appear only
   * when the solution yields a non-null instance; otherwise only Done! is printed.
   */
  def testNewInc(spec: String, scopes: Map[Sort, Int], path: String, loadModelp: Boolean, saveModelp: Boolean){
    val (sol, solver, universe, sig, constrMap, gens) = createSpecModel(spec, scopes, path, loadModelp, saveModelp)
    val (sortMap, opMap, _, _, _, _, realConstrMap) = sig.getSigMaps

    val instance = sol.instance()
    if(instance != null){
	    println("\nInstance found:\n================")
	    for(r <- instance.relations()){
	      println(r + " = " + sol.instance().tuples(r))
	    }

      // functions and predicates that are not constructors
      val ops = opMap.keys.filter((o: Op) => (o.fctp || o.prdp) && !constrMap.keys.toList.contains(o)).toList
      val visu = new InstanceVisualization(sortMap, opMap, constrMap)
      visu.showInstance(sol, ops)

	    val c = new Counterexample(sol, sig, gens)
	    c.showCompleteModel()
    }
  println("Done!")
  }

 def testCounterexample(specName: String, path: String){
   val maxScope = 5
   val (devinfo, theoremExpr) = getDevinfoAndTheorem(specName, path)
   // Hands the loaded unit and its theorem to the search, together with maxScope and the other
   // fixed numeric limits.
   CounterexampleSearch.checkTheorem(devinfo, specName, theoremExpr, 1, maxScope, 10000L)
 }

  def getDevinfoAndTheorem(specName: String, path: String): (Devinfo, Expr) = {
    // set path to spec to load
    file.cd(path)

    // load spec
    val devinfo = workonunit.workonunit(specName)

    // get first theorem that is not an axiom
    val lemmas = devinfo.rbas.thelemmas
	  // Takes the first lemma left after axioms are filtered out, so this call fails when every
	  // lemma is an axiom.
	  val theorem = lemmas.filter((x: Lemmainfo) => !x.is_axiom).apply(0)

	  val theoremExpr = Util.getExprFromLemma(theorem)

    (devinfo, theoremExpr)
  }
}
