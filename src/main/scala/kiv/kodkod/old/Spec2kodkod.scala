package kiv.kodkod.old

import kiv.expr._
import kiv.kodkod._
import kiv.lemmabase.Lemmainfo
import kiv.signature.{Anysignature, globalsig}
import kiv.spec.{Alldatasortdef, Gen}
import kodkod.ast._
import kodkod.instance.{Bounds, Universe}
import kodkod.engine.{Solution, IncrementalSolver}
import kodkod.util.nodes.PrettyPrinter

class Spec2kodkod(solver: IncrementalSolver,
                  scopes: Map[Sort, Int],
                  universe: Universe,
                  completeSig: SpecSig2kodkod,
                  completeBounds: Bounds2kodkod) {

  /**
   * Translates a specification, i.e., the specification axioms, constructor axioms, induction
   * axioms, constant definitions and types from lemmabase, into a kodkod problem.
   * The spec formulas are given one after another to the incremental solver.
   * @param lemmas a list of all lemmas in lemmabase of form "operation/axiom-name"
   * @param datadefs a list of all freely generated sorts specified in the
   *        "data"-part of the spec
   * @param gens a list of all axiomatically specified sorts specified in the "gen"-part of the spec
   * @param specSig the signature that should be considered in this spec
   * @return the solution of the last solver call
   */
  def spec2kodkod(lemmas: List[Lemmainfo], datadefs: List[Alldatasortdef], gens: List[Gen], specSig: Anysignature): Solution =
  {
    val (sortMap, opMap, varMap, unaryFctMap, numMap, artSelMap, realConstrMap) =
    completeSig.getSigMaps

    val specBounds = createSpecBounds(universe, completeBounds, specSig, gens)

    val (opAxs, extAxs, noethAxs, cDefAxs, _) = Lemmabase2kodkod.classifyLemmas(lemmas, gens)

    //maps each operation to its defining lemmas
    val lemmaMap = Lemmabase2kodkod.lemmabase2kodkod(opAxs)
    val noethMap = createNoethMap(noethAxs)
    val genDTs = new GenDatatypes(null, null, scopes, sortMap, opMap, varMap, unaryFctMap, numMap, null, null, noethMap)
    val funDef = new OpDefinition(sortMap, opMap, varMap, numMap)

    //all nonfree datatypes as defined in gen
    gens.foreach(x => println(x))
    val nonfreegens = gens.filter(x => !x.freep)
    val nonfreeDts = nonfreegens.map(gen => new NonFree2kodkod(gen, scopes, sortMap, opMap, varMap,
      unaryFctMap, numMap, artSelMap, realConstrMap))
    //all free datatypes as defined in data
    val freeDts = datadefs.map(data => new Free2kodkod(data, sortMap, opMap, unaryFctMap, numMap))
    val freeSelectors = freeDts.flatMap(f => f.selectorOps)
    val freeFmas_and_strings = freeDts.flatMap(dt => genDTs.generateSUA(dt))

    //the overall datatype and extension axioms, constant definitions and auxiliary operations
    val (nonfreeFmas_and_strings, auxOps) = nonfreeDts.map(
      dt =>
      {
        val sua_and_strings = genDTs.generateSUA(dt)
        val specific_and_strings: List[(Formula, String)] = dt.specificAxioms
        val (extFmas_and_strings, extAuxOps): (List[(Formula, String)], List[Op]) =
          if(!extAxs.isEmpty)
            handleExtensionAxioms(extAxs, completeSig)
          else
            (List(), List())
        //the real constructors of nonfree datatypes are added to the opMap used
        //for the constant definitions
        val realOpMap = opMap ++ realConstrMap
        val ax2k = new Ax2kodkod(sortMap, realOpMap, varMap, numMap)
        val cDefFmas_and_strings: List[(Formula, String)] =
          if(!cDefAxs.isEmpty)
            cDefAxs.flatMap(l => ax2k.nonfreeConstr2kodkod(l))
          else
            List()
        val auxOpFmas: List[(Formula, String)] = extAuxOps.flatMap(op => generateOpFormula(op, lemmaMap, funDef))
        (sua_and_strings ++ specific_and_strings ++ auxOpFmas ++ extFmas_and_strings ++ cDefFmas_and_strings,
          extAuxOps)
      }).unzip
    val datatypeFmas = freeFmas_and_strings ++ nonfreeFmas_and_strings.flatten
    //all operations that are explicitly defined in the spec are translated to auxiliary functions
    val restOps = lemmaMap.keys.toList.filter(op => opMap.contains(op) && !unaryFctMap.contains(op)
      && !auxOps.flatten.contains(op) && !freeSelectors.contains(op))
    val opFmas = restOps.flatMap(op => generateOpFormula(op, lemmaMap, funDef))

    // Datatype formulas come before operation definitions, and the solver receives them in this
    // order.
    val specFmas =  datatypeFmas ++ opFmas

    //the spec is solved incrementally
    specFmas match {
      // With no formulas, TRUE is solved so the spec bounds still reach the solver.
      case Nil => {
        println("\nAdding plain spec bounds.\n")
        solver.solve(Formula.TRUE, specBounds)
      }
      case fma :: restFmas => {

        //add the spec bounds to the first solver call
        println(fma._2)
        // Relations are bounded only in this first call; later calls pass empty bounds over the
        // same universe and add formulas only.
        val sol = solver.solve(fma._1, specBounds)
        println(sol.stats + "\n")

        // The map is strict, so every formula is solved in order here, even though only the last
        // solution is returned.
        val sols = sol :: restFmas.map(f => {
          println(f._2)
          val s = solver.solve(f._1, new Bounds(universe))
          println(s.stats + "\n")
          s
        })
        sols.last
      }
    }


  }

  //todo: eigentlich komisch, dass man das braucht
  def handleExtensionAxioms(extAxioms: List[Lemmainfo], topSig: SpecSig2kodkod):
  (List[(Formula, String)], List[Op]) = {
    val extensionExprs = extAxioms.map(x => Util.getExprFromLemma(x))
    //we need to declare the local ops befor using them
    val auxOps = extensionExprs flatMap(e => kiv.kodkod.Util.opsOfExpr(e)) distinct

    val (sortMap, opMap, varMap, _, numMap, _, _) = topSig.getSigMaps
    val ax2k = new Ax2kodkod(sortMap, opMap, varMap, numMap)
    //make sure all necessary datatypes are instantiated
    val extensionFmas = extAxioms.flatMap(x => ax2k.extension2kodkod(x))
    (extensionFmas, auxOps)
  }

  /**
   * Maps a sort to its noeth operation, keyed by the first argument type. If two lemmas share that
   * sort, the later one wins in toMap.
   */
  def createNoethMap(lemmas: List[Lemmainfo]): Map[Sort, Op] = {
    lemmas.map (l => {
      val op = l.lemmagoal.goalnoeth
      op.typ match {
        // Only function types are matched, so a noeth operation of any other type throws a
        // MatchError.
        case Funtype(typelist, _) =>  (typelist.head.asInstanceOf[Sort], op.asInstanceOf[Op])
      }
      }
    ).toMap
  }

  def generateOpFormula(op:Op, lemmaMap: Map[Op, List[Lemmainfo]], funDef: OpDefinition):
  List[(Formula, String)] = {
    // Operations without defining lemmas produce no formula.
    val lemmas = lemmaMap.getOrElse(op, Nil)
    if(lemmas.isEmpty){
      Nil
    } else{
    // A predicate is defined from its first lemma only, while a function is defined from all of
    // its lemmas.
    val fma = if(op.typ.typ == globalsig.bool_sort) funDef.definePredicate(op, lemmas(0))
              else funDef.defineFunction(op, lemmas)
    val fmaS = "\n" + op + ":\n" + "---------------------\n" + PrettyPrinter.print(fma, 0) + "\n"
    List((fma, fmaS))
    }
  }

  def createSpecBounds(universe: Universe, bounds2k: Bounds2kodkod, specSig: Anysignature,
                       gens: List[Gen]): Bounds = {
    val (newSortMap, newOpMap, newVarMap, newUnaryFctMap, newNumMap, newArtSelMap, newRealConstrMap) =
      createSpecificSig(specSig, gens)
    val bounds = new Bounds(universe)
    newOpMap.foreach(op => bounds.bound(op._2, bounds2k.mapOpBounds(op._2)))
    newUnaryFctMap.foreach(uf => bounds.bound(uf._2, bounds2k.mapUnaryFctBounds(uf._2)))
    newNumMap.foreach(n => bounds.bound(n._2, bounds2k.mapNumBounds(n._2)))
    // Unlike the other maps, artSelMap is keyed by its relation, so the key is bounded here.
    newArtSelMap.foreach(sel => bounds.bound(sel._1, bounds2k.mapArtSelBounds(sel._1)))
    newRealConstrMap.foreach(c => bounds.bound(c._2, bounds2k.mapRealConstrBounds(c._2)))
    bounds
  }

  /**
   * Each map of completeSig is restricted to specSig, except numMap, which is restricted to the
   * numeric constants of gens.
   */
  def createSpecificSig(specSig: Anysignature, gens: List[Gen]): (Map[Sort, Relation], Map[Op, Relation],
    Map[Xov, Variable], Map[Op, Relation], Map[Numint, Relation], Map[Relation, (Type, Op)], Map[Op, Relation]) = {
    val (sortMap, opMap, varMap, unaryFctMap, numMap, artSelMap, realConstrMap) =
      completeSig.getSigMaps
    (sortMap.filterKeys(k => specSig.sortlist.contains(k)),
      opMap.filterKeys(k => specSig.oplist.contains(k)),
      varMap.filterKeys(k => specSig.varlist.contains(k)),
      unaryFctMap.filterKeys(k => specSig.oplist.contains(k)),
      numMap.filterKeys(k => gens.flatMap(g => g.genconstlist.filter(e => e.numintp)).
        contains(k)),
      artSelMap.filter(f => specSig.oplist.contains(f._2._2)),
      realConstrMap.filterKeys(k => specSig.oplist.contains(k)))
  }

}
