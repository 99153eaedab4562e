package kiv.kodkod

import scala.collection.immutable.HashMap

import kiv.expr.{Expr,Op}
import kiv.lemmabase.{Lemmainfo} 

import kodkod.ast._

/**
 * All state lives in mutable fields of this one object, so it is shared by every caller and kept
 * until overwritten.
 */
object Constraint {
  var formula : Formula = null
  var vars : HashMap[String,Variable] = HashMap.empty
  var vars_type : HashMap[String,String] = HashMap.empty
  var opvars : List[String] = List()
  var freshvars : List[String] = List()
  var fmas : Formula = null
  var exprMap :  HashMap[String,Variable] = HashMap.empty
  var newVarsIdx : HashMap[String,Int] = HashMap.empty
  var newVars : HashMap[String,Variable] = HashMap.empty
  
  /**
   * Defaults to true; setNesting changes it for all later users.
   */
  var NESTING : Boolean = true
    
  def setNesting(flag : Boolean) = { NESTING = flag }
  
  // get a list of free variables in the form of xov
  def getFreeVariables(expr : Expr) : List[String] = { expr.free.map(x => x.xovsym.symstring) }
  
  def computeFunctionDefinition(sp : Specification, op : Op, opdef : List[Lemmainfo]) : Formula = {
	null
  }
  
  def computePredicateDefinition(sp : Specification, op : Op, lemmainfo : Lemmainfo) : Formula = {
	null
  }
      
  // Helper function: each argument is joined onto the expression built so far
  def computeFunExpr(fun : Expression, el : List[Expression]) : Expression = el.foldLeft(fun) {(ret,i) => i.join(ret)}
}
