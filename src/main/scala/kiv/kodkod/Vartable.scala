/*
 * Maps variable names to Kodkod variables, creating each unary variable once and recording its
 * type.
 */
package kiv.kodkod

import kiv.expr.Expr
import kiv.expr.Type

import scala.collection.mutable.HashMap

import kodkod.ast.{Variable => KodkodVariable}

//########################################################################
//## Variable table for terms and formulas
class Vartable {
  var vars:HashMap[String, KodkodVariable] = new HashMap[String, KodkodVariable]()
  var vars_type:HashMap[String, Type] = new HashMap[String, Type]
  
  var exprMap = new HashMap[Expr,KodkodVariable]

  /**
   * A known name returns the stored variable and ignores typ, so the first type given for a name
   * is the one kept.
   */
  def put_or_getKodkodVariable(ovname: String, typ:Type) : KodkodVariable = {
    if(vars.keySet.contains(ovname))
      vars(ovname)
    else {
	    val v = KodkodVariable.unary(ovname)
	    vars += (ovname -> v)
	    vars_type += (ovname -> typ)      
      v
    }
  }  
}
