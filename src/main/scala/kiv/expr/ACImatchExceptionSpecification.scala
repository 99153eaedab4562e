/*
 * Matches this exception specification against cobj, yielding ACINil when the kinds differ, else
 * matching the formulas with functposp set to true.
 */
package kiv.expr 
 
import kiv.expr.ACIStream._

trait ACImatchExceptionSpecification {  self: ExceptionSpecification => 

  def acimtch_excspec(cobj:ExceptionSpecification, acimatch:ACImatch, 
              cont:ACImatch=>ACIStream): ACIStream =
   this match{ 
    case OpExceptionSpecification(op, f) => 
      // The operation must be the same object, tested by reference with ne.
      if (!cobj.opexceptionp || (op ne cobj.asInstanceOf[OpExceptionSpecification].op)) ACINil else  
          f.acimtch_expr(cobj.fma, true, acimatch, cont)
    case DefaultExceptionSpecification(f) => if (cobj.opexceptionp) ACINil
          else f.acimtch_expr(cobj.fma, true, acimatch, cont)
  }}
