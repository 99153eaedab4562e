package kiv.kodkod.revised

import kodkod.engine.Solution

/**
* Object for running counterexample checks on various example specifications:
* Various test set-ups with different scopes.
*/
object RunTestScenarios {

  def main(args:Array[String]):Unit = {
    // Only the "list" specification at scope 2 runs.
    testList(2)
  }

  /*
   *  Performs a check for counterexamples for specification "list" with scope "scope".
  * Prints a summary of CE-search afterwards.
  */
  def testList(scope: Int) {
    val sols = SpecChecker.checkAllTheorems("list", scope, "?/lib/basic")
	  println("\nSpecification \"list\", scope " + scope + ":") 
    printCheckStats(sols)
  }

  /*
   *  Performs a check for counterexamples for specification "list-dup" with scope "scope".
 	  * Prints a summary of CE-search afterwards.
 	  */
  def testListDup(scope: Int) {
    val sols = SpecChecker.checkAllTheorems("list-dup", scope, "?/lib/basic")
	  println("\nSpecification \"list-dup\", scope " + scope + ":") 
    printCheckStats(sols)
  }

  /*
   * Performs a check for counterexamples for specification "list-last" with scope "scope".
 	 * Prints a summary of CE-search afterwards.
 	 */
  def testListLast(scope: Int) {
    val sols = SpecChecker.checkAllTheorems("list-last", scope, "?/lib/basic")
	  println("\nSpecification \"list-last\", scope " + scope + ":") 
    printCheckStats(sols)
  }

  /**
  * Performs a check for counterexamples for specification "list-del" with scope "scope".
 	* Prints a summary of CE-search afterwards.
 	*/
  def testListDel(scope: Int) {
    val sols = SpecChecker.checkAllTheorems("list-del", scope, "?/lib/basic")
	  println("\nSpecification \"list-del\", scope " + scope + ":") 
    printCheckStats(sols)
  }

  /**
  * Computes and prints various statistics for a sequence of solutions.
  * Called method after a specification has been checked for counterexamples.
  *
  * @param sols A sequence of Kodkod solution objects on which the statistics are computed.
  */
  def printCheckStats(sols: List[Solution]) {
    // Each solution stands for one checked theorem, so the list length is the theorem count used
    // as divisor below.
    val numberTheorems = sols.length
    
		/**
		 * An empty sols makes reduceLeft throw here, before the divisions below can fail on zero
		 * theorems, so callers must pass at least one solution.
		 */
		val numberCounterexamples = 
			// Map each solution to either 0 (no counterexample) or 1 (counterexample found)...
			(sols.map(s => s.outcome() match {
					// Both satisfiable outcomes count as one counterexample each. Any other
					// outcome, including unsatisfiable, counts as zero.
					case Solution.Outcome.SATISFIABLE => 1
					case Solution.Outcome.TRIVIALLY_SATISFIABLE => 1
					case _ => 0
				}))
			// ...and reduce to get total number of counterexamples found
			.reduceLeft(_+_)
			
		//Compute total and average running times of Kodkod part.
		val kodkodRunningTime = sols.map(s => s.stats().solvingTime() + s.stats().translationTime()).reduceLeft(_+_)
		/**
		 * Integer division truncates: 10 ms over 3 theorems prints 3 ms. The clause average below
		 * truncates the same way.
		 */
		val kodkodAvgRunningTime = kodkodRunningTime/numberTheorems
		  
		// Compute average number of clauses for CNF
		val kodkodAvgClauses = sols.map(x => x.stats().clauses).reduceLeft(_+_)/numberTheorems

		println("-------------------------------")
		println("Counterexample-search finished.")
		println("Theormes tested: " + numberTheorems)
		println("Counterexamples found: " + numberCounterexamples)
		println("Total Kodkod translation and solving time: " + kodkodRunningTime + " ms")
		println("Average Kodkod translation and solving time: " + kodkodAvgRunningTime + " ms")

		println("Average number of clauses for cnf: " + kodkodAvgClauses + " clauses")
  }
}
