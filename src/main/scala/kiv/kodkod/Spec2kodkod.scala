/*
 * Translates a specification's lemmas and datatype definitions into Kodkod formulas and solves
 * them with an incremental solver. spec2kodkod is the entry point. It first narrows the complete
 * signature maps to the specification through createSpecificSig and createSpecBounds, then
 * classifies the lemmas. Next it builds formulas for free and nonfree datatypes, using
 * handleExtensionAxioms for extension axioms, and for the remaining operators through
 * generateOpFormula. Finally it passes each formula to the solver in turn. The scopes, universe,
 * complete signature and complete bounds given to the constructor are shared by all methods.
 */
package kiv.kodkod

import kiv.expr._
import kiv.lemmabase._
import kiv.signature.{Anysignature, globalsig}
import kiv.spec.{Alldatasortdef, Gen}
import kodkod.ast._
import kodkod.engine.{IncrementalSolver, Solution}
import kodkod.instance.{Bounds, Universe}
import kodkod.util.nodes.PrettyPrinter._
import Lemmabase2kodkod._
import Util._



class Spec2kodkod(solver: IncrementalSolver, scopes: Map[Sort, Int], universe: Universe, completeSig: SpecSig2kodkod, completeBounds: Bounds2kodkod)
{

  /**
   * Returns the solution of the last solve call. If no formula was generated, it returns the
   * result of solving TRUE under the specification bounds. Each formula's label and the solver
   * statistics are printed as that formula is solved.
   */
  def spec2kodkod(lemmas: List[Lemmainfo], datadefs: List[Alldatasortdef], gens: List[Gen], specSig: Anysignature): Solution = {
    val (sortMap, opMap, varMap, unaryFctMap, numMap, artSelMap, realConstrMap) = completeSig.getSigMaps
    // Bounds are created only for the symbols of specSig, not for the whole signature held by
    // completeSig.
    val specBounds                                                              = createSpecBounds(universe, completeBounds, specSig, gens)                 // Specific bounds

    // The fifth classification result is ignored. opAxs feed the operator definitions, extAxs and
    // cDefAxs are used only for nonfree datatypes, and noethAxs build the noetherian map.
    val (opAxs, extAxs, noethAxs, cDefAxs, _) = classifyLemmas(lemmas, gens)
    val lemmaMap                              = lemmabase2kodkod(opAxs)                                   // Mapping of operators to their corresponding operator axioms
    val noethMap                              = createNoethMap(noethAxs)                                  // Mapping of sorts to their noetherian operator

    // A single GenDatatypes instance generates the SUA formulas for both the free and the nonfree
    // datatypes.
    val genDTs   = new GenDatatypes(null, null, scopes, sortMap, opMap, varMap, unaryFctMap, numMap, null, null, noethMap)
    val funDef   = new OpDefinition(sortMap, opMap, varMap, numMap)

    // handle free and nonfree generated datatypes the same way
    val nonfreegens                                        = gens.filter(gen => !gen.freep)                                                                // Keep only nonfree generated datatypes
    val nonfreeDts                                         = nonfreegens map (gen => new NonFree2kodkod(gen, scopes, sortMap, opMap, varMap, unaryFctMap, numMap, artSelMap, realConstrMap))
    val freeDts                                            = datadefs map (data => new Free2kodkod(data, sortMap, opMap, unaryFctMap, numMap))
    val freeSelectors                                      = freeDts flatMap (f => f.selectorOps)
    val freeFmas_and_strings                               = freeDts flatMap (dt => genDTs.generateSUA(dt))
    // For each nonfree datatype, the SUA, specific, auxiliary-operator, extension and
    // constructor-definition formulas are concatenated in that order. unzip then separates the
    // per-datatype formula lists from the per-datatype operator lists, which restOps later
    // excludes.
    val (nonfreeFmas_and_strings, auxOps)                  = nonfreeDts.map { dt =>
                                                              val sua_and_strings      = genDTs.generateSUA(dt)
                                                              val specific_and_strings = dt.specificAxioms
                                                              // generate formulas from extension axioms, add potential new operators to auxiliary operators
                                                              val (extFmas_and_strings, extOps) = if (extAxs.isEmpty) (Nil, Nil)
                                                                                                  else handleExtensionAxioms(extAxs, completeSig)
                                                              // generate formulas from constructor definition axioms
                                                              val realOpMap             = realConstrMap.flatMap (a => opMap + (a._1 -> a._2))
                                                              val ax2k                  = new Ax2kodkod(sortMap, realOpMap, varMap, numMap)
                                                              val cDefFmas_and_strings  = if(cDefAxs.isEmpty) Nil else cDefAxs flatMap ax2k.nonfreeConstr2kodkod
                                                              // generate formulas from defined operators in auxiliary operators
                                                              val auxOpFmas             = extOps flatMap (generateOpFormula(_, lemmaMap, funDef))


                                                              ((sua_and_strings ::: specific_and_strings ::: auxOpFmas ::: extFmas_and_strings ::: cDefFmas_and_strings), extOps)
                                                             }.unzip
    // Free datatype formulas come first, so they are solved before any nonfree ones.
    val datatypeFmas                                       = freeFmas_and_strings ::: nonfreeFmas_and_strings.flatten

    // An operator is defined here only if it has operator axioms and is in the complete operator
    // map. It must also not be a unary function, an operator found in extension axioms, or a free
    // selector. For example, a free selector that has axioms is skipped.
    val restOps                                            = lemmaMap.keys.toList.filter(op => opMap.contains(op) && !unaryFctMap.contains(op) && !auxOps.flatten.contains(op) && !freeSelectors.contains(op)) // operators which do not stem from a datatype definition
    val opFmas                                             = restOps flatMap (generateOpFormula(_, lemmaMap, funDef))

    val specFmas                                           = datatypeFmas ::: opFmas
    specFmas match {
      // With no formulas, solving TRUE still installs the specification bounds and yields an
      // instance of the plain signature.
      case Nil =>  println("\nAdding plain spec bounds.\n"); solver.solve(Formula.TRUE, specBounds)
      case _   => println(specFmas.head._2)
                  val sol = solver.solve(specFmas.head._1, specBounds)
                  println(sol.stats + "\n")
                  // The incremental solver keeps the formulas and bounds of earlier calls. Later
                  // calls therefore pass an empty Bounds over the same universe, and each call
                  // adds one formula. Solving in list order places datatype formulas before
                  // operator definitions.
                  val sols = sol :: (specFmas.tail map (fma => {println(fma._2); val sol = solver.solve(fma._1, new Bounds(universe)); println(sol.stats + "\n"); sol}))

                  sols.last
    }
  }



  /** Generate Kodkod formulas from extension axioms
    * @param extAxioms Extension axioms
    * @return Kodkod formulas constructed from these axioms and the operators occurring in them
    */
  def handleExtensionAxioms(extAxioms: List[Lemmainfo], topSig: SpecSig2kodkod): (List[(Formula, String)], List[Op]) = {
    // Operators from all extension axioms, without duplicates. The caller treats them as auxiliary
    // operators whose definitions come from lemmaMap.
    val extensionExprs     = extAxioms map getExprFromLemma
    // operators which occur in extension axioms
    val auxOps             = extensionExprs flatMap (Util.opsOfExpr(_)) distinct
    // Uses the maps of topSig rather than completeSig, so the caller chooses which signature the
    // axioms are translated against.
    val (sortMap, opMap, varMap, _, numMap, _, _)    = topSig.getSigMaps
    val ax2k               = new Ax2kodkod(sortMap, opMap, varMap, numMap)
    val extensionFmas      = extAxioms flatMap ax2k.extension2kodkod
    (extensionFmas, auxOps)
  }



  /**
   * Maps the noetherian operator of each lemma goal to the sort of its first argument. If two
   * lemmas share a sort, toMap keeps the later one. An operator without a Funtype raises a
   * MatchError.
   */
  def createNoethMap(lemmas: List[Lemmainfo]) = lemmas map (l => {val goal = l.lemmagoal
                                                                  val op   = goal.goalnoeth
                                                                  op.typ match {case Funtype(typelist, _) => (typelist.head.asInstanceOf[Sort], op.asInstanceOf[Op])
                                                                               }
                                                                 }) toMap


  def generateOpFormula(op: Op, lemmaMap: Map[Op, List[Lemmainfo]], funDef: OpDefinition): List[(Formula, String)] = {
    val lemmas       = lemmaMap.getOrElse(op, Nil)

    // An operator without lemmas contributes no formula.
    if(lemmas.isEmpty) return Nil

    // A predicate, meaning an operator whose result sort is bool, is defined from its first lemma
    // only. Any other operator is defined from all its lemmas.
    val fma          =  if(op.typ.typ == globalsig.bool_sort) funDef.definePredicate(op, lemmas(0)) else funDef.defineFunction(op,lemmas)         // Special treatment for predicates
    // Label printed before solving: the operator, a dashed rule and the pretty-printed formula at
    // indent 0.
    val fmaS         = "\n" + op + ":\n" + "---------------------\n" + print(fma, 0) +"\n"
    List((fma, fmaS))
  }


  // Create the actual bounds for this specification
  def createSpecBounds(universe: Universe, bounds2k: Bounds2kodkod, specSig: Anysignature, gens: List[Gen]) = {
    // Sort and variable maps are dropped. Only operators, unary functions, numerals, artificial
    // selectors and real constructors receive bounds.
    val (_, newOpMap, _, newUnaryFctMap, newNumMap, newArtSelMap, newRealConstrMap) = createSpecificSig(specSig, gens)
    val bounds = new Bounds(universe)

    // Insert the bounds for every operator/ unary function in this specification
    newOpMap foreach       (op  => bounds.bound(op._2, bounds2k.mapOpBounds(op._2)))
    newUnaryFctMap foreach (uf  => bounds.bound(uf._2, bounds2k.mapUnaryFctBounds(uf._2)))
    newNumMap foreach      (num => bounds.bound(num._2, bounds2k.mapNumBounds(num._2)))
    // Artificial selectors are keyed by their relation, so this line bounds the key. The other
    // maps hold the relation as the value.
    newArtSelMap foreach   (sel => bounds.bound(sel._1, bounds2k.mapArtSelBounds(sel._1)))
    newRealConstrMap foreach(c => bounds.bound(c._2, bounds2k.mapRealConstrBounds(c._2)))

    bounds
  }



  /**
   * Narrows each map from completeSig to the entries of specSig and keeps the tuple order of
   * getSigMaps, which createSpecBounds destructures. Numerals are kept only if some generator
   * lists them among its constants with numintp set. Artificial selectors are kept when the second
   * component of their value is one of the specification's operators.
   */
  def createSpecificSig(specSig: Anysignature,  gens: List[Gen]) = {
    val (sortMap, opMap, varMap, unaryFctMap, numMap, artSelMap, realConstrMap) = completeSig.getSigMaps
    ((sortMap.filterKeys(specSig.sortlist.contains(_))),
     opMap.filterKeys(specSig.oplist.contains(_)),
     varMap.filterKeys(specSig.varlist.contains(_)),
     unaryFctMap.filterKeys(specSig.oplist.contains(_)),
     numMap.filterKeys(gens.flatMap(_.genconstlist.filter(_.numintp)).contains(_)),
     artSelMap.filter(specSig.oplist contains _._2._2),
     realConstrMap.filterKeys(specSig.oplist.contains(_))
    )
  }
}
