/*
 * Matches this exception handler pattern against cobj, yielding ACINil when the handler kinds
 * differ, else matching the handler programs.
 */
package kiv.expr 
 
import kiv.expr.ACIStream._
import kiv.prog._

trait ACImatchExceptionHandler {  self: ExceptionHandler => 

  def acimtch_exchandler(cobj:ExceptionHandler, acimatch:ACImatch, 
              cont:ACImatch=>ACIStream): ACIStream =
   this match{ 
    case OpHandler(op, p) => 
      // The operation must be the very same object, since ne compares by reference rather than
      // structurally.
      if (!cobj.ophandlerp || (op ne cobj.asInstanceOf[OpHandler].op)) ACINil else  
          p.acimtch_pexpr(cobj.prog, false, acimatch, cont)
    case DefaultHandler(p) => if (cobj.ophandlerp) ACINil
          else p.acimtch_pexpr(cobj.prog, false, acimatch, cont)
  }}
