/*
 * Builds a Kodkod model of a KIV specification and looks for counterexamples to its theorems.
 * createSpecModel loads the spec unit, turns its signature into relations, bounds every sort
 * exactly to its scope, and feeds the lemmas, data definitions and generators of the lower specs
 * and then the top spec into one incremental SAT4J solver, or instead reloads a saved model.
 * checkAllSpecTheorems gets the theorems from getSpecTheorems and runs checkTheorem for each,
 * which prints the theorem and any satisfying instance as a counterexample. Loading a unit first
 * changes the working directory to the project path.
 */
package kiv.kodkod.old

import kiv.expr.Op
import kiv.expr.Sort
import kiv.fileio.file
import kiv.kodkod.Lemmabase2kodkod.classifyLemmas
import kiv.kodkod.Util.{createConstrMap, getExprFromLemma}
import kiv.kodkod.{Ax2kodkod, SpecSig2kodkod}
import kiv.lemmabase.Lemmainfo
import kiv.printer.prettyprint.pp
import kiv.project.workonunit
import kiv.signature.Anysignature
import kiv.spec.{Alldatasortdef, Gen}
import kodkod.ast.Formula
import kodkod.engine.config.Options
import kodkod.engine.satlab.SATFactory
import kodkod.ast.Relation
import kodkod.engine.{IncrementalSolver, Solution}
import kodkod.instance.{Bounds, Universe}
import kodkod.util.nodes.PrettyPrinter.print

import scala.collection.JavaConverters.asScalaSetConverter

object SpecChecker {

  def checkAllSpecTheorems(spec: String, scopes: Map[Sort,Int], projectPath: String,
                           loadModelp:Boolean=false, saveModelp:Boolean=false):List[(Solution,SpecSig2kodkod)]={
    val theorems = getSpecTheorems(spec, projectPath)
    // A fresh model and solver are built per theorem because an incremental solver keeps every
    // formula it was given, so reusing one would let earlier theorem formulas constrain later
    // checks.
    val sols = theorems.map(t => {
      val (solution,solver,univ,sig,constrMap,gens) = createSpecModel(spec, scopes, projectPath, loadModelp, saveModelp)
      (checkTheorem(t, solver,univ,sig), sig)
    })
    // Only theorems whose solver was usable survive; their solutions may be unsatisfiable, meaning
    // no counterexample was found.
    sols.filter(s => !s._1.isEmpty).map(s => (s._1.get,s._2))
  }

  def checkTheorem(lemma: Lemmainfo, solver: IncrementalSolver,universe: Universe, completeSig: SpecSig2kodkod):Option[Solution]={
    if(solver.usable()) {
      val (sortMap,opMap,varMap,unaryFctMap,numMap,artSelMap,realConstrMap) = completeSig.getSigMaps
      // With ++ a constructor in realConstrMap replaces an entry of opMap under the same op.
      val realOpMap = if (realConstrMap.isEmpty) opMap
      else opMap ++ realConstrMap
      val ax2k = new Ax2kodkod(sortMap,realOpMap,varMap,numMap)

      val theoremExpr = getExprFromLemma(lemma)
      val theoremFma = ax2k.testTheorem2kodkod(theoremExpr)
      println("\nChecking Theorem: " + lemma.lemmaname)
      println("------------------------------")
      println(pp(theoremExpr) + "\n")
      println(print(theoremFma,0))

      // An empty Bounds is enough here, since the relations were already bounded by earlier solve
      // calls on this solver.
      val solution = solver.solve(theoremFma, new Bounds(universe))
      // A satisfiable outcome means the translated theorem formula has an instance, which is
      // reported as a counterexample.
      if(solution.outcome()!=Solution.Outcome.SATISFIABLE && solution.outcome()!=Solution.Outcome.TRIVIALLY_SATISFIABLE){
        println("\nNo counterexample found.\n")
      }else{
        println("\nCounterexample found:")
        println("---------------------")
        // The instance is checked for null because unsatisfiable outcomes may carry none.
        if(solution.instance()!=null) solution.instance().relations().asScala.foreach(r => println(r+" = "+solution.instance().tuples(r)))
        println("")
      }
      Option(solution)
    }
    else{
      println("Solver not usable, former solve-call resulted in UNSAT solution or exception.")
      // Option(null) is None, so checkAllSpecTheorems drops this theorem.
      Option(null)
    }
  }

  def createSpecModel(spec: String,
                      scopes: Map[Sort, Int],
                      projectPath: String,
                      loadModelp: Boolean = true,
                      saveModelp: Boolean = true): (Solution,IncrementalSolver, Universe,SpecSig2kodkod,Map[Op,(Relation,Relation)],List[Gen]) = {
    println("\nLoading KIV-Spec")
    val startTime = System.currentTimeMillis
    file.cd(projectPath)
    val devinfo = workonunit.workonunit(spec)
    val dvg = devinfo.rdvg
    val topSpec = dvg.get_spec_dvg(spec)
    println("\nStart creating Spec-Model\n")
    val completeSig = new SpecSig2kodkod(topSpec,devinfo)
    val (sortMap,opMap,varMap,unaryFctMap,numMap,artSelMap,realConstrMap) = completeSig.getSigMaps

    if(!loadModelp) {
      // one atom per sort element, named after the sort and its index
      val atoms: Seq[String] = sortMap.keys.toSeq.flatMap(s => for (i <- 0 until scopes(s)) yield s.sortsym.name + i.toString)
      val universe: Universe = new Universe(atoms:_*)
      val factory = universe.factory()

      val completeBounds = new Bounds2kodkod(sortMap,opMap,unaryFctMap,numMap,artSelMap,realConstrMap,scopes,factory)

      val options = new Options()
      options.setSolver(SATFactory.get("sat4j"))
      val incrementalSolver = IncrementalSolver.solver(options)
      val sortBounds = new Bounds(universe)
      completeBounds.mapSortBounds.foreach(s => sortBounds.boundExactly(s._1,s._2))
      println("Adding sort bounds.\n")
      // Solving TRUE registers the exact sort bounds with the incremental solver before any spec
      // formula is added.
      incrementalSolver.solve(Formula.TRUE,sortBounds)

      val spec2k = new Spec2kodkod(incrementalSolver,scopes,universe,completeSig,completeBounds)

      val topLemmabase = devinfo.rbas
      val topLemmas = topLemmabase.thelemmas
      val topDataDefs = topSpec.datasortdeflist
      val topGens = topLemmabase.get_all_gens_from_base
      val topSig = topSpec.top_signature
      val topSpecData = (topLemmas,topDataDefs,topGens,topSig)

      // One tuple per instantiated lemma base of each lower spec; reduceLeft needs at least one
      // top signature and throws on an empty list.
      val lowerSpecDatas = devinfo.rspb.flatMap(slb => slb.speclemmabasesbases.map(inst => {
        val lemmabase = inst.instlbbase
        val lemmas = lemmabase.thelemmas
        val optDataDefs = inst.instlbdatasortdefsbag.getOrElse(List())
        val gens = lemmabase.get_all_gens_from_base
        val sig = inst.instlbtopsigs.reduceLeft((x,y) => x.rawsignature_union(y))
        (lemmas,optDataDefs,gens,sig)
      }))

      // Lower specs go first and the top spec last, so the top lemmas are added after everything
      // they build on.
      val specDataList = lowerSpecDatas ::: List(topSpecData)

      val gens = specDataList.flatMap(_._3)

      // The returned solution is the one from the last, top-level spec2kodkod call.
      val solution = checkSpecRec(incrementalSolver, spec2k, specDataList)
      val endTime = System.currentTimeMillis
      val totalTime = endTime - startTime
      println("\nSpec-Model created.")
      println("Total time for creating Spec-Model: " + totalTime + " ms\n")
      if(saveModelp)Model.saveModel(solution.instance(),spec,projectPath,completeSig)

      (solution,incrementalSolver,universe,completeSig,createConstrMap(unaryFctMap.keys.toList,opMap,realConstrMap),gens)
    }
    else{
      val (loadedUniverse,loadedBounds) = Model.loadModel(spec,projectPath,completeSig)
      // On a failed load the method calls itself with loadModelp false, building a new model and
      // keeping the save flag.
      if(loadedUniverse == null || loadedBounds == null) {
        println("Model could not be loaded from file, continue with creating new model.")
        createSpecModel(spec,scopes,projectPath,false,saveModelp)
      }else{
        val options = new Options()
        options.setSolver(SATFactory.get("sat4j"))
        val incrementalSolver = IncrementalSolver.solver(options)
        val sol = incrementalSolver.solve(Formula.TRUE,loadedBounds)
        (sol,incrementalSolver,loadedUniverse,completeSig,createConstrMap(unaryFctMap.keys.toList,opMap,realConstrMap),null)
      }
    }
  }

  /**
   * Adds each entry to the shared solver in list order and returns the solution of the last one;
   * an empty list causes a MatchError.
   */
  def checkSpecRec(solver: IncrementalSolver, spec2k: Spec2kodkod,specDataList:List[(List[Lemmainfo],List[Alldatasortdef],List[Gen],Anysignature)]):Solution={
      specDataList match {
        case List(d) => {
          spec2k.spec2kodkod(d._1,d._2,d._3,d._4)
        }
        case d :: dList => {
          spec2k.spec2kodkod(d._1,d._2,d._3,d._4)
          checkSpecRec(solver,spec2k,dList)
        }
      }
  }

  def getSpecTheorems(specName: String, projectPath: String): List[Lemmainfo]={
    file.cd(projectPath)
    val devinfo = workonunit.workonunit(specName)
    val dvg = devinfo.rdvg
    val spec = dvg.get_spec_dvg(specName)
    val gens = spec.cgenlist.map(x => x.gen)
    val lemmas = devinfo.rbas.thelemmas
    // Of the five lemma groups only the theorem lemmas are returned.
    val (plemmas,slemmas,josusubsts,indlemmas,theolemmas) = classifyLemmas(lemmas,gens)
    theolemmas
  }

}
