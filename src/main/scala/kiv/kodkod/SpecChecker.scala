package kiv.kodkod

import collection.JavaConversions._
import collection.mutable.HashMap
import kiv.expr._
import kiv.signature._

import kodkod.ast._
import kodkod.engine._
import kodkod.engine.satlab.SATFactory
import kodkod.instance._

/**
 * The interface for kodkod model finder
 */
class SpecChecker {
  
  val NONGEN_SCOPE = 4 
  
  var specificScope = HashMap[String, Integer]()
  
  var kodkod : Solver = null
  /**
   * Must run before checkTheorem or computeModel, otherwise solve fails inside their try blocks
   * and they return null.
   */
  def initSolver {
    kodkod = new Solver ();
    kodkod.options().setSolver(SATFactory.get("sat4j"));
  }
  
  
  /**
   * to check a theorem
   */
   
  def checkTheorem(sp : Specification, theorem : Formula, scope : Int) : Solution = {
    
    var counterexample : Solution = null;
    try{
      println("checking theorem for scope " + scope + ": " + theorem )
      val problem = computeKodkodProblem(sp,  scope)
      // Kodkod looks for an instance where the constraints hold and the theorem fails, so a
      // satisfiable result is a counterexample.
      val sol = kodkod.solve(problem._1.and(theorem.not()), problem._2)
      if (sol.outcome() == Solution.Outcome.SATISFIABLE){
        counterexample = sol
      }
      
    } catch {
      case e:Exception => println("ERROR: checking failed."); e.printStackTrace
    }
    
    // Null when no counterexample exists in this scope or when building or solving failed.
    counterexample
  }
  
  /**
   * to compute a model
   */
  def computeModel(sp : Specification, scope : Int) : Solution = {
    var model : Solution = null
      try{
      println("computing model for scope " + scope)
      val problem = computeKodkodProblem(sp, scope)
      model = kodkod.solve(problem._1, problem._2)
       if (model.outcome() == Solution.Outcome.SATISFIABLE){
        println("model found.\n" + model + ", spec: "  + sp)
      }     
    } catch {
      case e:Exception => println("ERROR: checking failed."); e.printStackTrace
    }
    // Returned whatever the outcome, so callers must check it; null only if an exception was
    // caught.
    model
  }
  /**
   * compute a kodkod problem (bound + constraints)
   */
  def computeKodkodProblem(sp : Specification, scope : Int) : Pair[Formula, Bounds]={
    
    var ret : Pair[Formula, Bounds] = null;
    
    println("\nsp.datatypes.size: " + sp.datatypes.size + "\n")
    
  
    var universeSize :Int = 0
    for ((t: Type, d: DataType) <- sp.datatypes){
      universeSize += getScope(d, scope)
    }
    
    var atoms : List[String] = List()
    
    for ((t: Type, d: DataType) <- sp.datatypes){
      val s = getScope(d, scope)
      for(j <- 0 to s){
        atoms = atoms :+ (d.ty.sortsym.symstring + j.toString)      
      }
    }
    
    println("\natoms:\n" + atoms.toString + "\n")

    val u = new Universe(seqAsJavaList(atoms));
    val f = u.factory();
    val b = new Bounds(u);
    
    var constraints : Formula = Formula.TRUE 
    
    // for every data type, compute the scope and the corresponding bounds
    for ((t: Type, d: DataType) <- sp.datatypes){
      
      // Every data type gets its bounds in this pass, before the next loop hands any of them to b.
      val s = getScope(d, scope)
      // set the bounds of the data type
      d.setBounds(sp, f, s)

    }
    
    // bound the type relation and the relations of every data type
    for ((t: Type, d: DataType) <- sp.datatypes){
      if (d.isGenerated){
          d.asInstanceOf[GenDataType].setSelBounds(sp, f, getScope(d, scope))
      }
      
     b.boundExactly(d.typeRel, d.typeRelBound)
                 
      for(r <- d.relationBoundsMap.keySet){
        b.bound(r, d.relationBoundsMap(r))
      }
      
      
    }
    
    
    // for every operator except the selectors, bound its relation by the product of its operand types
    for(op <- sp.relMap.keySet){
      if (!sp.sels.contains(op))
      {
        val operands = op.typ.typelist
        val opR = sp.relMap(op)
        
        // Reads the upper bounds of type relations bound in the loop above, so it must come after
        // it; an operator over A and B gets A×B as its bound.
        var ts : TupleSet = b.upperBound(sp.getDataType(operands(0)).typeRel)
        for (k <- 1 until operands.size){
          val dt = sp.getDataType(operands(k))
          ts = ts.product(b.upperBound(dt.typeRel))
        }
        b.bound(opR, ts)

      }
    }
    
    // for every global constant, set the bound and the constraint that says this constant is a singleton
    for(c <- sp.constants){
      val d = sp.getDataType(c._1.typ)
      val ts = b.upperBound(d.typeRel)
      // Any atom of the constant's type is allowed, and the one-constraint below forces exactly
      // one.
      b.bound(c._2, ts)
      constraints = constraints.and(c._2.one)
    }
    
    // add the constraints of generated types 
    for ((t: Type, d: DataType) <- sp.datatypes){
      if (d.isGenerated){
        // Generated types contribute their own constraint formula.
        constraints = constraints.and(d.asInstanceOf[GenDataType].generateSUA)
      }
    }
    
     // add the user added axioms to constraints
    for (i <- 0 to sp.constraints.size - 1){
      val df = sp.constraints(i)
      if (df != null){
        constraints = constraints.and(df)
      }
    }
    
    // set the bound for nat constants
    if(!sp.nat_consts.isEmpty){
      val d = sp.getDataType(globalsig.nat_sort)
      val s = getScope(d, scope)
      for(c <- sp.nat_consts.keySet){
        val r = sp.nat_consts(c)
        // Relies on each type's atoms sitting next to each other in the universe; with s = 4 this
        // is the range from name0 to name3.
        val ts = f.range(f.tuple(d.name + "0"), f.tuple(d.name + (s-1).toString))
        b.bound(r, ts)
        constraints = constraints.and(r.one)
      }
    }
    
    // set the bound for int constants
    if(!sp.int_consts.isEmpty){
      val d = sp.getDataType(globalsig.int_sort)
      val s = getScope(d, scope)
      for(c <- sp.int_consts.keySet){
        val r = sp.int_consts(c)
        val ts = f.range(f.tuple(d.name + "0"), f.tuple(d.name + (s-1).toString))
        b.bound(r, ts)
        constraints = constraints.and(r.one)   
      }
    }
    
    
    // for new ops, add functional axioms
    if(!sp.newops.isEmpty){
      for(i <- 0 until sp.newops.size){
        val op = sp.newops(i)
        // Operations already in regularops get no functional axiom here.
        if (!sp.regularops.contains(op)){
          var function : Boolean = false
          val tys = op.typ.typ.sortsym.symstring
          if (!tys.equals("bool")){
          // a non-boolean result type makes the operation a function
            function = true
          }
          if (function == true){
            val f2k = new FunDef2kodkod(sp)
            val functional = f2k.FunctionalAxiom(sp, op)
            constraints = constraints.and(functional)
          }
        }
      }
     }
    // The theorem is not part of these constraints; checkTheorem adds it.
    ret = (constraints, b) 
    ret
  }
  
  /**
   * get scope
   */
  def getScope(d : DataType, scope : Int) = 
  {
    var s : Int = scope
      println("\nDataType: " + d.name +  "\nScope: " + scope + "\nspecificScope size: " + specificScope.size);
      // An entry from the scope file overrides the given scope for that data type name.
      if (!specificScope.isEmpty && specificScope.contains(d.name)){
        s = specificScope(d.name).intValue 
      }
      
    
    s
  }
  /**
   * get scope from a file
   */
  def getScopeMap(path : String)
  {
    try{
      // The path is joined directly to "kodkod/scope", so it must end with a separator.
      val src = scala.io.Source.fromFile(path + "kodkod/scope")
      val scope = try src.getLines().toList finally src.close()
      println("specific scope:")
      for (out <- scope){
        try{
        val r = out.split(",")
        // Each line is "name,scope"; lines with no comma are skipped, and later lines for the same
        // name overwrite earlier ones.
        if(r.length > 1)
        {
          val i = r(1).toInt
          specificScope += (r(0) -> (i : Integer))
          println(r(0) + "=" + i)
        }
        } catch {
          // A scope that is not an integer only skips that line.
          case unknown : Exception => 
        }
      }
    } catch {
          // A missing or unreadable file leaves specificScope unchanged.
          case unknown : Exception => 
    }
  }
  
  /**
   * compute a function table based on the instance object
   */
  def computeFuntable(ts : TupleSet, sp : Specification, instance : Instance, map : HashMap[String, Op]) : String = {
    var ret : String = ""
    for(t <- ts){
      val arity : Int = t.arity
      var line : String = ""
      for(i <-0 until arity) {
        val atom = t.atom(i).toString
        // Atoms are shown as terms, with two spaces between columns.
        line = line + sp.getTerm(atom, instance, map) + "  "
        val l = line.length;
        // pad each column to a width of 20 characters
        if (line.length <= 20 * (i+1))
          for( k <- 0 until 20 * (i+1) - l) line = line + " "
      }
      ret += line + "\n"
    }
    ret = ret + "=============================================================================="
    ret = "------------------------------------------------------------------------------\n" + ret
    ret
  }
}
