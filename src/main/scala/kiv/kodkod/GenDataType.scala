/*
 * Builds Kodkod formulas that axiomatize a sort built from constructor and selector relations, and
 * reads constructor terms back out of a solved instance. cMap and sMap must be filled first;
 * initCS then derives the constructor list, the selector list and the recursive selectors from
 * them. generateSUA conjoins the constraints built by acyclic, constants, disjoint, noeth,
 * selectorconstraints and uniqueness, printing each one. getTermConstructor searches an Instance's
 * tuples to find the constructor holding an atom and that atom's selector values.
 */
package kiv.kodkod

import kodkod.ast.{Relation, Variable}

import scala.collection.mutable.HashMap
import kiv.expr.Type
import kodkod.instance.TupleFactory
import kiv.kodkod.obsolete.Term2Kodkod.ForAll
import kodkod.instance.Instance

class GenDataType(ty: Type, var sp: Specification) extends DataType(ty){

	var generationSUA: kodkod.ast.Formula = null
	/**
	 * Maps each constructor relation to its selector relations in order; its keys become the
	 * constructors in initCS.
	 */
	var cMap: HashMap[Relation, List[Relation]] = HashMap()
	/**
	 * Maps each selector to the type of its result; a selector whose result type equals ty counts
	 * as recursive.
	 */
	var sMap: HashMap[Relation, Type] = HashMap()
	var constructors: List[Relation] = Nil
	var selectors: List[Relation] = Nil
	/**
	 * Selectors whose result is this same sort; the transitive closure of their union is the
	 * subterm relation used by acyclic and noeth.
	 */
	var acyclicselectors: List[Relation] = Nil

	// ************************* initializing ****************

	def getConstructor(selector : Relation):List[Relation] = {
		// Collects every constructor whose selector list contains the selector; the result is
		// empty when none does.
		var ret : List[Relation] = Nil
		for(c <- constructors){
			if(cMap(c).contains(selector)){
				ret = ret :+ c //should be exactly one per selector
			}
		}
		ret
	}

	/**
	 * Returns the last constructor with a matching name, or null if no name matches.
	 */
	def getConstructor(name : String) : Relation = {
    	var c : Relation = null
        for(cc <- constructors){
        	if(cc.name == name){
        		c = cc
            }
         }
        c
	}
	/**
	 * Returns the last selector with a matching name, or null if no name matches.
	 */
	def getSelector(name : String) : Relation = {
    	var c : Relation = null
        for(cc <- selectors){
        	if(cc.name == name){
        		c = cc
            }
        }
        c
	}

     // ******************************* GENERATING DATA FOR THIS SORT ***************

/**
 * This formula axiomatizes the generated sorts.
 * @return  A formula for the generated sorts.
 */
def generateSUA: kodkod.ast.Formula = {
  //Step 1 : Create constructor axiom
  val unioneq = typeRel.eq(constructors.reduceLeft((x: kodkod.ast.Expression, y: Relation) => x union y))
  println("unioneq:\n" + kodkod.util.nodes.PrettyPrinter.print(unioneq,0) + "\n\n")
  //Step 2 : Create acyclic(<and others>) axiom
  val acyc = acyclic
  println("acyclic:\n" + kodkod.util.nodes.PrettyPrinter.print(acyc,0) + "\n\n")
  //Step 3: Create constants axiom
  val const = constants
  println("constants:\n" + kodkod.util.nodes.PrettyPrinter.print(const,0) + "\n\n")
  //Step 4: Create disjoint axiom
  val disj = disjoint
  println("disjoint:\n" + kodkod.util.nodes.PrettyPrinter.print(disj,0) + "\n\n")
  //Step 5 : Create noetherianness axiom
  val noe = noeth
  println("noeth:\n" + kodkod.util.nodes.PrettyPrinter.print(noe,0) + "\n\n")
  //Step 6 : Create Selector Constraints axiom
  val selconst = selectorconstraints
  println("selconst:\n" + kodkod.util.nodes.PrettyPrinter.print(selconst,0) + "\n\n")
  //Step 7 : selectors must uniquely identify a (well formed) constructor term of a sort.
  val uniqueness = this.uniqueness
  println("uniqueness:\n" + kodkod.util.nodes.PrettyPrinter.print(uniqueness,0) + "\n\n")
  //Generation formula for this sort is conjunction of all these formulas.
  unioneq.and(acyc).and(const).and(disj).and(noe).and(selconst).and(uniqueness)
}


	def acyclic :kodkod.ast.Formula ={
		// the union of the recursive selectors must not contain any cycle
		val nocycle =    if (!acyclicselectors.isEmpty){
								// No atom may reach itself in one or more recursive selector
								// steps; e.g. an atom a with rest(a) = a puts (a,a) in both the
								// closure and IDEN.
								acyclicselectors.reduceLeft((x : kodkod.ast.Expression ,y : Relation)=> x union y ).closure.intersection(kodkod.ast.Expression.IDEN).no
						} else {
							null
	    				}
		// With no recursive selectors there is nothing that could cycle, so the constraint is
		// TRUE.
		val ret = if (nocycle == null) kodkod.ast.Formula.TRUE
				else nocycle
		ret
	}

	def constants:kodkod.ast.Formula={
		var formulas : List [kodkod.ast.Formula] = List()
		for(con <- constructors){
			val sellist = cMap(con)
			// A constructor without selectors is a constant, so its relation must hold exactly one
			// atom; other constructors add TRUE.
			formulas :+= (if(sellist.size == 0){
				con.one()
				} else {
					kodkod.ast.Formula.TRUE
				})
			}
		formulas.reduceLeft((f1,f2) => f1 and f2)
	}

	def disjoint:kodkod.ast.Formula={
		var formulas : List [kodkod.ast.Formula] = List()
		// Each index is paired only with later ones; three constructors give the pairs (0,1),
		// (0,2) and (1,2). Folding from TRUE covers zero or one constructor.
		for(c1 <- 0 until constructors.length-1){
				for(c2 <- c1 +1 until constructors.length){
					formulas :+= constructors(c1).intersection(constructors(c2)).no
				}
			}
		formulas.foldLeft(kodkod.ast.Formula.TRUE: kodkod.ast.Formula)((f1,f2) => f1 and f2)
	}

	def noeth:kodkod.ast.Formula={
		// Sorts without an entry in noethMap get TRUE; otherwise the entry names an operation
		// whose relation comes from relMap.
		if(!sp.noethMap.contains(ty.sortsym.symstring)) //then no noetherian induction needs to be proved
			return kodkod.ast.Formula.TRUE
		val op = sp.noethMap(ty.sortsym.symstring)
		val rel = sp.relMap(op)
		// reduceLeft requires at least one recursive selector here.
		val subterm: kodkod.ast.Expression = acyclicselectors.reduceLeft((x : kodkod.ast.Expression ,y : Relation)=> x union y ).closure 
		  val x1 = Variable.unary("x1")
		  val x2 = Variable.unary("x2")
		 // rel must hold (x1,x2) exactly when x2 reaches x1 through recursive selectors, that is,
		 // when x1 is a proper subterm of x2.
		 ForAll(x1.oneOf(typeRel).and(x2.oneOf(typeRel)), 
				  (x1.product(x2)).in(rel).iff (x2.product(x1).in(subterm)))		  
	}

	def selectorconstraints : kodkod.ast.Formula = {
		var formulas : List [kodkod.ast.Formula] = List()
		for(sel <- selectors){
			val x = Variable.unary("x")
			val x0 = Variable.unary("x0")
			val y1 = Variable.unary("y1")
			val y2 = Variable.unary("y2")
			// The selector's result sort supplies the typeRel that bounds y1 and y2.
			val d = sp.getDataType(sMap(sel))
			// Every atom of a constructor that owns sel must have exactly one sel value.
			val ones = for (con <- getConstructor(sel)) yield{
						 ForAll(x.oneOf(con),x.join(sel).one)
					}
			// Over the whole sort, sel gives at most one value per atom.
			val function = ForAll(x0.oneOf(typeRel).and(y1.oneOf(d.typeRel)).and(y2.oneOf(d.typeRel)),
				    ((x0.product(y1).in(sel)).and(x0.product(y2).in(sel))).implies(y1 eq y2))
			formulas :+= function.and(ones.reduceLeft((f1,f2) => f1 and f2))
			}
		formulas.foldLeft(kodkod.ast.Formula.TRUE: kodkod.ast.Formula)((f1,f2) => f1 and f2)
	}

	def uniqueness : kodkod.ast.Formula = {
		var formulas : List [kodkod.ast.Formula] = List()
		for(con <- constructors){
			val sellist = cMap(con)
			val v1 = Variable.unary("v1")
			val v2 = Variable.unary("v2")
			// For a constant the premise is TRUE, so that constructor holds at most one atom.
			val unique = if(sellist.size == 0){
				kodkod.ast.Formula.TRUE
				} else {
					sellist.map(sel => 
						(v1.join(sel)).eq(v2.join(sel))).reduceLeft((f1,f2) => f1 and f2)
					}
			formulas :+= ForAll(v1.oneOf(con).and(v2.oneOf(con)),(unique.implies(v1 eq v2)))
			}
		formulas.reduceLeft((f1,f2) => f1 and f2)
	}

  def isGenerated = true

   /******************************************** QUERYING COUNTEREXAMPLE ***********/

	  /**
	   * Return the constructor for a given atom
	   * @param atom
	   * @param instance
	   * @return
	   */
	  def getTermConstructor(atom: String, instance: Instance):Pair[String, List[String]] = {
	     // Stays null when no constructor holds the atom or when none of its selectors has a tuple
	     // for it.
	     var subterms : List[String] = null
	     var constructor = "?"
	     for (r <- constructors){
	        // Once a constructor is found the rest are skipped, so the first constructor in list
	        // order whose first column holds the atom wins.
	        if(constructor == "?"){//i.e if no constructor has been found yet
	        	val ts = instance.tuples(r)
	        	val it = ts.iterator()
	        	var found = false;
	        	while (!found && it.hasNext()){
	          		val t = it.next()	          		
	          		val atom0 = t.atom(0).toString
	          		if(atom0.equals(atom)){
	            		constructor = r.name
	            		found = true
	          		}
	        	}
	        }
	     }
	     if(!constructor.equals("?")){
	    	 // Each selector adds the second atom of its first tuple starting with the atom, in
	    	 // selector-list order; selectors with no such tuple are skipped, so the list can be
	    	 // shorter.
	    	 val sels = cMap(getConstructor(constructor))
	    	 for (r<-sels){
	    		 val ts = instance.tuples(r)
	    		 val it = ts.iterator()
	    		 var found = false;
	    		 while (!found && it.hasNext()){
	    			 val t = it.next()
	    			 val atom1 = t.atom(0).toString
	    			 val atom2 = t.atom(1).toString
	    			 if(atom.equals(atom1)){
	    			    subterms = (if (subterms == null) List() else subterms) :+ atom2
	    				found = true
	    			 }
	    		 }
	    	 }
	    }
	  (constructor, subterms)
	}

	/**
	 * This function initializes the constructors, selectors, and acyclic selectors for this sort.
	 * This data will later be used to generate axioms for this sort.
	 */
	def initCS = {
        	// Constructor order follows the HashMap's key order, and entries are appended to
        	// whatever the lists already hold.
        	this.cMap.keySet.map(r => constructors =  constructors :+ r)
        	constructors.map(r => {val sl = this.cMap(r)
				// A selector shared by several constructors is kept only once.
				sl.map(s => if(!selectors.contains(s)) selectors = selectors :+ s)
				}
			)
          	selectors.map(s =>{
          	  if(this.sMap(s) == ty)acyclicselectors = acyclicselectors :+ s
          	})
          	println("acycsels"+acyclicselectors)
       }

	// Sets no bounds in this class.
	def setSelBounds(sp : Specification, f : TupleFactory, scope :Int) = {}
 }
