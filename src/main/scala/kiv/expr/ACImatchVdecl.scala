/*
 * Matches this variable declaration against cobj as assignments are matched: the variable first,
 * then the initial term inside the continuation, while Rvardecl matches only the variable.
 */
package kiv.expr 
 
import kiv.expr.ACIStream._
import kiv.prog._

trait ACImatchVdecl {  self: Vdecl => 

  def acimtch_vdecl(cobj:Vdecl, acimatch:ACImatch, 
              cont:ACImatch=>ACIStream): ACIStream =
   this match{ 
    case Vardecl(v, t) => if (!cobj.vardeclp) ACINil else
       v.acimtch_expr(cobj.vari, true, acimatch, a=>t.acimtch_pexpr(cobj.term, false, a, cont))
    case Rvardecl(v) => if (!cobj.rvardeclp) ACINil else
       v.acimtch_expr(cobj.vari, true, acimatch, cont)
  }}
