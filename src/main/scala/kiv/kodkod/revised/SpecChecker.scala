/*
 * Turns a named specification and the specifications under it into one Kodkod relational problem
 * and solves it with the sat4j SAT backend. generateKodkodProblem loads the unit, pairs each spec
 * with its lemma base through createSpecMap, builds the signature translation and the bounds, and
 * conjoins the formulas that generateSpecFormulas yields for each spec. checkSpec solves that
 * conjunction alone, and checkTheorem solves it together with the translation of one lemma, under
 * the same bounds and signature. checkAllTheorems calls file.cd on the project directory before
 * any unit is loaded, then runs checkTheorem on each lemma that is not an axiom.
 */
package kiv.kodkod.revised

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.expr.FormulaPattern.Con
import kiv.expr.FormulaPattern.Dis
import kiv.expr.FormulaPattern.Imp
import kiv.expr.FormulaPattern.Equiv
import kiv.expr.Op
import kiv.fileio.file
import kiv.kivstate.Devinfo
import kiv.lemmabase.Lemmabase
import kiv.lemmabase.Lemmainfo
import kiv.lemmabase.Seqgoal
import kiv.lemmabase.Speclemmabases
import kiv.printer.prettyprint.pp
import kiv.project.Devgraphordummy
import kiv.project.workonunit
import kiv.signature.globalsig
import kiv.spec.Basicdataspec
import kiv.spec.Gendataspec
import kiv.spec.Spec
import kodkod.ast.Formula
import kodkod.ast.Variable
import kodkod.engine.Solution
import kodkod.engine.Solver
import kodkod.engine.satlab.SATFactory
import kodkod.instance.Bounds
import kodkod.instance.Universe
import kodkod.util.nodes.PrettyPrinter

object SpecChecker {

    /**
     * Prints the spec formula, then solves it under bounds that allow scope atoms per sort, so any
     * instance found is limited to that many elements of each sort.
     */
    def checkSpec(spec : String, scope : Int) : Solution = {
        val (fma, bounds, _) = generateKodkodProblem(spec, scope)
        println(PrettyPrinter.print(fma, 0))
        val solver = new Solver() 
		solver.options().setSolver(SATFactory.get("sat4j"))
		return solver.solve(fma, bounds)
    }
    
    // The lemma is translated against the same signature object that produced the bounds, so its
    // relations match; the solved formula is the spec conjoined with the lemma's translation,
    // whose encoding Ax2kodkod decides.
    def checkTheorem(lemma : Lemmainfo, spec : String, scope : Int) : Solution = {
        val (specFma, bounds, sig) = generateKodkodProblem(spec, scope)
        val lemmaExpr = getExprFromLemma(lemma)
        println(lemma.lemmaname)
        println(pp(lemmaExpr))
        val ax2k = new Ax2kodkod(sig)
        val lemmaFma = ax2k.testTheorem2kodkod(lemmaExpr)
        val testFma = specFma.and(lemmaFma)
        println(PrettyPrinter.print(lemmaFma, 0))
        val solver = new Solver() 
		solver.options().setSolver(SATFactory.get("sat4j"))
		return solver.solve(testFma, bounds)        
    }
    
    /** Checks every theorem (every lemma that is no axiom) of the specification in the project directory. */
    def checkAllTheorems(spec : String, scope : Int, projectdir : String) : List[Solution] = {
        file.cd(projectdir)
        val theorems = workonunit.workonunit(spec).rbas.thelemmas.filterNot(_.is_axiom)
        theorems.map(lemma => checkTheorem(lemma, spec, scope))
    }

    def generateKodkodProblem(spe : String, scope : Int) : (Formula, Bounds, SpecSig2kodkod) = {
        val devinfo : Devinfo = workonunit.workonunit(spe)
        val dvg : Devgraphordummy = devinfo.rdvg
        val specMap = createSpecMap(spe)
        val topSpec = dvg.get_spec_dvg(spe)
        val topSig = new SpecSig2kodkod(topSpec, specMap.keySet.toList)
        val bounds = generateBounds(topSig, scope)
        // Specs whose formula is Formula.TRUE are dropped before conjoining. The top spec is
        // always in the map, but if every spec yields TRUE the list is empty and reduceLeft
        // throws.
        val specFmas = specMap.map(sp => generateSpecFormulas(sp._1, sp._2, topSig)).toList.filter(f => f != Formula.TRUE).reduceLeft(_ and _)
        (specFmas, bounds, topSig)    
    }
    
    // The top spec is paired with its own lemma base, and each entry of rspb is reloaded by its
    // name to get its spec and lemma base. toMap keeps the last pair if two entries give the same
    // Spec.
    def createSpecMap(spe : String) : Map[Spec, Lemmabase] = {
        val devinfo : Devinfo = workonunit.workonunit(spe)
        val dvg = devinfo.rdvg
        val topSpec : Spec= dvg.get_spec_dvg(spe)
		val topLB : Lemmabase = devinfo.rbas
		val lowerSLBs : List[Speclemmabases] = devinfo.rspb
        val specMap : Map[Spec, Lemmabase] = ((topSpec, topLB) :: lowerSLBs.map(slb => {
            val specname = slb.speclemmabasesspec
            val dinfo = workonunit.workonunit(specname)
            val lemmaBase = dinfo.rbas
            val spec : Spec = dinfo.rdvg.get_spec_dvg(specname)
            (spec, lemmaBase)
        })).toMap
        
        specMap
    }
    
	def generateSpecFormulas(sp : Spec, lb : Lemmabase, sig : SpecSig2kodkod) : Formula = {
        val lemmas = lb.thelemmas
        // The variables of the lemmas that the signature does not declare (those of generated axioms) get kodkod variables too.
        val lemmaVars = lemmas.filter(_.lemmagoal.seqgoalp).flatMap(_.lemmagoal.goalseq.allvars).distinct.filterNot(sig.mapVar.contains)
        val funDef = new FunDef2kodkod(sig.mapFct ++ sig.mapPrd ++ sig.mapConst, sig.mapSort, sig.mapVar ++ lemmaVars.map(v => (v, Variable.unary(v.xovsym.symstring))), sig.mapNumConsts)
        val lemmaMap = Lemmabase2kodkod.lemmabase2kodkod(lemmas)
        // A predicate is defined by its first lemma that is an equivalence with the predicate on the left.
        def predDef(o : Op) : Option[Lemmainfo] = lemmaMap(o).find(l => l.lemmagoal.goalseq.suc.fmalist1.head match {
            case Equiv(left, _) => !left.negp
            case _ => false })
        // The lemmas translated as definitions: all of a function, the defining one of a predicate.
        def defLemmas(o : Op) : List[Lemmainfo] = if (o.typ.typ == globalsig.bool_sort) predDef(o).toList else lemmaMap(o)
        sp match {
			// Data specs get one SUA formula per data sort definition, and reduceLeft throws if
			// datasortdeflist is empty. Operations in mapUnaryFct are left out of the operation
			// definitions here.
			case _: Gendataspec | _: Basicdataspec=> {
				val sortDef = new SortDef2kodkod(sig.mapConst, sig.mapFct, sig.mapSort, sig.mapUnaryFct, sig.mapNumConsts)
				val suaFma = sp.datasortdeflist.map(dataDef => {
					val sortOpFmas = sortDef.generateSUA(dataDef, true)
					sortOpFmas.reduceLeft(_ and _)
					}).reduceLeft(_ and _)
				val lemmasFiltered = lemmaMap.keySet.toList.filter(o => (sig.mapFct.contains(o) ||
				        sig.mapPrd.contains(o)) && !sig.mapUnaryFct.contains(o) && defLemmas(o).nonEmpty)
				val opFmas = lemmasFiltered.map(o => {
				    if (o.typ.typ == globalsig.bool_sort)
				        // A predicate is translated by its defining equivalence. A function gets the
				        // whole list.
				        funDef.pred2kodkod(o, predDef(o).get)
				    else
    					// Unlike a predicate, a function is handed every lemma lemmaMap lists for
    					// it, not one chosen lemma.
    					funDef.fun2kodkod(o, lemmaMap(o))
				})
				(suaFma :: opFmas).reduceLeft(_ and _)
			}
			case _ => {
				val ax2k = new Ax2kodkod(sig)
				val lemmasFiltered = lemmaMap.keySet.toList.filter(o => (sig.mapFct.contains(o) ||
				        sig.mapPrd.contains(o)) && defLemmas(o).nonEmpty)
				// Each sequent axiom that is not already used as a definition is translated as a
				// plain axiom, so no lemma is encoded twice.
				val nonOpLemmas = lemmas.filter(l => !lemmasFiltered.flatMap(defLemmas).contains(l) &&
				        l.lemmagoal.seqgoalp && l.is_axiom)
				val opFmas = lemmasFiltered.map(o => {
				    if (o.typ.typ == globalsig.bool_sort)
				        funDef.pred2kodkod(o, predDef(o).get)
				    else
				        funDef.fun2kodkod(o, lemmaMap(o))
				})
				val restFmas = nonOpLemmas.map(l => ax2k.ax2kodkod(getExprFromLemma(l)))
				val fmas = opFmas ::: restFmas
				// With no definitions and no axioms, TRUE is returned, which generateKodkodProblem
				// then discards.
				if (!fmas.isEmpty) fmas.reduceLeft(_ and _) else Formula.TRUE                
			}
		}
    }
	
    // Returns false only for the specs named nat, nat-basic1 and nat-basic2, and true for every
    // other name.
    def noNat(s : Speclemmabases) : Boolean = {
        val name = s.speclemmabasesspec
        name != "nat" && name != "nat-basic1" && name != "nat-basic2"
    }
	
	/**
	 * Non-sequent goals are rejected with a Typeerror rather than skipped.
	 */
	def getExprFromLemma(l : Lemmainfo) : Expr = {
	    val goal = l.lemmagoal
	    val seq = goal match {
	        case Seqgoal(seq1) => seq1
	        case _ => throw new Typeerror(List(goal + " is no seqgoal."))
	    }
	    // An empty antecedent gives just the disjoined succedent. For example, ant [a, b] and suc
	    // [c] give Imp(Con(a, b), c). An empty succedent makes reduceLeft throw.
	    val ant = if (seq.ant.fmalist1.isEmpty) null else seq.ant.fmalist1.reduceLeft((a, b) => Con(a, b))
	    val suc = seq.suc.fmalist1.reduceLeft((a, b) => Dis(a, b))
	    if (ant == null) suc else Imp(ant, suc)
	}
    
    // Each sort gets scope atoms named by its symbol plus an index. For example, a sort elem with
    // scope 2 gives the atoms elem0 and elem1.
    def generateBounds(specSig : SpecSig2kodkod, scope : Int) : Bounds = {
        val atoms = specSig.mapSort.keySet.toSeq.flatMap(s => {
            for (i <- 0 until scope) yield s.sortsym.symstring + i
            })
        val universe = new Universe(scala.collection.JavaConversions.asJavaCollection(atoms))
        val factory = universe.factory
    
        val bounds = new Bounds(universe)
        
        val bound2ks = new Bounds2kodkod(specSig, scope, factory)
        // Sort relations are bound exactly, so each sort holds all of its atoms. Constants,
        // functions, predicates, unary functions and numbers get only upper bounds, which leaves
        // their contents to the solver.
        bound2ks.mapSortBounds.foreach(s => bounds.boundExactly(s._1, s._2))
        bound2ks.mapConstBounds.foreach(c => bounds.bound(c._1, c._2))
        bound2ks.mapFctBounds.foreach(f => bounds.bound(f._1, f._2))
        bound2ks.mapPrdBounds.foreach(p => bounds.bound(p._1, p._2))
        bound2ks.mapUnaryFctBounds.foreach(f => bounds.bound(f._1, f._2))
        bound2ks.mapNumBounds.foreach(n => bounds.bound(n._1, n._2))
        	
    	bounds
    }
    
}
