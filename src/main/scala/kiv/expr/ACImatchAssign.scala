/*
 * Matches this assignment pattern against cobj, yielding ACINil when the assignment kinds differ,
 * else matching the variable and then the right-hand side through chained continuations.
 */
package kiv.expr 
 
import kiv.expr.ACIStream._
import kiv.prog._

trait ACImatchAssign {  self: Assign => 

  def acimtch_assign(cobj:Assign, acimatch:ACImatch, 
              cont:ACImatch=>ACIStream): ACIStream =
   this match{ 
    case Asg(v, t) => if (!cobj.asgp) ACINil else
       v.acimtch_expr(cobj.vari, true, acimatch, a=>t.acimtch_pexpr(cobj.term, false, a, cont))
    case Casg(v, t) => if (!cobj.casgp) ACINil else
       v.acimtch_expr(cobj.vari, true, acimatch, a=>t.acimtch_pexpr(cobj.chooseterm, false, a, cont))
    // A random assignment has only its variable to match.
    case Rasg(v) => if (!cobj.rasgp) ACINil else
       v.acimtch_expr(cobj.vari, true, acimatch, cont)
  }}
