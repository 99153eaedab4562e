/*
 * Translates a Specification into a Kodkod problem: the universe gets SCOPE atoms per datatype,
 * and problem2kodkod bounds the type relations, selector relations, the other operations and the
 * constants, then returns the conjoined constraints with those bounds. The order inside
 * problem2kodkod matters, since operation and constant bounds read the type-relation bounds set in
 * the earlier loops. main loads a specification and runs this translation.
 */
package kiv.kodkod

import kiv.expr.Type
import kiv.kivstate.Devinfo
import kiv.lemmabase.Lemmabase
import kiv.signature.globalsig

import scala.collection.JavaConversions._

import kodkod.ast.{Formula => KodkodFormula}
import kodkod.instance.Bounds
import kodkod.instance.Universe

import kodkod.engine.Solver

import kodkod.engine.satlab.SATFactory

class SolverData(sp:Specification) {

  val SCOPE:Int = 2 // constant for testing as scope
  /**
   * Atom names join the datatype name and an index, so a datatype named nat with SCOPE 2 yields
   * nat0 and nat1.
   */
  val atoms = for (d <- sp.datatypes.keySet;
                   ctr <- 0 until SCOPE) yield (sp.datatypes(d).name + ctr.toString)

  val universe = new Universe(atoms)
  val tfactory = universe.factory
  val bounds:Bounds = new Bounds(universe)

  var constraints:KodkodFormula = KodkodFormula.TRUE

  def problem2kodkod = {
    
    for ((s:Type, d:DataType) <- sp.datatypes)
      {
        // Datatypes compute their own bounds here, and these must exist before the next loop
        // passes them to bounds.
        d.setBounds(sp,tfactory,SCOPE)
        if (d.isGenerated)
          d.asInstanceOf[GenDataType].setSelBounds(sp,tfactory,SCOPE)         

      }

    for ((_:Type, d:DataType) <- sp.datatypes) {
      bounds.boundExactly(d.typeRel,d.typeRelBound)
      d.relationBoundsMap.keySet.map(r => bounds.bound(r,d.relationBoundsMap(r)))
    }

    // bounds of non-selector functions
    for (op <- sp.relMap.keySet) yield {
      if (!sp.sels.contains(op)) {
      // Boolean-valued operations are bounded over their argument types only; any other operation
      // also gets its result type, so f: A×B→C is bounded by A×B×C.
      val operands = if (op.typ.typ == globalsig.bool_sort) op.typ.typelist else (op.typ.typelist :+ op.typ.typ)
      val opR = sp.relMap(op)
      // Each operand's type-relation upper bound is multiplied left to right into one tuple set.
      val tset = operands.map(t => this.bounds.upperBound(sp.getDataType(t).typeRel)).reduceLeft((x,y) => x.product(y))
      bounds.bound(opR,tset) 
      }
    }

    // constraints for constants
    for (c <- sp.constants) yield {
      val d = sp.getDataType(c._1.typ)
      val tset = bounds.upperBound(d.typeRel)
      bounds.bound(c._2, tset)
      // Each constant must denote exactly one atom.
      constraints = constraints.and(c._2.one)
    }

    println("sp.datatypes has length = " + sp.datatypes.size)
    for ((t:Type, d:DataType) <- sp.datatypes)
      if (d.isGenerated)
    	constraints = constraints.and(d.asInstanceOf[GenDataType].generateSUA)
      else
        println("no SUA axioms" )

    // Section 3: Adding constraints to the Kodkod problem
    for (c <- sp.constraints) yield if (c != null) constraints = constraints.and(c)

    (constraints,bounds)
  }

}

object SolverData {
  
  def main(arglist:Array[String]):Unit = {

    kiv.fileio.file.cd("?/lib/basic")
    val (spec,base) = lemmabase("list-data")
    val sp = new Specification(List(),Lemmabase.default_lemmabase,(Some(spec.datasortdeflist),spec.specsorts))

    // Step 1: create a Kodkod solver
    var kodkod = new Solver()
    kodkod.options.setSolver(SATFactory.get("sat4j"))
    
    var solverdata = new SolverData(sp)

    solverdata.problem2kodkod

    System.exit(0)
  }

  def lemmabase(name:String) = {
    val devinfo:Devinfo = kiv.project.workonunit.workonunit(name)
    val dvg = devinfo.rdvg
    val spec = dvg.get_spec_dvg(name)
    kiv.spec.makespec.setcurrentspecsig(spec)
    val base = devinfo.rbas
    (spec,base)
  }
  

}
