/*
 * Shared mutable state for turning KIV expressions into Kodkod formulas: maps from names to Kodkod
 * variables and types, name lists and a nesting flag. It also has helpers for free variable names
 * and for chaining relational joins.
 */
package kiv.kodkod.obsolete

import scala.collection.immutable.HashMap

import kiv.expr.Op
import kiv.expr.Expr
import kiv.lemmabase.Lemmainfo

import kodkod.ast.Expression
import kodkod.ast.Formula
import kodkod.ast.Variable

object Constraint {
  
  var formula: Formula = null

  var vars:HashMap[String,Variable] = new HashMap[String,Variable]
  var vars_type:HashMap[String,String] = new HashMap[String,String]

  var opvars: List[String] = Nil
  var freshvars: List[String] = Nil

  var fmas: Formula = null
  
  var exprMap: HashMap[String,Variable] = new HashMap[String,Variable]
  var newVarsIdx: HashMap[String,Int] =  new HashMap[String,Int] 
  var newVars: HashMap[String,Variable] =  new HashMap[String,Variable]
    
  /**
   * Starts true; setNesting is the only method here that changes it.
   */
  var NESTING: Boolean = true
  
  def setNesting(flag: Boolean): Unit = {
    NESTING = flag
  }

  /**
   * Gives one symbol string per free variable, in the order expr.free lists them.
   */
  def getFreeVariables(expr: Expr): List[String] = {
    expr.free map (_.xovsym.symstring)
  }

  def computeFunctionDefinition(sp: Specification, op: Op, opdef: List[Lemmainfo]): Formula = {
    // not implemented
    null
  }

  def computePredicateDefinition(sp: Specification, op: Op, lemmainfo: Lemmainfo): Formula = {
    null
  }

  // joins each expression of el onto the accumulated result, starting with fun
  def computeFunExpr(fun: Expression, el:List[Expression]):Expression = {
    var ret =  fun
    var i = el
    while(!i.isEmpty){
      // Each element goes on the left of the result so far, so el = [a, b] gives
      // b.join(a.join(fun)); an empty el returns fun unchanged.
      ret = i.head.join(ret)
      i = i.tail
    }
    ret
  }

}
