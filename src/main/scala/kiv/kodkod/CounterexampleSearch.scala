package kiv.kodkod

import kiv.expr.{Expr, Sort}
import kiv.kivstate.Devinfo
import kiv.spec.Gen
import kodkod.ast.Formula
import kodkod.engine.{IncrementalSolver, Solution}
import kodkod.engine.config.Options
import kodkod.instance.{Bounds, Universe}

/**
 * Searches a counterexample for a theorem of a specification: the specification (with the
 * specifications it uses) is translated to kodkod for the scopes scope, scope+1, ... up to
 * maxScope (each sort gets that many elements), and the negated theorem is solved with SAT4J,
 * until an instance is found or the time is up.
 */
object CounterexampleSearch extends TheoremChecker {

  def checkTheorem(devinfo: Devinfo, specName: String, theorem: Expr, scope: Int, maxScope: Int,
                   timeoutMs: Long): (Solution, SpecSig2kodkod, List[Gen]) = {
    val start = System.currentTimeMillis
    val topSpec = devinfo.rdvg.get_spec_dvg(specName)
    val completeSig = new SpecSig2kodkod(topSpec, devinfo)
    val (sortMap, opMap, varMap, unaryFctMap, numMap, artSelMap, realConstrMap) = completeSig.getSigMaps

    // the used specifications first, the specification itself last
    val lowerSpecDatas = devinfo.rspb.flatMap(slb => slb.speclemmabasesbases.map(inst => {
      val lemmabase = inst.instlbbase
      (lemmabase.thelemmas, inst.instlbdatasortdefsbag.getOrElse(List()), lemmabase.get_all_gens_from_base,
        inst.instlbtopsigs.reduceLeft((x, y) => x.rawsignature_union(y)))
    }))
    val topBase = devinfo.rbas
    val specDatas = lowerSpecDatas :+ ((topBase.thelemmas, topSpec.datasortdeflist, topBase.get_all_gens_from_base,
      topSpec.top_signature))
    val gens = specDatas.flatMap(_._3)
    val realOpMap = opMap ++ realConstrMap

    def search(s: Int): Solution = {
      val scopes: Map[Sort, Int] = sortMap.keys.map(_ -> s).toMap
      val atoms: Seq[String] = sortMap.keys.toSeq.flatMap(sort => (0 until s).map(sort.sortsym.symstring + _))
      val universe = new Universe(atoms: _*)
      val completeBounds = new Bounds2kodkod(sortMap, opMap, unaryFctMap, numMap, artSelMap, realConstrMap, scopes, universe.factory())
      val options = new Options()
      options.setSolver(new CustomSolver((timeoutMs - (System.currentTimeMillis - start)).max(1L)))
      val solver = IncrementalSolver.solver(options)
      val sortBounds = new Bounds(universe)
      completeBounds.mapSortBounds.foreach(sb => sortBounds.boundExactly(sb._1, sb._2))
      val sortSol = solver.solve(Formula.TRUE, sortBounds)
      val spec2k = new Spec2kodkod(solver, scopes, universe, completeSig, completeBounds)
      var specSol = sortSol
      for (d <- specDatas if solver.usable() && specSol.sat()) specSol = spec2k.spec2kodkod(d._1, d._2, d._3, d._4)
      // no model of the specification of this size (the solver is not usable after an unsat answer)
      val sol =
        if (!solver.usable() || !specSol.sat()) specSol
        else solver.solve(new Ax2kodkod(sortMap, realOpMap, varMap, numMap).testTheorem2kodkod(theorem), new Bounds(universe))
      println("kodkod: scope " + s + ": " + sol.outcome())
      if (sol.sat() || s >= maxScope || System.currentTimeMillis - start >= timeoutMs) sol else search(s + 1)
    }

    (search(scope.max(1)), completeSig, gens)
  }
}
